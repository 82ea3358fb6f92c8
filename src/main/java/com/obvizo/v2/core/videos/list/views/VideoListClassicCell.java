/*
 * A list cell for one video row. Each constructor inflates video_list_cell into the inherited
 * content container. initUI then binds the title, subtitle and icon, applies fonts and right
 * alignment for right-to-left sections, and, when thumbnails are on, shows the left or right
 * thumbnail block sized to the section's format with a camera, duration or play marker. The nested
 * parameters class adds the video marker and margins read from Settings. The getters return null
 * until initUI has run.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListClassicCell extends CommonCell2 {
	
	protected GBTextView mTitle;
	protected GBTextView mSubtitle;
	private GBTextView mDuration;
	public ImageView mIcon;
	protected boolean mShowSummary;
	protected int mCesureOffset;
    private String mSectionId;

    public VideoListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
    }

	public VideoListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public VideoListClassicCell(Context context) {
		super(context);
        LayoutInflater.from(context).inflate(R.layout.video_list_cell, mContent, true);
	}

	public void initUI(VideoListClassicUIParameters parameters) {
		super.initUI(parameters);
		addCommonPadding();

        mSectionId = parameters.mSectionId;

		mTitle = ((GBTextView)findViewById(R.id.article_title));
		mSubtitle = ((GBTextView)findViewById(R.id.article_infos));
		// The layout holds both a left and a right icon; the thumb position picks which one this
		// cell binds.
		mIcon = (ImageView) findViewById(parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
		
		if(parameters.mIsRtl) mTitle.setGravity(Gravity.RIGHT);
		mTitle.setGBSettingsFont(parameters.mTitleFont);
		mShowSummary = parameters.mShowSummary;
		mCesureOffset = parameters.mCesureOffset;

		if(parameters.mIsRtl) mSubtitle.setGravity(Gravity.RIGHT);
		mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
		
		if (parameters.mShowThumb){
            //show thumb background
            View thumbBg = findViewById(parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ?
                    R.id.rl_icon_left : R.id.rl_icon_right);
            thumbBg.setVisibility(View.VISIBLE);

            //set thumb bg layout params
            ViewGroup.LayoutParams layoutParams = thumbBg.getLayoutParams();
            // Only SQUARE and WIDE resize the holder; any other format keeps the size given in the
            // layout.
            switch (parameters.mThumbFormat){
                case SQUARE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
                    break;
                case WIDE:
                    layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_w);
                    layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_h);
                    break;
            }
            thumbBg.setLayoutParams(layoutParams);

            // One marker per cell, on the thumbnail's side. CAMERA shows the camera icon, and
            // DURATION binds the duration label without changing its visibility. Any other value
            // shows the play icon.
            switch (parameters.mVideoItem) {
                case CAMERA:
                    findViewById(parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right).setVisibility(View.VISIBLE);
                    break;
                case DURATION:
                    mDuration = (GBTextView)findViewById(parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);
                    mDuration.setGravity(Gravity.RIGHT);

                    break;

                default:
                    findViewById(parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right).setVisibility(View.VISIBLE);
                    break;
            }
		}
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	public GBTextView getSubtitle() {
		return mSubtitle;
	}

	public ImageView getIcon() {
		return mIcon;
	}

	/**
	 * Null unless initUI ran with thumbnails on and the DURATION marker, so callers must check it.
	 */
	public GBTextView getDuration() {
		return mDuration;
	}


    /**
     * Extends the shared list parameters with the section's video marker and four margins. Each is
     * read from Settings with the same true flag.
     */
    public static class VideoListClassicUIParameters extends CommonListCellBaseUIParameters {

        public SettingsConstants.VideoItem mVideoItem;
        public int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;

        @Override
        public VideoListClassicUIParameters generateParameters(String sectionId) {
            // Base values are generated first so this subclass only adds fields; returning this
            // lets callers chain the call after the constructor.
            super.generateParameters(sectionId);
            mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            return this;
        }
    }

}
