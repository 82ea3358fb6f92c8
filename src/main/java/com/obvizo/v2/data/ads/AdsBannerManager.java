package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;
import com.obvizo.v2.data.ads.cheetah.CheetahAdBannerView;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.internal.InternalHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The banner of a section's screens. The settings' ads strategy ("ads" → "strategy") gives the ad
 * network of each section by its id (and of the splash, AdsSplashManager); the network's ids are under "ads" → "external" → network
 * name. When the section has no network, its network has no banner, or ads are disabled for the
 * section, the listener is told there is no ad. House ads ("internal") come from the app's
 * server; the native-ad network fills lists (FacebookNativeAdsManager), not banners.
 */
public class AdsBannerManager implements AdsHandlerListener {

    private static final String TAG = "AdsBannerManager";

    // The house-ad handler downloads on the calling thread.
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AdsManagerListener mListener;
    private final String mSectionId;
    private Activity mActivity;
    private final SettingsConstants.AdType mAdType;
    private AbstractAdHandler mInternalHandler;
    private AdView mAdmobView;
    private CheetahAdBannerView mCheetahView;
    /**
     * It is read only inside runnables posted to the main thread. stopBanner sets it and
     * refreshBanner clears it.
     */
    private boolean mStopped = false;

    /**
     * @param detailPage true when the screen is a detail page opened from a list: it counts
     *                   towards the interstitial, which shows when its turn has come
     */
    public AdsBannerManager(Activity activity, AdsManagerListener listener, boolean detailPage, String sectionId) {
        mActivity = activity;
        mListener = listener;
        mSectionId = sectionId;
        // The page is counted before the banner is asked for, so an interstitial whose turn has
        // come is shown at once.
        if (detailPage) {
            AdmobInterstitialTempManager.instance().onDetailDisplayed();
        }
        // A section with ads disabled gets UNKNOWN, which falls to the default branch and tells
        // the listener there is no ad.
        mAdType = Settings.getGbsettingsSectionsAdsDisabled(sectionId) ? SettingsConstants.AdType.UNKNOWN
                : Settings.getAdType(Settings.getGbsettingsAdsStrategy(), sectionId);
        askBanner();
    }

    /** Asks the section's network for a banner, or tells the listener there is none. */
    private void askBanner() {
        // Captured here so the background download uses this request's activity even if
        // refreshBanner later replaces mActivity.
        final Activity activity = mActivity;
        switch (mAdType) {
            case INTERNAL: {
                String campaignId = Settings.getString(Settings.getGbsettingsAdsExternalAdnetworktype("internal"), "campaignId", null);
                if (!Utils.isStringValid(campaignId)) {
                    notifyFailed();
                    return;
                }
                final AbstractAdHandler handler = new InternalHandler(new InternalAdItem(campaignId), this);
                // Kept so that refreshBanner reloads through this handler instead of asking again.
                mInternalHandler = handler;
                sExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        handler.getBanner(activity);
                    }
                });
                break;
            }
            case ADMOB: {
                String unitId = Settings.getString(Settings.getGbsettingsAdsExternalAdnetworktype("admob"), "bannerId", null);
                if (!Utils.isStringValid(unitId)) {
                    notifyFailed();
                    return;
                }
                mAdmobView = new AdView(activity);
                mAdmobView.setAdSize(AdSize.SMART_BANNER);
                mAdmobView.setAdUnitId(unitId);
                mAdmobView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // This fires again after each loadAd from refreshBanner, so the listener
                        // may get the same view more than once.
                        didGetBanner(mAdmobView);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        GBLog.v(TAG, "No AdMob banner, error " + errorCode);
                        // Dropped so that the next refreshBanner builds a new view through
                        // askBanner.
                        mAdmobView = null;
                        notifyFailed();
                    }
                });
                mAdmobView.loadAd(new AdRequest.Builder().build());
                break;
            }
            case MOBPARTNER: {
                String poolId = Settings.getString(Settings.getGbsettingsAdsExternalAdnetworktype("mobpartner"), "poolId", null);
                if (!Utils.isStringValid(poolId)) {
                    notifyFailed();
                    return;
                }
                mCheetahView = new CheetahAdBannerView(activity);
                mCheetahView.setPoolId(poolId);
                mCheetahView.setCheetahAdBannerLitener(new CheetahAdBannerView.CheetahAdBannerLitener() {
                    @Override
                    public void onAdLoadFailed() {
                        // Dropped so that the next refreshBanner asks again through askBanner.
                        mCheetahView = null;
                        notifyFailed();
                    }

                    @Override
                    public void onAdClicked(String url) {
                        GBLog.v(TAG, "Web ad clicked: " + url);
                    }

                    @Override
                    public void onAdDisplayed() {
                        // The listener gets the view only once it has been displayed, not when it
                        // is created.
                        didGetBanner(mCheetahView);
                    }
                });
                mCheetahView.show();
                break;
            }
            default:
                GBLog.v(TAG, "No banner from ad network " + mAdType + " for section " + mSectionId);
                notifyFailed();
                break;
        }
    }

    /** Gives a new banner when the one shown has had its time, or asks again when there was none. */
    public void refreshBanner(final Activity activity) {
        mActivity = activity;
        // Delivery is turned back on before the reload, so the callbacks of this refresh reach the
        // listener.
        mStopped = false;
        // mAdType is final, so at most one of these three is ever set.
        if (mInternalHandler != null) {
            final AbstractAdHandler handler = mInternalHandler;
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    handler.refreshAdViewBanner(activity);
                }
            });
        } else if (mAdmobView != null) {
            mAdmobView.loadAd(new AdRequest.Builder().build());
        } else if (mCheetahView != null) {
            mCheetahView.refreshBanner();
        } else {
            // Nothing is set when the first ask failed. A type with no banner lands in default
            // again and fails again.
            askBanner();
        }
    }

    /** Stops the banner: no more ad is handed to the listener until the next refresh. */
    public void stopBanner() {
        // Set first, so results that are already posted are dropped once they run.
        mStopped = true;
        if (mInternalHandler != null) {
            mInternalHandler.stop();
        }
        if (mAdmobView != null) {
            mAdmobView.pause();
        }
        if (mCheetahView != null) {
            mCheetahView.stopAdBanner();
        }
    }

    @Override
    public void didGetBanner(final View bannerView) {
        // The handler may call from its background thread; the listener is only ever called on the
        // main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStopped) {
                    mListener.onAdExists(bannerView);
                }
            }
        });
    }

    @Override
    public void didFailGetBanner() {
        // Only the house-ad handler calls this, on the background thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared on the main thread, so the next refreshBanner asks for a new banner.
                mInternalHandler = null;
                if (!mStopped) {
                    mListener.onAdFailed();
                }
            }
        });
    }

    @Override
    public void didGetSplash(View splashView, boolean fullScreen, boolean clickable, AbstractAdHandler handler) {
        // A banner manager asks for no splash.
    }

    @Override
    public void didFailGetSplash() {
        // A banner manager asks for no splash.
    }

    /**
     * Posted even when already on the main thread, so a failure inside the constructor reaches the
     * listener only after construction returns.
     */
    private void notifyFailed() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStopped) {
                    mListener.onAdFailed();
                }
            }
        });
    }
}
