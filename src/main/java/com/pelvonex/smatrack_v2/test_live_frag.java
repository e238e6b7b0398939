/*
 * Shows live telemetry for one machine and lets the user submit or dispatch it. onCreateView reads
 * the machine's identity from the host activity's intent and shared preferences, binds the views
 * and shows a progress dialog. onActivityCreated then posts the first live request, and a Handler
 * repeats it every looptiming milliseconds. machine_model2 fills the map marker, address line,
 * signal gauge and key/value grid from each live response. It also stores time_val, fuel, mac_hrs
 * and battery, which the submit button later checks before it opens the remark form and posts the
 * test data. With check "2" the same button opens the dispatch screen instead.
 */
package com.pelvonex.smatrack_v2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the MapView hands back its GoogleMap through onMapReady. The
 * live-response handler then draws on that map.
 */
public class test_live_frag extends Fragment implements OnMapReadyCallback {
    /**
     * Read from the "mac" intent extra. It is sent as the "mac" field of the live request body and
     * the locate screen's "Incoming" extra.
     */
    public String which_machine;
    /**
     * JSON body for the live request, built once in onCreateView from pdt_code and which_machine.
     */
    String exitString = "";
    public BufferedReader in;
    String sl_no = "", mac_type = "";
    private ProgressDialog pd = null;
    /**
     * Stays null until the first live response with data builds it around display_list.
     */
    macLiveAdapter adapter;
    MyCustomListView gridView;
    /**
     * Set to "Stop" on pause or when the menu is hidden, and to "Start" on the first resume after
     * that.
     */
    String limiter = "";
    String pdt_code = "";
    /**
     * Null until onMapReady runs; the live-response handler clears it and draws the marker on it.
     */
    private GoogleMap gmap;
    /**
     * Defaults carry the same unit suffixes as live values, because the submit path strips " L"
     * and " Hrs" before parsing them as numbers.
     */
    String mac_hrs = "0 Hrs", fuel = "0 L", digital_val = "";
    String imei = "";
    String check, mc_sl;

    Context con;
    private Runnable updateTextRunnable;
    /**
     * Timestamp text of the last live response, shown as the last update and compared with the
     * clock when submitting.
     */
    String time_val = "";
    TextView gsm_percent,
            last_updateVal, mac_ser, mac_ID, startbatchclick;
    ProgressBar progBar;
    MaterialTextView current_loc;
    String whichOEM = "", user_id = "",current_time;
    Button cancel_text, okay_text, button;
    /**
     * Marks that onPause or a hidden menu stopped the screen, so the next onResume sets limiter
     * back to "Start".
     */
    boolean isPaused = false;
    /**
     * Signal level from the live response; the gauge shows it multiplied by 20 as a percentage.
     */
    float gprsSignal = 0.0f;
    CardView locateCard;
    /**
     * Key under which the MapView's own saved state is nested in the fragment's state bundle.
     */
    private static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * dialog holds the remark/hour submission form, and dialog1 holds the single-message alert
     * used for stale data and failed checks.
     */
    Dialog dialog, dialog1,dailog_runhrs;

    TextInputLayout textInputLayout,mac_text_layout,pump_text_layout;
    EditText remark,run_hrs,pump_hrs;
    TextView dialog_text;

    String d1_check,user_name;

    /**
     * "1" turns on the run-hours and fuel checks at submit; both come from the "v" extra.
     */
    String runhrs_check, fuel_check;

    /**
     * v carries the check flags and h selects which hour fields the submit form needs. value holds
     * the remark that is sent.
     */
    String v, h,value;
    /**
     * Rows shown in the grid. After the first live response this is the very list the adapter
     * holds, so in-place set() calls change what the grid shows.
     */
    List<display_items> display_list = new ArrayList<>();


    MyApplication application;
    int titleColor;
    /**
     * Latest "Battery Status" value, compared with "Not Charging" by the battery check.
     */
    String battery,mac_hrs_value,pump_hrs_value;

    /**
     * Created with no explicit looper, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private final Handler handler = new Handler();

    String inst;

    /**
     * 120000 ms, so the live data refreshes every two minutes while the screen is resumed.
     */
    int looptiming = 120000;

    /**
     * Shared gate for the chain of submit checks; showdialog resets it to true when the alert goes
     * away.
     */
    boolean bool_check = true;
    /**
     * Reset on each remark submission and set only when the hour fields required by h are filled,
     * so the request is sent only then.
     */
    boolean apicall = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so pd already exists and is showing; the offline branch
        // dismisses it because no response will.
        super.onActivityCreated(savedInstanceState);
        try {
            application = ((MyApplication) getActivity().getApplication());
            if (application.networkStatus) {
                machine_model2(1);
            } else {
                pd.dismiss();
                Toast.makeText(getActivity(), "Check Internet!", Toast.LENGTH_SHORT).show();
            }
            updateTextRunnable = new Runnable() {
                @Override
                public void run() {
                    if (application.networkStatus) {
                        machine_model2(1);
                    }
                    // Re-posting from inside run() keeps the refresh going; onPause and onDestroy
                    // remove it, and onResume posts it again.
                    handler.postDelayed(this, looptiming);

                }
            };
            // Refresh the live data every looptiming milliseconds.

            handler.postDelayed(updateTextRunnable, looptiming);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Installs CatchExHandler as the default uncaught-exception handler for every thread in
        // the process, again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());

        View view = inflater.inflate(R.layout.test_live_frag, container, false);
        try {
            con = getActivity();
            // The three dialogs are bound to this context; their layouts are set later, before
            // each is shown.
            dialog = new Dialog(getContext());
            dialog1 = new Dialog(getContext());
            dailog_runhrs = new Dialog(getContext());

            // Every value here comes from the host activity's intent, so the fragment depends on
            // the activity that started it supplying these extras.
            sl_no = getActivity().getIntent().getStringExtra("sl_no");
            mac_type = getActivity().getIntent().getStringExtra("mac_type");
            which_machine = getActivity().getIntent().getStringExtra("mac");
            pdt_code = getActivity().getIntent().getStringExtra("prod");
            imei = getActivity().getIntent().getStringExtra("imei");
            inst = getActivity().getIntent().getStringExtra("inst");
            check = getActivity().getIntent().getStringExtra("check");
            mc_sl = getActivity().getIntent().getStringExtra("mc_sl");




            // The alert layout is set here once so dialog_text and the cancel button have views to
            // bind to before any check writes a message.
            dialog1.setContentView(R.layout.alert_dialogbox);



            cancel_text = (Button) dialog1.findViewById(R.id.cancelDialog);

            dialog_text = (TextView) dialog1.findViewById(R.id.text_dialog);


            // "app" selects the OEM theme colour. "Key" carries the user record that is split
            // below.
            SharedPreferences sharedPreference = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            whichOEM = sharedPreference.getString("app", "na");
            String valuesArray = sharedPreference.getString("Key", "na;na;na;na;na");
            sharedPreference.getString("who", "na;na");
            // An OEM value matching none of the cases leaves titleColor at 0, and that 0 is passed
            // on to the locate screen and the bottom sheet.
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
            // The stored "Key" value is a semicolon-separated record; index 1 is used as the user
            // name and index 4 as the user id. The default has the five fields these need.
            user_name = valuesArray.split(";")[1];
            user_id = valuesArray.split(";")[4];
            // Combined label such as "name - id", sent as the "who" field of the submission.
            who_id = user_name + " - " + user_id;





            Bundle mapViewBundle = null;

            // On recreation, the MapView gets back only the nested bundle that onSaveInstanceState
            // stored under MAP_VIEW_BUNDLE_KEY.
            if (savedInstanceState != null) {
                mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY);
            }
            mapView = view.findViewById(R.id.map_view);
            // MapView needs each lifecycle event forwarded by hand. onCreate here is matched by
            // onResume, onPause, onSaveInstanceState, onLowMemory and onDestroy below.
            mapView.onCreate(mapViewBundle);
            mapView.getMapAsync(this);

            mac_ser = (TextView) view.findViewById(R.id.mac_ser);
            mac_ser.setText(sl_no);
            last_updateVal = (TextView) view.findViewById(R.id.last_updateVal);
            mac_ID = (TextView) view.findViewById(R.id.mac_ID);
            mac_ID.setText(getActivity().getIntent().getStringExtra("mac_type"));
            locateCard = (CardView) view.findViewById(R.id.locateCard);
            startbatchclick = (TextView) view.findViewById(R.id.startbatchclick);
            button = (Button) view.findViewById(R.id.submit);

            gridView = (MyCustomListView) view.findViewById(R.id.gridview);

            current_loc = (MaterialTextView) view.findViewById(R.id.current_location);

            gsm_percent = (TextView) view.findViewById(R.id.gsm_percent);

            progBar = (ProgressBar) view.findViewById(R.id.progressBar_Circle);
            progBar.setRotation(270);

            // Sets up the shared ImageLoader singleton with memory and disk caching on by default,
            // using the application context.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoaderConfiguration config =
                    new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext())
                            .defaultDisplayImageOptions(defaultOptions).build();
            ImageLoader.getInstance().init(config);



            // Not cancelable, so the spinner stays until a live response or an async failure
            // dismisses it.
            pd = new ProgressDialog(con);
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.show();



            // check "1" is the testing flow, whose flags come from "v". check "2" is the dispatch
            // flow.
            if (check.equals("1")) {

                Intent intent = getActivity().getIntent();

                v = intent.getStringExtra("v");
                h = intent.getStringExtra("h");

                // "|" as a regex matches between every character, so the flags sit at even indexes
                @SuppressLint("SuspiciousIndexOf")
                String[] token = v.split("|");

                 // For example, v "1|0|1" splits to ["1","|","0","|","1"], giving run-hours check
                 // 1, fuel check 0 and battery check 1.
                 runhrs_check = token[0];

                 fuel_check = token[2];

                 d1_check = token[4];


            } else if (check.equals("2")) {

                // In the dispatch flow the submit button only relabels here; its click opens
                // dealer_detail.
                button.setText("Dispatch");
            }

            // For prod "P1" and mac "M7" this yields {"prod":"P1","mac":"M7"}.
            exitString = "{\"prod\":\"" + pdt_code + "\",\"mac\":\"" + which_machine + "\"}";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        try {


            // Only the first resume after a pause changes limiter; a plain resume leaves it as it
            // was.
            if (isPaused) {
                limiter = "Start";
                isPaused = false;
            }
            // Removing before posting leaves exactly one pending refresh, even if onResume runs
            // several times.
            if (updateTextRunnable != null) {
                handler.removeCallbacks(updateTextRunnable);
                handler.postDelayed(updateTextRunnable, looptiming);
            }

            // Listeners are attached here rather than in onCreateView, so they are replaced on
            // every resume and see the latest field values.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (check.equals("1")) {
                        // The shared formatter field is also used to parse time_val, so both
                        // timestamps must use this 24-hour pattern.
                        formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                        // The local time at the press, in the same pattern as time_val, so the
                        // 30-minute staleness check measures against when the button is pressed.
                        current_time = LocalDateTime.now().format(formatter);
                        LocalDateTime localDateTime1;
                        LocalDateTime localDateTime2;
                        try {
                            // time_val comes from the last live response. If it is a date without
                            // a time part, parsing fails and " 00:00:00" is appended before trying
                            // again; if that second attempt also fails, the press is abandoned.
                            localDateTime1 = LocalDateTime.parse(time_val, formatter);
                            localDateTime2 = LocalDateTime.parse(current_time, formatter);
                        } catch (Exception e) {
                            time_val = time_val+" 00:00:00";
                            formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                            try {
                             localDateTime1 = LocalDateTime.parse(time_val, formatter);
                             localDateTime2 = LocalDateTime.parse(current_time, formatter);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            e.printStackTrace();
                        }


                        // Whole minutes between last update and press, truncated: 10:00:00 to
                        // 10:45:00 gives 45 and shows the alert, while 10:00:00 to 10:30:59 gives
                        // 30 and continues. An update stamped after the local clock gives a
                        // negative value and also continues.
                        long minutesDifference = calculateTimeDifference(localDateTime1, localDateTime2);
                        if (minutesDifference > 30) {
                            // The alert layout is set again here, which gives it a fresh view tree
                            // with no message from earlier checks written into it.
                            dialog1.setContentView(R.layout.alert_dialogbox);
                            dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            cancel_text = (Button) dialog1.findViewById(R.id.cancelDialog);
                            cancel_text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });
                            dialog1.show();
                        } else {
                            double fuel_val,run_hrs_val;
                            try {
                                 // "12.5 L" becomes 12.5 and "340 Hrs" becomes 340.0; a value that
                                 // is still not numeric after stripping is rethrown and ends the
                                 // press.
                                 fuel_val = Double.parseDouble(fuel.replace(" L", ""));
                                 run_hrs_val = Double.parseDouble(mac_hrs.replace(" Hrs", ""));
                            } catch (NumberFormatException e) {
                                throw new RuntimeException(e);
                            }


                            // The three checks run in order and share bool_check: the first one
                            // that fails sets it false and shows dialog1, so later checks and the
                            // submit dialog are skipped. bool_check stays false until that alert
                            // is dismissed, which means a second press before dismissing goes
                            // nowhere.
                            if (runhrs_check.equals("1")) {
                                if (bool_check) {
                                    if (run_hrs_val > 0.00) {
                                        bool_check = true;
                                    } else {
                                        bool_check = false;

                                        dialog_text.setText("Total Mac Hrs appear to be 00.00 Kindly verify it ");

                                        showdialog();
                                    }

                                }

                            }

                            if (fuel_check.equals("1")) {
                                if (bool_check) {
                                    if (fuel_val > 0.00) {
                                        bool_check = true;
                                    } else {
                                        bool_check = false;

                                        dialog_text.setText("Fuel Level appear to be 00.00 Kindly verify it");

                                        showdialog();
                                    }

                                }
                            }
                            if (d1_check.equals("1")) {
                                if (bool_check) {
                                    // battery is set only when a live row titled "Battery Status"
                                    // arrives; if none has, this check passes.
                                    if ("Not Charging".equals(battery)) {
                                        bool_check = false;

                                        dialog_text.setText("Battery Staus Appears to be 'NOT CHARGING' Kindly Verify it");

                                        showdialog();
                                    } else {
                                        bool_check = true;
                                    }

                                }
                            }
                            if (bool_check) {
                                // Reached only when every enabled check passed; the form asks for
                                // a remark plus the hour fields that h requires.
                                dialog.setContentView(R.layout.descp_dialog);
                                dialog.getWindow()
                                        .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                okay_text = (Button) dialog.findViewById(R.id.submitButton1);
                                cancel_text = (Button) dialog.findViewById(R.id.cancelButton1);
                                remark = (EditText) dialog.findViewById(R.id.dialog_projDescp);
                                run_hrs = (EditText) dialog.findViewById(R.id.mac_hrs);
                                pump_hrs = (EditText) dialog.findViewById(R.id.pump_hrs);
                                textInputLayout = (TextInputLayout) dialog.findViewById(R.id.descp_text_input);
                                mac_text_layout = (TextInputLayout) dialog.findViewById(R.id.mac_hr_field);
                                pump_text_layout = (TextInputLayout) dialog.findViewById(R.id.pump_hr_field);

                                // h "0" hides both hour fields, h "1" hides the pump field only,
                                // and h "2" keeps both.
                                if (h.equals("0")) {
                                    pump_text_layout.setVisibility(LinearLayout.GONE);
                                    mac_text_layout.setVisibility(LinearLayout.GONE);
                                    run_hrs.setText("");
                                    pump_hrs.setText("");
                                } else if (h.equals("1")) {
                                    pump_text_layout.setVisibility(LinearLayout.GONE);
                                    pump_hrs.setText("");
                                }

                                cancel_text.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                okay_text.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        // An empty remark only marks the field "Mandatory" and
                                        // sends nothing.
                                        if (!remark.getText().toString().equals("")) {

                                            value = remark.getText().toString();

                                            apicall = false;

                                            // h "2" needs run and pump hours, and h "1" needs run
                                            // hours only. Any other h sends empty hour values
                                            // without asking.
                                            if (h.equals("2")) {


                                                if (!run_hrs.getText().toString().equals("") && !pump_hrs.getText().toString().equals("")) {

                                                    apicall = true;

                                                    mac_hrs_value = run_hrs.getText().toString();
                                                    pump_hrs_value = pump_hrs.getText().toString();

                                                } else {
                                                    Toast.makeText(getActivity(), "Enter Values for Run Hrs", Toast.LENGTH_SHORT).show();
                                                }

                                            } else if (h.equals("1")) {
                                                if (!run_hrs.getText().toString().equals("")) {


                                                    apicall = true;

                                                    mac_hrs_value = run_hrs.getText().toString();
                                                    pump_hrs_value ="";

                                                }else {
                                                    Toast.makeText(getActivity(), "Enter Value for Run Hrs", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {


                                                mac_hrs_value = "";
                                                pump_hrs_value = "";
                                                apicall = true;

                                            }




                                            // machine_model2(2) reads value, mac_hrs_value and
                                            // pump_hrs_value from the fields set just above.
                                            if (apicall) {

                                                try {
                                                    machine_model2(2);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }else {
                                            textInputLayout.setError("Mandatory");
                                        }
                                    }
                                });


                                dialog.show();
                            }
                        }
                    } else if (check.equals("2")) {
                        // Starts the dispatch screen for a result with request code 1001, passing
                        // the machine's identity and install date.
                        Intent newIntent = new Intent(getActivity(), dealer_detail.class);
                        newIntent.putExtra("inst_date", inst);
                        newIntent.putExtra("mac_slno", sl_no);
                        newIntent.putExtra("mac_type", mac_type);
                        newIntent.putExtra("imei", imei);
                        newIntent.putExtra("check", "dispatch");
                        startActivityForResult(newIntent, 1001);
                    }
                }
            });

            // Opens the tracking screen only when the application reports a network; "Incoming"
            // joins product code and machine as "prod;mac".
            locateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (application.networkStatus) {
                     Intent i = new Intent(getActivity(), fmb_920_track.class);
                     i.putExtra("Key", "Entry");
                     i.putExtra("Incoming", pdt_code + ";" + which_machine);
                     i.putExtra("sl_no", sl_no);
                     i.putExtra("mac_type",mac_type);
                     i.putExtra("titleColor",titleColor);
                     i.putExtra("whichTheme", whichOEM);
                     startActivity(i);
                 } else {
                     Toast.makeText(getActivity(), "Check Network!", Toast.LENGTH_SHORT).show();
                 }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller writes the message into dialog_text before calling. The dismiss listener resets
     * bool_check on any dismissal, including back or touch outside, not only the cancel button.
     */
    private void showdialog() {
        dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                bool_check = true;
            }
        });
        cancel_text = (Button) dialog1.findViewById(R.id.cancelDialog);
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                bool_check = true;
            }
        });
        dialog1.show();
    }


    DateTimeFormatter formatter;



    /**
     * Expects slash-separated dates and a 12-hour clock with an AM/PM marker, unlike the 24-hour
     * pattern used for time_val.
     */
    private static LocalDateTime parseDateTime(String dateTimeString) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd h:mm:ss a");

        return LocalDateTime.parse(dateTimeString, formatter);
    }

    /**
     * Returns 0 when either side is null, so a missing timestamp counts as fresh.
     */
    private static long calculateTimeDifference(LocalDateTime dateTime1,  LocalDateTime dateTime2) {
        if (dateTime1 != null && dateTime2 != null) {
            return ChronoUnit.MINUTES.between(dateTime1, dateTime2);
        } else {
            return 0;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected below to be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the bottom sheet from the caller's arguments plus this screen's serial, type, colour
     * and OEM, then shows it through the fragment manager.
     */
    public void bottomSheetForLiveScreen(int val, Context con, String pd, String m, String l, String t) {
        try {
            BottomSheetFragment modalBottomSheet = new BottomSheetFragment(val, con, pd, m, l, t,sl_no, mac_type, titleColor,whichOEM);
            modalBottomSheet.show(getFragmentManager(), modalBottomSheet.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MapView mapView;


    @Override
    public void onPause() {
        // Stopping the handler here means no refresh runs while the screen is paused; onResume
        // posts it again.
        super.onPause();
        mapView.onPause();
        // Stop the runnable task.
        handler.removeCallbacks(updateTextRunnable);
        limiter = "Stop";
        isPaused = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Reuses any bundle already stored under the key, or creates one, then lets MapView write
        // its state into it.
        super.onSaveInstanceState(outState);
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
        // Removing the runnable here keeps the handler from refreshing after the fragment is gone.
        mapView.onDestroy();
        // Remove any pending callbacks.
        handler.removeCallbacks(updateTextRunnable);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gmap = googleMap;
        // Zoom level 12 is the lowest the user can reach; the camera moves below keep the current
        // zoom.
        gmap.setMinZoomPreference(12);
        gmap.setIndoorEnabled(true);
    }


    String who_id;
    /**
     * nos 1 fetches the live screen using exitString. nos 2 posts the submitted remark and hour
     * readings; both share one async call and callback.
     */
    public void machine_model2(int nos) {
        String url = "", CUST_PWD = "";
        String uri = "";

        if (nos == 1) {
            url = "https://telemetry.example/RestServiceImpl.svc/iot_live_screen";
            uri = "POST";
            CUST_PWD = exitString;

            // Re-attaches the current adapter before each fetch; before the first data response it
            // is still null.
            gridView.setAdapter(adapter);
        } else if(nos == 2) {

            uri = "POST";
            url = "https://device-settings.example/SLM_Calib.svc/XCMM__Machine__Config";
            // For example, remark "ok", h "1" and run hours "120" send hmr1 "120" and hmr2 "". The
            // values are concatenated as they are into the JSON string.
            CUST_PWD = "{\"json_type\":\"submit testing data\",\"imei\":\"" + imei + "\",\"who\":\"" + who_id + "\",\"remark\":\"" + value + "\",\"hmr1\":\""+mac_hrs_value+"\",\"hmr2\":\""+pump_hrs_value+"\"}";

        }


        // Asynch_GET receives url, method and body in that order; its callback routes on the same
        // nos that built the request.
        Asynch_GET asyncTask = new Asynch_GET(getActivity(), new AsynchCallback() {
            @Override
            public void responsecall(String result_after) {
                try {
                    if (nos == 1) {
                        List<display_items> article = new ArrayList<>();
                        // Dismisses the spinner on every live reply, empty or not, so it closes
                        // after the first one.
                        pd.dismiss();
                        if(pd != null){
                            pd.dismiss();
                        }

                        // null shows an error toast, and an empty string is ignored, leaving the
                        // previous values on screen.
                        if (result_after == null) {
                            Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                        } else if (result_after.equals("")) {
                        } else {
                            // A reply containing "[" is taken to have the data array; anything
                            // else counts as no data.
                            if (result_after.contains("[")) {
                                double lat, lon;
                                JSONObject jsonObject = new JSONObject(result_after);
                                display_items m;
                                // lat, lon and gsm_signal arrive as strings and are parsed; a
                                // non-numeric one throws and skips the rest of this reply.
                                lat = Double.parseDouble(jsonObject.getString("lat"));
                                lon = Double.parseDouble(jsonObject.getString("lon"));
                                digital_val = jsonObject.getString("digital_val");
                                gprsSignal = Float.parseFloat(jsonObject.getString("gsm_signal"));
                                time_val = jsonObject.getString("time_val");
                                last_updateVal.setText(time_val);

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject subJsonObject = jsonArray.getJSONObject(i);

                                    m = new display_items();

                                    m.display_value = subJsonObject.getString("value");

                                    m.title = subJsonObject.getString("key");

                                    m.allow_click = subJsonObject.getString("allow_click");

                                    // Captures the three rows the submit checks read; rows with
                                    // other titles only go to the grid.
                                    if ("Fuel Level".equals(m.title)) {

                                        fuel = m.display_value;
                                    } else if ("Total Mac Hrs".equals(m.title)) {
                                        mac_hrs = m.display_value;
                                    } else if ("Battery Status".equals(m.title)) {
                                        battery = m.display_value;
                                    }

                                    // "id" is optional per row; a row without it gets "na".
                                    try {
                                        m.ID = subJsonObject.getString("id");
                                    } catch (Exception e) {
                                         m.ID = "na";
                                    }




                                    article.add(m);
                                }

                                // Clears the previous marker so only the newest position is shown,
                                // centred without changing zoom.
                                gmap.clear();
                                LatLng sydney = new LatLng(lat, lon);
                                gmap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
                                // digital_val "1" draws a green marker, and any other value a red
                                // one.
                                if (digital_val.equals("1")) {
                                    gmap.addMarker(new MarkerOptions()
                                            .position(sydney)
                                            .flat(false)
                                            .title(sl_no)
                                            .icon(BitmapDescriptorFactory
                                                    .defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                                } else {
                                    gmap.addMarker(new MarkerOptions()
                                            .position(sydney)
                                            .flat(false)
                                            .title(sl_no)
                                            .icon(BitmapDescriptorFactory
                                                    .defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                                }

                                // Geocoding failures or no match leave this default as the shown
                                // location.
                                String address = "Unknown Location"; // Default address if geocoding fails

                                try {
                                    Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                                    List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                                    if (addresses != null && !addresses.isEmpty()) {
                                        address = addresses.get(0).getAddressLine(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                current_loc.setText(address);


                                // A signal of 3 gives progress 60 and the text "60.0%".
                                progBar.setProgress((int) gprsSignal * 20);

                                gsm_percent.setText(gprsSignal * 20 + "%");


                                // The first data reply becomes the list itself, so later replies
                                // change rows in place.
                                if (display_list.size() == 0) {
                                    display_list.clear();

                                    display_list = article;

                                    adapter = new macLiveAdapter(getActivity(), R.layout.mac_det_grid, display_list);
                                    gridView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {



                                    // Each incoming row replaces the first existing row with the
                                    // same title and a different value. Rows with new titles are
                                    // not added, so the first reply fixes the row set.
                                    boolean statement = false;

                                    for (display_items incomingObj : article) {
                                        int index = 0;
                                        for (display_items existingObj : display_list) {
                                            if (existingObj.title.equals(incomingObj.title) && !existingObj.display_value.equals(incomingObj.display_value)) {
                                                statement = true;
                                                display_list.set(index, incomingObj);
                                                break;
                                            }
                                            index++;
                                        }
                                    }

                                    // The grid is refreshed only when at least one value changed.
                                    if (statement) {
                                        gridView.setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                    }


                                }
                            } else {
                                Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else if (nos == 2) {
                        // json_sts "1" shows the message and closes the activity; any other status
                        // only shows the server's message.
                        JSONObject jsonObject = new JSONObject(result_after);


                        if (jsonObject.getString("json_sts").trim().equals("1")) {
                                     Toast.makeText(getContext(), jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();

                                     getActivity().finish();

                            }else {
                                Toast.makeText(getContext(), jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }

                    }



                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void exceptioncall(Exception ce) {
                // Dismisses the spinner so a failed fetch does not leave the screen blocked.
                pd.dismiss();
                Toast.makeText(getActivity(), "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false);
        asyncTask.execute(url, uri, CUST_PWD);
    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        try {
            con = getActivity();
            if (con != null && !menuVisible) {
                limiter = "Stop";
                isPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the list it is given without copying it, so changes made through display_list show
     * after notifyDataSetChanged.
     */
    public class macLiveAdapter extends ArrayAdapter implements Filterable {


        private final List<display_items> macList;
        private int resource;
        private LayoutInflater inflater;
        private boolean stat = false;

        public macLiveAdapter(Context context, int resourceId, List<display_items> objects) {
            super(context, resourceId, objects);
            this.macList = objects;
            resource = resourceId;
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return macList.size();
        }

        @Override
        public int getViewTypeCount() {
            // Every position gets its own view type, so a recycled view handed to getView was last
            // used for that same position.
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they shift if rows move.
            return position;
        }

        class ViewHolder {
            private TextView disp_val;
            private TextView title;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;


            // The tagged ViewHolder saves repeating findViewById on views that come back for
            // reuse.
            if (convertView == null) {

                stat = true;

                convertView = getActivity().getLayoutInflater().inflate(resource, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.disp_val = (TextView) convertView.findViewById(R.id.displayVal);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title_val);



                convertView.setTag(viewHolder);
            } else {
                stat = false;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // allow_click "1" prefixes the title with a pointing hand, and anything else with a
            // dot; the value text is the same either way.
            if (macList.get(position).allow_click.equals("1")) {
                viewHolder.disp_val.setText(macList.get(position).getDisplay_value());
                viewHolder.title.setText("👉 "+macList.get(position).getTitle());
            } else {
                viewHolder.disp_val.setText(macList.get(position).getDisplay_value());
                viewHolder.title.setText("⚫ "+macList.get(position).getTitle());
            }
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);


        // Inflates the activity's shared main menu, then hides the site and report items and shows
        // only refresh here.
        getActivity().getMenuInflater().inflate(R.menu.main, menu);


        MenuItem item = menu.findItem(R.id.get_site);
        item.setVisible(false);

        MenuItem item1 = menu.findItem(R.id.downloadReport);
        item1.setVisible(false);


        MenuItem item2 = menu.findItem(R.id.action_refresh);
        item2.setVisible(true);


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Refresh runs the same live fetch as the timer, only when online, and still falls through
        // to the default handling.
        if (item.getItemId() == R.id.action_refresh) {
            if (application.networkStatus) {
            machine_model2(1);
        }
        }

                return super.onOptionsItemSelected(item);
    }

}
