package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * This class manages the settings.
 * It is a central place where the app can access to the settings.
 * The settings are organized in the same hierarchy as the JSON.
 * To access to a deep setting, chaining getter functions for each intermediate objects.
 */
public class Settings {

    /** * categoriespager */
    private static int getGbsettingsCategoriesPagerOncolor()
    {
        // When onColor is absent from the categories pager node, white is used.
        return getColor(getGbsettingsCategoriesPager(), "onColor", Color.WHITE);
    }

    /** * Login */
    private static JsonNode getGbsettingsLogin()
    {
        return getObject(getGbsettings(), "login");
    }

    public static boolean getGbsettingsLoginAutofilllogin()
    {
        return getBool(getGbsettingsLogin(), "autoFillLogin", false);
    }

    public static boolean getGbsettingsLoginKeeploggedinwithoutconnection()
    {
        return getBool(getGbsettingsLogin(), "keepLoggedInWithoutConnection", false);
    }

    public static int getGbsettingsLoginSessiontime()
    {
        // When sessionTime is missing, 24 is returned.
        return getInt(getGbsettingsLogin(), "sessionTime", 24);
    }

    public static boolean getGbsettingsLoginShouldacceptterms()
    {
        return getBool(getGbsettingsLogin(), "shouldAcceptTerms", false);
    }

    /**
     * Falls back to the global background color, then to white.
     */
    public static int getGbsettingsLoginBackgroundcolor()
    {
        // Transparent doubles as the "not set" marker here. A backgroundColor explicitly set to
        // transparent in the JSON is therefore treated as missing and replaced.
        int color = getColor(getGbsettingsLogin(), "backgroundColor", Color.TRANSPARENT);
        // The fallback order is login color, then global background color, then white. Swapping
        // the two checks would let white hide the global color.
        if (color == Color.TRANSPARENT)
            color = Settings.getGbsettingsBackgroundcolor();
        // This is reached only when neither the login node nor the global setting gives an opaque
        // value, so the screen never gets a transparent background from this method.
        if (color == Color.TRANSPARENT)
            color = Color.WHITE; // default color
        return color;
    }

    public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient()
    {
        // A gradient object is always returned, even when the backgroundColorGradient node is
        // absent. GBSettingsGradient receives whatever getObject yields.
        return new GBSettingsGradient(getObject(getGbsettingsLogin(), "backgroundColorGradient"));
    }

    /** * effectbackgroundimage */
    private static JsonNode getGbsettingsLoginEffectbackgroundimage()
    {
        return getObject(getGbsettingsLogin(), "effectBackgroundImage");
    }
    public static String getGbsettingsLoginEffectbackgroundimageImageurl()
    {
        // The 3x image URL is read from the effectBackgroundImage node.
        return getImage3x(getGbsettingsLoginEffectbackgroundimage());
    }

    public static SettingsConstants.LoginTemplate getGbsettingsLoginTemplate()
    {
        return getLoginTemplate(getGbsettingsLogin(), "template");
    }

    /** * Titlefont */
    private static JsonNode getGbsettingsLoginTitlefontNode()
    {
        return getObject(getGbsettingsLogin(), "titleFont");
    }
    public static GBSettingsFont getGbsettingsLoginTitlefont()
    {
        // Unset fields of the title font default to black, size 15.
        return GBSettingsFont.Builder(getGbsettingsLoginTitlefontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient()
    {
        JsonNode leafObject = getObject(getGbsettingsLoginTitlefontNode(), "colorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }
    /**
     * Each call builds a new GBSettingsFont. Reading several fields means repeated JSON lookups;
     * getGbsettingsLoginTitlefont() can be called once instead.
     */
    @Deprecated
    public static int getGbsettingsLoginTitlefontColor()
    {
        return getGbsettingsLoginTitlefont().getColor();
    }
    @Deprecated
    public static int getGbsettingsLoginTitlefontSize()
    {
        return getGbsettingsLoginTitlefont().getSize();
    }
    @Deprecated
    public static String getGbsettingsLoginTitlefontUrl()
    {
        return getGbsettingsLoginTitlefont().getUrlFont();
    }

    public static String getGbsettingsLoginTitle()
    {
        // This defaults to an empty string, so callers get a non-null value even without a title.
        return getString(getGbsettingsLogin(), "title", "");
    }

    /** * Logo */
    private static JsonNode getGbsettingsLoginLogo()
    {
        return getObject(getGbsettingsLogin(), "logo");
    }
    public static String getGbsettingsLoginLogoImageurl()
    {
        return getImage3x(getGbsettingsLoginLogo());
    }

    /** * Baseline */
    private static JsonNode getGbsettingsLoginBaselinefontNode()
    {
        return getObject(getGbsettingsLogin(), "baselineFont");
    }
    public static GBSettingsFont getGbsettingsLoginBaselinefont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginBaselinefontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    /**
     * This rebuilds the baseline font on every call; prefer getGbsettingsLoginBaselinefont().
     */
    @Deprecated
    public static int getGbsettingsLoginBaselinefontColor()
    {
        return getGbsettingsLoginBaselinefont().getColor();
    }
    @Deprecated
    public static int getGbsettingsLoginBaselinefontSize()
    {
        return getGbsettingsLoginBaselinefont().getSize();
    }
    @Deprecated
    public static String getGbsettingsLoginBaselinefontUrl()
    {
        return getGbsettingsLoginBaselinefont().getUrlFont();
    }

    public static String getGbsettingsLoginBaseline()
    {
        // This returns null when baseline is absent, unlike title, which returns an empty string.
        // Callers must check for null.
        return getString(getGbsettingsLogin(), "baseline", null);
    }

    /** * Buttons */
    public static int getGbsettingsLoginSigninbuttonbackgroundcolor()
    {
        return getColor(getGbsettingsLogin(), "signInButtonBackgroundColor", Color.WHITE);
    }
    public static float getGbsettingsLoginSigninbuttonbackgroundopacity()
    {
        // Opacity defaults to 1.0, fully opaque, when the key is absent.
        return getFloat(getGbsettingsLogin(), "signInButtonBackgroundOpacity", 1.0f);
    }
    public static GBSettingsGradient getGbsettingsLoginSiginbuttonbackgroundcolorgradient()
    {
        JsonNode leafObject = getObject(getGbsettingsLogin(), "signInButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }
    public static String getGbsettingsLoginSigninbuttontext()
    {
        // The sign-in button defaults to the localized sign-up label, not a sign-in label. Keep
        // that in mind when changing defaults.
        return getString(getGbsettingsLogin(), "signInButtonText", Languages.getSignup());
    }
    /***** signinbuttontextfont */
    private static JsonNode getGbsettingsLoginSigninButtontextfontNode()
    {
        return getObject(getGbsettingsLogin(), "signInButtonTextFont");
    }
    public static GBSettingsFont getGbsettingsLoginSigninButtontextfont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginSigninButtontextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    /** * LoginButton */
    public static int getGbsettingsLoginLoginbuttonbackgroundcolor()
    {
        return getColor(getGbsettingsLogin(), "loginButtonBackgroundColor", Color.WHITE);
    }
    public static float getGbsettingsLoginLoginbuttonbackgroundopacity()
    {
        return getFloat(getGbsettingsLogin(), "loginButtonBackgroundOpacity", 1.0f);
    }
    public static GBSettingsGradient getGbsettingsLoginLoginbuttonbackgroundcolorgradient()
    {
        JsonNode leafObject = getObject(getGbsettingsLogin(), "loginButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }
    public static String getGbsettingsLoginLoginbuttontext()
    {
        // When loginButtonText is absent, the localized login label is used.
        return getString(getGbsettingsLogin(), "loginButtonText", Languages.getLogin());
    }
    /***** loginButtontextfont */
    private static JsonNode getGbsettingsLoginLoginButtontextfontNode()
    {
        return getObject(getGbsettingsLogin(), "loginButtonTextFont");
    }
    public static GBSettingsFont getGbsettingsLoginLoginButtontextfont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginLoginButtontextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    /***** fieldtextfont */
    private static JsonNode getGbsettingsLoginFieldtextfontNode()
    {
        return getObject(getGbsettingsLogin(), "fieldTextFont");
    }
    public static GBSettingsFont getGbsettingsLoginFieldtextfont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginFieldtextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    /**
     * This rebuilds the field font on every call; prefer getGbsettingsLoginFieldtextfont().
     */
    @Deprecated
    public static int getGbsettingsLoginFieldtextfontSize()
    {
        return getGbsettingsLoginFieldtextfont().getSize();
    }
    @Deprecated
    public static String getGbsettingsLoginFieldtextfontUrl()
    {
        return getGbsettingsLoginFieldtextfont().getUrlFont();
    }

    /** * textfont */
    private static JsonNode getGbsettingsLoginTextfontNode()
    {
        return getObject(getGbsettingsLogin(), "textFont");
    }
    public static GBSettingsFont getGbsettingsLoginTextfont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginTextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    /**
     * This rebuilds the login text font on every call; prefer getGbsettingsLoginTextfont().
     */
    @Deprecated
    public static int getGbsettingsLoginTextfontColor()
    {
        return getGbsettingsLoginTextfont().getColor();
    }
    @Deprecated
    public static int getGbsettingsLoginTextfontSize()
    {
        return getGbsettingsLoginTextfont().getSize();
    }
    @Deprecated
    public static String getGbsettingsLoginTextfontFonttype()
    {
        return getGbsettingsLoginTextfont().getFontType();
    }
    @Deprecated
    public static String getGbsettingsLoginTextfontUrl()
    {
        return getGbsettingsLoginTextfont().getUrlFont();
    }

    public static String getGbsettingsLoginTerms()
    {
        // This is null when no terms are configured, so callers must check before displaying.
        return getString(getGbsettingsLogin(), "terms", null);
    }

    public static boolean getGbsettingsLoginSkipenabled()
    {
        return getBool(getGbsettingsLogin(), "skipEnabled", false);
    }

    public static boolean getGbsettingsLoginSignupenabled()
    {
        return getBool(getGbsettingsLogin(), "signUpEnabled", false);
    }

    public static boolean getGbsettingsLoginFacebookenabled()
    {
        return getBool(getGbsettingsLogin(), "facebookEnabled", false);
    }

    public static boolean getGbsettingsLoginTwitterenabled()
    {
        return getBool(getGbsettingsLogin(), "twitterEnabled", false);
    }

    public static String getGbsettingsLoginUnauthorizedtitle()
    {
        return getString(getGbsettingsLogin(), "unauthorizedTitle", Languages.getUnauthorized());
    }

    public static String getGbsettingsLoginUnauthorizedsubtitle()
    {
        return getString(getGbsettingsLogin(), "unauthorizedSubtitle", Languages.getYouAreNotAuthorizedToAccess());
    }

    /***** skipbutton */
    public static int getGbsettingsLoginSkipbuttonbackgroundcolor()
    {
        // The skip button background is transparent unless configured.
        return getColor(getGbsettingsLogin(), "skipButtonBackgroundColor", Color.TRANSPARENT);
    }
    /***** skipbuttontextfont */
    private static JsonNode getGbsettingsLoginSkipButtontextfontNode()
    {
        return getObject(getGbsettingsLogin(), "skipButtonTextFont");
    }
    public static GBSettingsFont getGbsettingsLoginSkipButtontextfont()
    {
        // The skip button font inherits its unset fields from the login text font rather than from
        // fixed defaults. Only the size default of 15 is set here directly.
        return GBSettingsFont.Builder(getGbsettingsLoginSkipButtontextfontNode())
                .setDefaultFontObject(getGbsettingsLoginTextfont())
                .setDefaultSize(15)
                .build();
    }


    /** * Comments */
    private static JsonNode getGbsettingsComments()
    {
        return getObject(getGbsettings(), "comments");
    }

    public static int getGbsettingsCommentsListbackgroundcolor()
    {
        // The list background is transparent when unset.
        return getColor(getGbsettingsComments(), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsCommentsListbackgroundopacity()
    {
        return getFloat(getGbsettingsComments(), "listBackgroundOpacity", 1.0f);
    }

    public static int getGbsettingsCommentsPostbarbackgroundcolor()
    {
        return getColor(getGbsettingsComments(), "postBarBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsCommentsPostbariconcolor()
    {
        return getColor(getGbsettingsComments(), "postBarIconColor", Color.BLACK);
    }

    public static String getGbsettingsFirstnavbartemplate()
    {
        // This reads firstNavBarTemplate from the sections node, not the comments node, and
        // returns null when it is absent.
        return getString(getGbsettingsSections(), "firstNavBarTemplate", null);
    }

    public static boolean getGbsettingsCommentsShowthumb()
    {
        return getBool(getGbsettingsComments(), "showThumb", false);
    }

    private static JsonNode getGbsettingsCommentsAuthorfontNode() {
        return getObject(getGbsettingsComments(), "authorFont");
    }


    private static JsonNode getGbsettingsCommentsDatefontNode() {

       return getObject(getGbsettingsComments(), "dateFont");
    }

    private static JsonNode getGbsettingsCommentsTextfontNode() {
        return getObject(getGbsettingsComments(), "textFont");
    }

    /**
     * Android settings
     */
    private static boolean getGbsettingsEnableexoplayervideo() {
        // The global default is true; section settings fall back to this value.
        return getBool(getGbsettings(), "enableExoplayerVideo", true);
    }


    /*****************************************************************************************************************/
    /***************************************************** Mainslugs *************************************************/
    /*****************************************************************************************************************/

    private static JsonNode getGbsettingsMainslugs() {
        return getObject(getGbsettings(), "mainslugs");
    }

    /**
     * This overload narrows the mainslugs node to one entry keyed by the given slug name.
     */
    private static JsonNode getGbsettingsMainslugs(String mainslug) {
        return getObject(getGbsettingsMainslugs(), mainslug);
    }

    private static JsonNode getGbsettingsMainslugsLink(String mainslug) {
        return getObject(getGbsettingsMainslugs(mainslug), "link");
    }


    public static String getGbsettingsMainslugsLinkUrl(String mainslug) {
        // This is null when the slug, its link node or the url key is missing.
        return getString(getGbsettingsMainslugsLink(mainslug), "url", null);
    }


    /*****************************************************************************************************************/
    /**************************************************** Sections ***************************************************/
    /*****************************************************************************************************************/

    public static JsonNode getGbsettingsSections() {
        return getObject(getGbsettings(), "sections");
    }

    public static JsonNode getGbsettingsSections(String sectionId) {
        // All per-section getters go through this lookup by section id.
        return getObject(getGbsettingsSections(), sectionId);
    }

    public static boolean getGbsettingsSectionsAdsDisabled(String sectionId) {
        // adsDisabled is stored as an integer, not a boolean. Only exactly 1 disables ads; 0, 2,
        // -1 or a missing key all give false.
        return getInt(getGbsettingsSections(sectionId), "adsDisabled", 0) == 1;
    }

    public static String getGbsettingsSectionBaseUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "baseUrl", null);
    }

    public static String getGbsettingsSectionRewritedurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "rewritedUrl", null);
    }

    public static boolean getGbsettingsSectionDistancedisabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "distanceDisabled", false);
    }

    public static int getGbsettingsSectionsButtonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "buttonBackgroundColor", Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsButtonbackgroundcolorgradient (String sectionId){
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "buttonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static GBSettingsGradient getGbsettingsSectionsActionbuttonbackgroundcolorgradient(String sectionId) {
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "actionButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(String sectionId) {
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "mapButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static int getGbsettingsSectionsActionButtonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "actionButtonBackgroundColor", Color.BLACK);
    }

    /**
     * This reads the same "actionButtonBackgroundColorGradient" key as
     * getGbsettingsSectionsActionbuttonbackgroundcolorgradient, so both methods return equal
     * gradients.
     */
    public static GBSettingsGradient getGbsettingsSectionsActionButtonbackgroundcolorgradient(String sectionId) {
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "actionButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static int getGbsettingsSectionsActionButtoncolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "actionButtonColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsActionButtonSecondbackgroundcolor(String sectionId) {
        // This reads the key "actionButtonSecondIconColor" and is transparent when unset.
        return getColor(getGbsettingsSections(sectionId), "actionButtonSecondIconColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsActionButtonThirdbackgroundcolor(String sectionId) {
        // This reads the key "actionButtonThirdIconColor" and is transparent when unset.
        return getColor(getGbsettingsSections(sectionId), "actionButtonThirdIconColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsActionIconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "actionButtonIconColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsWritingButtonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "writingButtonBackgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionswritingButtonBackgroundColorGradient(String sectionId) {
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "writingButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static int getGbsettingsSectionsWritingIconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "writingButtonIconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsButtoncolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "buttonColor", Color.BLACK);
    }

    /***** titlefont */
    public static String getGbsettingsSectionsTitlefontUrlfont(String sectionId) {
        // This reads the font through getString2 with both "urlFont" and "localFont" as keys, and
        // returns null when the lookup yields nothing.
        return getString2(getGbsettingsSectionsTitlefontNode(sectionId), "urlFont", "localFont", null);
    }

    /**
     * Popup
     */
    public static Boolean getGbsettingsSectionsPopupdisabled(String sectionId) {
        // The primitive result is boxed into Boolean, so the returned value is never null here.
        return getBool(getGbsettingsSections(sectionId), "popupDisabled", false);
    }

    /**
     * Popup
     */
    public static String getGbsettingsSectionsPopuptext(String sectionId) {
        // When popupText is absent, the localized QR-code open-URL confirmation text is used.
        return getString(getGbsettingsSections(sectionId), "popupText", Languages.getQRCodeConfirmOpenURL());
    }

    /**
     * Disable the zoom on a webview
     */
    public static boolean getGbsettingsSectionsDisablewebviewzoom(String sectionId) {
        // The section value overrides the global disableWebviewZoom setting. When the section has
        // no key, the global value is returned unchanged.
        return getBool(getGbsettingsSections(sectionId), "disableWebviewZoom", Settings.getGbsettingsDisablewebviewzoom());
    }

    /**
     * Enable exoplayer
     */
    public static boolean getGbsettingsSectionsEnableexoplayer(String sectionId) {
        // Exoplayer is enabled by default for each section.
        return getBool(getGbsettingsSections(sectionId), "enableExoplayer", true);
    }

    /**
     * Enable exoplayer for videos
     */
    public static boolean getGbsettingsSectionsEnableexoplayervideo(String sectionId) {
        // This falls back to the global enableExoplayerVideo, which itself defaults to true. So
        // video uses exoplayer unless a section or the global node says false.
        return getBool(getGbsettingsSections(sectionId), "enableExoplayerVideo", Settings.getGbsettingsEnableexoplayervideo());
    }

    /**
     * Disable unsubscribe
     */
    public static boolean getGbsettingsSectionsDisableunsubscribe(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "disableUnsubscribe", false);
    }

    /**
     * Disable the custom browser
     */
    public static boolean getGbsettingsSectionsDisablecustombrowser(String sectionId) {
        // A section can only override the global disableCustomBrowser setting. Without its own key
        // it inherits the global value.
        return getBool(getGbsettingsSections(sectionId), "disableCustomBrowser", Settings.getGbsettingsDisablecustombrowser());
    }

    /**
     * Force the opening of links in the custom browser
     */
    public static boolean getGbsettingsSectionsOpenlinkoncustombrowser(String sectionId) {
        // A per-section openLinkOnCustomBrowser wins. If it is absent, the global setting decides.
        return getBool(getGbsettingsSections(sectionId), "openLinkOnCustomBrowser", Settings.getGbsettingsOpenlinkoncustombrowser());
    }

    public static boolean getGbsettingsSectionsHideeditbutton(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "hideEditButton", false);
    }

    public static boolean getGbsettingsSectionsHidenavbarbuttons(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "hideNavBarButtons", false);
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        // Sections inherit the global right-to-left flag unless they set isRTL themselves.
        return getBool(getGbsettingsSections(sectionId), "isRTL", Settings.getGbsettingsIsrtl());
    }

    public static int getGbsettingsSectionsEditbuttonbackgroundcolor(String sectionId) {
        // Without its own editButtonBackgroundColor, the edit button takes the section title font
        // color. Changing the title color therefore also changes this button.
        return getColor(getGbsettingsSections(sectionId), "editButtonBackgroundColor", Settings.getGbsettingsSectionsTitlefontColor(sectionId));
    }


    public static GBSettingsGradient getGbsettingsSectionsEditbuttonbackgroundcolorgradient (String sectionId){
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "editButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static int getGbsettingsSectionsEditbuttontextcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "editButtonTextColor", Color.WHITE);
    }

    public static boolean getGbsettingsSectionsOpenexternal(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "openExternal", false);
    }

    public static int getGbsettingsSectionsPlaycolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "playColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsEffectimage(String sectionId) {
        // The image effect is read as an integer by getImageEffect from the "effectImage" key.
        return getImageEffect(getGbsettingsSections(sectionId), "effectImage");
    }

    public static String getGbsettingsSectionsControllerurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "controllerUrl", null);
    }

    /***** audiofile */
    public static boolean getGbsettingsSectionsClosesectionsnsinishingstreaming(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "closeSectionOnFinishingStreaming", false);
    }

    public static boolean getGbsettingsSectionsAutoplay(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "autoPlay", false);
    }

    /***** social */
    private static JsonNode getGbsettingsSectionsSocial(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "social");
    }

    public static int getGbsettingsSectionsSocialCount(String sectionId) {
        // This is the number of entries under the section's "social" node. It is the upper bound
        // for the index accepted by the indexed social getters below.
        return getCount(getGbsettingsSectionsSocial(sectionId));
    }

    private static JsonNode getGbsettingsSectionsSocial(String sectionId, int index) {
        // This looks up the index-th element of the social node. Valid indexes run from 0 to
        // getGbsettingsSectionsSocialCount(sectionId) - 1.
        return getObject(getGbsettingsSectionsSocial(sectionId), index);
    }

    private static JsonNode getGbsettingsSectionsSocialIcon(String sectionId, int index) {
        return getObject(getGbsettingsSectionsSocial(sectionId, index), "icon");
    }

    public static String getGbsettingsSectionsSocialIconImageurl(String sectionId, int index) {
        return getImage3x(getGbsettingsSectionsSocialIcon(sectionId, index));
    }

    public static int getGbsettingsSectionsSocialOncolor(String sectionId, int index) {
        return getColor(getGbsettingsSectionsSocial(sectionId, index), "onColor", Color.WHITE);
    }

    public static String getGbsettingsSectionsSocialType(String sectionId, int index) {
        // This is null when the social entry has no type.
        return getString(getGbsettingsSectionsSocial(sectionId, index), "type", null);
    }


    public static boolean getGbsettingsSectionsAllowavatar(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "allowAvatar", false);
    }

    /** * disableNotificationPlayer */
    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "disableNotificationPlayer", false);
    }

    /** * RoundedAvatar */
    public static boolean getGbsettingsSectionsRoundedavatar(String sectionid) {
        // Avatars are rounded unless the section sets roundedAvatar to false.
        return getBool(getGbsettingsSections(sectionid), "roundedAvatar", true);
    }

    /** * profilePhotoAsBanner */
    public static boolean getGbsettingsSectionsProfilephotoasbanner(String sectionid) {
        // This defaults to true, so the profile photo shows as a banner unless it is disabled.
        return getBool(getGbsettingsSections(sectionid), "profilePhotoAsBanner", true);
    }

    public static boolean getGbsettingsSectionsDisplaypushhistory(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "displayPushHistory", false);
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "displayScheduledPush", false);
    }

    private static JsonNode getGbsettingsSectionsPushhistory(String sectionId)
    {
        return getObject(getGbsettingsSections(sectionId), "pushHistory");
    }

    public static int getGbsettingsSectionsPushhistoryPushnotificationscount(String sectionid)
    {
        // pushNotificationsCount defaults to 24 when the pushHistory node or the key is missing.
        int pushNumber = getInt(getGbsettingsSectionsPushhistory(sectionid), "pushNotificationsCount", 24);
        return  pushNumber;
    }

    private static JsonNode getGbsettingsSectionsPushhistoryTitlefontNode(String sectionId)
    {
        return getObject(getGbsettingsSectionsPushhistory(sectionId), "titleFont");
    }
}
