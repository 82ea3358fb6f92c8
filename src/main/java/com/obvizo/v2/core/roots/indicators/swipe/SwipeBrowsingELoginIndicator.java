/*
 * Builds and binds the swipe-menu login cell. initCell hands the UI parameters to the view, and
 * refreshCell then sets the cell's padding, icon size, text size and alignment from the element's
 * location (header or footer) and the current login state. A logged-in user gets their display
 * name and profile picture. Otherwise the cell shows the element's title and a settings icon,
 * tinted with the element color unless the icon is already colored. GBApiUserManager's login state
 * is read several times during one refresh, and each read picks the same branch only while that
 * state does not change.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

public class SwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SwipeMenuELoginView, SwipeBrowsingElementLogin, SwipeBaseElementUIParams> {

    /**
     * The browsing mode is always fixed to swipe, so a login element can only drive a swipe-menu
     * cell.
     */
    public SwipeBrowsingELoginIndicator(SwipeBrowsingElementLogin browsingElementLogin) {
        super(browsingElementLogin, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeMenuELoginView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuELoginView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SwipeMenuELoginView> holder, SwipeBaseElementUIParams parameters) {

        // Layout setup is left to the view; refreshCell later fills in the data.
        holder.getView().initUI(parameters);

    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SwipeMenuELoginView> holder, GBBaseRecyclerAdapter recyclerAdapter,
                            SwipeBaseElementUIParams parameters, int position, int column) {
        // The base refresh runs first, so the padding, background and text settings below override
        // anything it set.
        super.refreshCell(holder, recyclerAdapter, parameters, position, column);

        // Both leftmargin and padding start from the same top/bottom padding dimension, and both
        // icon sizes start from the logged-in icon size; these defaults stay in effect when the
        // location is neither HEADER nor FOOTER.
        int leftmargin = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_top_bottom_padding);
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_top_bottom_padding);
        int sizeLoggedIn = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);
        int sizeNotLoggedIn = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);
        int verticalGravity = Gravity.CENTER_VERTICAL;
        int horizontalGravity = Gravity.CENTER_HORIZONTAL;
        int textSizeLoggedIn = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_text_size);
        int textSizeNotLoggedIn = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_text_size);


        // There is no default case, so any other location keeps the defaults above, including
        // centered horizontal gravity.
        switch (getObjectData().getBrowsingElementLocation()){
            case HEADER:
                leftmargin = parameters.mHeaderMarginLeft;
                holder.getView().setBackgroundColor(parameters.mHeaderBackgroundcolor);
                horizontalGravity = parameters.mHeaderHorizontalAlignGravity;
                // Only the header swaps in its own top/bottom padding; the footer keeps the
                // default padding.
                padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_header_login_top_bottom_padding);
                // Only the size for the current login state is replaced, because only that one is
                // read in the branch further down.
                if(GBApiUserManager.instance().isLoggedIn()){
                    sizeLoggedIn = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_logged_icon_size);
                }
                else{
                    sizeNotLoggedIn = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_notlogged_icon_size);
                }

                break;
            case FOOTER:
                leftmargin = parameters.mFooterMarginLeft;
                holder.getView().setBackgroundColor(parameters.mFooterBackgroundcolor);
                horizontalGravity = parameters.mFooterHorizontalAlignGravity;
                if(GBApiUserManager.instance().isLoggedIn()){
                    sizeLoggedIn = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_logged_icon_size);
                }
                else{
                    sizeNotLoggedIn = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_footer_notlogged_icon_size);
                }

                break;
        }
        // Normalizes the gravity to LEFT, RIGHT or CENTER_HORIZONTAL; any value that is not LEFT
        // or RIGHT, such as a combined gravity flag, is treated as CENTER_HORIZONTAL.
        switch ((horizontalGravity != Gravity.LEFT) ? (horizontalGravity != Gravity.RIGHT) ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT : Gravity.LEFT){
            case Gravity.LEFT:
                // Only left alignment uses the configured left margin, as the left padding; the
                // other alignments pad evenly on all sides.
                holder.getView().setPadding(leftmargin, padding, padding, padding);

                break;
            case Gravity.RIGHT:
                holder.getView().setPadding(padding, padding, padding, padding);
                break;
            case Gravity.CENTER_HORIZONTAL:
                holder.getView().setPadding(padding, padding, padding, padding);
            default:
                break;
        }

        // The name sits under the picture only for a centered header; every other layout shows it
        // to the right.
        if(getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER && horizontalGravity == Gravity.CENTER_HORIZONTAL)
        {
            holder.getView().getViewTextProfileNameBottom().setVisibility(View.VISIBLE);
            holder.getView().getViewTextProfileNameRight().setVisibility(View.GONE);
            // This records which of the two text views the text size, text and color calls below
            // will write to.
            holder.getView().setViewTextProfileNameDisplayed(holder.getView().getViewTextProfileNameBottom());
        }
        else
        {
            holder.getView().getViewTextProfileNameBottom().setVisibility(View.GONE);
            holder.getView().getViewTextProfileNameRight().setVisibility(View.VISIBLE);
            holder.getView().setViewTextProfileNameDisplayed(holder.getView().getViewTextProfileNameRight());
        }

        // The raw horizontal gravity from the parameters is used here, not the normalized value
        // from the padding switch.
        holder.getView().getViewRootContainer().setGravity(verticalGravity | horizontalGravity);

        // The radius is reset on every refresh because a recycled holder may still carry radius 1
        // from an earlier bind.
        holder.getView().getViewImageProfile().setImageRadius(0);
        ViewGroup.LayoutParams params = holder.getView().getViewImageProfile().getLayoutParams();
        if (GBApiUserManager.instance().isLoggedIn()){
            params.width = params.height = sizeLoggedIn;
            holder.getView().getViewImageProfile().setLayoutParams(params);
            holder.getView().getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLoggedIn);
            holder.getView().getViewTextProfileNameDisplayed().setText(GBAppApiUser.instance().getDisplayName());
            // The placeholder bitmap is passed along so the image slot has content while the
            // profile picture URL loads.
            DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(),
                                                 holder.getView().getViewImageProfile(),
                                                 DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
            // Profile pictures always get radius 1.
            holder.getView().getViewImageProfile().setImageRadius(1);
        }
        else{

            params.width = params.height = sizeNotLoggedIn;
            holder.getView().getViewImageProfile().setLayoutParams(params);
            holder.getView().getViewTextProfileNameDisplayed().setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNotLoggedIn);

            // Not logged in: the element's icon is taken from the settings bitmaps. An uncolored
            // icon is tinted with the element color and keeps radius 0, while an already colored
            // icon is drawn as is with radius 1.
            Bitmap image = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());
            if(!getObjectData().getIcon().isColored()){
                image = UiUtils.createColoredBitmap(image,
                                                    getObjectData().getColor());
            }
            else{
                holder.getView().getViewImageProfile().setImageRadius(1);
            }
            holder.getView().getViewImageProfile().setImageBitmap(image);

            // When logged out, the element's title takes the place of the user's display name.
            holder.getView().getViewTextProfileNameDisplayed().setText(getObjectData().getTitle());

        }

        // The element color sets the text color in both login states.
        holder.getView().getViewTextProfileNameDisplayed().setTextColor(getObjectData().getColor());
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Parameters are built for the given mode and the element's own location, which is where
        // the header and footer fields read above come from.
        return new SwipeBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
