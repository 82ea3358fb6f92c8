/*
 * A link element of the little swipe menu: it fixes the mode given to the classic link, so its
 * title font and overridable icon colours default to the little swipe settings.
 */
package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;

/**
 * A link of the little swipe menu.
 */
public class LittleSwipeBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

    public LittleSwipeBrowsingElementClassicLink(JsonNode node, String elementId, BrowsingElementLocation location) {
        super(node, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE, elementId, location);
    }
}
