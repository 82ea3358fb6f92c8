package com.obvizo.v2.core.widgets;

import android.view.View;

/**
 * One cell of a home widget, built by a widget loader: its view type (which indicator draws it),
 * the share of the row it takes, its borders and margins, and what a tap on it does.
 */
public class GBWidgetItem {

    /**
     * Fixed at construction: the widget id also keys the item's UI parameters, and the view type
     * picks its indicator in HomeWidgetsRecyclerAdapter, where a type with no case leaves the item
     * out.
     */
    private final String mWidgetId;
    private final int mViewType;
    private String mId;
    /**
     * An item whose builder never calls setSpanWidth takes the whole row.
     */
    private float mSpanWidth = 1f;
    private String mParentWidgetSectionId;
    private boolean mShoulApplyMarginTop;
    private boolean mShoulApplyMarginBottom;
    private boolean mShowBorderTop;
    private boolean mShowBorderBottom;
    private boolean mShouldBeginUnderNavbar;
    private View.OnClickListener mClickListener;

    /**
     * Protected: items come from a Builder or from a subclass.
     */
    protected GBWidgetItem(String widgetId, int viewType) {
        mWidgetId = widgetId;
        mViewType = viewType;
    }

    public String getWidgetId() {
        return mWidgetId;
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * Share of the row width, from 0 to 1 (0.5 puts two cells on a row).
     */
    public float getSpanWidth() {
        return mSpanWidth;
    }

    /**
     * The section the widget shows.
     */
    public String getParentWidgetSectionId() {
        return mParentWidgetSectionId;
    }

    public boolean shoulApplyMarginTop() {
        return mShoulApplyMarginTop;
    }

    public boolean shoulApplyMarginBottom() {
        return mShoulApplyMarginBottom;
    }

    public boolean showBorderTop() {
        return mShowBorderTop;
    }

    public boolean showBorderBottom() {
        return mShowBorderBottom;
    }

    public boolean shouldBeginUnderNavbar() {
        return mShouldBeginUnderNavbar;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Builds an item; the builders of the subclasses add their own setters and keep these ones
     * chainable (B is the builder's own class).
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {

        protected final GBWidgetItem mItem;

        public Builder(String widgetId, int viewType) {
            this(new GBWidgetItem(widgetId, viewType));
        }

        /**
         * Lets a subclass builder hand in an item of its own subclass, so the shared setters below
         * write into that item.
         */
        protected Builder(GBWidgetItem item) {
            mItem = item;
        }

        public B setId(String id) {
            mItem.mId = id;
            // The cast holds only when each subclass builder names its own class as B.
            return (B) this;
        }

        public B setSpanWidth(float spanWidth) {
            // No range check here; WidgetBaseIndicator counts the row's columns as round(1 /
            // spanWidth).
            mItem.mSpanWidth = spanWidth;
            return (B) this;
        }

        public B setParentWidgetSectionId(String sectionId) {
            mItem.mParentWidgetSectionId = sectionId;
            return (B) this;
        }

        public B setShoulApplyMarginTop(boolean apply) {
            mItem.mShoulApplyMarginTop = apply;
            return (B) this;
        }

        public B setShoulApplyMarginBottom(boolean apply) {
            mItem.mShoulApplyMarginBottom = apply;
            return (B) this;
        }

        public B setShowBorderTop(boolean show) {
            mItem.mShowBorderTop = show;
            return (B) this;
        }

        public B setShowBorderBottom(boolean show) {
            mItem.mShowBorderBottom = show;
            return (B) this;
        }

        public B setShouldBeginUnderNavbar(boolean underNavbar) {
            mItem.mShouldBeginUnderNavbar = underNavbar;
            return (B) this;
        }

        public B setClickListener(View.OnClickListener listener) {
            mItem.mClickListener = listener;
            return (B) this;
        }

        /**
         * Returns the same instance on every call, so a setter called after build still changes
         * the built item.
         */
        public GBWidgetItem build() {
            return mItem;
        }
    }
}
