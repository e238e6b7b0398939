/*
 * Drives an assembly screen in three steps. The user picks an application, machine model and batch
 * from spinners filled by POST requests, sees that batch's IMEIs in a searchable list, and tapping
 * an IMEI runs a server check that opens a detail screen on success. A second list shows the
 * customer's configured machines, and each one opens an update screen. Every request goes through
 * machine_model, whose integer argument picks the endpoint, the JSON body and the branch that
 * reads the reply. Replies fill list fields that later requests and spinner listeners read, so the
 * chain runs application (3), then model (4), batch (5), IMEIs (6) and check (7).
 */
package com.pelvonex.smatrack_v2;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static nested filter reaches into this class through the static listView and macdata fields,
 * so those two are shared by every instance of the fragment.
 */
public class assmb_frag extends Fragment {
    Spinner mac_model,model_new,batch_spin;
    /**
     * Static so that ItemFilter1, which has no outer instance, can swap adapters on it.
     */
    static ListView listView;
    String mac_model_str, ssi, mac_type,batch,model;
    AlertDialog spinnerDialog;
    /**
     * mac_model_list holds application names and mac_model_list1 their codes at the same index, so
     * a spinner position reads both lists in step.
     */
    List<String> mac_model_list = new ArrayList<>();
    List<String> mac_model_li = new ArrayList<>();
    /**
     * mac_model_li holds model names after a "Select Model" entry at index 0, and mac_model_list2
     * holds batches after a " Batch No." entry at index 0.
     */
    List<String> mac_model_list1 = new ArrayList<>();
    List<String> mac_model_list2 = new ArrayList<>();
    ArrayAdapter<String> arrayAdapter_mach_model,arrayAdapter_mach_model1;
    /**
     * check holds the last tapped IMEI for request 7. prod_code_spin is the application code that
     * requests 4 to 7 send.
     */
    String cust_code, cust_name, app, prod_code, check, imei_no, prod_code_spin;
    RecyclerView list;
    TextView title;
    /**
     * id holds the selected batch string and is sent as "id" in request 6. The same name is reused
     * as a local in onOptionsItemSelected.
     */
    String whichOEM, id;
    ArrayList<machineData> machineList = new ArrayList<>();
    MacInfoAdapter adapterMachineInfo;
    SearchView searchView;
    /**
     * The last filtered IMEI list, written only by ItemFilter1.publishResults.
     */
    private static List<machineData> filterList;
    machineData lvI;
    Listview_adapter listview_adapter;
    MaterialTextView titleVal;
    /**
     * Static backing list of the IMEI rows. It is cleared and refilled in place by reply 6, so the
     * filter always searches the latest batch.
     */
    static List<machineData> macdata = new ArrayList<>();
    BottomNavigationView bottomNavigationView;
    ArrayList<String> completeList=new ArrayList<>();
String user_id;
    MyApplication application;

    /**
     * Passed to MacInfoAdapter with each configured-machine list.
     */
    String whichScreen = "mac_confi";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Installs a process-wide default handler for uncaught exceptions, and does so again each
        // time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        final View view = inflater.inflate(R.layout.assmb_frag, container, false);

        mac_model = view.findViewById(R.id.mac_model);
        model_new = view.findViewById(R.id.mac_model1);
        batch_spin = view.findViewById(R.id.batch_num);
       searchView=view.findViewById(R.id.searchView);
        listView=view.findViewById(R.id.listview);
        list = view.findViewById(R.id.list);
        titleVal = view.findViewById(R.id.titleVal);
        // titleVal and title refer to the same view, because both look up R.id.titleVal.
        title = view.findViewById(R.id.titleVal);
        bottomNavigationView = view.findViewById(R.id.bottom_navigation);

        // The "app_basics" preferences are the same store that sign-out later writes "cred" into.
        SharedPreferences sp = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE);
       app = sp.getString("Key","na;na;na;na;na");
        whichOEM=sp.getString("app","na");
        // The stored "Key" value is a ';'-separated record. Index 0 is the customer code, 2 the
        // product code, 3 the customer name and 4 the user id. At least five fields are needed,
        // as the default has.
        title.setText(app.split(";")[3]);

        cust_name=app.split(";")[3];
        cust_code=app.split(";")[0];
        prod_code=app.split(";")[2];
        user_id=app.split(";")[4];
        // The cast needs the application to be MyApplication. Any failure here, including a
        // ClassCastException, is printed and the application list is never requested.
        try {
            application= (MyApplication) getActivity().getApplication();
            if (application.networkStatus== true){
              machine_model(3);//// application list/////
            }
            else {
                Toast.makeText(getContext(),"Check Internet!",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Runs after onCreateView on each return to the screen, so the configured-machine list
     * (request 2) refreshes, for example after coming back from config_update. All listeners below
     * are attached again, replacing the earlier ones.
     */
    public void onResume(){
        super.onResume();
        machine_model(2);//// configured machine list/////
        // Clears leftover search text. Passing false means no submit is triggered.
        searchView.setQuery("",false);


        // A non-empty batch list means the user has already gone through application, model and
        // batch. On returning to the screen, the IMEI list for that batch is fetched again too.
        if(mac_model_list2.size()!=0){
            try {
                if (application.networkStatus== true){
                    machine_model(6);//// imei list/////
                }
                else {
                    Toast.makeText(getContext(),"Check Internet!",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        // Both callbacks filter the IMEI list by substring through listview_adapter. Until the
        // first IMEI reply arrives, listview_adapter is null, and the resulting exception is
        // caught and printed. Returning false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                try {

listview_adapter.getFilter1().filter(query);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                try {
                    // Empty text puts back the adapter that holds the full macdata list instead of
                    // running the filter with an empty string.
                    if (newText.length() == 0) {
                        listView.setAdapter(listview_adapter);
                    } else {
listview_adapter.getFilter1().filter(newText);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

////////// works with machine model spinner//////////
        mac_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 0 is skipped here and only re-selects the stored name. Note that request 4
            // sends prod_code_spin, which this listener does not change.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                if (position > 0){
                    mac_model_str = mac_model_list.get(position);
                    prod_code = mac_model_list1.get(position);
                    machine_model(4);///model_list///
                }
                mac_model.setSelection(mac_model_list.indexOf(mac_model_str));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
///////////model Spinner
        model_new.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // mac_model_str now holds the model name, and requests 5 and 6 send it as
                // "mac_type". The "Select Model" entry at index 0 only hides the IMEI list.
                mac_model_str = mac_model_li.get(position);
                try{
                if(model_new.getSelectedItem().toString().equals("Select Model"))
                    listView.setVisibility(View.GONE);
                else
                    machine_model(5);///batch_list///
                } catch (Exception e){
                    e.printStackTrace();}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first application name. This needs the application list to be
                // non-empty.
                mac_model_str = mac_model_list.get(0);
            }
        });
////////////////////// spinner batch //////////////
        batch_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                // The placeholder test below must match " Batch No." exactly, including its
                // leading space, as reply 5 adds it.
                id = mac_model_list2.get(position);
                // With duplicate batch strings, indexOf selects the first occurrence.
                batch_spin.setSelection(mac_model_list2.indexOf(id));
                try {
                    if (batch_spin.getSelectedItem().toString().equals(" Batch No."))
                        listView.setVisibility(View.GONE);

                 else
                    machine_model(6);//// imei list/////
                }
                catch (Exception e) {e.printStackTrace();}
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                id = mac_model_list2.get(0);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from whichever adapter is attached, so after a search the position maps
                // into the filtered list, not into macdata.
                machineData item = (machineData) listView.getAdapter().getItem(i);
                check = item.getImei();
                try {
                    application= (MyApplication) getActivity().getApplication();

                            if (application.networkStatus== true){
                                machine_model(7);//// check imei with product/////
                            }
                            else {
                                Toast.makeText(getContext(),"Check Internet!",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

            }
        });
    }


    /**
     * Sends one POST request chosen by nos. 1 and 3 request applications, 2 configured machines, 4
     * models, 5 batches, 6 IMEIs and 7 the IMEI check. For any other value, url and request_data
     * stay null. The JSON body is built by string concatenation from the current field values. In
     * the reply, "json_sts" of "1" means data and "2" means an error.
     */
    public void machine_model(final int nos) {
        String url = null;
        String methord = "POST";
        String request_data = null;
        // Requests 1 and 3 send the same body and differ only in how the reply is handled.
        if (nos == 1 ||nos==3) {/////// get application list ///////////////////-
            url = "https://calib-api.example/SLM_Calib.svc/XCMM__Machine__Config";

            request_data = "{\"json_type\":\"get application list\"," +
                    "\"user_id\":\"" + user_id + "\"}";

        }
        if(nos==6){

            url = "https://calib-api.example/SLM_Calib.svc/XCMM__Machine__Config";

            request_data = "{\"json_type\":\"get imei details\"," +
                    "\"id\":\"" + id + "\"," +
                    "\"mac_type\":\"" + mac_model_str + "\"," +
                    "\"prod_code\":\"" + prod_code_spin + "\"}";
    }
        if(nos==7){

        url = "https://calib-api.example/SLM_Calib.svc/get_monster_details";

        request_data = "{\"json_type\":\"check imei with prod\"," +
                "\"imei\":\"" + check + "\"," +
                "\"prod_code\":\"" + prod_code_spin + "\"}";
       }
        if (nos == 2) {/////// get machine list ///////////////////-
            url = "https://calib-api.example/SLM_Calib.svc/XCMM__Machine__Config";
            request_data = "{\"json_type\":\"get machine list\"," +
                    "\"prod_code\":\"" + prod_code + "\"," +
                    "\"cust_code\":\"" + cust_code + "\"}";
        }
        if (nos == 4) {
            url = "https://calib-api.example/SLM_Calib.svc/get_monster_details";
            request_data = "{\"json_type\":\"mac type list\","
                    + "\"prod_code\":\"" + prod_code_spin + "\"}";
        }
        if (nos == 5) {
            url = "https://calib-api.example/SLM_Calib.svc/XCMM__Machine__Config";
            request_data = "{\"json_type\":\"batch no\"," +
                    "\"prod_code\":\"" + prod_code_spin + "\",\"mac_type\":\"" + mac_model_str + "\"}";
        }


        // The callback reads finalNos to pick the branch that handles the reply.
        final int finalNos = nos;
        new Asynch_GET(getContext(), new AsynchCallback() {
            @Override
            public void responsecall(String result) {
                JSONArray arr = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    // If the reply is not JSON or lacks "json_sts", the JSONException is caught at
                    // the end and no branch runs.
                    String status = obj.getString("json_sts");
                    // Rebuilds machineList from name and code pairs.
                    if(finalNos==1){
                        switch (status) {
                            case "1":
                                machineList.clear();
                                arr = obj.getJSONArray("data");
                                if (arr.length() > 0) {
                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj2 = arr.getJSONObject(i);
                                        machineData mac = new machineData();
                                        mac.mac_name = obj2.getString("name");
                                        mac.mac_code = obj2.getString("code");
                                        machineList.add(mac);
                                    }
                                }
                                break;
                            case "2":
                                Toast.makeText(getContext(), obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }



                    if (finalNos == 2) {
                        switch (status) {
                            case "1":
                                // completeList is cleared and then replaced by the freshly built
                                // lite list, which the adapter also receives.
                                completeList.clear();
                                list.setVisibility(View.VISIBLE);
                                // Each element is stored as its string form. The click handler
                                // below parses it back into a JSONObject.
                                JSONArray jsonArray = obj.getJSONArray("data");
                                ArrayList<String> lite = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Object item = jsonArray.get(i);
                                    lite.add(item.toString());

                                }
                                // A top-level "imei" field is required. If it is missing,
                                // getString throws before setAdapter and the old list adapter
                                // stays.
                                imei_no = obj.getString("imei");
                                completeList = lite;

                                // A tap needs keys id, dev, prod_name, prod_code, mac_type,
                                // mac_sl, imei and status in the row's JSON. A missing key throws,
                                // and no screen opens.
                                adapterMachineInfo = new MacInfoAdapter(lite, getContext(), whichScreen, new listItemClick() {
                                    @Override
                                    public void string_object_list(int pos, String val) {
                                        try {
                                            final JSONObject jo = new JSONObject(val);
                                            String mac_id = jo.getString("id");
                                            Intent registerEngineActivity = new Intent(getContext(), config_update.class);
                                            registerEngineActivity.putExtra("cust_name", cust_name);
                                            registerEngineActivity.putExtra("id", jo.getString("id"));
                                            registerEngineActivity.putExtra("dev",jo.getString("dev"));
                                            registerEngineActivity.putExtra("appname", jo.getString("prod_name"));
                                            registerEngineActivity.putExtra("appcode", jo.getString("prod_code"));
                                            registerEngineActivity.putExtra("mac_type", jo.getString("mac_type"));
                                            registerEngineActivity.putExtra("mac_sl", jo.getString("mac_sl"));
                                            registerEngineActivity.putExtra("cust_code", cust_code);
                                            registerEngineActivity.putExtra("imei_nos", jo.getString("imei"));
                                            registerEngineActivity.putExtra("config_status", jo.getString("status"));
                                            startActivity(registerEngineActivity);
                                        } catch (JSONException je) {
                                            je.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void clickElement(int pos, machineData val) {

                                    }

                                    @Override
                                    public void clickElement(int pos, Monthly_fuel val) {

                                    }
                                });

                                break;
                            case "2":
                                Toast.makeText(assmb_frag.this.getContext(), obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                list.setVisibility(View.GONE);
                                break;
                        }
                        // Runs for both statuses. After a "2" reply the previous adapter is
                        // reattached but the list stays hidden.
                        list.setAdapter(adapterMachineInfo);
                    }
                    // Fills the application spinner. Entries are appended to the existing lists
                    // rather than replacing them.
                    if (finalNos == 3) {
                        switch (status) {
                            case "1":
                                arr = obj.getJSONArray("data");
                                if (arr.length() > 0) {

                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj2 = arr.getJSONObject(i);
                                        // lvI is overwritten on each pass, so it ends up holding
                                        // the last application in the list. The IMEI check (nos 7)
                                        // uses the selected application instead.
                                        lvI=new machineData();
                                        lvI.mac_name = obj2.getString("name");
                                        lvI.mac_code = obj2.getString("code");
                                        mac_model_list.add(obj2.getString("name"));
                                        mac_model_list1.add(obj2.getString("code"));
                                    }
                                }
                                // The adapter is backed by mac_model_list, so spinner positions
                                // line up with the codes in mac_model_list1.
                                arrayAdapter_mach_model = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mac_model_list);
                                mac_model.setAdapter(arrayAdapter_mach_model);
                                // The first application's code seeds prod_code_spin before the
                                // model list is requested. This needs at least one entry in
                                // "data". With an empty array, nothing is seeded or requested.
                                if (!mac_model_list1.isEmpty()) {
                                    prod_code_spin = mac_model_list1.get(0);
                                    machine_model(4);
                                }
                                // This replaces the batch-refreshing listener that onResume
                                // installs, because a Spinner keeps only one item-selected
                                // listener. The response arrives after onResume, so from then on
                                // choosing an application updates prod_code and prod_code_spin,
                                // and re-requests the model list when the code changes.
                                mac_model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                                        prod_code = mac_model_list1.get(position);
                                        final String appname = mac_model_list.get(position);
                                        if (!mac_model_list1.get(position).equals(prod_code_spin)) {
                                            prod_code_spin = mac_model_list1.get(position);
                                            machine_model(4);
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                                break;
                            case "2":
                                // Any status other than "1" or "2" is silently ignored.
                                Toast.makeText(getContext(), "No Task Assigned", Toast.LENGTH_SHORT).show();
                        }

                    }


                    if (finalNos == 4) {
                        // "data" is read before the status check, so a reply without it throws and
                        // shows no toast even for status "2".
                        JSONArray array = obj.getJSONArray("data");
                        switch (status) {
                            case "2":
                                Toast.makeText(getContext(), "No Task Assigned", Toast.LENGTH_SHORT).show();
                                break;
                            case "1":
                                mac_model_li.clear();
                                for (int i = 0; i < array.length(); i++) {

                                    // The placeholder goes in only on the first pass. Models A and
                                    // B give ["Select Model","A","B"], while an empty array leaves
                                    // the spinner empty.
                                    if(i==0)
                                        mac_model_li.add("Select Model");
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    String model = jsonObject.getString("name");
                                    mac_model_li.add(model);
                                }
                                arrayAdapter_mach_model1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mac_model_li);
                                // Attaching a new adapter typically makes the spinner select index
                                // 0, so the "Select Model" placeholder hides the IMEI list.
                                model_new.setAdapter(arrayAdapter_mach_model1);
                                break;
                        }
                    }
                        if (finalNos == 5) {
                            JSONArray array = obj.getJSONArray("data");
                            switch (status) {
                                case "2":
                                    Toast.makeText(getContext(), "No Task Assigned", Toast.LENGTH_SHORT).show();
                                    break;
                                case "1":
                                    // Batches b1 and b2 give [" Batch No.","b1","b2"]. An empty
                                    // array leaves only an empty spinner and hides the IMEI list.
                                    mac_model_list2.clear();
                                    if (array.length() > 0) {
                                        for (int i = 0; i < array.length(); i++) {
                                            if (i == 0)
                                                mac_model_list2.add(" Batch No.");
                                            JSONObject jsonObject = array.getJSONObject(i);
                                            String batch_no = jsonObject.getString("b");
                                            mac_model_list2.add(batch_no);
                                        } }else {
                                        listView.setVisibility(View.GONE);
                                        Toast.makeText(getContext(),"NO DATA FOUND",Toast.LENGTH_SHORT).show();
                                    }
                                    arrayAdapter_mach_model = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mac_model_list2);
                                    batch_spin.setAdapter(arrayAdapter_mach_model);
                                    break;
                            }
                        }

                    if (finalNos == 6) {

                        switch (status) {

                            case "1":
                                // Cleared in place rather than replaced, because ItemFilter1 holds
                                // no copy and reads the static field directly.
                                macdata.clear();
                                JSONArray arr1 = obj.getJSONArray("data");
                                 if (arr1.length() > 0) {
                                    listView.setVisibility(View.VISIBLE);
                                    for (int i = 0; i < arr1.length(); i++) {
                                        JSONObject obj2 = arr1.getJSONObject(i);
                                        machineData mac = new machineData();
                                        // Only the "imei" field of each row is kept. It is what
                                        // the search and the tap handler read.
                                        mac.imei = obj2.getString("imei");
                                        macdata.add(mac);
                                       }

                                        }else {
                                     listView.setVisibility(View.GONE);
                                     Toast.makeText(getContext(),"NO DATA FOUND",Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                            case "2":
                                Toast.makeText(getContext(), obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                listView.setVisibility(View.GONE);
                                break;
                        }

                            Listview_adapter.num=1;
                            // The adapter is rebuilt after either status and becomes the full-list
                            // adapter that an empty search restores.
                            listview_adapter = new Listview_adapter(getContext(),R.layout.plain_list, macdata);
                            listView.setAdapter(listview_adapter);


                    }

                    if (finalNos == 7) {
                        try {

                            // The reply is parsed a second time here, and this inner try catches
                            // any error, including spinner index failures.
                            JSONObject numObj = new JSONObject(result);
                            String value = numObj.getString("json_sts");
                            if (value.trim().equals("1")) {
                                // Values are trimmed and lowercased before being passed on. An
                                // empty mac_type falls back to the selected application's name.
                                model = numObj.getString("model").toString().trim().toLowerCase();
                                ssi = numObj.getString("mac_make").toString().trim().toLowerCase();
                                mac_type = numObj.getString("mac_type").toString().trim().toLowerCase();
                                batch = numObj.getString("batch").toString().trim().toLowerCase();
                                Intent appInstallIntent = new Intent(getContext(), assmb_det_screen.class);
                                appInstallIntent.putExtra("cust_name", cust_name);
                                appInstallIntent.putExtra("cust_code", cust_code);
                                // Reads both application lists at the current spinner position. If
                                // no item is selected, the position is -1, get throws, and the
                                // inner catch swallows it.
                                appInstallIntent.putExtra("appcode",mac_model_list1.get(mac_model.getSelectedItemPosition()) );
                                appInstallIntent.putExtra("plant_ty", mac_model_list.get(mac_model.getSelectedItemPosition()));
                                appInstallIntent.putExtra("imei", check);
                                // Here mac_model_str is the model name chosen in the model
                                // spinner.
                                appInstallIntent.putExtra("mac_model",mac_model_str);
                                appInstallIntent.putExtra("id",id);
                                if(mac_type.equals(""))
                                    appInstallIntent.putExtra("mac_type", mac_model_list.get(mac_model.getSelectedItemPosition()));
                                else {
                                    appInstallIntent.putExtra("mac_type", mac_type);
                                }
                                appInstallIntent.putExtra("model",model);
                                appInstallIntent.putExtra("batch",batch);
                                appInstallIntent.putExtra("ssi",ssi);
                                startActivity(appInstallIntent);
                            } else {
                                Toast.makeText(getContext(),numObj.getString("error_msg"),Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void exceptioncall(Exception e) {

            }
        }, true).execute(url, methord, request_data);

    }


    /**
     * Inflates through the activity's menu inflater rather than the one passed in, then makes both
     * the logout and scan items visible.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Activity act = getActivity();
        act.getMenuInflater().inflate(R.menu.logout_menu, menu);
        menu.findItem(R.id.logout).setVisible(true);
        menu.findItem(R.id.scan).setVisible(true);

    }

    /**
     * Always returns false, whichever item is handled.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.logout) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(),R.style.DoubleButtonTheme);
            builder.setTitle("ALERT!!").setMessage("Sure to SIGN OUT?");
            builder.setPositiveButton("YES", (dialog, which) -> {
                // Sign-out runs in order. It deletes the messaging token, fetches a new one, wipes
                // the local database, resets "cred" to "na;na", opens the login screen and
                // finishes the activity. If getToken fails, none of the clearing happens.
                FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(s -> {
                            new database(getContext()).delete();
                            SharedPreferences preferences = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = preferences.edit();
                            ed.putString("cred", "na;na");
                            ed.apply();
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        });
                    } else
                        Toast.makeText(getContext(), "Error At Token", Toast.LENGTH_SHORT).show();
                });
            });
            builder.setNeutralButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }
        if (id == R.id.scan)
        {
            try {
                // Built from the activity, so the scan result is delivered to the activity's
                // onActivityResult, not to this fragment.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setCaptureActivity(ScannerActivity.class);
                integrator.initiateScan();

            } catch (Exception ae) {
                ae.printStackTrace();
            }
        }


        return false;
    }



    /**
     * color is a color resource id. Clearing translucent status and enabling system bar
     * backgrounds are required for setStatusBarColor to take effect.
     */
    public void ChangeColors(int color) {
        Window window = (getActivity()).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), color));

    }
    /**
     * Keeps macdata rows whose IMEI contains the query, ignoring case. The query "45" keeps
     * "123456" and drops "789".
     */
    public static class ItemFilter1 extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased so the match ignores case. An empty query keeps every row.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<machineData> list = macdata;
            int count = list.size();
            final ArrayList<machineData> nlist = new ArrayList<>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getImei();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Attaches a fresh adapter over the filtered rows instead of changing
            // listview_adapter, which keeps the full list so an empty search can restore it.
            filterList = (ArrayList<machineData>) results.values;
            final Listview_adapter listview_adapter1 = new Listview_adapter(listView.getContext(), R.layout.plain_list, filterList);
            listView.setAdapter(listview_adapter1);
        }
    }
}
