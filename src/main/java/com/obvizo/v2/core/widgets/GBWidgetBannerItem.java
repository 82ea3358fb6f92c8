/*
 * Holds the settings of a widget cell that shows other widget items side by side: the child list,
 * the height, whether a page indicator shows, and the swipe effect. Its Builder starts from a new
 * banner item and reuses the parent builder's chainable setters on that same object, so one chain
 * can mix shared and banner-only settings. build returns the item typed as GBWidgetItem, so
 * callers cast it back to read these fields.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.GBRecyclerView;

import java.util.List;

/**
 * A widget cell holding other cells in a horizontal list (a banner of cards, paged or not), or,
 * for the remote grid, the entries of one grid.
 */
public class GBWidgetBannerItem extends GBWidgetItem {

    /**
     * Null until setWidgetItemsList is called; the list is stored as given, not copied.
     */
    private List<GBWidgetItem> mWidgetItemsList;
    private int mWidgetHeight;
    private boolean mDisplayPagerIndicator;
    /**
     * Stays NONE when the builder never sets an effect.
     */
    private GBRecyclerView.SwipeHorizontalEffect mSwipeHorizontalEffect = GBRecyclerView.SwipeHorizontalEffect.NONE;

    protected GBWidgetBannerItem(String widgetId, int viewType) {
        super(widgetId, viewType);
    }

    public List<GBWidgetItem> getWidgetItemsList() {
        return mWidgetItemsList;
    }

    /**
     * Height of the banner in pixels.
     */
    public int getWidgetHeight() {
        return mWidgetHeight;
    }

    public boolean isDisplayPagerIndicator() {
        return mDisplayPagerIndicator;
    }

    public GBRecyclerView.SwipeHorizontalEffect getSwipeHorizontalEffect() {
        return mSwipeHorizontalEffect;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int viewType) {
            super(new GBWidgetBannerItem(widgetId, viewType));
        }

        /**
         * The cast holds because this builder's only constructor hands the parent a
         * GBWidgetBannerItem.
         */
        private GBWidgetBannerItem item() {
            return (GBWidgetBannerItem) mItem;
        }

        public Builder setWidgetItemsList(List<GBWidgetItem> items) {
            item().mWidgetItemsList = items;
            return this;
        }

        public Builder setWidgetHeight(int height) {
            item().mWidgetHeight = height;
            return this;
        }

        public Builder setDisplayPagerIndicator(boolean display) {
            item().mDisplayPagerIndicator = display;
            return this;
        }

        public Builder setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect effect) {
            item().mSwipeHorizontalEffect = effect;
            return this;
        }
    }
}
