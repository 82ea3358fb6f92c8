package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvizo.v2.core.common.views.NumericBadge;

/**
 * Item of a toolbar placed in the navbar: as wide as its icon, as high as the navbar; a count
 * shows as a badge over the icon.
 */
public class UpToolbarItem extends CommonToolbarItem {
    private static final String TAG = UpToolbarItem.class.getSimpleName();

    public UpToolbarItem(Context context) {
        super(context);
    }

    public void initUI(String sectionId, Bitmap icon, AbstractToolbar.CommonToolbarListener listener, ItemType type) {
        // The item is as wide as its content and as high as the navbar. Counts default to a badge
        // over the icon.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        initItem(sectionId, icon, listener, type, NumericBadge.NumToolbarType.BADGE);
    }
}
