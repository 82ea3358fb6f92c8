/*
 * Builds a tall section navigation bar from per-section settings, with a title or title image, an
 * optional baseline line of text, an optional action button, a background image and a bottom
 * border. inflateViews looks up the child views by id within this view, so it has to run after the
 * layout from getLayoutID is in place and before initNavbarUI, which dereferences every looked-up
 * field. initNavbarUI also stores the section id and effect code that the click handler,
 * initBottomBorder and isNavbarTranslucent read later. Scroll, left-button and refresh
 * notifications are ignored, so the bar never moves or changes after setup.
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
 * Menu bar in template Big
 *
 */
public class NavbarBig extends CommonNavbar {
    private static final String TAG = "NavbarBig";

    private GBTextView mBaseline;
    private GBButton mActionButton;

    private RelativeLayout container;
    
    /**
     * Effect code read from the section settings in initNavbarUI; it stays 0 until then, and the
     * value 2 makes isNavbarTranslucent return true.
     */
    public int mNavbarEffect = 0;
    
    public NavbarBig(Context context) {
        super(context);
    }

    public NavbarBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavbarBig(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateViews() {
        // Each lookup is cast to the type the rest of the class uses; if the layout lacks one of
        // these ids the field stays null and initNavbarUI throws a NullPointerException.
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

    protected int getLayoutID() {
        return R.layout.navbar_big;
    }
    
    @Override
    protected void initNavbarUI(String sectionId, int subsectionIndex) {
        // Stored before anything else because the action button listener and initBottomBorder read
        // mSectionId rather than the parameter.
        mSectionId = sectionId;
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId);
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId);
        /*
         * Navbar title
         */
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient titleGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        // A disabled gradient is skipped, so the title keeps the color that came with
        // setGBSettingsFont.
        if (titleGradient.isEnabled()) {
            mTitle.setGBSettingsGradient(titleGradient);
        }
        String titleUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);

        // The text title wins when enabled; the image is used only when the text title is off and
        // the URL is non-empty, and if neither holds both views keep their current visibility.
        // Hidden views use GONE here, so they free their space.
        if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.GONE);
            
            // Title from subsection if existing, from section otherwise
    	  	String title = null;
    	    SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
    	    // The subsection title is used only when the categories template is neither circleband
    	    // nor dropdown, subsections are enabled, there are at least two, and an index was
    	    // given: with 3 subsections and index 1 the title of subsection 1 is shown, while a
    	    // count of 1 or an index of -1 falls back to the section navbar title.
    	    if (categoryTemplate != SettingsConstants.CategoryTemplate.CIRCLEBAND && categoryTemplate != SettingsConstants.CategoryTemplate.DROPDOWN && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subsectionIndex != -1) {
    	        title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
    	    } else {
    	        title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
    	    }
        	// When isStringValid rejects the title the view's previous text is left as it is.
        	if (Utils.isStringValid(title)) {
       	        mTitle.setText(title);  	            
        	}
        } else if (titleUrl != null && !"".equals(titleUrl)) {
            titleImageMode = true;
            mTitle.setVisibility(View.GONE);
            mTitleImage.setVisibility(View.VISIBLE);
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleUrl));
        }
        
        // Baseline
        String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        // The baseline is shown only when its setting passes isStringValid; otherwise GONE removes
        // it from the layout.
        if (Utils.isStringValid(baseline)) {
            mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
            mBaseline.setText(baseline);
            mBaseline.setVisibility(View.VISIBLE);
        } else {
            mBaseline.setVisibility(View.GONE);
        }
        
        // Action button
        String buttonTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
        if (Utils.isStringValid(buttonTitle)) {
            mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
            mActionButton.setText(buttonTitle);
            mActionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The URL is read at click time, not when the listener is set. It is first
                    // offered to the links manager as an internal link, and only when that returns
                    // false is it opened in the custom browser, which requires the view's context
                    // to be an Activity or the cast throws ClassCastException.
                    String url = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
                    if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createSectionContext(getContext(), url, mSectionId))) {
                        IntentUtils.startCustomBrowser((Activity)getContext(), url, mSectionId);                    
                    }
                }
            });
            // The button text color is taken from the same title font setting passed to
            // setGBSettingsFont above.
            mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId), null, NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
            mActionButton.setVisibility(View.VISIBLE);
        } else {
            mActionButton.setVisibility(View.GONE);
        }
        
        // Replaces any existing layout params with plain ViewGroup params at full width and the
        // base class's navbarHeight.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

        GBLog.i(TAG, "isImage");
        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
        GBLog.i(TAG, "backgroundImage "+backgroundImage);
        // The background image URL is used without the show-background-image check of the classic
        // bar, and the section background color goes to the drawable helper instead of being set
        // on the view.
        mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));
        
        initBottomBorder();
        // Both listeners are set whichever view is visible, so a later switch between text and
        // image still responds to taps.
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);
    }

    
    /**
     * Casts the border's params to RelativeLayout params, so its parent has to be a
     * RelativeLayout; a border height setting of 0 gives a zero-height view.
     */
    private void initBottomBorder() {
        mBottomBorder = findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(params);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    public View getContainer() {
        return container;
    }

	@Override
	protected void centerTitle() {
	}

	@Override
	protected int getTemplate() {
		return 2;
	}

	@Override
	public void notifyScrollChanged(int y, int oldY, int maxY) {
		//Do nothing
	}

	@Override
    public boolean isNavbarTranslucent() {
        // Translucent when the base class says so or the section effect is 2.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        // The overlay color goes on the inner container, not on this view or the banner image.
        container.setBackgroundColor(color);
    }

    @Override
    public void notifyLeftButtonShown() {
        //Do nothing
        
    }

    @Override
    public void refreshNavbarState(final int part) {
        //Do nothing.
        
    }

}
