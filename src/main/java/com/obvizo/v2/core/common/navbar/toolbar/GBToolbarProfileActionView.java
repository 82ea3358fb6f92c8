/*
 * Toolbar button for a profile element that follows sign-in state. On init and on each user-state
 * change, it shows either the signed-in user's round picture or the element's normal icon. It
 * registers with the user manager from inflateUI, which the base constructors call.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

public class GBToolbarProfileActionView extends GBToolbarActionView implements GBApiUserManager.OnUserStateChanged {

    public GBToolbarProfileActionView(Context context) {
        super(context);
    }
    
    public GBToolbarProfileActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbarProfileActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateUI() {
        super.inflateUI();
        // Registration happens during construction, before initElementView stores the element.
        GBApiUserManager.instance().addOnUserStateChangedListener(this);
    }
    
    @Override
    public void initElementView(String parentSectionId, GBNavbarElement elem) {
        super.initElementView(parentSectionId, elem);
        refreshUI();
    }

    private void refreshUI() {
        
        // Skips the refresh if inflateUI has not yet bound the image view.
        if (mImageView != null) {
            if (GBApiUserManager.instance().isLoggedIn()) {

                // A white filter and radius 1 give the round picture; the placeholder bitmap is
                // shown until the profile picture loads.
                mImageView.setColorFilter(Color.WHITE);
                mImageView.setImageRadius(1);
                DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), mImageView,
                        UiUtils.drawableToBitmap(getResources().getDrawable(R.drawable.userprofile_placeholder)));

            } else {
                // Undoes the round white picture, as after a logout, before the element's icon.
                mImageView.setImageRadius(0);
                mImageView.clearColorFilter();
                setElementIcon();
            }
        }
    }
 
    @Override
    public void onUserStateChanged(GBApiUserManager.UserState userState) {
        // Redraws on every state change, using the same branches as at init.
        refreshUI();
    }

}
