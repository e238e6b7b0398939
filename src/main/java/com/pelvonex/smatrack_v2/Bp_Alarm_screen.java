/*
 * Shows a month's alarm list fetched from the server, with a month/year dialog and back/forward
 * arrows to change the month. Every way of choosing a month sets monthPosition (zero-based) and
 * selectYear, derives startdate and enddate from them through YearMonth, updates the month label
 * and then calls machine_model(1) if the application object reports a network connection.
 * machine_model builds its request from those date fields and, in its callback, refills the shared
 * Data list that the list adapter displays. onCreate must run first, because it finds the views
 * and builds the dialog that the onResume listeners use.
 */
package com.pelvonex.smatrack_v2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bp_Alarm_screen extends AppCompatActivity {
    Toolbar toolbar;
    ListView listView;
    Bp_alarm_ListAdapter list_adapter ;
    TextView textView;
    ImageView image,image1;
    /**
     * Captured once when the activity is created; it is the centre of the year picker's range
     * (year1 - 10 to year1 + 5) and the year the dialog resets to.
     */
    int year1 = Calendar.getInstance().get(Calendar.YEAR);
    private String startdate, enddate;
    Button setvalue,cancel;
    YearMonth yearMonthObject ;
    int daysInMonth;
    /**
     * Stays 1, so startdate always names the first day of the month, with no zero padding, e.g.
     * "2024-03-1".
     */
    int day = 1;
    /**
     * Zero-based month index (0 = January, 11 = December), used both as an index into pickerVals
     * and, plus one, as the YearMonth month.
     */
    private int monthPosition=0;
    NumberPicker picker1,np;
    private int selectYear = 0;
    private String[] pickerVals;
    String autotext ="";
    String month = "";
    private String dateMonth = "";
    final Calendar c = Calendar.getInstance();
    Dialog dialog;
    /**
     * The one list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter sees the new rows.
     */
    List<machineData> Data = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_alarm_screen);
        // The pickers and buttons below are looked up inside this dialog after its content view is
        // set, so they exist before the onResume listeners use them.
        dialog = new Dialog(this);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Alarm");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch (Exception e){
            Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        Drawable back = getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
        back.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);
        listView = (ListView)findViewById(R.id.clocklist);
        textView = (TextView)findViewById(R.id.month_text);
        image = (ImageView)findViewById(R.id.backward);
        image1 = (ImageView)findViewById(R.id.forward);
        dialog.setContentView(R.layout.month_year_dialog);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.outline2);
        picker1 = (NumberPicker) dialog.findViewById(R.id.monthnumber);
        setvalue = (Button)dialog.findViewById(R.id.button1);
        cancel = (Button)dialog.findViewById(R.id.button2);
        np = (NumberPicker)dialog.findViewById(R.id.numberPicker1);
        // The 0..11 range matches monthPosition, so picker values map directly onto it.
        picker1.setMaxValue(11);
        picker1.setMinValue(0);
        picker1.setDisplayedValues(pickerVals);
        picker1.setValue(Calendar.getInstance().get(Calendar.MONTH));
        np.setMaxValue(year1 + 5);
        np.setMinValue(year1 - 10);
        np.setWrapSelectorWheel(false);
        np.setValue(year1);
        // The initial picker selection seeds the shared month state with the current month and
        // year.
        monthPosition = picker1.getValue();
        selectYear = np.getValue();
        // Thirteen labels indexed by monthPosition; the first twelve are the months in order.
        pickerVals=new String[]{"January","February","March","April","May","June","July","August","September","October","November","December","Over All Year"};
        textView.setText(String.valueOf(pickerVals[picker1.getValue()]+" "+np.getValue()));
        try {
            // Worked example: selectYear 2024 and monthPosition 1 give YearMonth 2024-02,
            // lengthOfMonth 29, startdate "2024-02-1" and enddate "2024-02-29".
            yearMonthObject = YearMonth.of(selectYear,(monthPosition+1));
            daysInMonth = yearMonthObject.lengthOfMonth();
            startdate = yearMonthObject + "-" + day;
            enddate = yearMonthObject + "-" + daysInMonth;
            // The networkStatus flag on the application object decides whether a request is sent;
            // without it only a toast appears and the list keeps what it had.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(1);
            }
            else {
                Toast.makeText(this, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // These listeners are attached again on each resume; a view keeps a single click listener,
        // so each call replaces the previous one.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Bounds and selection are reset every time the dialog opens, so it starts at
                    // the current month and year instead of the last choice.
                    picker1.setMinValue(0);
                    picker1.setMaxValue(11);
                    picker1.setDisplayedValues(pickerVals);
                    picker1.setValue(Calendar.getInstance().get(Calendar.MONTH));
                    np.setMaxValue(year1 + 5);
                    np.setMinValue(year1 - 10);
                    np.setWrapSelectorWheel(false);
                    np.setValue(year1);
                    // Set again on every dialog open; the new listener replaces the old one, so
                    // each confirm sends a single request.
                    setvalue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            monthPosition = picker1.getValue();
                            selectYear = np.getValue();
                            // A value of 12 stands for the whole-year label and leaves dateMonth
                            // as the year only, e.g. "2024"; otherwise it is year-month, e.g.
                            // "2024-3" for March.
                            if (picker1.getValue() != 12) {
                                dateMonth = np.getValue() + "-" + (picker1.getValue() + 1);
                            } else {
                                dateMonth = String.valueOf(np.getValue());
                            }
                            // Same bounds derivation as in onCreate, applied to the values just
                            // picked.
                            yearMonthObject = YearMonth.of(selectYear, (monthPosition + 1));
                            daysInMonth = yearMonthObject.lengthOfMonth();
                            startdate = yearMonthObject + "-" + day;
                            enddate = yearMonthObject + "-" + daysInMonth;
                            textView.setTextColor(Color.BLACK);
                            textView.setText(String.valueOf(pickerVals[picker1.getValue()] + " " + np.getValue()));
                            month = String.valueOf(pickerVals[picker1.getValue()] + " " + np.getValue());
                            // The dialog closes before the request is sent, so the list refreshes
                            // behind it when the reply arrives.
                            dialog.dismiss();
                            try {
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(1);
                                }
                                else {
                                    Toast.makeText(Bp_Alarm_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        image.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // Stepping back from January wraps to December of the previous year, e.g. January
                // 2024 becomes December 2023; other months just decrement.
                if (monthPosition == 0) {
                    monthPosition = 11;
                    selectYear--;
                    dateMonth = selectYear + "-" + pickerVals[monthPosition];
                } else if (monthPosition <= 11) {
                    monthPosition--;
                    dateMonth = selectYear + "-" + pickerVals[monthPosition];
                }
                else if (monthPosition == 12) {
                    selectYear--;
                }
                // The new month's bounds are recomputed before the request, because machine_model
                // reads startdate and enddate.
                yearMonthObject = YearMonth.of(selectYear, (monthPosition + 1));
                daysInMonth = yearMonthObject.lengthOfMonth();
                startdate = yearMonthObject + "-" + day;
                enddate = yearMonthObject + "-" + daysInMonth;
                textView.setText(String.valueOf(pickerVals[monthPosition] + " " + (selectYear)));
                dateMonth = selectYear + "-" + pickerVals[monthPosition];
                try {
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        machine_model(1);
                    }
                    else {
                        Toast.makeText(Bp_Alarm_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the backward arrow: December 2023 becomes January 2024; other months
                // just increment.
                if (monthPosition == 11) {
                    monthPosition = 0;
                    selectYear++;
                    dateMonth = selectYear + "-" + pickerVals[monthPosition];
                } else if (monthPosition <= 11) {
                    monthPosition++;
                    dateMonth = selectYear + "-" + pickerVals[monthPosition];
                }
                else if (monthPosition == 12) {
                    selectYear++;
                }
                yearMonthObject = YearMonth.of(selectYear, (monthPosition + 1));
                daysInMonth = yearMonthObject.lengthOfMonth();
                startdate = yearMonthObject + "-" + day;
                enddate = yearMonthObject + "-" + daysInMonth;
                textView.setText(String.valueOf(pickerVals[monthPosition] + " " + (selectYear)));
                dateMonth = selectYear + "-" + pickerVals[monthPosition];
                try {
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        machine_model(1);
                    }
                    else {
                        Toast.makeText(Bp_Alarm_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Builds a GET request to the alarm_chart endpoint with fixed "101" and "OTHER" path segments
     * plus the current startdate and enddate, so those fields must be set before calling. The
     * reply arrives in responsecall, and only nos == 1 is parsed into the list.
     */
    public void machine_model(int nos) throws JSONException {
        String[] postData = {"https://iot-api.fleetcloud.example/SAP_api.svc/alarm_chart/" +"101"  + "/" + "" +
                ("OTHER") + "/" + startdate + "/" + enddate, "GET"};
        Asynch_GET asynch_get = new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String jsonObject) {
                try {
                    if (nos == 1){
                        // The reply must be a JSON array whose elements each hold string keys a_c,
                        // a_id and a_des; a missing key throws a JSONException that the catch
                        // below prints.
                        JSONArray alarm = new JSONArray(jsonObject);
                        if (alarm.length()>0) {
                            listView.setVisibility(View.VISIBLE);
                            // Data is cleared only after a non-empty reply, so an empty reply
                            // leaves the previous rows in Data while the list is hidden.
                            Data.clear();
                            for (int i = 0; i < alarm.length(); i++) {
                                JSONObject part = alarm.getJSONObject(i);
                                machineData machinedata = new machineData();
                                machinedata.a_c = part.getString("a_c");
                                machinedata.a_id = part.getString("a_id");
                                machinedata.a_des = part.getString("a_des");
                                Data.add(machinedata);
                            }
                            // The first non-empty reply creates the adapter over Data; later
                            // replies only notify it, since it already holds the same list.
                            if (list_adapter == null) {
                                list_adapter = new Bp_alarm_ListAdapter(Bp_Alarm_screen.this,R.layout.alarm_list_element, Data);
                                listView.setAdapter(list_adapter);
                            } else {
                                list_adapter.notifyDataSetChanged();
                            }
                        }  else {
                            // An empty array hides the list and shows a toast instead.
                            listView.setVisibility(View.GONE);
                            Toast.makeText(Bp_Alarm_screen.this, "No Data at Server", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(Bp_Alarm_screen.this, "Under Devlopment", Toast.LENGTH_LONG);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void exceptioncall(Exception exception) {
                // Request failures only show a toast; Data and the list stay as they were.
                Toast.makeText(Bp_Alarm_screen.this, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true);
        asynch_get.execute(postData);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow (android.R.id.home) behaves like the back button; false is
        // returned for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }
}
