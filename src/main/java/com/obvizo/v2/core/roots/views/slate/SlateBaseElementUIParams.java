/*
 * Reads the slate browsing settings for one browsing mode into public fields, which the slate
 * element views then read in their initUI methods. generateParameters sets all six fields and
 * returns the same instance, so it can be chained right after construction. Until it has run, the
 * fields hold Java defaults: zero, false and null.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.view.Gravity;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * Item UI parameters for BROWSING_MODE_SLATE
 *
 */
public class SlateBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    public int cellHeight;
    public int footerBackgroundColor;
    public boolean footerIsEnabled;
    public boolean footerIsFloating;
    public GBSettingsFont mTitleFont;
    public int horizontalAlignGravity;


    public SlateBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
        mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(mode);

        // Only BODY takes its height from the per-mode settings. FOOTER and any other location
        // fall through to the fixed classic-link dimension, which getDimensionPixelSize converts
        // to whole pixels.
        switch (browsingElementLocation) {
            case BODY:
                cellHeight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(mode);
                break;
            case FOOTER:
            default:
                cellHeight = GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_link_default_height);
                break;
        }

        // Gravity.CENTER is the second argument here. SlateShortcutUIParams calls the same
        // conversion with CENTER_HORIZONTAL and stores the result in its own field.
        horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(mode),Gravity.CENTER);
        footerIsFloating = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(mode);
        footerIsEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(mode);
        footerBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(mode);

        return this;
    }
}
