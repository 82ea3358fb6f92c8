/*
 * Holds one navigation link for a list cell, with flags saying whether it is the first or last of
 * its widget's links. The flags and the link are set only through the nested Builder, on an item
 * that the superclass builder holds.
 */
package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget cell showing one navigation link, with its place among the links of its widget.
 */
public class GBWidgetListNavigation extends GBWidgetItem {

    private GBLinkNavigation mGbLinkNavigation;
    private boolean mFirstItem;
    private boolean mLastItem;

    protected GBWidgetListNavigation(String widgetId, int viewType) {
        super(widgetId, viewType);
    }

    public GBLinkNavigation getGbLinkNavigation() {
        return mGbLinkNavigation;
    }

    public boolean isFirstItem() {
        return mFirstItem;
    }

    public boolean isLastItem() {
        return mLastItem;
    }

    /**
     * The only link of its widget.
     */
    public boolean isUnique() {
        return mFirstItem && mLastItem;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int viewType) {
            super(new GBWidgetListNavigation(widgetId, viewType));
        }

        public Builder setGbLinkNavigation(GBLinkNavigation link) {
            ((GBWidgetListNavigation) mItem).mGbLinkNavigation = link;
            return this;
        }

        /**
         * Both flags come from the index. Position 0 of 3 sets first only, position 2 of 3 sets
         * last only, and position 0 of 1 sets both, which isUnique reports.
         */
        public Builder setPosition(int position, int count) {
            ((GBWidgetListNavigation) mItem).mFirstItem = position == 0;
            ((GBWidgetListNavigation) mItem).mLastItem = position == count - 1;
            return this;
        }
    }
}
