/*
 * Draws one redeemed coupon as a classic list cell with a centred check icon over its thumbnail.
 * initUI lets the parent class build the cell first, then fills the thumbnail overlay frame in
 * both the left and the right container, so the mark appears on whichever side the thumbnail sits.
 * The nested parameter class starts from the classic defaults and replaces fonts, thumbnail and
 * background settings with the section's historical values.
 */
package com.obvizo.v2.core.couponing.historical.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class CouponingHistoricalItemView extends CouponingListClassicItemView {
    private ViewGroup viewLeftThumbnailOverlay;
    private ViewGroup viewRightThumbnailOverlay;

    public CouponingHistoricalItemView(Context context) {
        super(context);
    }

    public CouponingHistoricalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CouponingHistoricalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initUI(CouponingListClassicItemUIParameters cellUiParameter) {
        // Must come first: the overlay frames are looked up inside viewLeftContainer and
        // viewRightContainer, which the parent's initUI prepares.
        super.initUI(cellUiParameter);
        viewLeftThumbnailOverlay = (ViewGroup) viewLeftContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);
        viewRightThumbnailOverlay = (ViewGroup) viewRightContainer.findViewById(R.id.frameCouponingListClassicThumbnailOverlay);

        ImageView leftViewIcon = new ImageView(getContext());
        leftViewIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
        // One dimension sizes both icons, so the right icon reuses leftOverlaySize.
        int leftOverlaySize = getResources().getDimensionPixelSize(R.dimen.couponing_list_historical_check_icon_size);
        // Built as FrameLayout params so the next line can set gravity and centre the icon in the
        // overlay frame.
        ViewGroup.LayoutParams leftLayoutParams = new FrameLayout.LayoutParams(leftOverlaySize, leftOverlaySize);
        ((FrameLayout.LayoutParams) leftLayoutParams).gravity = Gravity.CENTER;
        leftViewIcon.setLayoutParams(leftLayoutParams);
        viewLeftThumbnailOverlay.addView(leftViewIcon);

        ImageView rightViewOverlay = new ImageView(getContext());
        rightViewOverlay.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
        ViewGroup.LayoutParams rightOverlayParams = new FrameLayout.LayoutParams(leftOverlaySize, leftOverlaySize);
        ((FrameLayout.LayoutParams) rightOverlayParams).gravity = Gravity.CENTER;
        rightViewOverlay.setLayoutParams(rightOverlayParams);
        viewRightThumbnailOverlay.addView(rightViewOverlay);

        // Both overlays get the same fixed background colour behind the icon and are then
        // invalidated so the change is redrawn.
        viewLeftThumbnailOverlay.setBackgroundColor(0x80333333);
        viewRightThumbnailOverlay.setBackgroundColor(0x80333333);
        viewLeftThumbnailOverlay.invalidate();
        viewRightThumbnailOverlay.invalidate();
    }

    public static class CouponingHistoricalItemUIParams extends CouponingListClassicItemUIParameters {

        @Override
        public CouponingHistoricalItemUIParams generateParameters(String sectionId) {
            // The parent's values are computed first and the fields below overwrite them;
            // returning this lets the caller chain the call.
            super.generateParameters(sectionId);

            mTitleFont = Settings.getGbsettingsSectionsHistoricalTitleFont(sectionId);
            mSubtitleFont = Settings.getGbsettingsSectionsHistoricalSubtitleFont(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsHistoricalInfosFont(sectionId);
            mThumbFormat = Settings.getGbsettingsSectionsHistoricalThumbFormat(sectionId);
            mThumbPosition = Settings.getGbsettingsSectionsHistoricalThumbPosition(sectionId);
            mShowThumb = Settings.getGbsettingsSectionsHistoricalShowThumb(sectionId);
            mShowInfos = Settings.getGbsettingsSectionsHistoricalShowInfos(sectionId);
            mCellBackgroundOpacity = Settings.getGbsettingsSectionsHistoricalListbackgroundOpacity(sectionId);
            mCellBackgroundColor = Settings.getGbsettingsSectionsHistoricalListbackgroundColor(sectionId);

            return this;
        }

    }

}
