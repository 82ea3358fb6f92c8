package com.obvizo.v2.core.data.links;

import android.net.Uri;

import com.obvizo.v2.CommonConstants;

/**
 * Writes links in the app's custom-scheme form (see GBLinkScheme), which
 * GBSchemeFromCustomTranslator reads back.
 */
public class GBLinkGenerator {

    /**
     * {@code <scheme>://item/<sectionId>/<itemId>}, opened as ITEM_BY_ID.
     */
    public static String generateItemLink(String sectionId, String itemId) {
        return generateLink(GBLinkScheme.GBLinkType.ITEM_BY_ID, null, sectionId, itemId);
    }

    /**
     * The link of the given type with its path segments (null ones end the path) and, when not
     * null, the URL it carries as its "url" parameter. Segments and URL are percent-encoded.
     */
    static String generateLink(GBLinkScheme.GBLinkType type, String url, String... segments) {
        // The host is appended right after this constant, so the constant must already end with
        // the "://" separator.
        StringBuilder builder = new StringBuilder(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME);
        builder.append(type.getHost());
        for (String segment : segments) {
            // A null segment ends the path and drops every segment after it. For example, ("s1",
            // null, "x") gives item/s1.
            if (segment == null) {
                break;
            }
            // Uri.encode escapes '/', so a segment that contains a slash stays a single path
            // segment when read back.
            builder.append('/').append(Uri.encode(segment));
        }
        if (url != null) {
            // The whole URL is encoded, so its own '?', '&' and '=' cannot leak into this link's
            // query.
            builder.append("?url=").append(Uri.encode(url));
        }
        return builder.toString();
    }
}
