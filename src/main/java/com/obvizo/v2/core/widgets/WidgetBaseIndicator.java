package com.obvizo.v2.core.widgets;

import android.graphics.Color;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * Base of the indicators that draw a widget item: the item's share of the row, its tap, its
 * under-navbar mode, and the helpers for its borders and margins. Each widget has its own UI
 * parameters (read from its settings).
 */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

    protected GBWidgetItem widgetItem;
    // Column of the cell in its row, from the last refreshCell
    private int mColumn;

    public WidgetBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
        this.widgetItem = widgetItem;
    }

    @Override
    public float getViewWidth() {
        return widgetItem.getSpanWidth();
    }

    /**
     * Cells of different widgets don't share their UI parameters.
     */
    @Override
    public String getUIParamsId() {
        return widgetItem.getWidgetId();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // Builds a new parameter object from the settings on each call; nothing is cached here.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    /**
     * A tap on the cell does the item's action; a cell that begins under the navbar takes that
     * mode, and a dynamic cell measures its texts again.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        // Kept for manageBorders and manageMargins(View, parameters), which read the column of the
        // last refreshCell and so must be called after it.
        mColumn = column;
        if (widgetItem.getClickListener() != null) {
            holder.itemView.setOnClickListener(widgetItem.getClickListener());
        }
        if (holder.itemView instanceof WidgetUnderNavbarCommonCell) {
            WidgetUnderNavbarCommonCell cell = (WidgetUnderNavbarCommonCell) holder.itemView;
            cell.mSectionId = parameters.mSectionId;
            if (widgetItem.shouldBeginUnderNavbar()) {
                cell.initUnderNavbarMode();
            } else {
                cell.initStandardMode();
            }
        }
        if (holder.itemView instanceof IWidgetDynamicCell) {
            ((IWidgetDynamicCell) holder.itemView).notifyDataSetChanged();
        }
    }

    /**
     * Number of cells on the item's row.
     */
    private int getColumns() {
        // Worked numbers: span 0.5 gives 2, 0.33 gives round(3.03) = 3, 1 gives 1. Spans above 2,
        // such as 3, round to 0, which the max raises to 1.
        return Math.max(1, Math.round(1f / widgetItem.getSpanWidth()));
    }

    /**
     * Borders in the widget's border colour: top and bottom as the item asks, the sides as
     * showLeftBorder and showRightBorder decide for the cell's column.
     */
    public void manageBorders(View v, CommonListCellBaseUIParameters parameters) {
        // The parameters must be WidgetCommonBaseUIParameters, as getUIParameters builds them, and
        // the view a WidgetCommonCell, or the casts throw.
        WidgetCommonBaseUIParameters params = (WidgetCommonBaseUIParameters) parameters;
        ((WidgetCommonCell) v).setBorders(showLeftBorder(params, mColumn, getColumns()), widgetItem.showBorderTop(),
                showRightBorder(params, mColumn, getColumns()), widgetItem.showBorderBottom(), params.mBorderColor);
    }

    public void manageMargins(View v, CommonListCellBaseUIParameters parameters) {
        manageMargins(v, parameters, mColumn, getColumns(), false);
    }

    /**
     * The widget's margins around the cell: on top and at the bottom as the item asks, on the
     * outer sides of the row, and half of one between two cells of a row; none on the sides when
     * onlyVerticalMargins.
     */
    public void manageMargins(View v, CommonListCellBaseUIParameters parameters, int column, int columns, boolean onlyVerticalMargins) {
        // With a margin of 16 px and two columns, column 0 gets 16 left and 8 right and column 1
        // gets 8 left and 16 right, so the gap between them is one margin. An odd margin loses a
        // pixel to integer division.
        int margin = v.getResources().getDimensionPixelSize(R.dimen.widget_common_padding);
        int left = onlyVerticalMargins ? 0 : (column == 0 ? margin : margin / 2);
        // A column at or past the last one takes the full outer margin.
        int right = onlyVerticalMargins ? 0 : (column >= columns - 1 ? margin : margin / 2);
        // Applied as the view's padding, not as layout margins, so the space lies inside the
        // view's bounds.
        v.setPadding(left, widgetItem.shoulApplyMarginTop() ? margin : 0, right, widgetItem.shoulApplyMarginBottom() ? margin : 0);
    }

    /**
     * By default both sides show whenever a border colour is set, whatever the column; subclasses
     * can use column and columns to decide per cell.
     */
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters parameters, int column, int columns) {
        return parameters.mBorderColor != Color.TRANSPARENT;
    }

    protected boolean showRightBorder(WidgetCommonBaseUIParameters parameters, int column, int columns) {
        return parameters.mBorderColor != Color.TRANSPARENT;
    }
}
