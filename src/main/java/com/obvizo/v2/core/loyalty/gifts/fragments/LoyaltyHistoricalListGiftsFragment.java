/*
 * Lists the gifts that carry a redeemed-on value, newest first, in a recycler view under a
 * collapsed navbar, with an empty-state panel when none qualify. Each onResume sends the same
 * LoyaltyManager request as the gifts list, with a different second flag, and this fragment as
 * listener. The list callback filters and sorts the GBGiftDetail models before passing them to the
 * history adapter. The view starts hidden until a callback sets mApiRequestFinished, and a failure
 * either swaps in the gone-fishing adapter or refreshes the empty panel.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.adapters.GoneFishingRecyclerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.gifts.adapters.LoyaltyHistoricalGiftsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * mSectionId is read from the arguments that newInstance sets; getString without a default gives
 * null if the key is absent.
 */
public class LoyaltyHistoricalListGiftsFragment extends SimpleNavbarFragment implements GBLoyaltyApiListener {
    private static final String TAG = LoyaltyHistoricalListGiftsFragment.class.getSimpleName();


    private String mSectionId;
    private ViewGroup mRootView;
    private ViewGroup mParentView;

    private LoyaltyHistoricalGiftsRecyclerAdapter mRecyclerAdapter;
    private GBRecyclerView mRecyclerView;
    private ViewGroup mEmptyContainer;
    private GoneFishingRecyclerAdapter mGoneFishingAdapter;
    private boolean mApiRequestFinished = false;

    /**
     * Orders by getRedeemedOn in reverse natural order: if lhs holds the greater value,
     * rhs.compareTo(lhs) is negative and lhs sorts first. A null on the left returns 1 and a null
     * only on the right returns -1, which pushes nulls to the end. The filter in
     * onRequestListSuccess already removes null and empty values before sorting.
     */
    private static final Comparator<GBGiftDetail> COMPARATOR_GIFTS_REDEEM_DATE = new Comparator<GBGiftDetail>() {
        public int compare(GBGiftDetail lhs, GBGiftDetail rhs) {
            if (lhs.getRedeemedOn() == null) {
                return 1;
            } else if (rhs.getRedeemedOn() == null) {
                return -1;
            } else {
                // Most recently redeemed first.
                return rhs.getRedeemedOn().compareTo(lhs.getRedeemedOn());
            }
        }
    };


    /**
     * The section id is kept in the argument bundle so it survives re-creation of the fragment by
     * the framework.
     */
    public static LoyaltyHistoricalListGiftsFragment newInstance(final String sectionId) {
        LoyaltyHistoricalListGiftsFragment fragment = new LoyaltyHistoricalListGiftsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;

        mGoneFishingAdapter = new GoneFishingRecyclerAdapter(getActivity(), mSectionId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same call as the gifts list except the second flag is false; results come back through
        // the listener callbacks below.
        LoyaltyManager.instance().getUserRewardList(getActivity(), this, true, false, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused on later calls, so the adapter and its rows survive returning from
        // the back stack.
        if (mParentView == null) {
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // With attachToRoot true, inflate returns the content container, so the lookups below
            // search inside it.
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_historical_list_gifts_fragment, getContentView(), true);

            mRecyclerView = (GBRecyclerView) mRootView.findViewById(R.id.listLoyaltyHistoricalGiftsRecyclerView);
            UiUtils.reinitRecyclerView(mRecyclerView);
            // Top padding equal to the navbar height keeps the first row below the navbar.
            mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            mEmptyContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftsEmptyListContainer);

            //Empty list info icon
            ImageView icon = (ImageView) mEmptyContainer.findViewById(R.id.ivLoyaltyGiftsEmptyListIcon);
            icon.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);

            //Empty list title
            GBTextView titleView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListText);
            // The same font object, with size 0, is applied to both the title and the subtitle
            // below.
            GBSettingsFont font = Settings.getGbsettingsSectionsRewardsHistoryTitlefont(mSectionId);
            font.setSize(0); //0 to use the default font size
            titleView.setGBSettingsFont(font);
            titleView.setText(Languages.getNoGiftsRedeemed());

            //Empty list text
            GBTextView textView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftsEmptyListSubText);
            textView.setGBSettingsFont(font);
            textView.setText(Languages.getNoRedeemedForTheMoment());

            if(mRecyclerAdapter == null){
                mRecyclerAdapter = new LoyaltyHistoricalGiftsRecyclerAdapter(getActivity(), mSectionId);
            }
            mRecyclerView.setGBAdapter(mRecyclerAdapter);

            // Hidden until a callback has run; if the response already arrived, the flag is true
            // and the content stays visible.
            if (!mApiRequestFinished)
                mRootView.setVisibility(View.INVISIBLE);

            mNavbar.setTitle(Languages.getHistorical(), false);
            mNavbar.removeRightButtons();
            attachNavbarToScroll(mRecyclerView);
        }
        return mParentView;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType type, GBBaseModel model, boolean cached) {

    }

    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean cached) {
        // Only this request type updates the list, shows the content and marks the request
        // finished; other types leave the screen unchanged.
        if (type == GBLoyaltyApiRequestType.GET_USERREWARD_LIST) {

            List<GBGiftDetail> gifts = new ArrayList<>();
            if(list != null){
                for(GBBaseModel model : list){
                    if(model instanceof GBGiftDetail){
                        GBGiftDetail gift = (GBGiftDetail)model;
                        // Only gifts with a non-empty redeemed-on value count as history; with
                        // gifts A (empty), B and C, just B and C are kept and then sorted.
                        if(gift.getRedeemedOn() != null && !gift.getRedeemedOn().isEmpty()){
                            gifts.add(gift);
                        }
                    }
                }
            }
            // Sorted before the hand-off so the adapter receives the most recent redemption first.
            Collections.sort(gifts, COMPARATOR_GIFTS_REDEEM_DATE);
            mRecyclerAdapter.addListData(gifts, true);
            mRootView.setVisibility(View.VISIBLE);
            mApiRequestFinished = true;
            updateEmptyListInfo();
        }
    }

    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType type, String error) {
        // The toast depends on the adapter being empty, so a failure after rows are already shown
        // produces no message.
        if (type == GBLoyaltyApiRequestType.GET_USERREWARD_LIST && mRecyclerAdapter.getItemCount() == 0) {
            Toast.makeText(getContext(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }

        mRootView.setVisibility(View.VISIBLE);
        mApiRequestFinished = true;

        //If the add-on is deactivated, show the gone fishing adapter
        if (LoyaltyManager.instance().isAddonDeactivated() && mRecyclerView != null && mGoneFishingAdapter != null) {
            mRecyclerView.setGBAdapter(mGoneFishingAdapter);
            mEmptyContainer.setVisibility(View.GONE);
        } else {
            updateEmptyListInfo();
        }
    }

    /**
     * Method that shows the empty list view if there aren't gift or hide it otherwise
     */
    public void updateEmptyListInfo() {
        if(mEmptyContainer != null) //Null until the view has been created
        {
            // The panel shows when the adapter is missing or has zero items, and is hidden for one
            // or more.
            if(mRecyclerAdapter != null && mRecyclerAdapter.getGBItemsCount() > 0){
                mEmptyContainer.setVisibility(View.GONE);
            }else{
                mEmptyContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
