package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Invoice details of one batching plant or machine, opened from the "action_maint_alert" menu item
 * of Bp_main_screen and live_det with the "m_code" extra (and "g_code" from Bp_main_screen). Each
 * row is an invoice, shown by invoice_adapter.
 */
public class Bp_inv_det extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    ListView listView;
    TextView nodata;
    String table_name, database;
    ArrayList<machineData> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_inv_det);
        context = this;
        listView = findViewById(R.id.invoice_list);
        nodata = findViewById(R.id.nodata);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Invoice Details");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } catch (Exception ex) {
            Toast.makeText(context, "Toolbar Error", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

        Intent intent = getIntent();
        table_name = intent.getStringExtra("m_code");
        // The extra is null when the caller does not pass g_code; it is then sent as "".
        database = intent.getStringExtra("g_code");

        if (((MyApplication) getApplicationContext()).networkStatus)
            machine_model(1);
        else
            Toast.makeText(this, "Check Internet!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts an "invoice details" request for the plant or machine and fills the list from the reply.
     */
    private void machine_model(final int nos) {
        String api = "https://iot-api.vendor.example/SAP_api.svc/batching_plant_dashboard";
        String j_format;
        try {
            JSONObject body = new JSONObject();
            body.put("json_type", "invoice details");
            // Null extras are sent as "" because JSONObject.put with a null value removes the key
            // instead of sending it.
            body.put("m_code", table_name == null ? "" : table_name);
            body.put("g_code", database == null ? "" : database);
            j_format = body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String o) {
                try {
                    // onCreate is the only caller and passes 1; any other value would make the
                    // reply be ignored.
                    if (nos == 1) {
                        JSONObject object = new JSONObject(o);
                        // A json_sts other than "1" or "0" changes nothing on screen.
                        switch (object.getString("json_sts")) {
                            case "1":
                                JSONArray array = object.getJSONArray("data");
                                // Cleared before refilling, so a repeated reply does not duplicate
                                // rows.
                                items.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject row = array.getJSONObject(i);
                                    machineData item = new machineData();
                                    // A row missing any of these keys throws, so setAdapter below
                                    // is skipped and the exception is only logged.
                                    item.inv_no = row.getString("inv_no");
                                    item.activate = row.getString("activate");
                                    item.Date = row.getString("date");
                                    item.expiry_date = row.getString("expiry_date");
                                    item.type = row.getString("type");
                                    item.gst = row.getString("gst");
                                    item.gst_amt = row.getString("gst_amt");
                                    item.b_price = row.getString("b_price");
                                    item.vali = row.getString("vali");
                                    item.upd_by = row.getString("upd_by");
                                    item.tot_price = row.getString("tot_price");
                                    items.add(item);
                                }
                                listView.setAdapter(new invoice_adapter(context, R.layout.invoice_element, items));
                                if (items.size() == 0) {
                                    nodata.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, "No Invoice Data", Toast.LENGTH_SHORT).show();
                                } else {
                                    nodata.setVisibility(View.GONE);
                                }
                                break;
                            case "0":
                                // The "Case 0" text is shown only when the server's reply has no
                                // error_msg.
                                nodata.setVisibility(View.VISIBLE);
                                Toast.makeText(context, object.optString("error_msg", "Case 0"), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(context, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true).execute(api, "POST", j_format);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
