package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;

/**
 * Adapter of the slate menu list: its rows are the indicators of the header, body and floating
 * footer elements, which handle their own clicks.
 */
public class SlateMenuRecyclerAdapter extends GBBaseRecyclerAdapter {

    /**
     * Passes everything to GBBaseRecyclerAdapter unchanged; the class adds no behaviour of its
     * own.
     */
    public SlateMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        super(context, adapterConfigs, sectionId);
    }
}
