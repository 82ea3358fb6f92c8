package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;

/**
 * Chooses the activity transitions of a navigation. LATERAL pushes the new screen from the right
 * and goes back to the right; VERTICAL slides it up over the current screen, which stays in place,
 * and slides it down again on back.
 */
public class NavigationAnimationUtils {

    /**
     * Put as the "navigationAnimation" extra, so the opened screen can play the matching back
     * transition.
     */
    public enum NavigationAnimationType {
        VERTICAL, LATERAL
    }

    /**
     * To call right after startActivity.
     */
    public static void overrideForwardAnimation(Activity activity, NavigationAnimationType type) {
        NavigationAnimation animation = getForwardAnimation(type);
        activity.overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
    }

    public static NavigationAnimation getBackAnimation(NavigationAnimationType type) {
        if (type == NavigationAnimationType.VERTICAL) {
            return new NavigationAnimation(R.anim.stay_animation, R.anim.swipe_out_top_to_bottom);
        }
        return new NavigationAnimation(R.anim.activity_back_enter_lateral_animation,
                R.anim.activity_back_exit_lateral_animation);
    }

    public static NavigationAnimation getForwardAnimationFromContext(GBLinkContextBundle contextBundle) {
        return getForwardAnimation(getAnimationType(contextBundle));
    }

    /**
     * A link opened from a section itself (navbar button, section context) opens its target
     * vertically, over the section; a link met inside content (webview context) pushes it
     * laterally.
     */
    public static NavigationAnimationType getAnimationType(GBLinkContextBundle contextBundle) {
        if (contextBundle.isFromSection()) {
            return NavigationAnimationType.VERTICAL;
        }
        return NavigationAnimationType.LATERAL;
    }

    private static NavigationAnimation getForwardAnimation(NavigationAnimationType type) {
        if (type == NavigationAnimationType.VERTICAL) {
            return new NavigationAnimation(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
        }
        return new NavigationAnimation(R.anim.activity_forward_enter_lateral_animation,
                R.anim.activity_forward_exit_lateral_animation);
    }
}
