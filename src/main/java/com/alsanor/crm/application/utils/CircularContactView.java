package com.alsanor.crm.application.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A round contact picture: a bitmap cut to a circle, or a letter or an icon on a coloured circle.
 */
public class CircularContactView extends FrameLayout {
    private final ImageView mImageView;
    private final TextView mTextView;

    public CircularContactView(Context context) {
        this(context, null);
    }

    public CircularContactView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mImageView = new ImageView(context);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The letter takes half of the circle
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(w, h) / 2f);
    }

    public TextView getTextView() {
        return mTextView;
    }

    private static ShapeDrawable circle(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    public void setTextAndBackgroundColor(CharSequence text, int backgroundColor) {
        mImageView.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(text);
        ViewCompat.setBackground(mTextView, circle(backgroundColor));
    }

    public void setImageBitmap(Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCircular(true);
        showImage(drawable, null);
    }

    public void setImageResource(int drawableRes, int backgroundColor) {
        showImage(null, circle(backgroundColor));
        mImageView.setImageResource(drawableRes);
    }

    private void showImage(Drawable image, ShapeDrawable background) {
        mTextView.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setScaleType(background == null ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        ViewCompat.setBackground(mImageView, background);
        mImageView.setImageDrawable(image);
    }
}
