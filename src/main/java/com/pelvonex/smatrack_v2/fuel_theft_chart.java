/*
 * Shows one day of fuel readings for one machine as a line chart, loads them again whenever the
 * user picks another date, and can save the chart card as an image file. onCreate reads the intent
 * extras and the stored "app" preference, applies the matching colors, sets up the chart, sets
 * start_date to today and calls machine_model(1). machine_model posts a JSON request. Its callback
 * stores fuel_type and tank_cap, then hands the raw response to chart_parse, which builds the axes
 * and the entries. onResume attaches the save-button and date-picker listeners. start_date,
 * fuel_type, tank_cap and titleColor are shared fields, so each must be set before the step that
 * reads it.
 */
package com.pelvonex.smatrack_v2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the chart's value-selection listener so that selections reach onValueSelected and
 * onNothingSelected; it is registered on the chart in onCreate.
 */
public class fuel_theft_chart extends AppCompatActivity implements OnChartValueSelectedListener {

    private LineChart chart;
    Context con;
    /**
     * Filled from intent extras and preferences in onCreate. prod goes into both the endpoint path
     * and the request body, mac only into the body, and jsonTag into the chart title and the saved
     * file name. whichOEM selects both the colors and the date-picker theme.
     */
    String mach_model="",mach_slno="",jsonTag="",out_URL="",prod="",mac="", whichOEM="";
    TextView dateValTitle;
    MaterialTextView chartTitle;
    /**
     * Hold the zero-padded month and day of the last date picked in onDateSet.
     */
    String date2,mon;
    MaterialCardView chartCard;
    LinearLayout dateChoiceTitle;
    ImageView save_chart;
    /**
     * Request code passed with every storage-permission request made by requestStoragePermission.
     */
    private static final int PERMISSION_STORAGE = 0;
    /**
     * Holds a color resource id, not a resolved color, so every user calls
     * getResources().getColor(titleColor). It stays 0 until the switch in onCreate runs.
     */
    int titleColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_theft_chart);

        con=this;
        try {
            // If the "whichGraph" extra is missing, jsonTag.toUpperCase() below throws, and the
            // outer catch then skips the rest of setup, including the first data load.
            mach_slno = getIntent().getStringExtra("sl_no");
            mach_model = getIntent().getStringExtra("mac_type");
            jsonTag = getIntent().getStringExtra("whichGraph");
            prod = getIntent().getStringExtra("prod");
            mac = getIntent().getStringExtra("mac");

            Toolbar mToolbar = findViewById(R.id.toolbar);
            mToolbar.setTitle(mach_slno + " - " + mach_model);
            setSupportActionBar(mToolbar);
            // Wrapped in its own try so that a null action bar only shows a toast, and the colors
            // and chart setup still run.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            dateChoiceTitle = findViewById(R.id.dateChoiceTitle);
            save_chart = findViewById(R.id.save_chart);
            // The "app" key decides the color scheme. If it was never stored, the default "na"
            // falls through to the default branch of the switch below.
            final SharedPreferences pref = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            whichOEM=pref.getString("app","na");

            // Any stored value other than "schwing" or "xcmg", including the default "na", takes
            // the "others" colors.
            switch (whichOEM) {
                case "schwing":
                    // Colors the status bar and keeps the same resource id in titleColor, so the
                    // chart line, fill and dialog buttons match later.
                    ChangeColors(R.color.ssipl);
                    titleColor = R.color.ssipl;
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    dateChoiceTitle.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    save_chart.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;

                case "xcmg":
                    ChangeColors(R.color.exc_graph_1);
                    titleColor = R.color.exc_graph_1;
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    dateChoiceTitle.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    save_chart.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;

                default:
                case "others":
                    ChangeColors(R.color.colorPrimary);
                    titleColor = R.color.colorPrimary;
                    mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    dateChoiceTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    save_chart.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            dateValTitle = findViewById(R.id.dateValTitle);

            chart = findViewById(R.id.chart_view);
            chartCard = findViewById(R.id.chartCard);
            chartTitle = findViewById(R.id.chartTitle);
            // Combines model, serial number and the upper-cased graph tag into the card heading.
            chartTitle.setText(mach_model + " - " + mach_slno + " " + jsonTag.toUpperCase());

            //chart Region starts
            chart.getDescription().setEnabled(true);
            chart.setDrawGridBackground(false);
            chart.setBackgroundColor(getResources().getColor(R.color.mainBg));
            chart.getDescription().setEnabled(false);

            // enable touch gestures
            chart.setTouchEnabled(true);

            // Routes chart selections to onValueSelected and onNothingSelected in this class.
            chart.setOnChartValueSelectedListener(this);
            chart.setDrawGridBackground(false);

            // enable scaling and dragging
            chart.setDragEnabled(true);
            chart.setScaleEnabled(true);
            // if disabled, scaling can be done on x- and y-axis separately
            chart.setPinchZoom(true);
            //chart Region ends
            CharSequence currentDateTimeString = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
            start_date = currentDateTimeString.toString();
            dateValTitle.setText(currentDateTimeString);

            // Reads a network flag kept on the application object. When the flag is false nothing
            // is requested and the chart stays empty until a date is picked with the flag true.
            MyApplication app = (MyApplication)getApplicationContext();
            if (app.networkStatus) {
                machine_model(1);
            }else {
                Toast.makeText(con,"Check Internet!", Toast.LENGTH_SHORT).show();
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
    /**
     * setStatusBarColor only takes effect when the translucent-status flag is cleared and the
     * window draws system bar backgrounds, hence the two flag calls first. Only
     * Resources.NotFoundException, from an invalid color id, is caught.
     */
    public void ChangeColors(int backColor) {
        try {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, backColor));


        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }
    /**
     * The listeners are attached again on every resume, each one replacing the previous listener
     * on the same view.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // Stays 0 for any value other than the two named cases, so the DatePickerDialog falls
            // back to the context's default theme.
            int themeStyle=0;

            switch (whichOEM) {
                case "schwing":
                    themeStyle = R.style.schDateTheme;
                    break;
                case "xcmg":
                    themeStyle = R.style.xcmgDateTheme;
                    break;
            }

            save_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The permission is checked on every tap. A tap made after the permission is
                    // granted saves straight away.
                    int permissionCheck = ContextCompat.checkSelfPermission(con,
                                                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck==PackageManager.PERMISSION_GRANTED) {
                        screenShot();
                    }else {
                        requestStoragePermission(chart);
                    }
                }
            });
            // An effectively final copy that the anonymous click listener can capture.
            int finalThemeStyle = themeStyle;
            dateValTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // One-element arrays let the inner date listener write these values. They
                        // are seeded with today so the picker opens on the current date.
                        final int[] year = {0};
                        final int[] month = {0};
                        final int[] day = {0};
                        Calendar calendar = Calendar.getInstance();

                        year[0] = calendar.get(Calendar.YEAR);
                        month[0] = calendar.get(Calendar.MONTH);
                        day[0] = calendar.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(con, finalThemeStyle, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int yearr, int monthh, int dayy) {
                                year[0] = yearr;
                                // DatePicker months are zero-based. Picking March delivers 2,
                                // which becomes 3 here and "03" after padding.
                                month[0] = monthh + 1;
                                day[0] = dayy;

                                String monn = month[0] + "";
                                String datee = day[0] + "";
                                // Pads single digits: day 7 becomes "07", while month 11 stays
                                // "11". The result matches the yyyy-MM-dd format used in onCreate.
                                if (datee.trim().length() == 1) {
                                    datee = "0" + datee;
                                }
                                if (monn.trim().length() == 1) {
                                    monn = "0" + monn;
                                }
                                mon = monn;
                                date2 = datee;

                                dateValTitle.setText("" + year[0] + "-" + monn + "-" + datee);
                                // Must be assigned before machine_model runs, because
                                // machine_model copies start_date into the request body when it is
                                // called.
                                start_date = (year[0] + "-" + monn + "-" + datee);

                                MyApplication app = (MyApplication)getApplicationContext();
                                if (app.networkStatus) {
                                    machine_model(1);
                                }else {
                                    Toast.makeText(con,"Check Internet!", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, year[0], month[0], day[0]);

                        // Blocks future dates, since the request asks for the readings of the
                        // chosen day.
                        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                        datePickerDialog.show();
                        // The buttons are fetched after show(), because an AlertDialog's getButton
                        // returns them only once the dialog has been created.
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(0);
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(0);
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(titleColor));
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(titleColor));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * If the platform says a rationale should be shown, an indefinite Snackbar anchored on the
     * given view asks first, and the request is made only when OK is tapped. Otherwise a toast
     * appears and the request is made at once. The save itself happens only on a later tap that
     * finds the permission granted.
     */
    protected void requestStoragePermission(View view) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) con, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(view, "Write permission is required to save image to gallery", Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions((Activity) con, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
                        }
                    }).show();
        } else {
            Toast.makeText(con,"Permission Required!",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) con, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        }
    }
    /**
     * Captures only the chart card. It first resets zoom so the whole series is drawn, makes value
     * labels transparent, and hides the save button so none of these appear in the image. It then
     * draws the card's background (or plain white) and the card itself onto a bitmap and writes
     * that bitmap to a file.
     */
    public void screenShot(){
        try {
            chart.fitScreen();
            chart.getLineData().setValueTextSize(12f);
            chart.getLineData().setValueTextColor(ContextCompat.getColor(con,android.R.color.transparent));
            getWindow().getDecorView().getRootView().setDrawingCacheEnabled(true);
            save_chart.setVisibility(View.GONE);
            // Sized to the card's current layout. If the card has no size yet, createBitmap throws
            // and the outer catch restores the button.
            Bitmap bm = Bitmap.createBitmap(chartCard.getWidth(), chartCard.getHeight(), Bitmap.Config.ARGB_8888);
            try {
                Canvas c = new Canvas(bm);
                Drawable bgDrawable = chartCard.getBackground();
                if (bgDrawable != null)
                    bgDrawable.draw(c);
                else
                    c.drawColor(0xFFFFFFFF);
                chartCard.draw(c);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A fixed subfolder of the public Downloads directory, created with any missing
            // parents on first save.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +
                    "/TrackerApp/Charts");

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Built from serial number, model, the shown date and the graph tag. Saving the same
            // graph for the same date again replaces the earlier file because of the delete below.
            String fileName = mach_slno +"_"+ mach_model +"_"+ dateValTitle.getText().toString() + "_"+jsonTag + ".png";

            File file = new File(dir, fileName);
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream fOut = new FileOutputStream(file);
                // Quality 100 is the highest the compress call accepts.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

                fOut.flush();
                fOut.close();
                Toast.makeText(this, "Report Saved Successfully!", Toast.LENGTH_SHORT).show();
            }catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }
            // Undoes the capture-time changes: value labels get their normal color again, and the
            // visible range returns to the 5-entry window that chart_parse sets, which fitScreen
            // had widened.
            chart.getLineData().setValueTextColor(getResources().getColor(R.color.borderColor));
            chart.setVisibleXRangeMaximum(5F);
            save_chart.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            // Makes sure the button is not left hidden when any step above fails.
            save_chart.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The yyyy-MM-dd day sent as st_date. It is empty until onCreate sets it to today.
     */
    String start_date="";
    /**
     * Copied from the latest successful response in machine_model and read by chart_parse to
     * choose the axis range and the legend label. Both must be set before chart_parse runs.
     */
    String fuel_type="";
    String tank_cap="";
    /**
     * Only nos == 1 builds a request body and charts the reply. Any other value sends parms[2] as
     * null, and only an error response is acted on. A reply with json_sts "0" shows its error_msg
     * instead of charting.
     */
    public void machine_model(final int nos) {
        // URL, method and (for nos == 1) the JSON request body
        String[] parms = new String[3];
        // The endpoint name depends on the prod extra, with "_fuel" appended.
        parms[0] = "https://tracking-api.example/RestServiceImpl.svc/"+prod+"_fuel";
        parms[1] = "POST";
        if (nos == 1) {
            try {
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("json_type","fuel live graph");
                jsonObject.put("prod",prod);
                jsonObject.put("mac",mac);
                jsonObject.put("st_date",start_date);
                parms[2] = jsonObject.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Asynch_GET get=new Asynch_GET(this,new AsynchCallback() {
            @Override
            public void responsecall(String results) {
                try {
                    JSONObject pjsonObject=new JSONObject(results);
                    if (pjsonObject.getString("json_sts").equals("0")) {
                        Toast.makeText(con, pjsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }else {
                        if (nos == 1) {
                            fuel_type = pjsonObject.getString("f_type");
                            tank_cap = pjsonObject.getString("tank_cap");
                            // An empty "data" array only shows a toast, so a chart drawn for an
                            // earlier date stays on screen.
                            if (pjsonObject.getJSONArray("data").length() == 0) {
                                Toast.makeText(con, "No Data!", Toast.LENGTH_SHORT).show();
                            } else {
                                // The raw response string is passed along, and chart_parse parses
                                // it again.
                                chart_parse(results);
                            }
                        }
                    }

                } catch (Exception e) {
                    // This also catches a NumberFormatException raised from chart_parse when
                    // tank_cap is not an integer.
                    e.printStackTrace();
                }
            }
            @Override
            public void exceptioncall(Exception ex) {
                Toast.makeText(fuel_theft_chart.this, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        },true);
        get.execute(parms);
    }

    /**
     * Each "data" item must carry "value", a numeric string, and "date". The item's index becomes
     * its x value, and an IndexAxisValueFormatter maps that index back to the date label. Three
     * items give x = 0, 1, 2, labeled with their three dates.
     */
    public void chart_parse(String result){

        ArrayList<Entry> values = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray transactions = jsonObject.getJSONArray("data");

            ArrayList<String> xValues = new ArrayList<>(transactions.length());

            chart.getXAxis().enableGridDashedLine(10f, 10f, 0f);

            YAxis leftAxis = chart.getAxisLeft();
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);

            // Litre data ("L" or "l") scales the y axis from 0 to the tank capacity, so tank_cap
            // "250" gives 0 to 250. Any other type is treated as a percentage from 0 to 100.
            if (fuel_type.equals("L") || fuel_type.equals("l")) {
                leftAxis.setAxisMaximum(Integer.parseInt(tank_cap));
                leftAxis.setAxisMinimum(0f);
            }else {
                leftAxis.setAxisMaximum(100f);
                leftAxis.setAxisMinimum(0f);
            }

            // Entries and labels are added in the same loop, so label i always belongs to entry i.
            for (int i = 0; i < transactions.length(); i++) {
                float yaxis = Float.parseFloat(transactions.getJSONObject(i).
                        getString("value"));
                values.add(new Entry(i, yaxis));
                xValues.add(transactions.getJSONObject(i).getString("date"));
            }

            LineDataSet set1;

            if (fuel_type.equals("L") || fuel_type.equals("l")) {
                // The legend label follows the same litre-or-percentage choice as the axis range.
                set1 = new LineDataSet(values, "Fuel Litre");
            }else {
                set1 = new LineDataSet(values, "Fuel Percentage");
            }

            set1.setLineWidth(3f);
            set1.setCircleRadius(4f);
            set1.setDrawValues(true);
            set1.setValueTextSize(12f);
            set1.setDrawFilled(true);

            set1.setFillColor(getResources().getColor(titleColor));
            set1.setColor(getResources().getColor(titleColor));

            set1.setValueTextColor(getResources().getColor(R.color.borderColor));
            set1.setCircleColor(getResources().getColor(titleColor));


            LineData data = new LineData(set1);

            chart.setData(data);
            // A granularity of 1 keeps axis labels on whole indices, one per reading, so the
            // formatter is never asked for a fractional index.
            chart.getXAxis().setGranularityEnabled(true);
            chart.getXAxis().setGranularity(1f);

            chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            chart.getAxisRight().setDrawLabels(false);
            chart.setHighlightPerTapEnabled(false);

            chart.setGridBackgroundColor(ContextCompat.getColor(con, R.color.green));
            chart.getDescription().setEnabled(false);
            chart.getLegend().setEnabled(true);


            // Applied after setData. The view then shows at most 5 x units at a time, and the user
            // drags to reach the rest.
            chart.setVisibleXRangeMaximum(5F);
            chart.getPaint(11).setColor(ContextCompat.getColor(con,android.R.color.transparent));
            chart.setDrawGridBackground(false);
            chart.getAxisLeft().setTextColor(getResources().getColor(R.color.borderColor));
            chart.getXAxis().setTextColor(getResources().getColor(R.color.borderColor));
            chart.getAxisLeft().setTextColor(getResources().getColor(R.color.borderColor));
            chart.getXAxis().setAvoidFirstLastClipping(true);
            chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xValues));
            chart.setTouchEnabled(true);

            // Redraws with the new data, then animates the line in from the left over 750 ms.
            chart.invalidate();
            chart.animateX(750);
            Legend legend = chart.getLegend();
            legend.setTextColor(getResources().getColor(R.color.borderColor));
            legend.setForm(Legend.LegendForm.LINE);

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Toast.makeText(con, h.getY() + "", Toast.LENGTH_SHORT).show();

        Log.i("Entry selected", e.toString());

        Log.i("LOW HIGH", "low: " + chart.getLowestVisibleX() + ", high: " + chart.getHighestVisibleX());
        Log.i("MIN MAX", "xMin: " + chart.getXChartMin() + ", xMax: " + chart.getXChartMax() + ", yMin: " + chart.getYChartMin() + ", yMax: " + chart.getYChartMax());

    }

    @Override
    public void onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }
}
