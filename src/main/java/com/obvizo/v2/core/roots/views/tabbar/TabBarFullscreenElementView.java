/*
 * Renders one element row of the fullscreen tab-bar menu. Each constructor inflates the row layout
 * and caches its container, icon, title and divider. initUI then applies padding and the divider
 * drawable from the tab-bar UI parameters, and the getters expose the container, icon and title
 * for the caller to fill.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;

public class TabBarFullscreenElementView extends RelativeLayout {

    private LinearLayout viewInfosContainer;

    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewDivider;

    public TabBarFullscreenElementView(Context context) {
        super(context);
        inflateUI();
    }

    public TabBarFullscreenElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateUI();
    }

    public TabBarFullscreenElementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateUI();
    }

    private void inflateUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_tabbar_fullscreen_classic_link_layout, this, true);
        viewInfosContainer = findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);
        viewDivider = findViewById(R.id.iv_divider);
    }

    /**
     * Horizontal and vertical padding come from two separate dimension resources; the divider
     * drawable is built from the separator type and color in params.
     */
    public void initUI(TabBarBaseElementUIParams params) {
        int hPadding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_othermenu_element_top_bottom_padding);

        viewInfosContainer.setPadding(hPadding, vPadding, hPadding, vPadding);
        Drawable listSeparator = UiUtils.getListSeparator(getContext(), params.otherSeparatorType, params.otherSeparatorColor);

        // The divider is given a software layer before its drawable is assigned.
        viewDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewDivider.setImageDrawable(listSeparator);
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

}
