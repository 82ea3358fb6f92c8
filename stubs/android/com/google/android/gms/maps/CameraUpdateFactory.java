// Stand-in for the map library (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Camera moves on the Web Mercator projection that the library uses (a world 256 dp wide at zoom
 * 0, twice as wide at each zoom level).
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, GoogleMap map) {
                return new CameraPosition(latLng, GoogleMap.clampZoom(zoom));
            }
        };
    }

    /** Centres the box and takes the largest zoom at which it fits, padding (px) kept on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, GoogleMap map) {
                // Before layout this falls back to the screen's size; the library instead throws
                // IllegalStateException for a map whose size is still 0.
                double width = Math.max(1, map.getViewportWidth() - 2 * padding);
                double height = Math.max(1, map.getViewportHeight() - 2 * padding);
                double span = bounds.northeast.longitude - bounds.southwest.longitude;
                if (span < 0) {
                    span += 360d;
                }
                double dx = span / 360d;
                double ySouth = GoogleMap.mercatorY(bounds.southwest.latitude);
                double yNorth = GoogleMap.mercatorY(bounds.northeast.latitude);
                double dy = ySouth - yNorth;
                double tile = 256d * map.getDensity();
                double zoom = GoogleMap.MAX_ZOOM;
                if (dx > 0) {
                    zoom = Math.min(zoom, Math.log(width / (dx * tile)) / Math.log(2));
                }
                if (dy > 0) {
                    zoom = Math.min(zoom, Math.log(height / (dy * tile)) / Math.log(2));
                }
                LatLng center = new LatLng(GoogleMap.latitudeOf((ySouth + yNorth) / 2d),
                        bounds.southwest.longitude + span / 2d);
                return new CameraPosition(center, GoogleMap.clampZoom((float) zoom));
            }
        };
    }

    /** Moves the camera by a number of pixels, right and down for positive values. */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, GoogleMap map) {
                double world = GoogleMap.worldSize(current.zoom, map.getDensity());
                double x = GoogleMap.mercatorX(current.target.longitude) + xPixel / world;
                double y = GoogleMap.mercatorY(current.target.latitude) + yPixel / world;
                y = Math.max(0d, Math.min(1d, y));
                return new CameraPosition(new LatLng(GoogleMap.latitudeOf(y), x * 360d - 180d), current.zoom);
            }
        };
    }
}
