/*
 * Fills the tab bar's UI parameters for one browsing mode. generateParameters first lets the
 * parent fill its fields, then copies the parent's background image and color into this class's
 * public fields. It then reads the border color, the "other" menu's separator and background, and
 * the selected background from BrowsingSettings for the same mode. It returns itself, so the
 * result can be used directly as the parameters object.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.SettingsConstants;

/**
 * UI parameters of the tab bar: the bar's background and top border, the look of the fullscreen
 * "other" menu (background, row separators) and the selected element's background.
 */
public class TabBarBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    public GBSettingsImage backgroundImage;
    public int backgroundColor;
    public int borderColor;

    public SettingsConstants.SeparatorType otherSeparatorType;
    public int otherSeparatorColor;
    public int otherBackgroundcolor;
    public GBSettingsImage otherBackgroundimage;

    public int mOverridableSelectedBackgroundcolor;
    public GBSettingsImage mSelectedBackgroundimage;

    @Override
    public TabBarBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
        // Must run first: the two copies just below read the inherited mBackgroundimage and
        // mBackgroundcolor, so those must already hold this mode's values when they are copied.
        super.generateParameters(mode, browsingElementLocation);
        backgroundImage = mBackgroundimage;
        backgroundColor = mBackgroundcolor;
        // Unlike the two copies above, this value and every one after it come straight from
        // BrowsingSettings for the given mode. browsingElementLocation is not used after the
        // parent call.
        borderColor = BrowsingSettings.getGBSettingsRootBrowsingBordercolor(mode);

        otherSeparatorType = BrowsingSettings.getGBSettingsRootBrowsingOtherSeparatortype(mode);
        otherSeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingOtherSeparatorcolor(mode);
        otherBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundcolor(mode);
        otherBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundimage(mode);

        // The selected background color and image are read independently, so both can be set at
        // once. Whoever draws the selection decides how they combine.
        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode);
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingSelectedbackgroundimage(mode);
        return this;
    }
}
