package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base list cell: subclasses inflate their layout into mContent, which the cell frames with
 * optional borders (left, top, right, bottom) and a divider under it.
 */
public class CommonCell2 extends FrameLayout {
    private static final String TAG = CommonCell2.class.getSimpleName();

    // Container of the subclass layout (id cell_content)
    protected ViewGroup mContent;

    private View mBorderLeft;
    private View mBorderTop;
    private View mBorderRight;
    private View mBorderBottom;
    private ImageView mDivider;

    public CommonCell2(Context context) {
        super(context);
        inflateFrame(context);
    }

    public CommonCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateFrame(context);
    }

    public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateFrame(context);
    }

    private void inflateFrame(Context context) {
        // The frame's views are attached to this cell, and the ids looked up below must exist in
        // that layout.
        LayoutInflater.from(context).inflate(R.layout.common_cell2_layout, this, true);
        // This runs in every constructor, so mContent is set before a subclass constructor
        // inflates into it.
        mContent = (ViewGroup) findViewById(R.id.cell_content);
        mBorderLeft = findViewById(R.id.cell_border_left);
        mBorderTop = findViewById(R.id.cell_border_top);
        mBorderRight = findViewById(R.id.cell_border_right);
        mBorderBottom = findViewById(R.id.cell_border_bottom);
        mDivider = (ImageView) findViewById(R.id.cell_divider);
    }

    /**
     * Set the border colour and the divider style; borders and divider stay hidden until
     * showBorders and showDivider show them.
     * @param borderColor
     * @param dividerType
     * @param dividerColor
     */
    public void initUI(int borderColor, SettingsConstants.SeparatorType dividerType, int dividerColor) {
        // Only the colours change here; visibility is left to showBorders.
        mBorderLeft.setBackgroundColor(borderColor);
        mBorderTop.setBackgroundColor(borderColor);
        mBorderRight.setBackgroundColor(borderColor);
        mBorderBottom.setBackgroundColor(borderColor);
        mDivider.setImageDrawable(UiUtils.getListSeparator(getContext(), dividerType, dividerColor));
    }

    /**
     * Same as initUI(int, SeparatorType, int) with the section's settings, plus the cell
     * background colour.
     * @param parameters
     */
    public void initUI(CommonListCellBaseUIParameters parameters) {
        initUI(parameters.mBorderColor, parameters.mDividerType, parameters.mDividerColor);
        // The colour goes on the whole cell, behind the borders and the content.
        setBackgroundColor(parameters.mCellBackgroundColor);
    }

    /**
     * Show or hide each border of the cell.
     */
    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
        // GONE rather than INVISIBLE, so a hidden border takes no space in the layout.
        mBorderLeft.setVisibility(left ? View.VISIBLE : View.GONE);
        mBorderTop.setVisibility(top ? View.VISIBLE : View.GONE);
        mBorderRight.setVisibility(right ? View.VISIBLE : View.GONE);
        mBorderBottom.setVisibility(bottom ? View.VISIBLE : View.GONE);
    }

    /**
     * Show or hide the divider under the content, usually hidden on the last row.
     * @param show
     */
    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Give the content the common cell padding on every side.
     */
    public void addCommonPadding() {
        int padding = getResources().getDimensionPixelSize(R.dimen.common_cell_padding);
        // The padding goes on mContent, so the borders and the divider stay at the cell's edges.
        setCustomPadding(padding, padding, padding, padding);
    }

    /**
     * Set the padding of the content, inside the borders.
     */
    public void setCustomPadding(int left, int top, int right, int bottom) {
        // These values replace any padding mContent had, including one from addCommonPadding.
        mContent.setPadding(left, top, right, bottom);
    }
}
