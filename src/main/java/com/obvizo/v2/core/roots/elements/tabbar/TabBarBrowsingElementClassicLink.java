package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.data.Settings;

/**
 * A link of the tab bar: a tab, or an entry of the fullscreen "other" menu when its
 * "onFullscreenMenu" is on.
 */
public class TabBarBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink implements ITabBarElementValidation {

    private final boolean mOnFullscreenMenu;

    public TabBarBrowsingElementClassicLink(JsonNode node, String elementId) {
        // Always located OTHER: tab bar links are neither header, body nor footer, so they come
        // only from getOtherListIndicators.
        super(node, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, elementId, BrowsingElementLocation.OTHER);
        // Off by default, so a link is a tab unless it says otherwise.
        mOnFullscreenMenu = Settings.getBool(node, "onFullscreenMenu", false);
    }

    @Override
    public boolean isOnFullscreenMenu() {
        return mOnFullscreenMenu;
    }
}
