/*
 * A recycler cell for the classic bookmark list, built on CommonCell2. The constructors inflate
 * the bookmark content into the inherited content container and a download layout into the cell
 * itself. initUI then looks up the views and styles them from section parameters. The thumbnail
 * position picks left or right copies of the icon, icon container, media badge and download badge,
 * and the thumbnail format sets the container size. The getters return the fields initUI sets. The
 * nested params class adds the section's four margins to the common list cell parameters.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class BookmarkListClassicCell extends CommonCell2 {

    //region Variables
    public ImageView mIcon;

    public ImageView mIconMedia;

    protected GBTextView mTitle;

    protected GBTextView mSubtitle;

    public ImageView mIconDownloadLogo;

    private ViewGroup mProgressContainer;

    public ViewGroup mIconContainer;

    private GBTextView mPercentTextview;

    private ProgressBar mProgressBar;

    private View mOverlay;
    //endregion

    //region Constructors
    public BookmarkListClassicCell(Context context) {
        super(context);
        inflateUI(context);
    }

    public BookmarkListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateUI(context);
    }

    public BookmarkListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI(context);
    }
    //endregion

    //region Initialization

    private void inflateUI(Context context) {
        // The content layout goes under the inherited mContent container, while the download
        // layout is appended as the cell's last child, after anything already added to it.
        LayoutInflater.from(context).inflate(R.layout.bookmark_list_classic_cell, mContent, true);
        LayoutInflater.from(context).inflate(R.layout.bookmark_download_layout_cell, this, true);
    }

    public void initUI(BookmarkListClassicCellUIParams params) {

        // The base initUI gets the border and divider settings before this cell looks up its own
        // views in both inflated layouts.
        super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);

        this.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.bookmark_classic_minimum_height));

        addCommonPadding();

        mTitle = (GBTextView) findViewById(R.id.bookmark_title);
        mSubtitle = (GBTextView) findViewById(R.id.bookmark_infos);
        // LEFT selects the left-side ids and any other position selects the right-side ones; the
        // container, media badge and download badge use the same rule, so all four stay on one
        // side.
        mIcon = (ImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_image : R.id.bookmark_icon_right_image);
        mIconContainer = (ViewGroup) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_container : R.id.bookmark_icon_right_container);
        mIconMedia = (ImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo : R.id.bookmark_icon_right_logo);
        mOverlay = findViewById(R.id.bookmark_overlay);
        mIconDownloadLogo = (ImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.bookmark_icon_left_logo_download : R.id.bookmark_icon_right_logo_download);
        mProgressContainer = (ViewGroup) findViewById(R.id.download_progress_container);
        mPercentTextview = (GBTextView) findViewById(R.id.download_progress_percent);
        mProgressBar = (ProgressBar) findViewById(com.facebook.R.id.progress_bar);

        this.setBackgroundColor(params.mCellBackgroundColor);

        // Only SQUARE and WIDE change the container size; any other format keeps the size from the
        // layout, and the params are set back in every case.
        ViewGroup.LayoutParams iconContainerLP = mIconContainer.getLayoutParams();
        switch (params.mThumbFormat) {
            case SQUARE:
                iconContainerLP.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_w);
                iconContainerLP.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_square_h);
                break;
            case WIDE:
                iconContainerLP.width = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_w);
                iconContainerLP.height = getResources().getDimensionPixelSize(R.dimen.bookmark_classic_icon_rectangle_h);
                break;
        }
        mIconContainer.setLayoutParams(iconContainerLP);

        mTitle.setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);

        // Gravity is changed only for RTL; otherwise the title and subtitle keep the gravity from
        // the layout.
        if (params.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // The download layout's fixed label gets its localized text once here; the percent text is
        // changed separately by the indicator's polling.
        GBTextView textview = ((GBTextView) findViewById(R.id.download_progress_text));
        textview.setText(Languages.getDownloadInProgress());
    }
    //endregion

    //region Getters

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getSubtitleView() {
        return mSubtitle;
    }

    public ImageView getIconView() {
        return mIcon;
    }

    public ImageView getIconMediaView() {
        return mIconMedia;
    }

    public ProgressBar getProgressBarView() {
        return mProgressBar;
    }

    public GBTextView getProgressTextView() {
        return mPercentTextview;
    }

    public ImageView getDownloadIconView() {
        return mIconDownloadLogo;
    }

    public View getIconContainerView() {
        return mIconContainer;
    }

    public View getProgressContainerView() {
        return mProgressContainer;
    }

    public View getOverlayView() {
        return mOverlay;
    }
    //endregion

    public static class BookmarkListClassicCellUIParams extends CommonListCellBaseUIParameters {
        //region Variables
        public int mMarginLeft;

        /**
         * The indicator draws a side's border when that margin is above zero, with top and bottom
         * limited to the first and last rows.
         */
        public int mMarginTop;

        public int mMarginRight;

        public int mMarginBottom;
        //endregion

        @Override
        public BookmarkListClassicCellUIParams generateParameters(String sectionId) {
            // The base call fills the shared parameters first; the margins then come from the
            // section settings with the flag true, and returning this lets callers chain the call.
            super.generateParameters(sectionId);

            this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            this.mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            this.mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            this.mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

            return this;
        }
    }
}
