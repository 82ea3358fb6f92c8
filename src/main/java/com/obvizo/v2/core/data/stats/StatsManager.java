package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Records the app's usage stats in the stats preferences: a counter per page view, event and
 * screen, the time spent on each screen, and per content item its title, thumbnail and counts of
 * views, favourites, shares and comments. Reports are kept only while tracking, that is while the
 * app is in the foreground. Also keeps the device id, made once.
 */
public class StatsManager {
    private static final String TAG = StatsManager.class.getSimpleName();

    private static final String KEY_DEVICE_UDID = "deviceUdid";
    /**
     * Each counter is stored as a long under "stat|" + its name, for example "stat|pageView|home"
     * or "stat|screenTime|MainActivity".
     */
    private static final String KEY_COUNTER_PREFIX = "stat|";
    /**
     * All item stats share one JSON string stored under this key.
     */
    private static final String KEY_ITEMS = "stat_items";

    private static StatsManager sInstance;

    private boolean mIsTracking = false;

    // Start time of each screen shown, keyed by its activity.
    private final Map<String, Long> mScreenStartTimes = new HashMap<>();

    private StatsManager() {
    }

    public static synchronized StatsManager getInstance() {
        if (sInstance == null) {
            sInstance = new StatsManager();
        }
        return sInstance;
    }

    /**
     * The preferences are opened on use only: CommonConstants must not be loaded before the
     * settings, and the instance is made in GBApplication.onCreate.
     */
    private static SharedPreferences getPreferences() {
        // Opened again on every use. Android keeps one SharedPreferences object per name, so every
        // call works on the same data.
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A random id made on the first call and kept in the stats preferences, so it stays the same
     * until the app data is cleared.
     */
    public static synchronized String getDeviceUdid() {
        // Synchronized on the class, so two first calls cannot each make and store a different id.
        SharedPreferences prefs = getPreferences();
        String udid = prefs.getString(KEY_DEVICE_UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            // apply writes to disk later, but the preferences hold the id at once, so the next
            // call reads it.
            prefs.edit().putString(KEY_DEVICE_UDID, udid).apply();
            GBLog.i(TAG, "Device udid created " + udid);
        }
        return udid;
    }

    public boolean getIfStatManagerIsTracking() {
        return mIsTracking;
    }

    public void startTracking() {
        mIsTracking = true;
        GBLog.d(TAG, "Tracking started");
    }

    public void stopTracking() {
        mIsTracking = false;
        GBLog.d(TAG, "Tracking stopped");
    }

    /**
     * Counts a view of the activity's screen and notes when it started.
     */
    public void startTrackingExternStats(Activity activity) {
        // Screens shown while not tracking are neither counted nor timed.
        if (!mIsTracking) {
            return;
        }
        String screen = activity.getClass().getSimpleName();
        // Keyed by activity.toString(), which holds the instance's hash, so two instances of one
        // screen are timed separately. A second start of the same instance replaces the earlier
        // time.
        mScreenStartTimes.put(activity.toString(), System.currentTimeMillis());
        addToCounter("screen|" + screen, 1);
    }

    /**
     * Adds the time spent on the activity's screen, in milliseconds, since its start was noted.
     * This runs even once tracking has stopped, as the last screen stops after the tracking.
     */
    public void stopTrackingExternStats(Activity activity) {
        // Removed here, so a stop with no start, or a second stop, adds nothing.
        Long start = mScreenStartTimes.remove(activity.toString());
        if (start != null) {
            // A screen started at 10 000 ms and stopped at 13 500 ms adds 3 500 to its total.
            addToCounter("screenTime|" + activity.getClass().getSimpleName(), System.currentTimeMillis() - start);
        }
    }

    public void trackPageView(String page) {
        if (mIsTracking) {
            addToCounter("pageView|" + page, 1);
        }
    }

    public void trackEvent(String category, String action, String label) {
        if (mIsTracking) {
            // The parts are joined as they are: a null label gives "event|share|tap|null".
            addToCounter("event|" + category + "|" + action + "|" + label, 1);
        }
    }

    /**
     * Adds the item to the list of items of the stats when it is not there yet, and counts a view.
     */
    public void checkListAndAddItemForStats(GBItem item, String thumbnail, String sectionId) {
        if (mIsTracking) {
            addToItem(sectionId, item.getId(), item.getTitle(), thumbnail, "views");
        }
    }

    public void trackItemFavorite(GBItem item, String sectionId, String thumbnail) {
        if (mIsTracking) {
            addToItem(sectionId, item.getId(), item.getTitle(), thumbnail, "favorites");
        }
    }

    public void trackItemShared(String sectionId, String itemId, String title) {
        if (mIsTracking) {
            addToItem(sectionId, itemId, title, null, "shares");
        }
    }

    public void trackItemCommented(String itemId, String sectionId, String title) {
        if (mIsTracking) {
            addToItem(sectionId, itemId, title, null, "comments");
        }
    }

    private synchronized void addToCounter(String name, long amount) {
        SharedPreferences prefs = getPreferences();
        String key = KEY_COUNTER_PREFIX + name;
        // Read, add and write happen under the instance's lock, so counts from two threads are not
        // lost.
        long value = prefs.getLong(key, 0) + amount;
        prefs.edit().putLong(key, value).apply();
        GBLog.v(TAG, "Stat " + name + " = " + value);
    }

    /**
     * The items are kept as one JSON object keyed by "sectionId|itemId". A null title or
     * thumbnail keeps the one already stored.
     */
    private synchronized void addToItem(String sectionId, String itemId, String title, String thumbnail, String counterName) {
        SharedPreferences prefs = getPreferences();
        try {
            // The whole object is read and written back on each count. A stored string that is not
            // JSON throws JSONException, and the count is then logged and dropped.
            JSONObject items = new JSONObject(prefs.getString(KEY_ITEMS, "{}"));
            String key = sectionId + "|" + itemId;
            JSONObject item = items.optJSONObject(key);
            if (item == null) {
                item = new JSONObject();
                item.put("sectionId", sectionId);
                item.put("itemId", itemId);
                items.put(key, item);
            }
            if (title != null) {
                item.put("title", title);
            }
            if (thumbnail != null) {
                item.put("thumbnail", thumbnail);
            }
            // A counter that is not there yet starts at 0, so the first view stores 1.
            item.put(counterName, item.optLong(counterName, 0) + 1);

            prefs.edit().putString(KEY_ITEMS, items.toString()).apply();
            GBLog.v(TAG, "Stat item " + key + " " + counterName + " = " + item.optLong(counterName));
        } catch (JSONException e) {
            GBLog.e(TAG, "Stat item impossible to save", e);
        }
    }
}
