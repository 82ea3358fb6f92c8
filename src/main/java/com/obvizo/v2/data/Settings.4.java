package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import java.util.Locale;

public class Settings {

    private final static String TAG;

    /**
     * Maps the field-type string stored under attribute to a ProfileFieldType. It never throws;
     * missing or unrecognised values both yield UNKNOWN.
     */
    private static SettingsConstants.ProfileFieldType getProfileFieldType(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            // Each string match below is exact and case-sensitive, so a differently cased value
            // falls through to UNKNOWN. If the attribute is absent, getString returns its null
            // default and contentEquals throws; the catch turns that into UNKNOWN too.
            if (result.contentEquals("GBUserFieldText"))
                return SettingsConstants.ProfileFieldType.TEXT;
            else if (result.contentEquals("GBUserFieldNumber"))
                return SettingsConstants.ProfileFieldType.NUMBER;
            else if (result.contentEquals("GBUserFieldDropdown"))
                return SettingsConstants.ProfileFieldType.DROPDOWN;
            else if (result.contentEquals("GBUserFieldLocation"))
                return SettingsConstants.ProfileFieldType.LOCATION;
            else if (result.contentEquals("GBUserFieldPhone"))
                return SettingsConstants.ProfileFieldType.PHONE;
            else if (result.contentEquals("GBUserFieldDescription"))
                return SettingsConstants.ProfileFieldType.DESCRIPTION;
            else if (result.contentEquals("GBUserFieldParagraph"))
                return SettingsConstants.ProfileFieldType.PARAGRAPH;
            else if (result.contentEquals("GBUserFieldMail"))
                return SettingsConstants.ProfileFieldType.MAIL;
            else if (result.contentEquals("GBUserFieldName"))
                return SettingsConstants.ProfileFieldType.NAME;
            else
                return SettingsConstants.ProfileFieldType.UNKNOWN;
        }
        catch (Exception e)
        {
            // result is still null when the lookup itself failed, so the log line ends in "null".
            GBLog.v(TAG, "FormsFieldType impossible to get" + result);
            return SettingsConstants.ProfileFieldType.UNKNOWN;
        }
    }

    /**
     * Maps the confirmation string to a FormsConfirmationType. Any value other than "popup" or
     * "preview", and a missing attribute, give NONE.
     */
    private static SettingsConstants.FormsConfirmationType getFormsConfirmationType(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            // A missing attribute leaves result null and throws here, which lands in the catch
            // below with the same NONE fallback.
            if (result.contentEquals("popup"))
                return SettingsConstants.FormsConfirmationType.POPUP;
            else if (result.contentEquals("preview"))
                return SettingsConstants.FormsConfirmationType.PREVIEW;
            else
                return SettingsConstants.FormsConfirmationType.NONE;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "FormsConfirmationType impossible to get : " + result);
            return SettingsConstants.FormsConfirmationType.NONE;
        }
    }

    /**
     * Maps the template string to a LoginTemplate. LONG is the fallback for unknown values,
     * missing values and any failure.
     */
    private static SettingsConstants.LoginTemplate getLoginTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("GBLoginTemplateShort"))
                return SettingsConstants.LoginTemplate.SHORT;
            else if (result.contentEquals("GBLoginTemplateSocial"))
                return SettingsConstants.LoginTemplate.SOCIAL;
            else
                return SettingsConstants.LoginTemplate.LONG;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "LoginTemplate impossible to get" + result);
            return SettingsConstants.LoginTemplate.LONG;
        }
    }

    /**
     * Maps the tab template string. MATERIAL is returned for anything other than "capsule" or
     * "block", including a missing attribute.
     */
    private static SettingsConstants.TabTemplate getTabTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("capsule"))
                return SettingsConstants.TabTemplate.CAPSULE;
            else if (result.contentEquals("block"))
                return SettingsConstants.TabTemplate.BLOCK;
            else
                return SettingsConstants.TabTemplate.MATERIAL;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "TabTemplate impossible to get" + result);
            return SettingsConstants.TabTemplate.MATERIAL;
        }
    }

    /**
     * Maps a profile field's visibility string. Anything but "hidden" or "private" counts as
     * PUBLIC, so an absent attribute makes the field public.
     */
    private static SettingsConstants.ProfileFieldState getProfileFieldState(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("hidden"))
                return SettingsConstants.ProfileFieldState.HIDDEN;
            else if (result.contentEquals("private"))
                return SettingsConstants.ProfileFieldState.PRIVATE;
            else
                return SettingsConstants.ProfileFieldState.PUBLIC;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "FormsFieldType impossible to get" + result);
            return SettingsConstants.ProfileFieldState.PUBLIC;
        }
    }

    /**
     * Maps the punch-card template string. NUMBERS is the fallback for unknown or missing values.
     */
    private static SettingsConstants.LoyaltyPunchesTemplate getLoyaltyPunchTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("icon"))
                return SettingsConstants.LoyaltyPunchesTemplate.ICON;
            else if (result.contentEquals("image"))
                return SettingsConstants.LoyaltyPunchesTemplate.IMAGE;
            else
                return SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "LoyaltyPunchesTemplate impossible to get" + result);
            return SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;
        }
    }

    /**
     * Only "image" selects IMAGE; every other value, and a missing attribute, give ICON.
     */
    private static SettingsConstants.LoyaltyProgressTemplate getLoyaltyProgressTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("image"))
                return SettingsConstants.LoyaltyProgressTemplate.IMAGE;
            else
                return SettingsConstants.LoyaltyProgressTemplate.ICON;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get" + result);
            return SettingsConstants.LoyaltyProgressTemplate.ICON;
        }
    }

    /**
     * Only the exact string "GBRewardListTemplateTypeMinimal" selects MINIMAL; everything else,
     * including a missing attribute, gives LIST.
     */
    private static SettingsConstants.LoyaltyRewardsTemplate getLoyaltyRewardsTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("GBRewardListTemplateTypeMinimal"))
                return SettingsConstants.LoyaltyRewardsTemplate.MINIMAL;
            else
                return SettingsConstants.LoyaltyRewardsTemplate.LIST;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get" + result);
            return SettingsConstants.LoyaltyRewardsTemplate.LIST;
        }
    }

    public static String getWebzineid() {
        // Falls back to the wm_webzine string resource when the settings carry no idWebzine, so
        // this does not return null from the settings lookup alone.
        return getString(getSettings(), "idWebzine", GBApplication.getAppResources().getString(R.string.wm_webzine));
    }

    /**
     * Checks the webzine id against the group's hard-coded ids.
     *
     * @return true if the webzine id matches one of them
     */
    public static boolean isLaProvenceGroup() {
        // The comparison ignores case, and getWebzineid is evaluated once per operand, so the
        // settings are read up to twice.
        return getWebzineid().equalsIgnoreCase("375994") || getWebzineid().equalsIgnoreCase("147657");
    }

    public static String getBaseUrl() {
        return getString(getSettings(), "baseUrl", null);
    }

    public static String getMobileUrl() {
        return getString(getSettings(), "mobileUrl", null);
    }

    public static String getWhiteLabelCDN() {
        return getString(getSettings(), "whiteLabelCDN", null);
    }

    public static String getLang() {
        // Logs the raw configured language, which may be null, next to the device language so the
        // two can be compared.
        GBLog.important(TAG, "Locale " + getString(getSettings(), "lg", null) + "Default " + Locale.getDefault().getLanguage());
        // Falls back to the device's language code, for example "fr", when the settings have no
        // "lg".
        return getString(getSettings(), "lg", Locale.getDefault().getLanguage());
    }

    public static JsonNode getDefaultfontNode() {
        return getObject(getSettings(), "defaultFont");
    }

    private static JsonNode getDisabledimage() {
        return getObject(getSettings(), "disabledImage");
    }

    public static String getDisabledimageImageurl() {
        return getImage3x(getDisabledimage());
    }

    public static JsonNode getGbsettings() {
        return getObject(getSettings(), "gbsettings");
    }

    public static boolean getGbsettingsDisablewebviewzoom() {
        return getBool(getGbsettings(), "disableWebviewZoom", false);
    }

    public static boolean getGbsettingsIsrtl() {
        // When isRTL is absent, right-to-left is inferred from the language code: "ar", "he" or
        // "fa" give true. getLang is called up to three times and logs on every call.
        return getBool(getGbsettings(), "isRTL", getLang().contentEquals("ar") || getLang().contentEquals("he") || getLang().contentEquals("fa"));
    }

    public static int getGbsettingsAdsadmobmaxdisplay() {
        // Defaults to 3 when adsAdMobMaxDisplay is not configured.
        return getInt(getGbsettings(), "adsAdMobMaxDisplay", 3);
    }

    public static boolean getGbsettingsAdsadmobdetaildisplay() {
        return getBool(getGbsettings(), "adsAdMobDetailDisplay", false);
    }

    public static boolean getGbsettingsSharedownloadandroidonly() {
        return getBool(getGbsettings(), "shareDownloadAndroidOnly", false);
    }

    public static boolean getGbsettingsKeeppushhistory() {
        return getBool(getGbsettings(), "keepPushHistory", false);
    }

    public static SettingsConstants.ButtonStyle getGbsettingsButtonstyle() {
        String result = null;
        try {
            // A missing buttonStyle yields "squarerounded_normal", so the switch never sees null
            // from this default. The catch covers any failure in reading the settings.
            result = getString(getGbsettings(), "buttonStyle", "squarerounded_normal");

            // Matching is exact. Unknown values fall to the default, which is the same style as
            // the configured default.
            switch (result) {
                case "square_normal":
                    return SettingsConstants.ButtonStyle.SQUARE_NORMAL;
                case "squarerounded_normal":
                    return SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL;
                case "rounded_normal":
                    return SettingsConstants.ButtonStyle.ROUNDED_NORMAL;
                case "square_light":
                    return SettingsConstants.ButtonStyle.SQUARE_LIGHT;
                case "squarerounded_light":
                    return SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT;
                case "rounded_light":
                    return SettingsConstants.ButtonStyle.ROUNDED_LIGHT;
                default:
                    return SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Button style impossible to get " + result);
            return SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL;
        }
    }

    private static JsonNode getGbsettingsRatingpopup() {
        return getObject(getGbsettings(), "ratingPopup");
    }

    public static int getGbsettingsRatingpopupLaunchingrate() {
        // Defaults to 10 when launchingRate is not set.
        return getInt(getGbsettingsRatingpopup(), "launchingRate", 10);
    }

    public static boolean getGbsettingsRatingpopupEnabled() {
        return getBool(getGbsettingsRatingpopup(), "enabled", false);
    }

    public static String getGbsettingsRatingpopupPopupratetitle() {
        return getString(getGbsettingsRatingpopup(), "popupRateTitle", "");
    }

    public static String getGbsettingsRatingpopupPopupliketitle() {
        return getString(getGbsettingsRatingpopup(), "popupLikeTitle", "");
    }

    public static String getGbsettingsRatingpopupEmail() {
        return getString(getGbsettingsRatingpopup(), "email", "");
    }

    private static JsonNode getGbsettingsDatelocalisation() {
        return getObject(getGbsettings(), "dateLocalisation");
    }

    public static String getGbsettingsDatelocalisationLocale() {
        // Each date field below falls back to the matching Languages value when dateLocalisation
        // or the individual key is missing.
        return getString(getGbsettingsDatelocalisation(), "locale", Languages.getGB_DATELOCALE());
    }

    public static String getGbsettingsDatelocalisationFormathour() {
        return getString(getGbsettingsDatelocalisation(), "formatHour", Languages.getGB_DATEHOUR());
    }

    public static String getGbsettingsDatelocalisationFormattxt1() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt1", Languages.getGB_DATETXT1());
    }

    public static String getGbsettingsDatelocalisationFormattxt2() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt2", Languages.getGB_DATETXT2());
    }

    public static String getGbsettingsDatelocalisationFormattxt3() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt3", Languages.getGB_DATETXT3());
    }

    public static String getGbsettingsDatelocalisationFormattxt4() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt4", Languages.getGB_DATETXT4());
    }

    public static String getGbsettingsDatelocalisationFormattxt5() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt5", Languages.getGB_DATETXT5());
    }

    public static String getGbsettingsDatelocalisationFormattxt6() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt6", Languages.getGB_DATETXT6());
    }

    public static String getGbsettingsDatelocalisationFormattxt7() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt7", Languages.getGB_DATETXT7());
    }

    public static String getGbsettingsDatelocalisationFormattxt8() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt8", Languages.getGB_DATETXT8());
    }

    public static String getGbsettingsDatelocalisationFormattxt9() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt9", Languages.getGB_DATETXT9());
    }

    private static JsonNode getGbsettingsAds() {
        return getObject(getGbsettings(), "ads");
    }

    public static JsonNode getGbsettingsAdsStrategy() {
        return getObject(getGbsettingsAds(), "strategy");
    }

    public static int getGbsettingsAdsStrategyCount() {
        // Returns the number of entries in the strategy node, as computed by getCount.
        return getCount(getGbsettingsAdsStrategy());
    }

    public static JsonNode getGbsettingsAdsExternal() {
        return getObject(getGbsettingsAds(), "external");
    }

    /**
     * adNetworkType is used directly as the key under "external". An unknown type simply finds no
     * object there.
     */
    public static JsonNode getGbsettingsAdsExternalAdnetworktype(String adNetworkType) {
        return getObject(getGbsettingsAdsExternal(), adNetworkType);
    }

    public static int getGbsettingsAdsBannerStretch()
    {
        // Read from gbsettings directly, not from the "ads" sub-object. The default is 0.
        return getInt(getGbsettings(), "adBannersStretch", 0);
    }

    public static String getGbsettingsFlurry() {
        return getString(getGbsettings(), "flurry", null);
    }

    public static boolean getGbsettingsuseOriginalImageIfPossible() {
        return getBool(getGbsettings(), "useOriginalImageIfPossible", false);
    }

    private static boolean getGbsettingsDownloaddisabled() {
        return getBool(getGbsettings(), "downloadDisabled", false);
    }

    public static boolean getGbsettingsUsergroupsdisabled() {
        return getBool(getGbsettings(), "usergroupsDisabled", false);
    }

    public static String getGbsettingsGoogleanalytics() {
        return getString(getGbsettings(), "googleanalytics", null);
    }

    public static boolean getGbsettingsDisablecustombrowser() {
        return getBool(getGbsettings(), "disableCustomBrowser", false);
    }

    public static boolean getGbsettingsOpenlinkoncustombrowser() {
        return getBool(getGbsettings(), "openLinkOnCustomBrowser", false);
    }

    public static String getGbsettingsCountlyappkey() {
        return getString(getGbsettings(), "countlyappkey", null);
    }

    public static String getGbsettingsCountlyapihost() {
        return getString(getGbsettings(), "countlyapihost", null);
    }

    public static String getGbsettingsAttaginfositeid() {
        return getString(getGbsettings(), "aTTagInfoSiteId", null);
    }

    public static String getGbsettingsAttaginfosubdomain() {
        return getString(getGbsettings(), "aTTagInfoSubDomain", null);
    }

    public static String getGbsettingsGoogleconversionid() {
        return getString(getGbsettings(), "googleConversionId", null);
    }

    public static String getGbsettingsGoogleconversionpagesviewsandroid() {
        return getString(getGbsettings(), "googleConversionLabelPagesViewsAndroid", null);
    }

    public static JsonNode getGbsettingsBeacon() {
        return getObject(getGbsettings(), "beacon");
    }

    public static boolean getGbsettingsBeaconDisabled() {
        return getBool(getGbsettingsBeacon(), "disabled", false);
    }

    private static JsonNode getGbsettingsGeofence() {
        return getObject(getGbsettings(), "geofence");
    }

    public static boolean getGbsettingsGeofenceDisabled() {
        return getBool(getGbsettingsGeofence(), "disabled", false);
    }

    private static JsonNode getGbsettingsNotifview() {
        return getObject(getGbsettings(), "notifView");
    }

    public static String getGbsettingsNotifviewAlertsound() {
        return getString(getGbsettingsNotifview(), "alertSound", null);
    }

    public static int getGbsettingsNotifviewBackgroundcolor() {
        // 0xFFffffff is opaque white; the alpha byte comes first.
        return getColor(getGbsettingsNotifview(), "backgroundColor", 0xFFffffff);
    }

    public static int getGbsettingsNotifviewCancelbuttonbackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "cancelButtonBackgroundColor", Color.parseColor("#F7F7F7"));
    }

    public static int getGbsettingsNotifviewCancelbuttontextcolor() {
        return getColor(getGbsettingsNotifview(), "cancelButtonTextColor", Color.parseColor("#666666"));
    }

    public static String getGbsettingsNotifviewCancelText() {
        return getString(getGbsettingsNotifview(), "cancelButtonText", Languages.getCancel());
    }

    private static JsonNode getGbsettingsNotifviewCustombackgrounds() {
        return getObject(getGbsettingsNotifview(), "customBackgrounds");
    }

    private static JsonNode getGbsettingsNotifviewCustombackgrounds(String key) {
        return getObject(getGbsettingsNotifviewCustombackgrounds(), key);
    }

    private static JsonNode getGbsettingsNotifviewCustombackgroundsBackgroundimage(String key) {
        return getObject(getGbsettingsNotifviewCustombackgrounds(key), "backgroundImage");
    }

    public static String getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl(String key) {
        return getImage3x(getGbsettingsNotifviewCustombackgroundsBackgroundimage(key));
    }

    public static int getGbsettingsNotifviewOkbuttonbackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "okButtonBackgroundColor", Color.parseColor("#333333"));
    }

    public static int getGbsettingsNotifviewOkbuttontextcolor() {
        // Opaque white, in ARGB order, is used as the default ok-button text colour.
        return getColor(getGbsettingsNotifview(), "okButtonTextColor", 0xFFFFFFFF);
    }

    public static String getGbsettingsNotifviewOkbuttontext() {
        return getString(getGbsettingsNotifview(), "okButtonText", Languages.getOk());
    }

    private static JsonNode getGbsettingsNotifviewTextfontNode() {
        return getObject(getGbsettingsNotifview(), "textFont");
    }

    /**
     * The font is built from the textFont node with #333333 as its default colour. A new object is
     * built on every call.
     */
    public static GBSettingsFont getGbsettingsNotifviewTextfont() {
        GBSettingsFont font = GBSettingsFont.Builder(getGbsettingsNotifviewTextfontNode())
                                           .setDefaultColor("#333333")
                                           .build();
        return font;
    }

    /**
     * Kept for older callers. Each call builds a fresh GBSettingsFont just to read its colour.
     */
    @Deprecated
    public static int getGbsettingsNotifviewTextfontColor() {
        return getGbsettingsNotifviewTextfont()
                .getColor();
    }

    private static JsonNode getGbsettingsCompilation() {
        return getObject(getGbsettings(), "compilation");
    }

    private static JsonNode getGbsettingsCompilationSharing() {
        return getObject(getGbsettingsCompilation(), "sharing");
    }

    public static boolean getGbsettingsCompilationSharingAuthdisabled() {
        return getBool(getGbsettingsCompilationSharing(), "authDisabled", false);
    }

    /**
     * isRestricted only counts when a login node is present and not empty; without login settings
     * the app is never treated as restricted, whatever the flag says.
     */
    public static boolean getGbsettingsIsrestricted() {
        JsonNode gbsettingsLogin = getGbsettingsLogin();
        // size() on an object node is its field count, so an empty {} counts as no login.
        if (gbsettingsLogin != null && gbsettingsLogin.size() > 0)
            return getBool(getGbsettings(), "isRestricted", false);
        else
            return false;
    }

    public static SettingsConstants.SeparatorType getGbsettingsSeparatortype() {
        return getSeparatorType(getGbsettings(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
    }

    public static int getGbsettingsSeparatorcolor() {
        // The default 0 is fully transparent black, which leaves the separator invisible when no
        // colour is configured.
        return getColor(getGbsettings(), "separatorColor", 0);
    }

    public static String getGbsettingsDisqusHtml() {
        return getString(getGbsettings(), "disqusHTML", null);
    }

    public static String getGbsettingsArticleinfoscontenttype() {
        return getString(getGbsettings(), "articleInfosContentType", null);
    }

    public static String getGbsettingsMapinfoscontenttype() {
        return getString(getGbsettings(), "mapInfosContentType", null);
    }

    public static String getGbsettingsVideoinfoscontenttype() {
        return getString(getGbsettings(), "videoInfosContentType", null);
    }

    public static String getGbsettingsSoundinfoscontenttype() {
        return getString(getGbsettings(), "soundInfosContentType", null);
    }

    public static String getGbsettingsArticlehtmltemplate() {
        return getString(getGbsettings(), "articleHtmlTemplate", null);
    }

    public static String getGbsettingsVideohtmltemplate() {
        return getString(getGbsettings(), "videoHtmlTemplate", null);
    }

    public static String getGbsettingsSoundhtmltemplate() {
        return getString(getGbsettings(), "soundHtmlTemplate", null);
    }

    public static String getGbsettingsMapshtmltemplate() {
        return getString(getGbsettings(), "mapsHtmlTemplate", null);
    }

    private static String getGbsettingsCustomcss() {
        return getString(getGbsettings(), "customCss", null);
    }

    private static JsonNode getGbsettingsCategoriesPager() {
        return getObject(getGbsettingsCategories(), "pager");
    }

    private static int getGbsettingsCategoriesPagerBackgroundcolor() {
        // When the pager has no own colour it inherits the navbar background colour, so the two
        // stay in step.
        return getColor(getGbsettingsCategoriesPager(), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
    }

    private static float getGbsettingsCategoriesPagerBackgroundopacity() {
        // The opacity likewise defaults to the navbar's opacity.
        return getFloat(getGbsettingsCategoriesPager(), "backgroundOpacity", getGbsettingsNavbarOpacity());
    }

    private static int getGbsettingsCategoriesPagerOffcolor() {
        // 0xFF000000 is opaque black.
        return getColor(getGbsettingsCategoriesPager(), "offColor", 0xFF000000);
    }

}
