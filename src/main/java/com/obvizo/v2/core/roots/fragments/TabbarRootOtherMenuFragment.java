/*
 * Shows a fullscreen tab bar menu view inside the content area of a navbar fragment for the
 * "other" section. The menu view can be attached before or after the fragment builds its view.
 * attachTabbarFullscreenMenuView stores it and, if the menu container already exists, adds it at
 * once; otherwise onCreateView adds the stored view when it first inflates the layout. The layout
 * is built only once and the same container is returned on later onCreateView calls.
 */
package com.obvizo.v2.core.roots.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

/**
 * The other menu fragment for the tabbar browsing
 * 
 */
public class TabbarRootOtherMenuFragment extends SimpleNavbarFragment {
	
	/**
	 * The attached menu view, kept so it can be added to the container once the layout exists;
	 * non-null once attached, which isAlreadyViewAttached reports.
	 */
	private TabBarFullscreenRootMenuView attachedTabbarFullscreenMenuView;

	private ViewGroup layoutContainer;
	private FrameLayout layoutMenuContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSectionId = "other";

		// The layout is inflated only on the first call; later calls reuse the same container, so
		// the menu is not re-added here.
		if (layoutContainer == null) {
			layoutContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
			
			inflater.inflate(R.layout.tabbar_root_other_menu_layout, getContentView(), true);
			
			layoutMenuContainer = (FrameLayout) layoutContainer.findViewById(R.id.layout_root_other_menu_container);
			
			// Covers a menu view attached before the fragment view was created.
			if (attachedTabbarFullscreenMenuView != null) {
				layoutMenuContainer.removeAllViews();
				layoutMenuContainer.addView(attachedTabbarFullscreenMenuView);
				setupMenuLayoutParams();
			}
		}
		
		// Runs on every onCreateView, including when the cached layout is reused.
		mNavbar.removeRightButtons();
		
		return layoutContainer;
	}
	
	private void setupMenuLayoutParams() {
		// Called only after the menu view has been added to layoutMenuContainer, which this cast
		// to FrameLayout params relies on.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) attachedTabbarFullscreenMenuView.getLayoutParams();
		layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
		
		//Refresh a little bit all the tabbar menu view ui params to show them correctly
		attachedTabbarFullscreenMenuView.refreshUIElements();
	}
	
	/**
	 * Attach the tabbar fullscreen view menu
	 * 
	 * @param otherMenuView: The tabbar fullscreen view menu
	 */
	public void attachTabbarFullscreenMenuView(TabBarFullscreenRootMenuView otherMenuView) {
		if (otherMenuView != null) {
			// Android does not allow a view that already has a parent to be added to another one,
			// so the view is first removed from its previous parent.
			if (otherMenuView.getParent() != null && otherMenuView.getParent() instanceof ViewGroup) {
				ViewGroup parentView = (ViewGroup) otherMenuView.getParent();
				parentView.removeView(otherMenuView);
			}
			
			attachedTabbarFullscreenMenuView = otherMenuView;

			// If the layout is not built yet, onCreateView adds the stored view later.
			if (layoutMenuContainer != null) {
				layoutMenuContainer.removeAllViews();
				layoutMenuContainer.addView(attachedTabbarFullscreenMenuView);
				setupMenuLayoutParams();
			}
		}
	}
	
	public boolean isAlreadyViewAttached() {
		return attachedTabbarFullscreenMenuView != null;
	}
	
	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

}
