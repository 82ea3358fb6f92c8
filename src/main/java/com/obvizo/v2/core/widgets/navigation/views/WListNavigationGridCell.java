/*
 * Builds a grid navigation cell whose background image is sized square. The constructors inflate
 * one layout into mContent, and findViews caches the image, overlay, title, description and
 * button. initUI applies fonts, the button style and the effect overlay from a
 * WListNavigationGridUIParameters, then adjusts the image sizing. That parameter object is filled
 * for each widget from WidgetsSettings by generateWidgetParameters before it reaches initUI.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A custom cell view which have a image, a description, a title and a button
 */
public class WListNavigationGridCell extends WidgetCommonCell{

	private static final String TAG = WListNavigationGridCell.class.getSimpleName();

	private SquareImageView viewImageBackground;
	private ViewGroup viewContainerOverlay;
	private GBTextView viewTextTitle;
	private GBTextView viewTextDescription;
	private GBButton viewButton;

	public WListNavigationGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflates with attachToRoot true into the inherited container, so the child views exist
		// when findViews looks them up.
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent,true);
	}


	public WListNavigationGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent,true);
	}


	public WListNavigationGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_cell, mContent,true);
	}


	@Override
	protected void findViews() {
		// The image must be a SquareImageView in this layout, since initUI calls
		// setSquareSizeEnabled on it.
		viewImageBackground = (SquareImageView)findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup)findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView)findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = (GBButton)findViewById(R.id.tvWListNavigationCellButton);
	}


	@Override
	public void initUI(WidgetCommonBaseUIParameters widgetCommonUIParameters) {
		super.initUI(widgetCommonUIParameters);

		// Passing any other parameter subclass throws ClassCastException here.
		WListNavigationGridUIParameters uiParameters = (WListNavigationGridUIParameters)widgetCommonUIParameters;

		viewTextTitle.setGBSettingsFont(uiParameters.mTitleFont);
		viewTextDescription.setGBSettingsFont(uiParameters.mSubtitleFont);
		viewButton.styleButton(uiParameters.mActionButtonBackgroundColor, uiParameters.mActionButtonBackgroundGradient, uiParameters.mActionButtonColor);

		// Draws the configured effect image over the overlay container at mOverlayOpacity, as the
		// slideshow and visual cells also do.
		UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage, viewContainerOverlay, false, uiParameters.mOverlayOpacity);

		// Square sizing is switched on and the height is reset to WRAP_CONTENT, so the layout no
		// longer pins a height. The visual cell does the reverse: it turns square sizing off and
		// fixes a height.
		getViewImageBackground().setSquareSizeEnabled(true);
		// The cast requires the image's parent to be a RelativeLayout; any other parent throws
		// ClassCastException.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getViewImageBackground().getLayoutParams();
		layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		getViewImageBackground().setLayoutParams(layoutParams);
		invalidate();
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


	public static class WListNavigationGridUIParameters extends WidgetCommonBaseUIParameters{

		/**
		 * Defaults to true until generateWidgetParameters overwrites it from the widget's spacing
		 * setting.
		 */
		public boolean mSpacingEnabled = true;
		public int mActionButtonColor;
		public int mActionButtonBackgroundColor;
		public GBSettingsGradient mActionButtonBackgroundGradient;
		public int mEffectImage;
		public float mOverlayOpacity = 0.5f;

		@Override
		public WListNavigationGridUIParameters generateWidgetParameters(String sectionId, String widgetID) {
			super.generateWidgetParameters(sectionId, widgetID);

			mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetID);
			// Merges the button background colour with its separate opacity setting into one
			// colour int.
			mActionButtonBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(widgetID), WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(widgetID));
			mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(widgetID);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetID);
			mSpacingEnabled = WidgetsSettings.getGbsettingsWidgetsSpacingenabled(widgetID);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetID);
			// Returns this same instance, typed as the grid parameters, so no cast is needed on
			// the result.
			return this;
		}
	}
}
