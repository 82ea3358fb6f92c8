package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

/**
 * A line between menu elements (element type "separator"): its "height" (dp, 1 by default) and
 * "color" (the app's separator colour by default).
 */
public class GBBaseBrowsingElementSeparator extends GBBaseBrowsingElementItem {

    private final int mHeight;
    private final int mColor;

    public GBBaseBrowsingElementSeparator(JsonNode node, BrowsingSettings.GBBrowsingModeType mode, String elementId,
                                          BrowsingElementLocation location) {
        super(node, mode, elementId, ElementItemType.GBELEMENT_SEPARATOR, location);
        // Converted once, at construction: "height" 1 dp gives 3 px at a density of 3. A later
        // density change isn't picked up.
        mHeight = UiUtils.convertDpToPixel(Settings.getInt(node, "height", 1));
        // Falls back to the app-wide separator colour, not the title font's.
        mColor = Settings.getColor(node, "color", Settings.getGbsettingsSeparatorcolor());
    }

    /**
     * Height of the line in pixels.
     */
    public int getHeight() {
        return mHeight;
    }

    public int getColor() {
        return mColor;
    }
}
