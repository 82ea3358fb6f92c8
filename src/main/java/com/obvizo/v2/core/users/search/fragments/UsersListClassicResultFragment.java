/*
 * Shows user search results for one section as a single-column list with pull-to-refresh and
 * paging on demand, and opens a user's detail screen on tap. onCreateView builds the list and
 * starts the first query. searchUsers and onLoadMore send requests to DataManager, which answers
 * later through itemsRetrieved or itemsNotRetrieved. Those callbacks share mUsersList, which
 * gathers users across pages, and mNextPage, the next-page URL that onLoadMore needs. Refresh,
 * load-more and first-load results are told apart by the swipe layout's current state, so no
 * request may start before the layout is set up in onCreateView.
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
import com.obvizo.v2.core.users.search.adapters.UserListClassicResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsersListClassicResultFragment extends UsersListBaseResultFragment implements SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener{

    @SuppressWarnings("unused")
    private static final String TAG = UsersListClassicResultFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeLayout;
    private GBRecyclerView usersList;
    private UserListClassicResultRecyclerAdapter adapter;
    /**
     * Users gathered across pages; cleared on a refresh or a fresh first-page result, appended to
     * on load-more.
     */
    private ArrayList<GBUser> mUsersList = new ArrayList<GBUser>();

    /**
     * URL of the next result page from the last successful response; null means there is nothing
     * more to load.
     */
    protected String mNextPage;
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;


    /** Public no-argument constructor used when the system recreates the fragment; the section
     * id is read back from the arguments in onCreate. */
    public UsersListClassicResultFragment() {
        super(null, -1);
    }

    /** Private constructor for the fragment */
    private UsersListClassicResultFragment(String sectionId) {
        super(sectionId, -1);
    }

    /** Create a new instance of this fragment */
    public static Fragment newInstance(String sectionId, String searchTerm){
        // The section id and search term also go into the arguments, because the system recreates
        // fragments through the no-argument constructor and only the arguments survive.
        Fragment myFragment = new UsersListClassicResultFragment(sectionId);
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putString("search", searchTerm);
        myFragment.setArguments(args);

        return myFragment;
    }


    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View subView = super.onCreateView(inflater, container, savedInstanceState);
        // The list layout is attached inside the base class container rather than returned, so
        // subView stays the base view and the lookups below search within it.
        inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);

        int topSectionMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottomSectionMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int rightSectionMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int leftSectionMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        mSwipeLayout = (SwipeRefreshLayout) subView.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI("", SettingsConstants.CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        usersList = (GBRecyclerView)subView.findViewById(R.id.list);
        UiUtils.reinitRecyclerView(usersList);
        // Top padding keeps the first row clear of the navbar area; for example an under-navbar
        // height of 56 and a top margin of 8 give 64 pixels.
        usersList.setPadding(leftSectionMargin, mUnderNavbarHeight + topSectionMargin, rightSectionMargin, bottomSectionMargin);
        adapter = new UserListClassicResultRecyclerAdapter(getContext(), mSectionId);
        usersList.setAdapter(adapter);

        adapter.setOnClickRecyclerAdapterViewListener(new GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener() {
            @Override
            public void onItemClick(View view, GBRecyclerViewIndicator viewIndicator, int position) {
                // The detail screen gets the whole list plus the tapped position, read at click
                // time so that pages loaded after setup are included.
                Intent intent = NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmListItems(), position, getActivity());
                startActivity(intent);
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
            }
        });

        attachNavbarToScroll(usersList);

        //Start query
        searchUsers(true, null);

        return subView;
    }


    @Override
    public void itemsNotRetrieved() {
        // Stops whichever indicator is running, leaves the list untouched and passes null to the
        // base class as the result.
        if(mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
        } else if(mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        this.setUsersResult(null);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // The branch order decides how a page is merged: a pull-to-refresh replaces the list and a
        // load-more appends. With neither indicator running, a result not flagged as load-more
        // replaces the list and one flagged as load-more appends.
        if(mSwipeLayout.isRefreshing()){
            mSwipeLayout.setRefreshing(false);
            getmListItems().clear();
        } else if(mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if(!container.isLoadMore){
            getmListItems().clear();
        }

        mNextPage = container.nextPage;
        // Load-more stays enabled only while the server returns a next page, so the last page
        // turns it off.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        // Generics are erased, so this raw cast is not checked; a non-user item in container.items
        // would fail only when it is later read as a GBUser.
        getmListItems().addAll((Collection<? extends GBUser>) (Collection) container.items);

        adapter.addListData(getmListItems(), true);

        // Only results that are not load-more pages change the focus order, letting rows take
        // focus before the list itself.
        if(!container.isLoadMore){
            usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
        this.setUsersResult(getmListItems());
    }

    /**
     * Returns the field itself, not a copy, so callers share the list that itemsRetrieved clears
     * and refills.
     */
    public ArrayList<GBUser> getmListItems() {
        return mUsersList;
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        // A refresh always restarts from the first page with geolocation, keeping the filters only
        // when a search has been requested.
        if (mSearchRequested) {
            searchUsers(true, getFilters());
        }else{
            searchUsers(true, null);
        }
    }

    @Override
    public void onLoadMore() {
        // With no next-page URL, no request is sent and neither callback follows.
        if (null == mNextPage) {
            return;
        }

        Location location = GBGeolocManager.getInstance().getLastLocation();
        // without a known location the geoloc pattern is replaced by an empty string
        String nextPage = null;
        if (null != location) {
            // Example: a location at 48.5, 2.25 turns "near=[GEOLOC]" into "near=48.5,2.25".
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
        // Keywords are always sent; filters only when a search was requested. The arguments match
        // searchUsersWithoutGeoloc except the page URL and the seventh one.
        DataManager.instance().searchUsers(this, nextPage, mSectionId, mSubsectionIndex, null, false, true, false, false, filterList);
    }

    @Override
    protected void searchUsers(boolean withGeoloc, String filters) {
        // If the section has no valid search URL, the method returns without a request and neither
        // listener callback runs.
        String searchUrl = Settings.getGbsettingsSectionsSearchurl(mSectionId);

        if (Utils.isStringValid(searchUrl) == false) {
            return;
        }

        Map<String, String> filterList = new HashMap<String, String>();
        filterList.put("keywords", mSearch);
        if (null != filters) {
            filterList.put("filters", filters);
        }

        // There are three routes. A URL with the pattern, when withGeoloc is set, goes to the
        // geoloc search unchanged. A URL with the pattern but without withGeoloc has the pattern
        // replaced. A URL without the pattern uses the section-based search, which takes no URL.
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
        // This puts in a lone comma, where onLoadMore puts in an empty string, so "near=[GEOLOC]"
        // becomes "near=,".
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
    protected boolean isNavbarCollapsed() {
        return true;
    }

}
