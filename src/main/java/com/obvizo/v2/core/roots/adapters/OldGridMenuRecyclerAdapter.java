package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;

/**
 * Adapter of the old grid menu's grid, fed with the indicators of the body elements: tiles share a
 * row by their view width, the other cells take a whole row.
 */
public class OldGridMenuRecyclerAdapter extends GBBaseRecyclerAdapter {

    private static final String TAG = OldGridMenuRecyclerAdapter.class.getSimpleName();

    /**
     * Only passes its arguments on to GBBaseRecyclerAdapter; this class adds no data handling of
     * its own.
     */
    public OldGridMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        super(context, adapterConfigs, sectionId);
    }
}
