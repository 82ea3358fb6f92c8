package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * Told by the ad managers (AdsBannerManager, FacebookNativeAdsManager) of the ad they got for a
 * screen: a banner view to put in the screen's ad area, a native ad to put among the items of a
 * list, or no ad at all. Always called on the main thread.
 */
public interface AdsManagerListener {

    void onAdExists(View adView);

    /**
     * The native ad carries the list position it should be placed at.
     */
    void onAdExists(GBNativeAd nativeAd);

    void onAdFailed();
}
