package com.obvizo.v2.core.widgets.content.ads.loaders;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.content.ads.data.GBWidgetAdItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.internal.InternalHandler;

/**
 * Loader of an ad widget of a home section: one cell (view type 90) holding the house ad of its
 * placement ("homeBanner" or "homeRectangle") from the campaign of the settings ("ads" →
 * "external" → "internal" → "campaignId"). Without a campaign or an ad, the widget has no cell.
 */
public class WidgetLoaderAds extends WidgetLoader implements AdsHandlerListener {

    private final String mAdPlacement;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public WidgetLoaderAds(Context context, String parentSectionId, WidgetLoaderListener listener, String adPlacement) {
        super(context, parentSectionId, listener);
        mAdPlacement = adPlacement;
    }

    @Override
    protected void load() {
        // The list is cleared first, so a missing campaign or a non-Activity context leaves the
        // widget with no cell.
        mWidgetItems.clear();
        String campaignId = Settings.getString(Settings.getGbsettingsAdsExternalAdnetworktype("internal"), "campaignId", null);
        // The handler is given an Activity, so any other kind of context also ends the load with
        // no cell.
        if (!Utils.isStringValid(campaignId) || !(mContext instanceof Activity)) {
            notifyDataRefreshed();
            return;
        }
        final Activity activity = (Activity) mContext;
        final AbstractAdHandler handler = new InternalHandler(new InternalAdItem(campaignId), this);
        // The handler downloads on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.getWidgetAdContent(activity, mAdPlacement);
            }
        }).start();
    }

    @Override
    public void didGetBanner(final View bannerView) {
        // Whatever thread the handler calls back on, the items change and listeners are told only
        // on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared before adding, so a repeated callback still leaves a single
                // cell.
                mWidgetItems.clear();
                // The item's id is the widget id, and it takes the widget's top and bottom
                // margins.
                mWidgetItems.add(new GBWidgetAdItem.Builder(mWidgetId, 90, bannerView)
                        .setId(mWidgetId)
                        .setShoulApplyMarginTop(true)
                        .setShoulApplyMarginBottom(true)
                        .build());
                notifyDataRefreshed();
            }
        });
    }

    @Override
    public void didFailGetBanner() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mWidgetItems.clear();
                notifyDataRefreshed();
            }
        });
    }

    @Override
    public void didGetSplash(View splashView, boolean fullScreen, boolean clickable, AbstractAdHandler handler) {
        // Only a widget's ad is asked for.
    }

    @Override
    public void didFailGetSplash() {
        // Only a widget's ad is asked for.
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
