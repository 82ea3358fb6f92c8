/*
 * Builds a navigation-list row from an icon in a square frame, a title, a subtitle and an action
 * button, all inflated into the inherited mContent container. The nested parameter class reads
 * icon, button and separator colours and a button gradient from WidgetsSettings for one settings
 * key. initUI applies the fonts and button style from those parameters to the looked-up views, so
 * the view fields must already be filled by findViews or those calls fail on a null reference. The
 * getters hand out the inner views so other code can bind row data to them.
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

public class WListNavigationVisualIconCell extends WidgetCommonCell {

	private ImageView viewImageIcon;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private SquareFrameLayout viewSquareLayoutContainer;
	private GBButton viewButton;
	
	public WListNavigationVisualIconCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
    }
	
    public WListNavigationVisualIconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }
    
	public WListNavigationVisualIconCell(Context context) {
        super(context);
        inflateView(context);
	}
	
	private void inflateView(Context context){
		// attachToRoot is true, so the layout's views become children of mContent and findViewById
		// on this cell can reach them.
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_list_visual_icon_cell, mContent, true);
	}
	
	@Override
	protected void findViews() {
		viewImageIcon = (ImageView) findViewById(R.id.ivWNavigationListIcon);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWNavigationListTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWNavigationListSubtitle);
		viewSquareLayoutContainer = (SquareFrameLayout) findViewById(R.id.frameWNavigationListIconSquareContianer);
		viewButton = (GBButton) findViewById(R.id.tvWListNavigationCellButton);
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		// The cast assumes the caller passes a WNavigationVisualIconUIParameters; any other
		// parameters type throws ClassCastException here, after the base initUI has already run.
		WNavigationVisualIconUIParameters uiParams = (WNavigationVisualIconUIParameters)params;
		
		// mTitleFont and mSubtitleFont are inherited from WidgetCommonBaseUIParameters and are not
		// assigned in the subclass below.
		viewTextTitle.setGBSettingsFont(uiParams.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
		// Only the title is capped at one line; the subtitle keeps whatever line limit it already
		// has.
		viewTextTitle.setMaxLines(1);
		viewButton.styleButton(uiParams.mActionButtonBackgroundColor, 
				uiParams.mActionButtonBackgroundGradient, 
				uiParams.mActionButtonColor);
		
	}

	
	
	/***************** Sub Classes for UIParameters **************/
	
	public static class WNavigationVisualIconUIParameters extends WidgetCommonBaseUIParameters{
		
		public int mIconColor;
		public int mActionButtonColor;
		public int mActionButtonBackgroundColor;
		public GBSettingsGradient mActionButtonBackgroundGradient;
		
		@Override
		public WNavigationVisualIconUIParameters generateWidgetParameters(String idWidget, String settingsKey) {

			// The base call comes first so that mBorderColor, assigned at the end, replaces any
			// value the base call gave it.
			super.generateWidgetParameters(idWidget, settingsKey);
			//Standard UIParams
			
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(settingsKey);
			//Action Buttons
			mActionButtonColor = WidgetsSettings.getGbsettingsWidgetsActionButtonColor(settingsKey);
			// Merges the background colour with a separate opacity setting into one colour int,
			// which initUI passes to styleButton alongside the gradient.
			mActionButtonBackgroundColor = UiUtils.addOpacity(
					WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundColor(settingsKey),
					WidgetsSettings.getGbsettingsWidgetsActionButtonBackgroundOpacity(settingsKey));
			mActionButtonBackgroundGradient = 
					WidgetsSettings.getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(settingsKey);
			
			// Rows take their border colour from the separator-colour setting rather than a border
			// setting.
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(settingsKey);
			
			return this;
		}
	}
	
	
	/***************** Getters **************/
	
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
	
	

}
