package com.obvizo.v2.core.users.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.model.Token;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user accounts of the app, on the user API of the app's server
 * (CommonConstants.BASE_URL + "/userapi/app/ACTION/WEBZINE_ID"): log in, sign up (with the
 * profile fields of the sign-up's second step or without), social sign-in, log out, delete the
 * account, save the login and contact setting or the profile, change or reset the password. The
 * session (the token the server gave, and its user in GBAppApiUser) is kept in the app's
 * preferences, so the user stays logged in across restarts; a session older than the settings'
 * session time is checked with the server again when the app starts. Requests run on a
 * background thread; the listeners are called on the main thread, and a failed request shows the
 * server's message (or a general one) in a toast.
 */
public class GBApiUserManager {
    private static final String TAG = GBApiUserManager.class.getSimpleName();

    public interface GBApiUserListener {
        void onRequestSuccess();

        void onRequestFailed();
    }

    public interface GBSocialLoginApiUserListener {
        /**
         * @param isInCreation the social account has no account here yet: GBAppApiUser holds the
         *                     social user until the sign-up's second step creates it
         */
        void onSocialRequestSuccess(boolean isInCreation);

        void onSocialRequestFailed();
    }

    public enum UserState {
        LOGGED_IN, LOGGED_OUT
    }

    public interface OnUserStateChanged {
        void onUserStateChanged(UserState userState);
    }

    /**
     * Answer of a request, on the main thread: status -1 when the server could not be reached;
     * answer is the JSON object of the body (empty when there is none).
     */
    private interface AnswerHandler {
        void onAnswer(int status, JSONObject answer);
    }

    private static final String USER_API_PATH = "/userapi/app/";
    private static final String PROVIDER_FACEBOOK = "facebook";
    private static final String PROVIDER_TWITTER = "twitter";
    /**
     * Session time is in hours: 24 h × 3,600,000 = 86,400,000 ms.
     */
    private static final long HOUR_MS = 60L * 60L * 1000L;
    /**
     * Keeps the shorter side of the sent photo at 640 px or more; see encodePhoto.
     */
    private static final int PHOTO_MAX_SIZE_PX = 640;
    /**
     * JPEG quality on the 0–100 scale of Bitmap.compress.
     */
    private static final int PHOTO_JPEG_QUALITY = 85;

    private static GBApiUserManager sInstance;

    /**
     * A single thread runs the requests one at a time, in the order they were made.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Answers are posted here, so handlers, listeners and toasts always run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // Weak: the views that listen never unregister.
    private final Set<OnUserStateChanged> mUserStateListeners =
            Collections.newSetFromMap(new WeakHashMap<OnUserStateChanged, Boolean>());
    /**
     * Null means logged out. startSession sets it and doLocalLogout clears it.
     */
    private String mToken;
    // The user chose to go on without an account; forgotten when a session starts.
    private boolean mHasSkipped;

    /**
     * Synchronized so two threads can't build two managers, each with its own executor and token.
     */
    public static synchronized GBApiUserManager instance() {
        if (sInstance == null) {
            sInstance = new GBApiUserManager();
        }
        return sInstance;
    }

    private GBApiUserManager() {
        SharedPreferences preferences = GBAppApiUser.getPreferences();
        mToken = preferences.getString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, null);
        long lastConnection = preferences.getLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, 0L);
        // A missing timestamp reads as 0, so a stored token without one is always checked.
        // Example: session time 24, last connection 30 h ago, so the session is checked.
        if (mToken != null && System.currentTimeMillis() - lastConnection > Settings.getGbsettingsLoginSessiontime() * HOUR_MS) {
            // The field initializers have already run, so the executor and handler exist. The
            // answer comes later, on the main thread.
            checkSession();
        }
    }

    //==============================================================================================
    // State
    //==============================================================================================

    /**
     * A session with the server exists (the user may still lack access: see GBAppApiUser.isValid).
     */
    public boolean isLoggedIn() {
        return mToken != null;
    }

    /**
     * The login of the last successful log-in or sign-up, null when there was none.
     */
    public String getLastValidLogin() {
        return GBAppApiUser.getPreferences().getString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, null);
    }

    public void setHasSkipped(boolean hasSkipped) {
        mHasSkipped = hasSkipped;
    }

    public void addOnUserStateChangedListener(OnUserStateChanged listener) {
        // Only weakly held: a listener referenced nowhere else can disappear at any garbage
        // collection.
        mUserStateListeners.add(listener);
    }

    //==============================================================================================
    // Log in and sign up
    //==============================================================================================

    public void doInternLogin(Context context, String login, String password, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("login", login);
        params.put("password", password);
        // On success the login becomes the last valid login.
        call("login", true, params, null, sessionHandler(login, listener));
    }

    /**
     * Sign-up with the e-mail as login.
     */
    public void doInternCreate(Context context, String name, String mail, String password, GBApiUserListener listener) {
        call("create", true, createParams(name, mail, password), null, sessionHandler(mail, listener));
    }

    /**
     * Sign-up with the profile fields of the second step ({field id: {"type", "value", "name"}}),
     * a photo file (may be null), a bio and a location (may be null).
     */
    public void doInternCreateWithAttribs(Activity activity, String name, String login, String password, JSONObject fields,
                                          String photoPath, String bio, String location, GBApiUserListener listener) {
        Map<String, String> params = createParams(name, login, password);
        putProfile(params, fields, bio, location);
        call("create", true, params, photoPath, sessionHandler(login, listener));
    }

    /**
     * Succeeds when no account has this e-mail yet.
     */
    public void doIsAvailable(Context context, String mail, final GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("login", mail);
        call("isAvailable", false, params, null, new AnswerHandler() {
            @Override
            public void onAnswer(int status, JSONObject answer) {
                // A 2xx without "available": true still counts as taken.
                if (isSuccess(status) && answer.optBoolean("available", false)) {
                    listener.onRequestSuccess();
                } else {
                    showError(answer);
                    listener.onRequestFailed();
                }
            }
        });
    }

    //==============================================================================================
    // Social sign-in: the server checks the provider's credentials ("provider:token[:secret]")
    //==============================================================================================

    public void doFacebookSocialLogin(Activity activity, GBApiUserListener listener,
                                      FacebookManager.GBUserFacebookProfile profile) {
        // Null login: a social sign-in leaves the last valid login unchanged.
        call("socialLogin", true, facebookParams(profile), null, sessionHandler(null, listener));
    }

    /**
     * Logs in when the Facebook user has an account; otherwise GBAppApiUser becomes that user
     * and the listener hears that the account is in creation.
     */
    public void doFacebookSocialLoginWithMandatoryFields(Activity activity, GBSocialLoginApiUserListener listener,
                                                         FacebookManager.GBUserFacebookProfile profile) {
        Map<String, String> params = facebookParams(profile);
        params.put("mandatoryFields", "1");
        // The credentials go to the handler, which stores them as the in-creation user's login.
        call("socialLogin", true, params, null, socialFirstStepHandler(params.get("credentials"), listener));
    }

    /**
     * With the access of the Twitter sign-in just finished (TwitterSharer); fails quietly when
     * there is none (the user gave up).
     */
    public void doTwitterLogin(Activity activity, GBApiUserListener listener) {
        // The credentials are consumed here even if the request then fails, so a retry needs a new
        // Twitter sign-in.
        String credentials = takeTwitterCredentials();
        if (credentials == null) {
            listener.onRequestFailed();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("credentials", credentials);
        call("socialLogin", true, params, null, sessionHandler(null, listener));
    }

    public void doTwitterSocialLoginWithMandatoryFields(Activity activity, GBSocialLoginApiUserListener listener) {
        String credentials = takeTwitterCredentials();
        if (credentials == null) {
            listener.onSocialRequestFailed();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("credentials", credentials);
        params.put("mandatoryFields", "1");
        call("socialLogin", true, params, null, socialFirstStepHandler(credentials, listener));
    }

    /**
     * Creates the account of a social user in creation, with the second step's fields, and logs
     * it in.
     */
    public void doSocialLoginWithMandatoryFieldsSecondStep(Activity activity, String credentials, String bio, String location,
                                                           JSONObject fields, String photoPath, GBApiUserListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("credentials", credentials);
        putProfile(params, fields, bio, location);
        // Same action as the first step, without "mandatoryFields": this time the server creates
        // the account and opens a session.
        call("socialLogin", true, params, photoPath, sessionHandler(null, listener));
    }

    //==============================================================================================
    // Session and account
    //==============================================================================================

    /**
     * Forgets the session and the user on the device only.
     */
    public void doLocalLogout() {
        // Read before clearing, so a logout with nothing to clear notifies no one.
        boolean hadUser = mToken != null || GBAppApiUser.instance().getLogin() != null;
        mToken = null;
        GBAppApiUser.instance().clear();
        // LOGIN_LAST_VALID_SHARED_PREFERENCES is kept, so getLastValidLogin survives a logout.
        GBAppApiUser.getPreferences().edit()
                .remove(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES)
                .remove(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP)
                .apply();
        if (hadUser) {
            notifyUserState(UserState.LOGGED_OUT);
        }
    }

    /**
     * Logs out on the device at once, then ends the session on the server (whose answer changes
     * nothing here).
     */
    public void doLogout(Activity activity, GBApiUserListener listener) {
        // Copied first, because doLocalLogout nulls mToken.
        String token = mToken;
        doLocalLogout();
        if (token != null) {
            call("logout", true, tokenParams(token), null, new AnswerHandler() {
                @Override
                public void onAnswer(int status, JSONObject answer) {
                    GBLog.d(TAG, "Logout on the server: " + status);
                }
            });
        }
        // Called right away, before the server answers; the logout has already happened on the
        // device.
        listener.onRequestSuccess();
    }

    /**
     * Deletes the account on the server, then logs out.
     */
    public void doDelete(Activity activity, final GBApiUserListener listener) {
        call("delete", true, tokenParams(mToken), null, new AnswerHandler() {
            @Override
            public void onAnswer(int status, JSONObject answer) {
                if (isSuccess(status)) {
                    doLocalLogout();
                    listener.onRequestSuccess();
                } else {
                    // A 401 also ends the local session.
                    failSessionRequest(status, answer, listener);
                }
            }
        });
    }

    /**
     * Saves a new login and/or the allow-contact flag ("1" / "0"); a null value is left as it is.
     */
    public void doSaveProfileSettings(Context context, final String login, String allowUsers, GBApiUserListener listener) {
        Map<String, String> params = tokenParams(mToken);
        // An empty value is skipped like a null one, so it can't clear the login here.
        putIfValid(params, "login", login);
        putIfValid(params, "allowUsers", allowUsers);
        // The new login is passed on, so it becomes the last valid login on success.
        call("saveProfile", true, params, null, userUpdateHandler(login, listener));
    }

    /**
     * Saves the user's profile: the profile field values ({field id: {"type", "value", "name"}}),
     * the bio and the location; a null one is left as it is, an empty one is cleared.
     */
    public void doSaveProfile(Context context, JSONObject fields, String bio, String location, GBApiUserListener listener) {
        Map<String, String> params = tokenParams(mToken);
        if (fields != null) {
            // Unlike putIfValid, empty strings are sent here, so the server clears those values.
            params.put("fields", fields.toString());
        }
        if (bio != null) {
            params.put("bio", bio);
        }
        if (location != null) {
            params.put("location", location);
        }
        call("saveProfile", true, params, null, userUpdateHandler(null, listener));
    }

    /**
     * Changes the password; oldPassword is null for an account that has none yet.
     */
    public void doUpdatePassword(Context context, String oldPassword, String newPassword, GBApiUserListener listener) {
        Map<String, String> params = tokenParams(mToken);
        // Empty is omitted like null.
        putIfValid(params, "oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        call("updatePassword", true, params, null, userUpdateHandler(null, listener));
    }

    /**
     * Asks for the e-mail of the account and has the server send it a new password.
     */
    public void showAndManageForgotPasswordDialog(Context context) {
        final EditText emailField = new EditText(context);
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setHint(Languages.getEmail());
        FrameLayout container = new FrameLayout(context);
        // 20 dp on the sides, 10 dp on top.
        int padding = UiUtils.convertDpToPixel(20, context);
        container.setPadding(padding, padding / 2, padding, 0);
        container.addView(emailField);
        new AlertDialog.Builder(context)
                .setTitle(Languages.getForgotPassword())
                .setView(container)
                .setPositiveButton(Languages.getEnvoyer(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = emailField.getText().toString().trim();
                        // The dialog has already closed when this runs, so an invalid address only
                        // shows a toast.
                        if (Utils.isEmail(email)) {
                            requestNewPassword(email);
                        } else {
                            toast(Languages.getYourEmailIsInvalid());
                        }
                    }
                })
                .setNegativeButton(Languages.getCancel(), null)
                .show();
    }

    private void requestNewPassword(String email) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        call("forgotPassword", true, params, null, new AnswerHandler() {
            @Override
            public void onAnswer(int status, JSONObject answer) {
                if (isSuccess(status)) {
                    // The server's own message is preferred over the general success title.
                    String message = answer.optString("message", null);
                    toast(Utils.isStringValid(message) ? message : Languages.getSuccessTitle());
                } else {
                    showError(answer);
                }
            }
        });
    }

    /**
     * Asks the server whether the stored session still holds. A refused one ends; an unreachable
     * server ends it only when the settings don't keep users logged in without connection.
     */
    private void checkSession() {
        // Captured so the answer can be matched to the session it checked. mToken is non-null
        // here, because the constructor only calls this when it is.
        final String token = mToken;
        call("session", false, tokenParams(token), null, new AnswerHandler() {
            @Override
            public void onAnswer(int status, JSONObject answer) {
                // The session ended or changed while the check ran, so the answer no longer
                // applies. A null mToken also returns here.
                if (!token.equals(mToken)) {
                    return;
                }
                JSONObject user = answer.optJSONObject("user");
                if (isSuccess(status) && user != null) {
                    GBAppApiUser.instance().set(user, true);
                    // A confirmed session restarts the clock for the next check at startup.
                    GBAppApiUser.getPreferences().edit()
                            .putLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, System.currentTimeMillis()).apply();
                } else if (status == 401 || (status == -1 && !Settings.getGbsettingsLoginKeeploggedinwithoutconnection())) {
                    GBLog.i(TAG, "Stored session ended (" + status + ")");
                    doLocalLogout();
                }
            }
        });
    }

    //==============================================================================================
    // Answers
    //==============================================================================================

    /**
     * For the answers that open a session: {"token", "user"}.
     */
    private AnswerHandler sessionHandler(final String login, final GBApiUserListener listener) {
        return new AnswerHandler() {
            @Override
            public void onAnswer(int status, JSONObject answer) {
                // startSession runs only on a 2xx, thanks to the short-circuit.
                if (isSuccess(status) && startSession(answer, login)) {
                    listener.onRequestSuccess();
                } else {
                    showError(answer);
                    listener.onRequestFailed();
                }
            }
        };
    }

    /**
     * For the first step of a social sign-in: a session, or {"inCreation": true, "user"} for a
     * social user without an account.
     */
    private AnswerHandler socialFirstStepHandler(final String credentials, final GBSocialLoginApiUserListener listener) {
        return new AnswerHandler() {
            @Override
            public void onAnswer(int status, JSONObject answer) {
                JSONObject user = answer.optJSONObject("user");
                // Needs a 2xx, "inCreation": true and a user. A failed put falls through to the
                // error toast.
                if (isSuccess(status) && answer.optBoolean("inCreation", false) && user != null) {
                    try {
                        // The second step signs in again with the credentials, read as the login.
                        user.put("login", credentials);
                        GBAppApiUser.instance().set(user, false);
                        listener.onSocialRequestSuccess(true);
                        return;
                    } catch (JSONException e) {
                        GBLog.e(TAG, "Social user unreadable", e);
                    }
                } else if (isSuccess(status) && startSession(answer, null)) {
                    listener.onSocialRequestSuccess(false);
                    return;
                }
                showError(answer);
                listener.onSocialRequestFailed();
            }
        };
    }

    /**
     * For the answers of a session's changes: {"user"}; login, when given, is the new login.
     */
    private AnswerHandler userUpdateHandler(final String login, final GBApiUserListener listener) {
        return new AnswerHandler() {
            @Override
            public void onAnswer(int status, JSONObject answer) {
                JSONObject user = answer.optJSONObject("user");
                // A 2xx without a user is treated as a failure; it ends the session only when the
                // status is 401.
                if (isSuccess(status) && user != null) {
                    GBAppApiUser.instance().set(user, true);
                    if (Utils.isStringValid(login)) {
                        GBAppApiUser.getPreferences().edit()
                                .putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, login).apply();
                    }
                    listener.onRequestSuccess();
                } else {
                    failSessionRequest(status, answer, listener);
                }
            }
        };
    }

    private boolean startSession(JSONObject answer, String login) {
        // Checked with isNull because Android's optString returns the text "null" for a JSON null.
        String token = answer.isNull("token") ? null : answer.optString("token", null);
        JSONObject user = answer.optJSONObject("user");
        if (!Utils.isStringValid(token) || user == null) {
            return false;
        }
        // The state is set before the listeners hear LOGGED_IN, so they see the new user.
        mToken = token;
        mHasSkipped = false;
        GBAppApiUser.instance().set(user, true);
        SharedPreferences.Editor editor = GBAppApiUser.getPreferences().edit()
                .putString(CommonConstants.LOGIN_SECRET_SHARED_PREFERENCES, token)
                .putLong(CommonConstants.LOGIN_LAST_CONNECTION_TIMESTAMP, System.currentTimeMillis());
        if (Utils.isStringValid(login)) {
            editor.putString(CommonConstants.LOGIN_LAST_VALID_SHARED_PREFERENCES, login);
        }
        editor.apply();
        notifyUserState(UserState.LOGGED_IN);
        return true;
    }

    /**
     * A request of the session failed; a session the server no longer knows ends here too.
     */
    private void failSessionRequest(int status, JSONObject answer, GBApiUserListener listener) {
        showError(answer);
        if (status == 401) {
            doLocalLogout();
        }
        listener.onRequestFailed();
    }

    private void notifyUserState(UserState state) {
        // Iterates over a copy, so a listener that adds another during the callback doesn't break
        // the loop.
        for (OnUserStateChanged listener : new ArrayList<>(mUserStateListeners)) {
            listener.onUserStateChanged(state);
        }
    }

    private static boolean isSuccess(int status) {
        // Only 2xx counts; the -1 of an unreachable server fails.
        return status >= 200 && status < 300;
    }

    private static void showError(JSONObject answer) {
        // Same isNull guard as in startSession, against the text "null".
        String message = answer.isNull("error") ? null : answer.optString("error", null);
        toast(Utils.isStringValid(message) ? message : Languages.getSomethingWrongHappened());
    }

    private static void toast(String message) {
        // The application context keeps the toast independent of any activity that may have
        // closed.
        Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    //==============================================================================================
    // Requests
    //==============================================================================================

    /**
     * GET or POST (form) of the params to the action; the photo file, when given, is sent as
     * the "photo" param (base64 JPEG).
     */
    private void call(String action, final boolean post, final Map<String, String> params, final String photoPath,
                      final AnswerHandler handler) {
        // Built on the caller's thread, e.g. BASE_URL + "/userapi/app/login/" + the webzine id.
        final String url = CommonConstants.BASE_URL + USER_API_PATH + action + "/" + Settings.getWebzineid();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Encoded on the background thread because decoding is slow. An unreadable photo
                // yields null and the request goes without it.
                if (Utils.isStringValid(photoPath)) {
                    putIfValid(params, "photo", encodePhoto(photoPath));
                }
                HttpResult result = post ? GBNetworkManager.instance().post(url, params)
                        : GBNetworkManager.instance().get(url, params);
                final int status = result.getStatusCode();
                // The body is read here, off the main thread, before the answer is handed over.
                final JSONObject answer = readAnswer(result);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onAnswer(status, answer);
                    }
                });
            }
        });
    }

    private static JSONObject readAnswer(HttpResult result) {
        // An empty body or non-JSON text becomes an empty object, so handlers can call optX
        // without null checks.
        String body = Utils.getTextFromStream(result.getDownloadStream());
        if (Utils.isStringValid(body)) {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                GBLog.w(TAG, "Answer of the user API is not a JSON object (" + result.getStatusCode() + ")");
            }
        }
        return new JSONObject();
    }

    private static Map<String, String> createParams(String name, String login, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("login", login);
        params.put("password", password);
        return params;
    }

    private static void putProfile(Map<String, String> params, JSONObject fields, String bio, String location) {
        if (fields != null) {
            params.put("fields", fields.toString());
        }
        putIfValid(params, "bio", bio);
        putIfValid(params, "location", location);
    }

    private static Map<String, String> tokenParams(String token) {
        Map<String, String> params = new HashMap<>();
        // Put even when null; the map and the network manager receive it as it is.
        params.put("token", token);
        return params;
    }

    private static void putIfValid(Map<String, String> params, String key, String value) {
        // Null and empty are both left out.
        if (Utils.isStringValid(value)) {
            params.put(key, value);
        }
    }

    private static Map<String, String> facebookParams(FacebookManager.GBUserFacebookProfile profile) {
        Map<String, String> params = new HashMap<>();
        // "facebook:" followed by the access token.
        params.put("credentials", PROVIDER_FACEBOOK + ":" + profile.getAccessToken());
        putIfValid(params, "name", profile.getName());
        putIfValid(params, "email", profile.getEmail());
        putIfValid(params, "pictureUrl", profile.getPictureUrl());
        putIfValid(params, "location", profile.getLocation());
        return params;
    }

    /**
     * "twitter:token:secret" of the Twitter sign-in just finished, then forgotten so that it
     * serves once; null when there is none.
     */
    private static String takeTwitterCredentials() {
        Token token = TwitterSharer.getInstance().getTwitterAccessToken();
        if (token == null) {
            return null;
        }
        // Clears the Twitter data, so each access serves a single request.
        TwitterSharer.getInstance().setTwitterdata(null, null, null);
        return PROVIDER_TWITTER + ":" + token.getToken() + ":" + token.getSecret();
    }

    /**
     * The photo file as a base64 JPEG at most about PHOTO_MAX_SIZE_PX on its shorter side, turned
     * upright; null when it can't be read.
     */
    private static String encodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, without allocating the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Halves while both sides stay at 640 px or more. Example: 4000×3000 gives a sample of 4,
        // so 1000×750. An unreadable file reports -1 sizes and keeps a sample of 1.
        while (options.outWidth / (sampleSize * 2) >= PHOTO_MAX_SIZE_PX
                && options.outHeight / (sampleSize * 2) >= PHOTO_MAX_SIZE_PX) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The second decode returns null for an unreadable file.
        Bitmap bitmap = UiUtils.imageFileRotationFix(path, BitmapFactory.decodeFile(path, options));
        if (bitmap == null) {
            GBLog.w(TAG, "Photo unreadable: " + path);
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, PHOTO_JPEG_QUALITY, out);
        // NO_WRAP keeps line breaks out of the form value.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
