/*
 * Binds the logo element of the little swipe menu to a LittleSwipeMenuELogoView. getViewCell
 * creates the view and initCell applies the mode's UI parameters to it once. refreshCell runs on
 * every bind: it sets the logo bitmap, taken from DataManager by the image URL, and pads the view
 * using dimension resources, with a smaller horizontal padding when the menu width is SMALL.
 * getUIParameters builds new parameters from the mode and the element's location on each call.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELogoView;

/**
 * Binds the logo element of the little swipe menu: its image, padded as the login cell.
 */
public class LittleSwipeBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuELogoView, GBBaseBrowsingElementLogo, LittleSwipeBaseElementUIParams> {

    public LittleSwipeBrowsingELogoIndicator(GBBaseBrowsingElementLogo objectData) {
        // The mode is fixed, so the base class's section-based getUIParameters always resolves to
        // little swipe parameters.
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

    @Override
    public LittleSwipeMenuELogoView getViewCell(Context context, ViewGroup parent) {
        return new LittleSwipeMenuELogoView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LittleSwipeMenuELogoView> viewHolder, LittleSwipeBaseElementUIParams browsingUIParams) {
        viewHolder.getView().initUI(browsingUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuELogoView> inflateViewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams browsingUIParams, int position, int column) {
        // Calling the base first sets up the click handling before the logo is drawn.
        super.refreshCell(inflateViewHolder, adapter, browsingUIParams, position, column);

        // The bitmap is set on every bind, because a recycled view may still hold another logo.
        inflateViewHolder.getView().getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));

        int horizontalPadding = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right);
        int verticalPadding = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_top_bottom);
        // Only the horizontal padding depends on menu width. With a SMALL menu, left and right use
        // the small dimension and top and bottom keep the normal one.
        if (browsingUIParams.mWidth == BrowsingSettingsConstants.MenuWidth.SMALL) {
            horizontalPadding = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right_small);
        }
        // The padding is set on every bind, so a view reused under another menu width does not
        // keep stale insets.
        inflateViewHolder.getView().setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingType) {
        // A new parameters object is built on each call; no instance is cached or shared.
        LittleSwipeBaseElementUIParams params = new LittleSwipeBaseElementUIParams();
        return params.generateParameters(browsingType, getObjectData().getBrowsingElementLocation());
    }
}
