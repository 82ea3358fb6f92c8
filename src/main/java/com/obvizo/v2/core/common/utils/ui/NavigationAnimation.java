package com.obvizo.v2.core.common.utils.ui;

/**
 * Pair of anim resource ids for an activity transition: the one played by the screen that appears
 * and the one played by the screen that leaves, in the order overridePendingTransition takes them.
 */
public class NavigationAnimation {

    private final int mEnterAnimation;
    private final int mExitAnimation;

    public NavigationAnimation(int enterAnimation, int exitAnimation) {
        mEnterAnimation = enterAnimation;
        mExitAnimation = exitAnimation;
    }

    public int getEnterAnimation() {
        return mEnterAnimation;
    }

    public int getExitAnimation() {
        return mExitAnimation;
    }
}
