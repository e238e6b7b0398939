// Plain stand-in for the unserved MPAndroidChart library: keeps data and draws nothing. Written for this app.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/** Base of bar and line charts: keeps the x axis, both y axes and the viewport settings. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightPerDragEnabled = true;
    private boolean drawGridBackground;
    private int gridBackgroundColor = 0xFFF0F0F0;
    private float minOffset = 15f;
    private float[] viewPortOffsets;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        this.doubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    public void setMinOffset(float offset) {
        this.minOffset = offset;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        this.viewPortOffsets = new float[]{left, top, right, bottom};
    }

    /** Multiplies the zoom by the given factors; the zoom never goes below 1 (no zoom). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The point x, y is ignored in this stub, while MPAndroidChart zooms around that screen
        // point.
        this.scaleX = Math.max(1f, this.scaleX * scaleX);
        this.scaleY = Math.max(1f, this.scaleY * scaleY);
    }

    /** Resets the zoom. */
    public void fitScreen() {
        scaleX = 1f;
        scaleY = 1f;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
    }

    public float getXChartMin() {
        // These four bounds come from the data alone, so minimum and maximum set on the axes are
        // ignored here, while MPAndroidChart reads them from the axis ranges.
        return getData() == null ? 0f : getData().getXMin();
    }

    public float getXChartMax() {
        return getData() == null ? 0f : getData().getXMax();
    }

    public float getYChartMin() {
        return getData() == null ? 0f : getData().getYMin();
    }

    public float getYChartMax() {
        return getData() == null ? 0f : getData().getYMax();
    }

    /** The viewport starts at the smallest x. */
    public float getLowestVisibleX() {
        // Without scrolling this is always the smallest x here; in MPAndroidChart it follows the
        // left edge of the scrolled viewport.
        return getXChartMin();
    }

    /** The smallest x plus the visible range (data range over zoom, capped by the maximum). */
    public float getHighestVisibleX() {
        float range = Math.min((getXChartMax() - getXChartMin()) / scaleX, visibleXRangeMaximum);
        return Math.min(getXChartMax(), getLowestVisibleX() + range);
    }
}
