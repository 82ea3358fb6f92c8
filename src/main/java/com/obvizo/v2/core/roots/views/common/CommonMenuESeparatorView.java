/*
 * Draws a horizontal separator line whose thickness and colour come from a
 * GBBaseBrowsingElementSeparator. Each constructor inflates the same separator layout into this
 * view. initUI then finds the line and its container, sizes and colours the line, and centres the
 * container.
 */
package com.obvizo.v2.core.roots.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;

public class CommonMenuESeparatorView extends RelativeLayout {

    //#######################################################################
    // Class Declaration
    private FrameLayout viewLineSeparator;
    private LinearLayout viewRootContainer;

    //#######################################################################
    // Constructors
    public CommonMenuESeparatorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public CommonMenuESeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    public CommonMenuESeparatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.browsing_common_separator_layout, this, true);
    }

    //#######################################################################
    // Methods
    public void initUI(GBBaseBrowsingElementSeparator separatorObjData){
        // The lookups happen here and not in the constructors, so both getters return null until
        // initUI has run.
        viewLineSeparator = (FrameLayout) findViewById(R.id.root_separator_line);
        viewRootContainer = (LinearLayout) findViewById(R.id.root_separator_container);


        // The cast assumes the line's parent in the inflated layout is a LinearLayout; any other
        // parent type makes this throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewLineSeparator.getLayoutParams();
        params.height = separatorObjData.getHeight();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewLineSeparator.setLayoutParams(params);
        viewLineSeparator.setBackgroundColor(separatorObjData.getColor());

        viewRootContainer.setGravity(Gravity.CENTER);
        invalidate();

    }

    public FrameLayout getViewLineSeparator() {
        return viewLineSeparator;
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }
}
