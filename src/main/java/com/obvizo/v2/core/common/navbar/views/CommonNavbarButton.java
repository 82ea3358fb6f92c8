/*
 * Builds the tappable buttons placed in the navbar containers: each is a FrameLayout inflating a
 * title text and an icon image, of which initUI shows one. Most static factories route through
 * createButtonSVG, which loads a bundled vector drawable, tints it with the section's button icon
 * color plus a pressed state, and hands it to initUI. The menu and back buttons instead load an
 * image named in section settings and tint it only when that image is not already colored.
 * createFilterButton prefers a settings icon and falls back to a bundled one, while
 * createTextButton bypasses initUI and layers an extra TextView over the inflated layout.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

public class CommonNavbarButton extends FrameLayout {

    private TextView mTitle;
    private ImageView mIcon;

    public CommonNavbarButton(Context context) {
        super(context);
        inflateUI(context);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI(context);
    }

    public CommonNavbarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateUI(context);
    }

    /**
     * Every constructor runs this, so mTitle and mIcon are set before any init method. Inflating
     * with attachToRoot true makes the layout's views children of this button.
     */
    private void inflateUI(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.common_navbar_button, this, true);//inflate the layout

        mTitle = (TextView)findViewById(R.id.navbar_button_title);
        mIcon = (ImageView) findViewById(R.id.navbar_button_icon);
    }

    /**
     * Initializes the common navbar UI
     * @param title
     * @param iconcolor
     * @param icon
     */
    public void initUI(String title, int iconcolor, Drawable icon){
        // A non-empty title wins: the icon is hidden and the drawable argument is not shown, as
        // with createOkButton. A null or empty title hides the text and shows the drawable, which
        // may be null when createButtonSVG got -1.
        if(title != null && title.length() > 0){
            mIcon.setVisibility(View.GONE);
            mTitle.setText(title);
            // The icon color is reused for the text, through a color state list built from it.
            mTitle.setTextColor(UiUtils.generateColorStateList(iconcolor));
            mTitle.setLines(1);
        } else {
            mTitle.setVisibility(GONE);
            mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIcon.setImageDrawable(icon);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabled buttons are drawn at half opacity and enabled ones fully opaque; the enabled
        // flag itself is still set by the superclass.
        float alpha = enabled ? 1.0f : 0.5f;
        setAlpha(alpha);
        super.setEnabled(enabled);
    }
    /**
     * Initializes the menu button
     *
     * @param sectionId
     */
    public void initMenuButton(String sectionId) {
        GBSettingsImage iconImage = NavbarSettings
                .getGbsettingsSectionsNavbarMenubuttonIconImage(sectionId);
        // getImageUrl is called without a null check, so iconImage must exist; createMenuButton
        // checks this and a valid URL first.
        Drawable btnDrawable = DataManager.instance().getSettingsDrawable(iconImage.getImageUrl());


        Drawable iconDrawable = btnDrawable;
        // Images flagged as colored are shown as loaded; others are tinted with the section's menu
        // button color and a pressed state.
        if (!iconImage.isColored()) {
            int color = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconcolor(sectionId);
            iconDrawable = UiUtils.createIconDrawableColorWithPressedState(btnDrawable, color);
        }

        // Only the icon is set; initUI is not called.
        mIcon.setImageDrawable(iconDrawable);
    }

    /**
     * Initializes the Back button
     *
     * @param sectionId
     */
    public void initBackButton(String sectionId) {
        GBSettingsImage iconImage = NavbarSettings
                .getGbsettingsSectionsNavbarBackbuttonIconImage(sectionId);
        // Same precondition as initMenuButton: iconImage must be non-null, which createBackButton
        // ensures.
        Drawable btnDrawable = DataManager.instance().getSettingsDrawable(iconImage.getImageUrl());

        Drawable iconDrawable = btnDrawable;
        // Uses the back button color instead of the menu color; otherwise the same choice between
        // keeping and tinting the image.
        if (!iconImage.isColored()) {
            int color = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionId);
            iconDrawable = UiUtils.createIconDrawableColorWithPressedState(btnDrawable, color);
        }

        mIcon.setImageDrawable(iconDrawable);
    }

    /**
     * Creates a back button according to navbar settings
     *
     * @param context
     * @param sectionId
     * @return
     */
    public static CommonNavbarButton createBackButton(Context context, String sectionId) {

        GBSettingsImage gbsettingsSectionsNavbarBackbuttonIconImage = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(sectionId);

        CommonNavbarButton button = new CommonNavbarButton(context);

        // Without a settings image or a valid URL, the button is returned with no icon set.
        if(gbsettingsSectionsNavbarBackbuttonIconImage != null && Utils.isStringValid(gbsettingsSectionsNavbarBackbuttonIconImage.getImageUrl()))
            button.initBackButton(sectionId);

        return button;
    }

    public static CommonNavbarButton createOkButton(Context context, String sectionId){
        // Passing a title puts this button in text mode, so only the OK string shows.
        return createButtonSVG(context, sectionId, R.drawable.left_arrow, context.getString(R.string.ok_string));
    }

    public static CommonNavbarButton createPreviousButton(Context context, String sectionId){
        return createButtonSVG(context, sectionId, R.drawable.left_arrow, null);
    }

    public static CommonNavbarButton createNextButton(Context context, String sectionId){
        return createButtonSVG(context, sectionId, R.drawable.right_arrow, null);
    }

    public static CommonNavbarButton createOverflowButton(Context context, String sectionId){
        return createButtonSVG(context, sectionId, R.drawable.toolbar_overflow_button, null);
    }

    public static CommonNavbarButton createSettingsButton(Context context, String sectionId) {
        return createButtonSVG(context, sectionId, R.drawable.navbar_button_gear, null);
    }

    public static CommonNavbarButton createSpamButton(Context context, String sectionId) {
        return createButtonSVG(context, sectionId, R.drawable.spam, null);
    }

    public static CommonNavbarButton createFilterButton(Context context, String sectionId){

        GBSettingsImage filterIcon = Settings.getGbsettingsSectionsSearchAdvancedsearchFiltericon(sectionId);

        // A valid settings icon is tinted with the search bar tint color through createButton;
        // otherwise the bundled filter icon gets the regular button icon color.
        if(filterIcon != null && filterIcon.isValid()) {
            Drawable navbarIconDrawable = DataManager.instance().getSettingsDrawable(filterIcon.getImageUrl());
            int color = NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(sectionId);

            return createButton(context, sectionId, navbarIconDrawable, color);
        } else {
            return createButtonSVG(context, sectionId, R.drawable.navbar_filter_icon, null);
        }
    }

    /**
     * Creates a menu button according to navbar settings
     *
     * @param context
     * @param sectionId
     * @return
     */
    public static CommonNavbarButton createMenuButton(Context context, String sectionId) {

        GBSettingsImage gbsettingsSectionsNavbarMenubuttonIconImage = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(sectionId);

        CommonNavbarButton button = new CommonNavbarButton(context);

        if(gbsettingsSectionsNavbarMenubuttonIconImage != null && Utils.isStringValid(gbsettingsSectionsNavbarMenubuttonIconImage.getImageUrl()))
            button.initMenuButton(sectionId);

        return button;
    }

    /**
     * Skips initUI: a centered TextView in the section's title font and button icon color is added
     * on top of the inflated title and icon views. fontSize goes to setTextSize, which reads it as
     * scaled pixels.
     */
    public static CommonNavbarButton createTextButton(Context context, String sectionId, String title, int fontSize){
        CommonNavbarButton button = new CommonNavbarButton(context);

        TextView okButton = new TextView(context);
        okButton.setText(title);
        okButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(sectionId)));
        okButton.setTextColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
        okButton.setTextSize(fontSize);
        // The text wraps its width but fills the button height, so Gravity.CENTER centers it
        // vertically too.
        FrameLayout.LayoutParams okParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        okButton.setLayoutParams(okParams);
        okButton.setGravity(Gravity.CENTER);
        button.addView(okButton);
        return button;
    }

    public static CommonNavbarButton createShareButton(Context context, String sectionId) {
        return createButtonSVG(context, sectionId, R.drawable.ic_share_navbar, null);
    }

    public static CommonNavbarButton createFavoriteButton(Context context, String sectionId) {
        return createButtonSVG(context, sectionId, R.drawable.ic_couponing_favorite, null);
    }

    public static CommonNavbarButton createCloseButton(Context context, String sectionId) {
        return createButtonSVG(context, sectionId, R.drawable.cross, null);
    }

    private static CommonNavbarButton createButtonSVG(Context context, String sectionId, int vectorDrawableId, String title) {
        return createButtonSVG(context, sectionId, vectorDrawableId, title, null);
    }

    /**
     * A vectorDrawableId of -1 skips loading and leaves initUI a null drawable. A non-null icon
     * view is added last, so it is drawn over the button, pinned to the top-right corner.
     */
    private static CommonNavbarButton createButtonSVG(Context context, String sectionId, int vectorDrawableId, String title, View icon){
        CommonNavbarButton button = new CommonNavbarButton(context);

        Drawable navbarIconDrawable = null;

        if(vectorDrawableId != -1) {
            Drawable btnDrawable = DataManager.getVectorDrawableFromResource(vectorDrawableId);
            int color = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId);
            navbarIconDrawable = UiUtils.createIconDrawableColorWithPressedState(btnDrawable, color);
        }
        // The button color is read again as the text color used in text mode.
        button.initUI(title, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), navbarIconDrawable);

        if(icon != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;

            button.addView(icon, layoutParams);
        }

        return button;
    }

    /**
     * Icon-only button: the empty title makes initUI show the drawable. MULTIPLY multiplies each
     * channel of the drawable by the color, so white areas take the color and transparent areas
     * stay clear. The filter is set on the drawable object passed in.
     */
    public static  CommonNavbarButton createButton(Context context, String sectionId, Drawable drawable, int color) {
        CommonNavbarButton button = new CommonNavbarButton(context);

        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        button.initUI("", NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), drawable);

        return button;
    }
}
