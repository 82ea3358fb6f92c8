/*
 * Shows the user's redeemed coupons for one section in a full-screen list under a collapsed
 * navbar, whose back button finishes the activity. The section id goes from newInstance through
 * the fragment arguments into onCreate, and every font, colour and margin is then read from
 * Settings with it. onCreateView builds the views and adapter once, then asks
 * GBCouponingApiManager for the redeemed coupons with this fragment as listener. The two callbacks
 * fill the adapter, swap in the gone-fishing cell on HTTP 410, or show or hide the empty view by
 * the adapter's item count.
 */
package com.obvizo.v2.core.couponing.historical.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.historical.adapters.CouponingListHistoricalRecyclerAdapter;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CouponingHistoricalListFragment  extends SimpleNavbarFragment implements GBCouponingApiManager.OnCouponingApiResponseListener {

    private static final String TAG = "CouponingHistoricalListFragment";

    /**
     * Argument key that newInstance writes the section id under and onCreate reads it back from.
     */
    private static final String ARGUMENT_SECTION_ID = "sectionId";

    private String mSectionId;
    private ViewGroup viewParentView;
    /**
     * Set on the first onCreateView and never cleared here, so it also acts as the flag that
     * limits view setup and the network request to one run per fragment instance.
     */
    private ViewGroup viewMainContainer;

    private CouponingListEmptyView viewCouponingEmptyView;


    private CouponingListHistoricalRecyclerAdapter mRecyclerAdapter;
    private GBRecyclerView mRecyclerView;
    private GoneFishingCell mGoneFishingCell;

    /**
     * Passes the section id through the arguments Bundle, so onCreate can read it again when the
     * system recreates the fragment.
     */
    public static CouponingHistoricalListFragment newInstance(String sectionId) {
        CouponingHistoricalListFragment fragment = new CouponingHistoricalListFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_SECTION_ID, sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments mSectionId stays null, and every Settings lookup below then
            // receives null.
            mSectionId = args.getString(ARGUMENT_SECTION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewMainContainer == null) {
            // Cleared before the superclass builds its view, so the inherited flag already holds
            // false while super.onCreateView runs.
            mLocalCategoryEnabled = false;
            viewParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // With attachToRoot set to true, inflate returns the root passed in, so
            // viewMainContainer is the content view itself and the lookups below search the whole
            // content area.
            viewMainContainer = (ViewGroup) inflater.inflate(R.layout.couponing_historical_list_layout, getContentView(), true);
            mRecyclerView = (GBRecyclerView) viewMainContainer.findViewById(R.id.list);
            viewCouponingEmptyView = (CouponingListEmptyView) viewMainContainer.findViewById(R.id.viewCouponingListTemplateEmptyView);
            mGoneFishingCell = (GoneFishingCell) viewMainContainer.findViewById(R.id.viewGoneFishingCell);
            // The adapter outlives view creation and is built only the first time.
            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new CouponingListHistoricalRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            viewCouponingEmptyView.setupUI(Settings.getGbsettingsSectionsHistoricalTitleFont(mSectionId),
                    Settings.getGbsettingsSectionsHistoricalSubtitleFont(mSectionId),
                    Settings.getGbsettingsSectionsHistoricalInfosFont(mSectionId).getColor(),
                    Settings.getGbsettingsSectionsHistoricalListbackgroundColor(mSectionId));

            viewCouponingEmptyView.setTitleText(Languages.getNoCouponRedeemed());
            viewCouponingEmptyView.setSubtTitleText(Languages.getComeBackLater());

            // The navbar height is added to the configured top margin so the first row starts
            // below the bar; a margin of 10 and a bar of 56 give a top padding of 66.
            int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
            int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            mRecyclerView.setPadding(left, top, right, bottom);

            mNavbar.setTitle(Languages.getHistoricalCoupons(), false);
            mNavbar.removeRightButtons();
            if (mMenuButton != null) {
                mMenuButton.setVisibility(View.GONE);
            }
            mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back closes the whole hosting activity rather than popping this fragment.
                    getActivity().finish();
                }
            });
            attachNavbarToScroll(mRecyclerView);
            // Runs only inside the one-time block, so a recreated view sends no new request; the
            // answer arrives through onSuccessResponse or onFailedResponse.
            GBCouponingApiManager.getInstance(getContext()).getUserRedeemedCoupons(mSectionId, true, this);
        }

        return viewParentView;
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType  requestType, GBCouponingResponse response, boolean fromCache) {

        // Responses for other request types change no data but still reach the empty-state update.
        if (requestType != null
                && requestType == GBCouponingApiManager.RequestType.GET_USER_REDEEMED_COUPONS) {
            if (response != null) {
            List<GBCoupon> coupons = new ArrayList<>();
            if (response.getResponseListObjects() != null) {
                for (Object object : response.getResponseListObjects()) {
                    // Entries that are not GBCoupon are dropped, so a list with no coupons in it
                    // yields an empty list.
                    if (object instanceof GBCoupon) {
                        coupons.add((GBCoupon) object);
                    }
                }
            }
                // Runs even when the filtered list is empty; fromCache is not read, so cached and
                // fresh results are handled alike.
                mRecyclerAdapter.addListData(coupons, true);

            }
        }
        // Runs after every success, null responses included, so the empty view follows the
        // adapter's current count.
        updateEmptyListInfo();
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType  requestType, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + requestType.name());

        // A failure that has no response leaves all views as they are.
        if (response != null) {
            if (response.getHttpResponseCode() == 410) {
                processGoneFishingLayout();
            } else {
                updateEmptyListInfo();
            }
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Shows the empty view when the adapter is missing or holds zero items and hides it otherwise;
     * does nothing before the views exist.
     */
    public void updateEmptyListInfo() {
        if (viewCouponingEmptyView != null) {
            if (mRecyclerAdapter != null  && mRecyclerAdapter.getGBItemsCount() > 0) {
                viewCouponingEmptyView.setVisibility(View.GONE);
            } else {
                viewCouponingEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs onCreateView to have run, since all three views are used without checks; hides the
     * list and the empty view so only the gone-fishing cell shows.
     */
    private void processGoneFishingLayout() {
        mGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
        mGoneFishingCell.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        viewCouponingEmptyView.setVisibility(View.GONE);
    }
}
