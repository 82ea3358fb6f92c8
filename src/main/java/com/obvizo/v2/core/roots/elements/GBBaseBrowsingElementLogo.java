package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

/**
 * The logo of the menu (element type "logo"): its "image", or its title drawn with the title font
 * and the optional "colorGradient" when "showTitle" is on (the default when there is no image).
 */
public class GBBaseBrowsingElementLogo extends GBBaseBrowsingElementItem {

    private final GBSettingsImage mImage;
    private final GBSettingsGradient mColorGradient;
    private final boolean mShowTitle;

    public GBBaseBrowsingElementLogo(JsonNode node, BrowsingSettings.GBBrowsingModeType mode, String elementId,
                                     BrowsingElementLocation location) {
        super(node, mode, elementId, ElementItemType.GBELEMENT_LOGO, location);
        // Read before "showTitle", whose default depends on whether this image is valid.
        mImage = new GBSettingsImage(Settings.getObject(node, "image"));
        mColorGradient = new GBSettingsGradient(Settings.getObject(node, "colorGradient"));
        // Without "showTitle", the title shows only when the image isn't valid, so a logo with
        // neither image nor setting still shows its title. An explicit value wins either way.
        mShowTitle = Settings.getBool(node, "showTitle", !mImage.isValid());
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public String getTitleText() {
        return getTitle();
    }

    public GBSettingsGradient getColorGradient() {
        return mColorGradient;
    }

    public GBSettingsImage getImage() {
        return mImage;
    }
}
