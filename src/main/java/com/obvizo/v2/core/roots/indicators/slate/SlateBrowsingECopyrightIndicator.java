package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuECopyrightView;

/**
 * Binds the copyright element of the slate menu to its row: its title in its font. The row opens
 * nothing, so it is not clickable.
 */
public class SlateBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<SlateMenuECopyrightView, GBBaseBrowsingElementItem, SlateMenuECopyrightView.SlateCopyrightUIParams> {

    public SlateBrowsingECopyrightIndicator(GBBaseBrowsingElementItem objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuECopyrightView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuECopyrightView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuECopyrightView> holder, SlateMenuECopyrightView.SlateCopyrightUIParams parameters) {
        holder.getView().initUI(parameters);
        // Only footer elements get a background colour here; in other locations the view keeps
        // what initUI set.
        if (getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
            holder.getView().setBackgroundColor(parameters.footerBackgroundColor);
        }
        // Called from initCell rather than the constructor, so clicking is turned off each time a
        // cell is initialised for this element.
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuECopyrightView> holder, GBBaseRecyclerAdapter adapter,
                            SlateMenuECopyrightView.SlateCopyrightUIParams parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        // Font and text are set on each refresh from the element's title settings.
        holder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        holder.getView().getViewTextTitle().setText(getObjectData().getTitle());
    }

    @Override
    public SlateMenuECopyrightView.SlateCopyrightUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        return new SlateMenuECopyrightView.SlateCopyrightUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
