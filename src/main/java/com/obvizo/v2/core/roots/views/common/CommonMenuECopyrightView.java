package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;

/**
 * Copyright row of the browsing menus: one line of text.
 */
public class CommonMenuECopyrightView extends RelativeLayout {

    /**
     * Null until initUI runs.
     */
    private GBTextView viewTextTitle;

    public CommonMenuECopyrightView(Context context) {
        super(context);
        // attachToRoot is true, so the layout's views are added directly under this
        // RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
    }

    public CommonMenuECopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
    }

    public CommonMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_copyright_layout, this, true);
    }

    public void initUI() {
        // Must run before getViewTextTitle returns a usable view.
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
