/*
 * Stand-in for the native-ad network's SDK (com.facebook.ads), a third-party ad service that
 * can't be reached here: the callbacks of a native ad's load.
 */
package com.facebook.ads;

public interface NativeAdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError adError);
}
