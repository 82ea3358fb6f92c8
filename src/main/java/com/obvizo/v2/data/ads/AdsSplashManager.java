package com.obvizo.v2.data.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.internal.InternalAdItem;
import com.obvizo.v2.data.ads.internal.InternalHandler;

/**
 * The splash ad of the launch, when the settings' ads strategy gives "internal" for "splash": the
 * house ads campaign ("ads" → "external" → "internal" → "campaignId") gives it, shown over the
 * splash screen for SPLASH_AD_DURATION; then, or at once when there is none, the app goes on to
 * its content. A tap on the ad opens its link over the content.
 */
public class AdsSplashManager implements AdsHandlerListener {

    private static final String TAG = "AdsSplashManager";

    /**
     * In milliseconds: the ad stays 3 seconds unless it is tapped first.
     */
    public static final long SPLASH_AD_DURATION = 3000;

    private final Activity mActivity;
    private final Runnable mOnDone;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The timeout, a tap and a failure all lead to done. This flag makes onDone run only once; it
     * is touched only on the main thread.
     */
    private boolean mDone = false;

    private AdsSplashManager(Activity activity, Runnable onDone) {
        mActivity = activity;
        mOnDone = onDone;
    }

    /** Shows the splash ad, if any, over the activity, then runs onDone on the main thread. */
    public static void showSplash(final Activity activity, Runnable onDone) {
        String campaignId = Settings.getString(Settings.getGbsettingsAdsExternalAdnetworktype("internal"), "campaignId", null);
        // Without the internal strategy or a campaign id, onDone runs synchronously, before
        // showSplash returns.
        if (Settings.getAdType(Settings.getGbsettingsAdsStrategy(), "splash") != SettingsConstants.AdType.INTERNAL
                || !Utils.isStringValid(campaignId)) {
            onDone.run();
            return;
        }
        final AbstractAdHandler handler = new InternalHandler(new InternalAdItem(campaignId), new AdsSplashManager(activity, onDone));
        // The handler downloads on the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.getSplash(activity);
            }
        }).start();
    }

    @Override
    public void didGetSplash(final View splashView, final boolean fullScreen, final boolean clickable, final AbstractAdHandler handler) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The download may finish after the activity has gone; nothing is added to an
                // activity that is finishing or destroyed.
                if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                    return;
                }
                ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
                // A full-screen splash fills the content. Any other splash keeps its own size,
                // centred.
                content.addView(splashView, fullScreen
                        ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                if (clickable) {
                    // The content opens first, then the ad's click opens its link over it.
                    splashView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                done(handler);
                            }
                            // Returning false leaves the touch to the view's own click handling,
                            // which opens the link.
                            return false;
                        }
                    });
                }
                // The timer still runs after a tap; the guard in done makes its later call do
                // nothing.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        done(handler);
                    }
                }, SPLASH_AD_DURATION);
            }
        });
    }

    @Override
    public void didFailGetSplash() {
        GBLog.v(TAG, "No splash ad");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // There is no handler to stop when there was no splash.
                done(null);
            }
        });
    }

    @Override
    public void didGetBanner(View bannerView) {
        // Only a splash is asked for.
    }

    @Override
    public void didFailGetBanner() {
        // Only a splash is asked for.
    }

    private void done(AbstractAdHandler handler) {
        if (mDone) {
            return;
        }
        mDone = true;
        if (handler != null) {
            // The handler is stopped before the app goes on to its content.
            handler.stop();
        }
        mOnDone.run();
    }
}
