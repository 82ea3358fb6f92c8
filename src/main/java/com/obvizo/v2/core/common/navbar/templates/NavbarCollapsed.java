package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The medium, big and huge navbars reduced to the small height, for screens that ask for a small
 * navbar: the classic layout with the section's title or logo, background, border and buttons. It
 * stays in place while the content scrolls; effect 2 still makes its background see-through.
 */
public class NavbarCollapsed extends CommonNavbar {

    private RelativeLayout mContainer;
    private int mNavbarEffect = 0;

    public NavbarCollapsed(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_classic;
    }

    @Override
    protected void inflateViews() {
        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        mContainer = (RelativeLayout) findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
    }

    /**
     * The small template: the height of every collapsed navbar.
     */
    @Override
    protected int getTemplate() {
        return 0;
    }

    @Override
    protected void initNavbarUI(String sectionId, int subsectionIndex) {
        mSectionId = sectionId;
        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId);

        // The small title font, as the medium navbar uses once collapsed.
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient titleGradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);
        if (titleGradient.isEnabled()) {
            mTitle.setGBSettingsGradient(titleGradient);
        }

        String titleUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);
        if (NavbarSettings.getGbsettingsSectionsNavbarShowTitle(sectionId)) {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);

            // Title from subsection if existing, from section otherwise
            String title;
            SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);
            if (categoryTemplate != SettingsConstants.CategoryTemplate.CIRCLEBAND && categoryTemplate != SettingsConstants.CategoryTemplate.DROPDOWN
                    && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && subsectionIndex != -1) {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionIndex);
            } else {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId);
            }
            if (Utils.isStringValid(title)) {
                mTitle.setText(title);
            }
        } else if (Utils.isStringValid(titleUrl)) {
            titleImageMode = true;
            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(titleUrl));
        }

        if (NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(sectionId) == SettingsConstants.HorizontalAlign.LEFT) {
            alignTitleToLeft(mTitle);
            alignTitleToLeft(mTitleImage);
            mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);
        }

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));

        if (gradientBackground.isEnabled()) {
            mBackground.setBackground(gradientBackground.generateDrawable());
        } else {
            String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarShowbackgroundimage(sectionId)
                    ? NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionId) : null;
            mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, 0, 0, 40, 640, 88));
            mBackground.setBackgroundColor(backgroundColor);
        }
        if (mNavbarEffect == 2) {
            mBackground.setAlpha(NavbarSettings.getGbsettingsSectionsNavbarOpacity(sectionId));
        }

        mBottomBorder = findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        borderParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(sectionId);
        mBottomBorder.setLayoutParams(borderParams);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(sectionId));

        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);
    }

    /**
     * Places the view between the left and right buttons instead of centring it.
     */
    private void alignTitleToLeft(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
        params.addRule(RelativeLayout.LEFT_OF, mButtonsRightContainer.getId());
        view.setLayoutParams(params);
    }

    @Override
    public boolean isNavbarTranslucent() {
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    @Override
    protected void centerTitle() {
        mTitle.post(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The right margin mirrors the left offset, so the centred text stays centred on
                // the navbar.
                params.rightMargin = mTitle.getLeft();
                params.addRule(RelativeLayout.LEFT_OF, 0);
                mTitle.setGravity(Gravity.CENTER);
                mTitle.setLayoutParams(params);
            }
        });
    }

    @Override
    public void notifyLeftButtonShown() {
        View viewToOffset = mTitle.getVisibility() == View.VISIBLE ? mTitle
                : mTitleImage.getVisibility() == View.VISIBLE ? mTitleImage : null;
        if (viewToOffset != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewToOffset.getLayoutParams();
            params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
            viewToOffset.setLayoutParams(params);
        }
    }

    /**
     * Already at its smallest: scrolling changes nothing.
     */
    @Override
    public void notifyScrollChanged(int y, int oldY, int maxY) {
    }

    /**
     * No scroll state to restore.
     */
    @Override
    public void refreshNavbarState(int state) {
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        mContainer.setBackgroundColor(color);
    }
}
