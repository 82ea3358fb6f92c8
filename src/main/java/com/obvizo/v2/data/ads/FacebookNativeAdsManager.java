package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

/**
 * The native ad of a list, from the native-ad network, whose placement id and position in the
 * list are under "ads" → "external" → "fbnativead" ("placementId", "index"). The listener gets
 * the ad as a GBNativeAd item, or is told there is none.
 */
public class FacebookNativeAdsManager implements NativeAdListener {

    private static final String TAG = "FacebookNativeAdsManager";

    private final AdsManagerListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the ad of the latest refresh counts; callbacks for an ad that has been replaced are
     * ignored.
     */
    private NativeAd mNativeAd;

    public FacebookNativeAdsManager(Activity activity, AdsManagerListener listener) {
        mListener = listener;
        refreshBanner(activity);
    }

    /** Loads a new native ad. */
    public void refreshBanner(Activity activity) {
        String placementId = Settings.getString(getNativeAdSettings(), "placementId", null);
        // Posted, so the listener is told on the main thread and only after the constructor
        // returns.
        if (activity == null || !Utils.isStringValid(placementId)) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdFailed();
                }
            });
            return;
        }
        mNativeAd = new NativeAd(activity, placementId);
        mNativeAd.setAdListener(this);
        mNativeAd.loadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (ad == mNativeAd) {
            // Without an "index" setting, the ad goes at position 0, the top of the list.
            mListener.onAdExists(new GBNativeAd(mNativeAd, Settings.getInt(getNativeAdSettings(), "index", 0)));
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Logged for every error, including errors of an ad that has been replaced.
        GBLog.v(TAG, "No native ad: " + adError.getErrorMessage());
        if (ad == mNativeAd) {
            mListener.onAdFailed();
        }
    }

    private static JsonNode getNativeAdSettings() {
        return Settings.getGbsettingsAdsExternalAdnetworktype("fbnativead");
    }
}
