/*
 * Binds the logo element to a slate row. initCell sets up the view and paints the footer
 * background for footer elements. refreshCell shows only one of two views. When isShowTitle is
 * true it shows the text logo, with the logo's font, colour gradient and title text. Otherwise it
 * shows the image logo, loaded from the settings bitmaps.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELogoView;

/**
 * Binds the logo of the slate menu to its row: its title (font, optional gradient) when it shows
 * the title, its image otherwise.
 */
public class SlateBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELogoView, GBBaseBrowsingElementLogo, SlateBaseElementUIParams> {

    public SlateBrowsingELogoIndicator(GBBaseBrowsingElementLogo objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuELogoView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuELogoView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuELogoView> holder, SlateBaseElementUIParams parameters) {
        holder.getView().initUI(parameters);
        // Only footer elements get the footer background colour here; other locations keep what
        // initUI set.
        if (getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
            holder.getView().setBackgroundColor(parameters.footerBackgroundColor);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuELogoView> holder, GBBaseRecyclerAdapter adapter,
                            SlateBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        SlateMenuELogoView view = holder.getView();
        GBBaseBrowsingElementLogo logo = getObjectData();

        // Both visibilities are set in each branch, so a recycled row that showed the other form
        // switches cleanly.
        if (logo.isShowTitle()) {
            view.getViewTextLogo().setVisibility(View.VISIBLE);
            view.getViewImageLogo().setVisibility(View.GONE);
            view.getViewTextLogo().setGBSettingsFont(logo.getTitleFont());
            // The gradient applies to the text logo only; the image branch does not read it.
            view.getViewTextLogo().setGBSettingsGradient(logo.getColorGradient());
            view.getViewTextLogo().setText(logo.getTitleText());
        } else {
            view.getViewTextLogo().setVisibility(View.GONE);
            view.getViewImageLogo().setVisibility(View.VISIBLE);
            // The image is looked up by the url of the logo's image settings; the text view is
            // hidden but keeps its old content.
            view.getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(logo.getImage().getImageUrl()));
        }
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Parameters come from the mode and the element's location, and carry the footer
        // background colour.
        return new SlateBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
