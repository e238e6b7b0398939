/*
 * Shows live telemetry for one machine in a fragment. It reads product, machine and serial
 * identifiers from the host activity's intent, posts them as a small JSON body to a live-screen
 * REST endpoint, and draws the reply as a map marker, an address line, a signal gauge and a list
 * of key/value rows. A fetch runs once the activity is created and then every two minutes through
 * a self-posting Handler runnable, which is removed on pause, destroy and row clicks and re-posted
 * on resume and manual refresh. Tapping a row whose allow_click is "1" opens a detail screen
 * chosen by the row's id.
 */
package com.pelvonex.smatrack_v2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textview.MaterialTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As OnMapReadyCallback it receives the map through onMapReady after onCreateView calls
 * getMapAsync(this). The MapView's lifecycle calls (onCreate, onResume, onPause, onDestroy,
 * onLowMemory, onSaveInstanceState) are forwarded from the matching fragment callbacks below.
 */
public class live_det extends Fragment implements OnMapReadyCallback {
    public String which_machine;
    String whichOEM = "";
    public BufferedReader in;
    TextView mac_ser, gsm_percent, startbatchclick;
    TextView last_updateVal, mac_ID;
    ListView gridView;
    CardView locateCard;
    ProgressBar progBar;
    /**
     * Colour resource chosen in onCreateView from the stored app value and passed on to the track
     * screen and the bottom sheet; an app value matching no case leaves it at 0.
     */
    int titleColor;
    MaterialTextView current_loc;
    macLiveAdapter adapter;
    Context con;
    MyApplication application;
    /**
     * exitString is built once at the end of onCreateView. It is reused as the request body of
     * every refresh and as an extra for several launched screens, so it must be set before
     * machine_model2 first runs.
     */
    String incoming_image = "", exitString = "";

    String sl_no = "";
    String mac_type = "";
    private ProgressDialog pd = null;
    private GoogleMap gmap;
    private MapView mapView;
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * In this file limiter is only ever written: "Stop" when paused or hidden, and "Start" on the
     * next resume.
     */
    String limiter = "", pdt_code = "", table_name, digital_val = "", imei = "", time_val = "";
    String user_id = "";

    /**
     * Set by onPause and setMenuVisibility(false), and cleared by onResume after it sets limiter
     * back to "Start".
     */
    boolean isPaused = false;
    private Runnable updateTextRunnable;

    //gprs status
    float gprsSignal = 0;

    /**
     * Rows currently shown. After the first successful reply it is the same list object the
     * adapter wraps, so the in-place set() calls in machine_model2 reach the adapter directly.
     */
    List<display_items> display_list = new ArrayList<>();
    /**
     * The Handler is bound to the looper of the thread that constructs the fragment, and the
     * refresh runnable runs on that looper.
     */
    private final Handler handler = new Handler();
    /**
     * 2*60*1000 = 120000 milliseconds, so automatic refreshes are two minutes apart.
     */
    int looptiming = 2*60*1000;


    /**
     * Runs after onCreateView, so pd, gridView and exitString already exist here. It performs the
     * first fetch and schedules the repeating refresh.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            application = (MyApplication) getActivity().getApplication();
            // Network state comes from the application's networkStatus flag. When offline, the
            // spinner shown in onCreateView is dismissed here, because no reply will arrive to
            // dismiss it.
            if (application.networkStatus) {
                //loads machine grid view for first time
                machine_model2(1);
            } else {
                pd.dismiss();
                Toast.makeText(getActivity(), "Check Internet!", Toast.LENGTH_SHORT).show();
            }

            // periodic refresh of the live data
            updateTextRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable re-posts itself even when offline, so polling keeps ticking and
                    // resumes fetching once networkStatus turns true.
                    if (application.networkStatus) {
                        machine_model2(1);
                    }
                    handler.postDelayed(this, looptiming);
                }
            };
            // Stopped in onPause, onDestroy and on grid clicks, and re-posted in onResume.
            handler.postDelayed(updateTextRunnable, looptiming);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Installs CatchExHandler as the default uncaught-exception handler for every thread in
        // the process, each time this view is created.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        View view = inflater.inflate(R.layout.activity_detail_view_920, container, false);
        try {
            con = getActivity();
            // All identifiers come from the hosting activity's intent, not from fragment
            // arguments. A missing extra leaves the field null, and string concatenation then
            // writes it into exitString as the text "null".
            incoming_image = getActivity().getIntent().getStringExtra("incoming_image");
            sl_no = getActivity().getIntent().getStringExtra("sl_no");
            mac_type = getActivity().getIntent().getStringExtra("mac_type");
            which_machine = getActivity().getIntent().getStringExtra("which_machine");
            pdt_code = getActivity().getIntent().getStringExtra("prod_code");

            Toolbar toolbar = view.findViewById(R.id.toolbar);
            toolbar.setVisibility(View.GONE);

            // The "app_basics" preferences supply both the app value that picks the colour and the
            // semicolon-separated "Key" string from which user_id is taken.
            SharedPreferences basic_details = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            whichOEM = basic_details.getString("app", "na");
            String check = basic_details.getString("Key", "na;na");
            switch (whichOEM) {
                case "schwing":
                    titleColor = R.color.ssipl;
                    break;
                case "xcmg":
                    titleColor = R.color.exc_graph_1;
                    break;
                case "others":
                    titleColor = R.color.colorPrimary;
                    break;
            }
            // The stored "Key" value is split on ';' and the fifth field is taken as user_id. When
            // there are fewer than five fields, as with the "na;na" default, user_id stays empty.
            String[] keyFields = check.split(";");
            if (keyFields.length > 4) {
                user_id = keyFields[4];
            }

            // *************************************************************************
            // Mapview, cardview
            // *************************************************************************
            Bundle mapViewBundle = null;
            if (savedInstanceState != null) {
                mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
            }
            mapView = (MapView) view.findViewById(R.id.map_view);
            // The MapView must get onCreate, with the bundle saved under MAP_VIEW_BUNDLE_KEY by
            // onSaveInstanceState, before getMapAsync is called.
            mapView.onCreate(mapViewBundle);
            mapView.getMapAsync(this);
            mac_ser = (TextView) view.findViewById(R.id.mac_ser);
            mac_ser.setText(sl_no);
            last_updateVal = (TextView) view.findViewById(R.id.last_updateVal);
            mac_ID = (TextView) view.findViewById(R.id.mac_ID);

            String machineType = getActivity().getIntent().getStringExtra("mac_type");
            mac_ID.setText(machineType);
            locateCard = (CardView) view.findViewById(R.id.locateCard);
            startbatchclick = (TextView) view.findViewById(R.id.startbatchclick);
            gridView = (ListView) view.findViewById(R.id.gridview); //loads machine options in custom grid view
            current_loc = (MaterialTextView) view.findViewById(R.id.current_location);
            gsm_percent = (TextView) view.findViewById(R.id.gsm_percent);
            progBar = (ProgressBar) view.findViewById(R.id.progressBar_Circle);
            // The circular bar is rotated 270 degrees, which turns the starting point of its drawn
            // arc along with the view.
            progBar.setRotation(270);

            // *************************************************************************
            // Using Imageloader, to load images
            // *************************************************************************
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext())
                    .defaultDisplayImageOptions(defaultOptions)
                    .build();
            // ImageLoader is a process-wide singleton, initialised here with memory and disk
            // caching as its default display options.
            ImageLoader.getInstance().init(config);

            // *************************************************************************
            // progress dialog
            // *************************************************************************
            pd = new ProgressDialog(getActivity());
            // The dialog is non-cancelable, so the spinner stays until a reply, an async exception
            // or the offline branch in onActivityCreated dismisses it.
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.show();
            // *************************************************************************
            // REST json to send values to server
            // *************************************************************************
            exitString = "{\"prod\":\"" + pdt_code + "\",\"mac\":\"" + which_machine + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Restores polling after onPause. Removing the callback before posting keeps only one pending
     * copy of the runnable, so the next refresh comes one full interval after resuming. The click
     * listeners are attached again on each resume.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        try {
            if (isPaused) {
                limiter = "Start";
                isPaused = false;
            }
            // updateTextRunnable is still null if onActivityCreated threw before assigning it; the
            // check keeps a null runnable from being posted.
            if (updateTextRunnable != null) {
                handler.removeCallbacks(updateTextRunnable);
                handler.postDelayed(updateTextRunnable, looptiming);
            }
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    if (application.networkStatus) {
                        // Polling stops for any row tapped while online, including one whose ID is
                        // "na" or whose allow_click is not "1". It restarts only in the next
                        // onResume.
                        handler.removeCallbacks(updateTextRunnable);

                        // position indexes display_list, which lines up with the rows only because
                        // the adapter wraps that same list.
                        String ID = display_list.get(position).getID();
                        String check_allow_click = display_list.get(position).getAllow_click();

                        // *************************************************************************
                        // Starting activities by the ID of the list item
                        // *************************************************************************
                        if (!ID.equals("na")) {
                            // Each case opens its screen only when the row's allow_click is "1",
                            // the same flag getView uses to pick the title prefix. Extra key names
                            // differ between targets (which_machine, whichMachine, mac, pdt,
                            // prod_code, pdt_code), so each key must match what its receiving
                            // activity reads.
                            switch (ID) {
                                case "101":
                                case "7":
                                    if (check_allow_click.equals("1")) {
                                        Intent idle = new Intent(getActivity(), walk_mode_dashboard.class);
                                        // walk_mode_dashboard receives the JSON request body
                                        // itself, rather than separate codes, as Incoming.
                                        idle.putExtra("Incoming", exitString);
                                        idle.putExtra("sl_no", sl_no);
                                        idle.putExtra("mac_type", mac_type);
                                        idle.putExtra("which_machine", which_machine);
                                        idle.putExtra("prod_code", pdt_code);
                                        startActivity(idle);
                                    }
                                    break;

                                case "17":
                                    if (check_allow_click.equals("1")) {
                                        Intent utila = new Intent(getActivity(), utilization_screen.class);
                                        utila.putExtra("pdt_code", pdt_code);
                                        utila.putExtra("whichMachine", which_machine);
                                        utila.putExtra("sl_no", sl_no);
                                        utila.putExtra("mac_type", mac_type);
                                        startActivity(utila);
                                    }
                                    break;

                                case "12":
                                    if (check_allow_click.equals("1")) {
                                        Intent max = new Intent(getActivity(), temp_level_screen.class);
                                        max.putExtra("Incoming", imei);
                                        max.putExtra("pdt_code", pdt_code);
                                        max.putExtra("whichMachine", which_machine);
                                        max.putExtra("sl_no", sl_no);
                                        max.putExtra("mac_type", mac_type);
                                        // Row 12 reuses temp_level_screen and tells it to show a
                                        // peak-value graph by passing a different whichGraph name.
                                        max.putExtra("whichGraph", "hydraulic oil temperature peak value");
                                        startActivity(max);
                                    }
                                    break;

                                case "18":
                                    if (check_allow_click.equals("1")) {
                                        Intent pump_hrs = new Intent(getActivity(), customCalendar.class);
                                        pump_hrs.putExtra("sl_no", sl_no);
                                        pump_hrs.putExtra("mac_type", mac_type);
                                        pump_hrs.putExtra("mac", which_machine);
                                        pump_hrs.putExtra("pdt", pdt_code);
                                        // Rows 18 and 11 both open customCalendar and differ only
                                        // in json_type: "pump hrs" versus "mac hrs".
                                        pump_hrs.putExtra("json_type", "pump hrs");
                                        startActivity(pump_hrs);
                                    }
                                    break;

                                case "5":
                                case "4":
                                case "2":
                                case "1":
                                    if (check_allow_click.equals("1")) {
                                        Intent temp = new Intent(getActivity(), temp_level_screen.class);
                                        temp.putExtra("pdt_code", pdt_code);
                                        temp.putExtra("whichMachine", which_machine);
                                        temp.putExtra("sl_no", sl_no);
                                        temp.putExtra("mac_type", mac_type);
                                        // The inner switch picks the graph name. ID "5" reaches
                                        // the default branch and so shows engine oil temperature.
                                        switch (ID) {
                                            case "1":
                                                temp.putExtra("whichGraph", "engine coolant temperature");
                                                break;
                                            case "2":
                                                temp.putExtra("whichGraph", "fuel temperature");
                                                break;
                                            case "4":
                                                temp.putExtra("whichGraph", "hydraulic oil temperature");
                                                break;
                                            default:
                                                temp.putExtra("whichGraph", "engine oil temperature");
                                                break;
                                        }
                                        startActivity(temp);
                                    }
                                    break;

                                case "10":
                                    if (check_allow_click.equals("1")) {
                                        Intent run_hrs = new Intent(getActivity(), run_hrs_dashboard.class);
                                        run_hrs.putExtra("sl_no", sl_no);
                                        run_hrs.putExtra("mac_type", mac_type);
                                        run_hrs.putExtra("which_machine", which_machine);
                                        run_hrs.putExtra("prod_code", pdt_code);
                                        startActivity(run_hrs);
                                    }
                                    break;

                                case "11":
                                    if (check_allow_click.equals("1")) {
                                        Intent run_car_hrs = new Intent(getActivity(), customCalendar.class);
                                        run_car_hrs.putExtra("sl_no", sl_no);
                                        run_car_hrs.putExtra("mac_type", mac_type);
                                        run_car_hrs.putExtra("mac", which_machine);
                                        run_car_hrs.putExtra("pdt", pdt_code);
                                        run_car_hrs.putExtra("json_type", "mac hrs");
                                        startActivity(run_car_hrs);
                                    }
                                    break;

                                case "14":
                                    if (check_allow_click.equals("1")) {
                                        Intent fuel_hr = new Intent(getActivity(), fuel_dashboard.class);
                                        fuel_hr.putExtra("sl_no", sl_no);
                                        fuel_hr.putExtra("mac_type", mac_type);
                                        fuel_hr.putExtra("which_machine", which_machine);
                                        fuel_hr.putExtra("prod_code", pdt_code);
                                        startActivity(fuel_hr);
                                    }
                                    break;
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "Check Internet!", Toast.LENGTH_SHORT).show();
                    }


                }
            });

            // The locate card is usable only while online; otherwise it shows a "Check Network!"
            // toast.
            locateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (application.networkStatus) {
                        // The track screen gets the product and machine codes joined as
                        // "product;machine", for example "P1;M7", plus the colour and app value
                        // chosen in onCreateView.
                        Intent intent = new Intent(getActivity(), fmb_920_track.class);
                        intent.putExtra("Key", "Entry");
                        intent.putExtra("Incoming", pdt_code + ";" + which_machine);
                        intent.putExtra("sl_no", sl_no);
                        intent.putExtra("mac_type", mac_type);
                        intent.putExtra("titleColor", titleColor);
                        intent.putExtra("whichTheme", whichOEM);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Check Network!", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setHasOptionsMenu(true), the fragment's onCreateOptionsMenu and
        // onOptionsItemSelected would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.report_menu, menu);
    }

    /**
     * Opens BottomSheetFragment with the caller's arguments plus this fragment's serial number,
     * machine type, colour and app value. The reports menu item calls it with oemNum 1 and
     * pref_type "report list".
     */
    public void bottomSheetForLiveScreen(final int oemNum, final Context context, final String pref_type, String prod_code, String mac_code, String userRole) {
        try {
            BottomSheetFragment bsFragment = new BottomSheetFragment(oemNum, context, pref_type, prod_code, mac_code, userRole, sl_no, mac_type, titleColor, whichOEM);
            bsFragment.show(getFragmentManager(), bsFragment.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops polling and marks the fragment paused; onResume later sees isPaused, sets limiter to
     * "Start" and posts the runnable again.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        handler.removeCallbacks(updateTextRunnable);
        limiter = "Stop";
        isPaused = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // An existing bundle under the key is reused if present, so the MapView writes into the
        // same bundle that onCreateView reads back.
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
        // Removing the callback keeps the handler from running machine_model2 for a destroyed
        // fragment.
        handler.removeCallbacks(updateTextRunnable);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // gmap is set only here. machine_model2 uses it after parsing the rows, so a reply that
        // arrives before the map is ready throws at gmap.clear(). The catch then skips the map,
        // address, gauge and list updates for that reply.
        gmap = map;

        // With a minimum zoom of 12, the camera never shows an area wider than level 12. The
        // newLatLng move in machine_model2 keeps the current zoom, so the marker stays shown close
        // up.
        gmap.setMinZoomPreference(12);
        gmap.setIndoorEnabled(true);

    }


    /**
     * Adapter over display_list that draws each row as a value and a title, with a prefix that
     * marks whether the row can be tapped.
     */
    public class macLiveAdapter extends ArrayAdapter implements Filterable {
        private boolean stat = false;
        private final List<display_items> macList;
        private int resource;
        private LayoutInflater inflater;

        public macLiveAdapter(Context getCon, int resource, List<display_items> mac_list) {
            super(getCon, resource, mac_list);
            this.macList = mac_list;
            this.resource = resource;
            inflater = (LayoutInflater) getCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return macList.size();
        }

        /**
         * Each position gets its own view type, since getItemViewType returns the position, so the
         * ListView only hands back a recycled row for the same position. The ListView reads this
         * count when setAdapter is called, and machine_model2 calls setAdapter again after
         * changing rows.
         */
        @Override
        public int getViewTypeCount() {
            return Math.max(1, getCount());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public Filter getFilter() {
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated from the adapter's resource, and its two TextViews are cached
            // in a ViewHolder stored as the view's tag. A recycled row reuses that holder instead
            // of searching the views again.
            if (convertView == null) {
                stat = true;
                convertView = getActivity().getLayoutInflater().inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.disp_val = (TextView) convertView.findViewById(R.id.displayVal);
                holder.title = (TextView) convertView.findViewById(R.id.title_val);
                convertView.setTag(holder);
            }
            else {
                stat = false;
                holder = (ViewHolder) convertView.getTag();
            }

            // allow_click "1" marks a row that opens a screen when tapped; its title gets one
            // prefix symbol, and every other row gets a different one. The value text is set the
            // same way in both branches.
            if(macList.get(position).allow_click.equals("1")){
                holder.disp_val.setText(macList.get(position).getDisplay_value());
                holder.title.setText("\uD83D\uDC49 "+macList.get(position).getTitle());
            }
            else {
                holder.disp_val.setText(macList.get(position).getDisplay_value());
                holder.title.setText("\u26AB "+macList.get(position).getTitle());
            }


            return convertView;
        }

         class ViewHolder {
            private TextView disp_val, title;
        }
    }

    /**
     * Posts exitString to the live-screen endpoint through Asynch_GET and applies the reply in
     * responsecall, or reports failure in exceptioncall. Only id_val 1 is handled, and every call
     * in this file passes 1. The expected reply is an object with lat, lon, digital_val,
     * gsm_signal, time_val and a data array of rows carrying value, key, allow_click and an
     * optional id.
     */
    public void machine_model2(final int id_val) {

        //REST call for live screen data
        final String which_url = "https://api.fleet.example/RestServiceImpl.svc/iot_live_screen";
        // Before the first successful reply, adapter is still null at this point.
        gridView.setAdapter(adapter);
        Asynch_GET bkg = new Asynch_GET(getActivity(), new AsynchCallback() {

            @Override
            public void responsecall(final String response) {
                try {
                    //response from REST
                    if (id_val == 1){

                        try {
                            double lat, lon;
                            String address = "Unknown Location";
                            List<display_items> li = new ArrayList<>();
                            // The spinner is dismissed on every reply, including null or empty
                            // ones.
                            pd.dismiss();

                            if (pd != null) {
                                pd.dismiss();
                            }
                            // A null reply shows "Error!" and an empty string shows nothing. A
                            // non-empty reply without "[" shows "No Data"; only a body containing
                            // "[" is parsed.
                            if (response == null)
                            {
                                Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();}
                            else if (!response.equals("")) {
                                if (response.contains("["))
                                {
                                    JSONObject obj = new JSONObject(response);
                                    // lat, lon and gsm_signal are read as strings and then parsed.
                                    // A missing key or non-numeric text throws, and the inner
                                    // catch drops the whole reply.
                                    lat = Double.parseDouble(obj.getString("lat"));
                                    lon = Double.parseDouble(obj.getString("lon"));

                                    digital_val = obj.getString("digital_val");
                                    gprsSignal = Float.parseFloat(obj.getString("gsm_signal"));
                                    time_val = obj.getString("time_val");
                                    last_updateVal.setText(time_val);


                                    JSONArray live_data = obj.getJSONArray("data");

                                    for (int w = 0; w < live_data.length(); w++) {
                                        JSONObject live_sub = live_data.getJSONObject(w);
                                        final display_items disp_item = new display_items();

                                        disp_item.display_value = live_sub.getString("value");
                                        disp_item.title = live_sub.getString("key");
                                        disp_item.allow_click = live_sub.getString("allow_click");
                                        // id is optional per row: getString throws for a missing
                                        // key, and the row gets ID "na", which the click handler
                                        // ignores.
                                        try {
                                            disp_item.ID = live_sub.getString("id");
                                        } catch (Exception e) {
                                            disp_item.ID = "na";
                                        }

                                        li.add(disp_item);
                                    }

                                    //****************************************************************************
                                    // MAP AREA
                                    //****************************************************************************
                                    gmap.clear();

                                    // The previous marker was cleared just above, so at most one
                                    // marker is shown. The camera moves to the new position at its
                                    // current zoom.
                                    final LatLng sta_loc = new LatLng(lat, lon);
                                    gmap.moveCamera(CameraUpdateFactory.newLatLng(sta_loc));
                                    // When digital_val is "1" the marker is drawn with hue 120
                                    // (green); any other value gives hue 0 (red).
                                    if (digital_val.equals("1")) {
                                        gmap.addMarker(new MarkerOptions()
                                                .position(sta_loc)
                                                .flat(false)
                                                .title(sl_no)
                                                .icon(BitmapDescriptorFactory.defaultMarker(120)));
                                    } else {
                                        gmap.addMarker(new MarkerOptions()
                                                .position(sta_loc)
                                                .flat(false)
                                                .title(sl_no)
                                                .icon(BitmapDescriptorFactory.defaultMarker(0)));
                                    }
                                    // *************************************************************************
                                    // Current location start
                                    // *************************************************************************
                                    try {
                                        // The geocoder is asked for at most one address. An empty
                                        // result list makes get(0) throw, and like any geocoder
                                        // failure this is caught, leaving "Unknown Location".
                                        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                                        // 1 is the max number of results returned
                                        List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                                        if (addresses != null)
                                        {
                                            address = addresses.get(0).getAddressLine(0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    //show address
                                    current_loc.setText(address);



                                    // *************************************************************************
                                    // Progress bar GSM
                                    // *************************************************************************
                                    progBar.setProgress((int)gprsSignal * 20);
                                    // gsm_signal is scaled by 20 for both the gauge and the label.
                                    // For example, a signal of 3 gives progress 60 and the text
                                    // "60.0%", because percent is a float. For the bar, the cast
                                    // applies to gprsSignal before the multiplication.
                                    float percent = gprsSignal * 20;
                                    String textDisplay = percent + "%";
                                    gsm_percent.setText(textDisplay);


                                    // On the first successful reply, display_list becomes the
                                    // parsed list itself and a new adapter wraps it. The clear()
                                    // on the empty list has no effect.
                                    if (display_list.size() == 0) {
                                        display_list.clear();
                                        display_list = li;
                                        adapter = new macLiveAdapter(getActivity(), R.layout.mac_det_grid, display_list);
                                        gridView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Later replies are merged by title. For each new row, the
                                        // first shown row with the same title and a different
                                        // value is replaced in place, taking along the new
                                        // allow_click and ID. For example, a shown ("Fuel","40")
                                        // and a reply row ("Fuel","38") lead to a replacement and
                                        // check_flag 1. New titles are not added, and titles
                                        // missing from the reply stay on screen.
                                        int check_flag = 0;
                                        int index_pos = 0;
                                        for (display_items dis : li) {
                                            index_pos = 0;
                                            for (display_items inner_dis : display_list) {
                                                if (inner_dis.getTitle().equals(dis.getTitle())) {
                                                    if (!inner_dis.getDisplay_value().equals(dis.getDisplay_value())) {
                                                        display_list.set(index_pos, dis);
                                                        check_flag = 1;
                                                        break;
                                                    }
                                                }
                                                index_pos++;
                                            }
                                        }
                                        // The adapter is set again only when some value changed,
                                        // so an unchanged reply leaves the rows as they are.
                                        if (check_flag == 1) {
                                            gridView.setAdapter(adapter);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                                else
                                {
                                    Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void exceptioncall(Exception except) {
                // On failure the spinner is dismissed and a toast is shown; polling continues with
                // the next scheduled run.
                pd.dismiss();
                Toast.makeText(getActivity(), "Async Exception", Toast.LENGTH_SHORT).show();
            }

        }, false);

        // Asynch_GET is handed the URL, the method string "POST" and exitString as its three
        // arguments.
        bkg.execute(which_url, "POST", exitString);
    }


    /**
     * When the menu is made invisible while the fragment is attached, the fragment is marked
     * paused, so the next onResume sets limiter back to "Start". The refresh handler is not
     * stopped here.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        try {
            con = getActivity();
            if (con != null) {
                if (!menuVisible) {
                    limiter = "Stop";
                    isPaused = true;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The notification screen gets the product and machine codes, serial number, type and the
        // JSON request body.
        if (id == R.id.action_notify) {
            Intent alarm_view = new Intent(getActivity(), notifi_activity.class);
            alarm_view.putExtra("prod", pdt_code);
            alarm_view.putExtra("mac", which_machine);
            alarm_view.putExtra("sl_no", sl_no);
            alarm_view.putExtra("type", mac_type);
            alarm_view.putExtra("exitString", exitString);
            startActivity(alarm_view);
            return true;
        } else if (id == R.id.action_maint_alert) {
            // Uses con, which onCreateView and setMenuVisibility refresh from getActivity(). This
            // branch does not return early and falls through to the superclass result.
            Intent main_alert = new Intent(con, Bp_inv_det.class);
            main_alert.putExtra("m_code", which_machine);
            startActivity(main_alert);
        } else if (id == R.id.reports) {
            bottomSheetForLiveScreen(1, getActivity(), "report list", pdt_code, which_machine, user_id);
            return true;
        } else if (id == R.id.action_refresh) {
            // A manual refresh fetches at once and restarts the timer, so the next automatic
            // refresh comes a full two minutes later. When offline, nothing happens.
            if (application.networkStatus) {
                machine_model2(1);
                handler.removeCallbacks(updateTextRunnable);
                handler.postDelayed(updateTextRunnable, looptiming);
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
