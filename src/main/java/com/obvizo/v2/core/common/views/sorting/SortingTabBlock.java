package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.widget.TextView;

/**
 * Sorting tabs as side by side blocks: the selected block takes the selected background colour
 * and title colour.
 */
public class SortingTabBlock extends SortingTab {
    private static final String TAG = SortingTabBlock.class.getSimpleName();

    public SortingTabBlock(Context context) {
        super(context);
    }

    @Override
    protected void styleTab(TextView tab, int index, boolean selected) {
        // Every tab sets its own background, so the selected block covers the bar's colour and the
        // others repeat it.
        tab.setBackgroundColor(selected ? mSelectedBackgroundColor : mNormalBackgroundColor);
        tab.setTextColor(selected ? mTitleSelectedColor : mTitleColor);
    }
}
