/*
 * Full-width "visuels" cell that is set up in two steps. Each constructor inflates the cell's
 * layout into itself. initUI then finds the child views and applies the section-wide style: font,
 * visibility, alignment and image effect. refresh, which needs the views found by initUI, applies
 * one target's padding, height, picture, title and icon. The static getGravity turns the section's
 * alignment settings into Android gravity flags, and the colour-mode cell uses it too.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Full-width "visuels" cell of a node section: the target section's picture as background, with
 * the section's image effect over it, and its icon and title placed by the section's alignment.
 */
public class NodeListVisuelsCell extends RelativeLayout {

    private ImageView mBackgroundImage;
    private View mEffect;
    private LinearLayout mTitleContainer;
    private ImageView mIcon;
    private TextView mTitle;

    /**
     * Set by initUI; refresh leaves hidden views untouched.
     */
    private boolean mShowIcon;
    private boolean mShowTitle;
    /**
     * Screen width in pixels, used as the width when the background picture is fetched.
     */
    private int mImageViewWidth;

    public NodeListVisuelsCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pages_node_list_visuels_cell, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pages_node_list_visuels_cell, this, true);
    }

    public NodeListVisuelsCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.pages_node_list_visuels_cell, this, true);
    }

    /**
     * Must run before refresh, which uses the views found here.
     */
    public void initUI(Typeface font, int size, EffectImage effectImage, boolean showIcon, boolean showTitle,
                       VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean isRtl) {
        mBackgroundImage = (ImageView) findViewById(R.id.node_visuels_picture);
        mEffect = findViewById(R.id.node_visuels_effect);
        mTitleContainer = (LinearLayout) findViewById(R.id.node_visuels_title_container);
        mIcon = (ImageView) findViewById(R.id.node_visuels_icon);
        mTitle = (TextView) findViewById(R.id.node_visuels_title);

        mShowIcon = showIcon;
        mShowTitle = showTitle;

        mTitle.setTypeface(font);
        mTitle.setTextSize(size);
        mTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        mIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        mTitleContainer.setGravity(getGravity(verticalAlign, horizontalAlign, isRtl));
        // The title's own text gravity keeps only the horizontal part; the container places the
        // block vertically.
        mTitle.setGravity(getGravity(verticalAlign, horizontalAlign, isRtl) & Gravity.HORIZONTAL_GRAVITY_MASK);

        // A missing effect passes 0 to the overlay helper.
        UiUtils.generateEffectImageOverlay(effectImage != null ? effectImage.getIntImageEffect() : 0, mEffect);
        if (effectImage == EffectImage.BLUR) {
            // The title stays readable over the picture on a light band
            mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));
        }

        Point point = UiUtils.getScreenDimensions(getContext());
        mImageViewWidth = point.x;
    }

    /**
     * paddingTop moves the content down (the first cell under an opaque navbar), cellHeight is
     * the height of the picture and titleTopMargin moves only the title and icon down (the first
     * cell drawn under a translucent navbar).
     */
    public void refresh(String title, Integer titleColor, String bgImageUrl, Drawable icon, int paddingTop,
                        int cellHeight, int titleTopMargin) {
        setPadding(0, paddingTop, 0, 0);

        // The picture, the effect overlay and the title container all get the same height, so the
        // overlay and the title area cover the picture exactly.
        ViewGroup.LayoutParams pictureParams = mBackgroundImage.getLayoutParams();
        pictureParams.height = cellHeight;
        mBackgroundImage.setLayoutParams(pictureParams);
        ViewGroup.LayoutParams effectParams = mEffect.getLayoutParams();
        effectParams.height = cellHeight;
        mEffect.setLayoutParams(effectParams);
        ViewGroup.LayoutParams titleParams = mTitleContainer.getLayoutParams();
        titleParams.height = cellHeight;
        mTitleContainer.setLayoutParams(titleParams);
        // Only the top padding changes; the layout's other paddings are kept.
        mTitleContainer.setPadding(mTitleContainer.getPaddingLeft(), titleTopMargin, mTitleContainer.getPaddingRight(),
                mTitleContainer.getPaddingBottom());

        // The picture is fetched at screen width by cell height; a null or empty URL clears any
        // earlier picture.
        if (bgImageUrl != null && bgImageUrl.length() > 0) {
            mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(bgImageUrl, mImageViewWidth, cellHeight));
        } else {
            mBackgroundImage.setImageDrawable(null);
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

    /**
     * Vertical TOP or CENTER is used as given, and any other value, null included, gives BOTTOM.
     * Horizontally, CENTER wins; otherwise RIGHT or right-to-left gives RIGHT, and the rest gives
     * LEFT. Example: TOP, LEFT and right-to-left give TOP | RIGHT.
     */
    static int getGravity(VerticalAlign verticalAlign, HorizontalAlign horizontalAlign, boolean isRtl) {
        int gravity;
        if (verticalAlign == VerticalAlign.TOP) {
            gravity = Gravity.TOP;
        } else if (verticalAlign == VerticalAlign.CENTER) {
            gravity = Gravity.CENTER_VERTICAL;
        } else {
            gravity = Gravity.BOTTOM;
        }
        if (horizontalAlign == HorizontalAlign.CENTER) {
            gravity |= Gravity.CENTER_HORIZONTAL;
        } else if (horizontalAlign == HorizontalAlign.RIGHT || isRtl) {
            gravity |= Gravity.RIGHT;
        } else {
            gravity |= Gravity.LEFT;
        }
        return gravity;
    }
}
