package com.obvizo.v2.core.data.sharing;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * STAND-IN for the app's Facebook link (sign-in and install tracking). No Facebook SDK that fits
 * this build (support library 27) can be had, and the provider can't be reached from here, so
 * this plain class in the app's own package takes its place: it reads the app's Facebook app id
 * (string resource facebook_app_id), reports Facebook sign-in available only when one is
 * configured (none is, so the login screens hide the button), and signs nobody in: a sign-in
 * asked for fails at once, and no activation is sent.
 */
public class FacebookManager {
    private static final String TAG = FacebookManager.class.getSimpleName();

    /**
     * Result of doLogin, on the main thread.
     */
    public interface OnFacebookLoginCallback {
        void onSuccessLogin(GBUserFacebookProfile userProfile);

        void onCancelled();

        void onFailed(String message);
    }

    /**
     * The Facebook user of a sign-in: ids and the public profile.
     */
    public static class GBUserFacebookProfile {
        private final String mId;
        private final String mAccessToken;
        private final String mName;
        private final String mEmail;
        private final String mPictureUrl;
        private final String mLocation;

        public GBUserFacebookProfile(String id, String accessToken, String name, String email, String pictureUrl,
                                     String location) {
            mId = id;
            mAccessToken = accessToken;
            mName = name;
            mEmail = email;
            mPictureUrl = pictureUrl;
            mLocation = location;
        }

        public String getId() {
            return mId;
        }

        public String getAccessToken() {
            return mAccessToken;
        }

        public String getName() {
            return mName;
        }

        public String getEmail() {
            return mEmail;
        }

        public String getPictureUrl() {
            return mPictureUrl;
        }

        public String getLocation() {
            return mLocation;
        }
    }

    /**
     * Takes the activity results meant for the Facebook screens.
     */
    public static class CallbackManager {
        /**
         * True when the result was a Facebook one: never, as no Facebook screen is ever opened.
         */
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }

    private static FacebookManager sInstance;

    private final CallbackManager mCallbackManager = new CallbackManager();

    public static synchronized FacebookManager getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookManager();
        }
        return sInstance;
    }

    private FacebookManager() {
    }

    /**
     * The app has a Facebook app id.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        return Utils.isStringValid(GBApplication.getAppContext().getString(R.string.facebook_app_id));
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    /**
     * Fails at once: Facebook sign-in can't be done without the SDK.
     */
    public void doLogin(Activity activity, OnFacebookLoginCallback callback) {
        GBLog.w(TAG, "Facebook sign-in asked for, but no Facebook SDK is in this build");
        callback.onFailed("Facebook sign-in is not available");
    }

    /**
     * Would report the app's activation to Facebook (install tracking); without the SDK nothing
     * is sent.
     */
    public void activateInstallTracker(Activity activity) {
        if (hasValidCredentialsAndAuthEnabled()) {
            GBLog.d(TAG, "Activation of " + activity.getClass().getSimpleName() + " not sent: no Facebook SDK");
        }
    }
}
