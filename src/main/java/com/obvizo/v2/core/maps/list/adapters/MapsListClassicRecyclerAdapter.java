/*
 * Adapts places to the rows of the classic list. generateIndicators wraps each item in a
 * MapsListClassicIndicator, which creates, styles and fills its own row.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.indicators.MapsListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of places shown as the rows of the classic places list.
 */
public class MapsListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

    public MapsListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    protected List<MapsListClassicIndicator> generateIndicators(List<?> data) {
        // Every item must be a GBMaps, or the cast throws ClassCastException. The indicators keep
        // the order of data.
        List<MapsListClassicIndicator> indicators = new ArrayList<>(data.size());
        for (Object place : data) {
            indicators.add(new MapsListClassicIndicator((GBMaps) place));
        }
        return indicators;
    }
}
