/*
 * Draws a machine's on/off events as one step chart per day, for a date range the user picks. The
 * machine serial, type and app name come from the launching intent and are sent with each request.
 * Today, the last seven days or a custom range from a dialog sets fromstr and tostr, and then
 * machine_model posts them. The response callback hides all seven charts and shows one for each
 * day returned. Each "on" and "off" time is turned into minutes by hrs_sec and plotted as a pulse
 * from 0 to 1. submit_clicked and dialog let a response close the custom dialog that asked for it.
 */
package com.pelvonex.smatrack_v2;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fuel_dashboard_p2 extends AppCompatActivity {

    /*Chart Initialize*/
    LineChart[] chart = new LineChart[7];
    RadioGroup rGroup;
    /**
     * Range bounds in yyyy-MM-dd form, sent as start_date and end_date. onCreate replaces these
     * initial values with today's date before the first request.
     */
    String fromstr = "from",tostr = "to";
    /*Machine Model & Dialogs Initialize*/
    private AlertDialog dialog;
    String mac_sl = "",mac_type = "";
    /**
     * Set to 1 by the dialog's submit button. The next response resets it to 0 and dismisses
     * dialog, so dialog must already be built whenever this is 1.
     */
    int submit_clicked = 0;
    String imei = "",whichApp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout must hold views chart1 to chart7, toolbar and radioGroup. All of them are
        // looked up once below and kept in fields.
        setContentView(R.layout.fuel_dashboard_p2);

        try {

            // Any missing extra stays null. It then shows as "null" in the toolbar title, and
            // JSONObject.put with a null value drops that key from the request.
            mac_sl = getIntent().getStringExtra("sl_no");
            whichApp = getIntent().getStringExtra("whichApp");
            mac_type = getIntent().getStringExtra("mac_type");
            imei = getIntent().getStringExtra("Incoming");

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(mac_sl+" - "+mac_type);
            setSupportActionBar(toolbar);

            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }catch (Exception ex){
                Toast.makeText(fuel_dashboard_p2.this,"Toolbar Error",Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }

            chart[0] =  findViewById(R.id.chart1);
            chart[1] =  findViewById(R.id.chart2);
            chart[2] =  findViewById(R.id.chart3);
            chart[3] =  findViewById(R.id.chart4);
            chart[4] =  findViewById(R.id.chart5);
            chart[5] =  findViewById(R.id.chart6);
            chart[6] =  findViewById(R.id.chart7);

            rGroup = findViewById(R.id.radioGroup);

            CharSequence today = DateFormat.format("yyyy-MM-dd",Calendar.getInstance().getTime());

            // The radio group is checked here, before onResume attaches its listener, so this
            // check starts no request. The first fetch for today is started directly below
            // instead.
            rGroup.check(R.id.daily);
            fromstr = today.toString();
            tostr = today.toString();

            // Network status is checked only here and on custom submit. Radio changes to daily or
            // weekly request data without checking it.
            if(((MyApplication) getApplicationContext()).networkStatus){

                machine_model(1);

            }else{
                Toast.makeText(fuel_dashboard_p2.this,"Check Internet!",Toast.LENGTH_SHORT).show();
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume(){
        super.onResume();

        try {

            // Each radio change sets the range and refetches, except custom, which only opens the
            // dialog. The dialog then sets the range on submit.
            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(group.getCheckedRadioButtonId() == R.id.daily){
                        CharSequence today = DateFormat.format("yyyy-MM-dd",Calendar.getInstance().getTime());
                        fromstr = today.toString();
                        tostr = today.toString();
                        machine_model(1);
                    }else if(group.getCheckedRadioButtonId() == R.id.weekly){

                        CharSequence today = DateFormat.format("yyyy-MM-dd",Calendar.getInstance().getTime());
                        Calendar calendar = Calendar.getInstance();
                        // Going back six days makes a seven-day window that counts both ends. That
                        // matches the seven chart slots.
                        calendar.add(Calendar.DAY_OF_YEAR,-6);
                        CharSequence sevenago = DateFormat.format("yyyy-MM-dd",calendar.getTimeInMillis());

                        fromstr = sevenago.toString();
                        tostr = today.toString();
                        machine_model(1);
                    }else if(group.getCheckedRadioButtonId() == R.id.custom){
                        mainDialog();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void mainDialog(){
        /*custom date range dialog opens*/
        try {
            // The dialog is rebuilt each time custom is chosen. Both date fields start from the
            // layout, and the code compares them with "Choose" to tell whether a date has been
            // picked.
            MaterialAlertDialogBuilder dialogBuilder =  new MaterialAlertDialogBuilder(fuel_dashboard_p2.this,R.style.RoundShapeTheme);
            View daTiChoDialogView = getLayoutInflater().inflate(R.layout.date_choice_dialog,null);
            dialogBuilder.setView(daTiChoDialogView);

            MaterialTextView st_date = daTiChoDialogView.findViewById(R.id.st_date);
            MaterialTextView et_date = daTiChoDialogView.findViewById(R.id.et_date);
            MaterialButton buttonOkDate = daTiChoDialogView.findViewById(R.id.submitDialog);
            MaterialButton buttonCance = daTiChoDialogView.findViewById(R.id.cancelDialog);

            st_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        //Get The current instance of calendar
                        final Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(fuel_dashboard_p2.this, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int yy, int mm, int dd) {
                                // Day and month are zero-padded to match the yyyy-MM-dd request
                                // format. DatePicker months start at 0, so month index 2 and day 5
                                // become "03" and "05".
                                String smon = ""+dd; String smonth = ""+(mm+1);
                                if(smon.trim().length()==1){
                                    smon = "0"+smon;
                                }
                                if(smonth.trim().length()==1){
                                    smonth = "0"+smonth;
                                }
                                st_date.setText(yy+"-"+smonth+"-"+smon);
                                // A new start date resets the end date. The end must then be
                                // picked again within bounds that depend on the new start.
                                et_date.setText("Choose");
                            }
                        }, year, month, day);
                        datePickerDialog.show();

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            et_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The start text is split on "-" below to build the end picker's bounds,
                        // so the end picker opens only after a real start date exists.
                        if(!st_date.getText().toString().equals("Choose")){
                            Calendar calendar = null;
                            //Get The current instance of calendar
                            final Calendar cal = Calendar.getInstance();
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH);
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            DatePickerDialog datePickerDialog = new DatePickerDialog(fuel_dashboard_p2.this, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int yy, int mm, int dd) {
                                    String smon = ""+dd; String smonth = ""+(mm+1);
                                    if(smon.trim().length()==1){
                                        smon = "0"+smon;
                                    }
                                    if(smonth.trim().length()==1){
                                        smonth = "0"+smonth;
                                    }
                                    et_date.setText(yy+"-"+smonth+"-"+smon);
                                }
                            }, year, month, day);
                            calendar = Calendar.getInstance();
                            // The minimum end date is the day after the start, so the range spans
                            // at least two days. Calendar.set is lenient by default, so day 31
                            // plus one rolls into the next month.
                            calendar.set(Integer.valueOf(st_date.getText().toString().split("-")[0]),
                                    Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1,
                                    Integer.valueOf(st_date.getText().toString().split("-")[2]) + 1);
                            /*Assigns the minimum date range*/
                            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());

                            calendar = Calendar.getInstance();
                            calendar.set(Integer.valueOf(st_date.getText().toString().split("-")[0]),
                                    Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1,
                                    Integer.valueOf(st_date.getText().toString().split("-")[2]));
                            // The latest end date is start + 6 days, which gives up to seven
                            // calendar days counting both ends. The response loop can only show
                            // seven charts.
                            calendar.add(Calendar.DATE, 6);
                            /*Assigns the maximum date, six days after the start date*/
                            datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                            datePickerDialog.show();
                        }else{
                            Toast.makeText(fuel_dashboard_p2.this,"Choose Start Date First!",Toast.LENGTH_SHORT).show();
                        }

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            buttonOkDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The flag is set before validation, so a failed attempt still leaves it at 1.
                    // The next response of any kind then closes the dialog.
                    submit_clicked = 1;

                    if(st_date.getText().toString().equals("Choose") || et_date.getText().toString().equals("Choose")){
                        Toast.makeText(fuel_dashboard_p2.this,"Choose both dates!",Toast.LENGTH_SHORT).show();
                    }else{
                        // When offline, nothing happens and the dialog stays open with no message.
                        if( ((MyApplication) getApplicationContext()).networkStatus ){
                            fromstr = st_date.getText().toString();
                            tostr = et_date.getText().toString();
                            machine_model(1);
                        }
                    }

                }
            });

            // The dialog is created before the cancel listener so that the listener's
            // dialog.dismiss() refers to this instance.
            dialog = dialogBuilder.create();

            buttonCance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });

            dialog.show();

            /*custom date range dialog closed*/
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only nos == 1 builds a request body and handles the response. Any other value posts a null
     * body and ignores the reply. The request is posted through Asynch_GET, and its callback
     * rebuilds the charts.
     */
    public void machine_model(int nos){
        String post_url = "https://api.example/RestServiceImpl.svc/maintenance_related_fn", type = "POST";
        String postData = null;

        if(nos == 1){

            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("appn",whichApp);
                // Fixed request type that asks the service for on/off events.
                jsonObject.put("json_type","on off events");
                jsonObject.put("mac_type",mac_type);
                jsonObject.put("mac_sl",mac_sl);
                jsonObject.put("start_date",fromstr);
                jsonObject.put("end_date",tostr);

                postData = jsonObject.toString().trim();
            }catch (JSONException e){
                e.printStackTrace();
            }

        }

        new Asynch_GET(fuel_dashboard_p2.this, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    // The reply is expected to be a JSON array of day objects. Each has a "date"
                    // string and a "data" array of events with "on" and "off" times in H:MM form.
                    if(nos==1){

                        if(submit_clicked == 1){
                            submit_clicked = 0;
                            dialog.dismiss();
                        }

                        // Every chart is hidden first, so days from an earlier, longer range do
                        // not stay on screen. Only charts that get data in this reply are shown
                        // again.
                        for(int j=0;j<7;j++){
                            chart[j].setVisibility(View.GONE);
                        }

                        JSONArray jsonArray = new JSONArray(response.trim());

                        for(int j=0;j<jsonArray.length();j++){

                            JSONObject data = jsonArray.getJSONObject(j);
                            JSONArray jsonArray1 = data.getJSONArray("data");
                            ArrayList<Entry> yVals = new ArrayList<>();
                            ArrayList<Excavator_data> lists = new ArrayList<>();
                            //first fill
                            final Entry start;
                            // The series starts at minute 0 with value 0, so the line runs flat
                            // until the first event.
                            start = new Entry(0f, 0f);
                            yVals.add(start);

                            for(int i=0; i < jsonArray1.length(); i++){

                                JSONObject job2 = jsonArray1.getJSONObject(i);
                                lists.add(new Excavator_data(job2.toString()));

                                // Each event adds four points that form a square pulse. For on
                                // "8:15" and off "10:00", that gives (495,0), (495,1), (600,1),
                                // (600,0). Events are added in the order the server sends them.
                                yVals.add(new Entry(hrs_sec(job2.getString("on")), 0f));
                                yVals.add(new Entry(hrs_sec(job2.getString("on")), 1f));

                                yVals.add(new Entry(hrs_sec(job2.getString("off")), 1f));
                                yVals.add(new Entry(hrs_sec(job2.getString("off")), 0f));

                            }
                            // chart1 attaches the marker and axis styling before chart_data sets
                            // the data. A time missing a ":" throws in hrs_sec, and the catch
                            // below then stops drawing the rest of the days.
                            chart[j].setVisibility(View.VISIBLE);
                            chart1(data.getString("date"),chart[j],lists);

                            ArrayList<Entry> yVals2 = new ArrayList<>();
                            // This second series marks a block from 1441 minutes (24:01) to 1500
                            // (25:00), after the end of the day. The x axis stops at 1450, so only
                            // its left edge falls inside the chart.
                            yVals2.add(new Entry(hrs_sec("24:01"), 0f));
                            yVals2.add(new Entry(hrs_sec("24:01"), 1f));
                            yVals2.add(new Entry(hrs_sec("25:00"), 1f));

                            /*shows data in chart*/
                            chart_data(chart[j],yVals, data.getString("date"), yVals2);

                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // Only a short message is shown. The charts keep whatever state the previous reply
                // left them in.
                Toast.makeText(fuel_dashboard_p2.this,"Chart Exception",Toast.LENGTH_SHORT).show();
            }

        },true).execute(post_url,type,postData);

    }

    /**
     * Converts "H:MM" to minutes since midnight: "2:30" gives 2*60+30 = 150. Hours above 23 are
     * accepted, so "25:00" gives 1500. A string with no ":" throws ArrayIndexOutOfBoundsException.
     */
    public float hrs_sec(String tiom){
        /*For example 2:30 two hours thirty minutes*/
        String []hours = tiom.split(":");
        /*Converts to minutes to be drawn in the chart*/
        return (Float.parseFloat(hours[0].trim())*60)+Float.parseFloat(hours[1]);
    }

    /**
     * Sets touch and zoom behaviour for one day's chart. It passes the day's date and event list
     * to CustomMarkerView, which is shown when a point is tapped, and then applies the shared axis
     * styling.
     */
    public void chart1(String date,LineChart chart, ArrayList<Excavator_data> datalist) {
        try {
            /*disable the chart description*/
            chart.getDescription().setEnabled(false);

            /*enabling extra gestures*/
            chart.setTouchEnabled(true);
            /*friction based on velocity*/
            chart.setDragDecelerationFrictionCoef(0.9f);

            /*scaling disabled*/
            chart.setScaleEnabled(false);
            /*highlight values while dragging*/
            chart.setHighlightPerDragEnabled(true);

            /*adds minimum zoom on the chart with default width*/
            chart.zoom(0f,0f,0f,0f);
            /*adds maximum zoom on the chart with a width after the default value*/
            chart.zoom(4f,0f,0f,0f);

            //set margin for the chart
            chart.setViewPortOffsets(0f, 0f, 0f, 0f);

            /*creating the default marker view for clicking on the chart dots and bars*/
            chart.setDrawMarkerViews(true);
            // set a marker view on the chart
            chart.setMarkerView(new CustomMarkerView(fuel_dashboard_p2.this, R.layout.custom_marker_view_2,date,datalist));

            // Axis limits are set here, before chart_data assigns data, so they apply when the
            // data is first drawn.
            chart_brief(chart);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*set the chart attributes*/
    public void chart_brief(LineChart chart){
        try {
            /*legend position and orientation*/
            Legend legend_chart = chart.getLegend();
            legend_chart.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
            legend_chart.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend_chart.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend_chart.setEnabled(true);

            /*x-axis properties*/
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
            xAxis.setTextSize(10f);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(true);
            xAxis.setGridColor(getResources().getColor(R.color.borderColor));
            xAxis.setTextColor(getResources().getColor(R.color.mainBg));
            xAxis.setCenterAxisLabels(true);
            // X values are minutes, so -5 to 1450 covers a whole day (0 to 1440) with a small
            // margin on each side.
            xAxis.setAxisMinimum(-5.0f);
            xAxis.setAxisMaximum(1450.0f);
            xAxis.setEnabled(true);

            /*y-chart properties*/
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            leftAxis.setDrawGridLines(true);
            leftAxis.setGranularityEnabled(true);
            // With the range fixed at 0 to 3, the pulses of height 1 fill only the lowest third.
            // That leaves space above them for the x labels drawn inside the top.
            leftAxis.setAxisMinimum(0f);
            leftAxis.setAxisMaximum(3f);
            leftAxis.setYOffset(-9f);
            leftAxis.setTextColor(getResources().getColor(R.color.mainBg));
            leftAxis.setEnabled(true);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*load data on the chart*/
    public void chart_data(LineChart chart, ArrayList<Entry> temp, String date, ArrayList<Entry> fill_color){
        // Builds two line sets: set1 is the day's pulses, labelled with the date in the legend,
        // and set2 is the block after midnight. This replaces any earlier data on the chart before
        // it is redrawn.
        try {
            LineDataSet set1, set2;
            set1 = new LineDataSet(temp, date);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(getResources().getColor(R.color.mainBg));
            set1.setValueTextColor(ColorTemplate.getHoloBlue());
            set1.setLineWidth(1.5f);
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            set1.setFillAlpha(65);
            set1.setFillColor(getResources().getColor(R.color.olive));
            set1.setHighLightColor(getResources().getColor(R.color.borderColor));
            set1.setDrawCircleHole(false);

            set2 = new LineDataSet(fill_color, ""); //filling down the area
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);
            set2.setColor(getResources().getColor(R.color.mainBg));
            set2.setFillColor(getResources().getColor(R.color.borderColor));
            set2.setHighLightColor(getResources().getColor(R.color.borderColor));
            set2.setDrawCircleHole(false);
            set2.setDrawCircleHole(false);

            set2.setDrawCircles(false);
            set2.setDrawValues(false);
            // create a data object with the data sets
            LineData data = new LineData(set1, set2);
            data.setValueTextColor(getResources().getColor(R.color.borderColor));
            data.setValueTextSize(9f);

            // set data
            chart.setData(data);

            /*toggle the area fill of each data set*/
            List<ILineDataSet> sets = chart.getData().getDataSets();

            // Flips each set's fill flag. Line sets start with fill off in this library, so after
            // this both sets are drawn filled, set1 in olive under the pulses and set2 in the
            // border colour.
            for (ILineDataSet iSet : sets) {

                LineDataSet set = (LineDataSet) iSet;
                if (set.isDrawFilledEnabled())
                    set.setDrawFilled(false);
                else
                    set.setDrawFilled(true);
            }

            /*used for changing the legend text color and keeping it visible*/
            Legend legend_chart = chart.getLegend();
            legend_chart.setEnabled(true);
            legend_chart.setTextColor(getResources().getColor(R.color.borderColor));

            // Forces a redraw so the new data and styling appear at once.
            chart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
