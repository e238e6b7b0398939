/*
 * Chart marker popup that, when a point is highlighted, reads the point's x value as an index into
 * a backing list and fills three text views from that entry. The constructor picks the mode
 * through which: empty for burnt and refilled litres from Monthly_fuel entries, "1" for a
 * consumption-rate view, and "temp_screen" for temperature readings from temp_level_val entries.
 * The popup is drawn above and to the left of the highlighted point.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

public class CustomMarkerMonthlyFuel extends MarkerView {

    /**
     * These lookups run as field initializers, after the MarkerView constructor has inflated the
     * layout, so the layout must contain tvContent, fuel and diff.
     */
    private TextView tvContent = findViewById(R.id.tvContent);
    private TextView fuel = findViewById(R.id.fuel);
    private TextView refil = findViewById(R.id.diff);

    ArrayList<Monthly_fuel> data;
    ArrayList<temp_level_val> data1;

    /**
     * Picks the display mode in refreshContent; with any value other than "", "1" or
     * "temp_screen", the text views are left unchanged.
     */
    String which= "";


    public CustomMarkerMonthlyFuel(Context context, int layoutResource, ArrayList<Monthly_fuel> data1) {
        super(context, layoutResource);
        this.data = data1;

    }

    /**
     * which is stored as its decimal string, so passing 1 selects the consumption-rate mode and
     * other numbers match no mode.
     */
    public CustomMarkerMonthlyFuel(Context context, int layoutResource, ArrayList<Monthly_fuel> data1, int which) {
        super(context, layoutResource);
        this.data = data1;
        this.which = ""+which;

    }

    /**
     * The temp_level_val list goes into data1 and data stays null; only the "temp_screen" mode
     * reads data1.
     */
    public CustomMarkerMonthlyFuel(Context context, int layoutResource, ArrayList<temp_level_val> data, String which) {
        super(context, layoutResource);
        this.data1 = data;
        this.which = which;

    }



    // callbacks every time the MarkerView is redrawn, can be used to update the
// content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        try {
            // Keeps the characters of x before the decimal point as the list index; for example, x
            // = 12.0 becomes "12.0" and then index 12.
            String d1 = "" + e.getX();
            char[] m = d1.toCharArray();
            String date = "";
            for (int i = 0; i < m.length; i++) {

                if (m[i] != '.') {

                    date = date + m[i];
                } else {
                    break;
                }
            }
            if (which.equals("")) {

                Monthly_fuel temp = data.get(Integer.parseInt(date));
                tvContent.setText(temp.getDate());
                fuel.setText("Burnt : " + temp.getL_cons() + " Lts ");
                refil.setText("Refilled : " + temp.getL_refill() + " Lts ");
            }else if(which.equals("1")){
                Monthly_fuel temp = data.get(Integer.parseInt(date));
                tvContent.setText(temp.getDate());
                // In this mode only the date and refil views change, and the value comes from
                // getL_refill under the "Cons. Rate" label; fuel keeps its earlier text.
                refil.setText("Cons. Rate : " + temp.getL_refill()+" Lts ");
            } else if (which.equals("temp_screen")) {
                temp_level_val temp = data1.get(Integer.parseInt(date));
                tvContent.setText(temp.getDate());
                fuel.setText("Temp. : " + temp.getVal() + " °C");
                refil.setText(temp.getTime());
            }
        } catch (NumberFormatException err) {
            err.printStackTrace();
        }
    }


    @Override
    public MPPointF getOffset() {
        // Negative width and height shift the marker so its bottom-right corner sits on the
        // highlighted point.
        return new MPPointF(-getWidth(), -getHeight());
    }
}
