/*
 * Shows one machine's fuel figures as a horizontal bar chart, fetched by POST from a per-product
 * fuel service. onCreate reads the intent extras, applies the theme color, configures the chart
 * and sets a starting period, then calls machine_model. In "cons" mode the caller supplies that
 * period and the request body; otherwise it is the current month. In onResume the radio group and
 * the date label are wired to dateChoiceFunc, which writes jsonTag, start_date and end_date into
 * fields before it calls machine_model again. Each response refills month_fuels_list, which the
 * marker and DayAxisValueFormatter read by bar index, and screenShot saves the drawn chart card as
 * an image.
 */
package com.pelvonex.smatrack_v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current query lives in fields rather than being passed around: the pickers write jsonTag and
 * the two dates, and machine_model reads them when it builds the request body.
 */
public class fuel_dashboard_p2_refil extends AppCompatActivity {
    Context con;
    /**
     * whichGraph is "cons" (one bar per entry, litres per run) or "cons_refil" (stacked refill and
     * consumption bars). start_date and end_date are sent as the text the pickers leave in them,
     * including empty strings.
     */
    String mach_model="",mach_slno="",prod="",mac="",jsonTag="",start_date = "",end_date = "",whichGraph="",graphChoice="";
    RadioGroup rGroup;
    ProgressDialog pd;
    private static final int PERMISSION_REQUEST_CODE = 0;
    TextView dateValTitle;
    ImageView save_chart;
    MaterialTextView fuel_cons,fuel_ref;
    /**
     * finalJson is the request body passed in by the caller for "cons" mode. It is sent unchanged
     * on the first fetch only, gated by onlyOnce.
     */
    String finalJson="";
    MaterialCardView chartCard;
    private HorizontalBarChart chart;
    /**
     * Holds one entry per bar, in the same order as the chart's x indexes. The marker and the axis
     * formatter look entries up by that index, so the list must be cleared and refilled together
     * with the bar entries.
     */
    private ArrayList<Monthly_fuel> month_fuels_list = new ArrayList<>();
    LinearLayout tot_consumed,tot_refill;
    View line_2,line_3;
    /**
     * onlyOnce is "yes" only between onCreate in "cons" mode and the first machine_model call.
     * app_mode chooses between the light and dark date picker.
     */
    String onlyOnce="",app_mode="",whichOEM="";
    /**
     * Holds a color resource id, not a color value. It is set only when the stored "app" key
     * matches one of the switch cases; otherwise it stays 0.
     */
    int titleColor=0;
    MaterialTextView chartTitle;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.fuel_dashboard_p2_refil);
        con = fuel_dashboard_p2_refil.this;
        try {
            // The extras are read without defaults. whichGraph is later compared with equals, so a
            // missing "whichGraph" extra throws, and the outer catch then skips the rest of the
            // setup.
            mach_slno=getIntent().getStringExtra("sl_no");
            prod=getIntent().getStringExtra("prod");
            whichGraph=getIntent().getStringExtra("whichGraph");
            mach_model=getIntent().getStringExtra("mac_type");
            mac=getIntent().getStringExtra("mac");
            //Toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(mach_slno+" - "+mach_model);
            setSupportActionBar(toolbar);
            // This inner try keeps an action bar failure to a toast, so the views below are still
            // bound.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(con,"Toolbar Error",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            //Activity Elemnts
            rGroup=(RadioGroup) findViewById(R.id.radioGroup);
            dateValTitle=(TextView) findViewById(R.id.dateValTitle);
            save_chart=(ImageView)findViewById(R.id.save_chart);
            chart=(HorizontalBarChart)findViewById(R.id.chart_view);
            chartCard=(MaterialCardView)findViewById(R.id.chartCard);
            fuel_cons=(MaterialTextView) findViewById(R.id.fuel_cons);
            fuel_ref=(MaterialTextView)findViewById(R.id.fuel_ref);
            //Toolbar Color
            SharedPreferences theme_preferences = con.getSharedPreferences("app_basics", con.MODE_PRIVATE);
            whichOEM=theme_preferences.getString("app","na");
            switch (whichOEM) {
                case "schwing":
                    ChangeColors(R.color.ssipl);
                    titleColor=R.color.ssipl;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                case "others":
                    ChangeColors(R.color.colorPrimary);
                    titleColor=R.color.colorPrimary;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case "xcmg":
                    ChangeColors(R.color.exc_graph_1);
                    titleColor=R.color.exc_graph_1;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                // For "na" or any other key nothing is recolored, and titleColor remains 0.
                default:
                    break;
            }
            //Initialize Line
            line_2=(View)findViewById(R.id.line_2);
            line_3=(View)findViewById(R.id.line_3);
            //Initialize Linearlayout
            tot_consumed=(LinearLayout)findViewById(R.id.tot_consumed);
            tot_refill=(LinearLayout)findViewById(R.id.tot_refil);
            //Initiliaze TextViews
            chartTitle=findViewById(R.id.chartTitle);
            // The same preferences file is read again. "app_mode" defaults to "1", which selects
            // the dark picker in dateChoiceFunc.
            theme_preferences = con.getSharedPreferences("app_basics", con.MODE_PRIVATE);
            app_mode=theme_preferences.getString("app_mode","1");
            // In "cons" mode the totals rows and their dividers are hidden. The period, request
            // body and date label come from the caller instead of being computed here.
            if(whichGraph.equals("cons")){
                //Chart Title (Changes Here)
                line_2.setVisibility(View.GONE);
                line_3.setVisibility(View.GONE);
                tot_consumed.setVisibility(View.GONE);
                tot_refill.setVisibility(View.GONE);
                chartTitle.setText(mach_model+" - "+mach_slno+" FUEL CONSUMPTION CHART");
                graphChoice=getIntent().getStringExtra("graphChoice");
                finalJson=getIntent().getStringExtra("finalJson");
                // This makes the next machine_model call send finalJson as is, instead of building
                // a body from jsonTag and the dates.
                onlyOnce="yes";
            }else{
                chartTitle.setText(mach_model+" - "+mach_slno+" FUEL CONSUMPTION/REFILL CHART");
            }
            //Graph Settings
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(false);
            chart.getDescription().setEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setBackgroundColor(getResources().getColor(R.color.mainBg));
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(false);
            // Bars are 0.5 wide (set in machine_model), so the bar at index 0 spans -0.25 to 0.25.
            // A minimum of -0.5 keeps that bar whole. The 30 maximum is replaced in screenShot by
            // the list size plus one.
            xAxis.setAxisMinimum(-0.5f);
            xAxis.setAxisMaximum(30f);
            //define Labels
            xAxis.setGranularity(1f); // only intervals of 1 day
            // Both y axes start at zero. The data set is bound to the right axis in machine_model.
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setDrawAxisLine(true);
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0f);
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setDrawAxisLine(true);
            rightAxis.setDrawGridLines(false);
            rightAxis.setAxisMinimum(0f);
            //Animation
            chart.animateY(2500);
            Legend l = chart.getLegend();
            l.setTextColor(getResources().getColor(R.color.borderColor));
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setFormSize(8f);
            l.setXEntrySpace(4f);
            // The change listener is attached only in onResume, which runs after onCreate.
            // Checking a button here therefore just sets the selection and opens no picker. A
            // graphChoice other than the three cases leaves no button checked.
            if(whichGraph.equals("cons")) {
                switch (graphChoice) {
                    case "month":
                        rGroup.check(R.id.monthly);
                        break;
                    case "year":
                        rGroup.check(R.id.yearly);
                        break;
                    case "total":
                        rGroup.check(R.id.total);
                        break;
                }
                dateValTitle.setText(getIntent().getStringExtra("incDate"));
            }else{
                // Outside "cons" mode the default is the current month. jsonTag asks for daily
                // values, and the range runs from the first to the last day of that month.
                jsonTag="monthly fuel value";
                CharSequence inputStr = DateFormat.format("yyyy-MM", Calendar.getInstance().getTime());
                // Example: for the text "2025-02", selectedMonth is 2 and MONTH is set to 1
                // because Calendar months are zero-based. The first date is the 1st of February.
                // Adding a month and then subtracting a day gives the last day of February, so
                // month lengths and leap years come from the calendar.
                int selectedMonth = Integer.parseInt(inputStr.toString().split("-")[1]);
                int selectedYear = Integer.parseInt(inputStr.toString().split("-")[0]);
                Calendar calendar = new GregorianCalendar();
                calendar.set(Calendar.YEAR, selectedYear);
                calendar.set(Calendar.MONTH, selectedMonth - 1);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                Date firstdate = calendar.getTime();
                calendar.add(Calendar.MONTH, 1);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                Date lastdate = calendar.getTime();
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                start_date = inputDateFormat.format(firstdate);
                end_date =inputDateFormat.format(lastdate);
                rGroup.check(R.id.monthly);
                dateValTitle.setText(inputStr);
            }
            // A fetch happens only when the app-wide network flag is set. Otherwise the chart
            // stays empty until the user picks a period while online.
            if(((MyApplication) getApplicationContext()).networkStatus){
                machine_model(1);
            }else{
                Toast.makeText(con,"Check Internet!",Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The status bar color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
     * translucent status cleared. The argument is a color resource id, resolved through
     * ContextCompat.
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

    //GoBack
    @Override
    public boolean onSupportNavigateUp(){
        //This method is called when the up button is pressed. Just the pop back stack.
        onBackPressed();
        // Returning true tells the support library that up navigation was handled.
        return true;
    }

    @Override
    public void onResume() {
        // The listeners are set on every resume, each replacing the previous one, so a view never
        // holds two.
        super.onResume();
        try {
            save_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click saves only when write access to external storage is already granted.
                    // Otherwise it asks for the permission, using the chart as the Snackbar
                    // anchor, and saves nothing; a later click after the grant does the save.
                    if (ContextCompat.checkSelfPermission(con, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // You can use the API that requires the permission.
                        screenShot();
                    } else {
                        // You can directly ask for the permission.
                        requestStoragePermission(chart);
                    }
                }
            });
            dateValTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In total mode the date label does nothing, because that mode has no period
                    // to pick.
                    int selectedId = rGroup.getCheckedRadioButtonId();
                    if (selectedId == R.id.total) {

                    }else {
                        dateChoiceFunc();
                    }
                }
            });

            // Every change of period type goes to dateChoiceFunc. Monthly and yearly open a picker
            // and fetch only when the user confirms, while total fetches at once.
            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    dateChoiceFunc();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * dateChoiceFunc branches on the checked radio button. Each branch sets jsonTag, the date
     * range and the label, then calls machine_model when the network flag allows. The state
     * changes only on confirm, so a cancelled picker leaves the previous period in place.
     */
    public void dateChoiceFunc(){
        int selectedId;
        try{
            selectedId=rGroup.getCheckedRadioButtonId();
            if(selectedId==R.id.monthly){
                try {
                    final Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // date picker dialog
                    if(app_mode.equals("0") || app_mode.equals("")) {
                        DatePickerDialog picker = new DatePickerDialog(con,
                                AlertDialog.THEME_HOLO_LIGHT,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int selectedYear,
                                                          int selectedMonth, int selectedDay) {
                                        jsonTag="monthly fuel value";
                                        // selectedMonth is zero-based. Example: 8 (September)
                                        // yields "-09" and 9 (October) yields "-10", so the label
                                        // always matches the yyyy-MM form set in onCreate and used
                                        // in the saved file name.
                                        if(selectedMonth<9){
                                            dateValTitle.setText(selectedYear + "-0" + (selectedMonth + 1));
                                        }else{
                                            dateValTitle.setText(selectedYear + "-" + (selectedMonth + 1));
                                        }
                                        // These are the same month bounds as in onCreate.
                                        // selectedMonth is already zero-based here, so no minus
                                        // one is needed.
                                        Calendar calendar = new GregorianCalendar();
                                        calendar.set(Calendar.YEAR, selectedYear);
                                        calendar.set(Calendar.MONTH, selectedMonth);
                                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                                        Date firstdate = calendar.getTime();
                                        calendar.add(Calendar.MONTH, 1);
                                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                                        Date lastdate = calendar.getTime();
                                        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        start_date = inputDateFormat.format(firstdate);
                                        end_date =inputDateFormat.format(lastdate);
                                        if (((MyApplication) getApplicationContext()).networkStatus) {
                                            machine_model(1);
                                        } else {
                                            Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, year, month, day) {
                            // This subclass hides the day spinner, found through the platform
                            // "day" id, so only month and year can be picked. selectedDay is then
                            // ignored.
                            @Override
                            protected void onCreate(Bundle savedInstanceState) {
                                super.onCreate(savedInstanceState);
                                DatePicker dayPicker = getDatePicker();
                                View dayView = dayPicker.findViewById(getResources().getIdentifier("day", "id", "android"));
                                dayView.setVisibility(View.GONE);
                            }
                        };
                        // getButton returns the dialog buttons only after show() has created them,
                        // which is why the coloring comes after show.
                        picker.show();
                        picker.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                        picker.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                    }else if(app_mode.equals("1")) {
                        // Dark-themed copy of the branch above. Any change to the month handling
                        // has to be made in both listeners.
                        DatePickerDialog picker = new DatePickerDialog(con,
                                AlertDialog.THEME_HOLO_DARK,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int selectedYear,
                                                          int selectedMonth, int selectedDay) {
                                        jsonTag="monthly fuel value";
                                        if(selectedMonth<9){
                                            dateValTitle.setText(selectedYear + "-0" + (selectedMonth + 1));
                                        }else{
                                            dateValTitle.setText(selectedYear + "-" + (selectedMonth + 1));
                                        }
                                        Calendar calendar = new GregorianCalendar();
                                        calendar.set(Calendar.YEAR, selectedYear);
                                        calendar.set(Calendar.MONTH, selectedMonth);
                                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                                        Date firstdate = calendar.getTime();
                                        calendar.add(Calendar.MONTH, 1);
                                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                                        Date lastdate = calendar.getTime();
                                        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                        start_date = inputDateFormat.format(firstdate);
                                        end_date = inputDateFormat.format(lastdate);
                                        if (((MyApplication) getApplicationContext()).networkStatus) {
                                            machine_model(1);
                                        } else {
                                            Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, year, month, day) {
                            @Override
                            protected void onCreate(Bundle savedInstanceState) {
                                super.onCreate(savedInstanceState);
                                DatePicker dayPicker = getDatePicker();
                                View dayView = dayPicker.findViewById(getResources().getIdentifier("day", "id", "android"));
                                dayView.setVisibility(View.GONE);
                            }
                        };
                        picker.show();
                        picker.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                        picker.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                //END
            }else if(selectedId==R.id.yearly) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    final Dialog d = new Dialog(con);
                    d.setTitle("Year Picker");
                    d.setContentView(R.layout.yeardialog);
                    Button b1 = (Button) d.findViewById(R.id.button1);
                    Button b2 = (Button) d.findViewById(R.id.button2);
                    LinearLayout yearDialog_title_lay=(LinearLayout)d.findViewById(R.id.yearDialog_title_lay);
                    yearDialog_title_lay.setBackgroundColor(getResources().getColor(titleColor));
                    b1.setBackgroundColor(getResources().getColor(titleColor));
                    b2.setBackgroundColor(getResources().getColor(titleColor));
                    final NumberPicker nopicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
                    // Years range from 50 before to 50 after the current one, without wrapping.
                    // Blocking descendant focus stops the picker's inner text field from taking
                    // focus, so the value changes only by scrolling.
                    nopicker.setMaxValue(year + 50);
                    nopicker.setMinValue(year - 50);
                    nopicker.setWrapSelectorWheel(false);
                    nopicker.setValue(year);
                    nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A yearly request sends start_date as "Y-01-01" for the picked year
                            // Y, with an empty end_date. The dialog closes only when a fetch
                            // starts; offline it stays open with a toast.
                            jsonTag="yearly fuel value";
                            dateValTitle.setText(Integer.toString(nopicker.getValue()).trim());
                            start_date=dateValTitle.getText().toString()+"-01-01";
                            end_date="";
                            if(((MyApplication) getApplicationContext()).networkStatus){
                                machine_model(1);
                                d.dismiss();
                            }else{
                                Toast.makeText(con,"Check Internet!",Toast.LENGTH_SHORT).show();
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
                }catch(Exception e){
                    e.printStackTrace();
                }
                //END
            }else if(selectedId==R.id.total){
                dateValTitle.setText("Total Fuel Consumption");
                jsonTag="fuel value yearwise";
                start_date="";
                end_date="";
                if(((MyApplication) getApplicationContext()).networkStatus){
                    machine_model(1);
                }else{
                    Toast.makeText(con,"Check Internet!",Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * If the system says a rationale should be shown, an indefinite Snackbar asks before the
     * request is made. Otherwise a toast appears and the request goes out at once. Both paths use
     * PERMISSION_REQUEST_CODE.
     */
    protected void requestStoragePermission(View view) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)con,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(view, "Write permission is required to save image to gallery", Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions((Activity)con,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            Toast.makeText(con,"Permission Required!",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity)con,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * screenShot temporarily widens the x axis to fit every bar and shrinks the value text, then
     * draws chartCard into a bitmap and writes it to the Downloads folder. Afterwards it restores
     * the 18f text and the five-bar window.
     */
    public void screenShot()
    {
        try {
            //Adjust X Range Here
            chart.getXAxis().setAxisMaximum(month_fuels_list.size() + 1);
            chart.fitScreen();
            BarData data = (BarData) chart.getData();
            data.setValueTextSize(12f);
            //take screenshot here
            View dView = getWindow().getDecorView().getRootView();
            dView.setDrawingCacheEnabled(true);
            // The save icon is hidden while the image is made. It is shown again at the end and in
            // the outer catch, so a failure does not leave it hidden.
            save_chart.setVisibility(View.GONE);
            // The bitmap is the size of the card. A card not yet laid out has a width of 0,
            // createBitmap then throws, and the outer catch shows "Error!".
            Bitmap bm = Bitmap.createBitmap(chartCard.getWidth(),chartCard.getHeight(),Bitmap.Config.ARGB_8888);
            try {
                Canvas bigCanvas = new Canvas(bm);
                // The card background is painted first, or plain white if there is none, and the
                // card is drawn on top of it.
                Drawable bgDrawable =chartCard.getBackground();
                if (bgDrawable!=null) {
                    bgDrawable.draw(bigCanvas);
                }else{
                    bigCanvas.drawColor(Color.WHITE);
                }
                chartCard.draw(bigCanvas);
            }catch(Exception e){
                e.printStackTrace();
            }
            // mkdirs also creates any missing parent folders under the public Downloads directory.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/FleetTrack/Charts");
            if(!dir.exists()){
                dir.mkdirs();
            }
            String fileName="";
            // The name joins the serial number, the model and the date label (yyyy-MM or a year)
            // with a suffix for the chart type. Total mode uses a fixed "Total" suffix instead of
            // the label.
            int selectedId=rGroup.getCheckedRadioButtonId();
            if(selectedId== R.id.total){
                if(whichGraph.equals("cons")) {
                    fileName = mach_slno + "_" + mach_model + "_" + "Total_Fuel_Cons" + ".png";
                }else{
                    fileName = mach_slno + "_" + mach_model + "_" + "Total_Fuel_Cons_Refill" + ".png";
                }
            }else{
                if(whichGraph.equals("cons")) {
                    fileName = mach_slno + "_" + mach_model + "_" + dateValTitle.getText().toString() + "_Fuel_Cons"+ ".png";
                }else{
                    fileName = mach_slno + "_" + mach_model + "_" + dateValTitle.getText().toString() + "_Fuel_Cons_Refill" + ".png";
                }
            }
            File file = new File(dir,fileName);
            // An existing file for the same machine and period is deleted first, so saving again
            // replaces it.
            if(file.exists())  file.delete();
            try {
                FileOutputStream fOut = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 100,  fOut);
                fOut.flush();
                fOut.close();
                Toast.makeText(this,"Report Saved Successfully!",Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }
            // These restore the on-screen settings: 18f matches the value text size set in
            // machine_model, and the window goes back to five bars. The axis maximum stays at the
            // list size plus one.
            data.setValueTextSize(18f);
            chart.setVisibleXRangeMaximum(5);
            save_chart.setVisibility(View.VISIBLE);
        }catch (Exception e){
            save_chart.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    //Fetch the fuel data from the api
    public void machine_model(final int nos){
        // Only nos == 1 builds a request body and parses the response; every shown caller passes
        // 1. The url array holds the endpoint, the method and the body, and is handed to
        // Asynch_GET.
        String[] url;
        String val=null;
        url=new String[]{"https://fleet-api.example/RestServiceImpl.svc/"+prod+"_fuel", "POST", val};
        if(nos==1){
            // onlyOnce is set to "no" here, so later period changes build their own body from the
            // picker state.
            if(onlyOnce.equals("yes")){
                val=finalJson;
                onlyOnce="no";
            }else{
                try {
                    // The body carries jsonTag and the dates from the last picker choice, plus the
                    // product and machine ids from the intent.
                    JSONObject productJson = new JSONObject();
                    productJson.put("json_type", jsonTag);
                    productJson.put("prod", prod);
                    productJson.put("mac",mac);
                    productJson.put("st_date", start_date);
                    productJson.put("end_date",end_date);
                    val = productJson.toString().trim();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // The array is built again here because the first one holds the value val had at
            // creation (null). Reassigning val afterwards does not change that array.
            url=new String[]{"https://fleet-api.example/RestServiceImpl.svc/"+prod+"_fuel", "POST", val};
        }
        AsynchCallback obj=new AsynchCallback() {
            @Override
            public void responsecall(String result) {
                try {
                    // An empty result only shows a toast and leaves the previous chart in place. A
                    // "json_sts" of "0" shows the server's "error_msg" instead of drawing.
                    if (result.equals("")) {
                        Toast.makeText(con, "No Data At Server!", Toast.LENGTH_SHORT).show();
                    }else{
                        try {
                            if (nos == 1) {
                                JSONObject jsonObject=new JSONObject(result);
                                if(jsonObject.getString("json_sts").trim().equals("0")){
                                    Toast.makeText(con,jsonObject.getString("error_msg"),Toast.LENGTH_SHORT).show();
                                }else{
                                    // The totals text is filled in both modes, although in "cons"
                                    // mode its rows were hidden in onCreate.
                                    fuel_cons.setText(jsonObject.getString("l_cons")+" L");
                                    fuel_ref.setText(jsonObject.getString("l_refill")+" L");
                                    ArrayList<BarEntry> values = new ArrayList<>();
                                    JSONArray property_array = jsonObject.getJSONArray("data");
                                    // The list is cleared before the loop, so index i of each new
                                    // bar matches index i in the list.
                                    month_fuels_list.clear();
                                    if(whichGraph.equals("cons")) {
                                        //Cons Graph
                                        for (int i = 0; i < property_array.length(); i++) {
                                            JSONObject object = property_array.getJSONObject(i);
                                            float valX =0;
                                            // Each bar is litres consumed divided by "run". A run
                                            // of 1 or less leaves the value at 0, so a zero run
                                            // never divides. Example: l_cons "45" with run "9"
                                            // gives 5.0, shown as 5.00.
                                            if(Float.parseFloat(object.getString("run"))>1f){
                                                valX=Float.parseFloat(object.getString("l_cons"))/Float.parseFloat(object.getString("run"));
                                            }
                                            // The value is rounded to two places through
                                            // String.format in Locale.US, whose "." decimal
                                            // separator parseFloat reads in any device locale.
                                            float valY =Float.parseFloat(String.format(Locale.US, "%.2f", valX));
                                            values.add(new BarEntry((float) i, valY));
                                            if(rGroup.getCheckedRadioButtonId()==R.id.monthly){
                                                // The "Date", "Month" or "Year" prefix follows the
                                                // current radio selection, and DayAxisValueFormatter
                                                // splits on ":" to recover the date text. This
                                                // string uses the device locale because it is only
                                                // displayed, not parsed.
                                                month_fuels_list.add(new Monthly_fuel("Date : " + object.getString("date"),"","","", String.format("%.2f", valX)));
                                            }else if(rGroup.getCheckedRadioButtonId()==R.id.yearly){
                                                month_fuels_list.add(new Monthly_fuel("Month : " + object.getString("date"),"","","", String.format("%.2f", valX)));
                                            }else if(rGroup.getCheckedRadioButtonId()==R.id.total){
                                                month_fuels_list.add(new Monthly_fuel("Year : " + object.getString("date"),"","","", String.format("%.2f", valX)));
                                            }
                                        }
                                    }else if(whichGraph.equals("cons_refil")){
                                        for (int i = 0; i < property_array.length(); i++) {
                                            JSONObject object = property_array.getJSONObject(i);
                                            float valX = (float) i;
                                            if(rGroup.getCheckedRadioButtonId()==R.id.monthly){
                                                month_fuels_list.add(new Monthly_fuel("Date : " + object.getString("date"),object.getString("p_cons"),object.getString("p_refill"),object.getString("l_cons"),object.getString("l_refill")));
                                            }else if(rGroup.getCheckedRadioButtonId()==R.id.yearly){
                                                month_fuels_list.add(new Monthly_fuel("Month : " + object.getString("date"),object.getString("p_cons"),object.getString("p_refill"),object.getString("l_cons"),object.getString("l_refill")));
                                            }else if(rGroup.getCheckedRadioButtonId()==R.id.total){
                                                month_fuels_list.add(new Monthly_fuel("Year : " + object.getString("date"),object.getString("p_cons"),object.getString("p_refill"),object.getString("l_cons"),object.getString("l_refill")));
                                            }
                                            // The stack order must match the color array and the
                                            // stack labels set below, which list refill before
                                            // consumed.
                                            values.add(new BarEntry(valX, new float[]{Float.parseFloat(object.getString("l_refill")),Float.parseFloat(object.getString("l_cons"))}));
                                        }
                                    }
                                    // Both modes use a single data set bound to the right axis,
                                    // with 18f value text that screenShot later restores to.
                                    BarDataSet set1;
                                    set1 = new BarDataSet(values, "");
                                    set1.setDrawIcons(false);
                                    set1.setValueTextSize(18f);
                                    set1.setValueTextColor(getResources().getColor(R.color.borderColor));
                                    set1.setDrawValues(true);
                                    set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
                                    set1.setColor(getResources().getColor(R.color.borderColor));
                                    //For Cons Graph only
                                    if(whichGraph.equals("cons")) {
                                        chart.setDrawValueAboveBar(true);
                                        CustomMarkerMonthlyFuel mv = new CustomMarkerMonthlyFuel(con, R.layout.custom_marker_view, month_fuels_list,1);// Set the marker to the chart
                                        chart.setMarkerView(mv);
                                        set1.setColors(new int[]{getResources().getColor(R.color.exc_graph_1)});
                                        set1.setLabel("Refill");
                                    }else if(whichGraph.equals("cons_refil")){
                                        chart.setDrawValueAboveBar(false);
                                        CustomMarkerMonthlyFuel mv = new CustomMarkerMonthlyFuel(con, R.layout.custom_marker_view, month_fuels_list);// Set the marker to the chart
                                        chart.setMarkerView(mv);
                                        set1.setColors(new int[]{getResources().getColor(R.color.exc_graph_2),getResources().getColor(R.color.exc_graph_1)});
                                        set1.setStackLabels(new String[]{"Refill","Consumed"});
                                    }
                                    XAxis xAxis = chart.getXAxis();
                                    // A new formatter is set on every response. It reads
                                    // month_fuels_list at draw time, so labels follow the refilled
                                    // list.
                                    xAxis.setValueFormatter(new DayAxisValueFormatter(chart));
                                    //for both Graphs
                                    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                                    dataSets.add(set1);
                                    BarData data = new BarData(dataSets);
                                    // A bar width of 0.5 works with the -0.5 axis minimum from
                                    // onCreate to keep the first bar inside the chart.
                                    data.setBarWidth(0.5f);
                                    //Show at most 5 bars at a time
                                    chart.setVisibleXRangeMaximum(5);
                                    chart.getXAxis().setTextColor(getResources().getColor(R.color.borderColor));
                                    chart.getAxisLeft().setTextColor(getResources().getColor(R.color.borderColor));
                                    chart.setPinchZoom(false);
                                    // setData followed by invalidate redraws the chart with the
                                    // new entries. Until this runs, the chart keeps the previous
                                    // response.
                                    chart.setData(data);
                                    chart.invalidate();
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void exceptioncall(Exception e) {
                // Only a toast is shown here, and the chart keeps whatever it last drew.
                Toast.makeText(con,"Exceptional Issue",Toast.LENGTH_SHORT).show();
            }
        };
        Asynch_GET asynch_get = new Asynch_GET(con, obj, true);
        asynch_get.execute(url);
    }
    /**
     * Turns an x value into a label by reading the month_fuels_list entry at that index, keeping
     * the text after ":", and, if that text has a "-", its third dash-separated part. Any failure,
     * such as an axis tick beyond the list, is caught and gives an empty label.
     */
    public class DayAxisValueFormatter extends ValueFormatter {
        private final BarLineChartBase<?> chart;
        public DayAxisValueFormatter(BarLineChartBase<?> chart) {
            this.chart = chart;
        }
        @Override
        public String getFormattedValue(float value) {
            String str="";
            try {
                // Example: "Date : yyyy-MM-dd" yields "dd". With only one dash, such as "
                // yyyy-MM", index [2] throws before the assignment, so the label stays " yyyy-MM".
                // A fractional value such as 2.7 is truncated to entry 2.
                str=month_fuels_list.get((int) value).getDate().split(":")[1];
                if(str.contains("-")){
                    str=str.split("-")[2];
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return str;
        }
    }
}
