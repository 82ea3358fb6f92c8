/*
 * Shows the user's gifts in a recycler list, one row per gift, and opens a gift's detail when a
 * row or its redeem button is tapped. generateIndicators wraps each GBGiftDetail of the data in a
 * GiftIndicator. That indicator inflates the row, styles it in initCell from the section's rewards
 * settings, and fills it in refreshCell with the reward text LoyaltyManager kept for the gift.
 * Both tap paths go through openGift, which passes the list-opened type, so the detail slides in
 * laterally.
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the user's gifts to redeem: one row per gift with its reward and a redeem button. The
 * row and the button open the gift's detail, where it is redeemed.
 */
public class LoyaltyGiftsListRecyclerAdapter extends GBBaseRecyclerAdapter {
    private static final String TAG = LoyaltyGiftsListRecyclerAdapter.class.getSimpleName();

    /**
     * Kept as an Activity because opening the detail starts an activity from it and overrides its
     * transition, and because the separator drawable is built with it.
     */
    private final Activity mActivity;

    public LoyaltyGiftsListRecyclerAdapter(Activity activity, String sectionId) {
        super(activity, sectionId);
        mActivity = activity;
        setOnClickRecyclerAdapterViewListener(new OnClickRecyclerAdapterViewListener() {
            @Override
            public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position) {
                openGift((GBGiftDetail) indicator.getObjectData());
            }
        });
    }

    /**
     * One row per GBGiftDetail of the data.
     */
    @Override
    protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
        // Every item of data must be a GBGiftDetail, or the cast throws ClassCastException. An
        // empty list gives no rows.
        List<GiftIndicator> indicators = new ArrayList<>(data.size());
        for (Object gift : data) {
            indicators.add(new GiftIndicator((GBGiftDetail) gift));
        }
        return indicators;
    }

    private void openGift(GBGiftDetail gift) {
        // The id goes as text, so gift 42 becomes "42". Historical is false because the detail is
        // not opened from the redeemed-gift history.
        LoyaltyGiftDetailActivity.startActivity(mActivity, mSectionId, String.valueOf(gift.getId()), false,
                LoyaltyGiftDetailOpenedType.GIFT_LIST);
    }

    /**
     * Binds a gift row (layout loyalty_gift_cell) styled by the section's rewards settings; its UI
     * parameters are just the section id.
     */
    private class GiftIndicator extends GBRecyclerViewIndicator<View, GBGiftDetail, String> {

        GiftIndicator(GBGiftDetail gift) {
            super(gift);
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.loyalty_gift_cell, parent, false);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<View> holder, String sectionId) {
            View cell = holder.getView();
            ((ImageView) cell.findViewById(R.id.ivLoyaltyGiftCellIcon))
                    .setColorFilter(Settings.getGbsettingsSectionsRewardsIconcolor(sectionId), PorterDuff.Mode.SRC_IN);
            ((GBTextView) cell.findViewById(R.id.tvLoyaltyGiftCellTitle))
                    .setGBSettingsFont(Settings.getGbsettingsSectionsRewardsTitlefont(sectionId));
            // The subtitle is hidden in every row, so only the reward title shows.
            cell.findViewById(R.id.tvLoyaltyGiftCellSubtitle).setVisibility(View.GONE);
            ((ImageView) cell.findViewById(R.id.ivLoyaltyGiftCellSeparator)).setImageDrawable(UiUtils.getListSeparator(
                    mActivity, Settings.getGbsettingsSectionsRewardsSeparatortype(sectionId),
                    Settings.getGbsettingsSectionsRewardsSeparatorcolor(sectionId)));

            // Every row's redeem button gets the section's text, colours and gradient, whatever
            // the gift.
            GBButton redeemButton = (GBButton) cell.findViewById(R.id.btLoyaltyGiftCellRedeem);
            redeemButton.setText(Settings.getGbsettingsSectionsRewardsRedeembuttonText(sectionId));
            redeemButton.styleButton(Settings.getGbsettingsSectionsRewardsRedeembuttonBackgroundcolor(sectionId),
                    Settings.getGbsettingsSectionsRewardsRedeembuttonBackgroundcolorgradient(sectionId),
                    Settings.getGbsettingsSectionsRewardsRedeembuttonTextcolor(sectionId));
        }

        /**
         * With four gifts, position 3 equals getGBItemsCount() - 1, so only that row hides its
         * separator. With a null adapter, every separator stays visible.
         */
        @Override
        public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, String sectionId,
                                int position, int column) {
            // The title is the reward LoyaltyManager last kept for this gift's id. If no server
            // answer described the gift, getGiftReward gives null.
            View cell = holder.getView();
            ((GBTextView) cell.findViewById(R.id.tvLoyaltyGiftCellTitle))
                    .setText(LoyaltyManager.instance().getGiftReward(getObjectData()));
            // This is set on every refresh so that a reused row's button opens the gift of the
            // indicator now bound to it, not the gift it showed before.
            cell.findViewById(R.id.btLoyaltyGiftCellRedeem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGift(getObjectData());
                }
            });
            // No separator under the last row
            cell.findViewById(R.id.ivLoyaltyGiftCellSeparator)
                    .setVisibility(adapter != null && position == adapter.getGBItemsCount() - 1 ? View.GONE : View.VISIBLE);
        }

        @Override
        public String getUIParameters(String sectionId) {
            return sectionId;
        }
    }
}
