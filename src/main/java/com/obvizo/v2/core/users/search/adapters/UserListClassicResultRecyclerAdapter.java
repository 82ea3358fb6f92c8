/*
 * Turns a list of users into classic-list indicators, one full-width row per user, never a grid
 * tile and never a bigger avatar.
 */
package com.obvizo.v2.core.users.search.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.search.indicators.UsersListCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of users shown as the rows of a classic list.
 */
public class UserListClassicResultRecyclerAdapter extends GBBaseRecyclerAdapter {

    public UserListClassicResultRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    protected List<UsersListCellIndicator> generateIndicators(List<?> data) {
        // Every element must be a GBItem, or the cast throws. Order is kept, so indicator i binds
        // user i.
        List<UsersListCellIndicator> indicators = new ArrayList<>(data.size());
        for (Object user : data) {
            indicators.add(new UsersListCellIndicator((GBItem) user, false, false));
        }
        return indicators;
    }
}
