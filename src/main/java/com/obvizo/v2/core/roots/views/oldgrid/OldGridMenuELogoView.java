/*
 * A logo row view that inflates its layout in each constructor. In initUI it finds the logo image
 * and title and aligns both with the horizontal gravity from the old grid parameters. Callers fill
 * the image or the title through the getters, which return null before initUI.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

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
 * Logo row of the old grid menu: a logo image or a logo title, across the whole width.
 */
public class OldGridMenuELogoView extends RelativeLayout {

    /**
     * Assigned by initUI; null until then.
     */
    private LinearLayout viewsContainer;
    private ImageView viewImageLogo;
    private GBTextView viewTextLogo;

    public OldGridMenuELogoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
    }

    public OldGridMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
    }

    public OldGridMenuELogoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_logo_layout, this, true);
    }

    public void initUI(OldGridBaseElementUIParams params) {
        viewsContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageLogo = (ImageView) findViewById(R.id.iv_browsing_element_image_logo);
        viewTextLogo = (GBTextView) findViewById(R.id.tv_browsing_element_logo_title);

        // The settings' horizontal gravity is ORed with vertical centring so the logo sits in the
        // middle of the row's height. With the centre-horizontal default this gives
        // CENTER_HORIZONTAL | CENTER_VERTICAL, which equals Gravity.CENTER.
        viewsContainer.setGravity(params.mHorizontalAlignGravity | Gravity.CENTER_VERTICAL);
        // The title's own gravity aligns text inside the TextView; this matters when the text
        // wraps or the view is wider than the text.
        viewTextLogo.setGravity(params.mHorizontalAlignGravity);
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }

    public GBTextView getViewTextLogo() {
        return viewTextLogo;
    }
}
