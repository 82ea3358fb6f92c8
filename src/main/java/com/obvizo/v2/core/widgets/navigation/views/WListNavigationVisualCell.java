/*
 * Builds a list navigation cell with a fixed-height background image, an effect overlay, a title,
 * a description and a button. The constructors inflate one layout into mContent, and findViews
 * caches the views. initUI styles those views from a WListNavigationVisualUIParameters, which
 * generateWidgetParameters fills for each widget. Unlike the grid cell, initUI turns square sizing
 * off and takes the image height from the widget_list_navigation_visual_cell_height dimension.
 * initUnderNavbarMode and initStandardMode both pass the image and that same height to the
 * inherited setupUnderNavbar, and differ only in its boolean flag.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * A custom cell view which have a image, a description, a title and a button
 */
public class WListNavigationVisualCell extends WidgetUnderNavbarCommonCell{

	private static final String TAG = WListNavigationVisualCell.class.getSimpleName();

	private SquareImageView viewImageBackground;
	private ViewGroup viewContainerOverlay;
	private GBTextView viewTextTitle;
	private GBTextView viewTextDescription;
	private GBButton viewButton;

	public WListNavigationVisualCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with attachToRoot true into mContent gives findViews the children it looks up.
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent, true);
	}


	public WListNavigationVisualCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent,true);
	}


	public WListNavigationVisualCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_cell, mContent,true);
	}


	@Override
	protected void findViews() {
		// A SquareImageView is required here because initUI toggles its square sizing.
		viewImageBackground = (SquareImageView)findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup)findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView)findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = (GBButton)findViewById(R.id.tvWListNavigationCellButton);
	}


	@Override
	public void initUI(WidgetCommonBaseUIParameters widgetCommonUIParameters) {
		super.initUI(widgetCommonUIParameters);

		// Any other parameter subclass throws ClassCastException here.
		WListNavigationVisualUIParameters uiParameters = (WListNavigationVisualUIParameters)widgetCommonUIParameters;

		viewTextTitle.setGBSettingsFont(uiParameters.mTitleFont);
		viewTextDescription.setGBSettingsFont(uiParameters.mSubtitleFont);
		viewButton.styleButton(uiParameters.mActionButtonBackgroundColor, uiParameters.mActionButtonBackgroundGradient, uiParameters.mActionButtonColor);
		// Draws the configured effect image over the overlay container at mOverlayOpacity.
		UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage, viewContainerOverlay, false, uiParameters.mOverlayOpacity);

		// Square sizing is turned off and the height is pinned to a dimension resource, the
		// reverse of the grid cell, which enables square sizing and uses WRAP_CONTENT.
		getViewImageBackground().setSquareSizeEnabled(false);
		// Requires the image's parent to be a RelativeLayout; any other parent throws
		// ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getViewImageBackground().getLayoutParams();
		// getDimensionPixelSize rounds the dimension to whole pixels and gives at least 1 pixel
		// for any nonzero value.
		layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height);
		getViewImageBackground().setLayoutParams(layoutParams);
		invalidate();
	}


	//Generate the view for underNavbar mode
	@Override
	public void initUnderNavbarMode() {

		// Passes true to setupUnderNavbar with the same height that initUI set, read through the
		// application-wide resources rather than this view's.
		setupUnderNavbar(viewImageBackground, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height), true);
	}


	// Generate the view for standard mode
	@Override
	public void initStandardMode() {

		// Matches the under-navbar call except for false, so both modes go through the same helper
		// with the same height.
		setupUnderNavbar(viewImageBackground, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height), false);
	}


	public SquareImageView getViewImageBackground() {
		return viewImageBackground;
	}


	public ViewGroup getViewContainerOverlay() {
		return viewContainerOverlay;
	}


	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}


	public GBTextView getViewTextDescription() {
		return viewTextDescription;
	}


	public GBButton getViewButton() {
		return viewButton;
	}


	public static class WListNavigationVisualUIParameters extends WidgetCommonBaseUIParameters{

		/**
		 * Defaults to true until generateWidgetParameters overwrites it from the widget's spacing
		 * setting.
		 */
		public boolean mSpacingEnabled = true;
		public int mActionButtonColor;
		public int mActionButtonBackgroundColor;
		public GBSettingsGradient mActionButtonBackgroundGradient;
		public int mEffectImage;
		/**
		 * 0.5 stands only if generateWidgetParameters is never called on this instance.
		 */
		public float mOverlayOpacity = 0.5f;

		@Override
		public WListNavigationVisualUIParameters generateWidgetParameters(String sectionId, String widgetID) {
			super.generateWidgetParameters(sectionId, widgetID);
			
			mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetID);
			// Merges the button background colour with its separate opacity setting into one
			// colour int.
			mActionButtonBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(widgetID), WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(widgetID));
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetID);
			mSpacingEnabled = WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetID);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetID);
			mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(widgetID);
			// Returns this instance, now filled, typed as the visual parameters.
			return this;
		}
	}

}
