package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Binds one data item to one kind of cell: creates the cell view (V), sets it up once with the UI
 * parameters (P) of the section, then fills it with the data (D) each time it is shown.
 * GBBaseRecyclerAdapter gives each indicator class its own view type.
 */
public abstract class GBRecyclerViewIndicator<V extends View, D, P> {

    /**
     * Null when built with the no-argument constructor.
     */
    private D mObjectData;

    public GBRecyclerViewIndicator() {
    }

    public GBRecyclerViewIndicator(D objectData) {
        mObjectData = objectData;
    }

    public D getObjectData() {
        return mObjectData;
    }

    /**
     * Creates a new cell view; called once per view holder.
     */
    public abstract V getViewCell(Context context, ViewGroup parent);

    /**
     * Applies the UI parameters to a cell just created by getViewCell.
     */
    public abstract void initCell(GBRecyclerViewHolder<V> holder, P parameters);

    /**
     * Fills a cell, new or recycled, with this indicator's data. The adapter is null when the
     * cell is not in a list. column is the index of the cell in its row (0 for a full width
     * cell, 0 or 1 for half width cells).
     */
    public abstract void refreshCell(GBRecyclerViewHolder<V> holder, GBBaseRecyclerAdapter adapter, P parameters, int position, int column);

    /**
     * Builds the UI parameters of the cell for the given section (or widget anchor).
     */
    public abstract P getUIParameters(String sectionId);

    /**
     * Share of the row width the cell takes, from 0 to 1: 0.5f puts two cells on a row.
     */
    public float getViewWidth() {
        // A full row by default. The adapter turns the share into 60ths of a row and rounds it.
        return 1f;
    }

    /**
     * Key of this indicator's UI parameters: indicators with the same key share one set of
     * parameters and one view type in an adapter.
     */
    public String getUIParamsId() {
        // By default all instances of a class share one set of parameters and one view type.
        // Override to give one class several looks in an adapter.
        return getClass().getName();
    }
}
