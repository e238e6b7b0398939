/*
 * Registers a device on a customer's machine. It shows the customer, plant type and make, and
 * prefills the IMEI, machine type, model and batch from the launch extras. On submit it posts a
 * "register device" JSON body that includes the typed machine serial. onCreate reads the extras,
 * tints the status bar and toolbar by the stored OEM key, and decides whether the IMEI can be
 * edited. onResume attaches the submit listener, which checks the mandatory fields and the network
 * before calling machine_model. The json_sts of the reply decides whether the screen closes.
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
 * Registers a device (IMEI) on a machine of the customer. Opened by assmb_frag and
 * configurator_screen after an IMEI check (extras cust_name, cust_code, appcode, plant_ty, imei,
 * mac_model, id, mac_type, model, batch, ssi), or by "add new" with purpose "new" and no IMEI.
 */
public class assmb_det_screen extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    TextView cust_name_view, app_name_view, make_view;
    TextInputEditText imei_edit, mac_type_edit, model_edit, batch_edit, mac_sl_edit;
    Button submit;
    /**
     * Launch extras; any of them can be null when the opener did not put it.
     */
    String cust_name, cust_code, appcode, plant_ty, imei, mac_model, id, mac_type, model, batch, ssi, purpose;
    /**
     * app is the stored "Key" string, whichOEM picks the colour scheme, and user_id is taken from
     * app.
     */
    String app, whichOEM, user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions each time this screen
        // is created.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        setContentView(R.layout.assmb_det_screen);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        cust_name_view = findViewById(R.id.det_cust_name);
        app_name_view = findViewById(R.id.det_app_name);
        make_view = findViewById(R.id.det_make);
        imei_edit = findViewById(R.id.det_imei);
        mac_type_edit = findViewById(R.id.det_mac_type);
        model_edit = findViewById(R.id.det_model);
        batch_edit = findViewById(R.id.det_batch);
        mac_sl_edit = findViewById(R.id.det_mac_sl);
        submit = findViewById(R.id.det_submit);

        Intent intent = getIntent();
        cust_name = intent.getStringExtra("cust_name");
        cust_code = intent.getStringExtra("cust_code");
        appcode = intent.getStringExtra("appcode");
        plant_ty = intent.getStringExtra("plant_ty");
        imei = intent.getStringExtra("imei");
        mac_model = intent.getStringExtra("mac_model");
        id = intent.getStringExtra("id");
        mac_type = intent.getStringExtra("mac_type");
        model = intent.getStringExtra("model");
        batch = intent.getStringExtra("batch");
        ssi = intent.getStringExtra("ssi");
        purpose = intent.getStringExtra("purpose");

        // "purpose" "new" comes from "add new": no IMEI was checked, so the user types one.
        if ("new".equals(purpose)) {
            toolbar.setTitle("Add New Device");
        } else {
            toolbar.setTitle("Register Device");
        }
        setSupportActionBar(toolbar);
        try {
            // Any failure here only shows a toast; the screen still opens without the up arrow.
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
            // The fifth ";"-separated field. With the default "na;na" there are only two fields,
            // the index throws, and user_id stays null, so the body later carries "null".
            user_id = app.split(";")[4];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other key, including the default "na", keeps the theme's own colours.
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
        app_name_view.setText(plant_ty);
        // Null extras are shown as empty text rather than "null".
        make_view.setText(ssi == null ? "" : ssi);
        imei_edit.setText(imei == null ? "" : imei);
        // A checked IMEI is fixed; only a new entry takes a typed one.
        imei_edit.setEnabled(imei == null || imei.equals(""));
        mac_type_edit.setText(mac_type == null ? "" : mac_type);
        // The model the server knows for this IMEI, else the model picked in the Assembly tab.
        if (model != null && !model.equals("")) {
            model_edit.setText(model);
        } else {
            model_edit.setText(mac_model == null ? "" : mac_model);
        }
        // The batch the server knows for this IMEI, else the batch picked in the Assembly tab.
        if (batch != null && !batch.equals("")) {
            batch_edit.setText(batch);
        } else {
            batch_edit.setText(id == null ? "" : id);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, replacing the earlier listener with an identical one.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                // Text is trimmed, so spaces alone count as empty; both fields are checked before
                // returning, so both errors can show at once.
                if (imei_edit.getText().toString().trim().equals("")) {
                    imei_edit.setError("Mandatory");
                    isValid = false;
                }
                if (mac_sl_edit.getText().toString().trim().equals("")) {
                    mac_sl_edit.setError("Mandatory");
                    isValid = false;
                }
                if (isValid) {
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
     * nos 1 registers the device on the machine; a "1" reply closes the screen.
     */
    private void machine_model(final int nos) {
        // For any nos other than 1 these stay null and are passed to execute as they are.
        String url = null;
        String method = null;
        String data = null;
        if (nos == 1) {
            url = "https://config-api.example/SLM_Calib.svc/XCMM__Machine__Config";
            method = "POST";
            try {
                JSONObject body = new JSONObject();
                body.put("json_type", "register device");
                // Every field is sent as edited, not as it came in, so changes the user typed go
                // to the server.
                body.put("imei", imei_edit.getText().toString().trim());
                // String.valueOf turns a null extra into the text "null".
                body.put("cust_code", String.valueOf(cust_code));
                body.put("prod_code", String.valueOf(appcode));
                body.put("mac_type", mac_type_edit.getText().toString().trim());
                body.put("model", model_edit.getText().toString().trim());
                body.put("batch", batch_edit.getText().toString().trim());
                body.put("mac_make", make_view.getText().toString().trim());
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
                        // The reply must be a JSON object with json_sts and error_msg; otherwise
                        // the JSONException is printed and no message shows.
                        JSONObject object = new JSONObject(output);
                        if (object.getString("json_sts").trim().equals("1")) {
                            Toast.makeText(context, object.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            // Only a json_sts of "1" closes the screen; any other value keeps the
                            // form open with the server's message so it can be corrected and
                            // resent.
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
        // The toolbar's up arrow acts like the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The translucent flag must be cleared and the system-bar-backgrounds flag added, or
     * setStatusBarColor has no effect; color is a resource id that ContextCompat resolves.
     */
    public void ChangeColors(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(assmb_det_screen.this, color));
    }
}
