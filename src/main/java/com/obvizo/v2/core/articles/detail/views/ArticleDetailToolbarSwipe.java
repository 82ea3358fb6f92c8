/*
 * Builds the swipe-style article-detail toolbar. initUI paints the toolbar white, shows a
 * background drawable in a dedicated ImageView, and adds one ToolbarSwipeItem per enabled button
 * index with no cap on the count. The background color is passed without the opacity adjustment
 * the other two toolbars apply. The font-size entry stacks its minus and plus items vertically
 * using the swipe top margin. Each item is recorded in the inherited itemsList and displayed
 * through itemsContainer, and initUI must follow construction because it looks up views in the
 * inflated layout.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * The item row sits over its own background ImageView, and the white color set on this view lies
 * underneath both.
 */
public class ArticleDetailToolbarSwipe extends AbstractToolbar {
    private final static String TAG = ArticleDetailToolbarSwipe.class.getSimpleName();

    //----- Views
    private ImageView background;
    private ViewGroup itemsContainer;



    //----- Constructors and initialization -----
    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor inflates article_detail_toolbar_swipe into this view, so initUI can
        // find toolbar_background_swipe and toolbar_items_swipe.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }



    public ArticleDetailToolbarSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }



    public ArticleDetailToolbarSwipe(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_swipe, this, true);
    }



    public void initUI(Context context, String sectionId, AbstractToolbar.CommonToolbarListener mListener) {
        // Stored in the inherited field and also handed to every item created below.
        this.mListener = mListener;
        // The white fill is on the toolbar itself, beneath the background ImageView, so it shows
        // wherever that image leaves gaps or is transparent.
        setBackgroundColor(Color.WHITE);

        background = (ImageView) findViewById(R.id.toolbar_background_swipe);
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        //Set background image and color
        final int color = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId);
        // Unlike the other toolbars, the raw section color is used here without
        // UiUtils.addOpacity, so the opacity setting does not affect this drawable.
        Drawable drawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId), color);
        background.setImageDrawable(drawable);


        // Every enabled index is processed in list order, with no limit on how many buttons are
        // added.
        List<Integer> listOfIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        //For each button, add an item in toolbar
        for (int i : listOfIndexes) {
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, i);
            // Switching on this enum throws a NullPointerException if the returned type is null.
            switch (type) {
                case SHARE:
                    String btn         = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i);
                    // Each icon is fetched by URL through the DataManager singleton before the
                    // item is built.
                    Bitmap btnBitmap  = DataManager.instance().getSettingsBitmap(btn);
                    ToolbarSwipeItem shareBtn = new ToolbarSwipeItem(context);
                    shareBtn.initUI(sectionId, context, btnBitmap, mListener, CommonToolbarItem.ItemType.SHARE);
                    // Added both to the inherited itemsList, which tracks the buttons, and to
                    // itemsContainer, which displays them.
                    itemsList.add(shareBtn);
                    itemsContainer.addView(shareBtn);
                    break;
                case COMMENT:
                    String cbtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i);
                    Bitmap cbtnBitmap  = DataManager.instance().getSettingsBitmap(cbtn);
                    ToolbarSwipeItem commentBtn = new ToolbarSwipeItem(context);
                    commentBtn.initUI(sectionId, context, cbtnBitmap, mListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentBtn);
                    itemsContainer.addView(commentBtn);
                    break;
                case FAVORITE:
                    // Moves on to the next index without creating a favorite button when the
                    // bookmark module is absent.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) continue;

                    String favBtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i);
                    Bitmap favBtnBitmap  = DataManager.instance().getSettingsBitmap(favBtn);
                    ToolbarSwipeItem favBtnBtn = new ToolbarSwipeItem(context);
                    favBtnBtn.initUI(sectionId, context, favBtnBitmap, mListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(favBtnBtn);
                    itemsContainer.addView(favBtnBtn);
                    break;
                //Font buttons should be one over another
                case FONTSIZE:
                    LinearLayout fontLayout = new LinearLayout(context);
                    // A vertical, horizontally centred layout stacks minus above plus within one
                    // slot of the row.
                    fontLayout.setOrientation(LinearLayout.VERTICAL);
                    fontLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams iconsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Top margin from the article_detail_toolbar_swipe_icon_margin_top dimension,
                    // converted to whole pixels.
                    iconsLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_swipe_icon_margin_top);
                    fontLayout.setLayoutParams(iconsLayoutParams);

                    //Get minus icon
                    String minusBtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, i);
                    Bitmap minusBtnBitmap  = DataManager.instance().getSettingsBitmap(minusBtn);
                    ToolbarSwipeItem minusBtnBtn = new ToolbarSwipeItem(context);
                    minusBtnBtn.initUI(sectionId, context, minusBtnBitmap, mListener, CommonToolbarItem.ItemType.FONT_MINUS);
                    // Both font items are tracked separately in itemsList, while only their
                    // wrapper is added to itemsContainer.
                    itemsList.add(minusBtnBtn);
                    fontLayout.addView(minusBtnBtn);

                    //Get plus icon
                    String plusBtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, i);
                    Bitmap plusBtnBitmap  = DataManager.instance().getSettingsBitmap(plusBtn);
                    ToolbarSwipeItem plusBtnBtn = new ToolbarSwipeItem(context);
                    plusBtnBtn.initUI(sectionId, context, plusBtnBitmap, mListener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(plusBtnBtn);
                    fontLayout.addView(plusBtnBtn);

                    // The wrapper joins the row only after both font items are inside it.
                    itemsContainer.addView(fontLayout);
                    break;

                case UNKNOWN:
                    // Unknown and unhandled types are only logged, so the remaining indexes are
                    // still turned into buttons.
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }

}
