package com.obvizo.recyclerindicator;

import android.support.v7.widget.RecyclerView;

/**
 * Settings of a GBBaseRecyclerAdapter that decide how its list is laid out, built with Builder.
 */
public class GBBaseAdapterConfigs {

    /**
     * Fixed once built; the adapter reads it only when it creates its layout manager.
     */
    private final int mLayoutManagerOrientation;

    private GBBaseAdapterConfigs(Builder builder) {
        mLayoutManagerOrientation = builder.mLayoutManagerOrientation;
    }

    /**
     * RecyclerView.HORIZONTAL (0) or RecyclerView.VERTICAL (1), the same values as
     * LinearLayout's.
     */
    int getLayoutManagerOrientation() {
        return mLayoutManagerOrientation;
    }

    /**
     * Builds the configs; a list is vertical unless told otherwise.
     */
    public static class Builder {

        /**
         * Not checked here. Any value is passed as it is to the GridLayoutManager.
         */
        private int mLayoutManagerOrientation = RecyclerView.VERTICAL;

        public Builder setLayoutManagerOrientation(int orientation) {
            mLayoutManagerOrientation = orientation;
            return this;
        }

        public GBBaseAdapterConfigs build() {
            return new GBBaseAdapterConfigs(this);
        }
    }
}
