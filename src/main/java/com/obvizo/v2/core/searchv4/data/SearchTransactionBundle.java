package com.obvizo.v2.core.searchv4.data;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The results of the searches of this run, by keywords: the search screen puts the results of a
 * query here and the detail screen of a result reads them back from the keywords it is given.
 */
public class SearchTransactionBundle {
    private static final String TAG = SearchTransactionBundle.class.getSimpleName();

    /**
     * Entries are never removed, so each bundle lives as long as the process.
     */
    private static final Map<String, SearchTransactionBundle> sBundles = new HashMap<>();

    private final List<GBItem> mItems = new ArrayList<>();

    /**
     * Equal keyword strings share one bundle, so a new search for the same words replaces the
     * earlier results.
     */
    public static synchronized SearchTransactionBundle instance(String keywords) {
        SearchTransactionBundle bundle = sBundles.get(keywords);
        if (bundle == null) {
            bundle = new SearchTransactionBundle();
            sBundles.put(keywords, bundle);
        }
        return bundle;
    }

    /**
     * The results of the keywords, in the order of the list; empty when none were kept.
     */
    public List<GBItem> getItems() {
        // Returns the live list, not a copy; a later setItems changes what an earlier caller
        // holds.
        return mItems;
    }

    /**
     * Copies the entries, so later changes to the caller's list leave these untouched.
     */
    public void setItems(List<GBItem> items) {
        mItems.clear();
        mItems.addAll(items);
    }
}
