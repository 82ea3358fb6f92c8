/*
 * Builds the card-style event row and its styling. Each constructor inflates the card layout into
 * the inherited mContent. initUI then looks up the child views once, caches them in fields and
 * styles them from an EventsListCellUIParameters. Per-row binding happens outside this class:
 * EventListCardIndicator.refreshCell fills texts, images and visibilities through the getters and
 * toggles. The getters return null until initUI has run. EventsListCellUIParameters reads every
 * per-section value from Settings by section id, so a cell and its parameters must come from the
 * same section.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class EventListCardCell extends CommonCell2 {

    /**
     * Parent of the day, month, NOW bullet and all-day icon views; the show/hide methods below
     * look those children up by id inside it.
     */
    private ViewGroup mDateContainer;
    private ImageView mImage;
    private GBTextView mTitle;
    private ImageView mSubTitleIcon;
    private GBTextView mSubtitle;
    private ViewGroup mSubTitleContainer;
    private GBTextView mInfos;
    private GBButton mActionButton;
    private ImageView mCustomDivider;

    /**
     * Each constructor inflates the same layout with attachToRoot true, so the child views exist
     * right after construction, but the fields stay null until initUI.
     */
    public EventListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    public EventListCardCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.event_list_card_cell, mContent, true);
    }

    /**
     * Runs once per cell and is not tied to a particular event; anything that depends on the event
     * is set per row by the indicator's refreshCell.
     */
    public void initUI(final EventsListCellUIParameters uiParams) {
        // The parent class handles the border and divider settings; everything after this is
        // specific to the card layout.
        super.initUI(uiParams.mBorderColor, uiParams.mDividerType, uiParams.mDividerColor);
        Resources resources = getResources();

        mDateContainer = (ViewGroup) findViewById(R.id.event_date_indicator);
        mImage = (ImageView) findViewById(R.id.event_image);
        mTitle = findViewById(R.id.event_title);
        mSubTitleContainer = (ViewGroup) findViewById(R.id.event_subtitle_container);
        mSubTitleIcon = (ImageView) findViewById(R.id.event_subtitle_icon);
        mSubtitle = findViewById(R.id.event_subtitle);
        mInfos = findViewById(R.id.event_infos);
        mActionButton = findViewById(R.id.event_action_button);
        mCustomDivider = (ImageView) findViewById(R.id.custom_cell_divider);

        setBackgroundColor(uiParams.mCellBackgroundColor);

        //Set the Round Background for the date item
        Drawable shapeDrawable = UiUtils.createOvalBackground(GBApplication.getAppContext(), uiParams.mDateBackgroundColor, uiParams.mDateBackgroundColor);
        // The oval is set even when its colour is transparent or matches the cell, so the
        // container always has a background drawable.
        mDateContainer.setBackground(shapeDrawable);

        // If the background is transparent or same as cell's, the date texts get bigger sizes
        if (uiParams.mDateBackgroundColor == Color.TRANSPARENT ||
                uiParams.mDateBackgroundColor == uiParams.mCellBackgroundColor) {
            GBTextView dayText = (GBTextView) mDateContainer.findViewById(R.id.event_date_day);
            GBTextView monthText = (GBTextView) mDateContainer.findViewById(R.id.event_date_month);
            GBTextView nowText = (GBTextView) mDateContainer.findViewById(R.id.event_date_today_bullet);

            // getDimensionPixelSize already returns pixels, so the unit must be COMPLEX_UNIT_PX;
            // with the default sp unit the size would be scaled a second time.
            dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_list_day_textsize_big));
            monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_list_month_textsize_big));
            nowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.event_list_now_mention_textsize_big));
        }

        // There is no else branch; when thumbnails are off, refreshCell sets the image to GONE for
        // each row.
        if (uiParams.mShowThumb)
            mImage.setVisibility(View.VISIBLE);

        mTitle.setGBSettingsFont(uiParams.mTitleFont);

        // With infos off, the whole subtitle container is hidden, icon included. With infos on,
        // refreshCell still hides it for any row whose address fails Utils.isStringValid.
        if (uiParams.mShowInfos){
            mInfos.setGBSettingsFont(uiParams.mInfosFont);
            mInfos.setVisibility(View.VISIBLE);

            mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
            // The vector icon is turned into a bitmap so it can be recoloured with the subtitle
            // font colour, keeping the location icon and the address text the same colour.
            Drawable maskedDrawable = DataManager.getVectorDrawableFromResource(R.drawable.location_icon);
            Bitmap coloredBitmap = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(maskedDrawable), uiParams.mSubtitleFont.getColor());
            mSubTitleIcon.setImageBitmap(coloredBitmap);

            mSubtitle.setVisibility(View.VISIBLE);
        } else {
            mInfos.setVisibility(View.GONE);
            mSubTitleContainer.setVisibility(View.GONE);
        }

        mActionButton.styleButton(uiParams.mActionButtonBackgroundColor, uiParams.mActionButtonBackgroundColorGradient,uiParams.mActionButtonColor);

        // Only the three text views are right-aligned; the date container and the image keep their
        // layout positions.
        if (uiParams.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mInfos.setGravity(Gravity.RIGHT);
        }

        // Set the Divider (separator)
        Drawable backgroundDrawable = UiUtils.getListSeparator(getContext(), uiParams.mDividerType, uiParams.mDividerColor);
        mCustomDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCustomDivider.setImageDrawable(backgroundDrawable);
    }

    @Override
    public void showDivider(boolean show) {
        // GONE removes the divider's space as well; refreshCell passes false only for the last
        // item of the adapter.
        mCustomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public ViewGroup getDateContainer() {
        return mDateContainer;
    }

    public ImageView getImageV() {
        return mImage;
    }

    public GBTextView getTitleV() {
        return mTitle;
    }

    public GBTextView getSubtitleV() {
        return mSubtitle;
    }

    public ViewGroup getSubtitleContainerV() {
        return mSubTitleContainer;
    }

    public GBTextView getInfosV() {
        return mInfos;
    }

    public GBButton getActionButtonV() {
        return mActionButton;
    }

    /**
     * Looked up on each call instead of cached; refreshCell tints it with the date colour before
     * calling showAllDayIcon.
     */
    public ImageView getAllDayIcon() {
        return mDateContainer.findViewById(R.id.event_date_all_day_icon);
    }

    /**
     * Used when an event is all-day in HOUR bullet mode: the day, month and NOW views are hidden
     * so that only the icon shows.
     */
    public void showAllDayIcon(){
        mDateContainer.findViewById(R.id.event_date_day).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_month).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_today_bullet).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_all_day_icon).setVisibility(View.VISIBLE);

    }

    /**
     * Only the icon's visibility changes here; the day, month and NOW views are left as they are.
     */
    public void hideAllDayIcon(){
        mDateContainer.findViewById(R.id.event_date_all_day_icon).setVisibility(View.GONE);
    }

    // If set to 'true', container is VISIBLE.
    // If set to 'false', container is INVISIBLE, so it keeps its place in the layout.
    public void toggleDateContainer(boolean show) {
        // Using INVISIBLE rather than GONE lets later events in a date group keep the same left
        // offset as the first one, so their titles line up. Calls made before initUI do nothing.
        if (mDateContainer != null)
            mDateContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Intended to be called with true and then with false, as the inline comments describe.
     * Passing false restores the size and right margin from dimens, so any other margins set
     * earlier are replaced by zeros.
     */
    public void toggleMoveDateContainerToBottom(boolean toBottom) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();
        if (toBottom) {
            // First put the bullet to bottom
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            // Then returns to normal state
            rlp.width = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_width);
            rlp.height = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_height);
            // A value of 0 in addRule clears the ALIGN_PARENT_BOTTOM rule that the true branch
            // added.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            rlp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.event_date_indicator_margin_right),
                    0);
        }
        // The changed params are set again so the view requests a new layout.
        mDateContainer.setLayoutParams(rlp);
    }

    /**
     * refreshCell sets a new listener on every bind, replacing the previous one, so a recycled
     * cell opens the shop URL of the event it currently shows.
     */
    public void setOnActionButtonClickListener(OnClickListener listener) {
        if (mActionButton != null)
            mActionButton.setOnClickListener(listener);
    }

    /**
     * Public fields that generateParameters fills; initUI and EventListCardIndicator read them
     * directly.
     */
    public static class EventsListCellUIParameters extends CommonListCellBaseUIParameters {

        public SettingsConstants.BulletDisplayType mBulletDisplay;
        public GBSettingsFont mInfosFont;
        public int mActionButtonBackgroundColor;
        public GBSettingsGradient mActionButtonBackgroundColorGradient;
        public int mActionButtonColor;
        public int mDateColor;
        public int mDateBackgroundColor;
        public int mMarginLeft;
        public int mMarginTop;
        public int mMarginRight;
        public int mMarginBottom;

        @Override
        public EventsListCellUIParameters generateParameters(String sectionId) {
            // The superclass runs first so that inherited fields such as mSectionId, the fonts and
            // the colours are set before the event-specific values.
            super.generateParameters(sectionId);

            this.mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId);
            this.mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            this.mActionButtonBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(sectionId);
            this.mActionButtonBackgroundColorGradient = Settings.getGbsettingsSectionsActionButtonbackgroundcolorgradient(mSectionId);
            this.mActionButtonColor = Settings.getGbsettingsSectionsActionButtoncolor(sectionId);
            this.mDateColor = Settings.getGbsettingsSectionsDateColor(sectionId);
            this.mDateBackgroundColor = Settings.getGbsettingsSectionsDateBackgroundColor(sectionId);

            // refreshCell uses these margins only to decide whether to show a border (greater than
            // 0). The top border applies only at position 0 and the bottom border only on the last
            // item.
            this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            this.mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            this.mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            this.mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            return this;
        }
    }
}
