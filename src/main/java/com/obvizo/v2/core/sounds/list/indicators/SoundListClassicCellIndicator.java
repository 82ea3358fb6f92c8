/*
 * Supplies the recycler framework with one row of the sound list built from a classic video-list
 * cell: getViewCell creates the cell, initCell styles it with the section's UI parameters, and
 * refreshCell fills it from the item each time the row is bound.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell;
import com.obvizo.v2.core.videos.list.views.VideoListClassicCell.VideoListClassicUIParameters;

/**
 * Binds a podcast episode or a hosted-audio track to a row of the classic sound list (the row
 * cell of the classic video list, with its play badge): title, infos and thumbnail.
 */
public class SoundListClassicCellIndicator extends GBRecyclerViewIndicator<VideoListClassicCell, GBItem, VideoListClassicUIParameters> {

    /**
     * The item must be a GBSound or a GBSoundCloud, since refreshCell casts it to one or the other
     * to read its thumbnail.
     */
    public SoundListClassicCellIndicator(GBItem sound) {
        super(sound);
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
        GBItem item = getObjectData();
        cell.getTitle().setText(item.getTitle());
        // GONE rather than INVISIBLE, so a hidden subtitle takes no room and the title keeps the
        // row to itself.
        if (parameters.mShowInfos) {
            cell.getSubtitle().setText(item.formatSubtitle(parameters.mSectionId));
            cell.getSubtitle().setVisibility(View.VISIBLE);
        } else {
            cell.getSubtitle().setVisibility(View.GONE);
        }
        if (parameters.mShowThumb) {
            // Any item that is not a GBSound is read as a GBSoundCloud.
            String thumbnail = item instanceof GBSound ? ((GBSound) item).getThumbnail() : ((GBSoundCloud) item).getThumbnail();
            // When the thumbnail cannot be loaded, the section's default bitmap is shown instead.
            DataManager.instance().loadItemImage(thumbnail, cell.getIcon(), parameters.mDefaultBitmap);
        }
        // The divider sits under every row but the last: with 5 items, positions 0 to 3 show it
        // and position 4 does not.
        cell.showDivider(position < adapter.getGBItemsCount() - 1);
    }

    @Override
    public VideoListClassicUIParameters getUIParameters(String sectionId) {
        // Parameters are built from the section id, so each section can style its rows its own
        // way.
        return new VideoListClassicUIParameters().generateParameters(sectionId);
    }
}
