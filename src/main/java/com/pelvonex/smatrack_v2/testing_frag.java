/*
 * Keeps the parent fragment's screen and swaps in two pieces. machine_model posts a "get testing
 * machine" request for the inherited cust_code and prod_code, then rebuilds macdata and the list
 * adapter from the reply. The click listener set after super.onResume saves the tapped machine's
 * mc_sl to preferences and starts test_live_det with that machine's fields as extras.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Test tab: the Dispatch tab's list, search and sign-out (dispatch_frag) over the machines
 * under test for the saved customer and product. A tap opens that machine's live test view
 * (test_live_det, check "1") with the submit checks it asks for.
 */
public class testing_frag extends dispatch_frag
{
    @Override
    public void onResume()
    {
        // dispatch_frag fetches the list (through machine_model below) and sets the search.
        super.onResume();

        // Set after super.onResume, so it replaces any click listener the parent put on the same
        // list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads from the adapter the list holds at tap time, which is the one
                // machine_model last set.
                machineData machine_detail = (machineData) listView.getAdapter().getItem(i);

                // mc_sl is kept in the "mc_sl_no" preferences under key "mc_sl" as well as in the
                // intent; apply() writes it in the background.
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
                // "1" makes test_live_det title itself "Testing" rather than "Dispatch".
                intent.putExtra("check", "1");

                startActivity(intent);
            }
        });
    }

    /**
     * nos 1 asks for the machines under test of the saved customer and product. Unlike dispatch,
     * an empty reply empties the list, so the last machine submitted in test_live_det drops off.
     */
    @Override
    public void machine_model(int nos)
    {
        // Any other nos returns at once, with no request and no change to the list.
        if (nos != 1)
        {
            return;
        }
        // cust_code and prod_code are spliced into the JSON text exactly as they stand.
        String jsona = "{\"json_type\":\"get testing machine\",\"cust_code\":\"" + cust_code + "\",\"prod_code\":\"" + prod_code + "\"}";

        new Asynch_GET(getContext(), new AsynchCallback() {
            @Override
            public void responsecall(String response)
            {
                try
                {
                    JSONObject main = new JSONObject(response);
                    // Only "1", "0" and "2" are handled; any other status leaves the list and
                    // adapter untouched, with no message.
                    switch (main.getString("json_sts"))
                    {
                        case "1":
                            JSONArray jsonArray = main.getJSONArray("data");
                            // macdata is cleared only after "data" is read. If a row then lacks a
                            // key, getString throws, the catch below runs, and macdata keeps the
                            // rows added so far while the old adapter stays on screen.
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
                            // A static field, so setting it here affects every Listview_adapter,
                            // and it is set before the new one is built.
                            Listview_adapter.num = 2;
                            // A fresh adapter over the same macdata list on every good reply; an
                            // empty array still lands here and shows an empty list.
                            listview_adapter = new Listview_adapter(getContext(), R.layout.test_list_element, macdata);
                            listView.setAdapter(listview_adapter);
                            break;
                        case "0":
                        case "2":
                            // A reply without "error_msg" throws here and is only printed.
                            Toast.makeText(getContext(), main.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Empty, so a failed request leaves the list as it was and shows nothing.
            @Override
            public void exceptioncall(Exception e) {
            }
        }, true).execute("https://config-api.schwingcloud.com/SLM_Calib.svc/XCMM__Machine__Config", "POST", jsona);
    }
}
