/*
 * Horizontal, page-by-page version of the list base fragment. The first onCreateView builds the
 * view and keeps it in viewMainContainer, and later calls return that same view and only reload
 * the data. The adapter uses orientation 0, the recycler swipes like a pager, and a dots indicator
 * can be switched on or off. Refresh and load-more gestures arrive at onRefresh and onLoadMore,
 * which ask DataManager for items. The results are merged in itemsRetrieved into the list from
 * getmItemsList.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.RecyclerPagerIndicatorDots;
import com.obvizo.v2.core.common.views.swiperefresh.HorizontalSwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides taking cell clicks, it is the swipe layout's callback target for refresh and load-more.
 */
public abstract class AbsBaseListHorizontalFragment extends SimpleMulticatListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, HorizontalSwipeRefreshLayout.Callbacks {

    private static final String TAG = "AbsBaseListHorizontalFragment";
    protected GBRecyclerView mRecyclerView;
    private GBBaseRecyclerAdapter mRecyclerAdapter;
    private static int LAYOUT_ID = R.layout.root_base_horizontal_list_fragment_layout;
    protected HorizontalSwipeRefreshLayout mSwipeLayout;
    private RecyclerPagerIndicatorDots mRecyclerPagerIndicatorDots;

    // Next page, returned by API. Can contain the argument to get next page of
    // items
    protected String mNextPage;
    /**
     * Null until the first onCreateView. After that it holds the built hierarchy, which every
     * later call returns as it is.
     */
    private ViewGroup viewMainContainer;


    public AbsBaseListHorizontalFragment() {
        super();
    }

    public AbsBaseListHorizontalFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // -------- OPTIMIZATION --------
		//  If we have already loaded the viewMainContainer just return it
		// ------------------------------
		if(viewMainContainer == null) {
			viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

			inflater.inflate(getLayoutId(), getContentView(), true);

			mRecyclerView = (GBRecyclerView) viewMainContainer.findViewById(R.id.list);
			if (mRecyclerView != null) {
				mRecyclerAdapter = getRecyclerAdapter();
				mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
				mRecyclerView.setGBAdapter(mRecyclerAdapter);
				mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
				// The pager effect moves the list one page at a time instead of scrolling freely.
				mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
			} else {
				GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource" +
						" on the ListFragment you should use the id @id/list to the RecyclerView");
			}

			mSwipeLayout = (HorizontalSwipeRefreshLayout) viewMainContainer.findViewById(R.id.swipe_layout);
			if (mSwipeLayout != null) {
				mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
				mSwipeLayout.setCallbacks(this);
			} else {
				GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
			}

			// The dots are found here but are tied to the recycler only by enablePagerIndicator.
			// The layout must contain pager_indicator before enablePagerIndicator or
			// disablePagerIndicator is called.
			mRecyclerPagerIndicatorDots = (RecyclerPagerIndicatorDots) viewMainContainer.findViewById(R.id.pager_indicator);

			// Compensate Underlying Navbar
			if (NavbarUtils.isNavbarTransparent(mSectionId) && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
					&& Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
				mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mUnderNavbarHeight, mRecyclerView.getPaddingRight(),
						mRecyclerView.getPaddingBottom());
			}
		}

		// This runs outside the cached block, so every onCreateView asks for the first page again,
		// even when it returns the cached view.
		loadData();

        return viewMainContainer;
    }

    protected void loadData() {
        // Tell DataManager to get items, the result comes back through the data callbacks
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    /**
     * A refresh or a first load clears the list before appending, and a load-more only appends.
     * For example, 5 pages shown plus 5 more gives 10. Without a swipe layout nothing is cleared.
     * No progress bar is touched here.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {

        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
                getmItemsList().clear();
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            } else {
                getmItemsList().clear();
            }
        }
        // When nextPage is null, load-more is turned off until a later result brings a token
        // again.
        mNextPage = itemsContainer.nextPage;
        if(mSwipeLayout != null) {
            mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        }

        // Adding new items returned to the itemsList
        getmItemsList().addAll(itemsContainer.items);
        // Passing these values to the adapter to represent them
        onUpdateAdapterData(new ArrayList<>(getmItemsList()));
    }

    @Override
    public void itemsNotRetrieved() {
        // Only the swipe indicators are reset. The items already shown stay as they were.
        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            }
        }
    }

    /**
     * Detaching first keeps repeated calls from binding the dots to the recycler twice. The radius
     * and spacing are passed on unchanged.
     */
    public void enablePagerIndicator(int radiusDots, int spaceDots){
        mRecyclerPagerIndicatorDots.removeRecyclerView();
        mRecyclerPagerIndicatorDots.setRecyclerView(mRecyclerView, PagerBaseIndicatorDots.IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT, radiusDots, spaceDots);
        mRecyclerPagerIndicatorDots.setVisibility(View.VISIBLE);
    }

    /**
     * The dots are hidden and then detached, so they stop tracking the recycler until they are
     * enabled again.
     */
    public void disablePagerIndicator() {
        mRecyclerPagerIndicatorDots.setVisibility(View.GONE);
        mRecyclerPagerIndicatorDots.removeRecyclerView();
    }

    /**
     * Allows to declare the margins of default template
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @param AddUnderNavbarHeight
     *            : if set to true, navbar height will be considered and added
     *            to "top" parameter
     */
    protected void setTemplateMargins(int left, int top, int right, int bottom, boolean AddUnderNavbarHeight) {
        // For example, top 0 with mUnderNavbarHeight 48 and the flag set gives a top padding of
        // 48.
        getRecyclerView().setPadding(left, (AddUnderNavbarHeight ? top + mUnderNavbarHeight : top), right, bottom);
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Built once for each fragment instance, so the configs apply only to the first adapter.
     */
    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        if (mRecyclerAdapter == null) {
            // Orientation 0: horizontal layout manager
            GBBaseAdapterConfigs baseAdapterConfigs = new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(0).build();
            mRecyclerAdapter = generateAdapter(getActivity(), baseAdapterConfigs, mSectionId);
        }
        return mRecyclerAdapter;
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        processOnCellClick(view, indicator, position);
    }

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, GBBaseAdapterConfigs baseAdapterConfigs, String sectionId);

    /**
     * Receives the whole accumulated list, not only the newest page.
     */
    protected void onUpdateAdapterData(List<Object> itemsList) {
        getRecyclerAdapter().addListData(itemsList, true);
    }


    protected int getLayoutId() {
        return LAYOUT_ID;
    }

    @Override
    public void onRefresh() {
        // The refresh is recorded in the stats under the section's title before the data is
        // requested.
        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        // While the refresh runs, isRefreshing is true, so itemsRetrieved replaces the list
        // instead of appending to it.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    @Override
    public void onLoadMore() {
        // The mNextPage token from the last result selects the next page. isLoadingMore is then
        // true, so the result is appended.
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }
}
