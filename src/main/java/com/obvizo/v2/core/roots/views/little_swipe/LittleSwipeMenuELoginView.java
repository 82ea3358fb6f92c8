/*
 * Builds the login row of the little swipe menu, with a rounded profile image and a title. Each
 * constructor inflates the login layout into this view. initUI finds the container, image and
 * title and sets the image radius. It then picks this view's background colour from the UI params
 * by the row's location. The getters expose the found views and return null before initUI.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

public class LittleSwipeMenuELoginView extends RelativeLayout {

    private static final String TAG = LittleSwipeMenuELoginView.class.getSimpleName();

    //#######################################################################
    // Class Declaration
    private LinearLayout viewRootContainer;
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextTitle;

    //#######################################################################
    // Constructors
    public LittleSwipeMenuELoginView(Context context) {
        super(context);
        // With attachToRoot true the inflated views become children of this view, so initUI can
        // look them up by id.
        LayoutInflater.from(context).inflate(R.layout.browsing_little_swipe_login_layout, this, true);

    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browsing_little_swipe_login_layout, this, true);

    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.browsing_little_swipe_login_layout, this, true);

    }

    //#######################################################################
    // Methods
    public void initUI(LittleSwipeBaseElementUIParams param,GBBaseBrowsingElementItem.BrowsingElementLocation location){
        viewRootContainer = (LinearLayout)findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = (RoundedImageView)findViewById(R.id.iv_browsing_element_user_photo);
        viewTextTitle = (GBTextView)findViewById(R.id.tv_browsing_element_title);

        viewImageProfile.setImageRadius(1.0f);

        // HEADER and FOOTER take separate colours from the params; the two checks cannot both
        // match. Any other location leaves this view's background unchanged.
        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            this.setBackgroundColor(param.mHeaderBackgroundcolor);
        }

        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER){
            this.setBackgroundColor(param.mFooterBackgroundcolor);
        }
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
