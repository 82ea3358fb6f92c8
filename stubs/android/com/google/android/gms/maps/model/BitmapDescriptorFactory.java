// Stand-in for the map library's model (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Makes marker images from a bitmap, or the default pin tinted with a hue (0-360). */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) {
            throw new NullPointerException("image is null");
        }
        return new BitmapDescriptor(image, 0f);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0f || hue >= 360f) {
            throw new IllegalArgumentException("hue must be in [0, 360)");
        }
        return new BitmapDescriptor(null, hue);
    }
}
