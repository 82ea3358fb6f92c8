package com.obvizo.v2.core.roots;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;

/**
 * Lets any screen toggle the menu of the root browsing activity: the navbar's menu button sends a
 * local broadcast, which the root activity receives while it is registered (from onResume to
 * onStop).
 */
public class BrowsingMenuControllerHelper {

    private static final String TAG = BrowsingMenuControllerHelper.class.getSimpleName();

    private static final String ACTION_TOGGLE_MENU_VISIBILITY = "com.obvizo.v2.core.roots.ACTION_TOGGLE_MENU_VISIBILITY";

    private BroadcastReceiver mReceiver;
    private LocalBroadcastManager mBroadcastManager;

    /**
     * Registers once: a resume after a pause without a stop keeps the receiver already in place.
     */
    public void registerBroadcast(final AbsRootBrowsingActivity activity) {
        // A second receiver would make each broadcast toggle the menu twice, leaving it as it was.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver keeps the activity referenced until unregisterBroadcast.
                activity.toggleMenu();
            }
        };
        mBroadcastManager = LocalBroadcastManager.getInstance(activity);
        mBroadcastManager.registerReceiver(mReceiver, new IntentFilter(ACTION_TOGGLE_MENU_VISIBILITY));
    }

    public void unregisterBroadcast() {
        // Harmless when not registered. Clearing mReceiver lets the next registerBroadcast
        // register again.
        if (mReceiver != null) {
            mBroadcastManager.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Asks the root browsing activity to show its menu when hidden, or to hide it when shown.
     */
    public static void sendToggleMenuVisibilityAction(Context context) {
        GBLog.d(TAG, "Toggle the menu");
        // A local broadcast reaches only receivers in this process; with no root activity
        // registered, nothing happens.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_TOGGLE_MENU_VISIBILITY));
    }

    /**
     * Whether the root's browsing mode opens its menu from the navbar's menu button: every mode but
     * the tab bar, whose tabs are always on screen (an unknown mode opens the swipe root).
     */
    public static boolean hasBrowsingModeMenuButton() {
        return Settings.getGbsettingsRootType() != BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }
}
