/*
 * Shows one machine's run hours for a month as a seven-column day grid, with total, average and
 * idle hours and a day count above it. onCreate reads the intent extras and a stored brand key,
 * colours the bars, and requests the current month through machine_model. The arrow listeners set
 * in onResume move the shared Calendar c by one month, rebuild exitString and fetch again. A
 * response with json_sts "1" is kept in mainJSON, drawn by loadData and summarised in the four
 * total fields. Tapping a day cell looks up that day's date in mainJSON and shows it in a toast.
 */
package com.pelvonex.smatrack_v2;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is shared between lifecycle callbacks and click listeners: c, exitString, mainJSON and
 * titleColor are read later by fetches and cell rendering, so onCreate must set them before any of
 * those run.
 */
public class customCalendar extends AppCompatActivity {
    Toolbar toolbar;
    MyApplication application;
    TextView tot_days, tot_hrs, avg_hrs, idle_hrs;
    TextView heading;
    TextView tot_days_view, tot_hrs_view, avg_hrs_view, idle_hrs_view;
    /**
     * Holds the month on display. It starts at the current moment, and only its month and year
     * reach the formatters, so the day of the month never matters.
     */
    Calendar c = Calendar.getInstance();
    ProgressDialog mProgressBar;
    /**
     * df gives the header label, e.g. "Mar" plus the year; numDateFormat gives "MM-yyyy", which is
     * prefixed with "01-" to form st_date. Both use the default locale.
     */
    SimpleDateFormat df, numDateFormat;
    String formattedDate = "";
    /**
     * JSON request body posted by machine_model; it is rebuilt whenever the shown month changes so
     * the next fetch asks for that month.
     */
    String exitString="";
    String pdt_code="";
    String which_machine = "";
    /**
     * mainJSON keeps the raw text of the last response with json_sts "1"; mListener parses it
     * again on each tap to find a day's date.
     */
    String json_type = "",mainJSON="";
    String whichOEM="";
    String mac_sl="", mac_type="";
    String numFormatDate="";

    /**
     * Colour resource id used for the day label backgrounds in loadData; the brand switch in
     * onCreate assigns it on every path before the first fetch.
     */
    int titleColor = 0;
    TextView monthVal, prevArrow, nextArrow;

    private TableLayout mTableLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions with CatchExHandler,
        // for every thread, not only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        setContentView(R.layout.activity_custom_calendar);

        // Any exception here is only printed, so the screen stays with whatever was set up before
        // the failing step.
        try {
            SharedPreferences pref_b = getSharedPreferences("app_basics", MODE_PRIVATE);
            whichOEM = pref_b.getString("app", "na");
            application = (MyApplication)getApplication();

            monthVal = findViewById(R.id.monthVal);
            prevArrow = findViewById(R.id.prevMonth);
            nextArrow = findViewById(R.id.nextMonth);
            tot_days = findViewById(R.id.tot_days);
            tot_hrs = findViewById(R.id.tot_hrs);
            avg_hrs = findViewById(R.id.avg_hrs);
            idle_hrs = findViewById(R.id.idle_hrs);
            heading = (TextView) findViewById(R.id.title);

            tot_days_view = findViewById(R.id.tot_days_view);
            tot_hrs_view = findViewById(R.id.tot_hrs_view);
            avg_hrs_view = findViewById(R.id.avg_hrs_view);
            idle_hrs_view = findViewById(R.id.idle_hrs_view);

            // json_type must be present: equals on a missing extra throws, and the outer catch
            // then skips the colours, formatters, table setup and the first fetch.
            pdt_code = getIntent().getStringExtra("pdt");
            which_machine = getIntent().getStringExtra("mac");
            mac_sl = getIntent().getStringExtra("sl_no");
            mac_type = getIntent().getStringExtra("mac_type");
            json_type = getIntent().getStringExtra("json_type");
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(mac_sl+" - "+mac_type);
            setSupportActionBar(toolbar);
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch(Exception e){
                Toast.makeText(this,"Toolbar Error",Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Only the exact value "mac hrs" gets the machine heading; any other value, including
            // a different case, gets the pump heading.
            if(json_type.equals("mac hrs")){
                heading.setText("MACHINE RUN HOURS");
            } else{
                heading.setText("PUMP RUN HOURS");
            }

            // set up custom colors according to brand
            switch(whichOEM)
            {
                case "schwing":
                    // The status bar, summary headers and toolbar all take the brand colour, and
                    // titleColor carries it into the grid cells.
                    ChangeColors(R.color.ssipl);
                    titleColor = R.color.ssipl;
                    tot_days_view.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    tot_hrs_view.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    avg_hrs_view.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    idle_hrs_view.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;

                case "xcmg":
                    ChangeColors(R.color.exc_graph_1);
                    titleColor = R.color.exc_graph_1;
                    tot_days_view.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    tot_hrs_view.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    avg_hrs_view.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    idle_hrs_view.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));

                    break;

                default:
                case "others":
                    ChangeColors(R.color.colorPrimary);
                    titleColor = R.color.colorPrimary;
                    tot_days_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tot_hrs_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    avg_hrs_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    idle_hrs_view.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            df = new SimpleDateFormat("MMM yyyy");
            numDateFormat = new SimpleDateFormat("MM-yyyy");
            formattedDate = df.format(c.getTime());
            // Both strings come from the same moment in c, so the header label and the requested
            // month always match.
            numFormatDate = numDateFormat.format(c.getTime());
            monthVal.setText(formattedDate);

            mProgressBar = new ProgressDialog(this);

            mTableLayout = findViewById(R.id.tableInvoices);
            // Stretching columns 0 to 6 makes the seven day cells of each row share the full width
            // equally.
            mTableLayout.setColumnStretchable(0, true);
            mTableLayout.setColumnStretchable(1, true);
            mTableLayout.setColumnStretchable(2, true);
            mTableLayout.setColumnStretchable(3, true);
            mTableLayout.setColumnStretchable(4, true);
            mTableLayout.setColumnStretchable(5, true);
            mTableLayout.setColumnStretchable(6, true);

            // st_date is always the first day of the shown month, e.g. month 03 gives "01-03-"
            // followed by the year.
            exitString = "{\"json_type\":\""+json_type+"\"," +
                    "\"prod\":\""+pdt_code+"\"," +
                    "\"mac\":\""+which_machine+"\"," +
                    "\"st_date\":\"01-"+numFormatDate+"\"}";

            // Without a network flag nothing is requested, and the table keeps its current rows;
            // on first open it stays empty.
            if (application.networkStatus) {
                machine_model(1);
            } else {
                Toast.makeText(application, "Check Internet!", Toast.LENGTH_SHORT).show();
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The listeners are set on every resume and replace the previous ones, so there is
            // only ever one handler per arrow. They rely on df, numDateFormat and the extras that
            // onCreate loaded.
            prevArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Calendar.add carries into the year, so going back one month from January
                    // lands on December of the year before.
                    c.add(Calendar.MONTH, -1);
                    formattedDate = df.format(c.getTime());
                    monthVal.setText(formattedDate);
                    numFormatDate = numDateFormat.format(c.getTime());
                    // The body is rebuilt from the moved calendar before fetching, because
                    // machine_model posts whatever exitString holds at call time.
                    exitString = "{\"json_type\":\""+json_type+"\"," +
                            "\"prod\":\""+pdt_code+"\"," +
                            "\"mac\":\""+which_machine+"\"," +
                            "\"st_date\":\"01-"+numFormatDate+"\"}";
                    if(application.networkStatus){
                        machine_model(1);
                    } else{
                        Toast.makeText(application,"Check Internet!",Toast.LENGTH_SHORT).show();
                    }
                }
            });

            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Going forward from December lands on January of the next year; there is no
                    // upper or lower limit on the months.
                    c.add(Calendar.MONTH, +1);
                    formattedDate = df.format(c.getTime());
                    monthVal.setText(formattedDate);
                    numFormatDate = numDateFormat.format(c.getTime());
                    exitString = "{\"json_type\":\""+json_type+"\"," +
                            "\"prod\":\""+pdt_code+"\"," +
                            "\"mac\":\""+which_machine+"\"," +
                            "\"st_date\":\"01-"+numFormatDate+"\"}";
                    if(application.networkStatus){
                        machine_model(1);
                    } else{
                        Toast.makeText(application,"Check Internet!",Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Clearing the translucent flag and asking the window to draw system bar backgrounds are both
     * needed for setStatusBarColor to take effect. The argument is a colour resource id, resolved
     * here through ContextCompat.
     */
    public void ChangeColors(int color) {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
    }

    /**
     * Posts exitString to the per-product calendar endpoint and handles the reply on the callback.
     * nos picks the reply handling, and only 1 is handled; every call in this class passes 1.
     */
    public void machine_model(final int nos) {
        String url = "https://api.calendar-service.example/RestServiceImpl.svc/"+pdt_code+"_calendar";
        // request arguments: url, method, body
        String[] fields = {url, "POST", exitString};
        // A non-cancelable spinner blocks input until the reply or the exception callback
        // dismisses it.
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage("Fetching Data!");
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressBar.show();
        new Asynch_GET(this, new AsynchCallback() {
            @Override
            public void responsecall(String output) {
                try {
                    if (nos == 1) {
                        // Dismissed before parsing, so a malformed reply still frees the screen;
                        // the catch below then only prints the error.
                        mProgressBar.dismiss();
                        JSONObject dat_obj = new JSONObject(output);
                        // json_sts "1" marks success. On any other value only error_msg is shown,
                        // and the grid, totals and mainJSON keep the previous month's data.
                        if(dat_obj.getString("json_sts").equals("1")){
                            // mainJSON is stored before loadData so that day taps read the same
                            // response the grid was drawn from.
                            mainJSON=output;
                            loadData(output);
                            // The four totals are only set after loadData returns; a missing key
                            // throws here and leaves the grid drawn but the totals stale.
                            tot_hrs.setText(dat_obj.getString("tot_hrs")+" Hrs.");
                            idle_hrs.setText(dat_obj.getString("idle_hrs")+" Hrs.");
                            tot_days.setText(dat_obj.getString("tot_day")+" Days");
                            avg_hrs.setText(dat_obj.getString("avg_hrs")+" Hrs.");
                        } else{
                            Toast.makeText(customCalendar.this,dat_obj.getString("error_msg"),Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                mProgressBar.dismiss();
                // A failed request only shows a toast, and the grid still shows whatever month was
                // drawn last.
                Toast.makeText(customCalendar.this,"Async Exception",Toast.LENGTH_SHORT).show();
            }
        }, false).execute(fields);

    }

    /**
     * Rebuilds the whole grid from a response: calendarVal turns it into a list with one
     * calendarData per cell in row order. Row -1 is the weekday header, and each later row takes
     * the next seven entries.
     */
    public void loadData(String output){
        try{
            ArrayList<calendarData> parseVal = new calendarVal().getcalendarVal(output);
            int tot_values=parseVal.size();

            TableRow row;
            TextView t1,t2,t3,t4,t5,t6,t7,calV1,calV2,calV3,calV4,calV5,calV6,calV7;
            TableLayout.LayoutParams lp1;
            int j=0;

            // Old rows are removed first, so a month with fewer weeks does not leave rows from the
            // previous one.
            mTableLayout.removeAllViews();
            // the first row (i == -1) holds the weekday headers
            int layoutNos = (int)(tot_values / 7) - 1;
            for(int i=-1;i<=layoutNos;i++) {
                LayoutInflater li1 = getLayoutInflater();
                // Each cell inflates its own default_view: datView is the coloured top label, and
                // ddd is the clickable value below it.
                View convertView1 = li1.inflate(R.layout.default_view, null);
                LinearLayout mainLayout1 = (LinearLayout) convertView1.findViewById(R.id.mainLay);
                // Only the first cell has left padding and the last has no right padding, which
                // leaves a five-pixel gap between neighbours.
                mainLayout1.setPadding(5, 0, 5, 5);
                t1 = (TextView) convertView1.findViewById(R.id.datView);
                t1.setBackgroundColor(getResources().getColor(titleColor));
                calV1= (TextView) convertView1.findViewById(R.id.ddd);
                // The tag is the cell's index in parseVal (j to j+6). mListener turns it back into
                // a position in the response's data array.
                calV1.setTag(j);
                calV1.setOnClickListener(mListener);

                View convertView2 = li1.inflate(R.layout.default_view, null);
                LinearLayout mainLayout2 = (LinearLayout) convertView2.findViewById(R.id.mainLay);
                mainLayout2.setPadding(0, 0, 5, 5);
                t2 = (TextView) convertView2.findViewById(R.id.datView);
                t2.setBackgroundColor(getResources().getColor(titleColor));
                calV2= (TextView) convertView2.findViewById(R.id.ddd);
                calV2.setTag(j+1);
                calV2.setOnClickListener(mListener);

                View convertView3 = li1.inflate(R.layout.default_view, null);
                LinearLayout mainLayout3 = (LinearLayout) convertView3.findViewById(R.id.mainLay);
                mainLayout3.setPadding(0, 0, 5, 5);
                t3 = (TextView) convertView3.findViewById(R.id.datView);
                t3.setBackgroundColor(getResources().getColor(titleColor));
                calV3= (TextView) convertView3.findViewById(R.id.ddd);
                calV3.setTag(j+2);
                calV3.setOnClickListener(mListener);

                View convertView4 = li1.inflate(R.layout.default_view, null);
                LinearLayout mainLayout4 = (LinearLayout) convertView4.findViewById(R.id.mainLay);
                mainLayout4.setPadding(0, 0, 5, 5);
                t4 = (TextView) convertView4.findViewById(R.id.datView);
                t4.setBackgroundColor(getResources().getColor(titleColor));
                calV4= (TextView) convertView4.findViewById(R.id.ddd);
                calV4.setTag(j+3);
                calV4.setOnClickListener(mListener);

                View convertView5 = li1.inflate(R.layout.default_view, null);
                LinearLayout mainLayout5 = (LinearLayout) convertView5.findViewById(R.id.mainLay);
                mainLayout5.setPadding(0, 0, 5, 5);
                t5 = (TextView) convertView5.findViewById(R.id.datView);
                t5.setBackgroundColor(getResources().getColor(titleColor));
                calV5= (TextView) convertView5.findViewById(R.id.ddd);
                calV5.setTag(j+4);
                calV5.setOnClickListener(mListener);

                View convertView6 = li1.inflate(R.layout.default_view, null);
                LinearLayout mainLayout6 = (LinearLayout) convertView6.findViewById(R.id.mainLay);
                mainLayout6.setPadding(0, 0, 5, 5);
                t6 = (TextView) convertView6.findViewById(R.id.datView);
                t6.setBackgroundColor(getResources().getColor(titleColor));
                calV6= (TextView) convertView6.findViewById(R.id.ddd);
                calV6.setTag(j+5);
                calV6.setOnClickListener(mListener);

                View convertView7 = li1.inflate(R.layout.default_view, null);
                LinearLayout mainLayout7 = (LinearLayout) convertView7.findViewById(R.id.mainLay);
                mainLayout7.setPadding(0, 0, 0, 5);
                t7 = (TextView) convertView7.findViewById(R.id.datView);
                t7.setBackgroundColor(getResources().getColor(titleColor));
                calV7= (TextView) convertView7.findViewById(R.id.ddd);
                calV7.setTag(j+6);
                calV7.setOnClickListener(mListener);

                row = new TableRow(this);
                if(i>-1) {
                    // Week rows get ids from 1000 upward; the header row keeps no id.
                    row.setId((i + 1000));
                }
                if(i==-1){
                    // Header cells hide their value view, so the header shows only the weekday
                    // letters and cannot be tapped.
                    calV1.setVisibility(View.GONE);
                    t1.setText("S");
                    calV2.setVisibility(View.GONE);
                    t2.setText("M");
                    calV3.setVisibility(View.GONE);
                    t3.setText("T");
                    calV4.setVisibility(View.GONE);
                    t4.setText("W");
                    calV5.setVisibility(View.GONE);
                    t5.setText("T");
                    calV6.setVisibility(View.GONE);
                    t6.setText("F");
                    calV7.setVisibility(View.GONE);
                    t7.setText("S");
                } else {
                    // j advances by seven per week row, so row i reads entries 7i to 7i+6. In that
                    // range parseVal.get cannot go past the list end.
                    calendarData get_action_data = parseVal.get(j);
                    // An empty status hides both labels of that cell, leaving a blank slot;
                    // otherwise the label shows date and the value view shows calData.
                    if(get_action_data.status.equals("")){
                        calV1.setVisibility(View.GONE);
                        t1.setVisibility(View.GONE);
                    } else {
                        calV1.setText("" + get_action_data.calData);
                        t1.setText("" + get_action_data.date);
                    }
                    get_action_data = parseVal.get(j+1);
                    if(get_action_data.status.equals("")){
                        calV2.setVisibility(View.GONE);
                        t2.setVisibility(View.GONE);
                    } else {
                        calV2.setText("" + get_action_data.calData);
                        t2.setText("" + get_action_data.date);
                    }
                    get_action_data = parseVal.get(j+2);
                    if(get_action_data.status.equals("")){
                        calV3.setVisibility(View.GONE);
                        t3.setVisibility(View.GONE);
                    } else {
                        calV3.setText("" + get_action_data.calData);
                        t3.setText("" + get_action_data.date);
                    }
                    get_action_data = parseVal.get(j+3);
                    if(get_action_data.status.equals("")){
                        calV4.setVisibility(View.GONE);
                        t4.setVisibility(View.GONE);
                    } else {
                        calV4.setText("" + get_action_data.calData);
                        t4.setText("" + get_action_data.date);
                    }
                    get_action_data = parseVal.get(j+4);
                    if(get_action_data.status.equals("")){
                        calV5.setVisibility(View.GONE);
                        t5.setVisibility(View.GONE);
                    } else {
                        calV5.setText("" + get_action_data.calData);
                        t5.setText("" + get_action_data.date);
                    }
                    get_action_data = parseVal.get(j+5);
                    if(get_action_data.status.equals("")){
                        calV6.setVisibility(View.GONE);
                        t6.setVisibility(View.GONE);
                    } else {
                        calV6.setText("" + get_action_data.calData);
                        t6.setText("" + get_action_data.date);
                    }
                    get_action_data = parseVal.get(j+6);
                    if(get_action_data.status.equals("")){
                        calV7.setVisibility(View.GONE);
                        t7.setVisibility(View.GONE);
                    } else {
                        calV7.setText("" + get_action_data.calData);
                        t7.setText("" + get_action_data.date);
                    }
                    // The increment is only done for week rows, so the header row does not use up
                    // any entries.
                    j +=7;
                }
                lp1 = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
                row.setLayoutParams(lp1);
                row.addView(convertView1);
                row.addView(convertView2);
                row.addView(convertView3);
                row.addView(convertView4);
                row.addView(convertView5);
                row.addView(convertView6);
                row.addView(convertView7);
                mTableLayout.addView(row, lp1);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Maps a tapped cell back to a day: it subtracts missing_day from the cell's tag and uses the
     * absolute result as the index into the data array. For example, missing_day "3" and tag 5
     * read data[2]. An index past the array end raises a JSONException, which is caught and
     * printed.
     */
    View.OnClickListener mListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            try{
                int dayIndex = (int)v.getTag();
                // The stored response is parsed again on each tap, so the lookup always matches
                // the last successful fetch.
                JSONObject job = new JSONObject(mainJSON);
                int incrementor = Integer.parseInt(job.getString("missing_day"));
                JSONArray job_main_array = job.getJSONArray("data");
                JSONObject data = job_main_array.getJSONObject(Math.abs(dayIndex - incrementor));
                String selDate = data.getString("date");
                Toast.makeText(customCalendar.this,selDate,Toast.LENGTH_SHORT).show();
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    };


    @Override
    public boolean onSupportNavigateUp(){
        // The toolbar's up arrow behaves like the back button, and returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }
}
