/*
 * Turns a list of redeemed gifts into recycler rows and opens a gift's detail when a row is
 * tapped. generateIndicators wraps each gift in a HistoricalGiftIndicator. The base adapter then
 * inflates each row through getViewCell and styles it through initCell with the section id that
 * getUIParameters returns. It fills the row through refreshCell with the gift's reward and redeem
 * date. The click listener set in the constructor reads the gift back from the tapped row's
 * indicator and starts the detail screen for it.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the gifts the user redeemed: one row per gift with a check icon, its reward and its
 * redeem date. A row opens the gift's detail.
 */
public class LoyaltyHistoricalGiftsRecyclerAdapter extends GBBaseRecyclerAdapter {
    private static final String TAG = LoyaltyHistoricalGiftsRecyclerAdapter.class.getSimpleName();

    /**
     * Kept for the inner indicator, which needs a context to build the row separator drawable in
     * initCell.
     */
    private final Activity mActivity;

    public LoyaltyHistoricalGiftsRecyclerAdapter(final Activity activity, String sectionId) {
        super(activity, sectionId);
        mActivity = activity;
        // Registered once in the constructor, so every row shares it; the tapped row's indicator
        // carries its own gift, so the position is not needed to find it.
        setOnClickRecyclerAdapterViewListener(new OnClickRecyclerAdapterViewListener() {
            @Override
            public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
                // The cast holds because generateIndicators only builds HistoricalGiftIndicator
                // rows, each built on a GBGiftDetail.
                GBGiftDetail gift = (GBGiftDetail) indicator.getObjectData();
                // The numeric id is passed as a string, and the detail is tagged as opened from
                // the history list, with the historical flag set.
                LoyaltyGiftDetailActivity.startActivity(activity, mSectionId, String.valueOf(gift.getId()), true,
                        LoyaltyGiftDetailOpenedType.GIFT_HISTORICAL);
            }
        });
    }

    /**
     * One row per GBGiftDetail of the data.
     */
    @Override
    protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
        // Sized to the data, with one indicator per item in the same order; an empty list gives no
        // rows, and any item that is not a GBGiftDetail makes the cast throw ClassCastException.
        List<HistoricalGiftIndicator> indicators = new ArrayList<>(data.size());
        for (Object gift : data) {
            indicators.add(new HistoricalGiftIndicator((GBGiftDetail) gift));
        }
        return indicators;
    }

    /**
     * Binds a redeemed gift row (layout loyalty_gift_cell without its button) styled by the
     * section's rewards history settings; its UI parameters are just the section id.
     */
    private class HistoricalGiftIndicator extends GBRecyclerViewIndicator<View, GBGiftDetail, String> {

        HistoricalGiftIndicator(GBGiftDetail gift) {
            super(gift);
        }

        /**
         * Inflated with the parent only for its layout params and not attached; the recycler
         * attaches the row itself.
         */
        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.loyalty_gift_cell, parent, false);
        }

        /**
         * Sets only styling that is the same for every gift of the section and does not depend on
         * the gift; the gift's own texts are written in refreshCell.
         */
        @Override
        public void initCell(GBRecyclerViewHolder<View> holder, String sectionId) {
            View cell = holder.getView();
            ImageView icon = (ImageView) cell.findViewById(R.id.ivLoyaltyGiftCellIcon);
            // SRC_IN tinting replaces the drawable's colours with the section's history icon
            // colour and keeps the drawable's shape through its alpha.
            icon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
            icon.setColorFilter(Settings.getGbsettingsSectionsRewardsHistoryIconcolor(sectionId), PorterDuff.Mode.SRC_IN);
            ((GBTextView) cell.findViewById(R.id.tvLoyaltyGiftCellTitle))
                    .setGBSettingsFont(Settings.getGbsettingsSectionsRewardsHistoryTitlefont(sectionId));
            ((GBTextView) cell.findViewById(R.id.tvLoyaltyGiftCellSubtitle))
                    .setGBSettingsFont(Settings.getGbsettingsSectionsRewardsHistorySubtitlefont(sectionId));
            // The shared gift cell layout carries a redeem button; a past gift is already
            // redeemed, so the button is removed from the row's layout.
            cell.findViewById(R.id.btLoyaltyGiftCellRedeem).setVisibility(View.GONE);
            ((ImageView) cell.findViewById(R.id.ivLoyaltyGiftCellSeparator)).setImageDrawable(UiUtils.getListSeparator(
                    mActivity, Settings.getGbsettingsSectionsRewardsHistorySeparatortype(sectionId),
                    Settings.getGbsettingsSectionsRewardsHistorySeparatorcolor(sectionId)));
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, String sectionId,
                                int position, int column) {
            View cell = holder.getView();
            // The gift this indicator was built on in generateIndicators.
            GBGiftDetail gift = getObjectData();
            ((GBTextView) cell.findViewById(R.id.tvLoyaltyGiftCellTitle))
                    .setText(LoyaltyManager.instance().getGiftReward(gift));
            ((GBTextView) cell.findViewById(R.id.tvLoyaltyGiftCellSubtitle)).setText(Languages.getRedeemedOnDate()
                    .replace("[DATE]", Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2, gift.getRedeemedOn())));
            // No separator under the last row
            cell.findViewById(R.id.ivLoyaltyGiftCellSeparator)
                    .setVisibility(adapter != null && position == adapter.getGBItemsCount() - 1 ? View.GONE : View.VISIBLE);
        }

        /**
         * The section id is all initCell needs to pick the row's colours, fonts and separator.
         */
        @Override
        public String getUIParameters(String sectionId) {
            return sectionId;
        }
    }
}
