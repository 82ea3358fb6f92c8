package com.obvizo.v2.core.nodes.adapters;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * The icon of a target section as the node templates show it: the target's icon, as it is when
 * the icon is flagged as coloured, else painted with the template's texture or icon colour for
 * that target (the same rule as NodeListVisuelsAdapter).
 */
final class NodeTargetIcons {

    private NodeTargetIcons() {
    }

    /**
     * Null when the target has no icon or its image can't be had.
     */
    static Drawable createIcon(Resources resources, String sectionId, String templateToken, String target) {
        String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(target);
        if (iconUrl == null) {
            return null;
        }
        Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
        if (icon == null) {
            return null;
        }
        if (Settings.getGbsettingsSectionsIconImageIscolored(target)) {
            return new BitmapDrawable(resources, icon);
        }
        String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateToken, target);
        Bitmap texture = textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
        int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateToken, target);
        return new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(icon, texture, color));
    }
}
