/*
 * Replays a machine's recorded drilling rows for a chosen day or date range as a step-by-step
 * animation. The reply rows fill macData, and animateNextItem shows one row at a time: it writes
 * the depth texts and rpm indicators, moves the rope images and sizes the line image from depths
 * scaled by measure. It then posts itself again after dur milliseconds. onCreate binds views and
 * measures the layout once, and onResume wires the date pickers, play/pause and speed controls.
 * currentIndex, isPaused and checks are shared by the step loop and the buttons, and they decide
 * whether a start click fetches anew or resumes.
 */
package com.pelvonex.smatrack_v2;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class playback_screen extends AppCompatActivity {
    //To initialize the Variable which to be used Globally
    Drawable drawable;
    RadioGroup radioGroup;
    RadioButton radio_day;
    /**
     * from_date and to_date are sent as the range in the request, built as year-month-day with no
     * zero padding. pdt_code and mac_code come from the launching Intent.
     */
    String from_date, to_date, whichOEM, mac_code, pdt_code;
    /**
     * measure is pixels per unit of depth, set once the layout is known; start is the first Y
     * offset of the rope translation.
     */
    float measure, start = 0;
    /**
     * newYDelta and newHeight hold the current row's drill depth and hole depth already scaled to
     * pixels.
     */
    double setheight, newYDelta, newHeight;
    /**
     * Index of the next row in macData to show; kept across pause and resume, and reset to 0 only
     * when playback finishes.
     */
    private int currentIndex = 0;
    List<machineData> macData = new ArrayList<>();
    /**
     * Static and so shared by every instance; when it equals 1, the rope translation starts from
     * setheight instead of newYDelta.
     */
    static int count;
    private Handler handler = new Handler();
    ImageView pilingImage, lineImageView;
    LinearLayout from_to_lay, start_layut, end_layut;
    final Calendar c = Calendar.getInstance();
    /**
     * Today's date is taken once, when the Activity is built, and is the default for the range and
     * for every date picker. dur is the delay in milliseconds between rows: 200, 100 or 50 for 1x,
     * 2x and 4x.
     */
    int mYear = c.get(Calendar.YEAR), mMonth = c.get(Calendar.MONTH), mDay = c.get(Calendar.DAY_OF_MONTH), dur = 200;
    DatePickerDialog datePickerDialog;
    TextView hole_depth, sig_depth, plot_point, speed_text, cur_depth, start_date, end_date, status;
    private ImageView pilingRig, piling_rope, line_rope, line_rope_1, play, pause, power;
    private Button startButton;
    ImageView ch_grey, ch_red;
    RelativeLayout relativeLayout, linearLayout;
    CardView speed_card, stop_playback, start_playback, card;
    /**
     * checks is 0 before playback or after it finishes, so start fetches data; pauseAnimation sets
     * it to 1, so start resumes instead.
     */
    int titleColor, checks = 0;
    MyApplication application;
    Context con;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_screen);
        pilingRig = findViewById(R.id.pilingRig);
        lineImageView = findViewById(R.id.line);
        line_rope = findViewById(R.id.line_rope);
        line_rope_1 = findViewById(R.id.line_rope_1);
        linearLayout = findViewById(R.id.linear);
        pilingImage = findViewById(R.id.pilingRig);
        hole_depth = findViewById(R.id.hole_depth);
        sig_depth = findViewById(R.id.sig_depth);
        play = findViewById(R.id.play);
        pause = findViewById(R.id.pause);
        cur_depth = findViewById(R.id.cur_depth);
        piling_rope = findViewById(R.id.piling_rope);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        from_to_lay = findViewById(R.id.from_to);
        start_layut = findViewById(R.id.start_layut);
        end_layut = findViewById(R.id.end_layut);
        start_date = findViewById(R.id.start_date);
        end_date = findViewById(R.id.end_date);
        plot_point = findViewById(R.id.plot_points);
        speed_card = findViewById(R.id.speed_card);
        speed_text = findViewById(R.id.speed_text);
        start_playback = findViewById(R.id.start_playback);
        stop_playback = findViewById(R.id.stop_playback);
        power = findViewById(R.id.power);
        ch_grey = findViewById(R.id.ch_grey);
        ch_red = findViewById(R.id.ch_red);
        status = findViewById(R.id.status);
        // con must be set before ChangeColors runs below, since that method reads the colour
        // through it.
        con = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Playback ");
        setSupportActionBar(toolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (Exception e) {
            Toast.makeText(con, "Toolbar Error", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        ChangeColors(R.color.exc_graph_1);
        toolbar.setBackgroundColor(getResources().getColor(R.color.exc_graph_1));

        // Both codes go into the request body unchanged, so a missing extra is sent as the text
        // null.
        Intent intent = getIntent();
        pdt_code = intent.getStringExtra("pdt_code");
        mac_code = intent.getStringExtra("mac_code");

        // Sizes depend on measured views, so they are computed in a global-layout callback rather
        // than straight after setContentView.
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("SuspiciousIndentation")
            @Override
            public void onGlobalLayout() {
                int width = linearLayout.getWidth();
                int height = linearLayout.getHeight();
                // A depth of 50 maps to the full height of the container; for a height of 1000 px,
                // measure is 20, so a depth of 12.5 becomes 250 px.
                measure = (float) height / 50.f;
                int toolbarHeight = toolbar.getHeight();
                int rig = pilingImage.getWidth();
                int ph = line_rope_1.getWidth();
                float density = getResources().getDisplayMetrics().density;
                // Rounds the height down to whole dp and back to pixels; for a height of 1001 px
                // at density 2.625, 381.33 dp becomes 381 dp, or 1000 px.
                int hs = (int) (((int) (height / density)) * density);
                // This is line_rope_1's width less 30 dp, in pixels; a width of 420 px at density
                // 2 gives 210 − 30 = 180 dp, or 360 px.
                int ls = (int) ((int) ((ph / density) - 30) * density);
                line_rope.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams marginLayoutParams = (LinearLayout.LayoutParams) line_rope.getLayoutParams();
                // A negative top margin of the full height lifts line_rope above its slot, so the
                // later translation of newYDelta brings it down to the current depth.
                marginLayoutParams.topMargin = -1 * hs;
                marginLayoutParams.height = hs;
                line_rope.setLayoutParams(marginLayoutParams);
                RelativeLayout.LayoutParams re = (RelativeLayout.LayoutParams) piling_rope.getLayoutParams();
                // Places piling_rope 10 dp left of the right edge of the pilingRig image, using
                // the same dp rounding.
                re.leftMargin = (int) (((int) (rig / density) - 10) * density);
                piling_rope.setLayoutParams(re);
                try {
                    RelativeLayout.LayoutParams reli = (RelativeLayout.LayoutParams) lineImageView.getLayoutParams();
                    reli.rightMargin = ls;
                    lineImageView.setLayoutParams(reli);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The margin changes above request new layout passes; removing the listener keeps
                // this to a single run.
                linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Month from Calendar is zero-based, hence the +1; the day mode starts from today until
        // the radio choice changes it.
        from_date = mYear + "-" + (mMonth + 1) + "-" + mDay;
        to_date = mYear + "-" + (mMonth + 1) + "-" + mDay;
        plot_point.setText(mDay + "/" + (mMonth + 1) + "/" + mYear + " 00:00:00 AM");

        // Stop stays disabled until a fetch starts, so pause cannot be pressed before any rows
        // exist.
        stop_playback.setEnabled(false);

        // The grey tint marks the power icon as idle until the first row sets its state.
        drawable = getResources().getDrawable(R.drawable.power);
        drawable.setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.SRC_IN);
        power.setImageDrawable(drawable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume, and each setter replaces the earlier listener, so
        // handlers are not stacked.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.to_day) {
                    from_to_lay.setVisibility(View.GONE);
                    from_date = mYear + "-" + (mMonth + 1) + "-" + mDay;
                    to_date = mYear + "-" + (mMonth + 1) + "-" + mDay;
                    plot_point.setText(mDay + "/" + (mMonth + 1) + "/" + mYear + " 00:00:00 AM");
                } else if (group.getCheckedRadioButtonId() == R.id.per_day) {
                    from_to_lay.setVisibility(View.GONE);
                    // For a single chosen day, from_date and to_date are set to the same date, as
                    // in today mode.
                    datePickerDialog = new DatePickerDialog(playback_screen.this.con,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                      int dayOfMonth) {
                                    from_date = year + "-"
                                            + (monthOfYear + 1) + "-" + dayOfMonth;
                                    String day = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                                    to_date = year + "-"
                                            + (monthOfYear + 1) + "-" + dayOfMonth;
                                    plot_point.setText(day + " 00:00:00 AM");
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the picker checks the today button, which fires this
                            // listener again and resets the range to today.
                            group.check(R.id.to_day);
                            datePickerDialog.dismiss();
                        }
                    });
                    datePickerDialog.show();
                } else if (group.getCheckedRadioButtonId() == R.id.per_week) {
                    // Week mode only shows the from/to pickers; the range comes from those
                    // pickers, not from here.
                    from_to_lay.setVisibility(View.VISIBLE);
                }
            }

        });
        start_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog = new DatePickerDialog(playback_screen.this.con,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                // Only from_date changes here; to_date keeps its last value until
                                // an end date is picked.
                                from_date = year + "-"
                                        + (monthOfYear + 1) + "-"
                                        + dayOfMonth;
                                String d = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                                start_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                plot_point.setText(d + " 00:00:00 AM");
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        end_layut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog = new DatePickerDialog(playback_screen.this.con,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                String selectedDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                // The end date is checked against from_date, which holds today's
                                // date if no start date was picked; a rejected date leaves to_date
                                // and the end text unchanged.
                                if (isEndDateValid(selectedDate)) {
                                    to_date = selectedDate;
                                    end_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                                } else {
                                    Toast.makeText(playback_screen.this.con, "End date should be within 7 days from the start date", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // The image buttons only forward to the cards, so both paths share the same enabled checks
        // and logic.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_playback.performClick();
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop_playback.performClick();
            }
        });
        start_playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (checks == 0) {
                        // Week mode needs both date labels to be filled; their text is only
                        // checked for emptiness, and the request uses from_date and to_date.
                        if (radioGroup.getCheckedRadioButtonId() == R.id.per_week) {
                            String sd = start_date.getText().toString();
                            String ed = end_date.getText().toString();
                            if (!start_date.getText().toString().equals("") && !end_date.getText().toString().equals("")) {
                                // The fetch is only attempted when the application's networkStatus
                                // flag is set; otherwise only a toast is shown.
                                if (((MyApplication) getApplicationContext()).networkStatus) {
                                    machine_model(1);
                                    // Stop is enabled as soon as the request is sent, before any
                                    // reply arrives.
                                    stop_playback.setEnabled(true);
                                    start_playback.setEnabled(false);
                                } else {
                                    Toast.makeText(playback_screen.this, "Check Internet Connection!", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(con, "Enter Valid From and To Date " , Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (((MyApplication) getApplicationContext()).networkStatus) {
                                machine_model(1);
                                status.setText("Ongoing");
                                stop_playback.setEnabled(true);
                                start_playback.setEnabled(false);
                            } else {
                                Toast.makeText(playback_screen.this, "Check Internet Connection!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else if (checks == 1) {
                        // Resume the paused playback
                        resumeAnimation();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        stop_playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the playback
                pauseAnimation();
                // The status is set here, after pauseAnimation, so the label shows Paused even
                // though the row on screen stays visible.
                status.setText("Paused");
            }
        });

        speed_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String speed = speed_text.getText().toString();
                // Each press moves the speed one step, 1x to 2x to 4x and back to 1x, halving or
                // resetting dur. The new delay applies from the next step posted.
                switch (speed) {
                    case "1x":
                        speed_text.setText("2x");
                        dur = 100;
                        break;
                    case "2x":
                        speed_text.setText("4x");
                        dur = 50;
                        break;
                    case "4x":
                        speed_text.setText("1x");
                        dur = 200;
                        break;
                }
            }
        });
    }

    /**
     * Parses both dates with yyyy-MM-dd, which also reads the unpadded month and day built here.
     * Whole days are counted by truncation: dates 7 days apart give 7 and pass, while 8 days apart
     * fail. A parse error returns false, so the caller shows its warning.
     */
    private boolean isEndDateValid(String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date startDateObj = sdf.parse(from_date);
            Date endDateObj = sdf.parse(endDate);

            Log.d("DateValidation", "Start Date: " + startDateObj);
            Log.d("DateValidation", "End Date: " + endDateObj);

            long diffInMillies = endDateObj.getTime() - startDateObj.getTime();
            // TimeUnit.convert truncates toward zero, so a part-day difference counts as the lower
            // whole number of days.
            long diffInDays = TimeUnit.DAYS.convert(diffInMillies, TimeUnit.MILLISECONDS);

            Log.d("DateValidation", "Difference in Days: " + diffInDays);

            return diffInDays <= 7;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Fetches the playback data for the machine and starts the animation
    private void machine_model(final int nos) {
        String url = null, method = null, json = null;
        // Only request type 1 is defined; it is a POST whose JSON body carries the product,
        // machine and date range.
        if (nos == 1) {
            url = "https://smartrack-api.schwingcloud.com/RestServiceImpl.svc/p013_playback_screen";
            method = "POST";
            json = "{\"json_type\":\"mobile_play\",\"prod\":\"" + pdt_code + "\",\"mac\":\"" + mac_code + "\",\"st_date\":\"" + from_date + "\",\"end_date\":\"" + to_date + "\"} ";
        }
        // The reply comes back through responsecall with the raw body, and playback starts only
        // from there. Exceptions reported through exceptioncall get no handling.
        Asynch_GET getReqReq = new Asynch_GET(con, new AsynchCallback() {
            @Override
            public void responsecall(String response) {
                try {
                    if (nos == 1) {
                        JSONObject js = new JSONObject(response);
                        String sts = js.getString("json_sts");
                        // json_sts 1 carries rows to play, while 0 and 2 carry an error_msg shown
                        // as status and toast; any other value does nothing.
                        switch (sts) {
                            case "1":
                                JSONArray dt = js.getJSONArray("data");
                                // The list is replaced by the rows of this reply, so an empty
                                // array leaves nothing of an earlier range to play.
                                macData.clear();
                                if (dt.length() > 0) {
                                    for (int i = 0; i < dt.length(); i++) {
                                        // Each row sets setheight to the current newYDelta, which
                                        // is the start point used when count is 1.
                                        setheight = newYDelta;
                                        JSONObject jsonObject = dt.getJSONObject(i);
                                        machineData data = new machineData();
                                        data.date_time = jsonObject.getString("date");
                                        data.hole_depth = jsonObject.getString("hole_depth");
                                        data.curr_drill_depth = jsonObject.getString("curr_drill_depth");
                                        data.single_depth = jsonObject.getString("single_depth");
                                        data.rpm = jsonObject.getString("rpm");
                                        macData.add(data);
                                    }
                                }
                                // Playback starts from currentIndex. With an empty data array,
                                // animateNextItem goes straight to its Finished branch.
                                status.setText("Ongoing");
                                animateNextItem();
                                break;
                            case "0":
                            case "2":
                                String msg = js.getString("error_msg").trim();
                                status.setText(msg);
                                Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // A missing key in any row throws here. The rows read so far stay in macData,
                    // but playback is not started.
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
            }
        }, true);
        getReqReq.execute(url, method, json);
    }

    /**
     * Shows the row at currentIndex, then schedules the next step after dur ms. Past the last row,
     * it resets the controls and state so the next start click fetches again.
     */
    private void animateNextItem() {
        if (currentIndex < macData.size()) {
            machineData data = macData.get(currentIndex);
            // Depth text is parsed and scaled: with measure at 20, a drill depth of 3.5 becomes a
            // 70 px offset.
            newYDelta = Double.parseDouble(data.curr_drill_depth) * measure;
            newHeight = Double.parseDouble(data.hole_depth) * measure;
            hole_depth.setText(data.hole_depth + " m");
            cur_depth.setText(data.curr_drill_depth + " m");
            sig_depth.setText(data.single_depth + " m");
            plot_point.setText(data.date_time);
            drawable = getResources().getDrawable(R.drawable.power);
            // An rpm above 500 shows the red indicator; otherwise the grey indicator shows and the
            // power icon is tinted red.
            if (Double.parseDouble(data.rpm) > 500) {
                ch_grey.setVisibility(View.GONE);
                ch_red.setVisibility(View.VISIBLE);
            } else {
                ch_grey.setVisibility(View.VISIBLE);
                ch_red.setVisibility(View.GONE);
                drawable.setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_IN);
            }
            power.setImageDrawable(drawable);
            startPilingRigAnimation(newYDelta, newHeight);
            // The pending step is not removed on pause. Instead, it checks isPaused when it runs
            // and then neither advances nor reschedules. resumeAnimation therefore redraws the
            // same row before moving on.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isPaused) {
                        currentIndex++;
                        animateNextItem();
                    }
                }
            }, dur);
        } else {
            // currentIndex and checks are reset so the next start click begins a new fetch from
            // the first row.
            status.setText("Finished");
            stop_playback.setEnabled(false);
            start_playback.setEnabled(true);
            speed_card.setEnabled(true);
            currentIndex = 0;
            checks = 0;
        }
    }

    /**
     * Moves both rope images from start to newYDelta over 100 ms, then sets the line image height.
     * It reads this.setheight and newYDelta from the fields.
     */
    private void startPilingRigAnimation(double height, double setheight) {
        if (count == 1) {
            start = (float) this.setheight;
        } else {
            start = (float) this.newYDelta;
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, start,
                (float) newYDelta);
        translateAnimation.setDuration(100);
        // Fill-after keeps the ropes at the end offset once the translation stops, so the next
        // step starts from the last position shown.
        translateAnimation.setFillAfter(true);
        line_rope.startAnimation(translateAnimation);
        line_rope_1.startAnimation(translateAnimation);
        animateLineHeight();
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void animateLineHeight() {
        // The animator's start and end are both the scaled hole depth, so each update writes that
        // height to lineImageView.
        ValueAnimator va = ValueAnimator.ofInt((int) newHeight, (int) newHeight);
        va.setDuration(100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = lineImageView.getLayoutParams();
                layoutParams.height = animatedValue;
                lineImageView.setLayoutParams(layoutParams);
            }
        });
        va.start();
    }

    // Add a flag to indicate whether the animation is paused
    private boolean isPaused = false;

    /**
     * The start button is enabled so it can resume. Speed changes are blocked while paused.
     */
    private void pauseAnimation() {
        checks = 1;
        isPaused = true;
        stop_playback.setEnabled(false);
        start_playback.setEnabled(true);
        speed_card.setEnabled(false);
    }

    /**
     * animateNextItem is called directly here, because the paused step ended without posting
     * another one.
     */
    private void resumeAnimation() {
        isPaused = false;
        status.setText("Ongoing");
        stop_playback.setEnabled(true);
        start_playback.setEnabled(false);
        speed_card.setEnabled(true);
        animateNextItem(); // Continue the animation from the current index
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // Home in the toolbar acts as back. Returning false for every item leaves other handlers
        // free to act on it.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return false;
    }

    public void ChangeColors(int titlecolor) {
        Window window = getWindow();
        // The status bar colour only takes effect with the translucent flag cleared and system bar
        // backgrounds drawn by the window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(con, titlecolor));
    }
}
