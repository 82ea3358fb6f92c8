/*
 * Lists a section's entries in a ListView through NodeListUneGridAdapter, which reports taps back
 * through onClickItem. The color-mode flag travels in the arguments and is saved with the instance
 * state. onCreate restores it, preferring saved state, before onCreateView hands it to the
 * adapter. A tapped click-to-call section goes to GBLinksManager, and any other opens
 * HomeRootActivity on that section.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGrid extends SimpleNavbarFragment implements NodeListUneGridAdapter.NodeGridUneListener {

    private ListView gridList;

    /**
     * False unless a bundle holding "isColorMode" sets it; a bundle without that key also yields
     * false.
     */
    private boolean mIsColorMode;

    public NodeListUneGrid() {
        super();
        recoverBundle(getArguments());
    }

    public NodeListUneGrid(String sectionId, boolean isColorMode){
        super(sectionId, -1);
        Bundle args = createOrGetBundle();
        // The same key is read back in recoverBundle and written in onSaveInstanceState.
        args.putBoolean("isColorMode", isColorMode);
        setArguments(args);
    }
	
	@Override
	protected void recoverBundle(Bundle savedInstanceState) {
		super.recoverBundle(savedInstanceState);
		if (savedInstanceState != null) {
            mIsColorMode = savedInstanceState.getBoolean("isColorMode", false);
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state wins over arguments, so after a re-creation the last saved flag is used.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview, getContentView(), true);

        gridList = (ListView)view.findViewById(R.id.items_list);
		attachNavbarToScroll(gridList);
		
		UiUtils.reinitListView(gridList);

        // The fragment is passed both as the adapter's owner and as its item listener.
        NodeListUneGridAdapter gridAdapter = new NodeListUneGridAdapter(this, mSectionId, this, mIsColorMode);
        gridList.setAdapter(gridAdapter);

        return view;
    }

	/**
	 * id is the section id the adapter reports for the tapped item.
	 */
	@Override
	public void onClickItem(String id) {
		
		SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(id);
		
		if(type == SettingsConstants.ModuleType.CLICKTO){
			GBLinksManager.instance().manageClickToCallLink(getActivity(), id);
		} else {

			Intent nextIntent = new Intent(getActivity(), HomeRootActivity.class);
			nextIntent.putExtra("sectionId", id);
			startActivity(nextIntent);
			getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
					R.anim.activity_forward_exit_lateral_animation);
		}
	}
}
