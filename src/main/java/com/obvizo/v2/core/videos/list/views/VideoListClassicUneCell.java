/*
 * A video cell with its thumbnail on top. Each constructor inflates video_list_classicune_cell
 * into the cell_content view that the base class built. initUI binds the title, subtitle,
 * thumbnail and play icon container, and applies the section's une fonts and right-to-left
 * alignment. It then shows or hides the subtitle and thumbnail, picks one video marker, and builds
 * a line limiter once. The parameters class adds the une fonts, the marker and the margins from
 * Settings.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListClassicUneCell extends CommonCell2 {

    private GBTextView mTitle;
    private GBTextView mSubtitle;
    private GBTextView mDuration;
    private ImageView mThumbnailView;

    private FrameLayout mPlayIconContainer;

    /**
     * Created on the first initUI only and kept after that. Its rules therefore stay bound to the
     * title and subtitle views, and to the mShowInfos value, seen on that first call.
     */
    private TextLinesLimiterHandler mTextLinesLimiterHandler;

    public VideoListClassicUneCell(Context context, AttributeSet attrs, int styleAttr) {
        super(context, attrs, styleAttr);
        // Finds cell_content by id in the view the base constructor built, instead of using an
        // inherited container field.
        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, cellContent, true);
    }

    public VideoListClassicUneCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, cellContent, true);
    }

    public VideoListClassicUneCell(Context context) {
        super(context);
        ViewGroup cellContent = (ViewGroup) findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(R.layout.video_list_classicune_cell, cellContent, true);
    }

    public void initUI(VideoListClassicUneUIParameters parameters) {
        super.initUI(parameters);

        mThumbnailView = (ImageView) findViewById(R.id.video_thumbnail_top);

        mTitle = (GBTextView)findViewById(R.id.video_title);
        mSubtitle = (GBTextView)findViewById(R.id.video_infos);

        mPlayIconContainer = (FrameLayout)findViewById(R.id.icon_container);

        // Uses the section's une fonts, not the base title and subtitle fonts.
        mTitle.setGBSettingsFont(parameters.mUneTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mUneSubtitleFont);

        if (parameters.mIsRtl) { mTitle.setGravity(Gravity.RIGHT); }
        // The section setting fixes subtitle visibility here, and right alignment is applied only
        // when the subtitle is shown.
        if (parameters.mShowInfos) {
            mSubtitle.setVisibility(View.VISIBLE);
            if (parameters.mIsRtl) mSubtitle.setGravity(Gravity.RIGHT);
        } else {
            mSubtitle.setVisibility(View.GONE);
        }

        if (parameters.mShowThumb){
            /*thumb processing*/
            mThumbnailView.setVisibility(View.VISIBLE);

            // One marker per cell. CAMERA shows the left camera icon, DURATION binds and shows the
            // duration label, and anything else shows the play icon. mDuration stays null in every
            // case except DURATION.
            switch (parameters.mVideoItem) {
                case CAMERA:
                    findViewById(R.id.icon_camera_left).setVisibility(View.VISIBLE);
                    break;

                case DURATION:
                    mDuration = (GBTextView)findViewById(R.id.duration);
                    if (parameters.mIsRtl) mDuration.setGravity(Gravity.RIGHT);
                    mDuration.setVisibility(View.VISIBLE);
                    break;

                default:
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            /*thumb processing*/
            mThumbnailView.setVisibility(View.GONE);
        }

        // Built once. The whole cell is observed with a cap of 3 lines and a title rule of 0 to 3.
        // A subtitle rule of 1 to 2 is added only when infos are shown. The numbers go to
        // TextLinesLimiterHandler as given.
        if (mTextLinesLimiterHandler == null) {
            TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
            builder.setObservedView(this).setMaxLines(3)
                    .addRule(mTitle, 0, 3);
            if (parameters.mShowInfos) {
                builder.addRule(mSubtitle, 1, 2);
            }

            mTextLinesLimiterHandler = builder.build();
        }
    }


    public GBTextView getTitle() { return mTitle; }

    public GBTextView getSubtitle() {
        return mSubtitle;
    }

    /**
     * Bound to the top thumbnail even when thumbnails are off, in which case that view is GONE.
     */
    public ImageView getThumbnailView() { return mThumbnailView; }

    /**
     * Null unless the section uses the DURATION marker with thumbnails shown.
     */
    public GBTextView getDuration() { return mDuration; }

    public FrameLayout getPlayIconContainer() { return mPlayIconContainer; }

    /**
     * Adds the une title and subtitle fonts, the video marker and four margins, each read from
     * Settings for the section after the base values.
     */
    public static class VideoListClassicUneUIParameters extends CommonListCellBaseUIParameters {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        public SettingsConstants.VideoItem mVideoItem;
        public int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

        @Override
        public VideoListClassicUneUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);

            mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            return this;
        }
    }

}
