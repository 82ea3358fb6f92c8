package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;

/**
 * Adapter of the tab bar's fullscreen "other" list: its rows are the indicators of the elements
 * shown there, which handle their own clicks.
 */
public class TabBarMenuRecyclerAdapter extends GBBaseRecyclerAdapter {

    /**
     * Passes everything to GBBaseRecyclerAdapter unchanged; the class adds no behaviour of its
     * own.
     */
    public TabBarMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        super(context, adapterConfigs, sectionId);
    }
}
