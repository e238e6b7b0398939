/*
 * Shows the maintenance alerts of one machine as a vertical list. onCreate reads the serial
 * number, model, app and alert type from the launching intent and puts them in the toolbar and
 * heading. When the application reports a network connection, it calls machine_model(1). That
 * method posts a JSON body built from the same fields to the maintenance_alert endpoint through
 * Asynch_GET. The callback turns each entry of the reply's data array into a Monthly_fuel row and
 * hands the list to a ConsListAdapter in "maint" mode.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class maint_alert_screen extends AppCompatActivity {

    Context con;

    TextView maintTitleText;

    /**
     * Filled from intent extras in onCreate, so a missing extra replaces the empty-string default
     * with null, since getStringExtra returns null for absent keys.
     */
    String mach_model = "", mach_slno = "", imei = "", whichApp = "", whichAlert = "";

    /**
     * Reused across responses: it is cleared before each non-empty data array is copied in, so
     * rows from earlier calls do not pile up.
     */
    private ArrayList<Monthly_fuel> month_fuels_list = new ArrayList<>();

    ConsListAdapter adapter;

    ProgressDialog pd;

    RecyclerView listOfCons;
    CoordinatorLayout coordinatorLay;
    ImageView save_chart;
    /**
     * Request code passed to requestPermissions so the permission result can be matched to this
     * storage request.
     */
    private static final int PERMISSION_STORAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maint_alert_screen);

        con = this;

        try {

            coordinatorLay = findViewById(R.id.coordinatorLay);

            mach_slno = getIntent().getStringExtra("sl_no");

            whichApp = getIntent().getStringExtra("whichApp");

            whichAlert = getIntent().getStringExtra("whichAlert");

            mach_model = getIntent().getStringExtra("mac_type");
            imei = getIntent().getStringExtra("Incoming");

            //Tool Bar
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(mach_slno + " - " + mach_model);
            setSupportActionBar(toolbar);
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            listOfCons = findViewById(R.id.listOfCons);

            maintTitleText = findViewById(R.id.maintTitleText);

            // whichAlert must be non-null here; a missing extra throws inside the outer try, which
            // then skips the layout manager, swipe helper and request. For example "upcoming"
            // gives the heading "UPCOMING ALERTS".
            maintTitleText.setText(whichAlert.toUpperCase() + " ALERTS");

            LinearLayoutManager layoutManager = new LinearLayoutManager(con, LinearLayoutManager.VERTICAL, false);
            listOfCons.setLayoutManager(layoutManager);

            /*swipe handling on the list, no underlay buttons are added*/
            new SwipeHelper(this, listOfCons) {

                @Override
                public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<SwipeHelper.UnderlayButton> underlayButtons) {
                }
            };

            //To check Internet present or not
            MyApplication myApplication = (MyApplication) getApplicationContext();
            // When the application object's networkStatus flag is false, no request is sent and
            // the list stays empty apart from the toast.
            if (myApplication.networkStatus) {

                 /*Maintenance Alert api*/
                machine_model(1);

            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The rationale check is true once the user has declined before; then a Snackbar explains and
     * stays until its OK action sends the request. Otherwise a toast shows and the request goes
     * out at once. con can be cast to Activity because it is this activity.
     */
    protected void requestStoragePermission(final View v) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) con,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(v, "Write permission is required to save image to gallery", Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions((Activity) con,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_STORAGE);
                        }
                    })
                    .show();
        } else {

            Toast.makeText(con, "Permission Required!", Toast.LENGTH_SHORT).show();

            ActivityCompat.requestPermissions((Activity) con,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_STORAGE);
        }
    }

    /**
     * nos selects the request kind. Only 1 builds a body and parses the reply; any other value
     * sends a null body and the callback ignores the response.
     */
    public void machine_model(final int nos) {

        String result = null;

        String urls = "https://fleet-api.example/RestServiceImpl.svc/maintenance_alert";

        String typ = "POST";

        if (nos == 1) {
            try {

                JSONObject jsonBody = new JSONObject();

                jsonBody.put("appn", whichApp);

                jsonBody.put("json_type", whichAlert);

                jsonBody.put("mac_type", mach_model);

                jsonBody.put("mac_sl", mach_slno);

                // The serialized body becomes the third argument to execute, after the URL and the
                // method.
                result = jsonBody.toString().trim();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Asynch_GET asynch = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {

                try {

                    if (nos == 1) {

                        JSONObject jsonObject = new JSONObject(response);

                        String json_sts = jsonObject.getString("json_sts");

                        // A json_sts of "0" marks failure, and the server's error_msg is shown
                        // instead of a list. Any other status is treated as success and must carry
                        // a data array; missing keys throw and are caught below, so no new adapter
                        // is set.
                        if (json_sts.trim().equals("0")) {

                            String error_msg = jsonObject.getString("error_msg");

                            Toast.makeText(con, error_msg, Toast.LENGTH_SHORT).show();

                        } else {

                            JSONArray data = jsonObject.getJSONArray("data");

                            if (data.length() > 0) {

                                month_fuels_list.clear();

                                for (int i = 0; i < data.length(); i++) {

                                    JSONObject object = data.getJSONObject(i);
                                    // Each entry needs all six keys, and hr_mtr gets a suffix,
                                    // e.g. "1250" becomes "1250 Hrs.". One missing key throws out
                                    // of the loop before the new adapter is set.
                                    month_fuels_list.add(new Monthly_fuel(object.getString("date"), object.getString("hr_mtr") + " Hrs.", object.getString("desc"), object.getString("day"), object.getString("alert_level"), object.getString("id")));

                                }

                                adapter = new ConsListAdapter(con, month_fuels_list, "maint", null);

                                listOfCons.setAdapter(adapter);

                            } else {

                                // The indefinite Snackbar stays until the user taps DISMISS; the
                                // empty handler is enough because a Snackbar dismisses itself when
                                // its action is clicked.
                                Snackbar snackbar = Snackbar.make(coordinatorLay, "No Maintenance Data", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("DISMISS", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                            }
                                        });
                                snackbar.show();

                            }

                        }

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

        asynch.execute(urls, typ, result);

    }

}
