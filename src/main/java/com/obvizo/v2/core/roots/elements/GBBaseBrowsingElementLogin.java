package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

/**
 * The login entry of the menu (element type "login"), opening the profile section: the user's
 * picture and name once logged in, otherwise its icon and title, drawn in its colour.
 */
public class GBBaseBrowsingElementLogin extends GBBaseBrowsingElementItem {

    private final GBSettingsImage mIcon;
    private final int mColor;

    public GBBaseBrowsingElementLogin(JsonNode node, BrowsingSettings.GBBrowsingModeType mode, String elementId,
                                      BrowsingElementLocation location) {
        super(node, mode, elementId, ElementItemType.GBELEMENT_LOGIN, location);
        // Read after super(...), since the icon depends on the element's link navigation.
        mIcon = readIcon(node, getLinkNavigation());
        // Falls back to the title font's colour, so the superclass constructor must already have
        // set the title font.
        mColor = Settings.getColor(node, "color", getTitleFont().getColor());
    }

    public GBSettingsImage getIcon() {
        return mIcon;
    }

    /**
     * Colour of the name and of the icon when it isn't coloured; the title font's colour by
     * default.
     */
    public int getColor() {
        return mColor;
    }
}
