package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
 * List of the batching plants of a customer for a product. The product comes in the "pdt_code"
 * extra; an OEM login also passes the chosen customer in "code", otherwise the customer is field 0
 * of the stored "Key". A tap opens Bp_main_screen with the plant's "m_code" and "g_code".
 * Bp_main_screen's Back starts this screen again without extras, so the last product and customer
 * are kept in the same preferences MainActivity writes ("app_basic_1"/"prod", "oem"/"code").
 */
public class Bp_list extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    ListView listView;
    TextView nodata;
    String pdt_code, cust_code;
    List<machineData> plants = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_list);
        context = this;
        listView = findViewById(R.id.plant_list);
        nodata = findViewById(R.id.nodata);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Batching Plants");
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
        SharedPreferences prodPref = getSharedPreferences("app_basic_1", Context.MODE_PRIVATE);
        SharedPreferences oemPref = getSharedPreferences("oem", Context.MODE_PRIVATE);
        pdt_code = intent.getStringExtra("pdt_code");
        // An explicit product is stored because Back from Bp_main_screen restarts this screen
        // without extras; with nothing stored either, "P001" is used.
        if (pdt_code == null) {
            pdt_code = prodPref.getString("prod", "P001");
        } else {
            prodPref.edit().putString("prod", pdt_code).apply();
        }
        String basics = getSharedPreferences("app_basics", Context.MODE_PRIVATE).getString("Key", "na");
        // "Key" is ";"-separated; the default "na" splits into one field, so login_type becomes ""
        // and the customer is "na".
        String[] key = basics.split(";");
        // Field 5 is the login type; a key with fewer than six fields is treated as a non-OEM
        // login.
        String login_type = key.length > 5 ? key[5] : "";
        String code = intent.getStringExtra("code");
        // A passed customer wins over the login type and is stored so that a later restart without
        // extras still finds it.
        if (code != null) {
            cust_code = code;
            oemPref.edit().putString("code", code).apply();
        } else if (login_type.equals("OEM")) {
            // An OEM login with no stored customer sends an empty cust_code.
            cust_code = oemPref.getString("code", "");
        } else {
            // key[0] always exists because split returns at least one element for a non-empty
            // string.
            cust_code = key[0];
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes plants directly, which is valid because the adapter is built
                // over this same list.
                machineData plant = plants.get(position);
                Intent main = new Intent(context, Bp_main_screen.class);
                main.putExtra("m_code", plant.getM_code());
                main.putExtra("g_code", plant.getG_code());
                startActivity(main);
            }
        });

        if (((MyApplication) getApplicationContext()).networkStatus)
            machine_model(1);
        else
            Toast.makeText(this, "Check Internet!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts a "plant list" request for the product and customer and fills the list from the reply.
     */
    private void machine_model(final int nos) {
        String api = "https://iot-api.vendor.example/SAP_api.svc/batching_plant_dashboard";
        String j_format;
        try {
            JSONObject body = new JSONObject();
            body.put("json_type", "plant list");
            body.put("prod_code", pdt_code);
            body.put("cust_code", cust_code);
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
                                // The list is cleared before refilling, so a repeated reply does
                                // not duplicate plants.
                                plants.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject row = array.getJSONObject(i);
                                    machineData plant = new machineData();
                                    // A row missing any of these keys throws, skipping setAdapter;
                                    // the exception is only logged.
                                    plant.m_code = row.getString("m_code");
                                    plant.g_code = row.getString("g_code");
                                    plant.Pl_type = row.getString("plant_type");
                                    plant.Pl_sl = row.getString("plant_sl");
                                    plants.add(plant);
                                }
                                // ArrayAdapter keeps the list it is given, so the adapter's
                                // positions match plants in the click listener.
                                listView.setAdapter(new PlantAdapter(context, plants));
                                if (plants.size() == 0) {
                                    nodata.setVisibility(View.VISIBLE);
                                    Toast.makeText(context, "No Data at Server", Toast.LENGTH_SHORT).show();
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
     * One row a plant: its type and serial number.
     */
    static class PlantAdapter extends ArrayAdapter<machineData> {
        private final LayoutInflater inflater;

        PlantAdapter(Context context, List<machineData> plants) {
            super(context, R.layout.bp_list_element, plants);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows come from the same bp_list_element layout, so only new rows need
            // inflating.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bp_list_element, parent, false);
            }
            machineData plant = getItem(position);
            ((TextView) convertView.findViewById(R.id.plant_type)).setText(plant.getPl_type());
            ((TextView) convertView.findViewById(R.id.plant_sl)).setText(plant.getPl_sl());
            return convertView;
        }
    }
}
