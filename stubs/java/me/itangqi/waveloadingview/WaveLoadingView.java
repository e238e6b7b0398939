// Plain stand-in for the unserved WaveLoadingView library: keeps data and draws nothing. Written for this app.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A wave progress view that keeps its progress, titles, colour and animation settings. */
public class WaveLoadingView extends View {
    private int progressValue;
    private String centerTitle = "";
    private int waveColor;
    private long animDuration;
    private int amplitudeRatio;

    public WaveLoadingView(Context context) {
        super(context);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProgressValue(int progress) {
        this.progressValue = progress;
        invalidate();
    }

    public void setCenterTitle(String title) {
        this.centerTitle = title;
        invalidate();
    }

    /**
     * The title is dropped in this stub, unlike the library's WaveLoadingView, which keeps it and
     * draws it along the bottom of the view.
     */
    public void setBottomTitle(String title) {
        invalidate();
    }

    public void setWaveColor(int color) {
        this.waveColor = color;
        invalidate();
    }

    public void setAnimDuration(long duration) {
        this.animDuration = duration;
    }

    public void setAmplitudeRatio(int ratio) {
        this.amplitudeRatio = ratio;
    }

    public int getProgressValue() {
        return progressValue;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public int getWaveColor() {
        return waveColor;
    }
}
