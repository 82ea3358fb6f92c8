/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not served on Maven Central:
 * an ad request. This machine reaches no ad server, so every request is answered "no ad".
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
