/*
 * Shows the machine's pumping jobs as a list and opens one on tap. onCreateView reads the host
 * activity's extras, builds the request body once and sets the click listener. onActivityCreated
 * stores the application object, which onResume and the click listener need for the network check.
 * Each resume posts the request, and a good reply replaces both parallel lists and the adapter
 * together, so a tapped position picks the same job from each list.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Pumping" tab of machine_live_det for a perf "1" machine (pageAdapter): the machine's pumping
 * jobs from the client_pumping service, running and upcoming. A tap opens pumping_status with
 * the job, which takes this machine as the pump its commands go to. The list reloads on every
 * resume, so it is current again after pumping_status stops or aborts a job.
 */
public class pumping_fragment extends Fragment {
    ListView pump_list;
    TextView nodata;
    Context con;
    MyApplication application;
    /**
     * exitString is the pump-list request body; it is built once in onCreateView and resent on
     * every reload.
     */
    String which_machine = "", pdt_code = "", cust_code = "", exitString = "";
    /**
     * One row a job: title = site, display_value = quantity, desc = status ("running" or
     * "upcoming"), time = date, trk = truck. job_json holds each job's object at the same index.
     */
    List<display_items> job_list = new ArrayList<>();
    /**
     * Parallel to job_list; each entry is the raw JSON text of the job at the same index.
     */
    List<String> job_json = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pumping_fragment, container, false);
        try {
            con = getActivity();
            // The host's extras, as HomeFragment puts them for machine_live_det.
            which_machine = getActivity().getIntent().getStringExtra("which_machine");
            pdt_code = getActivity().getIntent().getStringExtra("prod_code");
            cust_code = getActivity().getIntent().getStringExtra("cust_code");
            pump_list = view.findViewById(R.id.pump_list);
            nodata = view.findViewById(R.id.nodata);
            // nodata is shown whenever the list has no adapter or no rows, so its text tells the
            // user whether loading is under way or finished.
            pump_list.setEmptyView(nodata);

            // Example: cust_code C1, prod P1 and mac M1 give
            // {"cust_code":"C1","prod":"P1","mac":"M1","json_type":"pump list"}.
            exitString = "{" +
                    "\"cust_code\":\"" + cust_code + "\"," +
                    "\"prod\":\"" + pdt_code + "\"," +
                    "\"mac\":\"" + which_machine + "\"," +
                    "\"json_type\":\"pump list\"" +
                    "}";

            pump_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // application is set in onActivityCreated, which runs before any row can be
                    // tapped.
                    if (application.networkStatus) {
                        // pumping_status reads the job as a client_pumping reply, and sends its
                        // commands and refreshes for pump_pdt/pump_mac, this machine.
                        Intent intent = new Intent(getActivity(), pumping_status.class);
                        // position indexes both lists, which were swapped in together with the
                        // adapter, so the JSON and the row describe the same job.
                        intent.putExtra("json", job_json.get(position));
                        intent.putExtra("trk", job_list.get(position).getTrk());
                        intent.putExtra("cust", cust_code);
                        intent.putExtra("pdt", pdt_code);
                        intent.putExtra("mac", which_machine);
                        intent.putExtra("pump_pdt", pdt_code);
                        intent.putExtra("pump_mac", which_machine);
                        // The job's status, "running" or "upcoming", tells pumping_status which
                        // screen to show.
                        intent.putExtra("whichScreen", job_list.get(position).getDesc());
                        startActivity(intent);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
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
            // The list reloads on each resume; offline, the previous list stays and a toast is
            // shown.
            if (application.networkStatus) {
                nodata.setText("Loading...");
                pump_model(1);
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pump_model(final int nos) {
        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String resp) {
                try {
                    // Only nos == 1 is handled; any other value does nothing with the reply.
                    if (nos == 1) {
                        // Set before the reply is checked, so after any outcome an empty list
                        // reads "No Pumping Jobs!" instead of "Loading...".
                        nodata.setText("No Pumping Jobs!");
                        if (resp.equals("")) {
                            Toast.makeText(con, "Server Error!", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject root = new JSONObject(resp);
                            if (root.getString("json_sts").equals("1")) {
                                // Both lists are filled locally and swapped in only after the
                                // whole array parses, so a bad job object leaves the old lists and
                                // adapter in place and still aligned.
                                List<display_items> li = new ArrayList<>();
                                List<String> js = new ArrayList<>();
                                JSONArray jobs = root.getJSONArray("data");
                                for (int i = 0; i < jobs.length(); i++) {
                                    JSONObject job = jobs.getJSONObject(i);
                                    display_items item = new display_items();
                                    item.trk = job.getString("trk");
                                    item.desc = job.getString("status");
                                    item.title = job.getString("site");
                                    // Example: prod_qty "7.5" is shown as "7.5 Cu.m".
                                    item.display_value = job.getString("prod_qty") + " Cu.m";
                                    item.time = job.getString("date");
                                    li.add(item);
                                    js.add(job.toString());
                                }
                                job_list = li;
                                job_json = js;
                                // A new adapter is set on each good reply, so rows always match
                                // the new lists.
                                pump_list.setAdapter(new jobAdapter(con, job_list));
                            } else if (root.getString("json_sts").equals("0")) {
                                Toast.makeText(con, "Error", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(con, root.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // On a transport failure the toast is the only change; the list and the
                // "Loading..." text stay as they were.
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false).execute("https://api.fleet-tracking.example/RestServiceImpl.svc/client_pumping", "POST", exitString);
    }

    /**
     * One row a job (R.layout.pumping_list_item): truck, status, site, quantity and date.
     */
    public class jobAdapter extends ArrayAdapter<display_items> {
        /**
         * The same list object that job_list holds when the adapter is created; the row count
         * comes from it.
         */
        private final List<display_items> jobs;

        public jobAdapter(Context context, List<display_items> jobs) {
            super(context, R.layout.pumping_list_item, jobs);
            this.jobs = jobs;
        }

        @Override
        public int getCount() {
            return jobs.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. Each call sets all five texts, so a recycled row never shows
            // another job's values.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.pumping_list_item, parent, false);
            }
            display_items job = jobs.get(position);
            ((TextView) convertView.findViewById(R.id.trk_val)).setText(job.getTrk());
            ((TextView) convertView.findViewById(R.id.status_val)).setText(job.getDesc().toUpperCase());
            ((TextView) convertView.findViewById(R.id.site_val)).setText(job.getTitle());
            ((TextView) convertView.findViewById(R.id.qty_val)).setText(job.getDisplay_value());
            ((TextView) convertView.findViewById(R.id.date_val)).setText(job.time);
            return convertView;
        }
    }
}
