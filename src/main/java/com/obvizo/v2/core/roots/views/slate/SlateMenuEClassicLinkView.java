/*
 * Inflates the slate classic-link layout into itself in every constructor, and is styled
 * afterwards by initUI from a SlateBaseElementUIParams. The title field is only looked up inside
 * initUI, so getViewTextTitle returns null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Classic link UI for BROWSING_MODE_SLATE
 *
 */

public class SlateMenuEClassicLinkView extends RelativeLayout {

    private GBTextView viewTextTitle;

    public SlateMenuEClassicLinkView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_classic_link_layout, this, true);
    }

    public SlateMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_classic_link_layout, this, true);
    }

    public SlateMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_slate_classic_link_layout, this, true);
    }

    public void initUI(SlateBaseElementUIParams params) {
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);

        // This is a minimum height, not a fixed one, so taller content can still grow the row past
        // cellHeight.
        setMinimumHeight(params.cellHeight);

        viewTextTitle.setGBSettingsFont(params.mTitleFont);

        // Horizontal alignment comes from the settings, and vertical centering is always added so
        // the text sits in the middle of the min-height row.
        viewTextTitle.setGravity(params.horizontalAlignGravity | Gravity.CENTER_VERTICAL);
        
        Resources r = getResources();
        int interLinePadding = r.getDimensionPixelSize(R.dimen.browsing_default_element_padding);

        // The cast requires the title's parent in the inflated layout to be a RelativeLayout, or
        // it throws ClassCastException. The same padding dimension becomes both the top and the
        // bottom margin.
        LayoutParams params2 = (RelativeLayout.LayoutParams) viewTextTitle.getLayoutParams();
        params2.topMargin = interLinePadding;
        params2.bottomMargin = interLinePadding;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
