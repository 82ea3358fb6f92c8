package com.obvizo.recyclerindicator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of one cell, typed with the cell's view class so indicators get their cell back
 * without casting.
 */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

    /**
     * The same object as itemView, kept with its type V.
     */
    private final V mView;

    public GBRecyclerViewHolder(V view) {
        super(view);
        mView = view;
    }

    public V getView() {
        return mView;
    }
}
