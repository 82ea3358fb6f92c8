/*
 * Builds a slideshow banner cell as wide as the screen. The constructors inflate one layout into
 * the inherited mContent container. findViews caches its background image, overlay, title,
 * description and button. initUI then styles those views from a
 * WBannerNavigationSlideshowUIParameters, which generateWidgetParameters must fill for the widget
 * from WidgetsSettings before it is passed in. initUnderNavbarMode and initStandardMode change
 * only the overlay's padding: the under-navbar mode adds the collapsed navbar height on top.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * A custom cell view which have a image, a description, a title and a button
 */
public class WBannerNavigationSlideshowCell extends WidgetUnderNavbarCommonCell{

	private ViewGroup viewContainerOverlay;
	private ImageView viewImageBackground;
	private GBTextView viewTextTitle;
	private GBTextView viewTextDescription;
	private GBButton viewButton;

	public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot is true, so the inflated views become children of mContent and findViewById
		// can reach them; each constructor repeats this after its super call.
		LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent, true);
	}


	public WBannerNavigationSlideshowCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent,true);
	}


	public WBannerNavigationSlideshowCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_banner_navigation_slideshow_layout, mContent,true);
	}


	@Override
	protected void findViews() {
		// Each lookup yields null if the inflated layout lacks the id, and each cast throws
		// ClassCastException if the view there has another type.
		viewImageBackground = (ImageView)findViewById(R.id.ivWListNavigationCellBackgroundImage);
		viewContainerOverlay = (ViewGroup)findViewById(R.id.layoutWListNavigationCellOverlay);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWListNavigationCellTitle);
		viewTextDescription = (GBTextView)findViewById(R.id.tvWListNavigationCellDescription);
		viewButton = (GBButton)findViewById(R.id.tvWListNavigationCellButton);
	}


	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParameters) {
		super.initUI(uiParameters);

		// Any other WidgetCommonBaseUIParameters subclass throws ClassCastException here.
		WBannerNavigationSlideshowUIParameters uiParams = (WBannerNavigationSlideshowUIParameters) uiParameters;

		//Resize the cell to have a width equal to the screen width
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
		// The cast needs mContent's layout params to be non-null FrameLayout.LayoutParams; setting
		// them back requests a new layout pass with the changed width.
		layoutParams.width = UiUtils.getScreenWidth(getContext());
		mContent.setLayoutParams(layoutParams);
		invalidate();

		viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
		viewTextDescription.setGBSettingsFont(uiParams.mSubtitleFont);
		// The background colour passed here already carries the configured opacity, merged in by
		// generateWidgetParameters.
		viewButton.styleButton(uiParams.mActionButtonBackgroundColor, uiParams.mActionButtonBackgroundGradient, uiParams.mActionButtonColor);

		//Generate the overlay for the cell
		UiUtils.generateEffectImageOverlay(uiParams.mEffectImage, viewContainerOverlay, false, uiParams.mOverlayOpacity);
	}


	@Override
	public void initUnderNavbarMode() {
		int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		// Only the top padding adds the collapsed navbar height for this cell's section, so the
		// text clears the navbar: with a padding of 16 px and a navbar of 56 px, the left, top,
		// right and bottom padding is 16, 72, 16, 16.
		viewContainerOverlay.setPadding(padding, NavbarUtils.getCollapsedNavbarHeight(mSectionId) + padding, padding, padding);
	}


	@Override
	public void initStandardMode() {
		int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
		// Sets all four sides to the same padding, which also removes the extra top offset if
		// under-navbar mode was applied before.
		viewContainerOverlay.setPadding(padding, padding, padding, padding);
	}


	public ImageView getViewImageBackground() {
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


	public ViewGroup getViewContent() {
		return mContent;
	}


	/**
	 * A container for all ui parameters of the widget
	 */
	public static class WBannerNavigationSlideshowUIParameters extends WidgetCommonBaseUIParameters{

		public int mActionButtonColor;
		public int mActionButtonBackgroundColor;
		public GBSettingsGradient mActionButtonBackgroundGradient;
		public int mEffectImage;
		/**
		 * 0.5 stands only on an instance where generateWidgetParameters was never called, since
		 * that method overwrites it.
		 */
		public float mOverlayOpacity = 0.5f;

		@Override
		public WBannerNavigationSlideshowUIParameters generateWidgetParameters(String sectionId, String widgetID) {
			super.generateWidgetParameters(sectionId, widgetID);
			
			mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetID);
			// The button background colour and its separate opacity setting are merged by
			// UiUtils.addOpacity into one colour int.
			mActionButtonBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(widgetID), WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(widgetID));
			mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(widgetID);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetID);
			mOverlayOpacity = WidgetsSettings.getGbsettingsWidgetsEffectimageopacity(widgetID);
			
			// Returns this same instance, now filled, typed as the slideshow parameters so callers
			// need no cast.
			return this;
		}
	}

}
