/*
 * Edits the configuration of a device already registered on a machine. It shows the customer, app
 * name, device and config status from the launch extras, and prefills the IMEI, machine type and
 * machine serial for editing. On submit it posts an "update device config" JSON body that names
 * the record by id and dev. onCreate reads the extras and tints the bars by the stored OEM key.
 * onResume attaches the submit listener, which checks the mandatory fields and the network before
 * calling machine_model. A json_sts of "1" closes the screen.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Updates the configuration of a device already registered on a machine. A configured device's
 * row opens it with cust_name, id, dev, appname, appcode, mac_type, mac_sl, cust_code, imei_nos and
 * config_status.
 */
public class config_update extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    TextView cust_name_view, app_name_view, dev_view, status_view;
    TextInputEditText imei_edit, mac_type_edit, mac_sl_edit;
    Button submit;
    /**
     * Launch extras; id and dev identify the record to update and are sent back unchanged.
     */
    String cust_name, id, dev, appname, appcode, mac_type, mac_sl, cust_code, imei_nos, config_status;
    /**
     * app is the stored "Key" string, whichOEM the colour key, and user_id is read from app.
     */
    String app, whichOEM, user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation of this screen installs the process-wide default handler for uncaught
        // exceptions again.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        setContentView(R.layout.config_update);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        cust_name_view = findViewById(R.id.upd_cust_name);
        app_name_view = findViewById(R.id.upd_app_name);
        dev_view = findViewById(R.id.upd_dev);
        status_view = findViewById(R.id.upd_status);
        imei_edit = findViewById(R.id.upd_imei);
        mac_type_edit = findViewById(R.id.upd_mac_type);
        mac_sl_edit = findViewById(R.id.upd_mac_sl);
        submit = findViewById(R.id.upd_submit);

        Intent intent = getIntent();
        cust_name = intent.getStringExtra("cust_name");
        id = intent.getStringExtra("id");
        dev = intent.getStringExtra("dev");
        appname = intent.getStringExtra("appname");
        appcode = intent.getStringExtra("appcode");
        mac_type = intent.getStringExtra("mac_type");
        mac_sl = intent.getStringExtra("mac_sl");
        cust_code = intent.getStringExtra("cust_code");
        imei_nos = intent.getStringExtra("imei_nos");
        config_status = intent.getStringExtra("config_status");

        toolbar.setTitle("Update Configuration");
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            Toast.makeText(context, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        SharedPreferences sp = getSharedPreferences("app_basics", MODE_PRIVATE);
        app = sp.getString("Key", "na;na");
        whichOEM = sp.getString("app", "na");
        try {
            // Index 4 needs at least five ";"-separated fields. The default "na;na" has two, so
            // the lookup throws, the exception is printed and user_id stays null.
            user_id = app.split(";")[4];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keys other than the three cases leave the theme's colours as they are.
        switch (whichOEM) {
            case "others": {
                ChangeColors(R.color.colorPrimary);
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                break;
            }
            case "xcmg": {
                ChangeColors(R.color.exc_graph_1);
                toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                break;
            }
            case "schwing": {
                ChangeColors(R.color.ssipl);
                toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                break;
            }
            default: {
                break;
            }
        }

        cust_name_view.setText(cust_name);
        app_name_view.setText(appname);
        dev_view.setText(dev);
        status_view.setText(config_status);
        // Only the editable fields turn null into empty text; the read-only views above get the
        // extras as they are.
        imei_edit.setText(imei_nos == null ? "" : imei_nos);
        mac_type_edit.setText(mac_type == null ? "" : mac_type);
        mac_sl_edit.setText(mac_sl == null ? "" : mac_sl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                // Both checks run before deciding, so an empty IMEI and an empty serial are both
                // marked in one tap.
                if (imei_edit.getText().toString().trim().equals("")) {
                    imei_edit.setError("Mandatory");
                    isValid = false;
                }
                if (mac_sl_edit.getText().toString().trim().equals("")) {
                    mac_sl_edit.setError("Mandatory");
                    isValid = false;
                }
                if (isValid) {
                    // The send is attempted only while the application's networkStatus is true.
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        machine_model(1);
                    } else {
                        Toast.makeText(context, "Check Internet Connectivity", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * nos 1 sends the updated configuration of record id; a "1" reply closes the screen.
     */
    private void machine_model(final int nos) {
        // Stay null for any nos other than 1 and are handed to execute unchanged.
        String url = null;
        String method = null;
        String data = null;
        if (nos == 1) {
            url = "https://config-api.example/SLM_Calib.svc/XCMM__Machine__Config";
            method = "POST";
            try {
                JSONObject body = new JSONObject();
                body.put("json_type", "update device config");
                // String.valueOf sends a missing extra as the text "null"; the IMEI, type and
                // serial come from the edit fields, so user edits are what get saved.
                body.put("id", String.valueOf(id));
                body.put("dev", String.valueOf(dev));
                body.put("imei", imei_edit.getText().toString().trim());
                body.put("prod_code", String.valueOf(appcode));
                body.put("cust_code", String.valueOf(cust_code));
                body.put("mac_type", mac_type_edit.getText().toString().trim());
                body.put("mac_sl", mac_sl_edit.getText().toString().trim());
                body.put("user_id", String.valueOf(user_id));
                data = body.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        new Asynch_GET(context, new AsynchCallback() {
            @Override
            public void responsecall(String output) {
                try {
                    if (nos == 1) {
                        // A reply that is not JSON, or lacks json_sts or error_msg, is only
                        // printed and the form stays open.
                        JSONObject object = new JSONObject(output);
                        if (object.getString("json_sts").trim().equals("1")) {
                            Toast.makeText(context, object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            // Closing happens only on "1"; any other status shows the server's
                            // message and keeps the user's edits for another try.
                            finish();
                        } else {
                            Toast.makeText(context, object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception exp) {
            }
        }, true).execute(url, method, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow in the toolbar goes back like the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Clearing the translucent flag and adding the bar-backgrounds flag let setStatusBarColor take
     * effect; color is a resource id.
     */
    public void ChangeColors(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(config_update.this, color));
    }
}
