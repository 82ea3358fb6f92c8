package com.obvizo.v2.core.searchv4.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent searches of each searchable section, kept on the device (shared preferences) with the
 * newest first, up to MAX_SEARCHES per section.
 */
public class RecentSearchManager {
    private static final String TAG = RecentSearchManager.class.getSimpleName();

    /**
     * getPreferences prefixes this with the sandbox prefix, so each sandbox keeps its own file.
     */
    private static final String PREFERENCES_NAME = "GB_recent_searches";
    private static final int MAX_SEARCHES = 10;

    private static RecentSearchManager sInstance;

    /**
     * The instance holds no state of its own; everything lives in the preferences.
     */
    public static synchronized RecentSearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecentSearchManager();
        }
        return sInstance;
    }

    /**
     * The recent searches of the section, newest first; empty when there is none.
     */
    public List<String> getRecentSearches(String sectionId) {
        List<String> searches = new ArrayList<>();
        try {
            // The "[]" default gives an empty list for a section with nothing stored. On
            // unreadable data the error is logged and the entries read before it are kept.
            JSONArray array = new JSONArray(getPreferences().getString(sectionId, "[]"));
            for (int i = 0; i < array.length(); i++) {
                searches.add(array.getString(i));
            }
        } catch (JSONException e) {
            GBLog.e(TAG, "Unreadable recent searches of section " + sectionId, e);
        }
        return searches;
    }

    /**
     * Puts the query first in the section's recent searches; an older equal query (ignoring
     * case) is removed, and the oldest ones beyond MAX_SEARCHES are dropped.
     */
    public void addRecentSearch(String sectionId, String query) {
        List<String> searches = getRecentSearches(sectionId);
        // Walks backwards so a removal does not shift the indexes still to visit.
        for (int i = searches.size() - 1; i >= 0; i--) {
            if (searches.get(i).equalsIgnoreCase(query)) {
                searches.remove(i);
            }
        }
        searches.add(0, query);
        JSONArray array = new JSONArray();
        // Only the first MAX_SEARCHES are written. With 10 stored and a new query added, the 11th,
        // the oldest, is dropped.
        for (int i = 0; i < searches.size() && i < MAX_SEARCHES; i++) {
            array.put(searches.get(i));
        }
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after already sees the new list.
        getPreferences().edit().putString(sectionId, array.toString()).apply();
    }

    /**
     * Forgets the recent searches of every section.
     */
    public void cleanCache() {
        // Clears every key in this sandbox's file, so all sections lose their history together.
        getPreferences().edit().clear().apply();
    }

    private static SharedPreferences getPreferences() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }
}
