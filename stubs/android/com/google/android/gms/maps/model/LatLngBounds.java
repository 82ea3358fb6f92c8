// Stand-in for the map library's model (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps.model;

/**
 * A box between a south-west and a north-east corner. A south-west longitude east of the
 * north-east one means the box crosses the 180th meridian, as in the library.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Width in degrees of longitude, taking a box that crosses the 180th meridian into account. */
    double longitudeSpan() {
        double span = northeast.longitude - southwest.longitude;
        return span < 0 ? span + 360d : span;
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2d;
        return new LatLng(lat, southwest.longitude + longitudeSpan() / 2d);
    }

    @Override
    public String toString() {
        return "bounds: [" + southwest + ", " + northeast + "]";
    }
}
