/*
 * Stand-in for the web ad network's part of data/ads/cheetah: the address of an ad page of the
 * network's own hosts for a pool. Those hosts, a third-party ad service, can't be reached here,
 * so it gives no address: the banner and the interstitial then report that there is no ad.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.content.Context;

public final class CheetahUtils {

    private CheetahUtils() {
    }

    /** The ad page of baseUrl for the pool: none here. */
    public static String buildUri(Context context, String baseUrl, String poolId) {
        return null;
    }
}
