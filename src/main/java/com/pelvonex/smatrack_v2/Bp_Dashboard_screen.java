/*
 * Shows one plant's concrete production for a chosen month as a scrollable list and a bar chart,
 * with monthly and yearly totals. A month label opens a month/year picker dialog, and back and
 * forward arrows step one month at a time. Every change updates the shared fields monthPosition,
 * selectYear, startdate and enddate first, then calls machine_model, which posts those dates with
 * the plant codes and fills the list, chart and totals from the reply. The m_code and g_code
 * extras received at start are passed on unchanged to the chart and main screens.
 */
package com.pelvonex.smatrack_v2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields carry the selected period and the last fetched rows between the click
 * listeners and the response callback.
 */
public class Bp_Dashboard_screen extends AppCompatActivity {

    /**
     * Read once when the activity is created; it is the centre of the year picker's range and the
     * year the dialog reopens on.
     */
    int year1 = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Always 1, so the start string always names the first day of the month.
     */
    int day = 1;
    String autotext="",month = "";
    private String[] pickerVals;
    private String[] pickerVals1;
    /**
     * Zero-based month index into pickerVals and pickerVals1, matching Calendar.MONTH numbering.
     */
    private int monthPosition = 0;
    private int selectYear = 0; TextView sticky;
    private String dateMonth = "";
    TextView text;
    LinearLayout linearLayout;
    View layout;
    NumberPicker picker1; NumberPicker np;
    Dialog d;Button setvalue;Button cancel;
    ImageView image;ImageView image1;
    YearMonth yearMonthObject;
    int daysInMonth;
    TextView textView,qty,tot,nchart,prod_mnt,prod_yr;
    /**
     * i is a field so that, after the response loop, it still holds the number of rows, which the
     * chart later uses as its x-axis label count.
     */
    String table_name,database,outward_string,startdate,enddate; int i;
    final Calendar c = Calendar.getInstance();Listview_adapter listview_adapter;
    /**
     * Rows backing the list adapter; cleared and refilled only when a reply carries a non-empty
     * data array.
     */
    List<machineData> prod_qty = new ArrayList<>();
    Toolbar toolbar;
    MyCustomListView Clist;
    BarChart barChart;
    BarData barData;
    BarDataSet barDataSet;
    /**
     * Bar entries rebuilt on each non-empty reply and read when the chart is configured after the
     * callback's parsing step.
     */
    ArrayList barEntriesArrayList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_dashboard_screen);

        toolbar = findViewById(R.id.toolbar);
        textView = findViewById(R.id.month_text);
        text = findViewById(R.id.nodata);qty = findViewById(R.id.qty);tot = findViewById(R.id.tot_yr);
        nchart = findViewById(R.id.idBarChart1);
        Clist =  findViewById(R.id.Clist);
        prod_mnt = findViewById(R.id.prod_month);prod_yr = findViewById(R.id.prod_year);
        image = findViewById(R.id.backward);image1 = findViewById(R.id.forward);
        linearLayout = findViewById(R.id.linearLayout_gridtableLayout);
        layout = findViewById(R.id.linearLayout_gridtableLayout);
        d = new Dialog(this);
        toolbar.setTitle("Conc.Production");
        sticky = findViewById(R.id.sticky_label);

        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        /* String references from the intent*/
        Intent intent = getIntent();
        // The plant codes from the launching screen; they are sent in every request and forwarded
        // to the screens opened from here.
        table_name = intent.getStringExtra("m_code");
        database = intent.getStringExtra("g_code");

        /*Create dialog after the toolbr*/
        d.setContentView(R.layout.month_year_dialog);
        d.getWindow().setBackgroundDrawableResource(R.drawable.outline2);
        picker1 = d.findViewById(R.id.monthnumber);
        setvalue = d.findViewById(R.id.button1);
        cancel  = d.findViewById(R.id.button2);
        np =  d.findViewById(R.id.numberPicker1);
        // Month wheel values 0 to 11 line up with pickerVals indexes and with Calendar.MONTH, so
        // the current month can be set directly.
        picker1.setMaxValue(11);
        picker1.setMinValue(0);
        picker1.setDisplayedValues(pickerVals);
        picker1.setValue(Calendar.getInstance().get(Calendar.MONTH));
        // Year wheel spans ten years back to five ahead of the current year, without wrapping from
        // one end to the other.
        np.setMaxValue(year1 + 5);
        np.setMinValue(year1 - 10);
        np.setWrapSelectorWheel(false);
        np.setValue(year1);
        // Seeding the shared state from the pickers makes the first request cover the current
        // month and year.
        monthPosition = picker1.getValue();
        selectYear = np.getValue();
        try{
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch(Exception e){
            Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // The back arrow drawable is tinted white so it shows against the toolbar, whose title is
        // also white.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Full month names for indexes 0 to 11, plus a whole-year label at index 12.
        pickerVals = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December","Over All Year"};
        textView.setText(String.valueOf(pickerVals[picker1.getValue()] + " " + np.getValue()));

        /*Object Referencing*/
        barChart = findViewById(R.id.idBarChart);

        pickerVals1 = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug","Sep", "Oct","Nov","Dec"};


        try{
            // YearMonth takes a 1-based month, hence the +1. Its string form is year-month, so for
            // March the strings end in -03-1 and -03-31, with 31 from lengthOfMonth.
            yearMonthObject = YearMonth.of(selectYear, monthPosition+1);
            daysInMonth = yearMonthObject.lengthOfMonth();
            startdate = yearMonthObject+"-"+day;
            enddate = yearMonthObject+"-"+daysInMonth;
            qty.setText("Total Conc.Prod - "+pickerVals1[monthPosition]);
            tot.setText("Total Conc.Prod - "+selectYear);

            // The request is sent only while the application-wide networkStatus flag is true;
            // otherwise only a toast appears and the previous data stays on screen.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(1);
            } else {
                Toast.makeText(this, "Check Internet!", Toast.LENGTH_SHORT).show();
            }

        }catch(JSONException e) {
            e.printStackTrace();
        }



    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set in onResume. Each setOnClickListener call replaces the earlier
        // listener, so repeated resumes do not stack handlers.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    // The dialog always reopens on the current month and year, not on the last
                    // selection.
                    picker1.setMinValue(0);
                    picker1.setMaxValue(11);
                    picker1.setDisplayedValues(pickerVals);
                    picker1.setValue(Calendar.getInstance().get(Calendar.MONTH));
                    np.setMaxValue(year1 + 5);
                    np.setMinValue(year1 - 10);
                    np.setWrapSelectorWheel(false);
                    np.setValue(year1);

                    setvalue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming copies both wheels into the shared state, then rebuilds
                            // the date range exactly as onCreate does before the new request is
                            // sent.
                            monthPosition = picker1.getValue();
                            selectYear = np.getValue();
                            if(picker1.getValue()!=12) {
                                // dateMonth becomes year-month with a 1-based month; a wheel value
                                // of 12 would give the year alone.
                                dateMonth = np.getValue() + "-" + (picker1.getValue() + 1);
                            }
                            else {
                                dateMonth = String.valueOf(np.getValue());
                            }
                            yearMonthObject = YearMonth.of(selectYear, monthPosition+1);
                            daysInMonth = yearMonthObject.lengthOfMonth();
                            startdate = yearMonthObject+"-"+day;
                            enddate = yearMonthObject+"-"+daysInMonth;

                            textView.setTextColor(Color.BLACK);
                            textView.setText(String.valueOf(pickerVals[picker1.getValue()] + " " + np.getValue()));
                            month = String.valueOf(pickerVals[picker1.getValue()] + " " + np.getValue());

                            // The dialog closes before the request, so the reply arrives with the
                            // main screen visible.
                            d.dismiss();
                            try{
                                qty.setText("Total Conc.Prod - "+pickerVals1[monthPosition]);
                                tot.setText("Total Conc.Prod - "+selectYear);
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(1);
                                } else {
                                    Toast.makeText(Bp_Dashboard_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }

                            }catch(JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            d.dismiss();
                        }
                    });

                    d.show();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Back arrow. From January (index 0) it wraps to December (index 11) of the previous year;
        // from any other month it steps down one index in the same year.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(monthPosition == 0){
                    monthPosition = 11;
                    selectYear = selectYear-1;
                    dateMonth = selectYear+"-"+pickerVals[monthPosition];
                }
                else if(monthPosition<=11){
                    monthPosition = monthPosition-1;
                    dateMonth = selectYear+"-"+pickerVals[monthPosition];
                }
                else if(monthPosition ==12){
                    selectYear = selectYear - 1;
                }
                // The range is rebuilt after the step. For example, stepping back from January of
                // year Y gives Y-12-1 to Y-12-31.
                yearMonthObject = YearMonth.of(selectYear, monthPosition+1);
                daysInMonth = yearMonthObject.lengthOfMonth();
                startdate = yearMonthObject+"-"+day;
                enddate = yearMonthObject+"-"+daysInMonth;
                textView.setText(pickerVals[monthPosition]+ " " + selectYear);
                dateMonth = selectYear+"-"+pickerVals[monthPosition];
                try {
                    qty.setText("Total Conc.Prod - "+pickerVals1[monthPosition]);
                    tot.setText("Total Conc.Prod - "+selectYear);
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        machine_model(1);
                    } else {
                        Toast.makeText(Bp_Dashboard_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Forward arrow. From December (index 11) it wraps to January (index 0) of the next year;
        // from any other month it steps up one index.
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(monthPosition == 11){
                    monthPosition = 0;
                    selectYear = selectYear+1;
                    dateMonth = selectYear+"-"+pickerVals[monthPosition];
                }
                else if(monthPosition<=11){
                    monthPosition = monthPosition+1;
                    dateMonth = selectYear+"-"+pickerVals[monthPosition];
                }
                else if(monthPosition ==12){
                    selectYear = selectYear+1;
                }
                // For example, stepping forward from December of year Y gives Y+1-01-1 to
                // Y+1-01-31, since January has 31 days.
                yearMonthObject = YearMonth.of(selectYear, monthPosition+1);
                daysInMonth = yearMonthObject.lengthOfMonth();
                startdate = yearMonthObject+"-"+day;
                enddate = yearMonthObject+"-"+daysInMonth;
                textView.setText(pickerVals[monthPosition]+ " " + selectYear);
                dateMonth = selectYear+"-"+pickerVals[monthPosition];
                try {
                    qty.setText("Total Conc.Prod - "+pickerVals1[monthPosition]);
                    tot.setText("Total Conc.Prod - "+selectYear);
                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        machine_model(1);
                    } else {
                        Toast.makeText(Bp_Dashboard_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The shared main menu is reused; this screen shows only the swap item and hides the
        // calendar item.
        menuInflater.inflate(R.menu.main_menu, menu);
        MenuItem swap = menu.findItem(R.id.swap);
        swap.setVisible(true);
        MenuItem calender = menu.findItem(R.id.calender);
        calender.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow goes through the same path as the system back button.
            case android.R.id.home: // Press Back Icon
                onBackPressed();
                break;
            case R.id.swap:
                // Swap opens the chart screen for the same plant, passing both codes on, with a
                // right-to-left slide.
                Intent intent1 = new Intent(this,Bp_Dashboard_chart.class);
                intent1.putExtra("g_code",database);intent1.putExtra("m_code",table_name);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed(){
        // Back starts the main screen with the same two codes in place of the superclass handling.
        Intent intent1 = new Intent(this,Bp_main_screen.class);
        intent1.putExtra("g_code",database);intent1.putExtra("m_code",table_name);
        startActivity(intent1);
    }

    /**
     * Sends the production request for the current startdate and enddate. Only nos == 1 parses the
     * reply; any other value just shows a toast.
     */
    public void machine_model(final int nos) throws JSONException {
        // The array holds URL, HTTP method and a JSON body built by string concatenation from the
        // plant codes and the date range, so those fields must be set before this call.
        String[] post= {"https://iot-api.batchplant.example/SAP_api.svc/batching_plant_dashboard","POST","{\"json_type\":\"production daywise\",\"m_code\":\"" + table_name + "\",\"g_code\":\"" + database +"\",\"start\":\""+startdate+"\",\"end\":\""+enddate+"\"}"};
        Asynch_GET wt = new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    if (nos == 1) {
                        JSONObject obj1 = new JSONObject(response);
                        // Status "1" carries data and "0" only shows a toast. The chart setup
                        // after the try block still runs for every reply.
                        switch (obj1.getString("json_sts"))
                        {
                            case "1":
                                Clist.setVisibility(View.VISIBLE);
                                barChart.setVisibility(View.VISIBLE);
                                text.setVisibility(View.GONE);nchart.setVisibility(View.GONE);
                                machineData item = new machineData();
                                item.Pl_type = obj1.getString("plant_type");
                                item.Pl_sl = obj1.getString("plant_sl");
                                item.Qty_prod = obj1.getString("qty_prod");
                                item.Tot_prod = obj1.getString("tot_prod");
                                JSONArray jsonArray = obj1.getJSONArray("data");
                                // Each row becomes one bar at x = row index + 1, so bars sit at 1,
                                // 2, 3 and so on, with the parsed prod value as height.
                                if(jsonArray.length()>0){
                                    prod_qty.clear();
                                    barEntriesArrayList = new ArrayList();
                                    for (i = 0; i < jsonArray.length(); i++) {
                                        JSONObject ooj = jsonArray.getJSONObject(i);
                                        machineData item5 = new machineData();
                                        item5.Date = ooj.getString("date");
                                        item5.Prod = ooj.getString("prod");
                                        barEntriesArrayList.add(new BarEntry(i+1,Float.parseFloat(item5.Prod)));
                                        // Ensures the list exists before adding, even though it is
                                        // created with the field.
                                        if (prod_qty == null) {
                                            prod_qty = new ArrayList<>();
                                        }
                                        prod_qty.add(item5);
                                    }}
                                else{
                                    // An empty data array hides the list and chart and shows the
                                    // two no-data views instead.
                                    Clist.setVisibility(View.GONE);
                                    barChart.setVisibility(View.GONE);
                                    text.setVisibility(View.VISIBLE);nchart.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is created over prod_qty on every status-1 reply
                                // rather than updating the existing one.
                                listview_adapter = new Listview_adapter(Bp_Dashboard_screen.this, R.layout.db_list_element, prod_qty);
                                Clist.setAdapter(listview_adapter);
                                Clist.setDivider(null);

                                // widen the chart container to fit one bar per entry
                                int ij = jsonArray.length();
                                // Sets 16.5 dp in pixels per unit. For example, 30 rows at density
                                // 2.0 give 30 × 33 × 2.98 = 2950.2, cast down to 2950 px of
                                // container width.
                                int pxdp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16.50f,getResources().getDisplayMetrics());
                                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams)linearLayout.getLayoutParams();
                                params1.width = (int)(ij * pxdp * 2.98);
                                linearLayout.setLayoutParams(params1);
                                // Monthly and yearly totals come from the top-level reply fields,
                                // not from summing the rows.
                                prod_mnt.setText(""+item.Qty_prod+" Cu.m");
                                prod_yr.setText(""+item.Tot_prod+" Cu.m");

                                break;
                            case "0":
                                Toast.makeText(Bp_Dashboard_screen.this,"Case 0",Toast.LENGTH_SHORT).show();

                                break;

                        }
                    }
                    else{
                        Toast.makeText(Bp_Dashboard_screen.this, "2", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Built from whatever barEntriesArrayList holds after parsing, which is the latest
                // non-empty data array.
                barDataSet = new BarDataSet(barEntriesArrayList, "Production");
                barData = new BarData(barDataSet);
                barChart.setData(barData);
                // Bars are 0.8 wide around integer x values, so the bar at x = 1 spans 0.6 to 1.4.
                // An axis minimum of 0.5 keeps it fully visible.
                barData.setBarWidth(0.8f);
                barChart.getLegend().setEnabled(false);barChart.setElevation(0f);
                barChart.setTouchEnabled(false);
                barChart.animateY(1000, Easing.Linear);
                barChart.getAxisLeft().setDrawGridLines(false); barChart.getAxisRight().setDrawGridLines(false);
                barChart.getXAxis().setDrawGridLines(false);
                barChart.getXAxis().setGridColor(Color.BLUE);
                // i is the field left at jsonArray.length() by the loop, giving one label per bar.
                barChart.getXAxis().setLabelCount(i);
                barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                barDataSet.setValueTextColor(Color.BLACK);
                barDataSet.setColors(new int[] {Color.rgb(0,104,82)}); barDataSet.setValueTextSize(12f);
                barChart.getDescription().setEnabled(false);
                barChart.getXAxis().setAxisMinimum(0.5f);
                YAxis leftAxis = barChart.getAxisLeft();
                YAxis  rightAxis = barChart.getAxisRight();
                // Both y-axes start at zero so bar heights are comparable.
                rightAxis.setAxisMinimum(0);
                leftAxis.setAxisMinimum(0);
                barChart.setPinchZoom(false);
                sticky.setTextSize(12);
                barChart.getXAxis().setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        // Labels are floored to whole numbers, so x = 3.0 shows as "3", matching
                        // the 1-based row numbering.
                        return String.valueOf((int)Math.floor(value));
                    }});

                barChart.invalidate(); // refresh
            }

            @Override
            public void exceptioncall(java.lang.Exception error) {

            }
        }, true);
        // The request runs through Asynch_GET, and the results arrive in the callback above.
        wt.execute(post);
    }
}
