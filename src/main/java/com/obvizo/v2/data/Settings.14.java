package com.obvizo.v2.data;
import android.graphics.Color;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * Static accessors over the JSON settings tree. Each getter walks down through nested objects from
 * the sections or global settings node and reads one key, returning the hard-coded default when
 * the key is absent. Defaults here are per call site, so changing one leaves the screens that read
 * a sibling key unaffected.
 */
public class Settings {

    // ~ Settings gbsettings margin ~

    public static int getGbsettingsMarginLeft(boolean maxValue) {
        // The margin values come from the shared getDimension helper; maxValue is passed through
        // to it unchanged, and every side defaults to 0.
        return getDimension(getGbsettingsMargin(), "left", 0, maxValue);
    }

    public static int getGbsettingsMarginTop(boolean maxValue) {
        return getDimension(getGbsettingsMargin(), "top", 0, maxValue);
    }

    public static int getGbsettingsMarginRight(boolean maxValue) {
        return getDimension(getGbsettingsMargin(), "right", 0, maxValue);
    }

    public static int getGbsettingsMarginBottom(boolean maxValue) {
        return getDimension(getGbsettingsMargin(), "bottom", 0, maxValue);
    }

    // ~ Settings SectionDetail ~

    public static int getGbsettingsSectionDetailBordercolor(String rootId) {
        // When the detail screen sets no border color, it inherits the list-level sections border
        // color for the same rootId, so changing that setting also changes the detail borders.
        return getColor(getGbsettingsSectionDetail(rootId), "borderColor", getGbsettingsSectionsBordercolor(rootId));
    }

    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String rootId) {
        return getBool(getGbsettingsSectionDetail(rootId), "coverBordersEnabled", true);
    }

    public static boolean getGbsettingsSectionsEqualizerEnabled(String rootId) {
        return getBool(getGbsettingsSections(rootId), "equalizerEnabled", true);
    }

    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String rootId) {
        return getBool(getGbsettingsSectionDetail(rootId), "equalizerEnabled", true);
    }

    public static int getGbsettingsSectionDetailButtonbackgroundcolor(String rootId) {
        return getColor(getGbsettingsSectionDetail(rootId), "buttonBackgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionDetailButtonbackgroundcolorgradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionDetail(rootId), "buttonBackgroundColorGradient");
        // A new gradient is built on every call, even when the key is absent; whatever res holds
        // is handed to the constructor as is.
        return new GBSettingsGradient(res);
    }

    public static int getGbsettingsSectionDetailButtontextcolor(String rootId) {
        return getColor(getGbsettingsSectionDetail(rootId), "buttonTextColor", Color.WHITE);
    }

    public static int getGbsettingsSectionDetailButtoniconcolor(String rootId) {
        return getColor(getGbsettingsSectionDetail(rootId), "buttonIconColor", Color.WHITE);
    }

    // ~ Settings Sections Minimal Infosfont ~

    private static JsonNode getGbsettingsSectionsMinimalInfosNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimal(rootId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalInfosfont(String rootId) {
        // This default is a hex string, while the sibling fonts pass Color int constants; the
        // builder is called with both forms.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalInfosNode(rootId))
                .setDefaultColor("#C9C9C9")
                .setDefaultSize(16)
                .build();
    }

    // ~ Settings Sections Minimal Place TitleFont ~

    private static JsonNode getGbsettingsSectionsMinimalPlaceNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimal(rootId), "place");
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceTitleNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(rootId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceTitleFont(String rootId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceTitleNode(rootId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(30)
                .build();
    }

    // ~ Settings Sections Minimal Place SubTitleFont ~

    private static JsonNode getGbsettingsSectionsMinimalPlaceSubtitleNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(rootId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceSubtitleNode(rootId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(14)
                .build();
    }

    // ~ Settings Sections Minimal Place InfosFont ~

    private static JsonNode getGbsettingsSectionsMinimalPlaceInfosNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(rootId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceInfosFont(String rootId) {
        // When the default color is not set, it follows the color of the sections subtitle font
        // instead of a fixed value. That font is resolved on every call, so it needs the same
        // rootId and is read even when infosFont sets its own color.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceInfosNode(rootId))
                .setDefaultColor(getGbsettingsSectionsSubtitlefont(rootId).getColor())
                .setDefaultSize(20)
                .build();
    }

    // ~ Settings Sections Minimal ValidationButton ~

    private static JsonNode getGbsettingsSectionsMinimalValidationButtonNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimal(rootId), "validationButton");
    }

    public static int getGbsettingsSectionsMinimalValidationButtonBackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsMinimalValidationButtonNode(rootId), "backgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsMinimalValidationButtonColor(String rootId) {
        return getColor(getGbsettingsSectionsMinimalValidationButtonNode(rootId), "color", Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsMinimalValidationbuttonBackgroundcolorgradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionsMinimalValidationButtonNode(rootId),
                "backgroundColorGradient");
        // A new gradient is built on every call; whatever res holds is handed to the constructor
        // as is.
        return new GBSettingsGradient(res);
    }

    // ~ Settings Sections Detail ~

    private static JsonNode getGbsettingsSectionsDetailNode(String rootId) {
        return getObject(getGbsettingsSections(rootId), "detail");
    }

    // ~ Settings Sections Detail Minimal ~

    private static JsonNode getGbsettingsSectionsDetailMinimalNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailNode(rootId), "minimal");
    }

    public static int getGbsettingsSectionsDetailMinimalListbackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailMinimalNode(rootId), "listBackgroundColor", Color.WHITE);
    }

    // ~ Settings Sections Detail Minimal TitleFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(32)
                .build();
    }

    // ~ Settings Sections Detail Minimal SubTitleFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(22)
                .build();
    }

    // ~ Settings Sections Detail Minimal InfosFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(16)
                .build();
    }

    // ~ Settings Sections Detail Minimal Place ~

    private static JsonNode getGbsettingsSectionsDetailMinimalPlaceNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "place");
    }

    // ~ Settings Sections Detail Minimal Place TitleFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(30)
                .build();
    }

    // ~ Settings Sections Detail Minimal Place SubtitleFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(14)
                .build();
    }

    // ~ Settings Sections Detail Minimal Place InfosFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(16)
                .build();
    }

    // ~ Settings Sections Detail Minimal ValidationButton ~

    private static JsonNode getGbsettingsSectionsDetailMinimalValidationButtonNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "validationButton");
    }

    public static int getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailMinimalValidationButtonNode(rootId), "backgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsDetailMinimalValidationButtonColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailMinimalValidationButtonNode(rootId), "color", Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsDetailMinimalValidationbuttonBackgroundcolorgradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionsDetailMinimalValidationButtonNode(rootId),
                "backgroundColorGradient");
        return new GBSettingsGradient(res);
    }

    // ~ Settings Sections Detail ~

    public static String getGbsettingsSectionsDetailTitleandinfosalign(String rootId) {
        // The value is a raw string, with "left" as the default. It can be turned into a Gravity
        // with convertHorizontalSettingsAlignToGravity.
        return getString(getGbsettingsSectionsDetailNode(rootId), "titleAndInfosAlign", "left");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(20)
                .build();
    }

    public static int getGbsettingsSectionsDetailListbackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailNode(rootId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsDetailListbackgroundOpacity(String rootId) {
        // The opacity is a float, and a missing key gives 1, meaning fully opaque.
        return getFloat(getGbsettingsSectionsDetailNode(rootId), "listBackgroundOpacity", 1);
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionsDetailTemplate(String rootId) {
        // No default is passed, so an absent template is handled by getTemplateType.
        return getTemplateType(getGbsettingsSectionsDetailNode(rootId), "template");
    }

    private static JsonNode getGbsettingsSectionsDetailPlaceNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailNode(rootId), "place");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPlaceTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(16)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPlaceSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    private static JsonNode getGbsettingsSectionsDetailValidationButtonNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailNode(rootId), "validationButton");
    }

    public static int getGbsettingsSectionsDetailValidationButtonBackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailValidationButtonNode(rootId),
                "backgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionsDetailValidationbuttonBackgroundcolorgradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionsDetailValidationButtonNode(rootId),
                "backgroundColorGradient");
        return new GBSettingsGradient(res);
    }

    public static int getGbsettingsSectionsDetailValidationButtonColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailValidationButtonNode(rootId), "color", Color.BLACK);
    }

    // ~ Settings Sections Saved ~

    private static JsonNode getGbsettingsSectionsSavedNode(String rootId) {
        return getObject(getGbsettingsSections(rootId), "saved");
    }

    public static GBSettingsFont getGbsettingsSectionsSavedInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsSavedSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsSavedTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    public static int getGbsettingsSectionsSavedListbackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsSavedNode(rootId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsSavedListbackgroundOpacity(String rootId) {
        return getFloat(getGbsettingsSectionsSavedNode(rootId), "listBackgroundOpacity", 1);
    }

    public static boolean getGbsettingsSectionsSavedShowThumb(String rootId) {
        // The flag is stored as an integer and only exactly 1 counts as true. A missing key
        // defaults to 1, so the thumbnail shows, while 0, 2 or any other number hides it.
        return getInt(getGbsettingsSectionsSavedNode(rootId), "showThumb", 1) == 1;
    }

    public static boolean getGbsettingsSectionsSavedShowInfos(String rootId) {
        // As with showThumb, only the integer 1 enables this; a missing key counts as enabled.
        return getInt(getGbsettingsSectionsSavedNode(rootId), "showInfos", 1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsSavedThumbFormat(String rootId) {
        // When the key is missing or unparsed, the default thumbnail format is WIDE.
        return getThumbFormat(getGbsettingsSectionsSavedNode(rootId), "thumbFormat",
                SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsSavedThumbPosition(String rootId) {
        // When the key is missing, the thumbnail is placed on the LEFT.
        return getThumbPosition(getGbsettingsSectionsSavedNode(rootId), "thumbPosition",
                SettingsConstants.ThumbPosition.LEFT);
    }

    public static String getGbsettingsSectionsSavedInfosContentType(String rootId) {
        // Returns null, not an empty string, when the key is missing, so callers must handle null.
        return getString(getGbsettingsSectionsSavedNode(rootId), "infosContentType", null);
    }

    // ~ Settings Sections Historical ~

    private static JsonNode getGbsettingsSectionsHistoricalNode(String rootId) {
        return getObject(getGbsettingsSections(rootId), "historical");
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    public static int getGbsettingsSectionsHistoricalListbackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsHistoricalNode(rootId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(String rootId) {
        return getFloat(getGbsettingsSectionsHistoricalNode(rootId), "listBackgroundOpacity", 1);
    }

    public static boolean getGbsettingsSectionsHistoricalShowThumb(String rootId) {
        // Only the integer 1 counts as true, and a missing key defaults to shown.
        return getInt(getGbsettingsSectionsHistoricalNode(rootId), "showThumb", 1) == 1;
    }

    public static boolean getGbsettingsSectionsHistoricalShowInfos(String rootId) {
        // Only the integer 1 counts as true, and a missing key defaults to shown.
        return getInt(getGbsettingsSectionsHistoricalNode(rootId), "showInfos", 1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(String rootId) {
        return getThumbFormat(getGbsettingsSectionsHistoricalNode(rootId), "thumbFormat",
                SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(String rootId) {
        return getThumbPosition(getGbsettingsSectionsHistoricalNode(rootId), "thumbPosition",
                SettingsConstants.ThumbPosition.LEFT);
    }

    // ~ Settings Sections actionScreens/confirmation ~

    private static JsonNode getGbsettingsSectionsActionScreensCouponingNode(String rootId) {
        // The returned node is the "actionScreens" object. Both the confirmation and result
        // screens are read beneath it.
        return getObject(getGbsettingsSections(rootId), "actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionScreensConfirmationNode(String rootId) {
        return getObject(getGbsettingsSectionsActionScreensCouponingNode(rootId), "confirmation");
    }

    public static int getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(String rootId) {
        // The defaults are inverted compared with the other buttons: a black background and a
        // white label.
        return getColor(getGbsettingsSectionsActionScreensConfirmationNode(
                rootId), "buttonBackgroundColor", Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColorGradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionsActionScreensConfirmationNode(rootId),
                "buttonBackgroundColorGradient");
        return new GBSettingsGradient(res);
    }

    public static int getGbsettingsSectionsActionScreensConfirmationButtonColor(String rootId) {
        return getColor(getGbsettingsSectionsActionScreensConfirmationNode(rootId), "buttonColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensConfirmationNode(rootId), "textFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(32)
                .build();
    }

    // ~ Settings Sections actionScreens/result ~

    private static JsonNode getGbsettingsSectionsActionScreensResultNode(String rootId) {
        return getObject(getGbsettingsSectionsActionScreensCouponingNode(rootId), "result");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensResultNode(rootId), "textFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(32)
                .build();
    }

    public static boolean getGbsettingsSectionsShowDistance(String rootId) {
        return getBool(getGbsettingsSections(rootId), "showDistance", true);
    }

    public static String getGbsettingsSectionsInfosContentType(String rootId) {
        // Returns null when unset, so callers must handle null.
        return getString(getGbsettingsSections(rootId), "infosContentType", null);
    }

    public static int getGbsettingsSectionsDaysUntilStart(String rootId) {
        // A missing key gives 0.
        return getInt(getGbsettingsSections(rootId), "daysUntilStart", 0);
    }

    public static GBContentSource getGbsettingsSectionsContentsourceObject(String rootId) {
        // Wraps the section's contentSource object for the given rootId. It is a different node
        // from the global contentSource read further down.
        return new GBContentSource(getObject(getGbsettingsSections(rootId), "contentSource"));
    }

    // ~ Settings contentSource ~

    private static JsonNode getGbsettingsContentsource() {
        // Reads from the root settings object, not from gbsettings, so it is a separate tree from
        // the notFound block.
        return getObject(getSettings(), "contentSource");
    }

    public static String getGbsettingsContentsourceBaseurl() {
        // When the content source gives no baseUrl, the app-wide base URL constant is used.
        return getString(getGbsettingsContentsource(), "baseUrl", CommonConstants.BASE_URL);
    }

    // ~ not found ~

    private static JsonNode getGbsettingsNotfound() {
        // Unlike the section getters, this reads from the global gbsettings node and takes no
        // rootId, so it applies app-wide.
        return getObject(getGbsettings(), "notFound");
    }

    public static int getGbsettingsNotfoundBackgroundcolor() {
        return getColor(getGbsettingsNotfound(), "backgroundColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsNotfoundImage404() {
        return getObject(getGbsettingsNotfound(), "image404");
    }

    public static String getGbsettingsNotfoundImage404Imageurl() {
        // Only the 3x image variant is read for the 404 image.
        return getImage3x(getGbsettingsNotfoundImage404());
    }

    public static boolean getGbsettingsNotfoundShowimage404() {
        return getBool(getGbsettingsNotfound(), "showImage404", false);
    }

    public static String getGbsettingsNotfoundTitle() {
        return getString(getGbsettingsNotfound(), "title", "404");
    }

    public static String getGbsettingsNotfoundBaseline() {
        // The fallback text comes from the localized language strings, so it follows the app
        // language. The title, by contrast, falls back to the literal "404".
        return getString(getGbsettingsNotfound(), "baseline", Languages.getPageNotFound());
    }

    public static String getGbsettingsNotfoundText() {
        return getString(getGbsettingsNotfound(), "text", "");
    }

    public static GBSettingsFont getGbsettingsNotfoundTextFont() {
        return GBSettingsFont.Builder(getObject(getGbsettingsNotfound(), "textFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    public static int getGbsettingsNotfoundTitlecolor() {
        return getColor(getGbsettingsNotfound(), "titleColor", Color.BLACK);
    }


    /**
     * Maps a horizontal align setting to an Android Gravity constant. Only "left", "center" and
     * "right" are recognised, and matching is case-sensitive, so "Center" or any other value falls
     * back to defaultRes. A null or empty align also yields defaultRes, because the
     * isStringNonNull check runs first; that check also keeps the switch on a String from being
     * reached with null.
     */
    public static int convertHorizontalSettingsAlignToGravity(String align, int defaultRes) {
        // Guards the String switch below, which would throw on a null align.
        if (Utils.isStringNonNull(align)) {
            // Starts from defaultRes so that an unmatched value in the switch leaves the caller's
            // fallback in place.
            int res = defaultRes;
            switch (align) {
                case "left":
                    res = Gravity.LEFT;
                    break;
                case "center":
                    res = Gravity.CENTER_HORIZONTAL;
                    break;
                case "right":
                    res = Gravity.RIGHT;
                    break;
                default:
                    break;
            }
            return res;
        }
        return defaultRes;
    }

    /**
     * Vertical counterpart of the horizontal mapping. The accepted words are "top", "middle" and
     * "bottom"; note "middle" rather than "center", so a value written for the horizontal mapping
     * gives defaultRes here. Null, empty or unknown values return defaultRes.
     */
    public static int convertVerticalSettingsAlignToGravity(String align, int defaultRes) {
        if (Utils.isStringNonNull(align)) {
            // Starts from defaultRes so that an unmatched value in the switch leaves the caller's
            // fallback in place.
            int res = defaultRes;
            switch (align) {
                case "top":
                    res = Gravity.TOP;
                    break;
                case "middle":
                    res = Gravity.CENTER_VERTICAL;
                    break;
                case "bottom":
                    res = Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
            return res;
        }
        return defaultRes;
    }
}
