/*
 * Builds and fills the recycler cell for a classic link element in little-swipe browsing mode.
 * getUIParameters generates the UI params for the element's location, getViewCell creates a new
 * link view, and initCell applies those params once. refreshCell runs on each bind: it shows or
 * collapses the cell, sets padding and title visibility from the menu width, then sets the icon,
 * title font and colors, and the background by location and selection state. When the element is
 * overridable, its own font and colors are used; otherwise the shared UI params supply them.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuEClassicLinkView;

public class LittleSwipeBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeMenuEClassicLinkView, LittleSwipeBrowsingElementClassicLink, LittleSwipeBaseElementUIParams> {
	
	/**
	 * Ties this indicator to the little-swipe browsing mode in the base class.
	 */
	public LittleSwipeBrowsingEClassicLinkIndicator(LittleSwipeBrowsingElementClassicLink objectData) {
		super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
	}
	
	@Override
	public LittleSwipeMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
		return new LittleSwipeMenuEClassicLinkView(context);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> viewHolder, LittleSwipeBaseElementUIParams browsingUIParams) {
		viewHolder.getView().initUI(browsingUIParams);
	}

	
	@Override
	public void refreshCell(GBRecyclerViewHolder<LittleSwipeMenuEClassicLinkView> inflateViewHolder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams browsingUIParams, int position, int column) {
		super.refreshCell(inflateViewHolder, adapter, browsingUIParams, position, column);
		
		// Invalid elements are hidden and given height 0 in the else branch so they take no room
		// in the list.
		if (getObjectData().isValidToDisplay()) {
			inflateViewHolder.getView().setVisibility(View.VISIBLE);
			// Restores WRAP_CONTENT because a recycled view may still carry height 0 from an
			// earlier invalid element.
			ViewGroup.LayoutParams viewLayoutparams = inflateViewHolder.getView().getLayoutParams();
			if (viewLayoutparams != null) {
				viewLayoutparams.height =  ViewGroup.LayoutParams.WRAP_CONTENT;
				inflateViewHolder.getView().setLayoutParams(viewLayoutparams);
			}
			
			// Default paddings; only the SMALL width swaps in the larger vertical padding.
			int layoutPaddingLeftAndRight = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_right_left);
			int layoutPaddingTopAndBottom = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_small);
			
			//Change the cell UI to fill the need of the browsing mode settings
			switch (browsingUIParams.mWidth) {
			// SMALL width hides the title, leaving an icon-only cell with larger top and bottom
			// padding.
			case SMALL:
				inflateViewHolder.getView().getViewTextTitle().setVisibility(View.GONE);
				layoutPaddingTopAndBottom = inflateViewHolder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_classic_link_padding_top_bottom_large);
				inflateViewHolder.getView().getViewInfosContainer().setPadding(layoutPaddingLeftAndRight, layoutPaddingTopAndBottom, layoutPaddingLeftAndRight, layoutPaddingTopAndBottom);
				break;
			// MEDIUM, LARGE and any other width all show the title with the default padding.
			case MEDIUM:
				inflateViewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
				inflateViewHolder.getView().getViewInfosContainer().setPadding(layoutPaddingLeftAndRight, layoutPaddingTopAndBottom, layoutPaddingLeftAndRight, layoutPaddingTopAndBottom);
				break;
			case LARGE:
				inflateViewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
				inflateViewHolder.getView().getViewInfosContainer().setPadding(layoutPaddingLeftAndRight, layoutPaddingTopAndBottom, layoutPaddingLeftAndRight, layoutPaddingTopAndBottom);
				break;
			default:
				inflateViewHolder.getView().getViewTextTitle().setVisibility(View.VISIBLE);
				inflateViewHolder.getView().getViewInfosContainer().setPadding(layoutPaddingLeftAndRight, layoutPaddingTopAndBottom, layoutPaddingLeftAndRight, layoutPaddingTopAndBottom);
				break;
			}
			
			ImageView icon = inflateViewHolder.getView().getViewImageIcon();
			GBTextView titleTextView = inflateViewHolder.getView().getViewTextTitle();
			// Read after the width switch, so it reflects whether that switch hid the title.
			boolean isTitleVisible = (titleTextView.getVisibility() == View.VISIBLE);
			
			//Fill up the cell with data
			//Set the icon
			icon.setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
			
			//Change the title and icon color if the browsing element is overridable
			if (getObjectData().isOverridable()) {
				// For overridable elements, the font and icon tints come from the element itself;
				// the else branch takes them from the shared UI params.
				if (isTitleVisible) {
					titleTextView.setGBSettingsFont(getObjectData().getOverridableTitlefont());
				}
				// Colored icons keep their own colors; other icons are tinted with MULTIPLY using
				// the selected or normal color.
				if (getObjectData().getIcon().isColored()) {
					icon.clearColorFilter();
				}
				else {
					icon.setColorFilter(isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor(), PorterDuff.Mode.MULTIPLY);
				}
			}
			else {
				if (isTitleVisible) {
					titleTextView.setGBSettingsFont(browsingUIParams.mOverridableTitleFont);
				}
				if (getObjectData().getIcon().isColored()) {
					icon.clearColorFilter();
				}
				else {
					icon.setColorFilter(isSelectedItem() ? browsingUIParams.mOverridableIconSelectedcolor : browsingUIParams.mOverridableIconNormalcolor, PorterDuff.Mode.MULTIPLY);
				}
			}
			// The text and selected color are applied only when the title is shown, which excludes
			// SMALL width.
			if (isTitleVisible) {
				titleTextView.setText(getObjectData().getTitleText());
				titleTextView.useSelectedColor(isSelectedItem());
			}
			
			//Set the bottom dividers and ui effecct if activated
			switch (getObjectData().getBrowsingElementLocation()) {
			// Footer cells fall back to the footer background color when an overridable color is
			// 0. For example, with selected color 0 and normal color 0xFF112233, a selected cell
			// shows mFooterBackgroundcolor and an unselected one shows 0xFF112233.
			case FOOTER:
				//Selection effect
				if (getObjectData().isOverridable()) {
					//We apply nothing if no colors has been selected for no selected item and selected item
					int footerElementBackgroundSelectedColor = (getObjectData().getOverridableSelectedBackgroundColor() == 0) ? browsingUIParams.mFooterBackgroundcolor : getObjectData().getOverridableSelectedBackgroundColor();
					int footerElementBackgroundNormalColor = (getObjectData().getOverridableBackgroundColor() == 0) ? browsingUIParams.mFooterBackgroundcolor : getObjectData().getOverridableBackgroundColor();
					
					inflateViewHolder.getView().setBackgroundColor(isSelectedItem() ? footerElementBackgroundSelectedColor : footerElementBackgroundNormalColor);
				}
				else {
					// The footer color is used whether or not the cell is selected; selection
					// shows here only through the background image below.
					inflateViewHolder.getView().setBackgroundColor(isSelectedItem() ? browsingUIParams.mFooterBackgroundcolor : browsingUIParams.mFooterBackgroundcolor);
					
					// With a valid selected background image, selected cells draw it and
					// unselected cells clear it with null; with no valid image, the image view is
					// left untouched.
					if ((browsingUIParams.mSelectedBackgroundimage != null) && (browsingUIParams.mSelectedBackgroundimage.isValid())) {
						//Redraw the background image path
						inflateViewHolder.getView().getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(browsingUIParams.mSelectedBackgroundimage.getImageUrl()) : null);
					}
				}
				break;
			case BODY:
				//Bottom divider
				if ((browsingUIParams.mBodySeparatorColor != Color.TRANSPARENT) && (!isTheLastInTheGroup())) {
					// The divider is shown only when the separator color is not transparent and
					// the cell is not the last in its group.
					inflateViewHolder.getView().getViewBottomDivider().setBackgroundColor(browsingUIParams.mBodySeparatorColor);
					inflateViewHolder.getView().getViewBottomDivider().setVisibility(View.VISIBLE);
				}
				
				//Selection effect
				if (getObjectData().isOverridable()) {
					// Body cells use the element's colors directly, with no fallback; a color of 0
					// is Color.TRANSPARENT.
					inflateViewHolder.getView().setBackgroundColor(isSelectedItem() ? getObjectData().getOverridableSelectedBackgroundColor() : getObjectData().getOverridableBackgroundColor());
				}
				else {
					// Non-overridable body cells are transparent unless selected.
					inflateViewHolder.getView().setBackgroundColor(isSelectedItem() ? browsingUIParams.mOverridableSelectedBackgroundcolor : Color.TRANSPARENT);
					
					if ((browsingUIParams.mSelectedBackgroundimage != null) && (browsingUIParams.mSelectedBackgroundimage.isValid())) {
						//Redraw the background image path
						inflateViewHolder.getView().getViewImageBackground().setImageBitmap(isSelectedItem() ? DataManager.instance().getSettingsBitmap(browsingUIParams.mSelectedBackgroundimage.getImageUrl()) : null);
					}
				}
				break;
			// Any other location gets no divider or selection background here.
			default:
				break;
			}
		}
		else {
			// Collapses the cell so that an invalid element leaves no gap.
			inflateViewHolder.getView().setVisibility(View.GONE);
			ViewGroup.LayoutParams viewLayoutparams = inflateViewHolder.getView().getLayoutParams();
			if (viewLayoutparams != null) {
				viewLayoutparams.height = 0;
				inflateViewHolder.getView().setLayoutParams(viewLayoutparams);
			}
		}
	}
	
	@Override
	public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType browsingType) {
		// A new params object is generated on each call for the element's location.
		LittleSwipeBaseElementUIParams params = new LittleSwipeBaseElementUIParams();
		return params.generateParameters(browsingType, getObjectData().getBrowsingElementLocation());
	}

}
