package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Equaliser animation shown while a track or a live stream plays: vertical bars in one colour that
 * jump to new heights every BAR_STEP_MS while started, and rest low once stopped.
 */
public class EqualizatorLayout extends View {
    private static final String TAG = EqualizatorLayout.class.getSimpleName();

    /**
     * Five bars give 5 × 3 − 1 = 14 width units in onDraw.
     */
    private static final int BAR_COUNT = 5;
    private static final long BAR_STEP_MS = 150;
    /** Height of the bars at rest, as a part of the view's height. */
    private static final float REST_LEVEL = 0.15f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mLevels = new float[BAR_COUNT];
    private final Random mRandom = new Random();
    private boolean mRunning;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // stop() and onDetachedFromWindow() clear mRunning, so a step already queued ends the
            // loop here instead of posting another.
            if (!mRunning) {
                return;
            }
            for (int i = 0; i < BAR_COUNT; i++) {
                // Levels run from 0.2 to 1.0 of the height, so a playing bar always stands above
                // the rest level of 0.15.
                mLevels[i] = 0.2f + 0.8f * mRandom.nextFloat();
            }
            invalidate();
            postDelayed(this, BAR_STEP_MS);
        }
    };

    public EqualizatorLayout(Context context) {
        super(context);
        init();
    }

    public EqualizatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // At least 40 × 24 dp, so that the bars have room when the layout gives no size.
        setMinimumWidth((int) (40 * density));
        setMinimumHeight((int) (24 * density));
        mPaint.setColor(Color.WHITE);
        rest();
    }

    public void setColorEqualizator(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void start() {
        // Without this guard a second start() would queue a second chain of steps and double the
        // rate.
        if (!mRunning) {
            mRunning = true;
            post(mStep);
        }
    }

    public void stop() {
        mRunning = false;
        removeCallbacks(mStep);
        rest();
        invalidate();
    }

    private void rest() {
        for (int i = 0; i < BAR_COUNT; i++) {
            mLevels[i] = REST_LEVEL;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Its minimum size unless the layout sets one.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view keeps no step queued; start() must be called again once it is attached.
        mRunning = false;
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Bars and gaps share the width: each bar is twice as wide as a gap.
        float unit = width / (BAR_COUNT * 3f - 1f);
        float bottom = getPaddingTop() + height;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar takes 3 units, 2 for the bar and 1 for the gap. With a width of 140 px, a
            // unit is 10 px, so bar 2 spans 60 to 80 px.
            float left = getPaddingLeft() + i * 3 * unit;
            canvas.drawRect(left, bottom - mLevels[i] * height, left + 2 * unit, bottom, mPaint);
        }
    }
}
