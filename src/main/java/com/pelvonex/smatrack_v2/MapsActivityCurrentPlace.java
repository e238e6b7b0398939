/*
 * Shows a map for placing or resizing a circular geofence around a tracked machine, then sends the
 * result to a remote service. On start, AsyncAction fetches the machine's live position and its
 * saved geofence, draws both, and keeps the saved center and radius in old_geofence_loc and
 * old_geo_radius. A radio group sets locationType and picks where the candidate center `location`
 * comes from: the machine fetch, the device's own fix through LocationManager, or a tap on the
 * map. The radius fields and the plus and minus buttons redraw preview circles through mapCircle.
 * The set buttons build finalJson and post it through machine_model. Drawing steps use mMap, which
 * is assigned only in onMapReady, and most steps catch and print their exceptions.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own map callback, location listener and popup-menu click listener, so the same
 * instance is passed to getMapAsync, requestLocationUpdates, removeUpdates and the
 * ListPopupWindow.
 */
public class MapsActivityCurrentPlace extends AppCompatActivity
        implements OnMapReadyCallback, LocationListener, AdapterView.OnItemClickListener {


    /**
     * Passed to requestPermissions in getCurrLocation and matched in onRequestPermissionsResult;
     * any other request code is ignored there.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Spinner dialog that AsyncAction shows in onPreExecute and dismisses in onPostExecute. It is
     * not cancelable, so it stays up until the fetch returns.
     */
    ProgressDialog pd;
    Context con;

    ImageView plus, minus, edit_plus, edit_minus;
    TextView loc_text, closeCard;
    MaterialCardView set_locat, edit_set_locat, backButton_card, chooseType, geo_locat_card, edit_geo_locat_card;
    FloatingActionButton recenter_card;


    TextInputEditText geo_radius, edit_geo_radius;
    /**
     * `circle` previews the new geofence around `location`, and `old_geo_circle` draws the saved
     * geofence around old_geofence_loc. Each is removed before it is replaced, so at most one of
     * each stays on the map through mapCircle.
     */
    Circle circle, old_geo_circle;
    SupportMapFragment mapFragment;

    /**
     * Rebuilt empty on each getCurrLocation call. With no requirements set, getBestProvider picks
     * among the enabled providers only.
     */
    public Criteria criteria;

    RadioGroup rGroup;
    /**
     * old_geo_radius keeps the saved radius as text from the server and is passed to
     * Integer.parseInt wherever the saved circle is redrawn. locStats holds "y" or "n" from
     * locationCheck.
     */
    String old_geo_radius, locStats = "n", locationType = "1";
    //1 -> machine, 2 -> manual, 0 -> mobile

    ListPopupWindow listPopupWindow;
    /**
     * Rows of the overflow popup. onItemClick matches them by lower-cased title, so renaming an
     * entry here also requires changing the string compared there.
     */
    List<mapObject> mapListObjs = new ArrayList<>();

    /**
     * `location` is the candidate geofence center that set_locat sends, and it is overwritten by
     * the machine fetch, a device fix or a map tap. old_geofence_loc is the saved center, and a
     * latitude or longitude of 0 is treated as "no saved geofence" by every check in this class.
     */
    Location location = new Location("gps"),
            old_geofence_loc = new Location("gps");

    /**
     * Markers are stored under the keys "machine", "old geo", "current" and "manual". Each put
     * replaces the previous marker for that key.
     */
    HashMap<String, Marker> hashMapMarker = new HashMap<>();
    private GoogleMap mMap;
    /**
     * whichApp, imei, mac_type and sl_no come from the launching Intent in onCreate. finalJson is
     * written by the set buttons just before machine_model reads it as the POST body.
     */
    String whichApp = "", locSettingsOpened="n", mac_type="", sl_no="", imei="", finalJson="",
            user_name="", cust_name="";

    LocationManager locationManager;


    /**
     * Binds the views, configures the popup and the progress dialog, and starts the first machine
     * fetch. The click listeners are attached later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide handler for uncaught exceptions. This affects every thread,
        // not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler(this));

        try {
            con = this;
            setContentView(R.layout.activity_maps);

            // Reads the stored "Key" entry twice, taking the segment at index 1 as the user name
            // and the segment at index 0 as the customer code. Both values are sent in every
            // geofence request.
            SharedPreferences sp = getSharedPreferences("app_basics", MODE_PRIVATE);
            // The "Key" preference holds "customer;user;...". The default "na" has no
            // ';', so index 1 throws, the catch below skips the rest of setup, and the screen is
            // left without its views bound.
            user_name = sp.getString("Key", "na").split(";")[1];
            cust_name = sp.getString("Key", "na").split(";")[0];

            pd = new ProgressDialog(con);
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setIcon(R.drawable.ss_logo);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // The map loads asynchronously. mMap stays null until onMapReady runs, so any drawing
            // before that throws and is caught.
            mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            loc_text = findViewById(R.id.loc_text);
            plus = findViewById(R.id.plus);
            minus = findViewById(R.id.minus);
            set_locat = findViewById(R.id.set_locat);
            backButton_card = findViewById(R.id.backButton_card);
            geo_radius = findViewById(R.id.geo_radius);
            chooseType = findViewById(R.id.chooseType);
            geo_locat_card = findViewById(R.id.geo_locat_card);
            rGroup = findViewById(R.id.radioGroup);
            edit_geo_locat_card = findViewById(R.id.edit_geo_locat_card);
            edit_plus = findViewById(R.id.edit_plus);
            edit_minus = findViewById(R.id.edit_minus);
            edit_set_locat = findViewById(R.id.edit_set_locat);
            edit_geo_radius = findViewById(R.id.edit_geo_radius);
            closeCard = findViewById(R.id.closeCard);

            // whichApp decides which live-position URL AsyncAction calls. "iot" uses mac_type and
            // sl_no; any other value uses imei.
            whichApp = getIntent().getStringExtra("whichApp");
            imei = getIntent().getStringExtra("imei");
            mac_type = getIntent().getStringExtra("mac_type");
            sl_no = getIntent().getStringExtra("sl_no");


            // The titles here must equal, ignoring case, the strings compared in onItemClick.
            mapListObjs.add(new mapObject("EDIT GEO RADIUS", R.drawable.edit_24));
            mapListObjs.add(new mapObject("RELOAD MAP", R.drawable.ic_refresh_black_24dp));

            listPopupWindow = new ListPopupWindow(con);
            listPopupWindow.setAdapter(new mapOptionAdapter(con, R.layout.map_option_items, mapListObjs));
            listPopupWindow.setAnchorView(chooseType);
            // The popup has a fixed size of 500 by 200 pixels, anchored to the chooseType card.
            listPopupWindow.setWidth(500);
            listPopupWindow.setHeight(200);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(this);

            // The radio listener is only attached in onResume, which runs after onCreate. Checking
            // the machine option here therefore fires no listener, and the fetch below is started
            // explicitly.
            rGroup.check(R.id.mac_loc);

            if (((MyApplication) getApplicationContext()).networkStatus) {
                new AsyncAction().execute();
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a fixed 200 m translucent circle around the tapped my-location dot and sets the
     * minimum zoom to 12. Each click adds another circle, because no reference to it is kept.
     */
    private GoogleMap.OnMyLocationClickListener onMyLocationClickListener
            = new GoogleMap.OnMyLocationClickListener() {
        @Override
        public void onMyLocationClick(Location location) {
            try {

                mMap.setMinZoomPreference(12);
                CircleOptions circleOptions = new CircleOptions();
                circleOptions.center(new LatLng(location.getLatitude(),
                        location.getLongitude()));

                circleOptions.radius(200);
                circleOptions.fillColor(0x220000FF);

                mMap.addCircle(circleOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Attaches all click and edit listeners on every resume, replacing the ones set on earlier
     * resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            // locationCheck sets this flag when the user opens the system location settings. On
            // return the fix is retried once, and then the flag is cleared.
            if(locSettingsOpened.equals("y")) {
                getCurrLocation();
                locSettingsOpened = "n";
            }

            set_locat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new geofence is sent only when the candidate center is non-zero and the
                    // radius field holds a positive integer. For example, "0" or an empty field
                    // sends nothing.
                    if(location != null && location.getLatitude()!=0 && location.getLongitude()!=0) {
                        if (!geo_radius.getText().toString().trim().equals("") &&
                                Integer.parseInt(geo_radius.getText().toString().trim()) > 0) {
                            // Request body for a new geofence: geo_status "new", the candidate
                            // center `location`, and the radius text as typed. The values are
                            // joined by string concatenation.
                            finalJson = "{\"json_type\":\"set geofence\"," +
                                    "\"cust_code\":\"" + cust_name + "\"," +
                                    "\"geo_status\":\"new\"," +
                                    "\"mac_sl\":\""+sl_no+"\"," +
                                    "\"mac_type\":\""+mac_type+"\"," +
                                    "\"lat\":\"" + location.getLatitude()+ "\"," +
                                    "\"lon\":\"" + location.getLongitude() + "\"," +
                                    "\"radius\":\"" + geo_radius.getText().toString() + "\"," +
                                    "\"uname\":\"" + user_name + "\"}";

                            // Mode 1 makes machine_model switch back to machine view and refetch
                            // after the server accepts the geofence.
                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                machine_model(1);
                            } else {
                                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            edit_set_locat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing keeps the saved center and changes only the radius. It requires a
                    // saved geofence, meaning a non-zero old_geofence_loc set by the last
                    // AsyncAction.
                    if(old_geofence_loc != null && old_geofence_loc.getLatitude()!=0 && old_geofence_loc.getLongitude()!=0) {
                        if (!edit_geo_radius.getText().toString().trim().equals("") &&
                                Integer.parseInt(edit_geo_radius.getText().toString().trim()) > 0) {
                            // Same body as a new geofence, but with geo_status "edit" and the
                            // saved center old_geofence_loc.
                            finalJson = "{\"json_type\":\"set geofence\"," +
                                    "\"cust_code\":\"" + cust_name + "\"," +
                                    "\"geo_status\":\"edit\"," +
                                    "\"mac_sl\":\""+sl_no+"\"," +
                                    "\"mac_type\":\""+mac_type+"\"," +
                                    "\"lat\":\"" + old_geofence_loc.getLatitude()+ "\"," +
                                    "\"lon\":\"" + old_geofence_loc.getLongitude() + "\"," +
                                    "\"radius\":\"" + edit_geo_radius.getText().toString() + "\"," +
                                    "\"uname\":\"" + user_name + "\"}";

                            // Mode 2 only shows "Success!" when the server accepts the edit; the
                            // map is not reloaded.
                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                machine_model(2);
                            } else {
                                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });

            // Swaps the edit card back for the new-geofence card. The edit card is shown by the
            // "edit geo radius" popup item.
            closeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    geo_locat_card.setVisibility(View.VISIBLE);
                    edit_geo_locat_card.setVisibility(View.GONE);
                }
                });

            // Pressing Done on the keyboard redraws the preview circle at the typed radius.
            // Returning true consumes the action.
            geo_radius.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    boolean handled = false;
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        mapCircle(geo_radius.getText().toString(), "new");
                        handled = true;
                    }
                    return handled;
                }
            });

            // Same as above, but for the saved geofence: type "geo" makes mapCircle redraw
            // old_geo_circle.
            edit_geo_radius.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    boolean handled = false;
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        mapCircle(edit_geo_radius.getText().toString(), "geo");
                        handled = true;
                    }
                    return handled;
                }
            });

            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each press adds 1 m. For example, "15" draws a 16 m circle and sets the
                    // field to "16"; an empty field becomes 1. The text is parsed twice, once for
                    // the circle and once for the field.
                    if (!geo_radius.getText().toString().trim().equals("")) {
                        mapCircle("" + (Integer.parseInt(geo_radius.getText().toString().trim()) + 1), "new");
                        geo_radius.setText("" + (Integer.parseInt(geo_radius.getText().toString().trim()) + 1));
                    } else {
                        mapCircle("1", "new");
                        geo_radius.setText("1");
                    }
                }
            });

            minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only subtracts while the value is above 0, so the field stops at 0. A 0 m
                    // radius is drawn but is rejected by set_locat.
                    if (!geo_radius.getText().toString().trim().equals("")
                            && Integer.parseInt(geo_radius.getText().toString().trim()) > 0) {
                        mapCircle("" + (Integer.parseInt(geo_radius.getText().toString().trim()) - 1), "new");
                        geo_radius.setText("" + (Integer.parseInt(geo_radius.getText().toString().trim()) - 1));
                    }
                }
            });

            edit_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same stepping as the plus button, applied to the edit field and the saved
                    // circle.
                    if (!edit_geo_radius.getText().toString().trim().equals("")) {
                        mapCircle("" + (Integer.parseInt(edit_geo_radius.getText().toString().trim()) + 1), "geo");
                        edit_geo_radius.setText("" + (Integer.parseInt(edit_geo_radius.getText().toString().trim()) + 1));
                    } else {
                        mapCircle("1", "geo");
                        edit_geo_radius.setText("1");
                    }
                }
            });

            edit_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same lower bound of 0 as the minus button, applied to the edit radius.
                    if (!edit_geo_radius.getText().toString().trim().equals("")
                            && Integer.parseInt(edit_geo_radius.getText().toString().trim()) > 0) {
                        mapCircle("" + (Integer.parseInt(edit_geo_radius.getText().toString().trim()) - 1), "geo");
                        edit_geo_radius.setText("" + (Integer.parseInt(edit_geo_radius.getText().toString().trim()) - 1));
                    }
                }
            });

            backButton_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });


            // Opens the overflow popup. Its item clicks go to onItemClick.
            chooseType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listPopupWindow.show();
                }
            });

            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    try {
                        // Stops any pending device-location requests before switching modes. This
                        // way a fix requested in current-location mode cannot arrive after the
                        // user has switched away.
                        if (locationManager != null) {
                            locationManager.removeUpdates(MapsActivityCurrentPlace.this);
                        }
                        // Machine mode: locationType "1" and a fresh AsyncAction fetch, which
                        // redraws the machine and the saved geofence.
                        if (rGroup.getCheckedRadioButtonId() == R.id.mac_loc) {
                            locationType = "1";
                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                new AsyncAction().execute();
                            } else {
                                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }

                        } else if (rGroup.getCheckedRadioButtonId() == R.id.curr_loc) {
                            loc_text.setText("");
                            geo_radius.setText("");
                            locationType = "0";
                            locStats = locationCheck();

                            if (locStats.equals("y")) {
                                getCurrLocation();
                            } else {
                                loc_text.setText("");
                            }

                        } else if (rGroup.getCheckedRadioButtonId() == R.id.manual_loc) {
                            // Manual mode: clears the map, redraws only the saved geofence, and
                            // waits for a tap handled in onMapClick.
                            mMap.clear();
                            if(old_geofence_loc !=null && old_geofence_loc.getLatitude()!=0 && old_geofence_loc.getLongitude()!=0) {
                                double oldgeola = old_geofence_loc.getLatitude();
                                double oldgeolo = old_geofence_loc.getLongitude();

                                LatLng oldgeoLtLng = new LatLng(oldgeola, oldgeolo);
                                Marker marker = mMap.addMarker(new MarkerOptions()
                                        .position(oldgeoLtLng)
                                        .icon(BitmapDescriptorFactory.defaultMarker(270))
                                        .flat(false)
                                        .title("NA"));
                                hashMapMarker.put("old geo", marker);

                                if (old_geo_circle != null) {
                                    old_geo_circle.remove();
                                }
                                // A non-zero old_geofence_loc is only set by AsyncAction together
                                // with old_geo_radius, so the text parsed here comes from that
                                // same fetch.
                                old_geo_circle = mMap.addCircle(new CircleOptions()
                                        .center(new LatLng(old_geofence_loc.getLatitude(),
                                                old_geofence_loc.getLongitude()))
                                        .fillColor(0x220000FF)
                                        .radius(Integer.parseInt(old_geo_radius)));
                            }

                            loc_text.setText("");
                            geo_radius.setText("");

                            // Must be "2" for the onMapClick handler in onMapReady to act on taps.
                            locationType = "2";

                            Toast.makeText(con, "Click on map to choose your location!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the two popup entries built in onCreate. The clicked title is shown as a toast
     * before the entry is acted on.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        try {
            mapObject mapObj = (mapObject) adapterView.getItemAtPosition(pos);
            Toast.makeText(con, mapObj.getTitle(), Toast.LENGTH_SHORT).show();

            if (mapObj.getTitle().toLowerCase().equals("edit geo radius")) {
                // Zooms to level 14 on the saved geofence and shows the edit card in place of the
                // new-geofence card, but only if a saved center exists.
                if(old_geofence_loc !=null && old_geofence_loc.getLatitude()!=0 && old_geofence_loc.getLongitude()!=0) {
                    LatLng curr_Ltlng = new LatLng(old_geofence_loc.getLatitude(), old_geofence_loc.getLongitude());
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(curr_Ltlng, 14));
                    edit_geo_locat_card.setVisibility(View.VISIBLE);
                    geo_locat_card.setVisibility(View.GONE);
                } else {
                    Toast.makeText(con, "No Previous Geofence Location set!", Toast.LENGTH_SHORT).show();
                }
            } else if (mapObj.getTitle().toLowerCase().equals("reload map")) {
                // Reload clears every overlay, forces machine mode and refetches. Checking mac_loc
                // here also fires the radio listener, which starts a fetch of its own.
                mMap.clear();
                rGroup.check(R.id.mac_loc);
                locationType = "1";
                if (((MyApplication) getApplicationContext()).networkStatus) {
                    new AsyncAction().execute();
                } else {
                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                }
            }

            listPopupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws one preview circle at a whole-metre radius given as text. "geo" targets the saved
     * circle around old_geofence_loc; any other type targets `circle` around `location`.
     * Non-numeric text makes parseInt throw, and the error is only printed.
     */
    void mapCircle(String geo_radius, String typ) {
        try {
            if (typ.equals("geo")) {
                if (old_geo_circle != null) {
                    old_geo_circle.remove();
                }
                old_geo_circle = mMap.addCircle(new CircleOptions()
                        .center(new LatLng(old_geofence_loc.getLatitude(),
                                old_geofence_loc.getLongitude()))
                        .fillColor(0x220000FF)
                        .radius(Integer.parseInt(geo_radius)));
            } else {
                if (circle != null) {
                    circle.remove();
                }
                circle = mMap.addCircle(new CircleOptions()
                        .center(new LatLng(location.getLatitude(),
                                location.getLongitude()))
                        .fillColor(0x220000FF)
                        .radius(Integer.parseInt(geo_radius)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "y" when GPS or network location is enabled, and in that case also calls
     * getCurrLocation. Otherwise it returns "n" and offers to open the location settings; the fix
     * is then taken in onResume after the user comes back.
     */
    String locationCheck() {
        String locSelected = "n";

        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;

            // Each provider check has its own try, so a failure on one provider still lets the
            // other be tested.
            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }

            if (!gps_enabled && !network_enabled) {
                // notify user
                AlertDialog dialog = new AlertDialog.Builder(MapsActivityCurrentPlace.this)
                        .setMessage("You need to enable Location from Settings. Would you like to proceed?")
                        .setPositiveButton("Proceed",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        // The flag set here makes onResume call getCurrLocation
                                        // once when this screen returns to the foreground.
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        locSettingsOpened="y";
                                    }
                                }
                        )
                        .setNegativeButton("Decline", null)
                        .show();
                // getButton returns the buttons only after show(), so the colors must be set after
                // the dialog is displayed.
                Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                nbutton.setTextColor(getResources().getColor(R.color.borderColor));
                Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(getResources().getColor(R.color.borderColor));
            } else {
                locSelected = "y";
                getCurrLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locSelected;
    }

    void getCurrLocation() {
        try {
            // Requests both permissions when neither is granted. The answer comes back through
            // onRequestPermissionsResult, which calls this method again.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request location permissions
                ActivityCompat.requestPermissions(MapsActivityCurrentPlace.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        LOCATION_PERMISSION_REQUEST_CODE);
            } else {
                locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                criteria = new Criteria();
                // String.valueOf turns a null provider into the text "null". That text is then
                // passed to getLastKnownLocation, and any resulting exception is caught below.
                String bestProvider = String.valueOf(locationManager.getBestProvider(criteria, true)).toString();
                Location lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
                // With a cached fix, the map is rebuilt right away in this order: clear, saved
                // geofence, then the current-position marker zoomed to level 14.
                if (lastKnownLocation != null) {
                    Log.e("TAG", "GPS is on");
                    double latitude = lastKnownLocation.getLatitude();
                    double longitude = lastKnownLocation.getLongitude();
                    mMap.clear();
                    /* OLD GEOFENCE LOCATION*/
                    if(old_geofence_loc !=null && old_geofence_loc.getLatitude()!=0 && old_geofence_loc.getLongitude()!=0) {
                        LatLng oldgeoLtLng = new LatLng(old_geofence_loc.getLatitude(), old_geofence_loc.getLongitude());
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(oldgeoLtLng)
                                .icon(BitmapDescriptorFactory.defaultMarker(270))
                                .flat(false)
                                .title("NA"));
                        hashMapMarker.put("old geo", marker);

                        if (old_geo_circle != null) {
                            old_geo_circle.remove();
                        }
                        old_geo_circle = mMap.addCircle(new CircleOptions()
                                .center(new LatLng(old_geofence_loc.getLatitude(),
                                        old_geofence_loc.getLongitude()))
                                .fillColor(0x220000FF)
                                .radius(Integer.parseInt(old_geo_radius)));
                    }

                    // The cached fix becomes the candidate center that set_locat will send.
                    location = new Location("");//provider name is unecessary
                    location.setLongitude(longitude);
                    location.setLatitude(latitude);

                    loc_text.setText(getAddress(lastKnownLocation));
                    LatLng curr_Ltlng = new LatLng(latitude, longitude);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(curr_Ltlng, 14));

                    Marker marker = mMap.addMarker(new MarkerOptions()
                            .position(curr_Ltlng)
                            .icon(BitmapDescriptorFactory.defaultMarker(120)));
                    hashMapMarker.put("current", marker);
                } else {
                    // With no cached fix, single updates are requested (1 s interval, 0 m
                    // distance). onLocationChanged removes them after the first fix; a mode
                    // change or onDestroy removes them earlier.
                    locationManager.requestLocationUpdates(bestProvider, 1000, 0, this);
                    Toast.makeText(con, "Couldnt fetch location. Try again!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the map and starts on a fixed center at zoom 4. The zoom buttons and traffic layer
     * are turned on, and the built-in my-location button is hidden.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            LatLng center = new LatLng(11.1271, 78.6569);
            mMap = googleMap;
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 4));

            mMap.setOnMyLocationClickListener(onMyLocationClickListener);

            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(false);


            mMap.setTrafficEnabled(true);

            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Taps only move the candidate center in manual mode, locationType "2". Each
                    // tap clears the map, redraws the saved geofence, and drops a marker at the
                    // tapped point.
                    if(locationType.equals("2")) {
                        location = new Location("");
                        location.setLatitude(latLng.latitude);
                        location.setLongitude(latLng.longitude);

                        mMap.clear();
                        if(old_geofence_loc !=null && old_geofence_loc.getLatitude()!=0 && old_geofence_loc.getLongitude()!=0) {
                            LatLng oldgeoLtLng = new LatLng(old_geofence_loc.getLatitude(), old_geofence_loc.getLongitude());
                            Marker marker = mMap.addMarker(new MarkerOptions()
                                    .position(oldgeoLtLng)
                                    .icon(BitmapDescriptorFactory.defaultMarker(270))
                                    .flat(false)
                                    .title("NA"));
                            hashMapMarker.put("old geo", marker);

                            if (old_geo_circle != null) {
                                old_geo_circle.remove();
                            }
                            old_geo_circle = mMap.addCircle(new CircleOptions()
                                    .center(new LatLng(old_geofence_loc.getLatitude(),
                                            old_geofence_loc.getLongitude()))
                                    .fillColor(0x220000FF)
                                    .radius(Integer.parseInt(old_geo_radius)));
                        }

                        Marker marker = mMap.addMarker(new MarkerOptions().position(latLng));
                        loc_text.setText(getAddress(location));
                        hashMapMarker.put("manual", marker);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverse-geocodes one result and returns its first address line. If there are no results or
     * the geocoder throws, the exception is caught and "Unknown Location" is returned.
     */
    String getAddress(Location currentLocation){
        String currLoctxt="Unknown Location";
        try{
            String cityName = "NA";
            String stateName = "NA";
            String countryName = "NA";
            String pin = "NA";
            String thoroughfare = "NA";

            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(currentLocation.getLatitude(),currentLocation.getLongitude(), 1);
            if (addresses != null) {
                currLoctxt = addresses.get(0).getAddressLine(0);
                cityName = addresses.get(0).getLocality();
                stateName = addresses.get(0).getAdminArea();
                countryName = addresses.get(0).getCountryName();
                pin = addresses.get(0).getPostalCode();
                thoroughfare = addresses.get(0).getFeatureName();
            }

        } catch(Exception ex){
            ex.printStackTrace();
        }
        return currLoctxt;
    }

    /**
     * Used when the location permission is refused. It moves the camera back to the same fixed
     * center and zoom that onMapReady uses.
     */
    private void showDefaultLocation() {
        try {
            Toast.makeText(this, "Location permission not granted, " +
                    "showing default location", Toast.LENGTH_SHORT).show();
            LatLng center = new LatLng(11.1271, 78.6569);
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 4));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first result is checked, which is the fine-location permission, since it is listed
     * first in the request. A cancelled request gives an empty array and falls back to the default
     * view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        try {
            switch (requestCode) {
                case LOCATION_PERMISSION_REQUEST_CODE: {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getCurrLocation();
                    } else {
                        showDefaultLocation();
                    }
                    return;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a single fix from the updates requested in getCurrLocation. Updates are removed first,
     * then `location` is set and the map is rebuilt the same way as in the cached-fix path.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Fixes that arrive after the user leaves current-location mode are ignored.
        if(locationType.equals("0")) {
            locationManager.removeUpdates(this);
            // A new Location is built rather than keeping the listener's argument, so only
            // latitude and longitude carry over into `location`.
            this.location = new Location("");
            this.location.setLongitude(location.getLongitude());
            this.location.setLatitude(location.getLatitude());

            LatLng curr_Ltlng = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.clear();
            if(old_geofence_loc !=null && old_geofence_loc.getLatitude()!=0 && old_geofence_loc.getLongitude()!=0) {
                LatLng oldgeoLtLng = new LatLng(old_geofence_loc.getLatitude(), old_geofence_loc.getLongitude());
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(oldgeoLtLng)
                        .icon(BitmapDescriptorFactory.defaultMarker(270))
                        .flat(false)
                        .title("NA"));
                hashMapMarker.put("old geo", marker);

                if (old_geo_circle != null) {
                    old_geo_circle.remove();
                }
                old_geo_circle = mMap.addCircle(new CircleOptions()
                        .center(new LatLng(old_geofence_loc.getLatitude(),
                                old_geofence_loc.getLongitude()))
                        .fillColor(0x220000FF)
                        .radius(Integer.parseInt(old_geo_radius)));
            }

            loc_text.setText(getAddress(location));
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(curr_Ltlng, 14));

            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(curr_Ltlng)
                    .icon(BitmapDescriptorFactory.defaultMarker(120)));
            hashMapMarker.put("current", marker);
        }

    }

    @Override
    public void onStatusChanged(String provider, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        Toast.makeText(getBaseContext(), "Gps turned on ", Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the shown address when a provider is turned off. `location` keeps its last value.
     */
    @Override
    public void onProviderDisabled(String provider) {
        Toast.makeText(getBaseContext(), "Gps turned off ", Toast.LENGTH_LONG).show();
        loc_text.setText("");
    }

    /**
     * Removes this listener so that no location updates reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * Adapter for the overflow popup rows. Each row shows an icon and a title from mapObject, and
     * row views are reused through a ViewHolder tag.
     */
    public class mapOptionAdapter extends ArrayAdapter implements Filterable {
        private int resource;
        private LayoutInflater inflater;
        private final List<mapObject> mapList;
        private boolean stat = false;

        public mapOptionAdapter(Context cntx, int resourceId, List<mapObject> objects) {
            super(cntx, resourceId, objects);
            mapList = objects;
            resource = resourceId;

            inflater = (LayoutInflater) cntx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        class ViewHolder {
            private ImageView imgIcon;
            private TextView title;
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the item id, so the id passed to onItemClick equals the row
            // index.
            return position;
        }

        @Override
        public int getCount() {
            return mapList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when no recycled view is given. Its child views are
            // cached in the tag so reused rows skip findViewById.
            if (convertView == null) {
                stat = true;
                convertView = getLayoutInflater().inflate(resource, parent, false);
                holder = new ViewHolder();
                holder.imgIcon = convertView.findViewById(R.id.imgIcon);
                holder.title = convertView.findViewById(R.id.title);

                convertView.setTag(holder);
            } else {
                stat = false;
                holder = (ViewHolder) convertView.getTag();
            }

            holder.imgIcon.setImageResource(mapList.get(position).getImgLogo());
            holder.title.setText(mapList.get(position).getTitle());

            return convertView;
        }
    }

    /**
     * Posts finalJson to the geofence endpoint through Asynch_GET. The reply must be a JSON object
     * with json_sts, where "0" means failure and error_msg is shown. On success, nos 1 reloads
     * machine view and nos 2 only shows a toast.
     */
    public void machine_model(final int nos) {

        String[] params = new String[3];
        // params holds the endpoint, the HTTP method and the body, in that order. finalJson must
        // be set before this call.
        params[0] = "https://fleet-api.example/RestServiceImpl.svc/geofence_fn";
        params[1] = "POST";
        params[2] = finalJson;

        Asynch_GET asynch_get = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {

                try {
                    JSONObject jsonOBJ = new JSONObject(response);

                    if (jsonOBJ.getString("json_sts").trim().equals("0")) {
                        Toast.makeText(con, jsonOBJ.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (nos == 1) {
                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                rGroup.check(R.id.mac_loc);
                                locationType = "1";
                                new AsyncAction().execute();
                            } else {
                                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (nos == 2) {
                            Toast.makeText(con, "Success!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception runtime) {
                // Any exception reported by Asynch_GET is shown only as a generic toast; the map
                // is left unchanged.
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true);
        asynch_get.execute(params);
    }

    /**
     * Fetches the machine's live position and saved geofences on a background thread, then
     * rebuilds the map on the UI thread in onPostExecute. It is started from onCreate, from the
     * radio listener, from reload, and after a new geofence is saved.
     */
    private class AsyncAction extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String uRL = "", contents = "";

            // With no network, null is returned, and onPostExecute shows "Error!". On a failure
            // during the request, the text read so far, or "", is returned instead.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                try {
                    HttpURLConnection urlConnection;

                    if (whichApp.equals("iot")) {
                        // For "iot", mac_type and sl_no are URL-encoded as path segments. For
                        // other apps, imei is appended to the path as it is.
                        uRL = "https://fleet-api.example/RestServiceImpl.svc/SLM_live_stream_new/" + Uri.encode(mac_type) + "/" + Uri.encode(sl_no);
                    } else {
                        uRL = "https://fleet-api.example/RestServiceImpl.svc/live_new/" + imei;
                    }
                    URL url = new URL(uRL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder total = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the body is joined into one line before
                    // parsing.
                    while ((line = r.readLine()) != null) {
                        total.append(line);
                    }
                    while (r.ready()) {
                        total.append((char) r.read());
                    }

                    contents = total.toString();

                    r.close();
                    urlConnection.disconnect();

                    // Drops the first character and removes every backslash, so the remaining text
                    // can be parsed as a JSON object. An empty body makes substring throw, and ""
                    // is returned.
                    contents = contents.substring(1, contents.length());
                    contents = contents.replace("\\", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return contents;
            }
            else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            try {

                if (pd != null)
                    pd.dismiss();

                if (response == null) {
                    Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                } else {

                    // The reply must contain lat and lon as numeric strings, digital_val, and a
                    // geo array. A missing field throws, and the map is left as it was.
                    JSONObject resObj = new JSONObject(response);
                    double live_lat = Double.parseDouble(resObj.getString("lat"));
                    double live_lon = Double.parseDouble(resObj.getString("lon"));
                    String digt_val = resObj.getString("digital_val");

                    LatLng livLtLng = new LatLng(live_lat, live_lon);

                    // The machine position becomes the candidate center, so set_locat in machine
                    // mode sends this point.
                    location = new Location("");
                    location.setLongitude(live_lon);
                    location.setLatitude(live_lat);

                    loc_text.setText(getAddress(location));

                    mMap.clear();

                    // digital_val "ON" gives the machine marker hue 120; any other value gives hue
                    // 0.
                    if (digt_val.equals("ON")) {
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(livLtLng).icon(BitmapDescriptorFactory.defaultMarker(120))
                                .flat(false)
                                .title("NA"));
                        MarkerAnimation.animateMarkerToICS(marker, livLtLng,
                                new LatLngInterpolator.Spherical());
                        hashMapMarker.put("machine", marker);
                    } else {
                        Marker marker = mMap.addMarker(new MarkerOptions()
                                .position(livLtLng).icon(BitmapDescriptorFactory.defaultMarker(0))
                                .flat(false)
                                .title("NA"));
                        MarkerAnimation.animateMarkerToICS(marker, livLtLng,
                                new LatLngInterpolator.Spherical());
                        hashMapMarker.put("machine", marker);
                    }

                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(livLtLng, 14));

                    // Reset on every fetch. A new Location has latitude and longitude 0, which the
                    // rest of the class reads as "no saved geofence" until a geo entry fills it.
                    old_geofence_loc = new Location("");

                    JSONArray geoArr = resObj.getJSONArray("geo");
                    // Each entry with data moves the saved center, updates the edit field, and
                    // adds a marker and a circle. A "no data" entry zeroes the center again. The
                    // last entry therefore decides old_geofence_loc and old_geo_radius, while
                    // earlier entries stay drawn.
                    for (int gi = 0; gi < geoArr.length(); gi++) {
                        JSONObject locObj = geoArr.getJSONObject(gi);
                        if(!locObj.getString("status").equals("no data")) {
                            old_geofence_loc.setLongitude(Double.parseDouble(locObj.getString("lon")));
                            old_geofence_loc.setLatitude(Double.parseDouble(locObj.getString("lat")));
                            old_geo_radius = locObj.getString("radius");

                            edit_geo_radius.setText(old_geo_radius);

                            LatLng oldgeoLtLng = new LatLng(old_geofence_loc.getLatitude(), old_geofence_loc.getLongitude());
                            Marker marker = mMap.addMarker(new MarkerOptions()
                                    .position(oldgeoLtLng)
                                    .icon(BitmapDescriptorFactory.defaultMarker(270))
                                    .flat(false)
                                    .title("NA"));
                            hashMapMarker.put("old geo", marker);

                            // No remove() is needed here, because mMap.clear() above has already
                            // removed every circle.
                            old_geo_circle = mMap.addCircle(new CircleOptions()
                                    .center(new LatLng(old_geofence_loc.getLatitude(),
                                            old_geofence_loc.getLongitude()))
                                    .fillColor(0x220000FF)
                                    .radius(Integer.parseInt(old_geo_radius)));
                        } else {
                            old_geofence_loc.setLongitude(0);
                            old_geofence_loc.setLatitude(0);
                            old_geo_radius = "0";
                        }

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
