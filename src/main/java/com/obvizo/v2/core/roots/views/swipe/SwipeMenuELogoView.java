/*
 * A logo cell view that inflates its layout in each constructor. In initUI it finds the logo image
 * and title and aligns both with the header's horizontal gravity from the swipe parameters.
 * Callers fill the image or the title through the getters, which return null before initUI.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Logo cell of the swipe menu: a logo image or a logo title, aligned as the header.
 */
public class SwipeMenuELogoView extends RelativeLayout {

    /**
     * Assigned by initUI; null until then.
     */
    private LinearLayout viewsContainer;
    private ImageView viewImageLogo;
    private GBTextView viewTextLogo;

    public SwipeMenuELogoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_logo_layout, this, true);
    }

    public SwipeMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_logo_layout, this, true);
    }

    public SwipeMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_logo_layout, this, true);
    }

    public void initUI(SwipeBaseElementUIParams params) {
        viewsContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
        viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);

        // Uses the header gravity rather than the body's, ORed with vertical centring. For
        // example, a LEFT header gives LEFT | CENTER_VERTICAL.
        viewsContainer.setGravity(params.mHeaderHorizontalAlignGravity | Gravity.CENTER_VERTICAL);
        // The text gravity aligns a wrapped or narrower title inside its own view in the same
        // direction as the container.
        viewTextLogo.setGravity(params.mHeaderHorizontalAlignGravity);
    }

    public GBTextView getViewTextLogo() {
        return viewTextLogo;
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }
}
