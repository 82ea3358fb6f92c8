package com.obvizo.v2.core.data.links;

import android.net.Uri;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Locale;

/**
 * Translates an http(s) URL or a path relative to the app's base URL into the custom-scheme link
 * it stands for, then reads that link with GBSchemeFromCustomTranslator. Paths of the app's site:
 * <ul>
 * <li>{@code /#!section=<section>[&item=<id>|&coupon=<id>]}: the section or its item;</li>
 * <li>{@code /<mainslug>}: the link (settings mainslugs.&lt;mainslug&gt;.link.url) it points to;</li>
 * <li>{@code /}, {@code /login}, {@code /logout}: home, login, logout;</li>
 * <li>{@code /<section>[/]}, {@code /<section>/c/<categoryIndex>}, {@code /<section>/i/<itemId>[/…]}:
 * the section, one of its categories, one of its items; any other {@code /<section>/…} is an item
 * of that section found by its URL.</li>
 * </ul>
 * &lt;section&gt; is a section's "rewritedUrl" or its id. Other URLs on a section's base URL are
 * items of that section found by URL; tel:, mailto:, sms:, smsto: give the contact actions, store
 * URLs STORE, and any other page the in-app browser, or the outside one when the section the link
 * was met in opens links outside.
 */
public class GBSchemeFromUrlTranslator {

    private static final String TAG = GBSchemeFromUrlTranslator.class.getSimpleName();

    private static final String HASHBANG = "#!";
    private static final String CATEGORY_MARKER = "c";
    private static final String ITEM_MARKER = "i";

    /**
     * Null when the URL is empty or gives no link; main slugs are followed here, one level deep.
     */
    public GBLinkScheme translateIntoScheme(String url, GBLinkContextBundle contextBundle) {
        String link = translateIntoLink(url, contextBundle, true);
        GBLog.d(TAG, "Url " + url + " translated into " + link);
        return link != null ? new GBSchemeFromCustomTranslator().translateIntoScheme(link, contextBundle) : null;
    }

    /**
     * Main slug links are followed only once, so a slug linking to a slug cannot loop.
     */
    private static String translateIntoLink(String url, GBLinkContextBundle contextBundle,
            boolean followMainSlugs) {
        if (!Utils.isStringValid(url)) {
            return null;
        }
        // Links already in the app's custom scheme pass through unchanged, so the custom
        // translator reads them as they are.
        if (url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || url.startsWith("obvizo://")) {
            return url;
        }
        // The scheme tests ignore case, but the link carries the URL as given, not the lowercased
        // copy.
        String lowerUrl = url.toLowerCase(Locale.US);
        if (lowerUrl.startsWith("tel:")) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.ACTION_CALL, url);
        } else if (lowerUrl.startsWith("mailto:")) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.ACTION_MAILTO, url);
        } else if (lowerUrl.startsWith("smsto:")) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.ACTION_SMSTO, url);
        } else if (lowerUrl.startsWith("sms:")) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.ACTION_SMS, url);
        } else if (lowerUrl.startsWith("market:")) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.STORE, url);
        }

        // A path that gives no link here does not end the translation: it falls through to the
        // absolute URL handling below.
        String relativeUrl = getRelativeUrl(url);
        if (relativeUrl != null) {
            String link = translateRelativeUrl(relativeUrl, contextBundle, followMainSlugs);
            if (link != null) {
                return link;
            }
        }

        String absoluteUrl = GBLinksManager.buildAbsoluteUrl(url, GBLinksManager.getAppBaseURL());
        if (absoluteUrl == null) {
            return null;
        }
        // Tested before the store and browser cases, so a URL on a section's base URL always opens
        // as an item of that section.
        String sectionId = GBLinksManager.instance().getSectionIdCorresponding(absoluteUrl,
                contextBundle.getSectionId());
        if (sectionId != null) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.ITEM_BY_URL, absoluteUrl, sectionId);
        }
        Uri uri = Uri.parse(absoluteUrl);
        if ("play.google.com".equalsIgnoreCase(uri.getHost()) && uri.getPath() != null
                && uri.getPath().startsWith("/store")) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.STORE, absoluteUrl);
        }
        // The section the link was met in decides between the outside and the in-app browser.
        if (Settings.getGbsettingsSectionsOpenexternal(contextBundle.getSectionId())) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.EXTERN_BROWSER, absoluteUrl);
        }
        return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.INTERN_BROWSER, absoluteUrl);
    }

    /**
     * The path (with its query and fragment) of a relative URL or of an absolute URL on one of
     * the app's base URLs; null for any other URL.
     */
    private static String getRelativeUrl(String url) {
        // A leading slash is taken as already relative, with no base URL check.
        if (url.startsWith("/")) {
            return url;
        }
        String baseUrl = GBLinksManager.getBaseUrlCorrespondingToUrl(url);
        if (!Utils.isStringValid(baseUrl)) {
            return null;
        }
        String relativeUrl = url.substring(baseUrl.length());
        return relativeUrl.startsWith("/") ? relativeUrl : "/" + relativeUrl;
    }

    private static String translateRelativeUrl(String relativeUrl, GBLinkContextBundle contextBundle,
            boolean followMainSlugs) {
        // Anything before "#!" is ignored, e.g. "/#!section=news&item=7" reads
        // "section=news&item=7". A hashbang naming no known section gives null and is not tried as
        // a slug or section path.
        int hashBang = relativeUrl.indexOf(HASHBANG);
        if (hashBang >= 0) {
            return translateHashBang(relativeUrl.substring(hashBang + HASHBANG.length()));
        }
        // Slugs are tested before actions and sections, so a slug named like a section or "login"
        // wins. The slug's URL goes through the whole translation again, tel: and store URLs
        // included.
        if (followMainSlugs) {
            String mainSlugUrl = getMainSlugUrl(relativeUrl);
            if (Utils.isStringValid(mainSlugUrl)) {
                return translateIntoLink(mainSlugUrl, contextBundle, false);
            }
        }
        GBLinkScheme.GBLinkType action = getProtectedAction(relativeUrl);
        if (action != null) {
            return GBLinkGenerator.generateLink(action, null);
        }
        // A first segment that names no section gives null, so the caller handles the URL as an
        // absolute one.
        String sectionId = retrieveV4SectionIdFromRelativeUrl(relativeUrl);
        if (sectionId == null) {
            return null;
        }
        // Empty segments are not counted, so "/news/" is one segment. "/news/c/2" opens category
        // "2", and "/news/i/42/title" opens item "42". "/news/c" has only two segments and becomes
        // an item by URL.
        List<String> segments = Uri.parse(relativeUrl).getPathSegments();
        if (segments.size() == 1) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.SECTION, null, sectionId);
        } else if (segments.size() > 2 && CATEGORY_MARKER.equals(segments.get(1))) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.SECTION, null, sectionId,
                    segments.get(2));
        } else if (segments.size() > 2 && ITEM_MARKER.equals(segments.get(1))) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.ITEM_BY_ID, null, sectionId,
                    segments.get(2));
        }
        return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.ITEM_BY_URL,
                GBLinksManager.buildAbsoluteUrl(relativeUrl, GBLinksManager.getAppBaseURL()), sectionId);
    }

    /**
     * "section=&lt;section&gt;[&amp;item=&lt;id&gt;|&amp;coupon=&lt;id&gt;]", as in the coupon share
     * URL; null when the section is unknown.
     */
    private static String translateHashBang(String hashBang) {
        String section = null;
        String itemId = null;
        // Params without "=" are skipped, and split keeps any "=" inside the value. "item" and
        // "coupon" fill the same id, and the last one in the string wins.
        for (String param : hashBang.split("&")) {
            String[] keyValue = param.split("=", 2);
            if (keyValue.length == 2 && "section".equals(keyValue[0])) {
                section = Uri.decode(keyValue[1]);
            } else if (keyValue.length == 2 && ("item".equals(keyValue[0]) || "coupon".equals(keyValue[0]))) {
                itemId = Uri.decode(keyValue[1]);
            }
        }
        String sectionId = getSectionIdByName(section);
        if (sectionId == null) {
            return null;
        }
        if (Utils.isStringValid(itemId)) {
            return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.ITEM_BY_ID, null, sectionId, itemId);
        }
        return GBLinkGenerator.generateLink(GBLinkScheme.GBLinkType.SECTION, null, sectionId);
    }

    /**
     * The section whose "rewritedUrl" is the first segment of the relative URL's path, or whose id
     * it is; null when there is none.
     */
    public static String retrieveV4SectionIdFromRelativeUrl(String relativeUrl) {
        List<String> segments = Uri.parse(relativeUrl).getPathSegments();
        return segments.isEmpty() ? null : getSectionIdByName(segments.get(0));
    }

    private static String getSectionIdByName(String name) {
        if (!Utils.isStringValid(name)) {
            return null;
        }
        // A section's "rewritedUrl" is tried first. The name is taken as an id only when the
        // settings have a section with that id.
        String sectionId = GBLinksManager.instance().getSectionIdCorrespondingToRewritedUrl(name);
        if (!Utils.isStringValid(sectionId) && Settings.getGbsettingsSections(name) != null) {
            sectionId = name;
        }
        return Utils.isStringValid(sectionId) ? sectionId : null;
    }

    /**
     * The link url of the main slug named by the relative URL's path (without its slashes); null
     * when the settings have no such main slug.
     */
    public static String getMainSlugUrl(String relativeUrl) {
        String slug = getPathName(relativeUrl);
        // "/" gives an empty slug, which is not looked up, so the home path never counts as a
        // slug.
        return slug.isEmpty() ? null : Settings.getGbsettingsMainslugsLinkUrl(slug);
    }

    /**
     * True for the paths that stand for an app action: "/" (home), "/login" and "/logout".
     */
    public static boolean isProtectedActionWithRelativePath(String relativeUrl) {
        return getProtectedAction(relativeUrl) != null;
    }

    private static GBLinkScheme.GBLinkType getProtectedAction(String relativeUrl) {
        String path = getPathName(relativeUrl);
        // "", "/", "//" and "/?x=1" all have an empty path and give HOME.
        if (path.isEmpty()) {
            return GBLinkScheme.GBLinkType.HOME;
        } else if (path.equalsIgnoreCase(GBLinkScheme.GBLinkType.ACTION_LOGIN.getHost())) {
            return GBLinkScheme.GBLinkType.ACTION_LOGIN;
        } else if (path.equalsIgnoreCase(GBLinkScheme.GBLinkType.ACTION_LOGOUT.getHost())) {
            return GBLinkScheme.GBLinkType.ACTION_LOGOUT;
        }
        return null;
    }

    /**
     * The decoded path of a relative URL without its query, fragment and outer slashes.
     */
    private static String getPathName(String relativeUrl) {
        // Strips every leading and trailing slash; a null path gives "".
        return StringUtils.defaultString(StringUtils.strip(Uri.parse(relativeUrl).getPath(), "/"));
    }
}
