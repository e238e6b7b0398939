// Plain stand-in for the unserved MPAndroidChart library: keeps data and draws nothing. Written for this app.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

/** One custom legend item: label, form, sizes and colour. */
public class LegendEntry {
    private final String label;
    private final Legend.LegendForm form;
    private final float formSize;
    private final float formLineWidth;
    private final DashPathEffect formLineDashEffect;
    private final int formColor;

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formLineDashEffect = formLineDashEffect;
        this.formColor = formColor;
    }
}
