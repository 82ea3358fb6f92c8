/*
 * Shows user search results for one section as a grid, with pull-to-refresh and paging on demand,
 * and opens a user's detail screen on tap. onCreateView picks the cell mode from the screen width,
 * builds the grid and starts the first query. searchUsers and onLoadMore send requests to
 * DataManager, which answers later through itemsRetrieved or itemsNotRetrieved. mUsersList gathers
 * users across pages and mNextPage keeps the next-page URL, and itemsRetrieved updates both.
 * Results are merged according to the swipe layout's state, so requests must follow its setup in
 * onCreateView.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.search.adapters.UsersListGridResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own item-click, swipe and data listener, so taps, gestures and results all reach
 * this instance.
 */
public class UsersListGridResultFragment extends UsersListBaseResultFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener {

    @SuppressWarnings("unused")
    private static final String TAG = UsersListGridResultFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeLayout;
    private GBRecyclerView usersList;
    private GBBaseRecyclerAdapter adapter;
    /**
     * Accumulated results; replaced on refresh or a fresh first page, extended on load-more.
     */
    private ArrayList<GBUser> mUsersList = new ArrayList<GBUser>();

    /**
     * Next-page URL from the last response; null turns load-more off and makes onLoadMore do
     * nothing.
     */
    protected String mNextPage;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;


    /** Public no-argument constructor used by the system when it restores the fragment */
    public UsersListGridResultFragment() {
        super(null, -1);
    }

    /** Private constructor for the fragment */
    private UsersListGridResultFragment(String sectionId) {
        super(sectionId, -1);
    }

    /** Create a new instance of this fragment */
    public static Fragment newInstance(String sectionId, String searchTerm){
        Fragment myFragment = new UsersListGridResultFragment(sectionId);
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        // Stored in the arguments so that a fragment recreated through the no-argument constructor
        // can read both values back in onCreate.
        args.putString("search", searchTerm);
        myFragment.setArguments(args);

        return myFragment;
    }


    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
        // The search term is read back here because every request below sends it as the keywords
        // entry.
        mSearch = getArguments().getString("search");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View subView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);
        // Screen width in density-independent pixels, used below to choose the adapter's display
        // mode.
        int widthScreenDp = (int)UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(subView.getContext()).x, subView.getContext());
        int navBarCollapsedHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        mSwipeLayout = (SwipeRefreshLayout) subView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        usersList = (GBRecyclerView)subView.findViewById(R.id.list);
        UiUtils.reinitRecyclerView(usersList);
        // Only top padding is set, as the collapsed navbar height plus the under-navbar height;
        // the sides and bottom stay at zero.
        usersList.setPadding(0, navBarCollapsedHeight + mUnderNavbarHeight, 0, 0);

        // Example: a width that converts to 360 dp passes false to the adapter and 411 dp passes
        // true; exactly 380 still gives false.
        boolean displayBigger = widthScreenDp > 380;

        adapter = new UsersListGridResultRecyclerAdapter(getContext(), mSectionId, displayBigger);
        adapter.setOnClickRecyclerAdapterViewListener(this);
        usersList.setAdapter(adapter);

        attachNavbarToScroll(usersList);

        searchUsers(true, null);

        return subView;
    }


    @Override
    public void itemsNotRetrieved() {
        // On failure, only the running indicator is stopped; the current list stays and the base
        // class receives null.
        if(mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
        } else if(mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        this.setUsersResult(null);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // A refresh clears before adding and a load-more only adds. With no indicator running, the
        // container's isLoadMore flag decides whether to clear first.
        if(mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if(mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if(!container.isLoadMore){
            getmListItems().clear();
        }

        mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        // The unchecked raw cast relies on every item in the container being a GBUser; a wrong
        // type would surface only when an element is read.
        getmListItems().addAll((Collection<? extends GBUser>) (Collection) container.items);

        // The whole accumulated list is handed over on every result, not just the new page.
        adapter.addListData(getmListItems(), true);

        if(!container.isLoadMore){
            usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        this.setUsersResult(getmListItems());
    }

    /**
     * Returns the live list that itemsRetrieved mutates, not a copy.
     */
    public ArrayList<GBUser> getmListItems() {
        return mUsersList;
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        // Filters are resent on refresh only after a search has been requested; either way the
        // search restarts with geolocation.
        if (mSearchRequested) {
            searchUsers(true, getFilters());
        }else{
            searchUsers(true, null);
        }
    }

    @Override
    public void onLoadMore() {
        if (null == mNextPage) {
            return;
        }

        Location location = GBGeolocManager.getInstance().getLastLocation();
        // without a known location the geoloc pattern is replaced by an empty string
        String nextPage = null;
        if (null != location) {
            // Coordinates are joined with a comma, for example 48.5 and 2.25 give "48.5,2.25" in
            // place of the pattern.
            nextPage = mNextPage.replace("[GEOLOC]", location.getLatitude() + "," + location.getLongitude());
        }
        else {
            nextPage = mNextPage.replace("[GEOLOC]", "");
        }

        //Will call the DataManager to get the data.
        //Return by either itemsRetrieved or itemsNotRetrieved method.
        Map<String, String> filterList = new HashMap<String, String>();
        filterList.put("keywords", mSearch);
        if (mSearchRequested) {
            filterList.put("filters", getFilters());
        }
        // The load-more request targets the next-page URL instead of the section search URL and
        // carries the same keywords and filter rule as onRefresh.
        DataManager.instance().searchUsers(this, nextPage, mSectionId, mSubsectionIndex, null, false, true, false, false, filterList);
    }

    @Override
    protected void searchUsers(boolean withGeoloc, String filters) {
        String searchUrl = Settings.getGbsettingsSectionsSearchurl(mSectionId);

        // Without a valid section search URL, no request is made, so any running indicator is not
        // stopped by a callback.
        if (Utils.isStringValid(searchUrl) == false) {
            return;
        }

        Map<String, String> filterList = new HashMap<String, String>();
        filterList.put("keywords", mSearch);
        if (null != filters) {
            filterList.put("filters", filters);
        }

        // The pattern is sent unchanged only when geolocation is wanted. Otherwise it becomes a
        // comma, or, if the URL has no pattern, the section-based search without a URL is used.
        if (hasGeolocPattern(searchUrl) && withGeoloc) {
            //Will call the DataManager to get the data.
            //Return by either itemsRetrieved or itemsNotRetrieved method.
            searchUsersWithGeoloc(searchUrl, filterList);
        }
        else if (hasGeolocPattern(searchUrl)) {
            searchUsersWithoutGeoloc(searchUrl, filterList);
        }
        else {
            DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, false, filterList);
        }
    }

    private void searchUsersWithGeoloc(String searchUrl, Map<String, String> filterList) {
        DataManager.instance().searchUsersByGeoloc(this, searchUrl, mSectionId, mSubsectionIndex, null, false, false, false, filterList);
    }

    private void searchUsersWithoutGeoloc(String searchUrl, Map<String, String> filterList) {
        // The empty placeholder here is a single comma, unlike the empty string used in
        // onLoadMore.
        String url = searchUrl.replace("[GEOLOC]", ",");

        //Will call the DataManager to get the data.
        //Return by either itemsRetrieved or itemsNotRetrieved method.
        DataManager.instance().searchUsers(this, url, mSectionId, mSubsectionIndex, null, false, false, false, false, filterList);
    }

    private boolean hasGeolocPattern(String searchUrl) {
        return searchUrl.contains("[GEOLOC]");
    }

    @Override
    protected void computeUnderNavbarHeight() {
        mUnderNavbarHeight = mNavbar.getNavBarHeight();
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
        // The whole list and the tapped position go to the detail screen, so it can reach the
        // other results too.
        Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmListItems(), position, getActivity());
        startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }


}
