/*
 * Shows the tab-bar elements flagged for the fullscreen menu as a vertical list over a background
 * color and an optional image. initUI reads the tab-bar UI parameters, inflates the layout and
 * attaches a lazily created adapter to the recycler. onAddingIndicators feeds that adapter and
 * onRefreshUIElements asks it to rebind. Showing and hiding fade the whole view in and out, and
 * TabBarBottomRootMenuView forwards these calls once this view is attached to it.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.TabBarMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.List;

/**
 * Class represents TabBar Menu on fullscreen
 */

public class TabBarFullscreenRootMenuView extends AbsRootMenuView {

    public static int LAYOUT_ID = R.layout.browsing_tabbar_fullscreen_layout;

    private TabBarBaseElementUIParams uiParams;
    private ImageView mBackgroundImage;

    private GBRecyclerView gbRecyclerView;

    private TabBarMenuRecyclerAdapter mGBRecyclerAdapter;

    /**
     * Length in milliseconds of the fade used by both onShowMenu and onHiddingMenu.
     */
    private static long SLIDING_ANIMATION_DURATION = 200l;

    public TabBarFullscreenRootMenuView(Context context) {
        super(context);
    }

    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarFullscreenRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onRefreshUIElements() {
        // Goes through getRecyclerViewAdapter, so an adapter exists even if this runs before
        // initUI.
        getRecyclerViewAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
        uiParams = new TabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR,
                GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        gbRecyclerView = findViewById(R.id.root_menu_recyclerview);
        mBackgroundImage = findViewById(R.id.iv_root_menu_bg_image);

        gbRecyclerView.setGBAdapter(getRecyclerViewAdapter());

        // Top padding equals the collapsed navbar height returned by NavbarUtils, and bottom
        // padding is 10 dp converted to pixels.
        gbRecyclerView.setPadding(0,
                NavbarUtils.getCollapsedNavbarHeight(null),
                0,
                UiUtils.convertDpToPixel(10));

        // The background color is always applied; a valid background image is loaded into a
        // separate ImageView as well.
        setBackgroundColor(uiParams.otherBackgroundcolor);

        if (uiParams.otherBackgroundimage != null && uiParams.otherBackgroundimage.isValid()) {
            mBackgroundImage.setImageBitmap(
                    DataManager.instance().getSettingsBitmap(uiParams.otherBackgroundimage.getImageUrl()));
        }
    }

    /**
     * Lazily creates a vertical TabBarMenuRecyclerAdapter once; later calls return the same
     * instance.
     */
    protected TabBarMenuRecyclerAdapter getRecyclerViewAdapter() {
        if (mGBRecyclerAdapter == null) {
            mGBRecyclerAdapter = new TabBarMenuRecyclerAdapter(getContext(),
                    new GBBaseAdapterConfigs.Builder()
                            .setLayoutManagerOrientation(LinearLayout.VERTICAL)
                            .build(),
                    "");
        }
        return mGBRecyclerAdapter;
    }

    @Override
    public void onShowMenu() {
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(SLIDING_ANIMATION_DURATION);

        // The animation is attached before the visibility change, so the view fades from 0 to 1
        // over 200 ms with deceleration.
        setAnimation(anim);

        setVisibility(VISIBLE);
    }

    @Override
    public void onHiddingMenu() {
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(SLIDING_ANIMATION_DURATION);

        // The same fade in reverse, 1 to 0 with acceleration, runs before the view becomes GONE.
        setAnimation(anim);

        setVisibility(GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> indicators) {
        // Only the last list is used; a null or empty list leaves the adapter's current data as it
        // was.
        if (indicators != null && !indicators.isEmpty()) {
            getRecyclerViewAdapter().addListData(indicators, true);
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }
}
