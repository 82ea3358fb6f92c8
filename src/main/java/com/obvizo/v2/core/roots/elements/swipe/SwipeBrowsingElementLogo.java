/*
 * The logo element of the swipe menu: fixing the mode to swipe makes the logo title's font fall
 * back to the swipe menu's title font.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;

/**
 * The logo of the swipe menu.
 */
public class SwipeBrowsingElementLogo extends GBBaseBrowsingElementLogo {

    public SwipeBrowsingElementLogo(JsonNode node, String elementId, BrowsingElementLocation location) {
        super(node, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, elementId, location);
    }
}
