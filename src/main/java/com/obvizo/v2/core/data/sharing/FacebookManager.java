package com.obvizo.v2.core.data.sharing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * The app's link to Facebook, on the Facebook SDK: sign-in with the user's public profile, and
 * the report of the app's activation (install tracking). The SDK takes its app id from the
 * manifest's meta-data com.facebook.sdk.ApplicationId, which is R.string.facebook_app_id.
 */
public class FacebookManager {
    private static final String TAG = FacebookManager.class.getSimpleName();

    // The read permissions and the "me" fields that the profile needs.
    private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email", "user_location");
    private static final String PROFILE_FIELDS = "name,email,picture.type(large),location";

    /**
     * Result of doLogin, on the main thread.
     */
    public interface OnFacebookLoginCallback {
        void onSuccessLogin(GBUserFacebookProfile userProfile);

        void onCancelled();

        void onFailed(String message);
    }

    /**
     * The Facebook user of a sign-in: the access token and the public profile.
     */
    public static class GBUserFacebookProfile {
        private final String mAccessToken;
        private final String mName;
        private final String mEmail;
        private final String mPictureUrl;
        private final String mLocation;

        GBUserFacebookProfile(String accessToken, String name, String email, String pictureUrl, String location) {
            mAccessToken = accessToken;
            mName = name;
            mEmail = email;
            mPictureUrl = pictureUrl;
            mLocation = location;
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

    private static FacebookManager sInstance;

    /**
     * One CallbackManager lasts for the singleton's whole life. The activity that hosts the login
     * must pass its onActivityResult to it, or the login callback never runs.
     */
    private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

    public static synchronized FacebookManager getInstance() {
        if (sInstance == null) {
            sInstance = new FacebookManager();
        }
        return sInstance;
    }

    private FacebookManager() {
    }

    /**
     * True when the app has a Facebook app id and the SDK runs with it; the SDK is initialised
     * here the first time the app has one.
     */
    public static boolean hasValidCredentialsAndAuthEnabled() {
        Context context = GBApplication.getAppContext();
        // The SDK is initialised at most once, and only when the resources hold an app id. Without
        // one it stays uninitialised and this returns false.
        if (!FacebookSdk.isInitialized() && Utils.isStringValid(context.getString(R.string.facebook_app_id))) {
            FacebookSdk.sdkInitialize(context);
        }
        // Checked after the attempt as well, since the SDK may have been initialised elsewhere,
        // with or without an app id.
        return FacebookSdk.isInitialized() && Utils.isStringValid(FacebookSdk.getApplicationId());
    }

    /**
     * Takes the activity results of the SDK's screens (the login one).
     */
    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    /**
     * Opens the SDK's login screen; once the user has signed in, reads her profile.
     */
    public void doLogin(Activity activity, final OnFacebookLoginCallback callback) {
        // Registered on every call, so the result of this login goes to this call's callback.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The login gives only the token. The profile comes from a second Graph request,
                // and success is reported only once that request answers.
                requestProfile(result.getAccessToken(), callback);
            }

            @Override
            public void onCancel() {
                callback.onCancelled();
            }

            @Override
            public void onError(FacebookException error) {
                GBLog.w(TAG, "Facebook login failed: " + error.getMessage());
                callback.onFailed(error.getMessage());
            }
        });
        // The email and location fields of PROFILE_FIELDS need these permissions.
        LoginManager.getInstance().logInWithReadPermissions(activity, READ_PERMISSIONS);
    }

    private static void requestProfile(final AccessToken token, final OnFacebookLoginCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // Either an error or an empty answer is a failure. The message is null when there
                // is no error object.
                if (response.getError() != null || me == null) {
                    String message = response.getError() != null ? response.getError().getErrorMessage() : null;
                    GBLog.w(TAG, "Facebook profile not read: " + message);
                    callback.onFailed(message);
                    return;
                }
                JSONObject picture = me.optJSONObject("picture");
                JSONObject pictureData = picture != null ? picture.optJSONObject("data") : null;
                JSONObject location = me.optJSONObject("location");
                // A field the user declined, or that the profile lacks, comes out null. The
                // picture URL sits at picture.data.url and the location name at location.name.
                callback.onSuccessLogin(new GBUserFacebookProfile(token.getToken(), me.optString("name", null),
                        me.optString("email", null), pictureData != null ? pictureData.optString("url", null) : null,
                        location != null ? location.optString("name", null) : null));
            }
        });
        Bundle parameters = new Bundle();
        // Without "fields", the me request returns only the default fields, not the email, picture
        // or location.
        parameters.putString("fields", PROFILE_FIELDS);
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Reports the app's activation to Facebook through the SDK's app events, when the app has a
     * Facebook app id.
     */
    public void activateInstallTracker(Activity activity) {
        if (hasValidCredentialsAndAuthEnabled()) {
            // Without an app id the SDK is not initialised, and nothing is reported.
            AppEventsLogger.activateApp(activity.getApplication());
        }
    }
}
