/*
 * Shows a bottom sheet that lists one machine's reports, fetched from a server, and opens a dialog
 * for the chosen report in which the user picks a batch number, a date range, a month, a year or a
 * time window. onCreateView finds the views and, when id is 1, builds the first request body;
 * onActivityCreated then posts it through server_call(1), and the reply fills the list. A tap on
 * an item routes to mainDialog for the item "r01" and to subDialog for any other item. Each dialog
 * writes outward_string and the date fields before calling server_call(3) or server_call(2),
 * because server_call reads the body when it is called. Replies either open a batch screen or keep
 * the JSON in finalJson, which the download and share buttons pass to AllReports.
 */
package com.pelvonex.smatrack_v2;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Set by the constructor, or by onCreate when the system recreates the sheet. All dialogs,
     * toasts and intents are built from it.
     */
    Context context;
    /**
     * Holds the download/share area of the dialog most recently built by subDialog. It is replaced
     * on each call. It is made visible only when a server_call(2) reply carries data, and any
     * change of choice in the dialog hides it again.
     */
    LinearLayout viewLayout;
    TextView nodata;
    TextView title;
    ListView listView;
    Activity activity;
    /**
     * Holds the report list parsed in server_call(1). The nos 2 and nos 3 branches declare local
     * arrays of the same name, which hide this field.
     */
    JSONArray jsonArray;
    /**
     * Holds the report dialog most recently created by mainDialog or subDialog. The cancel buttons
     * dismiss whatever this field holds at the moment they are clicked.
     */
    private AlertDialog dialog;
    MyApplication application;
    /**
     * id selects the sheet's behaviour, and only the value 1 sets up a title, a request body and
     * item clicks. titleColor is a color resource id, so every use resolves it through
     * getResources().getColor rather than using it as a color value.
     */
    int id = 0, titleColor;
    /**
     * Spinner shown while the first report list loads. It is hidden on every reply path and on
     * exceptions.
     */
    ProgressBar tempPb;
    /**
     * outward_string is the body of the next request. start_date and end_date hold the yyyy-MM-dd
     * range of the last submit. finalJson holds the last server_call(2) reply that had data.
     * jsonTag is the period name sent by subDialog, and req_type ("1" or "2") decides how a
     * server_call(3) reply is routed.
     */
    String outward_string = "", json_tag = "", prod = "", mac = "", user_id = "", mac_sl = "", mac_type = "", jsonTag = "", start_date = "", end_date = "", finalJson = "", whichTheme = "", req_type = "";
    /**
     * Blocking progress dialog shown for requests started from the report dialogs. It cannot be
     * cancelled, so it stays up until the reply or the exception callback dismisses it.
     */
    ProgressDialog pd;


    /**
     * With this constructor every field keeps its default. id is 0, so no title, request body or
     * item action is set up, unless onCreate takes the values back from a saved sheet.
     */
    public BottomSheetFragment() {

    }

    /**
     * Only copies the arguments into fields. The views do not exist yet, so the title and request
     * body are built later in onCreateView from these values.
     */
    public BottomSheetFragment(int id, Context context, String json_tag, String prod, String mac, String user_id,
                               String mac_sl, String mac_type, int titleColor, String whichTheme) {
        try {
            this.context = context;
            this.id = id;
            this.json_tag = json_tag;
            this.prod = prod;
            this.mac = mac;
            this.user_id = user_id;
            this.mac_sl = mac_sl;
            this.mac_type = mac_type;
            this.titleColor = titleColor;
            this.whichTheme = whichTheme;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default uncaught exception handler for every thread in the process, not
        // only this fragment's, each time a sheet is created.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        // A sheet the system recreates (after a rotation, say) comes through the empty
        // constructor: its context is the new activity, and its values are those saved below.
        if (savedInstanceState != null) {
            // After recreation, the context passed to the old constructor is gone, so the fragment
            // takes the activity it is now attached to.
            context = getActivity();
            id = savedInstanceState.getInt("id");
            titleColor = savedInstanceState.getInt("titleColor");
            // The array order must match the one written in onSaveInstanceState: tag, prod, mac,
            // user id, serial, type, theme. Swapping two entries there would silently swap the
            // fields here.
            String[] given = savedInstanceState.getStringArray("given");
            json_tag = given[0];
            prod = given[1];
            mac = given[2];
            user_id = given[3];
            mac_sl = given[4];
            mac_type = given[5];
            whichTheme = given[6];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys and the seven-entry array are exactly what onCreate reads back. Changing a
        // key or the array order on one side only breaks restored sheets.
        outState.putInt("id", id);
        outState.putInt("titleColor", titleColor);
        outState.putStringArray("given", new String[]{json_tag, prod, mac, user_id, mac_sl, mac_type, whichTheme});
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so tempPb, nodata and outward_string are already set up
        // when the first request is sent.
        super.onActivityCreated(savedInstanceState);
        try {
            // The cast requires the app's Application class to be MyApplication. A failed cast,
            // like any failure in this block, lands in the catch, and the list then stays empty.
            application = (MyApplication) getActivity().getApplication();
            // networkStatus is a flag kept on the application object. When it is false, no request
            // is made and the message is written into nodata.
            if (application.networkStatus) {
                tempPb.setProgressTintList(ColorStateList.valueOf(getResources().getColor(titleColor)));
                tempPb.setVisibility(View.VISIBLE);
                // With id 1, the body is the user_access request built in onCreateView. With any
                // other id, outward_string is still the empty string it started as.
                server_call(1);
            } else {
                nodata.setText("Check Internet Connection!");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.report_list_bottom_sheet, container, false);
        try {
            activity = getActivity();
            nodata = (TextView) view.findViewById(R.id.nodata);
            title = view.findViewById(R.id.title);
            listView = (ListView) view.findViewById(R.id.list);
            tempPb = view.findViewById(R.id.tempPb);
            // Built from the stored context rather than the view, so it also works for a sheet
            // restored through onCreate. Being non-cancellable, it blocks input during report
            // requests.
            pd = new ProgressDialog(context);
            pd.setMessage("Fetching Data..");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            // Only the report-list mode gets a title and a first request body. Other ids leave the
            // title unset and the body empty.
            if (id == 1) {
                title.setText(mac_sl + " - " + mac_type + " (Reports) ");
                title.setBackgroundColor(getResources().getColor(titleColor));
                // The values are placed into the JSON text by plain concatenation. For example,
                // json_tag "rpt", prod "p1", mac "m7" and user_id "u2" give
                // {"json_type":"rpt","prod":"p1","mac":"m7","user_id":"u2"}.
                outward_string = "{\"json_type\":\"" + json_tag + "\",\"prod\":\"" + prod + "\",\"mac\":\"" + mac + "\",\"user_id\":\"" + user_id + "\"}";
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The listener's own id parameter (the row id) hides the field, so the
                        // sheet's mode has to be read through BottomSheetFragment.this.
                        if (BottomSheetFragment.this.id == 1) {
                            reportListItem rptlistItem = new reportListItem();
                            // The adapter is the reportListAdapter that server_call(1) sets, so
                            // each row is a reportListItem carrying the id, val and choice from
                            // the reply.
                            rptlistItem = (reportListItem) listView.getAdapter().getItem(position);
                            // The "r01" report is matched without regard to case and gets the
                            // batch dialog. Every other report goes to subDialog with its choice
                            // code, which decides the period options offered.
                            if (rptlistItem.getID().toLowerCase(Locale.ROOT).equals("r01")) {
                                mainDialog(rptlistItem.getVal(),rptlistItem.getID());
                            } else {
                                subDialog(rptlistItem.getVal(),rptlistItem.getID(),rptlistItem.getChoice());
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Lets the list scroll inside the sheet. While the list is scrolled away from its top,
            // the touch listener asks the parent not to intercept, so vertical drags scroll the
            // list instead of moving the sheet. Once it is back at the top, the listener is
            // removed so a downward drag can move the sheet again.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (listIsAtTop(listView)) {
                        listView.setOnTouchListener(null);
                    } else {
                        listView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                v.getParent().
                                        requestDisallowInterceptTouchEvent(true);
                                // Returning false leaves the touch event to the ListView, so it
                                // still scrolls and handles clicks normally.
                                return false;
                            }
                        });
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * An empty list counts as being at the top. Otherwise getChildAt(0) is the first visible row,
     * and the list counts as at the top when that row's top edge sits at offset 0.
     */
    public static boolean listIsAtTop(ListView listView) {
        if (listView.getChildCount() == 0) return true;
        return listView.getChildAt(0).getTop() == 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a Bottom Sheet Dialog which will produce the bottom sheet design pattern
        Dialog d = super.onCreateDialog(savedInstanceState);

        try {

            // The sheet's views only exist once the dialog is shown, so the behaviour is looked up
            // in the show listener. The try block guards only the registration, not the listener
            // body.
            d.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    CoordinatorLayout bottomSheet = d.findViewById(R.id.main_content);
                    FrameLayout frameLayout = d.findViewById(R.id.chkk);
                    // BottomSheetBehavior.from needs the chkk frame to be a child of a
                    // CoordinatorLayout that uses a BottomSheetBehavior. Otherwise it throws, and
                    // nothing here catches it.
                    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(frameLayout);
                    // Forces the sheet fully open when it appears, instead of stopping at the
                    // collapsed peek height.
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);


                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Builds the batch dialog for the "r01" report. Two modes, chosen by radio button, send either
     * a batch number or a start and end date through server_call(3), and req_type records which
     * mode sent the request.
     */
    public void mainDialog(String masterTitle, String rptID) {
        try {
            // The theme stays 0 when whichTheme matches neither known name. DatePickerDialog then
            // falls back to the context's default date picker theme.
            int currentTheme = 0;
            if (whichTheme.equals("xcmg")) {
                currentTheme = R.style.xcmgDateTheme;
            } else if (whichTheme.equals("schwing")) {
                currentTheme = R.style.schDateTheme;
            }
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, R.style.DoubleButtonTheme);
            View v = getLayoutInflater().inflate(R.layout.batch_report_dialog, null);
            dialogBuilder.setView(v);
            TextInputEditText batch_no_val = v.findViewById(R.id.batch_no_val);
            RadioGroup radioGroup = v.findViewById(R.id.radioGroup);
            TextView st_date = v.findViewById(R.id.st_date);
            TextView et_date = v.findViewById(R.id.et_date);
            TextView st_date_view = v.findViewById(R.id.st_date_view);
            TextView et_date_view = v.findViewById(R.id.et_date_view);
            st_date_view.setBackgroundColor(getResources().getColor(titleColor));
            et_date_view.setBackgroundColor(getResources().getColor(titleColor));
            MaterialTextView batch_title_lay = v.findViewById(R.id.batch_title_lay);
            batch_title_lay.setText(masterTitle);
            batch_title_lay.setBackgroundColor(getResources().getColor(titleColor));
            LinearLayout lay_3 = v.findViewById(R.id.lay_3);
            LinearLayout datelayout = v.findViewById(R.id.datelayout);
            // Second name for the same group, read by the submit listener to see which mode is
            // checked.
            RadioGroup rGroup=radioGroup;
            // The dialog opens in batch-number mode, with the number input visible.
            radioGroup.check(R.id.batch_no);
            lay_3.setVisibility(View.VISIBLE);
            // Switching modes only swaps which input row is visible. Any values already typed or
            // picked in the hidden row are kept.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (group.getCheckedRadioButtonId() == R.id.batch_no) {
                        lay_3.setVisibility(View.VISIBLE);
                        datelayout.setVisibility(View.GONE);
                    } else if (group.getCheckedRadioButtonId() == R.id.batch_date) {
                        datelayout.setVisibility(View.VISIBLE);
                        lay_3.setVisibility(View.GONE);
                    }

                }
            });

            MaterialButton submitDialog = v.findViewById(R.id.submitDialog);
            MaterialButton cancelDialog = v.findViewById(R.id.cancelDialog);
            submitDialog.setBackgroundColor(getResources().getColor(titleColor));
            // Copied into a final local because the anonymous date listeners below cannot capture
            // the reassigned currentTheme.
            int finalCurrentTheme = currentTheme;
            st_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar mcurrentDate = Calendar.getInstance();
                        // The one-element arrays let the inner date listener write back values.
                        // They start at today, with Calendar's 0-based month, which is what
                        // DatePickerDialog expects.
                        final int[] mYear = {mcurrentDate.get(Calendar.YEAR)}, mMonth = {mcurrentDate.get(Calendar.MONTH)}, mDay = {mcurrentDate.get(Calendar.DAY_OF_MONTH)};
                        DatePickerDialog mDatePicker = new DatePickerDialog(context, finalCurrentTheme, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                mYear[0] = selectedyear;
                                // The listener's month is 0-based, so 1 is added. The padding
                                // below then builds yyyy-MM-dd: for example year Y, month index 2
                                // and day 5 become "Y-03-05".
                                mMonth[0] = selectedmonth + 1;
                                mDay[0] = selectedday;
                                String textdate = mDay[0] + "", textmonth = mMonth[0] + "";
                                String fnlday = textdate, fnlmonth = textmonth;
                                if (fnlday.trim().length() == 1) {
                                    fnlday = "0" + fnlday;
                                }
                                if (fnlmonth.trim().length() == 1) {
                                    fnlmonth = "0" + fnlmonth;
                                }
                                st_date.setText(mYear[0] + "-" + fnlmonth + "-" + fnlday);
                                // Picking a new start resets the end to "Choose", so the end has
                                // to be picked again inside the window that the new start defines.
                                et_date.setText("Choose");
                            }
                        }, mYear[0], mMonth[0], mDay[0]);

                        mDatePicker.show();
                        // -2 and -1 are DialogInterface's negative and positive button ids. These
                        // buttons exist only after show(), so the styling must come after it.
                        mDatePicker.getButton(-2).setBackgroundColor(Color.TRANSPARENT);
                        mDatePicker.getButton(-1).setBackgroundColor(Color.TRANSPARENT);
                        mDatePicker.getButton(-2).setTextColor(getResources().getColor(titleColor));
                        mDatePicker.getButton(-1).setTextColor(getResources().getColor(titleColor));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            et_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The end date can be picked only after a start date, because its allowed
                        // range is derived from the start text.
                        if (!st_date.getText().toString().toLowerCase(Locale.ROOT).trim().equals("choose")) {
                            Calendar mcurrentDate = Calendar.getInstance();
                            final int[] mYear = {mcurrentDate.get(Calendar.YEAR)}, mMonth = {mcurrentDate.get(Calendar.MONTH)}, mDay = {mcurrentDate.get(Calendar.DAY_OF_MONTH)};
                            DatePickerDialog mDatePicker = new DatePickerDialog(context, finalCurrentTheme, new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                    mYear[0] = selectedyear;
                                    mMonth[0] = selectedmonth + 1;
                                    mDay[0] = selectedday;
                                    String textdate = mDay[0] + "", textmonth = mMonth[0] + "";
                                    String fnlday = textdate, fnlmonth = textmonth;
                                    if (fnlday.trim().length() == 1) {
                                        fnlday = "0" + fnlday;
                                    }
                                    if (fnlmonth.trim().length() == 1) {
                                        fnlmonth = "0" + fnlmonth;
                                    }
                                    et_date.setText(mYear[0] + "-" + fnlmonth + "-" + fnlday);

                                }
                            }, mYear[0], mMonth[0], mDay[0]);

                            Calendar minDate = Calendar.getInstance();
                            // Parses the "yyyy-MM-dd" start text. The earliest end is one day
                            // after the start, and Calendar's lenient roll-over turns day 31 + 1
                            // of a 31-day month into the 1st of the next month. The time of day is
                            // kept from getInstance.
                            minDate.set(
                                    Integer.valueOf(st_date.getText().toString().split("-")[0]),
                                    Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1,
                                    Integer.valueOf(st_date.getText().toString().split("-")[2])+1
                            );
                            mDatePicker.getDatePicker().setMinDate(minDate.getTimeInMillis());

                            Calendar maxDate = Calendar.getInstance();
                            maxDate.set(
                                    Integer.valueOf(st_date.getText().toString().split("-")[0]),
                                    Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1,
                                    Integer.valueOf(st_date.getText().toString().split("-")[2])
                            );
                            // The latest end is 30 days after the start, so the end must fall
                            // between 1 and 30 days after the start, inclusive.
                            maxDate.add(Calendar.DAY_OF_MONTH, 30);

                            mDatePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());

                            mDatePicker.show();
                            mDatePicker.getButton(-2).setBackgroundColor(Color.TRANSPARENT);
                            mDatePicker.getButton(-1).setBackgroundColor(Color.TRANSPARENT);
                            mDatePicker.getButton(-2).setTextColor(getResources().getColor(titleColor));
                            mDatePicker.getButton(-1).setTextColor(getResources().getColor(titleColor));
                        } else {
                            Toast.makeText(context, "Choose Start Date!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            submitDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Batch-number mode. The body carries the number through JSONObject.quote, so
                    // quotes in it are escaped. The dates sent are whatever start_date and
                    // end_date already hold: empty on a fresh sheet, or the range from an earlier
                    // submit.
                    if (rGroup.getCheckedRadioButtonId() == R.id.batch_no) {
                        if (batch_no_val.getText().toString().toLowerCase(Locale.ROOT).trim().equals("")) {
                            Toast.makeText(context, "Mention Any Batch Number", Toast.LENGTH_SHORT).show();
                        } else {
                            if (application.networkStatus) {
                                finalJson = "";
                                outward_string = "{\"json_type\": \"batch no based\",\"prod\":\"" + prod + "\",\"mac\":\"" + mac + "\",\"st_date\":\"" + start_date + "\",\"end_date\":\"" + end_date + "\",\"r_id\":\"" + rptID + "\",\"batch_no\":" + JSONObject.quote(batch_no_val.getText().toString().trim()) + "}";
                                pd.show();
                                // req_type is set before the call because the reply handler reads
                                // it to choose between the single-batch and list screens.
                                req_type = "1";
                                server_call(3);
                            } else {
                                Toast.makeText(context, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (rGroup.getCheckedRadioButtonId() == R.id.batch_date) {
                        // Both date fields must have left their "Choose" placeholder, which the
                        // comparison matches after trimming and lowercasing.
                        if (st_date.getText().toString().toLowerCase(Locale.ROOT).trim().equals("choose") || et_date.getText().toString().toLowerCase(Locale.ROOT).trim().equals("choose")) {
                            Toast.makeText(context, "Choose Both the Dates!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (application.networkStatus) {
                                // The dates are copied into the fields so the reply handler can
                                // pass them on to the batch list screen as extras.
                                start_date = st_date.getText().toString().trim();
                                end_date = et_date.getText().toString().trim();
                                finalJson = "";
                                outward_string = "{\"json_type\": \"batch number list\",\"prod\":\"" + prod + "\",\"mac\":\"" + mac + "\",\"st_date\":\"" + start_date + "\",\"end_date\":\"" + end_date + "\",\"r_id\":\"" + rptID + "\"}";
                                pd.show();
                                req_type = "2";
                                server_call(3);
                            } else {
                                Toast.makeText(context, "Check Internet!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            // The dialog is created after its view is fully wired. Its reference goes into the
            // shared field, which the cancel button below reads when clicked.
            dialog = dialogBuilder.create();
            cancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Shows a list of 48 half-hour times and writes the tapped time into the given TextView, then
     * closes. The context and color parameters hide the fields of the same names.
     */
    private void showTimePickerDialog(Context context, TextView textView, int titleColor) {
        try {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.timedialog);

            Button button1 = dialog.findViewById(R.id.button1);
            Button button2 = dialog.findViewById(R.id.button2);
            LinearLayout timeDialog_title_lay = dialog.findViewById(R.id.timeDialog_title_lay);
            ListView listView = dialog.findViewById(R.id.timeListView);
            timeDialog_title_lay.setBackgroundColor(context.getResources().getColor(titleColor));
            button1.setBackgroundColor(context.getResources().getColor(titleColor));
            button2.setBackgroundColor(context.getResources().getColor(titleColor));
            List<String> timeList = new ArrayList<>();
            // Two slots per hour over 24 hours. String.format zero-pads both parts, so hour 9 and
            // minute 30 become "09:30", and the list runs from "00:00" to "23:30".
            for (int hour = 0; hour < 24; hour++) {
                for (int minute = 0; minute < 60; minute += 30) {
                    timeList.add(String.format("%02d:%02d", hour, minute));
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, timeList);
            listView.setAdapter(adapter);
            // Tapping a row is the only way a time gets set. button2 closes the dialog and leaves
            // the text unchanged.
            listView.setOnItemClickListener((parent, view, position, id) -> {
                String selectedTime = timeList.get(position);
                textView.setText(selectedTime);
                dialog.dismiss();
            });
            button2.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the period dialog for any report other than "r01". The combination code decides which
     * of the custom, monthly and yearly options show, plus the time row for "t". Submit fills
     * start_date, end_date and jsonTag, then calls server_call(2). A reply with data reveals
     * viewLayout, whose buttons export finalJson.
     */
    public void subDialog(String t, String rptID, String combination) {
        try {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, R.style.RoundShapeTheme);
            View v = getLayoutInflater().inflate(R.layout.rep_choice_layout, null);
            dialogBuilder.setView(v);
            TextView st_date = v.findViewById(R.id.st_date);
            TextView et_date = v.findViewById(R.id.et_date);
            TextView st_date_view = v.findViewById(R.id.st_date_view);
            TextView et_date_view = v.findViewById(R.id.et_date_view);

            TextView st_time = v.findViewById(R.id.st_time);
            TextView et_time = v.findViewById(R.id.et_time);
            TextView st_time_view = v.findViewById(R.id.st_time_view);
            TextView et_time_view = v.findViewById(R.id.et_time_view);

            st_time_view.setBackgroundColor(getResources().getColor(titleColor));
            et_time_view.setBackgroundColor(getResources().getColor(titleColor));

            st_date_view.setBackgroundColor(getResources().getColor(titleColor));
            et_date_view.setBackgroundColor(getResources().getColor(titleColor));
            LinearLayout datelayout = v.findViewById(R.id.datelayout);
            LinearLayout monthlayout = v.findViewById(R.id.monthlayout);
            LinearLayout yearlayout = v.findViewById(R.id.yearlayout);
            LinearLayout timelayout = v.findViewById(R.id.timelayout);
            // The field is replaced on every call, so the reply handler and the change listeners
            // always act on the export area of the newest dialog.
            viewLayout = v.findViewById(R.id.viewLayout);
            RadioGroup downloadGroup = v.findViewById(R.id.downloadGroup), radioGroup = v.findViewById(R.id.radioGroup);
            TextView dialogTitle = v.findViewById(R.id.dialogTitle);
            dialogTitle.setText(t);
            dialogTitle.setBackgroundColor(getResources().getColor(titleColor));
            MaterialButton downloadReport = v.findViewById(R.id.downloadReport), shareReport = v.findViewById(R.id.shareReport);
            downloadReport.setBackgroundColor(getResources().getColor(titleColor));
            shareReport.setBackgroundColor(getResources().getColor(titleColor));
            // "c" and "s" offer only the custom range. "m" and "t" offer monthly and custom, and
            // "a" offers all three. "t" also shows the time row. Any other code checks no option
            // and leaves each row as the layout inflates it.
            if (combination.toLowerCase(Locale.ROOT).equals("c")) {
                radioGroup.check(R.id.custom);
                datelayout.setVisibility(View.VISIBLE);
                RadioButton monthly = radioGroup.findViewById(R.id.monthly);
                monthly.setVisibility(View.GONE);
                monthly = radioGroup.findViewById(R.id.yearly);
                monthly.setVisibility(View.GONE);
            } else if (combination.toLowerCase(Locale.ROOT).equals("m")) {
                radioGroup.check(R.id.monthly);
                monthlayout.setVisibility(View.VISIBLE);
                RadioButton monthly = radioGroup.findViewById(R.id.custom);
                monthly.setVisibility(View.VISIBLE);
                monthly = radioGroup.findViewById(R.id.yearly);
                monthly.setVisibility(View.GONE);
            } else if (combination.toLowerCase(Locale.ROOT).equals("a")) {
                radioGroup.check(R.id.monthly);
                monthlayout.setVisibility(View.VISIBLE);
                RadioButton monthly = radioGroup.findViewById(R.id.custom);
                monthly.setVisibility(View.VISIBLE);
                monthly = radioGroup.findViewById(R.id.yearly);
                monthly.setVisibility(View.VISIBLE);
            } else if (combination.toLowerCase(Locale.ROOT).equals("s")) {
                radioGroup.check(R.id.custom);
                datelayout.setVisibility(View.VISIBLE);
                RadioButton monthly = radioGroup.findViewById(R.id.monthly);
                monthly.setVisibility(View.GONE);
                monthly = radioGroup.findViewById(R.id.yearly);
                monthly.setVisibility(View.GONE);
            } else if (combination.toLowerCase(Locale.ROOT).equals("t")) {
                radioGroup.check(R.id.monthly);
                monthlayout.setVisibility(View.VISIBLE);
                RadioButton monthly = radioGroup.findViewById(R.id.custom);
                monthly.setVisibility(View.VISIBLE);
                monthly = radioGroup.findViewById(R.id.yearly);
                monthly.setVisibility(View.GONE);
                timelayout.setVisibility(View.VISIBLE);
            }


            // The month chooser writes "year-month" without zero padding, so year Y and month 3
            // become "Y-3". Submit splits this text on "-" to rebuild the range.
            TextView monthChoice = v.findViewById(R.id.monthChoice), yearChoice = v.findViewById(R.id.yearChoice);
            monthChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final int currentYear = Calendar.getInstance().get(Calendar.YEAR),
                                currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context, R.style.RoundShapeTheme);
                        View v = getLayoutInflater().inflate(R.layout.month_picker_dialog, null);
                        dialogBuilder.setView(v);
                        Dialog dd = dialogBuilder.create();

                        Button set, cancel;
                        set = v.findViewById(R.id.set);
                        cancel = v.findViewById(R.id.cancel);
                        TextView month_title = v.findViewById(R.id.month_title), year_title = v.findViewById(R.id.year_title);
                        month_title.setBackgroundColor(getResources().getColor(titleColor));
                        year_title.setBackgroundColor(getResources().getColor(titleColor));
                        set.setBackgroundColor(getResources().getColor(titleColor));
                        cancel.setBackgroundColor(getResources().getColor(titleColor));
                        final NumberPicker picker_month = (NumberPicker) v.findViewById(R.id.picker_month);
                        final NumberPicker picker_year = (NumberPicker) v.findViewById(R.id.picker_year);

                        // The month range is 1 to 12 without wrap-around. The year range runs 50
                        // years either side of the current year. Blocking descendant focus stops
                        // the keyboard from opening on the pickers' text fields.
                        picker_month.setMinValue(1);
                        picker_month.setMaxValue(12);
                        picker_month.setWrapSelectorWheel(false);
                        picker_month.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        picker_month.setValue(currentMonth);

                        picker_year.setMinValue(currentYear - 50);
                        picker_year.setMaxValue(currentYear + 50);
                        picker_year.setWrapSelectorWheel(false);
                        picker_year.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                        picker_year.setValue(currentYear);

                        set.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A new month invalidates any earlier reply, so the export area is
                                // hidden until the next submit.
                                viewLayout.setVisibility(View.GONE);
                                monthChoice.setText(Integer.toString(picker_year.getValue()).trim() + "-" + Integer.toString(picker_month.getValue()).trim());
                                dd.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dd.dismiss();
                            }
                        });
                        dd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Same ±50-year range as the month chooser. The field receives the bare year, which
            // submit expands to the full calendar year.
            yearChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        final Dialog d = new Dialog(context);
                        d.setTitle("Year Picker");
                        d.setContentView(R.layout.yeardialog);
                        Button b1 = (Button) d.findViewById(R.id.button1);
                        Button b2 = (Button) d.findViewById(R.id.button2);
                        final NumberPicker nopicker = (NumberPicker) d.findViewById(R.id.numberPicker1);
                        LinearLayout yearDialog_title_lay = d.findViewById(R.id.yearDialog_title_lay);
                        yearDialog_title_lay.setBackgroundColor(getResources().getColor(titleColor));
                        b1.setBackgroundColor(getResources().getColor(titleColor));
                        b2.setBackgroundColor(getResources().getColor(titleColor));
                        nopicker.setMaxValue(currentYear + 50);
                        nopicker.setMinValue(currentYear - 50);
                        nopicker.setWrapSelectorWheel(false);
                        nopicker.setValue(currentYear);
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

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            st_time.setOnClickListener(view -> showTimePickerDialog(context,st_time,titleColor));

            et_time.setOnClickListener(view -> showTimePickerDialog(context,et_time,titleColor));

            // Changing the period clears that period's chosen text back to "Choose" and hides the
            // export area, so submit asks for a fresh choice before anything new is sent.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    viewLayout.setVisibility(View.GONE);
                    if (group.getCheckedRadioButtonId() == R.id.custom) {
                        monthlayout.setVisibility(View.GONE);
                        yearlayout.setVisibility(View.GONE);
                        datelayout.setVisibility(View.VISIBLE);
                        st_date.setText("Choose");
                        et_date.setText("Choose");
                        // The time row is only re-shown for "t". Switching to yearly does not hide
                        // it, so it stays as it was.
                        if (combination.toLowerCase(Locale.ROOT).equals("t")) {
                            timelayout.setVisibility(View.VISIBLE);
                        }
                    } else if (group.getCheckedRadioButtonId() == R.id.monthly) {
                        monthlayout.setVisibility(View.VISIBLE);
                        yearlayout.setVisibility(View.GONE);
                        datelayout.setVisibility(View.GONE);
                        monthChoice.setText("Choose");
                        if (combination.toLowerCase(Locale.ROOT).equals("t")) {
                            timelayout.setVisibility(View.VISIBLE);
                        }
                    } else if (group.getCheckedRadioButtonId() == R.id.yearly) {
                        yearlayout.setVisibility(View.VISIBLE);
                        monthlayout.setVisibility(View.GONE);
                        datelayout.setVisibility(View.GONE);
                        yearChoice.setText("Choose");
                    }

                }
            });

            MaterialButton submitDialog = v.findViewById(R.id.submitDialog), cancelDialog = v.findViewById(R.id.cancelDialog);
            submitDialog.setBackgroundColor(getResources().getColor(titleColor));
            st_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Calendar mcurrentDate = Calendar.getInstance();
                        final int[] mYear = {mcurrentDate.get(Calendar.YEAR)}, mMonth = {mcurrentDate.get(Calendar.MONTH)}, mDay = {mcurrentDate.get(Calendar.DAY_OF_MONTH)};
                        // The theme is worked out again on each click, with the same fallback to 0
                        // as in mainDialog.
                        int currentTheme = 0;
                        if (whichTheme.equals("xcmg")) {
                            currentTheme = R.style.xcmgDateTheme;
                        } else if (whichTheme.equals("schwing")) {
                            currentTheme = R.style.schDateTheme;
                        }
                        DatePickerDialog mDatePicker = new DatePickerDialog(context, currentTheme, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                viewLayout.setVisibility(View.GONE);
                                mYear[0] = selectedyear;
                                mMonth[0] = selectedmonth + 1;
                                mDay[0] = selectedday;
                                String textdate = mDay[0] + "", textmonth = mMonth[0] + "";
                                String fnlday = textdate, fnlmonth = textmonth;
                                if (fnlday.trim().length() == 1) {
                                    fnlday = "0" + fnlday;
                                }
                                if (fnlmonth.trim().length() == 1) {
                                    fnlmonth = "0" + fnlmonth;
                                }
                                // For "s" the end equals the start, giving a one-day range. For
                                // other codes the end is reset, so it must be picked again within
                                // the new start's window.
                                if (combination.toLowerCase(Locale.ROOT).equals("s")) {
                                    st_date.setText(mYear[0] + "-" + fnlmonth + "-" + fnlday);
                                    et_date.setText(mYear[0] + "-" + fnlmonth + "-" + fnlday);
                                } else {
                                    st_date.setText(mYear[0] + "-" + fnlmonth + "-" + fnlday);
                                    et_date.setText("Choose");
                                }
                            }
                        }, mYear[0], mMonth[0], mDay[0]);
                        mDatePicker.show();
                        mDatePicker.getButton(-2).setBackgroundColor(Color.TRANSPARENT);
                        mDatePicker.getButton(-1).setBackgroundColor(Color.TRANSPARENT);
                        mDatePicker.getButton(-2).setTextColor(getResources().getColor(titleColor));
                        mDatePicker.getButton(-1).setTextColor(getResources().getColor(titleColor));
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
                        if (!st_date.getText().toString().toLowerCase(Locale.ROOT).trim().equals("choose")) {
                            // In "s" mode the click does nothing once a start exists, because the
                            // start picker already set the end.
                            if (!combination.toLowerCase(Locale.ROOT).equals("s")) {
                                Calendar mcurrentDate = Calendar.getInstance();
                                final int[] mYear = {mcurrentDate.get(Calendar.YEAR)}, mMonth = {mcurrentDate.get(Calendar.MONTH)}, mDay = {mcurrentDate.get(Calendar.DAY_OF_MONTH)};
                                int currentTheme = 0;
                                if (whichTheme.equals("xcmg")) {
                                    currentTheme = R.style.xcmgDateTheme;
                                } else if (whichTheme.equals("schwing")) {
                                    currentTheme = R.style.schDateTheme;
                                }
                                DatePickerDialog mDatePicker = new DatePickerDialog(context, currentTheme, new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                        mYear[0] = selectedyear;
                                        mMonth[0] = selectedmonth + 1;
                                        mDay[0] = selectedday;
                                        String textdate = mDay[0] + "", textmonth = mMonth[0] + "";
                                        String fnlday = textdate, fnlmonth = textmonth;
                                        if (fnlday.trim().length() == 1) {
                                            fnlday = "0" + fnlday;
                                        }
                                        if (fnlmonth.trim().length() == 1) {
                                            fnlmonth = "0" + fnlmonth;
                                        }
                                        et_date.setText(mYear[0] + "-" + fnlmonth + "-" + fnlday);

                                    }
                                }, mYear[0], mMonth[0], mDay[0]);

                                // Same window as in mainDialog: the end can be from 1 to 30 days
                                // after the start, with lenient roll-over at month ends.
                                Calendar minDate = Calendar.getInstance();
                                minDate.set(
                                        Integer.valueOf(st_date.getText().toString().split("-")[0]),
                                        Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1,
                                        Integer.valueOf(st_date.getText().toString().split("-")[2])+1
                                );
                                mDatePicker.getDatePicker().setMinDate(minDate.getTimeInMillis());

                                Calendar maxDate = Calendar.getInstance();
                                maxDate.set(
                                        Integer.valueOf(st_date.getText().toString().split("-")[0]),
                                        Integer.valueOf(st_date.getText().toString().split("-")[1]) - 1,
                                        Integer.valueOf(st_date.getText().toString().split("-")[2])
                                );
                                maxDate.add(Calendar.DAY_OF_MONTH, 30);

                                mDatePicker.getDatePicker().setMaxDate(maxDate.getTimeInMillis());


                                mDatePicker.show();
                                mDatePicker.getButton(-2).setBackgroundColor(Color.TRANSPARENT);
                                mDatePicker.getButton(-1).setBackgroundColor(Color.TRANSPARENT);
                                mDatePicker.getButton(-2).setTextColor(getResources().getColor(titleColor));
                                mDatePicker.getButton(-1).setTextColor(getResources().getColor(titleColor));
                            }
                        } else {
                            Toast.makeText(context, "Choose Start Date!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            submitDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewLayout.setVisibility(View.GONE);
                    // Monthly mode requires a month and, for "t", both times. Each failed check
                    // shows a toast and returns before any field is changed.
                    if (radioGroup.getCheckedRadioButtonId() == R.id.monthly) {
                        if (monthChoice.getText().toString().toLowerCase(Locale.ROOT).equals("choose")) {
                            Toast.makeText(context, "Choose A Month!", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (combination.toLowerCase(Locale.ROOT).equals("t") && (st_time.getText().toString().toLowerCase(Locale.ROOT).equals("choose") || et_time.getText().toString().toLowerCase(Locale.ROOT).equals("choose"))) {
                            Toast.makeText(context, "Choose Both Times!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The "year-month" text is split back into numbers. The year is the part
                        // before the dash and the month the part after it.
                        int month = Integer.parseInt(monthChoice.getText().toString().split("-")[1]), year = Integer.parseInt(monthChoice.getText().toString().split("-")[0]);

                        // The month is set 0-based, and day 1 gives the first day of the month.
                        // Adding one month and then subtracting one day gives the last day. For
                        // example, Y-2 yields Y-02-01 through the last day of February, which is
                        // the 28th or 29th depending on Y.
                        Calendar calendar = new GregorianCalendar();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        Date startDate = calendar.getTime();

                        calendar.add(Calendar.MONTH, 1);
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        Date endDate = calendar.getTime();

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        start_date = dateFormat.format(startDate);
                        end_date = dateFormat.format(endDate);
                        // Monthly requests are sent with the period name "day", the same as custom
                        // ranges. Only yearly sends "year".
                        jsonTag = "day";
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.yearly) {
                        if (yearChoice.getText().toString().toLowerCase(Locale.ROOT).equals("choose")) {
                            Toast.makeText(context, "Choose A Year!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The range covers the whole chosen year, from its January 1 to its
                        // December 31, as plain text.
                        start_date = yearChoice.getText().toString() + "-01-01";
                        end_date = yearChoice.getText().toString() + "-12-31";
                        jsonTag = "year";
                    } else if (radioGroup.getCheckedRadioButtonId() == R.id.custom) {
                        if (st_date.getText().toString().toLowerCase(Locale.ROOT).equals("choose") || et_date.getText().toString().toLowerCase(Locale.ROOT).equals("choose")) {
                            Toast.makeText(context, "Choose Both Dates!", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (combination.toLowerCase(Locale.ROOT).equals("t") && (st_time.getText().toString().toLowerCase(Locale.ROOT).equals("choose") || et_time.getText().toString().toLowerCase(Locale.ROOT).equals("choose"))) {
                            Toast.makeText(context, "Choose Both Times!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Custom ranges are taken straight from the picker texts, which the date
                        // listeners already wrote as yyyy-MM-dd.
                        start_date = st_date.getText().toString();
                        end_date = et_date.getText().toString();
                        jsonTag = "day";
                    }
                    if (application.networkStatus) {
                        // Clearing finalJson before the request means an export started before the
                        // reply arrives gets an empty string, not the data of an earlier submit.
                        finalJson = "";
                        // Only "t" adds st_time and end_time to the body, taken as the "HH:mm"
                        // texts from the time pickers.
                        if (combination.toLowerCase(Locale.ROOT).equals("t")) {
                            outward_string = "{\"json_type\": \"" + jsonTag + "\",\"prod\":\"" + prod + "\",\"mac\":\"" + mac + "\",\"st_date\":\"" + start_date + "\",\"end_date\":\"" + end_date + "\",\"r_id\":\"" + rptID + "\",\"st_time\":\""+st_time.getText().toString()+"\",\"end_time\":\"" +et_time.getText().toString()+ "\"}";
                        } else {
                            outward_string = "{\"json_type\": \"" + jsonTag + "\",\"prod\":\"" + prod + "\",\"mac\":\"" + mac + "\",\"st_date\":\"" + start_date + "\",\"end_date\":\"" + end_date + "\",\"r_id\":\"" + rptID + "\"}";
                        }
                        pd.show();
                        server_call(2);

                    } else {
                        Toast.makeText(context, "Check Internet!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            downloadReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // AllReports receives finalJson as it stands at click time, together with
                        // the report title and machine details.
                        AllReports allReports = new AllReports(context, t, finalJson, mac_sl, mac_type);
                        if (downloadGroup.getCheckedRadioButtonId() == R.id.excel) {
                            // The first argument is 1 here and 2 in the share handler. Excel
                            // export gets only the start date, while PDF export also gets the
                            // period name and, except for yearly, the end date.
                            allReports.createExcel(1, start_date);
                        } else if (downloadGroup.getCheckedRadioButtonId() == R.id.pdf) {
                            if (radioGroup.getCheckedRadioButtonId() == R.id.monthly) {
                                allReports.createPdf(1, "month", start_date, end_date);
                            } else if (radioGroup.getCheckedRadioButtonId() == R.id.yearly) {
                                allReports.createPdf(1, "year", start_date, "");
                            } else if (radioGroup.getCheckedRadioButtonId() == R.id.custom) {
                                allReports.createPdf(1, "day", start_date, end_date);
                            }
                        }


                    } catch (Exception e) {
                        // Here a failure is rethrown as an unchecked exception instead of only
                        // being logged. The share handler below has no try at all.
                        throw new RuntimeException(e);
                    }

                }
            });

            shareReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AllReports allReports = new AllReports(context, t, finalJson, mac_sl, mac_type);
                    if (downloadGroup.getCheckedRadioButtonId() == R.id.excel) {
                        allReports.createExcel(2, start_date);
                    } else if (downloadGroup.getCheckedRadioButtonId() == R.id.pdf) {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.monthly) {
                            allReports.createPdf(2, "month", start_date, end_date);
                        } else if (radioGroup.getCheckedRadioButtonId() == R.id.yearly) {
                            allReports.createPdf(2, "year", start_date, "");
                        } else if (radioGroup.getCheckedRadioButtonId() == R.id.custom) {
                            allReports.createPdf(2, "day", start_date, end_date);
                        }
                    }

                }
            });
            // As in mainDialog, the field now points at this dialog, and cancel dismisses whatever
            // the field holds when clicked.
            dialog = dialogBuilder.create();
            cancelDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Picks the endpoint from nos: 1 is the user access list, while 2 and 3 use the reports
     * endpoint named after prod. The request is a POST carrying outward_string as it stands at
     * call time, so callers must set the body first. params[3] is not set here.
     */
    public void server_call(int nos) {
        String[] params = new String[4];
        if (nos == 1) {
            params[0] = "https://reports-api.example/RestServiceImpl.svc/user_access";
        } else if (nos == 2 || nos == 3) {
            String kk = "https://reports-api.example/RestServiceImpl.svc/" + prod + "_reports";
            params[0] = kk;
        }


        params[1] = "POST";
        params[2] = outward_string;

        // The reply comes back through the callback, and the branch taken depends on nos, captured
        // from this call.
        new Asynch_GET(context, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    // An empty reply ends loading and shows the no-reports state for any nos.
                    if (response.trim().equals("")) {
                        pd.dismiss();
                        tempPb.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "No Associated Reports!", Toast.LENGTH_SHORT).show();
                    } else if (response.trim().contains("{")) {
                        if (nos == 1) {
                            tempPb.setVisibility(View.GONE);
                            nodata.setVisibility(View.GONE);
                            // The access reply is a JSON array whose objects must each have "id",
                            // "val" and "choice". A missing key throws inside the loop, the catch
                            // logs it, and the list is left unset.
                            jsonArray = new JSONArray(response);
                            reportListAdapter chatItemAdapter;
                            List<reportListItem> ecList = new ArrayList<>();
                            reportListItem rptlistItem;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                rptlistItem = new reportListItem();
                                rptlistItem.ID = jsonArray.getJSONObject(i).get("id").toString();
                                rptlistItem.val = jsonArray.getJSONObject(i).get("val").toString();
                                rptlistItem.choice = jsonArray.getJSONObject(i).get("choice").toString();
                                ecList.add(rptlistItem);
                            }
                            chatItemAdapter = new reportListAdapter(context, R.layout.list_of_meetings_item, ecList);
                            listView.setAdapter(chatItemAdapter);
                        } else if (nos == 2) {
                            pd.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // A "json_sts" of "0" means failure, and "error_msg" is shown.
                            // Otherwise a non-empty "data" array is stored whole in finalJson and
                            // the export area is revealed.
                            if (jsonObject.getString("json_sts").trim().equals("0")) {
                                Toast.makeText(context, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(context, "No Report Data!", Toast.LENGTH_SHORT).show();
                                } else {
                                    finalJson = response;
                                    viewLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (nos == 3) {
                            pd.dismiss();
                            Intent intent;
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("json_sts").trim().equals("0")) {
                                Toast.makeText(context, jsonObject.getString("error_msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                if (jsonArray.length() == 0) {
                                    Toast.makeText(context, "No Batch Data!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // For a batch-number request, exactly one record opens the
                                    // single batch screen. Two or more open the batch list, which
                                    // also gets the date range and machine ids.
                                    if (req_type.equals("1")) {
                                        if (jsonArray.length() == 1) {
                                            intent = new Intent(context, BatchReport.class);
                                        } else {
                                            intent = new Intent(context, batch_report_list.class);
                                            intent.putExtra("st", start_date);
                                            intent.putExtra("pdt", prod);
                                            intent.putExtra("mac", mac);
                                            intent.putExtra("et", end_date);
                                        }
                                        intent.putExtra("jsondata", response);
                                        intent.putExtra("machineid", mac_sl);
                                        intent.putExtra("machinetp", mac_type);
                                        intent.putExtra("titleColor", titleColor);
                                        intent.putExtra("whichTheme", whichTheme);
                                        startActivity(intent);
                                    } else if (req_type.equals("2")) {
                                        intent = new Intent(context, batch_report_list.class);
                                        intent.putExtra("jsondata", response);
                                        intent.putExtra("machineid", mac_sl);
                                        intent.putExtra("machinetp", mac_type);
                                        intent.putExtra("titleColor", titleColor);
                                        intent.putExtra("st", start_date);
                                        intent.putExtra("pdt", prod);
                                        intent.putExtra("mac", mac);
                                        intent.putExtra("et", end_date);
                                        intent.putExtra("whichTheme", whichTheme);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    } else {
                        // Non-JSON text ends all loading indicators before it is shown.
                        tempPb.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                        pd.dismiss();
                        Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // Dismisses the progress dialog and hides the spinner, so a failed request does
                // not leave the screen blocked.
                pd.dismiss();
                tempPb.setVisibility(View.GONE);
                Toast.makeText(context, "Exceptional Issue", Toast.LENGTH_SHORT).show();
            }
        }, false).execute(params);
    }

    /**
     * Adapter over the parsed report items that shows each item's val in a row layout. Item ids
     * are simply row positions.
     */
    public class reportListAdapter extends ArrayAdapter implements Filterable {
        private int resource;
        private LayoutInflater inflater;
        private final List<reportListItem> reportList;

        public reportListAdapter(Context context, int resourceId, List<reportListItem> objects) {
            super(context, resourceId, objects);
            reportList = objects;
            resource = resourceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count comes from the list passed to the constructor, which the superclass also
            // holds, so both agree on size.
            return reportList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View v = null;
            try {
                // A recycled row already carries its ViewHolder in its tag, so only new rows are
                // inflated and searched for the title view.
                if (convertView == null) {
                    holder = new ViewHolder();
                    // Rows are inflated through the fragment's activity with the parent passed in,
                    // so the row's layout params resolve against the ListView without the row
                    // being attached to it.
                    v = activity.getLayoutInflater().inflate(resource, parent, false);
                    holder.reportTitle = (TextView) v.findViewById(R.id.optionTitle);

                    v.setTag(holder);
                } else {
                    v = convertView;
                    holder = (ViewHolder) v.getTag();
                }

                // Only the val text is shown. id and choice stay on the item for the click handler
                // to read.
                holder.reportTitle.setText(reportList.get(position).getVal());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }

        class ViewHolder {
            private TextView reportTitle;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }
}
