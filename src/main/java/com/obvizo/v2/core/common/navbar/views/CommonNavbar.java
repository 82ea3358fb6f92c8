package com.obvizo.v2.core.common.navbar.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.toolbar.NavigationToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Subclasses must give a layout in getLayoutID() and bind the shared views in inflateViews(); both
 * run from the constructor, before any subclass field initializer, so they must not rely on
 * subclass fields.
 */
public abstract class CommonNavbar extends RelativeLayout {

    private static final String TAG = "CommonNavbar";

    //UI
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected GBTextView mTitle;
    protected ImageView mTitleImage;
    protected ImageView mCircleBandArrow;
    protected View mBottomBorder;
    protected ImageView mBackground;

    //Flags
    protected boolean navBarIsVisible = true;
    protected int navbarHeight;
    protected boolean titleImageMode = false;

    //Params
    protected String mSectionId;
    protected int backgroundColor;
    protected GBSettingsGradient gradientTitle;
    protected GBSettingsGradient gradientBackground;

    /* Constructors */
    public CommonNavbar(Context context) {
        super(context);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);

        //Inflate layout from xml
        inflater.inflate(getLayoutID(), this, true);

        //Get views from specific navbars
        inflateViews();
    }

    protected abstract int getLayoutID();

    protected abstract void inflateViews();

    /**
     * Initializes the UI of the navbar : background effects, title, left / right buttons
     * @param sectionId
     * @param position
     * @param displayConfigurationButtons
     */
    public void initUI(String sectionId, int position, boolean displayConfigurationButtons){
        //Get the calculated navbar height
        navbarHeight = isCollapsed() ? NavbarUtils.getCollapsedNavbarHeight(getTemplate()) : NavbarUtils.getNavbarHeight(getTemplate());

        //Init the UI
        initNavbarUI(sectionId, position);

        //Configuration buttons
        if(displayConfigurationButtons)
            displayNavigationToolbar();

        //Status bar color
        setStatusBarColor();
    }

    protected abstract void initNavbarUI(String sectionId, int position);

    protected abstract int getTemplate();

    /**
     * Get notified when the content scroll is changed
     * @param y the scroll position
     * @param oldY the scroll position before
     * @param maxY the scroll threshold of the navbar's animation
     */
    public abstract void notifyScrollChanged(int y, int oldY, int maxY);

    /**
     * Get notified when the visibility or state of the navbar left button is changed
     */
    public abstract void notifyLeftButtonShown();

    /**
     * Refreshes the navbar state
     * @param state
     */
    public abstract void refreshNavbarState(int state);


    public abstract void setBackgroundOverlayColor(int color);

    public void setIsVisible(boolean isVisible){
        navBarIsVisible = isVisible;
    }

    public boolean getIsVisible(){
        return navBarIsVisible;
    }

    /**
     * Adds a new button in the right container
     * @param button
     * @param onClickListener
     */
    public void addRightButton(CommonNavbarButton button, OnClickListener onClickListener){
        mButtonsRightContainer.addView(button);
        button.setOnClickListener(onClickListener);
    }

    /**
     * Removes the right buttons
     */
    public void removeRightButtons() {
        mButtonsRightContainer.removeAllViews();
    }

    /**
     * Adds a new button in the left container
     * @param button
     * @param onClickListener
     */
    public void addLeftButton(CommonNavbarButton button, OnClickListener onClickListener) {
        mButtonsLeftContainer.addView(button);
        button.setOnClickListener(onClickListener);
    }

    /**
     * Adds a view to the left container
     *
     * @param view
     */
    public void addLeftView(View view) {
        mButtonsLeftContainer.addView(view);
    }

    /**
     * Removes the left buttons
     */
    public void removeLeftButtons() {
        mButtonsLeftContainer.removeAllViews();
    }

    /**
     * Adds a new custom toolbar in the right container
     * @param toolbar
     */
    public void addToolbar(AbstractToolbar toolbar, boolean isTitleVisible, boolean isTitleImageVisible) {
        mTitle.setVisibility(isTitleVisible?View.VISIBLE:View.GONE);
        mTitleImage.setVisibility(isTitleImageVisible?View.VISIBLE:View.GONE);
        mButtonsRightContainer.addView(toolbar);
    }

    public TextView getTitle(){
        return mTitle;
    }

    public ImageView getTitleImage(){
        return mTitleImage;
    }

    /**
     * An id of -1, disabled subsections, one or fewer subsections, or the circle band template all
     * fall back to the section title. Id 0 in LOGO_CATEGORIES also means the section title, or the
     * logo in image mode.
     */
    public void refreshNavbarTitle(String sectionId, int id){
        GBLog.i(TAG, "refreshNavbarTitle");
        if(!titleImageMode){
            //CTemplate is Circle band we don't modify the title
            if (Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) == SettingsConstants.CategoryTemplate.CIRCLEBAND
                    || !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) || id == -1 || Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1)
                mTitle.setText(NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId));
            else {
                switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId)) {

                    case LOGO_CATEGORIES:
                        if (id == 0)
                            mTitle.setText(NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId));
                        else
                            mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, id));
                        break;

                    case CATEGORIES_ONLY:
                        mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, id));
                        break;

                    default:
                        mTitle.setText(NavbarSettings.getGbsettingsSectionsNavbarTitle(sectionId));
                        break;
                }
            }
        }else{// titleimage mode
            if (Settings.getGbsettingsSectionsCategoriesTemplate(sectionId) == SettingsConstants.CategoryTemplate.CIRCLEBAND
                    || !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) || id == -1 || Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1) {
                //do nothing
            }else {
                switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId)) {

                    case LOGO_CATEGORIES:
                        if (id == 0) {
                            mTitleImage.setVisibility(VISIBLE);
                            mTitle.setVisibility(INVISIBLE);
                            // The text is cleared as well as hidden so that an old subsection
                            // title is not kept behind the logo.
                            mTitle.setText(null);
                        } else {
                            mTitleImage.setVisibility(INVISIBLE);
                            mTitle.setVisibility(VISIBLE);
                            mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, id));
                        }
                        break;
                    case CATEGORIES_ONLY:
                        mTitleImage.setVisibility(INVISIBLE);
                        mTitle.setVisibility(VISIBLE);
                        mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, id));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public ImageView getBackgroundImage() {
        return mBackground;
    }

    /**
     * Returns the navbar height
     * @return
     */
    public int getNavBarHeight(){
        return navbarHeight;
    }

    /**
     * Set the transparent state of the Navbar
     * removes all texts and overlay colors
     */
    public void setNavbarTransparent() {
        mTitle.setText("");
        mTitleImage.setImageDrawable(null);
        mBackground.setBackgroundColor(Color.TRANSPARENT);
        mBackground.setImageDrawable(null);
        mBottomBorder.setVisibility(View.INVISIBLE);
    }

    /**
     * confirms if navbar is translucent (ou transparent)
     */
    public boolean isNavbarTranslucent() {
        return Color.alpha(backgroundColor) < 255;

    }

    /**
     * Set the click listener on the navbar
     * If the navbar is in title image mode, set the listener on the logo instead of the title
     * @param listener
     */
    public void setLogoClickListener(OnClickListener listener) {
        if(titleImageMode) {
            mTitleImage.setOnClickListener(listener);
        } else {
            mTitle.setOnClickListener(listener);
        }
    }

    /**
     * Cleaning logo listeners
     */
    public void cleanLogoClickListeners() {
        if (mTitleImage != null) mTitleImage.setOnClickListener(null);
        if (mTitle != null) mTitle.setOnClickListener(null);
    }

    protected View.OnClickListener onLogoClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ignores any other view it gets attached to.
            if (v == mTitle || v == mTitleImage) {
                Context ctx = getContext();
                GBLinkNavigationController.openLinkFirstSection(getContext(), ctx instanceof AbsRootBrowsingActivity);
            }
        }
    };

    /**
     * Shows / hides the arrow next to the title in case the navbar uses circle band
     * @param visible
     */
    public void showCircleBandArrow(boolean visible){
        // The arrow bitmap is tinted with the global navbar title color, not a per-section one.
        if(visible){
            Bitmap circleBandArrow = DataManager.instance().getBitmapFromResources(R.drawable.circleband_arrow);
            circleBandArrow = UiUtils.createColoredBitmap(circleBandArrow, NavbarSettings.getGbsettingsNavbarTitlefontColor());
            mCircleBandArrow.setImageBitmap(circleBandArrow);
            mCircleBandArrow.setVisibility(View.VISIBLE);

        } else {
            mCircleBandArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the circleband arrow
     * @return
     */
    public ImageView getCircleBandArrow() {
        return mCircleBandArrow;
    }

    /**
     * Shows the title text and hides the title image
     */
    private void showTitleText() {
        mTitle.setVisibility(View.VISIBLE);
        mTitleImage.setVisibility(View.GONE);
    }
    /**
     * Set center the title according to the left buttons number
     */
    protected abstract void centerTitle();

    /**
     * Set the navbar title
     * @param text, centered
     */
    public void setTitle(String text, boolean centered) {
        mTitle.setText(text);

        // Left alignment keeps its own layout rules; otherwise the title is placed right of the
        // left buttons before centerTitle adjusts it. mSectionId must be set by then.
        if(centered && NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) != SettingsConstants.HorizontalAlign.LEFT){
            RelativeLayout.LayoutParams titleParams = (LayoutParams) mTitle.getLayoutParams();
            titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.template_navbar_buttons_left);
            mTitle.setLayoutParams(titleParams);
        }

        showTitleText();

        if(centered){
            centerTitle();
        }
    }

    public LinearLayout getmButtonsRightContainer() {
        return mButtonsRightContainer;
    }

    /**
     * Replaces the right buttons with the navigation toolbar
     */
    private void displayNavigationToolbar() {
        mButtonsRightContainer.removeAllViews();
        NavigationToolbar navigationToolbar = new NavigationToolbar(getContext());
        navigationToolbar.initUI(mSectionId);
        mButtonsRightContainer.addView(navigationToolbar);
    }

    /**
     * Set the status bar color
     */
    private void setStatusBarColor() {
        // Window status bar color needs API 21 and a hosting Activity; other contexts are skipped.
        if(Utils.hasLollipop_API21() && getContext() instanceof Activity) {
            int statusbarColor = NavbarSettings.getGbsettingsSectionsStatusbarcolor(mSectionId);
            // 0 and -1 mean no custom color was chosen.
            if(statusbarColor != 0 && statusbarColor != -1) {
                // Setup status bar color only if the user decide to change from default
                int statusBarColor = Color.rgb(Color.red(statusbarColor),Color.green(statusbarColor),Color.blue(statusbarColor));
                ((Activity)getContext()).getWindow().setStatusBarColor(statusBarColor);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }


    /**
     * Collapsed state depends only on the concrete class, not on a runtime flag.
     */
    public boolean isCollapsed() {
        return this instanceof NavbarCollapsed;
    }


}
