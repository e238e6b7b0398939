package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Maintenance details of one batching plant, opened from the "maintenance alert" menu item of
 * Bp_main_screen and live_det with the "m_code" extra (and "g_code" from Bp_main_screen). Each row
 * shows a maintenance item, its due date and its status.
 */
public class Bp_inv_det extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    ListView listView;
    TextView nodata;
    String table_name, database;
    List<machineData> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_inv_det);
        context = this;
        listView = findViewById(R.id.maint_list);
        nodata = findViewById(R.id.nodata);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Maintenance Details");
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
        database = intent.getStringExtra("g_code");

        if (((MyApplication) getApplicationContext()).networkStatus)
            machine_model(1);
        else
            Toast.makeText(this, "Check Internet!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts a "maintenance details" request for the plant and fills the list from the reply.
     */
    private void machine_model(final int nos) {
        String api = "https://iot-api.vendor.example/SAP_api.svc/batching_plant_dashboard";
        String j_format;
        try {
            JSONObject body = new JSONObject();
            body.put("json_type", "maintenance details");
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
                    if (nos == 1) {
                        JSONObject object = new JSONObject(o);
                        switch (object.getString("json_sts")) {
                            case "1":
                                JSONArray array = object.getJSONArray("data");
                                items.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject row = array.getJSONObject(i);
                                    machineData item = new machineData();
                                    item.a_des = row.getString("desc");
                                    item.date_time = row.getString("date");
                                    item.sts = row.getString("status");
                                    items.add(item);
                                }
                                listView.setAdapter(new MaintAdapter(context, items));
                                if (items.size() == 0) {
                                    nodata.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, "No Maintenance Data", Toast.LENGTH_SHORT).show();
                                } else {
                                    nodata.setVisibility(View.GONE);
                                }
                                break;
                            case "0":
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

    /**
     * One row a maintenance item: description, due date and status.
     */
    static class MaintAdapter extends ArrayAdapter<machineData> {
        private final LayoutInflater inflater;

        MaintAdapter(Context context, List<machineData> items) {
            super(context, R.layout.bp_inv_det_element, items);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bp_inv_det_element, parent, false);
            }
            machineData item = getItem(position);
            ((TextView) convertView.findViewById(R.id.maint_desc)).setText(item.getA_des());
            ((TextView) convertView.findViewById(R.id.maint_date)).setText(item.getDate_time());
            ((TextView) convertView.findViewById(R.id.maint_status)).setText(item.getSts());
            return convertView;
        }
    }
}
