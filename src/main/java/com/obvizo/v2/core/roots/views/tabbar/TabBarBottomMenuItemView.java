/*
 * Holds one bottom tab-bar item. Each constructor inflates the item layout into this
 * RelativeLayout, and initUI then looks up the icon, title, background image and right separator
 * so callers can style them through the getters. Every getter returns null until initUI has run,
 * so initUI must be called after construction and before any getter is used.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class TabBarBottomMenuItemView extends RelativeLayout {

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewImageBackground;
    private FrameLayout viewRightSeparator;

    public TabBarBottomMenuItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, this, true);
    }

    public TabBarBottomMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, this, true);
    }

    public TabBarBottomMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_tabbar_bottom_item_layout, this, true);
    }

    /**
     * Looks up the child views inflated by the constructor; calling it again only repeats the same
     * lookups.
     */
    public void initUI() {
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = findViewById(R.id.iv_browsing_element_bg);
        viewRightSeparator = findViewById(R.id.layout_right_separator);
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public FrameLayout getViewRightSeparator() {
        return viewRightSeparator;
    }
}
