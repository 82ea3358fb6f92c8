package com.obvizo.v2.data.ads.cheetah;

import android.webkit.JavascriptInterface;

/**
 * The "mraid" object of the web ad network's interstitial page: the page's close button calls
 * mraid.close().
 */
public class CheetahInterstitialJSHandler {

    public interface OnJavaScriptInterstitialListener {
        void onCloseInterstitial();
    }

    private final OnJavaScriptInterstitialListener mListener;

    public CheetahInterstitialJSHandler(OnJavaScriptInterstitialListener listener) {
        mListener = listener;
    }

    /**
     * Only methods annotated like this can be reached from the page's script. WebView calls them
     * on its own thread, not the main thread.
     */
    @JavascriptInterface
    public void close() {
        mListener.onCloseInterstitial();
    }
}
