/*
 * Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not served on Maven Central:
 * a banner size in dp (-1: the screen's width, -2: the height that suits the screen).
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
