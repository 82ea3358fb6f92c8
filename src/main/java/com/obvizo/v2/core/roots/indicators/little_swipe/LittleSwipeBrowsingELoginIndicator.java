/*
 * Builds and fills the recycler cell for the login element in little-swipe browsing mode. initCell
 * applies the UI params for the element's location and sets a header or footer background once.
 * refreshCell runs on each bind and shows either the user's profile picture, when logged in, or
 * the element's icon. It also sets padding by menu width and always hides the title.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELoginView;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;

public class LittleSwipeBrowsingELoginIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuELoginView, LittleSwipeBrowsingElementLogin, LittleSwipeBaseElementUIParams> {

	public LittleSwipeBrowsingELoginIndicator(LittleSwipeBrowsingElementLogin objectData) {
		super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
	}
	
	@Override
	public LittleSwipeMenuELoginView getViewCell(Context context, ViewGroup parent) {
		return new LittleSwipeMenuELoginView(context);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> viewHolder, LittleSwipeBaseElementUIParams browsingUIParams) {
		// The location is passed so the view can set itself up for a header or footer placement.
		viewHolder.getView().initUI(browsingUIParams, getObjectData().getBrowsingElementLocation());
		
		// Only header and footer cells get a background color; it is set here once, not on each
		// refresh.
		switch (getObjectData().getBrowsingElementLocation()) {
        case HEADER:
			viewHolder.getView().setBackgroundColor(browsingUIParams.mHeaderBackgroundcolor);
			break;
		case FOOTER:
			viewHolder.getView().setBackgroundColor(browsingUIParams.mFooterBackgroundcolor);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuELoginView> inflateViewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams browsingUIParams, int position, int column) {
		super.refreshCell(inflateViewHolder, adapter, browsingUIParams, position, column);
		
		//Use login, profile picture elements
		if (GBApiUserManager.instance().isLoggedIn()) {
			// When logged in, the profile picture is loaded from its URL into the image view, with
			// a resource placeholder bitmap.
			DataManager.instance().loadItemImage(GBAppApiUser.instance().getProfilePictureUrl(), 
					inflateViewHolder.getView().getViewImageProfile(), 
					DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
		}
		//Use login, signup elements
		else {
			// When logged out, a colored icon is shown as it is; any other icon is recolored with
			// the element's color through UiUtils.createColoredBitmap.
			Bitmap iconBitmap = (getObjectData().getIcon().isColored()) ? DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()) : UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()), getObjectData().getColor());
			inflateViewHolder.getView().getViewImageProfile().setImageBitmap(iconBitmap);
		}
		
		int horizontalPadding = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right);
		int verticalPadding = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_top_bottom);
		// SMALL width uses a narrower horizontal padding, while the vertical padding stays the
		// same.
		if (browsingUIParams.mWidth == BrowsingSettingsConstants.MenuWidth.SMALL) {
			horizontalPadding = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_login_logo_padding_left_right_small);
		}
		inflateViewHolder.getView().getViewRootContainer().setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		// The title is hidden on every refresh, so this cell shows only the image.
		inflateViewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
	}

	@Override
	public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingType) {
		// A new params object is generated on each call from the browsing type and the element's
		// location.
		LittleSwipeBaseElementUIParams params = new LittleSwipeBaseElementUIParams();
		return params.generateParameters(browsingType, getObjectData().getBrowsingElementLocation());
	}
}
