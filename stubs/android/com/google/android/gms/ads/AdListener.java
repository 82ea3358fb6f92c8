/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not served on Maven Central:
 * the callbacks of a banner or interstitial.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
