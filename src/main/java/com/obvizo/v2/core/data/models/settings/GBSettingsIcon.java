package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * An icon of the settings: an object whose "image" child holds the icon image, the same layout as
 * a section's "icon" node.
 */
public class GBSettingsIcon {

    /**
     * Never null: callers test getImage().isValid() to know whether there is an icon.
     */
    private final GBSettingsImage mImage;

    /**
     * The image is built even when the node or its "image" child is missing; it is then invalid.
     */
    public GBSettingsIcon(JsonNode node) {
        mImage = new GBSettingsImage(Settings.getObject(node, "image"));
    }

    public GBSettingsImage getImage() {
        return mImage;
    }
}
