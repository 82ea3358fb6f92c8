// Stand-in for the map library (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps;

/** Told, on the main thread, when a map fragment's map can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
