/*
 * Inflates the slate logo layout, which holds both an image and a text view for the logo inside
 * one container. initUI looks these up and applies alignment, padding and minimum height from
 * SlateBaseElementUIParams. The view itself never fills or hides either one; callers do that
 * through the two getters, which return null before initUI.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Logo UI for BROWSING_MODE_SLATE
 *
 */

public class SlateMenuELogoView extends RelativeLayout {

    private ImageView viewImageLogo;
    private GBTextView viewTextLogo;
    private LinearLayout viewsContainer;

    public SlateMenuELogoView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);
    }

    public SlateMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);
    }

    public SlateMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_logo_layout, this, true);
    }

    public void initUI(SlateBaseElementUIParams params) {
        viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
        viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);
        viewsContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);

        // No CENTER_VERTICAL is combined here, unlike the login and shortcut containers, so
        // vertical placement follows whatever the layout itself specifies.
        viewsContainer.setGravity(params.horizontalAlignGravity);

        Resources r = getResources();
        int interPadding = r.getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        // Only top and bottom padding is set; horizontal placement is left to the container's
        // gravity.
        setPadding(0, interPadding, 0, interPadding);
        setMinimumHeight(params.cellHeight);
    }

    public GBTextView getViewTextLogo() {
        return viewTextLogo;
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }
}
