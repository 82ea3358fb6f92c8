package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeRootMenuView;

/**
 * Root of BROWSING_MODE_LITTLE_SWIPE: the sections with the narrow little swipe menu in a side
 * drawer.
 */
public class LittleSwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<LittleSwipeRootMenuView> {

    private static final String TAG = LittleSwipeRootBrowsingActivity.class.getSimpleName();

    /**
     * Stays null until getRootMenuView first runs; read it only through that method, which builds
     * the view once and returns the same instance to every later caller.
     */
    private LittleSwipeRootMenuView mLittleSwipeMenuView;

    /**
     * Built on first use: the drawer setup asks for it while the activity is being created.
     */
    @Override
    protected LittleSwipeRootMenuView getRootMenuView() {
        // The drawer setup can ask before anything else has touched this field, so the view is
        // created here.
        if (mLittleSwipeMenuView == null) {
            mLittleSwipeMenuView = new LittleSwipeRootMenuView(this);
        }
        return mLittleSwipeMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
    }
}
