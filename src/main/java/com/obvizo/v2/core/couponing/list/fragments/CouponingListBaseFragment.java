/*
 * Lists the coupons available to the user in one subsection, with pull-to-refresh and paged
 * loading. onCreate reads the content URL, category filter and sort order from Settings. loadData,
 * onRefresh and onLoadMore each ask GBCouponingApiManager for a page, and the responses come back
 * to this fragment as listener. Pages build up in coupons, and a copy of it goes to the adapter;
 * each response also replaces contentUrl and nextPage, which drive the next request. Both
 * callbacks reset the swipe layout's spinners and load-more switch, and tapping a cell opens the
 * details screen with the whole accumulated list.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.list.adapters.CouponingListCouponsRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CouponingListBaseFragment extends AbsBaseListFragment implements SwipeRefreshLayout.Callbacks, GBCouponingApiManager.OnCouponingApiResponseListener {

    private final static String TAG = "CouponingListBaseFragment";

    protected String categoryId;
    private List<String> listCategories;
    protected String categoryOrder;
    protected String contentUrl;
    /**
     * -1 means no further page: it is the starting value, what onRefresh resets to, and the value
     * that turns load-more off.
     */
    private int nextPage = -1;

    protected CouponingListEmptyView mEmptyView;
    protected GoneFishingCell mGoneFishingCell;

    protected View mLayoutView;

    /**
     * Every coupon received since the last first page, in arrival order; it is also handed to the
     * details screen.
     */
    private List<GBCoupon> coupons = new ArrayList<>();
    private CouponingListCouponsRecyclerAdapter mRecyclerAdapter;

    private CouponingListCouponsRecyclerAdapter.CouponingListType mCouponingListType;

    /**
     * Takes the template from the runtime subclass, so a subclass recreated through its
     * no-argument constructor still gets the right list type; any other subclass gets UNKNOWN.
     */
    public CouponingListBaseFragment() {
        if (this instanceof CouponingListVisualFragment) {
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_VISUAL;
        } else if (this instanceof CouponingListClassicFragment) {
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.TEMPLATE_CLASSIC;
        } else{
            mCouponingListType = CouponingListCouponsRecyclerAdapter.CouponingListType.UNKNOWN;
        }
    }

    public CouponingListBaseFragment(CouponingListCouponsRecyclerAdapter.CouponingListType couponingListType, String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
        mCouponingListType = couponingListType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentUrl = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex).getRequestString();
        categoryId = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex);
        categoryOrder = Settings.getGbsettingsSectionsSubsectionsOrder(mSectionId, mSubsectionIndex);

        // A null id or "[ALL]" in any letter case leaves listCategories null, meaning no category
        // filter; any other id becomes a one-element filter list.
        if (categoryId != null && !categoryId.equalsIgnoreCase("[ALL]")) {
            listCategories = new ArrayList<String>();
            listCategories.add(categoryId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = super.onCreateView(inflater, container, savedInstanceState);
        mEmptyView = (CouponingListEmptyView) mLayoutView.findViewById(R.id.viewCouponingListTemplateEmptyView);
        mGoneFishingCell = (GoneFishingCell) mLayoutView.findViewById(R.id.viewGoneFishingCell);

        // Load-more starts off and is turned on only once a response reports a next page.
        mSwipeLayout.setLoadMoreEnabled(false);
        mSwipeLayout.setRefreshEnabled(true);

        mEmptyView.setupUI(Settings.getGbsettingsSectionsTitlefont(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefont(mSectionId),
                Settings.getGbsettingsSectionsInfosfont(mSectionId).getColor(),
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

        mEmptyView.setTitleText(Languages.getNoCouponsAvailable());
        mEmptyView.setSubtTitleText(Languages.getComeBackLater());

        if (mSwipeLayout != null) {
            // The refresh spinner shows from the start and is stopped by either API callback.
            mSwipeLayout.setRefreshing(true);
        }
        return mLayoutView;
    }

    @Override
    protected void loadData() {
        // Uses the current nextPage, which stays -1 until a response supplies one.
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories, true, contentUrl, categoryOrder, this, nextPage);
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean forCache) {

        GBLog.i(TAG, "onSuccessResponse: " + requestType.name() + " ResponseCode: " + (response != null ? response.getHttpResponseCode() : null));

        hideProgressBar();

        if (requestType == GBCouponingApiManager.RequestType.GET_USER_AVAILABLE_COUPONS) {
            if (response != null) {
                // Only a response flagged as the first page clears the list; later pages are
                // appended to it.
                if (response.isFirstPage()) {
                    coupons.clear();
                }
                if (response.getResponseListObjects() != null) {
                    for (Object object : response.getResponseListObjects()) {
                        // Each object is cast without a check, so the response list must hold only
                        // GBCoupon entries.
                        coupons.add((GBCoupon) object);
                    }
                }

                // The adapter gets a copy, so later appends to coupons do not change the list it
                // holds.
                onUpdateAdapterData(new ArrayList<>(coupons));
                // Both values come from the response, so the next load-more continues where this
                // page ended; nextPage 2 turns load-more on below, while -1 turns it off.
                contentUrl = response.getContentUrl();
                nextPage = response.getNextPage();
            }
        }

        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            mSwipeLayout.setLoadMoreEnabled(nextPage != -1);
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + requestType.name());

        hideProgressBar();

        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            mSwipeLayout.setLoadMoreEnabled(false);
        }

        // A 410 status replaces list and empty view with the gone-fishing cell; any other failure,
        // or no response at all, rechecks the empty state.
        if (response != null && response.getHttpResponseCode() == 410) {
            processGoneFishingLayout();
        } else {
            updateEmptyListInfo();
        }
    }

    private void processGoneFishingLayout() {
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mSwipeLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Resetting nextPage keeps load-more from reusing an old page if this refresh fails; the
        // request asks for page -1 while contentUrl keeps the value from the last response.
        nextPage = -1;

        StatsManager.getInstance().trackEvent("Section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories, true, contentUrl, categoryOrder, this, -1);
    }

    @Override
    public void onLoadMore() {
        GBCouponingApiManager.getInstance(getActivity()).getUserAvailableCoupons(getActivity(), mSectionId, listCategories, true, contentUrl, categoryOrder, this, nextPage);
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator indicator, int position) {
        if (indicator.getObjectData() instanceof GBCoupon) {
            GBCoupon coupon = (GBCoupon) indicator.getObjectData();
            // The coupon id is passed as text, together with the whole accumulated list rather
            // than only the tapped item.
            CouponingDetailsActivity.startActivityFromList(getContext(), mSectionId, String.valueOf(coupon.getId()), contentUrl, coupon.getListCategories(), coupon.getSortRequested(), coupons);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.couponing_list_template;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        // Created once and reused, so a rebuilt view keeps the same adapter and its data.
        if (mRecyclerAdapter == null) {
            mRecyclerAdapter = new CouponingListCouponsRecyclerAdapter(context, mSectionId, mCouponingListType);
        }
        return mRecyclerAdapter;
    }

    public void updateEmptyListInfo() {
        if (mEmptyView != null) {
            if (mRecyclerAdapter != null  && mRecyclerAdapter.getGBItemsCount() > 0) {
                mEmptyView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
