/*
 * Binds a classic link element to a slate row. refreshCell first passes the link's
 * isValidToDisplay result to showOrCollapseRow and stops when that returns false. Otherwise it
 * sets the title's font, text and selected-colour state. It then picks one background colour from
 * three cases: an overridable link, a selected link, or any other link. getUIParameters builds the
 * parameters from the mode and the element's location, and initCell passes them to the view.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;

/**
 * Binds a link of the slate menu to its row: its title in the link's font, on the selected
 * background colour when it is the selected element. A link that can't open now collapses its
 * row.
 */
public class SlateBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<SlateMenuEClassicLinkView, GBBaseBrowsingElementClassicLink, SlateBaseElementUIParams> {

    public SlateBrowsingEClassicLinkIndicator(GBBaseBrowsingElementClassicLink objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuEClassicLinkView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> holder, SlateBaseElementUIParams parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuEClassicLinkView> holder, GBBaseRecyclerAdapter adapter,
                            SlateBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        SlateMenuEClassicLinkView view = holder.getView();
        GBBaseBrowsingElementClassicLink link = getObjectData();

        // Returning early leaves the font, text and background of a collapsed row untouched.
        if (!showOrCollapseRow(view, link.isValidToDisplay())) {
            return;
        }

        view.getViewTextTitle().setGBSettingsFont(link.getOverridableTitlefont());
        view.getViewTextTitle().setText(link.getTitleText());
        // Passed on every refresh, so a recycled row that is no longer selected drops the selected
        // colour.
        view.getViewTextTitle().useSelectedColor(isSelectedItem());

        // A link with its own "overridable" node uses its own background colours; the others show
        // the menu's (or the footer's) background when not selected.
        int backgroundColor;
        // For example, a selected overridable link takes its own selected colour, while an
        // unselected one takes its own normal colour.
        if (link.isOverridable()) {
            backgroundColor = isSelectedItem() ? link.getOverridableSelectedBackgroundColor() : link.getOverridableBackgroundColor();
        } else if (isSelectedItem()) {
            // For links that are not overridable, the selected colour comes from the slate mode's
            // settings, not from the parameters.
            backgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
        } else {
            backgroundColor = link.getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER
                    ? parameters.footerBackgroundColor : Color.TRANSPARENT;
        }
        // Every case assigns a colour, so no earlier row's background survives recycling.
        view.setBackgroundColor(backgroundColor);
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // The parameters carry the footer background colour used above for footer links.
        return new SlateBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
