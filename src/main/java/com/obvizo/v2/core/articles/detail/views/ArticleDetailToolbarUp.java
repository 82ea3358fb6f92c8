/*
 * Builds the article detail toolbar from per-section settings. Each constructor inflates the
 * toolbar layout into the view itself, and initUI then reads the section's enabled button indexes,
 * maps each one to a button type and adds one or two UpToolbarItem views for it. Each item gets an
 * icon bitmap, loaded through DataManager from the URL stored in settings, plus the shared
 * listener and an item type. Items are recorded in the inherited itemsList and shown in the items
 * container in settings order.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ArticleDetailToolbarUp extends AbstractToolbar {

    private static final String TAG = ArticleDetailToolbarUp.class.getSimpleName();

    private ViewGroup itemsContainer;

    /**
     * All three constructors inflate the same layout with attachToRoot true, so the toolbar_items
     * container already exists as a child by the time initUI looks it up.
     */
    public ArticleDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public ArticleDetailToolbarUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    public ArticleDetailToolbarUp(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
    }

    /**
     * Initializes the toolbar UI depending on the current section.
     *
     * @param context   the current activity context.
     * @param sectionId the current section id.
     * @param listener  the listener for the current toolbar user actions.
     */
    public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
        // Wrap-content in both directions lets the toolbar size itself to however many buttons end
        // up in it.
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The toolbar and every item it creates hold the same listener: the inherited field here
        // and the initUI argument for each item.
        this.mListener = listener;
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);
        // Nothing is removed before adding, so each call appends to the views and itemsList
        // entries already present.
        List<Integer> enabledButtonsIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        // At most 5 buttons are taken from the settings
        for (int i = 0; i < enabledButtonsIndexes.size() && i < 5; i++) {
            // The cap counts settings entries, not views. A FONTSIZE entry yields two items, so
            // five entries that include one FONTSIZE give six buttons.
            int index = enabledButtonsIndexes.get(i);
            // index is the button's position in the section's settings, not the loop counter, and
            // the icon URLs below are looked up with that same index.
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);

            switch (type) {
                case FAVORITE:
                    // Without the bookmark module, a favorite entry still uses one of the five
                    // slots but adds no view.
                    if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) {
                        UpToolbarItem favoriteItem = new UpToolbarItem(context);
                        String favoriteDrawableUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
                        favoriteItem.initUI(sectionId, DataManager.instance().getSettingsBitmap(favoriteDrawableUrl), listener, CommonToolbarItem.ItemType.FAVORITE);
                        itemsList.add(favoriteItem);
                        itemsContainer.addView(favoriteItem);
                    }
                    break;

                case COMMENT:
                    UpToolbarItem commentItem = new UpToolbarItem(context);
                    String commentDrawableUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
                    commentItem.initUI(sectionId, DataManager.instance().getSettingsBitmap(commentDrawableUrl), listener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentItem);
                    itemsContainer.addView(commentItem);
                    break;

                case FONTSIZE:
                    // Font size is the only type split into two items, minus then plus, each with
                    // its own icon URL. They are added side by side in that order.
                    UpToolbarItem minusItem = new UpToolbarItem(context);
                    String minusDrawableUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, index);
                    minusItem.initUI(sectionId, DataManager.instance().getSettingsBitmap(minusDrawableUrl), listener, CommonToolbarItem.ItemType.FONT_MINUS);
                    itemsList.add(minusItem);
                    itemsContainer.addView(minusItem);

                    UpToolbarItem plusItem = new UpToolbarItem(context);
                    String plusDrawableUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, index);
                    plusItem.initUI(sectionId, DataManager.instance().getSettingsBitmap(plusDrawableUrl), listener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(plusItem);
                    itemsContainer.addView(plusItem);
                    break;

                case SHARE:
                    UpToolbarItem shareItem = new UpToolbarItem(context);
                    String shareDrawableUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
                    shareItem.initUI(sectionId, DataManager.instance().getSettingsBitmap(shareDrawableUrl), listener, CommonToolbarItem.ItemType.SHARE);
                    itemsList.add(shareItem);
                    itemsContainer.addView(shareItem);
                    break;

                // UNKNOWN and any other type only log a warning; no view is added and the entry
                // still counts toward the cap.
                case UNKNOWN:
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;

                default:
                    GBLog.w(TAG, "Toolbar button type not managed");

            }
        }
    }
}
