/*
 * Shows material consumption for the machine named by the m_code and g_code extras, for one day,
 * one month or one year, as a list and a bar chart, fetching each view by POST request. Radio
 * buttons pick the span. A date dialog, or one month/year dialog shared by two spans, sets the
 * st_date, st_month and st_year fields, then calls machine_model. machine_model chooses a query by
 * its mode number and parses the reply in a callback that fills the list adapter and redraws the
 * chart. Month and year spans load in two steps: first the materials into a ViewPager, then the
 * series for one material, and a page swipe refetches for the new material.
 */
package com.pelvonex.smatrack_v2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in package-private fields shared by the listeners set in onResume and the
 * reply callback in machine_model, so the order in which those run decides what a request sends
 * and how its reply is drawn.
 */
public class Bp_consume_screen extends AppCompatActivity {

    RadioGroup rGroup;
    RadioButton radiomonth,radioyear,radioday;
    Bp_Consumption_listview list_adapter;
    MyCustomListView Clist;
    TextView textView,title,chg_kg,chg_per,nodata;
    ImageView imageView;
    Dialog d;
    /**
     * Parity of presses on the graph button picks the next bar value: an even count sets
     * show_graph to 1, an odd count sets 2; one counter serves all three spans.
     */
    int clickCount = 0;
    /**
     * Year when the activity object is built; the year wheel spans ten years before it to five
     * after.
     */
    int year1 = Calendar.getInstance().get(Calendar.YEAR);
    private int monthPosition = 0;
    private int selectYear = 0;
    private String dateMonth = "";
    private String month ="";
    /**
     * Captured once, so mYear, mMonth and mDay stay at the creation date; they seed the first day
     * request and every opening of the date picker, and later picks do not change them.
     */
    final Calendar c = Calendar.getInstance();
    int mYear = c.get(Calendar.YEAR); // current year
    int mMonth = c.get(Calendar.MONTH); // current month
    int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
    /**
     * pickerVals holds the displayed month names and pickerVals1 the lower-case names sent as the
     * month parameter; both are indexed by the zero-based month 0 to 11 used by Calendar and
     * picker1.
     */
    private String[] pickerVals,pickerVals1;
    /**
     * count is 0 in month mode and 1 in year mode and tells onPageSelected whether a swipe
     * requests mode 3 or mode 5. i is the loop index shared by every parser and is read after
     * parsing as the x-axis label count. show_graph stays 0 until the first graph-button press; 1
     * plots difference percent and both 0 and 2 plot actual weight.
     */
    int count = 0, i, show_graph;

    Toolbar toolbar;
    /**
     * One row list per reply kind: macData for day rows (also cleared by modes 3 and 5), macData1
     * for month materials, macData3 for a material's daily rows, macData4 for year materials and
     * macData5 for a material's monthly rows.
     */
    ArrayList<machineData> macData = new ArrayList<machineData>();
    ArrayList<machineData> macData1 = new ArrayList<machineData>();
    ArrayList<machineData> macData3 = new ArrayList<machineData>();
    ArrayList<machineData> macData4 = new ArrayList<machineData>();
    ArrayList<machineData> macData5 = new ArrayList<machineData>();
    NumberPicker np, picker1;
    TabLayout tabLayout;
    ViewPager viewPager;
    ZoomOutPageTransformer transformer;
    Bp_page_adapter pageadapter;
    Button cancel,setvalue;
    TextView text,textmaterial;
    /**
     * In day mode matNameList holds x-axis labels led by a "0" placeholder; in month and year mode
     * it holds material names in pager page order, so a page position indexes it directly.
     * matNameList1 and matNameList2 collect day-mode targets and actuals, days collects mode 3
     * dates and months holds the mode 5 labels.
     */
    List<String> matNameList = new ArrayList<String>();
    List<String> matNameList1 = new ArrayList<String>();
    List<String> matNameList2 = new ArrayList<String>();
    List<String> months = new ArrayList<String>();
    List<String> days = new ArrayList<String>();
    /**
     * st_date, st_month, st_year and material are sent in request bodies; table_name and database
     * come from the m_code and g_code intent extras and go into every request.
     */
    String st_date,st_month,st_year,tar,act;
    String material,table_name,database;
    BarDataSet barDataSet;
    DatePickerDialog datePickerDialog;
    LinearLayout linearLayout;
    HorizontalScrollView Hview;
    /**
     * Raw list of BarEntry objects, replaced with a fresh list by each parse that finds a data
     * array, then wrapped into a data set after the reply is handled.
     */
    ArrayList barEntriesArrayList;
    BarChart barChart;
    BarData barData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp_consume_screen);

        toolbar = findViewById(R.id.toolbar);
        rGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radiomonth = (RadioButton) findViewById(R.id.monthbt);
        radioyear = (RadioButton) findViewById(R.id.yearbt);
        radioday = (RadioButton) findViewById(R.id.datebt);
        Clist = (MyCustomListView) findViewById(R.id.Mlist);
        chg_kg = (TextView) findViewById(R.id.chg_kg);
        chg_per = (TextView) findViewById(R.id.chg_per);
        imageView = (ImageView) findViewById(R.id.graph_swap);
        nodata = (TextView) findViewById(R.id.nodata);
        viewPager = (ViewPager) findViewById(R.id.pageview);
        tabLayout = (TabLayout) findViewById(R.id.tabDots);
        // The dots follow the pager's pages; they stay hidden until a month or year material list
        // with rows arrives.
        tabLayout.setupWithViewPager(viewPager, true);
        textView = (TextView) findViewById(R.id.dateview);
        text = (TextView) findViewById(R.id.idBarChart1);
        barChart = (BarChart) findViewById(R.id.BarChart);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout_gridtableLayout);
        textmaterial = (TextView) findViewById(R.id.textmat);

        // A single Dialog is reused by month and year modes; its layout is set further down and
        // each mode reconfigures it before showing it.
        d = new Dialog(this);
        toolbar.setTitle("Consumption");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // Turns on the up arrow; a failure is shown as a toast and the rest of the setup still
        // runs.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            Toast.makeText(this, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        // Tints the back arrow white with SRC_ATOP so it matches the white title on the toolbar.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // These extras go into every request body through quoted, so a missing extra is sent as
        // the string "null".
        Intent intent = getIntent();
        table_name = intent.getStringExtra("m_code");
        database = intent.getStringExtra("g_code");

        d.setContentView(R.layout.month_year_dialog);
        title = (TextView) d.findViewById(R.id.year_text);
        d.getWindow().setBackgroundDrawableResource(R.drawable.outline2);
        picker1 = (NumberPicker) d.findViewById(R.id.monthnumber);
        setvalue = (Button) d.findViewById(R.id.button1);
        cancel = (Button) d.findViewById(R.id.button2);
        np = (NumberPicker) d.findViewById(R.id.numberPicker1);

        pickerVals = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        pickerVals1 = new String[]{"january","february","march","april","may","june","july","august","september","october","november","december"};
        // Values 0 to 11 line up with Calendar.MONTH and with both name arrays, so one index
        // serves display, request and calendar.
        picker1.setMaxValue(11); // month index from 0 to 11
        picker1.setMinValue(0);
        picker1.setDisplayedValues(pickerVals);
        picker1.setValue(Calendar.getInstance().get(Calendar.MONTH));
        // With wrapping off, the wheel stops at year1 minus 10 and year1 plus 5 instead of
        // cycling; for a year Y that is 16 choices from Y-10 to Y+5.
        np.setMaxValue(year1 + 5);
        np.setMinValue(year1 - 10);
        np.setWrapSelectorWheel(false);
        np.setValue(year1);
        monthPosition = picker1.getValue();
        selectYear = np.getValue();
        // The label reads day, month name, year; for example day 7 with month index 2 shows "7
        // March" followed by the year.
        textView.setText(mDay  + " " + (pickerVals[picker1.getValue()] + " " + np.getValue()));
        textView.setTextColor(Color.BLACK);
        // st_date is year, month plus one and day joined by dashes with no zero padding, so the
        // seventh day of month index 2 gives month part 3 and day part 7.
        st_date = mYear + "-" + (mMonth + 1) + "-" + mDay;
        st_year = String.valueOf(mYear);
        st_month = String.valueOf(pickerVals1[mMonth]);

        try {
            // The application-wide networkStatus flag is checked before every request; when it is
            // false only a toast appears and no request is made. The catch only covers a
            // JSONException thrown by machine_model.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(1);
            } else {
                Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The second argument to setPageTransformer asks the pager to draw its pages in reverse
        // order while the zoom-out effect runs on swipes.
        transformer = new ZoomOutPageTransformer();
        viewPager.setPageTransformer(true, transformer);

        // Tapping the date label reopens the picker of the checked span by clicking its radio
        // button, which runs the listener registered in onResume; with no button checked nothing
        // happens.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rGroup.getCheckedRadioButtonId() == R.id.datebt) {
                    radioday.performClick();
                } else if (rGroup.getCheckedRadioButtonId() == R.id.monthbt) {
                    radiomonth.performClick();
                } else if (rGroup.getCheckedRadioButtonId() == R.id.yearbt) {
                    radioyear.performClick();
                }
            }
        });

        tabLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        radioday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog always opens on mYear, mMonth and mDay from creation, not on the last
                // picked date.
                datePickerDialog = new DatePickerDialog(Bp_consume_screen.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        textView.setTextColor(Color.BLACK);
                        // monthOfYear is zero-based: the label uses it as an index into
                        // pickerVals, while the request string adds one to it.
                        textView.setText(dayOfMonth + " " + pickerVals[monthOfYear] + " " + year);
                        st_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        try {
                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                machine_model(1);
                            } else {
                                Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Day mode has no material pages, so the pager and dots are hidden and the
                        // list header names the material column.
                        textmaterial.setText("Material");
                        tabLayout.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        radiomonth.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                try {
                    // The shared dialog is reset on each opening: picker1 is made visible again
                    // because year mode hides it, and both wheels go back to the current month and
                    // year1, so an earlier choice is not kept.
                    picker1.setVisibility(View.VISIBLE);
                    picker1.setMinValue(0); //from array first value
                    picker1.setMaxValue(11); //to array last value
                    picker1.setDisplayedValues(pickerVals);
                    picker1.setValue(Calendar.getInstance().get(Calendar.MONTH));
                    np.setMaxValue(year1 + 5);
                    np.setMinValue(year1 - 10);
                    np.setWrapSelectorWheel(false);
                    np.setValue(year1);
                    title.setText("Choose Month and Year");
                    // Replaces the set listener that year mode may have put on the shared button,
                    // so the button now runs the month flow.
                    setvalue.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            monthPosition = picker1.getValue();
                            selectYear = np.getValue();
                            if (picker1.getValue() != 12) {
                                dateMonth = "" + np.getValue() + "-" + (picker1.getValue() + 1);
                            } else {
                                dateMonth = "" + np.getValue();
                            }

                            textView.setTextColor(Color.BLACK);
                            textView.setText(pickerVals[picker1.getValue()] + " " + np.getValue());
                            month = String.valueOf(pickerVals[picker1.getValue()] + " " + np.getValue());
                            String mtd = String.valueOf(pickerVals1[(picker1.getValue())]);
                            d.dismiss();
                            // Mode 3 rows are per day, so the list header changes to a date
                            // column.
                            textmaterial.setText("Date");

                            // Only st_year and st_month change here; st_date keeps its last value,
                            // which day mode reuses if the graph button is pressed later.
                            st_year = String.valueOf(np.getValue());
                            st_month = String.valueOf(pickerVals1[(picker1.getValue())]);
                            // The pager is shown now; the mode 2 reply fills it and shows the dots
                            // when materials come back.
                            viewPager.setVisibility(View.VISIBLE);

                            try {
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    // Mode 2 fetches the month's material list; its reply picks
                                    // the first material and chains a mode 3 request for it.
                                    machine_model(2);
                                } else {
                                    Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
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
        });

        radioyear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Year mode hides the month wheel inside the shared dialog and centres the
                    // year wheel; both the set and cancel handlers make the month wheel visible
                    // again for month mode.
                    picker1.setVisibility(View.GONE);
                    np.setGravity(Gravity.CENTER);
                    np.setMaxValue(year1 + 5);
                    np.setMinValue(year1 - 10);
                    np.setWrapSelectorWheel(false);
                    np.setValue(year1);
                    title.setText("Choose Year");
                    // Replaces the month-mode set listener on the shared button with the year
                    // flow.
                    setvalue.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            selectYear = np.getValue();
                            textView.setTextColor(Color.BLACK);
                            textView.setText(String.valueOf(selectYear));
                            d.dismiss();
                            picker1.setVisibility(View.VISIBLE);
                            // Mode 5 rows are per month, so the list header changes to a months
                            // column.
                            textmaterial.setText("Months");

                            // Only st_year changes; st_month keeps its old value, but the mode 4
                            // and 5 bodies do not send it.
                            st_year = String.valueOf(selectYear);
                            viewPager.setVisibility(View.VISIBLE);

                            try {
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    // Mode 4 fetches the year's material list; its reply chains
                                    // mode 5 for the first material and sets count to 1.
                                    machine_model(4);
                                } else {
                                    Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                            picker1.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called outside the try, so the dialog still opens if the setup above threw
                // partway.
                d.show();

            }
        });

        // Only onPageSelected acts; swiping to a page refetches that material's series for the
        // current span.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

                // Page position k maps to matNameList entry k because month and year parsing fill
                // the list in the same order as the pager adapter's rows; count then picks the
                // daily series (mode 3) or the monthly one (mode 5).
                material = matNameList.get(position);
                if (count == 0) {
                    try {
                        if (((MyApplication) getApplicationContext()).networkStatus) {
                            machine_model(3);
                        } else {
                            Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (count == 1) {
                    try {
                        if (((MyApplication) getApplicationContext()).networkStatus) {
                            machine_model(5);
                        } else {
                            Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Refetches the checked span's data (day mode 1, month mode 3, year mode 5) with the date,
        // month, year and material fields unchanged, so only the plotted value flips.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rGroup.getCheckedRadioButtonId() == R.id.datebt) {
                    try {

                            // show_graph is assigned after the request is issued and is read when
                            // the reply is parsed, so the new value applies to a reply that
                            // arrives after this line; the first press sets 1 and plots difference
                            // percent, the second sets 2 and plots actual weight.
                            if (clickCount % 2 == 0) {
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(1);
                                    show_graph = 1;

                                } else {
                                    Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(1);
                                    show_graph = 2;

                                } else {
                                    Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            }

                        // The counter grows even when the network check fails and no request is
                        // sent, so the next press still takes the other branch.
                        clickCount++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (rGroup.getCheckedRadioButtonId() == R.id.monthbt) {
                    try {
                            if (clickCount % 2 == 0) {
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(3);
                                    show_graph = 1;

                                } else {
                                    Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(3);
                                    show_graph = 2;

                                } else {
                                    Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            }

                        clickCount++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (rGroup.getCheckedRadioButtonId() == R.id.yearbt) {
                    try {
                            if (clickCount % 2 == 0) {
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(5);
                                    show_graph = 1;

                                } else {
                                    Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(5);
                                    show_graph = 2;

                                } else {
                                    Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            }

                        clickCount++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            });
        }

    /**
     * Posts one request and handles its reply in the callback. nos picks the query: 1 per-material
     * totals for st_date, 2 material list for st_month and st_year, 3 daily series of material for
     * that month, 4 material list for st_year, 5 monthly series of material for that year; any
     * other value leaves param null. Replies to 2 and 4 chain into 3 and 5.
     */
    private void machine_model(int nos) throws JSONException {

        String url = "https://api.dashboard.example/SAP_api.svc/batching_plant_dashboard";
        String Method = "POST";
        String param = null;

        // Bodies are built by concatenation, with each value passed through quoted so that quotes
        // and backslashes inside it are escaped as JSON requires.
        if (nos == 1 ) {
            param = "{\"json_type\":\"consumption daywise\",\"m_code\":"+quoted(table_name)+",\"g_code\":"+quoted(database)+",\"start\":"+quoted(st_date)+"}";
        } else if (nos == 2) {
            param = "{\"json_type\":\"consumption monthwise material\",\"m_code\":"+quoted(table_name)+",\"g_code\":"+quoted(database)+",\"year\":"+quoted(st_year)+",\"month\":"+quoted(st_month)+"}";
        } else if (nos == 3) {
            param = "{\"json_type\":\"consumption monthwise\",\"m_code\":"+quoted(table_name)+",\"g_code\":"+quoted(database)+",\"year\":"+quoted(st_year)+",\"month\":"+quoted(st_month)+",\"matname\":"+quoted(material)+"}";
        } else if (nos == 4) {
            param = "{\"json_type\":\"consumption yearwise material\",\"m_code\":"+quoted(table_name)+",\"g_code\":"+quoted(database)+",\"year\":"+quoted(st_year)+"}";
        } else if (nos == 5) {
            param = "{\"json_type\":\"consumption yearwise\",\"m_code\":"+quoted(table_name)+",\"g_code\":"+quoted(database)+",\"year\":"+quoted(st_year)+",\"matname\":"+quoted(material)+"}";
        }

        // Asynch_GET gets the url, method and body through execute; responsecall receives the
        // reply text and exceptioncall receives a failure.
        new Asynch_GET(this,
                new AsynchCallback() {
                    @Override
                    public void responsecall(String outPut) {

                        try {
                            // Each branch reads json_sts and parses only when it is "1"; a missing
                            // key makes getString throw, which the outer catch prints before the
                            // chart code still runs.
                            if (nos == 1) {

                                JSONObject object = new JSONObject(outPut);
                                String jsonstatus = object.getString("json_sts");

                                switch (jsonstatus) {
                                    case "1":
                                        machineData mdata = new machineData();
                                        // These keys must be present; getString throws if any is
                                        // absent, which abandons this parse before the rows are
                                        // read.
                                        mdata.Pl_type = object.getString("plant_type");
                                        mdata.Pl_sl = object.getString("plant_sl");
                                        mdata.Qty_prod = object.getString("qty_prod");
                                        mdata.Tot_prod = object.getString("tot_prod");
                                        mdata.Tot_tar = object.getString("tot_stwt");
                                        mdata.Tot_act = object.getString("tot_atwt");

                                        // org.json's getJSONArray throws when data is absent or
                                        // not an array, so a missing array ends in the outer catch
                                        // and an empty one takes the else branch below.
                                        JSONArray Pdata = object.getJSONArray("data");

                                        if (Pdata != null) {
                                            macData.clear();
                                            // A fresh entry list per reply keeps bars from an
                                            // earlier reply out of this chart.
                                            barEntriesArrayList = new ArrayList();
                                            matNameList.clear();
                                            if (Pdata.length() > 0) {
                                                nodata.setVisibility(View.GONE);
                                                barChart.setVisibility(View.VISIBLE);
                                                text.setVisibility(View.GONE);

                                                // At i equal 0 a zero-height bar at x 0 and the
                                                // label "0" go in first, so the k-th row sits at x
                                                // k+1 and at matNameList index k+1, the index
                                                // IndexAxisValueFormatter uses; rows A and B give
                                                // labels "0", "A", "B" and bars at x 0, 1 and 2.
                                                for (i = 0; i < Pdata.length(); i++) {
                                                    JSONObject jdata = Pdata.getJSONObject(i);

                                                    machineData mdata1 = new machineData();
                                                    mdata1.mat_name = jdata.getString("mat_name");
                                                    if (i==0){
                                                        barEntriesArrayList.add(new BarEntry(0,0));
                                                        matNameList.add("0");
                                                    }
                                                    matNameList.add(mdata1.mat_name);
                                                    mdata1.target = jdata.getString("mat_stwt");
                                                    // matNameList1 and matNameList2 are appended to but
                                                    // not cleared in this method, so they also keep
                                                    // values from earlier replies.
                                                    matNameList1.add(mdata1.target);
                                                    mdata1.actual = jdata.getString("mat_atwt");
                                                    matNameList2.add(mdata1.actual);
                                                    mdata1.diff_per = jdata.getString("diff_percent");
                                                    mdata1.diff_kg = jdata.getString("diff_kg");
                                                    macData.add(mdata1);

                                                    // The bar height is diff_percent when show_graph is
                                                    // 1 and actual weight otherwise; the static diff
                                                    // flag on the adapter class and the two column
                                                    // headers are set to match. Float.parseFloat throws
                                                    // on a non-numeric string, which stops the loop and
                                                    // leaves the rows read so far.
                                                    if (show_graph == 2) {
                                                        barEntriesArrayList.add(new BarEntry(i+1, Float.parseFloat(mdata1.actual)));
                                                        Bp_Consumption_listview.diff = 2;
                                                        chg_kg.setText("Target(Kg)");
                                                        chg_per.setText("Actual(Kg)");
                                                    } else if (show_graph == 1) {
                                                        barEntriesArrayList.add(new BarEntry(i+1, Float.parseFloat(mdata1.diff_per)));
                                                        Bp_Consumption_listview.diff = 1;
                                                        chg_kg.setText("Diff(Kg)");
                                                        chg_per.setText("Diff(%)");
                                                    } else{
                                                        barEntriesArrayList.add(new BarEntry(i+1, Float.parseFloat(mdata1.actual)));
                                                        Bp_Consumption_listview.diff = 2;
                                                        chg_kg.setText("Target(Kg)");
                                                        chg_per.setText("Actual(Kg)");
                                                    }
                                                }
                                                material = matNameList.get(0);
                                                tar = matNameList1.get(0);
                                                act = matNameList2.get(0);

                                            } else {
                                                nodata.setVisibility(View.VISIBLE);
                                                barChart.setVisibility(View.GONE);
                                                text.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        // The adapter is rebuilt even when macData is empty, which
                                        // clears the list on screen.
                                        list_adapter = new Bp_Consumption_listview(Bp_consume_screen.this, R.layout.consumption_list_element, macData);
                                        Clist.setAdapter(list_adapter);

                                    // The scroll content width grows with the row count: tv is
                                    // 16.5dp in pixels and the width is rows times tv times 3.5;
                                    // at density 2, tv is 33 and 10 rows give 1155 pixels, while
                                    // zero rows give width 0. The cast requires the layout's
                                    // parent to be a FrameLayout.
                                    int l = Pdata.length();
                                    int tv =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.5f, getResources().getDisplayMetrics());
                                    FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)linearLayout.getLayoutParams();
                                    params.width = (int) (l*tv*3.5);
                                    linearLayout.setLayoutParams(params);

                                        break;
                                }
                            } else if (nos == 2) {
                                JSONObject object = new JSONObject(outPut);
                                String jsonstatus = object.getString("json_sts");

                                switch (jsonstatus) {
                                    case "1":
                                        JSONArray Pdata = object.getJSONArray("data");

                                        if (Pdata != null) {
                                            // count 0 marks month mode, so later swipes request
                                            // mode 3.
                                            macData1.clear();
                                            barEntriesArrayList = new ArrayList();
                                            matNameList.clear();
                                            count = 0;
                                            if (Pdata.length() > 0) {

                                                barChart.setVisibility(View.VISIBLE);
                                                text.setVisibility(View.GONE);
                                                tabLayout.setVisibility(View.VISIBLE);

                                                nodata.setVisibility(View.GONE);
                                                for ( i = 0; i < Pdata.length(); i++) {
                                                    JSONObject jdata = Pdata.getJSONObject(i);

                                                    machineData mdata1 = new machineData();
                                                    mdata1.mat_name = jdata.getString("mat_name");
                                                    // No placeholder is added here, so page position k
                                                    // and matNameList index k name the same material.
                                                    matNameList.add(mdata1.mat_name);
                                                    mdata1.target = jdata.getString("mat_stwt");
                                                    mdata1.actual = jdata.getString("mat_atwt");

                                                    macData1.add(mdata1);
                                                }
                                                // The first material is chosen so that the chained
                                                // mode 3 request below fetches the first page's
                                                // series.
                                                material = matNameList.get(0);
                                            } else {
                                                nodata.setVisibility(View.VISIBLE);
                                                barChart.setVisibility(View.GONE);
                                                text.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        // The pager is rebuilt over macData1 even when it is
                                        // empty, which clears any earlier pages.
                                        pageadapter = new Bp_page_adapter(Bp_consume_screen.this, macData1);
                                        pageadapter.getPageWidth = 1f;
                                        viewPager.setAdapter(pageadapter);

                                        // The chart drawn at the end of this callback uses the
                                        // empty entry list made above; the bars arrive with the
                                        // mode 3 reply.
                                        try {
                                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                                machine_model(3);
                                            } else {
                                                Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            } else if (nos == 3) {

                                JSONObject object10 = new JSONObject(outPut);
                                String jsonstatus = object10.getString("json_sts");

                                switch (jsonstatus) {
                                    case "1":
                                        JSONArray Pdata = object10.getJSONArray("data");

                                        if (Pdata != null) {
                                            // Mode 3 clears macData3 and macData and sets count to
                                            // 0, so swipes stay on mode 3.
                                            barEntriesArrayList = new ArrayList();
                                            macData3.clear();
                                            if (Pdata.length() > 0) {
                                                nodata.setVisibility(View.GONE);
                                                barChart.setVisibility(View.VISIBLE);
                                                text.setVisibility(View.GONE);

                                                macData3.clear();
                                                macData.clear();
                                                count = 0;
                                                for (i = 0; i < Pdata.length(); i++) {
                                                    JSONObject jdata = Pdata.getJSONObject(i);
                                                    machineData mdata1 = new machineData();
                                                    // The date goes into mat_name so the shared list
                                                    // adapter shows it in the name column; it is also
                                                    // appended to days, which this method does not
                                                    // clear, and whose size sets the axis label list.
                                                    mdata1.mat_name = jdata.getString("date");
                                                    days.add(mdata1.mat_name);
                                                    mdata1.target = jdata.getString("mat_stwt");
                                                    mdata1.actual = jdata.getString("mat_atwt");
                                                    mdata1.diff_per = jdata.getString("diff_percent");
                                                    mdata1.diff_kg = jdata.getString("diff_kg");

                                                    macData3.add(mdata1);

                                                    // Same value choice as day mode, but without a
                                                    // placeholder bar, so the first row is at x 1.
                                                    if (show_graph == 2) {
                                                        barEntriesArrayList.add(new BarEntry(i+1, Float.parseFloat(mdata1.actual)));
                                                        Bp_Consumption_listview.diff = 2;
                                                        chg_kg.setText("Target(Kg)");
                                                        chg_per.setText("Actual(Kg)");
                                                    } else if (show_graph == 1) {
                                                        barEntriesArrayList.add(new BarEntry(i+1, Float.parseFloat(mdata1.diff_per)));
                                                        Bp_Consumption_listview.diff = 1;
                                                        chg_kg.setText("Diff(Kg)");
                                                        chg_per.setText("Diff(%)");
                                                    } else {
                                                        barEntriesArrayList.add(new BarEntry(i+1, Float.parseFloat(mdata1.actual)));
                                                        Bp_Consumption_listview.diff = 2;
                                                        chg_kg.setText("Target(Kg)");
                                                        chg_per.setText("Actual(Kg)");
                                                    }
                                                }
                                            } else {
                                                nodata.setVisibility(View.VISIBLE);
                                                barChart.setVisibility(View.GONE);
                                                text.setVisibility(View.VISIBLE);
                                            }
                                            // The adapter is set inside the data check, so a reply
                                            // with another status leaves the previous list on
                                            // screen.
                                            list_adapter = new Bp_Consumption_listview(Bp_consume_screen.this, R.layout.consumption_list_element, macData3);
                                            Clist.setAdapter(list_adapter);

                                        // Same width rule with factor 2.98; at tv 33, 30 rows give
                                        // 2950.2, truncated to 2950 pixels.
                                        int l = Pdata.length();
                                        int tv =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.5f, getResources().getDisplayMetrics());
                                        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)linearLayout.getLayoutParams();
                                        params.width = (int) (l*tv*2.98);
                                        linearLayout.setLayoutParams(params);

                                        }
                                        break;
                                }
                            } else if (nos == 4) {
                                JSONObject object4 = new JSONObject(outPut);
                                String jsonstatus = object4.getString("json_sts");

                                switch (jsonstatus) {
                                    case "1":
                                        JSONArray Pdata = object4.getJSONArray("data");

                                        if (Pdata != null) {
                                            // Mirrors mode 2 for a whole year, filling macData4
                                            // and matNameList in page order.
                                            barEntriesArrayList = new ArrayList();
                                            macData4.clear();
                                            matNameList.clear();
                                            if (Pdata.length() > 0) {

                                                barChart.setVisibility(View.VISIBLE);
                                                text.setVisibility(View.GONE);
                                                tabLayout.setVisibility(View.VISIBLE);

                                                nodata.setVisibility(View.GONE);
                                                for ( i = 0; i < Pdata.length(); i++) {
                                                    JSONObject jdata = Pdata.getJSONObject(i);

                                                    machineData mdata1 = new machineData();
                                                    mdata1.mat_name = jdata.getString("mat_name");
                                                    matNameList.add(mdata1.mat_name);
                                                    mdata1.target = jdata.getString("mat_stwt");
                                                    mdata1.actual = jdata.getString("mat_atwt");

                                                    macData4.add(mdata1);
                                                }
                                                material = matNameList.get(0);
                                            } else {
                                                nodata.setVisibility(View.VISIBLE);
                                                barChart.setVisibility(View.GONE);
                                                text.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // The pager now shows the year's materials, one page per
                                        // material.
                                        pageadapter = new Bp_page_adapter(Bp_consume_screen.this, macData4);
                                        pageadapter.getPageWidth = 1f;
                                        viewPager.setAdapter(pageadapter);

                                        // Mode 5 is requested for the first material, then count
                                        // becomes 1 so later swipes also request mode 5; the mode
                                        // 5 reply does not change count.
                                        try {
                                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                                machine_model(5);
                                            } else {
                                                Toast.makeText(Bp_consume_screen.this, "Check Internet!", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        count = 1;
                                        break;
                                }
                            } else if (nos == 5) {

                                JSONObject object6 = new JSONObject(outPut);
                                String jsonstatus = object6.getString("json_sts");

                                switch (jsonstatus) {
                                    case "1":
                                        JSONArray Pdata = object6.getJSONArray("data");
                                        if (Pdata != null) {
                                            // Here the chart is shown and the no-data label hidden
                                            // before the empty check; the else branch below hides
                                            // the chart again for an empty array.
                                            barEntriesArrayList = new ArrayList();

                                            barChart.setVisibility(View.VISIBLE);
                                            macData5.clear();
                                            text.setVisibility(View.GONE);

                                            if (Pdata.length() > 0) {
                                                nodata.setVisibility(View.GONE);

                                                macData5.clear();
                                                macData.clear();

                                                for (i = 0; i < Pdata.length(); i++) {

                                                    JSONObject jdata = Pdata.getJSONObject(i);
                                                    machineData mdata1 = new machineData();
                                                    // The mon value is kept as the row name for the
                                                    // list. The axis labels come from the fixed months
                                                    // list by position, so the k-th row at x k+1 is
                                                    // labelled with the k-th month name whatever mon
                                                    // holds.
                                                    mdata1.mat_name = jdata.getString("mon");
                                                    months = Arrays.asList("0","Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec");
                                                    mdata1.target = jdata.getString("mat_stwt");
                                                    mdata1.actual = jdata.getString("mat_atwt");
                                                    mdata1.diff_per = jdata.getString("diff_percent");
                                                    mdata1.diff_kg = jdata.getString("diff_kg");

                                                    macData5.add(mdata1);

                                                    if (show_graph == 2) {
                                                        barEntriesArrayList.add(new BarEntry(i+1, Float.parseFloat(mdata1.actual)));
                                                        Bp_Consumption_listview.diff = 2;
                                                        chg_kg.setText("Target(Kg)");
                                                        chg_per.setText("Actual(Kg)");
                                                    } else if (show_graph == 1) {
                                                        barEntriesArrayList.add(new BarEntry(i+1, Float.parseFloat(mdata1.diff_per)));
                                                        Bp_Consumption_listview.diff = 1;
                                                        chg_kg.setText("Diff(Kg)");
                                                        chg_per.setText("Diff(%)");
                                                    } else {
                                                        barEntriesArrayList.add(new BarEntry(i+1, Float.parseFloat(mdata1.actual)));
                                                        Bp_Consumption_listview.diff = 2;
                                                        chg_kg.setText("Target(Kg)");
                                                        chg_per.setText("Actual(Kg)");
                                                    }
                                                }
                                            } else {
                                                nodata.setVisibility(View.VISIBLE);
                                                barChart.setVisibility(View.GONE);
                                                text.setVisibility(View.VISIBLE);
                                            }
                                            // The adapter is set inside the data check, as in mode
                                            // 3.
                                            list_adapter = new Bp_Consumption_listview(Bp_consume_screen.this, R.layout.consumption_list_element, macData5);
                                            Clist.setAdapter(list_adapter);

                                            // Width uses factor 4 in integer arithmetic; 12 rows
                                            // at tv 33 give 1584 pixels.
                                            int l = Pdata.length();
                                            int tv =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.5f, getResources().getDisplayMetrics());
                                            FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)linearLayout.getLayoutParams();
                                            params.width = l*tv*4;
                                            linearLayout.setLayoutParams(params);
                                        }
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The chart is rebuilt after every responsecall, whatever the mode or
                        // json_sts, from the current barEntriesArrayList; the data set label is
                        // hidden because the legend is turned off.
                        barDataSet = new BarDataSet(barEntriesArrayList, "Production");
                        barData = new BarData(barDataSet);
                        barChart.setData(barData); // set the data and list of lables into chart

                        barData.setBarWidth(0.8f);
                        barChart.getLegend().setEnabled(false);
                        barChart.setElevation(0);
                        barChart.setTouchEnabled(false);
                        barChart.animateY(1000, Easing.Linear);  // to draw the chart with animation

                        barChart.getAxisLeft().setDrawGridLines(false); // to remove the grid from left side of the graph
                        barChart.getAxisRight().setDrawGridLines(false);
                        barChart.getXAxis().setDrawGridLines(false);
                        barChart.getXAxis().setGridColor(Color.BLUE);
                        // i is the shared loop field, so after a parse it equals that reply's row
                        // count; for modes 2 and 4 that is the number of materials.
                        barChart.getXAxis().setLabelCount(i); // one label per loaded entry
                        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM); // labels below the bars

                        barDataSet.setValueTextColor(Color.BLACK); // to set color of showing values
                        barDataSet.setColors(new int[]{Color.rgb(0, 104, 82)}); // to set color  for bar
                        barDataSet.setValueTextSize(12);

                        barChart.getDescription().setEnabled(false); // to remove the description label

                        XAxis xAxis = barChart.getXAxis();
                        // Bars 0.8 wide centred at x 1 span 0.6 to 1.4, so a minimum of 0.5 keeps
                        // every real bar and crops the day-mode placeholder at x 0, which spans
                        // -0.4 to 0.4.
                        xAxis.setAxisMinimum(+0.5f);

                        YAxis yAxisLeft = barChart.getAxisLeft();
                        YAxis yAxisRight = barChart.getAxisRight();

                        // The two y axes get separate minimums; the data set keeps the library's
                        // default left axis, so the bars scale against the left minimum of -0.5.
                        yAxisRight.setAxisMinimum(5);
                        yAxisLeft.setAxisMinimum(-0.5f);

                        // Labels by mode: day uses matNameList with its placeholder and hides the
                        // y labels; mode 5 uses the month names; modes 2, 3 and 4 use plain
                        // numbers, so the bar at x 3 reads "3".
                        if(nos == 1){
                            yAxisLeft.setDrawLabels(false);
                            yAxisRight.setDrawLabels(false);
                            xAxis.setValueFormatter(new IndexAxisValueFormatter(matNameList));
                        }else if (nos == 5) {
                            yAxisLeft.setDrawLabels(true);
                            yAxisRight.setDrawLabels(true);
                            xAxis.setValueFormatter(new IndexAxisValueFormatter(months));
                        }else {
                            yAxisLeft.setDrawLabels(true);
                            yAxisRight.setDrawLabels(true);
                            List<String> monthss = new ArrayList<>();
                            // The loop runs days.size() plus one times, giving labels "0" to
                            // days.size(), one per x index from 0.
                            for (int j = 0; j <= days.size(); j++){
                                monthss.add(String.valueOf(j));
                            }
                            xAxis.setValueFormatter(new IndexAxisValueFormatter(monthss));
                        }
                        barChart.setPinchZoom(false);
                        barChart.invalidate(); // refresh
                    }

                    @Override
                    public void exceptioncall(Exception e) {
                        Toast.makeText(Bp_consume_screen.this, "Async Exception", Toast.LENGTH_SHORT).show();
                    }
                },

                true).execute(url, Method, param);

    }

    // JSON string literal with escaping; null becomes "null" as with plain concatenation
    private static String quoted(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }
}
