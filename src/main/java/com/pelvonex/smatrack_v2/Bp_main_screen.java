/*
 * Shows one batching-plant machine: its type, serial number and last update, a map marker with a
 * looked-up street address, and a list of key/value rows, some of which open detail screens. The
 * machine and group codes arrive as the m_code and g_code extras and are passed on to every screen
 * opened from here. Each onResume posts a request with those codes when the app reports a network.
 * The reply fills the shared data list and the labels, and it places the marker only once
 * onMapReady has stored the map. List clicks read that same data list by position.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bp_main_screen extends AppCompatActivity implements OnMapReadyCallback {
    ListView listView;
    MapView mapView;
    TextView plant_type, plantsl, update;
    Context context;
    LinearLayout linear;
    MaterialTextView current_loc;
    /**
     * Key under which MapView's own saved state is nested inside the activity's saved state;
     * onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";
    private GoogleMap gmap;
    String database, table_name;
    Toolbar toolbar;
    String limiter = "";
    boolean isPaused = false;
    /**
     * Rows from the last reply. Both the list adapter and the item click handler index into this
     * one list, so it is cleared and refilled in place rather than replaced.
     */
    ArrayList<machineData> data = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_main_screen);
        listView = findViewById(R.id.listmap);
        mapView = findViewById(R.id.map_view);
        plant_type = findViewById(R.id.mac_type);
        plantsl = findViewById(R.id.mac_sr);
        linear = findViewById(R.id.button);
        update = findViewById(R.id.last_updateVal);
        current_loc = findViewById(R.id.current_location);
        context = this;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Machine Details");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // A failure while setting up the toolbar only shows a toast and a stack trace; the screen
        // still loads.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception ex) {
            Toast.makeText(context, "Toolbar Error", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
        // Tints the back arrow white to match the white toolbar title.
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Stored as table_name and database; both go into the request body and into every intent
        // started from this screen.
        Intent intent = getIntent();
        this.table_name = intent.getStringExtra("m_code");
        this.database = intent.getStringExtra("g_code");

        // The bundle is null on a first start and holds the map's state when the activity is
        // recreated.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
        }
        // MapView needs its lifecycle calls forwarded, starting with onCreate before getMapAsync;
        // the ready map is delivered to onMapReady.
        mapView.onCreate(mapViewBundle);
        mapView.getMapAsync(this);
        current_loc.setText("Unknown Location");
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();

        // The fetch runs on every resume, so returning from a detail screen refreshes the data.
        // When the app-wide network flag is false, only a toast is shown and the previous contents
        // stay.
        if (((MyApplication) this.getApplicationContext()).networkStatus)
            machine_model(1);
        else
            Toast.makeText(this, "Check Internet!", Toast.LENGTH_SHORT).show();

        // Set again on each resume, which replaces the previous listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                machineData md = data.get(position);
                final String id_menu = data.get(position).getBp_id();
                final String click = data.get(position).getBp_allow();
                final String val = data.get(position).getBp_value();

                // A null id or allow_click value throws here and is caught below, so the click
                // does nothing.
                try {
                    // "na" marks a row that leads nowhere. Ids 2 to 5 open a screen only when
                    // allow_click is "1", and any other id is ignored. For example, id "4" with
                    // allow_click "1" opens Bp_prod_year and passes the row's value as the
                    // "values" extra.
                    if (!id_menu.equals("na")) {
                        switch (id_menu) {
                            case "2":
                                if (click.equals("1")) {
                                    Intent intent = new Intent(context, Bp_prod_day.class);
                                    intent.putExtra("m_code", table_name);
                                    intent.putExtra("g_code", database);
                                    startActivity(intent);
                                }
                                break;
                            case "3":
                                if (click.equals("1")) {
                                    Intent intent = new Intent(context, Bp_consume_screen.class);
                                    intent.putExtra("m_code", table_name);
                                    intent.putExtra("g_code", database);
                                    startActivity(intent);
                                }
                                break;
                            case "4":
                                if (click.equals("1")) {
                                    Intent intent = new Intent(context, Bp_prod_year.class);
                                    intent.putExtra("m_code", table_name);
                                    intent.putExtra("g_code", database);
                                    intent.putExtra("values", val);
                                    startActivity(intent);
                                }
                                break;
                            case "5":
                                if (click.equals("1")) {
                                    Intent intent = new Intent(context, Bp_Dashboard_screen.class);
                                    intent.putExtra("m_code", table_name);
                                    intent.putExtra("g_code", database);
                                    startActivity(intent);
                                }
                                break;
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only machine code m0001, compared ignoring case, opens StartBP; for any other
                // machine the button does nothing.
                if (table_name.toLowerCase(Locale.ROOT).equals("m0001")) {
                    Intent intent = new Intent(Bp_main_screen.this, StartBP.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * nos picks the reply handling: the reply is parsed only when nos is 1, which is the only
     * value passed in this file.
     */
    private void machine_model(int nos) {
        String api = "https://iot-api.vendor.example/SAP_api.svc/batching_plant_dashboard";
        final String method = "POST";
        String j_format = "{\"json_type\":\"machine details\",\"m_code\":\"" + table_name + "\",\"g_code\":\"" + database + "\"}";
        String[] parameters = new String[]{api, method, j_format};
        Asynch_GET asynch_get = new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String o) {
                try {
                    if (nos == 1) {
                        JSONObject object = new JSONObject(o);
                        final String Key = object.getString("json_sts");
                        // json_sts "1" fills the screen, "0" shows a toast, and any other value
                        // does nothing.
                        switch (Key) {
                            case "1":
                                // Holds only the plant header fields; it is never added to the
                                // data list.
                                machineData mData = new machineData();
                                mData.Pl_type = object.getString("plant_type");
                                mData.Pl_sl = object.getString("plant_sl");
                                mData.upd_on = object.getString("upd_on");
                                // Non-numeric lat/lon throws NumberFormatException. That is not a
                                // JSONException, so the handler below catches it as well.
                                double latit = Double.parseDouble(object.getString("lat"));
                                double longit = Double.parseDouble(object.getString("lon"));
                                JSONArray jsonArray1 = object.getJSONArray("data");
                                // An empty data array shows a toast and leaves the list, labels,
                                // map and address as they were.
                                if (jsonArray1.length() > 0) {
                                    // Clearing before refilling keeps repeated resumes from
                                    // stacking duplicate rows.
                                    data.clear();
                                    for (int nos = 0; nos < jsonArray1.length(); nos++) {
                                        JSONObject object1 = jsonArray1.getJSONObject(nos);
                                        machineData mData1 = new machineData();
                                        mData1.bp_id = object1.getString("id");
                                        mData1.bp_key = object1.getString("key");
                                        mData1.bp_value = object1.getString("value");
                                        mData1.bp_allow = object1.getString("allow_click");
                                        data.add(mData1);
                                    }
                                    // A new adapter is built for each reply, over the same data
                                    // list that the click handler reads.
                                    CustomAdapter1 adapter = new CustomAdapter1(Bp_main_screen.this, R.layout.mac_det1, data);
                                    listView.setAdapter(adapter);

                                    plant_type.setText(mData.getPl_type());
                                    plantsl.setText(mData.Pl_sl);
                                    update.setText(mData.upd_on);
                                    // gmap is only set in onMapReady. If the map is not ready
                                    // when the reply arrives, the marker is skipped until a later
                                    // reply.
                                    if (gmap != null) {
                                        // Clearing first leaves only this reply's marker on the
                                        // map. newLatLng moves the camera without changing its
                                        // zoom.
                                        gmap.clear();
                                        LatLng latLng = new LatLng(latit, longit);
                                        gmap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                                        gmap.addMarker(new MarkerOptions().position(latLng).flat(false).title(mData.Pl_sl)
                                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                                    }

                                    // Asks for at most one address. A null result keeps "Unknown
                                    // Location". An empty list throws on get(0), and the catch
                                    // keeps the default as well.
                                    String Address = "Unknown Location";
                                    try {
                                        Geocoder geocoder = new Geocoder(Bp_main_screen.this, Locale.getDefault());
                                        List<Address> addresses = geocoder.getFromLocation(latit, longit, 1);
                                        if (addresses != null)
                                            Address = addresses.get(0).getAddressLine(0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    current_loc.setText(Address);
                                } else
                                    Toast.makeText(Bp_main_screen.this, "array 0", Toast.LENGTH_SHORT).show();
                                break;
                            case "0":
                                Toast.makeText(Bp_main_screen.this, "Case 0", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                } catch (JSONException | NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(Bp_main_screen.this, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true);
        asynch_get.execute(parameters);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        limiter = "Stop";
        isPaused = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses the nested bundle if one is already there, otherwise creates it, then lets
        // MapView write its state into it.
        Bundle mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle);
        }
        mapView.onSaveInstanceState(mapViewBundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.gmap = googleMap;
        // Keeps the camera at zoom 12 or closer, which also bounds the view after the reply
        // handler moves the camera.
        gmap.setMinZoomPreference(12);
        gmap.setIndoorEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shows the reports and maintenance items and retitles the notify item to "Alarm Details".
        getMenuInflater().inflate(R.menu.report_menu, menu);
        menu.findItem(R.id.reports).setVisible(true);
        menu.findItem(R.id.action_maint_alert).setVisible(true);
        MenuItem menuItem = menu.findItem(R.id.action_notify);
        menuItem.setTitle("Alarm Details");
        menuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so it also opens Bp_list.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_notify) {
            Intent intent = new Intent(context, Bp_Alarm_screen.class);
            intent.putExtra("g_code", database);
            intent.putExtra("m_code", table_name);
            startActivity(intent);
        } else if (id == R.id.action_maint_alert) {
            Intent intent = new Intent(context, Bp_inv_det.class);
            intent.putExtra("g_code", database);
            intent.putExtra("m_code", table_name);
            startActivity(intent);
        } else if (id == R.id.reports) {
            // The reports sheet as live_det opens it, for the product that Bp_list stored.
            SharedPreferences basics = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            // Theme name from the "app" preference, "na" when unset. Two known names each pick
            // their own title colour, and any other name uses the primary colour.
            String theme = basics.getString("app", "na");
            int titleColor = theme.equals("schwing") ? R.color.ssipl : theme.equals("xcmg") ? R.color.exc_graph_1 : R.color.colorPrimary;
            // The product comes from "prod" in app_basic_1, defaulting to "P001". The fifth
            // ";"-separated field of "Key" is "na" when that preference is unset. The serial
            // number and type are read from the labels, so before the first reply they hold
            // whatever the layout shows.
            new BottomSheetFragment(1, context, "report list", getSharedPreferences("app_basic_1", Context.MODE_PRIVATE).getString("prod", "P001"),
                    table_name, basics.getString("Key", "na;na;na;na;na").split(";")[4], plantsl.getText().toString(),
                    plant_type.getText().toString(), titleColor, theme).show(getSupportFragmentManager(), "reports");
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always starts Bp_list instead of the default finish.
        Intent intent = new Intent(context, Bp_list.class);
        startActivity(intent);
    }
}
