package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * An image of the settings: its URL ("imageUrl", or the 3x "otherImagesUrl.iphone6plus" variant
 * when the device uses 3x images) and its "isColored" flag, which tells whether the image keeps
 * its own colours instead of being tinted.
 */
public class GBSettingsImage {

    /**
     * Null or empty when the node has no URL; isValid covers both cases.
     */
    private final String mImageUrl;
    private final boolean mIsColored;

    /**
     * A null node gives an invalid image: no URL and not coloured.
     */
    public GBSettingsImage(JsonNode node) {
        mImageUrl = Settings.getImage3x(node);
        // A missing flag reads as false, so such an image is tinted.
        mIsColored = Settings.getBool(node, "isColored", false);
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isColored() {
        return mIsColored;
    }

    /**
     * An image is valid when it has a non-empty URL.
     */
    public boolean isValid() {
        return mImageUrl != null && mImageUrl.length() > 0;
    }
}
