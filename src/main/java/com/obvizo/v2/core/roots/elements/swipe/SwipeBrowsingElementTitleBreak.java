package com.obvizo.v2.core.roots.elements.swipe;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * A title between groups of the swipe menu (element type "titleBreak"), not clickable: its title
 * and title font on its "backgroundColor", at least "cellHeight" (dp) high.
 */
public class SwipeBrowsingElementTitleBreak extends GBBaseBrowsingElementItem {

    private final int mBackgroundColor;
    private final int mCellHeight;

    public SwipeBrowsingElementTitleBreak(JsonNode node, String elementId, BrowsingElementLocation location) {
        // Always in swipe mode; BrowsingIndicatorsManager gives this class an indicator only in
        // that mode.
        super(node, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, elementId, ElementItemType.GBELEMENT_TITLEBREAK, location);
        // Transparent by default, so whatever is behind the row shows through.
        mBackgroundColor = Settings.getColor(node, "backgroundColor", Color.TRANSPARENT);
        // 0 dp by default: without "cellHeight" the row has no minimum height.
        mCellHeight = UiUtils.convertDpToPixel(Settings.getInt(node, "cellHeight", 0));
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Minimum height of the row in pixels.
     */
    public int getCellHeight() {
        return mCellHeight;
    }
}
