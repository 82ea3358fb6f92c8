// Stand-in for the map library's model (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps.model;

/** Where the camera looks: its centre and zoom level. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // A null target is kept here, while the library's CameraPosition throws
        // NullPointerException for one.
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "camera: " + target + " zoom " + zoom;
    }
}
