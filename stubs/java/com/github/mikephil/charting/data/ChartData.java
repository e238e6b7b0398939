// Plain stand-in for the unserved MPAndroidChart library: keeps data and draws nothing. Written for this app.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The data sets shown by one chart, plus the value text settings given for them. */
public abstract class ChartData<T> {
    private final List<T> dataSets;
    private float valueTextSize;
    private int valueTextColor;
    private ValueFormatter valueFormatter;

    protected ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    @SafeVarargs
    protected ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>();
        for (T set : dataSets) {
            this.dataSets.add(set);
        }
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /**
     * Kept here only; MPAndroidChart also passes it to every data set.
     */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** Smallest x over all entries (0 when there are none). */
    public float getXMin() {
        return bound(true, true);
    }

    /** Largest x over all entries (0 when there are none). */
    public float getXMax() {
        return bound(true, false);
    }

    /** Smallest y over all entries (0 when there are none). */
    public float getYMin() {
        return bound(false, true);
    }

    /** Largest y over all entries (0 when there are none). */
    public float getYMax() {
        return bound(false, false);
    }

    private float bound(boolean xValues, boolean min) {
        Float result = null;
        for (T set : dataSets) {
            if (!(set instanceof DataSet)) {
                continue;
            }
            for (Entry e : ((DataSet<?>) set).getEntries()) {
                float v = xValues ? e.getX() : e.getY();
                if (result == null || (min ? v < result : v > result)) {
                    result = v;
                }
            }
        }
        // With no entries this gives 0; MPAndroidChart leaves its bounds at ±Float.MAX_VALUE.
        return result == null ? 0f : result;
    }
}
