/*
 * Reads each home widget's settings from the widget's own node and returns typed values, passing a
 * default for every key. Every getter calls getGbsettingsWidgets again, so nothing is cached here
 * and each call reads the settings as they are at that moment. Loaders read the section id,
 * template and item count. The cell parameter classes, such as WHeaderUIParameters, read the
 * header, cell, event and button values each time they build their parameters.
 */
package com.obvizo.v2.core.widgets;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the home widgets. A home section lists the ids of its widgets in its
 * "widgetTargets", as a node section lists its sections in its "targets"; each widget is an entry
 * of gbsettings → "sections" that names the section it shows ("sectionId"), its widget template
 * ("widgetTemplate"), and how its cells look.
 */
public class WidgetsSettings {

    /**
     * Widget nodes are looked up with the section lookup under the widget id; every getter below
     * hands that node to a typed Settings reader.
     */
    private static JsonNode getGbsettingsWidgets(String widgetId) {
        return Settings.getGbsettingsSections(widgetId);
    }

    /**
     * The template that chooses the widget's loader and cells (e.g. "articleBannerClassic",
     * "navigationGrid", "newsletterClassic"); null when missing.
     */
    public static String getGbsettingsWidgetsTemplate(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "widgetTemplate", null); }

    /**
     * The section whose items a content widget loads and whose title the header title falls back
     * to; null is the default, and WidgetLoaderContent passes the value on to DataManager.getItems
     * as it is.
     */
    public static String getGbsettingsWidgetsSectionid(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "sectionId", null); }

    /**
     * Most items shown by a content widget, 6 by default.
     */
    public static int getGbsettingsWidgetsNbitems(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "nbItems", 6); }

    /**
     * The links of a navigation widget, in order.
     */
    public static List<GBLinkNavigation> getGbsettingsWidgetsLinks(String widgetId) {
        // A new list is built on each call, so the caller owns it; it is empty rather than null
        // when the node has no "links".
        List<GBLinkNavigation> links = new ArrayList<>();
        JsonNode array = Settings.getObject(getGbsettingsWidgets(widgetId), "links");
        if (array != null) {
            // The elements are read by index, so the links keep the order set in the settings;
            // each element node goes to the GBLinkNavigation constructor.
            for (int i = 0; i < array.size(); i++) {
                links.add(new GBLinkNavigation(Settings.getObject(array, i)));
            }
        }
        return links;
    }

    // Header

    public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "headerEnabled", false); }

    /**
     * Falls back to the title of the widget's section.
     */
    public static String getGbsettingsWidgetsHeaderTitle(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "headerTitle", Settings.getGbsettingsSectionsTitle(getGbsettingsWidgetsSectionid(widgetId))); }

    /**
     * Black at size 18 unless headerFont says otherwise, which is larger than the cell title's
     * default of 16.
     */
    public static GBSettingsFont getGbsettingsWidgetsHeaderFont(String widgetId) { return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "headerFont")).setDefaultColor(Color.BLACK).setDefaultSize(18).build(); }

    /**
     * Only LEFT is the default; WHeaderCell maps CENTER and RIGHT and aligns every other value to
     * the start.
     */
    public static SettingsConstants.HorizontalAlign getGbsettingsWidgetsHeaderAlign(String widgetId) { return Settings.getHorizontalAlign(getGbsettingsWidgets(widgetId), "headerAlign", SettingsConstants.HorizontalAlign.LEFT); }

    /**
     * Transparent by default, so the line under the header draws nothing until a colour is set.
     */
    public static int getGbsettingsWidgetsHeaderSeparatorcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "headerSeparatorColor", Color.TRANSPARENT); }

    /**
     * WHeaderUIParameters copies this into its cell background colour, so the header can have a
     * background that differs from the widget's cells.
     */
    public static int getGbsettingsWidgetsHeaderBackgroundcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "headerBackgroundColor", Color.TRANSPARENT); }

    // Cells

    public static GBSettingsFont getGbsettingsWidgetsTitlefont(String widgetId) { return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "titleFont")).setDefaultColor(Color.BLACK).setDefaultSize(16).build(); }

    /**
     * The defaults step down from the title: title 16 black, subtitle 13 dark grey, text 12 grey.
     */
    public static GBSettingsFont getGbsettingsWidgetsSubtitlefont(String widgetId) { return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "subtitleFont")).setDefaultColor(Color.DKGRAY).setDefaultSize(13).build(); }

    public static GBSettingsFont getGbsettingsWidgetsTextfont(String widgetId) { return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "textFont")).setDefaultColor(Color.GRAY).setDefaultSize(12).build(); }

    /**
     * Defaults to true, so infos show unless the widget turns them off.
     */
    public static boolean getGbsettingsWidgetsShowinfos(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "showInfos", true); }

    public static int getGbsettingsWidgetsBordercolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "borderColor", Color.TRANSPARENT); }

    public static int getGbsettingsWidgetsSeparatorcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "separatorColor", Color.LTGRAY); }

    public static int getGbsettingsWidgetsCellbackgroundcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "cellBackgroundColor", Color.WHITE); }

    public static int getGbsettingsWidgetsBackgroundcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "backgroundColor", Color.TRANSPARENT); }

    /**
     * A new gradient is built on every call, even when the key is absent and getObject gives
     * nothing for it.
     */
    public static GBSettingsGradient getGbsettingsWidgetsBackgroundcolorgradient(String widgetId) { return new GBSettingsGradient(Settings.getObject(getGbsettingsWidgets(widgetId), "backgroundColorGradient")); }

    /**
     * Null when the settings hold no image; GBWidgetContentIndicator turns this URL into the
     * bitmap of the tile that opens the widget's section.
     */
    public static String getGbsettingsWidgetsCellBackgroundImageUrl(String widgetId) {
        GBSettingsImage image = Settings.getSettingsImage(getGbsettingsWidgets(widgetId), "cellBackgroundImage");
        return image != null ? image.getImageUrl() : null;
    }

    /**
     * 0 no effect, 1 gradient, 2 opacity (Settings.getImageEffect).
     */
    public static int getGbsettingsWidgetsEffectimage(String widgetId) { return Settings.getImageEffect(getGbsettingsWidgets(widgetId), "effectImage"); }

    /**
     * Defaults to half opacity when the key is missing.
     */
    public static float getGbsettingsWidgetsEffectimageopacity(String widgetId) { return Settings.getFloat(getGbsettingsWidgets(widgetId), "effectImageOpacity", 0.5f); }

    public static boolean getGbsettingsWidgetsSpacingenabled(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "spacingEnabled", true); }

    public static int getGbsettingsWidgetsIconColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "iconColor", Color.BLACK); }

    // Events

    public static int getGbsettingsWidgetsDateColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "dateColor", Color.BLACK); }

    public static int getGbsettingsWidgetsDateBackgroundColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "dateBackgroundColor", Color.TRANSPARENT); }

    public static SettingsConstants.BulletDisplayType getGbsettingsWidgetsBulletdisplay(String widgetId) { return Settings.getEventBulletDisplay(getGbsettingsWidgets(widgetId), "bulletDisplay"); }

    /**
     * The une fonts default to white rather than the dark colours of the plain cell fonts, with
     * sizes 20, 14 and 12.
     */
    public static GBSettingsFont getGbsettingsWidgetsUnetitlefont(String widgetId) { return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "uneTitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(20).build(); }

    public static GBSettingsFont getGbsettingsWidgetsUnesubtitlefont(String widgetId) { return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "uneSubtitleFont")).setDefaultColor(Color.WHITE).setDefaultSize(14).build(); }

    public static GBSettingsFont getGbsettingsWidgetsUnetextfont(String widgetId) { return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(widgetId), "uneTextFont")).setDefaultColor(Color.WHITE).setDefaultSize(12).build(); }

    public static int getGbsettingsWidgetsUneDateColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "uneDateColor", Color.WHITE); }

    public static int getGbsettingsWidgetsUneDateBackgroundColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "uneDateBackgroundColor", Color.TRANSPARENT); }

    /**
     * The default is an ARGB int: black with alpha 0x66 (102 of 255, about 40% opaque).
     */
    public static int getGbsettingsWidgetsOverlayColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "overlayColor", 0x66000000); }

    // Action button and newsletter

    public static int getGbsettingsWidgetsActionButtonColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "actionButtonColor", Color.WHITE); }

    public static int getGbsettingsWidgetsActionButtonBackgroundColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "actionButtonBackgroundColor", Color.DKGRAY); }

    /**
     * Defaults to 1f, fully opaque.
     */
    public static float getGbsettingsWidgetsActionButtonBackgroundOpacity(String widgetId) { return Settings.getFloat(getGbsettingsWidgets(widgetId), "actionButtonBackgroundOpacity", 1f); }

    public static GBSettingsGradient getGbsettingsWidgetsActionbuttonbackgroundcolorgradient(String widgetId) { return new GBSettingsGradient(Settings.getObject(getGbsettingsWidgets(widgetId), "actionButtonBackgroundColorGradient")); }

    /**
     * This default and the placeholder default below come from Languages, so both texts follow the
     * app language unless the settings set them.
     */
    public static String getGbsettingsWidgetsActionButtonText(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "actionButtonText", Languages.getSignup()); }

    public static String getGbsettingsWidgetsPlaceholder(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "placeholder", Languages.getEmail()); }
}
