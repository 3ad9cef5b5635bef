/*
 * ListView that measures itself tall enough to show every row and stores that height in its layout
 * params, so an enclosing scroll container does the scrolling.
 */
package com.alsanor.crm.application.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

    }

    public NonScrollListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so every row is laid out
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightSpec);

        android.view.ViewGroup.LayoutParams params = this.getLayoutParams();
        // Stores the full measured height so the parent lays out the list at its whole content
        // height.
        params.height = getMeasuredHeight();
    }
}
