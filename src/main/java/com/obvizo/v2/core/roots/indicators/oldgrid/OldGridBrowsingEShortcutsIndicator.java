/*
 * Binds a shortcuts element to a full-width old grid row. setOnElementIndicatorClickListener
 * passes the listener to the superclass and also stores it in a field. refreshCell hands that
 * listener, with the element, to the row view, which rebuilds its icons. initCell sets up the view
 * and aligns the icon container from the parameters, centred vertically. Clicking on the row
 * itself is turned off at construction.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonMenuEShortcutView;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;

/**
 * Indicator for a row of shortcut icons in the old grid menu, across the whole width. The row
 * itself can't be clicked: each icon reports its own shortcut to the menu's listener.
 */
public class OldGridBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<CommonMenuEShortcutView, GBBaseBrowsingElementShortcuts, OldGridBaseElementUIParams> {

    /**
     * Null until setOnElementIndicatorClickListener is called; refreshCell passes whatever it
     * holds, null included.
     */
    private OnElementIndicatorClickListener mShortcutClickListener;

    public OldGridBrowsingEShortcutsIndicator(GBBaseBrowsingElementShortcuts browsingElementShortcuts) {
        super(browsingElementShortcuts, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
        setClickable(false);
    }

    /**
     * Kept here too, for the icons.
     */
    @Override
    public void setOnElementIndicatorClickListener(OnElementIndicatorClickListener onElementIndicatorClickListener) {
        super.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
        // Stored after the super call so the same listener reaches both the superclass and the
        // icons.
        mShortcutClickListener = onElementIndicatorClickListener;
    }

    @Override
    public CommonMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        return new CommonMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonMenuEShortcutView> holder, OldGridBaseElementUIParams parameters) {
        holder.getView().initUI();
        // The parameters' horizontal gravity is joined with vertical centring by bitwise OR, e.g.
        // Gravity.LEFT | Gravity.CENTER_VERTICAL.
        holder.getView().getViewShortcutsContainer().setGravity(parameters.mHorizontalAlignGravity | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonMenuEShortcutView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            OldGridBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // The same default padding on all four sides, read from the dimension resource on each
        // refresh.
        holder.getView().setPadding(padding, padding, padding, padding);
        // Rebuilt on each refresh: the logout shortcut follows the login state.
        holder.getView().refresh(getObjectData(), mShortcutClickListener);
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Parameters come from the mode and the element's location; initCell reads their
        // horizontal gravity.
        return new OldGridBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
