/*
 * Binds a separator element to a full-width old grid cell. The constructor turns clicking off.
 * initCell sets nothing up. refreshCell passes the bound separator to the shared separator view
 * and pads it: the full default padding on the sides, half of it above and below.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;

/**
 * Indicator for a separator line of the old grid menu, across the whole width; it can't be
 * clicked.
 */
public class OldGridBrowsingESeparatorIndicator extends GBBaseBrowsingElementIndicator<CommonMenuESeparatorView, GBBaseBrowsingElementSeparator, OldGridBaseElementUIParams> {

    public OldGridBrowsingESeparatorIndicator(GBBaseBrowsingElementSeparator browsingElementSeparator) {
        super(browsingElementSeparator, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
        // Clicking is turned off at construction, as the separator opens nothing.
        setClickable(false);
    }

    @Override
    public CommonMenuESeparatorView getViewCell(Context context, ViewGroup parent) {
        return new CommonMenuESeparatorView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonMenuESeparatorView> holder, OldGridBaseElementUIParams parameters) {
        // The line depends on the separator bound to the cell: refreshCell sets it.
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonMenuESeparatorView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            OldGridBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        // The separator data, not the UI parameters, drives the line, so it is passed on every
        // refresh.
        holder.getView().initUI(getObjectData());
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // Half the default padding goes above and below: a 16px value gives 16px on the sides and
        // 8px top and bottom, and an odd 15px rounds down to 7 by integer division.
        holder.getView().setPadding(padding, padding / 2, padding, padding / 2);
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Built from the mode and location like the other indicators, although initCell here does
        // not read them.
        return new OldGridBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
