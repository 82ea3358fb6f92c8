/*
 * Base for fragments that list a section's items in a recycler with pull-to-refresh and load-more.
 * onCreateView inflates the layout and takes the adapter from the subclass through
 * generateAdapter. It also wires the swipe layout and starts a load through DataManager. The
 * results come back to itemsRetrieved or itemsNotRetrieved. Those merge them into the list from
 * getmItemsList and give the adapter a copy. Subclasses supply the adapter and decide what a cell
 * click does.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the adapter's click listener sends every cell click to processOnCellClick.
 */
public abstract class AbsBaseListFragment extends SimpleMulticatListFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = "AbsBaseListFragment";
    protected GBRecyclerView mRecyclerView;
    private GBBaseRecyclerAdapter mRecyclerAdapter;
    /**
     * Returned by getLayoutId. A subclass that overrides getLayoutId must still give its recycler
     * the id list, or the list setup below is skipped.
     */
    private static int LAYOUT_ID = R.layout.root_base_list_fragment_layout;
    protected SwipeRefreshLayout mSwipeLayout;

    public AbsBaseListFragment() {
        super();
    }

    public AbsBaseListFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewMainContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // The subclass layout is added into the content view that the superclass created, not into
        // the outer container.
        inflater.inflate(getLayoutId(), getContentView(), true);

        mRecyclerView = (GBRecyclerView) viewMainContainer.findViewById(R.id.list);
        if(mRecyclerView != null) {
            // getRecyclerAdapter builds the adapter on first use, so generateAdapter runs once for
            // each fragment instance.
            mRecyclerAdapter = getRecyclerAdapter();
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            UiUtils.reinitRecyclerView(mRecyclerView);

        } else {
            GBLog.e(TAG, "The RecyclerView was not found. Please, to have a correct behavior using a custom LayoutResource on the ListFragment you should use the id @id/list to the RecyclerView");
        }

        // When no navbar is set yet and the parent is a SimpleNavbarPagerFragment, this fragment
        // shares the parent's navbar.
        if(mNavbar == null && getParentFragment() instanceof SimpleNavbarPagerFragment) {
            this.mNavbar = ((SimpleNavbarPagerFragment) getParentFragment()).mNavbar;
        } else {
            GBLog.e(TAG, "Was not possible to find the NavBar");
        }

        attachNavbarToScroll(mRecyclerView);

        mSwipeLayout = (SwipeRefreshLayout) viewMainContainer.findViewById(R.id.swipe_layout);
        if(mSwipeLayout != null) {
            mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
            // This fragment receives the swipe layout's refresh and load-more callbacks.
            mSwipeLayout.setCallbacks(this);
        } else {
            GBLog.e(TAG, "The SwipeLayout was not found. The refresh feature will not work on this Fragment.");
        }

        // The progress bar stays up until one of the two result callbacks hides it.
        showProgressBar();

        // Load once the RecyclerView has been set up
        loadData();

        return viewMainContainer;
    }

    /**
     * Overridable. The items arrive later through itemsRetrieved or itemsNotRetrieved, not through
     * a return value.
     */
    protected void loadData() {
        // Tell DataManager to get items, the result comes back through the data callbacks
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    /**
     * A refresh or a first load clears the list, so the new page replaces the old one. A load-more
     * keeps the list and appends to it. For example, 20 shown plus a 10-item load-more gives 30,
     * while a 10-item refresh gives 10. Without a swipe layout the list is never cleared. The
     * adapter gets a new ArrayList copy, so later clears of the shared list do not touch the data
     * it was given.
     */
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        // Hiding progress Bar
        hideProgressBar();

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

        // A null nextPage means there are no more pages, so load-more is turned off.
        mNextPage = itemsContainer.nextPage;

        if(mSwipeLayout != null) {
            mSwipeLayout.setLoadMoreEnabled(mNextPage != null);
        }

        // Adding new items returned to the itemsList
        getmItemsList().addAll(itemsContainer.items);
        // Passing these values to the adapter to represent them
        onUpdateAdapterData(new ArrayList<>(getmItemsList()));

    }

    /**
     * Only the active indicator is stopped. The list and the adapter stay as they were, so the
     * items already shown stay visible.
     */
    @Override
    public void itemsNotRetrieved() {
        // Hiding progress Bar
        hideProgressBar();

        if (mSwipeLayout != null) {
            if (mSwipeLayout.isRefreshing()) {
                mSwipeLayout.setRefreshing(false);
            } else if (mSwipeLayout.isLoadingMore()) {
                mSwipeLayout.setLoadingMore(false);
            }
        }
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
        // For example, top 10 with mUnderNavbarHeight 56 and the flag set gives a top padding of
        // 66.
        getRecyclerView().setPadding(left, (AddUnderNavbarHeight ? top + mUnderNavbarHeight : top), right, bottom);
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public GBBaseRecyclerAdapter getRecyclerAdapter() {
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = generateAdapter(getActivity(), mSectionId);
        }
        return mRecyclerAdapter;
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        processOnCellClick(view, indicator, position);
    }

    protected abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

    protected abstract GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId);

    /**
     * Receives the whole accumulated list, not just the newest page, so an override sees
     * everything to display.
     */
    protected void onUpdateAdapterData(List<Object> itemsList) {
        getRecyclerAdapter().addListData(itemsList, true);
    }


    protected int getLayoutId() {
        return LAYOUT_ID;
    }
}
