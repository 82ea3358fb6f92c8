/*
 * Loads the swipe settings for one mode in three groups (header, footer and body), plus link
 * styling, into public fields. Alignment settings are turned into Gravity values, each with a
 * fallback. Three lookup methods pick the header, footer or body value for a
 * BrowsingElementLocation, and treat every location other than HEADER and FOOTER as the body. The
 * logo and link views read some fields directly, such as mHeaderHorizontalAlignGravity and
 * mBodyCellHeight.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.graphics.Color;
import android.view.Gravity;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * Item UI parameters for BROWSING_MODE_SWIPE: header, body and footer layout (enabled, floating,
 * alignment, left margin) and the links' look (title font, icon colours, selection).
 */
public class SwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    /**
     * Header group: switch, floating flag, gravity and left margin, in the same layout as the
     * footer group below.
     */
    public boolean mHeaderEnabled;
    public boolean mHeaderFloating;
    public int mHeaderHorizontalAlignGravity;
    /**
     * Margins are stored exactly as BrowsingSettings returns them; no unit conversion happens
     * here.
     */
    public int mHeaderMarginLeft;

    public boolean mFooterEnabled;
    public boolean mFooterFloating;
    public int mFooterHorizontalAlignGravity;
    public int mFooterMarginLeft;

    /**
     * The body is the only group with a vertical alignment, a cell height and a separator colour.
     */
    public int mBodyHorizontalAlignGravity;
    public int mBodyVerticalAlignGravity;
    public int mBodyMarginLeft;
    /**
     * SwipeMenuEClassicLinkView uses this as the minimum height of a link row's content container,
     * so a row can grow past it but not shrink below it.
     */
    public int mBodyCellHeight;
    public int mBodySeparatorColor;

    public GBSettingsFont mOverridableTitleFont;
    public int mOverridableIconNormalcolor;
    public int mOverridableIconSelectedcolor;
    public int mOverridableSelectedBackgroundcolor;
    public GBSettingsImage mSelectedBackgroundimage;

    /**
     * Alignments default to left, the body to the top of the menu.
     */
    @Override
    public SwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
        // Must run first; getLocationBackgroundColor reads mHeaderBackgroundcolor and
        // mFooterBackgroundcolor, which are filled by the parent.
        super.generateParameters(mode, browsingElementLocation);

        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(mode);
        mHeaderFloating = BrowsingSettings.getGBSettingsRootBrowsingHeaderFloating(mode);
        // Gravity.LEFT is absolute, not START, so the fallback does not flip in right-to-left
        // layouts.
        mHeaderHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHeaderHorizontalalign(mode), Gravity.LEFT);
        mHeaderMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingHeaderMarginleft(mode);

        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(mode);
        mFooterFloating = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(mode);
        mFooterHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingFooterHorizontalalign(mode), Gravity.LEFT);
        mFooterMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingFooterMarginleft(mode);

        mBodyHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingBodyHorizontalalign(mode), Gravity.LEFT);
        // Uses the vertical converter, so its fallback and result are vertical gravity values.
        mBodyVerticalAlignGravity = Settings.convertVerticalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingBodyVerticalalign(mode), Gravity.TOP);
        mBodyMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingBodyMarginleft(mode);
        mBodyCellHeight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(mode);
        mBodySeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingBodySeparatorcolor(mode);

        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(mode);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(mode);
        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(mode);
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingSelectedbackgroundimage(mode);

        return this;
    }

    /**
     * The horizontal alignment of the rows at the location: header, footer, else body.
     */
    public int getHorizontalAlignGravity(GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        // Switching on a null location throws NullPointerException. Example: HEADER gives
        // mHeaderHorizontalAlignGravity, while BODY and ROOT both fall to the default case.
        switch (location) {
            case HEADER:
                return mHeaderHorizontalAlignGravity;
            case FOOTER:
                return mFooterHorizontalAlignGravity;
            default:
                return mBodyHorizontalAlignGravity;
        }
    }

    /**
     * The left margin of the left-aligned rows at the location.
     */
    public int getMarginLeft(GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        // Same routing as getHorizontalAlignGravity; for example, ROOT and BODY both get
        // mBodyMarginLeft.
        switch (location) {
            case HEADER:
                return mHeaderMarginLeft;
            case FOOTER:
                return mFooterMarginLeft;
            default:
                return mBodyMarginLeft;
        }
    }

    /**
     * The background of the header or the footer; the body has none of its own.
     */
    public int getLocationBackgroundColor(GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        // Color.TRANSPARENT is 0, so any location other than HEADER or FOOTER shows whatever lies
        // behind it.
        switch (location) {
            case HEADER:
                return mHeaderBackgroundcolor;
            case FOOTER:
                return mFooterBackgroundcolor;
            default:
                return Color.TRANSPARENT;
        }
    }
}
