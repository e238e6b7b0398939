// Plain stand-in for the unserved MPAndroidChart library: keeps data and draws nothing. Written for this app.
package com.github.mikephil.charting.components;

/** A y axis (left or right) of a bar or line chart. */
public class YAxis extends AxisBase {
    /** Which y axis a data set is plotted against. */
    public enum AxisDependency { LEFT, RIGHT }

    /** Where the y labels go. */
    public enum YAxisLabelPosition { INSIDE_CHART }

    private final AxisDependency side;
    private YAxisLabelPosition position;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }
}
