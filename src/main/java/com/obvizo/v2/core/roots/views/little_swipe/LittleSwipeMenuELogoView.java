/*
 * Shows a logo image in the little swipe menu. Each constructor inflates the logo layout into this
 * view. initUI then finds the logo ImageView and paints this view with the header background
 * colour from the UI params. getViewImageLogo returns null until initUI runs.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;

public class LittleSwipeMenuELogoView extends LinearLayout {

    //#######################################################################
    // Class Declaration
    private ImageView viewImageLogo;

    //#######################################################################
    // Constructors
    public LittleSwipeMenuELogoView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    public LittleSwipeMenuELogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_little_swipe_logo_layout, this, true);
    }

    //#######################################################################
    // Methods
    public void initUI(LittleSwipeBaseElementUIParams param){
        viewImageLogo = (ImageView)findViewById(R.id.iv_browsing_element_image_logo);

        // The header colour is applied whatever the element's location, unlike the login row,
        // which switches on location.
        this.setBackgroundColor(param.mHeaderBackgroundcolor);
    }

    public ImageView getViewImageLogo() {
        return viewImageLogo;
    }
}
