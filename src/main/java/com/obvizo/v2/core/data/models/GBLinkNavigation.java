package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * A navigation link of the settings (a section's "link", a menu or navigation widget entry): what
 * it opens ("type" with its "sectionId" and "categoryIndex") and how it is shown (title,
 * description, cell background image, icon and button).
 */
public class GBLinkNavigation {

    /**
     * Each value is the "type" string of a settings link node.
     */
    public enum GBLinkNavigationType {
        GBLINK_TYPE_SECTION("section"),
        GBLINK_TYPE_CATEGORY("category"),
        GBLINK_TYPE_HOME("home"),
        GBLINK_TYPE_URL("url"),
        GBLINK_TYPE_SCREEN_CHATMESSAGES("screen_chatmessages"),
        GBLINK_TYPE_ACTION_LOGOUT("action_logout"),
        /**
         * A "type" of "unknown", a missing type and any unmatched type give the same value.
         */
        GBLINK_TYPE_UNKNOWN("unknown");

        String typeValue;

        GBLinkNavigationType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Matching ignores case. Null or any other value gives GBLINK_TYPE_UNKNOWN.
         */
        public static GBLinkNavigationType getTypeByValue(String value) {
            if (value != null) {
                for (GBLinkNavigationType type : values()) {
                    if (value.equalsIgnoreCase(type.getTypeValue())) {
                        return type;
                    }
                }
            }
            return GBLINK_TYPE_UNKNOWN;
        }
    }

    /**
     * Not final, so setType can replace the type read from the settings.
     */
    private GBLinkNavigationType mType;
    private final String mSectionId;
    private final String mCategoryIndex;

    private final String mTitle;
    private final String mDescription;
    private final GBSettingsImage mCellBackgroundImage;
    private final GBSettingsIcon mIcon;
    private final boolean mButtonEnabled;
    private final String mButtonTitle;

    /**
     * A null node gives a link of type GBLINK_TYPE_UNKNOWN with no target and no texts.
     */
    public GBLinkNavigation(JsonNode node) {
        mType = GBLinkNavigationType.getTypeByValue(Settings.getString(node, "type", null));
        mSectionId = Settings.getString(node, "sectionId", null);
        mCategoryIndex = Settings.getString(node, "categoryIndex", null);

        mTitle = Settings.getString(node, "title", null);
        mDescription = Settings.getString(node, "description", null);
        // Null when the node has no "cellBackgroundImage"; the icon is always built, invalid when
        // missing.
        mCellBackgroundImage = Settings.getSettingsImage(node, "cellBackgroundImage");
        mIcon = new GBSettingsIcon(Settings.getObject(node, "icon"));
        // The button stays disabled when "buttonEnabled" is missing.
        mButtonEnabled = Settings.getBool(node, "buttonEnabled", false);
        mButtonTitle = Settings.getString(node, "buttonTitle", null);
    }

    public GBLinkNavigationType getType() {
        return mType;
    }

    public void setType(GBLinkNavigationType type) {
        mType = type;
    }

    /**
     * The node's "sectionId", null when it is missing.
     */
    public String getSectionid() {
        return mSectionId;
    }

    /**
     * The index of the category in its section, as text; set for GBLINK_TYPE_CATEGORY links.
     */
    public String getCategoryIndex() {
        return mCategoryIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public GBSettingsImage getCellBackgroundImage() {
        return mCellBackgroundImage;
    }

    public GBSettingsIcon getIcon() {
        return mIcon;
    }

    public boolean isButtonEnabled() {
        return mButtonEnabled;
    }

    public String getButtonTitle() {
        return mButtonTitle;
    }
}
