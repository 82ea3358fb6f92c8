/*
 * Binds a link tile of the old grid menu. Its width is one column's share of the row, read from an
 * integer resource when the indicator is built. On each bind, refreshCell first shows the tile, or
 * collapses it when the link can't be displayed and stops there. Otherwise it sets the icon and
 * its tint, the title font and text, and the background colour and image. When the link is
 * overridable, its own colours and font are used; when it is not, the menu's parameters are used.
 * Every visual property is set on each bind so that recycled tiles carry nothing over from earlier
 * links.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuEItemView;

/**
 * Indicator for a link tile of the old grid menu (one column of the grid): icon and title,
 * coloured by the link's overridable settings or the menu's, highlighted when selected. A link
 * that can't open now collapses.
 */
public class OldGridBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuEItemView, GBBaseBrowsingElementClassicLink, OldGridBaseElementUIParams> {

    /**
     * Fraction of the row width that one tile takes, returned by getViewWidth.
     */
    private final float mViewWidth;

    public OldGridBrowsingEClassicLinkIndicator(GBBaseBrowsingElementClassicLink browsingElementClassicLink) {
        super(browsingElementClassicLink, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
        // The 1f makes this a float division. With 4 columns, 1 / 4 in integers would give 0,
        // while 1f / 4 gives 0.25. The resource is read once, through the application context.
        mViewWidth = 1f / GBApplication.getAppContext().getResources().getInteger(R.integer.browsing_oldgrid_columns);
    }

    @Override
    public float getViewWidth() {
        return mViewWidth;
    }

    @Override
    public OldGridMenuEItemView getViewCell(Context context, ViewGroup parent) {
        return new OldGridMenuEItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuEItemView> holder, OldGridBaseElementUIParams parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridMenuEItemView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            OldGridBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);
        OldGridMenuEItemView view = holder.getView();

        // The early return leaves the old icon and title in place, but the view is GONE with zero
        // height, so they are not seen.
        if (!showOrCollapseRow(view, getObjectData().isValidToDisplay())) {
            return;
        }

        boolean overridable = getObjectData().isOverridable();

        RoundedImageView icon = view.getViewImageIcon();
        // The radius is reset on each bind so that tiles show square icons, whatever the reused
        // view had before.
        icon.setImageRadius(0);
        icon.setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
        // Colored icons keep their own colours by clearing the filter. Other icons are tinted with
        // SRC_IN, which keeps the icon's shape and alpha but replaces its colours with the normal
        // or selected colour.
        if (getObjectData().getIcon().isColored()) {
            icon.clearColorFilter();
        } else if (overridable) {
            icon.setColorFilter(isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor(), PorterDuff.Mode.SRC_IN);
        } else {
            icon.setColorFilter(isSelectedItem() ? parameters.mOverridableIconSelectedcolor : parameters.mOverridableIconNormalcolor, PorterDuff.Mode.SRC_IN);
        }

        // The font comes from the link when it is overridable and from the menu parameters
        // otherwise; the text always comes from the link.
        view.getViewTextTitle().setGBSettingsFont(overridable ? getObjectData().getOverridableTitlefont() : parameters.mOverridableTitleFont);
        view.getViewTextTitle().setText(getObjectData().getTitleText());

        // Selection: the link's own backgrounds when overridable, otherwise the menu's selected
        // colour and selected background image.
        if (overridable) {
            view.setBackgroundColor(isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundColor() : getObjectData().getOverridableBackgroundColor());
            // The background image is cleared so that a selected image from an earlier
            // non-overridable bind does not remain.
            view.getViewImageBackground().setImageBitmap(null);
        } else {
            view.setBackgroundColor(isSelectedItem() ? parameters.mOverridableSelectedBackgroundcolor : Color.TRANSPARENT);
            // The image is shown only when the tile is selected and the menu image exists and is
            // valid; in any other case it is cleared to null.
            boolean showImage = isSelectedItem() && parameters.mSelectedBackgroundimage != null && parameters.mSelectedBackgroundimage.isValid();
            view.getViewImageBackground().setImageBitmap(showImage ? DataManager.instance().getSettingsBitmap(parameters.mSelectedBackgroundimage.getImageUrl()) : null);
        }
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // A new parameters object is built on each call and filled from the mode and the element's
        // location.
        return new OldGridBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
