package com.obvizo.v2.core.couponing.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Coupon cell of the classic list: the thumbnail on the left or on the right (square or wide), then
 * the title, the subtitle and an infos line. Each thumbnail slot holds the image and an overlay
 * frame above it (frameCouponingListClassicThumbnailOverlay) that subclasses may fill.
 */
public class CouponingListClassicItemView extends LinearLayout {
    private static final String TAG = CouponingListClassicItemView.class.getSimpleName();

    /**
     * Protected so that subclasses can reach the slots and fill their overlay frames.
     */
    protected ViewGroup viewLeftContainer;
    protected ViewGroup viewRightContainer;
    private GBTextView mTitle;
    private GBTextView mSubtitle;
    private GBTextView mInfos;
    // The thumbnail of the slot in use; null when the thumbnail is hidden.
    private ImageView mThumbnail;
    /**
     * Set by initUI. refresh reads it, so initUI must run before the first refresh.
     */
    private CouponingListClassicItemUIParameters mParameters;

    public CouponingListClassicItemView(Context context) {
        super(context);
        init();
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponingListClassicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.couponing_list_classic_item_view, this, true);
        viewLeftContainer = (ViewGroup) findViewById(R.id.viewCouponingListClassicLeftContainer);
        viewRightContainer = (ViewGroup) findViewById(R.id.viewCouponingListClassicRightContainer);
        mTitle = (GBTextView) findViewById(R.id.tvCouponingListClassicTitle);
        mSubtitle = (GBTextView) findViewById(R.id.tvCouponingListClassicSubtitle);
        mInfos = (GBTextView) findViewById(R.id.tvCouponingListClassicInfos);
    }

    /**
     * Applies the parameters once, on a new cell: fonts, background and the thumbnail slot.
     */
    public void initUI(CouponingListClassicItemUIParameters cellUiParameter) {
        mParameters = cellUiParameter;
        mTitle.setGBSettingsFont(cellUiParameter.mTitleFont);
        mSubtitle.setGBSettingsFont(cellUiParameter.mSubtitleFont);
        mInfos.setGBSettingsFont(cellUiParameter.mInfosFont);
        setBackgroundColor(UiUtils.addOpacity(cellUiParameter.mCellBackgroundColor, cellUiParameter.mCellBackgroundOpacity));

        // Any position but RIGHT, including null, puts the thumbnail on the left.
        boolean left = cellUiParameter.mThumbPosition != SettingsConstants.ThumbPosition.RIGHT;
        // With mShowThumb false both slots are GONE; otherwise only the chosen slot shows.
        viewLeftContainer.setVisibility(cellUiParameter.mShowThumb && left ? VISIBLE : GONE);
        viewRightContainer.setVisibility(cellUiParameter.mShowThumb && !left ? VISIBLE : GONE);
        ViewGroup slot = left ? viewLeftContainer : viewRightContainer;
        // Searched inside the slot, not the whole cell, because both slots hold an ImageView with
        // this id. Only this slot's image gets loaded.
        mThumbnail = cellUiParameter.mShowThumb ? (ImageView) slot.findViewById(R.id.ivCouponingListClassicThumbnail) : null;

        // Width equals height for every format but WIDE, which takes the wide width dimension.
        // Both slots get the size, the hidden one too.
        int height = getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_thumb_height);
        int width = cellUiParameter.mThumbFormat == SettingsConstants.ThumbFormat.WIDE
                ? getResources().getDimensionPixelSize(R.dimen.couponing_list_classic_thumb_wide_width) : height;
        for (ViewGroup container : new ViewGroup[]{viewLeftContainer, viewRightContainer}) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = width;
            params.height = height;
            container.setLayoutParams(params);
        }
    }

    /**
     * Shows the coupon; the infos line shows infosText, and is hidden when the parameters hide
     * the infos or the text is empty.
     */
    public void refresh(GBCoupon coupon, String infosText) {
        // The title always gets the text. The subtitle is hidden when it is not a valid string.
        mTitle.setText(coupon.getTitle());
        mSubtitle.setText(coupon.getSubtitle());
        mSubtitle.setVisibility(Utils.isStringValid(coupon.getSubtitle()) ? VISIBLE : GONE);
        boolean showInfos = mParameters.mShowInfos && Utils.isStringValid(infosText);
        // The text is cleared as well as hidden, so a recycled cell never keeps the previous
        // coupon's infos.
        mInfos.setText(showInfos ? infosText : null);
        mInfos.setVisibility(showInfos ? VISIBLE : GONE);
        // No image load when the thumbnail is hidden.
        if (mThumbnail != null) {
            DataManager.instance().loadItemImage(coupon.getThumbnail(), mThumbnail, mParameters.mDefaultBitmap);
        }
    }

    /**
     * Settings of the cells of a coupon list, read from the section's list settings; subclasses
     * read them from other nodes of the section (historical, saved).
     */
    public static class CouponingListClassicItemUIParameters {
        public GBSettingsFont mTitleFont;
        public GBSettingsFont mSubtitleFont;
        public GBSettingsFont mInfosFont;
        public SettingsConstants.ThumbFormat mThumbFormat;
        public SettingsConstants.ThumbPosition mThumbPosition;
        public boolean mShowThumb;
        public boolean mShowInfos;
        // Template of the infos line (GBCoupon.getInfosText); null for the default one.
        public String mInfosContentType;
        public float mCellBackgroundOpacity;
        public int mCellBackgroundColor;
        public Bitmap mDefaultBitmap;

        /**
         * Fills this object from the section settings and returns it, so it chains after new. The
         * default bitmap is fetched again on every call.
         */
        public CouponingListClassicItemUIParameters generateParameters(String sectionId) {
            mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
            mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
            mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
            mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
            mInfosContentType = Settings.getGbsettingsSectionsInfosContentType(sectionId);
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(sectionId);
            mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(sectionId);
            mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
            return this;
        }
    }
}
