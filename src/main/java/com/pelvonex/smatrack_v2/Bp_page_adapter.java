/*
 * Pager adapter that inflates one consumption card per page and turns a target and an actual value
 * into a percentage difference. getPageWidth, set from outside after construction, picks the mode.
 * In mode 1.0 each page reads one entry of macData1. In mode 2.0 the card uses the single mat_name
 * with its target and actual strings, and any other value uses the total strings tot_tar and
 * tot_act. Each constructor fills only the fields for its own mode. The result is kept in the
 * shared fields sum, val and val1, so they reflect the page instantiated last.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;

public class Bp_page_adapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private String tot_tar, tot_act, mat_name, target, actual;
    public Float getPageWidth;
    BarChart barChart;
    ArrayList<machineData> macData1;
    /**
     * val1 is the percentage difference and val is 100 minus it.
     */
    float val, val1;
    double sum;

    public Bp_page_adapter(Context mContext, String tar, String act) {
        this.mContext = mContext;
        this.tot_tar = tar;
        this.tot_act = act;
    }

    public Bp_page_adapter(Bp_consume_screen pager_screen, ArrayList<machineData> macData1) {
        this.mContext = pager_screen;
        this.macData1 = macData1;

    }

    public Bp_page_adapter(Bp_consume_screen pager_screen, String mat_name, String target, String actual) {
        this.mContext = pager_screen;
        this.mat_name = mat_name;
        this.target = target;
        this.actual = actual;
    }

    @Override
    public int getCount() {
        // In list mode an empty list still gives one page; the other modes always show exactly one
        // page.
        if (getPageWidth == 1.0) {
            return (macData1.size() == 0) ? 1 : macData1.size();
        }
        else if(getPageWidth == 2.0){
            return 1;
        }
        else {
            return 1;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Pages are keyed by their own view, since instantiateItem returns the view it added.
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.consumption_grid_card, container, false);
        TextView tot = view.findViewById(R.id.tot);
        TextView txt = view.findViewById(R.id.txt);
        try {
            if (getPageWidth == 1.0) {
                try {
                    tot.setText(macData1.get(position).getMat_name());
                    double target = 0;
                    double actual = 0;
                    target = Double.parseDouble(macData1.get(position).getTarget());
                    actual = Double.parseDouble(macData1.get(position).getActual());
                    // The difference is taken relative to the mean of target and actual. For
                    // example, target 100 and actual 80 give 20 / 90 * 100 = 22.22, so val1 is
                    // 22.22 and val is 77.78.
                    String val123 = String.format("%.2f", sum = (target - actual) / ((target + actual) / 2) * 100);
                    val = (float) (100 - sum);
                    val1 = (float) sum;
                    if (target == 0)
                        barChart.clear();
                } catch (Exception ex) {
                    // If parsing fails, the material name is still shown on the card.
                    tot.setText(macData1.get(position).getMat_name());
                    ex.printStackTrace();
                }
            }
            else if (getPageWidth == 2.0) {
                try {
                    // "--" appears only when the name, target and actual are all null.
                    boolean condition = (mat_name == null) & (target == null) & (actual == null);
                    if (condition) {
                        tot.setText("--");
                    } else {
                        tot.setText(mat_name);
                    }
                    double target = 0;
                    double actual = 0;
                    target = Double.parseDouble(this.target);
                    actual = Double.parseDouble(this.actual);
                    String val123 = String.format("%.2f", sum = (target - actual) / ((target + actual) / 2) * 100);
                    val = (float) (100 - sum);
                    val1 = (float) sum;
                    if (target == 0)
                        barChart.clear();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                double target = 0;
                double actual = 0;
                target = Double.parseDouble(tot_tar);
                actual = Double.parseDouble(tot_act);
                String val123 = String.format("%.2f", sum = (target - actual) / ((target + actual) / 2) * 100);
                val = (float) (100 - sum);
                val1 = (float) sum;
                if (target == 0)
                    barChart.clear();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The view is added to the pager's container and also returned as the page key checked by
        // isViewFromObject.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
