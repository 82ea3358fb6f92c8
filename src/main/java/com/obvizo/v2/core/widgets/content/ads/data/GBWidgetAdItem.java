package com.obvizo.v2.core.widgets.content.ads.data;

import android.view.View;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * The cell of an ad widget of a home section: the ad's view, as its ad handler made it.
 */
public class GBWidgetAdItem extends GBWidgetItem {

    /**
     * A view has only one parent at a time, so the indicator moves this same view into whichever
     * cell shows it.
     */
    private final View mAdView;

    private GBWidgetAdItem(String widgetId, int viewType, View adView) {
        super(widgetId, viewType);
        mAdView = adView;
    }

    public View getAdView() {
        return mAdView;
    }

    public static class Builder extends GBWidgetItem.Builder<Builder> {
        public Builder(String widgetId, int viewType, View adView) {
            super(new GBWidgetAdItem(widgetId, viewType, adView));
        }
    }
}
