package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width while square sizing is enabled (the default); when it
 * is disabled the view measures like a plain ImageView.
 */
public class SquareImageView extends ImageView {
    private static final String TAG = SquareImageView.class.getSimpleName();

    private boolean mSquareSizeEnabled = true;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSquareSizeEnabled(boolean enabled) {
        mSquareSizeEnabled = enabled;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSquareSizeEnabled) {
            // The height spec and the image's aspect are both ignored, so a width of 300 gives
            // 300×300 even under wrap_content. With no children to re-measure, setting the size is
            // enough.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }
}
