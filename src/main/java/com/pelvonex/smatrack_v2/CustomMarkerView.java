/*
 * Chart marker popup that treats the x value as a count of minutes. When a point is highlighted,
 * it turns x into an "HH:mm" string with convert_time and searches the Excavator_data list for a
 * record whose on or off time equals that string. It then shows the record's on, off and duration,
 * or "NO DATA" when no record matches. Points with x of 1441 or more show "Graph End" instead.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

public class CustomMarkerView extends MarkerView {

    private TextView tvContent = findViewById(R.id.tvContent);
    private TextView fuel = findViewById(R.id.fuel);
    private TextView diff = findViewById(R.id.diff);
    String date;

    ArrayList<Excavator_data> data;

    public CustomMarkerView(Context context, int layoutResource, String date, ArrayList<Excavator_data> data) {
        super(context, layoutResource);
        this.date = date;
        this.data = data;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
// content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // When x is 1441 or more, the record search is skipped entirely.
        if (e.getX() < 1441) {
            try {
                // x is truncated to whole minutes first, so 605.7 becomes "10:05".
                String s = convert_time("" + e.getX());
                boolean flag = false;
                Excavator_data temp = null;

                // The search takes the first record whose on or off string equals s exactly, so
                // stored times must use the same zero-padded "HH:mm" form.
                for (Excavator_data d : data) {
                    String on = d.getOn();
                    String off = d.getOff();
                    if (on.equals(s) || off.equals(s)) {
                        flag = true;
                        temp = d;
                        break;
                    }
                }
                // temp is non-null whenever flag is true, because both are set together inside the
                // loop.
                if (flag == true) {
                    tvContent.setText("On : " + temp.getOn() + "hrs");
                    diff.setText("Off : " + temp.getOff() + "hrs");
                    fuel.setText("Dur : " + temp.getDiff() + "hrs");
                } else {
                    tvContent.setText("");
                    diff.setText("NO DATA");
                    fuel.setText("");


                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else {
            tvContent.setText("");
            diff.setText("Graph End ");
            fuel.setText("");
        }

    }

    /**
     * Converts litres over an "H:M" duration into litres per hour: litres divided by total
     * minutes, times 60. For example, "30" over "2:30" gives 30 / 150 * 60 = 12.00, formatted to
     * two decimals.
     */
    public String ltr_rate(String ltr, String beacon) {
        float ltr_rate = (Float.parseFloat(ltr)) / ((Float.parseFloat(beacon.split(":")[0]) * 60) + Float.parseFloat(beacon.split(":")[1])) * 60;
        return "" + String.format("%.2f", ltr_rate);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-getWidth(), -getHeight());
    }


    /**
     * Formats whole minutes as zero-padded "HH:mm": 7 gives "00:07" and 605 gives "10:05". Hours
     * do not wrap, so 1500 gives "25:00". Input that cannot be parsed is printed and returns "".
     */
    public String convert_time(String t_val) {
        String time = "";
        int t = 0;
        int time_hr = 0;
        int time_min = 0;
        try {
            t = (int) Float.parseFloat(t_val);
            // Under 60 minutes the hour part is fixed at "00", and only the minutes need padding.
            if (t < 60) {
                if (t < 10) {
                    time = "00:0" + t;
                } else {
                    time = "00:" + t;
                }
            } else {

                time_hr = t / 60;
                time_min = t % 60;
                if (time_hr >= 10) {
                    time = "" + time_hr;
                } else {
                    time = "0" + time_hr;
                }
                if (time_min >= 10) {
                    time = time + ":" + time_min;
                } else {
                    time = time + ":0" + time_min;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }
}
