package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of shortcut icons (element type "shortcuts"): each entry of its "links" opens its own
 * link; the icons are tinted with "iconColor" unless coloured, the titles use the title font.
 */
public class GBBaseBrowsingElementShortcuts extends GBBaseBrowsingElementItem {

    private final List<ElementShortcutLink> mListLinks = new ArrayList<>();
    private final int mIconColor;

    public GBBaseBrowsingElementShortcuts(JsonNode node, BrowsingSettings.GBBrowsingModeType mode, String elementId,
                                          BrowsingElementLocation location) {
        super(node, mode, elementId, ElementItemType.GBELEMENT_SHORTCUTS, location);
        // Falls back to the title font's colour, so the superclass constructor must already have
        // set the title font.
        mIconColor = Settings.getColor(node, "iconColor", getTitleFont().getColor());

        JsonNode links = Settings.getObject(node, "links");
        // Each shortcut gets the row's id plus its index (row "m3" gives "m3_0", "m3_1"), so the
        // ids differ from each other and follow the order of "links".
        for (int i = 0; i < Settings.getCount(links); i++) {
            // Shortcuts take the row's mode and location, not their own.
            mListLinks.add(new ElementShortcutLink(Settings.getObject(links, i), mode, getElementId() + "_" + i, location));
        }
    }

    /**
     * The list itself, not a copy: changes made by callers show in the element.
     */
    public List<ElementShortcutLink> getListLinks() {
        return mListLinks;
    }

    public int getIconColor() {
        return mIconColor;
    }

    /**
     * One shortcut: an icon and a title opening its link. It is an element of type SHORTCUTS, so
     * the root activity opens its link when it is clicked.
     */
    public static class ElementShortcutLink extends GBBaseBrowsingElementItem {

        private final GBSettingsImage mIcon;

        public ElementShortcutLink(JsonNode node, BrowsingSettings.GBBrowsingModeType mode, String elementId,
                                   BrowsingElementLocation location) {
            super(node, mode, elementId, ElementItemType.GBELEMENT_SHORTCUTS, location);
            // Read after super(...), since the icon depends on the shortcut's link navigation.
            mIcon = readIcon(node, getLinkNavigation());
        }

        public GBSettingsImage getIcon() {
            return mIcon;
        }
    }
}
