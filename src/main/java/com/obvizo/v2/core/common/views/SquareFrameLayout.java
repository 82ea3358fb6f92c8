package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height follows its width while square sizing is enabled (the default), its
 * children being measured in that square; when it is disabled it measures like a plain
 * FrameLayout.
 */
public class SquareFrameLayout extends FrameLayout {
    private static final String TAG = SquareFrameLayout.class.getSimpleName();

    private boolean mSquareSizeEnabled = true;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSquareSizeEnabled(boolean enabled) {
        mSquareSizeEnabled = enabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass takes the width from the parent's spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSquareSizeEnabled) {
            // The width from the first pass becomes an exact spec on both axes, so a width of 320
            // gives a 320×320 layout.
            int squareSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            // Measuring again, rather than only setting the size, also measures the children at
            // the square height.
            super.onMeasure(squareSpec, squareSpec);
        }
    }
}
