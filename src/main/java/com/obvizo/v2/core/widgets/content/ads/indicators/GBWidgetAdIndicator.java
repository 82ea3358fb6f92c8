/*
 * Draws an ad widget's cell. Each view holder gets an empty full-width FrameLayout. Each refresh
 * moves the ad view of the bound GBWidgetAdItem into that frame, centred across the row. initCell
 * sets the cell colour as the background, and refreshCell applies the margins after the ad is
 * added.
 */
package com.obvizo.v2.core.widgets.content.ads.indicators;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.content.ads.data.GBWidgetAdItem;

/**
 * Draws the cell of an ad widget: the ad's view, centred across the row.
 */
public class GBWidgetAdIndicator extends WidgetBaseIndicator {

    public GBWidgetAdIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // The holder's view is a bare frame. Its only content is the ad view that refreshCell puts
        // in.
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return cell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters params) {
        holder.itemView.setBackgroundColor(params.mCellBackgroundColor);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(holder, adapter, params, position, column);
        FrameLayout cell = (FrameLayout) holder.itemView;
        // The cast means this indicator must be built with a GBWidgetAdItem.
        View adView = ((GBWidgetAdItem) widgetItem).getAdView();
        // Drops whatever view this cell showed before.
        cell.removeAllViews();
        // A recycled cell may still hold it.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // The ad keeps its own width and height when it has layout params. Otherwise it spans the
        // row and wraps its height. Centring only shows when it is narrower than the cell.
        ViewGroup.LayoutParams adParams = adView.getLayoutParams();
        cell.addView(adView, new FrameLayout.LayoutParams(
                adParams != null ? adParams.width : ViewGroup.LayoutParams.MATCH_PARENT,
                adParams != null ? adParams.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL));
        // Margins are applied last, on the cell itself.
        manageMargins(cell, params);
    }
}
