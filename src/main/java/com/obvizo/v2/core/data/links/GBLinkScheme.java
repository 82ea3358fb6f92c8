package com.obvizo.v2.core.data.links;

/**
 * A link in the app's own custom-scheme form, {@code <scheme>://<host>[/<segments>][?url=<encoded>]}
 * (scheme: R.string.deep_link_custom_scheme or "obvizo"), with the type its host names and the
 * section, item, category and URL it carries:
 * {@code home}, {@code section/<sectionId>[/<categoryIndex>]}, {@code item/<sectionId>/<itemId>}
 * (or {@code article/…}), {@code itemurl/<sectionId>?url=}, {@code browser?url=},
 * {@code externalbrowser?url=}, {@code store?url=}, {@code login}, {@code logout},
 * {@code share?url=}, {@code call|mailto|sms|smsto?url=<tel:|mailto:|sms:|smsto: URL>}, and the
 * screens {@code chatmessage[/<sectionId>[/<userId>]]}, {@code chatnewmessage}, {@code pushhistory},
 * {@code pushsettings}, {@code savedcoupons}, {@code couponhistory}, {@code mygifts},
 * {@code clubcard}, each with an optional {@code /<sectionId>} (else the first section of the
 * matching module). Http(s) links of the app's site are turned into this form by
 * GBSchemeFromUrlTranslator.
 */
public class GBLinkScheme {

    /**
     * The link types, each with the host that names it in the custom-scheme form.
     */
    public enum GBLinkType {
        /**
         * Each host must stay unique, because getTypeByHost returns the first type that matches.
         */
        ITEM_BY_ID("item"),
        ITEM_BY_URL("itemurl"),
        SECTION("section"),
        HOME("home"),
        STORE("store"),
        EXTERN_BROWSER("externalbrowser"),
        INTERN_BROWSER("browser"),
        ACTION_LOGIN("login"),
        ACTION_LOGOUT("logout"),
        ACTION_SHARE("share"),
        ACTION_CALL("call"),
        ACTION_MAILTO("mailto"),
        ACTION_SMS("sms"),
        ACTION_SMSTO("smsto"),
        SCREEN_CHAT_MESSAGE("chatmessage"),
        SCREEN_CHAT_NEW_MESSAGE("chatnewmessage"),
        SCREEN_PUSH_HISTORY("pushhistory"),
        SCREEN_PUSH_SETTINGS("pushsettings"),
        SCREEN_SAVED_COUPONS("savedcoupons"),
        SCREEN_COUPON_HISTORY("couponhistory"),
        SCREEN_MYGIFTS("mygifts"),
        SCREEN_CLUBCARD("clubcard"),
        /**
         * Its host is null, and equalsIgnoreCase(null) is false, so UNKNOWN is never matched by
         * host. It is only the fallback result.
         */
        UNKNOWN(null);

        private final String mHost;

        GBLinkType(String host) {
            mHost = host;
        }

        /**
         * GBLinkGenerator writes links with this host. UNKNOWN has no host, so it is only ever a
         * reading result.
         */
        String getHost() {
            return mHost;
        }

        /**
         * Matching ignores case; null or any other host gives UNKNOWN.
         */
        static GBLinkType getTypeByHost(String host) {
            if (host != null) {
                for (GBLinkType type : values()) {
                    if (host.equalsIgnoreCase(type.mHost)) {
                        return type;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Holds the whole link as it was read, not just its scheme name. The translator passes the
     * full URL here.
     */
    private final String mScheme;
    private final GBLinkType mType;
    private final String mSectionId;
    private final String mItemId;
    /**
     * Kept as the raw path segment and never parsed as a number here.
     */
    private final String mCategoryIndex;
    private final String mUrl;

    /**
     * Package-private: only the translators in this package build instances.
     */
    GBLinkScheme(String scheme, GBLinkType type, String sectionId, String itemId,
            String categoryIndex, String url) {
        mScheme = scheme;
        mType = type;
        mSectionId = sectionId;
        mItemId = itemId;
        mCategoryIndex = categoryIndex;
        mUrl = url;
    }

    /**
     * The custom-scheme form of the link.
     */
    public String getScheme() {
        return mScheme;
    }

    public GBLinkType getType() {
        return mType;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getItemId() {
        return mItemId;
    }

    /**
     * The URL the link carries: the page of ITEM_BY_URL and of the browser and store types, the
     * tel:, mailto:, sms: or smsto: URL of the ACTION types; null for the others.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * The category index of a SECTION link, as text; null when the link opens the whole section.
     */
    public String getCategoryIndexString() {
        return mCategoryIndex;
    }
}
