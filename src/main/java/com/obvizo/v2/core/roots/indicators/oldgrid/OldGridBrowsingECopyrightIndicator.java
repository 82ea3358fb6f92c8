package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;

/**
 * Indicator for the copyright line of the old grid menu (element of type GBELEMENT_COPYRIGHT),
 * across the whole width; it can't be clicked.
 */
public class OldGridBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<CommonMenuECopyrightView, GBBaseBrowsingElementItem, OldGridBaseElementUIParams> {

    public OldGridBrowsingECopyrightIndicator(GBBaseBrowsingElementItem browsingElementCopyright) {
        super(browsingElementCopyright, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
        // With this flag cleared, the base refreshCell removes any click listener on each bind.
        setClickable(false);
    }

    @Override
    public CommonMenuECopyrightView getViewCell(Context context, ViewGroup parent) {
        return new CommonMenuECopyrightView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonMenuECopyrightView> holder, OldGridBaseElementUIParams parameters) {
        holder.getView().initUI();
        // Gravity is set once here, not on every refresh: it comes from the parameters and does
        // not depend on which element is bound.
        holder.getView().getViewTextTitle().setGravity(parameters.mHorizontalAlignGravity);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonMenuECopyrightView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            OldGridBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        // The default element padding is applied equally on all four sides.
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        holder.getView().setPadding(padding, padding, padding, padding);
        // The font and text come from the element itself, not from the menu parameters.
        holder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        holder.getView().getViewTextTitle().setText(getObjectData().getTitle());
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // A new parameters object is built on each call and filled from the mode and the element's
        // location.
        return new OldGridBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
