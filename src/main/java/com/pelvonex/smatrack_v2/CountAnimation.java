/*
 * Animates a TextView's text as a whole-number percentage, moving linearly from a start value to
 * an end value as the animation's interpolated time runs from 0 to 1.
 */
package com.pelvonex.smatrack_v2;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class CountAnimation extends Animation {
    public static int num;
    private float toValue;
    private float fromValue;
    private TextView textView;
    public CountAnimation(TextView textView, float fromValue, float toValue) {
        this.textView = textView;
        this.fromValue = fromValue;
        this.toValue = toValue;
    }
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // A linear step: from 0 to 80 at time 0.5 gives 40, shown as "40 %"; "%.0f" rounds to no
        // decimals.
        float value = fromValue + (toValue - fromValue) * interpolatedTime;
        textView.setText(String.format("%.0f", value)+" %");
    }
}
