/*
 * Binds a tab bar link to its row in the fullscreen menu on every refresh. initCell prepares each
 * new row with the parameters. refreshCell first lets showOrCollapseRow decide from the link's
 * validity whether the row is shown. If so, it sets the icon, title and background according to
 * isSelectedItem.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenElementView;

/**
 * Binds a tab bar link of the fullscreen "other" menu to its row: icon tinted with the normal or
 * selected colour (unless coloured), title and selected background colour. A link that can't open
 * now collapses its row.
 */
public class TabBarBrowsingEFullscreenLinkIndicator extends GBBaseBrowsingElementIndicator<TabBarFullscreenElementView, TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams> {

    public TabBarBrowsingEFullscreenLinkIndicator(TabBarBrowsingElementClassicLink objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }

    @Override
    public TabBarFullscreenElementView getViewCell(Context context, ViewGroup parent) {
        return new TabBarFullscreenElementView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TabBarFullscreenElementView> holder, TabBarBaseElementUIParams parameters) {
        // Unlike the bottom tab, this row's initUI receives the parameters, once for each new
        // cell.
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TabBarFullscreenElementView> holder, GBBaseRecyclerAdapter adapter,
                            TabBarBaseElementUIParams parameters, int position, int column) {
        // The base binding runs before the row is shown or collapsed.
        super.refreshCell(holder, adapter, parameters, position, column);
        TabBarFullscreenElementView view = holder.getView();
        TabBarBrowsingElementClassicLink link = getObjectData();

        // showOrCollapseRow is given the link's validity. When it returns false, the icon, title
        // and background are left unbound.
        if (!showOrCollapseRow(view, link.isValidToDisplay())) {
            return;
        }

        ImageView icon = view.getViewImageIcon();
        // An invalid icon is hidden, but its bitmap is still set.
        icon.setVisibility(link.getIcon().isValid() ? View.VISIBLE : View.GONE);
        icon.setImageBitmap(DataManager.instance().getSettingsBitmap(link.getIcon().getImageUrl()));
        // A coloured icon has any previous tint cleared. Other icons are filled through SRC_IN
        // with the selected or normal colour, keeping their alpha shape.
        if (link.getIcon().isColored()) {
            icon.clearColorFilter();
        } else {
            icon.setColorFilter(isSelectedItem() ? link.getOverridableIconSelectedColor() : link.getOverridableIconNormalColor(), PorterDuff.Mode.SRC_IN);
        }

        view.getViewTextTitle().setGBSettingsFont(link.getOverridableTitlefont());
        view.getViewTextTitle().setText(link.getTitleText());
        // The title colour follows the selection state, matching the icon tint.
        view.getViewTextTitle().useSelectedColor(isSelectedItem());

        // A link with its own "overridable" node uses its own background colours.
        int selectedBackgroundColor = link.isOverridable() ? link.getOverridableSelectedBackgroundColor() : parameters.mOverridableSelectedBackgroundcolor;
        view.setBackgroundColor(isSelectedItem() ? selectedBackgroundColor : link.getOverridableBackgroundColor());
    }

    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Builds new parameters on each call from the mode and this link's location.
        return new TabBarBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
