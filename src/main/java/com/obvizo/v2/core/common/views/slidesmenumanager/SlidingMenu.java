package com.obvizo.v2.core.common.views.slidesmenumanager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obvizo.btsnews.R;

/**
 * Side menu of an activity: the activity's content slides aside to uncover the menu view lying
 * under it, on the left or right edge. It opens with showMenu or a horizontal drag (from the edge
 * or from anywhere, as the touch mode says) and closes with a drag back or a tap on the content.
 * While it moves, the menu is darkened by the fade degree and the content's edge casts a shadow.
 */
public class SlidingMenu extends FrameLayout {
    private static final String TAG = SlidingMenu.class.getSimpleName();

    // Values of setMode: the edge the menu is on
    private static final int MODE_LEFT = 0;
    private static final int MODE_RIGHT = 1;
    // Values of setTouchModeAbove: where a drag on the content may open the menu (else nowhere)
    private static final int TOUCHMODE_MARGIN = 0;
    private static final int TOUCHMODE_FULLSCREEN = 1;
    // Values of attachToActivity: what slides, the whole window or the content under the title
    private static final int SLIDING_WINDOW = 0;

    private static final int ANIMATION_DURATION = 250;

    private FrameLayout mBehind;
    private FrameLayout mAbove;
    private int mMode = MODE_LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindWidth;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private float mFadeDegree;
    private Paint mFadePaint = new Paint();
    private int mTouchMargin;
    private int mTouchSlop;

    // How far the menu is open, from 0 (closed) to 1 (open)
    private float mOpenRatio;
    private ValueAnimator mAnimator;

    // Current touch
    private float mDownX;
    private float mDownY;
    private float mDownRatio;
    private boolean mCanDrag;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        super(context);
        mTouchMargin = getResources().getDimensionPixelOffset(R.dimen.sliding_menu_touch_margin);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFadePaint.setColor(Color.BLACK);

        mBehind = new FrameLayout(context);
        // The menu stays invisible while fully closed; setOpenRatio shows it only when the ratio
        // is above 0.
        mBehind.setVisibility(View.INVISIBLE);
        // The menu is added before the content, so it is drawn underneath it.
        addView(mBehind);
        mAbove = new FrameLayout(context);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Until a behind width is set, the menu spans the whole width.
        updateBehindLayout();
    }

    public void setMode(int mode) {
        mMode = mode;
        updateBehindLayout();
        // Reapplying the current ratio moves the content to the new side.
        setOpenRatio(mOpenRatio);
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        updateBehindLayout();
        // Reapplying the current ratio keeps the content offset in step with the new width.
        setOpenRatio(mOpenRatio);
    }

    /**
     * Darkness of the menu when it starts to open, from 0 (none) to 1 (black); it clears as the
     * menu opens.
     */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        invalidate();
    }

    /**
     * Puts view in the menu, in place of the current one.
     */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the activity's views into this menu's content and takes their place: the whole window
     * for SLIDING_WINDOW (0), the content under the title for SLIDING_CONTENT (1).
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = (slideStyle == SLIDING_WINDOW)
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);

        // The content takes the window background, so that it hides the menu lying under it
        TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        mAbove.setBackground(attributes.getDrawable(0));
        attributes.recycle();

        // Always index 0, because each removal shifts the remaining children down; the children
        // keep their order in mAbove.
        while (parent.getChildCount() > 0) {
            View child = parent.getChildAt(0);
            parent.removeViewAt(0);
            mAbove.addView(child);
        }
        // This view takes the place of the moved children in the same parent.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens the menu with an animation.
     */
    public void showMenu() {
        animateTo(1f);
    }

    private void animateTo(float ratio) {
        // Cancelling the running animation keeps two animators from fighting. The new one starts
        // from the current ratio, so reversing mid-way is smooth.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOpenRatio, ratio);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOpenRatio((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOpenRatio(float ratio) {
        // Clamped to 0 to 1, so dragging past either end stops at fully closed or fully open.
        mOpenRatio = Math.max(0f, Math.min(1f, ratio));
        float offset = mOpenRatio * mBehindWidth;
        // For example, with a 300 px menu at ratio 0.5, the content moves 150 px right in left
        // mode and 150 px left in right mode.
        mAbove.setTranslationX(mMode == MODE_RIGHT ? -offset : offset);
        mBehind.setVisibility(mOpenRatio > 0 ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    private void updateBehindLayout() {
        int width = (mBehindWidth > 0) ? mBehindWidth : LayoutParams.MATCH_PARENT;
        mBehind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT,
                mMode == MODE_RIGHT ? Gravity.RIGHT : Gravity.LEFT));
    }

    /**
     * Whether x is on the part of the content still on screen.
     */
    private boolean isOnContent(float x) {
        float uncovered = mOpenRatio * mBehindWidth;
        // For example, a 1080 px wide view with a 300 px menu fully open has the content at x >
        // 300 in left mode, or at x < 780 in right mode.
        return (mMode == MODE_RIGHT) ? x < getWidth() - uncovered : x > uncovered;
    }

    private void startTouch(MotionEvent event) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDownX = event.getX();
        mDownY = event.getY();
        mDownRatio = mOpenRatio;
        mDragging = false;
        // A drag divides by mBehindWidth in onTouchEvent, so dragging needs a positive width.
        if (mBehindWidth <= 0) {
            mCanDrag = false;
        } else if (mOpenRatio > 0) {
            // While the menu is open, only touches on the content may drag; touches on the menu
            // stay with the menu.
            mCanDrag = isOnContent(mDownX);
        } else if (mTouchModeAbove == TOUCHMODE_FULLSCREEN) {
            mCanDrag = true;
        } else if (mTouchModeAbove == TOUCHMODE_MARGIN) {
            mCanDrag = (mMode == MODE_RIGHT) ? mDownX >= getWidth() - mTouchMargin : mDownX <= mTouchMargin;
        } else {
            mCanDrag = false;
        }
    }

    /**
     * Starts a drag once the touch has moved horizontally past the touch slop.
     */
    private boolean checkDragStart(MotionEvent event) {
        if (mCanDrag && !mDragging) {
            float dx = Math.abs(event.getX() - mDownX);
            // The move must also be more horizontal than vertical, so vertical scrolling in the
            // content still works.
            if (dx > mTouchSlop && dx > Math.abs(event.getY() - mDownY)) {
                mDragging = true;
                // The start point is reset at the moment the drag begins, so the content does not
                // jump by the slop.
                mDownX = event.getX();
                mDownRatio = mOpenRatio;
                if (getParent() != null) {
                    // This stops ancestors, such as scroll views, from taking the rest of the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                // While the menu is open, a touch on the content is for the menu
                return mOpenRatio > 0 && mCanDrag;
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts, the rest of the gesture is taken from the children.
                return checkDragStart(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Further events reach onTouchEvent only when this returns true for the down (when
                // no child took it).
                return mCanDrag;
            case MotionEvent.ACTION_MOVE:
                if (checkDragStart(event)) {
                    float dx = event.getX() - mDownX;
                    // For example, with a 300 px menu, dragging 150 px right from closed in left
                    // mode gives a ratio of 0.5.
                    setOpenRatio(mDownRatio + ((mMode == MODE_RIGHT) ? -dx : dx) / mBehindWidth);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // On release the menu snaps to the nearer end, so a drag past halfway opens
                    // it.
                    animateTo(mOpenRatio > 0.5f ? 1f : 0f);
                } else if (mOpenRatio > 0 && isOnContent(event.getX())) {
                    // A tap on the content closes the menu
                    animateTo(0f);
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    animateTo(mOpenRatio > 0.5f ? 1f : 0f);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (mOpenRatio > 0) {
            if (child == mBehind && mFadeDegree > 0) {
                // The fade clears as the menu opens. For example, degree 0.6 at ratio 0.25 gives
                // alpha 255 × 0.6 × 0.75 = 114.
                mFadePaint.setAlpha((int) (255 * mFadeDegree * (1 - mOpenRatio)));
                canvas.drawRect(mBehind.getLeft(), mBehind.getTop(), mBehind.getRight(), mBehind.getBottom(), mFadePaint);
            } else if (child == mAbove && mShadowDrawable != null && mShadowWidth > 0) {
                // This is the content's edge as shown on screen, including its translation; the
                // shadow is drawn just outside it, over the menu.
                int edge = (int) (((mMode == MODE_RIGHT) ? mAbove.getRight() : mAbove.getLeft()) + mAbove.getTranslationX());
                if (mMode == MODE_RIGHT) {
                    mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
                } else {
                    mShadowDrawable.setBounds(edge - mShadowWidth, 0, edge, getHeight());
                }
                mShadowDrawable.draw(canvas);
            }
        }
        return result;
    }
}
