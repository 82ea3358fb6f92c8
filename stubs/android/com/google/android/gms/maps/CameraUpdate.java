// Stand-in for the map library (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, made by CameraUpdateFactory and applied by GoogleMap.moveCamera. */
public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this move, from the current one on the given map. */
    abstract CameraPosition apply(CameraPosition current, GoogleMap map);
}
