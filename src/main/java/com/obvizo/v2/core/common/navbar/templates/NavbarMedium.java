/*
 * Builds a collapsible navbar that shrinks from navbarHeight down to COLLAPSED_HEIGHT as the page
 * scrolls. initNavbarUI styles the title or logo from section settings and records two font sizes:
 * the regular title size for the collapsed state and the medium-title size for full height.
 * notifyScrollChanged, which refreshNavbarState also calls, clamps the height, moves the title's
 * top margin and linearly interpolates the title text size between those two sizes. The scroll
 * path reads and writes this view's height through FrameLayout.LayoutParams. An optional left
 * alignment reattaches the logo and title to the right of the left buttons.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Medium navbar.
 *
 */
public class NavbarMedium extends CommonNavbar {

	@SuppressWarnings("unused")
	private static final String TAG = "NavbarMedium";
	
	/**
	 * Resolved once when the class loads, from the small navbar template dimension in pixels; it
	 * is the lower bound for the height during scrolling.
	 */
	private static final int COLLAPSED_HEIGHT = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
	
	// ************************************************************** 
	// appearance
	// ************************************************************** 

	public int mNavbarEffect = 0;

	
	/**
	 * Title size used when fully collapsed, taken from the regular title font.
	 */
	private int collapsedTitlefontSize;
	/**
	 * Title size used at full navbarHeight, taken from the medium-title font.
	 */
	private int mediumTitleFontSize;
	
	// ************************************************************** 
	// view
	// ************************************************************** 

	private RelativeLayout container;
	
	// ************************************************************** 
	// CONSTRUCTORS
	// ************************************************************** 
	
	public NavbarMedium(Context context) {
		super(context);
	}
	
	public NavbarMedium(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NavbarMedium(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ************************************************************** 
	// init methods
	// ************************************************************** 

	@Override
	protected void inflateViews() {
		
		// inflateViews binds the layout's views; initNavbarUI dereferences these fields, so each
		// id must exist in navbar_medium.
		mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
		mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
		mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
		mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
		mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
		container = (RelativeLayout) findViewById(R.id.containerNavBar);
		mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
	}

	@Override
	protected void initNavbarUI(String sectionId, int subsectionPosition) {

		// Set first because the settings lookups and setTitleMargin depend on section state.
		this.mSectionId = sectionId;

		// background & gradient
		backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
		gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);

		// effect
		mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

		// title style
		mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
		mTitle.setIncludeFontPadding(false);
		GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
		// The gradient is applied only when it is enabled in settings.
		if (gradient.isEnabled())
			mTitle.setGBSettingsGradient(gradient);

		// title
		String image = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
		// Text title takes precedence over the image; with neither configured, the previous
		// visibility and titleImageMode are kept.
		if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
			titleImageMode = false;
			mTitle.setVisibility(View.VISIBLE);
			// The hidden view is made INVISIBLE rather than GONE, so it keeps taking part in
			// layout. notifyLeftButtonShown later picks whichever of the two is VISIBLE.
			mTitleImage.setVisibility(View.INVISIBLE);
			String title = null;
			SettingsConstants.CategoryTemplate subsectionTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
			// Same selection as the huge template. CIRCLEBAND and DROPDOWN use the navbar title. A
			// subsection title is used only with subsections enabled, a count above 1 and a
			// position other than -1.
			if (subsectionTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND || subsectionTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
				title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
			} else if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subsectionPosition != -1) {
				title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionPosition);
			} else {
				title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
			}
			if (Utils.isStringValid(title)) {
				mTitle.setText(title);
			}
		} else if (image != null && !"".equals(image)) {
			titleImageMode = true;
			mTitle.setVisibility(View.INVISIBLE);
			mTitleImage.setVisibility(View.VISIBLE);
			mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(image));
		}
		
		// Both sizes are read here and feed the interpolation in notifyScrollChanged.
		collapsedTitlefontSize = NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId).getSize();
		mediumTitleFontSize = NavbarSettings.getGbsettingsSectionsNavbarMediumtitlefont(sectionId).getSize();

		// Only LEFT alignment changes the rules; any other value keeps the layout's default
		// placement.
		if(NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(sectionId) == SettingsConstants.HorizontalAlign.LEFT) {
			alignLogoAndTitleToLeft();
		}		

		// navbar height
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

		GBLog.i(TAG, "isImage");
		// background image
		String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
		GBLog.i(TAG, "backgroundImage " + backgroundImage);
		mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

		// Initial title top margin, used until the first scroll update replaces it with
		// currentHeight minus COLLAPSED_HEIGHT.
		setTitleMargin(COLLAPSED_HEIGHT);
		
		initBottomBorder();
		
		// apply logo click
		mTitle.setOnClickListener(onLogoClickListener);
		mTitleImage.setOnClickListener(onLogoClickListener);
	}
	
	private void initBottomBorder() {
		// The cast requires a RelativeLayout parent; border height and color come from settings.
		mBottomBorder = findViewById(R.id.bottom_border);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mBottomBorder.getLayoutParams();
		params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
		mBottomBorder.setLayoutParams(params);
		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
	}
	
	private void alignLogoToLeft() {
		RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
		// addRule with 0 removes the centering rule. The logo is pinned to the bottom and placed
		// right of the left buttons, and FIT_START draws the image from its start edge.
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		logoParams.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
		mTitleImage.setLayoutParams(logoParams);
		mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);	
	}
	
	private void alignLogoAndTitleToLeft() {
		alignLogoToLeft();
		
		alignTitleToLeft();
	}
	
	private void alignTitleToLeft() {
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
		// Only RIGHT_OF is added, so the title's other layout rules stay in place.
		titleParams.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
		mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		mTitle.setLayoutParams(titleParams);
	}
	
	@Override
	protected void centerTitle() {
		
		// Posted so it runs after layout, when getLeft() holds a measured value. Setting the right
		// margin equal to the left offset makes the full-width, center-gravity text sit centered
		// between equal margins. LEFT_OF is cleared so no right anchor narrows it.
		mTitle.post(new Runnable() {
			
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams)mTitle.getLayoutParams());
				params.width = RelativeLayout.LayoutParams.MATCH_PARENT; 
				params.rightMargin = mTitle.getLeft();
				params.addRule(RelativeLayout.LEFT_OF, 0);
				mTitle.setGravity(Gravity.CENTER);
				mTitle.setLayoutParams(params);
			}
		});
	}

	@Override
	public void notifyScrollChanged(int page_scroll_y, int last_scroll_y, int min_scroll_y) {

		// The height shrinks by the scroll distance past min_scroll_y and is clamped to the range
		// from COLLAPSED_HEIGHT to navbarHeight. For example, with navbarHeight 200,
		// COLLAPSED_HEIGHT 100 and min 0, scroll 30 gives 170; scroll 150 gives 50, which is
		// raised to 100; scroll -20 gives 220, which is capped at 200.
		int currentHeight = Math.min(navbarHeight - page_scroll_y + min_scroll_y, navbarHeight);
		currentHeight = Math.max(currentHeight, COLLAPSED_HEIGHT);
		
		// Relayout happens only when the height actually changes, so repeated events at a clamp
		// are skipped.
		if(currentHeight != getCurrentNavbarHeight()) {
			setNavbarHeight(currentHeight);
			setTitleMargin(currentHeight - COLLAPSED_HEIGHT);
			// Linear interpolation of the title size. With medium size 30, collapsed size 20,
			// heights 200 and 100, and a current height of 150: (10/100)*50+20 = 25. The float
			// cast keeps the fractional slope.
			mTitle.setTextSize(((float) (mediumTitleFontSize - collapsedTitlefontSize) / (navbarHeight - COLLAPSED_HEIGHT)) * (currentHeight - COLLAPSED_HEIGHT) + collapsedTitlefontSize);
		}
	}
	
	@Override
	public void refreshNavbarState(int page_scrollY) {
		// A refresh passes zero for min_scroll_y, so the height depends only on the given page
		// scroll.
		notifyScrollChanged(page_scrollY, 0, 0);
	}
	
	@Override
	public void notifyLeftButtonShown() {
		
		// The text title is checked before the image; if neither is VISIBLE, nothing moves.
		View viewToMove = null;
		if(mTitle.getVisibility() == View.VISIBLE) {
			viewToMove = mTitle;
		} else if(mTitleImage.getVisibility() == View.VISIBLE) {
			viewToMove = mTitleImage;
		}
		if (viewToMove != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewToMove.getLayoutParams();
			// The left margin is replaced with the title-image left-margin dimension, not added to
			// it.
			params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
			viewToMove.setLayoutParams(params);
		}
	}
	
	/**
	 * Sets navbar height
	 */
	private void setNavbarHeight(int height) {
		
		// The cast assumes this view's params are FrameLayout.LayoutParams.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.height = height;
		setLayoutParams(params);
	}
	
	/**
	 * Gets current navbar height
	 */
	private int getCurrentNavbarHeight() {
		
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		return params.height;
	}
	
	private void setTitleMargin(int margin) {
		
		// In image mode the logo also gets the title-image top-margin offset; the text title gets
		// the bare margin.
		if(titleImageMode) {
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
			titleParams.topMargin = margin + getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
			mTitleImage.setLayoutParams(titleParams);
		} else {
			RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
			titleParams.topMargin = margin;
			mTitle.setLayoutParams(titleParams);
		}
	}

	@Override
	public void setBackgroundOverlayColor(int color) {
		// The overlay goes on the inner container, above the banner image.
		container.setBackgroundColor(color);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.navbar_medium;
	}

	@Override
	protected int getTemplate() {
		// Template identifier 1 is reported to the superclass.
		return 1;
	}
}
