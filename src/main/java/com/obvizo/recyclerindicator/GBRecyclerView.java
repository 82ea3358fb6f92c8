package com.obvizo.recyclerindicator;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView for GBBaseRecyclerAdapter: setting such an adapter also sets the layout manager it
 * needs (orientation from the adapter's configs, cells sharing rows by their view width). A
 * horizontal list can snap one page at a time like a ViewPager.
 */
public class GBRecyclerView extends RecyclerView {

    /**
     * How a horizontal list behaves after a swipe: PAGER_EFFECT stops on one page, NONE scrolls
     * freely.
     */
    public enum SwipeHorizontalEffect {
        PAGER_EFFECT,
        NONE
    }

    private PagerSnapHelper mPagerSnapHelper;

    public GBRecyclerView(Context context) {
        super(context);
    }

    public GBRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGBAdapter(GBBaseRecyclerAdapter adapter) {
        // The layout manager is set before the adapter, so the first layout already uses the
        // configs' orientation and the span lookup.
        setLayoutManager(adapter.createLayoutManager(getContext()));
        super.setAdapter(adapter);
    }

    /**
     * A GBBaseRecyclerAdapter goes through setGBAdapter, so it gets its layout manager too.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // A GB adapter set this way replaces any layout manager set before.
        if (adapter instanceof GBBaseRecyclerAdapter) {
            setGBAdapter((GBBaseRecyclerAdapter) adapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    public void setSwipeHorizontalEffect(SwipeHorizontalEffect effect) {
        if (effect == SwipeHorizontalEffect.PAGER_EFFECT) {
            if (mPagerSnapHelper == null) {
                // One helper is kept so NONE detaches the very helper that PAGER_EFFECT attached.
                mPagerSnapHelper = new PagerSnapHelper();
            }
            mPagerSnapHelper.attachToRecyclerView(this);
        } else if (mPagerSnapHelper != null) {
            // Free scrolling again; the helper is kept for a later PAGER_EFFECT.
            mPagerSnapHelper.attachToRecyclerView(null);
        }
    }
}
