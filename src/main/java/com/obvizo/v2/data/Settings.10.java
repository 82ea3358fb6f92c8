package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class Settings {

    private static JsonNode getGbsettingsSectionDetailToolbarIconsSelectedtexture(String sectionid) {
        return getObject(getGbsettingsSectionDetailToolbarIcons(sectionid), "selectedTexture");
    }

    /**
     * Only the 3x image variant is used for the selected toolbar texture.
     */
    public static String getGbsettingsSectionDetailToolbarIconsSelectedtextureImageurl(String sectionid) {
        return getImage3x(getGbsettingsSectionDetailToolbarIconsSelectedtexture(sectionid));
    }

    private static JsonNode getGbsettingsSectionDetailTitlefontNode(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "titleFont");
    }

    /**
     * The detail title font starts from the section-level title font. Any field missing under the
     * detail node falls back to that font, which itself falls back to white and size 0.
     */
    public static GBSettingsFont getGbsettingsSectionDetailTitlefont(String sectionid) {
        GBSettingsFont defaultFont = getGbsettingsSectionsTitlefont(sectionid);
        return GBSettingsFont.Builder(getGbsettingsSectionDetailTitlefontNode(sectionid))
                .setDefaultFontObject(defaultFont)
                .build();
    }

    /**
     * These deprecated getters rebuild the whole font on every call. When several attributes are
     * needed, read them from one getGbsettingsSectionDetailTitlefont result.
     */
    @Deprecated
    public static int getGbsettingsSectionDetailTitlefontColor(String sectionid) {
        GBSettingsFont font = getGbsettingsSectionDetailTitlefont(sectionid);
        return font.getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTitlefontFonttype(String sectionid) {
        GBSettingsFont font = getGbsettingsSectionDetailTitlefont(sectionid);
        return font.getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTitlefontSize(String sectionid) {
        GBSettingsFont font = getGbsettingsSectionDetailTitlefont(sectionid);
        return font.getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTitlefontUrl(String sectionid) {
        GBSettingsFont font = getGbsettingsSectionDetailTitlefont(sectionid);
        return font.getUrlFont();
    }

    /**
     * Alignment is read from the detail font node only, not inherited from the section font. It
     * defaults to "left".
     */
    public static String getGbsettingsSectionDetailTitlefontAlign(String sectionid) {
        return getString(getGbsettingsSectionDetailTitlefontNode(sectionid), "textAlign", "left");
    }

    private static JsonNode getGbsettingsSectionDetailSubtitlefontNode(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "subtitleFont");
    }

    /**
     * Same layering as the detail title font, but using the section-level subtitle font as the
     * base.
     */
    public static GBSettingsFont getGbsettingsSectionDetailSubtitlefont(String sectionid) {
        GBSettingsFont defaultFont = getGbsettingsSectionsSubtitlefont(sectionid);
        return GBSettingsFont.Builder(getGbsettingsSectionDetailSubtitlefontNode(sectionid))
                .setDefaultFontObject(defaultFont)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionid) {
        return getGbsettingsSectionDetailSubtitlefont(sectionid).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectionid) {
        return getGbsettingsSectionDetailSubtitlefont(sectionid).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionid) {
        return getGbsettingsSectionDetailSubtitlefont(sectionid).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionid) {
        return getGbsettingsSectionDetailSubtitlefont(sectionid).getUrlFont();
    }

    /**
     * Like the title alignment, this reads only the detail node and defaults to "left".
     */
    public static String getGbsettingsSectionDetailSubtitlefontAlign(String sectionid) {
        return getString(getGbsettingsSectionDetailSubtitlefontNode(sectionid), "textAlign", "left");
    }

    private static JsonNode getGbsettingsSectionsDetailTwittericon(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "twitterIcon");
    }

    /**
     * Base colour for the detail tweet icons. The quote, reply and retweet colours below each fall
     * back to this value, and it falls back to 0 itself. So an unset palette gives 0 across all of
     * them.
     */
    public static int getGbsettingsSectionsDetailTwittericonNormalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsDetailTwittericon(sectionid), "normalColor", 0);
    }

    private static JsonNode getGbsettingsSectionsDetailQuoteicon1(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "quoteIcon1");
    }

    public static int getGbsettingsSectionsDetailQuoteicon1Normalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsDetailQuoteicon1(sectionid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionid));
    }

    private static JsonNode getGbsettingsSectionsDetailQuoteicon2(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "quoteIcon2");
    }

    public static int getGbsettingsSectionsDetailQuoteicon2Normalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsDetailQuoteicon2(sectionid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionid));
    }

    /**
     * Reads from the section-level reply icon node rather than from the detail node, unlike the
     * sibling icon colours. The fallback is still the detail tweet icon colour.
     */
    public static int getGbsettingsSectionsDetailReplyiconNormalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsReplyicon(sectionid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionid));
    }

    private static JsonNode getGbsettingsSectionsDetailRetweeticon2(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "retweetIcon2");
    }

    public static int getGbsettingsSectionsDetailRetweeticon2Normalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsDetailRetweeticon2(sectionid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionid));
    }

    private static JsonNode getGbsettingsSectionsTitlefontNode(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "titleFont");
    }

    /**
     * Section title font defaults are white with size 0. Callers treat size 0 as the unset value,
     * not as a real size.
     */
    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTitlefontNode(sectionid))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTitlefontColor(String sectionid) {
        GBSettingsFont titleFont = getGbsettingsSectionsTitlefont(sectionid);
        return titleFont.getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsTitlefontFonttype(String sectionid) {
        GBSettingsFont titleFont = getGbsettingsSectionsTitlefont(sectionid);
        return titleFont.getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionsTitlefontSize(String sectionid) {
        GBSettingsFont titleFont = getGbsettingsSectionsTitlefont(sectionid);
        return titleFont.getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTitlefontUrl(String sectionid) {
        GBSettingsFont titleFont = getGbsettingsSectionsTitlefont(sectionid);
        return titleFont.getUrlFont();
    }

    /**
     * The section title alignment is a top-level key, not part of the title font node.
     */
    public static String getGbsettingsSectionsTitlealign(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "titleAlign", "left");
    }

    /**
     * Without an explicit highlight colour, the timeline highlight matches the timeline font
     * colour. The "on" state then looks the same as the normal state.
     */
    public static int getGbsettingsSectionsTimelineoncolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "timelineOnColor", getGbsettingsSectionsTimelinefont(sectionid).getColor());
    }

    private static JsonNode getGbsettingsSectionsInfostimelinefontNode(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "infosTimelineFont");
    }

    public static GBSettingsFont getGbsettingsSectionsInfostimelinefont(String sectionid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsInfostimelinefontNode(sectionid))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsInfostimelinefontColor(String sectionid) {
        GBSettingsFont infostimelinefont = getGbsettingsSectionsInfostimelinefont(sectionid);
        return infostimelinefont.getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsInfostimelinefontUrl(String sectionid) {
        return getGbsettingsSectionsInfostimelinefont(sectionid).getUrlFont();
    }

    /**
     * Falls back to the infos timeline font colour, which is white when unset. Calling this never
     * throws for a missing node, because every layer has a default.
     */
    public static int getGbsettingsSectionsInfostimelineoncolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "infosTimelineOnColor", getGbsettingsSectionsInfostimelinefontColor(sectionid));
    }

    public static SettingsConstants.BulletDisplayType getGbsettingsSectionsBulletDisplay(String sectionid) {
        return getEventBulletDisplay(getGbsettingsSections(sectionid), "bulletDisplay");
    }

    public static int getGbsettingsSectionsDateColor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "dateColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDateBackgroundColor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "dateBackgroundColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsDefaultmaparea(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "defaultMapArea");
    }

    /**
     * -180 is the default for both lat and lon when no default map area is set. Callers can
     * compare against it to tell a missing value from a real coordinate.
     */
    public static float getGbsettingsSectionsDefaultmapareaLat(String sectionid) {
        return getFloat(getGbsettingsSectionsDefaultmaparea(sectionid), "lat", -180);
    }

    public static float getGbsettingsSectionsDefaultmapareaLon(String sectionid) {
        return getFloat(getGbsettingsSectionsDefaultmaparea(sectionid), "lon", -180);
    }

    /**
     * Zoom defaults to 17 when the map area or its zoom is absent.
     */
    public static int getGbsettingsSectionsDefaultmapareaZoom(String sectionid) {
        return getInt(getGbsettingsSectionsDefaultmaparea(sectionid), "zoom", 17);
    }

    public static int getGbsettingsSectionsUnebackgroundcolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "uneBackgroundColor", 0);
    }

    /**
     * Opacity defaults to 1.0, fully opaque, when absent.
     */
    public static float getGbsettingsSectionsUneopacity(String sectionid) {
        return getFloat(getGbsettingsSections(sectionid), "uneOpacity", 1.0f);
    }

    public static boolean getGbsettingsSectionsAcceptcookies(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "acceptCookies", false);
    }

    /**
     * Any value other than "camera" or "duration", including a missing one, maps to PLAY. Unknown
     * strings therefore never fail.
     */
    public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String sectionid) {
        String videoItem = getString(getGbsettingsSections(sectionid), "videoItem", null);
        if ("camera".equals(videoItem)) return SettingsConstants.VideoItem.CAMERA;
        if ("duration".equals(videoItem)) return SettingsConstants.VideoItem.DURATION;
        return SettingsConstants.VideoItem.PLAY;
    }

    private static JsonNode getGbsettingsSectionsUnefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "uneFont");
    }

    public static GBSettingsFont getGbsettingsSectionsUneSubtitlefont(String sectionid) {
        JsonNode jsonFont = getObject(getGbsettingsSections(sectionid), "uneSubtitleFont");
        return GBSettingsFont.Builder(jsonFont)
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    /**
     * The featured font defaults to white with size 0, matching the other section fonts.
     */
    public static GBSettingsFont getGbsettingsSectionsUnefont(String sectionId) {
        GBSettingsFont font = GBSettingsFont.Builder(getGbsettingsSectionsUnefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
        return font;
    }

    @Deprecated
    public static int getGbsettingsSectionsUnefontColor(String sectionid) {
        return getGbsettingsSectionsUnefont(sectionid).getColor();
    }

    /**
     * The parameter is passed straight through as the section id.
     */
    public static boolean getGbsettingsSectionsHasCategories(String artId) {
        // Categories need at least two subsections, since a single one gives nothing to choose
        // between. They also need the enable flag, which counts as on when absent.
        return (getGbsettingsSectionsSubsectionsCount(artId) > 1 && getGbsettingsSectionsSubsectionsEnabled(artId));
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionid) {
        return getCount(getGbsettingsSectionsSubsections(sectionid));
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionid) {
        // Defaults to true, so only an explicit false disables subsections.
        return getBool(getGbsettingsSections(sectionid), "subsectionsEnabled", true);
    }

    private static JsonNode getGbsettingsSectionsSubsections(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "subsections");
    }

    /**
     * Index lookup into the subsections array. The count from the method above is the range for
     * position.
     */
    private static JsonNode getGbsettingsSectionsSubsection(String sectionid, int position) {
        return getObject(getGbsettingsSectionsSubsections(sectionid), position);
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionid, int position) {
        return getString(getGbsettingsSectionsSubsection(sectionid, position), "title", null);
    }

    public static String getGbsettingsSectionsSubsectionsOrder(String sectionid, int position) {
        return getString(getGbsettingsSectionsSubsection(sectionid, position), "order", null);
    }

    /**
     * Looks up a subsection by matching its "ids" text against the given value. The first match
     * wins, so duplicate ids resolve to the earliest entry. An empty string means there are no
     * subsections or nothing matched.
     */
    public static String getGbsettingsSectionsSubsectionsTitle(String sectionid, String ids) {
        String title = "";
        JsonNode subsections = getGbsettingsSectionsSubsections(sectionid);
        if (subsections != null) {
            for (int i = 0, count = subsections.size(); i < count; i++) {
                JsonNode jsonSubSections = subsections.get(i);
                // Assumes every subsection entry has an "ids" field. An entry without one throws
                // here instead of being skipped.
                if (jsonSubSections.get("ids").asText().equals(ids)) {
                    // Assumes a matching entry also has a "title" field. Its text is returned as
                    // given, so it may be empty.
                    return jsonSubSections.get("title").asText();
                }
            }
        }
        return title;
    }

    public static String getGbsettingsSectionsSubsectionsIds(String sectionid, int position) {
        return getString(getGbsettingsSectionsSubsection(sectionid, position), "ids", null);
    }

    private static JsonNode getGbsettingsSectionsSubsectionsIcon(String sectionid, int position) {
        return getObject(getGbsettingsSectionsSubsection(sectionid, position), "icon");
    }

    public static String getGbsettingsSectionsSubsectionsIconImageurl(String sectionid, int position) {
        return getImage3x(getGbsettingsSectionsSubsectionsIcon(sectionid, position));
    }

    private static JsonNode getGbsettingsSectionsSubsectionsNormaliconperso(String sectionid, int position) {
        return getObject(getGbsettingsSectionsSubsection(sectionid, position), "normalIconPerso");
    }

    public static String getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(String sectionid, int position) {
        return getImage3x(getGbsettingsSectionsSubsectionsNormaliconperso(sectionid, position));
    }

    private static JsonNode getGbsettingsSectionsSubsectionsSelectediconperso(String sectionid, int position) {
        return getObject(getGbsettingsSectionsSubsection(sectionid, position), "selectedIconPerso");
    }

    public static String getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(String sectionid, int position) {
        return getImage3x(getGbsettingsSectionsSubsectionsSelectediconperso(sectionid, position));
    }

    /**
     * The subsection content source is layered over the section content source. Fields it leaves
     * out come from the parent section.
     */
    public static GBContentSource getGbsettingsSectionsSubsectionsContentsourceObject(String sectionid, int position) {
        GBContentSource contentSource = getGbsettingsSectionsContentsourceObject(sectionid);
        return new GBContentSource(getObject(getGbsettingsSectionsSubsection(sectionid, position), "contentSource"), contentSource);
    }

    private static JsonNode getGbsettingsSectionsPoints(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "points");
    }

    public static int getGbsettingsSectionsPointsCount(String sectionid) {
        return getCount(getGbsettingsSectionsPoints(sectionid));
    }

    /**
     * position ranges from 0 up to the value from the count method above.
     */
    public static JsonNode getGbsettingsSectionsPoints(String sectionid, int position) {
        return getObject(getGbsettingsSectionsPoints(sectionid), position);
    }

    public static String getGbsettingsSectionsPointsAddress(String sectionid, int position) {
        return getString(getGbsettingsSectionsPoints(sectionid, position), "address", null);
    }

    /**
     * Latitude and longitude default to 0.0 when missing, unlike the default map area's -180. A
     * point at 0,0 therefore can't be told apart from an unset one.
     */
    public static float getGbsettingsSectionsPointsLatitude(String sectionid, int position) {
        return getFloat(getGbsettingsSectionsPoints(sectionid, position), "latitude", 0.0f);
    }

    public static float getGbsettingsSectionsPointsLongitude(String sectionid, int position) {
        return getFloat(getGbsettingsSectionsPoints(sectionid, position), "longitude", 0.0f);
    }

    public static String getGbsettingsSectionsPointsLocation(String sectionid, int position) {
        return getString(getGbsettingsSectionsPoints(sectionid, position), "location", null);
    }

    public static String getGbsettingsSectionsContactEmail(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "contactEmail", "");
    }

    public static String getGbsettingsSectionsCreditscontent(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "creditsContent", "");
    }

    /**
     * Integer flag, 0 when absent. The same holds for the show flags below.
     */
    public static int getGbsettingsSectionsCreditshtml(String sectionid) {
        return getInt(getGbsettingsSections(sectionid), "creditsHtml", 0);
    }

    public static int getGbsettingsSectionsShowcontact(String sectionid) {
        return getInt(getGbsettingsSections(sectionid), "showContact", 0);
    }

    public static int getGbsettingsSectionsShowcredits(String sectionid) {
        return getInt(getGbsettingsSections(sectionid), "showCredits", 0);
    }

    /**
     * The settings key is spelled "showRecommand" and has to match the feed exactly.
     */
    public static int getGbsettingsSectionsShowrecommend(String sectionid) {
        return getInt(getGbsettingsSections(sectionid), "showRecommand", 0);
    }

    /**
     * Parses the same "service" key that the method below returns as raw text.
     */
    public static SettingsConstants.Service getGbsettingsSectionsService(String sectionid) {
        return getService(getGbsettingsSections(sectionid), "service");
    }

    public static String getGbsettingsSectionsServiceName(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "service", null);
    }

    private static JsonNode getGbsettingsSectionsServices(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "services");
    }

    public static int getGbsettingsSectionsServicesCount(String sectionid) {
        return getCount(getGbsettingsSectionsServices(sectionid));
    }

    private static JsonNode getGbsettingsSectionsServices(String sectionid, int position) {
        return getObject(getGbsettingsSectionsServices(sectionid), position);
    }

    public static String getGbsettingsSectionsServicesType(String sectionid, int position) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "type", null);
    }

    public static JsonNode getGbsettingsSectionsServicesIcon(String sectionid, int position) {
        return getObject(getGbsettingsSectionsServices(sectionid, position), "icon");
    }

    public static String getGbsettingsSectionsServicesDescription(String sectionid, int position, String defaultvalue) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "description", defaultvalue);
    }

    public static String getGbsettingsSectionsServicesTitle(String sectionid, int position, String defaultvalue) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "title", defaultvalue);
    }

    /**
     * A per-service placeholder overrides the section-wide one, which is used whenever the service
     * entry leaves it out.
     */
    public static String getGbsettingsSectionsServicesAuthorplaceholder(String sectionid, int position) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "authorPlaceholder", getGbsettingsSectionsAuthorplaceholder(sectionid));
    }

    /**
     * Same override order as the author placeholder.
     */
    public static String getGbsettingsSectionsServicesYourtextplaceholder(String sectionid, int position) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "yourTextPlaceholder", getGbsettingsSectionsYourtextplaceholder(sectionid));
    }

    public static String getGbsettingsSectionsServicesIconImageurl(String sectionid, int position) {
        return getImage3x(getGbsettingsSectionsServicesIcon(sectionid, position));
    }

    public static boolean getGbsettingsSectionsImageundernavbar(String sectionid) {
        // Defaults to true, while most other boolean flags here default to false.
        return getBool(getGbsettingsSections(sectionid), "imageUnderNavBar", true);
    }

    public static boolean getGbsettingsSectionsUsefirstarrayasbanner(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "useFirstArrayAsBanner", false);
    }

    public static boolean getGbsettingsSectionsHidecontacturl(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "hideContactUrl", false);
    }

    public static boolean getGbsettingsSectionsReplacecontacturlbyappname(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "replaceContactUrlByAppName", false);
    }

    public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String sectionid) {
        return getExpandableMode(getGbsettingsSections(sectionid), "expandableMode");
    }

    public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(String sectionid) {
        return getStartExpandableMode(getGbsettingsSections(sectionid), "startExpandableMode");
    }

    /**
     * Missing messages fall back to the localized strings from Languages. So the text follows the
     * app language unless the section sets its own.
     */
    public static String getGbsettingsSectionsConfirmationmessage(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "confirmationMessage", Languages.getFormConfirmText());
    }

    public static String getGbsettingsSectionsEndingmessage(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "endingMessage", Languages.getSuccessTitle());
    }

    public static String getGbsettingsSectionsErrormessage(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "errorMessage", Languages.getErrorTitle());
    }

    public static int getGbsettingsSectionsFieldbackgroundcolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "fieldBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsFieldbordercolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "fieldBorderColor", 0);
    }

    /**
     * The unfocused field colour falls back to the border colour. The focused colour below falls
     * back to the submit button background.
     */
    public static int getGbsettingsSectionsFieldoffcolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "fieldOffColor", getGbsettingsSectionsFieldbordercolor(sectionid));
    }

    public static int getGbsettingsSectionsFieldoncolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "fieldOnColor", getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionid));
    }

    public static boolean getGbsettingsSectionsFieldrounded(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "fieldRounded", false);
    }

    private static JsonNode getGbsettingsSectionsFieldsubtitlefontNode(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "fieldSubtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldsubtitlefont(String sectionid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsFieldsubtitlefontNode(sectionid))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    private static JsonNode getGbsettingsSectionsFieldtextfontNode(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "fieldTextFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldtextfont(String sectionid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsFieldtextfontNode(sectionid))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    private static JsonNode getGbsettingsSectionsFields(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "fields");
    }

    public static int getGbsettingsSectionsFieldsCount(String sectionid) {
        return getCount(getGbsettingsSectionsFields(sectionid));
    }

    /**
     * Fields are looked up by a String key, unlike the int index used for subsections, points and
     * services.
     */
    private static JsonNode getGbsettingsSectionsFields(String sectionid, String position) {
        return getObject(getGbsettingsSectionsFields(sectionid), position);
    }

    public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String sectionid, String position) {
        return getFormsFieldType(getGbsettingsSectionsFields(sectionid, position), "fieldType");
    }

    /**
     * A per-field background overrides the section-wide field background, which falls back to 0.
     */
    public static int getGbsettingsSectionsFieldsFieldbackgroundcolor(String sectionid, String position) {
        return getColor(getGbsettingsSectionsFields(sectionid, position), "fieldBackgroundColor", getGbsettingsSectionsFieldbackgroundcolor(sectionid));
    }

    private static JsonNode getGbsettingsSectionsFieldsFieldtextfontNode(String sectionid, String position) {
        return getObject(getGbsettingsSectionsFields(sectionid, position), "fieldTextFont");
    }
}
