/*
 * A grid cell for one video. Each constructor inflates video_grid_cell into the inherited content
 * view. initUI sets the minimum height, background, fonts and alignment, and the thumbnail block
 * with one marker, then builds a line limiter once. VideoListGridCellIndicator calls initUI when
 * the cell is created. On each refresh it fills the cell through the getters and
 * getTextLinesLimiterHandler.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListGridCell extends CommonCell2 {

    private GBTextView mTitle;
    private GBTextView mSubtitle;
    private GBTextView mDuration;
    public ImageView mIcon;
    /**
     * The thumbnail holder, looked up only when thumbnails are shown.
     */
    private View rlIcon;

    private TextLinesLimiterHandler mTextLinesLimiterHandler;

    public VideoListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
    }

    public VideoListGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
    }

    public VideoListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.video_grid_cell, mContent, true);
    }

    public void initUI(VideoListGridCellUIParameters parameters) {
        super.initUI(parameters);

        mTitle = (GBTextView)findViewById(R.id.video_title);
        mSubtitle = (GBTextView)findViewById(R.id.video_infos);

        int fixedHeight = getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
        // With thumbnails the minimum height is 1.7 times the fixed size, truncated to an int. A
        // fixed height of 100 px gives 170 px; without thumbnails it stays 100 px.
        mContent.setMinimumHeight(parameters.mShowThumb ? (int)(fixedHeight*1.7f) : fixedHeight);
        // The cell itself is transparent and only the content carries the section colour, so the
        // padding the indicator sets shows as gaps between cells.
        setBackgroundColor(Color.TRANSPARENT);
        mContent.setBackgroundColor(parameters.mCellBackgroundColor);

        if(parameters.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
        }
        mTitle.setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        if(parameters.mShowThumb){
            /*thumb processing*/
            rlIcon = findViewById(R.id.rl_icon);
            rlIcon.setVisibility(View.VISIBLE);
            mIcon = (ImageView) findViewById(R.id.video_icon);

            // CAMERA shows the camera icon, DURATION binds and shows the duration label, and
            // anything else shows the play icon.
            switch (parameters.mVideoItem) {
                case CAMERA:
                    findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
                    break;

                case DURATION:
                    mDuration = (GBTextView)findViewById(R.id.duration);
                    if(parameters.mIsRtl) { mDuration.setGravity(Gravity.RIGHT); }
                    mDuration.setVisibility(View.VISIBLE);
                    break;

                default:
                    findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Built only on the first initUI, with a cap of 4 lines, a title rule of 0 to 3 and, when
        // infos are shown, a subtitle rule of 1 to 3. Subtitle visibility is also set inside this
        // block, so a later initUI leaves it as the first call set it.
        if (mTextLinesLimiterHandler == null) {
            TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
            builder.setObservedView(this);
            builder.addRule(mTitle, 0, 3);
            builder.setMaxLines(4);

            if (parameters.mShowInfos) {
                mSubtitle.setVisibility(View.VISIBLE);
                builder.addRule(mSubtitle, 1, 3);
            } else {
                mSubtitle.setVisibility(View.GONE);
            }

            mTextLinesLimiterHandler = builder.build();
        }
    }

    /**
     * The indicator calls notifyDataHasChanged on this after setting new text; it is null before
     * initUI.
     */
    public TextLinesLimiterHandler getTextLinesLimiterHandler() {
        return mTextLinesLimiterHandler;
    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getSubtitle() {
        return mSubtitle;
    }

    public ImageView getIcon() {
        // Null when thumbnails are off; the indicator checks this before loading the image.
        return mIcon;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

    /**
     * Adds only the video marker and the left margin from Settings to the base list parameters.
     */
    public static class VideoListGridCellUIParameters extends CommonListCellBaseUIParameters {

        public SettingsConstants.VideoItem mVideoItem;
        public int mMarginLeft;

        @Override
        public VideoListGridCellUIParameters generateParameters(String sectionId) {
            super.generateParameters(sectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            return this;
        }
    }

}
