package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;

/**
 * Item of the toolbar shown in the side menu (ArticleDetailToolbarSwipe and the like): the same
 * column item as ToolbarAndroidItem.
 */
public class ToolbarSwipeItem extends ToolbarAndroidItem {
    private static final String TAG = ToolbarSwipeItem.class.getSimpleName();

    /**
     * This adds nothing to ToolbarAndroidItem; the item is built through the inherited initUI.
     */
    public ToolbarSwipeItem(Context context) {
        super(context);
    }
}
