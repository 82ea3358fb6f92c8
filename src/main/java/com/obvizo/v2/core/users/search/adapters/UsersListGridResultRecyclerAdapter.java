/*
 * Turns a list of users into grid indicators, one tile per user. Every tile gets the adapter's
 * displayBigger choice.
 */
package com.obvizo.v2.core.users.search.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.search.indicators.UsersListCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of users shown as the tiles of a grid, three per row; displayBigger gives them bigger
 * avatars (wide screens).
 */
public class UsersListGridResultRecyclerAdapter extends GBBaseRecyclerAdapter {

    /**
     * Fixed at construction and applied to every indicator this adapter generates.
     */
    private final boolean mDisplayBigger;

    public UsersListGridResultRecyclerAdapter(Context context, String sectionId, boolean displayBigger) {
        super(context, sectionId);
        mDisplayBigger = displayBigger;
    }

    @Override
    protected List<UsersListCellIndicator> generateIndicators(List<?> data) {
        List<UsersListCellIndicator> indicators = new ArrayList<>(data.size());
        for (Object user : data) {
            // True marks a grid tile. Every element must be a GBItem, or the cast throws.
            indicators.add(new UsersListCellIndicator((GBItem) user, true, mDisplayBigger));
        }
        return indicators;
    }
}
