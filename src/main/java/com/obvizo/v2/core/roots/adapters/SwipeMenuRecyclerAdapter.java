package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;

/**
 * Adapter of the swipe menu's list, fed with the menu's indicators in display order: the
 * floating header, the body, then the floating footer.
 */
public class SwipeMenuRecyclerAdapter extends GBBaseRecyclerAdapter {

    private static final String TAG = SwipeMenuRecyclerAdapter.class.getSimpleName();

    /**
     * Unlike LittleSwipeMenuRecyclerAdapter, it adds no sorting: the base adapter gets the data in
     * the order passed in.
     */
    public SwipeMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        super(context, adapterConfigs, sectionId);
    }
}
