/*
 * A container of slate shortcuts. initUI looks up the container and applies alignment, padding and
 * minimum height. refresh then clears it and rebuilds one SlateMenuEShortcutChildView per visible
 * link from the shortcuts model, so initUI must run before refresh or the container field is null.
 * SlateShortcutUIParams adds the title font and icon color taken from the model, plus an alignment
 * of its own.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

/**
 * Shortcut UI for BROWSING_MODE_SLATE
 *
 */

public class SlateMenuEShortcutView extends RelativeLayout {

    private LinearLayout viewShortcutsContainer;

    public SlateMenuEShortcutView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
    }

    public SlateMenuEShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
    }

    public SlateMenuEShortcutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_slate_shortcut_layout, this, true);
    }

    public void initUI(SlateShortcutUIParams params) {

        viewShortcutsContainer = (LinearLayout) findViewById(R.id.linear_shortcuts_container);

        // Because params is typed SlateShortcutUIParams, this reads the subclass's own
        // horizontalAlignGravity, not the inherited one. It aligns the children as a group, while
        // each child sets its own margins in its initUI.
        viewShortcutsContainer.setGravity(params.horizontalAlignGravity | Gravity.CENTER_VERTICAL);

        Resources r = getResources();
        int interPadding = r.getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        setPadding(0, interPadding, 0, interPadding);
        setMinimumHeight(params.cellHeight);
    }

    //################################################################
    // Add children
    //################################################################

    public void addShortcutChild(SlateShortcutUIParams params,
                                 GBBaseBrowsingElementShortcuts.ElementShortcutLink link,
                                 GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener,
                                 GBBaseBrowsingElementItem.BrowsingElementLocation location) {

        final SlateMenuEShortcutChildView child = new SlateMenuEShortcutChildView(getContext());
        // The child is added before initUI because initUI casts getLayoutParams() to
        // LinearLayout.LayoutParams, which only exists once the container has adopted the child.
        viewShortcutsContainer.addView(child);
        child.initUI(params, link, onElementIndicatorClickListener, location);
    }


    public void refresh(SlateShortcutUIParams params, GBBaseBrowsingElementShortcuts model, GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener) {
        // Clearing first lets refresh be called repeatedly without duplicating children.
        viewShortcutsContainer.removeAllViews();

        for (GBBaseBrowsingElementShortcuts.ElementShortcutLink currentLink : model.getListLinks()) {
            // Logout links are added only while the app user is valid; every other link is always
            // added. The check runs at refresh time, so a change in login state takes another
            // refresh to show.
            if (currentLink.getLinkNavigation().getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT){
                if (GBAppApiUser.instance().isValid()){
                    // Each child gets the model's location, not params.browsingElementLocation, so
                    // footer versus body styling follows the model.
                    addShortcutChild(params, currentLink, onElementIndicatorClickListener, model.getBrowsingElementLocation());
                }
            }else {
                addShortcutChild(params, currentLink, onElementIndicatorClickListener, model.getBrowsingElementLocation());
            }
        }
    }


    public static class SlateShortcutUIParams extends SlateBaseElementUIParams {

        public int shortcutsIconColor;
        public GBSettingsFont shortcutsTitleFont;

        public GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation;
        /**
         * Hides the inherited field of the same name. Code holding a SlateShortcutUIParams reads
         * this field, set below with the CENTER_HORIZONTAL argument. Code typed as
         * SlateBaseElementUIParams reads the parent's field, set with CENTER.
         */
        public int horizontalAlignGravity;

        /**
         * May be null; generateParameters then leaves the font, icon color and location at their
         * defaults.
         */
        private GBBaseBrowsingElementShortcuts elementShortcut;

        public SlateShortcutUIParams(GBBaseBrowsingElementShortcuts elementShortcut){
            this.elementShortcut = elementShortcut;
        }

        @Override
        public SlateShortcutUIParams generateParameters(BrowsingSettings.GBBrowsingModeType mode, GBBaseBrowsingElementItem.BrowsingElementLocation browsingElementLocation) {
            // Fills the inherited fields first, including cellHeight and the parent's alignment,
            // before the shortcut-specific ones.
            super.generateParameters(mode, browsingElementLocation);

            if (elementShortcut != null) {
                shortcutsTitleFont = elementShortcut.getTitleFont();
                shortcutsIconColor = elementShortcut.getIconColor();
                this.browsingElementLocation = browsingElementLocation;
            }

            // Uses the slate mode constant rather than the mode argument, so this alignment
            // reflects the slate settings whatever mode is passed in.
            horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE),Gravity.CENTER_HORIZONTAL);


            return this;
        }
    }
}
