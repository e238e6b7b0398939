/*
 * Shows the site list for one product and machine, both taken from the launching intent along with
 * the user id. machine_model sends one of four JSON POST requests through Asynch_GET and handles
 * the reply in a callback keyed by the same request number. Request 5 fills structure_list, and
 * request 1 rebuilds result_list and site_obj_list in step and installs a fresh siteAdapter.
 * Tapping a row opens the bottom sheet for that site, and a long press offers update or delete. A
 * delete stores the chosen site in delete_obj, sends request 2, and reloads the list with request
 * 1 when the server reports success.
 */
package com.pelvonex.smatrack_v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class site_details_activity  extends AppCompatActivity {

    FloatingActionButton fab;
    ProgressDialog pd;
    ListView listView;
    /**
     * Row labels shown by the list; index i matches site_obj_list index i, except when the single
     * "No Data" placeholder is shown with no site behind it.
     */
    List<String> result_list = new ArrayList<>();
    /**
     * Structure type names from request 5, appended one per entry in the reply's data array and
     * handed to every bottom sheet this screen opens.
     */
    List<String> structure_list = new ArrayList<>();
    List<site_obj> site_obj_list = new ArrayList<>();
    String user_id ="",pdt_code = "",which_machine = "";
    /**
     * Site targeted by requests 2 and 3, whose bodies read its ID, so it must be assigned before
     * either request is made.
     */
    site_obj delete_obj = new site_obj();
    Context con = this;
    siteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_details_activity);
        // Replaces the default uncaught exception handler for every thread in the process, not
        // only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());


        try {
            Toolbar my_toolbar = findViewById(R.id.toolbar);
            my_toolbar.setTitle("Site Details");
            setSupportActionBar(my_toolbar);
            try {
                // getSupportActionBar() is read after setSupportActionBar, so the inner catch
                // covers a null action bar without skipping the rest of setup.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            catch (Exception e){
                Toast.makeText(con,"Toolbar Error",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            fab = findViewById(R.id.fab);
            // Non-cancelable spinner dialog, configured here but not shown by any code in this
            // class.
            pd = new ProgressDialog(con);
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setIcon(R.drawable.smt_logo);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);


            pdt_code = getIntent().getStringExtra("pdt_code");
            user_id = getIntent().getStringExtra("user_id");
            which_machine = getIntent().getStringExtra("which_machine");


            listView= findViewById(R.id.listView);

            // Both requests start only when the application-wide network flag is set; otherwise
            // the list stays empty with no placeholder row.
            if(((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(5);
                machine_model(1);
            }
            else
                Toast.makeText(con,"Check Internet!",Toast.LENGTH_SHORT).show();


        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Reloads only the site list; structure types already loaded are kept.
     */
    public void refreshActivity(){
        if(((MyApplication) getApplicationContext()).networkStatus) {
            machine_model(1);
        }
        else
            Toast.makeText(con,"Check Internet!",Toast.LENGTH_SHORT).show();
    }
    /**
     * Listeners are attached on each resume, and each new listener replaces the previous one on
     * the same view.
     */
    public void onResume() {
        super.onResume();
        try{


            fab.setOnClickListener(v -> {
                mainDialog("add",null);
            });

            listView.setOnItemClickListener((adapterView, view, position, id) -> {
                // The placeholder row has no matching site_obj, so opening it would read past the
                // end of site_obj_list; the size check still lets a real site named "No Data" open
                // when others are listed.
                if(listView.getAdapter().getItem(position).equals("No Data") && result_list.size() == 1){
                    // only the placeholder row is shown, nothing to open
                }
                else {
                    // Row position is used directly as the site_obj_list index, which holds
                    // because request 1 adds to both lists in the same loop.
                    mainDialog("click",site_obj_list.get(position));
                }
            });

            listView.setOnItemLongClickListener((parent, view, pos, id) -> {
                if(listView.getAdapter().getItem(pos).equals("No Data") && result_list.size() == 1){
                    // only the placeholder row is shown, nothing to act on
                }
                else {
                    new MaterialAlertDialogBuilder(con, R.style.DoubleButtonTheme).setTitle("ALERT!!")
                            .setMessage("Choose Action!")
                            .setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // pos is captured from the long-press lambda, so the dialog
                                    // acts on the row that was pressed.
                                    site_obj junk = site_obj_list.get(pos);
                                    mainDialog("upd",junk);
                                }
                            })
                            .setNeutralButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new MaterialAlertDialogBuilder(con, R.style.DoubleButtonTheme).setTitle("ALERT!!")
                                    .setMessage("Do You Want to Permanently Delete the Site?")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if(((MyApplication)getApplicationContext()).networkStatus){
                                                // Set before the request, because machine_model(2)
                                                // builds its body from delete_obj.ID.
                                                delete_obj = site_obj_list.get(pos);
                                                machine_model(2);
                                            }
                                            else
                                                Toast.makeText(con,"Check Internet!",Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .setNeutralButton("NO", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //nothing
                                        }
                                    }).show();
                        }

                    }).show();
                }
                // Returning true consumes the long press, so the single-tap listener does not also
                // fire.
                return true;
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * say selects the sheet's mode ("add", "click" or "upd"), and data is null for "add" because
     * no site exists yet.
     */
    void mainDialog(String say, site_obj data) {
        BottomSheetAdapter bottomSheetDialog = new BottomSheetAdapter(con, say, which_machine, pdt_code, user_id,structure_list,data);
        bottomSheetDialog.show(getSupportFragmentManager(), bottomSheetDialog.getTag());
    }


    // 5: structure types, 1: site list, 2: delete site, 3: mark site completed
    public void machine_model(int nos){
        // An nos value other than 1, 2, 3 or 5 leaves url and body null, with only the method set
        // below.
        String args[] = new String[3];
        if(nos == 5){
             args = new String[]{"https://api.pipeline-tracker.example/RestServiceImpl.svc/pipelineconfig","POST","{\"json_type\":\"get structure type\"}"};
        }
        else if(nos == 1){
             // Body is assembled by concatenation; for example pdt_code P1 and machine M2 give
             // {"json_type":"get site data","prod":"P1","mac":"M2"}.
             args = new String[]{"https://api.pipeline-tracker.example/RestServiceImpl.svc/pipelineconfig","POST","{\"json_type\":\"get site data\",\"prod\":\""+pdt_code+"\",\"mac\":\""+which_machine+"\"}"};
        }

        else if(nos == 2){
            args = new String[]{"https://api.pipeline-tracker.example/RestServiceImpl.svc/pipelineconfig","POST","{\"json_type\":\"delete site\",\"prod\":\""+pdt_code+"\",\"mac\":\""+which_machine+"\",\"id\":\""+delete_obj.ID+"\",\"user_id\":\""+user_id+"\"}"};
        }

        else if(nos == 3){
            args = new String[]{"https://api.pipeline-tracker.example/RestServiceImpl.svc/pipelineconfig","POST","{\"json_type\":\"completed site\",\"prod\":\""+pdt_code+"\",\"mac\":\""+which_machine+"\",\"id\":\""+delete_obj.ID+"\",\"user_id\":\""+user_id+"\"}"};
        }
        args[1] = "POST";


        // Every reply takes the same path: null shows "Error!", an empty string shows "Server
        // Error!", and otherwise the JSON is parsed and json_sts "1" means success, while any
        // other status shows error_msg.
        Asynch_GET asynch_get = new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String result) {
                try {
                    // Delete and complete share one handler; on success the list is reloaded with
                    // request 1 so the removed or finished site disappears.
                    if(nos == 2 ||nos == 3){

                        if (result == null) {
                            Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                        }
                        else if (result.equals("")) {
                            Toast.makeText(con, "Server Error!", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(con,"Success!",Toast.LENGTH_SHORT).show();
                            JSONObject obj = new JSONObject(result);
                            if(obj.getString("json_sts").equals("1")){
                                machine_model(1);
                            }
                            else
                                Toast.makeText(con, obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(nos == 5){
                        if (result == null) {
                            Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                        }
                        else if (result.equals("")) {
                            Toast.makeText(con, "Server Error!", Toast.LENGTH_SHORT).show();

                        }
                        else {
                            JSONObject obj = new JSONObject(result);
                            if(obj.getString("json_sts").equals("1")){
                                JSONArray jary = obj.getJSONArray("data");
                                // Names are appended without clearing first, so a repeated request
                                // 5 adds them again.
                                for(int i =0; i < jary.length(); i++){
                                    structure_list.add(jary.getJSONObject(i).getString("name"));
                                }
                            }
                            else
                                Toast.makeText(con, obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(nos == 1){

                        // Both lists are cleared before any branch, so every outcome rebuilds the
                        // list from scratch and none keeps old rows.
                        result_list.clear();
                        site_obj_list.clear();

                        if (result == null) {
                            Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                            result_list.add("No Data");
                            adapter = new siteAdapter(con, R.layout.structure_list_item, result_list);
                            listView.setAdapter(adapter);
                        }
                        else if (result.equals("")) {
                            result_list.add("No Data");
                            adapter = new siteAdapter(con, R.layout.structure_list_item, result_list);
                            listView.setAdapter(adapter);
                            Toast.makeText(con, "Server Error!", Toast.LENGTH_SHORT).show();

                        }
                        else {
                            JSONObject obj = new JSONObject(result);
                            if(obj.getString("json_sts").equals("1")){

                                JSONArray jary = obj.getJSONArray("data");
                                // An empty data array still gets an adapter below, showing the
                                // single "No Data" row.
                                if(jary.length() == 0){
                                    result_list.add("No Data");
                                }
                                else {
                                    // Each entry yields one site_obj and one label; with two
                                    // entries whose str_tp are A and B, result_list becomes [A, B]
                                    // and site_obj_list holds the two matching objects.
                                    for(int i =0; i < jary.length(); i++){
                                        site_obj obj1 = new site_obj();
                                        obj1.strct_type = jary.getJSONObject(i).getString("str_tp");
                                        obj1.bend_45 = jary.getJSONObject(i).getString("bend_45");
                                        obj1.bend_90 = jary.getJSONObject(i).getString("bend_90");
                                        obj1.bend_s = jary.getJSONObject(i).getString("bend_s");
                                        // Reply keys h_pipe_2, h_pipe_3, v_pipe_2 and v_pipe_3 are
                                        // stored in fields suffixed with m.
                                        obj1.h_pipe_2m = jary.getJSONObject(i).getString("h_pipe_2");
                                        obj1.h_pipe_3m = jary.getJSONObject(i).getString("h_pipe_3");
                                        obj1.v_pipe_2m = jary.getJSONObject(i).getString("v_pipe_2");
                                        obj1.v_pipe_3m = jary.getJSONObject(i).getString("v_pipe_3");
                                        obj1.gang = jary.getJSONObject(i).getString("gang");
                                        obj1.ID = jary.getJSONObject(i).getString("id");

                                        site_obj_list.add(obj1);
                                        result_list.add(jary.getJSONObject(i).getString("str_tp"));
                                    }
                                }

                                // A new adapter is created on each load rather than updating the
                                // old one.
                                adapter = new siteAdapter(con, R.layout.structure_list_item, result_list);
                                listView.setAdapter(adapter);
                            }
                            else{
                                result_list.add("No Data");
                                adapter = new siteAdapter(con, R.layout.structure_list_item, result_list);
                                listView.setAdapter(adapter);
                                Toast.makeText(con, obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // A transport exception only shows a toast; the lists and the adapter keep their
                // previous contents.
                Toast.makeText(con,"Async Exception",Toast.LENGTH_SHORT).show();
            }

        }, true);
        asynch_get.execute(args);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the shared main menu and hides the two items this screen does not offer.
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.downloadReport).setVisible(false);
        menu.findItem(R.id.get_site).setVisible(false);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads only the site list; every other item, including the up arrow, goes to
        // the superclass.
        if (item.getItemId() == R.id.action_refresh) {
            if(((MyApplication)getApplicationContext()).networkStatus){
                machine_model(1);
            }
            else
                Toast.makeText(con,"Check Network!",Toast.LENGTH_SHORT).show();
            return true;
        }
        else{
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Renders each label in struct_list into the struct_name text view of the given row layout,
     * reusing recycled row views.
     */
    public static class siteAdapter extends ArrayAdapter implements Filterable {

        private int resource;
        private LayoutInflater inflater;
        boolean stat =false;
        private final List<String> struct_list;

        public siteAdapter(Context context, int resource, List<String> struct_list) {
            super(context, resource, struct_list);
            this.struct_list = struct_list;
            this.resource = resource;
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView = convertView;
            siteAdapter.ViewHolder holder;

            // A new row view is inflated only when there is nothing to recycle, and its holder is
            // stored in the view tag so later reuse skips findViewById.
            if (convertView == null) {
                stat = true;

                holder = new siteAdapter.ViewHolder();
                // Inflated with a null parent, so the row is not attached here; the ListView
                // attaches the returned view itself.
                mView = inflater.inflate(resource, null);


                holder.struct_name = mView.findViewById(R.id.struct_name);

                mView.setTag(holder);
            } else {

                stat = false;
                holder = (siteAdapter.ViewHolder) mView.getTag();
            }

            // Runs for both new and recycled rows, so a reused view always shows the label for its
            // current position.
            holder.struct_name.setText(struct_list.get(position));

            return mView;
        }

        static class ViewHolder {
            private TextView struct_name;
        }
    }
}
