package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

/**
 * An element of the root menu, read from a node of the mode's "elements": its id, type, place in
 * the menu, the link it opens ("link", a GBLinkNavigation node), its title and title font.
 */
public class GBBaseBrowsingElementItem {

    public enum ElementItemType {
        GBELEMENT_LINK("link"),
        GBELEMENT_LOGIN("login"),
        GBELEMENT_LOGO("logo"),
        GBELEMENT_TITLEBREAK("titleBreak"),
        GBELEMENT_SEPARATOR("separator"),
        GBELEMENT_SHORTCUTS("shortcuts"),
        GBELEMENT_COPYRIGHT("copyright");

        private final String mValue;

        ElementItemType(String value) {
            mValue = value;
        }

        /**
         * Matching ignores case; null or an unknown value gives null.
         */
        public static ElementItemType getElementItemType(String value) {
            // Guards the equalsIgnoreCase call below; no type has a null value to match.
            if (value != null) {
                for (ElementItemType type : values()) {
                    // "Link" and "LINK" both give GBELEMENT_LINK.
                    if (type.mValue.equalsIgnoreCase(value)) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Where an element sits in the menu. ROOT stands for the whole menu (its UI parameters);
     * OTHER holds the elements of a menu without header, body and footer (the tab bar).
     */
    public enum BrowsingElementLocation {
        ROOT, HEADER, BODY, FOOTER, OTHER;

        /**
         * "header", "body" or "footer", ignoring case; anything else gives BODY.
         */
        public static BrowsingElementLocation getBrowsingElementLocation(String value) {
            // Null gives BODY, since equalsIgnoreCase on a literal is false for null. ROOT and
            // OTHER are never read from a node by this method.
            if ("header".equalsIgnoreCase(value)) {
                return HEADER;
            } else if ("footer".equalsIgnoreCase(value)) {
                return FOOTER;
            }
            return BODY;
        }
    }

    private final String mElementId;
    private final ElementItemType mElementItemType;
    private final BrowsingElementLocation mBrowsingElementLocation;
    private final GBLinkNavigation mLinkNavigation;
    private final String mTitle;
    private final GBSettingsFont mTitleFont;

    /**
     * The id is the node's "id", or elementId when it has none. The link is never null: a node
     * without "link" gives a link of type GBLINK_TYPE_UNKNOWN. The title font falls back to the
     * mode's title font.
     */
    public GBBaseBrowsingElementItem(JsonNode node, BrowsingSettings.GBBrowsingModeType mode, String elementId,
                                     ElementItemType type, BrowsingElementLocation location) {
        // The fallback is the id created for the element, such as "K_0" for the first node of mode
        // K or the target for a generated link.
        mElementId = Settings.getString(node, "id", elementId);
        mElementItemType = type;
        mBrowsingElementLocation = location;
        mLinkNavigation = new GBLinkNavigation(Settings.getObject(node, "link"));
        mTitle = Settings.getString(node, "title", null);
        // A per-element "titleFont" takes precedence over the mode's overridable title font.
        mTitleFont = GBSettingsFont.Builder(Settings.getObject(node, "titleFont"))
                .setDefaultFontObject(BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode)).build();
    }

    public String getElementId() {
        return mElementId;
    }

    public ElementItemType getElementItemType() {
        return mElementItemType;
    }

    public BrowsingElementLocation getBrowsingElementLocation() {
        return mBrowsingElementLocation;
    }

    public GBLinkNavigation getLinkNavigation() {
        return mLinkNavigation;
    }

    public String getTitle() {
        return mTitle;
    }

    public GBSettingsFont getTitleFont() {
        return mTitleFont;
    }

    /**
     * The node's "icon" image ({"image": {...}}), else the link's icon, else the icon of the
     * link's section; never null, invalid when none is set.
     */
    protected static GBSettingsImage readIcon(JsonNode node, GBLinkNavigation linkNavigation) {
        // Each step is used only when the one before gave an invalid image. For example, a link
        // without "icon" and without a link icon, but naming a section, takes the "icon" of that
        // section's settings.
        GBSettingsImage icon = new GBSettingsIcon(Settings.getObject(node, "icon")).getImage();
        if (!icon.isValid()) {
            icon = linkNavigation.getIcon().getImage();
        }
        // Only links that name a section reach the section's icon; otherwise the invalid image is
        // returned as it is.
        if (!icon.isValid() && linkNavigation.getSectionid() != null) {
            icon = new GBSettingsIcon(Settings.getObject(Settings.getGbsettingsSections(linkNavigation.getSectionid()), "icon")).getImage();
        }
        return icon;
    }
}
