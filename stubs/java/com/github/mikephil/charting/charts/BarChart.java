// Stand-in for MPAndroidChart's BarChart (library not served here): keeps its data, draws plain bars with their values, and reports a tapped bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class BarChart extends View {
    private BarData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG), mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.#");
    private boolean mDrawValueAboveBar = true, mFitBars, mTouchEnabled = true;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlighted;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(BarData data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    /** Redraws after the data's values changed (call the data's notifyDataChanged first). */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() { return mDescription; }

    public Legend getLegend() { return mLegend; }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** Leaves half a bar width of room at both ends so the outer bars show whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    // Styling the plain chart doesn't do (no shadows, grid background, zoom, drag or animation).
    public void setDrawBarShadow(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public void setDragEnabled(boolean enabled) { }

    public void animateY(int durationMillis) {
        invalidate();
    }

    private float xMin() {
        return mData.getXMin() - (mFitBars ? mData.getBarWidth() / 2f : 0f);
    }

    private float xMax() {
        float max = mData.getXMax() + (mFitBars ? mData.getBarWidth() / 2f : 0f);
        return max > xMin() ? max : xMin() + 1f;
    }

    private float yMin() {
        Float min = mAxisLeft.getAxisMinimum();
        return min != null ? min : Math.min(0f, mData.getYMin());
    }

    private float xToPx(float x) {
        RectF c = mViewPortHandler.getContentRect();
        return c.left + (x - xMin()) / (xMax() - xMin()) * c.width();
    }

    private float pxToX(float px) {
        RectF c = mViewPortHandler.getContentRect();
        return xMin() + (px - c.left) / c.width() * (xMax() - xMin());
    }

    private void updateContentRect() {
        float density = getResources().getDisplayMetrics().density;
        mValuePaint.setTextSize((mData != null ? mData.getValueTextSize() : 10f) * density);
        float top = getPaddingTop() + (mDrawValueAboveBar ? mValuePaint.getTextSize() + 4 * density : 0f);
        mViewPortHandler.setContentRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || getWidth() == 0 || getHeight() == 0) return;
        updateContentRect();
        RectF c = mViewPortHandler.getContentRect();
        float yMin = yMin(), yMax = Math.max(mData.getYMax(), yMin + 1f);
        float half = mData.getBarWidth() / 2f, gap = 4 * getResources().getDisplayMetrics().density;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = c.bottom - (Math.max(e.getY(), yMin) - yMin) / (yMax - yMin) * c.height();
                mBarPaint.setColor(set.getColor(i));
                mBarPaint.setAlpha(mHighlighted != null && mHighlighted.getX() == e.getX() ? 180 : 255);
                canvas.drawRect(xToPx(e.getX() - half), top, xToPx(e.getX() + half), c.bottom, mBarPaint);
                float textY = mDrawValueAboveBar ? top - gap : top + mValuePaint.getTextSize() + gap;
                canvas.drawText(mFormat.format(e.getY()), xToPx(e.getX()), textY, mValuePaint);
            }
        }
    }

    /** A tap on a bar selects it and tells the listener; a tap beside the bars selects nothing. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            updateContentRect();
            float x = pxToX(event.getX());
            mHighlighted = null;
            BarEntry hit = null;
            for (int s = 0; s < mData.getDataSetCount() && hit == null; s++) {
                IBarDataSet set = mData.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount() && hit == null; i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    if (Math.abs(e.getX() - x) <= mData.getBarWidth() / 2f) {
                        hit = e;
                        mHighlighted = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
            invalidate();
            performClick();
            if (mSelectionListener != null) {
                if (hit != null) mSelectionListener.onValueSelected(hit, mHighlighted);
                else mSelectionListener.onNothingSelected();
            }
        }
        return true;
    }
}
