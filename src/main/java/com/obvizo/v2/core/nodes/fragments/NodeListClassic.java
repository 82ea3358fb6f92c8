/*
 * Shows a section's linked sections as a plain list and opens the clicked one. A click on a
 * click-to section goes to GBLinksManager. Any other section is started in a new HomeRootActivity
 * with a lateral animation. The color mode flag travels in the fragment arguments and the saved
 * state, and recoverBundle restores it before the base onCreate runs. Pull-to-refresh and
 * load-more are switched off, so the refresh callbacks do nothing.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListClassicAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListClassic extends SimpleNavbarFragment implements SwipeRefreshLayout.Callbacks {

	private boolean mIsColorMode;

	public NodeListClassic() { // Constructeur vide nécessaire et appelé par le systeme
		recoverBundle(this.getArguments());
	}

	// Constructeur de création. Aucun paramètre spécifique, uniquement l'id de la section et le mode color
	public NodeListClassic(String sectionId, boolean isColorMode) {
		super(sectionId, -1);

		// The flag is added to the bundle from createOrGetBundle, so it sits beside whatever the
		// base constructor stored there.
		Bundle bundle = createOrGetBundle();
		bundle.putBoolean("isColorMode", isColorMode);
				
		this.setArguments(bundle);
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		// A null bundle leaves mIsColorMode as it was, false by default.
		if (bundle != null) {
			mIsColorMode = bundle.getBoolean("isColorMode", false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The saved state wins over the arguments, and it is read before super.onCreate, so the
		// flag is set before any base setup.
		recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// recoverBundle reads the saved state in place of the arguments after a re-creation
		outState.putBoolean("isColorMode", mIsColorMode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  super.onCreateView(inflater, container, savedInstanceState);

		// The layout is attached to the content view, so findViewById on the returned root finds
		// the swipe layout and the list.
		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);
		
		// SwipeRefreshLayout
		// Refresh & load more are disabled
		SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
		swipeLayout.initUI(mSectionId, SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		swipeLayout.setCallbacks(this);
		// Both gestures are disabled, which is why onRefresh and onLoadMore are empty.
		swipeLayout.setRefreshEnabled(false);
		swipeLayout.setLoadMoreEnabled(false);
		
		ListView listView = (ListView)view.findViewById(R.id.list);
		UiUtils.reinitListView(listView);

		String templateToken = Settings.getGbsettingsSectionsTemplateString(mSectionId);
		int color = Settings.getGbsettingsSectionsTemplatetokenListbackgroundcolor(mSectionId, templateToken);
		float opacity = Settings.getGbsettingsSectionsTemplatetokenListbackgroundopacity(mSectionId, templateToken);
		// The list background is the template color with the template opacity applied.
		listView.setBackgroundColor(UiUtils.addOpacity(color, opacity));
		
		listView.setAdapter(new NodeListClassicAdapter(mSectionId, this, mIsColorMode));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The section id comes from the clicked row's tag rather than from the position.
				String sectionId = (String)view.getTag();
				// Click-to sections open no screen; the link manager handles them from the current
				// activity.
				if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
					GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
				} else {					
					Intent intent = new Intent(getActivity(), HomeRootActivity.class);
					intent.putExtra("sectionId", sectionId);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
				}
			}
		});

		// Lets the navbar react to the list's scrolling.
		attachNavbarToScroll(listView);

		return view;
	}

	@Override
	protected void computeUnderNavbarHeight() {
		// Content under the navbar is offset by the full navbar height.
		mUnderNavbarHeight = mNavbar.getNavBarHeight();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {

	}
}
