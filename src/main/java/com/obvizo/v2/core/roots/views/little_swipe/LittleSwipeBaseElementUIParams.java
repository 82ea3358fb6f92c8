/*
 * Reads the little swipe menu's width, header and footer switches, body divider colour and link
 * styling from BrowsingSettings for one browsing mode, and stores them in public fields that views
 * read directly. generateParameters lets the parent fill the inherited fields first, then fills
 * these. It returns the same instance, so a caller can build and fill the object in one
 * expression.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Item UI parameters for BROWSING_MODE_LITTLE_SWIPE: menu width, header and footer switches, body
 * divider and the links' look (title font, icon colours, selection).
 */
public class LittleSwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    /**
     * Width value as BrowsingSettings returns it for the mode; it is null until generateParameters
     * runs.
     */
    public BrowsingSettingsConstants.MenuWidth mWidth;
    public boolean mHeaderEnabled;
    public boolean mFooterEnabled;
    public int mBodySeparatorColor;

    /**
     * Link look values. Each one is read for the mode only, with no per-location variant in this
     * class.
     */
    public GBSettingsFont mOverridableTitleFont;
    public int mOverridableIconNormalcolor;
    public int mOverridableIconSelectedcolor;
    public int mOverridableSelectedBackgroundcolor;
    public GBSettingsImage mSelectedBackgroundimage;

    @Override
    public LittleSwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
        // Runs first so the inherited fields, such as the background colours, are set before this
        // class adds its own.
        super.generateParameters(mode, browsingElementLocation);

        // Every value below depends only on mode; browsingElementLocation reaches only the parent
        // call.
        mWidth = BrowsingSettings.getGBSettingsRootBrowsingMenuwidth(mode);
        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(mode);
        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(mode);
        mBodySeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingBodySeparatorcolor(mode);

        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(mode);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(mode);
        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode);
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingSelectedbackgroundimage(mode);

        // Returning this allows new LittleSwipeBaseElementUIParams().generateParameters(mode,
        // location) as a single expression, the way the root menu views build their own parameter
        // classes.
        return this;
    }
}
