/*
 * Shows a map section's places in a ListView inside a pull-to-refresh layout that also supports
 * load more. onCreateView borrows the parent pager fragment's navbar, attaches the adapter to the
 * shared items list and requests the first page from DataManager. The retrieval callbacks use the
 * refresh and load-more state to decide whether new items replace or extend the list. They then
 * tell the adapter and the optional listener, so the map can show the same places.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListGridAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;

public class MapsListGrid extends SimpleMulticatListFragment
{
	private static final String TAG = "MapsListGrid";
	private MapsListGridAdapter mAdapter;
	private SwipeRefreshLayout mSwipeLayout;
	private ListView mPlacesList;
	private MapsListPagerAdapter.MapsListListener mListener = null;


	public MapsListGrid() {
		super();
	}

	public MapsListGrid(String sectionId, int subSectionIndex,  MapsListPagerAdapter.MapsListListener mListener) {
		super(sectionId, subSectionIndex);

		this.mListener = mListener;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);

		inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

		// The parent fragment must be a SimpleNavbarPagerFragment, or this cast throws; the list
		// then scrolls that parent's navbar.
		mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;

		/*
		 * Views
		 */

		mSwipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

		mPlacesList = (ListView)view.findViewById(R.id.list);

		UiUtils.reinitListView(mPlacesList);

		/*
		 * Create the adapter and attach it to the list.
		 */
		mAdapter = new MapsListGridAdapter(getActivity(), mSectionId, getmItemsList());
		mPlacesList.setAdapter(mAdapter);
		int bottomPadding = getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding);
		mPlacesList.setPadding(0, 0, 0, bottomPadding);

		mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent articleDetailIntent = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), position, getActivity());
				startActivity(articleDetailIntent);
				NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
			}
		});

		attachNavbarToScroll(mPlacesList);

		// This fragment is passed as the callback, so the result arrives in itemsRetrieved or
		// itemsNotRetrieved.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

		return view;
	}

	@Override
	public void itemsNotRetrieved()
	{
		// On failure, the active indicator is stopped and the list keeps its current items.
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}

		else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
	}


	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer container)
	{
		// A pull-to-refresh result replaces the list and a load-more result appends to it.
		// Otherwise the container's isLoadMore flag decides, e.g. a first load with isLoadMore
		// false clears the list and then adds the page.
		if (mSwipeLayout.isRefreshing())
		{
			mSwipeLayout.setRefreshing(false);
			getmItemsList().clear();
		}
		else if (mSwipeLayout.isLoadingMore())
		{
			mSwipeLayout.setLoadingMore(false);
		}
		else
		{
			if(!container.isLoadMore)
			{
				getmItemsList().clear();
			}
		}

		mNextPage       = container.nextPage;
		// Load more stays enabled only while the server returned a next page; a null nextPage
		// turns it off.
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		getmItemsList().addAll(container.items);
		((BaseAdapter)mPlacesList.getAdapter()).notifyDataSetChanged();

		if(mListener != null)
		{
			// The listener gets the whole merged list, not just the new page.
			mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
		}
	}
}
