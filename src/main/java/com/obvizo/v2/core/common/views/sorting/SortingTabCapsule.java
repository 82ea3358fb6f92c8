package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;

/**
 * Sorting tabs where the selected tab is a filled capsule (fully rounded ends) in the selected
 * background colour, the others staying on the bar's background.
 */
public class SortingTabCapsule extends SortingTab {
    private static final String TAG = SortingTabCapsule.class.getSimpleName();

    public SortingTabCapsule(Context context) {
        super(context);
        int padding = getResources().getDimensionPixelOffset(R.dimen.sorting_tab_capsule_padding);
        // The padding keeps the capsule inside the bar, with the bar's colour showing around it.
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void styleTab(TextView tab, int index, boolean selected) {
        // A radius of the bar's height rounds the short sides into half circles
        int radius = getResources().getDimensionPixelSize(R.dimen.sorting_tab_height);
        // With no background, unselected tabs show the bar's background through them.
        tab.setBackground(selected ? UiUtils.createRectangleBackground(mSelectedBackgroundColor, radius) : null);
        tab.setTextColor(selected ? mTitleSelectedColor : mTitleColor);
    }
}
