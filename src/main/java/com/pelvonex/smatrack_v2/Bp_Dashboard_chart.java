/*
 * An activity that shows four groups of ring charts (production against target, productivity,
 * efficiency and utilisation) for one machine on one chosen date. It reads the machine and group
 * codes from the launching intent and defaults the date to the day the activity was created. For
 * that date it posts a JSON request through Asynch_GET. The callback parses day, month and year
 * figures into string fields, draws the production rings itself, and then calls productivity,
 * efficiency and utillisation, which read those same fields. Tapping the date text or the calendar
 * menu item opens a date picker that reloads everything, and back navigation reopens
 * Bp_Dashboard_screen with the same codes.
 */
package com.pelvonex.smatrack_v2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bp_Dashboard_chart extends AppCompatActivity {
    /**
     * Each chart group has three label views, prefixed out (day), mid (month) and inn (year); no
     * suffix belongs to the production group, 1 to productivity, 2 to efficiency and 3 to
     * utilisation. nd to nd3 are the matching no-data messages.
     */
    TextView textView,inn,mid,out,inn1,mid1,out1,inn2,mid2,out2,inn3,mid3,out3,nd,nd1,nd2,nd3;
    DatePickerDialog datePickerDialog;
    /**
     * These four layouts are made visible on a successful load, and the failure branch does not
     * hide them again.
     */
    LinearLayout l1,l2,l3,l4;
    /**
     * These containers hold the chart groups; they are shown on a successful load and set
     * INVISIBLE when the server reports no data.
     */
    RelativeLayout rl,rl1,rl2,rl3;
    Toolbar toolbar;
    PieChart chart;
    Legend legend;
    /**
     * These fields are read once, when the instance is built, so mYear, mMonth and mDay stay fixed
     * at the creation date; every picker opens there, not at the last date picked.
     */
    final Calendar c = Calendar.getInstance();
    int mYear = c.get(Calendar.YEAR);
    /**
     * Calendar.MONTH is zero-based (0 to 11), which matches the index into pickerVals; one is
     * added only when building the request date.
     */
    int mMonth = c.get(Calendar.MONTH);
    int mDay = c.get(Calendar.DAY_OF_MONTH);
    /**
     * The request date is built as year-month-day without zero padding, so month index 2 and day 5
     * become the parts "3" and "5".
     */
    String date;
    /**
     * This holds English month names indexed by the zero-based month, and is used only to format
     * the visible date label.
     */
    private String[] pickerVals;
    String table_name, database;
    /**
     * These hold raw strings from the last successful response; the three chart helpers parse them
     * again, so they must be filled before those helpers run.
     */
    String dayUti, monUti, yearUti, yearProd, monProd, dayProd, monEff, dayEff, yearEff;
    String dayTar, monTar, yearTar;
    String dayProduct, monProduct, yearProduct;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before any findViewById call below, or every lookup would
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_dashboard_chart);
        textView = (TextView)findViewById(R.id.dateview1);
        out = (TextView)findViewById(R.id.out);
        out1 = (TextView)findViewById(R.id.out1);
        out2 = (TextView)findViewById(R.id.out2);
        out3 = (TextView)findViewById(R.id.out3);
        mid = (TextView)findViewById(R.id.mid);
        mid1 = (TextView)findViewById(R.id.mid1);
        mid2 = (TextView)findViewById(R.id.mid2);
        mid3 = (TextView)findViewById(R.id.mid3);
        inn = (TextView)findViewById(R.id.inn);
        inn1 = (TextView)findViewById(R.id.inn1);
        inn2 = (TextView)findViewById(R.id.inn2);
        inn3 = (TextView)findViewById(R.id.inn3);
        l1 = (LinearLayout)findViewById(R.id.text1);
        l2 = (LinearLayout)findViewById(R.id.text2);
        l3 = (LinearLayout)findViewById(R.id.text3);
        l4 = (LinearLayout)findViewById(R.id.text4);
        rl = (RelativeLayout)findViewById(R.id.rl);
        rl1 = (RelativeLayout)findViewById(R.id.rl1);
        rl2 = (RelativeLayout)findViewById(R.id.rl2);
        rl3 = (RelativeLayout)findViewById(R.id.rl3);
        nd = (TextView)findViewById(R.id.nodata);
        nd1 = (TextView)findViewById(R.id.nodata1);
        nd2 = (TextView)findViewById(R.id.nodata2);
        nd3 = (TextView)findViewById(R.id.nodata3);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The title is fixed text and does not change with the codes passed in.
        toolbar.setTitle("Conc.Production");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // If the action bar setup throws, the user only sees a short toast and the stack trace is
        // printed; the screen keeps loading.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }catch (Exception e){
            Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // The back arrow drawable is tinted white with SRC_ATOP so it matches the white title text
        // on the toolbar.
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
        mDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(mDrawable);
        Intent intent =getIntent();
        // If the extra is absent this is null, and string concatenation in the request body then
        // inserts the literal text "null".
        table_name = intent.getStringExtra("m_code");  //Getting machine code name
        database = intent.getStringExtra("g_code"); //Getting manufacturer code name
        pickerVals = new String[]{"January", "February", "March", "April", "May",
                "June", "July", "August", "September", "October",
                "November", "December"};
        // The visible label uses day, month name and year, while the value sent to the server is
        // the numeric form built on the next line.
        textView.setText(mDay + " " + pickerVals[mMonth] + " " + mYear);
        textView.setTextColor(Color.BLACK);
        date = mYear + "-" + (mMonth+1) + "-" + mDay;
        try {
            // Loading runs only when the application-wide networkStatus flag is true; otherwise a
            // toast is shown and the views stay in their layout-defined state.
            if(((MyApplication)getApplicationContext()).networkStatus) { // Checking the internet connection
                machine_model(1);
            } else {
                Toast.makeText(Bp_Dashboard_chart.this, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the dashboard request for the current table_name, database and date, then fills the
     * production rings and triggers the other three groups. The nos argument gates the callback
     * body: only nos == 1 does anything, and every caller in this class passes 1.
     */
    private void machine_model(final int nos) throws JSONException {
        // The three array entries are passed to Asynch_GET in order as endpoint, HTTP method and
        // JSON body; the body carries json_type, m_code, g_code and start.
        String[] params = {"https://api.example/SAP_api.svc/batching_plant_dashboard",
                "POST",
                "{\"json_type\":\"total production report\",\"m_code\":\"" + table_name + "\",\"g_code\":\"" + database + "\",\"start\":\""+ date +"\"}"
        };
        // The work is asynchronous, so this method returns at once and the views update later
        // inside responsecall or exceptioncall.
        new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                // Any other nos value skips parsing entirely and leaves the screen unchanged.
                if (nos == 1) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // getString throws JSONException if json_sts is missing, and the catch
                        // below only prints that exception.
                        String status = object.getString("json_sts");
                        switch (status) {
                            // Only the exact string "1" counts as success; every other status
                            // takes the no-data branch.
                            case "1":
                                nd.setVisibility(View.GONE);
                                nd1.setVisibility(View.GONE);
                                nd2.setVisibility(View.GONE);
                                nd3.setVisibility(View.GONE);
                                rl.setVisibility(View.VISIBLE);
                                rl1.setVisibility(View.VISIBLE);
                                rl2.setVisibility(View.VISIBLE);
                                rl3.setVisibility(View.VISIBLE);
                                l1.setVisibility(View.VISIBLE);
                                l2.setVisibility(View.VISIBLE);
                                l3.setVisibility(View.VISIBLE);
                                l4.setVisibility(View.VISIBLE);
                                // The prod_data object must contain day, mon, year and target
                                // objects with the keys read below; if any is missing, parsing
                                // stops and earlier steps are left in place.
                                JSONObject values = object.getJSONObject("prod_data");
                                JSONObject jsonObject1 = values.getJSONObject("day");
                                dayProd = jsonObject1.getString("prod");
                                dayEff = jsonObject1.getString("eff");
                                dayUti = jsonObject1.getString("uti");
                                dayProduct = jsonObject1.getString("productivity");
                                JSONObject jsonObject2 = values.getJSONObject("mon");
                                monProd = jsonObject2.getString("prod");
                                monEff = jsonObject2.getString("eff");
                                monUti= jsonObject2.getString("uti");
                                monProduct= jsonObject2.getString("productivity");
                                JSONObject jsonObject3 = values.getJSONObject("year");
                                yearProd = jsonObject3.getString("prod");
                                yearEff = jsonObject3.getString("eff");
                                yearUti = jsonObject3.getString("uti");
                                yearProduct= jsonObject3.getString("productivity");
                                JSONObject jsonObject4 = values.getJSONObject("target");
                                dayTar= jsonObject4.getString("day_tarprod");
                                monTar = jsonObject4.getString("mon_tarprod");
                                yearTar = jsonObject4.getString("year_tarprod");
                                Float.parseFloat(dayTar);
                                Float.parseFloat(dayProd);
                                Float.parseFloat(dayTar);
                                // Each ring has two slices: the achieved amount and the remainder
                                // to target. For example, a target of 500 with production of 320
                                // gives slices of 320 and 180, so the coloured arc fills 64
                                // percent of the ring while production does not exceed target.
                                List<PieEntry> outer1 = new ArrayList<>();
                                outer1.add(new PieEntry(Float.parseFloat(dayProd), "Productivity"));
                                outer1.add(new PieEntry(Float.parseFloat(dayTar) - Float.parseFloat(dayProd),"day"));
                                PieDataSet dataSet1 = new PieDataSet(outer1,"Outer Activities");
                                // The first colour fills the achieved slice and light grey
                                // (242,242,242) draws the unfilled part; the outer, middle and
                                // inner rings use the same three colours in every group.
                                dataSet1.setColors(Color.rgb(84,112,198),Color.rgb(242,242,242));
                                dataSet1.setValueTextSize(14);
                                // Slice values are hidden because the numbers appear in the
                                // separate text views instead.
                                dataSet1.setDrawValues(false);
                                Float.parseFloat(monTar);
                                Float.parseFloat(monProd);
                                Float.parseFloat(monProd);
                                List<PieEntry> middle = new ArrayList<>();
                                middle.add(new PieEntry(Float.parseFloat(monProd), "Productivity"));
                                // The month ring is built the same way as the day ring, using the
                                // monthly target minus monthly production.
                                middle.add(new PieEntry(Float.parseFloat(monTar) - Float.parseFloat(monProd),"month"));
                                PieDataSet dataSet2 = new PieDataSet(middle,"Middle Activities");
                                dataSet2.setColors(Color.rgb(0,104,82),Color.rgb(242,242,242));
                                dataSet2.setValueTextSize(14);
                                dataSet2.setDrawValues(false);
                                Float.parseFloat(yearTar);
                                Float.parseFloat(yearProd);
                                Float.parseFloat(yearProd);
                                List<PieEntry> inner = new ArrayList<>();
                                inner.add(new PieEntry(Float.parseFloat(yearProd), "Inner Activity 1"));
                                // The year ring is built the same way, from the yearly target and
                                // yearly production.
                                inner.add(new PieEntry(Float.parseFloat(yearTar) - Float.parseFloat(yearProd),"Inner Activity 2"));
                                PieDataSet dataSet3 = new PieDataSet(inner,"Inner Activities");
                                dataSet3.setColors(Color.rgb(108,174,117),Color.rgb(242,242,242));
                                dataSet3.setValueTextSize(14);
                                dataSet3.setDrawValues(false);
                                PieData pieData1 = new PieData(dataSet1);
                                PieData pieData2 = new PieData(dataSet2);
                                PieData pieData3 = new PieData(dataSet3);
                                // The day, month and year rings are three separate PieChart views,
                                // not one chart with several data sets.
                                PieChart chart1 = (PieChart) findViewById(R.id.outerChart); //find the chart view
                                chart1.setData(pieData1); //set the data and list of labels into chart
                                // In MPAndroidChart the hole radius is a percentage of the chart
                                // radius, so 92, 91.5 and 91 leave thin rings of slightly
                                // different thickness.
                                chart1.setHoleRadius(92f);
                                chart1.setDrawEntryLabels(false);
                                Description description1 = chart1.getDescription();
                                description1.setEnabled(false);
                                Legend legend = chart1.getLegend();
                                legend.setEnabled(false);
                                chart1.setDrawMarkers(false);
                                // Touch is disabled so the rings cannot be rotated or highlighted.
                                chart1.setTouchEnabled(false);
                                // The outer ring animates over 1500 ms on x with a y duration of 0
                                // and linear easing; the middle and inner rings use a 1000 ms y
                                // duration and sine easing.
                                chart1.animateXY(1500,0, Easing.Linear);
                                chart1.invalidate();
                                // The raw response string is shown with a "Cu.m" suffix and no
                                // number formatting, unlike the percentage groups, which animate
                                // their labels.
                                out.setText(dayProd + " Cu.m");
                                PieChart chart2 = (PieChart) findViewById(R.id.middleChart); //find the chart view
                                chart2.setData(pieData2); //set the data and list of labels into chart
                                chart2.setHoleRadius(91.5f);
                                chart2.setDrawEntryLabels(false);
                                Description description2 = chart2.getDescription();
                                description2.setEnabled(false);
                                Legend legend2 = chart2.getLegend();
                                legend2.setEnabled(false);
                                chart2.setDrawMarkers(false);
                                chart2.setTouchEnabled(false);
                                chart2.animateXY(1500,1000, Easing.EaseInOutSine);
                                chart2.invalidate();
                                mid.setText(monProd + " Cu.m");
                                PieChart chart3 = (PieChart) findViewById(R.id.innerChart); //find the chart view
                                chart3.setData(pieData3); //set the data and list of labels into chart
                                chart3.setHoleRadius(91.0f);
                                chart3.setDrawEntryLabels(false);
                                Description description3 = chart3.getDescription();
                                description3.setEnabled(false);
                                Legend legend3 = chart3.getLegend();
                                legend3.setEnabled(false);
                                chart3.setDrawMarkers(false);
                                chart3.setTouchEnabled(false);
                                chart3.invalidate();
                                chart3.animateXY(1500,1000, Easing.EaseInOutSine);
                                inn.setText(yearProd + " Cu.m");
                                // These three calls must come after every field above is assigned.
                                // Because they run inside this try block, a NumberFormatException
                                // they raise is caught below, which can leave some groups drawn
                                // and others stale.
                                productivity();  //Calling Another Graph
                                efficiency();  //Calling Another Graph
                                utillisation();  //Calling Another Graph
                                break;
                            // The no-data branch shows all four messages and hides the chart
                            // containers, but it does not clear the chart data or text already set
                            // by an earlier load.
                            default:
                                nd.setVisibility(View.VISIBLE);
                                nd1.setVisibility(View.VISIBLE);
                                nd2.setVisibility(View.VISIBLE);
                                nd3.setVisibility(View.VISIBLE);
                                rl.setVisibility(View.INVISIBLE);
                                rl1.setVisibility(View.INVISIBLE);
                                rl2.setVisibility(View.INVISIBLE);
                                rl3.setVisibility(View.INVISIBLE);
                                break;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void exceptioncall (Exception e){
                Toast.makeText(Bp_Dashboard_chart.this, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true).execute(params);
    }
    /**
     * Draws the efficiency group from dayEff, monEff and yearEff, treating each as a percentage
     * out of 100. It must run only after machine_model's callback has filled those fields; a null
     * or non-numeric value throws out of this method.
     */
    private void efficiency() {
        List<PieEntry> outer2 = new ArrayList<>();
        outer2.add(new PieEntry(Float.parseFloat(dayEff), "Productivity"));
        // The remainder is 100 minus the value, so an efficiency of 72.5 gives slices of 72.5 and
        // 27.5, a ring filled to 72.5 percent.
        outer2.add(new PieEntry(100 - Float.parseFloat(dayEff),"day"));
        PieDataSet dataSet11 = new PieDataSet(outer2,"Outer Activities");
        dataSet11.setColors(Color.rgb(84,112,198),Color.rgb(242,242,242));
        dataSet11.setValueTextSize(14);
        dataSet11.setDrawValues(false);
        List<PieEntry> middle2 = new ArrayList<>();
        middle2.add(new PieEntry(Float.parseFloat(monEff), "Productivity"));
        middle2.add(new PieEntry(100 - Float.parseFloat(monEff),"month"));
        PieDataSet dataSet12 = new PieDataSet(middle2,"Middle Activities");
        dataSet12.setColors(Color.rgb(0,104,82),Color.rgb(242,242,242));
        dataSet12.setValueTextSize(14);
        dataSet12.setDrawValues(false);
        List<PieEntry> inner2 = new ArrayList<>();
        inner2.add(new PieEntry(Float.parseFloat(yearEff), "Inner Activity 1"));
        inner2.add(new PieEntry(100 - Float.parseFloat(yearEff),"Inner Activity 2"));
        PieDataSet dataSet13 = new PieDataSet(inner2,"Inner Activities");
        dataSet13.setColors(Color.rgb(108,174,117),Color.rgb(242,242,242));
        dataSet13.setValueTextSize(14);
        dataSet13.setDrawValues(false);
        PieData pieData11 = new PieData(dataSet11);
        PieData pieData12 = new PieData(dataSet12);
        PieData pieData13 = new PieData(dataSet13);
        PieChart chart11 = (PieChart) findViewById(R.id.outerChart2); //find the chart view
        chart11.setData(pieData11); //set the data and list of labels into chart
        chart11.setHoleRadius(92f);
        chart11.setDrawEntryLabels(false);
        Description description11 = chart11.getDescription();
        description11.setEnabled(false);
        Legend legend11 = chart11.getLegend();
        legend11.setEnabled(false);
        chart11.setDrawMarkers(false);
        chart11.setTouchEnabled(false);
        chart11.animateXY(1500,0,Easing.EaseInOutSine);
        chart11.invalidate();
        // The day label is driven by a CountAnimation built with start 0 and end dayEff, running
        // for 1500 ms to match the ring animation, with ease-in and ease-out from the
        // interpolator.
        CountAnimation countAnimation10 = new CountAnimation(out2, 0.0f, Float.parseFloat(dayEff));
        countAnimation10.setDuration(1500);
        countAnimation10.setInterpolator(new AccelerateDecelerateInterpolator());
        out2.startAnimation(countAnimation10);
        // The month ring and its label are set up just like the day ring, but with a 1000 ms y
        // duration on the chart animation.
        PieChart chart12 = (PieChart) findViewById(R.id.middleChart2); //find the chart view
        chart12.setData(pieData12); //set the data and list of labels into chart
        chart12.setHoleRadius(91.5f);
        chart12.setDrawEntryLabels(false);
        Description description12 = chart12.getDescription();
        description12.setEnabled(false);
        Legend legend12 = chart12.getLegend();
        legend12.setEnabled(false);
        chart12.setDrawMarkers(false);
        chart12.setTouchEnabled(false);
        chart12.animateXY(1500,1000,Easing.EaseInOutSine);
        chart12.invalidate();
        CountAnimation countAnimation11 = new CountAnimation(mid2, 0.0f, Float.parseFloat(monEff));
        countAnimation11.setDuration(1500);
        countAnimation11.setInterpolator(new AccelerateDecelerateInterpolator());
        mid2.startAnimation(countAnimation11);
        PieChart chart13 = (PieChart) findViewById(R.id.innerChart2); //find the chart view
        chart13.setData(pieData13); //set the data and list of labels into chart
        chart13.setHoleRadius(91.0f);
        chart13.setDrawEntryLabels(false);
        Description description13 = chart13.getDescription();
        description13.setEnabled(false);
        Legend legend13 = chart13.getLegend();
        legend13.setEnabled(false);
        chart13.setDrawMarkers(false);
        chart13.setTouchEnabled(false);
        // Here invalidate comes before animateXY, while the outer and middle charts call it after;
        // the animation itself also redraws the chart.
        chart13.invalidate();
        chart13.animateXY(1500,1000,Easing.EaseInOutSine);
        // The year label's animation is started on inn2, the same view it was built with, as the
        // day and month labels do with their own views.
        CountAnimation countAnimation12 = new CountAnimation(inn2, 0.0f, Float.parseFloat(yearEff));
        countAnimation12.setDuration(1500);
        countAnimation12.setInterpolator(new AccelerateDecelerateInterpolator());
        inn2.startAnimation(countAnimation12);
    }
    /**
     * Draws the utilisation group in the same way as efficiency, from dayUti, monUti and yearUti
     * out of 100, into the charts with suffix 3 and the labels out3, mid3 and inn3.
     */
    private void utillisation() {
        List<PieEntry> outer3 = new ArrayList<>();
        outer3.add(new PieEntry(Float.parseFloat(dayUti), "Productivity"));
        // For example, a utilisation of 40 gives slices of 40 and 60, so the coloured arc covers
        // 40 percent of the ring.
        outer3.add(new PieEntry(100 - Float.parseFloat(dayUti),"day"));
        PieDataSet dataSet21 = new PieDataSet(outer3,"Outer Activities");
        dataSet21.setColors(Color.rgb(84,112,198),Color.rgb(242,242,242));
        dataSet21.setValueTextSize(14);
        dataSet21.setDrawValues(false);
        List<PieEntry> middle3 = new ArrayList<>();
        middle3.add(new PieEntry(Float.parseFloat(monUti), "Productivity"));
        middle3.add(new PieEntry(100 - Float.parseFloat(monUti),"month"));
        PieDataSet dataSet22 = new PieDataSet(middle3,"Middle Activities");
        dataSet22.setColors(Color.rgb(0,104,82),Color.rgb(242,242,242));
        dataSet22.setValueTextSize(14);
        dataSet22.setDrawValues(false);
        List<PieEntry> inner3 = new ArrayList<>();
        inner3.add(new PieEntry(Float.parseFloat(yearUti), "Inner Activity 1"));
        inner3.add(new PieEntry(100 - Float.parseFloat(yearUti),"Inner Activity 2"));
        PieDataSet dataSet23 = new PieDataSet(inner3,"Inner Activities");
        dataSet23.setColors(Color.rgb(108,174,117),Color.rgb(242,242,242));
        dataSet23.setValueTextSize(14);
        dataSet23.setDrawValues(false);
        PieData pieData21 = new PieData(dataSet21);
        PieData pieData22 = new PieData(dataSet22);
        PieData pieData23 = new PieData(dataSet23);
        PieChart chart21 = (PieChart) findViewById(R.id.outerChart3); //find the chart view
        chart21.setData(pieData21); //set the data and list of labels into chart
        chart21.setHoleRadius(92f);
        chart21.setDrawEntryLabels(false);
        Description description21 = chart21.getDescription();
        description21.setEnabled(false);
        Legend legend21 = chart21.getLegend();
        legend21.setEnabled(false);
        chart21.setDrawMarkers(false);
        chart21.setTouchEnabled(false);
        chart21.animateXY(1500,0,Easing.EaseInOutSine);
        chart21.invalidate();
        // The label counts from 0 to the parsed day value over the same 1500 ms as the ring
        // animation.
        CountAnimation countAnimation20 = new CountAnimation(out3, 0.0f, Float.parseFloat(dayUti));
        countAnimation20.setDuration(1500);
        countAnimation20.setInterpolator(new AccelerateDecelerateInterpolator());
        out3.startAnimation(countAnimation20);
        // The month ring is set up just like the day ring, with a 1000 ms y duration on the chart
        // animation.
        PieChart chart22 = (PieChart) findViewById(R.id.middleChart3); //find the chart view
        chart22.setData(pieData22); //set the data and list of labels into chart
        chart22.setHoleRadius(91.5f);
        chart22.setDrawEntryLabels(false);
        Description description22 = chart22.getDescription();
        description22.setEnabled(false);
        Legend legend22 = chart22.getLegend();
        legend22.setEnabled(false);
        chart22.setDrawMarkers(false);
        chart22.setTouchEnabled(false);
        chart22.animateXY(1500,1000,Easing.EaseInOutSine);
        chart22.invalidate();
        CountAnimation countAnimation21 = new CountAnimation(mid3, 0.0f, Float.parseFloat(monUti));
        countAnimation21.setDuration(1500);
        countAnimation21.setInterpolator(new AccelerateDecelerateInterpolator());
        mid3.startAnimation(countAnimation21);
        // The year ring and its label follow the same steps as the day and month rings in this
        // group.
        PieChart chart23 = (PieChart) findViewById(R.id.innerChart3); //find the chart view
        chart23.setData(pieData23); //set the data and list of labels into chart
        chart23.setHoleRadius(91.0f);
        chart23.setDrawEntryLabels(false);
        Description description23 = chart23.getDescription();
        description23.setEnabled(false);
        Legend legend23 = chart23.getLegend();
        legend23.setEnabled(false);
        chart23.setDrawMarkers(false);
        chart23.setTouchEnabled(false);
        chart23.invalidate();
        chart23.animateXY(1500,1000,Easing.EaseInOutSine);
        CountAnimation countAnimation22 = new CountAnimation(inn3, 0.0f, Float.parseFloat(yearUti));
        countAnimation22.setDuration(1500);
        countAnimation22.setInterpolator(new AccelerateDecelerateInterpolator());
        inn3.startAnimation(countAnimation22);
    }
    /**
     * Draws the productivity group from dayProduct, monProduct and yearProduct, each treated as a
     * percentage out of 100, into the charts with suffix 1 and the labels out1, mid1 and inn1.
     * Like the other helpers, it relies on the fields already being filled.
     */
    private void productivity() {
        // The day and month remainders are computed ahead of time as boxed Floats; the year
        // remainder is computed inline. All three follow the same rule: a value of 85 leaves a 15
        // slice.
        Float needProductivityDay =100 - Float.parseFloat(dayProduct);
        Float needProductivityMon =100 - Float.parseFloat(monProduct);
        List<PieEntry> outer1 = new ArrayList<>();
        outer1.add(new PieEntry(Float.parseFloat(dayProduct), "Productivity"));
        outer1.add(new PieEntry(needProductivityDay, "day"));
        PieDataSet dataSet1 = new PieDataSet(outer1, "Outer Activities");
        dataSet1.setColors(Color.rgb(84, 112, 198), Color.rgb(242, 242, 242));
        dataSet1.setValueTextSize(14);
        dataSet1.setDrawValues(false);
        List<PieEntry> middle1 = new ArrayList<>();
        middle1.add(new PieEntry(Float.parseFloat(monProduct), "Productivity"));
        middle1.add(new PieEntry(needProductivityMon, "month"));
        PieDataSet dataSet2 = new PieDataSet(middle1,"Middle Activities");
        dataSet2.setColors(Color.rgb(0,104,82),Color.rgb(242,242,242));
        dataSet2.setValueTextSize(14);
        dataSet2.setDrawValues(false);
        List<PieEntry> inner1 = new ArrayList<>();
        inner1.add(new PieEntry(Float.parseFloat(yearProduct), "Inner Activity 1"));
        inner1.add(new PieEntry(100 - Float.parseFloat(yearProduct),"Inner Activity 2"));
        PieDataSet dataSet3 = new PieDataSet(inner1,"Inner Activities");
        dataSet3.setColors(Color.rgb(108,174,117),Color.rgb(242,242,242));
        dataSet3.setValueTextSize(14);
        dataSet3.setDrawValues(false);
        PieData pieData1 = new PieData(dataSet1);
        PieData pieData2 = new PieData(dataSet2);
        PieData pieData3 = new PieData(dataSet3);
        // These are the suffix-1 chart views, separate from the production rings that use the same
        // local variable names in machine_model.
        PieChart chart1 = (PieChart) findViewById(R.id.outerChart1); //find the chart view
        chart1.setData(pieData1); //set the data and list of labels into chart
        chart1.setHoleRadius(92f);
        chart1.setDrawEntryLabels(false);
        Description description1 = chart1.getDescription();
        description1.setEnabled(false);
        Legend legend1 = chart1.getLegend();
        legend1.setEnabled(false);
        chart1.setDrawMarkers(false);
        chart1.setTouchEnabled(false);
        chart1.animateXY(1500,0,Easing.EaseInOutSine);
        chart1.invalidate();
        // The day label counts from 0 to the parsed productivity value over 1500 ms.
        CountAnimation countAnimation0 = new CountAnimation(out1, 0.0f, Float.parseFloat(dayProduct));
        countAnimation0.setDuration(1500);
        countAnimation0.setInterpolator(new AccelerateDecelerateInterpolator());
        out1.startAnimation(countAnimation0);
        // The month ring is set up just like the day ring, with a 1000 ms y duration on the chart
        // animation.
        PieChart chart2 = (PieChart) findViewById(R.id.middleChart1); //find the chart view
        chart2.setData(pieData2); //set the data and list of labels into chart
        chart2.setHoleRadius(91.5f);
        chart2.setDrawEntryLabels(false);
        Description description2 = chart2.getDescription();
        description2.setEnabled(false);
        Legend legend2 = chart2.getLegend();
        legend2.setEnabled(false);
        chart2.setDrawMarkers(false);
        chart2.setTouchEnabled(false);
        chart2.animateXY(1500,1000,Easing.EaseInOutSine);
        chart2.invalidate();
        CountAnimation countAnimation1 = new CountAnimation(mid1, 0.0f, Float.parseFloat(monProduct));
        countAnimation1.setDuration(1500);
        countAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        mid1.startAnimation(countAnimation1);
        // The year ring follows the same steps, with the label on inn1 counting to yearProduct.
        PieChart chart3 = (PieChart) findViewById(R.id.innerChart1); //find the chart view
        chart3.setData(pieData3); //set the data and list of labels into chart
        chart3.setHoleRadius(91.0f);
        chart3.setDrawEntryLabels(false);
        Description description3 = chart3.getDescription();
        description3.setEnabled(false);
        Legend legend3 = chart3.getLegend();
        legend3.setEnabled(false);
        chart3.setDrawMarkers(false);
        chart3.setTouchEnabled(false);
        chart3.invalidate();
        chart3.animateXY(1500,1000,Easing.EaseInOutSine);
        CountAnimation countAnimation2 = new CountAnimation(inn1, 0.0f, Float.parseFloat(yearProduct));
        countAnimation2.setDuration(1500);
        countAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
        inn1.startAnimation(countAnimation2);

    }
    @Override
    public void onResume() {
        // The click listener is attached on every resume; setOnClickListener replaces the previous
        // one, so repeated resumes do not stack listeners.
        super.onResume();
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap, with its initial selection fixed at the
                // creation date held in mYear, mMonth and mDay.
                datePickerDialog = new DatePickerDialog(Bp_Dashboard_chart.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        textView.setTextColor(Color.BLACK);
                        // monthOfYear is zero-based, like Calendar.MONTH, so it indexes pickerVals
                        // directly and is incremented only for the request date.
                        textView.setText(dayOfMonth + " " + pickerVals[monthOfYear] + " " + year);
                        // Overwriting date before calling machine_model is required, because the
                        // request body reads this field when it is built.
                        date = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                        try {
                            if(((MyApplication)getApplicationContext()).networkStatus) { // Checking the internet connection
                                machine_model(1);
                            } else {
                                Toast.makeText(Bp_Dashboard_chart.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, mYear, mMonth, mDay);
                // Nothing is fetched until the user confirms a date; cancelling the dialog leaves
                // the current charts and date unchanged.
                datePickerDialog.show();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared main_menu is reused: this screen shows the calendar item and hides the swap
        // item.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.calender);
        menuItem.setVisible(true);
        MenuItem menuItem1 = menu.findItem(R.id.swap);
        menuItem1.setVisible(false);
        // Returning true makes the menu appear.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through the overridden onBackPressed, so it also reopens the
        // dashboard screen with the codes and finishes this one.
        if (id == android.R.id.home) {
            onBackPressed();
            // This repeats the slide transition already applied at the end of onBackPressed.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else if(id == R.id.calender) {
            // This duplicates the date-text dialog logic: it picks a date, updates the label and
            // the request date, then reloads if the network flag allows.
            datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    textView.setTextColor(Color.BLACK);
                    textView.setText(dayOfMonth + " " + pickerVals[monthOfYear] + " " + year);
                    date = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
                    try {
                        if(((MyApplication)getApplicationContext()).networkStatus) {   // Checking the internet connection
                            machine_model(1);
                        } else {
                            Toast.makeText(Bp_Dashboard_chart.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        }
        // True is returned for every item, including ones not handled above, so selections never
        // reach the superclass handler.
        return true;
    }
    @Override
    public void onBackPressed() {
        // Go back to the dashboard screen
        Intent intent = new Intent(Bp_Dashboard_chart.this, Bp_Dashboard_screen.class);
        // Passing both codes back lets the dashboard screen reopen for the same machine and group.
        intent.putExtra("g_code", database);//passing manufacturer code
        intent.putExtra("m_code", table_name); // passing machine code name
        // This starts a new dashboard activity instead of calling super.onBackPressed, and then
        // finishes this screen so it is not left on the back stack.
        startActivity(intent);
        finish();
        // The slide-in-left and slide-out-right pair makes the move read as going backward.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
