/*
 * Builds a grid navigation cell around an icon in a square frame, with a title, a subtitle and a
 * button. The constructors inflate one layout into mContent, and findViews caches the views.
 * initUI then applies fonts, a two-line title limit and the button style from a
 * WNavigationGridIconUIParameters. Unlike the image cells, it draws no effect overlay.
 * generateWidgetParameters fills the parameters for each widget from WidgetsSettings, including
 * the border colour declared in the base parameters.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareFrameLayout;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A custom cell view which have a icon, a description, a title and a button
 */
public class WListNavigationGridIconCell extends WidgetCommonCell{

	private SquareFrameLayout viewSquareLayoutContainer;
	private ImageView viewImageIcon;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private GBButton viewButton;

	public WListNavigationGridIconCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// attachToRoot true places the icon layout inside the inherited container, so findViews
		// can locate its children.
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent,true);
	}


	public WListNavigationGridIconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent,true);
	}


	public WListNavigationGridIconCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_grid_icon_cell, mContent,true);
	}


	@Override
	protected void findViews() {
		viewImageIcon = (ImageView)findViewById(R.id.ivWNavigationListIcon);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWNavigationListTitle);
		viewTextSubtitle = (GBTextView)findViewById(R.id.tvWNavigationListSubtitle);
		// The square frame around the icon is cached here and handed out by
		// getViewSquareLayoutContainer; initUI does not touch it.
		viewSquareLayoutContainer = (SquareFrameLayout)findViewById(R.id.frameWNavigationListIconSquareContianer);
		viewButton = (GBButton)findViewById(R.id.tvWListNavigationCellButton);

	}


	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParameters) {
		super.initUI(uiParameters);

		// Passing any other parameter subclass throws ClassCastException.
		WNavigationGridIconUIParameters uiParams = (WNavigationGridIconUIParameters) uiParameters;
		viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
		// Caps the title at two lines so a long title cannot push the cell taller; the subtitle
		// keeps whatever limit its layout sets.
		viewTextTitle.setMaxLines(2);

		viewButton.styleButton(uiParams.mActionButtonBackgroundColor, uiParams.mActionButtonBackgroundGradient, uiParams.mActionButtonColor);
	}


	public ImageView getViewImageIcon() {
		return viewImageIcon;
	}


	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}


	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}


	public SquareFrameLayout getViewSquareLayoutContainer() {
		return viewSquareLayoutContainer;
	}


	public GBButton getViewButton() {
		return viewButton;
	}


	public static class WNavigationGridIconUIParameters extends WidgetCommonBaseUIParameters{

		public int mIconColor;
		public int mActionButtonColor;
		public GBSettingsGradient mActionButtonBackgroundGradient;
		public int mActionButtonBackgroundColor;

		@Override
		public WNavigationGridIconUIParameters generateWidgetParameters(String sectionId, String widgetID) {
			super.generateWidgetParameters(sectionId, widgetID);
			
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetID);
			mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(widgetID);
			// The button background colour and its opacity setting are merged by
			// UiUtils.addOpacity into one colour int.
			mActionButtonBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(widgetID), WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(widgetID));
			
			// Runs after the super call, so the widget's separator colour replaces whatever border
			// colour the base class set.
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetID);
			mActionButtonBackgroundGradient = WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(widgetID);

			// Returns this instance, typed as the icon parameters.
			return this;
		}
	}

}
