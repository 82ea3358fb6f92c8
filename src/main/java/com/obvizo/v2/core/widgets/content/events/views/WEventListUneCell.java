/*
 * Lays out one event row in the large visual style: a background image under a colored overlay
 * frame, with title, texts, address and a date circle. The layout is inflated into mContent, and
 * findViews caches the children. initUI then styles them from WEventListUneUIParameters, sizes the
 * date circle by whether its background is transparent, and registers the cell as a pre-draw
 * listener on the address. notifyDataSetChanged and onPreDraw work as a one-shot pair: the flag
 * set by the first is consumed by the next pre-draw, which narrows a two-line address to its
 * widest line. initUnderNavbarMode and initStandardMode differ only in the flag they pass to
 * setupUnderNavbar.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

@SuppressLint("NewApi")
public class WEventListUneCell extends WidgetUnderNavbarCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell{
	
	private static final String TAG = "WEventListUneCell";
	
	/**
	 * Outer container passed to setupUnderNavbar by both mode methods.
	 */
	private ViewGroup viewCellContainer;
	private ImageView viewImageBackground;
	private ViewGroup viewFrameImageOverlay;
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
	
	/**
	 * Set by notifyDataSetChanged and cleared by the next onPreDraw that sees it, so the address
	 * width is recomputed once per data change rather than on every frame.
	 */
	private boolean isDataChanged = false;
	
	public WEventListUneCell(Context context) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}
	
	public WEventListUneCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}
	
	public WEventListUneCell(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.widget_event_list_une_layout, mContent, true);
	}

	@Override
	protected void findViews() {
		viewCellContainer = (ViewGroup)findViewById(R.id.layoutWEventListUneContainer);
		viewImageBackground = (ImageView)findViewById(R.id.ivWEventListUneBackgroundImage);
		viewFrameImageOverlay = (ViewGroup)findViewById(R.id.frameWEventListUneOverlay);
		viewTextTexts = (GBTextView)findViewById(R.id.tvWEventListUneTexts);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWEventListUneTitle);
		viewImageAddessIcon = (ImageView)findViewById(R.id.ivWEventListUneAddressIcon);
		viewTextAddress = (GBTextView)findViewById(R.id.tvWEventListUneAddress);
		viewAddressContainer = (ViewGroup)findViewById(R.id.layoutWEventListUneAddressContainer);
		viewDateContainer = (ViewGroup)findViewById(R.id.layoutWEventListUneDateContainer);
		viewTextDateDay = (GBTextView)findViewById(R.id.tvWEventListUneDateDay);
		viewTextDateMonth = (GBTextView)findViewById(R.id.tvWEventListUneDateMonth);
		viewTextDateTodayBullet = (GBTextView)findViewById(R.id.tvWEventListUneDateTodayBullet);
		viewImageAllDayIcon = (ImageView)findViewById(R.id.ivWEventListUneDateAllDayIcon);
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters uiParams) {
		super.initUI(uiParams);
		// Throws ClassCastException unless the nested WEventListUneUIParameters is passed.
		WEventListUneUIParameters parameters = (WEventListUneUIParameters)uiParams;
		viewTextTitle.setGBSettingsFont(parameters.mUneTitleFont);
		viewTextTexts.setGBSettingsFont(parameters.mUneTextsFont);
		
		viewTextDateDay.setTextColor(parameters.mUneDateColor);
		viewTextDateMonth.setTextColor(parameters.mUneDateColor);
		viewTextDateTodayBullet.setTextColor(parameters.mUneDateColor);
		viewImageAllDayIcon.setColorFilter(parameters.mUneDateColor, PorterDuff.Mode.MULTIPLY);
		int bgColor = parameters.mUneDateBackgroundColor;
		viewDateContainer.setBackground(UiUtils.createOvalBackground(GBApplication.getAppContext(), bgColor, bgColor));
		
		viewTextAddress.setGBSettingsFont(parameters.mUneSubtitleFont);
		viewImageAddessIcon.setColorFilter(parameters.mUneSubtitleFont.getColor(), PorterDuff.Mode.MULTIPLY);
		
		viewFrameImageOverlay.setBackgroundColor(parameters.mOverlayColor);
		
		// A transparent date background picks the without_bg dimens for both the circle size and
		// the text sizes; any other color picks the with_bg ones. The circle takes its width and
		// height from one dimen, so it stays square.
		if (parameters.mUneDateBackgroundColor == Color.TRANSPARENT){
			ViewGroup.LayoutParams layoutParams = viewDateContainer.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_without_bg);
			// getLayoutParams returns the view's own params object; setLayoutParams is still
			// called so the new size triggers a layout request.
			viewDateContainer.setLayoutParams(layoutParams);
			// getDimensionPixelSize already converts to pixels, so sizes are set in
			// COMPLEX_UNIT_PX; the default sp unit would scale them a second time.
			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_without_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_without_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_without_bg));
		} else{
			ViewGroup.LayoutParams layoutParams = viewDateContainer.getLayoutParams();
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_circle_size_with_bg);
			viewDateContainer.setLayoutParams(layoutParams);
			viewTextDateDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_day_size_with_bg));
			viewTextDateMonth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_month_size_with_bg));
			viewTextDateTodayBullet.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_event_list_visual_bullet_size_with_bg));
		}
		
		
		// Without this registration, onPreDraw is never called for the address width pass.
		viewTextAddress.getViewTreeObserver().addOnPreDrawListener(this);
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Only raises the flag; the work happens on the next pre-draw, when the new address text
		// has a layout and a line count.
		isDataChanged = true;
	}

	@Override
	public void initUnderNavbarMode() {
		// Both modes use the common visual cell height; only the last argument differs, true here
		// and false in standard mode.
		setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
	}

	@Override
	public void initStandardMode() {
		setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), false);
	}

	/**
	 * Same precedence as the classic cell: all-day icon, then today bullet, then day with month,
	 * otherwise the date circle is hidden. Presence is tested with Utils.isStringNonNull here.
	 * Views that end up hidden keep whatever text they had.
	 */
	public void setDateText(String day, String month, String todayBullet, boolean allDay) {
		if(allDay){
			viewDateContainer.setVisibility(VISIBLE);
			viewTextDateDay.setVisibility(GONE);
			viewTextDateMonth.setVisibility(GONE);
			viewTextDateTodayBullet.setVisibility(GONE);
			viewImageAllDayIcon.setVisibility(VISIBLE);
		}
		else if (Utils.isStringNonNull(todayBullet)) {
			viewDateContainer.setVisibility(VISIBLE);
			viewTextDateDay.setVisibility(GONE);
			viewTextDateMonth.setVisibility(GONE);
			viewTextDateTodayBullet.setVisibility(VISIBLE);
			viewTextDateTodayBullet.setText(todayBullet);
			viewImageAllDayIcon.setVisibility(GONE);
		} else if (Utils.isStringNonNull(day) && Utils.isStringNonNull(month)) {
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
	
	public ImageView getViewImageBackground() {
		return viewImageBackground;
	}
	
	public ViewGroup getViewFrameImageOverlay() {
		return viewFrameImageOverlay;
	}
	
	public GBTextView getViewTextTexts() {
		return viewTextTexts;
	}
	
	public GBTextView getViewTextTitle() {
		return viewTextTitle;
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
	
	public ViewGroup getViewDateContainer() {
		return viewDateContainer;
	}
	
	public GBTextView getViewTextDateDay() {
		return viewTextDateDay;
	}
	
	public GBTextView getViewTextDateMonth() {
		return viewTextDateMonth;
	}
	
	@Override
	public boolean onPreDraw() {
		// When the address wraps on two lines, shrink its width to the widest line
		if(isDataChanged && viewTextAddress != null){
			int lineNumber = viewTextAddress.getLineCount();
			// One line, or three and more, keeps its current width.
			if(lineNumber == 2){
				int maxLineWidth = 0;
				for(int i=0; i<lineNumber; i++){
					// For example, line widths of 180.6 and 142.2 px truncate to 180 and 142, and
					// the +1 gives 181 px, so rounding down never clips the widest line.
					int tmpW = (int) viewTextAddress.getLayout().getLineWidth(i);
					if(tmpW + 1 > maxLineWidth) maxLineWidth = tmpW + 1;
				}
				// The cast requires the address's parent to be a RelativeLayout; params from any
				// other parent type throw ClassCastException.
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewTextAddress.getLayoutParams();
				param.width = maxLineWidth;
				viewTextAddress.setLayoutParams(param);
			}
			// Cleared whatever the line count, so later frames skip the pass until
			// notifyDataSetChanged runs again; this includes the frame caused by the new width.
			isDataChanged = false;
		}
		// Returning true lets the current draw go ahead.
		return true;
	}
	
	/**
	 * Per-widget settings for this cell: its own title, texts and subtitle fonts kept apart from
	 * the base class ones, plus date and overlay colors.
	 */
	public static class WEventListUneUIParameters extends WidgetCommonBaseUIParameters{
		public SettingsConstants.BulletDisplayType mBulletDisplay;
		public int mUneDateColor;
		public int mUneDateBackgroundColor;
		public int mOverlayColor;
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneTextsFont;
		public GBSettingsFont mUneSubtitleFont;
		
		public WEventListUneUIParameters() {
			super();
		}
		
		@Override
		public WEventListUneUIParameters generateWidgetParameters(String widgetSectionId, String widgetID) {
			// Loads the base values first, then this widget's fonts, date colors, overlay color,
			// bullet display and info visibility by widgetID. mShowInfos is written after super,
			// so it replaces any base value. Returns this for chaining.
			super.generateWidgetParameters(widgetSectionId, widgetID);
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetID);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetID);
			mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetID);
			
			mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetID);
			mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetID);
			mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetID);
			
			mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetID);
			mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetID);
			return this;
		}
	}

	
}
