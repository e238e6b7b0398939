/*
 * Shows one machine's running hours for a date and mode as a doughnut pie chart with a matching
 * list, and can save both as one image. onCreate reads the machine, date, mode and request body
 * from the launching intent, colours the bars from the stored app choice, configures the chart,
 * and starts AsyncAction if the application reports a network. AsyncAction posts the request body
 * on a background thread and passes the cleaned JSON text to onPostExecute, which fills the chart
 * through createChart and the list through runHrsListItem. The save button, wired in onResume,
 * needs storage permission and then stitches the chart area and every list row into one file.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.app.Activity;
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
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity state is shared between the UI thread and AsyncAction: the intent values read in
 * onCreate feed the request, and the views and result_list are filled when the task returns.
 */
public class run_hrs_dashboard_p2 extends AppCompatActivity {
    PieChart chart_view;
    /**
     * onCreate overwrites each of these with getStringExtra, which yields null for a missing
     * extra; mach_model and mach_slno also build the chart's centre text and the saved file name.
     */
    String mach_model="", mach_slno="", imei="", whichApp = "", outward_string="", date_val = "";
    TextView dateValTitle;
    ImageView save_chart;
    LinearLayout day_layout;
    ListView list;
    MaterialTextView mode_title, mode_title_value;
    ProgressDialog pd;
    /**
     * Reused across loads; onPostExecute clears it before adding one "key : val" line per data
     * item.
     */
    List<String> result_list =new ArrayList<>();
    runHrsListItem adapter;
    Context con;
    /**
     * Request code passed with every storage permission request that requestStoragePermission
     * makes.
     */
    private static final int PERMISSION_STORAGE = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_hrs_dashboard_p2);
        // Stored so the listeners and AsyncAction can use the activity as a Context, and so
        // requestStoragePermission can cast it back to Activity.
        con = this;
        try
        {
            dateValTitle = findViewById(R.id.dateValTitle);

            mode_title = findViewById(R.id.mode_title);
            mode_title_value = findViewById(R.id.mode_title_value);

            save_chart = findViewById(R.id.save_chart);


            chart_view = findViewById(R.id.chart_view);
            list = findViewById(R.id.list);

            day_layout = findViewById(R.id.day_layout);

            mach_slno = getIntent().getStringExtra("sl_no");
            whichApp = getIntent().getStringExtra("whichApp");
            mach_model = getIntent().getStringExtra("mac_type");
            imei = getIntent().getStringExtra("Incoming");
            // The raw request body that AsyncAction posts unchanged.
            outward_string = getIntent().getStringExtra("transString");

            mode_title.setText(getIntent().getStringExtra("mode_val"));
            mode_title_value.setText(getIntent().getStringExtra("mode_val_val"));

            // The same date text is later read back from dateValTitle into the saved file name.
            date_val = getIntent().getStringExtra("date_val");
            dateValTitle.setText(date_val);



            final Toolbar toolbar = findViewById(R.id.toolbar);
            // The toolbar takes the mode title set just above, so it shows the intent's mode_val.
            toolbar.setTitle(mode_title.getText().toString());
            setSupportActionBar(toolbar);
            try
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            catch (Exception e)
            {
                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // The stored "app" value picks the status bar and toolbar colour; any other value,
            // including the "na" default, leaves the layout's own colours.
            SharedPreferences pref = getSharedPreferences("app_basics", Context.MODE_PRIVATE);
            switch (pref.getString("app", "na"))
            {
                case "schwing" :
                    ChangeColors(R.color.ssipl);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));

                    break;
                case "xcmg" :
                    ChangeColors(R.color.exc_graph_1);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));

                    break;
                case "others" :
                    ChangeColors(R.color.colorPrimary);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    break;
            }


            // Slices are shown as percentages of the total hours rather than as raw values.
            chart_view.setUsePercentValues(true);
            chart_view.getDescription().setEnabled(false);
            chart_view.setExtraOffsets(5, 10, 5, 5);

            chart_view.setDragDecelerationFrictionCoef(0.95f);

            chart_view.setCenterText(generateCenterSpannableText());
            // This later call replaces the offsets set above, leaving 20 on the left and right and
            // none on the top or bottom.
            chart_view.setExtraOffsets(20.f, 0.f, 20.f, 0.f);

            chart_view.setDrawHoleEnabled(true);
            chart_view.setHoleColor(Color.WHITE);

            chart_view.setTransparentCircleColor(Color.WHITE);
            chart_view.setEntryLabelColor(Color.BLACK);
            chart_view.setTransparentCircleAlpha(110);

            // The hole covers 58% of the radius and the translucent ring reaches 61%, leaving a 3%
            // band around the hole.
            chart_view.setHoleRadius(58f);
            chart_view.setTransparentCircleRadius(61f);

            chart_view.setDrawCenterText(true);

            chart_view.setRotationAngle(0);
            // enable rotation of the chart by touch
            chart_view.setRotationEnabled(true);
            chart_view.setHighlightPerTapEnabled(true);

            chart_view.animateY(1400, Easing.EaseInOutQuad);

            // Non-cancelable dialog that AsyncAction.onPreExecute shows and onPostExecute
            // dismisses, so the screen is blocked until the request ends.
            pd = new ProgressDialog(con);
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setIcon(R.drawable.ss_logo);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // Without a network no request starts, the dialog never shows, and the chart and list
            // stay empty.
            if(((MyApplication)getApplicationContext()).networkStatus)
            {
                new AsyncAction().execute();
            }
            else
            {
                Toast.makeText(con, "Check Internet", Toast.LENGTH_SHORT).show();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // The listener is set again on each resume and replaces the earlier one; the
            // permission is checked at tap time, so a change made while the activity was paused is
            // seen.
            save_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int permissionCheck = ContextCompat.checkSelfPermission(con,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        //Permission is granted
                        screenShot();
                    } else {
                        // Without the permission nothing is saved on this tap; only the request is
                        // made.
                        requestStoragePermission(chart_view);
                    }


                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE with the code PERMISSION_STORAGE. When the system says a
     * rationale should be shown, the request waits until the user presses OK on an indefinite
     * Snackbar anchored to the given view; otherwise a toast appears and the request is made at
     * once.
     */
    protected void requestStoragePermission(View view) {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) con,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // Display a SnackBar with a button to request the missing permission.
            Snackbar.make(view, "Write permission is required to save image to gallery",
                    Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Request the permission
                    ActivityCompat.requestPermissions((Activity) con,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_STORAGE);

                }
            }).show();

        } else {

            Toast.makeText(con,
                    "Permission Required!",
                    Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) con, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_STORAGE);

        }

    }

    /**
     * Saves the chart area and the full list as one image under Downloads/FleetReports/Charts. The
     * save button is hidden first so it is not drawn into the capture, and it is shown again on
     * both the success and the error path; any failure, including a list that has no adapter yet,
     * ends in the "Error!" toast.
     */
    public void screenShot()
    {
        Bitmap bt_chart, bt,bt_combined;
        try {

            save_chart.setVisibility(View.GONE);

            View shot_view = getWindow().getDecorView().getRootView();
            shot_view.setDrawingCacheEnabled(true);
            // The bitmap matches day_layout's current on-screen size, so the layout must already
            // be laid out; a zero width or height makes createBitmap throw into the outer catch.
            bt_chart = Bitmap.createBitmap(day_layout.getWidth(), day_layout.getHeight(), Bitmap.Config.ARGB_8888);
            try
            {
                Canvas canvas = new Canvas(bt_chart);
                Drawable bgDrawable =day_layout.getBackground();
                if (bgDrawable!=null)  {
                    //has background drawable, then draw it on the canvas
                    bgDrawable.draw(canvas);
                }   else{
                    //does not have background drawable, then draw white background on the canvas
                    canvas.drawColor(Color.WHITE);
                }
                // A drawing failure here is only logged, so the image is still saved with whatever
                // reached bt_chart.
                day_layout.draw(canvas);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Captures every adapter row, including rows scrolled out of view.
            bt = getWholeListViewItemsToBitmap(list);

            bt_combined = getBitmapFromView2(bt, bt_chart);

            String path = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + "/FleetReports/Charts";
            // Create the storage directory if it does not exist
            File dir = new File(path);
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            // The name joins serial, model, shown date and mode: serial "S1", model "M2", date "D"
            // and mode "Idle" give "S1_M2_D_Idle_Run_Hrs.png", and a repeat save for the same
            // values replaces the earlier file.
            String file_name = mach_slno +"_"+mach_model+"_" +dateValTitle.getText().toString() +"_"+
                    mode_title.getText().toString() + "_Run_Hrs.png";
            File file_path = new File(dir, file_name);
            if (file_path.exists())
                file_path.delete();
            OutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file_path);
                bt_combined.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Rethrown so that the outer catch restores the button and shows the error toast.
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            // This toast appears only when writing the file succeeded, because the inner catches
            // pass write errors on to the outer catch.
            Toast.makeText(this, "Report Saved Successfully!", Toast.LENGTH_SHORT).show();

            save_chart.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            save_chart.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stacks bmp2, the chart, above bmp1, the list, on a cardBg background with a 10-pixel gap.
     * The width comes from bmp2 alone, so a wider list is cut at the right edge. A chart 400
     * pixels tall and a list 300 tall give a 710-pixel image, with the separator along y = 400 and
     * the list starting at y = 410.
     */
    private Bitmap getBitmapFromView2(Bitmap bmp1, Bitmap bmp2) {
        int w1 = bmp2.getWidth();
        Bitmap mutableBitmap = Bitmap.createBitmap(w1, bmp2.getHeight()+bmp1.getHeight() + 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);

        // draw original bitmap
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.cardBg));
        canvas.drawPaint(p);
        canvas.drawBitmap(bmp2, 0, 0, null);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.mainBg));
        paint.setStrokeWidth(10);
        // The 10-pixel stroke is centred on the chart's bottom edge, so it covers 5 pixels of the
        // chart and half of the gap.
        canvas.drawLine(0, bmp2.getHeight(), w1, bmp2.getHeight(), paint);

        canvas.drawBitmap(bmp1, 0, bmp2.getHeight() +10, null);

        return  mutableBitmap;
    }

    /**
     * Renders every item of the list's adapter, not only the visible rows. Each view is built
     * fresh with getView(i, null, listView), measured at the list's exact width with unbounded
     * height, and laid out at that size. The row bitmaps are stacked top to bottom: rows 40, 60
     * and 40 pixels tall give a 140-pixel bitmap with rows at y = 0, 40 and 100. The list must
     * already have an adapter.
     */
    public static  Bitmap getWholeListViewItemsToBitmap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allItemsHeight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();
        for (int i = 0; i < itemscount; i++) {
            View childView = adapter.getView(i, null, listView);
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allItemsHeight += childView.getMeasuredHeight();
        }

        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allItemsHeight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);

        int iHeight = 0;

        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, null);
            iHeight += bmp.getHeight();
            // Each row's cached bitmap is recycled right after it is copied, so it cannot be drawn
            // again.
            bmp.recycle();
        }

        return bigbitmap;
    }
    @Override
    public boolean onSupportNavigateUp()
    {
        // The up arrow behaves like Back.
        onBackPressed();
        return true;
    }

    /**
     * The centre text is the model, a line break and a space, then the serial; it must be built
     * after the intent extras are read, and a missing extra appears as "null". Up to the first six
     * characters are enlarged 1.5 times and up to the last seventeen are italic holo blue. With
     * model "AB" and serial "123" the text "AB\n 123" has length 7, so the first six characters
     * are enlarged and tailStart is max(0, -10) = 0, making all of it blue.
     */
    private SpannableString generateCenterSpannableText() {
        SpannableString s = new SpannableString(mach_model+"\n "+mach_slno);

        // clamp span bounds so short model/serial texts don't throw
        int tailStart = Math.max(0, s.length()-17);
        s.setSpan(new RelativeSizeSpan(1.5f), 0, Math.min(6, s.length()), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), tailStart, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), tailStart, s.length(), 0);

        return s;
    }

    /**
     * Builds the pie from the "data" array of res, one slice per item, sized by the parsed "val"
     * and labelled with its hours, e.g. "(3.5 Hrs.)". A custom legend lists each item's "key" in
     * the colour its slice gets, because both take colours from one list in index order. With
     * percent values on, values 3 and 1 show as 75% and 25%. A JSONException is logged and leaves
     * the chart unchanged.
     */
    public void createChart(String res)
    {
        try {
            JSONArray array_data = new JSONObject(res).getJSONArray("data");

            // A palette of template colours followed by holo blue; slice i and legend entry i both
            // use colors.get(i).
            ArrayList<Integer> colors = new ArrayList<Integer>();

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

            ArrayList<PieEntry> entries = new ArrayList<>();

            LegendEntry[] legendEntries = new LegendEntry[array_data.length()];

            for(int i=0; i<array_data.length(); i++)
            {
                JSONObject data_obj = array_data.getJSONObject(i);
                // getString also returns a numeric "val" as text, so numbers and strings both
                // parse; a non-numeric value throws NumberFormatException up to the caller.
                entries.add(new PieEntry(Float.parseFloat(data_obj.getString("val")), "("+data_obj.getString("val")+" Hrs.)"));
                LegendEntry legend_obj = new LegendEntry(data_obj.getString("key"), Legend.LegendForm.CIRCLE,10f,2f,null,colors.get(i));
                legendEntries[i] = legend_obj;
            }

            Legend l = chart_view.getLegend();
            l.setTextColor(getResources().getColor(R.color.borderColor));

            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setEnabled(true);
            // The custom entries replace the legend the chart would otherwise build from the data
            // set's "Data" label.
            l.setCustom(legendEntries);

            PieDataSet dataSet = new PieDataSet(entries, "Data");

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);

            dataSet.setColors(colors);

            dataSet.setValueLinePart1OffsetPercentage(80.f);
            dataSet.setValueLinePart1Length(0.2f);
            dataSet.setValueLinePart2Length(0.4f);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

            PieData data = new PieData(dataSet);
            data.setValueTextSize(12f);
            data.setValueTextColor(Color.BLACK);
            // Formats slice values as percentages of the total, matching setUsePercentValues.
            data.setValueFormatter(new PercentFormatter(chart_view));

            chart_view.setUsePercentValues(true);
            chart_view.setData(data);

            // undo all highlights
            chart_view.highlightValues(null);

            chart_view.invalidate();
            chart_view.setDrawRoundedSlices(true);

            //To show the Hole
            if(!chart_view.isDrawHoleEnabled())
                chart_view.setDrawHoleEnabled(true);

            //withSlice displays the Doughnut chart
            if(chart_view.isDrawSlicesUnderHoleEnabled())
                chart_view.setDrawSlicesUnderHole(false);

            chart_view.invalidate();

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status bar to the colour resource id; the flag changes below let setStatusBarColor
     * take effect.
     */
    public void ChangeColors(int id)
    {
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, id));
    }

    /**
     * Fetches running-hours JSON off the UI thread. onPreExecute shows pd, doInBackground posts
     * outward_string and returns the cleaned body, and onPostExecute dismisses pd and fills the
     * chart and list.
     */
    private class AsyncAction extends AsyncTask<String, Void, String> {

        HttpURLConnection conn;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pd.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Results: null when the network flag is off, "Error at request" for any status other
            // than 200, "" when connecting or reading fails or the body is empty, otherwise the
            // cleaned body.
            String res ="";
            // Read again here because the flag may have changed since onCreate.
            if(((MyApplication)getApplicationContext()).networkStatus)
            {
                try {

                    URL url = new URL("https://api.fleet-telemetry.example/RestServiceImpl.svc/exa_mac_hrs");
                    conn =(HttpURLConnection) url.openConnection();
                    // A read times out after 10 s and a connect after 15 s; either throws into the
                    // catches below, which yields "".
                    conn.setReadTimeout(10000 /*milliseconds*/);
                    conn.setConnectTimeout(15000 /* milliseconds */);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.connect();
                    String enc_Str= outward_string;
                    OutputStream outputPost = new BufferedOutputStream(conn.getOutputStream());
                    // getBytes encodes the body with the platform's default charset.
                    outputPost.write(enc_Str.getBytes());
                    outputPost.flush();
                    outputPost.close();

                    if(conn.getResponseCode() == 200)
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        // Lines are joined with no newlines between them.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        res = sb.toString();
                        // Expects JSON wrapped in one outer pair of characters with escaped
                        // quotes: dropping the first and last character and then every backslash
                        // turns "{\"json_sts\":\"1\"}" with its quotes into {"json_sts":"1"}.
                        // Every backslash is removed, including any inside values; an empty body
                        // makes substring throw, which yields "".
                        res = res.substring(1, res.length()-1);
                        return res.replace("\\","");
                    }
                    else
                    {
                        res = "Error at request";
                    }


                }
                catch (UnknownHostException e){
                    e.printStackTrace();
                }
                catch (IOException e) {

                    e.printStackTrace();

                }
                catch (Exception e) {

                    e.printStackTrace();

                }
                return res;
            }
            else
                return null;

        }

        /**
         * Runs on the UI thread. null gives "Error at server!" and "[]" gives "No Data!"; any
         * other text is parsed as an object with json_sts, error_msg and data. Results such as ""
         * or "Error at request" are not JSON, so parsing throws and only the dialog closes.
         */
        @Override
        protected void onPostExecute(String result) {
            try
            {

                pd.dismiss();
                if (result == null)
                {
                    Toast.makeText(con, "Error at server!", Toast.LENGTH_SHORT).show();

                }
                else if(result.equals("[]"))
                {
                    Toast.makeText(con, "No Data!", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // createChart runs before the json_sts check; if the object has no "data"
                    // array, createChart's own catch absorbs the error and the status message
                    // below still appears.
                    createChart(result);

                    result_list.clear();
                    JSONObject obj = new JSONObject(result);
                    // A json_sts of "0", ignoring surrounding spaces, marks a failure reported
                    // through error_msg.
                    if(obj.getString("json_sts").trim().equals("0"))
                    {
                        Toast.makeText(con, obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        JSONArray array_data = obj.getJSONArray("data");

                        for(int i =0; i<array_data.length(); i++)
                        {
                            JSONObject mode_obj = array_data.getJSONObject(i);

                            // The casts need "key" and "val" to be JSON strings; key "Idle" and
                            // val "3.5" give "Idle : 3.5".
                            result_list.add((String) mode_obj.get("key") +" : " +(String) mode_obj.get("val"));
                        }

                        // A new adapter is built for each result, so the list shows only the
                        // latest load.
                        adapter = new runHrsListItem(con, R.layout.run_mode_list_item, result_list);

                        if(list.getVisibility() == View.GONE)
                            list.setVisibility(View.VISIBLE);

                        list.setAdapter(adapter);

                    }
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }


        }
    }


}
