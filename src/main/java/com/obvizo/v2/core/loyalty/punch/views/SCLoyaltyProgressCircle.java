package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress ring of a punch card: a full ring in the background colour, and over it an arc in the
 * progress colour from the top, clockwise, for the part of the card already punched.
 */
public class SCLoyaltyProgressCircle extends View {
    private static final String TAG = SCLoyaltyProgressCircle.class.getSimpleName();

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private float mProgress;

    public SCLoyaltyProgressCircle(Context context) {
        super(context);
    }

    public SCLoyaltyProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCLoyaltyProgressCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Colours of the ring and of the progress arc, and the width of both in pixels.
     */
    public void initUI(int backgroundColor, int color, int barWidthPx) {
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        mBackgroundPaint.setColor(backgroundColor);
        mBackgroundPaint.setStrokeWidth(barWidthPx);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setColor(color);
        mProgressPaint.setStrokeWidth(barWidthPx);
        // Only the progress arc gets round ends; the background is a closed ring, so it has no
        // ends.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();
    }

    /**
     * Shows the given progress, from 0 (empty) to 1 (full); values outside are clamped.
     */
    public void refreshProgress(float progress) {
        // Clamped so that a count past the card's size never draws more than one full turn, and a
        // negative one draws nothing. For example, 1.25 becomes 1 and -0.1 becomes 0.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the circle: half of it inside, half outside.
        float inset = mBackgroundPaint.getStrokeWidth() / 2f;
        // The ring fills the largest square inside the padding and is centred along the longer
        // side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // The inset comes from the background paint's width, which initUI gives to both paints.
        mArcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawOval(mArcBounds, mBackgroundPaint);
        if (mProgress > 0f) {
            // An angle of -90 degrees is the top, and the sweep runs clockwise. For example, a
            // progress of 0.25 sweeps 90 degrees, to the right-hand side.
            canvas.drawArc(mArcBounds, -90f, 360f * mProgress, false, mProgressPaint);
        }
    }
}
