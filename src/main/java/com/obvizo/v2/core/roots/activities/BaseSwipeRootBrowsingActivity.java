/*
 * Drawer variant where the menu view sits in a DrawerLayout drawer and the content fragment may
 * follow the drawer as a SlidingPaneLayout.PanelSlideListener. It sets its own layout over the
 * base one and rebinds the containers. It runs setupDrawerLayout before initUI so the drawer
 * exists before the first section or start-open menu is shown. showMenu and hideMenu move the
 * drawer only when the base flag changed. The drawer callbacks call them back, so swipes and code
 * both leave flag and drawer in step without looping.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

public abstract class BaseSwipeRootBrowsingActivity<TypeMenu extends AbsRootMenuView> extends AbsRootBrowsingActivity<TypeMenu> implements DrawerLayout.DrawerListener {
	
	private DrawerLayout mDrawerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the base layout, so the content and menu containers are looked up again in
		// the new one.
		setContentView(R.layout.browsing_root_base_swipe_activity);
		
		mContent = (ViewGroup)findViewById(R.id.root_activity_content);
		mMenuContainer = (ViewGroup)findViewById(R.id.root_menu_activity_container);	
		mDrawerLayout = (DrawerLayout) findViewById(R.id.root_activity_drawer_layout);
		
		setupDrawerLayout();
		initUI();
	}
	
	protected void setupDrawerLayout(){
		mMenuContainer.addView(getRootMenuView());
		mDrawerLayout.closeDrawer(getMenuContainer());
		mDrawerLayout.addDrawerListener(this);	
		// A content that follows the menu's slide (the single map) is told that the menu is closed
		// when it shows under a closed menu.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				// Only the fragment in the content container counts, and the false argument makes
				// the callbacks non-recursive, so child fragments are ignored.
				if (f.getId() == mContent.getId() && f instanceof SlidingPaneLayout.PanelSlideListener && !mDrawerLayout.isDrawerOpen(getMenuContainer())) {
					((SlidingPaneLayout.PanelSlideListener) f).onPanelClosed(v);
				}
			}
		}, false);
		
		if(BrowsingSettings.getGBSettingsRootBrowsingContentopacity(getBrowsingModeType())){
			// Integer.MIN_VALUE as an ARGB int is 0x80000000, black at half alpha, which dims the
			// content under the open drawer.
			mDrawerLayout.setScrimColor(Integer.MIN_VALUE);
		}else {
    		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		}
		
	}
	
	
	@Override
	protected int getInitialNavigationDepth() {
		return 1;
	}
	
	
	@Override
	public boolean showMenu() {
		if (super.showMenu()){
			mDrawerLayout.openDrawer(getMenuContainer());
			return true;
		}
		return false;
	}
	
	@Override
	public boolean hideMenu() {
		if (super.hideMenu()){
			mDrawerLayout.closeDrawers();
			return true;
		}
		return false;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// After a swipe the flag is still false, so showMenu updates it; when the drawer was
		// opened by code, showMenu returns false and openDrawer is not repeated.
		showMenu();
		if (getPanelListener() != null) getPanelListener().onPanelOpened(drawerView);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		hideMenu();
		if (getPanelListener() != null) getPanelListener().onPanelClosed(drawerView);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		if (getPanelListener() != null) getPanelListener().onPanelSlide(drawerView, slideOffset);
	}

	/**
	 * The content fragment when it follows the menu's slide, else null.
	 */
	private SlidingPaneLayout.PanelSlideListener getPanelListener() {
		Fragment content = getSupportFragmentManager().findFragmentById(mContent.getId());
		// Any content that is not a panel listener yields null, which the drawer callbacks check
		// before forwarding.
		return content instanceof SlidingPaneLayout.PanelSlideListener ? (SlidingPaneLayout.PanelSlideListener) content : null;
	}

	@Override
	public void onDrawerStateChanged(int newState) {}
	

}
