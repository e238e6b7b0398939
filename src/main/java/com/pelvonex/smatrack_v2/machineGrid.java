/*
 * Shows a grid of products for one make and opens the matching screen when one is tapped.
 * onCreateView reads the saved "Key" preference and the host intent's "whichAlert" extra to build
 * a JSON request body in outString, and initialises the shared ImageLoader. onActivityCreated,
 * which runs after it, posts that body through machine_model when the network flag is up. The
 * reply's "data" rows become machineData entries in macData, the list the grid's adapter is built
 * on, so a tapped position in the listener set in onResume indexes the same entry. The refresh
 * menu item repeats the fetch.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class machineGrid extends Fragment {
    GridView gridView;
    CustomAdapter adapter;
    MyApplication application;
    String login_type;
    Context con;
    /**
     * outString stays "" unless whichAlert is one of the three known makes, and that empty string
     * is then sent as the request body.
     */
    String whichAlert="",outString="",custCode="";
    /**
     * Shared with the adapter by reference; each successful reply clears and refills it in place.
     */
    List<machineData> macData = new ArrayList<>();
    int rowIndex = 0;

    public machineGrid() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            application = (MyApplication) getActivity().getApplication();
            // networkStatus is read from the application object; when it is false nothing is
            // fetched and only a toast appears.
            if (application.networkStatus) {
                machine_model(1);
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the text under "login_type" in the arguments, but the login_type this fragment acts
     * on is taken from preferences in onCreateView.
     */
    public static machineGrid newInstance(String text) {

        machineGrid f = new machineGrid();
        Bundle b = new Bundle();
        b.putString("login_type", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected below to be called for this
        // fragment.
        setHasOptionsMenu(true);
        // Kept as the Context for toasts, intents, the adapter and the network helper; onCreate
        // runs before onCreateView and onActivityCreated, so con is already set when they use it.
        con=getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=null;
        try {
            SharedPreferences sh = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            String value = sh.getString("Key", "na;na;na;na;na;na");
            // The stored "Key" value is semicolon separated; index 0 is sent as cust_code, 4 as
            // user_id and 5 as login_type. The default has the six parts these need.
            String split[] = value.split(";");
            // If the stored value has fewer than six parts this throws before inflation, and the
            // catch leaves rootView null.
            login_type = split[5];
            rootView = inflater.inflate(R.layout.machine_choice_grid, container, false);
            gridView = rootView.findViewById(R.id.gridview);
            // If the extra is absent, whichAlert becomes null and the equals call below throws;
            // the catch then skips the ImageLoader setup, though the inflated view is still
            // returned.
            whichAlert = getActivity().getIntent().getStringExtra("whichAlert");

            // For example, "schwing" yields a body with "make":"SCHWING", plus cust_code from part
            // 0, user_id from part 4 and login_type from part 5.
            if (whichAlert.equals("xcmg")){
                outString = "{\"json_type\":\"product list\",\"cust_code\":\"" + split[0] + "\",\"make\":\"" + "XCMG" + "\",\"user_id\":\"" + split[4] + "\",\"appn\":\"" + "mobile" + "\",\"login_type\":\"" + login_type + "\"}";
            }else if (whichAlert.equals("schwing")){
                outString = "{\"json_type\":\"product list\",\"cust_code\":\"" + split[0] + "\",\"make\":\"" + "SCHWING" + "\",\"user_id\":\"" + split[4] + "\",\"appn\":\"" + "mobile" + "\",\"login_type\":\"" + login_type + "\"}";
            }else if (whichAlert.equals("others")){
                outString = "{\"json_type\":\"product list\",\"cust_code\":\"" + split[0] + "\",\"make\":\"" + "Others" + "\",\"user_id\":\"" + split[4] + "\",\"appn\":\"" + "mobile" + "\",\"login_type\":\"" + login_type + "\"}";
            }
            // Configures the process-wide ImageLoader singleton to cache images in memory and on
            // disk by default.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(con).defaultDisplayImageOptions(defaultOptions).build();
            ImageLoader.getInstance().init(config);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume; setting it again replaces the earlier listener.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                machineData macConfig = macData.get(position);
                // Rows whose prod_code is "xxx" in any letter case only show a toast; Locale.ROOT
                // keeps the lowercasing independent of the device language.
                if (macConfig.getProd_code().toLowerCase(Locale.ROOT).equals("xxx")){
                    Toast.makeText(con, "Under Development!", Toast.LENGTH_SHORT).show();
                }else {
                    // OEM logins always go to OEM_Screen; otherwise P001 opens Bp_list and any
                    // other code opens MainActivity, each with the code as "pdt_code". For
                    // example, a non-OEM tap on P002 starts MainActivity with pdt_code P002.
                    if (login_type.equals("OEM")) {
                        Intent i = new Intent(con, OEM_Screen.class);
                        i.putExtra("pdt_code", macConfig.getProd_code());
                        startActivity(i);
                    } else {
                        if (macConfig.getProd_code().equals("P001")) {
                            Intent i = new Intent(con, Bp_list.class);
                            i.putExtra("pdt_code", macConfig.getProd_code());
                            startActivity(i);
                        } else {
                            Intent i = new Intent(con, MainActivity.class);
                            i.putExtra("pdt_code", macConfig.getProd_code());
                            startActivity(i);
                        }
                    }
                }
            }
        });

    }

    // fetch the product list for the selected make
    public void machine_model(int nos) {
        // Only nos == 1 sends outString and handles the reply; any other value sends a null body
        // and the response is ignored.
        final AsynchCallback asynchCallback = new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    if (nos == 1) {
                        // An empty reply means no products are configured; json_sts "0" means the
                        // server refused, and its error_msg is shown.
                        if (response.trim().equals("")) {
                            Toast.makeText(con, "No Machines Configured!", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject parentObject = new JSONObject(response);
                            String status = parentObject.getString("json_sts");
                            if (status.trim().equals("0")) {
                                Toast.makeText(con, parentObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray parentArray = parentObject.getJSONArray("data");
                                // An empty "data" array leaves macData and the grid as they were.
                                if (parentArray.length() > 0) {
                                    // Clearing first keeps a refresh from appending duplicates;
                                    // each row must carry image, prod_code, product and sts, or
                                    // getString throws and the catch below ends parsing.
                                    macData.clear();
                                    for (int i = 0; i < parentArray.length(); i++) {
                                        JSONObject finalObject = parentArray.getJSONObject(i);
                                        machineData macConfig = new machineData();
                                        macConfig.image = finalObject.getString("image");
                                        macConfig.prod_code = finalObject.getString("prod_code");
                                        macConfig.product = finalObject.getString("product");
                                        macConfig.sts = finalObject.getString("sts");
                                        macData.add(macConfig);
                                    }
                                    // The adapter is created on the first non-empty reply and again
                                    // whenever the grid view is new; later refreshes only notify it,
                                    // because macData is the same list object.
                                    if (adapter == null || gridView.getAdapter() != adapter) {
                                        adapter = new CustomAdapter(con, R.layout.grid_view_items, macData);
                                        gridView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception exception) {
                // A failed request only shows a toast; macData is left unchanged.
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        };
        Asynch_GET asynchCombineHelper = new Asynch_GET(con, asynchCallback, true);
        asynchCombineHelper.execute("https://api.example/RestServiceImpl.svc/product_details",
                "POST",
                nos == 1 ? outString : null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main, menu);
        // The shared main menu is reused, so its downloadReport and get_site items are hidden on
        // this screen.
        MenuItem item = menu.findItem(R.id.downloadReport);
        item.setVisible(false);
        MenuItem item1 = menu.findItem(R.id.get_site);
        item1.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh repeats the same request with the body built in onCreateView, and returns true
        // to mark the item handled.
        if (id == R.id.action_refresh) {
            if (application.networkStatus) {
                machine_model(1);
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
