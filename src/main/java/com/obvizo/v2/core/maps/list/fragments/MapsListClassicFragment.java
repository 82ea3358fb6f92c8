/*
 * Lists a map section's places in a recycler view and reports each loaded list to a listener so it
 * can refresh the map. onCreateView applies the section margins and adds extra bottom space when
 * the section's display-list setting is on. It also shows a toast when location permission is
 * missing. Clicking a cell opens the map detail screen with the whole list and the clicked
 * position.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListClassicRecyclerAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;

public class MapsListClassicFragment extends AbsBaseListFragment
{
	@SuppressWarnings("unused")
	private static final String TAG = "MapsListClassicFragment";
	/**
	 * Set only through the three-argument constructor; after the no-arg constructor it stays null
	 * and retrieved items are not forwarded.
	 */
	private MapsListPagerAdapter.MapsListListener mListener = null;

	public MapsListClassicFragment()
	{
		super();
	}

	public MapsListClassicFragment(String sectionId, int subsectionIndex, MapsListPagerAdapter.MapsListListener mListener) {
		super(sectionId, subsectionIndex);

		this.mListener = mListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

		if (Settings.getGbsettingsSectionsDisplaylist(mSectionId))
		{
			// The extra bottom padding is a dimension named for a list with a floating button.
			bottom += getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding);
		}

		/*
		 * Margins
		 */
		setTemplateMargins(left, top, right, bottom, true);

		if (!PermissionsUtils.isLocationPermissionGranted())
		{
			PermissionsUtils.showToastForLocationPermission();
		}

		return view;
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container)
	{
		// The base class handles the container first; the listener then gets getmItemsList()
		// together with this subsection index.
		super.itemsRetrieved(container);

		if(mListener != null)
		{
			mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
		}
	}

	@Override
	protected void processOnCellClick(final View clickedView, final GBRecyclerViewIndicator rv, final int position)
	{
		// A negative position, such as -1 for no item, opens nothing.
		if(position < 0)
		{
			return;
		}

		/**
		 * Start the Intent for the Map Detail Activity.
		 */
		startActivity(NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
		// The transition override is called right after startActivity, which is when Android
		// applies a pending transition.
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId)
	{
		return new MapsListClassicRecyclerAdapter(context, sectionId);
	}

}
