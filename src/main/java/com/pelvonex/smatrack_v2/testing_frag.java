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

/**
 * The Test tab: lists the machines under test for the saved customer and product, with a search
 * filter and a sign-out menu. A tap opens that machine's live test view (test_live_det, check "1").
 */
public class testing_frag extends Fragment
{
    /**
     * Static so the static ItemFilter2 can swap the adapter on it.
     */
    static ListView listView;
    Listview_adapter listview_adapter;

    MyApplication application;

    String app;
    String cust_code;
    String prod_code;
    String cust_name;
    String user_id;

    //machines under test fetched from the server, shared with the search filter
    static List<machineData> macdata = new ArrayList<>();

    SearchView searchView;
    /**
     * Its parity drives the search toggle: even shows the SearchView and odd hides it.
     */
    int clickCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.testing_frag, container, false);
        listView = view.findViewById(R.id.listview);
        searchView = view.findViewById(R.id.searchView);
        // "Key" is ';'-separated: 0 customer code, 2 product code, 3 customer name, 4 user id.
        app = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE).getString("Key", "na;na");
        try {
            cust_name = app.split(";")[3];
            cust_code = app.split(";")[0];
            prod_code = app.split(";")[2];
            user_id = app.split(";")[4];
        } catch (Exception e) {
            e.printStackTrace();
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Fetched on every resume, so a machine submitted in test_live_det drops off the list.
        try
        {
            application = (MyApplication) getActivity().getApplication();
            if (application.networkStatus)
            {
                machine_model(1);
            }
            else
            {
                Toast.makeText(getContext(), "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                machineData machine_detail = (machineData) listView.getAdapter().getItem(i);

                SharedPreferences.Editor editor = requireActivity().getSharedPreferences("mc_sl_no", Context.MODE_PRIVATE).edit();
                editor.putString("mc_sl", machine_detail.mc_sl);
                editor.apply();

                Intent intent = new Intent(getContext(), test_live_det.class);
                intent.putExtra("mac", machine_detail.mac);
                intent.putExtra("prod", machine_detail.prods);
                intent.putExtra("sl_no", machine_detail.sl);
                intent.putExtra("inst", machine_detail.inst);
                intent.putExtra("mac_type", machine_detail.type);
                intent.putExtra("imei", machine_detail.imei);
                intent.putExtra("mc_sl", machine_detail.mc_sl);
                // v holds the submit checks ("run hrs|fuel|battery") and h the hour fields asked for.
                intent.putExtra("v", machine_detail.v);
                intent.putExtra("h", machine_detail.h);
                intent.putExtra("check", "1");

                startActivity(intent);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                try {
                    new ItemFilter2().filter(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                try {
                    if (s.length() == 0) {
                        listView.setAdapter(listview_adapter);
                    } else {
                        new ItemFilter2().filter(s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    /**
     * nos 1 asks for the machines under test of the saved customer and product.
     */
    public void machine_model(int nos)
    {
        String forma = null;
        String typea = null;
        String jsona = null;
        if (nos == 1)
        {
            forma = "https://config-api.schwingcloud.com/SLM_Calib.svc/XCMM__Machine__Config";
            typea = "POST";
            jsona = "{\"json_type\":\"get testing machine\",\"cust_code\":\"" + cust_code + "\",\"prod_code\":\"" + prod_code + "\"}";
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
                        switch (main.getString("json_sts"))
                        {
                            case "1":
                                JSONArray jsonArray = main.getJSONArray("data");
                                macdata.clear();
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject jsonobj = jsonArray.getJSONObject(i);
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
                                    temp.v = jsonobj.getString("v");
                                    temp.h = jsonobj.getString("h");
                                    macdata.add(temp);
                                }
                                if (jsonArray.length() == 0)
                                {
                                    Toast.makeText(getContext(), "No Data at Server", Toast.LENGTH_SHORT).show();
                                }
                                Listview_adapter.num = 2;
                                listview_adapter = new Listview_adapter(getContext(), R.layout.test_list_element, macdata);
                                listView.setAdapter(listview_adapter);
                                break;
                            case "0":
                            case "2":
                                Toast.makeText(getContext(), main.getString("error_msg"), Toast.LENGTH_SHORT).show();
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
        }, true).execute(forma, typea, jsona);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.search_menu, menu);
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.logOut).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.search)
        {
            if (clickCount % 2 == 0) {
                searchView.setVisibility(View.VISIBLE);
            }
            else
            {
                searchView.setVisibility(View.GONE);
                searchView.setQuery("", false);
                listView.setAdapter(listview_adapter);
            }
            clickCount++;
        }
        else if (itemId == R.id.logOut)
        {
            new MaterialAlertDialogBuilder(getContext(), R.style.DoubleButtonTheme)
                    .setTitle("ALERT!!")
                    .setMessage("Sure to SIGN OUT?")
                    .setPositiveButton("YES", (dialogInterface, i) ->
                    {
                        FirebaseMessaging.getInstance().deleteToken().addOnCompleteListener(task -> {
                            if (!task.isSuccessful())
                            {
                                Toast.makeText(getContext(), "Error At Token", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
                                {
                                    new database(getContext()).delete();
                                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("app_basics", Context.MODE_PRIVATE).edit();
                                    editor.putString("cred", "na;na");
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
        return false;
    }

    /**
     * Case-insensitive substring match on year of manufacture, serial, type and IMEI over the
     * shared macdata list; the matches get their own adapter on listView.
     */
    public static class ItemFilter2 extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String filterText = charSequence.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            List<machineData> list = macdata;
            int count = list.size();
            List<machineData> arraylist = new ArrayList<>(count);
            for (int k = 0; k < count; k++)
            {
                machineData m = list.get(k);
                if (m.getYom().toLowerCase().contains(filterText) || m.getSl().toLowerCase().contains(filterText)
                        || m.getType().toLowerCase().contains(filterText) || m.getImei().toLowerCase().contains(filterText))
                {
                    arraylist.add(m);
                }
            }
            filterResults.values = arraylist;
            filterResults.count = arraylist.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence charSequence, FilterResults filterResults)
        {
            List<machineData> filterList = (List<machineData>) filterResults.values;
            Listview_adapter listview_adapter1 = new Listview_adapter(listView.getContext(), R.layout.test_list_element, filterList);
            listView.setAdapter(listview_adapter1);
        }
    }
}
