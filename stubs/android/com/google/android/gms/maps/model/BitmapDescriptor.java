// Stand-in for the map library's model (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: either a bitmap or the default pin in a hue. Made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {

    final Bitmap mBitmap;
    final float mHue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        mBitmap = bitmap;
        mHue = hue;
    }
}
