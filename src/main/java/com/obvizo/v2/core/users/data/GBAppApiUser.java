package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current user of the app, as the user API last described it (see GBApiUserManager): login,
 * e-mail, name, picture, location, bio, profile field values, contact and password flags, and
 * whether the account may open the restricted sections. The user of a session is kept in the
 * app's preferences, so it is there again after a restart; the user of a social sign-up that is
 * not finished is kept in memory only.
 */
public class GBAppApiUser {
    private static final String TAG = GBAppApiUser.class.getSimpleName();

    static final String PREF_USER = "api_user";

    private static GBAppApiUser sInstance;

    private String mId;
    private String mLogin;
    private String mEmail;
    private String mDisplayName;
    private String mProfilePictureUrl;
    private String mLocalization;
    private String mBio;
    // The profile field values by field id: {"<field id>": {"type", "value", "name"}}
    private JSONObject mFields = new JSONObject();
    private boolean mAllowUser;
    private boolean mHasPassword;
    private boolean mAuthorized;

    /**
     * Created on first use under the class lock. The stored user is read only then, so changes
     * made to the preferences other than through set or clear are not seen.
     */
    public static synchronized GBAppApiUser instance() {
        if (sInstance == null) {
            sInstance = new GBAppApiUser();
        }
        return sInstance;
    }

    private GBAppApiUser() {
        String json = getPreferences().getString(PREF_USER, null);
        if (json != null) {
            try {
                read(new JSONObject(json));
            } catch (JSONException e) {
                // An unreadable stored value leaves every field null or false, so isValid is
                // false. The value itself stays in the preferences.
                GBLog.e(TAG, "Stored user unreadable", e);
            }
        }
    }

    /**
     * A user is known (logged in, or between the two steps of a social sign-up) and the server
     * lets that account open the restricted sections.
     */
    public boolean isValid() {
        return Utils.isStringValid(mLogin) && mAuthorized;
    }

    /**
     * The account's id on the server, null for a social user whose account is not created yet.
     */
    public String getId() {
        return mId;
    }

    public String getLogin() {
        return mLogin;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Absolute URL of the user's picture, null when there is none.
     */
    public String getProfilePictureUrl() {
        return mProfilePictureUrl;
    }

    /**
     * The place the user gave (free text).
     */
    public String getLocalization() {
        return mLocalization;
    }

    /**
     * What the user wrote about themself (free text).
     */
    public String getBio() {
        return mBio;
    }

    /**
     * The user's value of the profile field of that id, null when the user has not filled it.
     */
    public String getFieldValue(String fieldId) {
        JSONObject field = mFields.optJSONObject(fieldId);
        return field != null ? optString(field, "value") : null;
    }

    /**
     * Other users may contact this user (chat).
     */
    public boolean getAllowUser() {
        return mAllowUser;
    }

    /**
     * False for an account made by a social sign-in, which has no password of its own yet.
     */
    public boolean hasPassword() {
        return mHasPassword;
    }

    /**
     * Becomes the user the server described: {"id", "login", "email", "name", "pictureUrl",
     * "location", "bio", "allowUsers", "hasPassword", "authorized", "fields"}; kept on the device
     * when persist.
     */
    void set(JSONObject user, boolean persist) {
        // The fields are read before the write, so the user in memory changes even though apply
        // writes later.
        read(user);
        SharedPreferences.Editor editor = getPreferences().edit();
        if (persist) {
            editor.putString(PREF_USER, user.toString());
        } else {
            // Not persisting also removes a user stored before, so after a restart no user is
            // known rather than an older one.
            editor.remove(PREF_USER);
        }
        editor.apply();
    }

    /**
     * No user any more, on the device either.
     */
    void clear() {
        // An empty object resets every field as an answer with no keys would. mAuthorized becomes
        // true again, but the null login keeps isValid false.
        read(new JSONObject());
        getPreferences().edit().remove(PREF_USER).apply();
    }

    private void read(JSONObject user) {
        mId = optString(user, "id");
        mLogin = optString(user, "login");
        mEmail = optString(user, "email");
        mDisplayName = optString(user, "name");
        String picture = optString(user, "pictureUrl");
        // Only the stored JSON keeps the server's value, and it is made absolute again on each
        // read.
        mProfilePictureUrl = picture != null ? DataManager.instance().getItemsAbsoluteUrl(picture) : null;
        mLocalization = optString(user, "location");
        mBio = optString(user, "bio");
        JSONObject fields = user.optJSONObject("fields");
        mFields = fields != null ? fields : new JSONObject();
        mAllowUser = user.optBoolean("allowUsers", false);
        mHasPassword = user.optBoolean("hasPassword", false);
        // An answer that says nothing about it describes an account that may open everything.
        mAuthorized = user.optBoolean("authorized", true);
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null; without it a JSON null would come
        // back as the text "null". A value Utils.isStringValid refuses is returned as null as
        // well, so callers test one case.
        String value = json.isNull(key) ? null : json.optString(key, null);
        return Utils.isStringValid(value) ? value : null;
    }

    /**
     * Reads and writes use this one file. Its name starts with
     * GBApplication.getSandboxDirPrefix(), so another prefix means another stored user.
     */
    static SharedPreferences getPreferences() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix()
                + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }
}
