/*
 * Builds a banner cell, which is a horizontal GBRecyclerView across the width of mContent with a
 * RecyclerPagerIndicatorDots laid over its bottom centre. The constructor makes both views. The
 * first initUI call makes the adapter from the section id in its parameters and links it to the
 * list and to the dots. Callers then reach the list, the dots and the adapter through the getters.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.adapters.HomeWidgetsRecyclerAdapter;

/**
 * A banner of a widget: a horizontal list of cells with, for a paged banner, its dots.
 */
public class WBannerCell extends WidgetCommonCell {

    private final GBRecyclerView mRecyclerView;
    private final RecyclerPagerIndicatorDots mPagerIndicator;
    private HomeWidgetsRecyclerAdapter mAdapter;

    public WBannerCell(Context context) {
        super(context);
        mRecyclerView = new GBRecyclerView(context);
        // mContent is already set here, because the base constructor runs init, which creates it,
        // before this line.
        mContent.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPagerIndicator = new RecyclerPagerIndicatorDots(context);
        // Both views are children of the same FrameLayout, so this gravity places the dots over
        // the list, at its bottom centre, and not below it.
        FrameLayout.LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 8 dp in pixels. For example, at density 2.0 the margin is 16 px.
        dotsParams.bottomMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        mContent.addView(mPagerIndicator, dotsParams);
    }

    /**
     * Both views are built in the constructor, so there is nothing to look up when the base initUI
     * calls this.
     */
    @Override
    protected void findViews() {
    }

    /**
     * The banner's cells take the parameters of the same home section.
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);
        // A later initUI call keeps the first adapter and the section id it was made with. Only
        // the backgrounds from super.initUI are applied again.
        if (mAdapter == null) {
            mAdapter = new HomeWidgetsRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(GBRecyclerView.HORIZONTAL).build(), uiParameters.mSectionId);
            mRecyclerView.setGBAdapter(mAdapter);
            float density = getResources().getDisplayMetrics().density;
            // 4 dp and 6 dp rounded to pixels, which is 4 and 6 at density 1.0 and 8 and 12 at
            // density 2.0.
            mPagerIndicator.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                    Math.round(4 * density), Math.round(6 * density));
        }
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public RecyclerPagerIndicatorDots getPagerIndicator() {
        return mPagerIndicator;
    }

    /**
     * Null until the first initUI call.
     */
    public HomeWidgetsRecyclerAdapter getAdapter() {
        return mAdapter;
    }
}
