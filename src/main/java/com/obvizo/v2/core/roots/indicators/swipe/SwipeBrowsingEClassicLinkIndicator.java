/*
 * Binds a classic link element to a swipe-menu row. refreshCell first passes isValidToDisplay to
 * showOrCollapseRow and returns when that yields false. Otherwise it reads the alignment, left
 * margin and background colour for the element's location from the parameters. It uses these to
 * lay out the row, tint the icon, style the title, colour the background and show or hide the
 * bottom divider. Most of these choices switch on isOverridable: the link's own colours and font
 * when it is true, the parameters' overridable settings when it is false.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEClassicLinkView;

/**
 * Indicator for a link row of the swipe menu: icon and title aligned as its location, coloured by
 * the link's overridable settings or the menu's, highlighted when selected. A link that can't open
 * now collapses.
 */
public class SwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuEClassicLinkView, GBBaseBrowsingElementClassicLink, SwipeBaseElementUIParams> {

    public SwipeBrowsingEClassicLinkIndicator(GBBaseBrowsingElementClassicLink browsingElementClassicLink) {
        super(browsingElementClassicLink, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuEClassicLinkView> holder, SwipeBaseElementUIParams parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuEClassicLinkView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            SwipeBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);
        SwipeMenuEClassicLinkView view = holder.getView();

        // Returning early leaves the layout, icon, title, background and divider of a collapsed
        // row as they were.
        if (!showOrCollapseRow(view, getObjectData().isValidToDisplay())) {
            return;
        }

        // The three per-location values below are read once and reused across the rest of the
        // method.
        GBBaseBrowsingElementItem.BrowsingElementLocation location = getObjectData().getBrowsingElementLocation();
        int horizontalGravity = parameters.getHorizontalAlignGravity(location);
        int marginLeft = parameters.getMarginLeft(location);
        int locationBackgroundColor = parameters.getLocationBackgroundColor(location);
        int padding = view.getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // The left margin applies to left-aligned rows only.
        view.getViewInfosContainer().setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
        // For example, with left gravity, a 40px margin and 16px padding, the container gets 40,
        // 16, 16, 16; with any other gravity it gets 16 on every side.
        view.getViewInfosContainer().setPadding(horizontalGravity == Gravity.LEFT ? marginLeft : padding, padding, padding, padding);

        boolean overridable = getObjectData().isOverridable();

        // Icon: hidden when there is none; tinted unless coloured.
        ImageView icon = view.getViewImageIcon();
        // An invalid icon only hides the view; its bitmap and filter stay as they were.
        if (getObjectData().getIcon().isValid()) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
            if (getObjectData().getIcon().isColored()) {
                // A coloured icon has any filter removed, so a tint from an earlier binding does
                // not cover its own colours.
                icon.clearColorFilter();
            } else if (overridable) {
                // SRC_IN keeps the icon's shape from its alpha and fills it with the chosen
                // colour: the selected colour when selected, the normal one otherwise.
                icon.setColorFilter(isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor(), PorterDuff.Mode.SRC_IN);
            } else {
                icon.setColorFilter(isSelectedItem() ? parameters.mOverridableIconSelectedcolor : parameters.mOverridableIconNormalcolor, PorterDuff.Mode.SRC_IN);
            }
        } else {
            icon.setVisibility(View.GONE);
        }

        // The title font follows the same switch: the link's own font when overridable, the
        // parameters' font otherwise.
        view.getViewTextTitle().setGBSettingsFont(overridable ? getObjectData().getOverridableTitlefont() : parameters.mOverridableTitleFont);
        view.getViewTextTitle().setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
        view.getViewTextTitle().setText(getObjectData().getTitleText());

        // Selection: the link's own backgrounds when overridable (transparent means the location's),
        // otherwise the menu's selected colour and selected background image.
        if (overridable) {
            // Transparent in the link's settings stands for the location's colour, e.g. a
            // transparent selected colour on a footer link gives the footer location's background.
            int selectedColor = getObjectData().getOverridableSelectedBackgroundColor() == Color.TRANSPARENT ? locationBackgroundColor : getObjectData().getOverridableSelectedBackgroundColor();
            int normalColor = getObjectData().getOverridableBackgroundColor() == Color.TRANSPARENT ? locationBackgroundColor : getObjectData().getOverridableBackgroundColor();
            view.setBackgroundColor(isSelectedItem() ? selectedColor : normalColor);
            // Overridable links get no selected background image; null clears one left on a
            // recycled cell.
            view.getViewImageBackground().setImageBitmap(null);
        } else {
            view.setBackgroundColor(isSelectedItem() ? parameters.mOverridableSelectedBackgroundcolor : locationBackgroundColor);
            // The image shows only for a selected link, and only when the parameters hold a valid
            // image.
            boolean showImage = isSelectedItem() && parameters.mSelectedBackgroundimage != null && parameters.mSelectedBackgroundimage.isValid();
            view.getViewImageBackground().setImageBitmap(showImage ? DataManager.instance().getSettingsBitmap(parameters.mSelectedBackgroundimage.getImageUrl()) : null);
        }

        // Divider under the body links but the last one.
        if (getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.BODY
                && parameters.mBodySeparatorColor != Color.TRANSPARENT && !isTheLastInTheGroup()) {
            // The divider shows only for body links, when the body separator colour is not
            // transparent and isTheLastInTheGroup is false; any other case hides it, so a recycled
            // row does not keep it.
            view.getViewBottomDivider().setBackgroundColor(parameters.mBodySeparatorColor);
            view.getViewBottomDivider().setVisibility(View.VISIBLE);
        } else {
            view.getViewBottomDivider().setVisibility(View.GONE);
        }
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Parameters are built from the mode and the element's location; refreshCell reads them
        // per location.
        return new SwipeBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
