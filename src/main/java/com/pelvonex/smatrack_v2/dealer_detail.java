/*
 * Lets a user view a machine's serial, type and install date, tick which of type, serial, run
 * hours and a machine serial to change, and post that change to a remote configuration service.
 * onCreate reads the intent extras and stored preferences into fields and views. It wires four
 * checkboxes that flip "0"/"1" flags and unlock their inputs, then requests the model list for the
 * device's imei (request 4). That response supplies the record id and the spinner options. The
 * save button, wired in onResume, validates the ticked inputs and sends the change (request 3),
 * which reads those shared fields at send time. So the id is only filled in if the model list
 * loaded first.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that edits one machine's configuration; every network result comes back through
 * machine_model's callback and is written into this activity's fields and views.
 */
public class dealer_detail extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for toasts, adapters and the network request.
     */
    Context con;
    Toolbar toolbar;
    CheckBox check_type,check_sl,check_run,check_mc_sl;
    TextView mac_sl,mac_type,inst_date,ed_type;
    AutoCompleteTextView dealer,customer;
    EditText ed_sl,ed_run,edit_mc_sl;
    Spinner spinner;
    Button save;
    /**
     * fcode starts as the intent's fuel code and is replaced by the code of whatever model the
     * spinner selects; mc_serial keeps the machine serial loaded at start so it can be restored.
     */
    String sl,type,date,imei,cust_type,fcode ="",mc_serial="";
    RadioButton no_radio,yes_radio;
    LinearLayout layout,layout1,radio_lay;
    RadioGroup radioGroup;
    static String cust_code = "",deal_code = "";
    String emp_no, app, user_id, check,val;
    String cust_name,dealer_name,code,dealer_code;
    /**
     * Lists behind the adapters; spin holds the model list for the spinner and is indexed by
     * spinner position in the selection listener.
     */
    List<machineData> cust = new ArrayList<>(), deal = new ArrayList<>(),spin = new ArrayList<>();
    /**
     * Each flag is "1" while its checkbox is ticked and "0" otherwise, and is sent as is in the
     * change request; id is the record id taken from the model-list response.
     */
    String ch_sl = "0",ch_ty = "0",ch_hr = "0",id , ch_mc_sl = "0";
    /**
     * st_hr starts as an empty string, so the change request sends an empty hmr1 unless run hours
     * were ticked and entered.
     */
    String st_type,st_sl,st_hr = "",dispatch,mc_sl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, leaving the screen with whatever
        // views were filled before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dealer_detail);
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            spinner = findViewById(R.id.spinner_mac_type);
            mac_sl = findViewById(R.id.mac_slno);
            mac_type = findViewById(R.id.mac_type);
            inst_date = findViewById(R.id.date);
            save = findViewById(R.id.save);
            layout = findViewById(R.id.layout);

            con = this;
            ed_type = findViewById(R.id.change_mac_type);
            ed_sl = findViewById(R.id.change_mac_sl);
            ed_run = findViewById(R.id.edit_run_hours);
            check_type = findViewById(R.id.check_type);
            edit_mc_sl = findViewById(R.id.edit_mc_sl);
            check_sl = findViewById(R.id.check_sl);
            check_run = findViewById(R.id.check_hours);
            check_mc_sl = findViewById(R.id.check_mc_sl);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setTitle("Dealer/Customer Details");

            Intent iin = getIntent();
            sl = iin.getStringExtra("mac_slno");
            type = iin.getStringExtra("mac_type");
            date = iin.getStringExtra("inst_date");
            imei = iin.getStringExtra("imei");
            fcode = iin.getStringExtra("fuel_code");
            check = iin.getStringExtra("check");
            // The "check" extra must be present; only the exact value "dispatch" sends dispatch
            // "yes", anything else sends "no".
            if(check.equals("dispatch")){
                dispatch = "yes";
            }else {
                dispatch = "no";
            }
            // Reads the machine serial saved after the last successful update; this local mc_sl
            // hides the field of the same name, which stays unset here.
            SharedPreferences pref = getSharedPreferences("mc_sl_no", MODE_PRIVATE);
            String mc_sl = pref.getString("mc_sl", "");

            // Kept separately so unticking the serial box restores it and a successful save
            // without a change stores it back unchanged.
            mc_serial = mc_sl;
            edit_mc_sl.setText(mc_sl);
            mac_sl.setText(sl);
            mac_type.setText(type);
            inst_date.setText(date);

            // The stored value is a semicolon-separated string and the user id is taken from its
            // fifth part.
            app = (getSharedPreferences("app_basics", MODE_PRIVATE)).getString("Key", "na;na");
            String[] str = app.split(";");
            user_id = str[4];

            getSharedPreferences("loginDat", MODE_PRIVATE);

            // Start state: all inputs show the original values and are locked, and the type is
            // shown as text with the spinner hidden.
            ed_type.setText(type);
            ed_sl.setText(sl);
            ed_sl.setEnabled(false);
            ed_run.setEnabled(false);
            edit_mc_sl.setEnabled(false);
            spinner.setVisibility(View.GONE);
            // Seeded with the original values so the change request carries the current type and
            // serial even when they were not edited.
            st_type = ed_type.getText().toString();
            st_sl = ed_sl.getText().toString();

            check_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Ticking swaps the text for the spinner and preselects the entry whose name
                    // equals the original type; if the model list has not loaded yet the loop
                    // finds nothing.
                    if (b){
                        ch_ty = "1";
                        ed_type.setVisibility(View.GONE);
                        spinner.setVisibility(View.VISIBLE);
                        for (int i = 0; i < spin.size(); i++) {
                            if (spin.get(i).name.equals(type)) {
                                spinner.setSelection(i);
                                break;
                            }
                        }
                    } else {
                        // Unticking shows the original type again in the text field.
                        ch_ty = "0";
                        ed_type.setVisibility(View.VISIBLE);
                        ed_type.setText(type);
                        spinner.setVisibility(View.GONE);
                    }
                }
            });

            check_sl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        ch_sl = "1";
                        ed_sl.setEnabled(true);
                        // This value is only provisional; the save handler reads the field again
                        // before sending.
                        st_sl = ed_sl.getText().toString();
                    } else {
                        // Unticking discards any edit by restoring the serial from the intent.
                        ch_sl = "0";
                        ed_sl.setText(sl);
                        ed_sl.setEnabled(false);
                    }
                }
            });

            check_run.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        ch_hr = "1";
                        ed_run.setEnabled(true);
                    } else {
                        // Clearing the text means re-ticking starts from an empty run-hours field.
                        ch_hr = "0";
                        ed_run.setText("");
                        ed_run.setEnabled(false);
                    }
                }
            });

            check_mc_sl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        ch_mc_sl = "1";
                        edit_mc_sl.setEnabled(true);
                    } else {
                        ch_mc_sl = "0";
                        // Restores the serial loaded from preferences at start.
                        edit_mc_sl.setText(mc_serial);
                        edit_mc_sl.setEnabled(false);
                    }
                }
            });



            try {
                // The model list, and with it the id, is only requested when the application
                // reports a network connection; otherwise a toast is shown and the spinner stays
                // empty.
                if (((MyApplication) getApplicationContext()).networkStatus) {
                    machine_model(4);
                }else {
                    Toast.makeText(con,"Check Internet!",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Assigned on every resume, replacing the earlier listener, so only one handler is active.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isValid = true;

                // With no box ticked nothing is sent and only a toast is shown.
                if (!check_type.isChecked() && !check_sl.isChecked() && !check_run.isChecked() && !check_mc_sl.isChecked()) {
                    Toast.makeText(con, "No values has been changed  save",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Every ticked field is checked in turn without stopping at the first failure,
                    // so several toasts may queue; any failure sets isValid false.
                    if (check_type.isChecked()) {
                        st_type = ed_type.getText().toString().trim();
                        if (st_type.isEmpty()) {
                            Toast.makeText(con, "Type field cannot be empty",
                                    Toast.LENGTH_SHORT).show();
                            isValid = false;
                        }
                    }

                    if (check_sl.isChecked()) {
                        st_sl = ed_sl.getText().toString().trim();
                        if (st_sl.isEmpty()) {
                            Toast.makeText(con, "Serial field cannot be empty",
                                    Toast.LENGTH_SHORT).show();
                            isValid = false;
                        }
                    }

                    if (check_run.isChecked()) {
                        st_hr = ed_run.getText().toString().trim();
                        if (st_hr.isEmpty()) {
                            Toast.makeText(con, "Run hours field cannot be empty",
                                    Toast.LENGTH_SHORT).show();
                            isValid = false;
                        }
                    }


                    if (check_mc_sl.isChecked()) {
                        mc_sl = edit_mc_sl.getText().toString().trim();
                        if (mc_sl.isEmpty()) {
                            Toast.makeText(con, "M/C 9 Digit field cannot be empty",
                                    Toast.LENGTH_SHORT).show();
                            isValid = false;
                        } else if (mc_sl.length() < 7) {
                            Toast.makeText(con, "Invalid M/C 9 Digit Serial No. ",
                                    Toast.LENGTH_SHORT).show();
                            isValid = false;
                        }
                    }

                    // The change is sent only when every ticked field passed.
                    if (isValid) {
                        machine_model(3);
                    }
                }
            }
        });

    }

    /**
     * nos picks the request: 1 customer list, 2 dealer list, 3 change model, 4 model list for this
     * imei. Each builds a three-element array of address, method and JSON body, which is passed to
     * Asynch_GET. The response is handled by the matching nos branch of the callback.
     */
    private void machine_model(int nos) {
        String[] url;

            if (nos == 1) {
                url = new String[]{"https://config-api.schwingcloud.com/SLM_Calib.svc/customer_master",
                        "POST",
                        "{\"json_type\":\"get dealer list\"," +
                                "\"cust_type\":\"Customer\"}"};
            } else if (nos == 2) {
                url = new String[]{"https://config-api.schwingcloud.com/SLM_Calib.svc/customer_master",
                        "POST",
                        "{\"json_type\":\"get dealer list\"," +
                                "\"cust_type\":\"Dealer\"}"};
            } else if (nos == 3) {
                // The body is concatenated from the fields as they are at call time, so id, fcode
                // and the flags reflect the latest model-list response and checkbox states.
                url = new String[]{"https://config-api.schwingcloud.com/SLM_Calib.svc/XCMM__Machine__Config",
                        "POST",
                        "{\"json_type\":\"change model\"," +
                                "\"id\":\"" + id + "\"," +
                                "\"mac_type\":\"" + st_type + "\"," +
                                "\"fcode\":\"" + fcode + "\"," +
                                "\"mac_sl\":\"" + st_sl + "\"," +
                                "\"ch_mac\":\"" + ch_ty + "\"," +
                                "\"ch_sl\":\"" + ch_sl + "\"," +
                                "\"ch_hmr\":\"" + ch_hr + "\"," +
                                "\"hmr1\":\"" + st_hr + "\"," +
                                "\"upd_by\":\"" + user_id + "\"" + "," +
                                "\"ch_mc_sl\":\"" + ch_mc_sl + "\"" + "," +
                                "\"mc_mac_sl\":\"" + mc_sl + "\"" + ","+
                                "\"dispatch\":\"" + dispatch + "\"" + "}"};
            } else if (nos == 4) {
                url = new String[]{"https://config-api.schwingcloud.com/SLM_Calib.svc/XCMM__Machine__Config",
                        "POST",
                        "{\"json_type\":\"get model based on existing mac\"," +
                                "\"imei\":\"" + imei + "\"," +
                                "\"user_id\":\"" + user_id + "\"}"};
            } else {
                // Any other nos sends an array of three nulls.
                url = new String[3];
            }

        // Exceptions reported through exceptioncall produce no message to the user.
        new Asynch_GET(con, new AsynchCallback() {

            @Override
            public void exceptioncall(Exception e) {

            }

            @Override
            public void responsecall(String result) {
                // Each branch parses the whole response; a JSONException is only printed, so
                // malformed responses leave the screen unchanged.
                try {
                    if (nos == 1) {
                        JSONObject object = new JSONObject(result);
                        String json_sts = object.getString("json_sts");
                        // Cleared before the status is checked, so an error response still leaves
                        // the list empty; statuses other than "1" and "2" do nothing further.
                        cust.clear();
                        switch (json_sts) {
                            case "1":
                                JSONArray jsonArray = object.getJSONArray("data");
                                // Status "1" with an empty data array is still treated as an error
                                // and its error_msg is shown.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        machineData md = new machineData();
                                        md.name = jsonObject.getString("name");
                                        md.code = jsonObject.getString("code");
                                        cust.add(md);
                                    }
                                    CustomAdapter adapter = new CustomAdapter(con, cust);
                                    customer.setAdapter(adapter);
                                } else {
                                    Toast.makeText(con, object.getString("error_msg"),
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case "2":
                                Toast.makeText(con, object.getString("error_msg"),
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else if (nos == 2) {
                        JSONObject object = new JSONObject(result);
                        String json_sts = object.getString("json_sts");
                        // Same handling as the customer list, but filling the dealer list.
                        deal.clear();
                        switch (json_sts) {
                            case "1":
                                JSONArray jsonArray = object.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        machineData md = new machineData();
                                        md.name = jsonObject.getString("name");
                                        md.code = jsonObject.getString("code");
                                        deal.add(md);
                                    }
                                    CustomAdapter adapter = new CustomAdapter(con, deal);
                                    dealer.setAdapter(adapter);
                                } else {
                                    Toast.makeText(con, object.getString("error_msg"),
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case "2":
                                Toast.makeText(con, object.getString("error_msg"),
                                        Toast.LENGTH_SHORT).show();
                                break;
                        }
                    } else if (nos == 3) {
                        JSONObject object = new JSONObject(result);
                        String json_sts = object.getString("json_sts");
                        // Only status "1" counts as success; every other status shows error_msg in
                        // a blocking dialog.
                        switch (json_sts) {
                            case "1":
                                Toast.makeText(dealer_detail.this, "Successfully Updated", Toast.LENGTH_LONG).show();
                                // onBackPressed is called before the preference write, but the
                                // rest of this callback still runs, so the serial is saved.
                                dealer_detail.this.onBackPressed();
                                // Save mc_sl in SharedPreferences
                                SharedPreferences pref = getSharedPreferences("mc_sl_no", MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // Stores the value that was sent. If check_mc_sl was not ticked,
                                // the serial loaded at start is kept.
                                editor.putString("mc_sl", check_mc_sl.isChecked() ? mc_sl : mc_serial);
                                editor.apply();
                                break;

                            default:
                                showErrorDialog(object.getString("error_msg"));
                                break;
                        }
                    }
                    // A separate if rather than else-if; since nos has one value, at most one
                    // branch runs.
                    if (nos == 4) {
                        JSONObject object = new JSONObject(result);
                        String json_sts = object.getString("json_sts");
                        switch (json_sts) {
                            case "1":
                                // On success the old list is replaced and the record id is kept
                                // for the change request.
                                spin.clear();
                                id = object.getString("id");
                                JSONArray jsonArray = object.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        machineData md = new machineData();
                                        md.name = jsonObject.getString("name");
                                        md.code = jsonObject.getString("code");
                                        spin.add(md);
                                    }
                                    CustomAdapter adapter = new CustomAdapter(con, spin);
                                    spinner.setAdapter(adapter);

                                    // Selecting a model writes its name into the type field and
                                    // its code into fcode; these are the mac_type and fcode the
                                    // change request sends.
                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // position indexes spin because the adapter was built
                                            // on that same list.
                                            machineData selectedItem = spin.get(position); // Get the selected item object
                                            String selectedItemName = selectedItem.name; // Access the name property
                                            ed_type.setText(selectedItemName);
                                            fcode = selectedItem.code;
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                } else {
                                    // Status "1" with no models shows error_msg, and the spinner
                                    // keeps any earlier adapter.
                                    Toast.makeText(con, object.getString("error_msg"),
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;

                            default:
                                showErrorDialog(object.getString("error_msg"));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, true).execute(url);
    }

    /**
     * Shows a modal error dialog that cannot be dismissed by tapping outside or pressing back;
     * only OK closes it.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow behaves like back; the method returns false for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return false;
    }
    /**
     * Displays machineData items by name in a one-line dropdown layout, keeping each row's code on
     * the view as its tag.
     */
    public static class CustomAdapter extends ArrayAdapter<machineData> {
        public CustomAdapter(Context context, List<machineData> manuList) {
            super(context, android.R.layout.simple_dropdown_item_1line, manuList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because the built-in layout's root view is a single TextView; the
            // superclass text is then replaced by the item's name.
            TextView view = (TextView) super.getView(position, convertView, parent);
            machineData user = getItem(position);
            // Null items keep whatever text the superclass set.
            if (user != null) {
                view.setText(user.name);
                view.setTag(user.code);
            }
            return view;
        }
    }
}
