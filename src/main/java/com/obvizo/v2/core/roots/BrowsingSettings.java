package com.obvizo.v2.core.roots;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Settings of the root browsing: the first section (root → "firstSection") and, for each browsing
 * mode, its menu settings and elements (root → "browsing" → the mode's key, e.g. "swipe").
 * Sizes are given in dp in the settings and returned in pixels.
 */
public class BrowsingSettings {

    /**
     * The browsing modes of the root, named by their key in root → "type" and root → "browsing".
     */
    public enum GBBrowsingModeType {
        /**
         * Each key is matched against root → "type" ignoring case, and used as written to look up
         * the mode's object under root → "browsing".
         */
        BROWSING_MODE_SWIPE("swipe"),
        BROWSING_MODE_LITTLE_SWIPE("littleSwipe"),
        BROWSING_MODE_OLDGRID("oldGrid"),
        BROWSING_MODE_SLATE("slate"),
        BROWSING_MODE_TABBAR("tabBar");

        private final String mKey;

        GBBrowsingModeType(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        /**
         * Matching ignores case; null or an unknown value gives null.
         */
        public static GBBrowsingModeType getGBBrowsingModeType(String key) {
            if (key != null) {
                for (GBBrowsingModeType mode : values()) {
                    // With distinct keys at most one mode matches; e.g. "TABBAR" gives
                    // BROWSING_MODE_TABBAR.
                    if (mode.mKey.equalsIgnoreCase(key)) {
                        return mode;
                    }
                }
            }
            return null;
        }
    }

    public enum BrowsingBgEffectType { NONE, OPACITY, BLUR }

    /**
     * Both values are in dp, and the getters return pixels. On a screen of density 3, the 50 dp
     * cell height is 150 px and the 16 dp margin is 48 px.
     */
    private static final int DEFAULT_CELL_HEIGHT_DP = 50;
    private static final int DEFAULT_MARGIN_LEFT_DP = 16;

    //==================================================================================================================
    // Root
    //==================================================================================================================

    private static JsonNode getRoot() { return Settings.getObject(Settings.getGbsettings(), "root"); }
    private static JsonNode getRootFirstSection() { return Settings.getObject(getRoot(), "firstSection"); }

    /**
     * Falls back to the first of the root targets; null when there is none.
     */
    public static String getRootFirstSectionSectionId() {
        String[] targets = Settings.getGbsettingsRootTargets();
        // An explicit "sectionId" wins even when it is not among the root targets. With no targets
        // and no sectionId, the result is null.
        return Settings.getString(getRootFirstSection(), "sectionId", targets.length > 0 ? targets[0] : null);
    }

    /**
     * The category to open in the first section, as text; null opens the section itself.
     */
    public static String getRootFirstSectionCategoryIndex() { return Settings.getString(getRootFirstSection(), "categoryIndex", null); }

    //==================================================================================================================
    // Browsing mode
    //==================================================================================================================

    private static JsonNode getBrowsing(GBBrowsingModeType mode) { return Settings.getObject(Settings.getObject(getRoot(), "browsing"), mode.getKey()); }
    private static JsonNode getHeader(GBBrowsingModeType mode) { return Settings.getObject(getBrowsing(mode), "header"); }
    private static JsonNode getBody(GBBrowsingModeType mode) { return Settings.getObject(getBrowsing(mode), "body"); }
    private static JsonNode getFooter(GBBrowsingModeType mode) { return Settings.getObject(getBrowsing(mode), "footer"); }
    private static JsonNode getOverridable(GBBrowsingModeType mode) { return Settings.getObject(getBrowsing(mode), "overridable"); }
    private static JsonNode getOther(GBBrowsingModeType mode) { return Settings.getObject(getBrowsing(mode), "other"); }

    /**
     * The menu elements of the mode, an array; null when the mode lists none.
     */
    public static JsonNode getGBSettingsRootBrowsingElements(GBBrowsingModeType mode) { return Settings.getObject(getBrowsing(mode), "elements"); }

    /**
     * Both default to false when the key is unset.
     */
    public static boolean getGBSettingsRootBrowsingStartopen(GBBrowsingModeType mode) { return Settings.getBool(getBrowsing(mode), "startOpen", false); }
    public static boolean getGbsettingsRootBrowsingEnableBacktomenu(GBBrowsingModeType mode) { return Settings.getBool(getBrowsing(mode), "enableBackToMenu", false); }

    /**
     * Whether the content behind an open drawer is dimmed.
     */
    public static boolean getGBSettingsRootBrowsingContentopacity(GBBrowsingModeType mode) { return Settings.getBool(getBrowsing(mode), "contentOpacity", true); }

    /**
     * Share of the screen width the menu takes, from 0 to 1.
     */
    public static float getGbsettingsRootBrowsingWidthPercentage(GBBrowsingModeType mode) { return Settings.getFloat(getBrowsing(mode), "widthPercentage", 0.8f); }

    /**
     * "none", "opacity" or "blur"; any other value gives NONE.
     */
    public static BrowsingBgEffectType getGBSettingsRootBrowsingBackgroundeffect(GBBrowsingModeType mode) {
        String effect = Settings.getString(getBrowsing(mode), "backgroundEffect", null);
        // The comparison is exact, unlike the mode keys: "Blur" or "OPACITY" gives NONE.
        if ("opacity".equals(effect)) {
            return BrowsingBgEffectType.OPACITY;
        } else if ("blur".equals(effect)) {
            return BrowsingBgEffectType.BLUR;
        }
        return BrowsingBgEffectType.NONE;
    }

    /**
     * "small", "medium" or "large"; any other value gives MEDIUM.
     */
    public static BrowsingSettingsConstants.MenuWidth getGBSettingsRootBrowsingMenuwidth(GBBrowsingModeType mode) {
        String width = Settings.getString(getBrowsing(mode), "menuWidth", null);
        // An exact match as well: "Large" gives MEDIUM.
        if ("small".equals(width)) {
            return BrowsingSettingsConstants.MenuWidth.SMALL;
        } else if ("large".equals(width)) {
            return BrowsingSettingsConstants.MenuWidth.LARGE;
        }
        return BrowsingSettingsConstants.MenuWidth.MEDIUM;
    }

    /**
     * White unless set; the tab bar's "other" menu falls back to this colour.
     */
    public static int getGBSettingsRootBrowsingBackgroundcolor(GBBrowsingModeType mode) { return Settings.getColor(getBrowsing(mode), "backgroundColor", Color.WHITE); }
    public static GBSettingsGradient getGBSettingsRootBrowsingBackgroundcolorgradient(GBBrowsingModeType mode) { return new GBSettingsGradient(Settings.getObject(getBrowsing(mode), "backgroundColorGradient")); }
    public static GBSettingsImage getGBSettingsRootBrowsingBackgroundimage(GBBrowsingModeType mode) { return Settings.getSettingsImage(getBrowsing(mode), "backgroundImage"); }

    /**
     * "left", "center" or "right" (see Settings.convertHorizontalSettingsAlignToGravity); null when
     * unset, so each caller applies its own default. Header, body and footer fall back to it.
     */
    public static String getGBSettingsRootBrowsingHorizontalalign(GBBrowsingModeType mode) { return Settings.getString(getBrowsing(mode), "horizontalAlign", null); }

    /**
     * Background image of the selected element.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingSelectedbackgroundimage(GBBrowsingModeType mode) { return Settings.getSettingsImage(getBrowsing(mode), "selectedBackgroundImage"); }

    //==================================================================================================================
    // Overridable: the elements' look, which a link element can override with its own "overridable"
    //==================================================================================================================

    public static GBSettingsFont getGBSettingsRootBrowsingOverridableTitlefont(GBBrowsingModeType mode) {
        // Black text at size 16 unless titleFont sets its own. The icon colours below derive from
        // this font's colour.
        return GBSettingsFont.Builder(Settings.getObject(getOverridable(mode), "titleFont")).setDefaultColor(Color.BLACK).setDefaultSize(16).build();
    }

    /**
     * Fallback chain: iconSelectedColor → iconNormalColor → title font colour → black. With only a
     * red title font, both icon states are red.
     */
    public static int getGBSettingsRootBrowsingOverridableIconnormalcolor(GBBrowsingModeType mode) { return Settings.getColor(getOverridable(mode), "iconNormalColor", getGBSettingsRootBrowsingOverridableTitlefont(mode).getColor()); }
    public static int getGBSettingsRootBrowsingOverridableIconselectedcolor(GBBrowsingModeType mode) { return Settings.getColor(getOverridable(mode), "iconSelectedColor", getGBSettingsRootBrowsingOverridableIconnormalcolor(mode)); }
    /**
     * Transparent by default, so the selected element shows no highlight colour unless one is set.
     */
    public static int getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(GBBrowsingModeType mode) { return Settings.getColor(getOverridable(mode), "selectedBackgroundColor", Color.TRANSPARENT); }

    //==================================================================================================================
    // Header
    //==================================================================================================================

    public static boolean getGBSettingsRootBrowsingHeaderEnabled(GBBrowsingModeType mode) { return Settings.getBool(getHeader(mode), "enabled", true); }

    /**
     * A floating header scrolls with the body list; otherwise it stays fixed above it.
     */
    public static boolean getGBSettingsRootBrowsingHeaderFloating(GBBrowsingModeType mode) { return Settings.getBool(getHeader(mode), "floating", false); }
    /**
     * Header and footer backgrounds are transparent by default.
     */
    public static int getGBSettingsRootBrowsingHeaderBackgroundcolor(GBBrowsingModeType mode) { return Settings.getColor(getHeader(mode), "backgroundColor", Color.TRANSPARENT); }
    /**
     * Falls back to the mode's horizontalAlign, which can itself be null; body and footer follow
     * the same rule.
     */
    public static String getGBSettingsRootBrowsingHeaderHorizontalalign(GBBrowsingModeType mode) { return Settings.getString(getHeader(mode), "horizontalAlign", getGBSettingsRootBrowsingHorizontalalign(mode)); }
    public static int getGBSettingsRootBrowsingHeaderMarginleft(GBBrowsingModeType mode) { return UiUtils.convertDpToPixel(Settings.getInt(getHeader(mode), "marginLeft", DEFAULT_MARGIN_LEFT_DP)); }

    //==================================================================================================================
    // Body
    //==================================================================================================================

    public static int getGBSettingsRootBrowsingBodyCellheight(GBBrowsingModeType mode) { return UiUtils.convertDpToPixel(Settings.getInt(getBody(mode), "cellHeight", DEFAULT_CELL_HEIGHT_DP)); }
    /**
     * Unlike this one, the body's verticalAlign has no mode-level fallback.
     */
    public static String getGBSettingsRootBrowsingBodyHorizontalalign(GBBrowsingModeType mode) { return Settings.getString(getBody(mode), "horizontalAlign", getGBSettingsRootBrowsingHorizontalalign(mode)); }

    /**
     * "top", "middle" or "bottom" (see Settings.convertVerticalSettingsAlignToGravity); null when
     * unset.
     */
    public static String getGBSettingsRootBrowsingBodyVerticalalign(GBBrowsingModeType mode) { return Settings.getString(getBody(mode), "verticalAlign", null); }
    /**
     * Header, body and footer each read their own marginLeft with the 16 dp default; none falls
     * back to a mode-level value.
     */
    public static int getGBSettingsRootBrowsingBodyMarginleft(GBBrowsingModeType mode) { return UiUtils.convertDpToPixel(Settings.getInt(getBody(mode), "marginLeft", DEFAULT_MARGIN_LEFT_DP)); }

    /**
     * Line between body elements; transparent draws none.
     */
    public static int getGBSettingsRootBrowsingBodySeparatorcolor(GBBrowsingModeType mode) { return Settings.getColor(getBody(mode), "separatorColor", Color.TRANSPARENT); }

    //==================================================================================================================
    // Footer
    //==================================================================================================================

    public static boolean getGBSettingsRootBrowsingFooterEnabled(GBBrowsingModeType mode) { return Settings.getBool(getFooter(mode), "enabled", true); }

    /**
     * A floating footer scrolls with the body list; otherwise it stays fixed below it.
     */
    public static boolean getGBSettingsRootBrowsingFooterFloating(GBBrowsingModeType mode) { return Settings.getBool(getFooter(mode), "floating", false); }
    /**
     * Same defaults as the header: transparent, the mode's alignment and a 16 dp margin.
     */
    public static int getGBSettingsRootBrowsingFooterBackgroundcolor(GBBrowsingModeType mode) { return Settings.getColor(getFooter(mode), "backgroundColor", Color.TRANSPARENT); }
    public static String getGBSettingsRootBrowsingFooterHorizontalalign(GBBrowsingModeType mode) { return Settings.getString(getFooter(mode), "horizontalAlign", getGBSettingsRootBrowsingHorizontalalign(mode)); }
    public static int getGBSettingsRootBrowsingFooterMarginleft(GBBrowsingModeType mode) { return UiUtils.convertDpToPixel(Settings.getInt(getFooter(mode), "marginLeft", DEFAULT_MARGIN_LEFT_DP)); }

    //==================================================================================================================
    // Tab bar: its top border and the fullscreen "other" menu
    //==================================================================================================================

    public static int getGBSettingsRootBrowsingBordercolor(GBBrowsingModeType mode) { return Settings.getColor(getBrowsing(mode), "borderColor", Settings.getGbsettingsSeparatorcolor()); }
    /**
     * Unset "other" values fall back to the global separator settings, not to the tab bar's
     * borderColor.
     */
    public static SettingsConstants.SeparatorType getGBSettingsRootBrowsingOtherSeparatortype(GBBrowsingModeType mode) { return Settings.getSeparatorType(getOther(mode), "separatorType", Settings.getGbsettingsSeparatortype()); }
    public static int getGBSettingsRootBrowsingOtherSeparatorcolor(GBBrowsingModeType mode) { return Settings.getColor(getOther(mode), "separatorColor", Settings.getGbsettingsSeparatorcolor()); }
    /**
     * Falls back to the mode's backgroundColor, and then to white.
     */
    public static int getGBSettingsRootBrowsingOtherBackgroundcolor(GBBrowsingModeType mode) { return Settings.getColor(getOther(mode), "backgroundColor", getGBSettingsRootBrowsingBackgroundcolor(mode)); }
    /**
     * No fallback here: an unset "other" image does not inherit the mode's backgroundImage.
     */
    public static GBSettingsImage getGBSettingsRootBrowsingOtherBackgroundimage(GBBrowsingModeType mode) { return Settings.getSettingsImage(getOther(mode), "backgroundImage"); }
}
