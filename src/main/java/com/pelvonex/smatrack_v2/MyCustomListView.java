/*
 * A ListView that measures itself at the full height of all its rows so it can sit inside a
 * scrolling parent. onMeasure passes a very large AT_MOST height and then writes the measured
 * height into the view's layout params.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyCustomListView extends ListView{
    public MyCustomListView(Context context) {
        super(context);
    }

    public MyCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits within MeasureSpec's 30-bit size field, whereas MAX_VALUE
        // itself would overflow into the mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        // Fixing the layout params' height to the measured value makes later layout passes keep
        // the full height.
        getLayoutParams().height = getMeasuredHeight();
    }
}
