/*
 * Lays out one event row in the classic style, with title, texts, address and a small date circle.
 * The row layout is inflated into the inherited mContent, and findViews caches its children;
 * initUI and setDateText dereference those fields, so findViews must run before them. initUI
 * styles the row from a WEventListClassicUIParameters, which its nested class fills from
 * per-widget settings. Callers fill the title, texts and address through the getters. onPreDraw
 * limits the address to whatever the title leaves of three lines.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

@SuppressLint("NewApi")
public class WEventListClassicCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener{
	
	private static final String TAG = "WEventListClassicCell";
	
	/**
	 * Child views of the inflated layout; they stay null until findViews runs and are used without
	 * null checks elsewhere.
	 */
	private GBTextView viewTextTitle;
	private GBTextView viewTextTexts;
	private ImageView viewImageAddessIcon;
	private GBTextView viewTextAddress;
	private ViewGroup viewAddressContainer;
	private ViewGroup viewDateContainer;
	private GBTextView viewTextDateDay;
	private GBTextView viewTextDateMonth;
	private GBTextView viewTextDateTodayBullet;
	private ImageView viewImageAllDayIcon;

	public WEventListClassicCell(Context context) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each constructor repeats this inflation so every construction path attaches the row
		// layout to the base class container.
		inflater.inflate(R.layout.widget_event_list_classic_layout, mContent, true);
	}

	public WEventListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_event_list_classic_layout, mContent, true);
	}
	
	public WEventListClassicCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_event_list_classic_layout, mContent, true);
	}
	
	@Override
	protected void findViews() {
		viewTextTitle = (GBTextView)findViewById(R.id.tvWEventListClassicTitle);
		viewTextTexts = (GBTextView)findViewById(R.id.tvWEventListClassicTexts);
		viewImageAddessIcon = (ImageView)findViewById(R.id.ivWEventListClassicAddressIcon);
		viewTextAddress = (GBTextView)findViewById(R.id.tvWEventListClassicAddress);
		viewAddressContainer = (ViewGroup)findViewById(R.id.layoutWEventListClassicAddressContainer);
		viewDateContainer = (ViewGroup)findViewById(R.id.layoutWEventListClassicDateContainer);
		viewTextDateDay = (GBTextView)findViewById(R.id.tvWEventListClassicDateDay);
		viewTextDateMonth = (GBTextView)findViewById(R.id.tvWEventListClassicDateMonth);
		viewTextDateTodayBullet = (GBTextView)findViewById(R.id.tvWEventListClassicDateTodayBullet);
		viewImageAllDayIcon = (ImageView)findViewById(R.id.ivWEventListClassicDateAllDayIcon);
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);
		// Throws ClassCastException for any other parameter type, so callers must pass the nested
		// WEventListClassicUIParameters.
		WEventListClassicUIParameters parameters = (WEventListClassicUIParameters)uiParams;
		viewTextTitle.setGBSettingsFont(parameters.mTitleFont);
		viewTextTexts.setGBSettingsFont(parameters.mTextsFont);
		
		viewTextDateDay.setTextColor(parameters.mDateColor);
		viewTextDateMonth.setTextColor(parameters.mDateColor);
		viewTextDateTodayBullet.setTextColor(parameters.mDateColor);
		viewImageAllDayIcon.setColorFilter(parameters.mDateColor, PorterDuff.Mode.MULTIPLY);
		int bgColor = parameters.mDateBackgroundColor;
		// bgColor is passed for both arguments of the oval background and also picks the text
		// sizes below.
		viewDateContainer.setBackground(UiUtils.createOvalBackground(GBApplication.getAppContext(), bgColor, bgColor));
		
		viewTextAddress.setGBSettingsFont(parameters.mSubtitleFont);
		// The address icon takes the subtitle font color so icon and address text match.
		viewImageAddessIcon.setColorFilter(parameters.mSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
		
		// Larger date texts when there is no date background
		float dimenSP = bgColor == Color.TRANSPARENT ? 20f : 17f;
		// setTextSize(float) works in sp, so a transparent background gives 20, 15 and 13 sp for
		// day, month and bullet, and any other color gives 17, 12 and 11.
		viewTextDateDay.setTextSize(dimenSP);
		
		dimenSP = bgColor == Color.TRANSPARENT ? 15f : 12f;
		viewTextDateMonth.setTextSize(dimenSP);
		
		dimenSP = bgColor == Color.TRANSPARENT ? 13f : 11f;
		viewTextDateTodayBullet.setTextSize(dimenSP);
	}

	/**
	 * Cases are tried in this order: all-day, today bullet, then day with month; the first match
	 * wins. allDay therefore hides a bullet even when one is given, and day alone is ignored
	 * unless month also passes. When nothing matches, the whole date circle is hidden. Texts are
	 * set only in the branch that shows them, so hidden views keep their earlier text.
	 */
	public void setDateText(String day, String month, String todayBullet, boolean allDay) {
		if(allDay){
			viewDateContainer.setVisibility(VISIBLE);
			viewTextDateDay.setVisibility(GONE);
			viewTextDateMonth.setVisibility(GONE);
			viewTextDateTodayBullet.setVisibility(GONE);
			viewImageAllDayIcon.setVisibility(VISIBLE);
		}	
		else if (Utils.isStringValid(todayBullet)) {
			viewDateContainer.setVisibility(VISIBLE);
			viewTextDateDay.setVisibility(GONE);
			viewTextDateMonth.setVisibility(GONE);
			viewTextDateTodayBullet.setVisibility(VISIBLE);
			viewTextDateTodayBullet.setText(todayBullet);
			viewImageAllDayIcon.setVisibility(GONE);
		} else if (Utils.isStringValid(day) && Utils.isStringValid(month)) {
			viewTextDateDay.setVisibility(VISIBLE);
			viewTextDateMonth.setVisibility(VISIBLE);
			viewTextDateTodayBullet.setVisibility(GONE);
			viewDateContainer.setVisibility(VISIBLE);
			viewImageAllDayIcon.setVisibility(GONE);
			viewTextDateDay.setText(day);
			viewTextDateMonth.setText(month);
		} else {
			viewDateContainer.setVisibility(GONE);
		}
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}
	
	public GBTextView getViewTextTexts() {
		return viewTextTexts;
	}
	
	public GBTextView getViewTextAddress() {
		return viewTextAddress;
	}
	
	public ImageView getViewImageAddessIcon() {
		return viewImageAddessIcon;
	}
	
	public ViewGroup getViewAddressContainer() {
		return viewAddressContainer;
	}
	
	/**
	 * Per-widget settings for this cell; the title, texts and subtitle fonts used in initUI come
	 * from the base class.
	 */
	public static class WEventListClassicUIParameters extends WidgetCommonBaseUIParameters{
		public SettingsConstants.BulletDisplayType mBulletDisplay;
		public int mDateColor;
		public int mDateBackgroundColor;
		
		public WEventListClassicUIParameters() {
			super();
		}

		@Override
		public WEventListClassicUIParameters generateWidgetParameters(String widgetSectionId, String widgetID) {
			super.generateWidgetParameters(widgetSectionId, widgetID);
			mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetID);
			mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetID);
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetID);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetID);
			return this;
		}
	}

	@Override
	public boolean onPreDraw() {
		// The address gets the lines left over by the title, at least one
		if(viewTextTitle != null && viewTextAddress != null){	
			// With a one-line title the address gets 2 lines, and with a two-line title it gets 1.
			// Three or more title lines give 0 or less, which is clamped to 1.
			final int maxlines = 3 - viewTextTitle.getLineCount();
			final int newMaxLines = maxlines <= 0 ? 1 : maxlines;
			// Changes the limit and invalidates only when the limit differs, so repeated pre-draw
			// passes do not keep requesting redraws.
			if(newMaxLines != viewTextAddress.getMaxLines()){		
				viewTextAddress.setMaxLines(newMaxLines);
				viewTextAddress.invalidate();
			}
		}
		return true;
	}
			

}
