package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;

/**
 * Indicator for the copyright line of the swipe menu (element of type GBELEMENT_COPYRIGHT): its
 * title in its title font; it can't be clicked.
 */
public class SwipeBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<CommonMenuECopyrightView, GBBaseBrowsingElementItem, SwipeBaseElementUIParams> {

    public SwipeBrowsingECopyrightIndicator(GBBaseBrowsingElementItem browsingElementCopyright) {
        super(browsingElementCopyright, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
        // The row is marked not clickable as soon as the indicator is built, before any cell is
        // bound.
        setClickable(false);
    }

    @Override
    public CommonMenuECopyrightView getViewCell(Context context, ViewGroup parent) {
        return new CommonMenuECopyrightView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CommonMenuECopyrightView> holder, SwipeBaseElementUIParams parameters) {
        // Caches the title view on the cell; getViewTextTitle, used by refreshCell, returns null
        // if this has not run.
        holder.getView().initUI();
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CommonMenuECopyrightView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            SwipeBaseElementUIParams parameters, int position, int column) {
        // The base binding runs first, then the location-specific styling below is applied to the
        // same view.
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        GBBaseBrowsingElementItem.BrowsingElementLocation location = getObjectData().getBrowsingElementLocation();
        int horizontalGravity = parameters.getHorizontalAlignGravity(location);
        int marginLeft = parameters.getMarginLeft(location);
        holder.getView().setBackgroundColor(parameters.getLocationBackgroundColor(location));
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // Left-aligned rows take the location's left margin as left padding; every other alignment
        // gets the default padding on all four sides. For example, with marginLeft 24 and padding
        // 12, LEFT gives (24, 12, 12, 12) and CENTER gives (12, 12, 12, 12).
        holder.getView().setPadding(horizontalGravity == Gravity.LEFT ? marginLeft : padding, padding, padding, padding);

        holder.getView().getViewTextTitle().setGravity(horizontalGravity);
        holder.getView().getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        holder.getView().getViewTextTitle().setText(getObjectData().getTitle());
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Builds a new parameter object on each call, generated from the browsing mode and this
        // element's location.
        return new SwipeBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
