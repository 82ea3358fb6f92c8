/*
 * Builds a navigation grid widget with an optional header (title and separator), a background
 * image view and six cells arranged as two lines of three. generateWidgetParameters reads header
 * text, font, alignment, colours and the header flag from WidgetsSettings for one settings key,
 * resolving the alignment to a Gravity value. initUI styles the header and every cell, then hides
 * all six cells and both lines, and shows the header only when enabled. findViews has to run
 * before initUI, because initUI walks listGridCells, which findViews builds. The getters expose
 * the background image, header title, cells and line containers so other code can fill and reveal
 * them.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

import java.util.ArrayList;
import java.util.List;

public class WRemoteNavigationGridCell extends WidgetCommonCell {

	private ImageView viewImageBackground;
	private GBTextView viewTextHeaderTitle;
	private ViewGroup viewContainerLine1;
	private ViewGroup viewContainerLine2;
	private RelativeLayout viewContainerHeader;
	private FrameLayout viewFrameHeaderSeparator;
	
	private List<ViewGroup> listGridCells;
	
	public WRemoteNavigationGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView(context);
    }
	
    public WRemoteNavigationGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }
    
	public WRemoteNavigationGridCell(Context context) {
        super(context);
        inflateView(context);
	}
	
	private void inflateView(Context context){
		// attachToRoot is true, so the grid layout's views become children of mContent and are
		// reachable through findViewById on this cell.
		LayoutInflater.from(context).inflate(R.layout.widget_navigation_remote_grid_layout, mContent, true);
	}
	
	@Override
	protected void findViews() {
		viewImageBackground = (ImageView) findViewById(R.id.ivWNavigationRemoteGridBackgroundImage);
		viewTextHeaderTitle = (GBTextView) findViewById(R.id.tvWNavigationRemoteGridTitle);
		viewContainerLine1 = (ViewGroup) findViewById(R.id.layoutWNavigationRemoteGridLine1Container);
		viewContainerLine2 = (ViewGroup) findViewById(R.id.layoutWNavigationRemoteGridLine2Container);
		viewFrameHeaderSeparator = (FrameLayout) findViewById(R.id.frameWNavigationRemoteGridSeparator);
		viewContainerHeader = (RelativeLayout) findViewById(R.id.layoutWNavigationRemoteGridHeaderContainer);
		
		
		listGridCells = new ArrayList<>();
		listGridCells.add((ViewGroup) viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell1));
		listGridCells.add((ViewGroup) viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell2));
		listGridCells.add((ViewGroup) viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell3));
		listGridCells.add((ViewGroup) viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell1));
		listGridCells.add((ViewGroup) viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell2));
		listGridCells.add((ViewGroup) viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell3));
		
		
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		
		// The cast assumes WRemoteNavigationGridUIParameters; any other parameters type throws
		// ClassCastException after the base initUI has run.
		WRemoteNavigationGridUIParameters mParams = (WRemoteNavigationGridUIParameters) params;
				
		viewTextHeaderTitle.setGBSettingsFont(mParams.mHeaderTitleFont);
		viewTextHeaderTitle.setText(mParams.mHeaderTitle);
		// The gravity was resolved from the alignment setting, so a RIGHT setting arrives here as
		// Gravity.RIGHT.
		viewTextHeaderTitle.setGravity(mParams.mHeaderAlignGravity);
		
		for (ViewGroup gridCell : listGridCells) {
			GBTextView viewCellTitle = (GBTextView) gridCell.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
			FrameLayout frameCellRightSeparator = (FrameLayout) gridCell.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
			FrameLayout frameCellBottomSeparator = (FrameLayout) gridCell.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);
			
			viewCellTitle.setGBSettingsFont(mParams.mTitleFont);
			// Every cell starts GONE, so code that fills cells has to set the ones it uses back to
			// VISIBLE.
			gridCell.setVisibility(View.GONE);
			
			// Cell separators use mBorderColor, while the header separator further down uses
			// mSeparatorColor.
			frameCellRightSeparator.setBackgroundColor(mParams.mBorderColor);
			frameCellBottomSeparator.setBackgroundColor(mParams.mBorderColor);
		}
		
		// The lines are hidden as well, so a revealed cell stays invisible until its line
		// container, from getViewContainerLine1 or getViewContainerLine2, is made visible too.
		viewContainerLine1.setVisibility(View.GONE);
		viewContainerLine2.setVisibility(View.GONE);
		viewContainerHeader.setBackgroundColor(mParams.mHeaderBackgroundcolor);
		viewFrameHeaderSeparator.setBackgroundColor(mParams.mSeparatorColor);
			
		// The header is shown only when mHeaderEnabled is true; its background and separator
		// colours are applied either way.
		viewContainerHeader.setVisibility(mParams.mHeaderEnabled? View.VISIBLE : View.GONE);
	}
	
	//Getters
	
	public ImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public GBTextView getViewTextHeaderTitle() {
		return viewTextHeaderTitle;
	}

	public List<ViewGroup> getListGridCells() {
		// Returns the field itself, so callers see the same six cells in the order findViews added
		// them.
		return listGridCells;
	}
	
	public ViewGroup getViewContainerLine1() {
		return viewContainerLine1;
	}

	public ViewGroup getViewContainerLine2() {
		return viewContainerLine2;
	}
	
	/**************** UI Parameters ****************/
	
	public static class WRemoteNavigationGridUIParameters extends WidgetCommonBaseUIParameters {
		public String mCellBackgroundImage;
		public GBSettingsFont mHeaderTitleFont;
		public String mHeaderTitle;
		public int mHeaderAlignGravity;
		public int mHeaderBackgroundcolor;
		public GBSettingsFont mTitleFont;
		public int mIconColor;
		public int mSeparatorColor;
		public boolean mHeaderEnabled;
		
		@Override
		public WRemoteNavigationGridUIParameters generateWidgetParameters(
				String idWidget, String settingsKey) {
			super.generateWidgetParameters(idWidget, settingsKey);
			
			mCellBackgroundImage = WidgetsSettings.getGbsettingsWidgetsCellBackgroundImageUrl(settingsKey);
			mHeaderTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(settingsKey);
			mHeaderTitle = WidgetsSettings.getGbsettingsWidgetsHeaderTitle(settingsKey);
		
			HorizontalAlign headerTitleAlign = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(settingsKey);
			// A missing alignment setting falls back to CENTER, which also keeps the switch on the
			// enum from throwing a NullPointerException.
			if (headerTitleAlign == null) headerTitleAlign = HorizontalAlign.CENTER;
			switch (headerTitleAlign) {
			case LEFT:
				mHeaderAlignGravity = Gravity.LEFT;
				break;
			case CENTER:
				mHeaderAlignGravity = Gravity.CENTER;
				break;
			case RIGHT:
				mHeaderAlignGravity = Gravity.RIGHT;
				break;
			}
			
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(settingsKey);
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(settingsKey);
			mSeparatorColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(settingsKey);
			// mBorderColor is inherited; initUI uses it to colour each cell's right and bottom
			// separators.
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(settingsKey);
			mHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(settingsKey);
			mHeaderBackgroundcolor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(settingsKey);
			
			
			// Assigned after the base call, so any cell background colour that call produced is
			// replaced with transparent.
			mCellBackgroundColor = Color.TRANSPARENT;
			

			return this;
		}
	}
}
