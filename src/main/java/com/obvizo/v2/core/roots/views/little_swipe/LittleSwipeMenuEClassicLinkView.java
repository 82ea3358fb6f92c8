/*
 * Holds the views of a classic link row in the little swipe menu: an info container, an icon, a
 * title, a background image and a bottom divider. Each constructor inflates the same layout into
 * this view. initUI then resolves each child by id and stores it, and the getters hand those
 * references to the code that fills the row with content.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;

public class LittleSwipeMenuEClassicLinkView extends RelativeLayout {

    //#######################################################################
    // Class Declaration
    private LinearLayout viewInfosContainer;
    private ImageView viewImageIcon;
    private GBTextView viewTextTitle;
    private ImageView viewImageBackground;
    private View viewBottomDivider;

    //#######################################################################
    // Constructors
    public LittleSwipeMenuEClassicLinkView(Context context) {
        super(context);
        // Passing this view as root with attachToRoot true makes the inflated views children of
        // this RelativeLayout, which is what lets findViewById in initUI reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_classic_link_layout, this, true);
    }

    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_classic_link_layout, this, true);
    }

    public LittleSwipeMenuEClassicLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_classic_link_layout, this, true);
    }

    //#######################################################################
    // Methods
    public void initUI(LittleSwipeBaseElementUIParams param){
        // Each field is assigned only here, so every getter returns null until initUI has been
        // called once after construction.
        viewInfosContainer = (LinearLayout)findViewById(R.id.layout_browsing_element_container);
        viewImageIcon = (ImageView)findViewById(R.id.iv_browsing_element_icon);
        viewTextTitle = (GBTextView)findViewById(R.id.tv_browsing_element_title);
        viewImageBackground = (ImageView)findViewById(R.id.iv_browsing_element_bg);
        viewBottomDivider = (View)findViewById(R.id.v_browsing_bottom_divider);
    }

    public LinearLayout getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    public ImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public View getViewBottomDivider() {
        return viewBottomDivider;
    }
}
