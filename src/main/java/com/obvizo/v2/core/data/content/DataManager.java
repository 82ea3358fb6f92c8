package com.obvizo.v2.core.data.content;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's data service: the settings (downloaded from the server and stored on the device), the
 * items of the sections (fetched page by page and kept in memory for the detail screens, the first
 * pages also on disk), the favourites (kept on the device), images and fonts (downloaded once and
 * kept on disk) and the app's raw resources. Relative URLs are resolved against the content base
 * URL of the settings. Network and disk work runs on a shared pool of threads and every callback
 * comes on the main thread; the methods that return their result block until it is there.
 */
public class DataManager {
    private static final String TAG = DataManager.class.getSimpleName();

    /**
     * Answer of {@link #loadItemImageBitmap}, on the main thread.
     */
    public interface OnLoadItemImageBitmapListener {
        void onImageLoaded(String url, Bitmap bitmap);

        void onImageLoadFailed(String url);
    }

    private static final int THREAD_COUNT = 4;
    private static final String PREF_SETTINGS_TIMESTAMP = "settings_timestamp";
    private static final String SETTINGS_FILE = "settings.json";
    private static final String FAVORITES_FILE = "favorites.json";
    // Under the files dir: the images and fonts named by the settings, and the plugin pages.
    private static final String DIR_SETTINGS_FILES = "settings_files";
    private static final String DIR_PLUGINS = "plugins";
    // Under the cache dir: the first pages of the feeds, and the item images.
    private static final String DIR_ITEMS = "items";
    private static final String DIR_IMAGES = "images";
    private static final int ITEM_IMAGE_BLUR_RADIUS = 20;
    private static final int FADE_IN_DURATION_MS = 300;
    private static final int JPEG_QUALITY = 90;

    private static DataManager sInstance;

    private final Context mContext;
    /**
     * Shared by all network and disk work of this class; every answer is posted back through
     * mMainHandler.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> mBitmapCache;
    private final Map<String, Typeface> mTypefaces = new HashMap<>();
    // Items by id, for the detail screens, and by getTypeStringOfItemFromCache(sectionId) + id.
    private final Map<String, GBItem> mItemsById = new ConcurrentHashMap<>();
    private final Map<String, GBItem> mItemsByKey = new ConcurrentHashMap<>();
    // The JSON each item built here was parsed from, kept for the favourites file.
    private final Map<GBItem, String> mItemsJson = Collections.synchronizedMap(new WeakHashMap<GBItem, String>());
    // The URL each ImageView was last asked to show (main thread only), so that an image that
    // arrives after its view was given another one (a recycled list cell) is dropped.
    private final Map<ImageView, String> mImageViewUrls = new WeakHashMap<>();
    private JsonNode mSettings;
    // Loaded from FAVORITES_FILE on first use, by favoriteKey.
    private LinkedHashMap<String, Favorite> mFavorites;

    private static class Favorite {
        final GBItem item;
        final String sectionId;
        // Null for an item not built by this class: it is then not written to the file.
        final String json;

        Favorite(GBItem item, String sectionId, String json) {
            this.item = item;
            this.sectionId = sectionId;
            this.json = json;
        }
    }

    /**
     * Built on first use with the application context, so the singleton holds no activity.
     */
    public static synchronized DataManager instance() {
        if (sInstance == null) {
            sInstance = new DataManager(GBApplication.getAppContext());
        }
        return sInstance;
    }

    private DataManager(Context context) {
        mContext = context;
        // An eighth of the memory the app may use, in bytes.
        mBitmapCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    //==============================================================================================
    // Settings
    //==============================================================================================

    /**
     * The stored settings, read from the files dir on first use; null when there are none.
     */
    public synchronized JsonNode getSettings() {
        // Synchronized with the write in refreshSettings, so a reader sees either the old tree or
        // the new one. An unreadable file leaves null, and the read is tried again on the next
        // call.
        if (mSettings == null) {
            File file = new File(mContext.getFilesDir(), SETTINGS_FILE);
            if (file.exists()) {
                try {
                    mSettings = new ObjectMapper().readTree(file);
                } catch (IOException e) {
                    GBLog.e(TAG, "Stored settings unreadable", e);
                }
            }
        }
        return mSettings;
    }

    /**
     * The timestamp sent with the next settings request: 0 makes the server send its copy.
     */
    public void setSettingsTimestamp(long timestamp) {
        getPreferences().edit().putLong(PREF_SETTINGS_TIMESTAMP, timestamp).apply();
    }

    /**
     * Asks the server for settings newer than the stored ones (GET of the settings URL with the
     * stored timestamp; the server answers 304 when it has nothing newer), stores a newer copy in
     * place of the old one, then downloads the images and fonts that the settings name and that
     * are not on the device yet, and tells the listener.
     */
    public void downloadSettings(final IDataManager.SettingsListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed refresh still counts as ready when stored settings exist; updated tells
                // the listener whether they changed. settingsFailed comes only when there are no
                // settings at all.
                final boolean updated = refreshSettings();
                JsonNode settings = getSettings();
                if (settings != null) {
                    // Done before the listener is told, so the images and fonts are on disk when
                    // it reads the settings.
                    downloadSettingsFiles(settings);
                }
                final boolean ready = settings != null;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ready) {
                            listener.settingsReady(updated);
                        } else {
                            listener.settingsFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * True when a newer copy was downloaded and stored.
     */
    private boolean refreshSettings() {
        File file = new File(mContext.getFilesDir(), SETTINGS_FILE);
        // Without a stored file the timestamp is forced to 0, so a preference left behind cannot
        // make the server answer 304 with nothing to fall back on.
        long timestamp = file.exists() ? getPreferences().getLong(PREF_SETTINGS_TIMESTAMP, 0L) : 0L;
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(timestamp));
        HttpResult result = GBNetworkManager.instance().get(GBApplication.getAppCustomSettingsUrl(), params);
        if (!result.is2XX()) {
            // 304 is the normal "nothing newer" answer and is not logged; either way the stored
            // copy stays in use.
            if (result.getStatusCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
                GBLog.w(TAG, "Settings not downloaded, status " + result.getStatusCode());
            }
            return false;
        }
        String body = Utils.getTextFromStream(result.getDownloadStream());
        try {
            JsonNode settings = body != null ? new ObjectMapper().readTree(body) : null;
            if (settings == null || !settings.isObject()) {
                GBLog.e(TAG, "Downloaded settings are not a JSON object");
                return false;
            }
            // Written before mSettings and the timestamp change: if the write fails, file, memory
            // and timestamp still agree and the next request asks again.
            if (!writeFile(file, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)))) {
                return false;
            }
            synchronized (this) {
                mSettings = settings;
            }
            // Taken from the new settings; a copy without "timestamp" stores 0, so the next
            // request asks for a full copy.
            setSettingsTimestamp(settings.path("timestamp").asLong(0L));
            Settings.invalidateSettings();
            return true;
        } catch (IOException e) {
            GBLog.e(TAG, "Downloaded settings unreadable", e);
            return false;
        }
    }

    /**
     * Downloads, all at once, the images (in the variant that Settings reads on this screen) and
     * the font files that the settings name.
     */
    private void downloadSettingsFiles(JsonNode settings) {
        Set<String> urls = UiUtils.useImages3x() ? Settings.getImages3xUrlFromJson(settings)
                : Settings.getStringValuesFromJson(settings, "imageUrl");
        urls.addAll(Settings.getStringValuesFromJson(settings, "urlFont"));
        urls.addAll(Settings.getStringValuesFromJson(settings, "localFont"));
        List<Callable<File>> downloads = new ArrayList<>();
        final File dir = getDir(mContext.getFilesDir(), DIR_SETTINGS_FILES);
        for (final String url : urls) {
            downloads.add(new Callable<File>() {
                @Override
                public File call() {
                    return downloadFile(url, dir);
                }
            });
        }
        try {
            // Waits until every download has ended; failed downloads give a null file and are only
            // logged.
            mExecutor.invokeAll(downloads);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the pool thread still sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(GBApplication.getSandboxDirPrefix()
                + CommonConstants.APP_GENERAL_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    //==============================================================================================
    // URLs and pages
    //==============================================================================================

    /**
     * A relative URL (starting with "/") resolved against the content base URL of the settings;
     * any other value is returned as it is.
     */
    public String getItemsAbsoluteUrl(String url) {
        // A value starting with "//" is protocol-relative, not relative to the base, so it is
        // returned unchanged.
        if (url == null || !url.startsWith("/") || url.startsWith("//")) {
            return url;
        }
        // The base's trailing slash is dropped so that "/a.png" does not produce a double slash.
        return stripTrailingSlash(Settings.getGbsettingsContentsourceBaseurl()) + url;
    }

    /**
     * The URL of the folder of the section's controller page, without a trailing slash: the base
     * that the page's relative links are resolved against. The content base URL when the section
     * has no controller page.
     */
    public String getPluginsBaseUrl(String sectionId) {
        String url = getItemsAbsoluteUrl(Settings.getGbsettingsSectionsControllerurl(sectionId));
        if (!Utils.isStringValid(url)) {
            return stripTrailingSlash(Settings.getGbsettingsContentsourceBaseurl());
        }
        int folderEnd = url.lastIndexOf('/');
        // indexOf("://") + 2 is the second slash of "://". For a URL ending
        // ".../plugins/page.html" this gives ".../plugins"; a URL whose only slashes are those of
        // "://" is returned whole.
        return folderEnd > url.indexOf("://") + 2 ? url.substring(0, folderEnd) : url;
    }

    /**
     * The page at the URL. A copy is kept on the device and given when the server can't be
     * reached; null when there is neither.
     */
    public String getHTML(String url) {
        final String absUrl = getItemsAbsoluteUrl(url);
        if (!Utils.isStringValid(absUrl)) {
            return null;
        }
        return callOffMainThread(new Callable<String>() {
            @Override
            public String call() {
                // Named by the MD5 of the absolute URL: any URL gives a valid file name, and there
                // is one copy per page.
                File copy = new File(getDir(mContext.getFilesDir(), DIR_PLUGINS), CryptoHelper.toMD5(absUrl));
                HttpResult result = GBNetworkManager.instance().get(absUrl, null);
                if (result.is2XX()) {
                    writeFile(copy, result.getDownloadStream());
                    return Utils.getTextFromStream(result.getDownloadStream());
                }
                GBLog.w(TAG, "Page not downloaded (" + result.getStatusCode() + "): " + absUrl);
                return readFile(copy);
            }
        });
    }

    public void clearPluginCache() {
        deleteRecursively(new File(mContext.getFilesDir(), DIR_PLUGINS));
    }

    //==============================================================================================
    // Items
    //==============================================================================================

    /**
     * First page of a section's feed, or of its subsection when the section has subsections and
     * subsectionIndex is 0 or more (the subsection's content source, completed by the section's).
     * useCache: when the server can't be reached, the copy of that page kept on disk is given.
     */
    public void getItems(IDataManager.ItemsListener listener, String sectionId, int subsectionIndex, boolean useCache) {
        // A negative subsectionIndex, or a section without subsections, selects the section's own
        // content source.
        GBContentSource source = subsectionIndex >= 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)
                ? Settings.getGbsettingsSectionsSubsectionsContentsourceObject(sectionId, subsectionIndex)
                : Settings.getGbsettingsSectionsContentsourceObject(sectionId);
        // A first page: not load-more, kept on disk, and always asked of the server.
        getItems(listener, source.getRequestString(), sectionId, subsectionIndex, null, useCache, false, true, false, false);
    }

    /**
     * A page of a section's feed. url is the section's request string or the nextPage of an
     * earlier page; sortingName, when given, is sent as the "sort" parameter.
     *
     * @param useCache    when the server can't be reached, the copy of this page kept on disk is given
     * @param isLoadMore  the page is to be added after those shown (copied into the container)
     * @param saveInCache the page is kept on disk, for useCache
     * @param cacheFirst  the copy on disk, when there is one, is given at once, and then the
     *                    server's answer when it comes
     * @param cacheOnly   the server is not asked: only the copy on disk is given
     */
    public void getItems(IDataManager.ItemsListener listener, String url, String sectionId, int subsectionIndex,
                         String sortingName, boolean useCache, boolean isLoadMore, boolean saveInCache,
                         boolean cacheFirst, boolean cacheOnly) {
        requestPage(listener, url, withSorting(url, sortingName, null), sectionId, false, useCache, isLoadMore,
                saveInCache, cacheFirst, cacheOnly);
    }

    /**
     * First page of the users of the section's search URL that match the filters (sent as query
     * parameters, e.g. "keywords" and "filters").
     */
    public void searchUsers(IDataManager.ItemsListener listener, String sectionId, int subsectionIndex, boolean useCache,
                            Map<String, String> filters) {
        searchUsers(listener, Settings.getGbsettingsSectionsSearchurl(sectionId), sectionId, subsectionIndex, null,
                useCache, false, false, false, filters);
    }

    /**
     * A page of users from url (a search URL or the nextPage of an earlier page) that match the
     * filters; the flags are those of the items' getItems.
     */
    public void searchUsers(IDataManager.ItemsListener listener, String url, String sectionId, int subsectionIndex,
                            String sortingName, boolean useCache, boolean isLoadMore, boolean saveInCache,
                            boolean cacheFirst, Map<String, String> filters) {
        requestPage(listener, url, withSorting(url, sortingName, filters), sectionId, true, useCache, isLoadMore,
                saveInCache, cacheFirst, false);
    }

    /**
     * searchUsers with the "[GEOLOC]" token of url replaced by the last known location,
     * "latitude,longitude" ("," when it is unknown).
     */
    public void searchUsersByGeoloc(IDataManager.ItemsListener listener, String url, String sectionId,
                                    int subsectionIndex, String sortingName, boolean useCache, boolean isLoadMore,
                                    boolean saveInCache, Map<String, String> filters) {
        Location location = GBGeolocManager.getInstance().getLastLocation();
        String geoloc = location != null ? location.getLatitude() + "," + location.getLongitude() : ",";
        searchUsers(listener, url.replace("[GEOLOC]", geoloc), sectionId, subsectionIndex, sortingName, useCache,
                isLoadMore, saveInCache, false, filters);
    }

    /**
     * An item of a section, asked of the server by its id.
     */
    public void getItemById(IDataManager.OneItemListener listener, String sectionId, String itemId,
                            GBLinkContextBundle bundle) {
        requestItem(listener, getItemRequestUrl(sectionId, itemId), sectionId, false, bundle);
    }

    /**
     * The item answered by url (built by GBLinksManager from the link's URL).
     */
    public void getItemByUrl(IDataManager.OneItemListener listener, String url, GBLinkContextBundle bundle) {
        requestItem(listener, url, getSectionId(bundle), false, bundle);
    }

    /**
     * A user of the bundle's section, asked of the server by its id.
     */
    public void getUser(String userId, IDataManager.OneItemListener listener, GBLinkContextBundle bundle) {
        String sectionId = getSectionId(bundle);
        requestItem(listener, getItemRequestUrl(sectionId, userId), sectionId, true, bundle);
    }

    /**
     * The prefix of the cache keys of a section's items: its module type (the key is the prefix
     * followed by the item id).
     */
    public static String getTypeStringOfItemFromCache(String sectionId) {
        return Settings.getGbsettingsSectionsType(sectionId) + ":";
    }

    /**
     * An item fetched in this run, by its key (getTypeStringOfItemFromCache(sectionId) + id).
     */
    public GBItem getItemByIdInCache(String key) {
        return key != null ? mItemsByKey.get(key) : null;
    }

    /**
     * The items fetched in this run with these ids, in the same order; the ids not found are
     * left out.
     */
    public List<GBItem> getItemsFromCacheForDetails(ArrayList<String> ids) {
        List<GBItem> items = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                GBItem item = id != null ? mItemsById.get(id) : null;
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Keeps items built elsewhere for getItemsFromCacheForDetails.
     */
    public void saveItemsIntoCache(List<? extends GBItem> items) {
        for (GBItem item : items) {
            cacheItem(null, item);
        }
    }

    /**
     * Forgets the items fetched in this run and deletes the pages kept on disk.
     */
    public void clearItemsCache() {
        mItemsById.clear();
        mItemsByKey.clear();
        deleteRecursively(new File(mContext.getCacheDir(), DIR_ITEMS));
    }

    private String getItemRequestUrl(String sectionId, String itemId) {
        // The ids are URL-encoded so that a "/" or "?" in them stays inside its path segment.
        return GBLinksManager.getAppBaseURL() + "/apiv3/getItem/" + encode(sectionId) + "/" + encode(itemId);
    }

    private static String getSectionId(GBLinkContextBundle bundle) {
        return bundle != null && bundle.getGbLinkScheme() != null ? bundle.getGbLinkScheme().getSectionId() : null;
    }

    private static HashMap<String, String> withSorting(String url, String sortingName, Map<String, String> params) {
        // Copied, so the caller's map is never changed.
        HashMap<String, String> allParams = params != null ? new HashMap<>(params) : new HashMap<String, String>();
        // A nextPage URL already carries the sort of the first page.
        if (Utils.isStringValid(sortingName) && (url == null || !url.contains("sort="))) {
            allParams.put("sort", sortingName);
        }
        return allParams;
    }

    private void requestPage(final IDataManager.ItemsListener listener, String url, final Map<String, String> params,
                             final String sectionId, final boolean users, final boolean useCache,
                             final boolean isLoadMore, final boolean saveInCache, final boolean cacheFirst,
                             final boolean cacheOnly) {
        final String absUrl = getItemsAbsoluteUrl(url);
        if (!Utils.isStringValid(absUrl)) {
            GBLog.w(TAG, "No URL for the items of section " + sectionId);
            deliverItems(listener, null);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File copy = new File(getDir(mContext.getCacheDir(), DIR_ITEMS),
                        CryptoHelper.toMD5(absUrl + new TreeMap<>(params)));
                IDataManager.ItemsContainer cached = null;
                // The disk is read only when a flag will use the copy.
                if (useCache || cacheFirst || cacheOnly) {
                    cached = parsePage(readFile(copy), sectionId, users, isLoadMore);
                }
                if (cacheOnly) {
                    deliverItems(listener, cached);
                    return;
                }
                // With cacheFirst the listener can be called twice: first with the copy, then with
                // the server's page. If the server fails after the copy was given, nothing more is
                // delivered.
                boolean cachedGiven = cacheFirst && cached != null;
                if (cachedGiven) {
                    deliverItems(listener, cached);
                }
                HttpResult result = GBNetworkManager.instance().get(absUrl, params);
                String body = result.is2XX() ? Utils.getTextFromStream(result.getDownloadStream()) : null;
                IDataManager.ItemsContainer page = parsePage(body, sectionId, users, isLoadMore);
                if (page != null) {
                    if (saveInCache) {
                        writeFile(copy, result.getDownloadStream());
                    }
                    deliverItems(listener, page);
                } else {
                    GBLog.w(TAG, "Items not retrieved (" + result.getStatusCode() + "): " + absUrl);
                    if (!cachedGiven) {
                        // The copy is given on failure only with useCache; cacheFirst without a
                        // copy on disk ends in itemsNotRetrieved.
                        deliverItems(listener, useCache ? cached : null);
                    }
                }
            }
        });
    }

    /**
     * A page {"items": [...], "nextPage": url or null}, its items built and cached; null when
     * json is null or not such a page.
     */
    private IDataManager.ItemsContainer parsePage(String json, String sectionId, boolean users, boolean isLoadMore) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject page = new JSONObject(json);
            // A page without "items" throws here and the whole page counts as unreadable; entries
            // that are not objects are skipped by createItem.
            JSONArray array = page.getJSONArray("items");
            ArrayList<GBItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                GBItem item = createItem(array.optJSONObject(i), users);
                if (item != null) {
                    cacheItem(sectionId, item);
                    items.add(item);
                }
            }
            // Checked first because optString turns a JSON null into the text "null"; an empty
            // nextPage also becomes null, meaning there are no more pages.
            String nextPage = page.isNull("nextPage") ? null : page.optString("nextPage", null);
            return new IDataManager.ItemsContainer(items, Utils.isStringValid(nextPage) ? nextPage : null, isLoadMore);
        } catch (JSONException e) {
            GBLog.e(TAG, "Items page unreadable", e);
            return null;
        }
    }

    private void requestItem(final IDataManager.OneItemListener listener, final String url, final String sectionId,
                             final boolean user, final GBLinkContextBundle bundle) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                GBItem item = null;
                HttpResult result = GBNetworkManager.instance().get(url, null);
                if (result.is2XX()) {
                    try {
                        JSONObject answer = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                        item = createItem(answer.optJSONObject("item"), user);
                    } catch (JSONException e) {
                        GBLog.e(TAG, "Item unreadable: " + url, e);
                    }
                } else {
                    GBLog.w(TAG, "Item not retrieved (" + result.getStatusCode() + "): " + url);
                }
                if (item != null) {
                    cacheItem(sectionId, item);
                }
                final GBItem retrieved = item;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (retrieved != null) {
                            listener.itemRetrieved(bundle, retrieved);
                        } else {
                            listener.itemNotRetrieved(bundle);
                        }
                    }
                });
            }
        });
    }

    private GBItem createItem(JSONObject json, boolean user) {
        if (json == null) {
            return null;
        }
        // The factory may return null, for a type it does not build; the entry is then dropped
        // from the page.
        GBItem item = user ? new GBUser(json) : GBItemFactory.createItem(json);
        if (item != null) {
            // Kept so that addFavorite can write the item to the favourites file.
            mItemsJson.put(item, json.toString());
        }
        return item;
    }

    private void cacheItem(String sectionId, GBItem item) {
        // Items without an id are not cached (ConcurrentHashMap takes no null key), but they stay
        // in the page.
        if (item.getId() == null) {
            return;
        }
        mItemsById.put(item.getId(), item);
        if (sectionId != null) {
            // The type prefix keeps equal ids of sections of different types apart. mItemsById has
            // no prefix, so a later item with the same id replaces the earlier one there.
            mItemsByKey.put(getTypeStringOfItemFromCache(sectionId) + item.getId(), item);
        }
    }

    private void deliverItems(final IDataManager.ItemsListener listener, final IDataManager.ItemsContainer container) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Exactly one of the two callbacks per delivery, always on the main thread.
                if (container != null) {
                    listener.itemsRetrieved(container);
                } else {
                    listener.itemsNotRetrieved();
                }
            }
        });
    }

    //==============================================================================================
    // Favourites
    //==============================================================================================

    public synchronized boolean isFavorite(GBItem item) {
        return item != null && loadFavorites().containsKey(favoriteKey(item));
    }

    public synchronized void addFavorite(GBItem item, String sectionId) {
        // Keyed by type and id, so adding the same item again replaces its entry but keeps its
        // original place in the order.
        loadFavorites().put(favoriteKey(item), new Favorite(item, sectionId, mItemsJson.get(item)));
        saveFavorites();
    }

    public synchronized void deleteFavorite(GBItem item) {
        // The file is rewritten only when an entry was removed.
        if (loadFavorites().remove(favoriteKey(item)) != null) {
            saveFavorites();
        }
    }

    /**
     * The favourite items, in the order they were added, each with the id of its section.
     */
    public synchronized Map<GBItem, String> getFavorites() {
        Map<GBItem, String> favorites = new LinkedHashMap<>();
        for (Favorite favorite : loadFavorites().values()) {
            favorites.put(favorite.item, favorite.sectionId);
        }
        return favorites;
    }

    /**
     * The favourite items with these ids, in the same order; the ids not found are left out.
     */
    public synchronized List<GBItem> getFavoritesFromCacheForDetails(ArrayList<String> ids) {
        List<GBItem> items = new ArrayList<>();
        if (ids == null) {
            return items;
        }
        for (String id : ids) {
            // The first favourite with that id is taken, whatever its type.
            for (Favorite favorite : loadFavorites().values()) {
                if (id != null && id.equals(favorite.item.getId())) {
                    items.add(favorite.item);
                    break;
                }
            }
        }
        return items;
    }

    private static String favoriteKey(GBItem item) {
        return item.getType() + "/" + item.getId();
    }

    /**
     * FAVORITES_FILE holds [{"sectionId": ..., "item": {the item's JSON}}, ...].
     */
    private LinkedHashMap<String, Favorite> loadFavorites() {
        // Loaded once per run; on a parse error, the entries read before it are kept.
        if (mFavorites == null) {
            mFavorites = new LinkedHashMap<>();
            String json = readFile(new File(mContext.getFilesDir(), FAVORITES_FILE));
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject entry = array.getJSONObject(i);
                        JSONObject itemJson = entry.getJSONObject("item");
                        GBItem item = GBItemFactory.createItem(itemJson);
                        if (item != null) {
                            mFavorites.put(favoriteKey(item),
                                    new Favorite(item, entry.optString("sectionId", null), itemJson.toString()));
                        }
                    }
                } catch (JSONException e) {
                    GBLog.e(TAG, "Favorites unreadable", e);
                }
            }
        }
        return mFavorites;
    }

    /**
     * Reads mFavorites directly, so it is only called from the synchronized methods, after
     * loadFavorites.
     */
    private void saveFavorites() {
        JSONArray array = new JSONArray();
        try {
            for (Favorite favorite : mFavorites.values()) {
                // Such an entry stays a favourite for this run but is missing from the file, so it
                // is gone after a restart.
                if (favorite.json == null) {
                    GBLog.w(TAG, "Favorite " + favorite.item.getId() + " has no JSON: not kept on the device");
                    continue;
                }
                JSONObject entry = new JSONObject();
                entry.put("sectionId", favorite.sectionId);
                entry.put("item", new JSONObject(favorite.json));
                array.put(entry);
            }
        } catch (JSONException e) {
            GBLog.e(TAG, "Favorite not saved", e);
            return;
        }
        writeFile(new File(mContext.getFilesDir(), FAVORITES_FILE),
                new ByteArrayInputStream(array.toString().getBytes(StandardCharsets.UTF_8)));
    }

    //==============================================================================================
    // Settings images, resources and fonts
    //==============================================================================================

    /**
     * An image named by the settings, downloaded once into the files dir; null when url is empty
     * or the image can't be had.
     */
    public Bitmap getSettingsBitmap(String url) {
        if (!Utils.isStringValid(url)) {
            return null;
        }
        // The prefix keeps settings images apart from item and resource images in the shared
        // cache.
        String key = "settings:" + url;
        Bitmap bitmap = mBitmapCache.get(key);
        if (bitmap == null) {
            File file = getFile(url, getDir(mContext.getFilesDir(), DIR_SETTINGS_FILES));
            bitmap = file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (bitmap != null) {
                mBitmapCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The settings image scaled, keeping its proportions, to fit in width × height.
     */
    public Bitmap getSettingsBitmap(String url, int width, int height) {
        Bitmap bitmap = getSettingsBitmap(url);
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        String key = "settings:" + url + ":" + width + "x" + height;
        Bitmap scaled = mBitmapCache.get(key);
        if (scaled == null) {
            // Example: 400×200 into 100×100 gives min(0.25, 0.5) = 0.25, so 100×50.
            float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            // At least 1 pixel per side, because createScaledBitmap rejects a zero size.
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            mBitmapCache.put(key, scaled);
        }
        return scaled;
    }

    public Drawable getSettingsDrawable(String url) {
        return toDrawable(getSettingsBitmap(url));
    }

    public Drawable getSettingsDrawable(String url, int width, int height) {
        return toDrawable(getSettingsBitmap(url, width, height));
    }

    /**
     * The part of the settings image from (left, top) to (right, bottom), given as fractions of
     * its size (0, 0, 1, 1 is the whole image), blurred with the radius (1 to 25 pixels).
     */
    public Drawable getSettingsDrawableWithBlur(Activity activity, String url, int radius, double left, double top,
                                                double right, double bottom) {
        Bitmap bitmap = getSettingsBitmap(url);
        if (bitmap == null) {
            return null;
        }
        // Clamped so the crop always starts inside the image. Example: on a 1000-pixel width, left
        // 0.2 and right 0.6 give x = 200 and width 400.
        int x = Math.min(bitmap.getWidth() - 1, (int) Math.round(left * bitmap.getWidth()));
        int y = Math.min(bitmap.getHeight() - 1, (int) Math.round(top * bitmap.getHeight()));
        int width = Math.max(1, Math.min(bitmap.getWidth() - x, (int) Math.round((right - left) * bitmap.getWidth())));
        int height = Math.max(1, Math.min(bitmap.getHeight() - y, (int) Math.round((bottom - top) * bitmap.getHeight())));
        Bitmap part = Bitmap.createBitmap(bitmap, x, y, width, height);
        return new BitmapDrawable(activity.getResources(),
                Blur.fastblur(activity, part, Math.max(1, Math.min(25, radius))));
    }

    /**
     * The settings image, or a drawable of the colour when there is none.
     */
    public static Drawable getDefaultDrawable(String url, int color) {
        Drawable drawable = instance().getSettingsDrawable(url);
        return drawable != null ? drawable : new ColorDrawable(color);
    }

    /**
     * A settings image drawn on a frame (x + width) wide, such as a navbar background drawn with
     * the status bar above it: the part of width × height from (x, y) in that frame is kept when
     * the image is tall enough to hold it, else the whole image is used. A drawable of the colour
     * when there is no image.
     */
    public static Drawable getDefaultDrawableRecized(String url, int color, int x, int y, int width, int height) {
        Bitmap bitmap = instance().getSettingsBitmap(url);
        if (bitmap == null) {
            return new ColorDrawable(color);
        }
        // Example: a 1080-pixel-wide image on a frame with x = 0 and width 540 gives scale 2, so y
        // = 48 and height 112 become top 96 and partHeight 224.
        float scale = bitmap.getWidth() / (float) (x + width);
        int left = Math.round(x * scale);
        int top = Math.round(y * scale);
        int partHeight = Math.round(height * scale);
        if (partHeight > 0 && left < bitmap.getWidth() && top + partHeight <= bitmap.getHeight()) {
            // The part runs to the image's right edge, not only over width × scale.
            bitmap = Bitmap.createBitmap(bitmap, left, top, bitmap.getWidth() - left, partHeight);
        }
        return instance().toDrawable(bitmap);
    }

    public static VectorDrawableCompat getVectorDrawableFromResource(int resId) {
        return VectorDrawableCompat.create(GBApplication.getAppResources(), resId, null);
    }

    /**
     * A drawable resource (bitmap or vector) as a bitmap.
     */
    public Bitmap getBitmapFromResources(int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = mBitmapCache.get(key);
        if (bitmap == null) {
            bitmap = UiUtils.drawableToBitmap(ContextCompat.getDrawable(mContext, resId));
            if (bitmap != null) {
                mBitmapCache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The text of a raw resource (UTF-8).
     */
    public String getStringFromResources(int rawId) {
        return Utils.getTextFromStream(mContext.getResources().openRawResource(rawId));
    }

    /**
     * The font at the URL, downloaded once into the files dir; Typeface.DEFAULT when the URL is
     * empty or not a web URL (a font name), or the file can't be had or read.
     */
    public Typeface getTypeface(String fontUrl) {
        if (!Utils.isStringValid(fontUrl)) {
            return Typeface.DEFAULT;
        }
        // The lock covers only the map: two threads may both create the same font, and the later
        // put wins.
        synchronized (mTypefaces) {
            Typeface typeface = mTypefaces.get(fontUrl);
            if (typeface != null) {
                return typeface;
            }
        }
        // From the main thread this waits for the download when the file is not on disk yet.
        File file = getFile(fontUrl, getDir(mContext.getFilesDir(), DIR_SETTINGS_FILES));
        if (file == null) {
            return Typeface.DEFAULT;
        }
        try {
            Typeface typeface = Typeface.createFromFile(file);
            synchronized (mTypefaces) {
                mTypefaces.put(fontUrl, typeface);
            }
            return typeface;
        } catch (RuntimeException e) {
            GBLog.w(TAG, "Font unreadable: " + fontUrl);
            return Typeface.DEFAULT;
        }
    }

    private Drawable toDrawable(Bitmap bitmap) {
        return bitmap != null ? new BitmapDrawable(mContext.getResources(), bitmap) : null;
    }

    //==============================================================================================
    // Item images
    //==============================================================================================

    public void loadItemImage(String url, ImageView imageView, Bitmap defaultBitmap) {
        loadItemImage(url, imageView, defaultBitmap, false, false, false);
    }

    /**
     * Shows the image at the URL in the view once downloaded (kept on disk and in memory), or the
     * default bitmap (may be null) when the URL is empty or the image can't be had.
     *
     * @param blur             the image is blurred
     * @param fadeIn           a downloaded image fades in
     * @param keepCurrentImage the view keeps what it shows until the image comes, instead of
     *                         showing the default bitmap meanwhile
     */
    public void loadItemImage(final String url, final ImageView imageView, final Bitmap defaultBitmap,
                              final boolean blur, final boolean fadeIn, boolean keepCurrentImage) {
        // Recorded before any early return: a download still running for an earlier URL of this
        // view is then dropped when it arrives. This map is not synchronized, so this call is for
        // the main thread only.
        mImageViewUrls.put(imageView, url);
        if (!Utils.isStringValid(url)) {
            imageView.setImageBitmap(defaultBitmap);
            return;
        }
        // Blurred and plain versions of one URL are kept under separate keys.
        final String key = (blur ? "blurred:" : "item:") + url;
        Bitmap cached = mBitmapCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (!keepCurrentImage) {
            imageView.setImageBitmap(defaultBitmap);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = decodeItemImage(url);
                if (bitmap != null && blur) {
                    bitmap = Blur.fastblur(mContext, bitmap, ITEM_IMAGE_BLUR_RADIUS);
                }
                if (bitmap != null) {
                    mBitmapCache.put(key, bitmap);
                }
                final Bitmap image = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view was given another URL meanwhile, or was last given this one by
                        // a later call that shows the same image.
                        if (!url.equals(mImageViewUrls.get(imageView))) {
                            return;
                        }
                        imageView.setImageBitmap(image != null ? image : defaultBitmap);
                        if (image != null && fadeIn) {
                            // Starts transparent, so the image does not first flash at full
                            // opacity.
                            imageView.setAlpha(0f);
                            imageView.animate().alpha(1f).setDuration(FADE_IN_DURATION_MS);
                        }
                    }
                });
            }
        });
    }

    /**
     * Gives the image at the URL as a bitmap to the listener.
     */
    public void loadItemImageBitmap(final String url, final OnLoadItemImageBitmapListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The memory cache is not used here: every call decodes the file again.
                final Bitmap bitmap = decodeItemImage(url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onImageLoaded(url, bitmap);
                        } else {
                            listener.onImageLoadFailed(url);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads the image at the URL and gives the path of its file with the id. With a width
     * and a height (else -1), the file given is a copy reduced by a power of 2 as long as it stays
     * at least that large.
     */
    public void getItemPhoto(final String id, final String url, final IDataManager.ImageListener listener,
                             final int width, final int height) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = downloadFile(url, getDir(mContext.getCacheDir(), DIR_IMAGES));
                if (file == null) {
                    GBLog.w(TAG, "Photo not retrieved: " + url);
                    return;
                }
                // -1, or any value below 1, keeps the full-size file.
                if (width > 0 && height > 0) {
                    file = getReducedCopy(file, width, height);
                }
                final String path = file.getAbsolutePath();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.imageRetrieved(id, path);
                    }
                });
            }
        });
    }

    /**
     * The reduced copy of the image file (made once), or the file itself when it can't be reduced.
     */
    private File getReducedCopy(File file, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = getSampleSize(options.outWidth, options.outHeight, width, height);
        if (sampleSize == 1) {
            return file;
        }
        // One copy per sample size, made once, beside the downloaded file.
        File copy = new File(file.getPath() + "_" + sampleSize);
        if (!copy.exists()) {
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                return file;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                // PNG keeps transparency (the quality is ignored for PNG); other images become
                // JPEG.
                bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                        JPEG_QUALITY, out);
            } catch (IOException e) {
                GBLog.e(TAG, "Reduced photo not written", e);
                // Deleted because a copy that exists is taken as finished on later calls.
                copy.delete();
                return file;
            }
        }
        return copy;
    }

    /**
     * The item image decoded at about the size of the screen; null when it can't be had.
     */
    private Bitmap decodeItemImage(String url) {
        File file = downloadFile(url, getDir(mContext.getCacheDir(), DIR_IMAGES));
        if (file == null) {
            return null;
        }
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // The shorter screen side bounds both sides. Example: a 1080×1920 screen gives 1080; a
        // 4000×3000 image then decodes with sample 2 (2000×1500), because 4 would give 1000×750.
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = getSampleSize(options.outWidth, options.outHeight, size, size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /**
     * The largest power of 2 that divides the size and leaves it at least width × height.
     */
    private static int getSampleSize(int imageWidth, int imageHeight, int width, int height) {
        int sampleSize = 1;
        // width and height must be positive, which both callers ensure. An image that failed to
        // decode has outWidth -1 and gets 1.
        while (imageWidth / (sampleSize * 2) >= width && imageHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    //==============================================================================================
    // Files
    //==============================================================================================

    /**
     * The file of the URL in dir, downloaded first if needed; from the main thread the download
     * runs on the pool and is waited for.
     */
    private File getFile(final String url, final File dir) {
        String absUrl = getItemsAbsoluteUrl(url);
        // The file is looked for before any thread switch, so an image already on disk is returned
        // without waiting.
        if (!isWebUrl(absUrl)) {
            return null;
        }
        File file = new File(dir, CryptoHelper.toMD5(absUrl));
        if (file.exists()) {
            return file;
        }
        return callOffMainThread(new Callable<File>() {
            @Override
            public File call() {
                return downloadFile(url, dir);
            }
        });
    }

    /**
     * The file of the URL in dir (named by the MD5 of the absolute URL), downloaded when it is not
     * there yet; null when the URL is not a web URL or the download fails.
     */
    private File downloadFile(String url, File dir) {
        String absUrl = getItemsAbsoluteUrl(url);
        if (!isWebUrl(absUrl)) {
            return null;
        }
        File file = new File(dir, CryptoHelper.toMD5(absUrl));
        if (file.exists()) {
            return file;
        }
        HttpResult result = GBNetworkManager.instance().get(absUrl, null);
        if (!result.is2XX()) {
            GBLog.w(TAG, "Download failed (" + result.getStatusCode() + "): " + absUrl);
            return null;
        }
        return writeFile(file, result.getDownloadStream()) ? file : null;
    }

    private static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private <T> T callOffMainThread(Callable<T> task) {
        try {
            // On the main thread the work runs on the pool and the caller waits for it; elsewhere
            // it runs in place. Any exception gives null.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return mExecutor.submit(task).get();
            }
            return task.call();
        } catch (Exception e) {
            GBLog.e(TAG, "Background work failed", e);
            return null;
        }
    }

    /**
     * Writes the stream to a temporary file beside the file, then renames it, so that a file is
     * never seen half written.
     */
    private static boolean writeFile(File file, InputStream in) {
        File tmp = null;
        try {
            // Created in the same directory, so the rename stays on one file system.
            tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
            try (OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The stream is closed whether the copy succeeded or failed.
                in.close();
            }
            if (tmp.renameTo(file)) {
                return true;
            }
            GBLog.e(TAG, "File not renamed: " + file);
        } catch (IOException e) {
            GBLog.e(TAG, "File not written: " + file, e);
        }
        // On any failure the temporary file is deleted and the old file, if any, is left as it
        // was.
        if (tmp != null) {
            tmp.delete();
        }
        return false;
    }

    private static String readFile(File file) {
        try {
            return file.exists() ? Utils.getTextFromStream(new FileInputStream(file)) : null;
        } catch (IOException e) {
            GBLog.e(TAG, "File not read: " + file, e);
            return null;
        }
    }

    private static File getDir(File parent, String name) {
        File dir = new File(parent, name);
        // The result is ignored: a directory that already exists is fine.
        dir.mkdirs();
        return dir;
    }

    private static void deleteRecursively(File file) {
        // null for a plain file or a missing path, so this handles both, as well as directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private static String stripTrailingSlash(String url) {
        // Only one trailing slash is removed.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String encode(String value) {
        try {
            // String.valueOf sends a null id as the text "null".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not reached.
            return value;
        }
    }
}
