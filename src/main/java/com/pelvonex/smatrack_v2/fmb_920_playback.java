/*
 * Lets the user choose today, one day, or a range of up to seven days. For each chosen day it
 * fetches recorded track points from a web service on a background AsyncTask, draws them on a
 * Google Map as a polyline with start and end markers, and then replays the route by moving a red
 * marker point by point. The fetch fills four parallel lists (positions, speeds, timestamps,
 * odometer readings) that share one index, and main-thread runnables read them through the shared
 * counters i and last_i_val and the string state run. The map must be ready and onResume must have
 * attached the listeners before plot_points starts a fetch, and start_playback is enabled only
 * after a fetch draws a route.
 */
package com.pelvonex.smatrack_v2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fmb_920_playback extends FragmentActivity implements OnMapReadyCallback {

    /**
     * Spinner shown while AsyncAction runs; onPostExecute dismisses it when it is non-null, and
     * each new fetch replaces it with a fresh dialog.
     */
    private ProgressDialog pd = null;
    View start_layut,end_layut,plot_points;
    ImageView calendar_icon;
    CoordinatorLayout bottomSheet_activity;
    int year,month,day;
    TextView start_date,end_date;
    /**
     * These are static, so the map, the drawn polyline and the line options belong to the class
     * rather than to one activity instance.
     */
    static Polyline mapPolyline;
    Calendar calendar;
    /**
     * Chooses the label that showDate writes to: 0 for start_date and 1 for end_date. The two date
     * label click listeners set it.
     */
    int which;
    /**
     * Parallel lists filled by doInBackground, one entry per track point in the order received, so
     * index k in each list refers to the same point. plot_points clears all four before every new
     * fetch.
     */
    ArrayList<LatLng> listGeopoints = new ArrayList<>();
    ArrayList<String> speed_list = new ArrayList<>();
    ArrayList<String> date_list = new ArrayList<>();
    ArrayList<String> odo_list = new ArrayList<>();
    static GoogleMap mMap;
    RadioGroup radioGroup;
    Handler handler;
    Marker marker;
    static PolylineOptions rectLine2;
    ImageButton start_playback,stop_playback;
    /**
     * Playback state: "stop" means paused or not yet started, "play" keeps the runnable
     * rescheduling itself, and "ended" means the last point was reached. The runnable checks it on
     * every tick, so any value other than "play" ends the loop at the next tick.
     */
    String run = "stop",prod = "",mac = "",
            whichTheme="";
    /**
     * Set to true by the stop button. After that, start takes the resume branch and reuses the
     * existing marker instead of creating one at index 0.
     */
    boolean played = false;
    /**
     * last_i_val copies i after each step, so it holds the index of the next point to show;
     * recenter and the resume branch read it. titleColor is a color resource id taken from the
     * intent.
     */
    int last_i_val = 0,titleColor=0;
    TextView status_text,speed_viewer,time_viewer,
            trip_viewer,speed_text;
    View speed_card,view_card;
    FloatingActionButton recenter_card;
    /**
     * Index of the next point to show during playback. plot_points resets it to 0, and so does a
     * replay after "ended".
     */
    int i=0;

    /**
     * DatePicker months are zero-based, so arg2+1 gives months 1 to 12 before formatting; January
     * arrives as 0 and is shown as 01.
     */
    private DatePickerDialog.OnDateSetListener myDateListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0,
                              int arg1,int arg2,int arg3)
        {
            // Show selected date
            showDate(arg1, arg2+1, arg3);
        }

    };
    /**
     * Colors the status bar from a color resource id. The translucent flag must be cleared and the
     * system-bar-backgrounds flag added, or setStatusBarColor has no visible effect.
     */
    public void ChangeColors(int color){
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this,color));
    }

    /**
     * from_date and to_date hold dd-MM-yyyy label text. date_array holds up to seven day strings,
     * and count says how many are filled, which is also how many requests AsyncAction makes.
     */
    String from_date = "",to_date = "";
    String[] date_array = new String[7];
    /**
     * Distance between the two picked dates in days, kept as a float before it is truncated for
     * the loop.
     */
    float dayCount=0.0f;
    int count =0;
    /**
     * Delay in milliseconds between playback steps: 100 for 1x, 50 for 2x and 10 for 4x.
     */
    int speed_value = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras read below matter later: prod and mac go into every request body, and
        // whichTheme picks the date dialog theme.
        try {
            super.onCreate(savedInstanceState);

            // Installs CatchExHandler as the default handler for uncaught exceptions on every
            // thread of the process, before the layout is inflated.
            Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
            setContentView(R.layout.activity_fmb_920_playback);

            // Obtain the SupportMapFragment and get notified when the map is ready to be used.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // getMapAsync returns at once and mMap stays null until onMapReady runs. The listeners
            // below call mMap, so they rely on the map being ready before the user taps.
            mapFragment.getMapAsync(this);
            Intent i = getIntent();
            prod = i.getStringExtra("prod");
            mac = i.getStringExtra("mac");
            whichTheme= i.getStringExtra("whichTheme");
            // Falls back to 0 when the extra is absent, and that value goes straight to
            // ContextCompat.getColor in ChangeColors.
            titleColor= i.getIntExtra("titleColor",0);
            ChangeColors(titleColor);
            start_layut= findViewById(R.id.start_layut);
            end_layut  = findViewById(R.id.end_layut);
            calendar_icon   = findViewById(R.id.calendar_icon);
            bottomSheet_activity = findViewById(R.id.bottomSheet_activity);
            start_date = findViewById(R.id.start_date);
            end_date = findViewById(R.id.end_date);
            rectLine2 = new PolylineOptions().width(dpToPx(3)).color(Color.BLUE);
            start_playback = findViewById(R.id.start_playback);
            stop_playback  = findViewById(R.id.stop_playback);
            plot_points = findViewById(R.id.plot_points);
            radioGroup = findViewById(R.id.radioGroup);
            // Today is the default mode. The change listener is attached only in onResume, so this
            // call does not trigger it, and the date inputs are hidden by hand on the next lines.
            radioGroup.check(R.id.to_day);
            start_layut.setVisibility(View.GONE);
            end_layut.setVisibility(View.GONE);
            calendar_icon.setVisibility(View.GONE);
            // Both playback buttons stay disabled until a fetch succeeds and onPostExecute enables
            // start.
            start_playback.setEnabled(false);
            stop_playback.setEnabled(false);
            // year, month and day seed the date picker with the current date; month is zero-based
            // as Calendar returns it, which is what DatePickerDialog expects.
            calendar = Calendar.getInstance();
            year     = calendar.get(Calendar.YEAR);
            month    = calendar.get(Calendar.MONTH);
            day      = calendar.get(Calendar.DAY_OF_MONTH);
            status_text = findViewById(R.id.status_text);
            speed_card  = findViewById(R.id.speed_card);
            speed_text  = findViewById(R.id.speed_text);
            recenter_card = findViewById(R.id.recenter_card);
            recenter_card.setVisibility(View.GONE);
            view_card     = findViewById(R.id.view_card);
            // INVISIBLE keeps the card's layout space reserved, unlike GONE.
            view_card.setVisibility(View.INVISIBLE);
            speed_viewer  = findViewById(R.id.speed_viewer);
            time_viewer   = findViewById(R.id.time_viewer);
            trip_viewer   = findViewById(R.id.trip_viewer);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Opening camera position at fixed coordinates and zoom 4, shown before any route is
        // loaded.
        LatLng myPos = new LatLng(11.1271, 78.6569);
        mMap = googleMap;
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myPos, 4));
    }

    @Override
    public void onResume() {
        // Listeners are reattached on every resume. All of them sit in one try block, so an
        // exception while wiring one leaves the later ones unset.
        super.onResume();
        try {
            speed_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label text itself is the speed state, cycling 1x to 2x to 4x and back to
                    // 1x; any other text leaves the delay unchanged. The delay is read only when
                    // the next tick is posted, so a change takes effect during playback.
                    String speed = speed_text.getText().toString();
                    switch (speed){
                        case "1x":
                            speed_text.setText("2x");
                            speed_value = 50;
                            break;
                        case "2x":
                            speed_text.setText("4x");
                            speed_value = 10;
                            break;
                        case "4x":
                            speed_text.setText("1x");
                            speed_value = 100;
                            break;
                    }
                }
            });
            recenter_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After playback ends it centres on the last point; otherwise it centres on
                    // last_i_val, the index of the next point. The button becomes visible only
                    // after a fetch that drew a route, so the list is non-empty then.
                    if(run.equals("ended"))
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(listGeopoints.get(listGeopoints.size()-1), 14));
                    else
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(listGeopoints.get(last_i_val), 14));
                }
            });
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Shows the date inputs that fit the mode: none for today, the start date for
                    // one day, and both dates for a range.
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.to_day:
                            start_layut.setVisibility(View.GONE);
                            end_layut.setVisibility(View.GONE);
                            calendar_icon.setVisibility(View.GONE);
                            break;
                        case R.id.per_day:
                            start_layut.setVisibility(View.VISIBLE);
                            calendar_icon.setVisibility(View.VISIBLE);
                            end_layut.setVisibility(View.GONE);
                            break;
                        case R.id.per_week:
                            start_layut.setVisibility(View.VISIBLE);
                            calendar_icon.setVisibility(View.VISIBLE);
                            end_layut.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });
            plot_points.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets everything before a new fetch: it disables both buttons, hides
                    // status, removes all map overlays, and clears the four lists and the playback
                    // counters. AsyncAction only appends to the lists, so without this step points
                    // from the previous fetch would mix with the new ones.
                    start_playback.setEnabled(false);
                    stop_playback.setEnabled(false);
                    status_text.setVisibility(View.GONE);
                    recenter_card.setVisibility(View.GONE);
                    view_card.setVisibility(View.INVISIBLE);
                    mMap.clear();
                    listGeopoints.clear();
                    speed_list.clear();
                    date_list.clear();
                    odo_list.clear();
                    played = false;
                    run = "stop";
                    i = 0;
                    last_i_val = 0;
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.to_day:
                            Calendar calendar = Calendar.getInstance();
                            // Today's date is built as d-M-yyyy without zero padding, unlike
                            // showDate output. doInBackground only splits on "-" and reorders, so
                            // both forms reach the request.
                            from_date = "" + calendar.get(Calendar.DATE) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
                            date_array[0] = from_date;
                            // A single day means one request.
                            count = 1;
                            // networkStatus is read as a flag on the application object; when it
                            // is false, no request is made and no spinner is shown.
                            if(((MyApplication) getApplicationContext()).networkStatus) {
                                pd = new ProgressDialog(fmb_920_playback.this);
                                pd.setCancelable(false);
                                pd.setMessage("Please Wait..");
                                pd.setTitle("Connecting");
                                pd.setIcon(R.drawable.ss_logo);
                                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                pd.show();
                                new fmb_920_playback.AsyncAction().execute();
                            }
                            else
                                Toast.makeText(fmb_920_playback.this,"Check Network!",Toast.LENGTH_SHORT).show();
                            break;
                        case R.id.per_day:
                            // A label still reading "From" counts as no date chosen.
                            if(start_date.getText().toString().equals("From"))
                                Toast.makeText(fmb_920_playback.this,"Choose Date",Toast.LENGTH_SHORT).show();
                            else{
                                // When the network flag is false in this branch, nothing is shown
                                // and no request is made.
                                count = 1;
                                from_date = start_date.getText().toString();
                                date_array[0] = from_date;
                                if(((MyApplication) getApplicationContext()).networkStatus) {
                                    pd = new ProgressDialog(fmb_920_playback.this);
                                    pd.setCancelable(false);
                                    pd.setMessage("Please Wait..");
                                    pd.setTitle("Connecting");
                                    pd.setIcon(R.drawable.ss_logo);
                                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    pd.show();
                                    new fmb_920_playback.AsyncAction().execute();
                                }
                            }
                            break;
                        case R.id.per_week:
                            try {
                                // count is reset first, so a range rejected below leaves no
                                // requests counted.
                                count = 0;
                                if (start_date.getText().toString().equals("From") || end_date.getText().toString().equals("To"))
                                    Toast.makeText(fmb_920_playback.this, "Choose Date", Toast.LENGTH_SHORT).show();
                                else {
                                    from_date = start_date.getText().toString();
                                    to_date = end_date.getText().toString();
                                    Date from_dt = new Date();
                                    Date to_dt = new Date();
                                    // Labels are parsed as dd-MM-yyyy. If parsing fails, that Date
                                    // keeps the current time from new Date() and the checks below
                                    // run on it.
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                                    try {
                                        from_dt = df.parse(from_date);
                                        to_dt = df.parse(to_date);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    Calendar startDate = Calendar.getInstance();
                                    startDate.setTime(from_dt);
                                    Calendar endDate = Calendar.getInstance();
                                    endDate.setTime(to_dt);
                                    // A start date later than the end date is rejected with a
                                    // snackbar, and no request is made.
                                    if (startDate.getTimeInMillis() > endDate.getTimeInMillis())
                                        Snackbar.make(bottomSheet_activity, "Check Start and End Dates", Snackbar.LENGTH_SHORT).show();
                                    else {
                                        // Here start is not after end, so diff is zero or negative
                                        // and abs makes it positive. For example, day 1 to day 4
                                        // of a month gives 3 × 86,400,000 ms, so dayCount is 3.0
                                        // and the loop fills four entries.
                                        long diff = startDate.getTimeInMillis() - endDate.getTimeInMillis();
                                        dayCount = (diff / (1000.0f * 60 * 60 * 24));
                                        dayCount = Math.abs(dayCount);
                                        // Ranges of seven days or more are rejected, so at most
                                        // seven entries (dayCount up to 6) are written, which fits
                                        // the seven slots of date_array.
                                        if (dayCount >= 7)
                                            Toast.makeText(fmb_920_playback.this, "Enter Values for only 7 days", Toast.LENGTH_SHORT).show();
                                        else {
                                            // The loop itself leaves count equal to the number of
                                            // days filled, which AsyncAction reads as the number
                                            // of requests. Each pass formats startDate and then
                                            // advances it by one day.
                                            for (count = 0; count < (int) dayCount + 1; count++) {
                                                String dt = "";
                                                Date dateObj = startDate.getTime();
                                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                                dt = sdf.format(dateObj);
                                                date_array[count] = dt;
                                                startDate.add(Calendar.DATE, 1);
                                            }
                                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                                pd = new ProgressDialog(fmb_920_playback.this);
                                                pd.setCancelable(false);
                                                pd.setMessage("Please Wait..");
                                                pd.setTitle("Connecting");
                                                pd.setIcon(R.drawable.ss_logo);
                                                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                                pd.show();
                                                new fmb_920_playback.AsyncAction().execute();
                                            } else
                                                Toast.makeText(fmb_920_playback.this, "Check Network!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
            start_playback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Start disables itself and enables stop before any branch runs, including the
                    // failure toast below.
                    start_playback.setEnabled(false);
                    stop_playback.setEnabled(true);
                    view_card.setVisibility(View.VISIBLE);
                    status_text.setVisibility(View.VISIBLE);
                    status_text.setText("PLAYING");
                    status_text.setTextColor(getResources().getColor(R.color.white));
                    // An empty odometer list means no points were fetched, so there is nothing to
                    // play.
                    if(odo_list.size() == 0)
                        Toast.makeText(fmb_920_playback.this,"Playback Failed!",Toast.LENGTH_SHORT).show();
                    else {
                        // First odometer reading divided by 1000. Trip distance is each later
                        // reading, divided the same way, minus this value, and it is shown with a
                        // Km label.
                        final float frst_val = Float.parseFloat(odo_list.get(0)) / 1000;
                        // There are three cases: replay from the start after "ended", resume after
                        // a pause (played is true), or first play.
                        if (run.equals("ended")){
                            // Replay removes the old marker, resets i to 0, and adds a new marker
                            // at the first point.
                            marker.remove();
                            run = "play";
                            i = 0;
                            marker = mMap.addMarker(new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                                    .position(listGeopoints.get(0)).flat(false));
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(listGeopoints.get(0), 10));
                            handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each tick shows point i, updates speed, time and trip,
                                    // advances i, and reposts itself after speed_value ms. When
                                    // run is no longer "play" it posts nothing, so the loop stops.
                                    // The tick after the last point sets "ended".
                                    if (run.equals("play")) {
                                        if (i < listGeopoints.size()) {
                                            marker.setPosition(listGeopoints.get(i));
                                            speed_viewer.setText(speed_list.get(i) + " Kmph");
                                            time_viewer.setText(date_list.get(i));
                                            if (i == 0)
                                                trip_viewer.setText("0 Kms");
                                            else {
                                                float second_value = Float.parseFloat(odo_list.get(i));
                                                second_value = (float) second_value / 1000;
                                                float running_km = second_value - frst_val;
                                                // Trip is floored to two decimals, and values under
                                                // 1 are shown in metres. For example, readings 10000
                                                // and 12500 give 10.0 and 12.5, so 2.5 Kms; readings
                                                // 10000 and 10250 give 0.25, shown as 250.0 m.
                                                running_km = (float) Math.floor(running_km * 100) / 100f;
                                                if (running_km < 1) {
                                                    running_km = running_km * 1000;
                                                    trip_viewer.setText(running_km + " m");
                                                } else
                                                    trip_viewer.setText(running_km + " Kms");
                                            }
                                            // last_i_val takes i after the increment, so it always
                                            // names the next point, not the one just shown.
                                            i = i + 1;
                                            last_i_val = i;
                                            handler.postDelayed(this, speed_value);
                                        } else if (i == listGeopoints.size()) {
                                            run = "ended";
                                            status_text.setText("PLAYBACK ENDED");
                                            status_text.setTextColor(getResources().getColor(R.color.white));
                                            start_playback.setEnabled(true);
                                            stop_playback.setEnabled(false);
                                        }
                                    }
                                }
                            });
                        }
                        else {  /* resume from the last played position */
                            // Resume reuses the existing marker, continues from the i that stop
                            // left, and creates a new Handler for the new loop.
                            if(played) {
                                run = "play";
                                handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (run.equals("play")) {
                                            if (i < listGeopoints.size()) {
                                                // Reads last_i_val, which equals i here because both
                                                // are updated together at the end of each tick.
                                                marker.setPosition(listGeopoints.get(last_i_val));
                                                speed_viewer.setText(speed_list.get(last_i_val) + " Kmph");
                                                time_viewer.setText(date_list.get(last_i_val));
                                                float second_value = Float.parseFloat(odo_list.get(last_i_val));
                                                second_value = (float) second_value / 1000;
                                                float running_km = second_value - frst_val;
                                                running_km = (float) Math.floor(running_km * 100) / 100f;
                                                // Unlike the other two loops, this one has no metre
                                                // case and always shows the trip in Km.
                                                trip_viewer.setText(running_km + " Km");
                                                i = i + 1;
                                                last_i_val = i;
                                                handler.postDelayed(this, speed_value);
                                            } else if (i == listGeopoints.size()) {
                                                run = "ended";
                                                status_text.setText("PLAYBACK ENDED");
                                                status_text.setTextColor(getResources().getColor(R.color.white));
                                                start_playback.setEnabled(true);
                                                stop_playback.setEnabled(false);
                                            }
                                        }
                                    }
                                });
                            }
                            else {  /** start from index 0 **/
                                // First play after a fetch: plot_points has already set i to 0, so
                                // the new marker and the first tick both start at the first point.
                                run = "play";
                                marker = mMap.addMarker(new MarkerOptions()
                                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                                        .position(listGeopoints.get(0)).flat(false));
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(listGeopoints.get(0), 10));
                                handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (run.equals("play")) {
                                            if (i < listGeopoints.size()) {
                                                marker.setPosition(listGeopoints.get(i));
                                                speed_viewer.setText(speed_list.get(i) + " Kmph");
                                                time_viewer.setText(date_list.get(i));
                                                if (i == 0)
                                                    trip_viewer.setText("0 kms");
                                                else {
                                                    float second_value = Float.parseFloat(odo_list.get(i));
                                                    second_value = (float) second_value / 1000;
                                                    float running_km = second_value - frst_val;
                                                    running_km = (float) Math.floor(running_km * 100) / 100f;
                                                    if (running_km < 1) {
                                                        running_km = running_km * 1000;
                                                        trip_viewer.setText(running_km + " m");
                                                    } else
                                                        trip_viewer.setText(running_km + " Km");
                                                }
                                                i = i + 1;
                                                last_i_val = i;
                                                handler.postDelayed(this, speed_value);
                                            } else if (i == listGeopoints.size()) {
                                                run = "ended";
                                                status_text.setText("PLAYBACK ENDED");
                                                status_text.setTextColor(getResources().getColor(R.color.white));
                                                start_playback.setEnabled(true);
                                                stop_playback.setEnabled(false);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            });
            stop_playback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When every point has been shown, stop marks the run as ended; otherwise it
                    // pauses. In both cases played becomes true, and changing run makes the
                    // pending runnable exit on its next tick without reposting.
                    if(i == listGeopoints.size()) {
                        run = "ended";
                        played = true;
                        start_playback.setEnabled(true);
                        stop_playback.setEnabled(false);
                        status_text.setText("PLAYBACK ENDED");
                        status_text.setTextColor(getResources().getColor(R.color.white));
                    }
                    else {
                        run = "stop";
                        played = true;
                        start_playback.setEnabled(true);
                        stop_playback.setEnabled(false);
                        status_text.setText("PAUSED");
                        status_text.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            });
            start_date.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // showDialog(999) opens the managed dialog that onCreateDialog builds on first
                    // use, and the Activity reuses it afterwards. which is set after the call, but
                    // onDateSet runs only when the user picks a date, so which is already set by
                    // then.
                    showDialog(999);
                    which = 0;
                }
            });
            end_date.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    showDialog(999);
                    which = 1;
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected Dialog onCreateDialog(int id) {

        // Opens DatePickerDialog box from system.
        if (id == 999) {
            // Theme 0 is used for any whichTheme value other than the two names, which gives the
            // default dialog theme.
            int theme = 0;
            if(whichTheme.equals("xcmg"))
                theme = R.style.xcmgDateTheme;
            else if(whichTheme.equals("schwing"))
                theme = R.style.schDateTheme;
            return new DatePickerDialog(this, theme
                    ,myDateListener, year, month, day);
        }
        // Any id other than 999 gets no dialog.
        return null;
    }

    /**
     * Zero-pads day and month to give dd-MM-yyyy, the same pattern the range parsing uses. For
     * example, day 7 and month 3 become 07-03 followed by the year.
     */
    private void showDate(int year, int month, int day) {
        String date_string = String.valueOf(month);
        if(date_string.length() == 1)
            date_string = "0" + date_string;

        String day_string = String.valueOf(day);
        if(day_string.length() == 1)
            day_string = "0" + day_string;

        if(which == 0)
            start_date.setText(day_string + "-" + date_string + "-" + year);
        else
            end_date.setText(day_string + "-" + date_string + "-" + year);
    }

    /* PolylineOptions for all trip points, with start and end markers */
    public PolylineOptions getPolyline(int wdt, int cor){
        // Adds every point to the options. As a side effect it adds a green marker at the first
        // point and a red one at the last, each titled with that point's speed string. With a
        // single point, i == 0 is checked first, so only the green marker is added. It returns
        // null if an exception happens before the options are built.
        PolylineOptions polyOptions = null;
        try {
            ArrayList<LatLng> geo_array = this.listGeopoints;
            ArrayList<String> speed_array = this.speed_list;
            polyOptions = new PolylineOptions().width(dpToPx(wdt)).color(cor);
            for (int i = 0; i < geo_array.size(); i++) {
                polyOptions.add(geo_array.get(i));
                if(i == 0)
                    mMap.addMarker(new MarkerOptions().position(geo_array.get(i)).title(speed_array.get(i))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                else if(i == geo_array.size()-1) {
                    mMap.addMarker(new MarkerOptions().position(geo_array.get(i)).title(speed_array.get(i))
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return polyOptions;
    }
    /**
     * Scales by the screen's horizontal dpi over DENSITY_DEFAULT (160). For example, xdpi 320
     * turns 3 dp into 6 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * (getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }


    /**
     * Makes one POST per filled entry of date_array (count of them) and appends the parsed points
     * to the activity's shared lists on the worker thread; onPostExecute then draws them on the
     * main thread.
     */
    private class AsyncAction extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts as "n" and becomes "y" once any day's response has json_sts "1". It stays "y"
            // even if later days fail or bring no data.
            String responce_status = "n";
            try {
                for (int i = 0; i < count; i++) {
                    String sDate = date_array[i];
                    String dte[] = sDate.split("-");
                    // Turns dd-MM-yyyy into yyyy-MM-dd. Start and end are the same day, so each
                    // request covers 00:00:00 to 23:59:59 of one date.
                    sDate = dte[2] + "-" + dte[1] + "-" + dte[0];
                    String eDate = dte[2] + "-" + dte[1] + "-" + dte[0];
                    String post_data = null, responce_string = "";
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("prod", prod);
                        jsonObject.put("mac", mac);
                        jsonObject.put("json_type","playback");
                        jsonObject.put("st_date", sDate + " 00:00:00");
                        jsonObject.put("end_date", eDate + " 23:59:59");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    post_data = jsonObject.toString();
                    String urlString = "https://tracking-api.example/RestServiceImpl.svc/iot_map_screen"; // URL to call
                    URL url = new URL(urlString);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // A read timeout of 10 s and a connect timeout of 15 s; a timeout throws, and
                    // the outer catch then ends the loop.
                    conn.setReadTimeout(10000 /*milliseconds*/);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.connect();
                    OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                    // The JSON text is sent as the body using the platform default charset.
                    os.write(post_data.getBytes());
                    os.flush();
                    os.close();
                    // A non-200 status yields the "Error at request" marker, so that day is
                    // skipped without parsing.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader responseReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder responseStrBuilder = new StringBuilder();
                        String inputStr;
                        while ((inputStr = responseReader.readLine()) != null)
                            responseStrBuilder.append(inputStr);
                        responce_string = responseStrBuilder.toString();
                    }
                    else
                        responce_string = "Error at request";

                    if (!responce_string.equals("Error at request")) {
                        String st = responce_string;

                        // The body is treated as JSON wrapped in a string: the first and last
                        // characters (the quotes) are dropped and every backslash is removed. For
                        // example, "{\"json_sts\":\"1\"}" in quotes becomes {"json_sts":"1"}. A
                        // body shorter than two characters throws here and ends the loop through
                        // the outer catch.
                        st = st.substring(1, st.length() - 1);
                        st = st.replace("\\", "");

                        // A "[]" or "Empty" reply skips that day without any message.
                        if (!st.equals("[]")) {
                            if (!st.equals("Empty")) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(st);
                                    String status_val = jsonObject1.getString("json_sts");
                                    // json_sts "1" means data follows; any other value shows the
                                    // server's error_msg.
                                    if (status_val.equals("1")) {
                                        responce_status = "y";
                                        JSONArray data_array = jsonObject1.getJSONArray("data");
                                        if (data_array.length() > 0) {
                                            for (int j = 0; j < data_array.length(); j++) {
                                                JSONObject json = data_array.getJSONObject(j);
                                                // lat and lng arrive as strings and are parsed to
                                                // doubles. A bad value throws NumberFormatException,
                                                // which the inner JSONException catch does not
                                                // cover, so the outer catch ends the loop.
                                                double x = Double.parseDouble(json.getString("lat"));
                                                double y = Double.parseDouble(json.getString("lng"));
                                                LatLng yourPos = new LatLng(x, y);
                                                listGeopoints.add(yourPos);

                                                String speed = json.getString("speed");
                                                speed_list.add(speed);

                                                String date_time = json.getString("datetime");
                                                // Swaps the first two "/" fields and keeps the
                                                // third, so "a/b/c" becomes "b/a/c"; whatever
                                                // follows the second slash stays in the third part.
                                                String dt[] = date_time.split("/");
                                                date_time = dt[1] + "/" + dt[0] + "/" + dt[2];
                                                date_list.add(date_time);

                                                String odo_val = json.getString("tot_odo");
                                                odo_list.add(odo_val);
                                            }
                                        }
                                        else
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(fmb_920_playback.this, "No Data", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                    }
                                    else {
                                        final String error_msg = jsonObject1.getString("error_msg");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(fmb_920_playback.this, error_msg, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Each day's connection is closed before the next request. An exception before
                    // this line skips the disconnect for that day.
                    conn.disconnect();
                }
            }
            catch (Exception e){
                // Any exception stops the remaining days, but points already added to the lists
                // stay.
                e.printStackTrace();
            }
            return responce_status;
        }
        @Override
        protected void onPostExecute(final String result) {
            try{
                // The spinner is dismissed before the result is checked.
                if (pd != null)
                    pd.dismiss();
                if(result == null)
                    Toast.makeText(fmb_920_playback.this,"Error!",Toast.LENGTH_SHORT).show();
                else{
                    // A "y" status can still come with empty lists, for example when json_sts is
                    // "1" but "data" is empty. That is reported as no data, as no route is drawn.
                    if(result.equals("y") && !listGeopoints.isEmpty()) {
                        recenter_card.setVisibility(View.VISIBLE);
                        // getPolyline also places the start and end markers before the line is
                        // added; the camera then zooms to 10 on the first point, and start is
                        // enabled.
                        mapPolyline = mMap.addPolyline(getPolyline(3, Color.BLUE));

                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(listGeopoints.get(0), 10));
                        start_playback.setEnabled(true);
                    }
                    else
                        Toast.makeText(fmb_920_playback.this,"No data for the mentioned date",Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onBackPressed(){
        // run is set to "stop" so a playback runnable still queued on the handler exits on its
        // next tick instead of reposting.
        super.onBackPressed();
        run = "stop";
        finish();
    }
}
