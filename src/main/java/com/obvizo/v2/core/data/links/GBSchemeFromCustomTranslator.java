/*
 * Parses a custom-scheme link with android.net.Uri into its host, decoded path segments and
 * decoded "url" query parameter, then lets the type that the host names decide which segments fill
 * the section, item and category. Screen types with no section segment fall back to the section of
 * the matching module from Settings. A type that lacks a part it needs becomes UNKNOWN. The input
 * link is stored unchanged as the result's scheme.
 */
package com.obvizo.v2.core.data.links;

import android.net.Uri;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Reads a custom-scheme link ({@code <scheme>://<host>/<segments>?url=…}, grammar in GBLinkScheme)
 * into its GBLinkScheme. A link of an unknown host, or without the section, item or URL its type
 * needs, gives the UNKNOWN type.
 */
public class GBSchemeFromCustomTranslator {

    private static final String TAG = GBSchemeFromCustomTranslator.class.getSimpleName();

    /**
     * Host of the app indexing links (CommonConstants.APP_ARTICLE_INDEXING_BASE), read as "item".
     */
    private static final String ARTICLE_HOST = "article";

    public GBLinkScheme translateIntoScheme(String url, GBLinkContextBundle contextBundle) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        GBLinkScheme.GBLinkType type = ARTICLE_HOST.equalsIgnoreCase(host)
                ? GBLinkScheme.GBLinkType.ITEM_BY_ID : GBLinkScheme.GBLinkType.getTypeByHost(host);
        List<String> segments = uri.getPathSegments();
        String first = segments.size() > 0 ? segments.get(0) : null;
        String second = segments.size() > 1 ? segments.get(1) : null;
        // getQueryParameter decodes the value, which undoes the Uri.encode that GBLinkGenerator
        // applies to the carried URL.
        String linkUrl = uri.getQueryParameter("url");

        String sectionId = null;
        String itemId = null;
        String categoryIndex = null;
        boolean complete;
        switch (type) {
        case SECTION:
            sectionId = first;
            categoryIndex = second;
            // The category is optional: section/s1 opens the whole section, and section/s1/3 opens
            // category "3".
            complete = Utils.isStringValid(sectionId);
            break;
        case ITEM_BY_ID:
            sectionId = first;
            itemId = second;
            complete = Utils.areStringValid(sectionId, itemId);
            break;
        case ITEM_BY_URL:
            sectionId = first;
            complete = Utils.areStringValid(sectionId, linkUrl);
            break;
        case STORE:
        case EXTERN_BROWSER:
        case INTERN_BROWSER:
        case ACTION_SHARE:
        case ACTION_CALL:
        case ACTION_MAILTO:
        case ACTION_SMS:
        case ACTION_SMSTO:
            complete = Utils.isStringValid(linkUrl);
            break;
        case SCREEN_CHAT_MESSAGE:
            // The second segment is the user id. The case falls through so that it shares the chat
            // section fallback with the new-message screen.
            itemId = second;
            // fall through
        case SCREEN_CHAT_NEW_MESSAGE:
            sectionId = Utils.isStringValid(first) ? first : Settings.getChatSectionId();
            complete = true;
            break;
        case SCREEN_PUSH_HISTORY:
        case SCREEN_PUSH_SETTINGS:
            sectionId = Utils.isStringValid(first) ? first : Settings.getProfileSectionId();
            complete = true;
            break;
        case SCREEN_SAVED_COUPONS:
        case SCREEN_COUPON_HISTORY:
            sectionId = Utils.isStringValid(first) ? first : Settings.getCouponingSectionId();
            complete = true;
            break;
        case SCREEN_MYGIFTS:
        case SCREEN_CLUBCARD:
            sectionId = Utils.isStringValid(first) ? first : Settings.getLoyaltyCardPunchSectionId();
            complete = true;
            break;
        default:
            // HOME, login and logout need no parts, and UNKNOWN stays UNKNOWN.
            complete = true;
            break;
        }
        if (!complete) {
            GBLog.w(TAG, "Incomplete link: " + url);
            // Fields that were already read stay in the result, even though the type is now
            // UNKNOWN.
            type = GBLinkScheme.GBLinkType.UNKNOWN;
        }
        return new GBLinkScheme(url, type, sectionId, itemId, categoryIndex, linkUrl);
    }
}
