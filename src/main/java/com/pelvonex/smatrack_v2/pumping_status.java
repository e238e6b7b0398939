/*
 * Shows one truck's pumping job as a status list and a map with truck, pump and site markers, with
 * buttons that send start, pause, stop or abort commands. onCreate fills the list from the
 * intent's JSON, and onMapReady draws the map from the same JSON once the map exists. Each button
 * writes a command body into the shared exitString and calls machine_model(2). On success, stop
 * and abort close the screen, while start and pause set exitString to a status query and call
 * machine_model(1), whose reply refreshes both the list and the map.
 */
package com.pelvonex.smatrack_v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class pumping_status extends AppCompatActivity implements OnMapReadyCallback {
    TextView site_val;

    MaterialTextView truck_no, sl_no, current_location;
    TextView prod_qty;
    macLiveAdapter adapter;
    /**
     * Rows for the list view: parserFunc clears and refills this list, and the adapter is built
     * over this same list object, so its row count follows it.
     */
    List<display_items> display_list = new ArrayList<>();
/**
 * Null until onMapReady assigns it; mapParserFunc draws on it and is called only from onMapReady
 * and from a successful machine_model(1) reply.
 */
private GoogleMap gmap;
    /**
     * Shown before each command request and dismissed in both machine_model callbacks; the
     * follow-up status query runs without showing it again.
     */
    private ProgressDialog dialog;

    /**
     * exitString is the request body machine_model posts, so it must be set before each call; the
     * other strings hold intent extras, preference fields and the plant and batch values
     * parserFunc reads from the job JSON.
     */
    String exitString = "",incJson = "",inc_trk = "",conc_sts="",cust_code="",mac="",pdt="",
            pump_mac = "",pump_pdt = "",plant_sl = "",plant_type = "",batch_no = "",batch_date = "",
            user_name = "",cust_name = "",user_id = "";
    //=================MAP============================
    private MapView mapView;
    /**
     * The MapView's own state is nested under this key in the activity's saved state, written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";

    LinearLayout control_layout;
    ImageButton start,pause,stop,abort;
    ListView gridView;

    Context con;
    /**
     * Last command button pressed; the machine_model(2) reply reads it to choose between closing
     * the screen and refreshing the status.
     */
    String operation = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pumping_status);
        // Everything in onCreate sits in one try, so a failure part-way is only printed and the
        // steps after it do not run.
        try {
            con = this;

            SharedPreferences shared = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            String log = (shared.getString("Key", "na;na;na;na;na"));
            shared.getString("app", "na");
            // The "Key" preference is split on ';' and fields 1, 3 and 4 are read. The default has
            // the five fields these need.
            user_name = log.split(";")[1];
            cust_name = log.split(";")[3];
            user_id = log.split(";")[4];
            //............toolbar...................
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Pumping Status");
            setSupportActionBar(toolbar);

            // Kept in its own try so a missing action bar only shows a toast and does not stop the
            // rest of onCreate.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception ex) {
                Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }

            //================MAP========================================
            Bundle mapViewBundle = null;
            // Only a recreated activity has saved state, so on a first launch the MapView gets a
            // null bundle.
            if (savedInstanceState != null) {
                mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
            }
            // Not cancelable, so it stays on screen until a machine_model callback dismisses it.
            dialog = new ProgressDialog(con);
            dialog.setCancelable(false);
            dialog.setMessage("Please Wait..");
            dialog.setTitle("Connecting");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            mapView = findViewById(R.id.map_view);
            // The MapView needs onCreate forwarded before getMapAsync; the map then arrives later
            // in onMapReady on this activity.
            mapView.onCreate(mapViewBundle);
            mapView.getMapAsync(this);

            current_location = findViewById(R.id.current_location);

            // The "json" extra is the job JSON, parsed here for the list and again in onMapReady
            // for the map; trk, cust, pump_pdt and pump_mac later go into request bodies.
            incJson = getIntent().getStringExtra("json");
            inc_trk = getIntent().getStringExtra("trk");
            cust_code = getIntent().getStringExtra("cust");
            pdt = getIntent().getStringExtra("pdt");
            mac = getIntent().getStringExtra("mac");
            pump_pdt = getIntent().getStringExtra("pump_pdt");
            pump_mac = getIntent().getStringExtra("pump_mac");

            gridView = findViewById(R.id.gridview);
            truck_no = findViewById(R.id.truck_no);
            sl_no = findViewById(R.id.sl_no);
            site_val = findViewById(R.id.site_val);
            prod_qty = findViewById(R.id.prod_qty);

            //control buttons
            start = findViewById(R.id.start);
            pause = findViewById(R.id.pause);
            stop = findViewById(R.id.stop);
            abort = findViewById(R.id.abort);
            control_layout = findViewById(R.id.control_layout);

            truck_no.setText(inc_trk);
            sl_no.setText("");

            // Runs last because it writes into the views found above.
            parserFunc(incJson);



        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects an object with site, prod_qty, pl_sl, pl_type, date, batch and a data array of
     * {date, val} objects. A missing key throws JSONException, which is only printed, and any
     * fields set before it stay set. For example, a prod_qty of "6" is shown as "6 Cu.m".
     */
    void parserFunc(String nos) {
        try {
            JSONObject root = new JSONObject(nos);
            // Clearing first makes a refresh from a status reply replace the rows instead of
            // adding to them.
            display_list.clear();
            site_val.setText(root.getString("site"));
            prod_qty.setText( root.getString("prod_qty") + " Cu.m");

            // "running" shows the control buttons and "upcoming" hides them; any other value
            // leaves the layout's own visibility.
            if(getIntent().getStringExtra("whichScreen").equals("running")) {
                control_layout.setVisibility(View.VISIBLE);
            }else if(getIntent().getStringExtra("whichScreen").equals("upcoming")) {
                control_layout.setVisibility(View.GONE);
            }
            // These four values are repeated in every command body the buttons build.
            plant_sl = root.getString("pl_sl");
            plant_type = root.getString("pl_type") ;
            batch_date = root.getString("date") ;
            batch_no = root.getString("batch") ;

            JSONArray jArray = root.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject subObj = jArray.getJSONObject(i);

                display_items item = new display_items();
                item.title = subObj.getString("date");
                item.display_value = subObj.getString("val");
                display_list.add(item);

            }
            // A new adapter is made on each parse, but it wraps the same display_list.
            adapter = new macLiveAdapter(this, R.layout.order_status_list_item, display_list);
            gridView.setAdapter(adapter);

        } catch (final JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads the truck (lat, lng), pump (plat, plng) and site (splat, splng) coordinates, which
     * arrive as strings and are parsed with Double.parseDouble. A missing or non-numeric value
     * throws before gmap.clear, so the map keeps its old markers.
     */
    void mapParserFunc(final String nos) {
        try {
            JSONObject root = new JSONObject(nos);
            double lat = Double.parseDouble(root.getString("lat"));
            double lon = Double.parseDouble(root.getString("lng"));
            double plat = Double.parseDouble(root.getString("plat"));
            double plon = Double.parseDouble(root.getString("plng"));
            double splat = Double.parseDouble(root.getString("splat"));
            double splon = Double.parseDouble(root.getString("splng"));

            // Removes the previous markers so a refresh does not stack a second set.
            gmap.clear();
//===================Truck===============================
            LatLng truckPosition = new LatLng(lat, lon);
            final Marker truckMarker = gmap.addMarker(new MarkerOptions()
                    .position(truckPosition)
                    .flat(false)
                    .title("TM")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            //=====================pump=======================
            LatLng pumpPosition = new LatLng(plat, plon);
            final Marker pumpMarker = gmap.addMarker(new MarkerOptions()
                    .position(pumpPosition)
                    .flat(false)
                    .title("BP")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            //=======================site=====================
            LatLng sitePosition = new LatLng(splat, splon);
            final Marker siteMarker = gmap.addMarker(new MarkerOptions()
                    .position(sitePosition)
                    .flat(false)
                    .title("SP")
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
            ArrayList<Marker> markers = new ArrayList<>();
            markers.add(truckMarker);
            markers.add(pumpMarker);
            markers.add(siteMarker);

            // The bounds span all three positions, so the camera move below keeps truck, pump and
            // site all in view.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : markers) {
                builder.include(marker.getPosition());
            }
            // Padding 0 puts the outer markers right at the edge of the view. onMapReady can come
            // before the map view is laid out, so its size is given: the screen's width (the view
            // matches its parent) and the layout's fixed height.
            final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(),
                    getResources().getDisplayMetrics().widthPixels, mapView.getLayoutParams().height, 0);
            gmap.moveCamera(cu);



            //============get Location=====================
            String strAdd = "Unknown Location";
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                // Asks for at most one address for the truck's position, and only its first
                // address line is shown.
                List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                if (addresses != null) {
                    Address returnedAddress = addresses.get(0);
                    strAdd = (returnedAddress.getAddressLine(0));
                }
            } catch (Exception w) {
                w.printStackTrace();
            }
            current_location.setText(strAdd);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners are set on every resume and replace the ones from the last resume; each button
     * differs only in the json_type and operation it sets.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        try {

            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operation = "start";
                    // The command body holds json_type, the pump product and mac, the plant serial
                    // and type, the batch number and date, and the user id, each placed between
                    // quotes as it is.
                    exitString = "{" +
                            "\"json_type\":\"start\"," +
                            "\"prod\":\"" + pump_pdt + "\"," +
                            "\"mac\":\"" + pump_mac + "\"," +
                            "\"pl_sl\":\"" + plant_sl + "\"," +
                            "\"pl_type\":\"" + plant_type + "\"," +
                            "\"batch\":\"" + batch_no + "\"," +
                            "\"date\":\"" + batch_date + "\"," +
                            "\"user_id\":\"" + user_id + "\"" +
                            "}";
                    // networkStatus is a flag on the application object; when it is false only a
                    // toast shows, with no dialog and no request.
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        dialog.show();
                        machine_model(2);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Same body as start, with json_type "pause".
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operation = "pause";
                    exitString = "{" +
                            "\"json_type\":\"pause\"," +
                            "\"prod\":\"" + pump_pdt + "\"," +
                            "\"mac\":\"" + pump_mac + "\"," +
                            "\"pl_sl\":\"" + plant_sl + "\"," +
                            "\"pl_type\":\"" + plant_type + "\"," +
                            "\"batch\":\"" + batch_no + "\"," +
                            "\"date\":\"" + batch_date + "\"," +
                            "\"user_id\":\"" + user_id + "\"" +
                            "}";
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        dialog.show();
                        machine_model(2);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Same body with json_type "stop"; a successful reply closes the screen.
            stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operation = "stop";
                    exitString = "{" +
                            "\"json_type\":\"stop\"," +
                            "\"prod\":\"" + pump_pdt + "\"," +
                            "\"mac\":\"" + pump_mac + "\"," +
                            "\"pl_sl\":\"" + plant_sl + "\"," +
                            "\"pl_type\":\"" + plant_type + "\"," +
                            "\"batch\":\"" + batch_no + "\"," +
                            "\"date\":\"" + batch_date + "\"," +
                            "\"user_id\":\"" + user_id + "\"" +
                            "}";
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        dialog.show();
                        machine_model(2);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Same body with json_type "abort"; a successful reply closes the screen.
            abort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operation = "abort";
                    exitString = "{" +
                            "\"json_type\":\"abort\"," +
                            "\"prod\":\"" + pump_pdt + "\"," +
                            "\"mac\":\"" + pump_mac + "\"," +
                            "\"pl_sl\":\"" + plant_sl + "\"," +
                            "\"pl_type\":\"" + plant_type + "\"," +
                            "\"batch\":\"" + batch_no + "\"," +
                            "\"date\":\"" + batch_date + "\"," +
                            "\"user_id\":\"" + user_id + "\"" +
                            "}";
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        dialog.show();
                        machine_model(2);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reuses a map bundle already in outState if there is one, otherwise adds a new one, so
        // the MapView always writes into the bundle stored under the key.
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

    /**
     * Keeps the camera from zooming out beyond level 4, then draws the markers from the intent's
     * job JSON now that gmap is set.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        gmap = googleMap;
        googleMap.setMinZoomPreference(4.0f);
        gmap.setIndoorEnabled(true);
        mapParserFunc(incJson);
    }

    //==================SERVERS======================
    public void machine_model(final int nos) {

        new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String resp) {
                try {
                    dialog.dismiss();

                    if (nos == 1) {
                        try {
                            if (resp == null) {
                                Toast.makeText(pumping_status.this, "Error!", Toast.LENGTH_SHORT).show();
                            } else if (resp.equals("")) {
                                Toast.makeText(con, "Server Error!", Toast.LENGTH_SHORT).show();

                            } else {
                                JSONObject root = new JSONObject(resp);
                                if (root.getString("json_sts").equals("1")) {
                                    // A successful status reply has the same shape as the job
                                    // JSON, so the list and map parsers are reused on it.
                                    parserFunc(resp);
                                    mapParserFunc(resp);
                                } else if (root.getString("json_sts").equals("0")) {
                                    Toast.makeText(con, "Error", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(con, root.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    if (nos == 2) {
                        if (resp == null) {
                            Toast.makeText(pumping_status.this, "Error!", Toast.LENGTH_SHORT).show();
                        } else if (resp.equals("")) {
                            Toast.makeText(con, "Server Error!", Toast.LENGTH_SHORT).show();

                        } else {
                            JSONObject root = new JSONObject(resp);
                            if (root.getString("json_sts").equals("1")) {
                                // Stop and abort end the job, so the screen closes; start and
                                // pause are followed by a status query that refreshes the list and
                                // the map.
                                if(operation.equals("stop") || operation.equals("abort")){
                                    finish();
                                }else {
                                    // The status query carries the customer code, the truck, the
                                    // pump product and mac, and json_type "running".
                                    exitString = "{" +
                                            "\"cust_code\":\"" + cust_code + "\"," +
                                            "\"trk\":\"" + inc_trk + "\"," +
                                            "\"prod\":\"" + pump_pdt + "\"," +
                                            "\"mac\":\"" + pump_mac + "\"," +
                                            "\"json_type\":\"running\"" +
                                            "}";
                                    if (((MyApplication) getApplicationContext()).networkStatus) {
                                        machine_model(1);
                                    } else {
                                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (root.getString("json_sts").equals("0")) {
                                Toast.makeText(con, "Error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(con, root.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception ex) {
                dialog.dismiss();
                Toast.makeText(pumping_status.this, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false).execute(
                (nos == 1) ? "https://api.fleet-tracking.example/RestServiceImpl.svc/client_pumping"
                        : "https://api.fleet-tracking.example/RestServiceImpl.svc/client_scan_process",
                "POST",
                exitString);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }

//#########################ADAPTER###################################
    public class macLiveAdapter extends ArrayAdapter implements Filterable {

        private final List<display_items> macList;
        private int resource;
        private LayoutInflater inflater;
        private boolean stat = false;

        public macLiveAdapter(Context context, int resource, List<display_items> macList) {
            super(context, resource, macList);
            this.macList = macList;
            this.resource = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the list it was built with, which is display_list, so clearing that list
            // empties the view.
            return this.macList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            macLiveAdapter.ViewHolder holder;
            // A row is inflated only when no recycled view is passed in; later calls take the
            // holder from the tag instead of looking up the views again.
            if (convertView == null) {
                stat = true;
                convertView = getLayoutInflater().inflate(resource, parent, false);
                holder = new macLiveAdapter.ViewHolder();
                holder.date = convertView.findViewById(R.id.dateVal);
                holder.value = convertView.findViewById(R.id.alert);
                convertView.setTag(holder);
            } else {
                stat = false;
                holder = (macLiveAdapter.ViewHolder) convertView.getTag();
            }

            holder.date.setText(macList.get(position).getTitle());
            holder.value.setText(macList.get(position).getDisplay_value());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position itself, so row 3 has id 3.
            return (long) position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class ViewHolder {
            private TextView date;
            private TextView value;
        }
    }
}
