/*
 * Shows a bar chart of four temperature readings for one machine on one chosen day, and can save
 * the chart card as an image file. onCreate reads the machine details from the Intent, themes the
 * screen from the stored OEM preference, builds the request body for today and calls
 * machine_model. The date picker set up in onResume rebuilds that body for the picked day and
 * calls machine_model again. machine_model posts the body and, in its callback, fills
 * month_fuels_list and then the chart. The axis formatter reads from that same list, so it must be
 * refilled before the chart redraws.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class temp_level_screen extends AppCompatActivity {

    private BarChart chart;
    /**
     * Set to this activity in onCreate. It is the Context for toasts, dialogs and the request, and
     * is cast to Activity for the permission calls.
     */
    Context con;

    String mach_model = "";
    String  pdt_code = "";
    String whichMachine = "";
    String mach_slno = "";
    String jsonTag = "";
    /**
     * JSON body for the next request. It is rebuilt from pdt_code, whichMachine, start_date and
     * jsonTag whenever the date changes, and must be current before machine_model runs.
     */
    String finalReqJson = "";
    ProgressDialog pd;
    String start_date = "";
    /**
     * OEM key read from shared preferences. It selects the status bar, toolbar and date picker
     * colours.
     */
    String whichOEM = "";
    /**
     * Holds a colour resource id, not a colour value, and is resolved with getColor for the date
     * picker buttons. It stays 0 if onCreate fails before the switch.
     */
    int titleColor = 0;

    /**
     * One entry per reading of the last successful response, in response order. The list index
     * equals the bar's x position, which the axis formatter relies on.
     */
    private ArrayList<temp_level_val> month_fuels_list = new ArrayList<>();

    MaterialCardView chartCard;
    MaterialTextView chartTitle;

    TextView dateValTitle;
    ImageView save_chart;
    /**
     * Request code passed with the storage permission request.
     */
    private static final int PERMISSION_STORAGE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.temp_level_screen);

        con= this;
        try {

            // A missing extra gives null. A null jsonTag makes toUpperCase below throw, and the
            // outer catch then skips the rest of the setup, including the first load.
            mach_slno = getIntent().getStringExtra("sl_no");
            mach_model = getIntent().getStringExtra("mac_type");
            jsonTag = getIntent().getStringExtra("whichGraph");
            pdt_code = getIntent().getStringExtra("pdt_code");
            whichMachine = getIntent().getStringExtra("whichMachine");

            Toolbar myToolbar = findViewById(R.id.toolbar);
            myToolbar.setTitle(mach_slno+ " - "+mach_model);
            setSupportActionBar(myToolbar);
            // This inner catch keeps a failing action bar call from aborting the rest of onCreate.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }catch (Exception e){
                Toast.makeText(con,"Toolbar Error",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            SharedPreferences dataSaver = getSharedPreferences("app_basics", MODE_PRIVATE);
            // Defaults to "na" when the key has never been stored.
            whichOEM = dataSaver.getString("app","na");
            // Any value other than the two named keys, including "na", falls through default into
            // the "others" case and uses the primary colour.
            switch (whichOEM){
                case "schwing" : ChangeColors(R.color.ssipl);
                    titleColor = R.color.ssipl;
                    myToolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                case "xcmg" : ChangeColors(R.color.exc_graph_1);
                    titleColor = R.color.exc_graph_1;
                    myToolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                default:
                case "others" : ChangeColors(R.color.colorPrimary);
                    titleColor = R.color.colorPrimary;
                    myToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            dateValTitle = findViewById(R.id.dateValTitle);
            save_chart = findViewById(R.id.save_chart);
            chart = findViewById(R.id.chart_view);

            chartCard = findViewById(R.id.chartCard);
            chartTitle = findViewById(R.id.chartTitle);

            chartTitle.setText(mach_model+" - "+mach_slno+" "+jsonTag.toUpperCase());
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);
            chart.getDescription().setEnabled(true);

            chart.setDrawGridBackground(false);

            chart.setBackgroundColor(getResources().getColor(R.color.mainBg));

            // Today's date in the same yyyy-MM-dd form the picker writes, so requests and saved
            // file names use one format.
            CharSequence today = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
            start_date =today.toString();


            // Built by string concatenation, so the first request is always for today's date.
            finalReqJson = "{\"prod\":\""+pdt_code+"\",\"mac\":\""+whichMachine+"\",\"st_date\":\""+start_date+"\",\"json_type\":\""+jsonTag+"\"}";
            dateValTitle.setText(today);
            MyApplication myApplication = (MyApplication)getApplicationContext();
            // Loads only when the application's networkStatus flag is set. Otherwise the chart
            // stays empty until a date is picked while the flag is set.
            if (myApplication.networkStatus){
                machine_model(1);
            }
            else {
                Toast.makeText(con,"Check Internet!",Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onResume(){

        super.onResume();
        try {
            // Listeners are set here rather than in onCreate, so they are assigned again on each
            // resume, each time replacing the previous one.
            save_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves at once when write permission is already granted; otherwise it only
                    // asks for the permission.
                    if (ContextCompat.checkSelfPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        screenShot();
                    } else {
                        requestStoragePermission(chart);
                    }
                }
            });

            dateValTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Stays 0 for any other OEM, which lets the dialog use the default theme.
                        int theme = 0;
                        if (whichOEM.equals("xcmg")) {
                            theme = R.style.xcmgDateTheme;
                        }
                        else if (whichOEM.equals("schwing")) {
                            theme = R.style.schDateTheme;
                        }
                        // One-element arrays so the anonymous listener can write to them. They
                        // start at today's date to preset the picker.
                        final int[] year = new int[1];
                        final int[] month = new int[1];
                        final int[] day = new int[1];
                        Calendar calendar = Calendar.getInstance();
                        year[0] =  calendar.get(Calendar.YEAR);
                        month[0] = calendar.get(Calendar.MONTH);
                        day[0] = calendar.get(Calendar.DAY_OF_MONTH);
                        DatePickerDialog datePickerDialog = new DatePickerDialog(con, theme, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                                year[0] = i;
                                // The picker's month is zero-based, so it is incremented before
                                // display; e.g. index 2 becomes 3.
                                month[0] = i1; month[0]++;
                                day[0] = i2;
                                String monthVal = month[0] +"", dayVal = day[0]+"";
                                // Pads to two digits, so day 5 becomes "05" and month 3 becomes
                                // "03", matching the yyyy-MM-dd form used in onCreate.
                                if (dayVal.trim().length()==1){
                                    dayVal ="0"+dayVal;
                                }
                                if (monthVal.trim().length()==1){
                                    monthVal ="0"+monthVal;
                                }
                                dateValTitle.setText(year[0] +"-" + monthVal + "-" + dayVal);
                                start_date = year[0] +"-" + monthVal + "-" + dayVal;
                                // Same body as in onCreate but with the picked start_date; the
                                // chart is then reloaded for that day.
                                finalReqJson = "{\"prod\":\""+pdt_code+"\",\"mac\":\""+whichMachine+"\",\"st_date\":\""+start_date+"\",\"json_type\":\""+jsonTag+"\"}";
                                MyApplication myApplication = (MyApplication)getApplicationContext();
                                if (myApplication.networkStatus){
                                    machine_model(1);
                                }
                                else {
                                    Toast.makeText(con,"Check Internet!",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, year[0], month[0], day[0]);
                        // Dates after now cannot be picked.
                        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                        datePickerDialog.show();
                        // The dialog buttons exist only after show, so this styling must come
                        // after it.
                        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);
                        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT);
                        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(titleColor));
                        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(titleColor));

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The view anchors the Snackbar. When a rationale should be shown, the request waits until OK
     * is tapped on an indefinite Snackbar; otherwise a toast appears and the request is made at
     * once. Both paths use PERMISSION_STORAGE.
     */
    protected void requestStoragePermission(View view) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) con, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(view, "Write permission is required to save image to gallery",Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions((Activity) con, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
                }
            }).show();
        } else {
            Toast.makeText(con,"Permission Required!",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) con, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        }
    }
    /**
     * Draws chartCard into an ARGB bitmap and writes it under Downloads/SSIPL/Charts. Any failure,
     * including a rethrown write error, ends in the outer catch, which restores the save button
     * and shows an error toast.
     */
    public void screenShot(){
        try {
            // Resets zoom and pan so the whole chart is captured, and enlarges the value labels
            // for the image.
            chart.fitScreen();
            // Before any data has loaded, data is null, so the next line throws and the method
            // ends in the error toast.
            BarData data = (BarData) chart.getData();
            data.setValueTextSize((float) 12);

            getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);

            // Hidden while the card is drawn. It is made visible again on both the success and the
            // error path.
            save_chart.setVisibility(View.GONE);

            // A card that has not been laid out has width or height 0, which makes createBitmap
            // throw and ends in the error toast.
            Bitmap bm = Bitmap.createBitmap( chartCard.getWidth(), chartCard.getHeight(), Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(bm);
                // Paints the card's background first, or white when it has none, so the content is
                // drawn over a filled base.
                Drawable bgDrawable = chartCard.getBackground();
                if (bgDrawable!=null)
                    bgDrawable.draw(canvas);
                else
                    canvas.drawColor(Color.WHITE);
                chartCard.draw(canvas);
            }catch (Exception e){
                e.printStackTrace();
            }
            // If this folder cannot be created, opening the stream below throws
            // FileNotFoundException.
            File newfolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/SSIPL/Charts");
            if (!newfolder.exists()) {
                newfolder.mkdirs();
            }
            // The name joins serial, model, displayed date and graph tag, giving one file per
            // machine, day and graph. An existing file with that name is deleted and replaced.
            String bitmap_file_name = mach_slno+"_"+mach_model+"_"+dateValTitle.getText().toString()+"_"+jsonTag+".png";
            File file = new File(newfolder, bitmap_file_name);
            if (file.exists ()) file.delete ();
            try {
                FileOutputStream out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            // The success toast is shown only when writing the file succeeded; write failures
            // are passed on to the outer catch, which reports an error.
            Toast.makeText(this,"Report Saved Successfully!",Toast.LENGTH_SHORT).show();
            // Limits the visible x range to five units after the capture.
            chart.setVisibleXRangeMaximum(5f);
            save_chart.setVisibility(View.VISIBLE);
        }catch (Exception e){
            save_chart.setVisibility(View.VISIBLE);
            Toast.makeText(this,"Error!",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts finalReqJson through Asynch_GET and draws the result in its callback. Only type 1 is
     * handled; for any other type the response is ignored. The three parameters are passed in the
     * order URL, method, body.
     */
    public void machine_model(int type){

        final String[] parameters = new String[3];
        // The endpoint path is pdt_code followed by the suffix _temperature.
        final String url = "https://smartrack-api.example/RestServiceImpl.svc/" + pdt_code + "_temperature";
        parameters[0] = url;
        parameters[1]="POST";
        parameters[2]=finalReqJson;
        Asynch_GET asynch_get = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    if (type==1) {
                        ArrayList<BarEntry> values1;
                        ArrayList<BarEntry> values2;
                        ArrayList<BarEntry> values3;
                        ArrayList<BarEntry> values4;

                        values1 = new ArrayList<>();
                        values2 = new ArrayList<>();
                        values3 = new ArrayList<>();
                        values4 = new ArrayList<>();
                        // Turns off the left axis grid lines before parsing, so this applies even
                        // when the server reports an error.
                        YAxis leftAxis = chart.getAxisLeft();
                        leftAxis.setDrawGridLines(false);

                        JSONObject jsonObject = new JSONObject(response);
                        String final_status = jsonObject.getString("json_sts");
                        // A json_sts of "0" is treated as failure: the server's error_msg is shown
                        // and the previous chart stays as it was.
                        if (final_status.trim().equals("0")) {
                            Toast.makeText(con, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            ArrayList<String> daysXVal = new ArrayList<>();

                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            // Cleared so a reload for a new date replaces the old readings rather
                            // than appending to them.
                            month_fuels_list.clear();
                            float high_fuel = 0;
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject details = dataArray.getJSONObject(i);
                                temp_level_val fuel_val = new temp_level_val();
                                // ID is the reading's position in the response, as text; e.g. "0"
                                // for the first.
                                fuel_val.ID = i + "";
                                fuel_val.date = details.getString("date");
                                fuel_val.val = details.getString("val");
                                fuel_val.time = details.getString("time");
                                if (i == 0) {
                                    high_fuel = Float.parseFloat(details.getString("val"));
                                } else {
                                    if (high_fuel < Float.parseFloat(details.getString("val"))) {
                                        high_fuel = Float.parseFloat(details.getString("val"));
                                    }
                                }
                                month_fuels_list.add(fuel_val);
                            }

                            // The bars below use only the first four readings, at x 0 to 3. With
                            // fewer than four, getJSONObject throws and the catch at the end
                            // leaves the chart as before.
                            chart.getXAxis().enableGridDashedLine(10f, 10f, 0f);

                            // one bar per data set, each with its own colour
                            values1.add(new BarEntry(0, Float.parseFloat(dataArray.getJSONObject(0).getString("val"))));
                            values2.add(new BarEntry(1, Float.parseFloat(dataArray.getJSONObject(1).getString("val"))));
                            values3.add(new BarEntry(2, Float.parseFloat(dataArray.getJSONObject(2).getString("val"))));
                            values4.add(new BarEntry(3, Float.parseFloat(dataArray.getJSONObject(3).getString("val"))));

                            BarDataSet set1;
                            BarDataSet set2;
                            BarDataSet set3;
                            BarDataSet set4;

                            // Labels are empty because the legend is disabled below. All four sets
                            // share text styling and the left axis and differ only in colour.
                            set1 = new BarDataSet(values1, "");
                            set1.setDrawValues(true);
                            set1.setValueTextSize(12);
                            set1.setValueTextColor(getResources().getColor(R.color.borderColor));
                            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                            set1.setColor(ContextCompat.getColor(con, R.color.exc_graph_11));


                            set2 = new BarDataSet(values2, "");
                            set2.setDrawValues(true);
                            set2.setValueTextSize(12);
                            set2.setValueTextColor(getResources().getColor(R.color.borderColor));
                            set2.setAxisDependency(YAxis.AxisDependency.LEFT);
                            set2.setColor(ContextCompat.getColor(con, R.color.exc_graph_2));

                            set3 = new BarDataSet(values3, "");
                            set3.setDrawValues(true);
                            set3.setValueTextSize(12);
                            set3.setValueTextColor(getResources().getColor(R.color.borderColor));
                            set3.setAxisDependency(YAxis.AxisDependency.LEFT);
                            set3.setColor(ContextCompat.getColor(con, R.color.exc_graph_1));

                            set4 = new BarDataSet(values4, "");
                            set4.setDrawValues(true);
                            set4.setValueTextSize(12);
                            set4.setValueTextColor(getResources().getColor(R.color.borderColor));
                            set4.setAxisDependency(YAxis.AxisDependency.LEFT);
                            set4.setColor(ContextCompat.getColor(con, R.color.exc_graph_21));

                            // Four single-entry data sets, so each bar gets its own colour. Bar i
                            // sits at x i, which the formatter maps to month_fuels_list.get(i).
                            BarData data = new BarData(set1, set2, set3, set4);
                            chart.setData(data);
                            chart.getXAxis().setValueFormatter(new DayAxisValueFormatter(chart));
                            chart.getXAxis().setGranularityEnabled(true);
                            chart.getXAxis().setGranularity(1f);
                            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                            chart.setMinOffset(0f);
                            // The x range of -1 to 4 leaves one empty unit on each side of the
                            // four bars at 0 to 3.
                            chart.getXAxis().setAxisMinimum(-1f);
                            chart.getXAxis().setAxisMaximum(4f);
                            // A fixed y range of -0.1 to 130 keeps the scale the same between
                            // days; values above 130 reach past the top.
                            chart.getAxisLeft().setAxisMinimum(-0.1f);
                            chart.getAxisLeft().setAxisMaximum(130f);

                            // The marker receives the same list that was refilled above, along
                            // with the "temp_screen" key.
                            CustomMarkerMonthlyFuel mv = new CustomMarkerMonthlyFuel(con, R.layout.custom_marker_view, month_fuels_list,"temp_screen");
                            chart.setMarkerView(mv);
                            chart.getLegend().setEnabled(false);
                            chart.getXAxis().setDrawLabels(true);
                            chart.getAxisLeft().setDrawLabels(true);
                            chart.setDrawGridBackground(false);
                            chart.getDescription().setEnabled(false);

                            chart.getXAxis().setAvoidFirstLastClipping(true);
                            chart.getAxisLeft().setTextColor(getResources().getColor(R.color.borderColor));
                            chart.getXAxis().setTextColor(getResources().getColor(R.color.borderColor));
                            chart.setDoubleTapToZoomEnabled(false);
                            chart.setTouchEnabled(true);
                            // Resets any zoom left from an earlier load, then redraws with a 750
                            // ms animation along x.
                            chart.fitScreen();
                            chart.invalidate();
                            chart.animateX(750);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Exceptional Issue", Toast.LENGTH_SHORT).show();
            }
        }, true);

        asynch_get.execute(parameters);
    }
    /**
     * Turns an x position into the date of the reading at that index of the activity's
     * month_fuels_list. As an inner class it reads the list when the label is drawn.
     */
    public class DayAxisValueFormatter extends ValueFormatter {

        private final BarLineChartBase<?> chart;

        public DayAxisValueFormatter(BarLineChartBase<?> chart) {
            this.chart = chart;
        }

        @Override
        public String getFormattedValue(float value) {
            String val_to_return = "";
            try {
                // The value is truncated to int. For -1, the axis minimum, the label is empty. An
                // index past the list, such as 4, throws, is caught and also gives an empty label.
                // For x 2 the label is the trimmed date of the third reading.
                if ((int) value >= 0)
                    val_to_return = month_fuels_list.get((int) value).getDate().trim();
            }catch (Exception e){
                e.printStackTrace();
            }
            return val_to_return;
        }
    }
    /**
     * Sets the status bar to a colour resource. The flag changes come first because the bar colour
     * is only drawn when the window draws system bar backgrounds.
     */
    public void ChangeColors(int color){
        Window window = getWindow();
        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this,color));

    }
}
