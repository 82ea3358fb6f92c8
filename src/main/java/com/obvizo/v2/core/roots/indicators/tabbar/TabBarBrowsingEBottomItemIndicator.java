/*
 * Binds a tab bar link to its bottom tab on every refresh. A link that is not valid to display is
 * hidden and gets no further binding; a valid one is made visible again, because cells are
 * recycled. The icon, title and background then follow isSelectedItem, so selectElementIndicator's
 * flag decides between normal and selected styling. The right separator's colour is set once per
 * new cell in initCell, and its visibility on each bind.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;

/**
 * Binds a tab bar link to its tab: icon tinted with the normal or selected colour (unless
 * coloured), title, selected background colour and image, and the separator on its right, left
 * out after the last tab. A link that can't open now hides its tab.
 */
public class TabBarBrowsingEBottomItemIndicator extends GBBaseBrowsingElementIndicator<TabBarBottomMenuItemView, TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams> {

    public TabBarBrowsingEBottomItemIndicator(TabBarBrowsingElementClassicLink objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }

    @Override
    public TabBarBottomMenuItemView getViewCell(Context context, ViewGroup parent) {
        return new TabBarBottomMenuItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TabBarBottomMenuItemView> holder, TabBarBaseElementUIParams parameters) {
        holder.getView().initUI();
        // The separator colour depends only on the parameters' border colour, not on the bound
        // link, so it is set once when the cell is initialised.
        holder.getView().getViewRightSeparator().setBackgroundColor(parameters.borderColor);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TabBarBottomMenuItemView> holder, GBBaseRecyclerAdapter adapter,
                            TabBarBaseElementUIParams parameters, int position, int column) {
        // The base binding runs before the link-specific styling below.
        super.refreshCell(holder, adapter, parameters, position, column);
        TabBarBottomMenuItemView view = holder.getView();
        TabBarBrowsingElementClassicLink link = getObjectData();

        // An invalid link collapses its tab with GONE, so it takes no space, and the rest of the
        // binding is skipped.
        if (!link.isValidToDisplay()) {
            view.setVisibility(View.GONE);
            return;
        }
        // A recycled tab may have been hidden by an earlier link, so visibility is restored on
        // every bind that displays.
        view.setVisibility(View.VISIBLE);

        ImageView icon = view.getViewImageIcon();
        // An invalid icon is hidden, but its bitmap is still looked up and set below.
        icon.setVisibility(link.getIcon().isValid() ? View.VISIBLE : View.GONE);
        icon.setImageBitmap(DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl()));
        // A coloured icon keeps its own pixels, and any tint left by an earlier bind is cleared.
        // Other icons are tinted with SRC_IN, which keeps the icon's alpha shape and fills it with
        // the selected or normal colour.
        if (link.getIcon().isColored()) {
            icon.clearColorFilter();
        } else {
            icon.setColorFilter(isSelectedItem() ? link.getOverridableIconSelectedColor() : link.getOverridableIconNormalColor(), PorterDuff.Mode.SRC_IN);
        }

        GBTextView title = view.getViewTextTitle();
        // A tab whose title text is not valid shows only its icon.
        title.setVisibility(Utils.isStringValid(link.getTitleText()) ? View.VISIBLE : View.GONE);
        title.setGBSettingsFont(link.getOverridableTitlefont());
        title.setText(link.getTitleText());
        // The title colour switches with the selection state, just as the icon tint does.
        title.useSelectedColor(isSelectedItem());

        // A link with its own "overridable" node uses its own background colours.
        int selectedBackgroundColor = link.isOverridable() ? link.getOverridableSelectedBackgroundColor() : parameters.mOverridableSelectedBackgroundcolor;
        view.setBackgroundColor(isSelectedItem() ? selectedBackgroundColor : link.getOverridableBackgroundColor());
        // The image is only touched when a valid selected background image is configured. The
        // selected tab gets that bitmap, and every other tab gets null, which clears an image left
        // from when it was selected.
        if (parameters.mSelectedBackgroundimage != null && parameters.mSelectedBackgroundimage.isValid()) {
            view.getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(parameters.mSelectedBackgroundimage.getImageUrl()) : null);
        }

        // The last tab of its group hides its right separator, so no line follows the final tab.
        view.getViewRightSeparator().setVisibility(isTheLastInTheGroup() ? View.GONE : View.VISIBLE);
    }

    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Builds new parameters on each call from the mode and this link's location.
        return new TabBarBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
