/*
 * Stand-in for the native-ad network's SDK (com.facebook.ads), a third-party ad service that
 * can't be reached here: a native ad (headline, text, image that the app lays out itself). Each
 * load is answered "no ad" (AdError.NO_FILL) on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private NativeAdListener mAdListener;

    public NativeAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return mPlacementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        final NativeAdListener listener = mAdListener;
        if (listener != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            });
        }
    }

    /** The ad's headline: only a loaded ad has one, and none loads here. */
    public String getAdHeadline() {
        return null;
    }
}
