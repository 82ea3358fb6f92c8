/*
 * Renders a swipe menu separator into a recycled cell. initCell does nothing, so all the work
 * happens in refreshCell on every bind. refreshCell draws the line for the bound separator, then
 * picks the background by location and pads the line vertically. Header and footer separators take
 * the background colours the parameters hold for those locations; every other location gets a
 * transparent background.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;

/**
 * Indicator for a separator line of the swipe menu; it can't be clicked.
 */
public class SwipeBrowsingESeparatorIndicator extends GBBaseBrowsingElementIndicator<CommonMenuESeparatorView, GBBaseBrowsingElementSeparator, SwipeBaseElementUIParams> {

    public SwipeBrowsingESeparatorIndicator(GBBaseBrowsingElementSeparator browsingElementSeparator) {
        super(browsingElementSeparator, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
        setClickable(false);
    }

    @Override
    public CommonMenuESeparatorView getViewCell(Context context, ViewGroup parent) {
        return new CommonMenuESeparatorView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonMenuESeparatorView> holder, SwipeBaseElementUIParams parameters) {
        // The line depends on the separator bound to the cell: refreshCell sets it.
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonMenuESeparatorView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            SwipeBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        // Separators of different heights and colours share recycled cells, so the line is set on
        // each refresh.
        holder.getView().initUI(getObjectData());

        // Only HEADER and FOOTER have their own background colours. Every other location falls to
        // the default branch.
        switch (getObjectData().getBrowsingElementLocation()) {
            case HEADER:
                holder.getView().setBackgroundColor(parameters.mHeaderBackgroundcolor);
                break;
            case FOOTER:
                holder.getView().setBackgroundColor(parameters.mFooterBackgroundcolor);
                break;
            default:
                // Resetting to transparent also clears a header or footer colour left on a
                // recycled cell by an earlier bind.
                holder.getView().setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        // This is half the default element padding, using integer division: a 25 px dimension
        // gives 12 px above and 12 px below.
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding) / 2;
        // No side padding is set, so only the vertical space around the line changes.
        holder.getView().setPadding(0, padding, 0, padding);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Builds a new parameter object on each call from the mode and this separator's location.
        return new SwipeBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
