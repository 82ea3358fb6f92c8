package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

/**
 * A menu link (element type "link"): an icon and a title opening its link. Its "overridable" node,
 * when present, replaces the menu's title font, icon colours and backgrounds for this link.
 */
public class GBBaseBrowsingElementClassicLink extends GBBaseBrowsingElementItem {

    private final GBSettingsImage mIcon;
    private final boolean mOverridable;
    private final GBSettingsFont mOverridableTitlefont;
    private final int mOverridableIconNormalColor;
    private final int mOverridableIconSelectedColor;
    private final int mOverridableSelectedBackgroundColor;
    private final int mOverridableBackgroundColor;

    public GBBaseBrowsingElementClassicLink(JsonNode node, BrowsingSettings.GBBrowsingModeType mode, String elementId,
                                            BrowsingElementLocation location) {
        super(node, mode, elementId, ElementItemType.GBELEMENT_LINK, location);
        // Read after super(), so the link is already parsed when the icon falls back to it.
        mIcon = readIcon(node, getLinkNavigation());

        JsonNode overridable = Settings.getObject(node, "overridable");
        // Records only whether the node has an "overridable" object; the fields below are filled
        // either way.
        mOverridable = overridable != null;
        mOverridableTitlefont = GBSettingsFont.Builder(Settings.getObject(overridable, "titleFont"))
                .setDefaultFontObject(getTitleFont()).build();
        // Unset icon colours take the mode's overridable colours.
        mOverridableIconNormalColor = Settings.getColor(overridable, "iconNormalColor", BrowsingSettings.getGBSettingsRootBrowsingOverridableIconnormalcolor(mode));
        mOverridableIconSelectedColor = Settings.getColor(overridable, "iconSelectedColor", BrowsingSettings.getGBSettingsRootBrowsingOverridableIconselectedcolor(mode));
        // Transparent (0) means unset: the menu's background shows.
        mOverridableSelectedBackgroundColor = Settings.getColor(overridable, "selectedBackgroundColor", Color.TRANSPARENT);
        mOverridableBackgroundColor = Settings.getColor(overridable, "backgroundColor", Color.TRANSPARENT);
    }

    /**
     * The element's title, else the link's title, else the title of the link's section.
     */
    public String getTitleText() {
        if (Utils.isStringValid(getTitle())) {
            return getTitle();
        }
        if (Utils.isStringValid(getLinkNavigation().getTitle())) {
            return getLinkNavigation().getTitle();
        }
        return Settings.getGbsettingsSectionsTitle(getLinkNavigation().getSectionid());
    }

    public GBSettingsImage getIcon() {
        return mIcon;
    }

    /**
     * A link is shown when it opens something now: a known link type, an existing section that is
     * not unhooked for the links that name one, and a logged-in user for the logout.
     */
    public boolean isValidToDisplay() {
        GBLinkNavigation link = getLinkNavigation();
        switch (link.getType()) {
            case GBLINK_TYPE_SECTION:
            case GBLINK_TYPE_CATEGORY:
            case GBLINK_TYPE_SCREEN_CHATMESSAGES:
            case GBLINK_TYPE_URL:
                // Category, chat and URL links also need a section, looked up by the link's
                // section id; a missing or unhooked one hides the link.
                return Settings.getGbsettingsSections(link.getSectionid()) != null
                        && !Settings.getGbsettingsSectionsUnhooked(link.getSectionid());
            case GBLINK_TYPE_ACTION_LOGOUT:
                // Checked on each call, so the logout link comes and goes with the login state.
                return GBAppApiUser.instance().isValid();
            case GBLINK_TYPE_HOME:
                return true;
            default:
                // GBLINK_TYPE_UNKNOWN, the type given to a node without "link", lands here, so
                // such links are never shown.
                return false;
        }
    }

    public boolean isOverridable() {
        return mOverridable;
    }

    public GBSettingsFont getOverridableTitlefont() {
        return mOverridableTitlefont;
    }

    public int getOverridableIconNormalColor() {
        return mOverridableIconNormalColor;
    }

    public int getOverridableIconSelectedColor() {
        return mOverridableIconSelectedColor;
    }

    public int getOverridableSelectedBackgroundColor() {
        return mOverridableSelectedBackgroundColor;
    }

    public int getOverridableBackgroundColor() {
        return mOverridableBackgroundColor;
    }
}
