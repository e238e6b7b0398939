/*
 * Shows where one machine is and its digital value, and keeps that view current while the screen
 * is visible. onCreate reads the extras and builds a refresh task that posts itself again after
 * each run. getMapAsync leads to onMapReady, which stores the map and makes the first request;
 * machine_model returns at once while mMap is still null. onResume schedules the task two minutes
 * ahead and onPause cancels it, and the refresh menu item adds a request on demand. Each reply
 * replaces the shared marker, moves the camera and fills the status and address texts.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Live position of one machine on the map, from the live service asked by machine type and serial
 * number; refreshed from the menu and every two minutes, and the place from which the route
 * playback (fmb_920_playback) is opened.
 */
public class fmb_920_track extends AppCompatActivity implements OnMapReadyCallback {

    Context con;
    GoogleMap mMap;
    /**
     * The marker from the latest reply; each new reply removes it and starts the next marker's
     * animation from its position.
     */
    Marker marker;
    TextView loc_text, status_text;
    View playback_btn;
    /**
     * prod and mac come from "Incoming" and go on to playback; mac_type and sl_no name the machine
     * in the live request.
     */
    String prod = "", mac = "", sl_no = "", mac_type = "", whichTheme = "";
    int titleColor = 0;
    /**
     * Created with the activity on the main thread, so the refresh task runs there too.
     */
    private final Handler handler = new Handler();
    private Runnable refreshRunnable;
    /**
     * 2 * 60 * 1000 = 120000 ms, the gap between automatic refreshes.
     */
    int looptiming = 2 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default handler for uncaught exceptions on every thread of the process,
        // replacing any earlier default each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler(this));
        setContentView(R.layout.activity_fmb_920_track);
        con = this;
        try {
            // "Incoming" is "prod;mac", as live_det and test_live_frag join them.
            String incoming = getIntent().getStringExtra("Incoming");
            if (incoming != null) {
                // A missing part becomes "": "P1;M7" gives prod P1 and mac M7, while "P1" or "P1;"
                // gives mac "", because split drops trailing empty strings.
                String[] parts = incoming.split(";");
                prod = parts.length > 0 ? parts[0] : "";
                mac = parts.length > 1 ? parts[1] : "";
            }
            sl_no = getIntent().getStringExtra("sl_no");
            mac_type = getIntent().getStringExtra("mac_type");
            titleColor = getIntent().getIntExtra("titleColor", 0);
            whichTheme = getIntent().getStringExtra("whichTheme");

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Track");
            setSupportActionBar(toolbar);
            try {
                // If the action bar calls fail, a toast is shown and the rest of the setup still
                // runs.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // titleColor is a colour resource id; 0 (no OEM theme) keeps the layout's colours.
            if (titleColor != 0) {
                ChangeColors(titleColor);
                toolbar.setBackgroundColor(ContextCompat.getColor(con, titleColor));
            }

            loc_text = findViewById(R.id.loc_text);
            status_text = findViewById(R.id.status_text);
            playback_btn = findViewById(R.id.playback_btn);

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // onMapReady arrives later on the main thread; until then mMap is null and
            // machine_model does nothing.
            mapFragment.getMapAsync(this);

            // The task posts itself again after every run, even when offline: it skips only the
            // request and keeps the loop going.
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (((MyApplication) getApplicationContext()).networkStatus)
                        machine_model();
                    handler.postDelayed(this, looptiming);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the translucent flag and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both needed
     * for setStatusBarColor to take effect.
     */
    public void ChangeColors(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // A fixed wide view at zoom 4, shown until the first reply moves the camera.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(11.1271, 78.6569), 4));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // The first position is asked for once the map can show it.
        if (((MyApplication) getApplicationContext()).networkStatus)
            machine_model();
        else
            Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The listener is set again on each resume and replaces the earlier one. Playback gets
            // prod, mac and the theme values, but not sl_no or mac_type.
            playback_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(con, fmb_920_playback.class);
                    intent.putExtra("prod", prod);
                    intent.putExtra("mac", mac);
                    intent.putExtra("titleColor", titleColor);
                    intent.putExtra("whichTheme", whichTheme);
                    startActivity(intent);
                }
            });
            // Removing first keeps at most one pending run, so repeated resumes never stack loops.
            // The first automatic refresh comes two minutes after resume; the initial position
            // comes from onMapReady instead.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, looptiming);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop while the screen is not in front.
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Asks the live service for the machine's position and moves the marker there.
     */
    void machine_model() {
        if (mMap == null)
            return;
        // The type may hold spaces ("SP 1800"), which a URL path must carry encoded.
        String url = "https://fleet-api.example/RestServiceImpl.svc/SLM_live_stream_new/" + Uri.encode(mac_type) + "/" + Uri.encode(sl_no);
        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    // A null reply and an empty reply get different toasts; neither one touches
                    // the marker.
                    if (response == null) {
                        Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                    } else if (response.equals("")) {
                        Toast.makeText(con, "Server Error!", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject resObj = new JSONObject(response);
                        // lat and lon arrive as strings. A missing key or a value that does not
                        // parse throws before the old marker is removed, so the map keeps its last
                        // position.
                        double live_lat = Double.parseDouble(resObj.getString("lat"));
                        double live_lon = Double.parseDouble(resObj.getString("lon"));
                        String digt_val = resObj.getString("digital_val");
                        LatLng livLtLng = new LatLng(live_lat, live_lon);

                        // Green (hue 120) when digital_val is "ON", red (hue 0) otherwise, as on
                        // the geofence screen.
                        float hue = digt_val.equals("ON") ? 120 : 0;
                        // A new marker of the right colour starts where the old one stood and
                        // moves to the new position.
                        LatLng from = livLtLng;
                        // On the first reply, from equals the new point, so the marker appears in
                        // place. On later replies it slides from the old point. The old marker is
                        // replaced rather than moved so that its colour can change.
                        if (marker != null) {
                            from = marker.getPosition();
                            marker.remove();
                        }
                        // The marker title is mac, shown in the marker's info window.
                        marker = mMap.addMarker(new MarkerOptions()
                                .position(from)
                                .icon(BitmapDescriptorFactory.defaultMarker(hue))
                                .flat(false)
                                .title(mac));
                        // Passes the new marker and its target to MarkerAnimation with a spherical
                        // interpolator.
                        MarkerAnimation.animateMarkerToICS(marker, livLtLng,
                                new LatLngInterpolator.Spherical());
                        // Every reply recentres at zoom 14, which undoes any pan or zoom made
                        // since the last reply.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(livLtLng, 14));

                        status_text.setText("Status: " + digt_val);
                        loc_text.setText(getAddress(live_lat, live_lon));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true).execute(url, "GET", "");
    }

    /**
     * Returns the first address line of the first result. "Unknown Location" stays when there is
     * no result or when Geocoder throws, for example with an IOException when its service cannot
     * be reached.
     */
    String getAddress(double lat, double lon) {
        String currLoctxt = "Unknown Location";
        try {
            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0)
                currLoctxt = addresses.get(0).getAddressLine(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return currLoctxt;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The shared main menu is reused; only refresh applies here.
        menu.findItem(R.id.downloadReport).setVisible(false);
        menu.findItem(R.id.get_site).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A manual refresh sends one more request without touching the two-minute schedule.
        if (item.getItemId() == R.id.action_refresh) {
            if (((MyApplication) getApplicationContext()).networkStatus)
                machine_model();
            else
                Toast.makeText(con, "Check Network!", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like back, returning to whichever screen started this one.
        onBackPressed();
        return true;
    }
}
