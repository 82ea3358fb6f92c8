package com.obvizo.v2.core.roots.activities;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.ElementsFactoryManager;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

/**
 * Root of the tab bar mode: the bar is always shown below the content. The elements that don't fit
 * as tabs are listed in the fullscreen "other" menu, opened by the bar's "other" tab (or at start,
 * or by back with back-to-menu) as a screen over the current section; back, the "other" tab again
 * or opening an element close it.
 */
public class TabBarRootBrowsingActivity extends AbsRootBrowsingActivity<TabBarBottomRootMenuView> {

    /**
     * Section id of the "other" screen (the fragment's own) and name of its back stack entry.
     */
    private static final String OTHER_MENU_SECTION_ID = "other";

    private TabBarBottomRootMenuView mTabBarMenuView;
    /**
     * Null when no element goes to the fullscreen menu; showMenu and initOtherMenuItem test it to
     * know whether an "other" screen exists at all.
     */
    private TabbarRootOtherMenuFragment mOtherMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout, so the views bound in the superclass are looked up again.
        setContentView(R.layout.browsing_root_tabbar_activity);

        mContent = (ViewGroup) findViewById(R.id.root_activity_content);
        mMenuContainer = (ViewGroup) findViewById(R.id.root_menu_activity_container);
        mRootContainer = (ViewGroup) findViewById(R.id.root_container);

        mTabBarMenuView = new TabBarBottomRootMenuView(this);
        mMenuContainer.addView(mTabBarMenuView);

        // Decided before initUI, so the bar is built knowing whether it has a fullscreen menu to
        // feed.
        if (hasFullscreenMenuElements()) {
            // Attached before the bar is set up, so that the bar hands its fullscreen elements to it.
            TabBarFullscreenRootMenuView fullscreenMenuView = new TabBarFullscreenRootMenuView(this);
            mTabBarMenuView.attachFullscreenMenuView(fullscreenMenuView);
            mOtherMenuFragment = new TabbarRootOtherMenuFragment();
            // The bar and the fragment share the same fullscreen view, so what the bar hands over
            // is what the "other" screen shows.
            mOtherMenuFragment.attachTabbarFullscreenMenuView(fullscreenMenuView);
        }

        initUI();
        // Runs after the fragment is decided, since the tab is hidden when mOtherMenuFragment is
        // null.
        initOtherMenuItem();
    }

    /**
     * True when at least one OTHER element is meant for the fullscreen menu; elements not
     * implementing ITabBarElementValidation never count. The first call builds the mode's elements
     * if they are not cached yet.
     */
    private boolean hasFullscreenMenuElements() {
        for (GBBaseBrowsingElementItem element : ElementsFactoryManager.getInstance().getElements(getBrowsingModeType(),
                GBBaseBrowsingElementItem.BrowsingElementLocation.OTHER)) {
            if (element instanceof ITabBarElementValidation && ((ITabBarElementValidation) element).isOnFullscreenMenu()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The "other" tab ends the bar when there is a fullscreen menu: the overflow dots in the icon
     * colour, opening and closing the menu.
     */
    private void initOtherMenuItem() {
        TabBarBottomMenuItemView otherMenuItem = (TabBarBottomMenuItemView) mTabBarMenuView.findViewById(R.id.layout_menu_other_item);
        // Without a fullscreen menu the tab is hidden and gets no click listener.
        if (mOtherMenuFragment == null) {
            otherMenuItem.setVisibility(View.GONE);
            return;
        }
        otherMenuItem.initUI();
        otherMenuItem.setVisibility(View.VISIBLE);
        otherMenuItem.getViewImageIcon().setImageResource(R.drawable.toolbar_overflow_button);
        // SRC_IN keeps the drawable's shape and paints it wholly in the mode's normal icon colour.
        otherMenuItem.getViewImageIcon().setColorFilter(
                BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(getBrowsingModeType()), PorterDuff.Mode.SRC_IN);
        // Icon only, with no title and no separator after it.
        otherMenuItem.getViewTextTitle().setVisibility(View.GONE);
        otherMenuItem.getViewRightSeparator().setVisibility(View.GONE);
        otherMenuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
    }

    @Override
    protected TabBarBottomRootMenuView getRootMenuView() {
        return mTabBarMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }

    /**
     * Shows the "other" screen over the current section; without a fullscreen menu there is none.
     */
    @Override
    public boolean showMenu() {
        // super.showMenu is reached only when a fragment exists, so without a fullscreen menu the
        // base state is left untouched.
        if (mOtherMenuFragment != null && super.showMenu()) {
            // Opened under OTHER_MENU_SECTION_ID, the entry name that hideMenu pops back to.
            openFragment(OTHER_MENU_SECTION_ID, mOtherMenuFragment, true);
            return true;
        }
        return false;
    }

    /**
     * Leaves the "other" screen for the section under it. After an element opened its section, the
     * screen is already gone and nothing is left to pop.
     */
    @Override
    public boolean hideMenu() {
        if (super.hideMenu()) {
            // INCLUSIVE removes the named entry itself along with anything added above it. The pop
            // is queued by the fragment manager rather than run at once.
            getSupportFragmentManager().popBackStack(OTHER_MENU_SECTION_ID, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }
        return false;
    }

    /**
     * Back first closes the "other" menu; otherwise it goes as in the other roots.
     */
    @Override
    public void onBackPressed() {
        // Back reaches the base class only when hideMenu reports nothing to close.
        if (!hideMenu()) {
            super.onBackPressed();
        }
    }
}
