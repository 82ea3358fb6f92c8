/*
 * Draws a video as one row of the classic list. getViewCell creates the row, initCell styles it
 * once with section-wide parameters built by getUIParameters, and refreshCell fills it from the
 * bound video each time the row is shown.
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
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell.VideoListClassicUIParameters;

/**
 * Binds a video to a row of the classic video list: title, infos, thumbnail and its duration.
 */
public class VideoListClassicCellIndicator extends GBRecyclerViewIndicator<VideoListClassicCell, GBVideo, VideoListClassicUIParameters> {

    public VideoListClassicCellIndicator(GBVideo video) {
        super(video);
    }

    @Override
    public VideoListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListClassicCell> holder, VideoListClassicUIParameters parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListClassicCell> holder, GBBaseRecyclerAdapter adapter, VideoListClassicUIParameters parameters, int position, int column) {
        VideoListClassicCell cell = holder.getView();
        GBVideo video = getObjectData();
        cell.getTitle().setText(video.getTitle());
        // Both branches set the visibility, because a reused row keeps whatever state its previous
        // video left.
        if (parameters.mShowInfos) {
            cell.getSubtitle().setText(video.formatSubtitle(parameters.mSectionId));
            cell.getSubtitle().setVisibility(View.VISIBLE);
        } else {
            cell.getSubtitle().setVisibility(View.GONE);
        }
        // With thumbnails off, neither the image nor the duration label is touched.
        if (parameters.mShowThumb) {
            DataManager.instance().loadItemImage(video.getThumbnail(), cell.getIcon(), parameters.mDefaultBitmap);
            // Some rows have no duration view. INVISIBLE instead of GONE keeps the label's space,
            // and a length of 0 or less hides it.
            if (cell.getDuration() != null) {
                cell.getDuration().setVisibility(video.getLength() > 0 ? View.VISIBLE : View.INVISIBLE);
                cell.getDuration().setText(video.getDuration());
            }
        }
        // Every row but the last shows a divider: with 5 items, positions 0 to 3 get one and
        // position 4 does not.
        cell.showDivider(position < adapter.getGBItemsCount() - 1);
    }

    @Override
    public VideoListClassicUIParameters getUIParameters(String sectionId) {
        return new VideoListClassicUIParameters().generateParameters(sectionId);
    }
}
