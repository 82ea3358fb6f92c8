package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEShortcutView;

/**
 * Binds a shortcuts element of the slate menu to its row of shortcut icons. Each shortcut reports
 * its own click to the menu's listener, so the row itself is not clickable.
 */
public class SlateBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEShortcutView, GBBaseBrowsingElementShortcuts, SlateMenuEShortcutView.SlateShortcutUIParams> {

    /**
     * A copy of the listener, handed to the shortcut view on each refresh so that each shortcut
     * reports its own click.
     */
    private OnElementIndicatorClickListener mOnElementIndicatorClickListener;

    public SlateBrowsingEShortcutsIndicator(GBBaseBrowsingElementShortcuts objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    /**
     * Kept here too, for the shortcuts of the row.
     */
    @Override
    public void setOnElementIndicatorClickListener(OnElementIndicatorClickListener onElementIndicatorClickListener) {
        super.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
        mOnElementIndicatorClickListener = onElementIndicatorClickListener;
    }

    /**
     * The parameters hold the element's icon colour and title font, so each element gets its own.
     */
    @Override
    public String getUIParamsId() {
        // Each element gets its own parameters id. Elements 3 and 4 end in "/3" and "/4", so they
        // don't share one set of colours and fonts.
        return super.getUIParamsId() + "/" + getObjectData().getElementId();
    }

    @Override
    public SlateMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuEShortcutView> holder, SlateMenuEShortcutView.SlateShortcutUIParams parameters) {
        holder.getView().initUI(parameters);
        if (getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
            holder.getView().setBackgroundColor(parameters.footerBackgroundColor);
        }
        // Unlike the separators, this row is made non-clickable when its cell is set up, not in
        // the constructor.
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuEShortcutView> holder, GBBaseRecyclerAdapter adapter,
                            SlateMenuEShortcutView.SlateShortcutUIParams parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        // Rebuilt each time, since the logout shortcut shows only to a logged-in user.
        holder.getView().refresh(parameters, getObjectData(), mOnElementIndicatorClickListener);
    }

    @Override
    public SlateMenuEShortcutView.SlateShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Unlike the other slate rows, the parameters are built from the element itself as well as
        // its location.
        return new SlateMenuEShortcutView.SlateShortcutUIParams(getObjectData()).generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
