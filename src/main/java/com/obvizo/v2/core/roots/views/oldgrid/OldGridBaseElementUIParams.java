/*
 * Loads the old grid settings for one mode into public fields that the old grid root menu, its
 * tiles and its logo row read. The parent fills the shared fields, such as the backgrounds, and
 * then this class fills its own. The horizontal alignment setting is turned into an Android
 * Gravity value so that views can apply it directly. OldGridRootMenuView builds this object once
 * in its initUI.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.view.Gravity;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * Item UI parameters for BROWSING_MODE_OLDGRID: background effect, header and footer switches,
 * alignment of the full width cells and the tiles' look (title font, icon colours, selection).
 */
public class OldGridBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    /**
     * Passed to BrowsingUtils.setMenuBackgroundEffect each time the old grid menu shows.
     */
    public BrowsingSettings.BrowsingBgEffectType mBackgroundEffect;
    public boolean mHeaderEnabled;
    public boolean mFooterEnabled;
    /**
     * Holds a Gravity constant, not the raw setting. OldGridMenuELogoView ORs it with
     * CENTER_VERTICAL for its container and also uses it as the logo title's text gravity.
     */
    public int mHorizontalAlignGravity;

    public GBSettingsFont mOverridableTitleFont;
    public int mOverridableIconNormalcolor;
    public int mOverridableIconSelectedcolor;
    public int mOverridableSelectedBackgroundcolor;
    public GBSettingsImage mSelectedBackgroundimage;

    /**
     * Full width cells are centred unless the settings align them.
     */
    @Override
    public OldGridBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
        // Must run first; the header and footer background colours that OldGridRootMenuView
        // applies are inherited fields filled here.
        super.generateParameters(mode, browsingElementLocation);

        mBackgroundEffect = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(mode);
        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(mode);
        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(mode);
        // The logo container and the logo text both use this value, so changing the fallback moves
        // both of them at once.
        mHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(mode), Gravity.CENTER_HORIZONTAL);

        // Tile look values. The location argument does not change any of them.
        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(mode);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(mode);
        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode);
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingSelectedbackgroundimage(mode);

        // Returns the same instance so it can be assigned straight from the constructor
        // expression.
        return this;
    }
}
