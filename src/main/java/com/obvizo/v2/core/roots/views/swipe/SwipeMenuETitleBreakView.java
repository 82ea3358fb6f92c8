/*
 * Inflates the swipe-menu group title layout into itself from each of its three constructors, so
 * the layout's views exist as soon as the object is built. initUI must then be called to look up
 * the title view, and getViewTextTitle returns null until it has been.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Title row between groups of the swipe menu.
 */
public class SwipeMenuETitleBreakView extends RelativeLayout {

    private GBTextView viewTextTitle;

    public SwipeMenuETitleBreakView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_title_break_layout, this, true);
    }

    public SwipeMenuETitleBreakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_title_break_layout, this, true);
    }

    public SwipeMenuETitleBreakView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_title_break_layout, this, true);
    }

    /**
     * The layout was already attached to this view by the constructor, so the title view is found
     * among its own children.
     */
    public void initUI() {
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
