package com.obvizo.v2.core.common.navbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Navbar settings of the sections. Each section reads its "navBar" node, and a key missing there is
 * read from the global "navBar" node of gbsettings, then from the default. Baseline, action button
 * and title are the section's own. Keys of a navBar node: template (0 small, 1 medium, 2 big,
 * 3 huge), effect (1 hide on scroll, 2 opacity), backgroundColor, backgroundColorGradient,
 * titleFont, mediumTitleFont, titleFontColorGradient, titleImage, showTitle, title,
 * horizontalAlign, showBackgroundImage, effectBackgroundImage, borderHeight (dp), borderColor,
 * opacity, baseline, baselineFont, actionButton {title, titleFont, url, backgroundColor},
 * buttonIconColor, menuButton {icon, iconColor}, backButton {icon, iconColor}, searchBarTintColor,
 * actionSheet {iconColor, titleFont, backgroundColor}, elementsOrder (element ids) and elements
 * (element nodes by id). The status bar colour is the section's "statusBarColor".
 */
public class NavbarSettings {

    private static final String TAG = NavbarSettings.class.getSimpleName();

    private static JsonNode getGbsettingsNavbar() {
        return Settings.getObject(Settings.getGbsettings(), "navBar");
    }

    private static JsonNode getGbsettingsSectionsNavbar(String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "navBar");
    }

    /**
     * The section's node for key, or the global navbar's one when the section has none.
     */
    private static JsonNode getGbsettingsSectionsNavbarNode(String sectionId, String key) {
        // The whole node is taken from one level, so a section node with only some keys hides the
        // other keys of the global node. getColor, getInt and getBool differ: they fall back key
        // by key.
        JsonNode node = Settings.getObject(getGbsettingsSectionsNavbar(sectionId), key);
        return node != null ? node : Settings.getObject(getGbsettingsNavbar(), key);
    }

    private static int getColor(String sectionId, String key, int defaultValue) {
        // The section value wins, then the global navBar value, then defaultValue. The global
        // lookup runs even when the section sets the key.
        return Settings.getColor(getGbsettingsSectionsNavbar(sectionId), key, Settings.getColor(getGbsettingsNavbar(), key, defaultValue));
    }

    private static int getInt(String sectionId, String key, int defaultValue) {
        return Settings.getInt(getGbsettingsSectionsNavbar(sectionId), key, Settings.getInt(getGbsettingsNavbar(), key, defaultValue));
    }

    private static boolean getBool(String sectionId, String key, boolean defaultValue) {
        return Settings.getBool(getGbsettingsSectionsNavbar(sectionId), key, Settings.getBool(getGbsettingsNavbar(), key, defaultValue));
    }

    //==================================================================================================================
    // Global
    //==================================================================================================================

    public static int getGbsettingsNavbarPulltorefresh() {
        return Settings.getGbsettingsNavbarPulltorefresh();
    }

    public static int getGbsettingsNavbarTitlefontColor() {
        // Only the colour of the global navBar titleFont is read, black when unset. A section's
        // own title font is not consulted.
        return Settings.getColor(Settings.getObject(getGbsettingsNavbar(), "titleFont"), "color", Color.BLACK);
    }

    //==================================================================================================================
    // Sections
    //==================================================================================================================

    /**
     * The section's template, with two rules: the root's first section takes the sections'
     * "firstNavBarTemplate" when it is set, and a code outside 0..3 gives the small template.
     */
    public static int getGbsettingsSectionsNavbarTemplateWithRules(String sectionId) {
        // This is the section or global "template", 0 when neither sets it.
        int template = getInt(sectionId, "template", 0);

        String firstTemplate = Settings.getGbsettingsFirstnavbartemplate();
        // Only the root's first section is overridden, and only when firstNavBarTemplate is a
        // valid string.
        if (Utils.isStringValid(firstTemplate) && sectionId != null && sectionId.equals(BrowsingSettings.getRootFirstSectionSectionId())) {
            try {
                template = Integer.parseInt(firstTemplate);
            } catch (NumberFormatException e) {
                // An unparsable value keeps the navBar template instead of failing.
                GBLog.v(TAG, "firstNavBarTemplate '" + firstTemplate + "' is not a template code");
            }
        }

        // Out-of-range firstNavBarTemplate values are caught here too: "7" or "-1" give 0.
        return template >= 0 && template <= 3 ? template : 0;
    }

    public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
        return getInt(sectionId, "effect", 0);
    }

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        // Only the section's key is read here. When it is unset, the fallback comes from Settings,
        // not from the global navBar chain used by getColor.
        return Settings.getColor(getGbsettingsSectionsNavbar(sectionId), "backgroundColor", Settings.getGbsettingsNavbarBackgroundcolor());
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
        // A section gradient replaces the global one whole, through
        // getGbsettingsSectionsNavbarNode.
        return new GBSettingsGradient(getGbsettingsSectionsNavbarNode(sectionId, "backgroundColorGradient"));
    }

    /**
     * The font of the title, and its size in the small height of the medium template.
     */
    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "titleFont"), Settings.getObject(getGbsettingsNavbar(), "titleFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(18)
                .build();
    }

    /**
     * The title font in the full height of the medium template: the title font, half as large
     * again unless set.
     */
    public static GBSettingsFont getGbsettingsSectionsNavbarMediumtitlefont(String sectionId) {
        GBSettingsFont titleFont = getGbsettingsSectionsNavbarTitlefont(sectionId);
        // The default size follows the title font size, e.g. 18 gives 27. The other unset
        // properties come from the title font.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "mediumTitleFont"), Settings.getObject(getGbsettingsNavbar(), "mediumTitleFont"))
                .setDefaultFontObject(titleFont)
                .setDefaultSize(titleFont.getSize() * 3 / 2)
                .build();
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionId) {
        return new GBSettingsGradient(getGbsettingsSectionsNavbarNode(sectionId, "titleFontColorGradient"));
    }

    public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
        return Settings.getImage3x(getGbsettingsSectionsNavbarNode(sectionId, "titleImage"));
    }

    /**
     * Unless set, the title text is shown when there is no title image.
     */
    public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
        // An explicit showTitle, in the section or the global node, wins over the image check.
        return getBool(sectionId, "showTitle", !Utils.isStringValid(getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId)));
    }

    /**
     * Falls back to the section's pretty title.
     */
    public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
        // There is no global navBar title: an unset section title goes straight to the pretty
        // title.
        return Settings.getString(getGbsettingsSectionsNavbar(sectionId), "title", Settings.getGbsettingsSectionsPrettytitle(sectionId));
    }

    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsNavbarHorizontalalign(String sectionId) {
        return Settings.getHorizontalAlign(getGbsettingsSectionsNavbar(sectionId), "horizontalAlign",
                Settings.getHorizontalAlign(getGbsettingsNavbar(), "horizontalAlign", SettingsConstants.HorizontalAlign.CENTER));
    }

    public static boolean getGbsettingsSectionsNavbarShowbackgroundimage(String sectionId) {
        return getBool(sectionId, "showBackgroundImage", true);
    }

    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionId) {
        return Settings.getImage3x(getGbsettingsSectionsNavbarNode(sectionId, "effectBackgroundImage"));
    }

    /**
     * In pixels; the setting is in dp.
     */
    public static int getGbsettingsSectionsNavbarBorderheight(String sectionId) {
        // The section value comes first, then the global navBar borderHeight, then 0.
        return Settings.getDimension(getGbsettingsSectionsNavbar(sectionId), "borderHeight", Settings.getInt(getGbsettingsNavbar(), "borderHeight", 0), true);
    }

    public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
        return getColor(sectionId, "borderColor", Color.TRANSPARENT);
    }

    /**
     * The opacity of the background in effect 2.
     */
    public static float getGbsettingsSectionsNavbarOpacity(String sectionId) {
        // Only the section's key is read; the fallback is the global navbar opacity from Settings.
        return Settings.getFloat(getGbsettingsSectionsNavbar(sectionId), "opacity", Settings.getGbsettingsNavbarOpacity());
    }

    public static String getGbsettingsSectionsNavbarBaseline(String sectionId) {
        // The baseline is read from the section only, with no global fallback; null means no
        // baseline.
        return Settings.getString(getGbsettingsSectionsNavbar(sectionId), "baseline", null);
    }

    /**
     * Defaults to the title colour at size 14.
     */
    public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionId) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "baselineFont"), Settings.getObject(getGbsettingsNavbar(), "baselineFont"))
                .setDefaultColor(getGbsettingsSectionsNavbarTitlefont(sectionId).getColor())
                .setDefaultSize(14)
                .build();
    }

    private static JsonNode getGbsettingsSectionsNavbarActionbutton(String sectionId) {
        // The action button is never read from the global navBar node.
        return Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "actionButton");
    }

    public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionId) {
        return Settings.getString(getGbsettingsSectionsNavbarActionbutton(sectionId), "title", null);
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionId) {
        // Font keys come only from the section's action button, white at size 15 unless set.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsSectionsNavbarActionbutton(sectionId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(15)
                .build();
    }

    public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionId) {
        return Settings.getString(getGbsettingsSectionsNavbarActionbutton(sectionId), "url", null);
    }

    public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionId) {
        return Settings.getColor(getGbsettingsSectionsNavbarActionbutton(sectionId), "backgroundColor", Color.BLACK);
    }

    /**
     * 0 when unset, which keeps the window's own colour.
     */
    public static int getGbsettingsSectionsStatusbarcolor(String sectionId) {
        // The colour is read from the section and then from the root of gbsettings, not from any
        // navBar node.
        return Settings.getColor(Settings.getGbsettingsSections(sectionId), "statusBarColor", Settings.getColor(Settings.getGbsettings(), "statusBarColor", 0));
    }

    /**
     * The colour of the navbar buttons, and of the menu, back and search bar ones that set none.
     */
    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
        return getColor(sectionId, "buttonIconColor", Color.BLACK);
    }

    public static GBSettingsImage getGbsettingsSectionsNavbarMenubuttonIconImage(String sectionId) {
        return Settings.getSettingsImage(getGbsettingsSectionsNavbarNode(sectionId, "menuButton"), "icon");
    }

    public static int getGbsettingsSectionsNavbarMenubuttonIconcolor(String sectionId) {
        // The menuButton node is taken whole from the section, or else from the global node. Its
        // iconColor falls back to buttonIconColor, then black.
        return Settings.getColor(getGbsettingsSectionsNavbarNode(sectionId, "menuButton"), "iconColor", getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
    }

    public static GBSettingsImage getGbsettingsSectionsNavbarBackbuttonIconImage(String sectionId) {
        return Settings.getSettingsImage(getGbsettingsSectionsNavbarNode(sectionId, "backButton"), "icon");
    }

    public static int getGbsettingsSectionsNavbarBackbuttonIconcolor(String sectionId) {
        // This follows the same chain as the menu button: backButton iconColor, then
        // buttonIconColor, then black.
        return Settings.getColor(getGbsettingsSectionsNavbarNode(sectionId, "backButton"), "iconColor", getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
    }

    public static int getGbsettingsSectionsNavbarSearchbarTintcolor(String sectionId) {
        // searchBarTintColor is looked up key by key before falling back to buttonIconColor.
        return getColor(sectionId, "searchBarTintColor", getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
    }

    /**
     * The ids of the navbar elements, in the order they are shown; empty when there are none.
     */
    public static String[] getGbsettingsSectionsNavbarElementsOrder(String sectionId) {
        JsonNode sectionNavbar = getGbsettingsSectionsNavbar(sectionId);
        // The section's list replaces the global one entirely; the two are never merged.
        return Settings.getStringArray(Settings.getObject(sectionNavbar, "elementsOrder") != null ? sectionNavbar : getGbsettingsNavbar(), "elementsOrder");
    }

    /**
     * The settings node of one navbar element: the section's own, or else the global one.
     */
    public static JsonNode getGbsettingsSectionNavbarElements(String sectionId, String elementId) {
        // Elements are resolved one by one, so a section may override one element while the others
        // still come from the global elements node.
        JsonNode element = Settings.getObject(Settings.getObject(getGbsettingsSectionsNavbar(sectionId), "elements"), elementId);
        return element != null ? element : Settings.getObject(Settings.getObject(getGbsettingsNavbar(), "elements"), elementId);
    }

    public static int getGbsettingsSectionsNavbarActionsheetIconcolor(String sectionId) {
        // The actionSheet node is taken whole from the section, or else from the global navBar.
        // Icons are black when unset.
        return Settings.getColor(getGbsettingsSectionsNavbarNode(sectionId, "actionSheet"), "iconColor", Color.BLACK);
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarActionsheetTitlefont(String sectionId) {
        // Font keys come only from the chosen actionSheet node, black at size 16 unless set.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsSectionsNavbarNode(sectionId, "actionSheet"), "titleFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(16)
                .build();
    }

    public static int getGbsettingsSectionsNavbarActionsheetBackgroundcolor(String sectionId) {
        return Settings.getColor(getGbsettingsSectionsNavbarNode(sectionId, "actionSheet"), "backgroundColor", Color.WHITE);
    }
}
