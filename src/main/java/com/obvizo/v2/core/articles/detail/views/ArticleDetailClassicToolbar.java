/*
 * Builds the classic article-detail toolbar. Each constructor inflates the layout, and initUI then
 * reads the section's toolbar settings to fill in a tinted background and the buttons. initUI adds
 * one ClassicToolbarItem per enabled button index and uses only the first four indexes. Every item
 * is recorded in the inherited itemsList and shown through itemsContainer. The font-size entry
 * creates a minus and a plus item, wrapped together in one horizontal LinearLayout. initUI must
 * run after construction because it looks up views in the inflated layout, and a second call would
 * append buttons again because neither the list nor the container is cleared.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.ClassicToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Toolbar whose buttons are ClassicToolbarItem views and whose background image sits in its own
 * ImageView behind the item row.
 */
public class ArticleDetailClassicToolbar extends AbstractToolbar {
    private final static String TAG = ArticleDetailClassicToolbar.class.getSimpleName();

    //----- Views
    private ImageView background;
    private ViewGroup itemsContainer;



    //----- Constructors and initialization -----

    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attachToRoot true makes the layout's views children of this toolbar,
        // which is what lets initUI find toolbar_background and toolbar_items; the same call is
        // repeated in every constructor so any creation path works.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar, this, true);
    }



    public ArticleDetailClassicToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar, this, true);
    }



    public ArticleDetailClassicToolbar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar, this, true);
    }



    public void initUI(Context context, String sectionId, AbstractToolbar.CommonToolbarListener mListener) {
        // Kept in the inherited field and also handed to every item below, so taps on any button
        // reach this listener.
        this.mListener = mListener;

        background = (ImageView) findViewById(R.id.toolbar_background);
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

        //Set background image and color
        int color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId));
        // The drawable is built from the section's background image URL plus the section's
        // background color after UiUtils.addOpacity has applied the section's opacity setting to
        // it.
        Drawable drawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId), color);
        background.setImageDrawable(drawable);

        // The order of these indexes is the order the buttons appear in, and each index selects
        // the per-button settings read below.
        List<Integer> listOfIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        //Keep at most 4 buttons
        while (listOfIndexes.size() > 4) {
            // Trimming from the end keeps the first four indexes; for example, [0, 1, 2, 3, 4, 5]
            // becomes [0, 1, 2, 3]. The cap counts settings entries, not views: a FONTSIZE entry
            // still adds two items, and a FAVORITE entry that is skipped still uses one of the
            // four slots.
            listOfIndexes.remove(listOfIndexes.size()-1);
        }

        //For each button, add an item in toolbar
        for (int i : listOfIndexes) {
            // Switching on this enum throws a NullPointerException if the returned type is null.
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, i);
            switch (type) {
                case SHARE:
                    String btn         = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i);
                    // Each icon is fetched by URL through the DataManager singleton before the
                    // item is built, and the bitmap is passed into the item's initUI.
                    Bitmap btnBitmap  = DataManager.instance().getSettingsBitmap(btn);
                    ClassicToolbarItem shareBtn = new ClassicToolbarItem(context);
                    shareBtn.initUI(sectionId, context, btnBitmap, mListener, CommonToolbarItem.ItemType.SHARE);
                    // Items are added both to itemsList, the inherited collection of buttons, and
                    // to itemsContainer, which displays them.
                    itemsList.add(shareBtn);
                    itemsContainer.addView(shareBtn);
                    break;
                case COMMENT:
                    String cbtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i);
                    Bitmap cbtnBitmap  = DataManager.instance().getSettingsBitmap(cbtn);
                    ClassicToolbarItem commentBtn = new ClassicToolbarItem(context);
                    commentBtn.initUI(sectionId, context, cbtnBitmap, mListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentBtn);
                    itemsContainer.addView(commentBtn);
                    break;
                case FAVORITE:
                    // This continue jumps to the next index of the for loop, so no favorite button
                    // is created when the bookmark module is absent.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) continue;

                    String favBtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i);
                    Bitmap favBtnBitmap  = DataManager.instance().getSettingsBitmap(favBtn);
                    ClassicToolbarItem favBtnBtn = new ClassicToolbarItem(context);
                    favBtnBtn.initUI(sectionId, context, favBtnBitmap, mListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(favBtnBtn);
                    itemsContainer.addView(favBtnBtn);
                    break;
                //Font buttons should be side by side
                case FONTSIZE:
                    LinearLayout fontLayout = new LinearLayout(context);
                    // The default horizontal orientation puts minus and plus side by side, and the
                    // 1.0 weight is honoured when the parent is a LinearLayout.
                    fontLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));

                    //Get minus icon
                    String minusBtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, i);
                    // The font pair uses the separate minus and plus icon URLs instead of the
                    // single icon URL used by the other button types.
                    Bitmap minusBtnBitmap  = DataManager.instance().getSettingsBitmap(minusBtn);
                    ClassicToolbarItem minusBtnBtn = new ClassicToolbarItem(context);
                    minusBtnBtn.initUI(sectionId, context, minusBtnBitmap, mListener, CommonToolbarItem.ItemType.FONT_MINUS);
                    // Both font items go into itemsList on their own, even though itemsContainer
                    // only receives the wrapping layout.
                    itemsList.add(minusBtnBtn);
                    fontLayout.addView(minusBtnBtn);

                    //Get plus icon
                    String plusBtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, i);
                    Bitmap plusBtnBitmap  = DataManager.instance().getSettingsBitmap(plusBtn);
                    ClassicToolbarItem plusBtnBtn = new ClassicToolbarItem(context);
                    plusBtnBtn.initUI(sectionId, context, plusBtnBitmap, mListener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(plusBtnBtn);
                    fontLayout.addView(plusBtnBtn);

                    // The wrapper is added after both items are inside it, so the pair fills a
                    // single position in the item row.
                    itemsContainer.addView(fontLayout);
                    break;

                case UNKNOWN:
                    // Unknown and unhandled types only log a warning and add nothing, so the
                    // remaining buttons are still built.
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }


}
