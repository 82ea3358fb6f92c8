package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;

/**
 * A widget cell that can begin under the navbar of its section: the first cell of a home whose
 * navbar is transparent then grows by the navbar height so that its image fills the top of the
 * screen.
 */
public abstract class WidgetUnderNavbarCommonCell extends WidgetCommonCell {

    /**
     * The home section that shows the cell (its navbar is the one the cell goes under).
     */
    public String mSectionId;

    public WidgetUnderNavbarCommonCell(Context context) {
        super(context);
    }

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetUnderNavbarCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void initUnderNavbarMode();

    public abstract void initStandardMode();

    /**
     * Gives the view its height, plus the collapsed navbar height when it begins under the navbar.
     */
    public void setupUnderNavbar(View view, int height, boolean underNavbar) {
        // The view must already have layout params, and mSectionId must be set first because the
        // navbar height is looked up for that section. For example, a height of 600 and a 56 px
        // collapsed navbar give 656.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = underNavbar ? height + NavbarUtils.getCollapsedNavbarHeight(mSectionId) : height;
        view.setLayoutParams(params);
    }
}
