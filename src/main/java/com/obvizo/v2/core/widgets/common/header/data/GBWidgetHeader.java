package com.obvizo.v2.core.widgets.common.header.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * The header cell of a widget: its title, above the widget's cells.
 */
public class GBWidgetHeader extends GBWidgetItem {

    private String mTitle;
    private boolean mOnlyVerticalMargins;

    protected GBWidgetHeader(String widgetId, int viewType) {
        super(widgetId, viewType);
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * The header takes the widget's top and bottom margins but none on the sides.
     */
    public boolean isOnlyVerticalMargins() {
        return mOnlyVerticalMargins;
    }

    /**
     * Each setter writes into the one item made by the constructor, and build returns that same
     * instance. A builder therefore makes exactly one header.
     */
    public static class Builder extends GBWidgetItem.Builder<Builder> {

        public Builder(String widgetId, int viewType) {
            super(new GBWidgetHeader(widgetId, viewType));
        }

        public Builder setTitle(String title) {
            ((GBWidgetHeader) mItem).mTitle = title;
            return this;
        }

        public Builder setOnlyVerticalMargins(boolean onlyVerticalMargins) {
            ((GBWidgetHeader) mItem).mOnlyVerticalMargins = onlyVerticalMargins;
            return this;
        }

        @Override
        public GBWidgetHeader build() {
            return (GBWidgetHeader) mItem;
        }
    }
}
