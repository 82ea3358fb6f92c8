package com.obvizo.v2.data.ads.cheetah;

import android.content.Context;
import android.net.Uri;

/**
 * The addresses of the web ad network's pages.
 */
public final class CheetahUtils {

    private CheetahUtils() {
    }

    /**
     * The ad page of the pool on baseUrl: the pool id is added to the query that baseUrl may
     * already carry.
     */
    public static String buildUri(Context context, String baseUrl, String poolId) {
        // The pool id is query-encoded. A base whose query is "a=1" ends with "a=1&poolid=4021"
        // for pool 4021.
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter("poolid", poolId).build().toString();
    }
}
