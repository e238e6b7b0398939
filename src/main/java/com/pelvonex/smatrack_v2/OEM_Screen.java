/*
 * Shows machine counts for an OEM login, broken down by state, dealer or customer, and lets the
 * user narrow those counts by region, state and dealer from a side drawer before opening one
 * customer's detail screen. onCreate reads the login from the app_basics preferences and, when
 * online, sends oem_api(1) for the all-states view and state_api to learn which regions and states
 * exist. Region checkboxes rebuild the drawer's state list from regionMap through new_state and
 * re-query dealers through dealer_api. The Apply button turns the drawer's ticks into the
 * checkedstates, checkedealer and commonCodes lists that oem_api sends. Tapping a row in the main
 * list moves down one bottom-navigation tab, and flag tells the tab listener to narrow the filters
 * to the tapped state or dealer; every request goes through Asynch_GET and its responsecall
 * callback updates the shared fields.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OEM_Screen extends AppCompatActivity {
    String prod_code;
    CheckBox checkbox_all,checkbox_central,checkbox_north,checkbox_south,checkbox_east, checkbox_west,ch_state,ch_dealer;
    /**
     * basics holds the raw preference string whose first ;-separated part becomes cust_code.
     * state, dealer and customer keep the last tapped row of each tab. final_state and
     * final_dealer keep the comma-joined filters of the latest oem_api call so they can be passed
     * to MainActivity.
     */
    String basics, login_type,cust_code,user_id,region,state="",dealer="",customer="",deal="",checkregion="",dealerCode="",final_state="", final_dealer="", final_customer="";;
    private DrawerLayout drawerLayout;
    ImageView searchIcon;
    SearchView searchView;
    /**
     * stateList is shared by every oem_api response: it is cleared when a request is built and
     * refilled with one StateData per returned row, whichever tab the request was for.
     */
    ArrayList<StateData> stateList = new ArrayList<>();
    private ActionBarDrawerToggle toggle;
    TextView dealer_text;
    ArrayList<StateMasterData> master_List = new ArrayList<>();
    StateMasterAdapter stateMasterAdapter;
    DealerMasterAdapter dealerMasterAdapter;
    ListView navListView, nav_dealer_list;
    ArrayList<String> checkdealer_filter = new ArrayList<>();
    /**
     * Dealer names from the latest dealer_api response, backing dealerMasterAdapter in the drawer.
     */
    ArrayList<String> listdealer = new ArrayList<>();
    /**
     * Each entry is text of the form ["name", "code"], written by the customer-wise response and
     * parsed back by findDealerCode; entries are appended on every customer response.
     */
    ArrayList<String> customer_code = new ArrayList<>();
    StateData clickedState;
    int count=0;
    BottomNavigationView bottomNavigation;
    /**
     * Dealer name and code pairs in the same bracketed text form, appended by dealer_api and
     * parsed by the Apply button and the customer tab to turn dealer names into codes.
     */
    List<String> dealer_code = new ArrayList<>();
    NavigationView navigationView;
    private EditText search_state, search_dealer,searching;
    Context con;
    Toolbar toolbar1;
    String new_region;
    /**
     * Working list of state names offered in the drawer, grown and shrunk by the add/remove
     * helpers; it must stay an ArrayList because new_state casts it to one.
     */
    private List<String> newList = new ArrayList<>();
    /**
     * stateItems and dealerItems are snapshots taken when each drawer adapter is built, so
     * position i in an adapter's checked flags refers to stateItems.get(i) or dealerItems.get(i).
     */
    private List<String> stateItems;
    private List<String> dealerItems;
    /**
     * Region name to state names, rebuilt by state_api with exactly the keys Central, North,
     * South, East and West.
     */
    Map<String, List<String>> regionMap = new HashMap<>();
    /**
     * selectedRegions, checkedstates and commonCodes are joined with commas into the region, state
     * and dealer fields of every oem_api request; the literal "all" is used where no narrowing
     * applies.
     */
    List<String> selectedRegions = new ArrayList<>();
    List<String> checkedstates = new ArrayList<>();
    List<String> checkedealer = new ArrayList<>();
    List<String> commonCodes = new ArrayList<>();
    Button button;
    /**
     * Set to 1 by a row tap just before switching tabs, so the tab listener knows the switch came
     * from a tap and narrows the filters; it is reset to 0 afterwards.
     */
    int flag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.oem_screen);
            navigationView = findViewById(R.id.nav_view);
            toolbar1 = findViewById(R.id.toolbar1);
            toolbar1.setNavigationIcon(R.drawable.menu_24);
            setSupportActionBar(toolbar1);
            search_state = findViewById(R.id.search_state);
            search_dealer = findViewById(R.id.search_dealer);
            searching = findViewById(R.id.searching);
            con = this;
            searchView = findViewById(R.id.search_details);
            searchIcon = findViewById(R.id.search_icon);
             checkbox_all = findViewById(R.id.checkbox_all);
            checkbox_central = findViewById(R.id.checkbox_central);
            checkbox_north = findViewById(R.id.checkbox_north);
            checkbox_south = findViewById(R.id.checkbox_south);
            checkbox_east = findViewById(R.id.checkbox_east);
            checkbox_west = findViewById(R.id.checkbox_west);

            // All is ticked here, before onResume attaches the checkbox listeners, so this first
            // tick neither rebuilds the state list nor calls dealer_api.
            checkbox_all.setChecked(true);
            drawerLayout = findViewById(R.id.drawer_layout);
             bottomNavigation = findViewById(R.id.bottom_navigation);
            ch_state= findViewById(R.id.ch_state);
             ch_dealer = findViewById(R.id.ch_dealer);
            // Both bulk boxes start ticked; their listeners, attached in onResume, tick or untick
            // every row of the matching drawer list.
            ch_state.setChecked(true);
            ch_dealer.setChecked(true);
            toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar1, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(toggle);
            dealer_text = findViewById(R.id.dealer_text);
            // Matches the toolbar's drawer icon to the drawer's current open or closed state.
            toggle.syncState();
           button = findViewById(R.id.button);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            prod_code = getIntent().getStringExtra("pdt_code");
            SharedPreferences reg = getSharedPreferences("app_basics",Context.MODE_PRIVATE);
            basics = reg.getString("Key","na");
            // With no saved login, basics is "na"; split keeps the whole string when no ; is
            // present, so cust_code becomes "na" as well.
            cust_code = basics.split(";")[0];
            // Every request from this screen sends this fixed login type.
            login_type = "OEM";
            user_id = reg.getString("user_id","");
            navListView = navigationView.findViewById(R.id.nav_state_list);
            nav_dealer_list = navigationView.findViewById(R.id.nav_dealer_list);
            // The network flag is read only once; when offline no request is sent, only a toast
            // appears, and the lists stay empty.
            boolean isConnected = ((MyApplication) getApplicationContext()).networkStatus;
            if (isConnected){
                // Seeding "all" into the three filter lists makes the first oem_api(1) ask for
                // state-wise counts across every region, state and dealer.
                selectedRegions.add("all");
                checkedstates.add("all");
                commonCodes.add("all");
                oem_api(1);
                state_api(1);
                // The drawer lists stay hidden while All is ticked and are shown again by the All
                // listener when it is unticked.
                navListView.setVisibility(View.GONE);
                nav_dealer_list.setVisibility(View.GONE);
            }else{
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            // Any failure during setup is printed and swallowed, and the drawer listener below is
            // still registered afterwards.
            e.printStackTrace();
        }
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                handleDrawerOpened();
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                handleDrawerClosed();
            }
            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }
    /**
     * Pushes the last applied checkedstates and checkedealer lists into the two drawer adapters.
     * Until the state and dealer responses have created both adapters, the null adapter throws and
     * the exception is only printed.
     */
    private void handleDrawerOpened(){
        try{
            stateMasterAdapter.setCheckedStates(checkedstates);
            dealerMasterAdapter.setCheckedDealer(checkedealer);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void handleDrawerClosed() {

    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Listeners are attached in onResume, so they are set again each time the screen
            // returns; each setOn...Listener call replaces the earlier listener instead of adding
            // a second one.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check if no region is selected
                    if (!checkbox_all.isChecked() && !checkbox_central.isChecked() && !checkbox_north.isChecked() && !checkbox_south.isChecked() && !checkbox_east.isChecked() && !checkbox_west.isChecked()) {
                        Toast.makeText(getApplicationContext(), "Please Select the Region", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        try{
                            // The filter lists are rebuilt only after both drawer lists have been
                            // loaded; otherwise the previously applied filters are sent unchanged.
                            if (stateItems != null && dealerItems != null) {
                            checkedealer.clear();
                            checkedstates.clear();
                            commonCodes.clear();
                            for (int i = 0; i < stateItems.size(); i++) {
                                String states = stateItems.get(i);
                                // Relies on the adapter's checkedStates flags being in the same
                                // order as stateItems, which holds because new_state builds both
                                // from the same list.
                                if (stateMasterAdapter.checkedStates.get(i)) {
                                    checkedstates.add(states);
                                }
                            }
                            for (int i = 0; i < dealerItems.size(); i++) {
                                String dealer = dealerItems.get(i);
                                if (dealerMasterAdapter.checkedStates.get(i)) {
                                    checkedealer.add(dealer);
                                }
                            }
                            // Turns ticked dealer names into codes. The entry ["Dealer A", "D12"]
                            // loses its brackets and quotes to become Dealer A, D12, which splits
                            // into the name Dealer A and the code D12; D12 is kept if Dealer A is
                            // ticked. An entry without ", " makes parts[1] throw, and the catch
                            // below then skips the request.
                            for(String l: dealer_code){
                                String m = l.replace("[", "").replace("]", "").replace("\"", "");
                                String[] parts = m.split(", ");
                                String dealers = parts[0];
                                String code = parts[1];
                                if (checkedealer.contains(dealers)){
                                   commonCodes.add(code);
                                }
                            }
                            }

                            // Re-queries whichever tab is showing: the state tab sends 1, the
                            // dealer tab sends 2, and any other tab sends 3.
                            int selectedItemId = bottomNavigation.getSelectedItemId();
                            if (selectedItemId == R.id.nav_state) {
                                oem_api(1);
                            } else if (selectedItemId == R.id.nav_dealer) {
                                oem_api(2);
                            } else {
                                oem_api(3);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // The listener runs only on a real change. Ticking All unticks every region box, whose own
        // listeners then remove their states and re-query dealers, and then adds every region's
        // states back. Unticking All empties the state list and shows both drawer lists so single
        // states and dealers can be picked.
        checkbox_all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                navListView.setVisibility(View.GONE);
                nav_dealer_list.setVisibility(View.GONE);
                checkbox_central.setChecked(false);
                checkbox_north.setChecked(false);
                checkbox_south.setChecked(false);
                checkbox_east.setChecked(false);
                checkbox_west.setChecked(false);
                addAllStates();
                // "all" is appended each time All becomes ticked, and dealer_api then asks for
                // dealers using the updated region list.
                selectedRegions.add("all");
                dealer_api(1);
            }else {
                removeAllStates();
                navListView.setVisibility(View.VISIBLE);
                nav_dealer_list.setVisibility(View.VISIBLE);
                selectedRegions.remove("all");
                dealer_api(1);
            }
        });

        try{
            checkbox_central.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    try {
                        // Unticking All first runs its listener, which clears newList and drops
                        // "all"; Central's states are added after that. So ticking Central while
                        // All was on leaves only Central's states listed and "Central" in
                        // selectedRegions, and dealer_api runs twice.
                        checkbox_all.setChecked(false);
                        addStates("Central");
                        selectedRegions.add("Central");
                        dealer_api(1);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    // removeAll drops every equal element, so names added more than once for this
                    // region all leave newList.
                    removeStates("Central");
                    selectedRegions.remove("Central");
                    dealer_api(1);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // North, South, East and West follow the same pattern as Central, each using its own key
        // in regionMap and its own name in selectedRegions.
        checkbox_north.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                checkbox_all.setChecked(false);
                addStates("North");
                selectedRegions.add("North");
                dealer_api(1);
            }else {
                removeStates("North");
                selectedRegions.remove("North");
                dealer_api(1);
            }
        });
        checkbox_south.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                checkbox_all.setChecked(false);
                addStates("South");
                selectedRegions.add("South");
                dealer_api(1);
            }else {
                removeStates("South");
                selectedRegions.remove("South");
                dealer_api(1);
            }
        });
        checkbox_east.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                checkbox_all.setChecked(false);
                addStates("East");
                selectedRegions.add("East");
                dealer_api(1);
            }else {
                removeStates("East");
                selectedRegions.remove("East");
                dealer_api(1);
            }
        });
        checkbox_west.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                checkbox_all.setChecked(false);
                addStates("West");
                selectedRegions.add("West");
                dealer_api(1);
            }else {
                removeStates("West");
                selectedRegions.remove("West");
                dealer_api(1);
            }
        });

        ch_dealer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Bulk tick or untick of every drawer row; it does nothing until the matching adapter
            // exists.
            if (dealerMasterAdapter != null) dealerMasterAdapter.setAllChecked_dealer(isChecked);
        });

        ch_state.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (stateMasterAdapter != null) stateMasterAdapter.setAllChecked_state(isChecked);
        });

        // Runs both for user taps and for the setSelectedItemId calls made by a row click in
        // updateListView; returning true lets the tapped tab become selected.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_state:
                        // The state tab always re-queries with the current filters and never
                        // narrows them.
                        oem_api(1);
                        return true;
                    case R.id.nav_dealer:
                        // flag is 1 only while a state row tap is switching tabs; in that case the
                        // filters are narrowed to the tapped state before querying dealers.
                        if (flag==1){
                            listdealer.clear();
                            checkedealer.clear();
                            selectedRegions.clear();
                            checkedstates.clear();
                            checkedstates.add(state);
                            String s = checkedstates.get(0);
                            // checkedstates now holds only the tapped state, and its region is
                            // looked up so that the region boxes can be made to match it.
                            String regionForStateName = findRegionForState(regionMap, s);
                            // Ticking All first unticks any region box through its listener.
                            // Ticking the state's region box then unticks All again through that
                            // region's listener, so when a region is found the region filter ends
                            // with that single region; when none is found, All stays ticked.
                            checkbox_all.setChecked(true);
                            if (regionForStateName != null) {
                                switch (regionForStateName) {
                                    case "Central":
                                        checkbox_central.setChecked(true);
                                        break;
                                    case "North":
                                        checkbox_north.setChecked(true);
                                        break;
                                    case "South":
                                        checkbox_south.setChecked(true);
                                        break;
                                    case "East":
                                        checkbox_east.setChecked(true);
                                        break;
                                    case "West":
                                        checkbox_west.setChecked(true);
                                        break;
                                }
                            }
                        }
                        // The dealer-wise response refills checkedealer with every dealer it
                        // returns.
                        oem_api(2);
                        return true;
                    case R.id.nav_customer:
                        if (flag==1){
                            // If no pair matches the tapped dealer name, commonCodes stays empty
                            // and the dealer field of the request is sent empty.
                            commonCodes.clear();
                            deal=dealer;
                            // only the first matching dealer code is used
                            for(String l: dealer_code){
                                String m = l.replace("[", "").replace("]", "").replace("\"", "");
                                String[] parts = m.split(", ");
                                String dealers = parts[0];
                                String code = parts[1];
                                // Matching requires the exact tapped name; the loop stops at the
                                // first hit.
                                if (deal.equals(dealers)){
                                 commonCodes.add(code);
                                 break;
                                }
                            }
                        }
                        oem_api(3);
                        return true;
                }
                // Menu ids other than the three tabs are not handled, and the tab is not selected.
                return false;
            }
        });
    }


    /**
     * Ticks each region box exactly when checkedstates contains that region's name; every change
     * runs the matching region listener, which edits newList and calls dealer_api.
     */
    private void setCheckboxes() {
        boolean isSelectedCentral = checkedstates.contains("Central");
        checkbox_central.setChecked(isSelectedCentral);

        boolean isSelectedNorth = checkedstates.contains("North");
        checkbox_north.setChecked(isSelectedNorth);

        boolean isSelectedSouth = checkedstates.contains("South");
        checkbox_south.setChecked(isSelectedSouth);

        boolean isSelectedEast = checkedstates.contains("East");
        checkbox_east.setChecked(isSelectedEast);

        boolean isSelectedWest = checkedstates.contains("West");
        checkbox_west.setChecked(isSelectedWest);
    }


    /**
     * Linear scan over all regions that returns the first region holding a case-insensitive match,
     * or null. HashMap iteration order is not fixed, so if a name appeared under two regions,
     * which one is returned is not determined.
     */
    private static String findRegionForState(Map<String, List<String>> regionMap, String stateName) {
        for (Map.Entry<String, List<String>> entry : regionMap.entrySet()) {
            String region = entry.getKey();
            List<String> states = entry.getValue();
            for (String state : states) {
                // The text u0026 is replaced by & before comparing, the same replacement the
                // state-wise response applies to the names it shows, so a tapped row name can
                // match a regionMap entry.
                String sttt = state.replace("u0026","&");
                if (sttt.equalsIgnoreCase(stateName)) {
                    return region;
                }
            }
        }
        return null; // State not found in any region
    }


    /**
     * new_state runs once per region, so the drawer adapter is rebuilt after each region and the
     * last rebuild lists every state. Before state_api answers, regionMap is empty and nothing
     * changes.
     */
    private void addAllStates() {
        for (List<String> states : regionMap.values()) {
            newList.addAll(states);
            new_state(newList);
        }
    }

    /**
     * A region missing from regionMap, as before state_api answers, leaves the list untouched.
     * Adding the same region twice duplicates its names, because newList is a plain list.
     */
    private void addStates(String region) {
        List<String> states = regionMap.get(region);
        if (states != null) {
            newList.addAll(states);
            new_state(newList);
        }
    }

    private void removeStates(String region) {
        List<String> states = regionMap.get(region);
        if (states != null) {
            newList.removeAll(states);
            new_state(newList);
        }
    }

    /**
     * Strips every region's states from newList and rebuilds the adapter after each region,
     * leaving only names that belong to no region.
     */
    private void removeAllStates() {
        for (List<String> states : regionMap.values()) {
            newList.removeAll(states);
            new_state(newList);
        }
    }

    /**
     * Replaces the drawer state adapter with one over the given list and snapshots that list into
     * stateItems so Apply can map tick positions to names. The cast holds because callers pass
     * newList, an ArrayList. Each call adds another watcher to search_state, but every watcher
     * filters through the stateMasterAdapter field, so typing always filters the newest adapter.
     */
    private void new_state(List<String> states){
        stateMasterAdapter = new StateMasterAdapter(OEM_Screen.this, (ArrayList<String>) states);
        stateItems = new ArrayList<>(states);
        navListView.setAdapter(stateMasterAdapter); // Set the adapter to the ListView
        stateMasterAdapter.notifyDataSetChanged();
        // Enable filtering
        search_state.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                stateMasterAdapter.filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Sends the current filters and fills the main list for one view: 1 is state-wise, 2 is
     * dealer-wise and any other value asks customer-wise. Each filter list is joined with commas,
     * so ["North", "South"] becomes North,South and ["all"] becomes all.
     */
    public void oem_api(int nos) {
        listdealer.clear();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < selectedRegions.size(); i++) {
            sb.append(selectedRegions.get(i));
            if (i < selectedRegions.size() - 1) {
                sb.append(",");
            }
        }
        for (int i = 0; i < checkedstates.size(); i++) {
            sb1.append(checkedstates.get(i));
            if (i < checkedstates.size() - 1) {
                sb1.append(",");
            }
        }
        for (int i = 0; i < commonCodes.size(); i++) {
            sb2.append(commonCodes.get(i));
            if (i < commonCodes.size() - 1) {
                sb2.append(",");
            }
        }
        // Kept so that a later customer tap can pass the exact state and dealer filters of this
        // request to MainActivity.
        final_state=String.valueOf(sb1);
         final_dealer = String.valueOf(sb2);
        String concatenatedString = sb.toString();
        String concatenatedString1 = sb1.toString();
        String concatenatedString2 = sb2.toString();
        // stateList is emptied now; a reply whose json_sts is not "1" leaves it empty and does not
        // call updateListView.
        stateList.clear();
        String url;
        String[] obj;
        // The three request bodies differ only in json_type; region, state and dealer carry the
        // comma-joined lists built above.
        if (nos == 1){
            url = "https://tracking-api.example/RestServiceImpl.svc/"+prod_code+"_oem_master_data";
                   obj = new String[]{url, "POST", "{\"json_type\":\"get state wise\",\"prod_code\":\"" + prod_code + "\",\"login_id\":\"" + user_id + "\",\"login_type\":\"" + login_type + "\",\"cust_code\":\"" + cust_code + "\",\"region\" :\"" + concatenatedString + "\",\"state\":\""+concatenatedString1+"\",\"dealer\" :\""+concatenatedString2+"\"}"};
           }
        else if (nos == 2){
             url = "https://tracking-api.example/RestServiceImpl.svc/"+prod_code+"_oem_master_data";
             obj = new String[]{url, "POST", "{\"json_type\":\"get dealer wise\",\"prod_code\":\"" + prod_code + "\",\"login_id\":\"" + user_id + "\",\"login_type\":\"" + login_type + "\",\"cust_code\":\"" + cust_code + "\",\"region\" :\"" + concatenatedString + "\",\"state\":\""+concatenatedString1+"\",\"dealer\" :\""+concatenatedString2+"\"}"};
        }
        else{
             url = "https://tracking-api.example/RestServiceImpl.svc/"+prod_code+"_oem_master_data";
            obj = new String[]{url, "POST", "{\"json_type\":\"get customer wise\",\"prod_code\":\"" + prod_code + "\",\"login_id\":\"" + user_id + "\",\"login_type\":\"" + login_type + "\",\"cust_code\":\"" + cust_code + "\",\"region\" :\"" + concatenatedString + "\",\"state\":\""+concatenatedString1+"\",\"dealer\" :\""+concatenatedString2+"\"}"};
        }
        // responsecall parses the reply as JSON and acts only when json_sts is "1"; exceptioncall
        // only shows a toast.
        Asynch_GET MyAsyncTasks = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try{
                    JSONObject object1 = new JSONObject(response);
                   if(nos==1){
                        try {
                            // Each data1 row becomes a StateData of the state name, with u0026
                            // turned into &, and its no_mach count.
                            if (object1.getString("json_sts").equals("1")) {
                                JSONArray services = object1.getJSONArray("data1");
                                for (int i = 0; i < services.length(); i++) {
                                    JSONObject serviceObject = services.getJSONObject(i);
                                    String state = serviceObject.getString("state");
                                    String ss = state.replace("u0026","&");
                                    int netStatus = serviceObject.getInt("no_mach");
                                    StateData StateData = new StateData(ss, netStatus);
                                    stateList.add(StateData);
                                }
                                updateListView(stateList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                   }
                   else if (nos == 2){
                       try {
                           if (object1.getString("json_sts").equals("1")) {
                               JSONArray services = object1.getJSONArray("data1");
                               // checkedealer is replaced by every dealer returned, so the applied
                               // dealer filter now equals the dealers shown.
                               checkedealer.clear();
                               for (int i = 0; i < services.length(); i++) {
                                   JSONObject serviceObject = services.getJSONObject(i);
                                   String dealer = serviceObject.getString("dealer");
                                   int netStatus = serviceObject.getInt("no_mach");
                                   StateData StateData = new StateData(dealer, netStatus);
                                   stateList.add(StateData);
                                   checkedealer.add(dealer);
                               }
                               updateListView(stateList);
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
                    else {
                       try {
                           // Customer rows are parsed only when nos is exactly 3; other values
                           // send the customer-wise request but ignore its reply.
                           if (nos==3){
                               if (object1.getString("json_sts").equals("1")) {
                                   JSONArray services = object1.getJSONArray("data1");
                                   for (int i = 0; i < services.length(); i++) {
                                       JSONObject serviceObject = services.getJSONObject(i);
                                       String customer = serviceObject.getString("customer_name");
                                       int netStatus = serviceObject.getInt("no_mach");
                                       String customer_code2 = serviceObject.getString("customer_code");
                                       StateData StateData = new StateData(customer, netStatus);
                                       stateList.add(StateData);
                                       // The name and code pair is stored in the bracketed form
                                       // that findDealerCode strips and splits.
                                       String customers = String.format("[\"%s\", \"%s\"]", customer, customer_code2);
                                       customer_code.add(customers);
                                   }
                                   updateListView(stateList);
                               }
                           }
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true);


        MyAsyncTasks.execute(obj);
    }

    /**
     * Loads dealer names for the selected regions into the drawer's dealer list and records each
     * name and code pair in dealer_code. Only nos 1 builds a request body, and that body always
     * asks for all states.
     */
    public void dealer_api(int nos) {
        try{
            listdealer.clear();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectedRegions.size(); i++) {
            sb.append(selectedRegions.get(i));
            if (i < selectedRegions.size() - 1) {
                sb.append(",");
            }
        }
        String concatenatedString = sb.toString();
        String  url = "https://tracking-api.example/RestServiceImpl.svc/"+prod_code+"_oem_master_data";
        String[] obj = new String[3];
        if (nos==1){
            obj = new String[]{url, "POST", "{\"json_type\":\"login based reg_st_deal \",\"prod_code\":\"" + prod_code + "\",\"login_id\":\"" + user_id + "\",\"login_type\":\"" + login_type + "\",\"region\" :\"" + concatenatedString + "\",\"state\":\"all\"}"};
        }

        Asynch_GET MyAsyncTasks = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try{
                    JSONObject object1 = new JSONObject(response);
                    if (nos == 1) {
                        try {
                            if (object1.getString("json_sts").equals("1")) {

                                // Dealers arrive in data3, not data1; each row needs both dealer
                                // and dealer_code or getString throws and the rest of the reply is
                                // skipped.
                                JSONArray services = object1.getJSONArray("data3");
                                listdealer.clear();
                                for (int i = 0; i < services.length(); i++) {
                                    JSONObject serviceObject = services.getJSONObject(i);
                                    String dealer_name = serviceObject.getString("dealer");
                                    String dealers = String.format("[\"%s\", \"%s\"]", dealer_name, serviceObject.getString("dealer_code"));
                                    // Pairs from earlier responses stay in dealer_code, so
                                    // name-to-code lookups scan every pair collected so far.
                                    dealer_code.add(dealers);
                                    listdealer.add(dealer_name);
                                }
                                 dealerMasterAdapter = new DealerMasterAdapter(con, listdealer);
                                // Snapshot in the same order as the new adapter, used by Apply to
                                // map tick positions to dealer names.
                                dealerItems = new ArrayList<>(listdealer);
                                nav_dealer_list.setAdapter(dealerMasterAdapter);
                                // The dealer list is hidden when no region is ticked or when All
                                // is ticked, and shown only when at least one single region is
                                // ticked.
                                if (!checkbox_all.isChecked() && !checkbox_central.isChecked() && !checkbox_north.isChecked() && !checkbox_south.isChecked() && !checkbox_east.isChecked() && !checkbox_west.isChecked()) {
                                     nav_dealer_list.setVisibility(View.GONE);
                                 }else if (checkbox_all.isChecked()){
                                     nav_dealer_list.setVisibility(View.GONE);
                                 }
                                 else {
                                     nav_dealer_list.setVisibility(View.VISIBLE);
                                 }
                                // Enable filtering
                                search_dealer.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (dealerMasterAdapter != null) { // Add null check
                                            dealerMasterAdapter.filter(s.toString());
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {}
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true);


        MyAsyncTasks.execute(obj);
    }
        catch (Exception e){
        e.printStackTrace();
    }}

    /**
     * Learns the available regions and their states: regions named in data1 enable their checkbox,
     * and data2 rows fill regionMap. The request always asks for all regions and states, and nos
     * is not used.
     */
    public void state_api(int nos){
        String url = "https://tracking-api.example/RestServiceImpl.svc/"+prod_code+"_oem_master_data";
        String[] obj = new String[]{url, "POST", "{\"json_type\":\"login based reg_st_deal \",\"prod_code\":\"" + prod_code + "\",\"login_id\":\"" + user_id + "\",\"login_type\":\"" + login_type + "\",\"region\" :\"all\",\"state\":\"all\"}"};
        Asynch_GET MyAsyncTasks = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    JSONObject object1 = new JSONObject(response);
                        try {
                            if (object1.getString("json_sts").equals("1")) {
                                JSONArray services = object1.getJSONArray("data1");
                                checkbox_all.setEnabled(true);
                                // Putting five fresh lists discards state names from any earlier
                                // response before data2 refills them.
                                regionMap.put("Central", new ArrayList<>());
                                regionMap.put("North", new ArrayList<>());
                                regionMap.put("South", new ArrayList<>());
                                regionMap.put("East", new ArrayList<>());
                                regionMap.put("West", new ArrayList<>());
                                if (services != null) {
                                    for (int i = 0; i < services.length(); i++) {
                                        JSONObject serviceObject = services.optJSONObject(i);
                                        if (serviceObject != null) {
                                            // optString with a null fallback returns null when the
                                            // key is missing, so rows without a region are
                                            // skipped.
                                            String region = serviceObject.optString("region", null);
                                            if (region != null) {
                                                switch (region) {
                                                    case "Central":
                                                        checkbox_central.setEnabled(true);
                                                        break;
                                                    case "North":
                                                        checkbox_north.setEnabled(true);
                                                        break;
                                                    case "South":
                                                        checkbox_south.setEnabled(true);
                                                        break;
                                                    case "East":
                                                        checkbox_east.setEnabled(true);
                                                        break;
                                                    case "West":
                                                        checkbox_west.setEnabled(true);
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                }

                                JSONArray servicess = object1.getJSONArray("data2");
                                if (servicess != null) {
                                    for (int i = 0; i < servicess.length(); i++) {
                                        JSONObject serviceObject = servicess.optJSONObject(i);
                                        if (serviceObject != null) {
                                            String region = serviceObject.optString("region", null);
                                            String state = serviceObject.optString("name", null);
                                            if (region != null && state != null) {
                                                // A region other than the five keys makes
                                                // regionMap.get return null; the resulting exception
                                                // is caught below and the remaining rows are not
                                                // read.
                                                regionMap.get(region).add(state);
                                            }
                                            flag=0;
                                        }
                                    }
                                }
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true);

        MyAsyncTasks.execute(obj);
    }


    /**
     * Looks up a customer name in customer_code and stores the matching code in dealerCode. The
     * first exact, case-sensitive match wins, and when none matches dealerCode keeps whatever
     * value it held before.
     */
    private String findDealerCode(String cust_name) {
        for (String l : customer_code) {
            String m = l.replace("[", "").replace("]", "").replace("\"", "");
            String[] parts = m.split(", ");
            // Entries that do not split into exactly two parts, such as a name that itself
            // contains ", ", are skipped.
            if (parts.length != 2) {
                continue;
            }
            String customer = parts[0];
            String code = parts[1];

            if (customer.equals(cust_name)) {
                dealerCode = code;
                return null; // The found code is kept in dealerCode
            }
        }
        return null;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the toolbar's home button to open or close the drawer.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows the rows of one oem_api reply and wires the search box and row taps for that list.
     * Each call adds another watcher to the search box, bound to the adapter created in this call.
     */
    public void updateListView(ArrayList<StateData> stateList) {
        ListView listView = findViewById(R.id.list_view);
        StateAdapter adapter = new StateAdapter(this, stateList);
        listView.setAdapter(adapter);
        // Enable filtering
        EditText searchEditText = findViewById(R.id.searching);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Not used
            }
        });
        // A row tap acts according to the tab currently showing: state rows lead to the dealer
        // tab, dealer rows lead to the customer tab, and customer rows open a detail screen.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                clickedState = adapter.getItem(position);
                if (clickedState == null) return;
                int selectedItemId = bottomNavigation.getSelectedItemId();
                // flag is set before setSelectedItemId because that call runs the
                // bottom-navigation listener straight away, which narrows the filters only when
                // flag is 1; setting it back to 0 afterwards keeps manual tab switches from
                // narrowing.
                flag=1;
                switch (selectedItemId) {
                    case R.id.nav_state:
                        state = clickedState.getState();
                        listdealer.clear();
                        bottomNavigation.setSelectedItemId(R.id.nav_dealer);
                        flag=0;
                        break;

                    case R.id.nav_dealer:
                        dealer = clickedState.getState();
                        bottomNavigation.setSelectedItemId(R.id.nav_customer);
                        flag=0;
                        break;

                    case R.id.nav_customer:
                        customer = clickedState.getState();
                        // The return value is ignored; the code for this customer is read from
                        // dealerCode.
                        findDealerCode(customer);
                        try {
                            // If prod_code is "P001", start Bp_list activity
                            if (prod_code.equals("P001")) {
                                Intent intent = new Intent(con, Bp_list.class);
                                intent.putExtra("pdt_code", prod_code);
                                intent.putExtra("code", dealerCode);
                                startActivity(intent);
                            } else {
                                // Otherwise, start MainActivity
                                Intent intent = new Intent(con, MainActivity.class);
                                // MainActivity also receives the customer name and the state and
                                // dealer filters sent with the last oem_api request.
                                intent.putExtra("pdt_code", prod_code);
                                intent.putExtra("code", dealerCode);
                                intent.putExtra("cust_name", customer);
                                intent.putExtra("state", final_state);
                                intent.putExtra("dealer", final_dealer);
                                startActivity(intent);
                            }
                            // Reset after a customer tap so that a later tab switch does not
                            // narrow the filters.
                            flag=0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
