package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

/**
 * Root of BROWSING_MODE_SWIPE: the sections with the swipe menu in a side drawer.
 */
public class SwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<SwipeRootMenuView> {

    private static final String TAG = SwipeRootBrowsingActivity.class.getSimpleName();

    /**
     * Stays null until getRootMenuView first runs; read it only through that method, which builds
     * the view once and returns the same instance afterwards.
     */
    private SwipeRootMenuView mSwipeMenuView;

    /**
     * Built on first use: the drawer setup asks for it while the activity is being created.
     */
    @Override
    protected SwipeRootMenuView getRootMenuView() {
        if (mSwipeMenuView == null) {
            mSwipeMenuView = new SwipeRootMenuView(this);
        }
        return mSwipeMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }
}
