/*
 * Sets up a machine-configuration screen from what was stored in the "app_basics" preferences. The
 * customer and product fields give request values, the config_access flags decide which bottom-bar
 * tabs stay, and the OEM key picks the toolbar and status-bar colour. The bottom bar swaps
 * assmb_frag, testing_frag, dispatch_frag or history_frag into the container. On start, request 3
 * fetches the application list into two parallel name/code lists and into selectedMachine. The
 * Assembly tab's spinner choice later overrides these through takeChosenApplication. The add
 * button opens assmb_det_screen directly. A barcode scan opens it only after request 7 accepts the
 * scanned IMEI for the current prod_code.
 */
package com.pelvonex.smatrack_v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class configurator_screen extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    Context context ;
    Toolbar toolbar;
    BottomNavigationView bottomNavigationView;
    TextView add_new,title;
    AlertDialog spinnerDialog;
    /**
     * Filled by reply 1 with one name/code entry per element of the reply's data array; it is
     * cleared before each refill.
     */
    ArrayList<machineData> machineList= new ArrayList<>();
    /**
     * IMEI strings from reply 6, shown one per row in listView.
     */
    ArrayList<String> macdata= new ArrayList<>();
    /**
     * cust_code, prod_code, cust_name and user_id come from the "Key" preference. assbly, test,
     * disp and his are the "1"/other flags from config_access. prod_code is overwritten later by
     * spinner choices.
     */
    String app,config_access,assbly,test,disp,his,cust_name,cust_code,whichOEM,prod_code,user_id,imei_no = null;
    String check,mac_type,model,ssi,batch,id;
    RecyclerView list;
    String mac_model_str;
    MacInfoAdapter adapterMachineInfo;
    /**
     * Raw JSON text of each machine row from reply 2; reassigned to the new list on every
     * successful reply.
     */
    ArrayList<String> completeList = new ArrayList<>();
    String whichScreen = "mac_confi";
    Spinner mac_model,model_new,batch_spin;
    machineData selectedMachine;
    ArrayAdapter<String> arrayAdapter_mach_model,arrayAdapter_mach_model1;
    /**
     * Application names. mac_model_list1 holds the matching codes at the same index, so a spinner
     * position can look up both. Replies 4 and 5 clear mac_model_list and refill it with their own
     * items.
     */
    List<String> mac_model_list = new ArrayList<>();
    List<String> mac_model_list1 = new ArrayList<>();
    ListView listView;
    TextInputEditText search_text;
   MaterialTextView titleVal;
    /**
     * Fifth config_access flag; gates opening the history tab by tap, separately from the his flag
     * that decides whether the tab is shown at all.
     */
    String mac_ch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the process-wide default handler for uncaught exceptions, replacing any earlier
        // one each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        setContentView(R.layout.configu_screeen);
        context =this;
        toolbar = findViewById(R.id.toolbar);
        bottomNavigationView = findViewById(R.id.bottom_navigation);

        toolbar.setTitle("Machine config.");
        setSupportActionBar(toolbar);
        try { //getting the action bar
            // getSupportActionBar can return null if no action bar was set, so both calls sit in
            // the try and only a toast results.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch (Exception e){
            Toast.makeText(context,"Toolbar Error",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


        try {
            add_new = findViewById(R.id.add_new);
            SharedPreferences sp = getSharedPreferences("app_basics", MODE_PRIVATE);

            // The default holds five ";"-separated parts, so indexes 0 to 4 below resolve even
            // when nothing was stored. For example, "C01;x;P7;Name;u9" gives cust_code C01,
            // prod_code P7, cust_name Name and user_id u9.
            app = sp.getString("Key","na;na;na;na;na");
            whichOEM= sp.getString("app","na");
            config_access= sp.getString("config_access","na;na;na;na;na");

            // A stored value with fewer than five parts throws on the index at this point, and the
            // catch below leaves the remaining fields null.
            cust_name = app.split(";")[3];
            cust_code = app.split(";")[0];
            prod_code = app.split(";")[2];
            user_id = app.split(";")[4];

            // Positions 0 to 4 of config_access are the flags for the assembly, test, dispatch and
            // history tabs, and the history-tap check.
            assbly =config_access.split(";")[0];
            test =config_access.split(";")[1];
            disp =config_access.split(";")[2];
            his =config_access.split(";")[3];
            mac_ch =config_access.split(";")[4];

            bottomNavigationView.setOnNavigationItemSelectedListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        // An OEM key matching none of the three cases keeps the colours from the layout and theme.
        switch (whichOEM){
            case  "others" :{
                // The same colour resource tints the status bar, the toolbar and the bottom bar,
                // so all three match.
                ChangeColors(R.color.colorPrimary);
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomNavigationView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                break;
            }
            case  "xcmg" :{
                ChangeColors(R.color.exc_graph_1);
                toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                bottomNavigationView.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));

                break;
            }
            case  "schwing" :{
                ChangeColors(R.color.ssipl);
                toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                bottomNavigationView.setBackgroundColor(getResources().getColor(R.color.ssipl));

                break;
            }
            default:{
                break;
            }
        }
        // Connectivity is read once from the application object; when offline, the application
        // list is not fetched and the spinner lists stay empty.
        if (((MyApplication) this.getApplicationContext()).networkStatus) {
            machine_model(3);
        }else {
            Toast.makeText(this, "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
        }




        // A tab is removed unless its flag is exactly "1", so "na" from the preference default
        // hides it.
        if (!assbly.equals("1") ){
            bottomNavigationView.getMenu().removeItem(R.id.assmb);
        }
        if (!test.equals("1") ){
            bottomNavigationView.getMenu().removeItem(R.id.test);
        }
        if (!disp.equals("1") ){
            bottomNavigationView.getMenu().removeItem(R.id.dispatch);
        }

        if (!his.equals("1") ){
            bottomNavigationView.getMenu().removeItem(R.id.history);
        }


        // Loads the fragment for whichever item is selected after the removals. If the id matches
        // none of the four cases, the container stays empty until the user taps a tab.
        switch (bottomNavigationView.getSelectedItemId()) {
            case R.id.assmb: {
                loadFragment(new assmb_frag());
                break;
            }
            case R.id.test: {
                loadFragment(new testing_frag());
                break;
            }
            case R.id.dispatch: {
                loadFragment(new dispatch_frag());
                break;
            }
            case R.id.history: {
                loadFragment(new history_frag());
                break;
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment fragment = null;

        switch (item.getItemId()) {
            case R.id.assmb:
                fragment = new assmb_frag();
                break;
            case R.id.dispatch:
                fragment = new dispatch_frag();
                break;

            case R.id.test: {
                fragment = new testing_frag();
                break;
            }


            case R.id.history: {
                // Even when the history tab is visible, opening it also needs mac_ch to be "1";
                // otherwise a toast is shown and no fragment is swapped in.
                if (mac_ch.equals("1")){
                    fragment = new history_frag();

                }else {
                    Toast.makeText(this,"Access Denied", Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;

            }
        }

        // An id with no case leaves fragment null, and loadFragment then returns false.
        return loadFragment(fragment);
    }

    /**
     * replace removes whatever fragment is in the container before adding the new one. Returns
     * whether a transaction was made.
     */
    private boolean loadFragment(Fragment fragment) {
        //switching fragment
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
            return true;
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The listener is attached on every resume, each time replacing the previous one on the
        // same view.
        add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Reading the spinner first means the new screen gets the application now
                    // chosen on the Assembly tab rather than the last one in the reply.
                    takeChosenApplication();
                    // selectedMachine is still null when the application list never arrived and no
                    // spinner choice exists. Offline start is the usual cause, hence this message.
                    if (selectedMachine == null) { Toast.makeText(context, "Check Internet Connectivity", Toast.LENGTH_SHORT).show(); return; }
                    Intent intent = new Intent(configurator_screen.this, assmb_det_screen.class);
                    intent.putExtra("cust_name", cust_name);
                    intent.putExtra("cust_code", cust_code);
                    // The new screen takes its app code and plant type from selectedMachine, which
                    // the application-list reply sets and the Assembly tab's choice replaces.
                    intent.putExtra("appcode", selectedMachine.mac_code);
                    intent.putExtra("plant_ty", selectedMachine.mac_name);

                    // "new" and a count of "1" mark this as the add path, unlike the scan path,
                    // which passes the scanned IMEI and server-supplied details instead.
                    intent.putExtra("purpose", "new");
                    intent.putExtra("count", "1");
                    startActivity(intent);

            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Request 101 lets the started screen ask this one to close by returning
            // shouldClose=true with RESULT_OK.
            if (requestCode == 101) {
                if (resultCode == RESULT_OK) {
                    boolean shouldClose = intent.getBooleanExtra("shouldClose", false);
                    if (shouldClose) {
                        finish();
                    }
                }
            }
            // Any other result is treated as a barcode scan. A null contents means the user backed
            // out of the scanner.
            IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (intentResult.getContents() == null) {
                Toast.makeText(this, "Scan Cancelled", Toast.LENGTH_LONG).show();

            } else {
                // The scanned text is kept in check because request 7 sends it and the reply
                // branch passes it on as the "imei" extra.
                check = intentResult.getContents();
                // This must run before machine_model(7), since the request body reads prod_code,
                // which the spinner choice may change here.
                takeChosenApplication();
                if (((MyApplication) this.getApplicationContext()).networkStatus) {
                    machine_model(7);
                }else {
                    Toast.makeText(this, "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
                }

            }
        }catch ( Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The application chosen on the Assembly tab's spinner, while that tab shows, becomes the one
     * the IMEI check sends (prod_code) and the next screen gets (selectedMachine). Its position
     * indexes the same application list that this screen's own request filled.
     */
    private void takeChosenApplication() {
        Spinner apps = findViewById(R.id.mac_model);
        // findViewById finds the spinner only while the Assembly tab's view is attached. With no
        // tab view or no selection (position -1), the earlier selectedMachine and prod_code stay.
        int position = apps == null ? -1 : apps.getSelectedItemPosition();
        if (position < 0 || position >= mac_model_list1.size()) return;
        selectedMachine = new machineData();
        // The same index picks both lists; for example, position 1 takes the second code as
        // prod_code and the second name as the plant type.
        selectedMachine.mac_code = prod_code = mac_model_list1.get(position);
        selectedMachine.mac_name = mac_model_list.get(position);
    }

    /**
     * nos picks both the request and the reply branch: 1 or 3 application list, 2 machine list, 4
     * machine types, 5 batch numbers, 6 IMEI details, 7 IMEI check. Other values leave url, method
     * and data null.
     */
    private void machine_model(final int nos){
        String url=null;
        String method=null;
        String data=null;

        // Requests 1 and 3 send the same body, but their replies differ: 1 fills machineList,
        // while 3 fills the spinner lists and selectedMachine.
        if (nos==1 || nos==3 ){
            url= "https://config-api.example/SLM_Calib.svc/XCMM__Machine__Config";
            method="POST";
            // Values are joined into the body as plain text, so each must already be a string that
            // can sit inside JSON quotes.
            data ="{" +
                    "\"json_type\":\"get application list\"," +
                    "\"user_id\":\""+user_id+"\"" +
                    "}";
        }else  if (nos==2){
            url= "https://config-api.example/SLM_Calib.svc/XCMM__Machine__Config ";
            method="POST";
            data ="{" +
                    "\"json_type\":\"get machine list\"," +
                    "\"prod_code\":\""+prod_code+"\"," +
                    "\"cust_code\":\""+cust_code+"\"" +
                    "}";
        }   else if (nos==4){
            url= "https://config-api.example/SLM_Calib.svc/get_monster_details";
            method="POST";
            data ="{" +
                    "\"json_type\":\"mac type list\"," +
                    "\"prod_code\":\""+prod_code+"\"" +
                    "}";
        }   else if (nos==5){
            url= "https://config-api.example/SLM_Calib.svc/XCMM__Machine__Config";
            method="POST";
            data ="{" +
                    "\"json_type\":\"batch no\"," +
                    "\"prod_code\":\""+prod_code+"\"," +
                    "\"mac_type\":\""+mac_model_str+"\"" +
                    "}";
        }else if (nos==6){
            url= "https://config-api.example/SLM_Calib.svc/XCMM__Machine__Config";
            method="POST";
            data ="{" +
                    "\"json_type\":\"get imei details\"," +
                    "\"id\":\""+id+"\"," +
                    "\"mac_type\":\""+mac_model_str+"\"," +
                    "\"prod_code\":\""+prod_code+"\"" +
                    "}";
        }else if (nos==7){
            url= "https://config-api.example/SLM_Calib.svc/get_monster_details";
            method="POST";
            // the scanned code is escaped so it cannot break the JSON body
            data ="{" +
                    "\"json_type\":\"check imei with prod\"," +
                    "\"imei\":"+JSONObject.quote(check)+"," +
                    "\"prod_code\":\""+prod_code+"\"" +
                    "}";
        }

        // The reply is handled in responsecall, where the captured final nos selects the matching
        // branch.
        new Asynch_GET(context ,new AsynchCallback(){
            @Override
            public void responsecall(String output) {
                try {
                    JSONObject object = new JSONObject(output);
                    // A reply without json_sts, or one that is not a JSON object, throws here; the
                    // outer catch then ends handling with nothing shown.
                    String json_status= object.getString("json_sts");
                    int i1;
                    JSONObject obj;
                    JSONArray jArray;
                    if (nos==1){
                        switch (json_status){
                            case "1":{
                                machineList.clear();
                                jArray = object.getJSONArray("data");
                                // An empty data array leaves machineList cleared and empty.
                                if (jArray.length() > 0) {
                                    int i;
                                    for (i = 0; i < jArray.length(); i++) {
                                        obj = jArray.getJSONObject(i);
                                        machineData machine = new machineData();
                                        machine.mac_name = obj.getString("name");
                                        machine.mac_code = obj.getString("code");
                                        machineList.add(machine);
                                    }

                                }
                                break;
                            }
                            case "2":{
                                Toast.makeText(context ,object.getString("error_msg") ,Toast.LENGTH_SHORT).show();
                            }
                        }

                    }else if (nos==2){

                        switch (json_status){
                            case "1":{
                                completeList.clear();
                                // The list is shown again here because a status-2 reply hides it.
                                list.setVisibility(View.VISIBLE);

                                jArray= object.getJSONArray("data");
                                ArrayList<String> md_list = new ArrayList<>();
                                for (int k=0; k < jArray.length(); k++) {
                                    // Each element is kept as the text of its JSON object; the
                                    // click handler parses it back when a row is chosen.
                                    md_list.add(jArray.get(k).toString());
                                }
                                imei_no= object.getString("imei");
                                // completeList now points at the new list, so the clear above
                                // emptied only the previous one.
                                completeList= md_list;
                                adapterMachineInfo = new MacInfoAdapter(md_list, configurator_screen.this, whichScreen, new listItemClick() {
                                    @Override
                                    public void string_object_list(int whichPosition, String selectedString) {
                                        try {

                                            // The row must carry id, dev, prod_name, prod_code,
                                            // mac_type, mac_sl, imei and status. A missing key
                                            // throws before startActivity, so no screen opens.
                                            JSONObject object = new JSONObject(selectedString);
                                            Intent intent = new Intent(configurator_screen.this, config_update.class);
                                            intent.putExtra("cust_name", cust_name);
                                            intent.putExtra("id", object.getString("id"));
                                            intent.putExtra("dev", object.getString("dev"));
                                            intent.putExtra("appname", object.getString("prod_name"));
                                            intent.putExtra("appcode", object.getString("prod_code"));
                                            intent.putExtra("mac_type", object.getString("mac_type"));
                                            intent.putExtra("mac_sl", object.getString("mac_sl"));
                                            intent.putExtra("cust_code", cust_code);
                                            intent.putExtra("imei_nos", object.getString("imei"));
                                            intent.putExtra("config_status", object.getString("status"));
                                            startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    @Override
                                    public void clickElement(int whichPosition, Monthly_fuel selectedElement) {

                                    }
                                    @Override
                                    public void clickElement(int whichPosition, machineData selectedElement) {

                                    }

                                });
                                break;}

                            case "2":{
                                Toast.makeText(context, object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                list.setVisibility(View.GONE);

                                break;}
                        }
                        // On status "2" or any unknown status, this sets whatever adapter the last
                        // successful reply built, or null if none was built yet.
                        list.setAdapter(adapterMachineInfo);

                    }else if (nos==3){
                        switch (json_status){
                            case "1":{
                                jArray = object.getJSONArray("data");
                                if (jArray.length() > 0) {
                                    int i;
                                    for (i = 0; i < jArray.length(); i++) {
                                        obj = jArray.getJSONObject(i);
                                        // selectedMachine is rebuilt on every pass, so after the
                                        // loop it holds the last entry of the reply. The add
                                        // button and the scan result both read their app code and
                                        // name from it, once the Assembly tab's choice replaces it.
                                        selectedMachine= new machineData();
                                        selectedMachine.mac_name = obj.getString("name");
                                        selectedMachine.mac_code = obj.getString("code");
                                        // Names and codes are appended in the same pass, so both
                                        // lists stay the same length and index-aligned, which the
                                        // spinner listener and takeChosenApplication depend on.
                                        mac_model_list.add(obj.getString("name"));
                                        mac_model_list1.add(obj.getString("code"));
                                    }

                                }
                                arrayAdapter_mach_model = new ArrayAdapter<String>(configurator_screen.this,
                                        android.R.layout.simple_list_item_1, mac_model_list);
                                mac_model.setAdapter(arrayAdapter_mach_model);
                                mac_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                        // The spinner shows the names, and its position picks the
                                        // code at the same index, which later requests and the
                                        // IMEI check send as prod_code.
                                        prod_code= mac_model_list1.get(i);
                                        String nm =mac_model_list.get(i);
                                        Toast.makeText(configurator_screen.this, "Selected Machine Model: "+nm, Toast.LENGTH_SHORT).show();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });

                                break;}

                            case "2":{
                                Toast.makeText(context, "No Task Assigned", Toast.LENGTH_SHORT).show();
                                break;}
                        }
                    }else if (nos==4){
                        // data is read before the status check, so a reply without a data array
                        // ends in the outer catch and no "No Task Assigned" toast appears.
                        jArray= object.getJSONArray("data");
                        switch (json_status){
                            case "1":{
                                mac_model_list.clear();
                                for (i1 = 0; i1 < jArray.length(); i1++) {
                                    // The placeholder goes in only when at least one item exists.
                                    // For example, data [A, B] gives ["Select Model", A, B], so
                                    // item n of the reply sits at index n+1. Empty data leaves the
                                    // list empty.
                                    if (i1 == 0) {
                                        mac_model_list.add("Select Model");
                                    }

                                    obj = jArray.getJSONObject(i1);
                                    mac_model_list.add(obj.getString("name"));
                                }
                                arrayAdapter_mach_model = new ArrayAdapter<String>(configurator_screen.this,
                                        android.R.layout.simple_list_item_1, mac_model_list);
                                model_new.setAdapter(arrayAdapter_mach_model);

                                break;
                            }

                            case "2":{
                                Toast.makeText(context, "No Task Assigned", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }else if (nos==5){
                        jArray= object.getJSONArray("data");
                        switch (json_status){
                            case "1":{
                                mac_model_list.clear();
                                for (i1 = 0; i1 < jArray.length(); i1++) {
                                    // As for models, "Select Batch No." takes index 0 and each
                                    // batch value "b" follows it; no data means no placeholder.
                                    if (i1 == 0) {
                                        mac_model_list.add("Select Batch No.");
                                    }

                                    obj = jArray.getJSONObject(i1);
                                    mac_model_list.add(obj.getString("b"));
                                }
                                arrayAdapter_mach_model = new ArrayAdapter<String>(configurator_screen.this,
                                        android.R.layout.simple_list_item_1, mac_model_list);
                                batch_spin.setAdapter(arrayAdapter_mach_model);

                                break;
                            }

                            case "2":{
                                Toast.makeText(context, "No Task Assigned", Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }
                    }else if (nos==6){
                        switch (json_status){
                            case "1" :{

                                macdata.clear();
                                jArray= object.getJSONArray("data");
                                if (jArray.length() > 0) {
                                    listView.setVisibility(View.VISIBLE);

                                    for ( i1 = 0; i1 < jArray.length(); i1++) {
                                        obj = jArray.getJSONObject(i1);
                                        machineData machineData = new machineData();
                                        // Only the "imei" key of each element is kept; the
                                        // machineData object is not stored anywhere.
                                        machineData.imei = obj.getString("imei");
                                        macdata.add(machineData.imei);
                                    }

                                } else {
                                    Toast.makeText(context, "NO DATA FOUND", Toast.LENGTH_SHORT).show();
                                }


                                break;
                            }
                            case "2" :{
                                Toast.makeText(context ,object.getString("error_msg") ,Toast.LENGTH_SHORT).show();
                                listView.setVisibility(View.GONE);

                                break;
                            }
                        }
                        // This runs for every status. After a status-"2" reply, macdata still
                        // holds the IMEIs of the last successful reply, but the list is hidden.
                        ArrayAdapter<String> arrayAdapter
                                = new ArrayAdapter<String>(configurator_screen.this, R.layout.support_simple_spinner_dropdown_item,macdata);
                        listView.setAdapter(arrayAdapter);
                    }else if (nos==7){
                        try {
                            JSONObject jsonObject = new JSONObject(output);
                            // Unlike the other branches, the status here is trimmed before
                            // comparison, so " 1" also counts as success.
                            if (jsonObject.getString("json_sts").trim().equals("1")) {
                                // Each detail is trimmed and lower-cased, so the next screen
                                // receives, for example, "Mk2 " as "mk2". A missing key throws and
                                // the inner catch stops the screen from opening.
                                model = jsonObject.getString("model").toString().trim().toLowerCase();
                                ssi = jsonObject.getString("mac_make").toString().trim().toLowerCase();
                                mac_type = jsonObject.getString("mac_type").toString().trim().toLowerCase();
                                batch = jsonObject.getString("batch").toString().trim().toLowerCase();
                                Intent intent = new Intent(configurator_screen.this.context, assmb_det_screen.class);
                                intent.putExtra("cust_name", cust_name);
                                intent.putExtra("cust_code", cust_code);
                                // App code and plant type come from selectedMachine, which
                                // takeChosenApplication set just before the request when a spinner
                                // choice existed.
                                intent.putExtra("appcode", selectedMachine.mac_code);
                                intent.putExtra("plant_ty", selectedMachine.mac_name);
                                intent.putExtra("imei", check);
                                intent.putExtra("mac_model", "");
                                intent.putExtra("id",id);

                                // An empty server mac_type falls back to the application name. For
                                // example, mac_type "" with selectedMachine.mac_name "Plant" sends
                                // "Plant".
                                if(!mac_type.equals("")){
                                    intent.putExtra("mac_type", mac_type);
                                }else {
                                    intent.putExtra("mac_type", selectedMachine.mac_name);
                                }
                                intent.putExtra("model",model);
                                intent.putExtra("batch",batch);
                                intent.putExtra("ssi",ssi);

                                startActivity(intent);
                            } else {
                                Toast.makeText(configurator_screen.this.context, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception exp) {

            }
        },true).execute(url,method,data);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow acts like the system back action and returns true so the menu
        // event stops here.
        if (menuItem.getItemId()==android.R.id.home) {
            try {
                onBackPressed();
                return true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void ChangeColors(int color){
        // Change the status bar background color
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // the status bar is not translucent, hence the two flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(configurator_screen.this, color));
    }




}
