/*
 * Shows the signed-in customer's machines as a searchable list fetched from a tracking server, and
 * opens a live-detail screen when a row is tapped. onCreateView reads the login string and picks
 * the two customer codes. onActivityCreated builds the JSON request body, shows a progress dialog
 * and issues the first fetch, then schedules a repeating refresh. machine_model parses each
 * response into mac_details. DownloadImageTask then fetches one bitmap and builds macAdapter over
 * the new list. ItemFilter1 filters the static resultList and installs a fresh adapter per query,
 * while the static adapter keeps the full list for when the query is cleared.
 */
package com.pelvonex.smatrack_v2.ui.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelvonex.smatrack_v2.AsynchCallback;
import com.pelvonex.smatrack_v2.Asynch_GET;
import com.pelvonex.smatrack_v2.CatchExHandler;
import com.pelvonex.smatrack_v2.MyApplication;
import com.pelvonex.smatrack_v2.R;
import com.pelvonex.smatrack_v2.mac_details;
import com.pelvonex.smatrack_v2.machine_live_det;

import java.io.BufferedReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private static final String ARG_CODE = "code";
    private ProgressDialog dialog;
    MyApplication application;
    String user_name = "", pdt_code = "", cust_name = "", user_id = "", login_type = "";
    /**
     * Static, so these codes are shared by every instance of the fragment and keep their last
     * values until onCreateView runs again; the request body and the detail intent both read them.
     */
    static String o_cust_code = "", c_cust_code = "", cust_code = "";
    String code = "";
    /**
     * Set to "Start" on start and resume and "Stop" on pause; it is only checked to hold back the
     * "No Data at server!" toast while the fragment is paused.
     */
    public String limiter = "";
    public BufferedReader in;
    SearchView searchView;
    /**
     * List built from the latest response; DownloadImageTask builds the adapter over it once the
     * bitmap download finishes.
     */
    List<mac_details> result;
    /**
     * Overwritten for every record parsed, so it ends up holding the mac_image of the last record
     * in the response.
     */
    String image_Url;
    Context con;
    /**
     * Bitmap from the most recent DownloadImageTask; rows whose i value is "0" display it instead
     * of loading their own image.
     */
    Bitmap bit_image;
    boolean isPaused = false;
    /**
     * JSON request body built once in onActivityCreated and reused unchanged by every later fetch,
     * including timer and menu refreshes.
     */
    String outward_string = "";
    /**
     * Holds the last non-empty response; ItemFilter1 always filters from this full list, never
     * from a previous filter result.
     */
    static List<mac_details> resultList;
    private static List<mac_details> filterList;
    /**
     * Adapter over the full list; clearing the search query reinstalls it, and both search
     * callbacks use its filter.
     */
    static macAdapter adapter;
    static ListView machineList;

    /**
     * Delay between automatic refreshes in milliseconds: 120000 ms is two minutes.
     */
    int looptiming = 120000;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler();
    private Runnable updateTextRunnable;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Replaces the process-wide default handler for uncaught exceptions, so it covers every
        // thread without its own handler, and it is set again each time the view is created.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        View root = null;
        try {
            con = getActivity();
            root = inflater.inflate(R.layout.fragment_home, container, false);
            machineList = root.findViewById(R.id.machine_list);
            searchView = root.findViewById(R.id.search_details);

            // The "Key" value is a semicolon-separated string; the code reads field 0 as the
            // master customer code, 1 as user name, 3 as customer name, 4 as user id and 5 as
            // login type. With the "na" default there is no field 5, so the split throws, the
            // catch below prints it, and the inflated root is returned with these fields unset.
            SharedPreferences sp1 = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            String sentvals = sp1.getString("Key", "na");
            login_type = sentvals.split(";")[5];

            SharedPreferences sp2 = getActivity().getSharedPreferences("oem", Context.MODE_PRIVATE);
            // Used only when the login type is "OEM", where it becomes c_cust_code.
            code = sp2.getString("code", "default_code");

            //If user logged in as OEM Customer, the cust code transaition should OEM code and o_cust_code transition should Users master cust code.
            //If user logged in as User, the cust code transaition should Users master cust code and o_cust_code transition should Users master cust code.

            //1st one - master code 2nd one - OEM Code

            if (login_type.equals("OEM")) {
                // Example: an OEM login sends the stored OEM code as c_cust_code and field 0 as
                // cust_code; any other login sends field 0 as both.
                c_cust_code = code;
                o_cust_code = sentvals.split(";")[0];
            } else {
                c_cust_code = sentvals.split(";")[0];
                o_cust_code = sentvals.split(";")[0];

            }

            user_name = sentvals.split(";")[1];
            user_id = sentvals.split(";")[4];
            cust_name = sentvals.split(";")[3];
            Intent prod = getActivity().getIntent();
            // Null when the hosting activity's intent has no pdt_code extra; JSONObject.put with a
            // null value removes the key, so the request then has no prod_code.
            pdt_code = prod.getStringExtra("pdt_code");

            resultList = new List<mac_details>() {
                @Override
                public int size() {
                    return 0;
                }

                @Override
                public boolean isEmpty() {
                    return false;
                }

                @Override
                public boolean contains(@Nullable Object o) {
                    return false;
                }

                @NonNull
                @Override
                public Iterator<mac_details> iterator() {
                    return null;
                }

                @NonNull
                @Override
                public Object[] toArray() {
                    return new Object[0];
                }

                @NonNull
                @Override
                public <T> T[] toArray(@NonNull T[] ts) {
                    return null;
                }

                @Override
                public boolean add(mac_details mac_details) {
                    return false;
                }

                @Override
                public boolean remove(@Nullable Object o) {
                    return false;
                }

                @Override
                public boolean containsAll(@NonNull Collection<?> collection) {
                    return false;
                }

                @Override
                public boolean addAll(@NonNull Collection<? extends mac_details> collection) {
                    return false;
                }

                @Override
                public boolean addAll(int i, @NonNull Collection<? extends mac_details> collection) {
                    return false;
                }

                @Override
                public boolean removeAll(@NonNull Collection<?> collection) {
                    return false;
                }

                @Override
                public boolean retainAll(@NonNull Collection<?> collection) {
                    return false;
                }

                @Override
                public void clear() {

                }

                @Override
                public mac_details get(int i) {
                    return null;
                }

                @Override
                public mac_details set(int i, mac_details mac_details) {
                    return null;
                }

                @Override
                public void add(int i, mac_details mac_details) {

                }

                @Override
                public mac_details remove(int i) {
                    return null;
                }

                @Override
                public int indexOf(@Nullable Object o) {
                    return 0;
                }

                @Override
                public int lastIndexOf(@Nullable Object o) {
                    return 0;
                }

                @NonNull
                @Override
                public ListIterator<mac_details> listIterator() {
                    return null;
                }

                @NonNull
                @Override
                public ListIterator<mac_details> listIterator(int i) {
                    return null;
                }

                @NonNull
                @Override
                public List<mac_details> subList(int i, int i1) {
                    return null;
                }
            };


        } catch (Exception e) {
            // Errors are only printed; if inflation itself failed, root stays null and that is
            // what is returned.
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            application = (MyApplication) getActivity().getApplication();
            // Read once here: when offline, no dialog is shown, no fetch is made and no refresh
            // loop is scheduled, though the refresh menu item can still fetch later.
            if (application.networkStatus) {
                dialog = new ProgressDialog(con);
                dialog.setCancelable(false);
                dialog.setMessage("Please Wait..");
                dialog.setTitle("Connecting");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
                // The image loader must be initialised before getView calls displayImage; it
                // caches loaded row images both in memory and on disk.
                DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(con).defaultDisplayImageOptions(defaultOptions).build();
                ImageLoader.getInstance().init(config);

                // Request body for the machine list; cust_code carries o_cust_code and c_cust_code
                // carries c_cust_code as chosen in onCreateView.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("prod_code", pdt_code);
                jsonObject.put("user_id", user_id);
                jsonObject.put("cust_code", o_cust_code);
                jsonObject.put("c_cust_code", c_cust_code);
                jsonObject.put("json_type", "mac list");
                jsonObject.put("appn", "mobile");

                outward_string = jsonObject.toString();

                // The dialog shown above is dismissed by the response or error callback of this
                // call.
                machine_model(1);
                limiter = "Start";

                // Drops any refresh runnable still queued on the old handler before a new handler
                // and runnable replace them.
                handler.removeCallbacks(updateTextRunnable);
                handler = new Handler();
                // Reposts itself every looptiming milliseconds and skips the fetch while offline.
                // onPause does not stop it; it is removed when a row is opened and in onDestroy.
                updateTextRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (application.networkStatus) {
                            machine_model(1);
                        }
                        handler.postDelayed(this, looptiming);
                    }
                };
                // The first automatic run comes one full interval later, because the first fetch
                // has already been issued above.
                handler.postDelayed(updateTextRunnable, looptiming);

            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onPause set isPaused, so resuming turns the empty-result toast back on.
            if (isPaused) {
                limiter = "Start";
                isPaused = false;
            }
            // Set on every resume; each call replaces the listener installed by the previous one.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    try {
                        // Searching goes through the static adapter's ItemFilter1. Before the
                        // first adapter exists, the resulting exception is caught and printed.
                        adapter.getFilter1().filter(query);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    try {
                        if (newText.length() == 0) {
                            // An empty query reinstalls the static full-list adapter, because
                            // publishResults never replaces the static field.
                            machineList.setAdapter(adapter);
                        } else {
                            adapter.getFilter1().filter(newText);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            machineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        final int position, long id) {
                    if (application.networkStatus) {
                        // The item is read from whichever adapter is showing, so after a search
                        // the position refers to the filtered list.
                        mac_details mac_details = (mac_details) machineList.getAdapter().getItem(position);
                        String mac_img = mac_details.getMac_img();
                        String mac_ser = mac_details.getMac_ser();
                        String mac_reg_no = mac_details.getMac_type();
                        String mac_code = mac_details.getMac_code();
                        String prod_code = mac_details.getProd_code();
                        Intent ml_det_activity = new Intent(con, machine_live_det.class);
                        ml_det_activity.putExtra("incoming_image", mac_img);
                        ml_det_activity.putExtra("sl_no", mac_ser);
                        ml_det_activity.putExtra("mac_type", mac_reg_no);
                        ml_det_activity.putExtra("which_machine", mac_code);
                        ml_det_activity.putExtra("prod_code", prod_code);
                        ml_det_activity.putExtra("cust_code", c_cust_code);
                        // Stops automatic refresh before leaving; nothing in onResume reposts it,
                        // only the refresh menu item does.
                        handler.removeCallbacks(updateTextRunnable);
                        resultList.get(position).getTrack();

                        // The perf extra is sent only for track values "1", "0" and "2"; any other
                        // value sends no perf extra.
                        if (mac_details.getTrack().equals("1")) {
                            ml_det_activity.putExtra("perf", "1");
                        } else if (mac_details.getTrack().equals("0")) {
                            ml_det_activity.putExtra("perf", "0");
                        } else if (mac_details.getTrack().equals("2")) {
                            ml_det_activity.putExtra("perf", "2");
                        }
                        startActivity(ml_det_activity);
                    } else {
                        Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            // Any setup failure here is shown to the user as a toast with the exception message.
            Toast.makeText(con, "Res err : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        limiter = "Stop";
        isPaused = true;
    }


    /**
     * Only nos == 1 is handled; any other value makes the response callback do nothing. Asynch_GET
     * is given the endpoint, "POST", the JSON body and null, and reports back through responsecall
     * or exceptioncall.
     */
    public void machine_model(int nos) {
        new Asynch_GET(con, new AsynchCallback() {

            @Override
            public void responsecall(String result_one) {
                try {
                    if (nos == 1) {
                        // A new list per response, so an adapter built earlier keeps its own list
                        // until DownloadImageTask replaces it.
                        result = new ArrayList<mac_details>();
                        Gson gson = new Gson();
                        JSONObject res = new JSONObject(result_one);
                        JSONArray dataarray = res.getJSONArray("data");
                        for (int i = 0; i < dataarray.length(); i++) {
                            JSONObject explrObject = dataarray.getJSONObject(i);

                            // Gson fills mac_details from the record's matching keys. A record
                            // without mac_image or i makes getString throw, and the outer catch
                            // shows "Could not read data from server!".
                            mac_details details1 = gson.fromJson(explrObject.toString(), mac_details.class);
                            image_Url = explrObject.getString("mac_image");
                            details1.id = explrObject.getString("i");
                            result.add(details1);
                        }

                        // On timer refreshes this dismisses a dialog that is already closed.
                        dialog.dismiss();

                        // An empty response leaves resultList and the adapter as they were, so the
                        // previous list stays on screen.
                        if (result.size() == 0) {
                            if (limiter.equals("Stop")) {
                            } else {
                                Toast.makeText(con, "No Data at server!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // resultList is replaced only by a non-empty response; the filter
                            // reads from it.
                            resultList = result;

                            if (result.size() == 0) {
                                Toast.makeText(con, "No matching results!", Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // The adapter is built only in onPostExecute, over this
                                    // response's list.
                                    new DownloadImageTask().execute(image_Url);
                                } catch (Exception e) {
                                    // Rethrown so the outer catch dismisses the dialog and shows
                                    // the read-error toast.
                                    throw new RuntimeException(e);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(con, "Could not read data from server!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // Transport errors dismiss the dialog and leave the current list unchanged.
                dialog.dismiss();
                Toast.makeText(con, "Home Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, false).execute("https://tracking-api.example/RestServiceImpl.svc/Machine_list", "POST", outward_string, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is expected to contain action_refresh; if it does not, findItem returns null
        // and the next line throws.
        MenuItem item = menu.findItem(R.id.action_refresh);
        item.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (application.networkStatus) {
                    // Fetches now and restarts the timer, so the next automatic fetch comes a full
                    // interval after this manual one.
                    machine_model(1);
                    handler.removeCallbacks(updateTextRunnable);
                    handler.postDelayed(updateTextRunnable, looptiming);
                    // The response arrives asynchronously, so its dismiss call reaches this new
                    // dialog even though it is created after the request starts.
                    dialog = new ProgressDialog(con);
                    dialog.setCancelable(false);
                    dialog.setMessage("Please Wait..");
                    dialog.setTitle("Connecting");
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.show();
                } else {
                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                }
                return true;
            case android.R.id.home:
                // After going back, execution breaks out of the switch and still returns the
                // superclass result.
                requireActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateTextRunnable);
        // Removes every remaining callback and message so the refresh loop cannot run after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Case-insensitive substring match on type, serial and registration number. Example: the query
     * "EX" becomes "ex" and matches a machine whose type is "Excavator". performFiltering runs off
     * the UI thread and publishResults runs on it.
     */
    public class ItemFilter1 extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // Filters the full static list each time, so narrowing and then widening a query works
            // from the same source.
            final List<mac_details> list = resultList;
            int count = list.size();
            final ArrayList<mac_details> nlist = new ArrayList<mac_details>(count);
            String filterableString;
            String filterableString1;
            String filterableString2;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getMac_type();
                filterableString1 = list.get(i).getMac_ser();
                filterableString2 = list.get(i).getMac_reg_no();
                if (filterableString.toLowerCase().contains(filterString) || filterableString1.toLowerCase().contains(filterString)
                        || filterableString2.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Builds a new local adapter per query; the static adapter keeps the full list for
            // when the query is cleared.
            filterList = (ArrayList<mac_details>) results.values;
            macAdapter adapter = new macAdapter(machineList.getContext(), R.layout.mac_list_item, filterList, bit_image);
            machineList.setAdapter(adapter);
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used; it is the mac_image of the last record in the response.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urldisplay)
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, and any exception also
                // leaves the result null.
                mIcon11 = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // Runs after every fetch, so a refresh shows the new list with the bitmap just
            // downloaded (null after a failed download).
            if (HomeFragment.this.result != null) {
                // Rows whose i is "0" read this bitmap through the fragment's bit_image field.
                bit_image = result;
                // Replaces the static adapter, so later searches filter through this adapter's
                // ItemFilter1.
                adapter = new macAdapter(con, R.layout.mac_list_item, HomeFragment.this.result, bit_image);
                machineList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

    }


    /**
     * Raw ArrayAdapter over mac_details rows; search uses getFilter1, since getFilter returns
     * null.
     */
    public class macAdapter extends ArrayAdapter implements Filterable {

        private final List<mac_details> macList;
        private int resource;
        private LayoutInflater inflater;
        private Bitmap bit_img;
        String li, lo;
        private boolean stat = false;
        public ItemFilter1 mFilter1 = new ItemFilter1();

        public macAdapter(Context context, int resource, List<mac_details> objects, Bitmap bit_img) {
            super(context, resource, objects);
            macList = objects;
            this.bit_img = bit_img;
            this.resource = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return macList.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public Filter getFilter1() {
            return mFilter1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            try {
                // New rows are inflated and their child views cached in a ViewHolder tag; recycled
                // rows reuse the cached holder.
                if (convertView == null) {
                    stat = true;
                    // The context stored in con must be an Activity for this cast to succeed.
                    convertView = ((Activity) con).getLayoutInflater().inflate(resource, parent, false);
                    holder = new ViewHolder();

                    holder.mac_img = convertView.findViewById(R.id.mac_img);
                    holder.mac_id = convertView.findViewById(R.id.mac_id);
                    holder.mac_reg_no = convertView.findViewById(R.id.mac_reg_no);
                    holder.mac_ser = convertView.findViewById(R.id.mac_ser);
                    holder.mac_loc = convertView.findViewById(R.id.mac_loc);
                    holder.mac_fuel = convertView.findViewById(R.id.mac_fuel);
                    holder.mac_run_hrs = convertView.findViewById(R.id.mac_run_hrs);
                    holder.mac_tot_odo = convertView.findViewById(R.id.mac_tot_odo);
                    holder.ignition = convertView.findViewById(R.id.ignition);
                    convertView.setTag(holder);
                } else {
                    stat = false;
                    holder = (ViewHolder) convertView.getTag();
                }
                final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                final ImageView errIcon = (ImageView) convertView.findViewById(R.id.errIcon);
                // Rows with i equal to "0" show the one shared downloaded bitmap and hide the
                // spinner and error icon; other rows load their own mac_img URL through the cached
                // image loader.
                if (macList.get(position).getI().equals("0")) {
                    progressBar.setVisibility(View.GONE);

                    errIcon.setVisibility(View.GONE);
                    holder.mac_img.setImageBitmap(bit_image);
                } else {
                    try {
                        // convertView is never null at this point, so finalHolder is always
                        // holder, captured for use in the listener callbacks.
                        ViewHolder finalHolder = convertView != null ? holder : null;
                        ImageLoader.getInstance().displayImage(macList.get(position).getMac_img().trim(), holder.mac_img, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // While the image loads, the spinner is shown and the image
                                // hidden; every outcome hides the spinner again.
                                progressBar.setVisibility(View.VISIBLE);
                                finalHolder.mac_img.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                progressBar.setVisibility(View.GONE);
                                finalHolder.mac_img.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressBar.setVisibility(View.GONE);
                                errIcon.setVisibility(View.GONE);
                                finalHolder.mac_img.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progressBar.setVisibility(View.GONE);

                                finalHolder.mac_img.setVisibility(View.INVISIBLE);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // If anything above threw, for example a null i value, these text fields are left
                // unset but the rest of the row is still filled below.
                holder.mac_id.setText(macList.get(position).getMac_type());
                holder.mac_ser.setText(macList.get(position).getMac_ser());
                holder.mac_reg_no.setText(macList.get(position).getMac_reg_no());
            } catch (Exception e) {
                e.printStackTrace();
            }

            String finalcity = "";
            String finalstate = "";
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(con, Locale.getDefault());

            try {
                // Reverse-geocodes the row's latitude and longitude, asking for at most one
                // address. Non-numeric coordinates or an empty address list throw here and are
                // caught, leaving the location label blank.
                addresses = geocoder.getFromLocation(Double.parseDouble(macList.get(position).getLat_val()), Double.parseDouble(macList.get(position).getLon_val()), 1);
                if (addresses != null) {
                    String address = addresses.get(0).getAddressLine(0);
                    String city = addresses.get(0).getLocality();
                    // A part that is null or the text "null" is left out, so the label can be just
                    // the city, just the state, or a single space.
                    if (city != null && !city.equals("null")) {
                        finalcity = city;
                    }

                    String state = addresses.get(0).getAdminArea();
                    if (state != null && !state.equals("null")) {
                        finalstate = state;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.mac_loc.setText(finalcity + " " + finalstate);

            String fuel = macList.get(position).getfuel();

            // Under 25 percent uses the below50 colour, otherwise above50. The colour is swapped
            // only if the current colour is the opposite one, so a view whose default colour is
            // neither keeps it. A fuel value that is missing or not numeric is treated as 0.
            float fuelVal = 0;
            try {
                fuelVal = Float.parseFloat(fuel);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: "18.5" gives 18.5, which is under 25, so the text becomes "18.5 %" in the
            // below50 colour when it was showing above50; "abc" parses as 0 and shows "abc %".
            if (fuelVal < 25) {
                if (holder.mac_fuel.getTextColors().getDefaultColor() == getResources().getColor(R.color.above50)) {
                    holder.mac_fuel.setTextColor(getResources().getColor(R.color.below50));
                }
                holder.mac_fuel.setText(fuel + " %");
            } else {
                if (holder.mac_fuel.getTextColors().getDefaultColor() == getResources().getColor(R.color.below50)) {
                    holder.mac_fuel.setTextColor(getResources().getColor(R.color.above50));
                }
                holder.mac_fuel.setText(fuel + " %");

            }

            // Run hours are shown as received, with " hrs." appended.
            holder.mac_run_hrs.setText(macList.get(position).getMac_run_hrs() + " hrs.");

            // Formats with two decimals using the default locale, so "1234.5" becomes "1234.50" in
            // locales that use a point. Unlike fuel, this parse is not guarded, so a missing or
            // non-numeric value throws out of getView.
            String kms = String.format("%.2f", Float.parseFloat((macList.get(position).getkms())));

            // Excavators show no odometer; the type is compared case-insensitively.
            if (macList.get(position).getMac_type().toLowerCase().equals("excavator")) {
                holder.mac_tot_odo.setText("");
            } else {
                holder.mac_tot_odo.setText(kms + " Km");
            }
            // An ignition value of "0" shows the red power icon; every other value shows green.
            if (macList.get(position).getIgnition().toLowerCase().equals("0")) {
                holder.ignition.setImageDrawable(getResources().getDrawable(R.drawable.power_red));
            } else {
                holder.ignition.setImageDrawable(getResources().getDrawable(R.drawable.power_green));

            }

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Filtering is reached through getFilter1 instead.
            return null;
        }

        /**
         * Caches the row's child views so a recycled row skips repeated findViewById lookups.
         */
        class ViewHolder {
            private TextView mac_id;
            private ImageView mac_img;
            private TextView mac_reg_no;
            private TextView mac_ser;
            private TextView mac_loc;
            private TextView mac_fuel;
            private TextView mac_run_hrs;
            private TextView mac_tot_odo;
            private ImageView ignition;
        }
    }
}
