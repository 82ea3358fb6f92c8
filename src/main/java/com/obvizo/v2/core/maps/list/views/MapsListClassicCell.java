/*
 * A list row built on CommonCell2. The constructor inflates the row layout into the base cell's
 * mContent and keeps its four views. initUI applies the section's fonts, visibility, thumbnail
 * side and alignment. The getters let the indicator fill the row for each place.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Row of a place in the classic places list: thumbnail (left or right, as the section sets),
 * then the name over the address and the infos line.
 */
public class MapsListClassicCell extends CommonCell2 {
    private static final String TAG = MapsListClassicCell.class.getSimpleName();

    private ImageView mThumb;
    private GBTextView mTitle;
    private GBTextView mAddress;
    private GBTextView mInfos;

    public MapsListClassicCell(Context context) {
        super(context);
        // The row layout is attached inside mContent, the content area provided by CommonCell2.
        LayoutInflater.from(context).inflate(R.layout.maps_list_classic_cell, mContent, true);
        mThumb = (ImageView) findViewById(R.id.maps_cell_thumb);
        mTitle = (GBTextView) findViewById(R.id.maps_cell_title);
        mAddress = (GBTextView) findViewById(R.id.maps_cell_address);
        mInfos = (GBTextView) findViewById(R.id.maps_cell_infos);
    }

    @Override
    public void initUI(CommonListCellBaseUIParameters parameters) {
        // The base cell applies its own parameters first, then the row applies its fonts and
        // options.
        super.initUI(parameters);
        mTitle.setGBSettingsFont(parameters.mTitleFont);
        mAddress.setGBSettingsFont(parameters.mSubtitleFont);
        mInfos.setGBSettingsFont(parameters.mSubtitleFont);
        // Infos and thumbnail are hidden when the section turns them off, and the indicator then
        // skips filling them.
        mInfos.setVisibility(parameters.mShowInfos ? View.VISIBLE : View.GONE);
        mThumb.setVisibility(parameters.mShowThumb ? View.VISIBLE : View.GONE);
        if (parameters.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT) {
            // The thumbnail goes after the texts
            LinearLayout row = (LinearLayout) mThumb.getParent();
            // The thumbnail's parent must be a LinearLayout. addView without an index appends, so
            // the thumbnail ends up after the texts.
            row.removeView(mThumb);
            row.addView(mThumb);
        }
        // Right gravity is set only for right-to-left; otherwise the gravity from the layout is
        // kept.
        if (parameters.mIsRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mAddress.setGravity(Gravity.RIGHT);
            mInfos.setGravity(Gravity.RIGHT);
        }
    }

    public ImageView getThumb() {
        return mThumb;
    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getAddress() {
        return mAddress;
    }

    public GBTextView getInfos() {
        return mInfos;
    }
}
