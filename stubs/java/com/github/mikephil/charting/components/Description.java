// Plain stand-in for the unserved MPAndroidChart library: keeps data and draws nothing. Written for this app.
package com.github.mikephil.charting.components;

/** The chart description label. */
public class Description extends ComponentBase {
}
