/*
 * Shows one machine's live dashboard. Each load posts the product code and machine id, then fills
 * in the last update time, the ignition icon and text, a counted-up GSM percentage and a grid of
 * key/value tiles from the reply. onCreateView reads the host's intent, builds the request body
 * and the refresh runnable. onActivityCreated fetches the application whose networkStatus gates
 * every request. onResume loads at once and schedules the runnable, which reposts itself every
 * looptiming ms; onPause and onDestroy remove it. The static count is shared with the request
 * class and is set from loaded and the resumed state.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Dashboard" tab of machine_live_det for a perf "2" machine (pageAdapter): the machine's live
 * values from iot_live_screen as tiles, its ignition state, and the GSM signal counted up by
 * CountAnimation. It refreshes every 2 minutes while resumed.
 */
public class animation_fragment extends Fragment {
    /**
     * Read by Asynch_GET: 1 closes its loader at once. It is 1 from this dashboard's first reply
     * while the fragment is resumed, so the timed refreshes run without a loader; 0 otherwise.
     */
    public static int count = 0;

    TextView mac_ser, mac_ID, last_updateVal, gsm_percent, ign_status;
    ImageView ignition;
    GridView dash_grid;
    Context con;
    MyApplication application;
    /**
     * Identifiers read from the intent in onCreateView; exitString is the JSON request body built
     * from pdt_code and which_machine.
     */
    String sl_no = "", mac_type = "", which_machine = "", pdt_code = "", exitString = "";
    List<display_items> display_list = new ArrayList<>();
    /**
     * Set after the first good reply, so a later onResume can put count back to 1 before
     * reloading.
     */
    boolean loaded = false;
    /**
     * Start value of the next count-up, so each animation runs from the percentage shown before,
     * e.g. from 40 to 80 when the level goes from 2 to 4.
     */
    float lastGsm = 0;

    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private final Handler handler = new Handler();
    private Runnable updateTextRunnable;
    /**
     * 2 × 60 × 1000 = 120000 ms between timed reloads.
     */
    int looptiming = 2 * 60 * 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.animation_fragment, container, false);
        try {
            con = getActivity();
            // A new view starts at 0, so its first request is not told to close its loader at
            // once.
            count = 0;
            // The host's extras, as HomeFragment puts them for machine_live_det.
            sl_no = getActivity().getIntent().getStringExtra("sl_no");
            mac_type = getActivity().getIntent().getStringExtra("mac_type");
            which_machine = getActivity().getIntent().getStringExtra("which_machine");
            pdt_code = getActivity().getIntent().getStringExtra("prod_code");

            mac_ser = view.findViewById(R.id.mac_ser);
            mac_ID = view.findViewById(R.id.mac_ID);
            last_updateVal = view.findViewById(R.id.last_updateVal);
            gsm_percent = view.findViewById(R.id.gsm_percent);
            ign_status = view.findViewById(R.id.ign_status);
            ignition = view.findViewById(R.id.ignition);
            dash_grid = view.findViewById(R.id.dash_grid);
            mac_ser.setText(sl_no);
            mac_ID.setText(mac_type);

            // the same body live_det sends to the same service
            exitString = "{\"prod\":\"" + pdt_code + "\",\"mac\":\"" + which_machine + "\"}";

            // Reposts itself even when offline, so polling keeps going and only the request is
            // skipped; it first runs from onResume, after onActivityCreated has set application.
            updateTextRunnable = new Runnable() {
                @Override
                public void run() {
                    if (application.networkStatus) {
                        dash_model(1);
                    }
                    handler.postDelayed(this, looptiming);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            application = (MyApplication) getActivity().getApplication();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Coming back after a pause, the immediate reload below is also told to close its
            // loader at once.
            if (loaded) {
                count = 1;
            }
            // Loads now, then every looptiming ms until onPause.
            if (application.networkStatus) {
                dash_model(1);
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
            // Removing first leaves exactly one pending run, so repeated resumes never stack two
            // polling chains.
            handler.removeCallbacks(updateTextRunnable);
            handler.postDelayed(updateTextRunnable, looptiming);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Back to 0 so requests made while this fragment is not resumed are not told to close
        // their loader at once.
        count = 0;
        handler.removeCallbacks(updateTextRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        count = 0;
        handler.removeCallbacks(updateTextRunnable);
    }

    /**
     * Only id_val 1 is handled in the reply; any other value still posts but ignores what comes
     * back.
     */
    public void dash_model(final int id_val) {
        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    if (id_val == 1) {
                        // An empty reply is a server error; a reply without "[" cannot hold the
                        // data array and is shown as no data.
                        if (response.equals("")) {
                            Toast.makeText(con, "Server Error!", Toast.LENGTH_SHORT).show();
                        } else if (!response.contains("[")) {
                            Toast.makeText(con, "No Data", Toast.LENGTH_SHORT).show();
                        } else {
                            // A missing key throws JSONException, caught below; whatever was set
                            // before the failing key stays on screen.
                            JSONObject obj = new JSONObject(response);
                            last_updateVal.setText(obj.getString("time_val"));

                            // digital_val "1" is ignition on, as live_det colours its marker.
                            if (obj.getString("digital_val").equals("1")) {
                                ignition.setImageDrawable(getResources().getDrawable(R.drawable.power_green));
                                ign_status.setText("Ignition ON");
                            } else {
                                ignition.setImageDrawable(getResources().getDrawable(R.drawable.power_red));
                                ign_status.setText("Ignition OFF");
                            }

                            // gsm_signal is a level of 0 to 5; 20 % a level, counted up from the
                            // last value shown.
                            float gsm = Float.parseFloat(obj.getString("gsm_signal")) * 20;
                            CountAnimation countAnimation = new CountAnimation(gsm_percent, lastGsm, gsm);
                            countAnimation.setDuration(1000);
                            gsm_percent.startAnimation(countAnimation);
                            lastGsm = gsm;

                            // Each reply builds a fresh list and a fresh adapter, so tiles from
                            // the previous reply are replaced, not merged.
                            List<display_items> li = new ArrayList<>();
                            JSONArray live_data = obj.getJSONArray("data");
                            for (int w = 0; w < live_data.length(); w++) {
                                JSONObject live_sub = live_data.getJSONObject(w);
                                display_items disp_item = new display_items();
                                disp_item.title = live_sub.getString("key");
                                disp_item.display_value = live_sub.getString("value");
                                li.add(disp_item);
                            }
                            display_list = li;
                            dash_grid.setAdapter(new dashAdapter(con, display_list));

                            // From the first reply on, this dashboard's refreshes show no loader.
                            loaded = true;
                            // A reply landing after onPause leaves count at 0.
                            if (isResumed()) {
                                count = 1;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // Only a toast; the timed runnable still tries again after looptiming.
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true).execute("https://api.fleet.example/RestServiceImpl.svc/iot_live_screen", "POST", exitString);
    }

    /**
     * One tile a live value (R.layout.dash_tile): its value over its key.
     */
    public class dashAdapter extends ArrayAdapter<display_items> {
        /**
         * The same list given to the superclass, read directly by getCount and getView.
         */
        private final List<display_items> macList;

        public dashAdapter(Context context, List<display_items> macList) {
            super(context, R.layout.dash_tile, macList);
            this.macList = macList;
        }

        @Override
        public int getCount() {
            return macList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled tile and inflates a new one only when none is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dash_tile, parent, false);
            }
            TextView title = convertView.findViewById(R.id.title_val);
            TextView disp_val = convertView.findViewById(R.id.displayVal);
            title.setText(macList.get(position).getTitle());
            disp_val.setText(macList.get(position).getDisplay_value());
            return convertView;
        }
    }
}
