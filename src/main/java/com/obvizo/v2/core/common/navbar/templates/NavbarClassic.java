/*
 * Builds the classic section navigation bar from per-section settings and, for the floating
 * effect, slides it out of view on scroll down and back on scroll up. initNavbarUI fills the title
 * or title image, applies optional left alignment, the background (a gradient, or an image over a
 * color), the effect and the bottom border. After that, notifyScrollChanged and refreshNavbarState
 * drive the two animation methods, which share the isAppearing and isDisappearing flags,
 * currentAnimator and the top margin of this view's layout params. That margin is what hides the
 * bar: 0 is fully shown and -navbarHeight fully hidden.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Menu bar in Classic template
 *
 */
public class NavbarClassic extends CommonNavbar {
    private static final String TAG = "NavbarClassic";

    private RelativeLayout container;
    
    /**
     * Effect code set by setNavbarEffect: 1 turns on the scroll hide-and-show behaviour, 2 makes
     * the banner semi-opaque and the bar translucent, and 0 before initNavbarUI does neither.
     */
    public int mNavbarEffect = 0;
    
    public NavbarClassic(Context context) {
        super(context);
    }

    public NavbarClassic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NavbarClassic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateViews() {
        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
    }

    protected int getLayoutID() {
        return R.layout.navbar_classic;
    }

    protected int getTemplate() {
        return 0;
    }
    
	@Override
    protected void initNavbarUI(String sectionId, int subsectionIndex) {    
        mSectionId = sectionId;
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId);

        /*
         * Navbar title
         */
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient titleGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        if (titleGradient.isEnabled()) {
            mTitle.setGBSettingsGradient(titleGradient);
        }

        String titleUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);
        if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId)) {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            // INVISIBLE, unlike GONE, keeps the hidden view's space in the layout, so the visible
            // one stays in the same place.
            mTitleImage.setVisibility(View.INVISIBLE);
            
            // Title from subsection if existing, from section otherwise
        	  String title = null;
        	  SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
        	  // The subsection title is used only for a template other than circleband or
        	  // dropdown, with subsections enabled, more than one of them and an index other than
        	  // -1; otherwise the section navbar title is used.
        	  if (categoryTemplate != SettingsConstants.CategoryTemplate.CIRCLEBAND && categoryTemplate != SettingsConstants.CategoryTemplate.DROPDOWN && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subsectionIndex != -1) {
        	        title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
        	    } else {
        	        title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
        	    }
        	    
        	    if (Utils.isStringValid(title)) {
        	        mTitle.setText(title);
        	    }
        } else if (titleUrl != null && !"".equals(titleUrl)) {
            titleImageMode = true;
            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleUrl));
        }

        /*
         * align title to left if set
         */
        if (NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) == SettingsConstants.HorizontalAlign.LEFT) {
            alignLogoAndTitleToLeft();
        }

        /*
         * Set the layout params
         */
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

        /*
         * Set the background
         */
        if (gradientBackground.isEnabled()) {
            mBackground.setBackground(gradientBackground.generateDrawable());
        } else {
            GBLog.i(TAG, "isImage");
            String backgroundImage = null;
            if (NavbarSettings.getGbsettingsSectionsNavbarShowbackgroundimage(mSectionId)) {
                backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
            }
            GBLog.i(TAG, "backgroundImage "+backgroundImage);
            mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, 0, 0, 40, 640, 88));
            mBackground.setBackgroundColor(backgroundColor);
            
        }
        // Runs after the background is set, so the opacity for effect 2 applies to the banner just
        // configured.
        setNavbarEffect(NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId));
 
        initBottomBorder();
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);
    }

    
    private void initBottomBorder() {
        mBottomBorder = findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(params);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    /**
     * For effect 2 only the banner's alpha is lowered to the opacity setting; the title and
     * buttons keep full opacity.
     */
    private void setNavbarEffect(int effect) {
        mNavbarEffect = effect;
        if (mNavbarEffect == 2) {
            float o = NavbarSettings.getGbsettingsSectionsNavbarOpacity(mSectionId);
            mBackground.setAlpha(o);
        }
    }

    public View getContainer() {
        return container;
    }

    private void alignLogoToLeft() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();

        // addRule with 0 removes the centering rule; the logo is then placed between the left and
        // right button containers and vertically centered.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
        params.addRule(RelativeLayout.LEFT_OF, mButtonsRightContainer.getId());

        mTitleImage.setLayoutParams(params);
        // FIT_START draws the image against the start edge of that space instead of centering it.
        mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);
    }
    
    protected void alignLogoAndTitleToLeft() {
        alignLogoToLeft();
        alignTitleToLeft();
    }
    
    private void alignTitleToLeft() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        
        // WRAP_CONTENT plus removing the center rule lets the title sit right after the left
        // buttons.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Remove center alignment
    	params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
    	// Add left alignment
    	params.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
    	params.addRule(RelativeLayout.LEFT_OF, mButtonsRightContainer.getId());     
        mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        
        mTitle.setLayoutParams(params);
    }


	@Override
    public boolean isNavbarTranslucent() {
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }
	
	@Override
	protected void centerTitle() { 
		// Posted so it runs after layout, when getLeft returns the title's real position. Setting
		// the right margin equal to that left offset makes the full-width title symmetric: with a
		// left offset of 48 the text is centered between 48 and width minus 48, ignoring the right
		// buttons once LEFT_OF is removed.
		mTitle.post(new Runnable() {
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.rightMargin = mTitle.getLeft();

				// Detach from the right buttons
				params.addRule(RelativeLayout.LEFT_OF, 0);
				// Center the text
				mTitle.setGravity(Gravity.CENTER);

				mTitle.setLayoutParams(params);
			}
			});
	}
	
    @Override
    public void notifyLeftButtonShown() {
        // The text title is preferred when visible, otherwise the image; if neither is visible no
        // margin is changed.
        View viewToOffset = null;
        if (mTitle.getVisibility() == View.VISIBLE) {
            viewToOffset = mTitle;
        } else if (mTitleImage.getVisibility() == View.VISIBLE) {
            viewToOffset = mTitleImage;
        }
        if (viewToOffset != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewToOffset.getLayoutParams();
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
            viewToOffset.setLayoutParams(params);
        }
    }

	@Override
	public void notifyScrollChanged(int y, int oldY, int maxY) {
        // Only the floating effect reacts. The scroll delta is converted to dp; the bar hides on a
        // step of more than 7 down when it is fully shown, not already hiding, and y is beyond
        // both navbarHeight and maxY. It shows on any upward step when partly or fully hidden, not
        // already appearing, and the step exceeds 7 or y is below navbarHeight or maxY.
        if (mNavbarEffect == 1) {
            int marginTop = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
            int diff = (int) UiUtils.convertPixelsToDp(y - oldY);
            if (diff > 0 && !isDisappearing && marginTop == 0 && (diff > 7 && y > navbarHeight && y > maxY)) {
                animateDisparition();
            } else if (diff < 0 && !isAppearing && marginTop < 0 && (diff < -7 || y < navbarHeight || y < maxY)) {
                animateApparition();
            }

        }
	}
	 
	/**
	 * Set by the show animator when it starts and cleared when it ends; the hide path cancels it
	 * so the two animations never write the margin at the same time.
	 */
	Animator currentAnimator;
	private void animateDisparition() {
        if(currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }

        // Moves the margin from 0 to -navbarHeight over 250 ms; with navbarHeight 88, halfway
        // through gives -44. It always starts from 0, not from the current margin.
        Animation anim =  new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                setNavbarMarginTop((int) (-navbarHeight * interpolatedTime));
            }
        };
        
        anim.setDuration(250);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            isAppearing = false; isDisappearing = true;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                isDisappearing = false;
                // Sets the final margin explicitly so the bar ends exactly hidden whatever the
                // last interpolated frame was.
                setNavbarMarginTop(-navbarHeight);
            }
        });
        startAnimation(anim);
    }
 
    private boolean isAppearing = false;
    private boolean isDisappearing = false;
    private void animateApparition() {
    	// Stops a running hide animation before the show starts, so both do not fight over the
    	// margin.
    	this.clearAnimation();
    	
        // Starts from the current margin, so a half-hidden bar at -44 comes back from -44 rather
        // than jumping.
        final ValueAnimator anim = ValueAnimator.ofInt(((FrameLayout.LayoutParams) getLayoutParams()).topMargin, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setNavbarMarginTop(value);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            // Recorded at start so animateDisparition can cancel this animator.
            currentAnimator = animation;
            isDisappearing = false; isAppearing = true;
            }
            @Override
            public void onAnimationRepeat(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                isAppearing = false;
                setNavbarMarginTop(0);
                currentAnimator = null;
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        
        anim.setDuration(250);
        anim.start();
    }
    
    /**
     * Re-setting the modified params makes the view lay itself out again at the new offset; the
     * cast requires FrameLayout params.
     */
    private void setNavbarMarginTop(int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.topMargin = margin;
        this.setLayoutParams(params);
    }
   
    @Override
    public void refreshNavbarState(final int part) {
        //Only applies to navbar floating
        if (mNavbarEffect == 1) {
            //Bring the navbar back if it is hidden
                int marginTop = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
                if (marginTop < 0) {
                    animateApparition();
                }
        }
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        container.setBackgroundColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The title shader is rebuilt with the new width and height so the gradient spans the
        // current bounds after each size change.
        if (gradientTitle != null && gradientTitle.isEnabled()) {
            mTitle.getPaint().setShader(gradientTitle.getLinearGradient(w, h));
        }
    }

}
