/*
 * Renders a swipe menu row of shortcut icons. The listener passed to
 * setOnElementIndicatorClickListener goes to the base class and is also held here. On every bind,
 * refreshCell styles the row for its location and then has the view rebuild the icons, handing
 * them that listener. The listener must be set before a bind for the icons built in that bind to
 * report clicks.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonMenuEShortcutView;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;

/**
 * Indicator for a row of shortcut icons in the swipe menu. The row itself can't be clicked: each
 * icon reports its own shortcut to the menu's listener.
 */
public class SwipeBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<CommonMenuEShortcutView, GBBaseBrowsingElementShortcuts, SwipeBaseElementUIParams> {

    /**
     * Null until setOnElementIndicatorClickListener is called. While it is null, the icons' click
     * handler does nothing.
     */
    private OnElementIndicatorClickListener mShortcutClickListener;

    public SwipeBrowsingEShortcutsIndicator(GBBaseBrowsingElementShortcuts browsingElementShortcuts) {
        super(browsingElementShortcuts, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
        setClickable(false);
    }

    /**
     * Kept here too, for the icons.
     */
    @Override
    public void setOnElementIndicatorClickListener(OnElementIndicatorClickListener onElementIndicatorClickListener) {
        super.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
        mShortcutClickListener = onElementIndicatorClickListener;
    }

    @Override
    public CommonMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        return new CommonMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonMenuEShortcutView> holder, SwipeBaseElementUIParams parameters) {
        // Finds the shortcuts container once for each new cell; refreshCell sets its gravity and
        // the view's refresh fills it.
        holder.getView().initUI();
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonMenuEShortcutView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            SwipeBaseElementUIParams parameters, int position, int column) {
        // The base binding runs before the location background, padding and icon rebuild below.
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        GBBaseBrowsingElementItem.BrowsingElementLocation location = getObjectData().getBrowsingElementLocation();
        int horizontalGravity = parameters.getHorizontalAlignGravity(location);
        int marginLeft = parameters.getMarginLeft(location);
        holder.getView().setBackgroundColor(parameters.getLocationBackgroundColor(location));
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // CENTER_VERTICAL is ORed into the location's horizontal gravity so the icons stay
        // vertically centred. For example, LEFT becomes LEFT | CENTER_VERTICAL.
        holder.getView().getViewShortcutsContainer().setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
        // Left-aligned rows use the location's left margin as left padding; other alignments use
        // the default padding on every side. For example, marginLeft 24 with padding 12 gives (24,
        // 12, 12, 12).
        holder.getView().setPadding(horizontalGravity == Gravity.LEFT ? marginLeft : padding, padding, padding, padding);

        // Rebuilt on each refresh: the logout shortcut follows the login state.
        holder.getView().refresh(getObjectData(), mShortcutClickListener);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Builds new parameters on each call from the mode and this row's location.
        return new SwipeBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
