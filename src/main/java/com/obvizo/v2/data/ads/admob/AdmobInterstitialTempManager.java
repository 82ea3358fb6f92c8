package com.obvizo.v2.data.ads.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

/**
 * The AdMob interstitial shown between detail pages: when "adsAdMobDetailDisplay" is on, every
 * "adsAdMobMaxDisplay"-th detail page opened shows it first. Its unit id is under "ads" →
 * "external" → "admob" → "interstitialId".
 */
public class AdmobInterstitialTempManager {

    private static final String TAG = "AdmobInterstitialTempManager";

    /**
     * Created lazily, one per process. Only instance() is synchronized.
     */
    private static AdmobInterstitialTempManager sInstance;

    private InterstitialAd mInterstitialAd;
    /**
     * The detail pages opened since the interstitial was last shown.
     */
    private int mDetailDisplayCount = 0;

    public static synchronized AdmobInterstitialTempManager instance() {
        if (sInstance == null) {
            sInstance = new AdmobInterstitialTempManager();
        }
        return sInstance;
    }

    /** Loads the interstitial, once, so that it is ready when a detail page opens. */
    public void initAd(Activity activity) {
        // Loaded only once per process. With the setting off, it is never loaded and never shown.
        if (mInterstitialAd != null || !Settings.getGbsettingsAdsadmobdetaildisplay()) {
            return;
        }
        String unitId = Settings.getString(Settings.getGbsettingsAdsExternalAdnetworktype("admob"), "interstitialId", null);
        if (!Utils.isStringValid(unitId)) {
            return;
        }
        // The application context lets the ad outlive the activity that first loads it.
        mInterstitialAd = new InterstitialAd(activity.getApplicationContext());
        mInterstitialAd.setAdUnitId(unitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                GBLog.v(TAG, "No interstitial, error " + errorCode);
            }

            @Override
            public void onAdClosed() {
                // The next one is made ready at once.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /** Whether the next detail page opened shows the interstitial. */
    public boolean willShowInterstitial() {
        return mInterstitialAd != null && mInterstitialAd.isLoaded()
                && mDetailDisplayCount + 1 >= Settings.getGbsettingsAdsadmobmaxdisplay();
    }

    /** Counts a detail page opened, and shows the interstitial when its turn has come. */
    public void onDetailDisplayed() {
        if (willShowInterstitial()) {
            mDetailDisplayCount = 0;
            mInterstitialAd.show();
        } else {
            // While the ad is not loaded, the count keeps growing, so the first page after it
            // loads shows it.
            mDetailDisplayCount++;
        }
    }
}
