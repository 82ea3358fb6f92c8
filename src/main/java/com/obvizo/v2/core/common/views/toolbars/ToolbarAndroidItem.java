package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.NumericBadge;

/**
 * Item of the toolbar that drops down under the navbar (ArticleDetailToolbarAndroid and the like):
 * items are stacked in a column, each centred with a space above it; a count shows as a plain
 * number beside the icon.
 */
public class ToolbarAndroidItem extends CommonToolbarItem {
    private static final String TAG = ToolbarAndroidItem.class.getSimpleName();

    public ToolbarAndroidItem(Context context) {
        super(context);
    }

    public void initUI(String sectionId, Context context, Bitmap icon, AbstractToolbar.CommonToolbarListener listener, ItemType type) {
        // The item takes the full column width and its own height. topMargin puts the space above
        // every item, the first one included.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.toolbar_column_item_margin_top);
        setLayoutParams(params);
        initItem(sectionId, icon, listener, type, NumericBadge.NumToolbarType.SIMPLE);
    }
}
