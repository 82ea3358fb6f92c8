/*
 * Binds a separator element to a slate line. The constructor turns clicking off. initCell gives
 * the view half the default padding above and below, with none on the sides. refreshCell hands the
 * separator data to the view and paints the background by location: the footer colour in the
 * footer, transparent elsewhere.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonMenuESeparatorView;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;

/**
 * Binds a separator of the slate menu to its line; it can't be clicked.
 */
public class SlateBrowsingESeparatorIndicator extends GBBaseBrowsingElementIndicator<CommonMenuESeparatorView, GBBaseBrowsingElementSeparator, SlateBaseElementUIParams> {

    public SlateBrowsingESeparatorIndicator(GBBaseBrowsingElementSeparator objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
        // Turned off at construction, since the separator opens nothing.
        setClickable(false);
    }

    @Override
    public CommonMenuESeparatorView getViewCell(Context context, ViewGroup parent) {
        return new CommonMenuESeparatorView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonMenuESeparatorView> holder, SlateBaseElementUIParams parameters) {
        // The resource value is halved before use: 16px gives 8px top and bottom, and an odd 15px
        // rounds down to 7 by integer division.
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding) / 2;
        holder.getView().setPadding(0, padding, 0, padding);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonMenuESeparatorView> holder, GBBaseRecyclerAdapter adapter,
                            SlateBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        // Separators of other heights and colours share recycled cells, so the line is set here.
        holder.getView().initUI(getObjectData());
        // Both cases set a colour, so a recycled cell that moves out of the footer goes back to
        // transparent.
        holder.getView().setBackgroundColor(getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER
                ? parameters.footerBackgroundColor : Color.TRANSPARENT);
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // The parameters carry the footer background colour read in refreshCell.
        return new SlateBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
