/*
 * Builds a tall navbar template for one section with a fixed height. inflateViews binds the
 * layout's views to fields, and initNavbarUI then dereferences those fields, so it must run after
 * inflateViews. initNavbarUI reads per-section settings to style a text or image title, an
 * optional baseline line, an optional action button that follows a link, the background image and
 * the bottom border. Scroll and left-button callbacks do nothing, so the height stays at
 * navbarHeight. An effect value of 2 makes the navbar count as translucent.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Navbar Huge.
 */
public class NavbarHuge extends CommonNavbar {

	/**
	 * Log tag passed to GBLog.i in initNavbarUI.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = "NavbarHuge";

	// ************************************************************** 
	// appearance
	// ************************************************************** 

	public int mNavbarEffect = 0;

	// ************************************************************** 
	// view
	// ************************************************************** 

	private RelativeLayout container;

	// ************************************************************** 
	// other
	// ************************************************************** 

	private GBTextView mBaseline;
	/**
	 * Shown only when the section's action-button title is a valid string; otherwise it is set
	 * GONE.
	 */
	private GBButton mActionButton;
	
	// ************************************************************** 
	// CONSTRUCTORS
	// ************************************************************** 
	
	public NavbarHuge(Context context) {
		super(context);
	}
	
	public NavbarHuge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NavbarHuge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ************************************************************** 
	// init methods
	// ************************************************************** 

	@Override
	protected void inflateViews() {
		
		// Each id must exist in navbar_huge; findViewById returns null for a missing id, and
		// initNavbarUI would then throw on its first call through that field.
		mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
		mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
		mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
		mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
		mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
		container = (RelativeLayout) findViewById(R.id.containerNavBar);
		mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
		
		mBaseline = (GBTextView) findViewById(R.id.template_navbar_baseline);
		mActionButton = (GBButton) findViewById(R.id.template_navbar_action_button);
	}

	@Override
	protected void initNavbarUI(String sectionId, int subsectionPosition) {

		// Stored first because the settings lookups below and the click listener read mSectionId,
		// not the parameter.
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
		// A gradient is applied only when enabled in settings; a disabled one leaves the title
		// without a gradient call.
		if (gradient.isEnabled())
			mTitle.setGBSettingsGradient(gradient);

		// title
		String image = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
		// Text wins over image: when showTitle is true the image URL is ignored. If showTitle is
		// false and the URL is null or empty, neither branch runs, so titleImageMode and both
		// visibilities keep their previous values.
		if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
			titleImageMode = false;
			mTitle.setVisibility(View.VISIBLE);
			mTitleImage.setVisibility(View.GONE);
			String title = null;
			SettingsConstants.CategoryTemplate subsectionTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
			// CIRCLEBAND and DROPDOWN sections always use the section navbar title. Otherwise a
			// subsection title is used only when subsections are enabled, there are at least two,
			// and a position other than -1 is given. For example, 3 subsections at position 1 give
			// subsection 1's title, and position -1 falls back to the navbar title.
			if (subsectionTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND || subsectionTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
				title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
			} else if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subsectionPosition != -1) {
				title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionPosition);
			} else {
				title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
			}
			// An invalid title leaves the text view's current text unchanged instead of clearing
			// it.
			if (Utils.isStringValid(title)) {
				mTitle.setText(title);
			}
		} else if (image != null && !"".equals(image)) {
			titleImageMode = true;
			mTitle.setVisibility(View.GONE);
			mTitleImage.setVisibility(View.VISIBLE);
			mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(image));
		}

		// baseline
		String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
		// The baseline font and text are set only when there is text to show; otherwise the view
		// is removed from layout.
		if (Utils.isStringValid(baseline)) {
			mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
			mBaseline.setText(baseline);
			mBaseline.setVisibility(View.VISIBLE);
		} else {
			mBaseline.setVisibility(View.GONE);
		}

		// action-button
		String title_button = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
		if (Utils.isStringValid(title_button)) {

			mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
			mActionButton.setText(title_button);
			mActionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL is read at click time, so it follows the current settings. The link
					// goes to GBLinksManager first, and only when that returns false is it opened
					// in the custom browser. The cast means the context must be an Activity.
					String link = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
					if (!GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createSectionContext(getContext(), link, mSectionId))) {
						IntentUtils.startCustomBrowser((Activity) getContext(), link, mSectionId);
					}
				}
			});
			// The background color comes from settings and the text color from the action-button
			// title font; the second argument is passed as null.
			mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId), null, NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId)
					.getColor());
			mActionButton.setVisibility(View.VISIBLE);
		} else {
			mActionButton.setVisibility(View.GONE);
		}

		// navbar height
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

		GBLog.i(TAG, "isImage");
		// background image
		String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
		GBLog.i(TAG, "backgroundImage " + backgroundImage);
		// The drawable is built from the effect background image URL together with the section
		// background color.
		mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

		initBottomBorder();
		
		// apply logo click
		mTitle.setOnClickListener(onLogoClickListener);
		mTitleImage.setOnClickListener(onLogoClickListener);
	}
	
	/**
	 * The cast requires the border's parent to be a RelativeLayout. Its height and color come from
	 * the section's border settings.
	 */
	private void initBottomBorder() {
		mBottomBorder = findViewById(R.id.bottom_border);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mBottomBorder.getLayoutParams();
		params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
		mBottomBorder.setLayoutParams(params);
		mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
	}

	public View getContainer() {
		return container;
	}

	@Override
	public void setBackgroundOverlayColor(int color) {
		// Colors the inner container rather than this view, so the banner image stays under the
		// overlay.
		container.setBackgroundColor(color);
	}

	@Override
	public boolean isNavbarTranslucent() {
	  // Adds effect 2 as a translucent case on top of whatever the superclass reports.
	  return super.isNavbarTranslucent() || (mNavbarEffect == 2);
	}

	@Override
	protected void centerTitle() {	}

	@Override
	protected int getLayoutID() {
		return R.layout.navbar_huge;
	}

	@Override
	protected int getTemplate() {
		// Template identifier 3 is reported to the superclass.
		return 3;
	}

	@Override
	public void notifyLeftButtonShown() { }

	@Override
	public void notifyScrollChanged(int page_scroll_y, int last_scroll_y, int min_scroll_y) {
	}

	@Override
	public void refreshNavbarState(int page_scrollY) {
	}
}
