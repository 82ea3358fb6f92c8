/*
 * A link row view that inflates its layout in every constructor. In initUI it finds the icon,
 * title, background image and bottom divider, and sets the row's minimum height from the body cell
 * height. Callers fill and style these children through the getters, which return null until
 * initUI runs.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Link row of the swipe menu: icon and title over a background image (shown when selected), with a
 * bottom divider.
 */
public class SwipeMenuEClassicLinkView extends RelativeLayout {

    private LinearLayout viewInfosContainer;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewImageBackground;
    /**
     * Fetched as a plain View, so the layout may use any view type for the divider.
     */
    private View viewBottomDivider;

    public SwipeMenuEClassicLinkView(Context context) {
        super(context);
        // attachToRoot is true, so the inflated views become children of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
    }

    public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
    }

    public SwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_classic_link_layout, this, true);
    }

    /**
     * Must run once after construction. It looks up the children again on each call, so calling it
     * again with new parameters only changes the minimum height.
     */
    public void initUI(SwipeBaseElementUIParams params) {
        viewInfosContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = (ImageView) findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = (ImageView) findViewById(R.id.iv_browsing_element_bg);
        viewBottomDivider = findViewById(R.id.v_browsing_bottom_divider);

        // The minimum is set on the content container, not on this view, so a taller title still
        // grows the row. For example, a cell height of 0 leaves the row at its content height.
        viewInfosContainer.setMinimumHeight(params.mBodyCellHeight);
    }

    public LinearLayout getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public View getViewBottomDivider() {
        return viewBottomDivider;
    }
}
