/*
 * Builds the cells of a section's available-coupon list from GBCoupon data, with one of two
 * indicator kinds chosen from the list type given at construction. Both kinds share
 * CouponingListClassicItemUIParameters and build the infos line with getInfosText and the
 * section's infos content type. The classic indicator hands everything to
 * CouponingListClassicItemView, whose initUI stores the parameters that its refresh reads later,
 * so a classic cell must be initialised before it is refreshed. The visual indicator inflates its
 * own layout and sets the fonts, background, texts and image itself, hiding empty subtitle and
 * infos lines.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView.CouponingListClassicItemUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the available coupons of a section, fed with GBCoupon: one classic cell (thumbnail
 * and texts) per coupon, or for the visual template one picture cell with the texts over it.
 */
public class CouponingListCouponsRecyclerAdapter extends GBBaseRecyclerAdapter {
    private static final String TAG = CouponingListCouponsRecyclerAdapter.class.getSimpleName();

    public enum CouponingListType {
        TEMPLATE_VISUAL, TEMPLATE_CLASSIC, UNKNOWN
    }

    /**
     * Fixed for the adapter's life, so every indicator from generateIndicators is of the same kind
     * and one list never mixes classic and visual cells.
     */
    private final CouponingListType mCouponingListType;

    public CouponingListCouponsRecyclerAdapter(Context context, String sectionId, CouponingListType couponingListType) {
        super(context, sectionId);
        mCouponingListType = couponingListType;
    }

    /**
     * An unknown list type gets the classic cells.
     */
    @Override
    protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>(data.size());
        for (Object object : data) {
            GBCoupon coupon = (GBCoupon) object;
            // A null list type is not TEMPLATE_VISUAL either, so it also yields classic cells.
            indicators.add(mCouponingListType == CouponingListType.TEMPLATE_VISUAL
                    ? new CouponVisualIndicator(coupon) : new CouponClassicIndicator(coupon));
        }
        return indicators;
    }

    private static class CouponClassicIndicator extends GBRecyclerViewIndicator<CouponingListClassicItemView, GBCoupon, CouponingListClassicItemUIParameters> {

        CouponClassicIndicator(GBCoupon coupon) {
            super(coupon);
        }

        @Override
        public CouponingListClassicItemView getViewCell(Context context, ViewGroup parent) {
            CouponingListClassicItemView cell = new CouponingListClassicItemView(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return cell;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<CouponingListClassicItemView> holder, CouponingListClassicItemUIParameters parameters) {
            holder.getView().initUI(parameters);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<CouponingListClassicItemView> holder, GBBaseRecyclerAdapter adapter,
                                CouponingListClassicItemUIParameters parameters, int position, int column) {
            GBCoupon coupon = getObjectData();
            // The infos text is built even when mShowInfos is off; the view's refresh hides the
            // line itself when the infos are off or the text is empty.
            holder.getView().refresh(coupon, coupon.getInfosText(parameters.mInfosContentType, true));
        }

        @Override
        public CouponingListClassicItemUIParameters getUIParameters(String sectionId) {
            return new CouponingListClassicItemUIParameters().generateParameters(sectionId);
        }
    }

    /**
     * Cell of the visual template: the coupon's photo (else its thumbnail) across the list, the
     * texts over its lower part. It takes the list settings of the classic cell.
     */
    private static class CouponVisualIndicator extends GBRecyclerViewIndicator<View, GBCoupon, CouponingListClassicItemUIParameters> {

        CouponVisualIndicator(GBCoupon coupon) {
            super(coupon);
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            // Inflated with attachToRoot false: the root gets layout params from parent but is not
            // added to it; the RecyclerView adds the cell itself.
            return LayoutInflater.from(context).inflate(R.layout.couponing_list_visual_item, parent, false);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<View> holder, CouponingListClassicItemUIParameters parameters) {
            View cell = holder.getView();
            // The background colour gets the section's opacity through UiUtils.addOpacity, as in
            // the classic cell.
            cell.setBackgroundColor(UiUtils.addOpacity(parameters.mCellBackgroundColor, parameters.mCellBackgroundOpacity));
            ((GBTextView) cell.findViewById(R.id.tvCouponingListVisualTitle)).setGBSettingsFont(parameters.mTitleFont);
            ((GBTextView) cell.findViewById(R.id.tvCouponingListVisualSubtitle)).setGBSettingsFont(parameters.mSubtitleFont);
            ((GBTextView) cell.findViewById(R.id.tvCouponingListVisualInfos)).setGBSettingsFont(parameters.mInfosFont);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter,
                                CouponingListClassicItemUIParameters parameters, int position, int column) {
            View cell = holder.getView();
            GBCoupon coupon = getObjectData();
            ((GBTextView) cell.findViewById(R.id.tvCouponingListVisualTitle)).setText(coupon.getTitle());
            // The title above is set even when empty. The subtitle and infos go through setText,
            // so an empty value hides its line.
            setText((GBTextView) cell.findViewById(R.id.tvCouponingListVisualSubtitle), coupon.getSubtitle());
            // With infos off, null is passed so the line is hidden; with infos on, a null or empty
            // text hides it as well.
            setText((GBTextView) cell.findViewById(R.id.tvCouponingListVisualInfos),
                    parameters.mShowInfos ? coupon.getInfosText(parameters.mInfosContentType, true) : null);
            // Example: a coupon with an empty photo and a thumbnail URL shows the thumbnail. With
            // both empty, loadItemImage shows mDefaultBitmap. DataManager remembers the URL last
            // asked for each view, so an image arriving after the cell was rebound is dropped.
            String image = Utils.isStringValid(coupon.getPhoto()) ? coupon.getPhoto() : coupon.getThumbnail();
            DataManager.instance().loadItemImage(image, (ImageView) cell.findViewById(R.id.ivCouponingListVisualImage),
                    parameters.mDefaultBitmap);
        }

        @Override
        public CouponingListClassicItemUIParameters getUIParameters(String sectionId) {
            return new CouponingListClassicItemUIParameters().generateParameters(sectionId);
        }

        /**
         * Text and visibility are set together, so a recycled cell that showed a subtitle hides it
         * again for a coupon without one.
         */
        private static void setText(GBTextView view, String text) {
            view.setText(text);
            view.setVisibility(Utils.isStringValid(text) ? View.VISIBLE : View.GONE);
        }
    }
}
