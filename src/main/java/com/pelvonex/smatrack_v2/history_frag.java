/*
 * Lets the user find a customer and browse that customer's machines. machine_model(1) loads
 * customer names and codes into the autocomplete field. The image button matches the typed name
 * against those entries and calls machine_model(2) with the matched code, which fills the static
 * macdata list shown in the ListView. A search box narrows that list, and tapping a machine saves
 * its mc_mac_sl to shared preferences and opens dealer_detail with the machine's fields. macdata,
 * listView and con are static so the static ItemFilter can reach them without an instance.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class history_frag extends Fragment{
    ImageView imageView;
    /**
     * Last result published by ItemFilter, the list its adapter is built on.
     */
    private static List<machineData> filterList;
    /**
     * Static so that ItemFilter, a static nested class, can filter it. Each machine-list response
     * clears and refills it.
     */
    static List<machineData> macdata = new ArrayList<>();
    AutoCompleteTextView autoCompleteTextView;
    /**
     * Customer entries backing the autocomplete dropdown and the name match in the image button's
     * click.
     */
    List<machineData>tk_list = new ArrayList<>();
    String emp_name, who, cust_type, cust_code, app, user_id, back_ck;
    static ListView listView;
    /**
     * Static copies of the list view and context used by ItemFilter.publishResults to build and
     * set its adapter.
     */
    static Context con;
    Toolbar toolbar;
    SearchView searchView;
    dealer_adapter dealerAdapter;
    RadioGroup radioGroup;
    RadioButton radioButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_frag, container, false);

        // INITIALIZING
        listView = (ListView)view.findViewById(R.id.list1);
        imageView = (ImageView) view.findViewById(R.id.button_img);
        searchView = (SearchView) view.findViewById(R.id.searchList);
        autoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.auto_comp);
        // con must be set before machine_model(1), which passes it to Asynch_GET and the toasts.
        con = requireContext();
        if (((MyApplication) requireActivity().getApplicationContext()).networkStatus){
            machine_model(1);
        }else {
            Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            String value = autoCompleteTextView.getText().toString();
            // Returning to the screen with a customer name still typed reloads that customer's
            // machines, using whatever cust_code was last set.
            if (!autoCompleteTextView.getText().toString().equals(""))
            {
                // The boolean networkStatus is turned into a string and compared with "true",
                // which is the same as testing the flag directly.
                String app1 = String.valueOf(((MyApplication) con.getApplicationContext()).networkStatus);
                if (app1.equals("true")) {
                    machine_model(2);
                } else {
                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();

                }
            }
            // Clears the search box without submitting, so no filter runs for the empty query
            // here.
            searchView.setQuery("",false);
}       catch (Exception e){
            e.printStackTrace();
        }
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // CustomAdapter tags each dropdown row with the customer code, so picking a row
                // stores that code directly.
                cust_code = (String) view.getTag();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = autoCompleteTextView.getText().toString();
                // The typed name must match a loaded customer, ignoring case, before machines are
                // fetched; the request uses the code of the matched entry.
                for (machineData data : tk_list) {
                    String field = data.getName();
                    if (field.equalsIgnoreCase(name)) {
                        autoCompleteTextView.setError(null);
                        cust_code = data.getCode();
                        try {
                            if (((MyApplication) con.getApplicationContext()).networkStatus) {
                                machine_model(2);
                            } else {
                                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning after the first match ends the click, so the error below is
                        // set only when no loaded name matches.
                        return;
                    }
                }
                autoCompleteTextView.setError("Choose a correct Customer");
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering on submit is handed to dealerAdapter's own filter, and returning false
                // leaves the default submit handling in place.
                dealerAdapter.getFilter().filter(query);
                 return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the search text puts the unfiltered dealerAdapter back instead of
                // running a filter on an empty query.
                if (newText.length() == 0){
                    listView.setAdapter(dealerAdapter);
                }
                else
                {
                    dealerAdapter.getFilter().filter(newText);
                }
                return false;
            }
        });
        try {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The item is read from whichever adapter the list currently shows, so pos is
                    // taken in the filtered list when a filter is active.
                    machineData data = (machineData) listView.getAdapter().getItem(pos);
                    // The machine's mc_mac_sl is saved under key "mc_sl" in the private "mc_sl_no"
                    // preferences before the detail screen starts.
                    SharedPreferences sh_mc_sl = requireActivity().getSharedPreferences("mc_sl_no", Context.MODE_PRIVATE);
                    SharedPreferences.Editor mc = sh_mc_sl.edit();
                    mc.putString("mc_sl",data.getMc_mac_sl());
                    mc.apply();
                    Intent intent = new Intent(con, dealer_detail.class);
                    intent.putExtra("inst_date", data.getInst_date());
                    intent.putExtra("mac_type", data.getMac_type());
                    intent.putExtra("mac_slno", data.getMac_slno());
                    intent.putExtra("dealer", data.getDealer());
                    intent.putExtra("dealer_name", data.getDealer_name());
                    intent.putExtra("imei", data.getImei());
                    intent.putExtra("cust_type", cust_type);
                    intent.putExtra("tag", data.getTag());
                    intent.putExtra("dealer_code", data.getDealer_code());
                    intent.putExtra("cust_name", data.getCust_name());
                    intent.putExtra("cust_code", data.getCust_code());
                    intent.putExtra("who", who);
                    intent.putExtra("emp_name", emp_name);
                    intent.putExtra("mc_mac_sl",data.getMc_mac_sl());
                    intent.putExtra("fuel_code", data.getFuel_code());
                    intent.putExtra("check","customer");
                    startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * nos 1 requests the customer list and nos 2 requests the machines of cust_code. cust_type is
     * reset to "customer" on each call, and both request bodies and the detail intent use it.
     */
    private void machine_model(final int nos) {
        try {
            cust_type = "customer";
            String[] req = new String[3];
            if (nos == 1) {
                req[0] = "https://config-api.schwingcloud.com/SLM_Calib.svc/" + "customer_master";
                req[1] = "POST";
                // The body is built by hand and reads {"json_type":"get dealer
                // list","cust_type":"customer"}.
                req[2] = "{" + "\"json_type\"" + ":\"get dealer list\"," + "\"cust_type\"" + ":\"" + cust_type + "\"" + "}";
            } else if (nos == 2) {
                req[0] = "https://config-api.schwingcloud.com/SLM_Calib.svc/" + "XCMM__Machine__Config";
                req[1] = "POST";
                JSONObject body = new JSONObject();
                body.put("json_type", "get customer mac data");
                // String.valueOf turns a null cust_code into the text "null" rather than throwing.
                body.put("cust_code", String.valueOf(cust_code));
                body.put("type", cust_type);
                req[2] = body.toString();
            }
            Asynch_GET asynch_get = new Asynch_GET(con, new AsynchCallback() {
                @Override
                public void responsecall(String response) {
                    try {
                        if (nos == 1) {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("json_sts");
                            // tk_list is emptied before the status is checked, so an error
                            // response leaves the autocomplete entries list empty.
                            tk_list.clear();
                            // Status "1" with data fills the dropdown and breaks. Status "1" with
                            // an empty array falls into case "2" and shows error_msg, and any
                            // other status does nothing.
                            switch (status) {
                                case "1":
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject data = jsonArray.getJSONObject(i);
                                            machineData tkadapter = new machineData();
                                            tkadapter.setName(data.getString("name"));
                                            tkadapter.setCode(data.getString("code"));
                                            tk_list.add(tkadapter);
                                        }
                                        // A new adapter over tk_list replaces the autocomplete's
                                        // previous one on each successful load.
                                        CustomAdapter adapter = new CustomAdapter(con, tk_list);
                                        autoCompleteTextView.setAdapter(adapter);
                                        break;
                                    }
                                    // empty data falls through to the error message
                                case "2":
                                    Toast.makeText(con, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else if (nos == 2) {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("json_sts");
                            // macdata is emptied before the status check, so an error leaves the
                            // static list empty for later filtering.
                            macdata.clear();
                            switch (status) {
                                case "1":
                                    // On success the search box is cleared and shown, and the list
                                    // is made visible before the rows are parsed.
                                    searchView.setQuery("", false);
                                    searchView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.VISIBLE);
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject data = jsonArray.getJSONObject(i);
                                            machineData listadapter = new machineData();
                                            listadapter.setMac_type(data.getString("mac_type"));
                                            listadapter.setMac_slno(data.getString("mac_slno"));
                                            listadapter.setImei(data.getString("imei"));
                                            listadapter.setTag(data.getString("tag"));
                                            listadapter.setDealer(data.getString("dealer"));
                                            listadapter.setDealer_name(data.getString("dealer_name"));
                                            listadapter.setDealer_code(data.getString("dealer_code"));
                                            listadapter.setCust_name(data.getString("cust_name"));
                                            listadapter.setCust_code(data.getString("cust_code"));
                                            listadapter.setInst_date(data.getString("inst_date"));
                                            listadapter.setMc_mac_sl(data.getString("mc_mac_sl"));
                                            listadapter.setFuel_code(data.getString("fuel_code"));
                                            // Every key must be present, since getString throws
                                            // and the catch below then stops the parse part way.
                                            macdata.add(listadapter);
                                        }
                                        // The static num field of dealer_adapter is reset before
                                        // each new adapter is created over the refilled macdata.
                                        dealer_adapter.num = 0;
                                        dealerAdapter = new dealer_adapter(con, R.layout.dealer_list_element, macdata);
                                        listView.setAdapter(dealerAdapter);
                                        dealerAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                    // empty data falls through to the error message
                                case "2":
                                // Status "0", status "2" and status "1" with no rows all show
                                // error_msg and hide both the list and the search box.
                                case "0":
                                    Toast.makeText(con, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                                    listView.setVisibility(View.GONE);
                                    searchView.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void exceptioncall(Exception exceptionResponse) {

                }
            }, true);
            asynch_get.execute(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropdown adapter for customers. Each row shows the name and carries the code as its view
     * tag, which the autocomplete item click reads.
     */
    public class CustomAdapter extends ArrayAdapter<machineData> {
        public CustomAdapter(Context context, List<machineData> employeeList) {
            super(context, android.R.layout.simple_dropdown_item_1line, employeeList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView label = (TextView) super.getView(position, convertView, parent);
            machineData employee = getItem(position);
            if (employee != null) {
                label.setText(employee.getName());
                label.setTag(employee.getCode());
            }
            return label;
            }
        }
    /**
     * Case-insensitive substring filter over the static macdata on install date, serial number and
     * machine type. For example, "AB" becomes "ab" and matches a row whose mac_slno is "xab12".
     */
    public static class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String charString = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            List<machineData> list = macdata;
            int count = list.size();
            // Sized to the full list, the most rows a filter can keep.
            final List<machineData> nlist = new ArrayList<>(count);
            String filterableString;
            String filterableString2;
            String filterableString3;
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getInst_date();
                filterableString2 = list.get(i).getMac_slno();
                filterableString3 = list.get(i).getMac_type();
                // A row is kept if any of the three fields contains the text, and an empty
                // constraint keeps every row.
                if (filterableString.toLowerCase().contains(charString) || filterableString2.toLowerCase().contains(charString) || filterableString3.toLowerCase().contains(charString)) {
                    nlist.add(list.get(i));
                }
            }
            filterResults.values = nlist;
            filterResults.count = nlist.size();
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results here on the main thread, where a new adapter over the kept
            // rows replaces the one on the static listView.
            filterList = (List<machineData>) results.values;
            dealer_adapter adapter1 = new dealer_adapter(con, R.layout.dealer_list_element, filterList);
            listView.setAdapter(adapter1);

        }
    }
}
