/*
 * Bottom-sheet row for a profile element. After the base row is filled, it shows the signed-in
 * user's round picture and display name, or the element's own icon and title when nobody is signed
 * in. It registers with the user manager while its views are inflated, which happens during
 * construction.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

public class GBBottomSheetProfileCell extends GBBottomSheetCell implements GBApiUserManager.OnUserStateChanged {

    public GBBottomSheetProfileCell(Context context) {
        super(context);
    }
    
    public GBBottomSheetProfileCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBBottomSheetProfileCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateViews() {
        super.inflateViews();
        // Runs inside the base constructor, so the row is registered before iniUI fills it.
        GBApiUserManager.instance().addOnUserStateChangedListener(this);
    }
    
    @Override
    public void iniUI(GBNavbarElement elem) {
        super.iniUI(elem);
        refreshUI();
    }

    private void refreshUI() {
        
        // Skips the refresh when iniUI has not yet bound the icon view.
        if (mIconImageView != null) {
            
            int buttonSize = getResources().getDimensionPixelSize(R.dimen.actionsheet_button_icon_size);

            if (GBApiUserManager.instance().isLoggedIn()) {

                // The picture is tinted white and rounded; the placeholder bitmap shows until the
                // profile picture loads.
                mIconImageView.setColorFilter(Color.WHITE);
                mIconImageView.setImageRadius(1);
                DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), mIconImageView,
                        UiUtils.drawableToBitmap(getResources().getDrawable(R.drawable.userprofile_placeholder)));

                mTitleTextView.setText(GBAppApiUser.instance().getDisplayName());

            } else {
                // When signed out, restores the element's own icon and title.
                setItemIcon();
                mTitleTextView.setText(mNavbarElement.getTitle());
            }
            
            // Forces both sides of the icon to the action sheet icon size, whichever branch ran.
            ViewGroup.LayoutParams params = mIconImageView.getLayoutParams();
            params.width = buttonSize;
            params.height = buttonSize;
            mIconImageView.setLayoutParams(params);
            
        }
    }

    @Override
    public void onUserStateChanged(GBApiUserManager.UserState userState) {

    }

}
