/*
 * Binds the login element to a slate row. refreshCell reads the login state on each call. When the
 * user is logged in, it shows the photo view with the profile picture and takes the display name
 * as the title. Otherwise it shows the element's icon when that icon is valid, tinted with the
 * element's colour unless already coloured, and takes the element's title. The title view is then
 * hidden or shown by whether the chosen title is a valid string, and gets the element's font and
 * colour either way. initCell sets up the view and paints the footer background for footer
 * elements.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

/**
 * Binds the login element of the slate menu to its row: the user's picture and name once logged
 * in, otherwise its icon (tinted with its colour unless coloured) and title.
 */
public class SlateBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<SlateMenuELoginView, GBBaseBrowsingElementLogin, SlateBaseElementUIParams> {

    public SlateBrowsingELoginIndicator(GBBaseBrowsingElementLogin objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateMenuELoginView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuELoginView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<SlateMenuELoginView> holder, SlateBaseElementUIParams parameters) {
        holder.getView().initUI(parameters);
        // Only footer elements get the footer background colour; other locations keep what initUI
        // set.
        if (getObjectData().getBrowsingElementLocation() == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER) {
            holder.getView().setBackgroundColor(parameters.footerBackgroundColor);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<SlateMenuELoginView> holder, GBBaseRecyclerAdapter adapter,
                            SlateBaseElementUIParams parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        SlateMenuELoginView view = holder.getView();
        GBBaseBrowsingElementLogin login = getObjectData();

        // Set in one of the two branches and then used once for both the title's visibility and
        // its text.
        String title;
        if (GBApiUserManager.instance().isLoggedIn()) {
            // Made visible again, since an earlier logged-out bind may have hidden it.
            view.getViewImagePhoto().setVisibility(View.VISIBLE);
            // The placeholder drawable is passed as the default image for the profile picture url.
            DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), view.getViewImagePhoto(),
                    DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
            title = GBAppApiUser.instance().getDisplayName();
        } else {
            // An invalid icon hides the photo view, though a bitmap is still set on it below.
            view.getViewImagePhoto().setVisibility(login.getIcon().isValid() ? View.VISIBLE : View.GONE);
            Bitmap icon = DataManager.instance().getSettingsBitmap(login.getIcon().getImageUrl());
            // A coloured icon is shown as it is; any other icon is redrawn in the element's
            // colour.
            view.getViewImagePhoto().setImageBitmap(login.getIcon().isColored() ? icon : UiUtils.createColoredBitmap(icon, login.getColor()));
            title = login.getTitle();
        }

        // A title that fails Utils.isStringValid hides the text view; the font, colour and text
        // are still applied.
        view.getViewTextTitle().setVisibility(Utils.isStringValid(title) ? View.VISIBLE : View.GONE);
        view.getViewTextTitle().setGBSettingsFont(login.getTitleFont());
        view.getViewTextTitle().setTextColor(login.getColor());
        view.getViewTextTitle().setText(title);
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingMode) {
        // Parameters come from the mode and the element's location, and carry the footer colour
        // used in initCell.
        return new SlateBaseElementUIParams().generateParameters(browsingMode, getObjectData().getBrowsingElementLocation());
    }
}
