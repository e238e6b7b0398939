// Plain stand-in for the unserved MPAndroidChart library: keeps data and draws nothing. Written for this app.
package com.github.mikephil.charting.interfaces.datasets;

/** Marker type for bar data sets (implemented by BarDataSet). */
public interface IBarDataSet {
}
