/*
 * Draws one video as the headline cell of the classic list. The cell is created in getViewCell,
 * styled once in initCell with parameters from getUIParameters, and filled in refreshCell from the
 * bound video.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicUneCell.VideoListClassicUneUIParameters;

/**
 * Binds the headline video (first of the "classic une" list) to its cell with the large thumbnail
 * on top.
 */
public class VideoListClassicUneCellIndicator extends GBRecyclerViewIndicator<VideoListClassicUneCell, GBVideo, VideoListClassicUneUIParameters> {

    public VideoListClassicUneCellIndicator(GBVideo video) {
        super(video);
    }

    @Override
    public VideoListClassicUneCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListClassicUneCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, VideoListClassicUneUIParameters parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListClassicUneCell> holder, GBBaseRecyclerAdapter adapter, VideoListClassicUneUIParameters parameters, int position, int column) {
        // Unlike the classic row, this cell sets no divider, whatever its position.
        VideoListClassicUneCell cell = holder.getView();
        GBVideo video = getObjectData();
        cell.getTitle().setText(video.getTitle());
        // The subtitle is set without checking mShowInfos, and its visibility is never changed
        // here.
        cell.getSubtitle().setText(video.formatSubtitle(parameters.mSectionId));
        if (parameters.mShowThumb) {
            // Uses the large thumbnail instead of the small one, passing along the section's
            // default bitmap.
            DataManager.instance().loadItemImage(video.getLargeThumbnail(), cell.getThumbnailView(), parameters.mDefaultBitmap);
            // A cell without a duration view skips this step; a length of 0 or less keeps the
            // label's space but hides it.
            if (cell.getDuration() != null) {
                cell.getDuration().setVisibility(video.getLength() > 0 ? View.VISIBLE : View.INVISIBLE);
                cell.getDuration().setText(video.getDuration());
            }
        }
    }

    @Override
    public VideoListClassicUneUIParameters getUIParameters(String sectionId) {
        return new VideoListClassicUneUIParameters().generateParameters(sectionId);
    }
}
