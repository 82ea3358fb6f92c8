package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager dot indicator that follows a ViewPager: one dot per page, the dots slide with the drag and
 * are rebuilt when the pager's adapter or its page count changes.
 */
public class ViewPagerIndicatorDots extends PagerBaseIndicatorDots implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {
    private static final String TAG = ViewPagerIndicatorDots.class.getSimpleName();

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;

    /**
     * A notifyDataSetChanged from the adapter rebuilds the dots, so a change in page count shows
     * up.
     */
    private final DataSetObserver mAdapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateUIDotsContainer();
        }
    };

    public ViewPagerIndicatorDots(Context context) {
        super(context);
    }

    public ViewPagerIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Follow the given pager, with the dot design and its colors.
     * @param viewPager
     * @param design
     * @param onColor
     * @param offColor
     */
    public void setViewPager(ViewPager viewPager, IndicatorDotDesignType design, int onColor, int offColor) {
        // Leaving the old pager keeps its page and adapter events from moving these dots.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.removeOnAdapterChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mViewPager.addOnAdapterChangeListener(this);
        // The adapter can still be null here; once the pager gets one, onAdapterChanged starts
        // observing it.
        observeAdapter(mViewPager.getAdapter());

        // Builds the dots for the pager's pages and selects its current page.
        setupDotsColors(design, onColor, offColor);
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mAdapterObserver);
        }
    }

    @Override
    protected int getTotalItems() {
        // Also called from the base constructor, before the pager is set.
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    @Override
    protected int getFirstVisibleItemPosition() {
        return mViewPager != null ? mViewPager.getCurrentItem() : 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the page on the left fades out as the next one fills in.
        selectOnDotPageSelected(position, position + 1, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears every other dot, e.g. after a jump of several pages.
        selectOnDotPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
        // The observer moves first because getTotalItems reads mAdapter, so the rebuild counts the
        // new adapter's pages.
        observeAdapter(newAdapter);
        updateUIDotsContainer();
    }
}
