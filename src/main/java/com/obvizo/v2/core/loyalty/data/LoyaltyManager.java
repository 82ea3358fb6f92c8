package com.obvizo.v2.core.loyalty.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.users.data.GBAppApiUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the loyalty API (BASE_URL/apiv3/loyalty/) for the signed-in user: the punch card,
 * the punches (QR code, manual check-in code, social sharing), the gifts won with full cards and
 * their redeeming. Requests run one after the other off the main thread; the listener is called on
 * the main thread, unless the activity that asked is finishing. The last card and gift list are
 * kept in memory for the user they belong to and can be given first (cached = true). An HTTP 410
 * means the loyalty add-on of the app is off.
 */
public class LoyaltyManager {
    private static final String TAG = LoyaltyManager.class.getSimpleName();

    private static final String API_URL = CommonConstants.BASE_URL + "/apiv3/loyalty/";
    /**
     * The answer that turns on isAddonDeactivated().
     */
    private static final int HTTP_GONE = 410;

    public interface GBLoyaltyApiListener {
        void onRequestSuccess(GBLoyaltyApiRequestType type, GBBaseModel model, boolean cached);

        void onRequestListSuccess(GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean cached);

        void onRequestFailed(GBLoyaltyApiRequestType type, String error);
    }

    public enum GBLoyaltyApiRequestType {
        GET_PUNCHCARD_DETAILS, DO_PUNCHCARD_PUNCH, GET_USERREWARD_LIST, GET_GIFT_DETAIL, DO_GIFT_REDEEM
    }

    private static LoyaltyManager sInstance;

    // One thread, so that the requests are answered in the order they were made (a punch and the
    // card read after it).
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Every listener call and every read or write of the cache goes through this handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    // Read and written on the main thread only
    private String mCacheUser;
    private GBPunchCard mPunchCard;
    private List<GBGiftDetail> mGifts;
    private final Map<Integer, String> mGiftRewards = new HashMap<>();
    private boolean mAddonDeactivated;

    /**
     * Synchronized so that two threads asking at once still share one instance.
     */
    public static synchronized LoyaltyManager instance() {
        if (sInstance == null) {
            sInstance = new LoyaltyManager();
        }
        return sInstance;
    }

    private LoyaltyManager() {
    }

    /**
     * Whether the last answer of the server was 410: the loyalty add-on of the app is off.
     */
    public boolean isAddonDeactivated() {
        return mAddonDeactivated;
    }

    public void getPunchcardDetails(Activity activity, GBLoyaltyApiListener listener, boolean refresh) {
        getPunchcardDetails(activity, listener, refresh, true);
    }

    /**
     * The user's punch card. With withCache the card kept from the last answer is given first
     * (cached = true); the server is asked when refresh is set or no card was kept.
     */
    public void getPunchcardDetails(Activity activity, GBLoyaltyApiListener listener, boolean refresh, boolean withCache) {
        final GBLoyaltyApiRequestType type = GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS;
        // The card is given from the cache only when it was kept for the user signed in now; a
        // signed-out user gets none.
        GBPunchCard cached = isCacheOfCurrentUser() ? mPunchCard : null;
        if (withCache && cached != null) {
            notifySuccess(activity, listener, type, cached, true);
            // With refresh, the listener is called twice: the kept card (cached = true), then the
            // server's one.
            if (!refresh) {
                return;
            }
        }
        // The user is read before the request, so an answer that arrives after a change of user is
        // not kept for the new one.
        final String user = getCurrentUser();
        request(activity, listener, type, API_URL + "punchcard", userParams(), false, new Answer() {
            @Override
            public void read(Activity activity, GBLoyaltyApiListener listener, JSONObject json) {
                GBPunchCard card = new GBPunchCard(json);
                keepForCurrentUser();
                if (isCurrentUser(user)) {
                    mPunchCard = card;
                }
                // The listener gets the card even when the user changed meanwhile; only the cache
                // skips it.
                notifySuccess(activity, listener, type, card, false);
            }
        });
    }

    /**
     * Punches the card, with the proof its validation type asks: the text of the scanned QR code
     * or the manual check-in code (null for social sharing). The answer is the card after the
     * punch; the punch that fills it carries the gift won, and the server starts a new card.
     */
    public void doPunchRequest(Context context, GBLoyaltyApiListener listener, GBPunchCard punchCard, String code, String sectionId) {
        final GBLoyaltyApiRequestType type = GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH;
        Map<String, String> params = userParams();
        params.put("sectionId", sectionId);
        params.put("code", code);
        // The server refuses a punch validated in another way than its card's current one.
        if (punchCard != null && punchCard.getGBReward() != null) {
            params.put("validationType", punchCard.getGBReward().getValidationType().getTypeValue());
        }
        // With a context that is not an activity, the listener is called whatever screen is
        // showing.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        final String user = getCurrentUser();
        request(activity, listener, type, API_URL + "punch", params, true, new Answer() {
            @Override
            public void read(Activity activity, GBLoyaltyApiListener listener, JSONObject json) {
                GBPunchCard card = new GBPunchCard(json);
                keepForCurrentUser();
                if (card.getGBGiftDetail() != null) {
                    // The card kept would show the gift again: the next read gets the new card.
                    keepGiftReward(json.optJSONObject("gift"));
                    mPunchCard = null;
                    mGifts = null;
                } else if (isCurrentUser(user)) {
                    mPunchCard = card;
                }
                notifySuccess(activity, listener, type, card, false);
            }
        });
    }

    /**
     * Asks the check-in code (given at the counter) in a dialog, then punches the card with it.
     */
    public void doPunchManualCheckIn(final Activity activity, final GBLoyaltyApiListener listener, final GBPunchCard punchCard,
                                     final String sectionId) {
        final EditText codeField = new EditText(activity);
        codeField.setInputType(InputType.TYPE_CLASS_TEXT);
        codeField.setSingleLine(true);
        codeField.setHint(Languages.getCheckin());
        new AlertDialog.Builder(activity)
                .setTitle(Languages.getCheckin())
                .setView(codeField)
                .setPositiveButton(Languages.getCheckin(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty field still sends the punch, with an empty code.
                        doPunchRequest(activity, listener, punchCard, codeField.getText().toString().trim(), sectionId);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void getUserRewardList(Activity activity, GBLoyaltyApiListener listener, boolean refresh, boolean onlyToRedeem) {
        getUserRewardList(activity, listener, refresh, onlyToRedeem, true);
    }

    /**
     * The gifts the user won, the last won first: only those still to redeem when onlyToRedeem,
     * else all of them (the redeemed ones with their redeem date). withCache and refresh work as
     * for the punch card.
     */
    public void getUserRewardList(Activity activity, GBLoyaltyApiListener listener, boolean refresh,
                                  final boolean onlyToRedeem, boolean withCache) {
        final GBLoyaltyApiRequestType type = GBLoyaltyApiRequestType.GET_USERREWARD_LIST;
        List<GBGiftDetail> cached = isCacheOfCurrentUser() ? mGifts : null;
        if (withCache && cached != null) {
            // Filtering at each delivery lets the one kept list serve both values of onlyToRedeem.
            notifyListSuccess(activity, listener, type, filterGifts(cached, onlyToRedeem), true);
            if (!refresh) {
                return;
            }
        }
        final String user = getCurrentUser();
        request(activity, listener, type, API_URL + "gifts", userParams(), false, new Answer() {
            @Override
            public void read(Activity activity, GBLoyaltyApiListener listener, JSONObject json) throws JSONException {
                // A missing "gifts" array throws, and the listener gets the generic failure.
                JSONArray array = json.getJSONArray("gifts");
                List<GBGiftDetail> gifts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    gifts.add(new GBGiftDetail(array.getJSONObject(i)));
                    // The rewards map is keyed by gift id only; keepForCurrentUser() leaves it as
                    // it is.
                    keepGiftReward(array.getJSONObject(i));
                }
                keepForCurrentUser();
                if (isCurrentUser(user)) {
                    mGifts = gifts;
                }
                notifyListSuccess(activity, listener, type, filterGifts(gifts, onlyToRedeem), false);
            }
        });
    }

    /**
     * One gift of the user.
     */
    public void getGiftDetail(Activity activity, GBLoyaltyApiListener listener, String giftId) {
        requestGift(activity, listener, GBLoyaltyApiRequestType.GET_GIFT_DETAIL, giftId, false);
    }

    /**
     * Redeems a gift of the user, which can be done once; the answer is the gift with its redeem
     * date.
     */
    public void doRedeemGift(Activity activity, GBLoyaltyApiListener listener, String giftId) {
        requestGift(activity, listener, GBLoyaltyApiRequestType.DO_GIFT_REDEEM, giftId, true);
    }

    /**
     * The reward that a gift grants, as the server last described the gift; null when unknown.
     */
    public String getGiftReward(GBGiftDetail gift) {
        return mGiftRewards.get(gift.getId());
    }

    private void requestGift(Activity activity, GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type,
                             String giftId, final boolean redeem) {
        // Encoded so an id with "/" or spaces stays one path segment: "a/b" becomes "a%2Fb".
        String url = API_URL + "gifts/" + Uri.encode(giftId) + (redeem ? "/redeem" : "");
        // Redeeming is a POST; reading a gift is a GET.
        request(activity, listener, type, url, userParams(), redeem, new Answer() {
            @Override
            public void read(Activity activity, GBLoyaltyApiListener listener, JSONObject json) throws JSONException {
                // A missing "gift" object throws, and the listener gets the generic failure.
                JSONObject jsonGift = json.getJSONObject("gift");
                keepGiftReward(jsonGift);
                // Only the list is dropped; the kept punch card stays.
                if (redeem) {
                    // The list kept would still show the gift to redeem.
                    mGifts = null;
                }
                notifySuccess(activity, listener, type, new GBGiftDetail(jsonGift), false);
            }
        });
    }

    //==============================================================================================
    // Requests
    //==============================================================================================

    /**
     * Reads a 2XX answer of the server, on the main thread.
     */
    private interface Answer {
        void read(Activity activity, GBLoyaltyApiListener listener, JSONObject json) throws JSONException;
    }

    private void request(final Activity activity, final GBLoyaltyApiListener listener, final GBLoyaltyApiRequestType type,
                         final String url, final Map<String, String> params, final boolean post, final Answer answer) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The network call and the reading of the body stay on the executor's thread; only
                // parsing and callbacks run on the main one.
                final HttpResult result = post ? GBNetworkManager.instance().post(url, params)
                        : GBNetworkManager.instance().get(url, params);
                final String body = Utils.getTextFromStream(result.getDownloadStream());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A status of -1 leaves the flag as it was; any other status, 2XX
                        // included, sets or clears it.
                        if (result.getStatusCode() != -1) {
                            mAddonDeactivated = result.getStatusCode() == HTTP_GONE;
                        }
                        JSONObject json = readJson(body);
                        // A 2XX answer without a JSON body is handled as a failure.
                        if (result.is2XX() && json != null) {
                            try {
                                answer.read(activity, listener, json);
                                // Returns so that a read answer is not also reported as failed.
                                return;
                            } catch (JSONException e) {
                                GBLog.e(TAG, type + ": answer unreadable", e);
                            }
                        } else {
                            GBLog.w(TAG, type + " failed (" + result.getStatusCode() + "): " + url);
                        }
                        // The server explains its refusals (wrong code, gift already redeemed…).
                        String message = json != null && !result.is2XX() ? json.optString("message", null) : null;
                        notifyFailure(activity, listener, type,
                                Utils.isStringValid(message) ? message : Languages.getSomethingWrongHappened());
                    }
                });
            }
        });
    }

    private static JSONObject readJson(String body) {
        // An empty body counts as no JSON.
        if (!Utils.isStringValid(body)) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The parameters every request carries: the login of the signed-in user, none without one.
     */
    private static Map<String, String> userParams() {
        // A TreeMap keeps the parameters in name order.
        Map<String, String> params = new TreeMap<>();
        String user = getCurrentUser();
        if (user != null) {
            params.put("userId", user);
        }
        return params;
    }

    private static String getCurrentUser() {
        return GBAppApiUser.instance().isValid() ? GBAppApiUser.instance().getLogin() : null;
    }

    private static boolean isCurrentUser(String user) {
        // null never matches, so an answer asked while signed out is never kept.
        return user != null && user.equals(getCurrentUser());
    }

    //==============================================================================================
    // Cache and answers
    //==============================================================================================

    private boolean isCacheOfCurrentUser() {
        String user = getCurrentUser();
        return user != null && user.equals(mCacheUser);
    }

    /**
     * Drops what was kept for another user before keeping an answer for the current one.
     */
    private void keepForCurrentUser() {
        // Also runs on the first answer, since mCacheUser starts null.
        if (!isCacheOfCurrentUser()) {
            mCacheUser = getCurrentUser();
            mPunchCard = null;
            mGifts = null;
        }
    }

    private void keepGiftReward(JSONObject jsonGift) {
        if (jsonGift != null && !jsonGift.isNull("reward")) {
            // A gift without "id" is kept under -1; a null "reward" keeps nothing.
            mGiftRewards.put(jsonGift.optInt("id", -1), jsonGift.optString("reward"));
        }
    }

    private static List<GBBaseModel> filterGifts(List<GBGiftDetail> gifts, boolean onlyToRedeem) {
        List<GBBaseModel> models = new ArrayList<>();
        for (GBGiftDetail gift : gifts) {
            // A gift with no redeem date is still to redeem.
            if (!onlyToRedeem || gift.getRedeemedOn() == null) {
                models.add(gift);
            }
        }
        return models;
    }

    private static boolean canNotify(Activity activity, GBLoyaltyApiListener listener) {
        // A null activity does not stop the call; a null listener always does.
        return listener != null && (activity == null || !activity.isFinishing());
    }

    private void notifySuccess(final Activity activity, final GBLoyaltyApiListener listener,
                               final GBLoyaltyApiRequestType type, final GBBaseModel model, final boolean cached) {
        // Posted, so a cached answer reaches the caller after its call returns, as a server's does.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (canNotify(activity, listener)) {
                    listener.onRequestSuccess(type, model, cached);
                }
            }
        });
    }

    private void notifyListSuccess(final Activity activity, final GBLoyaltyApiListener listener,
                                   final GBLoyaltyApiRequestType type, final List<GBBaseModel> list, final boolean cached) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (canNotify(activity, listener)) {
                    listener.onRequestListSuccess(type, list, cached);
                }
            }
        });
    }

    private void notifyFailure(Activity activity, GBLoyaltyApiListener listener, GBLoyaltyApiRequestType type, String message) {
        // Not posted: request() calls it from code already running on the main handler.
        if (canNotify(activity, listener)) {
            listener.onRequestFailed(type, message);
        }
    }
}
