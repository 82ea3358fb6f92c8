/*
 * Binds one GBVideo to a VideoListGridCell inside a recycler. getViewCell creates the cell, and
 * initCell applies the section parameters built by getUIParameters. refreshCell then fills the
 * title, subtitle, thumbnail and duration, and sets padding by column. The width of 0.5 matches
 * the two columns that refreshCell pads.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell.VideoListGridCellUIParameters;

public class VideoListGridCellIndicator extends GBRecyclerViewIndicator<VideoListGridCell, GBVideo, VideoListGridCellUIParameters> {

    public VideoListGridCellIndicator(GBVideo object) {
        super(object);
    }

    @Override
    public VideoListGridCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListGridCell> holder, VideoListGridCellUIParameters parameters) {
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListGridCell> holder, GBBaseRecyclerAdapter adapter, VideoListGridCellUIParameters parameters, int position, int column) {
        holder.getView().getTitle().setText(getObjectData().getTitle());

        // The subtitle is filled only when the section shows infos; otherwise it is hidden with
        // GONE so it takes no space.
        if (holder.getView().getSubtitle() != null && parameters.mShowInfos) {
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(parameters.mSectionId));
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else {
            holder.getView().getSubtitle().setVisibility(View.GONE);
        }

        // The icon and the duration label are set only when initUI ran with thumbnails on, so the
        // duration check sits inside the icon branch.
        if (holder.getView().getIcon() != null) {
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), holder.getView().getIcon(), parameters.mDefaultBitmap);

            if (holder.getView().getDuration() != null) {
                // A length of zero or less hides the label with INVISIBLE, which keeps its space,
                // rather than showing an empty duration.
                if (getObjectData().getLength() > 0) {
                    holder.getView().getDuration().setVisibility(View.VISIBLE);
                    holder.getView().getDuration().setText(getObjectData().getDuration());
                } else {
                    holder.getView().getDuration().setVisibility(View.INVISIBLE);
                }
            }
        }

        holder.getView().showBorders(true, true, true, true);
        holder.getView().getTextLinesLimiterHandler().notifyDataHasChanged();

        // Column 0 gets full outer-left and half inner-right padding, and column 1 the reverse, so
        // two neighbours leave one full padding between them. Only position 0 or 1 gets top
        // padding. With padding 16, the left cell at position 0 gets 16,16,8,16 and the right cell
        // at position 3 gets 8,0,16,16. Any other column keeps its padding unchanged.
        int padding = holder.getView().getResources().getDimensionPixelSize(R.dimen.video_grid_padding);
        int offset = 0;
        switch (column) {
            case 0:
                holder.getView().setPadding(padding, position == 0 ? padding : offset, padding / 2, padding);
                break;
            case 1:
                holder.getView().setPadding(padding / 2, position == 1 ? padding : offset, padding, padding);
                break;
        }
    }

    @Override
    public VideoListGridCellUIParameters getUIParameters(String sectionId) {
        // Builds fresh parameters from the section's settings on each call.
        return new VideoListGridCell.VideoListGridCellUIParameters().generateParameters(sectionId);
    }

    @Override
    public float getViewWidth() {
        return 0.5f;
    }
}
