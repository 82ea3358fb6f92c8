package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that draws the page in view above the others, so that with a negative page margin the
 * neighbouring pages peek in at the sides behind the current one.
 */
public class CustomViewPager extends ViewPager {
    private static final String TAG = CustomViewPager.class.getSimpleName();

    public CustomViewPager(Context context) {
        super(context);
        // Without this flag getChildDrawingOrder is never consulted. Each constructor has to set
        // it.
        setChildrenDrawingOrderEnabled(true);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * The page in view is the child whose left edge is the nearest to the scroll position: it is
     * drawn last, the others keep their order.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int current = 0;
        int nearest = Integer.MAX_VALUE;
        int scrollLeft = getScrollX() + getPaddingLeft();
        for (int index = 0; index < childCount; index++) {
            int distance = Math.abs(getChildAt(index).getLeft() - scrollLeft);
            if (distance < nearest) {
                nearest = distance;
                current = index;
            }
        }
        if (i == childCount - 1) {
            return current;
        }
        // The slots before the last skip the current child. With 4 children and current 1, the
        // drawing order is 0, 2, 3, 1.
        return (i >= current) ? i + 1 : i;
    }
}
