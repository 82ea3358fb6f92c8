/*
 * Binds a GBWidgetBannerItem to a WBannerCell, whose own adapter holds the banner's cells. Each
 * refresh sizes the inner list to the banner's height, applies its swipe effect, reloads its
 * items, goes back to the first item, shows or hides the dots, and then sets the margins.
 */
package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WBannerCell;

/**
 * Draws a banner item: its cells in a horizontal list of the banner's height, paged or not, with
 * dots when the banner asks for them. The banner spans the whole width.
 */
public class GBWidgetBannerIndicator extends WidgetBaseIndicator {

    public GBWidgetBannerIndicator(GBWidgetBannerItem bannerItem) {
        super(bannerItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WBannerCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WBannerCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        WBannerCell cell = (WBannerCell) holder.itemView;
        GBWidgetBannerItem banner = (GBWidgetBannerItem) widgetItem;

        ViewGroup.LayoutParams params = cell.getRecyclerView().getLayoutParams();
        // LayoutParams height is in pixels, so getWidgetHeight has to give pixels or one of the
        // MATCH_PARENT or WRAP_CONTENT constants.
        params.height = banner.getWidgetHeight();
        cell.getRecyclerView().setLayoutParams(params);
        cell.getRecyclerView().setSwipeHorizontalEffect(banner.getSwipeHorizontalEffect());
        cell.getAdapter().addListData(banner.getWidgetItemsList(), true);
        // Goes back to the start after loading, so a recycled cell does not keep the scroll
        // position of the banner it showed before.
        cell.getRecyclerView().scrollToPosition(0);
        cell.getPagerIndicator().setVisibility(banner.isDisplayPagerIndicator() ? View.VISIBLE : View.GONE);

        // True asks for vertical margins only, as the header's flag does, which keeps the banner
        // at its full width.
        manageMargins(cell, parameters, 0, 1, true);
    }
}
