/*
 * The login element of the swipe menu: fixing the mode to swipe makes the title font, and with it
 * the default name colour, come from the swipe settings.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;

/**
 * The login entry of the swipe menu.
 */
public class SwipeBrowsingElementLogin extends GBBaseBrowsingElementLogin {

    public SwipeBrowsingElementLogin(JsonNode node, String elementId, BrowsingElementLocation location) {
        super(node, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, elementId, location);
    }
}
