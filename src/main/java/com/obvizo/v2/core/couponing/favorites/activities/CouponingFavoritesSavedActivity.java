/*
 * Lists the coupons the signed-in user saved in a section and reads them again on each resume.
 * Each answer replaces the whole list and picks what is shown: the recycler, the empty view when
 * nothing is saved, or the gone-fishing cell when the server answers 410. A tap opens the details
 * with a copy of the current list and no content URL, categories or order, so the details screen
 * swipes through these coupons only and never reads more. Cells are classic coupon cells built by
 * the indicator class and styled by SavedItemUIParams.
 */
package com.obvizo.v2.core.couponing.favorites.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView.CouponingListClassicItemUIParameters;
import com.obvizo.v2.core.couponing.views.CouponingListEmptyView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of the coupons the user saved in a couponing section, styled with the section's "saved"
 * settings. A tap opens the coupon's details, where the saved coupons can be swiped through; the
 * list is read again each time the screen comes back. Opens the login first when no user is
 * signed in.
 */
public class CouponingFavoritesSavedActivity extends GBNavbarActivity implements GBCouponingApiManager.OnCouponingApiResponseListener,
        GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {
    private static final String TAG = CouponingFavoritesSavedActivity.class.getSimpleName();

    private GBRecyclerView mRecyclerView;
    private CouponingListEmptyView mEmptyView;
    private GoneFishingCell mGoneFishingCell;
    private SavedCouponsRecyclerAdapter mRecyclerAdapter;
    private final List<GBCoupon> mCoupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.startActivityOnlyIfLoggedIn(this, mSectionId);

        // Inflating with attach set to true returns mContent, so the lookups below search the
        // whole content.
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.couponing_historical_list_layout, mContent, true);
        mRecyclerView = (GBRecyclerView) layout.findViewById(R.id.list);
        mEmptyView = (CouponingListEmptyView) layout.findViewById(R.id.viewCouponingListTemplateEmptyView);
        mGoneFishingCell = (GoneFishingCell) layout.findViewById(R.id.viewGoneFishingCell);

        mRecyclerAdapter = new SavedCouponsRecyclerAdapter(this, mSectionId);
        mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
        mRecyclerView.setGBAdapter(mRecyclerAdapter);
        // The top padding adds the navbar height to the section's top margin, so the first cell
        // starts below the navbar.
        mRecyclerView.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavBar.getNavBarHeight(),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        // The empty view takes the same "saved" fonts and background color as the cells.
        mEmptyView.setupUI(Settings.getGbsettingsSectionsSavedTitleFont(mSectionId),
                Settings.getGbsettingsSectionsSavedSubtitleFont(mSectionId),
                Settings.getGbsettingsSectionsSavedInfosFont(mSectionId).getColor(),
                Settings.getGbsettingsSectionsSavedListbackgroundColor(mSectionId));
        mEmptyView.setTitleText(Languages.getNoFavouriteText());
        mEmptyView.setSubtTitleText(Languages.getComeBackLater());

        mNavBar.setTitle(Languages.getFavorites(), false);
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coupons may have been saved or removed from the details since the list was read.
        if (!isFinishing()) {
            // Sends no request when the screen is already finishing.
            GBCouponingApiManager.getInstance(this).getUserSavedCoupons(mSectionId, true, this);
        }
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean fromCache) {
        // Every answer is treated as the saved list, since getUserSavedCoupons is the only request
        // this screen sends. The list is replaced and not added to, so the fromCache flag is not
        // checked.
        mCoupons.clear();
        for (Object object : response.getResponseListObjects()) {
            mCoupons.add((GBCoupon) object);
        }
        mRecyclerAdapter.addListData(mCoupons, true);
        mGoneFishingCell.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The empty view shows only when the answer holds no coupon.
        mEmptyView.setVisibility(mCoupons.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + requestType.name() + " ResponseCode: " + response.getHttpResponseCode());
        // 410: the couponing add-on is off.
        if (response.getHttpResponseCode() == 410) {
            // The gone-fishing cell replaces both the list and the empty view.
            mGoneFishingCell.initUI(this, mNavBar.getNavBarHeight(), 0, mSectionId);
            mGoneFishingCell.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            // Any other failure keeps the list already shown, and the empty view appears only when
            // the adapter holds nothing.
            mEmptyView.setVisibility(mRecyclerAdapter.getGBItemsCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
        GBCoupon coupon = (GBCoupon) indicator.getObjectData();
        // Passes the tapped coupon's id with a copy of mCoupons. The three nulls leave the details
        // screen with no list to read more from.
        CouponingDetailsActivity.startActivityFromList(this, mSectionId, String.valueOf(coupon.getId()), null, null, null,
                new ArrayList<>(mCoupons));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    public static void startActivity(Context context, String sectionId) {
        Intent intent = new Intent(context, CouponingFavoritesSavedActivity.class);
        intent.putExtra("sectionId", sectionId);
        context.startActivity(intent);
        // The forward animation is set only when the caller is an Activity.
        if (context instanceof Activity) {
            NavigationAnimationUtils.overrideForwardAnimation((Activity) context,
                    NavigationAnimationUtils.NavigationAnimationType.LATERAL);
        }
    }

    /**
     * Cell settings read from the section's "saved" settings.
     */
    private static class SavedItemUIParams extends CouponingListClassicItemUIParameters {

        @Override
        public SavedItemUIParams generateParameters(String sectionId) {
            // The parent fills its default values first. The lines below replace them with the
            // "saved" settings, and any field not set here keeps the parent's value.
            super.generateParameters(sectionId);
            mTitleFont = Settings.getGbsettingsSectionsSavedTitleFont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsSavedSubtitleFont(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsSavedInfosFont(sectionId);
            mThumbFormat = Settings.getGbsettingsSectionsSavedThumbFormat(sectionId);
            mThumbPosition = Settings.getGbsettingsSectionsSavedThumbPosition(sectionId);
            mShowThumb = Settings.getGbsettingsSectionsSavedShowThumb(sectionId);
            mShowInfos = Settings.getGbsettingsSectionsSavedShowInfos(sectionId);
            mInfosContentType = Settings.getGbsettingsSectionsSavedInfosContentType(sectionId);
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsSavedListbackgroundOpacity(sectionId);
            mCellBackgroundColor = Settings.getGbsettingsSectionsSavedListbackgroundColor(sectionId);
            // Returning this lets getUIParameters build and fill the object in one expression.
            return this;
        }
    }

    /**
     * Adapter of the saved coupons, fed with GBCoupon: one classic coupon cell per coupon.
     */
    private static class SavedCouponsRecyclerAdapter extends GBBaseRecyclerAdapter {

        SavedCouponsRecyclerAdapter(Context context, String sectionId) {
            super(context, sectionId);
        }

        @Override
        protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
            // One indicator per item; every item must be a GBCoupon, or the cast fails.
            List<GBRecyclerViewIndicator> indicators = new ArrayList<>(data.size());
            for (Object object : data) {
                indicators.add(new SavedCouponIndicator((GBCoupon) object));
            }
            return indicators;
        }
    }

    private static class SavedCouponIndicator extends GBRecyclerViewIndicator<CouponingListClassicItemView, GBCoupon, SavedItemUIParams> {

        SavedCouponIndicator(GBCoupon coupon) {
            super(coupon);
        }

        @Override
        public CouponingListClassicItemView getViewCell(Context context, ViewGroup parent) {
            CouponingListClassicItemView cell = new CouponingListClassicItemView(context);
            // Each cell takes the full width and the height of its content.
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return cell;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<CouponingListClassicItemView> holder, SavedItemUIParams parameters) {
            // Applies the style settings to the cell.
            holder.getView().initUI(parameters);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<CouponingListClassicItemView> holder, GBBaseRecyclerAdapter adapter,
                                SavedItemUIParams parameters, int position, int column) {
            GBCoupon coupon = getObjectData();
            // Binds the cell's coupon, with the infos text built for the content type of the
            // "saved" settings.
            holder.getView().refresh(coupon, coupon.getInfosText(parameters.mInfosContentType, true));
        }

        @Override
        public SavedItemUIParams getUIParameters(String sectionId) {
            // A new parameter object, read from the settings, on each call.
            return new SavedItemUIParams().generateParameters(sectionId);
        }
    }
}
