package com.obvizo.v2.core.common.navbar.toolbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * One element of a section's navbar, read from its settings node {"type": "link" | "profile",
 * "title", "icon", "iconColor", "link"}. A navbar element takes its icon colour from the node or
 * the navbar buttons; an action sheet element is styled by the navbar's action sheet. The title
 * and icon fall back to the link's.
 */
public class GBNavbarElement {

    /**
     * Where the element is shown: as a navbar button or as a row of the action sheet.
     */
    public enum ElementType {
        NAVBAR,
        ACTION_SHEET
    }

    public enum NavbarElementType {
        NAVBAR_ELEMENT_LINK("link"),
        NAVBAR_ELEMENT_PROFILE("profile");

        private final String mValue;

        NavbarElementType(String value) {
            mValue = value;
        }

        /**
         * Any other value, or none, gives a link element.
         */
        public static NavbarElementType getTypeByValue(String value) {
            for (NavbarElementType type : values()) {
                // Case is ignored, so "Profile" matches too; a null value matches no type and
                // falls through to the default.
                if (type.mValue.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return NAVBAR_ELEMENT_LINK;
        }
    }

    private final NavbarElementType mType;
    private final GBLinkNavigation mLinkNavigation;
    private final GBSettingsImage mIcon;
    private final String mTitle;
    private final int mIconColor;
    private final GBSettingsFont mTitleFont;
    private final int mBackgroundColor;

    /**
     * A null node gives a link element with no link, icon or title, styled for its place.
     */
    public GBNavbarElement(JsonNode node, String sectionId, ElementType elementType) {
        mType = NavbarElementType.getTypeByValue(Settings.getString(node, "type", null));

        JsonNode linkNode = Settings.getObject(node, "link");
        mLinkNavigation = linkNode != null ? new GBLinkNavigation(linkNode) : null;

        GBSettingsImage icon = Settings.getSettingsImage(node, "icon");
        // The node's own icon wins when it is valid; the link's icon replaces it only if that one
        // is valid as well.
        if ((icon == null || !icon.isValid()) && mLinkNavigation != null && mLinkNavigation.getIcon().getImage().isValid()) {
            icon = mLinkNavigation.getIcon().getImage();
        }
        // An invalid icon is stored as null, so callers test for null rather than for validity.
        mIcon = icon != null && icon.isValid() ? icon : null;
        // The link's title is used only as the fallback when the node gives no "title".
        mTitle = Settings.getString(node, "title", mLinkNavigation != null ? mLinkNavigation.getTitle() : null);

        // Action sheet rows ignore the node's "iconColor" and "titleFont", so all rows of one
        // section's sheet share one style.
        if (elementType == ElementType.ACTION_SHEET) {
            mIconColor = NavbarSettings.getGbsettingsSectionsNavbarActionsheetIconcolor(sectionId);
            mTitleFont = NavbarSettings.getGbsettingsSectionsNavbarActionsheetTitlefont(sectionId);
            mBackgroundColor = NavbarSettings.getGbsettingsSectionsNavbarActionsheetBackgroundcolor(sectionId);
        } else {
            mIconColor = Settings.getColor(node, "iconColor", NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
            // The title colour defaults to the icon colour, so a button's label matches its icon
            // unless "titleFont" sets a colour.
            mTitleFont = GBSettingsFont.Builder(Settings.getObject(node, "titleFont")).setDefaultColor(mIconColor).build();
            // Navbar buttons sit on the navbar's own background and paint none of their own.
            mBackgroundColor = Color.TRANSPARENT;
        }
    }

    public NavbarElementType getType() {
        return mType;
    }

    /**
     * Null when the element has no link.
     */
    public GBLinkNavigation getLinkNavigation() {
        return mLinkNavigation;
    }

    /**
     * Null when neither the element nor its link has a valid icon.
     */
    public GBSettingsImage getIcon() {
        return mIcon;
    }

    public int getIconColor() {
        return mIconColor;
    }

    public String getTitle() {
        return mTitle;
    }

    public GBSettingsFont getTitleFont() {
        return mTitleFont;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }
}
