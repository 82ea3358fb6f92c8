package com.obvizo.v2.core.common.views.toolbars;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvizo.v2.core.common.views.NumericBadge;

/**
 * Item of the classic toolbar row: all items share the row width equally and fill its height; a
 * count shows as a plain number beside the icon.
 */
public class ClassicToolbarItem extends CommonToolbarItem {
    private static final String TAG = ClassicToolbarItem.class.getSimpleName();

    public ClassicToolbarItem(Context context) {
        super(context);
    }

    public void initUI(String sectionId, Context context, Bitmap icon, AbstractToolbar.CommonToolbarListener listener, ItemType type) {
        // As wide as the row, as the font size pair is: the weights then share the row equally.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F));
        // Counts show as a plain number, though AbstractToolbar.showCommentButton can still switch
        // them to a badge.
        initItem(sectionId, icon, listener, type, NumericBadge.NumToolbarType.SIMPLE);
    }
}
