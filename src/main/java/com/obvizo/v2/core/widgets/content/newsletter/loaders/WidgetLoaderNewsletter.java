/*
 * Builds the newsletter widget's single item, of view type 70, with top and bottom margins. load
 * adds the item at once, with no data to fetch, and reports back. The widget turns off both the
 * list header and the header's top border.
 */
package com.obvizo.v2.core.widgets.content.newsletter.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Loader of the newsletter sign-up widget: one cell (view type 70), which draws its own header.
 */
public class WidgetLoaderNewsletter extends WidgetLoader {

    public WidgetLoaderNewsletter(Context context, String parentSectionId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionId, listener);
    }

    @Override
    protected void load() {
        // Clearing first keeps exactly one item even when load runs more than once.
        mWidgetItems.clear();
        mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 70)
                .setId(mWidgetId)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .build());
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    protected boolean showsListHeader() {
        // With no list header, the cell itself is the only visible part of the widget.
        return false;
    }
}
