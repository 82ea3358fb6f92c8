/*
 * A menu tile view that inflates its own layout into itself in every constructor, but looks up its
 * child views only when initUI is called. Callers then fill the icon, title and selection
 * background through the getters, which return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

/**
 * Tile of the old grid menu (link or login): an icon above a title, over a background image shown
 * when selected.
 */
public class OldGridMenuEItemView extends RelativeLayout {

    /**
     * Child references, assigned only by initUI.
     */
    private LinearLayout viewInfosContainer;
    private RoundedImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewImageBackground;

    public OldGridMenuEItemView(Context context) {
        super(context);
        // With attachToRoot set to true, this RelativeLayout becomes the parent of the inflated
        // views, so findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_item_layout, this, true);
    }

    public OldGridMenuEItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_item_layout, this, true);
    }

    public OldGridMenuEItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_oldgrid_item_layout, this, true);
    }

    /**
     * Must be called after construction and before any getter. Each cast throws ClassCastException
     * if the layout's view at that id has another type.
     */
    public void initUI(OldGridBaseElementUIParams params) {
        viewInfosContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = (RoundedImageView) findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView) findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = (ImageView) findViewById(R.id.iv_browsing_element_bg);
    }

    public LinearLayout getViewInfosContainer() {
        return viewInfosContainer;
    }

    public RoundedImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }
}
