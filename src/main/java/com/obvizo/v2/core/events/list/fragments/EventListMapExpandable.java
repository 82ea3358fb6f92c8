/*
 * Shows one subsection's events in an expandable list inside a swipe-refresh layout, and passes
 * each loaded batch to a map listener. onCreateView reads the section's expand settings and
 * margins, wires the list and its adapter, then asks DataManager for the first page with this
 * fragment as the callback target. DataManager answers through itemsRetrieved or
 * itemsNotRetrieved. itemsRetrieved replaces or appends items, drops past events, sorts them and
 * rebuilds the adapter's date groups. It then applies the start expand mode and forwards the list
 * to the listener. Group clicks are routed through manageOnGroupClick so the configured expand
 * mode decides which groups open.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;

public class EventListMapExpandable extends SimpleMulticatListFragment {
	private static final String TAG = EventListMapExpandable.class.getSimpleName();

	private ExpandableListView mEventsList;
	private EventsListExpandableAdapter mAdapter;
	private SettingsConstants.StartExpandableMode mStartExpandableMode;
	private SettingsConstants.ExpandableMode mExpandableMode;

	private SwipeRefreshLayout mSwipeLayout;
	
	/**
	 * Receives the item list after each load; it stays null when the no-argument constructor is
	 * used, so nothing is forwarded then.
	 */
	private EventListMapPagerFragment.MapsListListener mListener;
	
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place on each load, and
	 * the same instance is passed to the listener.
	 */
	private ArrayList<GBEvent> mListItems = new ArrayList<GBEvent>(0);

	public EventListMapExpandable() {
		super();
	}

	public EventListMapExpandable(String sectionId, int subsectionIndex, EventListMapPagerFragment.MapsListListener listener) {
		super(sectionId, subsectionIndex);
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview_expandable_fragment, getContentView(), true);

		/*********** Get settings **************/
		mStartExpandableMode = Settings.getGbsettingsSectionsStartexpandablemode(mSectionId);
		mExpandableMode = Settings.getGbsettingsSectionsExpandablemode(mSectionId);

		int marginLeft  = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int marginTop  = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginRight  = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom  = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		
		/***********   Navbar *******************/
		mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;
		
		mSwipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		// This fragment receives the pull-to-refresh and load-more callbacks, which set the
		// refreshing or loading-more state that itemsRetrieved checks.
		mSwipeLayout.setCallbacks(this);
		
		mEventsList = (ExpandableListView) v.findViewById(R.id.list);
		UiUtils.reinitListView(mEventsList);

		//Don't show group indicator icon
		mEventsList.setGroupIndicator(null);
		
		// Side margins go on the swipe layout and top and bottom margins on the list.
		mSwipeLayout.setPadding(marginLeft, 0, marginRight, 0);
		mEventsList.setPadding(0, marginTop, 0, marginBottom);

		/***********   Content *******************/ 
		
		mAdapter = new EventsListExpandableAdapter(getActivity(), mSectionId, getmListItems());
		mEventsList.setAdapter(mAdapter);

		 /* Listeners */
		mEventsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so the list's own expand or collapse does not
				// run on top of manageOnGroupClick.
				manageOnGroupClick(parent, groupPosition, false);
				return true;
			}
		});
		
		mEventsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The detail screen gets a one-element list holding only the tapped event, opened
				// at index 0.
				ArrayList<GBEvent> items = new ArrayList<GBEvent>(1);
				items.add(mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition));
				Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, items, 0, getActivity());
				startActivity(intent);
				NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
				return true;
			}
		});

		attachNavbarToScroll(mEventsList);
		
		//Retrieve the items for the first time
		GBLog.d(TAG, "mSubsectionIndex = " + mSubsectionIndex);
		// The final true is passed along with this fragment as the callback target for the first
		// page of this subsection.
		DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

		return v;
	}
	
	//Error
	public void itemsNotRetrieved() {
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}
		else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
	}
	
	//Items retrieved
	public void itemsRetrieved(IDataManager.ItemsContainer container) {
		//Update the list of items
		if (mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmListItems().clear();
		}
		else if (mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
		else
			getmListItems().clear();
		
		//Update the next item to retrieve
		mNextPage = container.nextPage;
		// A null next page means no further pages, so load-more is switched off.
		mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
		
		//Refresh the list of items
		getmListItems().addAll((Collection<? extends GBEvent>) (Collection) container.items);
		// Filtering and sorting happen before refreshDateGroups, so the adapter builds its date
		// groups from the final list.
		removeOldEvents();
		Collections.sort(getmListItems());
		mAdapter.refreshDateGroups();

		//Refresh the listview
		((BaseAdapter)mEventsList.getAdapter()).notifyDataSetChanged();

		// Expansion is skipped for an empty list. The default branch expands only group 1, which
		// assumes at least two groups.
		if(getmListItems().size()!=0){
			switch (mStartExpandableMode) {
			case NONE_OPENED:
				openOrCloseAllGroups(false);
				break;
			case ALL_OPENED:
				openOrCloseAllGroups(true);
				break;
			default:
				openOrCloseAllGroups(false);
				mEventsList.expandGroup(1);
				break;
			}
		}
		
		// The listener receives the full list after filtering and sorting, tagged with this
		// fragment's subsection index.
		if(mListener != null)
			mListener.refreshMapPlaces(mListItems, mSubsectionIndex);
	}
	
	/**
	 * Method used to remove all events that start and end before the current day
	 */
	private void removeOldEvents() {
		int i;
		GBEvent event;
		// The cutoff is today at 00:01 local time; seconds keep their current value.
		Date now = new Date();
		now.setHours(0);
		now.setMinutes(1);
		for (i = getmListItems().size() -1; i >= 0; i--) {
			event = getmListItems().get(i);
			// An event is dropped only when both its start and its end fall before the cutoff. An
			// event that started yesterday and ends today is kept. The loop runs backwards so
			// removals do not shift indices still to be visited.
			if (event.getDateObject(event.getDate()).before(now) && event.getDateObject(event.getEndDate()).before(now))
				getmListItems().remove(i);
		}
	}
	
	public ArrayList<GBEvent> getmListItems() {
		return mListItems;
	}
	
	/**
	 * Private utility method to expand/collapse all groups at once, starting from the second group.
	 * @param expand If true, expand all groups. Otherwise, collapse them
	 */
	private void openOrCloseAllGroups(boolean expand) {
		// The loop starts at index 1, so group 0 is never expanded or collapsed here.
		for (int i = 1; i < mAdapter.getGroupCount(); i++) {
			if(expand) {
				mEventsList.expandGroup(i);
			} else {
				mEventsList.collapseGroup(i);
			}
		}
	}

	/**
	 * Private method used to handle the expand/collapse logic, particularly with the settings "OPENING_ONE_OPENS_ALL" and "OPENING_ONE_CLOSE_OTHERS"
	 * 
	 * @param parent Parent ExpandableListView where the group was clicked
	 * @param groupPosition Position of the group in ExpandableListView 
	 */
	private void manageOnGroupClick(ExpandableListView parent, int groupPosition, boolean ignoreLock) {
		// With OPENING_ONE_OPENS_ALL, collapsing any expanded group collapses all groups from
		// index 1. With ignoreLock set, an expanded group takes the expand path instead.
		if (parent.isGroupExpanded(groupPosition) && !ignoreLock) {
			if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL)
				openOrCloseAllGroups(false);
			else
				parent.collapseGroup(groupPosition);
		} else {

			if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL)
				openOrCloseAllGroups(true);
			else if (mExpandableMode == SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS) {
				// Collapses the others first, then expands the clicked group. This also works when
				// the clicked group is 0, since the loop skips 0.
				openOrCloseAllGroups(false);
				parent.expandGroup(groupPosition);
			} else {
				parent.expandGroup(groupPosition);
			}
		}
	}
}
