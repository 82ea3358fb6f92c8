package com.obvizo.v2.core.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;

import java.util.Collections;

/**
 * Adapter of a single GoneFishingCell filling the list, set on a list in place of its own adapter
 * when the section's add-on is off.
 */
public class GoneFishingRecyclerAdapter extends GBBaseRecyclerAdapter {
    private static final String TAG = GoneFishingRecyclerAdapter.class.getSimpleName();

    public GoneFishingRecyclerAdapter(Activity activity, String sectionId) {
        super(activity, sectionId);
        // A single indicator, so the list always has exactly one cell, whatever the section holds.
        addListData(Collections.singletonList(new GoneFishingIndicator(activity)), true);
    }

    /**
     * Binds the gone-fishing cell; its UI parameters are just the section id.
     */
    private static class GoneFishingIndicator extends GBRecyclerViewIndicator<GoneFishingCell, Activity, String> {

        GoneFishingIndicator(Activity activity) {
            super(activity);
        }

        @Override
        public GoneFishingCell getViewCell(Context context, ViewGroup parent) {
            GoneFishingCell cell = new GoneFishingCell(context);
            // The only cell of the list takes the whole list.
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
            return cell;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<GoneFishingCell> holder, String sectionId) {
            holder.getView().initUI(getObjectData(), 0, 0, sectionId);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<GoneFishingCell> holder, GBBaseRecyclerAdapter adapter, String sectionId, int position, int column) {
            // The cell holds no item data: initCell has already filled it.
        }

        @Override
        public String getUIParameters(String sectionId) {
            // Given back to initCell as its UI parameters.
            return sectionId;
        }
    }
}
