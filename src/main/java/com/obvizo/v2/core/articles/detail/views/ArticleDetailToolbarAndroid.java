/*
 * Builds the Android-style article-detail toolbar and can slide it in and out. initUI reads the
 * section's toolbar settings, puts the tinted background directly on itemsContainer, and adds one
 * ToolbarAndroidItem per enabled button index with no cap on the count. The font-size entry stacks
 * its minus and plus items vertically. toggleToolbar uses the visibility of itemsContainer as its
 * only state: a shown container animates out and is set to GONE when the animation ends, and any
 * other container is made visible and animates in. initUI has to run before toggleToolbar because
 * itemsContainer stays null until initUI assigns it.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.ToolbarAndroidItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Unlike the classic toolbar, this one has no separate background view, and the items container
 * itself is what gets hidden and shown.
 */
public class ArticleDetailToolbarAndroid extends AbstractToolbar {
    private final static String TAG = ArticleDetailToolbarAndroid.class.getSimpleName();

    //----- Views
    private ViewGroup itemsContainer;



    //----- Constructors and initialization -----

    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor inflates article_detail_toolbar_android into this view, so initUI can
        // find toolbar_items_swipe whichever constructor was used.
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }



    public ArticleDetailToolbarAndroid(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }



    public ArticleDetailToolbarAndroid(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_android, this, true);
    }



    public void initUI(Context context, String sectionId, AbstractToolbar.CommonToolbarListener mListener) {
        // Stored in the inherited field and also passed to every item created below.
        this.mListener = mListener;

        // This container holds the buttons, carries the background and is the view that
        // toggleToolbar animates.
        itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items_swipe);

        //Set background image and color
        int color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId), Settings.getGbsettingsSectionDetailToolbarOpacity(sectionId));
        Drawable drawable = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId), color);
        // Because the background is set on the container, hiding the container in toggleToolbar
        // hides the background together with the buttons.
        itemsContainer.setBackground(drawable);

        // No four-button limit here: every enabled index is processed in the order it is listed.
        List<Integer> listOfIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

        //For each button, add an item in toolbar
        for (int i : listOfIndexes) {
            SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, i);
            // Switching on this enum throws a NullPointerException if the returned type is null.
            switch (type) {
                case SHARE:
                    String btn         = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i);
                    Bitmap btnBitmap  = DataManager.instance().getSettingsBitmap(btn);
                    ToolbarAndroidItem shareBtn = new ToolbarAndroidItem(context);
                    shareBtn.initUI(sectionId, context, btnBitmap, mListener, CommonToolbarItem.ItemType.SHARE);
                    // Each item is tracked in the inherited itemsList and also shown in
                    // itemsContainer.
                    itemsList.add(shareBtn);
                    itemsContainer.addView(shareBtn);
                    break;
                case COMMENT:
                    String cbtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i);
                    Bitmap cbtnBitmap  = DataManager.instance().getSettingsBitmap(cbtn);
                    ToolbarAndroidItem commentBtn = new ToolbarAndroidItem(context);
                    commentBtn.initUI(sectionId, context, cbtnBitmap, mListener, CommonToolbarItem.ItemType.COMMENT);
                    itemsList.add(commentBtn);
                    itemsContainer.addView(commentBtn);
                    break;
                case FAVORITE:
                    // Skips to the next index without creating a favorite button when the bookmark
                    // module is absent.
                    if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)) continue;

                    String favBtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, i);
                    Bitmap favBtnBitmap  = DataManager.instance().getSettingsBitmap(favBtn);
                    ToolbarAndroidItem favBtnBtn = new ToolbarAndroidItem(context);
                    favBtnBtn.initUI(sectionId, context, favBtnBitmap, mListener, CommonToolbarItem.ItemType.FAVORITE);
                    itemsList.add(favBtnBtn);
                    itemsContainer.addView(favBtnBtn);
                    break;
                //Font buttons should be one over another
                case FONTSIZE:
                    LinearLayout fontLayout = new LinearLayout(context);
                    // Vertical orientation with horizontal centering places minus above plus in
                    // the middle of the slot.
                    fontLayout.setOrientation(LinearLayout.VERTICAL);
                    fontLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    LinearLayout.LayoutParams iconsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The top margin comes from the article_detail_toolbar_android_icon_margin_top
                    // dimension, converted to whole pixels.
                    iconsLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_icon_margin_top);
                    fontLayout.setLayoutParams(iconsLayoutParams);

                    //Get minus icon
                    String minusBtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, i);
                    Bitmap minusBtnBitmap  = DataManager.instance().getSettingsBitmap(minusBtn);
                    ToolbarAndroidItem minusBtnBtn = new ToolbarAndroidItem(context);
                    minusBtnBtn.initUI(sectionId, context, minusBtnBitmap, mListener, CommonToolbarItem.ItemType.FONT_MINUS);
                    // Each font item is tracked on its own in itemsList, while the container only
                    // gets the wrapping layout.
                    itemsList.add(minusBtnBtn);
                    fontLayout.addView(minusBtnBtn);

                    //Get plus icon
                    String plusBtn         = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, i);
                    Bitmap plusBtnBitmap  = DataManager.instance().getSettingsBitmap(plusBtn);
                    ToolbarAndroidItem plusBtnBtn = new ToolbarAndroidItem(context);
                    plusBtnBtn.initUI(sectionId, context, plusBtnBitmap, mListener, CommonToolbarItem.ItemType.FONT_PLUS);
                    itemsList.add(plusBtnBtn);
                    fontLayout.addView(plusBtnBtn);

                    // The wrapping layout is added last, after both font items are inside it.
                    itemsContainer.addView(fontLayout);
                    break;

                case UNKNOWN:
                    // Unknown and unhandled types are logged and skipped, so the loop continues
                    // with the next index.
                    GBLog.w(TAG, "Toolbar button type unknown");
                    break;
                default:
                    GBLog.w(TAG, "Toolbar button type not managed");
                    break;
            }
        }
    }




    /**
     * Takes the Context only to load the animation resources, and needs initUI to have assigned
     * itemsContainer first.
     */
    public void toggleToolbar(Context context) {
        // View.isShown is true only when the container and all of its ancestors are visible and it
        // is attached to a window; if any ancestor is hidden, the else branch runs and plays the
        // in animation.
        if (itemsContainer.isShown()) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_out);
            // The container is set to GONE only once the out animation ends, so it stays visible
            // while the animation is drawn.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    itemsContainer.setVisibility(View.GONE);
                }
            });
            animation.reset();
            // Resetting the new animation and clearing any running one lets a toggle that arrives
            // mid-animation start over from the beginning.
            itemsContainer.clearAnimation();
            itemsContainer.startAnimation(animation);

        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.toolbar_article_detail_android_animation_in);
            animation.reset();
            itemsContainer.clearAnimation();
            // Visibility is set before the in animation starts, because an animation on a GONE
            // view is never drawn.
            itemsContainer.setVisibility(View.VISIBLE);
            itemsContainer.startAnimation(animation);
        }
    }
}
