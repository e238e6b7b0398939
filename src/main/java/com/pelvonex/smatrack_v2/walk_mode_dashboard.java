/*
 * Shows a pie chart of one machine's on, walk, work, idle and off hours for a chosen day, month or
 * year, and offers a dialog that fetches day-wise or month-wise report data for download or
 * sharing. onCreate reads the machine identity from the Intent, themes the screen from the stored
 * OEM preference, builds a request for today and starts AsyncAction. The period radio group and
 * the date pickers set dayChoice and call get_report, which rebuilds the request. AsyncAction
 * posts outward_string and passes the cleaned response to createChart. The fields outward_string
 * and jsonTag are written before each request and read later by the background task, and the
 * report dialog shares start_date, end_date and finalJson with machine_model and the download and
 * share buttons.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textview.MaterialTextView;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the five summary rows (on, off, walk, work, idle), so
 * onClick here runs for a tap on any of them.
 */
public class walk_mode_dashboard extends AppCompatActivity implements View.OnClickListener {
    /**
     * dayChoice holds the selected period as text: "yyyy-MM-dd" for daily, "yyyy-MM" for monthly,
     * "yyyy" for yearly, or the sentinel "Choose". dateValTitle is updated only after a chart
     * loads, so it names the period that is actually drawn.
     */
    TextView dateValTitle, dayChoice, calendarTag;
    MaterialCardView chartCard, modeCard;
    /**
     * outward_string is the JSON request body that AsyncAction reads when it runs, so it must be
     * assigned before execute(). finalJson holds the raw report response stored by machine_model
     * for the download and share buttons.
     */
    String mach_model = "", mach_slno = "", imei = "", whichApp = "", jsonTag = "", outward_string = "",
            mode_val = "", mode_val_val = "", finalJson = "", whichOEM = "";
    /**
     * Holds a colour resource id, not a resolved colour, so every use passes it through
     * getResources().getColor().
     */
    int titleColor = 0;
    RadioGroup rGroup;
    /**
     * Report range written by the dialog's submit button and read again by the download and share
     * buttons. The values must therefore match the request that filled finalJson.
     */
    String start_date = "", end_date = "";
    Context con;
    /**
     * mac and pdt come from the Intent extras. Both go into every request body, and pdt also
     * becomes part of the report endpoint path in machine_model.
     */
    String mac = "", pdt = "";
    LinearLayout on_l, off_l, walk_l, work_l, idle_hrs_l;
    /**
     * Request code passed with the storage permission request.
     */
    private static final int PERMISSION_STORAGE = 0;
    /**
     * viewLayout is the download/share area of the report dialog. It is hidden whenever a
     * selection changes and shown only after a report fetch succeeds.
     */
    LinearLayout viewLayout, day_layout;
    ImageView save_chart;
    /**
     * Kept as a field so the dialog's cancel button, which is wired up before the dialog is shown,
     * can dismiss it.
     */
    private AlertDialog dialog;
    MaterialTextView on_hrs, off_hrs, walk_m, work_m, idle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs inside one try block. An exception partway through is only printed,
        // and any views or listeners after that point are left unset.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walk_mode_dashboard);
        con = this;
        // check Intent
        try {
            // The extras may be absent, so these fields can be null. In that case "null" text
            // appears in the toolbar title, the chart centre and the saved file name.
            mach_slno = getIntent().getStringExtra("sl_no");
            whichApp = getIntent().getStringExtra("whichApp");
            mach_model = getIntent().getStringExtra("mac_type");
            imei = getIntent().getStringExtra("Incoming");
            pdt = getIntent().getStringExtra("prod_code");
            mac = getIntent().getStringExtra("which_machine");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Toolbar title has the form "<serial> - <model>".
            toolbar.setTitle(mach_slno + " - " + mach_model);
            setSupportActionBar(toolbar);
            try {
                // getSupportActionBar() can return null. The inner catch keeps a failure here from
                // skipping the rest of onCreate.
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // here is preference code for segregation
            SharedPreferences basic_settings = getSharedPreferences("app_basics", MODE_PRIVATE);
            // The value "na" when the preference is missing does not match any named case, so it
            // falls to the default branch of the switch below.
            whichOEM = basic_settings.getString("app", "na");

            rGroup = (RadioGroup) findViewById(R.id.radioGroup);
            calendarTag = (TextView) findViewById(R.id.calendarTag);
            dayChoice = (TextView) findViewById(R.id.dayChoice);
            dateValTitle = (TextView) findViewById(R.id.dateValTitle);
            save_chart = (ImageView) findViewById(R.id.save_chart);
            chart_view = (PieChart) findViewById(R.id.chart_view);
            on_hrs = (MaterialTextView) findViewById(R.id.on_hrs);
            off_hrs = (MaterialTextView) findViewById(R.id.off_hrs);
            walk_m = (MaterialTextView) findViewById(R.id.walk_m);
            work_m = (MaterialTextView) findViewById(R.id.work_m);
            idle = (MaterialTextView) findViewById(R.id.idle);
            day_layout = (LinearLayout) findViewById(R.id.day_layout);


            // An OEM value outside these three cases takes the "others" colours.
            switch (whichOEM){
                case "xcmg":
                    // Each branch sets the status bar, the toolbar and the radio group to one
                    // colour. It also stores that colour's resource id in titleColor, which later
                    // tints the pickers and the date text.
                    ChangeColors(R.color.exc_graph_1);
                    titleColor = R.color.exc_graph_1;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                case "schwing":
                    ChangeColors(R.color.ssipl);
                    titleColor = R.color.ssipl;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                default:
                case "others":
                    ChangeColors(R.color.colorPrimary);
                    titleColor = R.color.colorPrimary;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            chartCard = findViewById(R.id.chartCard);
            modeCard = findViewById(R.id.modeCard);

            on_l = findViewById(R.id.on_l);
            off_l = findViewById(R.id.off_l);
            walk_l = findViewById(R.id.walk_l);
            work_l = findViewById(R.id.work_l);
            idle_hrs_l = findViewById(R.id.idle_hrs_l);

            on_l.setOnClickListener(this);
            off_l.setOnClickListener(this);
            walk_l.setOnClickListener(this);
            work_l.setOnClickListener(this);
            idle_hrs_l.setOnClickListener(this);

            // Percent mode makes each slice label show its share of the total of all values rather
            // than the raw hours.
            chart_view.setUsePercentValues(true);
            chart_view.getDescription().setEnabled(false);
            // Both setExtraOffsets calls apply to the same chart, and the later call (20, 0, 20,
            // 0) is the one that remains in effect.
            chart_view.setExtraOffsets(5, 10, 5, 5);
            chart_view.setDragDecelerationFrictionCoef(0.95f);
            // Depends on mach_model and mach_slno, which are already read from the Intent above.
            chart_view.setCenterText(generateCenterSpannableText());
            chart_view.setExtraOffsets(20.f, 0.f, 20.f, 0.f);
            chart_view.setDrawHoleEnabled(true);
            chart_view.setHoleColor(Color.WHITE);
            chart_view.setTransparentCircleColor(Color.WHITE);
            chart_view.setEntryLabelColor(Color.BLACK);
            chart_view.setTransparentCircleAlpha(110);
            chart_view.setHoleRadius(58f);
            chart_view.setTransparentCircleRadius(61f);
            chart_view.setDrawCenterText(true);
            chart_view.setRotationAngle(0);
            // enable rotation of the chart by touch
            chart_view.setRotationEnabled(true);
            chart_view.setHighlightPerTapEnabled(true);
            // Animates the chart's drawing. Data is attached later by createChart when the first
            // response arrives.
            chart_view.animateY(1400, Easing.EaseInOutQuad);

            // progress dialog
            pd = new ProgressDialog(con);
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setIcon(R.drawable.ss_logo);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // Today's date, formatted the same way as the daily picker's output, so the first
            // request covers a single day.
            CharSequence date  = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
            // Checked here, before onResume installs the radio group listener, so this does not
            // trigger a second get_report on top of the request started below.
            rGroup.check(R.id.daily);
            dayChoice.setText(date);
            dateValTitle.setText(date);
            dayChoice.setTextColor(getResources().getColor(titleColor));
            calendarTag.setText("DATE");
            jsonTag = "consolidated";
            // The first request sends the same value as both st_date and end_date. It has the same
            // shape get_report builds for the daily period.
            outward_string = "{\"json_type\":\"" + jsonTag + "\",\"mac\":\"" + mac + "\",\"prod\":\"" + pdt + "\",\"st_date\":\"" + date + "\",\"end_date\":\"" + date + "\"}";

            // With no network the screen stays empty until the user changes the period or the
            // date.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                new AsyncAction().execute();
            } else Toast.makeText(con, "Check Internet", Toast.LENGTH_SHORT).show();

        } catch (Exception exe){
            exe.printStackTrace();
        }
    }

    /**
     * Takes a colour resource id. Clearing the translucent-status flag and adding the
     * draws-system-bar-backgrounds flag is what lets setStatusBarColor take visible effect.
     */
    public void ChangeColors(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void onClick(View view) {
        // Recomputes the request range from the current period and dayChoice in the same way as
        // get_report, but only stores it in outward_string and does not start a request.
        try {
            // "Choose" is the placeholder text for dayChoice, so no range can be derived from it.
            if (dayChoice.getText().toString().trim().equals("Choose")) {
                Toast.makeText(con, "Choose Date and submit!", Toast.LENGTH_SHORT).show();
            }
            else {
                String st_tag, en_tag;
                if (rGroup.getCheckedRadioButtonId() == R.id.daily) {
                    st_tag = dayChoice.getText().toString();
                    en_tag = dayChoice.getText().toString();
                }
                else if (rGroup.getCheckedRadioButtonId() == R.id.monthly) {
                    // Monthly text must be "yyyy-MM". Text in any other form makes split or
                    // parseInt throw, and the catch below only prints it.
                    int month = Integer.parseInt(dayChoice.getText().toString().split("-")[1]);
                    int year = Integer.parseInt(dayChoice.getText().toString().split("-")[0]);

                    // Last day of the month comes from day 1, plus one month, minus one day. For
                    // "YYYY-02" in a leap year this gives YYYY-02-01 to YYYY-02-29, and for
                    // "YYYY-04" it gives YYYY-04-01 to YYYY-04-30. Only the date is formatted, so
                    // the time of day in the calendar does not matter.
                    Calendar calendar = new GregorianCalendar();
                    calendar.set(Calendar.YEAR , year);
                    calendar.set(Calendar.MONTH , month-1);
                    calendar.set(Calendar.DAY_OF_MONTH , 1);
                    Date startDate = calendar.getTime();

                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    Date endDate = calendar.getTime();

                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                    st_tag = simpleDate.format(startDate);
                    en_tag = simpleDate.format(endDate);
                }
                else if (rGroup.getCheckedRadioButtonId() == R.id.yearly) {
                    // Yearly text is a bare year, so the range is that year's first to last day.
                    st_tag = dayChoice.getText().toString()+"-01-01";
                    en_tag = dayChoice.getText().toString()+"-12-31";
                }
                else {
                    // With no button checked the request carries empty dates.
                    st_tag = "";
                    en_tag = "";
                }

                jsonTag = "consolidated";
                outward_string = "{\"json_type\":\"" + jsonTag + "\",\"mac\":\"" + mac + "\",\"prod\":\"" + pdt + "\",\"st_date\":\"" + st_tag + "\",\"end_date\":\"" + en_tag + "\"}";
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    protected void requestStoragePermission(View view) {
        // If the user has refused before, an indefinite Snackbar anchored on the given view
        // explains the need, and the request is made only when its OK action is tapped. Otherwise
        // the request is made at once. In either case saving happens only when the save icon's
        // handler next finds the permission granted.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) con, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(view, "Write permission is required to save image to gallery", Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions((Activity) con, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
                        }
                    }).show();
        }
        else {
            Toast.makeText(con, "Permission Required!", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) con, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        }
    }

    /**
     * Captures the chart card and the mode card into one image and writes it to a subfolder of the
     * public Downloads directory. It reports success or "Error!" with a toast.
     */
    public void screenShot() {
        try {
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The save icon is hidden during capture and set back to visible on both the success
            // path and the error path below.
            save_chart.setVisibility(View.GONE);
            // Uses the card's laid-out size. If the card has no size yet, createBitmap throws and
            // the outer catch shows "Error!".
            Bitmap chartBitmap = Bitmap.createBitmap(chartCard.getWidth(), chartCard.getHeight(), Bitmap.Config.ARGB_8888);
            try {
                Canvas chartCanvas = new Canvas(chartBitmap);
                Drawable chartBackground = chartCard.getBackground();
                // With no background drawable the bitmap is filled white, so regions the card
                // leaves transparent are not stored as empty pixels in the JPEG, which has no
                // alpha channel.
                if (chartBackground != null) chartBackground.draw(chartCanvas);
                else chartCanvas.drawColor(Color.WHITE);
                chartCard.draw(chartCanvas);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // height and width are passed in that order to match getBitmapFromView's parameters.
            // The result has the chart on top and the mode card beneath it.
            Bitmap chartWithTitle = getBitmapFromView(modeCard, modeCard.getHeight(), modeCard.getWidth(), chartBitmap);

            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/ExampleCo/Charts");
            if (!dir.exists())
                dir.mkdirs();
            // The name is built from the serial, the model and dateValTitle, so a second save of
            // the same machine and period uses the same file name.
            File finalFile = new File(dir, mach_slno + "_" + mach_model + "_" + dateValTitle.getText().toString() + "_" + "Walk_Work_Mode.png");
            // Removing the old file first means a repeated save replaces the previous image.
            if (finalFile.exists())
                finalFile.delete();
            try {
                FileOutputStream fos = new FileOutputStream(finalFile);
                // Quality 100 gives the least JPEG compression loss.
                chartWithTitle.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                throw e1;
            } catch (Exception e1) {
                e1.printStackTrace();
                throw e1;
            }
            // This message is shown only when the file was written; a write failure is passed on
            // to the outer catch.
            Toast.makeText(this, "Chart Saved Successfully!", Toast.LENGTH_SHORT).show();
            save_chart.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            save_chart.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders v into a width-by-height bitmap, then builds an image as wide as v that is tall
     * enough for chartBitmap plus v plus a 10-pixel gap. The chart is drawn at the top, a
     * mainBg-coloured line at the chart's bottom edge, and v's image below it. For example, a
     * 400-pixel chart and a 300-pixel card give a 710-pixel image: the line is centred on y=400
     * with a 10-pixel stroke, and the card is drawn from y=400 to 700 after the line.
     */
    private Bitmap getBitmapFromView(View v, int height, int width, Bitmap chartBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            Drawable background = v.getBackground();
            // White fill when v has no background, the same rule as the chart capture in
            // screenShot.
            if (background != null) background.draw(canvas);
            else canvas.drawColor(Color.WHITE);
            v.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int space = 10;
        // The output width is v's width, so any part of chartBitmap wider than the mode card falls
        // outside the image.
        Bitmap newBitmap = Bitmap.createBitmap(width, bitmap.getHeight() + chartBitmap.getHeight() + space, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(chartBitmap, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.mainBg));
        paint.setStrokeWidth(10);
        canvas.drawLine(0, chartBitmap.getHeight(), width, chartBitmap.getHeight(), paint);
        canvas.drawBitmap(bitmap, 0f, chartBitmap.getHeight(), null);
        return newBitmap;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave exactly like the back button.
        onBackPressed();
        return true;
    }

    /**
     * Centre text of the chart, "<model>\n <serial>". The first 6 characters are drawn at 1.5
     * times size, so the text must be at least 6 characters long, or setSpan throws and onCreate's
     * catch skips the rest of its setup. The last 17 characters are italic and blue, and Math.max
     * clamps the span start to 0. For example, "AB\n 123" is 7 characters long, so it is italic
     * from index 0.
     */
    private SpannableString generateCenterSpannableText() {
        SpannableString s = new SpannableString(mach_model + "\n " + mach_slno);
        s.setSpan(new RelativeSizeSpan(1.5f), 0, 6, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), Math.max(0, s.length() - 17), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), Math.max(0, s.length() - 17), s.length(), 0);
        return s;
    }

    /**
     * Reads the "app_mode" preference, which defaults to "0". The monthly pickers use one theme
     * for "0" or "" and another for "1". Any other value shows no month picker at all.
     */
    public String getterFunction() {
        SharedPreferences prefs = getSharedPreferences("app_basics", MODE_PRIVATE);
        String app_mode = prefs.getString("app_mode", "0");
        return app_mode;
    }

    @Override
    public void onResume() {
        // Listeners are set on every resume. Each set call replaces the previous listener, so
        // repeated resumes do not stack handlers.
        super.onResume();
        try {
            save_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving needs write permission. Without it the request is made instead, with
                    // the chart view as the Snackbar anchor.
                    if (ContextCompat.checkSelfPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (mode_val_val.equals("0.00 Hrs.") && mode_val_val.equals(""))
                            Toast.makeText(con, "No Data to save!", Toast.LENGTH_SHORT).show();
                        else screenShot();
                    } else requestStoragePermission(chart_view);
                }
            });

            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Changing the period resets dayChoice to the current day, month or year in
                    // that period's format and fetches at once. For example, switching to monthly
                    // sets "yyyy-MM" for the current month and requests that whole month.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.daily) {
                        calendarTag.setText("DATE");
                        dayChoice.setTextColor(getResources().getColor(titleColor));
                        CharSequence date  = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
                        dayChoice.setText(date);
                        get_report();
                    }
                    else if (radioGroup.getCheckedRadioButtonId() == R.id.monthly) {
                        calendarTag.setText("MONTH");
                        dayChoice.setTextColor(getResources().getColor(titleColor));
                        CharSequence date  = DateFormat.format("yyyy-MM", Calendar.getInstance().getTime());
                        dayChoice.setText(date);
                        get_report();
                    }
                    else if (radioGroup.getCheckedRadioButtonId() == R.id.yearly) {
                        calendarTag.setText("YEAR");
                        dayChoice.setTextColor(getResources().getColor(titleColor));
                        CharSequence date  = DateFormat.format("yyyy", Calendar.getInstance().getTime());
                        dayChoice.setText(date);
                        get_report();
                    }
                }
            });

            dayChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picker shown depends on the period: a full date picker for daily, a
                    // month/year picker for monthly, and a number-picker dialog for yearly.
                    if (rGroup.getCheckedRadioButtonId() == R.id.daily) {
                        try {
                            // Theme 0 lets DatePickerDialog use the context's default date picker
                            // theme for OEM values other than the two named here.
                            int theme = 0;
                            if(whichOEM.equals("xcmg"))
                                theme = R.style.xcmgDateTheme;
                            else   if(whichOEM.equals("schwing"))
                                theme = R.style.schDateTheme;
                            Calendar c = Calendar.getInstance();
                            int myear = c.get(Calendar.YEAR);
                            int mmonth = c.get(Calendar.MONTH);
                            int mday = c.get(Calendar.DAY_OF_MONTH);
                            DatePickerDialog picker = new DatePickerDialog(con,theme, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                    // The picker's month is 0-based, so month<9 means a displayed
                                    // month below 10, which needs a leading zero. For example,
                                    // month 8 with day 5 gives "-09-05", and month 9 with day 12
                                    // gives "-10-12". This keeps the "yyyy-MM-dd" format the
                                    // request expects.
                                    String date;
                                    if(month<9) date = year+"-0"+(month+1);
                                    else date = year+"-"+(month+1);
                                    if(day<10) date +="-0"+day;
                                    else date += "-"+day;
                                    dayChoice.setTextColor(getResources().getColor(titleColor));
                                    dayChoice.setText(date);
                                    get_report();
                                }
                            }, myear, mmonth, mday);
                            // show() must come first, because the dialog's buttons exist only
                            // after it is shown and getButton would otherwise return null.
                            picker.show();
                            // No future date can be picked.
                            picker.getDatePicker().setMaxDate(System.currentTimeMillis());
                            picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(0x00000000);
                            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(0x00000000);
                            picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(titleColor));
                            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(titleColor));
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                    }
                    else if (rGroup.getCheckedRadioButtonId() == R.id.monthly) {
                        try {
                            Calendar c = Calendar.getInstance();
                            int myear = c.get(Calendar.YEAR);
                            int mmonth = c.get(Calendar.MONTH);
                            int mday = c.get(Calendar.DAY_OF_MONTH);
                            // The theme argument passed to the picker is chosen by the app_mode
                            // preference. getterFunction is read again for each comparison.
                            if(getterFunction().equals("0") ||getterFunction().equals("")) {
                                DatePickerDialog picker = new DatePickerDialog(con, 3, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                        dayChoice.setTextColor(getResources().getColor(titleColor));
                                        // The same zero padding as the daily picker, producing
                                        // "yyyy-MM" so get_report's split on "-" yields the year
                                        // and the month.
                                        if(month<9) dayChoice.setText(year+"-0"+(month+1));
                                        else dayChoice.setText(year+"-"+(month+1));
                                        get_report();
                                    }
                                }, myear, mmonth, mday) {
                                    @Override
                                    protected void onCreate(Bundle savedInstanceState) {
                                        super.onCreate(savedInstanceState);
                                        // hide the day column so only month and year can be picked
                                        getDatePicker().findViewById(walk_mode_dashboard.this.getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                                    }
                                };
                                picker.show();
                                picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                                picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                                picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                                picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                            }
                            else if (getterFunction().equals("1")) {
                                // The same month/year picker as the branch above. Only the theme
                                // argument differs, chosen when app_mode is "1".
                                DatePickerDialog picker = new DatePickerDialog(con, 2, new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                        dayChoice.setTextColor(getResources().getColor(titleColor));
                                        if(month<9) dayChoice.setText(year+"-0"+(month+1));
                                        else dayChoice.setText(year+"-"+(month+1));
                                        get_report();
                                    }
                                }, myear, mmonth, mday) {
                                    @Override
                                    protected void onCreate(Bundle savedInstanceState) {
                                        super.onCreate(savedInstanceState);
                                        getDatePicker().findViewById(walk_mode_dashboard.this.getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                                    }
                                };
                                picker.show();
                                picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                                picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                                picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                                picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                            }
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                    }
                    else if (rGroup.getCheckedRadioButtonId() == R.id.yearly) {
                        try {
                            // Year picker limited to 50 years on either side of the current year,
                            // with wrapping off so the wheel stops at both ends. Blocking
                            // descendant focus keeps the number's text field from taking keyboard
                            // input. b1 confirms and fetches, while b2 only closes the dialog.
                            Calendar calendar = Calendar.getInstance();
                            int year = calendar.get( Calendar.YEAR);
                            final Dialog d = new Dialog(con);
                            d.setTitle("Year Picker");
                            d.setContentView(R.layout.yeardialog);
                            Button b1 = (Button) d.findViewById(R.id.button1);
                            Button b2 = (Button) d.findViewById(R.id.button2);
                            LinearLayout title_layout = d.findViewById(R.id.yearDialog_title_lay);
                            title_layout.setBackgroundColor(getResources().getColor(titleColor));
                            b1.setBackgroundColor(getResources().getColor(titleColor));
                            b2.setBackgroundColor(getResources().getColor(titleColor));
                            final NumberPicker nopicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
                            nopicker.setMaxValue(year + 50);
                            nopicker.setMinValue(year - 50);
                            nopicker.setWrapSelectorWheel(false);
                            nopicker.setValue(year);
                            nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                            b1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dayChoice.setTextColor(getResources().getColor(titleColor));
                                    dayChoice.setText(Integer.toString(nopicker.getValue()).trim());
                                    get_report();
                                    d.dismiss();
                                }
                            });
                            b2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    d.dismiss();
                                }
                            });
                            d.show();
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }
                    }
                }
            });
        }
        catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Derives st_tag and en_tag from the period and dayChoice, rebuilds outward_string, and starts
     * a new AsyncAction when the network flag is set. Every caller reaches the server through here
     * after changing dayChoice.
     */
    public void get_report() {
        try {
            // Unlike onClick, this compares without trim.
            if (dayChoice.getText().toString().equals("Choose")) {
                Toast.makeText(con, "Choose a Date!", Toast.LENGTH_SHORT).show();
            }
            else {
                String st_tag, en_tag;
                if (rGroup.getCheckedRadioButtonId() == R.id.daily) {
                    st_tag = dayChoice.getText().toString();
                    en_tag = dayChoice.getText().toString();
                }
                else if (rGroup.getCheckedRadioButtonId() == R.id.monthly) {
                    // The same month range rule as onClick: for "YYYY-11" it gives YYYY-11-01 to
                    // YYYY-11-30.
                    int month = Integer.parseInt(dayChoice.getText().toString().split("-")[1]);
                    int year = Integer.parseInt(dayChoice.getText().toString().split("-")[0]);

                    Calendar calendar = new GregorianCalendar();
                    calendar.set(Calendar.YEAR , year);
                    calendar.set(Calendar.MONTH , month-1);
                    calendar.set(Calendar.DAY_OF_MONTH , 1);
                    Date startDate = calendar.getTime();

                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    Date endDate = calendar.getTime();

                    SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                    st_tag = simpleDate.format(startDate);
                    en_tag = simpleDate.format(endDate);
                }
                else if (rGroup.getCheckedRadioButtonId() == R.id.yearly) {
                    // For the yearly period dayChoice holds "YYYY", giving YYYY-01-01 to
                    // YYYY-12-31.
                    st_tag = dayChoice.getText().toString()+"-"+"01-01";
                    en_tag = dayChoice.getText().toString()+"-"+"12-31";
                }
                else {
                    st_tag = "";
                    en_tag = "";
                }

                // jsonTag must be "consolidated", because AsyncAction's onPostExecute draws only
                // for that tag.
                jsonTag = "consolidated";
                outward_string = "{\"json_type\":\"" + jsonTag + "\",\"mac\":\"" + mac + "\",\"prod\":\"" + pdt + "\",\"st_date\":\"" + st_tag + "\",\"end_date\":\"" + en_tag + "\"}";
                if (((MyApplication) getApplicationContext()).networkStatus) {
                    new AsyncAction().execute();
                } else Toast.makeText(con, "Check Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * chart_view is assigned in onCreate. pd is also created there and is used by every
     * AsyncAction.
     */
    private PieChart chart_view;
    ProgressDialog pd;

    /**
     * Expects a JSON object whose on_hrs, walk, work, idle and off_hrs values are strings that
     * parse as floats. A missing key throws JSONException, which is caught here and leaves the
     * chart and the labels as they were. A non-numeric value throws NumberFormatException, which
     * passes to onPostExecute's catch.
     */
    public void createChart(String finalJson) {
        try {
            JSONObject json = new JSONObject(finalJson);

            // A long palette built by joining several library templates. Only the first five
            // entries are used, because there are five slices.
            ArrayList<Integer> colors = new ArrayList<>();
            for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
            for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
            for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
            for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
            for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);
            colors.add(ColorTemplate.getHoloBlue());

            ArrayList<PieEntry> pieEntries = new ArrayList<>();
            // Slice order is on, walk, work, idle, off. The legend below uses colours 0 to 4 in
            // the same order, so each legend dot matches its slice.
            pieEntries.add(new PieEntry(Float.parseFloat(json.getString("on_hrs")), "(" + json.getString("on_hrs") + " hrs)"));
            pieEntries.add(new PieEntry(Float.parseFloat(json.getString("walk")), "(" + json.getString("walk") + " hrs)"));
            pieEntries.add(new PieEntry(Float.parseFloat(json.getString("work")), "(" + json.getString("work") + " hrs)"));
            pieEntries.add(new PieEntry(Float.parseFloat(json.getString("idle")), "(" + json.getString("idle") + " hrs)"));
            pieEntries.add(new PieEntry(Float.parseFloat(json.getString("off_hrs")), "(" + json.getString("off_hrs") + " hrs)"));

            // The summary rows show the raw hour strings from the response, while the slices show
            // percentages.
            on_hrs.setText(json.getString("on_hrs") + " Hrs.");
            walk_m.setText(json.getString("walk") + " Hrs.");
            work_m.setText(json.getString("work") + " Hrs.");
            off_hrs.setText(json.getString("off_hrs") + " Hrs.");
            idle.setText(json.getString("idle") + " Hrs.");

            // custom legends
            LegendEntry on = new LegendEntry("ON Hrs.", Legend.LegendForm.CIRCLE, 10f, 2f, null, colors.get(0));
            LegendEntry walk = new LegendEntry("Walk Mode", Legend.LegendForm.CIRCLE, 10f, 2f, null, colors.get(1));
            LegendEntry wor = new LegendEntry("Work Mode", Legend.LegendForm.CIRCLE, 10f, 2f, null, colors.get(2));
            LegendEntry idle_ = new LegendEntry("Idle Hrs.", Legend.LegendForm.CIRCLE, 10f, 2f, null, colors.get(3));
            LegendEntry off = new LegendEntry("Off Hrs.", Legend.LegendForm.CIRCLE, 10f, 2f, null, colors.get(4));
            Legend legend = chart_view.getLegend();
            legend.setTextColor(getResources().getColor(R.color.borderColor));
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.VERTICAL);
            legend.setDrawInside(false);
            legend.setEnabled(true);

            // Replaces the automatic legend, so the entries stay fixed at these five.
            legend.setCustom(new LegendEntry[]{on, walk ,wor,idle_,off});

            // Define PieDataSet
            PieDataSet dataSet = new PieDataSet(pieEntries, "Day Values");
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            dataSet.setColors(colors);
            dataSet.setValueLinePart1OffsetPercentage(80f);
            dataSet.setValueLinePart1Length(0.2f);
            dataSet.setValueLinePart2Length(.4f);
            // Percentages are drawn inside the slices.
            dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

            // Define PieData from PieDataSet
            PieData data = new PieData(dataSet);
            data.setValueTextSize(12f);
            data.setValueTextColor(Color.BLACK);
            // In percent mode each slice shows its share of the sum of all five values. For
            // example, on 8, walk 2, work 5, idle 1 and off 16 sum to 32, so the on slice reads
            // 25%.
            data.setValueFormatter(new PercentFormatter(chart_view));  // <-- set % formatter

            // Enable % mode
            chart_view.setUsePercentValues(true);
            chart_view.setData(data);
            // Clears any highlight left over from a tap on the previous data set.
            chart_view.highlightValues(null);
            chart_view.invalidate();
            // Set after the first invalidate, so the second invalidate below redraws with rounded
            // slices and the hole settings applied.
            chart_view.setDrawRoundedSlices(true);

            if (!chart_view.isDrawHoleEnabled()) chart_view.setDrawHoleEnabled(true);
            if (chart_view.isDrawSlicesUnderHoleEnabled())
                chart_view.setDrawSlicesUnderHole(false);
            chart_view.invalidate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs outward_string to the walk/work mode endpoint and hands the result to createChart. The
     * progress dialog stays up for the whole run.
     */
    private class AsyncAction extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            HttpURLConnection urlConnection = null;
            String finalJson = "";
            // Rechecks the network flag in the background. null is returned only when the flag is
            // off, and onPostExecute reports that as a server error.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                try {
                    url = new URL("https://tracking-api.example/RestServiceImpl.svc/walk_and_work_mode");

                    urlConnection = (HttpURLConnection) url.openConnection();
                    // 15 seconds to connect and 10 seconds per read. A timeout throws an
                    // IOException, which is caught, so the method returns "".
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.connect();
                    // Reads the field at run time, so it sends whatever body was most recently
                    // assigned before execute().
                    String str = outward_string;
                    OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
                    // Sent as raw JSON bytes in the platform default charset, which is UTF-8 on
                    // Android.
                    os.write(str.getBytes());
                    os.flush();
                    os.close();
                    int statusCode = urlConnection.getResponseCode();
                    /* 200 represents HTTP OK */
                    if (statusCode == 200) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        StringBuilder response = new StringBuilder();
                        while ((line = br.readLine()) != null) response.append(line);
                        finalJson = response.toString();
                        // The body is a JSON string literal wrapping escaped JSON. Dropping the
                        // first and last characters removes the outer quotes, and removing
                        // backslashes unescapes the inner quotes. For example, "{\"walk\":\"2\"}"
                        // with its quotes becomes {"walk":"2"}. An empty body makes substring
                        // throw, the catch below handles it, and "" is returned.
                        finalJson = finalJson.substring(1, finalJson.length() - 1);
                        finalJson = finalJson.replace("\\", "");
                    } else {
                        // This text is not one of the values onPostExecute checks for, so it
                        // reaches createChart, where JSON parsing fails and is caught.
                        finalJson = "Error at request";
                    }
                } catch (UnknownHostException uhe) {
                    uhe.printStackTrace();
                } catch (IOException ie) {
                    ie.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return finalJson;
            } else return null;
        }

        @Override
        protected void onPostExecute(String finalJson) {
            try {
                // Dismissed first so that every outcome, including an exception below, releases
                // the blocking dialog.
                pd.dismiss();
                if (finalJson == null)
                    Toast.makeText(con, "Error at server!", Toast.LENGTH_SHORT).show();
                else if (finalJson.equals("{}")) {
                    Toast.makeText(con, "No Data!", Toast.LENGTH_SHORT).show();
                } else if (finalJson.equals("error")) {
                    Toast.makeText(con, "Error!", Toast.LENGTH_SHORT).show();
                } else if (jsonTag.equals("consolidated")) {
                    // dateValTitle changes only when a chart is drawn, so the saved file name
                    // always names the period shown.
                    dateValTitle.setText(dayChoice.getText().toString());
                    createChart(finalJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The reports menu item opens the report dialog.
        getMenuInflater().inflate(R.menu.reports, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.reports) {
            subDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the report dialog. The user picks a month, a year or a custom range of up to 30 days,
     * submits it to fetch report data through machine_model, then downloads or shares it as Excel
     * or PDF. Any change of selection hides the download/share area until a new fetch succeeds, so
     * the buttons always work on finalJson for the range shown.
     */
    public void subDialog() {
        try {
            MaterialAlertDialogBuilder dialog_ = new MaterialAlertDialogBuilder(con, R.style.RoundShapeTheme);
            View v1 = getLayoutInflater().inflate(R.layout.rep_choice_layout, null);
            dialog_.setView(v1);

            LinearLayout date_layout, month_layout, year_layout;

            final TextView st_date = (TextView) v1.findViewById(R.id.st_date);
            final TextView et_date = (TextView) v1.findViewById(R.id.et_date);
            date_layout = (LinearLayout) v1.findViewById(R.id.datelayout);
            month_layout = (LinearLayout) v1.findViewById(R.id.monthlayout);
            year_layout = (LinearLayout) v1.findViewById(R.id.yearlayout);
            viewLayout = (LinearLayout) v1.findViewById(R.id.viewLayout);
            RadioGroup downloadGroup = (RadioGroup) v1.findViewById(R.id.downloadGroup);

            TextView dialogTitle = (TextView) v1.findViewById(R.id.dialogTitle);
            dialogTitle.setText("WALK WORK MODE REPORT");

            final MaterialButton downloadReport = (MaterialButton) v1.findViewById(R.id.downloadReport);
            final MaterialButton shareReport = (MaterialButton) v1.findViewById(R.id.shareReport);
            final RadioGroup radioGroup = (RadioGroup) v1.findViewById(R.id.radioGroup);
            // Checked before the listener below is attached, so the month layout has to be made
            // visible by hand on the next line.
            radioGroup.check(R.id.monthly);
            month_layout.setVisibility(View.VISIBLE);
            final TextView monthChoice = (TextView) v1.findViewById(R.id.monthChoice);
            final TextView yearChoice = (TextView) v1.findViewById(R.id.yearChoice);

            monthChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar c = Calendar.getInstance();
                        int myear = c.get(Calendar.YEAR);
                        int mmonth = c.get(Calendar.MONTH);
                        int mday = c.get(Calendar.DAY_OF_MONTH);
                        // The same app_mode theme choice as the main screen's month picker.
                        if(getterFunction().equals("0") ||getterFunction().equals("")) {
                            DatePickerDialog picker = new DatePickerDialog(con, 3, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                    viewLayout.setVisibility(View.GONE);
                                    // No zero padding here, so a picker month index of 2 gives
                                    // "YYYY-3". The submit handler parses it with parseInt, which
                                    // accepts both "3" and "03".
                                    monthChoice.setText(year + "-" + (month + 1));
                                }
                            }, myear, mmonth, mday) {
                                @Override
                                protected void onCreate(Bundle savedInstanceState) {
                                    super.onCreate(savedInstanceState);
                                    getDatePicker().findViewById(walk_mode_dashboard.this.getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                                }
                            };
                            picker.show();
                            picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                        }
                        else if (getterFunction().equals("1")) {
                            DatePickerDialog picker = new DatePickerDialog(con, 2, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                    viewLayout.setVisibility(View.GONE);
                                    monthChoice.setText(year + "-" + (month + 1));
                                }
                            }, myear, mmonth, mday) {
                                @Override
                                protected void onCreate(Bundle savedInstanceState) {
                                    super.onCreate(savedInstanceState);
                                    getDatePicker().findViewById(walk_mode_dashboard.this.getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                                }
                            };
                            picker.show();
                            picker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.white));
                            picker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.white));
                        }
                    } catch (Exception exe) {
                        exe.printStackTrace();
                    }
                }
            });

            yearChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get( Calendar.YEAR);
                        // The same ±50-year picker as the main screen, left in the default
                        // colours. Confirming only sets the text, and the fetch waits for submit.
                        final Dialog d = new Dialog(con);
                        d.setTitle("Year Picker");
                        d.setContentView(R.layout.yeardialog);
                        Button b1 = (Button) d.findViewById(R.id.button1);
                        Button b2 = (Button) d.findViewById(R.id.button2);
                        final NumberPicker nopicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
                        nopicker.setMaxValue(year + 50);
                        nopicker.setMinValue(year - 50);
                        nopicker.setWrapSelectorWheel(false);
                        nopicker.setValue(year);
                        nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewLayout.setVisibility(View.GONE);
                                yearChoice.setText(Integer.toString(nopicker.getValue()).trim());
                                d.dismiss();
                            }
                        });
                        b2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                d.dismiss();
                            }
                        });
                        d.show();
                    } catch (Exception exe) {
                        exe.printStackTrace();
                    }
                }
            });

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Any switch hides the download/share area and resets the visible choice to
                    // "Choose", so stale data cannot be exported under a new selection.
                    viewLayout.setVisibility(View.GONE);
                    if (radioGroup.getCheckedRadioButtonId() == R.id.custom) {
                        month_layout.setVisibility(View.GONE);
                        year_layout.setVisibility(View.GONE);
                        date_layout.setVisibility(View.VISIBLE);
                        st_date.setText("Choose");
                        et_date.setText("Choose");
                    }
                    else if (radioGroup.getCheckedRadioButtonId() == R.id.monthly) {
                        month_layout.setVisibility(View.VISIBLE);
                        year_layout.setVisibility(View.GONE);
                        date_layout.setVisibility(View.GONE);
                        monthChoice.setText("Choose");
                    }
                    else if (radioGroup.getCheckedRadioButtonId() == R.id.yearly) {
                        year_layout.setVisibility(View.VISIBLE);
                        month_layout.setVisibility(View.GONE);
                        date_layout.setVisibility(View.GONE);
                        yearChoice.setText("Choose");
                    }
                }
            });

            final MaterialButton submitDialog = (MaterialButton) v1.findViewById(R.id.submitDialog);
            final MaterialButton cancelDialog = (MaterialButton) v1.findViewById(R.id.cancelDialog);

            st_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar ca = Calendar.getInstance();
                        // One-element arrays let the anonymous listener write values into locals
                        // captured from this method.
                        final int[] year = {ca.get(Calendar.YEAR)}, month = {ca.get(Calendar.MONTH)}, day = {ca.get(Calendar.DATE)};

                        DatePickerDialog datePicker = new DatePickerDialog(con, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
                                viewLayout.setVisibility(View.GONE);
                                String dd, mm;
                                year[0] = years;
                                month[0] = ++monthOfYear;
                                day[0] = dayOfMonth;
                                dd = "" + day[0];
                                mm = "" + month[0];

                                if (dd.trim().length() == 1)
                                    dd = "0" + dd;
                                if (mm.trim().length() == 1)
                                    mm = "0" + mm;

                                st_date.setText("" + year[0] + "-" + mm + "-" + dd);
                                // A new start date clears the end date, which must then be picked
                                // again within the window measured from the new start.
                                et_date.setText("Choose");
                            }
                        }, year[0], month[0], day[0]);
                        datePicker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            et_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        viewLayout.setVisibility(View.GONE);
                        // The end date can be picked only after a start date, because its allowed
                        // range is measured from the start.
                        if (!st_date.getText().toString().equals("Choose")) {
                            final int[] year = new int[1], month = new int[1], day = new int[1];
                            Calendar ca = Calendar.getInstance();
                            year[0] = ca.get(Calendar.YEAR);
                            month[0] = ca.get(Calendar.MONTH);
                            day[0] = ca.get(Calendar.DATE);

                            DatePickerDialog datePicker = new DatePickerDialog(con, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
                                    String dd, mm;
                                    year[0] = years;
                                    month[0] = ++monthOfYear;
                                    day[0] = dayOfMonth;
                                    dd = "" + day[0];
                                    mm = "" + month[0];

                                    if (dd.trim().length() == 1)
                                        dd = "0" + dd;
                                    if (mm.trim().length() == 1)
                                        mm = "0" + mm;

                                    et_date.setText("" + year[0] + "-" + mm + "-" + dd);
                                }
                            }, year[0], month[0], day[0]);
                            Calendar calendar = Calendar.getInstance();
                            // The earliest end date is the day after the start, and the latest is
                            // 30 days after it. Calendar rolls over month ends: a start on day 31
                            // of a 31-day month sets the minimum to day 1 of the next month. A
                            // start on day 10 of a 31-day month gives a maximum of day 9 of the
                            // next month.
                            calendar.set(Integer.valueOf(st_date.getText().toString().split("-")[0]), Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1, Integer.valueOf(st_date.getText().toString().split("-")[2]) + 1);
                            datePicker.getDatePicker().setMinDate(calendar.getTimeInMillis());
                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.set(Integer.valueOf(st_date.getText().toString().split("-")[0]), Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1, Integer.valueOf(st_date.getText().toString().split("-")[2]));
                            calendar1.add(Calendar.DATE, 30);
                            datePicker.getDatePicker().setMaxDate(calendar1.getTimeInMillis());
                            datePicker.show();
                        }
                        else Toast.makeText(con, "Choose Start Date!", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            submitDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Submitting hides the download/share area until the fetch succeeds.
                    viewLayout.setVisibility(View.GONE);
                    // If the month still reads "Choose", nothing is sent.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.monthly && monthChoice.getText().toString().trim().equals("Choose")) {
                        Toast.makeText(con, "Choose a Date!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The month range uses the same day-1-plus-one-month-minus-one-day rule as
                    // get_report. Monthly and custom both request day-wise data, while yearly
                    // requests month-wise data.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.monthly) {
                        int month = Integer.parseInt(monthChoice.getText().toString().split("-")[1]);
                        int year = Integer.parseInt(monthChoice.getText().toString().split("-")[0]);

                        Calendar calendar = new GregorianCalendar();
                        calendar.set(Calendar.YEAR , year);
                        calendar.set(Calendar.MONTH , month-1);
                        calendar.set(Calendar.DAY_OF_MONTH , 1);
                        Date startDate = calendar.getTime();

                        calendar.add(Calendar.MONTH, 1);
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        Date endDate = calendar.getTime();

                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
                        start_date = simpleDate.format(startDate);
                        end_date = simpleDate.format(endDate);
                        jsonTag = "daywise report";
                    }
                    else if (radioGroup.getCheckedRadioButtonId() == R.id.yearly) {
                        // Only start_date is written for the yearly period. The request body still
                        // sends the current end_date field value.
                        start_date = yearChoice.getText().toString()+"-"+"01-01";
                        jsonTag = "monthwise report";
                    }
                    else if (radioGroup.getCheckedRadioButtonId() == R.id.custom) {
                        start_date = st_date.getText().toString();
                        end_date = et_date.getText().toString();
                        jsonTag = "daywise report";
                    }

                    if (((MyApplication) getApplicationContext()).networkStatus) {
                        // Cleared so finalJson never keeps a previous report once a new request
                        // has started.
                        finalJson = "";
                        outward_string = "{\"json_type\":\"" + jsonTag + "\",\"mac\":\"" + mac + "\",\"prod\":\"" + pdt + "\",\"st_date\":\"" + start_date + "\",\"end_date\":\"" + end_date + "\"}";
                        // Argument 1 selects the handling in machine_model's callback that stores
                        // the response and shows the download/share area.
                        machine_model(1);
                    } else Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                }
            });

            downloadReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Download and share differ only in the first argument passed to AllReports: 1
                    // here and 2 in the share handler. Both use the finalJson, start_date and
                    // end_date left by the last successful submit.
                    AllReports ar = new AllReports(con, "Walk-Work Mode Report", finalJson, mach_slno, mach_model);
                    if (downloadGroup.getCheckedRadioButtonId() == R.id.excel) {
                        ar.createExcel(1, start_date);
                    }
                    else if (downloadGroup.getCheckedRadioButtonId() == R.id.pdf) {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.monthly) {
                            ar.createPdf(1, "month", start_date, end_date);
                        }
                        else if (radioGroup.getCheckedRadioButtonId() == R.id.yearly) {
                            ar.createPdf(1, "year", start_date,"");
                        }
                        else if (radioGroup.getCheckedRadioButtonId() == R.id.custom) {
                            ar.createPdf(1, "day", start_date, end_date);
                        }
                    }
                }
            });

            shareReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AllReports ar = new AllReports(con, "Walk-Work Mode Report", finalJson, mach_slno, mach_model);
                    if (downloadGroup.getCheckedRadioButtonId() == R.id.excel) {
                        ar.createExcel(2, start_date);
                    }
                    else if (downloadGroup.getCheckedRadioButtonId() == R.id.pdf) {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.monthly) {
                            ar.createPdf(2, "month", start_date, end_date);
                        }
                        else if (radioGroup.getCheckedRadioButtonId() == R.id.yearly) {
                            ar.createPdf(2, "year", start_date,"");
                        }
                        else if (radioGroup.getCheckedRadioButtonId() == R.id.custom) {
                            ar.createPdf(2, "day", start_date, end_date);
                        }
                    }
                }
            });
            // Created after every listener is wired, then stored in the field the cancel button
            // uses.
            dialog = dialog_.create();
            cancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts outward_string to an endpoint named after pdt, "<pdt>_work_mode", through Asynch_GET,
     * with the URL, method and body in that order in params. With nos 1 the callback reads
     * json_sts: "0" shows error_msg, and any other value stores the unmodified response in
     * finalJson and reveals the download/share area. Other nos values do nothing with the
     * response.
     */
    public void machine_model(final int nos) {
        String get_url_method = "POST";
        String url = "https://tracking-api.example/RestServiceImpl.svc/"+pdt+"_work_mode";

        final String[] params = new String[3];
        //URL for connecting to webservice
        params[0] = url;
        params[1] = get_url_method;
        params[2] = outward_string;

        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String responseJSON) {
                try {
                    if (nos == 1) {
                        // A response that is not a JSON object, or that lacks json_sts, throws.
                        // The exception is only printed, so the download/share area stays hidden.
                        JSONObject jObj = new JSONObject(responseJSON);
                        String code = jObj.getString("json_sts").trim();
                        if (code.equals("0")) {
                            // error occured
                            Toast.makeText(con, jObj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            finalJson = responseJSON;
                            viewLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        },true).execute(params);
    }
}
