package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.obvizo.btsnews.R;

/**
 * Material style sorting tabs: titles on the bar's background, the selected one in the selected
 * title colour and underlined by a bar in the selected background colour (the title colour when
 * that is unset).
 */
public class SortingTabMaterial extends SortingTab {
    private static final String TAG = SortingTabMaterial.class.getSimpleName();

    private Paint mIndicatorPaint = new Paint();

    public SortingTabMaterial(Context context) {
        super(context);
    }

    @Override
    protected void styleTab(TextView tab, int index, boolean selected) {
        tab.setTextColor(selected ? mTitleSelectedColor : mTitleColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No indicator is drawn when nothing is selected or the index is outside the tabs.
        if (mSelectedIndex >= 0 && mSelectedIndex < mTabs.size()) {
            TextView tab = mTabs.get(mSelectedIndex);
            int height = getResources().getDimensionPixelSize(R.dimen.sorting_tab_material_indicator_height);
            // A colour of 0 counts as unset, so a fully transparent colour also falls back to the
            // title colour.
            mIndicatorPaint.setColor(mSelectedBackgroundColor != 0 ? mSelectedBackgroundColor : mTitleSelectedColor);
            // Drawn after the children, so the bar lies over the bottom of the tab and spans its
            // full width.
            canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }
}
