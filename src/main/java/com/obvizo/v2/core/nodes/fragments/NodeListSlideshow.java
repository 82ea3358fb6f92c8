/*
 * Shows a section's targets as pages of a ViewPager filled by NodeListSlideshowAdapter using the
 * section's template string. onCreate recovers state from the saved instance state, or from the
 * arguments on first creation, before the base class runs. Tapping a page opens the section at the
 * pager's current position: click-to-call sections go to GBLinksManager, and others open
 * HomeRootActivity with a lateral slide.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListSlideshowAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListSlideshow extends SimpleNavbarFragment {

	@SuppressWarnings("unused")
	private static final String TAG = "NodeListSlideshow";

	private ViewPager nodePager;
	private NodeListSlideshowAdapter pagerAdapter;

	public NodeListSlideshow() {
		super();
		recoverBundle(getArguments());
	}

	public NodeListSlideshow(String sectionId) {
		super(sectionId, -1);
		// Storing the bundle as arguments lets a fragment that is re-created through the default
		// constructor get its state back in onCreate.
		setArguments(createOrGetBundle());
	}
	
	@Override
	protected void recoverBundle(Bundle savedInstanceState) {
		super.recoverBundle(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.node_list_slideshow, getContentView(), true);

		String template = Settings.getGbsettingsSectionsTemplateString(mSectionId);
		
		nodePager = (ViewPager) view.findViewById(R.id.view_pager_items);
		int navbarTemplateID = NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId);
		
		// A navbar template id of 0 leaves the pager where the layout puts it; any other value
		// moves it below the navbar.
		if (navbarTemplateID != 0) {
			RelativeLayout.LayoutParams lpG = (RelativeLayout.LayoutParams) nodePager.getLayoutParams();
			lpG.topMargin = mUnderNavbarHeight;
			nodePager.setLayoutParams(lpG);
		}
		
		pagerAdapter = new NodeListSlideshowAdapter(mSectionId, template, this);
		
		pagerAdapter.setOnPagerListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// The current page index is used as an index into the section's target ids, so the
				// adapter's pages must follow the same order; the clicked view itself is not read.
				String id = Settings.getGbsettingsSectionsTargets(mSectionId)[nodePager.getCurrentItem()];
				
				SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(id);
				
				if(type == SettingsConstants.ModuleType.CLICKTO){
					GBLinksManager.instance().manageClickToCallLink(getActivity(), id);
				} else {
					final Intent nextIntent = new Intent(getActivity(), HomeRootActivity.class);
					nextIntent.putExtra("sectionId", id);
					startActivity(nextIntent);
					getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
				}
				
			}
		});
		nodePager.setAdapter(pagerAdapter);
		
		return view;
	}
}
