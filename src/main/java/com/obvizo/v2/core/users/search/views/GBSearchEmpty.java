package com.obvizo.v2.core.users.search.views;

import android.content.Context;

/**
 * Filter of a profile field type that can't be searched on: it takes no room and never filters.
 */
public class GBSearchEmpty extends GBSearch {

    public GBSearchEmpty(Context context) {
        super(context);
        // This runs after the base constructor has set the padding and minimum height. GONE makes
        // both of those take no room.
        setVisibility(GONE);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        // "" means this field adds no filter.
        return "";
    }

    @Override
    public void recoverLastSelection() {
        // Nothing was entered, so there is nothing to show again.
    }
}
