/*
 * Shows one plant's concrete production for a selected year as a monthly bar chart, a list of
 * monthly values and two totals. onCreate binds the views, reads the plant codes from the starting
 * Intent, prepares the shared year dialog and requests the current year. onResume attaches
 * handlers to the year label, which opens the dialog, and to the back and forward arrows; each
 * handler changes selectYear and calls machine_model again. machine_model posts the year to the
 * server and, in its callback, rebuilds prod_qty, the list adapter, the totals, the list width and
 * the chart. A request is sent only while MyApplication reports networkStatus as true.
 */
package com.pelvonex.smatrack_v2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bp_prod_year extends AppCompatActivity {

    Toolbar toolbar;
    TextView textView,text,sticky,prod_mnt, prod_yr,tot,qty;
    MyCustomListView Clist;
    BarChart barChart;
    YearMonth yearMonthObject;
    String startdate;
    String enddate;
    String autotext = "";
    String month = "";
    String outward_string;
    /**
     * Index into the month table; it stays 0 in this screen because only years are chosen.
     */
    private int monthPosition = 0;
    /**
     * Year sent with every request; set from the picker, the dialog or the arrows, and read by
     * machine_model when it builds the request body.
     */
    private int selectYear = 0;
    private String dateMonth = "";
    int day = 1;
    ImageView image,image1;
    final Calendar c = Calendar.getInstance();
    /**
     * Current calendar year, read once when the activity is constructed; the picker range and
     * default are centred on it.
     */
    int year1 = c.get(Calendar.YEAR);
    LinearLayout mon_layout;
    Dialog d;
    Button cancel, setvalue;
    TextView title;
    /**
     * Bar entries rebuilt on each successful reply; the chart code in the callback reads whichever
     * list was assigned last.
     */
    ArrayList barEntriesArrayList;
    BarData barData;
    BarDataSet barDataSet;
    /**
     * Rows shown in Clist, one machineData per month in the reply; cleared and refilled by each
     * reply with status "1".
     */
    List<machineData> prod_qty = new ArrayList<machineData>();
    Listview_adapter listview_adapter;
    LinearLayout linearLayout;
    View layout;
    /**
     * X-axis labels; index 0 is a filler so that the bar at x=1 is labelled with the first month.
     */
    List<String> months = new ArrayList<String>();
    /**
     * The field i is the loop counter in machine_model and is later reused as the X-axis label
     * count.
     */
    int i, daysInMonth;
    NumberPicker np;
    NumberPicker picker1;
    private String pickerVals[];
    private String pickerVals1[];
    String table_name, database,value;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_dashboard_screen);

        toolbar = findViewById(R.id.toolbar);
        textView=findViewById(R.id.month_text);
        text=findViewById(R.id.nodata);
        tot=findViewById(R.id.tot_yr);
        qty=findViewById(R.id.qty);
        prod_mnt=findViewById(R.id.prod_month);
        prod_yr=findViewById(R.id.prod_year);
        Clist=findViewById(R.id.Clist);
        sticky=findViewById(R.id.sticky_label);
        image=findViewById(R.id.backward);
        image1=findViewById(R.id.forward);
        linearLayout=findViewById(R.id.linearLayout_gridtableLayout);
        layout=findViewById(R.id.linearLayout_gridtableLayout);
        // One dialog is created here and reused for every year change, so the listeners set on its
        // buttons are replaced each time it opens.
        d=new Dialog(this);


        toolbar.setTitle("Conc.Production");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch (Exception e)
        {
            Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        Intent intent=getIntent();
        // The extras m_code and g_code are kept as table_name and database, sent in the request
        // and passed on to the screens opened from this one.
        table_name =intent.getStringExtra("m_code");
        database = intent.getStringExtra("g_code");
        value = intent.getStringExtra("values");
        textView.setText(String.valueOf(year1));

        barChart = findViewById(R.id.idBarChart);


        qty.setText("Overall Conc.Prod");
        // Placeholder text shown until the first reply overwrites it with tot_prod.
        prod_mnt.setText("33145.64 Cu.m");

        text.setVisibility(View.GONE);



        try {
            // The dialog layout also holds a month picker, which is hidden when the dialog is
            // opened from onResume.
            d.setContentView(R.layout.month_year_dialog);
            d.getWindow().setBackgroundDrawableResource(R.drawable.outline2);
            title = d.findViewById(R.id.year_text);
            setvalue = d.findViewById(R.id.button1);
            cancel = d.findViewById(R.id.button2);
            picker1 = d.findViewById(R.id.monthnumber);
            np = d.findViewById(R.id.numberPicker1);

            // Year picker dialog

            np.setMaxValue(year1 + 5);
            np.setMinValue(year1 -10);
            np.setWrapSelectorWheel(false);
            np.setValue(year1);

            yearMonthObject = YearMonth.of(selectYear, monthPosition+1);
            // selectYear is taken from the picker, which was just set to year1, so the first
            // request is for the current year.
            selectYear=np.getValue();
            tot.setText("Total Conc.Prod - "+ selectYear);

            // Internet check
            if(((MyApplication)getApplicationContext()).networkStatus)
            {
                // The argument 1 is the only value the callback acts on.
                machine_model(1);

            }else {
                Toast.makeText(Bp_prod_year.this, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    // To access the various click buttons from the screen
    @Override
    public void onResume() {
        super.onResume();


        // Year change
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Only the year is chosen here, so the month wheel of the shared layout is
                    // hidden.
                    picker1.setVisibility(View.GONE);
                    np.setGravity(Gravity.CENTER);
                    np.setMaxValue(year1 + 5);
                    np.setMinValue(year1 - 10);
                    np.setWrapSelectorWheel(false);
                    // The dialog always opens at the current year, not the year now on screen.
                    np.setValue(year1);
                    title.setText("Choose Year");


                    // The selection is applied only on confirm; closing with cancel leaves
                    // selectYear and the chart unchanged.
                    setvalue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectYear = np.getValue();

                            textView.setTextColor(Color.BLACK);
                            textView.setText(String.valueOf(np.getValue()));
                            d.dismiss();
                            try {
                                tot.setText("Total Conc.Prod - "+ selectYear);

                                if(((MyApplication)getApplicationContext()).networkStatus)
                                {
                                    machine_model(1);

                                }else {
                                    Toast.makeText(Bp_prod_year.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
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
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });



        // Previous Year
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The arrows step one year at a time and ignore the picker's range, so they
                    // can move past it.
                    selectYear--;
                    textView.setText(String.valueOf(selectYear));
                    tot.setText("Total Conc.Prod - "+ selectYear);

                    if(((MyApplication)getApplicationContext()).networkStatus)
                    {
                        machine_model(1);

                    }else {
                        Toast.makeText(Bp_prod_year.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        // Next Year
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    selectYear++;
                    textView.setText(String.valueOf(selectYear));
                    tot.setText("Total Conc.Prod - "+ selectYear);


                    if(((MyApplication)getApplicationContext()).networkStatus)
                    {
                        machine_model(1);

                    }else {
                        Toast.makeText(Bp_prod_year.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }



    // Barchart
    private void machine_model(int nos) throws JSONException {


        // The request body carries json_type, m_code, g_code and year; for 2023 the year field is
        // sent as the string "2023".
        String[] str = {"https://telemetry.example/SAP_api.svc/batching_plant_dashboard", "POST",
                "{\"json_type\":\"production yearwise\",\"m_code\":\""+table_name+"\","+
                        "\"g_code\":\""+database+"\","+
                        "\"year\":\""+ selectYear +"\"}"};

        // Everything inside responsecall runs when the reply arrives, after the arrow or dialog
        // handler has already returned.
        Asynch_GET as = new Asynch_GET(Bp_prod_year.this, new AsynchCallback() {
            @Override
            public void responsecall(String result) {
                try {
                    // Only the value 1 is handled; any other value skips parsing, but the chart
                    // code below still runs.
                    if(nos==1)
                    {
                        JSONObject object = new JSONObject(result);
                        String JsonStatus=object.getString("json_sts");
                        switch (JsonStatus){
                            // Only status "1" updates the list and totals; with any other status
                            // the chart is rebuilt from the previous reply's entries.
                            case "1":
                                machineData machineData=new machineData();

                                String total=object.getString("tot_prod");
                                machineData.Tot_prod =total ;
                                String qty=object.getString("qty_prod");
                                machineData.Qty_prod=qty;


                                JSONArray jsonArray = object.getJSONArray("data");
                                // The list and chart entries are cleared for every reply, so an
                                // empty "data" array shows no entries for the new year.
                                prod_qty.clear();
                                barEntriesArrayList = new ArrayList<>();
                                i=0;
                                if (jsonArray.length() > 0) {



                                    // Bars start at x=1 so that they line up with months.get(1);
                                    // the label comes from the entry's position, not from its mon
                                    // field.
                                    int x=1;
                                    i=0;

                                    for ( i= 0; i < jsonArray.length(); i++) {


                                        JSONObject object1 = jsonArray.getJSONObject(i);
                                        machineData machine_model = new machineData();
                                        machine_model.Date = object1.getString("mon");

                                       months = Arrays.asList("0","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec");

                                        machine_model.Prod = object1.getString("conc_prod");

                                        prod_qty.add(machine_model);

                                        // conc_prod must parse as a float; otherwise
                                        // NumberFormatException escapes this try, which catches
                                        // only JSONException.
                                        barEntriesArrayList.add(new BarEntry(x,Float.parseFloat(machine_model.Prod)));
                                        x=x+1;




                                    }


                                } else {
                                    Toast.makeText(Bp_prod_year.this, "No data at Server", Toast.LENGTH_SHORT).show();

                                }

                                listview_adapter = new Listview_adapter(Bp_prod_year.this, R.layout.db_list_element, prod_qty);
                                Clist.setAdapter(listview_adapter);
                                Clist.setDivider(null);
                                prod_yr.setText(machineData.Qty_prod + " Cu.m");
                                prod_mnt.setText(machineData.Tot_prod+ " Cu.m");


                                // The list width grows with the number of months returned. At a
                                // density of 2, 16.5dp is 33 px, so 12 months give 12 * 33 * 3.4 =
                                // 1346 px.
                                int testCount = (int) (jsonArray.length());

                                int px = (int) TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        16.5f,
                                        getResources().getDisplayMetrics()
                                );
                                FrameLayout.LayoutParams layoutParams;
                                layoutParams = (FrameLayout.LayoutParams) (linearLayout.getLayoutParams());
                                // When the reply has no data, testCount is 0 and the width becomes
                                // 0.
                                layoutParams.width = (int) (testCount * px * 3.4);
                                linearLayout.setLayoutParams(layoutParams);



                                break;

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The chart is set up outside the try, so it is redrawn even when parsing threw a
                // JSONException.
                barDataSet = new BarDataSet(barEntriesArrayList, "Production");
                barData = new BarData(barDataSet);
                barChart.setData(barData);



                // Bars are 0.8 wide at x=1, 2 and so on, so each bar spans about 0.6 to 1.4 and
                // the axis minimum of 0.5 keeps the first bar fully visible.
                barData.setBarWidth(0.8f);

                Legend l = barChart.getLegend();
                l.setEnabled(false);


                barChart.setElevation(0);
                barChart.setTouchEnabled(false);


                //display animator
                barChart.animateY(1000, Easing.Linear);
                //gridlines
                barChart.getAxisLeft().setDrawGridLines(false);
                barChart.getAxisRight().setDrawGridLines(false);
                barChart.getXAxis().setDrawGridLines(false);
                barChart.getXAxis().setGridColor(Color.BLUE);
                // The field i still holds the entry count left by the loop, so one label is drawn
                // per bar. If no reply was parsed, it keeps the count from an earlier reply.
                barChart.getXAxis().setLabelCount(i);

                barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                barDataSet .setValueTextColor(Color.BLACK);

                barDataSet .setColors(Color.rgb( 0, 104,82));


                barDataSet .setValueTextSize(12f);
                barChart.getDescription().setEnabled(false);

                XAxis xAxis = barChart.getXAxis();
                xAxis.setAxisMinimum(0.5f);

                YAxis leftAxis = barChart.getAxisLeft();
                YAxis rightAxis = barChart.getAxisRight();
                // Both Y axes start at zero so that small monthly values are not shown against a
                // raised baseline.
                rightAxis.setAxisMinimum(0.0f);
                leftAxis.setAxisMinimum(0.0f);

                barChart.setPinchZoom(false);
                sticky.setText("Months");
                sticky.setTextSize(12);



                // IndexAxisValueFormatter maps x=1 to "Jan" and x=12 to "Dec" through the months
                // list.
                xAxis.setValueFormatter(new IndexAxisValueFormatter(months));

                barChart.invalidate();

            }

            @Override
            public void exceptioncall(Exception e) {

            }
        }, true);
        as.execute(str);
    }

    // Main menu icon
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem item=menu.findItem(R.id.swap);
        item.setVisible(true);
        // The swap item opens the chart view; the calendar item is hidden because years are
        // changed with the arrows and the dialog.
        menu.findItem(R.id.calender).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==android.R.id.home)
        {
            onBackPressed();
        }else if(id==R.id.swap){
            // The same plant codes are passed on so that the chart screen loads the same plant.
            Intent i = new Intent(Bp_prod_year.this, Bp_Dashboard_chart.class);
            i.putExtra("g_code",database);
            i.putExtra("m_code",table_name);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        // Returns false for every item, after running the action that matched.
        return false;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the main screen is started with the plant codes so that
        // it reopens on the same plant.
        super.onBackPressed();
        Intent intent=new Intent(this,Bp_main_screen.class);
        intent.putExtra("g_code",database);
        intent.putExtra("m_code",table_name);
        startActivity(intent);
    }
}
