package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One dot of a pager indicator: the "off" drawable with the "on" drawable over it. The selection
 * percentage (0 = off, 1 = on) blends the two as the animation type says.
 */
public class PagerDotView extends FrameLayout {
    private static final String TAG = PagerDotView.class.getSimpleName();

    private ImageView mOffDot;
    private ImageView mOnDot;

    /**
     * Constructor.
     * @param context
     */
    public PagerDotView(Context context) {
        super(context);
        mOffDot = new ImageView(context);
        mOnDot = new ImageView(context);
        // Order matters: the "on" dot is added last so that it is drawn over the "off" one.
        addView(mOffDot);
        addView(mOnDot);
    }

    /**
     * Set the dot drawables and their size; the dot starts unselected.
     * @param onDrawable
     * @param offDrawable
     * @param size
     */
    public void setupDot(Drawable onDrawable, Drawable offDrawable, int size) {
        mOffDot.setImageDrawable(offDrawable);
        mOnDot.setImageDrawable(onDrawable);
        // Both images share the size and the centre, so the "on" dot scales from the middle of the
        // "off" one.
        mOffDot.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
        mOnDot.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
        // NONE falls to the default branch, so at 0 only the "off" dot shows.
        setSelectionPercentage(0f, PagerBaseIndicatorDots.IndicatorDotAnimationType.NONE);
    }

    /**
     * Show how much this dot is selected, from 0 (off) to 1 (on).
     * @param percentage
     * @param animationType
     */
    public void setSelectionPercentage(float percentage, PagerBaseIndicatorDots.IndicatorDotAnimationType animationType) {
        // Values outside the range are clamped, e.g. 1.3 acts as 1.
        float value = Math.max(0f, Math.min(1f, percentage));
        switch (animationType) {
            case CROSSFADING:
                // The scale is reset in case SCALE_ANIM was used before.
                mOnDot.setScaleX(1f);
                mOnDot.setScaleY(1f);
                mOnDot.setAlpha(value);
                // The two alphas sum to 1: at 0.25 the "on" dot is 25% opaque and the "off" dot
                // 75%.
                mOffDot.setAlpha(1f - value);
                break;

            case SCALE_ANIM:
                // The "on" dot grows over the "off" one, which stays drawn behind it.
                mOnDot.setAlpha(1f);
                // The scale works from the view centre. At 0 the "on" dot has no size and only the
                // "off" one shows.
                mOnDot.setScaleX(value);
                mOnDot.setScaleY(value);
                mOffDot.setAlpha(1f);
                break;

            default:
                // No animation: the dot switches when it is more than half selected.
                boolean on = value >= 0.5f;
                // Exactly 0.5 already shows the "on" dot.
                mOnDot.setScaleX(1f);
                mOnDot.setScaleY(1f);
                mOnDot.setAlpha(on ? 1f : 0f);
                mOffDot.setAlpha(on ? 0f : 1f);
                break;
        }
    }
}
