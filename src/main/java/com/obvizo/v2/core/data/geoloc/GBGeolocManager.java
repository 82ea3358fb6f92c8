/*
 * Reads the freshest cached fix the device already has, through a lazily created singleton holding
 * the system LocationManager; no new location update is requested.
 */
package com.obvizo.v2.core.data.geoloc;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;

/**
 * Gives the device's last known location from the system location service: the newest fix among
 * the enabled providers, or null without the location permission or any fix.
 */
public class GBGeolocManager {
    private static final String TAG = GBGeolocManager.class.getSimpleName();

    private static GBGeolocManager sInstance;

    private final LocationManager mLocationManager;

    private GBGeolocManager() {
        // Looked up once from the application context, so the singleton keeps no reference to an
        // Activity.
        mLocationManager = (LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GBGeolocManager getInstance() {
        if (sInstance == null) {
            sInstance = new GBGeolocManager();
        }
        return sInstance;
    }

    /**
     * The runtime permission check just below is what backs this suppression of the lint warning
     * on getLastKnownLocation.
     */
    @SuppressWarnings("MissingPermission")
    public Location getLastLocation() {
        if (!PermissionsUtils.isLocationPermissionGranted()) {
            GBLog.d(TAG, "Location permission not granted");
            return null;
        }

        Location best = null;
        // getProviders(true) lists only enabled providers; with none enabled, the loop is skipped
        // and null is returned.
        for (String provider : mLocationManager.getProviders(true)) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            // Only fix times count, not accuracy, so a newer coarse fix beats an older precise
            // one; on equal times the earlier provider's fix is kept.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
