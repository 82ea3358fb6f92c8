/*
 * Binds the logo element to a full-width old grid cell. refreshCell shows only one of the cell's
 * two views. When isShowTitle is true it shows the text logo with its font, gradient and title
 * text; otherwise it shows the image logo, loaded from the settings bitmaps. Either way it then
 * applies the default element padding on all four sides. getUIParameters builds the parameters
 * from the mode and the element's location, and initCell passes them to the view.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELogoView;

/**
 * Indicator for the logo of the old grid menu, across the whole width: its title (font and
 * optional gradient) or its image.
 */
public class OldGridBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuELogoView, GBBaseBrowsingElementLogo, OldGridBaseElementUIParams> {

    public OldGridBrowsingELogoIndicator(GBBaseBrowsingElementLogo browsingElementLogo) {
        super(browsingElementLogo, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridMenuELogoView getViewCell(Context context, ViewGroup parent) {
        return new OldGridMenuELogoView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<OldGridMenuELogoView> holder, OldGridBaseElementUIParams parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<OldGridMenuELogoView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            OldGridBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        // Both visibilities are set in each branch, since a recycled cell may have shown the other
        // form of the logo.
        if (getObjectData().isShowTitle()) {
            holder.getView().getViewTextLogo().setVisibility(View.VISIBLE);
            holder.getView().getViewImageLogo().setVisibility(View.GONE);
            holder.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
            // The gradient comes from the element's colour gradient setting and is applied to the
            // text only.
            holder.getView().getViewTextLogo().setGBSettingsGradient(getObjectData().getColorGradient());
            holder.getView().getViewTextLogo().setText(getObjectData().getTitleText());
        } else {
            holder.getView().getViewTextLogo().setVisibility(View.GONE);
            holder.getView().getViewImageLogo().setVisibility(View.VISIBLE);
            // The image is looked up by the url of the element's image settings; the text view's
            // content is left as it was but hidden.
            holder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));
        }

        // The padding is read from the dimension resource on each refresh and used equally on
        // every side, e.g. 16px on all four for a 16px value.
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        holder.getView().setPadding(padding, padding, padding, padding);
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Parameters depend only on the mode and on where the element sits in the menu.
        return new OldGridBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
