/*
 * Turns a list of redeemed coupons into one indicator per coupon, each driving one
 * CouponingHistoricalItemView cell. The indicator builds the cell and styles it with parameters
 * read from the section id through CouponingHistoricalItemUIParams. It then fills the cell with
 * its coupon and the coupon's redeem-date text.
 */
package com.obvizo.v2.core.couponing.historical.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.historical.views.CouponingHistoricalItemView;
import com.obvizo.v2.core.couponing.historical.views.CouponingHistoricalItemView.CouponingHistoricalItemUIParams;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the coupons the user redeemed, fed with GBCoupon: one redeemed-coupon cell per
 * coupon, styled with the section's historical settings, its infos line giving the redeem date.
 */
public class CouponingListHistoricalRecyclerAdapter extends GBBaseRecyclerAdapter {
    private static final String TAG = CouponingListHistoricalRecyclerAdapter.class.getSimpleName();

    public CouponingListHistoricalRecyclerAdapter(Activity activity, String sectionId) {
        super(activity, sectionId);
    }

    @Override
    protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
        // Each element of data is cast to GBCoupon, so any other element type throws
        // ClassCastException here; an empty list gives an empty indicator list.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>(data.size());
        for (Object object : data) {
            indicators.add(new HistoricalCouponIndicator((GBCoupon) object));
        }
        return indicators;
    }

    private static class HistoricalCouponIndicator extends GBRecyclerViewIndicator<CouponingHistoricalItemView, GBCoupon, CouponingHistoricalItemUIParams> {

        HistoricalCouponIndicator(GBCoupon coupon) {
            super(coupon);
        }

        @Override
        public CouponingHistoricalItemView getViewCell(Context context, ViewGroup parent) {
            CouponingHistoricalItemView cell = new CouponingHistoricalItemView(context);
            // The cell spans the list's width and takes the height of its content.
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return cell;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<CouponingHistoricalItemView> holder, CouponingHistoricalItemUIParams parameters) {
            holder.getView().initUI(parameters);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<CouponingHistoricalItemView> holder, GBBaseRecyclerAdapter adapter,
                                CouponingHistoricalItemUIParams parameters, int position, int column) {
            // The infos text is always the redeem-date text, whatever the position or column; the
            // classic list instead builds it from the section's infos content type.
            holder.getView().refresh(getObjectData(), getObjectData().getInfosRedeemedOnText());
        }

        @Override
        public CouponingHistoricalItemUIParams getUIParameters(String sectionId) {
            // A new parameters object on each call, filled from the section's settings by
            // generateParameters and returned by it.
            return new CouponingHistoricalItemUIParams().generateParameters(sectionId);
        }
    }
}
