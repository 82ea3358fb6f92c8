package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A point on the map, read from a JSON object {"lat": …, "lng": …}. A coordinate of -1 means unset:
 * a missing object or key leaves it at -1.
 */
public class GBLocation implements Serializable {
    private static final long serialVersionUID = 6158237704193658110L;

    /**
     * Stays -1 when the JSON object is null.
     */
    private float mLat = -1;
    private float mLng = -1;

    public GBLocation(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A missing or non-numeric key gives -1. The double is narrowed to a float, which
            // keeps about 7 significant digits (about 1e-5 degrees near 48).
            mLat = (float) jsonObject.optDouble("lat", -1);
            mLng = (float) jsonObject.optDouble("lng", -1);
        }
    }

    public GBLocation(float lat, float lng) {
        mLat = lat;
        mLng = lng;
    }

    public float getLat() {
        return mLat;
    }

    public float getLng() {
        return mLng;
    }
}
