/*
 * Shows the maintenance alerts of one machine, either generated or completed, and lets the user
 * acknowledge a generated alert by swiping its row. onCreateView binds the views and reads the
 * machine and alert kind from the host activity's intent. onActivityCreated then calls
 * machine_model(1) to fetch the list. onResume attaches the swipe button and the year picker. Both
 * the swipe button and the picker call back into machine_model, which posts the request through
 * Asynch_GET and updates month_fuels_list and the adapter in the callback. The swipe path first
 * stores finalJson and acknowledged_obj, and the picker first stores yearVal, because
 * machine_model reads those fields when it runs.
 */
package com.pelvonex.smatrack_v2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class generated_maint extends Fragment {
    ProgressDialog pd;
    RecyclerView listOfCons;
    MyApplication application;
    Context con;
    CoordinatorLayout coordinatorLay;
    /**
     * onCreateView overwrites these empty defaults with intent extras, and getStringExtra returns
     * null for an extra that is absent.
     */
    String mach_model = "", mach_slno = "", mac = "", prod = "", whichApp = "", whichAlert = "";
    ConsListAdapter adapter;
    private static final int PERMISSION_STORAGE = 0;
    /**
     * Rows shown in the list. The adapter is built with this list, and the acknowledge path
     * removes from it and then calls notifyDataSetChanged.
     */
    private ArrayList<Monthly_fuel> month_fuels_list = new ArrayList();
    /**
     * Row picked for acknowledgement. It is set just before machine_model(2) so the success
     * callback knows which row to remove.
     */
    Monthly_fuel acknowledged_obj;
    /**
     * Acknowledge request body, built in the swipe button's click and sent as is when nos is 2.
     */
    String finalJson = "";
    CardView errorCard;
    TextView errorText, yearValue, maintTitleText;
    /**
     * Year sent as "date" with completed-alert requests. It stays empty until the picker's confirm
     * button sets it.
     */
    String yearVal = "";
    private SwipeHelper swipeHelper;
    /**
     * The RecyclerView the current swipeHelper was built for, compared in onResume to avoid
     * attaching a second helper.
     */
    private RecyclerView swipeList;

    public static generated_maint newInstance() {
        return new generated_maint();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // If inflation throws, the catch below only logs it and the method returns a null
            // view.
            view = inflater.inflate(R.layout.maint_alert_screen, container, false);
            coordinatorLay = view.findViewById(R.id.coordinatorLay);
            listOfCons = view.findViewById(R.id.listOfCons);
            maintTitleText = view.findViewById(R.id.maintTitleText);
            errorCard = view.findViewById(R.id.errorCard);
            errorText = view.findViewById(R.id.errorText);
            yearValue = view.findViewById(R.id.yearValue);
            Intent intent = getActivity().getIntent();
            mach_slno = intent.getStringExtra("sl_no");
            whichApp = intent.getStringExtra("whichApp");
            whichAlert = intent.getStringExtra("whichAlert");
            mach_model = intent.getStringExtra("mac_type");
            mac = intent.getStringExtra("mac");
            prod = intent.getStringExtra("prod");
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(con, RecyclerView.VERTICAL, false);
            listOfCons.setLayoutManager(mLayoutManager);
            // For example, whichAlert "generated" gives the title "GENERATED ALERTS".
            maintTitleText.setText(whichAlert.toUpperCase() + " ALERTS");
            // Only the completed list is filtered by year, so only that screen shows the year
            // selector.
            if (whichAlert.equals("completed")) {
                yearValue.setVisibility(View.VISIBLE);
            }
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
            // The first load runs only when the application-wide networkStatus flag says the
            // device is online.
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
     * nos 1 fetches the alert list and nos 2 sends an acknowledgement. req carries URL, method and
     * body to Asynch_GET, and any other nos leaves the body null.
     */
    public void machine_model(final int nos) {
        String[] req = new String[3];
        // Both request kinds go to the same endpoint, whose path ends with prod followed by
        // "_maintenance_alert".
        req[0] = "https://smartrack-api.schwingcloud.com/RestServiceImpl.svc/" + prod + "_maintenance_alert";
        req[1] = "POST";
        if (nos == 1) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("json_type", whichAlert);
                jsonObject.put("table_name", mac);
                // The year filter is added only for completed alerts, and it takes whatever
                // yearVal holds at call time.
                if (whichAlert.equals("completed")) {
                    jsonObject.put("date", yearVal);
                }
                req[2] = "" + jsonObject.toString().trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (nos == 2) {
            // The acknowledge body comes from the swipe click, which must set finalJson before
            // calling this.
            req[2] = "" + finalJson;
        }

        Asynch_GET asynch_get = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String result) {
                try {
                    // An empty response string is reported as no alerts, and the list is left as
                    // it was.
                    if (result.equals("")) {
                        Toast.makeText(con, "No Maintenance Alert!", Toast.LENGTH_SHORT).show();
                    } else {
                        if (nos == 1) {
                            JSONObject jsonObject = new JSONObject(result);
                            String sts = jsonObject.getString("json_sts").trim();
                            // A json_sts of "0" means the server refused, and its error_msg is
                            // shown instead of touching the list.
                            if (sts.equals("0")) {
                                Toast.makeText(con, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray data = jsonObject.getJSONArray("data");
                                if (data.length() > 0) {
                                    errorCard.setVisibility(View.GONE);
                                    // The list is cleared before refilling, so a reload (for
                                    // example after choosing another year) replaces rows rather
                                    // than appending them.
                                    month_fuels_list.clear();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject object = data.getJSONObject(i);
                                        // Each row takes date, hour meter (with " Hrs." appended),
                                        // description, day, alert level and id. A missing key
                                        // throws, and the outer catch then drops the rest of the
                                        // response.
                                        month_fuels_list.add(new Monthly_fuel(object.getString("date"), object.getString("hr_mtr") + " Hrs.", object.getString("desc"), object.getString("day"), object.getString("alert_level"), object.getString("id")));
                                    }
                                    // The mode string given to the adapter depends on whether
                                    // completed or generated alerts are shown.
                                    if (whichAlert.equals("completed")){
                                        adapter = new ConsListAdapter(con, month_fuels_list, "maint_completed", null);
                                    }else{
                                        adapter = new ConsListAdapter(con, month_fuels_list, "maint", null);
                                    }
                                    listOfCons.setAdapter(adapter);
                                } else {
                                    errorCard.setVisibility(View.VISIBLE);
                                    errorText.setText("No Maintenance Data");
                                    // The adapter is still null if the very first load returns no
                                    // rows, hence the check.
                                    if (adapter != null) {
                                        adapter.clear();
                                    }
                                }
                            }
                        } else if (nos == 2) {
                            JSONObject jsonObject = new JSONObject(result);
                            String sts = jsonObject.getString("json_sts").trim();
                            if (sts.equals("0")) {
                                Toast.makeText(con, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                String response = jsonObject.getString("response");
                                Toast.makeText(con, response, Toast.LENGTH_SHORT).show();
                                // List.remove(Object) removes the first element equal to
                                // acknowledged_obj, so the acknowledged row disappears once the
                                // server confirms.
                                month_fuels_list.remove(acknowledged_obj);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception exceptionResponse) {
                // Transport failures only show a toast, and the list keeps its previous contents.
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true);
        asynch_get.execute(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The swipe helper is created once per list view, so returning to this screen does not
            // attach another one to the list.
            if (swipeHelper == null || swipeList != listOfCons) {
            swipeList = listOfCons;
            // instantiateUnderlayButton is called for a swiped row to fill the buttons revealed
            // behind it.
            swipeHelper = new SwipeHelper(getActivity(), listOfCons) {
                @Override
                public void instantiateUnderlayButton(final RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                    // Only generated alerts get the acknowledge button, so rows on the completed
                    // screen reveal nothing.
                    if (whichAlert.equals("generated")) {
                        underlayButtons.add(new UnderlayButton("", R.drawable.done_24, getResources().getColor(R.color.exc_graph_1), new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // acknowledge the swiped alert
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("appn", whichApp);
                                    jsonObject.put("json_type", "acknowledge");
                                    jsonObject.put("mac_type", mach_model);
                                    jsonObject.put("mac_sl", mach_slno);
                                    jsonObject.put("alert_type", whichAlert);
                                    // Alert level and id are read from the row at the holder's
                                    // current adapter position, the same row stored as
                                    // acknowledged_obj below.
                                    jsonObject.put("alert_level", month_fuels_list.get(viewHolder.getAdapterPosition()).getAlert_level());
                                    jsonObject.put("id", month_fuels_list.get(viewHolder.getAdapterPosition()).getId());
                                    finalJson = jsonObject.toString().trim();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // When offline, finalJson is still overwritten, but no request is
                                // sent and acknowledged_obj is not changed.
                                if (application.networkStatus) {
                                    acknowledged_obj = month_fuels_list.get(viewHolder.getAdapterPosition());
                                    machine_model(2);
                                } else {
                                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }));
                    }
                }
            };
            }

            // The listener is set on every resume, and each call replaces the previous listener on
            // the same view.
            yearValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        final Dialog d = new Dialog(con);
                        d.setTitle("Year Picker");
                        d.setContentView(R.layout.yeardialog);
                        Button b1 = (Button) d.findViewById(R.id.button1);
                        Button b2 = (Button) d.findViewById(R.id.button2);
                        final NumberPicker nopicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
                        // The picker spans fifty years either side of the current year, e.g.
                        // current year Y gives Y-50 to Y+50, starting at Y.
                        nopicker.setMaxValue(year + 50);
                        nopicker.setMinValue(year - 50);
                        nopicker.setWrapSelectorWheel(false);
                        nopicker.setValue(year);
                        // Blocking descendant focus keeps the picker's inner text field from
                        // opening the keyboard, so the year can only be changed by scrolling.
                        nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (application.networkStatus) {
                                    // yearVal is set before machine_model(1) because that call
                                    // reads it into the request's date field.
                                    yearValue.setText(Integer.toString(nopicker.getValue()).trim());
                                    yearVal = Integer.toString(nopicker.getValue()).trim();
                                    machine_model(1);
                                    // The dialog closes only when the request was sent, so it
                                    // stays open when offline.
                                    d.dismiss();
                                } else {
                                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                        d.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
