/*
 * A login cell view that holds two name text views, one below the photo and one to its right, plus
 * a reference to whichever of them is in use. initUI binds the children and points that reference
 * at the right-hand name. The setter lets a caller switch it, and the displayed-name getter
 * returns the current choice, so text can be set without knowing which layout variant applies.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;

/**
 * Login cell of the swipe menu: the user photo (or login icon) with the name either below it or on
 * its right; the indicator picks the displayed name view.
 */
public class SwipeMenuELoginView extends RelativeLayout {

    private LinearLayout viewRootContainer;
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextProfileNameBottom;
    private GBTextView viewTextProfileNameRight;
    /**
     * An alias to one of the two name views above, not a third view; it is null until initUI runs.
     */
    private GBTextView viewTextProfileNameDisplayed;

    public SwipeMenuELoginView(Context context) {
        super(context);
        // attachToRoot is true, so the login layout becomes this view's children.
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
    }

    public SwipeMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
    }

    public SwipeMenuELoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.browsing_swipe_login_layout, this, true);
    }

    /**
     * Binds the child views; the name on the right is the displayed one until the indicator
     * chooses.
     */
    public void initUI(SwipeBaseElementUIParams params) {
        viewRootContainer = (LinearLayout) findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = (RoundedImageView) findViewById(R.id.iv_browsing_element_user_photo);
        viewTextProfileNameBottom = (GBTextView) findViewById(R.id.tv_browsing_element_profile_name_bottom);
        viewTextProfileNameRight = (GBTextView) findViewById(R.id.tv_browsing_element_profile_name_right);
        // This is the default choice. A caller that wants the bottom name must call
        // setViewTextProfileNameDisplayed after initUI, because every initUI call resets the
        // choice.
        viewTextProfileNameDisplayed = viewTextProfileNameRight;
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextProfileNameBottom() {
        return viewTextProfileNameBottom;
    }

    public GBTextView getViewTextProfileNameRight() {
        return viewTextProfileNameRight;
    }

    /**
     * Returns whichever name view was last chosen, or null before initUI.
     */
    public GBTextView getViewTextProfileNameDisplayed() {
        return viewTextProfileNameDisplayed;
    }

    /**
     * Stores any GBTextView as it is, including null; nothing checks that it is one of the two
     * name views.
     */
    public void setViewTextProfileNameDisplayed(GBTextView viewTextProfileNameDisplayed) {
        this.viewTextProfileNameDisplayed = viewTextProfileNameDisplayed;
    }
}
