package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class Settings {

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontColor(String sectionId) {
        // Each call rebuilds the whole font only to read one field. Callers that need several
        // fields should call getGbsettingsSectionsPushhistoryTitlefont once.
        return getGbsettingsSectionsPushhistoryTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontSize(String sectionId) {
        return getGbsettingsSectionsPushhistoryTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsPushhistoryTitlefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsPushhistoryTitlefont(String sectionId) {
        // If "titleFont" is absent or partial, the section's entitled font supplies the defaults.
        // Size 18 applies only when that default object also gives no size.
        return GBSettingsFont.Builder(getGbsettingsSectionsPushhistoryTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionsEntitledfont(sectionId))
                .setDefaultSize(18)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontColor(String sectionId) {
        return getGbsettingsSectionsPushhistoryDatefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontSize(String sectionId) {
        return getGbsettingsSectionsPushhistoryDatefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryDatefontUrl(String sectionId) {
        return getGbsettingsSectionsPushhistoryDatefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsPushhistoryDatefont(String sectionId) {
        // The push-history date font inherits from the section's infos font. It has no size or
        // color of its own, so an empty "dateFont" node simply mirrors the infos font.
        return GBSettingsFont.Builder(getGbsettingsSectionsPushhistoryDatefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionsInfosfont(sectionId))
                .build();
    }


    private static JsonNode getGbsettingsSectionsPushhistoryDatefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsPushhistory(sectionId), "dateFont");
    }

    public static boolean getGbsettingsSectionsEmailregex(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "emailRegex", false);
    }

    public static boolean getGBSettingsSectionsDisableiframemanagement(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "disableIframeManagement", false);
    }

    private static JsonNode getGbsettingsSectionsMinimal(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "minimal");
    }

    public static int getGbsettingsSectionsMinimalEffectimage(String sectionId) {
        return getImageEffect(getGbsettingsSectionsMinimal(sectionId), "effectImage");
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "articleParams");
    }

    public static int getGbsettingsSectionsMinimalArticleparamsCount(String sectionId) {
        // The count of "articleParams" entries is the upper bound for the index passed to the
        // indexed accessors.
        return getCount(getGbsettingsSectionsMinimalArticleparams(sectionId));
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String sectionId, int index) {
        // The index refers to a position in the "articleParams" array of the "minimal" block. Its
        // valid range is 0 up to getGbsettingsSectionsMinimalArticleparamsCount minus 1.
        return getObject(getGbsettingsSectionsMinimalArticleparams(sectionId), index);
    }

    public static SettingsConstants.MinimalArticlesParams getGbsettingsSectionsMinimalArticleparamsClass(String sectionId, int index) {
        return getMinimalArticleParams(getGbsettingsSectionsMinimalArticleparams(sectionId, index));
    }

    private static JsonNode getGbsettingsSectionsMinimalPager(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "pager");
    }

    public static int getGbsettingsSectionsMinimalPagerOffcolor(String sectionId) {
        // Defaults to 0, which is Color.TRANSPARENT, so an unconfigured pager dot is invisible.
        return getColor(getGbsettingsSectionsMinimalPager(sectionId), "offColor", 0);
    }

    public static int getGbsettingsSectionsMinimalPagerOncolor(String sectionId) {
        // Defaults to 0, which is Color.TRANSPARENT, like the off color.
        return getColor(getGbsettingsSectionsMinimalPager(sectionId), "onColor", 0);
    }

    public static boolean getGbsettingsSectionsMinimalShowinfos(String sectionId) {
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showInfos", true);
    }

    public static boolean getGbsettingsSectionsMinimalShowauthor(String sectionId) {
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showAuthor", true);
    }

    public static boolean getGbsettingsSectionsMinimalShowpager(String sectionId) {
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showPager", false);
    }

    public static boolean getGbsettingsSectionsMinimalShowuppercase(String sectionId) {
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showUppercase", true);
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String sectionId) {
        // This fallback font, black at size 15, is built anew on each call and is used only when
        // "subtitleFont" lacks values. Callers wanting a different fallback use the two-argument
        // overload.
        return getGbsettingsSectionsMinimalSubtitlefont(sectionId,
                GBSettingsFont.Builder()
                        .setDefaultColor(Color.BLACK)
                        .setDefaultSize(15)
                        .build()
        );
    }

    /**
     * The supplied def fills whatever the "subtitleFont" node leaves unset. Passing a different
     * def changes only the fallback, never values set in config.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String sectionId, GBSettingsFont def) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalSubtitlefontNode(sectionId))
                .setDefaultFontObject(def)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalSubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String sectionId) {
        return getGbsettingsSectionsMinimalTitlefont(sectionId,
                GBSettingsFont.Builder()
                        .setDefaultColor(Color.BLACK)
                        .setDefaultSize(15)
                        .build()
        );
    }

    /**
     * Values in "titleFont" win, and def fills the gaps. The one-argument overload passes black at
     * size 15.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String sectionId, GBSettingsFont def) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalTitlefontNode(sectionId))
                .setDefaultFontObject(def)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String sectionId) {
        return getGbsettingsSectionsMinimalAuthorfont(sectionId,
                GBSettingsFont.Builder()
                        .setDefaultColor(Color.BLACK)
                        .setDefaultSize(15)
                        .build()
        );
    }

    /**
     * Values in "authorFont" win, and def fills the gaps. The one-argument overload passes black
     * at size 15.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String sectionId, GBSettingsFont def) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalAuthorfontNode(sectionId))
                .setDefaultFontObject(def)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalAuthorfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "authorFont");
    }

    public static float getGbsettingsSectionsCornerRadius(String sectionId) {
        // -1 is the default when "cornerRadius" is absent, so callers can tell "not configured"
        // apart from an explicit 0.
        return getFloat(getGbsettingsSections(sectionId), "cornerRadius", -1);
    }

    public static boolean getGbsettingsSectionsScalespagetofit(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "scalesPageToFit", false);
    }

    public static boolean getGbsettingsSectionsDisablecacheredirects(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "disableCacheRedirects", false);
    }

    private static int getGbsettingsSectionsIconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "iconColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsIcontexture(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "iconTexture");
    }

    public static String getGbsettingsSectionsIcontextureImageUrl(String sectionId) {
        return getImage3x(getGbsettingsSectionsIcontexture(sectionId));
    }

    public static int getGbsettingsSectionsNbitems(String sectionId) {
        // Sections without "nbItems" show 5 items.
        return getInt(getGbsettingsSections(sectionId), "nbItems", 5);
    }

    public static String getGbsettingsSectionsDefaulttemplate(String sectionId) {
        // Returns null when no default template is configured.
        return getString(getGbsettingsSections(sectionId), "defaultTemplate", null);
    }

    public static int getGbsettingsSectionsBannerbackgroundcolor(String sectionId) {
        // The banner background falls back to dark grey 0x333333. The separate getter
        // getGbsettingsSectionsBannerBackgroundColor reads the same key but falls back to white,
        // so results differ by getter when the key is absent.
        return getColor(getGbsettingsSections(sectionId), "bannerBackgroundColor", Color.parseColor("#333333"));
    }

    public static float getGbsettingsSectionsProfilepicradius(String sectionId) {
        // Defaults to 1 when "profilePicRadius" is missing.
        return getFloat(getGbsettingsSections(sectionId), "profilePicRadius", 1);
    }

    @Deprecated
    public static int getGbsettingsSectionsBannertitlefontColor(String sectionId) {
        // Each call rebuilds the font to read one field. Prefer the GBSettingsFont getter.
        return getGbsettingsSectionsBannertitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsBannertitlefontSize(String sectionId) {
        return getGbsettingsSectionsBannertitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsBannertitlefontUrl(String sectionId) {
        return getGbsettingsSectionsBannertitlefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsBannertitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsBannertitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(19)
                .build();
    }

    private static JsonNode getGbsettingsSectionsBannertitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "bannerTitleFont");
    }

    @Deprecated
    public static int getGbsettingsSectionsBannersubtitlefontColor(String sectionId) {
        return getGbsettingsSectionsBannersubtitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsBannersubtitlefontSize(String sectionId) {
        return getGbsettingsSectionsBannersubtitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsBannersubtitlefontUrl(String sectionId) {
        return getGbsettingsSectionsBannersubtitlefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsBannersubtitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(12)
                .build();
    }

    private static JsonNode getGbsettingsSectionsBannersubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "bannerSubtitleFont");
    }

    @Deprecated
    public static int getGbsettingsSectionsBannerinfosfontColor(String sectionId) {
        return getGbsettingsSectionsBannerinfosfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsBannerinfosfontSize(String sectionId) {
        return getGbsettingsSectionsBannerinfosfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsBannerinfosfontUrl(String sectionId) {
        return getGbsettingsSectionsBannerinfosfont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsBannerinfosfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsBannerinfosfontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    private static JsonNode getGbsettingsSectionsBannerinfosfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "bannerInfosFont");
    }

    @Deprecated
    public static int getGbsettingsSectionsProfiletitlefontColor(String sectionId) {
        // Each call rebuilds the font to read one field. Prefer the GBSettingsFont getter.
        return getGbsettingsSectionsProfiletitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsProfiletitlefontSize(String sectionId) {
        return getGbsettingsSectionsProfiletitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsProfiletitlefontUrl(String sectionId) {
        return getGbsettingsSectionsProfiletitlefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsProfiletitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsProfiletitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(19)
                .build();
    }

    private static JsonNode getGbsettingsSectionsProfiletitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "profileTitleFont");
    }

    @Deprecated
    public static int getGbsettingsSectionsProfilesubtitlefontColor(String sectionId) {
        return getGbsettingsSectionsProfilesubtitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsProfilesubtitlefontSize(String sectionId) {
        return getGbsettingsSectionsProfilesubtitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsProfilesubtitlefontUrl(String sectionId) {
        // This reads "localFont" first and "urlFont" second, while the other deprecated Url
        // getters go through the built font's getUrlFont(). Returning through the builder instead
        // could change which value callers get when both keys exist.
        return getString2(getGbsettingsSectionsProfilesubtitlefontNode(sectionId), "localFont", "urlFont", null);
    }

    public static GBSettingsFont getGbsettingsSectionsProfilesubtitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsProfilesubtitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(12)
                .build();
    }

    private static JsonNode getGbsettingsSectionsProfilesubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "profileSubtitleFont");
    }

    public static String getGbsettingsSectionsPostbuttontitle(String sectionId) {
        // The fallback label comes from Languages, so it follows the current app language when the
        // key is absent.
        return getString(getGbsettingsSections(sectionId), "postButtonTitle", Languages.getEnvoyer());
    }

    public static String getGbsettingsSectionsAuthorplaceholder(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "authorPlaceholder", Languages.getAuthor());
    }

    public static String getGbsettingsSectionsYourtextplaceholder(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "yourTextPlaceholder", Languages.getAddDescription());
    }

    public static String getGbsettingsSectionGeojsonurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "geoJsonUrl", null);
    }

    public static boolean getGbsettingsSectionsMapenabled(String sectionId, boolean defValue) {
        // defValue is returned only when the "mapEnabled" key is missing. An explicit false in
        // config always wins.
        return getBool(getGbsettingsSections(sectionId), "mapEnabled", defValue);
    }

    public static boolean getGbsettingsSectionsMapenabled(String sectionId) {
        // The map is on by default for sections that do not mention it.
        return getGbsettingsSectionsMapenabled(sectionId, true);
    }

    public static int getGbsettingsSectionsMapbuttoniconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "mapButtonIconColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "mapButtonBackgroundColor", Color.BLACK);
    }

    public static boolean getGbsettingsSectionsDownloaddisabled(String sectionId) {
        // A section-level "downloadDisabled" overrides the app-wide setting. Without that key the
        // section inherits the global value instead of a fixed false.
        return getBool(getGbsettingsSections(sectionId), "downloadDisabled", getGbsettingsDownloaddisabled());
    }

    public static boolean getGbsettingsSectionsShowBannerBackgroundImage(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showBannerBackgroundImage", false);
    }

    public static SettingsConstants.EffectImage getGbsettingsSectionsEffectImage(String sectionId) {
        return getEffectImage(getGbsettingsSections(sectionId), "effectImage");
    }

    public static int getGbsettingsSectionsBannerBackgroundColor(String sectionId) {
        // This reads the same "bannerBackgroundColor" key as
        // getGbsettingsSectionsBannerbackgroundcolor but defaults to white instead of 0x333333.
        return getColor(getGbsettingsSections(sectionId), "bannerBackgroundColor", Color.WHITE);
    }

    public static boolean getGbsettingsSectionsBlurEnabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "blurEnabled", false);
    }

    public static int getGbsettingsSectionsFollowbuttoncoloron(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonColorOn", Color.WHITE);
    }

    public static int getGbsettingsSectionsFollowbuttoncoloroff(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonColorOff", Color.WHITE);
    }

    public static int getGbsettingsSectionsFollowbuttonfillcolor(String sectionId) {
        // Defaults to transparent, so the follow button shows no fill unless one is configured.
        return getColor(getGbsettingsSections(sectionId), "followButtonFillColor", Color.TRANSPARENT);
    }

    public static String getGbsettingsSectionsSectionurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "sectionUrl", null);
    }

    public static String getGbsettingsSectionsUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "url", null);
    }

    public static String getGbsettingsSectionsLivetitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "liveTitle", null);
    }

    public static String getGbsettingsSectionsLiveoffdescription(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "liveOffDescription", null);
    }

    public static boolean getGbsettingsSectionsLiveoffhtml(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "liveOffHtml", false);
    }

    private static JsonNode getGbsettingsSectionsLiveoff(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "liveOff");
    }

    private static JsonNode getGbsettingsSectionsLiveoffBackgroundimage(String sectionId) {
        return getObject(getGbsettingsSectionsLiveoff(sectionId), "backgroundImage");
    }

    public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsLiveoffBackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsScheduling(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "scheduling");
    }

    private static JsonNode getGbsettingsSectionsSchedulingBeginning(String sectionId) {
        return getObject(getGbsettingsSectionsScheduling(sectionId), "beginning");
    }

    public static String getGbsettingsSectionsSchedulingBeginningDate(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "date", null);
    }

    public static String getGbsettingsSectionsSchedulingBeginningHour(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "hour", null);
    }

    private static JsonNode getGbsettingsSectionsSchedulingEnd(String sectionId) {
        return getObject(getGbsettingsSectionsScheduling(sectionId), "end");
    }

    public static String getGbsettingsSectionsSchedulingEndDate(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "date", null);
    }

    public static String getGbsettingsSectionsSchedulingEndHour(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "hour", null);
    }

    public static int getGbsettingsSectionsSchedulingDaymonth(String sectionId) {
        // -1 means no day of the month is configured.
        return getInt(getGbsettingsSectionsScheduling(sectionId), "dayMonth", -1);
    }

    public static Integer[] getGbsettingsSectionsSchedulingDayweek(String sectionId) {
        // The method indexes tmp directly, so it relies on getStringArray returning an array, even
        // an empty one, when "dayWeek" is absent. An empty array leaves all seven slots at 0.
        String[] tmp = getStringArray(getGbsettingsSectionsScheduling(sectionId), "dayWeek");
        // Each slot defaults to 0, so unlisted weekdays stay 0. Slots are filled in the order the
        // days appear in the config, not by weekday position.
        Integer[] tab = new Integer[]{0, 0, 0, 0, 0, 0, 0};

        // If the config lists more than seven days, tmp.length exceeds 7 and the write past slot 6
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tmp.length; i++) {
            tab[i] = converToCalendarDayweek(tmp[i]);
        }

        return tab;
    }

    public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(String sectionId) {
        return getScheduleFrequency(getGbsettingsSectionsScheduling(sectionId), "frequency");
    }

    public static boolean getGbsettingsSectionsSchedulingEnabled(String sectionId) {
        return getBool(getGbsettingsSectionsScheduling(sectionId), "enabled", false);
    }

    private static String getGbsettingsSectionsStreamurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "streamUrl", null);
    }

    public static String getGbsettingsSectionsStreamurlandroid(String sectionId) {
        // The Android-specific stream URL wins when present. Otherwise the shared "streamUrl" is
        // used, and it in turn defaults to null. The fallback is computed eagerly, so both keys
        // are read on every call.
        return getString(getGbsettingsSections(sectionId), "streamUrlAndroid", getGbsettingsSectionsStreamurl(sectionId));
    }

    public static boolean getGbsettingsSectionsShowshare(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showShare", false);
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        return getModuleType(getGbsettingsSections(sectionId), "type");
    }

    public static int getGbsettingsSectionsPagercolor(String settingsPath) {
        // Without its own "pagerColor", the pager takes the color of the section's "une" font. A
        // change to that font's color therefore also recolors the pager.
        return getColor(getGbsettingsSections(settingsPath), "pagerColor", getGbsettingsSectionsUnefontColor(settingsPath));
    }

    public static int getGbsettingsSectionsPageroffcolor(String settingsPath) {
        // The off color falls back to the same "une" font color as the on color. With neither key
        // set, both pager states render in one color.
        return getColor(getGbsettingsSections(settingsPath), "pagerOffColor", getGbsettingsSectionsUnefontColor(settingsPath));
    }

    public static float getGbsettingsSectionsPageropacity(String settingsPath) {
        // 0.7 is the default pager opacity when none is configured, a float expected in the 0 to 1
        // range.
        return getFloat(getGbsettingsSections(settingsPath), "pagerOpacity", (float) 0.7);
    }

    public static int getGbsettingsSectionsBordercolor(String settingsPath) {
        return getColor(getGbsettingsSections(settingsPath), "borderColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsCesuresummary(String settingsPath) {
        // The default is 100 when "cesureSummary" is absent.
        return getInt(getGbsettingsSections(settingsPath), "cesureSummary", 100);
    }

    public static JsonNode getGbsettingsSectionsDatefontNode(String settingsPath) {
        return getObject(getGbsettingsSections(settingsPath), "dateFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDatefont(String settingsPath) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDatefontNode(settingsPath))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    private static JsonNode getGbsettingsSectionsDefaultthumb(String settingsPath) {
        return getObject(getGbsettingsSections(settingsPath), "defaultThumb");
    }

    public static String getGbsettingsSectionsDefaultthumbImageUrl(String settingsPath) {
        return getImage3x(getGbsettingsSectionsDefaultthumb(settingsPath));
    }

    public static String getGbsettingsSectionsEmptytext(String settingsPath) {
        // The fallback is the localized no-favourite text, even for sections that are not
        // favourites.
        return getString(getGbsettingsSections(settingsPath), "emptyText", Languages.getNoFavouriteText());
    }

    public static JsonNode getGbsettingsSectionsEmptyscreen(String settingsPath) {
        return getObject(getGbsettingsSections(settingsPath), "emptyScreen");
    }

    public static int getGbsettingsSectionsEmptyscreenIconcolor(String settingsPath) {
        return getColor(getGbsettingsSectionsEmptyscreen(settingsPath), "iconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsEmptyscreenTextcolor(String settingsPath) {
        return getColor(getGbsettingsSectionsEmptyscreen(settingsPath), "textColor", Color.BLACK);
    }

    public static String getGbsettingsSectionsKmlUrl(String settingsPath) {
        return getString(getGbsettingsSections(settingsPath), "kmlUrl", null);
    }


}
