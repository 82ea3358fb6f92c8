/*
 * Supplies the photo grid's cells by reusing the video grid cell. The recycler framework creates a
 * cell with getViewCell, sets it up once in initCell, and rebinds it in refreshCell for each photo
 * it shows. getUIParameters provides the parameters that both of those calls receive.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell;
import com.obvizo.v2.core.videos.list.views.VideoListGridCell.VideoListGridCellUIParameters;

/**
 * Binds a photo to a half-width cell of the photo grid (the grid cell of the video lists): the
 * photo in list size and its title, without the video badges.
 */
public class PhotoListGridCellIndicator extends GBRecyclerViewIndicator<VideoListGridCell, GBPhoto, VideoListGridCellUIParameters> {

    public PhotoListGridCellIndicator(GBPhoto photo) {
        super(photo);
    }

    @Override
    public VideoListGridCell getViewCell(Context context, ViewGroup parent) {
        return new VideoListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<VideoListGridCell> holder, VideoListGridCellUIParameters parameters) {
        holder.getView().initUI(parameters);
        // These badges are hidden once, when the cell is set up, because refreshCell never makes
        // them visible again.
        for (int id : new int[]{R.id.icon_play, R.id.icon_camera, R.id.duration}) {
            holder.getView().findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<VideoListGridCell> holder, GBBaseRecyclerAdapter adapter, VideoListGridCellUIParameters parameters, int position, int column) {
        VideoListGridCell cell = holder.getView();
        cell.getTitle().setText(getObjectData().getTitle());
        cell.getSubtitle().setVisibility(View.GONE);
        // A cell without an icon view gets only its title, and no image load is started.
        if (cell.getIcon() != null) {
            DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), cell.getIcon(), parameters.mDefaultBitmap);
        }
        cell.getTextLinesLimiterHandler().notifyDataHasChanged();
        // Full padding on the outer edges, half between the two columns.
        int padding = cell.getResources().getDimensionPixelSize(R.dimen.video_grid_padding);
        // With padding 16, column 0 gets left 16 and right 8, and column 1 gets left 8 and right
        // 16. Only positions 0 and 1, the first row, get a top padding of 16. Every cell gets a
        // bottom padding of 16.
        cell.setPadding(column == 0 ? padding : padding / 2, position < 2 ? padding : 0, column == 0 ? padding / 2 : padding, padding);
    }

    @Override
    public VideoListGridCellUIParameters getUIParameters(String sectionId) {
        return new VideoListGridCellUIParameters().generateParameters(sectionId);
    }

    @Override
    public float getViewWidth() {
        // Half the width puts two cells on each row, which is what the column 0/1 and position < 2
        // checks in refreshCell rely on.
        return 0.5f;
    }
}
