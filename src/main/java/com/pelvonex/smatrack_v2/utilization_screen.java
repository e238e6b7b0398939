/*
 * Shows one machine's utilisation for a chosen day. onCreate reads the machine's extras, colours
 * the bars from the saved "app" value, and requests today's figures. Tapping the date opens a
 * picker capped at today; a picked date clears the screen, rebuilds the request and fetches again.
 * start_date and finalReqJson are shared by these paths, and finalReqJson must be rebuilt before
 * each call to machine_model. The reply fills util_val and the list.
 */
package com.pelvonex.smatrack_v2;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utilisation of one machine for one day (today first, then the date picked): the utilisation
 * value and the "key : val" rows the server gives for it.
 */
public class utilization_screen extends AppCompatActivity {

    Context con;
    String mach_model = "";
    String pdt_code = "";
    String whichMachine = "";
    String mach_slno = "";
    /**
     * The body machine_model posts; it is rebuilt whenever start_date changes.
     */
    String finalReqJson = "";
    /**
     * Always in yyyy-MM-dd form, whether it comes from today's date or the picker.
     */
    String start_date = "";
    String whichOEM = "";
    /**
     * Colour resource id chosen in onCreate and reused for the picker's button text.
     */
    int titleColor = 0;

    TextView dateValTitle;
    MaterialTextView util_val;
    ListView list;
    /**
     * Rows behind the list; they are cleared before each new fetch.
     */
    private ArrayList<String> util_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.utilization_screen);
        con = this;
        try {
            // These overwrite the "" defaults, and an absent extra leaves null.
            mach_slno = getIntent().getStringExtra("sl_no");
            mach_model = getIntent().getStringExtra("mac_type");
            pdt_code = getIntent().getStringExtra("pdt_code");
            whichMachine = getIntent().getStringExtra("whichMachine");

            Toolbar myToolbar = findViewById(R.id.toolbar);
            myToolbar.setTitle(mach_slno + " - " + mach_model);
            setSupportActionBar(myToolbar);
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } catch (Exception e) {
                Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            SharedPreferences dataSaver = getSharedPreferences("app_basics", MODE_PRIVATE);
            whichOEM = dataSaver.getString("app", "na");
            // default sits just above "others" and falls through into it, so every value except
            // the two named ones, "na" included, uses colorPrimary.
            switch (whichOEM) {
                case "schwing":
                    ChangeColors(R.color.ssipl);
                    titleColor = R.color.ssipl;
                    myToolbar.setBackgroundColor(getResources().getColor(R.color.ssipl));
                    break;
                case "xcmg":
                    ChangeColors(R.color.exc_graph_1);
                    titleColor = R.color.exc_graph_1;
                    myToolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));
                    break;
                default:
                case "others":
                    ChangeColors(R.color.colorPrimary);
                    titleColor = R.color.colorPrimary;
                    myToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            dateValTitle = findViewById(R.id.dateValTitle);
            util_val = findViewById(R.id.util_val);
            list = findViewById(R.id.list);

            // Formatted with zero padding, the same form the picker handler builds, so both paths
            // send dates alike.
            CharSequence today = DateFormat.format("yyyy-MM-dd", Calendar.getInstance().getTime());
            start_date = today.toString();
            dateValTitle.setText(today);
            finalReqJson = "{\"prod\":\"" + pdt_code + "\",\"mac\":\"" + whichMachine + "\",\"st_date\":\"" + start_date + "\",\"json_type\":\"utilization\"}";
            MyApplication myApplication = (MyApplication) getApplicationContext();
            // Network is checked once here; if it is off, nothing is fetched until a date is
            // picked.
            if (myApplication.networkStatus) {
                machine_model(1);
            } else {
                Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set on each resume, replacing the previous listener.
            dateValTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A theme of 0 leaves the dialog on the context's default dialog theme;
                        // only the two named OEM values get their own.
                        int theme = 0;
                        if (whichOEM.equals("xcmg")) {
                            theme = R.style.xcmgDateTheme;
                        } else if (whichOEM.equals("schwing")) {
                            theme = R.style.schDateTheme;
                        }
                        // The picker always opens on today, not on the last date picked.
                        Calendar calendar = Calendar.getInstance();
                        DatePickerDialog datePickerDialog = new DatePickerDialog(con, theme, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // The picker's month is zero-based, hence the +1. Month 2 and day
                                // 7 become "03" and "07" after padding.
                                String monthVal = (month + 1) + "", dayVal = day + "";
                                if (dayVal.length() == 1) {
                                    dayVal = "0" + dayVal;
                                }
                                if (monthVal.length() == 1) {
                                    monthVal = "0" + monthVal;
                                }
                                start_date = year + "-" + monthVal + "-" + dayVal;
                                dateValTitle.setText(start_date);
                                // Old figures are cleared before the request, so the screen is
                                // blank while it waits and stays blank if the request fails.
                                util_list.clear();
                                util_val.setText("");
                                list.setAdapter(null);
                                finalReqJson = "{\"prod\":\"" + pdt_code + "\",\"mac\":\"" + whichMachine + "\",\"st_date\":\"" + start_date + "\",\"json_type\":\"utilization\"}";
                                MyApplication myApplication = (MyApplication) getApplicationContext();
                                if (myApplication.networkStatus) {
                                    machine_model(1);
                                } else {
                                    Toast.makeText(con, "Check Internet!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // Capped at the current moment, so no future day can be picked.
                        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                        datePickerDialog.show();
                        // The dialog's buttons exist only once it is shown, so this styling must
                        // follow show().
                        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(Color.TRANSPARENT);
                        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(Color.TRANSPARENT);
                        // titleColor is a resource id and is resolved here.
                        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(titleColor));
                        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(titleColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void machine_model(final int type) {
        final String[] parameters = new String[3];
        // The endpoint name is built from the product code plus "_utilization", so pdt_code
        // chooses the service that is called.
        parameters[0] = "https://tracking-api.example/RestServiceImpl.svc/" + pdt_code + "_utilization";
        parameters[1] = "POST";
        parameters[2] = finalReqJson;
        new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    // Only type 1 is handled; a reply for any other type is ignored.
                    if (type == 1) {
                        // The previous day's values are cleared first, so an error or empty reply
                        // leaves nothing stale on screen.
                        util_list.clear();
                        util_val.setText("");
                        list.setAdapter(null);
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a trimmed "0" counts as an error; any other status is treated as
                        // data and "data" is read.
                        if (jsonObject.getString("json_sts").trim().equals("0")) {
                            Toast.makeText(con, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            // An empty array shows a toast and leaves the value and the list
                            // blank.
                            if (dataArray.length() == 0) {
                                Toast.makeText(con, "No Data!", Toast.LENGTH_SHORT).show();
                            } else {
                                // The figure is a top-level field of the reply. For example, "72"
                                // shows as "72 %".
                                util_val.setText(jsonObject.getString("utilization") + " %");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject row = dataArray.getJSONObject(i);
                                    // Each row becomes one line. For example, key "Idle" with val
                                    // "2" gives "Idle : 2".
                                    util_list.add(row.getString("key") + " : " + row.getString("val"));
                                }
                                list.setAdapter(new runHrsListItem(con, R.layout.run_mode_list_item, util_list));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure after the clearing above leaves the screen blank.
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // Only a toast is shown; since the clearing happens before any request, nothing
                // stale remains.
                Toast.makeText(con, "Exceptional Issue", Toast.LENGTH_SHORT).show();
            }
        }, true).execute(parameters);
    }

    /**
     * The same status-bar recolouring as test_live_det; color is a colour resource id.
     */
    public void ChangeColors(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
    }
}
