/*
 * Binds the login element to an old grid cell. The constructor fixes the cell's width as a
 * fraction of the row, taken from the column-count resource. refreshCell reads the login state on
 * every call. It shows either the user's round profile picture and display name, or the element's
 * flat icon and title. Then it applies the element's colour to the title and picks the
 * selected-item background colour and image. getUIParameters builds the parameters from the mode
 * and the element's location, and initCell hands them to the view.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuEItemView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

/**
 * Indicator for the login tile of the old grid menu: the user's round picture and name when
 * logged in, otherwise the login icon and title, in the element's colour.
 */
public class OldGridBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<OldGridMenuEItemView, GBBaseBrowsingElementLogin, OldGridBaseElementUIParams> {

    /**
     * Share of the row width that one cell takes, computed once at construction; with a columns
     * value of 3 it is 1/3, about 0.333.
     */
    private final float mViewWidth;

    public OldGridBrowsingELoginIndicator(GBBaseBrowsingElementLogin browsingElementLogin) {
        super(browsingElementLogin, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
        // The 1f operand makes this a float division, so 4 columns give 0.25 rather than the 0 an
        // integer division would give.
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
        RoundedImageView icon = view.getViewImageIcon();
        // Any colour filter on the icon is removed, so the profile picture and the bitmap prepared
        // below show with their own colours.
        icon.clearColorFilter();

        view.getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());
        // The login state is read on each refresh, so rebinding after a login or logout moves the
        // cell to the other branch.
        if (GBApiUserManager.instance().isLoggedIn()) {
            // Radius 1 for the profile picture and 0 for the icon; each branch sets its own value,
            // so a recycled cell does not keep the other state's radius.
            icon.setImageRadius(1);
            // The placeholder drawable is passed along as the default image for the profile
            // picture url.
            DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), icon,
                    DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
            view.getViewTextTitle().setText(GBAppApiUser.instance().getDisplayName());
        } else {
            icon.setImageRadius(0);
            // The icon's bitmap is looked up by its image url in the settings bitmaps.
            Bitmap image = DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl());
            // A non-coloured icon is redrawn in the element's colour; a coloured icon is shown as
            // it is.
            if (!getObjectData().getIcon().isColored()) {
                image = UiUtils.createColoredBitmap(image, getObjectData().getColor());
            }
            icon.setImageBitmap(image);
            view.getViewTextTitle().setText(getObjectData().getTitle());
        }
        // Both branches end with the element's colour on the title text.
        view.getViewTextTitle().setTextColor(getObjectData().getColor());

        // A selected cell takes the overridable selected colour from the parameters; any other
        // cell goes transparent.
        view.setBackgroundColor(isSelectedItem() ? parameters.mOverridableSelectedBackgroundcolor : Color.TRANSPARENT);
        // The background image shows only for the selected cell, and only when the parameters hold
        // a valid image.
        boolean showImage = isSelectedItem() && parameters.mSelectedBackgroundimage != null && parameters.mSelectedBackgroundimage.isValid();
        // Passing null clears an image left on a recycled cell.
        view.getViewImageBackground().setImageBitmap(showImage ? DataManager.instance().getSettingsBitmap(parameters.mSelectedBackgroundimage.getImageUrl()) : null);
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // New parameters are built on each call from the mode and the element's location.
        return new OldGridBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
