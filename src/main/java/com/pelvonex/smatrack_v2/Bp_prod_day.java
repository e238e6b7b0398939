/*
 * Shows one day's hourly production for a plant: a total quantity, a list of rows and a bar chart.
 * The plant is picked by the m_code and g_code intent extras. On create, and each time a date is
 * picked from the date text or the calendar menu item, st_date is rebuilt and machine_model runs,
 * but only while the application's networkStatus flag is set. machine_model posts a JSON request,
 * and its callback fills the shared prod_qty list, the bar entries and the chart, and sizes the
 * chart container.
 */
package com.pelvonex.smatrack_v2;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bp_prod_day extends AppCompatActivity {
    Context context;
    TextView tot_tar,choose_date;
    String table_name,database;
    Listview_adapter listview_adapter;
    MyCustomListView Clist;
    /**
     * Rows behind the list adapter. They are cleared and refilled on each successful response, so
     * the adapter always shows only the latest day.
     */
    List<machineData> prod_qty = new ArrayList<>();
    Toolbar toolbar;
    String current_date,st_date;
    /**
     * Kept as a field rather than a loop local because the chart setup reads it after the loop as
     * the x-axis label count. After a full loop it equals the number of returned rows.
     */
    int index;
    private String[] pickerVals;
    /**
     * These are read once when the activity is constructed. Both date pickers therefore open on
     * today's date, not on the last date chosen.
     */
    final Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    DatePickerDialog datePickerDialog;
    LinearLayout linearLayout;

    BarChart barChart;
    BarDataSet barDataSet;
    BarData barData;
    TextView nchart;
    List<String> time = new ArrayList<>();
    ArrayList barEntriesArrayList;
    List<String> months = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views found below must exist in this layout. A missing id leaves the field null and
        // fails at its first use.
        setContentView(R.layout.bp_prod_day);
        context = this;
        Clist = (MyCustomListView) findViewById(R.id.Clist);
        tot_tar = (TextView) findViewById(R.id.prod_month);

        barChart = (BarChart) findViewById(R.id.idBarChart);
        linearLayout=(LinearLayout) findViewById(R.id.linearLayout_gridtableLayout);
        choose_date=(TextView) findViewById(R.id.dateview);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Conc.Produced ");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            Toast.makeText(context, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // This runs outside the try above, so it calls getSupportActionBar again and recolours the
        // back arrow white to match the title.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // Indexed by Calendar's zero-based month, so index 0 is "January". The same array formats
        // the date label in both picker callbacks.
        pickerVals = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        current_date=day+" "+pickerVals[month]+" "+year;
        choose_date.setText(current_date);
        choose_date.setTextColor(Color.BLACK);

        Intent mIntent = getIntent();
        table_name = mIntent.getStringExtra("m_code");
        database= mIntent.getStringExtra("g_code");
        // The request date is year-month-day with a one-based month and no zero padding. For
        // example, month index 2 and day 5 give the parts "3" and "5".
        st_date=year+"-"+(month+1)+"-"+day;
        try {
            // The first load uses today's date. When offline, nothing is requested and the chart
            // keeps whatever the layout shows.
            if (((MyApplication) this.getApplicationContext()).networkStatus) {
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
        // The listener is set again on each resume. It replaces the previous one, so clicks do not
        // stack.
        choose_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                datePickerDialog = new DatePickerDialog(
                        context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        choose_date.setTextColor(Color.BLACK);
                        choose_date.setText(dayOfMonth+" "+pickerVals[monthOfYear]+" "+year);
                        // The callback's year parameter shadows the field, so st_date takes the
                        // picked year. The year, month and day fields stay at today.
                        st_date=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                        try {
                            if(((MyApplication) getApplicationContext()).networkStatus) {
                                machine_model(1);
                            } else {
                                Toast.makeText(context, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        }  catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });
    }

    /**
     * Only nos == 1 is handled. Any other value still runs the chart setup in the callback with
     * the current entries.
     */
    public void machine_model(int nos) throws JSONException {
        String[] backparm = new String[3];
        backparm[0] = "https://api.plantdata.example/SAP_api.svc/batching_plant_dashboard";
        backparm[1] = "POST";
        // The body is built by string concatenation. A quote in m_code or g_code would produce
        // invalid JSON.
        backparm[2] = "{\"json_type\":\"production hourwise\",\"m_code\":\"" +table_name+ "\",\"g_code\":\"" +database+"\",\"start\":\""+ st_date + "\"}";

        Asynch_GET json = new Asynch_GET(Bp_prod_day.this.context, new AsynchCallback() {
            @Override
            public void responsecall(String result) {
                try {
                    if (nos == 1) {
                        JSONObject res = new JSONObject(result);
                        // Only json_sts "1" fills the views. Other statuses skip straight to the
                        // chart setup, which then reuses the previous entries.
                        String sts = res.getString("json_sts");

                        switch (sts) {
                            case "1":
                                machineData machineData = new machineData();

                                machineData.Tot_tar = res.getString("qty_prod");
                                JSONArray arry = res.getJSONArray("data");
                                prod_qty.clear();
                                if(arry.length() > 0) {
                                    // The list is reset on every load; the chart is only reset
                                    // when rows are returned.
                                    barChart.setVisibility(View.VISIBLE);
                                    barEntriesArrayList=new ArrayList<BarEntry>();
                                    for (index = 0; index < arry.length(); index++) {
                                        JSONObject prod = arry.getJSONObject(index);
                                        machineData distinctData = new machineData();
                                        distinctData.Date = prod.getString("time");


                                        // These are fixed labels for positions 0 to 24, reassigned
                                        // on every row. IndexAxisValueFormatter uses them to label
                                        // the hourly bars.
                                        months = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                                                "11", "12", "13", "14", "15", "16", "17", "18", "19",
                                                "20", "21", "22", "23", "24");
                                        distinctData.Prod = prod.getString("prod_qty");
                                        prod_qty.add(distinctData);
                                        time.add(distinctData.Date);
                                        // Entries start at x = 1, not 0, so with the x-axis
                                        // minimum of 0.5 the first bar sits fully inside the
                                        // chart. The label at months index i is shown under bar i,
                                        // so bar 1 carries the label "1". A non-numeric prod_qty
                                        // throws NumberFormatException here, which is caught
                                        // below together with JSONException.
                                        barEntriesArrayList.add(new BarEntry(index+1,Float.parseFloat(distinctData.Prod)));

                                    }
                                }else{
                                    barChart.setVisibility(View.GONE);

                                }
                                listview_adapter = new Listview_adapter(context, R.layout.db_list_element, prod_qty);
                                Clist.setAdapter(listview_adapter);
                                Clist.setDivider(null);

                                // The container width is rows × (16.5 dp in whole pixels) × 2.98.
                                // At density 2.0, 16.5 dp is 33 px, so 10 rows give 10 × 33 × 2.98
                                // = 983.4, which is truncated to 983 px.
                                int graph_len=arry.length();
                                int widthRequiredInPx =(int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, (float) 16.50, getResources().getDisplayMetrics() );

                                // The cast assumes the chart container's parent is a FrameLayout.
                                // Any other parent throws ClassCastException, and the catch below
                                // does not handle it.
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();

                                // Chart container width grows with the number of entries
                                params.width =(int) (graph_len*widthRequiredInPx*2.98);
                                linearLayout.setLayoutParams(params);
                                // The total comes from qty_prod, not from summing the rows, and is
                                // shown with a "Cu.m" unit.
                                tot_tar.setText(machineData.Tot_tar+" "+"Cu.m");

                                break;
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

                // Chart setup runs for every response, outside the status switch. It uses the
                // latest barEntriesArrayList, which is replaced only when the response had rows.
                barDataSet = new BarDataSet(barEntriesArrayList, "Production");

                barData = new BarData(barDataSet);
                barChart.setData(barData);
                barData.setBarWidth(.80f);
                barChart.getLegend().setEnabled(false);
                barChart.setElevation(0);
                // Touch is disabled and pinch zoom is off, so the chart is view-only. The
                // container width set above controls how much of it is visible.
                barChart.setTouchEnabled(false);
                barChart.animateY(1000, Easing.Linear);

                //Hide grids
                barChart.getAxisLeft().setDrawGridLines(false);
                barChart.getAxisRight().setDrawGridLines(false);
                barChart.getXAxis().setDrawGridLines(false);

                barChart.getXAxis().setGridColor(Color.BLUE);
                // index holds the row count from the last loop, so the number of labels matches
                // the bars drawn.
                barChart.getXAxis().setLabelCount(index);
                barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

                barDataSet.setValueTextColor(Color.BLACK);
                barDataSet.setColors(Color.rgb(0, 104, 82));
                barDataSet.setValueTextSize(12f);

                barChart.getDescription().setEnabled(false);

                XAxis xAxis=barChart.getXAxis();
                // With bars at x = 1..n and a width of 0.8, starting the axis at 0.5 keeps the
                // first bar's left edge (0.6) inside the chart.
                xAxis.setAxisMinimum(0.5f);
                YAxis yAxis=barChart.getAxisLeft();
                // Both y-axes start at zero so bar heights are proportional to the quantities.
                barChart.getAxisRight().setAxisMinimum(0f);
                yAxis.setAxisMinimum(0f);
                xAxis.setValueFormatter(new IndexAxisValueFormatter(months));
                barChart.setPinchZoom(false);

                barChart.invalidate();

            }

            @Override
            public void exceptioncall(Exception e) {

                // A failed request only shows a toast. The list, chart and total keep their
                // previous contents.
                Toast.makeText(Bp_prod_day.this.context, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true);
        json.execute(backparm);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        // The shared main_menu is reused here with the swap item hidden and the calendar item
        // shown.
        menu.findItem(R.id.swap).setVisible(false);
        menu.findItem(R.id.calender).setVisible(true);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow arrives as android.R.id.home and acts like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        else if (id == R.id.calender) {
            // This repeats the date-text picker: it opens on today's fields and reloads through
            // machine_model on selection.
            datePickerDialog = new DatePickerDialog(
                    context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    choose_date.setTextColor(Color.BLACK);
                    choose_date.setText(dayOfMonth+" "+pickerVals[monthOfYear]+" "+year);
                    st_date=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                    try {
                        if(((MyApplication) getApplicationContext()).networkStatus) {
                            machine_model(1);
                        } else {
                            Toast.makeText(context, "Check Internet!", Toast.LENGTH_SHORT).show();
                        }
                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, year, month, day);
            datePickerDialog.show();
        }
        // Returns false even when an item was handled. The handling above has already run, so this
        // return does not undo it.
        return false;
    }
}
