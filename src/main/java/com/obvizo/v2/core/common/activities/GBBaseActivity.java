package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimation;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;

/**
 * Base of the section, root and detail screens: counts itself among the visible screens for the
 * stats, and leaves with the back transition matching the "navigationAnimation" it was opened
 * with (lateral when none was given).
 */
public class GBBaseActivity extends FragmentActivity {
    private static final String TAG = GBBaseActivity.class.getSimpleName();

    private NavigationAnimationUtils.NavigationAnimationType mNavigationAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigationAnimation = (NavigationAnimationUtils.NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
        if (mNavigationAnimation == null) {
            // Screens opened without the extra are taken to have slid in from the side.
            mNavigationAnimation = NavigationAnimationUtils.NavigationAnimationType.LATERAL;
        }
    }

    /**
     * True when the screen was opened sliding up over the previous one, so it closes downwards.
     */
    public boolean isVerticalNavigation() {
        return mNavigationAnimation == NavigationAnimationUtils.NavigationAnimationType.VERTICAL;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start must be matched by countStoppedScreen in onStop. Otherwise the count never
        // reaches zero, or reaches it while a screen is still visible.
        countStartedScreen(this);
    }

    @Override
    protected void onStop() {
        countStoppedScreen(this);
        super.onStop();
    }

    /**
     * Counts the activity among the visible screens and starts the stats tracking if it was not
     * running. Also used by the screens that are not GBBaseActivity, from their onStart.
     */
    public static void countStartedScreen(Activity activity) {
        GBApplication.incrementCounter();
        // Tracking starts only when it is not already running; extern stats are started for every
        // screen.
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(activity);
    }

    /**
     * Takes the activity out of the visible screens, from onStop; stops the tracking when it was
     * the last one.
     */
    public static void countStoppedScreen(Activity activity) {
        GBApplication.decrementCounter();
        // No visible screen is left: the app went to the background.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(activity);
    }

    @Override
    public void finish() {
        // This covers every way the screen closes, so each one plays the back transition.
        super.finish();
        NavigationAnimation transition = NavigationAnimationUtils.getBackAnimation(mNavigationAnimation);
        overridePendingTransition(transition.getEnterAnimation(), transition.getExitAnimation());
    }

    /**
     * The page that stands in for a restricted section: the login when nobody is logged in, the
     * not-authorized page when the logged-in user is not valid. Null when the section may be shown.
     */
    protected Fragment createRestrictedSectionFragment(String sectionId, UserLoginFragment.GBUserApiLoginListener loginListener,
                                                       UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener logoutListener) {
        // Unrestricted sections, and valid users, see the section itself.
        if (!Settings.getGbsettingsSectionsIsrestrictedWithPath(sectionId) || GBAppApiUser.instance().isValid()) {
            return null;
        }
        // A logged-in but invalid user gets the page that lets them log out; anyone else gets the
        // login.
        if (GBApiUserManager.instance().isLoggedIn()) {
            return new UserNotAuthorizedClassicFragment(sectionId, true, logoutListener);
        }
        return FragmentFactory.createLoginFragment(sectionId, loginListener, true);
    }
}
