package com.obvizo.v2.data.ads;

import android.app.Activity;

/**
 * One ad network able to give a banner, a splash and the home widgets' ads, reporting to an
 * AdsHandlerListener. The methods do their network work on the calling thread, so they are
 * called from a background thread.
 */
public abstract class AbstractAdHandler {

    public abstract void getBanner(Activity activity);

    public abstract void getSplash(Activity activity);

    /**
     * @param adPlacement "homeBanner" or "homeRectangle"
     */
    public abstract void getWidgetAdContent(Activity activity, String adPlacement);

    /** Gives a new banner if the one shown has been there long enough. */
    protected abstract void refreshAdViewBanner(Activity activity);

    public abstract void stop();
}
