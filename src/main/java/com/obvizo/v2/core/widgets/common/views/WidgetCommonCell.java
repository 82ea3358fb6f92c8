package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * Base of the widget cells: the cell (its padding gives the widget's margins) holds the widget
 * content (padding for the spacing between cells, right and bottom dividers), which holds mContent,
 * where each cell inflates its own layout. findViews runs at the start of initUI.
 */
public abstract class WidgetCommonCell extends FrameLayout {

    /**
     * This is always the FrameLayout created in init, and setBorders casts it back to that type.
     */
    protected ViewGroup mContent;
    private FrameLayout mWidgetContent;
    private View mRightDivider;
    private View mBottomDivider;

    public WidgetCommonCell(Context context) {
        super(context);
        init(context);
    }

    public WidgetCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mWidgetContent = new FrameLayout(context);
        addView(mWidgetContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContent = new FrameLayout(context);
        mWidgetContent.addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The divider is at least one pixel. For example, density 2.625 rounds to 3 px and 0.75
        // rounds to 1 px.
        int dividerSize = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        // The dividers are added after mContent, so they draw over its right and bottom edges.
        mRightDivider = new View(context);
        mWidgetContent.addView(mRightDivider, new LayoutParams(dividerSize, LayoutParams.MATCH_PARENT, Gravity.END));
        mBottomDivider = new View(context);
        mWidgetContent.addView(mBottomDivider, new LayoutParams(LayoutParams.MATCH_PARENT, dividerSize, Gravity.BOTTOM));
        // Both dividers start hidden until showRightDivider or showBottomDivider turns them on.
        mRightDivider.setVisibility(GONE);
        mBottomDivider.setVisibility(GONE);
    }

    /**
     * Looks up the views of the cell's layout.
     */
    protected abstract void findViews();

    /**
     * Looks up the views, then applies the widget's background, the cell's background and the
     * divider colour.
     */
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        findViews();
        // The widget background goes on the outer cell, so it shows through the margin padding.
        // mContent carries the cell's own colour.
        setBackground(UiUtils.getGradientOrColorDrawable(uiParameters.mWidgetBackgroundGradient, uiParameters.mWidgetBackgroundColor));
        mContent.setBackgroundColor(uiParameters.mCellBackgroundColor);
        mRightDivider.setBackgroundColor(uiParameters.mBorderColor);
        mBottomDivider.setBackgroundColor(uiParameters.mBorderColor);
    }

    /**
     * Draws a line of the given colour on the chosen sides of the content.
     */
    public void setBorders(boolean left, boolean top, boolean right, boolean bottom, int color) {
        // A transparent colour or no chosen side clears any border left by an earlier call on a
        // recycled cell.
        if (color == Color.TRANSPARENT || !(left || top || right || bottom)) {
            ((FrameLayout) mContent).setForeground(null);
            return;
        }
        // The border is as wide as the dividers, for example 3 px at density 2.625.
        int width = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.TRANSPARENT);
        border.setStroke(width, color);
        // The sides without a border are pushed out of the drawn area.
        ((FrameLayout) mContent).setForeground(new InsetDrawable(border, left ? 0 : -width, top ? 0 : -width,
                right ? 0 : -width, bottom ? 0 : -width));
    }

    public ViewGroup getContent() {
        return mContent;
    }

    public ViewGroup getWidgetContent() {
        return mWidgetContent;
    }

    public void showRightDivider(boolean show) {
        mRightDivider.setVisibility(show ? VISIBLE : GONE);
    }

    public void showBottomDivider(boolean show) {
        mBottomDivider.setVisibility(show ? VISIBLE : GONE);
    }
}
