/*
 * Routes links tapped in the app to the right destination: an internal section, an item detail
 * screen, the in-app or system browser, the dialer, mail or SMS apps, or a not-found page.
 * processLink and processInternalLink first send links flagged with gbOpenExternal=1 to an
 * external viewer. For other links they decide from prefixes and configured base URLs whether the
 * link is internal, translate it into a GBLinkScheme with a URL or custom-scheme translator, and
 * dispatch on its type in interpretInternalLink. Item links are resolved asynchronously through
 * DataManager or the couponing API, with this singleton as the listener, so itemRetrieved and
 * itemNotRetrieved complete the navigation or fall back to the cache, the root screen or
 * not-found. Two static maps, section to base URL and rewritten URL to section, are built from
 * settings when the singleton is first created and are shared by the lookup methods.
 */
package com.obvizo.v2.core.data.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.NotFoundActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimation;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.punch.fragments.LoyaltyListMainFragment;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.core.users.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the OneItemListener for DataManager lookups started in processItemByIdLink and
 * processItemByUrlLink. Each request gets the bundle and returns it in the callback, so no
 * per-request state is kept on the instance.
 */
public class GBLinksManager implements IDataManager.OneItemListener {

    private static final String TAG = "GBLinksManager";

    /**
     * Created lazily on the first call to instance(); building it fills the two static maps below.
     */
    private static GBLinksManager instance;
    /**
     * Section id to its configured base URL. Only sections with a valid base URL are present; read
     * by shouldProcessInternalLink and getSectionIdCorresponding.
     */
    private static Map<String, String> sectionIdToBaseurl = new HashMap<>();
    /**
     * Rewritten URL to section id, read by getSectionIdCorrespondingToRewritedUrl. Every section
     * gets an entry, so when two sections share a rewritten URL only the one iterated last
     * remains.
     */
    private static Map<String, String> rewritedUrlToSectionId = new HashMap<>();

    private GBLinksManager() {
        // The maps are built from Settings here, so their content reflects the section settings at
        // the moment the singleton is first created.
        initBaseUrlData();
    }

    public static GBLinksManager instance() {
        if (instance == null) {
            instance = new GBLinksManager();
        }
        return instance;
    }

    private void initBaseUrlData() {
        // New maps replace the static ones before filling, so each run starts from empty rather
        // than merging with earlier entries.
        sectionIdToBaseurl = new HashMap<>();
        rewritedUrlToSectionId = new HashMap<>();
        JsonNode sectionNodes = Settings.getGbsettingsSections();
        String sectionId = null;
        String baseUrl = null;
        // With no sections node both maps stay empty, and only the app-wide bases in
        // getBaseUrlCorrespondingToUrl can mark an absolute URL as internal.
        if (sectionNodes != null) {
            // Each field name of the sections node is taken as a section id.
            Iterator<String> iter = sectionNodes.fieldNames();
            while (iter.hasNext()) {
                sectionId = iter.next();
                baseUrl = Settings.getGbsettingsSectionBaseUrl(sectionId);
                if (Utils.isStringValid(baseUrl)) {
                    sectionIdToBaseurl.put(sectionId, baseUrl);
                }
                rewritedUrlToSectionId.put(
                        Settings.getGbsettingsSectionRewritedurl(sectionId),
                        sectionId);
            }
        }
    }

    private static String getComplementaryBaseUrl(String url) {
        String complementaryUrl = null;
        if (Utils.isStringValid(url)) {
            if (url.startsWith("http://")) {
                complementaryUrl = url.replace("http://", "https://");
            } else if (url.startsWith("https://")) {
                complementaryUrl = url.replace("https://", "http://");
            }
        }
        return complementaryUrl;
    }

    /** True when the url starts with the base URL in its own scheme or in the flipped one. */
    private static boolean startsWithBaseUrl(String url, String baseUrl) {
        String complementaryUrl = getComplementaryBaseUrl(baseUrl);
        return url.startsWith(baseUrl) || (complementaryUrl != null && url.startsWith(complementaryUrl));
    }

    /***
     * Processes a link, opening it in an external view when it is not handled internally.
     * 
     * @param context
     * @param linkUrl
     * @param sectionId
     * @return true for success
     */
    public boolean processLink(Context context, String linkUrl, String sectionId) {
        // Links that Utils.isStringValid rejects return false without any navigation.
        if (!Utils.isStringValid(linkUrl)) {
            return false;
        }

        // Any exception from translation, navigation or the system view is logged as a warning and
        // returns false. Otherwise the result is true, whether the link was handled internally or
        // handed to the system viewer.
        try {
            // The bundle created here records the link, the context and the section it came from;
            // the translators and the later fallbacks read them from it.
            if (!instance().processInternalLink(linkUrl,
                    GBLinkContextBundle.createSectionContext(context, linkUrl, sectionId))) {
                IntentUtils.doActionView(context, linkUrl);
            }
            return true;
        } catch (Exception e) {
            GBLog.w(TAG, e.getMessage());
        }
        return false;

    }

    /**
     * Process url coming from internal resources. We use the matching scheme translator accordingly.
     * 
     * @param url
     * @param contextBundle
     */
    public boolean processInternalLink(String url, GBLinkContextBundle contextBundle) {
        GBLog.d(TAG, "Clicked url: " + url);
        GBLinkScheme gbLinkScheme = null;
        // The gbOpenExternal=1 flag is checked before anything else, so even a URL that would map
        // to a section opens in an external viewer, with the flag removed first.
        if (isGBOpenExternal(url)) {
            String urlCleaned = removeOpenExternalParamFromUrl(url);
            IntentUtils.doActionView(contextBundle.getContext(), urlCleaned);
            return true;
        }
        // Returning false lets callers such as processLink or manageContactLink fall back to their
        // own external handling.
        if (!shouldProcessInternalLink(url)) {
            return false;
        } else {
            if ((url.startsWith("/")) || (url.startsWith("http://"))
                    || (url.startsWith("https://"))) {
                gbLinkScheme = new GBSchemeFromUrlTranslator().translateIntoScheme(url,
                        contextBundle);
            } else if ((url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME))
                    || (url.startsWith("obvizo://"))) {
                gbLinkScheme = new GBSchemeFromCustomTranslator().translateIntoScheme(url,
                        contextBundle);
            }

            // The scheme is stored on the bundle before dispatch because the async item callbacks
            // and processItemNotFound read it back from the bundle.
            if (isGBSchemeValid(gbLinkScheme)) {
                contextBundle.setGbLinkScheme(gbLinkScheme);
                interpretInternalLink(contextBundle);
                return true;
            }
            return false;
        }
    }

    /**
     * Decides from the URL text alone whether the link belongs to the app, before any translation.
     */
    private static boolean shouldProcessInternalLink(String url) {
        boolean shouldProcess = false;
        if (!Utils.isStringValid(url)) {
            return false;
        } else {
            // A relative path qualifies only when the URL translator finds a section id, a main
            // slug or a protected action in it.
            if (url.startsWith("/")) {
                if (Utils.isStringValid(GBSchemeFromUrlTranslator.retrieveV4SectionIdFromRelativeUrl(url))
                        || Utils.isStringValid(GBSchemeFromUrlTranslator.getMainSlugUrl(url))
                        || GBSchemeFromUrlTranslator.isProtectedActionWithRelativePath(url)) {
                    shouldProcess = true;
                }
            } else {
                shouldProcess = url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME.toLowerCase())
                        || url.startsWith("obvizo://");
                shouldProcess = shouldProcess | Utils.isStringValid(getBaseUrlCorrespondingToUrl(url));
                if (!shouldProcess) {
                    // The loop stops at the first section whose base URL matches. Only whether
                    // some section matches matters here, not which one.
                    for (Map.Entry<String, String> entry : sectionIdToBaseurl.entrySet()) {
                        shouldProcess = (Utils.isStringValid(entry.getValue()) && startsWithBaseUrl(url, entry.getValue()));
                        if (shouldProcess) {
                            break;
                        }
                    }
                }
            }
        }
        return shouldProcess;
    }

    public static String getBaseUrlCorrespondingToUrl(String url) {
        String baseUrl = "";
        if (Utils.isStringValid(Settings.getWhiteLabelCDN())) {
            String whiteLabelCDNBaseUrl = Settings.getWhiteLabelCDN();
            if (url.startsWith(whiteLabelCDNBaseUrl)) {
                return whiteLabelCDNBaseUrl;
            } else {
                String whiteLabelCDNBaseUrl2 = getComplementaryBaseUrl(whiteLabelCDNBaseUrl);
                if (url.startsWith(whiteLabelCDNBaseUrl2)) {
                    return whiteLabelCDNBaseUrl2;
                }
            }
        }

        if (Utils.isStringValid(Settings.getMobileUrl())) {
            String mobileUrl = Settings.getMobileUrl();
            if (url.startsWith(mobileUrl)) {
                return mobileUrl;
            } else {
                String mobileUrl2 = getComplementaryBaseUrl(mobileUrl);
                if (url.startsWith(mobileUrl2)) {
                    return mobileUrl2;
                }
            }
        }

        if (Utils.isStringValid(Settings.getBaseUrl())) {
            String baseUrl1 = Settings.getBaseUrl();
            if (url.startsWith(baseUrl1)) {
                return baseUrl1;
            } else {
                String baseUrl2 = getComplementaryBaseUrl(baseUrl1);
                if (url.startsWith(baseUrl2)) {
                    return baseUrl2;
                }
            }
        }
        return baseUrl;
    }

    /**
     * Extracts the value after "#!section_type=" up to the next "&". Example:
     * "...#!section_type=article&x=1" is cut to "#!section_type=article", split on "=", and gives
     * "article". Without an "&" after the marker the result is null. With an empty value, as in
     * "#!section_type=&", split drops the trailing empty part and the whole "#!section_type=" is
     * returned.
     */
    public String getSectionTypeUrl(String url) {
        String urlSectionType = null;
        String replaceString = "",
                remplace = "=",
                separator = "&";
        if (url != null && url.contains("#!section_type=")) {
            replaceString = url.substring(url.indexOf("#!section_type="));
            if (replaceString != null && replaceString.contains(separator)) {
                replaceString = replaceString.substring(0, replaceString.indexOf(separator));
                if (replaceString != null && replaceString.contains(remplace)) {
                    String[] typeString = replaceString.split(remplace);
                    if (typeString != null && typeString.length > 1) {
                        urlSectionType = typeString[1];
                    } else {
                        urlSectionType = replaceString;
                    }
                } else {
                    urlSectionType = replaceString;
                }
            }
        }
        return urlSectionType;
    }

    /**
     * Called back when a lookup started here succeeds. The item is shown only when its class fits
     * the module type configured for the scheme's section; a mismatch, such as a GBVideo for an
     * article section, takes the same path as a failed lookup. A null bundle also goes to
     * processItemNotFound, which ignores it.
     */
    @Override
    public void itemRetrieved(GBLinkContextBundle bundle, GBItem item) {
        if (bundle != null && isSectionTypeValid(item, bundle.getGbLinkScheme().getSectionId())) {
            navigateToItem(bundle, bundle.getGbLinkScheme().getSectionId(), item);
        } else {
            processItemNotFound(bundle);
        }
    }

    /**
     * Failed lookups share the fallback chain used for type mismatches.
     */
    @Override
    public void itemNotRetrieved(GBLinkContextBundle bundle) {
        processItemNotFound(bundle);
    }

    /**
     * Maps each supported module type to the one item class it accepts. Module types without a
     * case here, such as COUPONING or CLICKTO, leave the result false, and so does a null item.
     */
    public boolean isSectionTypeValid(GBItem item, String sectionId) {
        boolean result = false;

        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(sectionId);

        switch (sectionType) {
        case ARTICLE:
            result = item instanceof GBArticle;
            break;
        case EVENT:
            result = item instanceof GBEvent;
            break;
        case PHOTO:
            result = item instanceof GBPhoto;
            break;
        case SOUND:
            result = item instanceof GBSound;
            break;
        case TWITTER:
            result = item instanceof GBTwitter;
            break;
        case VIDEO:
            result = item instanceof GBVideo;
            break;
        case MAPS_DISTANT:
            result = item instanceof GBMaps;
            break;
        case USERLIST:
            result = item instanceof GBUser;
            break;
        }
        return result;
    }

    /**
     * Does nothing unless the bundle's context is an Activity. Click-to sections open their
     * configured navigation link instead of a screen. Every other section opens HomeRootActivity
     * with the section id and, when valid, the category index as extras.
     */
    public void navigateToSection(GBLinkContextBundle contextBundle, String sectionId,
            String catIndex) {
        if ((contextBundle.getContext() != null)
                && (contextBundle.getContext() instanceof Activity)) {
            Activity activity = (Activity) contextBundle.getContext();
            if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
                instance().manageClickToCallLink(activity, sectionId);
            } else {
                Intent sectionIntent = new Intent(activity, HomeRootActivity.class);
                sectionIntent.putExtra("sectionId", sectionId);
                if (Utils.isStringValid(catIndex)) {
                    sectionIntent.putExtra("EXTRA_CATEGORY_SUBSECTION", catIndex);
                }
                startActivityWithAnimation(sectionIntent, contextBundle);
            }

        }
    }

    /**
     * Opens CustomBrowserActivity on the given URL with the section id, only from an Activity
     * context, using the bundle's forward animation.
     */
    private void openInternalBrowser(GBLinkContextBundle contextBundle, String sectionId,
            String originalUrl) {
        if ((contextBundle.getContext() != null)
                && (contextBundle.getContext() instanceof Activity)) {
            Activity activity = (Activity) contextBundle.getContext();
            Intent intentInternalBrowser = new Intent(activity, CustomBrowserActivity.class);
            intentInternalBrowser.putExtra("sectionId", sectionId);
            intentInternalBrowser.putExtra("url", originalUrl);
            startActivityWithAnimation(intentInternalBrowser, contextBundle);
        }
    }

    /**
     * Wraps the single item in a one-element list at position 0 for the detail factory. The
     * isExternalDeepLink extra carries whether the link came from another app. A null intent from
     * the factory leaves navigation undone.
     */
    private void navigateToItem(GBLinkContextBundle contextBundle, String sectionId, GBItem item) {
        if ((contextBundle.getContext() != null)
                && (contextBundle.getContext() instanceof Activity)) {
            Intent intent = NavigationAndDetailsFactory
                    .createDetailActivityIntentToDisplayItem(contextBundle.getContext(), sectionId,
                            new ArrayList<GBItem>(Arrays.asList(new GBItem[] { item })), 0, -1);
            if (intent != null) {
                intent.putExtra("isExternalDeepLink",
                        contextBundle.isFromOtherApp());
                startActivityWithAnimation(intent, contextBundle);
            }
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance of the navigation activity to the
     * front and finishes those above it, instead of stacking a new one. The back animation makes
     * the move look like a return.
     */
    public void navigateToRoot(Context context) {
        if ((context != null) && (context instanceof Activity)) {
            Intent sectionIntent = NavigationAndDetailsFactory.getNavigationIntent(context, null);
            if (sectionIntent != null) {
                sectionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sectionIntent.putExtra("navigateToRoot", true);
                NavigationAnimation transition = NavigationAnimationUtils
                        .getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
                // The transition override comes immediately after startActivity, which is when
                // Android applies it to the transition just started.
                context.startActivity(sectionIntent);
                ((Activity) context).overridePendingTransition(transition.getEnterAnimation(),
                        transition.getExitAnimation());
            }
        }
    }

    /**
     * Same sequence as navigateToRoot; only the name of the boolean extra differs.
     */
    public void navigateToHome(Context context) {
        if ((context != null) && (context instanceof Activity)) {
            Intent sectionIntent = NavigationAndDetailsFactory.getNavigationIntent(context, null);
            if (sectionIntent != null) {
                sectionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sectionIntent.putExtra("navigateToHome", true);
                NavigationAnimation transition = NavigationAnimationUtils
                        .getBackAnimation(NavigationAnimationUtils.NavigationAnimationType.LATERAL);
                context.startActivity(sectionIntent);
                ((Activity) context).overridePendingTransition(transition.getEnterAnimation(),
                        transition.getExitAnimation());
            }
        }
    }

    private boolean isTelLink(String url) {
        return url.startsWith("tel:");
    }

    /**
     * The tel: URL is passed whole to IntentUtils, prefix included.
     */
    private void startTel(Context context, String url) {
        IntentUtils.dialNumber(context, url);
    }

    private boolean isMailLink(String url) {
        return url.startsWith("mailto:");
    }

    private void startMail(Context context, String url) {
        // The URL, still carrying its mailto: prefix, goes in the last argument, with the first
        // two empty.
        IntentUtils.sendMail(context, "", "", url);
    }

    private boolean isSMSLink(String url) {
        return url.startsWith("sms:");
    }

    private void startSMS(Context context, String url, String body) {
        IntentUtils.sendSMS(context, url, body);
    }

    private void startExternalBrowser(Context context, String url) {
        IntentUtils.doActionView(context, url);
    }

    /**
     * Tries the tel:, mailto: and sms: prefixes in that order, then internal routing with a bundle
     * marked as coming from a section, and finally a system view intent. The localized
     * not-installed message is shown only when no installed app can resolve that intent.
     */
    public void manageContactLink(Activity context, String url) {
        if (isTelLink(url)) {
            startTel(context, url);
        } else if (isMailLink(url)) {
            startMail(context, url);
        } else if (isSMSLink(url)) {
            startSMS(context, url, "");
        } else if (!processInternalLink(url, new GBLinkContextBundle.Builder(context, url)
                .setFromSection(true).build())) {
            if (!IntentUtils.doActionViewAndGetCanResolveIntent(context, url)) {
                Toast.makeText(context, Languages.getApplicationNotInstalledPopup(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Click-to sections keep a navigation link in settings; it is opened through
     * GBLinkNavigationController with false as the third argument.
     */
    public void manageClickToCallLink(Context context, String theSectionId) {
        GBLinkNavigationController.openLinkNavigation(context,
                Settings.getGbsettingsSectionNavigationLink(theSectionId), false);
    }

    /**
     * Uses the vertical animation by default.
     */
    public void goToCustomOrExternalWeb(Activity context, String theLink, String theSectionId) {
        goToCustomOrExternalWeb(context, theLink, theSectionId,
                NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
    }

    public void goToCustomOrExternalWeb(Activity context, String theLink, String theSectionId,
            NavigationAnimationUtils.NavigationAnimationType animationType) {
        // The in-app custom browser is used only when the section is not set to open externally
        // and the link lacks gbOpenExternal=1. Otherwise the flag is removed before the URL goes
        // to the system.
        if (!Settings.getGbsettingsSectionsOpenexternal(theSectionId) && !isGBOpenExternal(theLink)) {
            IntentUtils.startCustomBrowser(context, theLink, theSectionId, animationType);
        } else {
            startExternalBrowser(context, removeOpenExternalParamFromUrl(theLink));

        }
    }

    private boolean isGBOpenExternal(String url) {

        if (!Utils.isStringValid(url)) {
            return false;
        }

        // With find and the greedy prefix, the group captures the last "?gbOpenExternal=1" or
        // "&gbOpenExternal=1" in the URL.
        Pattern pattern = Pattern.compile(".*([?&]gbOpenExternal=1)");
        return pattern.matcher(url).find();
    }

    private String removeOpenExternalParamFromUrl(String url) {

        // Uses the same pattern as isGBOpenExternal, so every URL that method accepts has a
        // parameter removed here.
        Pattern pattern = Pattern.compile(".*([?&]gbOpenExternal=1)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            // replace removes every copy of the matched text. "a?x=1&gbOpenExternal=1" becomes
            // "a?x=1", and "a?gbOpenExternal=1&x=2" becomes "a?x=2", keeping the "?".
            String param = matcher.group(1);
            if (param.startsWith("?")) {
                url = url.replace(param + "&", "?");
            }
            return url.replace(param, "");
        }
        return url;
    }

    public static String buildAbsoluteUrl(String url, String baseUrl) {
        if (Utils.isStringValid(url) && (url.startsWith("/"))) {
            url = baseUrl + url;
        }
        return isResourceUrlValid(url) ? url : null;
    }

    private static boolean isResourceUrlValid(String url) {
        return Utils.isStringValid(url)
                && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Reads the base URL from the given settings node in the priority whiteLabelCDN, then
     * mobileUrl, then baseUrl. The base_url string resource is used when none of them is valid.
     */
    public static String getResourceBaseURLFromSettings(JsonNode jsonNode) {
        String baseUrl = Settings.getString(jsonNode, "whiteLabelCDN", null);
        if (!Utils.isStringValid(baseUrl)) {
            baseUrl = Settings.getString(jsonNode, "mobileUrl", null);
            if (!Utils.isStringValid(baseUrl)) {
                baseUrl = Settings.getString(jsonNode, "baseUrl", null);
            }
        }
        if (!Utils.isStringValid(baseUrl)) {
            baseUrl = GBApplication.getAppResources().getString(R.string.base_url);
        }
        return baseUrl;
    }

    /**
     * Same fallback chain as getResourceBaseURLFromSettings, read from the loaded Settings instead
     * of a node. Used to build the item-by-URL request.
     */
    public static String getAppBaseURL() {
        String baseUrl = Settings.getWhiteLabelCDN();
        if (!Utils.isStringValid(baseUrl)) {
            baseUrl = Settings.getMobileUrl();
            if (!Utils.isStringValid(baseUrl)) {
                baseUrl = Settings.getBaseUrl();
            }
        }
        if (!Utils.isStringValid(baseUrl)) {
            baseUrl = GBApplication.getAppResources().getString(R.string.base_url);
        }

        return baseUrl;
    }

    /**
     * @param url
     * @param sectionIdExpected
     *            checked first
     * @return sectionId expected if this section baseurl match the url or the sectionId matching the
     *         baseUrl.
     */
    public String getSectionIdCorresponding(String url, String sectionIdExpected) {
        String baseUrl = "";
        if (Utils.isStringValid(sectionIdExpected)) {
            baseUrl = sectionIdToBaseurl.get(sectionIdExpected);
            if (Utils.isStringValid(baseUrl) && startsWithBaseUrl(url, baseUrl)) {
                return sectionIdExpected;
            }
        }
        for (Map.Entry<String, String> entry : sectionIdToBaseurl.entrySet()) {
            if (Utils.isStringValid(entry.getValue()) && startsWithBaseUrl(url, entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Exact-key lookup with no prefix or scheme flipping. An unknown rewritten URL gives null.
     */
    public String getSectionIdCorrespondingToRewritedUrl(String rewritedUrl) {
        return rewritedUrlToSectionId.get(rewritedUrl);
    }

    private boolean isGBSchemeValid(GBLinkScheme gbLinkScheme) {
        boolean isValid = false;
        if (gbLinkScheme == null) {
            return false;
        }
        String scheme = gbLinkScheme.getScheme();
        // A scheme is usable only with the custom or obvizo prefix and a known type; UNKNOWN
        // is rejected here, so interpretInternalLink never receives it through this path.
        if (Utils.isStringValid(scheme)
                && ((scheme.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || scheme
                        .startsWith("obvizo://")) && gbLinkScheme
                        .getType() != GBLinkScheme.GBLinkType.UNKNOWN)) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Dispatches on the scheme type. Item types start async lookups that end in itemRetrieved or
     * itemNotRetrieved; screen types start their activities directly with the scheme's section id.
     * INTERN_BROWSER uses the bundle's section id rather than the scheme's.
     */
    private void interpretInternalLink(GBLinkContextBundle linkContextBundle) {
        if (linkContextBundle.getGbLinkScheme() == null) {
            GBLog.e(TAG, "LINK is NOT VALID");
            return;
        }

        switch (linkContextBundle.getGbLinkScheme().getType()) {
        case ITEM_BY_ID:
            processItemByIdLink(linkContextBundle);
            break;
        case ITEM_BY_URL:
            processItemByUrlLink(linkContextBundle);
            break;
        case SECTION:
            navigateToSection(linkContextBundle,
                    linkContextBundle.getGbLinkScheme().getSectionId(), linkContextBundle
                            .getGbLinkScheme().getCategoryIndexString());
            break;
        case EXTERN_BROWSER:
            startExternalBrowser(linkContextBundle.getContext(), linkContextBundle
                    .getGbLinkScheme().getUrl());
            break;

        case INTERN_BROWSER:
            openInternalBrowser(linkContextBundle, linkContextBundle.getSectionId(),
                    linkContextBundle.getGbLinkScheme().getUrl());
            break;

        case HOME:
            navigateToHome(linkContextBundle.getContext());
            break;

        case ACTION_LOGIN:
            // Login links do nothing when no profile section is configured. A logged-in user is
            // taken to the profile section, and anyone else to the login screen.
            if (Utils.isStringValid(Settings.getProfileSectionId())) {
                if (GBAppApiUser.instance().isValid()) {
                    navigateToSection(linkContextBundle, Settings.getProfileSectionId(), null);
                } else {
                    GBLoginActivity.startActivity(linkContextBundle.getContext(), 1000);
                }
            }
            break;

        // These types are accepted but start nothing from here.
        case STORE:
        case UNKNOWN:
        case ACTION_SMS:
        case ACTION_SMSTO:
        case ACTION_MAILTO:
        case ACTION_CALL:
        case ACTION_LOGOUT:
        case ACTION_SHARE:
        case SCREEN_CHAT_MESSAGE:
        case SCREEN_CHAT_NEW_MESSAGE:
            break;

        case SCREEN_PUSH_HISTORY:
            ProfilePushsListActivity.startActivity(
                    linkContextBundle.getContext(),
                    linkContextBundle.getGbLinkScheme().getSectionId(), false);
            break;

        case SCREEN_PUSH_SETTINGS:
            ProfilePushsListActivity.startActivity(
                    linkContextBundle.getContext(),
                    linkContextBundle.getGbLinkScheme().getSectionId(), true);
            break;

        case SCREEN_SAVED_COUPONS:
            CouponingFavoritesSavedActivity.startActivity(
                    linkContextBundle.getContext(),
                    linkContextBundle.getGbLinkScheme().getSectionId());
            break;

        case SCREEN_COUPON_HISTORY:
            CouponingHistoricalActivity.startActivity(linkContextBundle.getContext(),
                    linkContextBundle.getGbLinkScheme().getSectionId());
            break;

        case SCREEN_MYGIFTS:

            LoyaltyGiftListActivity.startActivity(linkContextBundle.getContext(),
                    linkContextBundle.getGbLinkScheme().getSectionId());
            break;

        case SCREEN_CLUBCARD:

            // The club card screen is the scheme's section opened with its CLUBCARD tab
            // preselected. This branch relies on an Activity context because the animation call
            // below casts to Activity.
            Intent giftIntent = NavigationAndDetailsFactory.createSectionIntent(
                    linkContextBundle.getContext(), linkContextBundle.getGbLinkScheme()
                            .getSectionId());

            if (giftIntent != null) {
                giftIntent.putExtra("EXTRA_TAB_SELECTION",
                        LoyaltyListMainFragment.LoyaltyPunchTabSelection.CLUBCARD);

                linkContextBundle.getContext().startActivity(giftIntent);

                NavigationAnimationUtils.overrideForwardAnimation(
                        (Activity) linkContextBundle.getContext(),
                        NavigationAnimationUtils.NavigationAnimationType.LATERAL);
            }

            break;

        // Reached only by types with no case above.
        default:
            startNotFoundPage(linkContextBundle);
            break;
        }
    }

    /**
     * Chooses the fetcher from the section's module type. Users and generic items go through
     * DataManager with this instance as listener. Coupons use the couponing API with an inline
     * listener that opens the coupon details on success and only logs on failure, so a missing
     * coupon never reaches processItemNotFound.
     */
    private void processItemByIdLink(final GBLinkContextBundle contextBundle) {
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(contextBundle.getGbLinkScheme()
                .getSectionId());

        switch (sectionType) {
        case USERLIST:
            DataManager.instance().getUser(contextBundle.getGbLinkScheme().getItemId(), this,
                    contextBundle);
            break;
        case COUPONING:
            GBCouponingApiManager.getInstance(contextBundle.getContext()).getCouponDetails(
                    contextBundle.getGbLinkScheme().getSectionId(), contextBundle.getGbLinkScheme().getItemId(),
                    false, new GBCouponingApiManager.OnCouponingApiResponseListener() {

                        @Override
                        public void onSuccessResponse(GBCouponingApiManager.RequestType requestType,
                                GBCouponingResponse response, boolean fromCache) {

                            // The response object is cast to GBCoupon and the details screen is
                            // opened with the scheme's section id.
                            CouponingDetailsActivity.startActivityFromLink(
                                    contextBundle.getContext(), contextBundle.getGbLinkScheme()
                                            .getSectionId(),
                                    (GBCoupon) response.getResponseObject());
                        }

                        @Override
                        public void onFailedResponse(GBCouponingApiManager.RequestType requestType,
                                GBCouponingResponse failedResponse) {
                            Log.d(TAG, "The coupon was not found");

                        }
                    });
            break;
        default:
            DataManager.instance().getItemById(this, contextBundle.getGbLinkScheme().getSectionId(),
                    contextBundle.getGbLinkScheme().getItemId(), contextBundle);
            break;
        }
    }

    /**
     * Builds the lookup URL as app base + "/apiv3/getItemByUrl/" + section id + "/" + scheme URL.
     * For example, section "12" and url "news/a" give "<base>/apiv3/getItemByUrl/12/news/a". The
     * scheme URL is appended as it is, without encoding.
     */
    private void processItemByUrlLink(GBLinkContextBundle linkContextBundle) {
        StringBuilder builder = new StringBuilder();
        builder.append(getAppBaseURL());
        builder.append("/apiv3/getItemByUrl/");
        builder.append(linkContextBundle.getGbLinkScheme().getSectionId());
        builder.append("/");
        builder.append(linkContextBundle.getGbLinkScheme().getUrl());

        DataManager.instance().getItemByUrl(this, builder.toString(), linkContextBundle);
    }

    /**
     * Fallback chain for failed or mismatched lookups, run only with an Activity context. An
     * ITEM_BY_URL link whose original link is http(s) opens in the custom browser, and an
     * ITEM_BY_ID link with both ids tries the item cache. Otherwise links from another app return
     * to the root screen and in-app links show the not-found page. The scheme is read from the
     * bundle, so it must have been set before the lookup.
     */
    private void processItemNotFound(GBLinkContextBundle contextBundle) {
        if ((contextBundle != null) && (contextBundle.getContext() != null)
                && (contextBundle.getContext() instanceof Activity)) {
            if (Utils.isStringValid(contextBundle.getOriginalLink())
                    && isResourceUrlValid(contextBundle.getOriginalLink())
                    && contextBundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_URL) {
                IntentUtils.startCustomBrowser((Activity) contextBundle.getContext(),
                        contextBundle.getOriginalLink(), contextBundle.getSectionId(), NavigationAnimationUtils
                                .getAnimationType(contextBundle));
            } else if (contextBundle.getGbLinkScheme().getType() == GBLinkScheme.GBLinkType.ITEM_BY_ID
                    && Utils.areStringValid(contextBundle.getGbLinkScheme().getItemId(),
                            contextBundle.getGbLinkScheme().getSectionId())) {
                // Fall back on a cached copy of the item
                GBItem item = DataManager.instance().getItemByIdInCache(
                        DataManager.getTypeStringOfItemFromCache(contextBundle
                                .getGbLinkScheme().getSectionId())
                                + contextBundle.getGbLinkScheme().getItemId());
                // The cache key is the section's type string followed by the item id. A cache miss
                // falls through to the same root or not-found choice as the other failures.
                if (item != null) {
                    navigateToItem(contextBundle, contextBundle.getGbLinkScheme()
                            .getSectionId(), item);
                } else if (contextBundle.isFromOtherApp()) {
                    navigateToRoot(contextBundle.getContext());
                } else {
                    startNotFoundPage(contextBundle);
                }
            } else if (contextBundle.isFromOtherApp()) {
                navigateToRoot(contextBundle.getContext());
            } else {
                startNotFoundPage(contextBundle);
            }
        }
    }

    /**
     * Records the animation type in the intent extras, starts the activity, then overrides the
     * transition immediately. A non-Activity context starts nothing, since
     * overridePendingTransition is an Activity method.
     */
    private void startActivityWithAnimation(Intent intent, GBLinkContextBundle activityBundle) {
        if (activityBundle.getContext() != null
                && activityBundle.getContext() instanceof Activity) {
            Activity activity = (Activity) activityBundle.getContext();
            NavigationAnimation transition = NavigationAnimationUtils
                    .getForwardAnimationFromContext(activityBundle);
            intent.putExtra("navigationAnimation",
                    NavigationAnimationUtils
                            .getAnimationType(activityBundle));
            activity.startActivity(intent);
            activity.overridePendingTransition(transition.getEnterAnimation(),
                    transition.getExitAnimation());
        }
    }

    /**
     * Only a null context is checked here. The section id extra comes from the bundle, and
     * startActivityWithAnimation still requires an Activity to start anything.
     */
    private void startNotFoundPage(GBLinkContextBundle data) {
        if (data.getContext() != null) {
            Intent intent = new Intent(data.getContext(), NotFoundActivity.class);
            intent.putExtra("sectionId", data.getSectionId());
            startActivityWithAnimation(intent, data);
        }
    }

}
