package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter of the little swipe menu's list, fed with the menu's indicators: they are shown by the
 * rank of their group (header, body, then footer items moved into the list), in the order they
 * were given within a group.
 */
public class LittleSwipeMenuRecyclerAdapter extends GBBaseRecyclerAdapter {

    private static final String TAG = LittleSwipeMenuRecyclerAdapter.class.getSimpleName();

    private final List<GBBaseBrowsingElementIndicator> mMenuIndicators = new ArrayList<>();

    public LittleSwipeMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        super(context, adapterConfigs, sectionId);
    }

    /**
     * Adds the indicators to the shown ones (or replaces them), then shows them all sorted by rank.
     */
    @Override
    public void addListData(List<?> data, boolean replace) {
        // With replace false, the new indicators join the kept ones and everything is sorted
        // again: ranks 2 and 5 followed by a new 1 show as 1, 2, 5.
        if (replace) {
            mMenuIndicators.clear();
        }
        for (Object indicator : data) {
            // Every item has to be a GBBaseBrowsingElementIndicator; anything else throws
            // ClassCastException here.
            mMenuIndicators.add((GBBaseBrowsingElementIndicator) indicator);
        }
        // The sort is stable: items of a group keep their order.
        Collections.sort(mMenuIndicators, new Comparator<GBBaseBrowsingElementIndicator>() {
            @Override
            public int compare(GBBaseBrowsingElementIndicator first, GBBaseBrowsingElementIndicator second) {
                // Lower ranks come first; Integer.compare cannot overflow the way a subtraction of
                // far-apart ranks could.
                return Integer.compare(first.getRankPositionList(), second.getRankPositionList());
            }
        });
        // A copy is passed, with replace true, so the base adapter always gets the whole sorted
        // set and is not tied to mMenuIndicators.
        super.addListData(new ArrayList<>(mMenuIndicators), true);
    }
}
