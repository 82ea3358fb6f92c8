package com.obvizo.v2.core.couponing.data;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.users.data.GBAppApiUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the couponing API of a section, for the signed-in user: the available coupons (from
 * the section's content URL, page by page), the details of a coupon, the saved coupons, saving,
 * redeeming and the redeemed coupons (under BASE_URL/apiv3/couponing/). Requests run one after the
 * other off the main thread; the listener is called on the main thread. An HTTP 410 means the
 * couponing add-on of the app is off. With useCache, a failed read gives the last answer to the
 * same request, kept in the cache dir, as a success from the cache.
 */
public class GBCouponingApiManager {
    private static final String TAG = GBCouponingApiManager.class.getSimpleName();

    private static final String API_URL = CommonConstants.BASE_URL + "/apiv3/couponing/";
    private static final String DIR_CACHE = "couponing";
    /**
     * A 410 means the couponing add-on is off. The cache is then not read, so no stale coupons are
     * shown.
     */
    private static final int HTTP_GONE = 410;

    public enum RequestType {
        GET_USER_AVAILABLE_COUPONS, GET_COUPON_DETAILS, GET_USER_SAVED_COUPONS, SAVE_COUPON, UNSAVE_COUPON,
        REDEEM_COUPON, GET_USER_REDEEMED_COUPONS
    }

    public interface OnCouponingApiResponseListener {
        void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean fromCache);

        void onFailedResponse(RequestType requestType, GBCouponingResponse response);
    }

    private static GBCouponingApiManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // One thread, so that the requests are answered in the order they were made (a save and the
    // list read after it).
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized GBCouponingApiManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton holds no activity alive.
            sInstance = new GBCouponingApiManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private GBCouponingApiManager(Context context) {
        mContext = context;
    }

    /**
     * A page of the coupons available to the user in the section: page (from 1; 0 or less asks the
     * first page) of the section's content URL, filtered by categories (null for all) and ordered by
     * categoryOrder (may be null). Each coupon keeps the categories and the order it was listed
     * with. No answer is given once the activity is finishing.
     */
    public void getUserAvailableCoupons(final Activity activity, String sectionId, final List<String> categories,
                                        boolean useCache, final String contentUrl, final String categoryOrder,
                                        final OnCouponingApiResponseListener listener, int page) {
        // Pages below 1 are sent as 1, and firstPage is true only for page 1.
        final int requestedPage = page > 0 ? page : 1;
        Map<String, String> params = userParams();
        params.put("sectionId", sectionId);
        params.put("page", String.valueOf(requestedPage));
        if (categories != null && !categories.isEmpty()) {
            params.put("categories", TextUtils.join(",", categories));
        }
        if (Utils.isStringValid(categoryOrder)) {
            params.put("sort", categoryOrder);
        }
        request(RequestType.GET_USER_AVAILABLE_COUPONS, DataManager.instance().getItemsAbsoluteUrl(contentUrl), params,
                false, useCache, new Parser() {
                    @Override
                    public void parse(JSONObject json, GBCouponingResponse response) {
                        List<Object> coupons = parseCoupons(json);
                        for (Object coupon : coupons) {
                            ((GBCoupon) coupon).setListCategories(categories);
                            ((GBCoupon) coupon).setSortRequested(categoryOrder);
                        }
                        response.setResponseListObjects(coupons);
                        response.setFirstPage(requestedPage == 1);
                        // nextPage is -1 when the answer has no nextPage.
                        response.setNextPage(json.optInt("nextPage", -1));
                        response.setContentUrl(contentUrl);
                    }
                }, new OnCouponingApiResponseListener() {
                    @Override
                    public void onSuccessResponse(RequestType requestType, GBCouponingResponse response, boolean fromCache) {
                        // isFinishing is checked on the main thread when the answer arrives, not
                        // when the request was made.
                        if (!activity.isFinishing()) {
                            listener.onSuccessResponse(requestType, response, fromCache);
                        }
                    }

                    @Override
                    public void onFailedResponse(RequestType requestType, GBCouponingResponse response) {
                        if (!activity.isFinishing()) {
                            listener.onFailedResponse(requestType, response);
                        }
                    }
                });
    }

    /**
     * The coupon with its state for the user (uses, last redeem date).
     */
    public void getCouponDetails(String sectionId, String couponId, boolean useCache, OnCouponingApiResponseListener listener) {
        // encode percent-encodes the ids, so a '/' inside one stays within its path segment.
        request(RequestType.GET_COUPON_DETAILS, API_URL + "coupon/" + encode(sectionId) + "/" + encode(couponId),
                userParams(), false, useCache, COUPON_PARSER, listener);
    }

    /**
     * The coupons the user saved in the section, the last saved first.
     */
    public void getUserSavedCoupons(String sectionId, boolean useCache, OnCouponingApiResponseListener listener) {
        request(RequestType.GET_USER_SAVED_COUPONS, API_URL + "saved/" + encode(sectionId), userParams(), false,
                useCache, LIST_PARSER, listener);
    }

    /**
     * Adds the coupon to the user's saved coupons (save true) or removes it from them. The
     * response gives the coupon.
     */
    public void saveCoupon(String sectionId, String couponId, boolean save, OnCouponingApiResponseListener listener) {
        Map<String, String> params = userParams();
        // Save and unsave both POST to the same URL; only the saved flag and the request type
        // differ.
        params.put("saved", save ? "1" : "0");
        // POST requests are never written to or read from the cache.
        request(save ? RequestType.SAVE_COUPON : RequestType.UNSAVE_COUPON,
                API_URL + "saved/" + encode(sectionId) + "/" + encode(couponId), params, true, false, COUPON_PARSER,
                listener);
    }

    /**
     * Uses the coupon once for the user. The server refuses it (HTTP 409) when the user or the
     * coupon has no use left or the coupon is not valid now. The response gives the coupon as
     * redeemed.
     */
    public void redeemCoupon(String sectionId, String couponId, OnCouponingApiResponseListener listener) {
        request(RequestType.REDEEM_COUPON, API_URL + "redeem/" + encode(sectionId) + "/" + encode(couponId),
                userParams(), true, false, COUPON_PARSER, listener);
    }

    /**
     * The coupons the user redeemed in the section, the last redeemed first.
     */
    public void getUserRedeemedCoupons(String sectionId, boolean useCache, OnCouponingApiResponseListener listener) {
        request(RequestType.GET_USER_REDEEMED_COUPONS, API_URL + "history/" + encode(sectionId), userParams(), false,
                useCache, LIST_PARSER, listener);
    }

    //==============================================================================================
    // Requests
    //==============================================================================================

    /**
     * Fills a response from the JSON answer of the server.
     */
    private interface Parser {
        void parse(JSONObject json, GBCouponingResponse response) throws JSONException;
    }

    private static final Parser COUPON_PARSER = new Parser() {
        @Override
        public void parse(JSONObject json, GBCouponingResponse response) throws JSONException {
            GBCoupon coupon = new GBCoupon(json.getJSONObject("coupon"));
            // A coupon that can't be displayed is handled like an unreadable answer: a failure, or
            // the cached answer when one applies.
            if (!coupon.isValidToDisplay()) {
                throw new JSONException("Coupon not valid");
            }
            response.setResponseObject(coupon);
        }
    };

    private static final Parser LIST_PARSER = new Parser() {
        @Override
        public void parse(JSONObject json, GBCouponingResponse response) throws JSONException {
            response.setResponseListObjects(parseCoupons(json));
        }
    };

    /**
     * The displayable coupons of the answer's "coupons" array.
     */
    private static List<Object> parseCoupons(JSONObject json) {
        List<Object> coupons = new ArrayList<>();
        JSONArray array = json.optJSONArray("coupons");
        // A missing "coupons" array gives an empty list. Coupons that can't be displayed are
        // dropped and logged.
        for (int i = 0; array != null && i < array.length(); i++) {
            GBCoupon coupon = new GBCoupon(array.optJSONObject(i));
            if (coupon.isValidToDisplay()) {
                coupons.add(coupon);
            } else {
                GBLog.w(TAG, "Coupon not displayable: " + array.optJSONObject(i));
            }
        }
        return coupons;
    }

    /**
     * The parameters every request carries: the id of the signed-in user, none without one.
     */
    private static Map<String, String> userParams() {
        // TreeMap orders the keys, so the same parameters always print the same way in the cache
        // key built from url + params.
        Map<String, String> params = new TreeMap<>();
        // Without a signed-in user no userId is sent, and the cache key differs from the signed-in
        // one.
        if (GBAppApiUser.instance().isValid()) {
            params.put("userId", GBAppApiUser.instance().getId());
        }
        return params;
    }

    private void request(final RequestType type, final String url, final Map<String, String> params, final boolean post,
                         final boolean useCache, final Parser parser, final OnCouponingApiResponseListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The cache file is named by the MD5 of URL and parameters, so each user, page and
                // filter has its own entry. POSTs get no file.
                File cacheFile = post ? null : new File(getCacheDir(), CryptoHelper.toMD5(url + params));
                // An empty or invalid URL makes no request and fails with status -1.
                HttpResult result = !Utils.isStringValid(url) ? new HttpResult(-1, null)
                        : post ? GBNetworkManager.instance().post(url, params) : GBNetworkManager.instance().get(url, params);
                // Only a 2XX body is read. Any other status, such as a 409 refusal, goes on to the
                // cache fallback or a failure.
                String body = result.is2XX() ? Utils.getTextFromStream(result.getDownloadStream()) : null;
                GBCouponingResponse response = parse(type, result.getStatusCode(), body, parser);
                if (response != null) {
                    if (cacheFile != null) {
                        // The answer is written only after it parsed, so the cache keeps only
                        // readable answers.
                        writeCache(cacheFile, body);
                    }
                    deliver(type, response, true, false, listener);
                    return;
                }
                GBLog.w(TAG, type + " failed (" + result.getStatusCode() + "): " + url);
                // The cache is tried only when asked for, on a GET, not on a 410, and only when a
                // file exists.
                if (useCache && cacheFile != null && result.getStatusCode() != HTTP_GONE && cacheFile.exists()) {
                    // A cached answer that no longer parses falls through to the failure.
                    GBCouponingResponse cached = parse(type, result.getStatusCode(), readCache(cacheFile), parser);
                    if (cached != null) {
                        deliver(type, cached, true, true, listener);
                        return;
                    }
                }
                // The failure carries the HTTP status code for the listener, or -1 for an invalid
                // URL.
                deliver(type, new GBCouponingResponse(result.getStatusCode()), false, false, listener);
            }
        });
    }

    /**
     * The response filled from the answer's body; null when the body is not such an answer.
     */
    private static GBCouponingResponse parse(RequestType type, int statusCode, String body, Parser parser) {
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            GBCouponingResponse response = new GBCouponingResponse(statusCode);
            parser.parse(new JSONObject(body), response);
            return response;
        } catch (JSONException e) {
            GBLog.w(TAG, type + ": answer unreadable (" + statusCode + ")");
            return null;
        }
    }

    private void deliver(final RequestType type, final GBCouponingResponse response, final boolean success,
                         final boolean fromCache, final OnCouponingApiResponseListener listener) {
        // With a null listener the request still runs and the cache is still written; only the
        // answer is dropped.
        if (listener == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccessResponse(type, response, fromCache);
                } else {
                    listener.onFailedResponse(type, response);
                }
            }
        });
    }

    //==============================================================================================
    // Cache
    //==============================================================================================

    private File getCacheDir() {
        File dir = new File(mContext.getCacheDir(), DIR_CACHE);
        // The dir is made on every access, so it exists again after the system clears the cache
        // dir.
        dir.mkdirs();
        return dir;
    }

    private static void writeCache(File file, String body) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(body.getBytes("UTF-8"));
        } catch (IOException e) {
            GBLog.w(TAG, "Cache not written: " + file);
            // A partly written file is deleted, so a later read can't get half an answer.
            file.delete();
        }
    }

    private static String readCache(File file) {
        try {
            return Utils.getTextFromStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static String encode(String value) {
        return Uri.encode(value);
    }
}
