/*
 * Shows a section's linked sections as a grid, built as a ListView whose rows come from
 * NodeListGridAdapter, over a template background image or color. The fragment passes itself to
 * the adapter as the click listener, and onClickItem either hands click-to sections to
 * GBLinksManager or opens the target in a new HomeRootActivity. The color mode flag is kept in the
 * arguments and saved state and restored before the base onCreate runs.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListGridAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListGrid extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener {

	private boolean mIsColorMode;

	public NodeListGrid() { // Constructeur vide nécessaire et appelé par le systeme
		recoverBundle(this.getArguments());
	}

	// Constructeur de création. Aucun paramètre spécifique, uniquement l'id de la section et le mode color
	public NodeListGrid(String sectionId, boolean isColorMode) {

		super(sectionId, -1);


		Bundle bundle = createOrGetBundle();
		bundle.putBoolean("isColorMode", isColorMode);

		this.setArguments(bundle);
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mIsColorMode = bundle.getBoolean("isColorMode", false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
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

		inflater.inflate(R.layout.node_grid_fragment, getContentView(), true);
		
		String token           = Settings.getGbsettingsSectionsTemplateString(mSectionId);
		String backgroundImage = Settings.getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(mSectionId, token);
		int backgroundColor    = Settings.getGbsettingsSectionsTemplatetokenBackgroundcolor(mSectionId, token);
		// The background view is looked up on mRootView, while the list is found in the view
		// returned by the base onCreateView.
		ImageView imageView    = (ImageView)mRootView.findViewById(R.id.main_background);

		// The background drawable is built from the template image URL and background color.
		imageView.setImageDrawable(DataManager.getDefaultDrawable(backgroundImage, backgroundColor));
				
		ListView listView = (ListView)view.findViewById(R.id.list);
		UiUtils.reinitListView(listView);

		// Half the space between cells goes above and below the list; a 20 px spacing gives 10 px
		// of padding on each side.
		int padding = getResources().getDimensionPixelOffset(R.dimen.node_list_grid_space_between_cells) / 2;
		listView.setPadding(0, padding, 0, padding);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The -1 value is RelativeLayout.TRUE, so the wrap-content list is centered vertically and
		// horizontally when shorter than its parent.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		listView.setLayoutParams(params);
		// The fragment is passed both as owner and as the NodeGridUneListener that receives item
		// clicks.
		listView.setAdapter(new NodeListGridAdapter(this, mSectionId, this, mIsColorMode));

		// Lets the navbar react to the list's scrolling.
		attachNavbarToScroll(listView);

		return view;
	}

	@Override
	public void onClickItem(String sectionId) {
		// Click-to sections open no screen; any other section opens a new HomeRootActivity with a
		// lateral forward animation.
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
			GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
		} else {					
			Intent intent = new Intent(getActivity(), HomeRootActivity.class);
			intent.putExtra("sectionId", sectionId);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	@Override
	protected void computeUnderNavbarHeight() {
		// Content under the navbar is offset by the full navbar height.
		mUnderNavbarHeight = mNavbar.getNavBarHeight();
	}
}
