/*
 * Shows a machine's run-hour breakdown for a chosen day, month or year as a pie chart with a
 * matching list, and lets the user switch periods, pick dates, drill into a row and save the view
 * as an image. onCreate reads the machine from the intent extras, applies a brand colour taken
 * from shared preferences, sets up the chart and requests today's report directly; onResume then
 * attaches the click and radio listeners. Later reloads go through get_report, which turns the
 * checked radio mode and the dayChoice text into a start and end date, writes the request into
 * outward_string and calls machine_model. The response handler passes the data array to
 * createChart and rebuilds result_list, whose "key : val : click" strings back the list and are
 * split again when a row is tapped. jsonTag, outward_string and titleColor are shared state that
 * must be set before the calls that read them.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class run_hrs_dashboard extends AppCompatActivity {
    /**
     * Holds this activity so that anonymous listeners and callbacks can pass it as a Context or
     * cast it to Activity.
     */
    Context con;
    /**
     * dayChoice is both the date button and the holder of the selected period, as "yyyy-MM-dd",
     * "yyyy-MM" or "yyyy" depending on the radio mode, and get_report and the row handler parse it
     * back from that text. dateValTitle shows the period of the last loaded report and is used in
     * the saved image's file name.
     */
    TextView calendarTag, calendarView, dayChoice, dateValTitle;
    /**
     * jsonTag selects how a response is handled and must match "get machine run hour" for
     * machine_model to draw the chart; outward_string is the request body, which must be built
     * before machine_model runs because that method reads it when it builds its parameters.
     */
    String mach_model = "", mach_slno = "", jsonTag = "", outward_string = "", mode_val = "", mode_val_val = "", pdt_code = "", which_machine = "";
    String finalJson = "", start_date = "", end_date = "", whichOEM = "";
    /**
     * A colour resource id rather than a colour value, so every use passes it through
     * getResources().getColor. It is set in the brand switch in onCreate, and the listeners
     * installed later in onResume rely on it being non-zero by then.
     */
    int titleColor = 0;
    LinearLayout viewLayout, day_layout;
    ListView list;
    RadioGroup rGroup;
    ImageView save_chart;
    MaterialCardView chartCard;
    runHrsListItem adapter;
    private PieChart chart_view;
    MaterialTextView on_hrs;
    ProgressDialog pd;
    /**
     * One entry per returned data row, formatted "key : val : click"; the list adapter shows these
     * strings and the row-click handler splits them on ':' to recover the mode name (field 0) and
     * the drill-down flag (field 2).
     */
    List<String> result_list = new ArrayList<>();
    private AlertDialog dialog;
    /**
     * Request code passed with the storage permission request.
     */
    private static final int PERMISSION_STORAGE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_hrs_dashboard);
        // Stored before anything else so that the listeners and callbacks created later can use it
        // as their Context.
        con = this;
        try {
            // The intent extras must be read before the toolbar title and before
            // generateCenterSpannableText runs, because both build their text from mach_slno and
            // mach_model.
            mach_slno = getIntent().getStringExtra("sl_no");
            mach_model = getIntent().getStringExtra("mac_type");
            which_machine = getIntent().getStringExtra("which_machine");
            pdt_code = getIntent().getStringExtra("prod_code");
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(mach_slno + " - " + mach_model);
            setSupportActionBar(toolbar);
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            rGroup = (RadioGroup) findViewById(R.id.radioGroup);
            // The "app" value picks the brand colour used for the toolbar, status bar and picker
            // buttons. Any value other than the three cases takes the "others" colour.
            SharedPreferences sp = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            whichOEM = sp.getString("app", "na");
            switch (whichOEM) {
                case "schwing": {
                    ChangeColors(R.color.ssipl);
                    titleColor = R.color.ssipl;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                }
                case "xcmg": {
                    ChangeColors(R.color.exc_graph_1);
                    titleColor = R.color.exc_graph_1;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                }
                default:
                case "others": {
                    ChangeColors(R.color.colorPrimary);
                    titleColor = R.color.colorPrimary;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
                }
            }
            calendarTag = (TextView) findViewById(R.id.calendarTag);
            dayChoice = (TextView) findViewById(R.id.dayChoice);
            dateValTitle = (TextView) findViewById(R.id.dateValTitle);
            save_chart = (ImageView) findViewById(R.id.save_chart);
            chart_view = (PieChart) findViewById(R.id.chart_view);
            on_hrs = (MaterialTextView) findViewById(R.id.on_hrs);
            day_layout = (LinearLayout) findViewById(R.id.day_layout);
            list = (ListView) findViewById(R.id.list);
            chartCard = (MaterialCardView) findViewById(R.id.chartCard);
            calendarView = (TextView) findViewById(R.id.calendarView);

            // PieChart
            chart_view.setUsePercentValues(true);
            chart_view.getDescription().setEnabled(false);
            chart_view.setExtraOffsets(5, 10, 5, 5);
            chart_view.setDragDecelerationFrictionCoef(0.95f);
            // The centre text is generated once here from the model and serial, so it does not
            // change when a new report loads.
            chart_view.setCenterText(generateCenterSpannableText());
            // Replaces the offsets set a few lines above; only these horizontal 20-point margins
            // stay in effect.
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
            // The animation set here runs once; later data loads replace the data with setData and
            // redraw through invalidate.
            chart_view.animateY(1400, Easing.EaseInOutQuad);

            pd = new ProgressDialog(con);
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setIcon(R.drawable.ss_logo);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // The first report is always for the current day, so the start and end dates below
            // both use this value.
            CharSequence todays_date = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
            // The radio listener is only attached in onResume, which runs after onCreate, so
            // checking "daily" here does not trigger get_report; the first request is sent
            // explicitly a few lines below.
            rGroup.check(R.id.daily);
            dayChoice.setText(todays_date);
            dateValTitle.setText(todays_date);
            dayChoice.setTextColor(getResources().getColor(titleColor));
            calendarTag.setText("DATE");
            jsonTag = "get machine run hour";
            // Daily summary request: st_date and end_date are the same day. get_report builds the
            // same shape for the other modes, and machine_model only draws the chart when jsonTag
            // still holds this tag.
            outward_string = "{\"json_type\":\"" + jsonTag + "\",\"prod\":\"" + pdt_code + "\",\"mac\":\"" + which_machine + "\",\"st_date\":\"" + todays_date + "\",\"end_date\":\"" + todays_date + "\"}";
            // Reads a connectivity flag kept on the application object; when it is false, no
            // request is sent and the screen stays empty.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(2);
            } else {
                Toast.makeText(con, "Check Internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for storage write permission on behalf of the save button. When Android reports that a
     * rationale should be shown, an indefinite Snackbar explains the need and asks only when OK is
     * tapped; otherwise a toast is shown and the request is made at once. view is only the
     * Snackbar's anchor.
     */
    protected void requestStoragePermission(View view) {

        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) con, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Snackbar.make(view, "Write permission is required to save image to gallery", Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions((Activity) con, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
                }
            }).show();
        } else {
            Toast.makeText(con, "Permission Required!", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) con, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE);
        }
    }

    /**
     * Renders day_layout and every row of the list into a single image and writes it to a
     * "Acme/Charts" folder under the public Downloads directory. The save icon is hidden first so
     * that it is not drawn into the capture, and each exit path, whether success or one of the
     * three error catches, shows it again.
     */
    public void screenShot() {
        try {
            save_chart.setVisibility(View.GONE);
            View rootView = getWindow().getDecorView().getRootView();
            rootView.setDrawingCacheEnabled(true);
            // The bitmap takes day_layout's current on-screen size, so the layout must already
            // have been laid out; a zero width or height makes createBitmap throw, and the outer
            // catch turns that into the Error toast.
            Bitmap bmp = Bitmap.createBitmap(day_layout.getWidth(), day_layout.getHeight(), Bitmap.Config.ARGB_8888);
            try {
                Canvas b = new Canvas(bmp);
                // Drawing the background first gives the capture the layout's own backdrop;
                // without a background drawable, white is used so the image is not transparent.
                Drawable bgDrawable = day_layout.getBackground();
                if (bgDrawable != null) {
                    bgDrawable.draw(b);
                } else {
                    b.drawColor(Color.WHITE);
                }
                day_layout.draw(b);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The list is rebuilt row by row rather than captured from the screen, so rows that
            // are scrolled out of view are included too. If no report has loaded, the list has no
            // adapter and this call throws into the outer catch.
            Bitmap listBitmap = getWholeListViewItemsToBitmap(list);
            bmp = getBitmapFromView2(bmp, listBitmap);
            // mkdirs creates any missing parent folders; its result is not checked, so a failure
            // shows up as the FileNotFoundException handled below.
            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Acme/Charts");
            if (!path.exists()) {
                path.mkdirs();
            }
            // The name combines the serial, the model and the period shown in dateValTitle, so
            // saving the same machine and period again targets the same file, which the following
            // lines delete before writing.
            String fileName = mach_slno + "_" + mach_model + "_" + dateValTitle.getText().toString() + "_Run_Hrs.png";
            File file = new File(path, fileName);
            if (file.exists()) {
                file.delete();
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                // Quality 100 is passed; flush and close run only when compress returns without
                // throwing.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                save_chart.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                save_chart.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                return;
            }
            // This toast shows only when the inner write completes.
            Toast.makeText(this, "Report Saved Successfully!", Toast.LENGTH_SHORT).show();
            save_chart.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            save_chart.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stacks the chart capture above the full list capture in a new bitmap. The result has the
     * chart's width, and its height is chart height + 10 + list height; for example, a 600-pixel
     * chart and a 400-pixel list give 1010 pixels. Anything in the list bitmap wider than the
     * chart is cut off.
     */
    private Bitmap getBitmapFromView2(Bitmap pieChartBitmap, Bitmap listViewItemsBitmap) {
        // Chart bitmap on top, list bitmap below, separated by a 10px line
        int width = pieChartBitmap.getWidth();
        int height = pieChartBitmap.getHeight();
        Bitmap returnedBitmap = Bitmap.createBitmap(width, listViewItemsBitmap.getHeight() + height + 10, Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        Paint paintBackground = new Paint();
        paintBackground.setColor(getResources().getColor(R.color.cardBg));
        // Fills the whole canvas with the card background first, so any gap not covered by the two
        // bitmaps or the divider shows that colour.
        canvas.drawPaint(paintBackground);
        canvas.drawBitmap(pieChartBitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.mainBg));
        paint.setStrokeWidth(10);
        // A 10-pixel divider in the main background colour; the stroke is centred on the chart's
        // bottom edge.
        canvas.drawLine(0, pieChartBitmap.getHeight(), pieChartBitmap.getWidth(), pieChartBitmap.getHeight(), paint);
        // The list starts 10 pixels below the chart, which matches the extra 10 pixels added to
        // the bitmap height.
        canvas.drawBitmap(listViewItemsBitmap, 0, pieChartBitmap.getHeight() + 10, null);
        return returnedBitmap;
    }

    /**
     * Draws every adapter row into a single tall bitmap whose width is the ListView's measured
     * width and whose height is the sum of the row heights. Each row is created fresh from the
     * adapter with no recycled view and is measured and laid out off-screen, so the list must
     * already have a width and an adapter.
     */
    public static Bitmap getWholeListViewItemsToBitmap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allItemsHeight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();
        for (int i = 0; i < itemscount; i++) {
            // A null convertView makes the adapter inflate a new row, so the views on screen are
            // left unchanged.
            View childView = adapter.getView(i, null, listView);
            // EXACTLY at the list's width with an UNSPECIFIED height lets each row take its
            // natural wrapped height at the same width it has on screen.
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allItemsHeight += childView.getMeasuredHeight();
        }
        Bitmap bigBitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allItemsHeight, Bitmap.Config.ARGB_8888);
        Canvas bigCanvas = new Canvas(bigBitmap);
        int y = 0;
        // Rows are drawn top to bottom, each starting where the previous one ended, so y finishes
        // equal to allItemsHeight.
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigCanvas.drawBitmap(bmp, 0, y, null);
            y += bmp.getHeight();
            bmp.recycle();
        }
        return bigBitmap;
    }

    /**
     * The toolbar's up arrow acts like the back button and closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds the chart's centre label: the model on the first line and the serial, after a space,
     * on the second. The first six characters are enlarged, and the last 17 characters are italic
     * Holo blue; Math.max keeps the span start at zero for short text. For example, "AB1234\n
     * S100" is 12 characters long, so max(0, 12 - 17) = 0 and the whole label becomes italic and
     * blue.
     */
    private SpannableString generateCenterSpannableText() {
        SpannableString s = new SpannableString(mach_model + "\n " + mach_slno);
        s.setSpan(new RelativeSizeSpan(1.5f), 0, 6, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), Math.max(0, s.length() - 17), s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), Math.max(0, s.length() - 17), s.length(), 0);
        return s;
    }

    /**
     * Returns the "app_mode" preference, or "0" when it is not set. The monthly picker uses it to
     * choose its theme: "0" or "" gives the light Holo theme and "1" the dark one.
     */
    public String getterFunction() {
        SharedPreferences sp = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
        String settings = sp.getString("app_mode", "0");
        return settings;
    }

    /**
     * All listeners are attached here rather than in onCreate, so they are set again on each
     * resume; every setter replaces the previous listener, so no duplicates build up.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // Field 0 of the "key : val : click" string is the mode name that is sent
                        // as "mode" in the detail request.
                        String mode = result_list.get(i).split(":")[0].trim();
                        // Only rows whose click field is "1" open the detail screen; taps on other
                        // rows do nothing.
                        if (result_list.get(i).split(":")[2].trim().equals("1")) {
                            // "Choose" is the placeholder that marks no selected date, and it is
                            // checked here as in get_report.
                            if (dayChoice.getText().toString().trim().equals("Choose")) {
                                Toast.makeText(con, "Choose Date and submit!", Toast.LENGTH_SHORT).show();
                            } else {
                                String st_date = "", end_date = "";
                                // Converts the selected period into a start and end date in the
                                // same way as get_report; see that method for a worked month
                                // example.
                                if (rGroup.getCheckedRadioButtonId() == R.id.daily) {
                                    st_date = dayChoice.getText().toString();
                                    end_date = dayChoice.getText().toString();
                                } else if (rGroup.getCheckedRadioButtonId() == R.id.monthly) {
                                    int month = Integer.parseInt(dayChoice.getText().toString().split("-")[1]);
                                    int year = Integer.parseInt(dayChoice.getText().toString().split("-")[0]);
                                    Calendar calendar = new GregorianCalendar();
                                    calendar.set(Calendar.YEAR, year);
                                    calendar.set(Calendar.MONTH, month - 1);
                                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                                    Date startDate = calendar.getTime();
                                    calendar.add(Calendar.MONTH, 1);
                                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                                    Date lastDateOfMonth = calendar.getTime();
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                    st_date = sdf1.format(startDate);
                                    end_date = sdf1.format(lastDateOfMonth);
                                } else if (rGroup.getCheckedRadioButtonId() == R.id.yearly) {
                                    st_date = dayChoice.getText().toString() + "-01-01";
                                    end_date = dayChoice.getText().toString() + "-12-31";
                                }
                                // Overwrites the shared jsonTag. machine_model draws only when the
                                // tag is "get machine run hour", and get_report sets it back
                                // before each summary request.
                                jsonTag = "machine run hours detailed view";
                                outward_string = "{\"json_type\":\"" + jsonTag + "\",\"mac\":\"" + which_machine + "\",\"prod\":\"" + pdt_code + "\",\"st_date\":\"" + st_date + "\",\"end_date\":\"" + end_date + "\",\"mode\":\"" + mode + "\"}";
                                if (mode_val_val.equals("0.00 Hrs.") && mode_val_val.equals("") && mode_val_val.equals("0.00")) {
                                    Toast.makeText(con, "No Data to view!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The detail request is not sent from here; it goes to
                                    // run_hrs_dashboard_p2 as the "transString" extra along with
                                    // the machine, the mode and the period text.
                                    Intent intent = new Intent(con, run_hrs_dashboard_p2.class);
                                    intent.putExtra("sl_no", mach_slno);
                                    intent.putExtra("mac_type", mach_model);
                                    intent.putExtra("prod", pdt_code);
                                    intent.putExtra("mac", which_machine);
                                    intent.putExtra("mode_val", mode);
                                    intent.putExtra("mode_val_val", mode_val_val);
                                    intent.putExtra("date_val", dayChoice.getText().toString());
                                    intent.putExtra("transString", outward_string);
                                    startActivity(intent);
                                }

                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Saving needs storage write permission. When it is granted, the capture runs at once;
            // otherwise the permission is requested, anchored on the chart view, and the user has
            // to tap save again.
            save_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int permission = ContextCompat.checkSelfPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        if (mode_val_val.equals("0.00 Hrs.") && mode_val_val.equals("")) {
                            Toast.makeText(con, "No Data to save!", Toast.LENGTH_SHORT).show();
                        } else {
                            screenShot();
                        }
                    } else {
                        requestStoragePermission(chart_view);
                    }
                }
            });
            // Switching mode resets dayChoice to the current day, month or year in the format that
            // mode's parsing expects, and reloads at once. Because each branch writes dayChoice
            // before calling get_report, the "Choose" check there passes.
            rGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
                            if (rGroup.getCheckedRadioButtonId() == R.id.daily) {
                                calendarTag.setText("DATE");
                                dayChoice.setTextColor(getResources().getColor(titleColor));
                                CharSequence todays_date = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
                                dayChoice.setText(todays_date);
                                get_report();
                            } else if (rGroup.getCheckedRadioButtonId() == R.id.monthly) {
                                calendarTag.setText("MONTH");
                                dayChoice.setTextColor(getResources().getColor(titleColor));
                                CharSequence todays_date = DateFormat.format("yyyy-MM", Calendar.getInstance().getTime());
                                dayChoice.setText(todays_date);
                                get_report();
                            } else if (rGroup.getCheckedRadioButtonId() == R.id.yearly) {
                                calendarTag.setText("YEAR");
                                dayChoice.setTextColor(getResources().getColor(titleColor));
                                CharSequence todays_date = DateFormat.format("yyyy", Calendar.getInstance().getTime());
                                dayChoice.setText(todays_date);
                                get_report();
                            }
                        }
                    });
            // Opens a picker that matches the current radio mode. Each picker writes dayChoice in
            // its mode's format and calls get_report, so the chart reloads as soon as a value is
            // chosen.
            dayChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rGroup.getCheckedRadioButtonId() == R.id.daily) {
                        try {
                            // Theme 0 means the dialog uses the default theme; only the two named
                            // brands get their own date themes.
                            int THEME = 0;
                            if (whichOEM.equals("xcmg")) THEME = R.style.xcmgDateTheme;
                            else if (whichOEM.equals("schwing")) THEME = R.style.schDateTheme;
                            Calendar cal = Calendar.getInstance();
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH);
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            DatePickerDialog picker = new DatePickerDialog(con, THEME,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                            String mnth = "", d = "";
                                            // DatePicker months are 0-based, so month < 9 covers
                                            // months 1 to 9, which need a leading zero; for
                                            // example, month 8 becomes "09". Days below 10 are
                                            // padded the same way, which gives the "yyyy-MM-dd"
                                            // text that get_report sends unchanged.
                                            if (month < 9) mnth = "0" + (month + 1);
                                            else mnth = "" + (month + 1);
                                            if (day < 10) d = "0" + day;
                                            else d = "" + day;
                                            String date = year + "-" + mnth + "-" + d;
                                            dayChoice.setTextColor(getResources().getColor(titleColor));
                                            dayChoice.setText(date);
                                            get_report();
                                        }
                                    }, year, month, day);
                            picker.show();
                            // A max date of now stops future days from being picked in daily mode.
                            picker.getDatePicker().setMaxDate(System.currentTimeMillis());
                            // The dialog's buttons exist only after show(), which is why they are
                            // restyled after that call and not before.
                            picker.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);
                            picker.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT);
                            picker.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(titleColor));
                            picker.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(titleColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (rGroup.getCheckedRadioButtonId() == R.id.monthly) {
                        try {
                            Calendar cal = Calendar.getInstance();
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH);
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            // Any app_mode other than "0", "" or "1" matches neither branch, so no
                            // month picker opens.
                            if (getterFunction().equals("0") || getterFunction().equals("")) {
                                DatePickerDialog picker = new DatePickerDialog(con, android.app.AlertDialog.THEME_HOLO_LIGHT,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                                dayChoice.setTextColor(getResources().getColor(titleColor));
                                                if (month < 9) dayChoice.setText(year + "-0" + (month + 1));
                                                else dayChoice.setText(year + "-" + (month + 1));
                                                get_report();
                                            }
                                        }, year, month, day) {
                                    // Anonymous subclass that hides the day field looked up by the
                                    // platform's "day" id, so the user picks only a month and a
                                    // year; onDateSet still receives a day, which is ignored.
                                    @Override
                                    protected void onCreate(Bundle savedInstanceState) {
                                        super.onCreate(savedInstanceState);
                                        // hide the day spinner so only month and year can be picked
                                        getDatePicker().findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                                    }
                                };
                                // Writes "yyyy-MM" with the same 0-based month padding as the
                                // daily picker; for example, month 10 becomes "-11".
                                picker.show();
                                picker.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                                picker.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                            } else if (getterFunction().equals("1")) {
                                DatePickerDialog picker = new DatePickerDialog(con, android.app.AlertDialog.THEME_HOLO_DARK,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                                dayChoice.setTextColor(getResources().getColor(titleColor));
                                                if (month < 9) dayChoice.setText(year + "-0" + (month + 1));
                                                else dayChoice.setText(year + "-" + (month + 1));
                                                get_report();
                                            }
                                        }, year, month, day) {
                                    @Override
                                    protected void onCreate(Bundle savedInstanceState) {
                                        super.onCreate(savedInstanceState);
                                        // hide the day spinner so only month and year can be picked
                                        getDatePicker().findViewById(getResources().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
                                    }
                                };
                                picker.show();
                                picker.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                                picker.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (rGroup.getCheckedRadioButtonId() == R.id.yearly) {
                        try {
                            // The year picker is a plain Dialog with a NumberPicker, centred on
                            // the current year.
                            final int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                            final Dialog d = new Dialog(con);
                            d.setTitle("Year Picker");
                            d.setContentView(R.layout.yeardialog);
                            Button b1 = (Button) d.findViewById(R.id.button1);
                            Button b2 = (Button) d.findViewById(R.id.button2);
                            LinearLayout title = d.findViewById(R.id.yearDialog_title_lay);
                            title.setBackgroundColor(getResources().getColor(titleColor));
                            b1.setBackgroundColor(getResources().getColor(titleColor));
                            b2.setBackgroundColor(getResources().getColor(titleColor));
                            final NumberPicker nopicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
                            // The range runs 50 years on each side of the current year, so future
                            // years can be chosen here, unlike in daily mode.
                            nopicker.setMaxValue(thisYear + 50);
                            nopicker.setMinValue(thisYear - 50);
                            // With wrapping off, the wheel stops at the two ends instead of
                            // jumping from the last year to the first.
                            nopicker.setWrapSelectorWheel(false);
                            nopicker.setValue(thisYear);
                            // Blocking descendant focus keeps the picker's text field from taking
                            // focus, so the year cannot be typed and can only be scrolled.
                            nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                            b1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dayChoice.setTextColor(getResources().getColor(titleColor));
                                    // The year text is what get_report turns into a January 1 to
                                    // December 31 range.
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
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Opens customCalendar for the same machine with "mac hrs" as the json_type extra.
            calendarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(con, customCalendar.class);
                    intent.putExtra("sl_no", mach_slno);
                    intent.putExtra("mac_type", mach_model);
                    intent.putExtra("pdt", pdt_code);
                    intent.putExtra("mac", which_machine);
                    intent.putExtra("json_type", "mac hrs");
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes the date range from the radio mode and dayChoice and sends a summary request.
     * Daily mode uses the same day as start and end, monthly mode the first and last day of the
     * month, and yearly mode January 1 to December 31. When dayChoice still reads "Choose", only a
     * toast is shown.
     */
    public void get_report() {
        try {
            if (dayChoice.getText().toString().equals("Choose")) {
                Toast.makeText(con, "Choose a Date!", Toast.LENGTH_SHORT).show();
            } else {
                String st_date = "", end_date = "";
                if (rGroup.getCheckedRadioButtonId() == R.id.daily) {
                    st_date = dayChoice.getText().toString();
                    end_date = dayChoice.getText().toString();
                } else if (rGroup.getCheckedRadioButtonId() == R.id.monthly) {
                    // Monthly text is "yyyy-MM", so split("-") gives the year at index 0 and the
                    // month at index 1; any other format throws and lands in the catch at the end,
                    // with no request sent.
                    int month = Integer.parseInt(dayChoice.getText().toString().split("-")[1]);
                    int year = Integer.parseInt(dayChoice.getText().toString().split("-")[0]);
                    Calendar calendar = new GregorianCalendar();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    // The calendar month is 0-based, hence month - 1. Moving to day 1, then
                    // forward one month and back one day, lands on the last day of the chosen
                    // month. For example, month 2 of a non-leap year goes from the 1st, to the 1st
                    // of month 3, and back to the 28th.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    Date startDate = calendar.getTime();
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    Date lastDateOfMonth = calendar.getTime();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                    st_date = sdf1.format(startDate);
                    end_date = sdf1.format(lastDateOfMonth);
                } else if (rGroup.getCheckedRadioButtonId() == R.id.yearly) {
                    // The yearly range is fixed text built around the year string, with no
                    // calendar arithmetic.
                    st_date = dayChoice.getText().toString() + "-01-01";
                    end_date = dayChoice.getText().toString() + "-12-31";
                }
                // Restores the summary tag, which a row tap may have replaced, so that
                // machine_model's handler draws the chart when the response arrives.
                jsonTag = "get machine run hour";
                outward_string = "{\"json_type\":\"" + jsonTag + "\",\"prod\":\"" + pdt_code + "\",\"mac\":\"" + which_machine + "\",\"st_date\":\"" + st_date + "\",\"end_date\":\"" + end_date + "\"}";
                if (((MyApplication) getApplicationContext()).networkStatus) {
                    machine_model(2);
                } else {
                    Toast.makeText(con, "Check Internet", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the response's "data" array into pie slices, a custom legend and the "on hrs." figure.
     * Each item's "val" must parse as a float and its "key" gives the legend text. Only
     * JSONException is caught here; a bad number escapes to machine_model's catch.
     */
    public void createChart(String jsonString) {
        try {
            JSONObject mainJsonObj = new JSONObject(jsonString);
            JSONArray jsonArray = mainJsonObj.getJSONArray("data");
            // One colour list is used for both the slices and the legend, so legend entry i has
            // the same colour as slice i.
            final ArrayList<Integer> colors = new ArrayList<Integer>();

            for (int c : ColorTemplate.VORDIPLOM_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.JOYFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.COLORFUL_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.LIBERTY_COLORS)
                colors.add(c);

            for (int c : ColorTemplate.PASTEL_COLORS)
                colors.add(c);
            colors.add(ColorTemplate.getHoloBlue());
            ArrayList<PieEntry> values = new ArrayList<PieEntry>();
            // The legend is built from these custom entries so that it shows each "key", while the
            // slice labels show the value in hours.
            LegendEntry entry[] = new LegendEntry[jsonArray.length()];
            JSONObject jsonObject;
            float run_hours_val = 0.0f;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                // Slice size is the raw hours value; since the chart uses percent values, the
                // number drawn on a slice is that slice's share of the total.
                values.add(new PieEntry(Float.parseFloat(jsonObject.getString("val")), "(" + jsonObject.getString("val") + " Hrs.)"));
                entry[i] = new LegendEntry(jsonObject.getString("key"),
                        Legend.LegendForm.CIRCLE,
                        10f,
                        2f,
                        null,
                        colors.get(i));
                // The case-insensitive, trimmed key "on hrs." supplies the figure in on_hrs; when
                // no item has it, the text shows 0.0.
                if (jsonObject.getString("key").toLowerCase(Locale.ROOT).trim().equals("on hrs."))
                    run_hours_val = Float.parseFloat(jsonObject.getString("val"));
            }
            on_hrs.setText(run_hours_val + "");
            Legend l = chart_view.getLegend();
            l.setTextColor(getResources().getColor(R.color.borderColor));
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setEnabled(true);
            l.setCustom(entry);
            PieDataSet dataSet = new PieDataSet(values, "Data");
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            // add a lot of colors
            dataSet.setColors(colors);
            dataSet.setValueLinePart1OffsetPercentage(80.f);
            dataSet.setValueLinePart1Length(0.2f);
            dataSet.setValueLinePart2Length(0.4f);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
            PieData data = new PieData(dataSet);
            data.setValueTextSize(12f);
            data.setValueTextColor(Color.BLACK);
            // The formatter is given the chart so it can display the percent values that
            // setUsePercentValues produces.
            data.setValueFormatter(new PercentFormatter(chart_view));
            chart_view.setUsePercentValues(true);
            chart_view.setData(data);
            // Clears any slice highlighted in the earlier data, so a tap from the previous report
            // does not carry over.
            chart_view.highlightValues(null);
            chart_view.invalidate();
            chart_view.setDrawRoundedSlices(true);
            // Makes sure the hole stays on and slices are not drawn under it before the final
            // redraw.
            if (!chart_view.isDrawHoleEnabled()) {
                chart_view.setDrawHoleEnabled(true);
            }
            if (chart_view.isDrawSlicesUnderHoleEnabled()) {
                chart_view.setDrawSlicesUnderHole(false);
            }
            chart_view.invalidate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the reports menu, but returning false means Android does not display it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reports, menu);
        return false;
    }

    /**
     * The "reports" item only shows a toast; other items, including home, go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.reports) {
            Toast.makeText(con, "Under Development!", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts outward_string to the endpoint named after pdt_code with a "_run_hrs" suffix through
     * Asynch_GET, and handles the reply in the callback. A "json_sts" of "0" shows the server's
     * "error_msg". nos selects the branch, and both callers in this class pass 2; that branch acts
     * only while jsonTag is "get machine run hour".
     */
    public void machine_model(final int nos) {
        String[] parameter = new String[]{"https://tracking-api.example/RestServiceImpl.svc/" + pdt_code + "_run_hrs", "POST", outward_string};
        Asynch_GET task = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String Jpassstring) {
                try {
                    JSONObject JsonObjectMain = new JSONObject(Jpassstring);
                    if (JsonObjectMain.getString("json_sts").trim().equals("0")) {
                        Toast.makeText(con, JsonObjectMain.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    } else if (nos == 1) {
                        finalJson = Jpassstring;
                        viewLayout.setVisibility(View.VISIBLE);
                    } else if (nos == 2) {
                        // Tag check: a summary response is drawn only while jsonTag still holds
                        // the summary tag.
                        if (jsonTag.equals("get machine run hour")) {
                            // The title takes the dayChoice text at the moment the response
                            // arrives, so it names the period that the chart now shows.
                            dateValTitle.setText(dayChoice.getText().toString());
                            createChart(Jpassstring);
                            result_list.clear();
                            // The response is parsed a second time here, and the list rows come
                            // from the same "data" array as the chart, so rows and slices stay in
                            // the same order.
                            JSONArray resArray = new JSONObject(Jpassstring).getJSONArray("data");
                            JSONObject obj;
                            for (int i = 0; i < resArray.length(); i++) {
                                obj = resArray.getJSONObject(i);
                                // The casts require "key", "val" and "click" to arrive as JSON
                                // strings; a number in any of them throws ClassCastException,
                                // which the catch below logs, leaving the list unchanged.
                                result_list.add((String) obj.get("key") + " : " + (String) obj.get("val") + " : " + (String) obj.get("click"));
                            }
                            // A new adapter is made over the refreshed result_list on each
                            // response, and the list is shown the first time data arrives.
                            adapter = new runHrsListItem(con, R.layout.run_mode_list_item, result_list);
                            if (list.getVisibility() == View.GONE) list.setVisibility(View.VISIBLE);
                            list.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failures reported by the async task only show a toast; the chart and list keep their
            // earlier contents.
            @Override
            public void exceptioncall(Exception e) {
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }

        },true);
        task.execute(parameter);
    }

    /**
     * Takes a colour resource id. The translucent flag is cleared and the system-bar-background
     * flag is added so that the window paints the status bar itself, which setStatusBarColor needs
     * in order to take effect.
     */
    public void ChangeColors(int setColor) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, setColor));
    }

}
