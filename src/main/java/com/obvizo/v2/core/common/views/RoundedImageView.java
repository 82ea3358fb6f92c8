package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is drawn inside a rounded rectangle. The radius is a ratio of half the
 * shorter side: 0 draws the image square, 1 draws it round.
 */
public class RoundedImageView extends ImageView {
    private static final String TAG = RoundedImageView.class.getSimpleName();

    private float mImageRadius;
    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the corner radius as a ratio from 0 (square) to 1 (round).
     */
    public void setImageRadius(float radius) {
        mImageRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero ratio, or a view that has not been laid out yet, draws with no clip at all.
        if (mImageRadius > 0f && getWidth() > 0 && getHeight() > 0) {
            // The ratio applies to half the shorter side. On a 200×100 view, ratio 1 gives 50, so
            // the short ends become half circles, and ratio 0.5 gives 25.
            float cornerRadius = mImageRadius * Math.min(getWidth(), getHeight()) / 2f;
            mClipRect.set(0, 0, getWidth(), getHeight());
            mClipPath.reset();
            mClipPath.addRoundRect(mClipRect, cornerRadius, cornerRadius, Path.Direction.CW);
            // Save and restore keep the clip from reaching anything drawn on this canvas after the
            // image.
            canvas.save();
            canvas.clipPath(mClipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
