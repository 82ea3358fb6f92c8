/*
 * Binds the swipe-menu logo cell. refreshCell shows either the element's title text or its
 * settings image, never both, and then sets padding from the header alignment in the UI
 * parameters. The cell view is created in getViewCell and set up once in initCell from those same
 * parameters.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuELogoView;

public class SwipeBrowsingELogoIndicator  extends GBBaseBrowsingElementIndicator<SwipeMenuELogoView, SwipeBrowsingElementLogo, SwipeBaseElementUIParams> {

    public SwipeBrowsingELogoIndicator(SwipeBrowsingElementLogo browsingElementLogo) {
        // The browsing mode is always fixed to swipe for logo elements.
        super(browsingElementLogo, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuELogoView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuELogoView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuELogoView> holder, SwipeBaseElementUIParams parameters) {

        holder.getView().initUI(parameters);

    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuELogoView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            SwipeBaseElementUIParams parameters, int position, int column) {
        // The base refresh runs first, so the visibility and padding set below win over anything
        // it set.
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        // With the title shown, the image view is hidden and the text gets the element's font and
        // title text.
        if(getObjectData().isShowTitle()) {
            holder.getView().getViewTextLogo().setVisibility(View.VISIBLE);
            holder.getView().getViewImageLogo().setVisibility(View.GONE);

            holder.getView().getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
            holder.getView().getViewTextLogo().setText(getObjectData().getTitleText());
            // The gradient is applied only when it is enabled.
            if(getObjectData().getColorGradient().isEnabled()) {
                holder.getView().getViewTextLogo().setGBSettingsGradient(getObjectData().getColorGradient());
            }

        }
        else{
            holder.getView().getViewTextLogo().setVisibility(View.GONE);
            holder.getView().getViewImageLogo().setVisibility(View.VISIBLE);
            // With no title, the logo comes from the settings bitmap for the element's image URL.
            holder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));
        }

        // Padding always follows the header alignment fields, whatever the element's location. For
        // left alignment the header left margin is used on both the left and right sides; any
        // other alignment uses the default element padding on all four sides.
        if(parameters.mHeaderHorizontalAlignGravity == Gravity.LEFT){
            int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            holder.getView().setPadding(parameters.mHeaderMarginLeft,
                                        padding,
                                        parameters.mHeaderMarginLeft,
                                        padding);
        }
        else{
            int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
            holder.getView().setPadding(padding, padding, padding, padding);
        }

    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Parameters depend on the mode and this element's location.
        return new SwipeBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
