/*
 * Shows one machine's fuel consumption as a list for a single month, a single year or all years,
 * and can save the chart card together with the full list as an image. onCreate reads the machine
 * identity from the launching Intent, applies the theme colour, sets the current month and sends
 * the first request. onResume wires the radio group and the date title so that every change of
 * period runs dateChoiceFunc. dateChoiceFunc sets the shared fields jsonTag, start_date and
 * end_date, then calls machine_model, which posts them as JSON and rebuilds the adapter from the
 * reply. A tapped row passes the same request on to the refill screen.
 */
package com.pelvonex.smatrack_v2;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.LruCache;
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
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fuel_dashboard_p2_cons extends AppCompatActivity {

    /**
     * Machine identity fields come from the Intent extras in onCreate. jsonTag holds the json_type
     * sent with each request, and dateChoiceFunc switches it for each period.
     */
    String mach_model = "", whichOEM = "", mach_slno = "", prod = "", mac = "", jsonTag = "";
    Context con;
    /**
     * Holds a colour resource id, not a colour value, so each use passes it through getColor. The
     * OEM switch in onCreate sets it once.
     */
    int titleColor = 0;
    /**
     * Request bounds as yyyy-MM-dd strings. A month sends its first and last day, a year sends
     * only its first day with end_date empty, and the total view leaves both empty.
     */
    String start_date = "", end_date = "";
    RecyclerView listOfCons;
    TextView date_text;
    MaterialTextView chartTitle;
    TextView dateValTitle;
    ConsListAdapter adapter;
    /**
     * graphChoice is "month", "year" or "total", and finalJson keeps the last request body; both
     * are forwarded when a row is tapped. app_mode picks the light or dark picker theme.
     */
    String whichGraph = "", graphChoice = "", finalJson = "", app_mode = "";
    /**
     * Spinner shown in onCreate. machine_model dismisses it once the request body is built, and
     * the offline branch dismisses it at once.
     */
    ProgressDialog pd;

    /**
     * Each successful reply refills this list, and the adapter is handed the same instance. The
     * save icon checks its size to decide whether there is anything to export.
     */
    private ArrayList<Monthly_fuel> month_fuels_list = new ArrayList<>();
    RadioGroup rGroup;
    ImageView save_chart;
    MaterialCardView chartCard;
    /**
     * Request code passed with the storage permission request.
     */
    private static final int PERMISSION_STORAGE = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuel_dashboard_p2_cons);
        con = fuel_dashboard_p2_cons.this;
        try {
            // prod also forms part of the endpoint path in machine_model, and mac is sent in the
            // request body.
            mach_slno = getIntent().getStringExtra("sl_no");
            whichGraph = getIntent().getStringExtra("whichGraph");
            mach_model = getIntent().getStringExtra("mac_type");
            prod = getIntent().getStringExtra("prod");
            mac = getIntent().getStringExtra("mac");

            rGroup = findViewById(R.id.radioGroup);

            pd = new ProgressDialog(con);
            pd.setCancelable(false);
            pd.setMessage("Please Wait..");
            pd.setTitle("Connecting");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The spinner stays up until machine_model runs or the offline branch below dismisses
            // it.
            pd.show();

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(mach_slno + " - " + mach_model);
            setSupportActionBar(toolbar);
            // If the support action bar can't be configured, only a toast is shown and the rest of
            // setup carries on.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            // The stored app key picks the theme colour. "na" is the fallback when nothing is
            // stored, and it ends in the default branch.
            whichOEM = getSharedPreferences("app_basics", MODE_PRIVATE).getString("app", "na");

            switch (whichOEM) {
                case "schwing":
                    ChangeColors(R.color.ssipl);
                    titleColor = R.color.ssipl;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                case "xcmg":
                    ChangeColors(R.color.exc_graph_1);
                    titleColor = R.color.exc_graph_1;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                // The default label falls through into the "others" block, so any unmatched key,
                // including "na", gets colorPrimary.
                default:
                case "others":
                    ChangeColors(R.color.colorPrimary);
                    titleColor = R.color.colorPrimary;
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    rGroup.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            app_mode = getSharedPreferences("app_basics", MODE_PRIVATE).getString("app_mode", "0");
            dateValTitle = findViewById(R.id.dateValTitle);
            save_chart = findViewById(R.id.save_chart);
            chartCard = findViewById(R.id.chartCard);
            date_text = findViewById(R.id.dateText);
            chartTitle = findViewById(R.id.chartTitle);
            chartTitle.setText(mach_model + " - " + mach_slno + " FUEL CONSUMPTION CHART");

            listOfCons = findViewById(R.id.listOfCons);
            LinearLayoutManager layoutManager = new LinearLayoutManager(con, LinearLayoutManager.VERTICAL, false);
            listOfCons.setLayoutManager(layoutManager);
            // Divider decoration that drops the offsets for the final row, so no divider space
            // follows the last item; every other row keeps the standard divider offset.
            listOfCons.addItemDecoration(new DividerItemDecoration(con, layoutManager.getOrientation()) {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // hide the divider for the last child
                    if (position != parent.getAdapter().getItemCount() - 1) {
                        super.getItemOffsets(outRect, view, parent, state);
                    } else {
                        outRect.setEmpty();
                    }
                }
            });

            // The first load is the monthly view of the current month.
            jsonTag = "monthly fuel value";
            CharSequence s = DateFormat.format("yyyy-MM", Calendar.getInstance().getTime());
            // The yyyy-MM string is split to rebuild a calendar on day one of the month; the month
            // in it is 1-based, hence mnth - 1. Example: for month 02 of year Y the calendar
            // starts at Y-02-01, adding a month gives Y-03-01, and stepping back a day gives
            // Y-02-28, or Y-02-29 in a leap year.
            int mnth = Integer.parseInt(s.toString().split("-")[1]);
            int year = Integer.parseInt(s.toString().split("-")[0]);
            Calendar mycal = new GregorianCalendar(year, mnth - 1, 1);
// Get the first day of the month:
            Date FirstDateOfMonth = mycal.getTime();
// Go to next month and go back one day to get the last date:
            mycal.add(Calendar.MONTH, +1);
            mycal.add(Calendar.DAY_OF_MONTH, -1);
            Date LastDateOfMonth = mycal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            start_date = sdf.format(FirstDateOfMonth);
            end_date = sdf.format(LastDateOfMonth);
            graphChoice = "month";
            // Checking monthly here, before onResume registers the change listener, selects the
            // button without opening the date picker.
            rGroup.check(R.id.monthly);
            // The title shows the month as yyyy-MM, the same form the picker later writes.
            dateValTitle.setText(s);

            // The request is sent only when the app-wide flag says the network is up. Otherwise
            // the spinner started above is dismissed here.
            if (((MyApplication) getApplicationContext()).networkStatus) {
                machine_model(1);

            } else {
                pd.dismiss();
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the status bar to the given colour resource. Clearing the translucent flag and adding
     * the bar-background flag are needed for setStatusBarColor to take effect.
     */
    public void ChangeColors(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
    }

    /**
     * The toolbar's up arrow acts like the back button and reports the event as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Listeners are set again on each resume. Each setter replaces the previous listener, so they
     * never stack.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            save_chart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saving is refused while the list is empty. With permission held, the image
                    // is written at once; otherwise permission is requested, and this click does
                    // not call screenShot.
                    if (month_fuels_list.size() > 0) {
                        if (ContextCompat.checkSelfPermission(con,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            screenShot();
                        } else {
                            requestStoragePermission(listOfCons);
                        }
                    } else {
                        Toast.makeText(con, "Nothing to save!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dateValTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title reopens the picker for monthly or yearly. The total view
                    // has no period to choose, so taps are ignored there.
                    if (rGroup.getCheckedRadioButtonId() != R.id.total) {
                        dateChoiceFunc();
                    }
                }
            });
            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Every radio change goes through dateChoiceFunc. Monthly and yearly open a
                    // picker, and total loads immediately.
                    dateChoiceFunc();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the checked radio button and either opens a month picker, opens a year picker, or
     * switches straight to the total view. Each path sets jsonTag, graphChoice, the column label,
     * the title and the date range, clears the list, then calls machine_model(1) when the app-wide
     * network flag is true. Nothing is fetched if a picker is dismissed without a choice.
     */
    public void dateChoiceFunc() {
        try {
            if (rGroup.getCheckedRadioButtonId() == R.id.monthly) {
                try {

                    // The picker opens on today's date.
                    final Calendar myCalendar = Calendar.getInstance();

                    final int year = myCalendar.get(Calendar.YEAR);
                    final int monthOfYear = myCalendar.get(Calendar.MONTH);
                    final int dayOfMonth = myCalendar.get(Calendar.DAY_OF_MONTH);


                    // The light and dark branches differ only in the dialog theme. An app_mode
                    // other than "0", empty or "1" opens no picker at all.
                    if (app_mode.equals("0") || app_mode.equals("")) {
                        DatePickerDialog dialog = new DatePickerDialog(con, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                jsonTag = "monthly fuel value";
                                graphChoice = "month";
                                date_text.setText("DATE");
                                // monthOfYear is 0-based, so one is added and months below ten get
                                // a leading zero: index 8 gives Y-09, and index 10 gives Y-11.
                                if (monthOfYear + 1 < 10) {
                                    dateValTitle.setText(year + "-0" + (monthOfYear + 1));
                                } else {
                                    dateValTitle.setText(year + "-" + (monthOfYear + 1));
                                }
                                // Same month-range calculation as onCreate, giving the first and
                                // last day of the chosen month as start_date and end_date.
                                Calendar mycal = new GregorianCalendar(year, monthOfYear, 1);
// Get the first day of the month:
                                Date FirstDateOfMonth = mycal.getTime();
// Go to next month and go back one day to get the last date:
                                mycal.add(Calendar.MONTH, +1);
                                mycal.add(Calendar.DAY_OF_MONTH, -1);
                                Date LastDateOfMonth = mycal.getTime();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                start_date = sdf.format(FirstDateOfMonth);
                                end_date = sdf.format(LastDateOfMonth);

                                // The old adapter is removed at once, so the previous period's
                                // rows are not shown while the request runs.
                                listOfCons.setAdapter(null);

                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(1);

                                } else {
                                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, year, monthOfYear, dayOfMonth) {
                            // The dialog's own onCreate hides the platform "day" spinner, found by
                            // its system id, leaving only month and year to pick.
                            @Override
                            protected void onCreate(Bundle savedInstanceState) {
                                super.onCreate(savedInstanceState);
                                int day_id = getResources().getIdentifier("day", "id", "android");
                                View day = getDatePicker().findViewById(day_id);
                                day.setVisibility(View.GONE);
                            }
                        };
                        dialog.show();
                        // Buttons are coloured after show(), since AlertDialog creates them only
                        // then; before that getButton returns null.
                        dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                    } else if (app_mode.equals("1")) {
                        // Dark-theme copy of the branch above; any change to the month handling
                        // has to be made in both.
                        DatePickerDialog dialog = new DatePickerDialog(con, DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                jsonTag = "monthly fuel value";
                                graphChoice = "month";
                                date_text.setText("DATE");
                                if (monthOfYear + 1 < 10) {
                                    dateValTitle.setText(year + "-0" + (monthOfYear + 1));
                                } else {
                                    dateValTitle.setText(year + "-" + (monthOfYear + 1));
                                }
                                Calendar mycal = new GregorianCalendar(year, monthOfYear, 1);
// Get the first day of the month:
                                Date FirstDateOfMonth = mycal.getTime();
// Go to next month and go back one day to get the last date:
                                mycal.add(Calendar.MONTH, +1);
                                mycal.add(Calendar.DAY_OF_MONTH, -1);
                                Date LastDateOfMonth = mycal.getTime();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                start_date = sdf.format(FirstDateOfMonth);
                                end_date = sdf.format(LastDateOfMonth);

                                listOfCons.setAdapter(null);

                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(1);

                                } else {
                                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, year, monthOfYear, dayOfMonth) {
                            @Override
                            protected void onCreate(Bundle savedInstanceState) {
                                super.onCreate(savedInstanceState);
                                int day_id = getResources().getIdentifier("day", "id", "android");
                                View day = getDatePicker().findViewById(day_id);
                                day.setVisibility(View.GONE);
                            }
                        };
                        dialog.show();
                        dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(titleColor));
                        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(titleColor));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (rGroup.getCheckedRadioButtonId() == R.id.yearly) {
                try {
                    Calendar c = Calendar.getInstance();
                    final int year = c.get(Calendar.YEAR);
                    final Dialog d = new Dialog(con);
                    d.setTitle("Year Picker");
                    d.setContentView(R.layout.yeardialog);
                    final Button b1 = d.findViewById(R.id.button1);
                    Button b2 = d.findViewById(R.id.button2);
                    LinearLayout yeardialog_title_lay = d.findViewById(R.id.yearDialog_title_lay);
                    yeardialog_title_lay.setBackgroundColor(getResources().getColor(titleColor));
                    b1.setBackgroundColor(getResources().getColor(titleColor));
                    b2.setBackgroundColor(getResources().getColor(titleColor));
                    final NumberPicker nopicker = d.findViewById(R.id.numberPicker1);

                    // The year wheel spans fifty years either side of the current one (Y-50 to
                    // Y+50) without wrapping. It starts on this year and blocks its text field
                    // from taking focus.
                    nopicker.setMaxValue(year + 50);
                    nopicker.setMinValue(year - 50);
                    nopicker.setWrapSelectorWheel(false);
                    nopicker.setValue(year);
                    nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Yearly requests send only the first day of the year, e.g. Y-01-01,
                            // with an empty end_date, and the column label becomes MONTH.
                            jsonTag = "yearly fuel value";
                            graphChoice = "year";
                            date_text.setText("MONTH");
                            dateValTitle.setText(Integer.toString(nopicker.getValue()).trim());
                            start_date = dateValTitle.getText().toString() + "-01-01";
                            end_date = "";
                            listOfCons.setAdapter(null);
                            // The dialog closes only when a request is sent. Offline, it stays
                            // open with a toast so the user can try again.
                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                machine_model(1);
                                d.dismiss();
                            } else {
                                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Cancel only closes the dialog and leaves the current data and period
                    // untouched.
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
            } else if (rGroup.getCheckedRadioButtonId() == R.id.total) {
                // Total needs no picker: both dates are empty, the column label becomes YEAR, and
                // the request uses the year-wise tag.
                graphChoice = "total";
                date_text.setText("YEAR");
                dateValTitle.setText("Total Fuel Consumption");
                jsonTag = "fuel value yearwise";
                start_date = "";
                end_date = "";
                listOfCons.setAdapter(null);
                if (((MyApplication) getApplicationContext()).networkStatus) {
                    machine_model(1);

                } else {
                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests write access to external storage; the view is used only as the Snackbar anchor.
     */
    protected void requestStoragePermission(View view) {
        // When the system says a rationale should be shown, the request waits until the user taps
        // OK on an indefinite Snackbar. Otherwise a toast is shown and the request is made at
        // once.
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) con,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(view, "Write permission is required to save image to gallery",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions((Activity) con,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_STORAGE);
                        }
                    })
                    .show();
        } else {
            Toast.makeText(con, "Permission Required!", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions((Activity) con,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_STORAGE);
        }
    }

    /**
     * Builds one image with the chart card on top and every list row beneath it, then writes it
     * under the public Downloads directory. The save icon is hidden while the card is drawn so it
     * doesn't appear in the image. It is shown again on both the success and failure paths.
     */
    public void screenShot() {
        try {

            View root = getWindow().getDecorView().getRootView();
            root.setDrawingCacheEnabled(true);
            //----------------------------------total layout-----------------------------------------------

            save_chart.setVisibility(View.GONE);
            // The card is drawn into a bitmap of its current on-screen size, with a white fill
            // used when the card has no background drawable.
            Bitmap b1 = Bitmap.createBitmap(chartCard.getWidth(), chartCard.getHeight(), Bitmap.Config.ARGB_8888);
            try {
                Canvas canvas = new Canvas(b1);
                Drawable bgDrawable = chartCard.getBackground();
                if (bgDrawable != null) {
                    //has background drawable, then draw it on the canvas
                    bgDrawable.draw(canvas);
                } else {
                    //does not have background drawable, then draw white background on the canvas
                    canvas.drawColor(Color.WHITE);
                }
                chartCard.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //----------------------------------recyclerview-----------------------------------------------
            Bitmap b = getScreenshotFromRecyclerView(listOfCons);

            // The list is re-rendered row by row rather than captured from the screen, so rows
            // scrolled out of view are included. The card width then sets the width of the
            // combined image.
            Bitmap overlappedbitmap = getBitmapFromView(b1, b1.getWidth(), b);


            String storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/FleetApp/Charts";
            File myDir = new File(storagePath);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            // The name joins serial number, model and period title, so one image is kept per
            // machine and period; an existing file with that name is deleted and replaced.
            File file = new File(myDir, mach_slno + "_" + mach_model + "_" + dateValTitle.getText().toString() + "_Fuel_Cons_Table.png");

            if (file.exists()) {
                file.delete();
            }

            try {
                FileOutputStream fo = new FileOutputStream(file);
                // Any failure while opening or writing the stream lands in a catch that shows
                // "Error!". The save icon is restored afterwards either way.
                overlappedbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                fo.flush();
                fo.close();
                // The success toast appears only after the write completed.
                Toast.makeText(this, "Report Saved Successfully!", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
            }
            save_chart.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            save_chart.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders every adapter item off-screen into one tall bitmap. Each item gets a fresh view
     * holder bound to its position, is measured at the list's exact width with unspecified height,
     * laid out, and its drawing cache kept. The row heights are summed to size the final bitmap.
     * Returns null when the list has no adapter.
     */
    public Bitmap getScreenshotFromRecyclerView(RecyclerView view) {

        RecyclerView.Adapter adapter = view.getAdapter();
        Bitmap bigBitmap = null;
        if (adapter != null) {
            int size = adapter.getItemCount();
            int height = 0;
            Paint paint = new Paint();
            int iHeight = 0;
            // maxMemory is in bytes, so dividing by 1024 gives kilobytes. A 256 MB heap gives
            // 262144, and an eighth of that, 32768, is the cache limit.
            final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 8;
            LruCache<String, Bitmap> bitmaCache = new LruCache<>(cacheSize);
            for (int i = 0; i < size; i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(view, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
                holder.itemView.setDrawingCacheEnabled(true);
                holder.itemView.buildDrawingCache();
                Bitmap drawingCache = holder.itemView.getDrawingCache();
                // A row whose drawing cache is null is not stored, but its height is still added
                // to the total.
                if (drawingCache != null) {

                    bitmaCache.put(String.valueOf(i), drawingCache);
                }
                height += holder.itemView.getMeasuredHeight();


            }

            // Width comes from the RecyclerView's measured width and height from the summed rows.
            // The canvas is filled with mainBg before any row is drawn.
            bigBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas bigcanvas = new Canvas(bigBitmap);
            bigcanvas.drawColor(getResources().getColor(R.color.mainBg));

            for (int i = 0; i < size; i++) {
                Bitmap x = bitmaCache.get(String.valueOf(i));
                // Rows are stacked top-down at the running offset iHeight, so rows of 120 and 150
                // px land at 0 and 120. A 3 px line in borderColor is drawn across the top of each
                // row.
                bigcanvas.drawBitmap(x, 0f, iHeight, paint);
                //------------------------------------border---------------------------------
                Paint borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(getResources().getColor(R.color.borderColor));
                borderPaint.setStrokeWidth(3.0f);
                bigcanvas.drawLine(0, iHeight, bigBitmap.getWidth(), iHeight, borderPaint);
                //------------------------------------border end-----------------------------
                iHeight += x.getHeight();

                x.recycle();
            }
        }
        return bigBitmap;
    }

    /**
     * Stacks two bitmaps vertically, with the background at the top-left and the foreground
     * directly below it. The output height adds 10 px to both heights: a 600 px card and a 900 px
     * list give 1510 px, leaving a 10 px band at the bottom. Width is the given value, and
     * anything wider is cropped.
     */
    private Bitmap getBitmapFromView(Bitmap background, int width, Bitmap foreground) {
        Bitmap newbmp = Bitmap.createBitmap(width, foreground.getHeight() + background.getHeight() + 10, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        cv.drawBitmap(background, 0, 0, null);
        cv.drawBitmap(foreground, 0, background.getHeight(), null);
        return newbmp;
    }

    /**
     * Sends the current period request and rebuilds the list from the reply. params carries the
     * endpoint URL built from prod, the method and the JSON body, in that order, for Asynch_GET.
     * Only nos == 1 builds a body and handles the reply, and each caller in this class passes 1.
     */
    public void machine_model(final int nos) {
        String[] params = new String[3];
        params[0] = "https://fleet-api.example/RestServiceImpl.svc/" + prod + "_fuel";
        params[1] = "POST";
        if (nos == 1) {
            try {
                // The spinner from onCreate is dismissed here, before the reply arrives.
                pd.dismiss();
                JSONObject request = new JSONObject();
                request.put("json_type", jsonTag);
                request.put("prod", prod);
                request.put("mac", mac);
                request.put("st_date", start_date);
                request.put("end_date", end_date);
                // The body is kept in finalJson so that a tapped row can forward this exact
                // request to the refill screen.
                finalJson = params[2] = request.toString().trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The reply text comes back through responsecall, and a failure comes back through
        // exceptioncall.
        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String nowData) {

                try {
                    if (nos == 1) {
                        JSONObject jb;
                        jb = new JSONObject(nowData);

                        // A json_sts of "0" shows the server's error_msg and builds no adapter.
                        // Any other value is read as success carrying a data array.
                        String status = jb.getString("json_sts");
                        if (status.trim().equals("0")) {
                            String error = jb.getString("error_msg");
                            Toast.makeText(con, error, Toast.LENGTH_SHORT).show();
                        } else {
                            JSONArray ja = jb.getJSONArray("data");

                            // The list is cleared before it is refilled, so a reply replaces rows
                            // rather than appending them. Only whichGraph "cons" adds rows; other
                            // values leave the list empty, and an adapter is still set.
                            month_fuels_list.clear();
                            if (whichGraph.equals("cons")) {
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    // Each row keeps date, l_cons and run from the reply, and the
                                    // second and third constructor arguments are left empty.
                                    Monthly_fuel mf = new Monthly_fuel(jo.getString("date"), "", "", jo.getString("l_cons"), jo.getString("run"));
                                    month_fuels_list.add(mf);
                                }
                            }

                            // A fresh adapter is built for each reply over the same shared list,
                            // with "cons" as its mode.
                            adapter = new ConsListAdapter(con,
                                    month_fuels_list, "cons", new listItemClick() {
                                @Override
                                public void clickElement(int pos, Monthly_fuel mi) {
                                    // Any row opens the refill screen for the whole current
                                    // period. The row position and item are ignored; the screen
                                    // gets the machine identity, graphChoice, the stored request
                                    // body and the period title.
                                    Intent i = new Intent(con, fuel_dashboard_p2_refil.class);
                                    i.putExtra("sl_no", mach_slno);
                                    i.putExtra("mac_type", mach_model);
                                    i.putExtra("whichGraph", "cons");
                                    i.putExtra("graphChoice", graphChoice);
                                    i.putExtra("finalJson", finalJson);
                                    i.putExtra("prod", prod);
                                    i.putExtra("mac", mac);
                                    i.putExtra("incDate", dateValTitle.getText().toString());
                                    startActivity(i);
                                }

                                // The other two callbacks of listItemClick do nothing here.
                                @Override
                                public void clickElement(int pos, machineData asset) {

                                }

                                @Override
                                public void string_object_list(int pos, String result) {

                                }
                            });
                            listOfCons.setAdapter(adapter);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors, including a reply that isn't JSON or lacks json_sts, are only
                    // logged.
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // A failed request shows a generic toast and does not touch the list.
                Toast.makeText(con, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true).execute(params);
    }
}
