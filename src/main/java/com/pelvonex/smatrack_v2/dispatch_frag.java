/*
 * Shows the machines dispatched for the stored customer and product, fetched from a remote
 * service, in a searchable list. Each time the fragment resumes it sends a POST request, and the
 * response callback rebuilds the shared static machine list and the adapter. Typing in the search
 * box runs ItemFilter3, which reads that static list and swaps a filtered adapter into the static
 * ListView. Tapping a row opens the live-details screen for that machine. The menu toggles the
 * search box and handles sign-out.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class dispatch_frag extends Fragment
{
    /**
     * Static so that the static ItemFilter3 can set a new adapter on it from publishResults.
     */
    static ListView listView;
    /**
     * Adapter over the full machine list, rebuilt on each successful fetch and restored whenever
     * the search is cleared or hidden.
     */
    Listview_adapter listview_adapter;

    MyApplication application;

    //string for fetching value from shared preferences;
    String app;
    String cust_code;
    String prod_code;
    String cust_name;
    String user_id;

    //machines fetched from the server, shared with the search filter;
    static List<machineData> macdata = new ArrayList<>();

    /**
     * Holds the most recent filtered result that backs the adapter ItemFilter3 sets.
     */
    private static List<machineData> filterList = null;


    //searchView
    SearchView searchView;
    /**
     * Counts search-menu taps, and its parity decides whether the search box is shown or hidden.
     */
    int clickCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.testing_frag,container,false);
        listView=view.findViewById(R.id.listview);
        searchView = view.findViewById(R.id.searchView);
        // The stored value is a semicolon-separated record of at least five fields. The default
        // "na;na;na;na;na" splits into five "na" parts, so indexes 0 to 4 below exist even when
        // nothing was saved.
        app = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE).getString("Key","na;na;na;na;na");
        cust_name = app.split(";")[3];
        cust_code = app.split(";")[0];
        prod_code = app.split(";")[2];
        user_id = app.split(";")[4];
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            application=(MyApplication)getActivity().getApplication();
            // Fetches only when the application reports a connection, so the list keeps its last
            // contents when offline.
            if(application.networkStatus)
            {
                machine_model(1);
            }
            else
            {
                Toast.makeText(getContext(),"Check Internet!",Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        //setting a item click listner for opening the live details screen of the clicked machine
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from whichever adapter is currently set, so after filtering, position i
                // refers to the filtered list and not to macdata.
                machineData machine_detail = (machineData)  listView.getAdapter().getItem(i);

                // Saves the serial under "mc_sl_no" as well as passing it as an extra, so it is
                // still available after the intent is gone.
                SharedPreferences.Editor editor = requireActivity().getSharedPreferences("mc_sl_no", requireActivity().MODE_PRIVATE).edit();
                editor.putString("mc_sl",machine_detail.mc_sl);
                editor.apply();

                Intent intent = new Intent(getContext(), test_live_det.class);
                intent.putExtra("mac",machine_detail.mac);
                intent.putExtra("prod",machine_detail.prods);
                intent.putExtra("sl_no",machine_detail.sl);
                intent.putExtra("inst",machine_detail.inst);
                intent.putExtra("mac_type",machine_detail.type);
                intent.putExtra("imei",machine_detail.imei);
                intent.putExtra("mc_sl",machine_detail.mc_sl);
                intent.putExtra("check","2");

                startActivity(intent);
            }
        });

        //filtering the list when the user submits or changes the search text
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                try {
                    listview_adapter.getFilter3().filter(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }


            //when the user types in the text box
            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    // An empty query restores the unfiltered adapter instead of filtering. An
                    // empty string would match every row anyway, since contains("") is always
                    // true.
                    if(s.length()==0){
                        listView.setAdapter(listview_adapter);
                    }
                    else
                    {
                        listview_adapter.getFilter3().filter(s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });
    }




    /**
     * Only nos == 1 is handled. For any other value, the URL, method and body stay null, and the
     * callback ignores the response.
     */
    public void machine_model(int nos)
    {

       String forma=null;
       String typea=null;
       String jsona=null;
       if (nos == 1)
       {
           forma="https://config-api.schwingcloud.com/SLM_Calib.svc/XCMM__Machine__Config";
           typea="POST";
           // Request body asking for the dispatch list of the stored customer and product codes,
           // built by string concatenation.
           jsona= "{\"json_type\":\"get dispatch machine\",\"cust_code\":\""+cust_code+"\",\"prod_code\":\""+prod_code+"\"}";
       }

        new Asynch_GET(getContext(), new AsynchCallback() {
            @Override
            public void responsecall(String response)
            {
                try
                 {
                     if (nos == 1)
                     {
                         JSONObject main = new JSONObject(response);
                         // "1" carries a data array and "0" carries error_msg. Any other status
                         // falls through the switch with no effect.
                         switch(main.getString("json_sts"))
                         {
                             case "1":
                                 JSONArray jsonArray = main.getJSONArray("data");
                                 if (jsonArray.length() > 0)
                                 {
                                     // Clears only after a non-empty array arrives, so an empty
                                     // response keeps the previously shown machines.
                                     macdata.clear();
                                     for (int i = 0; i < jsonArray.length(); i++)
                                     {
                                         JSONObject jsonobj = jsonArray.getJSONObject(i);

                                         //building a machine entry from each row for the list
                                         machineData temp = new machineData();
                                         temp.type = jsonobj.getString("type");
                                         temp.sl = jsonobj.getString("sl");
                                         temp.prods = jsonobj.getString("prod");
                                         temp.mac = jsonobj.getString("mac");
                                         temp.imei = jsonobj.getString("imei");
                                         temp.inst = jsonobj.getString("inst");
                                         temp.yom = jsonobj.getString("yom");
                                         temp.img = jsonobj.getString("img");
                                         temp.mc_sl = jsonobj.getString("mc_sl");
                                         macdata.add(temp);
                                     }

                                     listview_adapter.num = 2;
                                     // A fresh adapter over macdata replaces any filtered adapter,
                                     // so a reload shows the full list.
                                     listview_adapter = new Listview_adapter(getContext(), R.layout.test_list_element, macdata);
                                     listView.setAdapter(listview_adapter);

                                 }
                                 else
                                 {
                                     Toast.makeText(getContext(), "No Data at Server", Toast.LENGTH_SHORT).show();
                                 }
                                 break;
                             case "0":
                                 Toast.makeText(getContext(),main.getString("error_msg"),Toast.LENGTH_SHORT).show();
                                 break;
                         }
                     }
                 }
                 catch (Exception e)
                 {
                    e.printStackTrace();
                 }
            }

            @Override
            public void exceptioncall(Exception e) {
            }
        },true).execute(forma,typea,jsona);
    }




    //setting a menu for searching in listview from searchView
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuInflater menuInflater=getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.search_menu,menu);
        // Both items are made visible whenever this fragment contributes the menu.
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.logOut).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.search)
        {
                // Even counts show the search box and odd counts hide it. For example, the first
                // tap (0) shows it and the second (1) hides it, clears the query and restores the
                // full list.
                if(clickCount%2==0){
                    searchView.setVisibility(View.VISIBLE);
                }
                else
                {
                    searchView.setVisibility(View.GONE);
                    searchView.setQuery("",false);
                    listView.setAdapter(listview_adapter);
                }
                clickCount++;
        }
        else if (itemId == R.id.logOut)
        {
                new MaterialAlertDialogBuilder(getContext(),R.style.DoubleButtonTheme)
                        .setTitle("ALERT!!")
                        .setMessage("Sure to SIGN OUT?")
                        .setPositiveButton("YES", (dialogInterface, i) ->
                        {
                            //--------------------------firebase code-------------------------------------- //
                            FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
                                if(!task.isSuccessful())
                                {
                                    Toast.makeText(getContext(),"Error At Token",Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                                    {
                                        database db=new database(getContext());
                                        // Clears local data and resets "cred" to "na;na" before
                                        // returning to the login screen. finish() removes this
                                        // activity, so Back does not return to the list.
                                        db.delete();
                                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE).edit();
                                        editor.putString("cred","na;na");
                                        editor.apply();

                                        Intent intent = new Intent(getContext(), LoginActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    });
                                }
                            });
                        })
                        .setNeutralButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
        }
        // Returns false whether or not an item was handled.
        return false;
    }

    /**
     * Static filter that reads the shared macdata rather than an adapter's own data. Android's
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    public static class ItemFilter3 extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence1) {
            // Lower-casing both the query and each field makes matching case-insensitive. For
            // example, "ab" matches a type of "AB-200".
            String filterText = charSequence1.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            List<machineData> list = macdata;
            int count = list.size();
            // Presized to the full count, because at most every row can match.
            List<machineData> arraylist = new ArrayList<>(count);
            // walking through the data one by one and checking if the user string is contained in any row of data
            for(int k=0;k<count;k++)
            {
                String yom = list.get(k).getYom();
                String sl_code = list.get(k).getSl();
                String type = list.get(k).getType();
                String imei = list.get(k).getImei();

                // A row is kept if any of year of manufacture, serial, type or IMEI contains the
                // query as a substring. Other fields such as mac, inst and prods are not searched.
                if(yom.toLowerCase().contains(filterText) || sl_code.toLowerCase().contains(filterText)
                        || type.toLowerCase().contains(filterText) || imei.toLowerCase().contains(filterText))
                {
                    arraylist.add((machineData) list.get(k));
                }
            }
            filterResults.values = arraylist;
            filterResults.count = arraylist.size();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults)
        {
            filterList = (ArrayList<machineData>) filterResults.values;
            // Builds a new adapter over the filtered rows instead of changing the full-list
            // adapter, so restoring listview_adapter brings back every machine.
            Listview_adapter listview_adapter1 = new Listview_adapter(listView.getContext(),R.layout.test_list_element,filterList);
            listView.setAdapter(listview_adapter1);
        }
    }
}
