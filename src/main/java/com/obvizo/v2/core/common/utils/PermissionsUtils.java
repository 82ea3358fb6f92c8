package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Runtime permission checks against the application context, the permission requests with the
 * request codes that the callers' onRequestPermissionsResult expect, and the toasts shown when a
 * permission is missing.
 */
public class PermissionsUtils {
    private static final String TAG = PermissionsUtils.class.getSimpleName();

    /** Camera request, read by LoyaltyQRCodeReaderActivity. */
    private static final int REQUEST_CODE_CAMERA = 0;
    /** Storage request, read by PhotoDetailFragment. */
    private static final int REQUEST_CODE_STORAGE = 2;
    /** Several permissions at once, read by LoginNextStepFragment. */
    private static final int REQUEST_CODE_MULTIPLE = 4;

    public static boolean isLocationPermissionGranted() {
        return isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isCameraPermissionGranted() {
        return isGranted(Manifest.permission.CAMERA);
    }

    public static boolean isStoragePermissionGranted() {
        return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermissionFromActivity(Activity activity) {
        // The result reaches the activity's onRequestPermissionsResult under REQUEST_CODE_CAMERA.
        // The reading class compares against the same value, so the two must change together.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
    }

    /**
     * The result comes back to the fragment's own onRequestPermissionsResult.
     */
    public static void requestStoragePermissionFromFragment(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
    }

    public static void requestMultiplePermissionFromFragment(Fragment fragment, String[] permissions) {
        fragment.requestPermissions(permissions, REQUEST_CODE_MULTIPLE);
    }

    public static void showToastForLocationPermission() {
        showDeniedToast(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static void showToastForStoragePermission() {
        showDeniedToast(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean isGranted(String permission) {
        // Permissions belong to the app, so the application context gives the same answer as any
        // activity.
        return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static void showDeniedToast(String permission) {
        GBLog.i(TAG, "Permission not granted: " + permission);
        // Every permission gets the same text; which one was missing is only in the log.
        Toast.makeText(GBApplication.getAppContext(), Languages.getUnauthorized(), Toast.LENGTH_LONG).show();
    }
}
