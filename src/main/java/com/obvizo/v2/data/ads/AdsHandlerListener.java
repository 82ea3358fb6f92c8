package com.obvizo.v2.data.ads;

import android.view.View;

/**
 * Told by an ad handler (one ad network) of the banner or splash it got, or that it has none.
 * The handlers may call it from a background thread.
 */
public interface AdsHandlerListener {

    void didGetBanner(View bannerView);

    /**
     * Called from the handler's thread; the implementations shown post to the main thread before
     * acting.
     */
    void didFailGetBanner();

    /**
     * @param fullScreen the splash view fills the screen
     * @param clickable  the splash view opens a link when tapped
     * @param handler    the handler that gave it, to stop once the splash is gone
     */
    void didGetSplash(View splashView, boolean fullScreen, boolean clickable, AbstractAdHandler handler);

    void didFailGetSplash();
}
