/*
 * Colour-mode counterpart of NodeListVisuelsCell with no picture or effect layer. Each constructor
 * inflates its own layout. initUI finds the title container, icon and title and applies the
 * section-wide font, visibility and the gravity from NodeListVisuelsCell.getGravity.
 * setCustomCellHeight and refresh then use those views, so they must come after initUI.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Full-width "visuels" cell of a node section in colour mode: the target section's colour (with
 * its opacity) as background, and its icon and title placed by the section's alignment. Its
 * height is node_visual_cell_height unless setCustomCellHeight stretches it.
 */
public class NodeListVisuelsColorCell extends RelativeLayout {

    private LinearLayout mTitleContainer;
    private ImageView mIcon;
    private TextView mTitle;

    /**
     * Set by initUI; refresh fills only the views these allow.
     */
    private boolean mShowIcon;
    private boolean mShowTitle;

    public NodeListVisuelsColorCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pages_node_list_visuels_color_cell, this, true);
    }

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pages_node_list_visuels_color_cell, this, true);
    }

    public NodeListVisuelsColorCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.pages_node_list_visuels_color_cell, this, true);
    }

    /**
     * Must run before setCustomCellHeight and refresh, which use the views found here.
     */
    public void initUI(Typeface font, int size, boolean showIcon, boolean showTitle,
                       VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean isRtl) {
        mTitleContainer = (LinearLayout) findViewById(R.id.node_visuels_title_container);
        mIcon = (ImageView) findViewById(R.id.node_visuels_icon);
        mTitle = (TextView) findViewById(R.id.node_visuels_title);

        // The icon flag is kept as given, while the title flag may be forced on.
        mShowIcon = showIcon;
        // Without an icon the title is always shown, so that the cell is never empty
        mShowTitle = !showIcon || showTitle;

        mTitle.setTypeface(font);
        mTitle.setTextSize(size);
        mTitle.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        mIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        // Shares the alignment rule of the picture cell, so both cell kinds place their titles the
        // same way.
        int gravity = NodeListVisuelsCell.getGravity(verticalAlign, horizontalAlign, isRtl);
        mTitleContainer.setGravity(gravity);
        // Only the horizontal part goes to the title's text; the container places it vertically.
        mTitle.setGravity(gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    /**
     * Changes only the title container's height.
     */
    public void setCustomCellHeight(int cellHeight) {
        ViewGroup.LayoutParams params = mTitleContainer.getLayoutParams();
        params.height = cellHeight;
        mTitleContainer.setLayoutParams(params);
    }

    /**
     * paddingTop moves the content down (the first cell under the navbar).
     */
    public void refresh(String title, Integer titleColor, Integer bgColor, Float opacity, Drawable icon, int paddingTop) {
        // Only the top padding is set; left, right and bottom become 0.
        setPadding(0, paddingTop, 0, 0);
        if (bgColor != null) {
            // A null colour keeps the current background, and a missing opacity counts as 1, fully
            // opaque.
            setBackgroundColor(UiUtils.addOpacity(bgColor, opacity != null ? opacity : 1f));
        }
        if (mShowTitle) {
            mTitle.setText(title);
            // A null colour keeps the title's current colour.
            if (titleColor != null) {
                mTitle.setTextColor(titleColor);
            }
        }
        if (mShowIcon) {
            mIcon.setImageDrawable(icon);
            // The icon view is hidden when the target has no icon, even in sections that show
            // icons.
            mIcon.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        }
    }
}
