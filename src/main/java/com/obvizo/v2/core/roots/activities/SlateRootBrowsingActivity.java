package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.slate.SlateRootMenuView;

/**
 * Root of the slate mode: the menu is a full-screen slate over the content, opened by the navbar's
 * menu button (or at start, or by back with back-to-menu) and closed by back or by opening an
 * element.
 */
public class SlateRootBrowsingActivity extends AbsRootBrowsingActivity<SlateRootMenuView> {

    private SlateRootMenuView mSlateMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout, so the views bound in the superclass are looked up again.
        setContentView(R.layout.browsing_root_slate_activity);

        mContent = (ViewGroup) findViewById(R.id.root_activity_content);
        mMenuContainer = (ViewGroup) findViewById(R.id.root_menu_activity_container);
        mRootContainer = (ViewGroup) findViewById(R.id.root_container);

        // Built here rather than on demand, so getRootMenuView returns null until onCreate reaches
        // this line.
        mSlateMenuView = new SlateRootMenuView(this);
        mMenuContainer.addView(mSlateMenuView);

        // Keep this after the lookups and the menu view, so that it works on this layout's views
        // and not the base layout's.
        initUI();
    }

    @Override
    protected SlateRootMenuView getRootMenuView() {
        return mSlateMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
    }

    /**
     * The slate root starts one level deep, as the tab bar root does; the swipe roots keep the
     * base class's depth.
     */
    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }
}
