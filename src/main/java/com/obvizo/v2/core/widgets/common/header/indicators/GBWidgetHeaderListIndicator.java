/*
 * Binds a GBWidgetHeader to a WHeaderCell. The indicator creates the cell, applies the widget's
 * header style once in initCell, and sets the title, borders and margins on each refresh. Its
 * parameters come from getUIParameters and initCell casts them back, so the two must stay in step.
 */
package com.obvizo.v2.core.widgets.common.header.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;

/**
 * Draws the header of a widget, in the list or inside a cell that holds its own header (adapter
 * null).
 */
public class GBWidgetHeaderListIndicator extends WidgetBaseIndicator {

    public GBWidgetHeaderListIndicator(GBWidgetHeader header) {
        super(header);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WHeaderCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WHeaderCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    /**
     * The title is set on every refresh because a recycled holder may still show another header's
     * title; the style applied by initCell is not applied again here.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        WHeaderCell cell = (WHeaderCell) holder.itemView;
        GBWidgetHeader header = (GBWidgetHeader) widgetItem;
        cell.getViewTextTitle().setText(header.getTitle());
        manageBorders(cell, parameters);
        // The last argument comes from the header item, so a header built with
        // setOnlyVerticalMargins(true) gets top and bottom margins only.
        manageMargins(cell, parameters, 0, 1, header.isOnlyVerticalMargins());
    }

    @Override
    public WHeaderCell.WHeaderUIParameters getUIParameters(String sectionId) {
        // Builds a new parameter object on each call, from this widget's settings.
        return new WHeaderCell.WHeaderUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }
}
