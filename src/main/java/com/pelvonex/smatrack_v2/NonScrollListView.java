/*
 * A ListView that reports the full height of all its rows instead of scrolling, by measuring with
 * a very large AT_MOST height. Unlike MyCustomListView, it does not copy the result into its
 * layout params.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NonScrollListView extends ListView {
    public NonScrollListView(Context context){
        super(context);
    }
    public NonScrollListView(Context context,AttributeSet attrs){
        super(context,attrs);
    }
    public NonScrollListView(Context context,AttributeSet attrs,int defstylView){
        super(context,attrs,defstylView);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Use large value of int
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The parent's width spec is passed through unchanged, so only the height is unbounded.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
