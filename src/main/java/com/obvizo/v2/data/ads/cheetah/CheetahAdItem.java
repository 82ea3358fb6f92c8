package com.obvizo.v2.data.ads.cheetah;

/**
 * A placement of the web ad network: the pool its ads are drawn from.
 */
public class CheetahAdItem {

    private final String mPoolId;

    /**
     * The pool id is kept as given, without any check.
     */
    public CheetahAdItem(String poolId) {
        mPoolId = poolId;
    }

    public String getPoolId() {
        return mPoolId;
    }
}
