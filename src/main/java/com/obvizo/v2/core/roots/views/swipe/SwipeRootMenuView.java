/*
 * Builds the swipe-mode root menu: a panel whose width is a fraction of the screen, with a
 * background, optional header and footer containers and a vertical recycler list of browsing
 * element indicators. initUI reads the swipe UI parameters into mUIParams, inflates the layout and
 * styles each container from those parameters. onAddingIndicators later uses the same parameters
 * to decide which header and footer indicators go into the scrolling list and which are placed as
 * fixed views. The recycler adapter is created lazily and shared by initUI, onAddingIndicators and
 * onRefreshUIElements.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.SwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class represents Swipe Menu
 */

public class SwipeRootMenuView extends AbsRootMenuView {

    private static final String TAG = SwipeRootMenuView.class.getSimpleName();

    private ViewGroup mViewBackground;
    private ImageView mViewBackgroundImage;
    private ViewGroup mViewMenuContainer;

    private LinearLayout mViewHeaderContainer;
    private ViewGroup mViewBodyContainer;
    private LinearLayout mViewFooterContainer;
    private GBRecyclerView mRecycleViewBody;

    /**
     * Swipe styling for the root location, filled by initUI; onAddingIndicators reads it, so
     * initUI must run first.
     */
    private SwipeBaseElementUIParams mUIParams;
    /**
     * Created on the first call to getRecyclerViewAdapter and reused afterwards, so the recycler
     * and later data updates work on one instance.
     */
    private SwipeMenuRecyclerAdapter mGBRecyclerAdapter;

    public SwipeRootMenuView(Context context) {
        super(context);
    }

    public SwipeRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initUI() {
        // Generated before inflating because each styling step below reads these parameters.
        mUIParams = new SwipeBaseElementUIParams().generateParameters(getGBBrowsingModeType(),
                GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_swipe_menu, this, true);

        mViewBackgroundImage = findViewById(R.id.root_menu_background_image);
        mViewBackground = findViewById(R.id.root_menu_background);
        mViewMenuContainer = findViewById(R.id.root_menu_content_container);

        mViewHeaderContainer = findViewById(R.id.root_menu_header_container);
        mViewBodyContainer = findViewById(R.id.root_menu_body_container);
        mViewFooterContainer = findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody = findViewById(R.id.root_menu_recyclerview);

        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());

        // An enabled gradient takes precedence; the plain background color is used only when there
        // is no gradient or it is disabled.
        if (mUIParams.mBackgroundgradient != null
                && mUIParams.mBackgroundgradient.isEnabled()) {
            mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        } else {
            mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
        }
        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

        // The background image is set only when a non-empty URL is present, using the bitmap
        // DataManager returns for that URL.
        if (mUIParams.mBackgroundimage != null &&
                Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl())) {
            mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(
                    mUIParams.mBackgroundimage.getImageUrl()));
        }

        //Vertical alignement
        if (mUIParams.mBodyVerticalAlignGravity == Gravity.TOP) {
            // With TOP gravity the list fills the body height; any other gravity makes it wrap its
            // content.
            ViewGroup.LayoutParams lp = mRecycleViewBody.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecycleViewBody.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = mRecycleViewBody.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecycleViewBody.setLayoutParams(lp);
        }

        // Sets the starting visibility from the flags; onAddingIndicators may change it again, for
        // example hiding a floating header or an empty footer.
        mViewHeaderContainer.setVisibility(mUIParams.mHeaderEnabled == true ? VISIBLE : GONE);
        mViewFooterContainer.setVisibility(mUIParams.mFooterEnabled == true ? VISIBLE : GONE);

        // Assumes the view already has layout params, since a null result would throw here. The
        // width is screen width times the swipe-mode percentage, rounded: a 1080 px screen at 0.8
        // gives 864 px.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = Math.round(UiUtils.getScreenWidth(getContext()) * BrowsingSettings.getGbsettingsRootBrowsingWidthPercentage(
                getGBBrowsingModeType()));
        setLayoutParams(lp);
    }

    /**
     * Lazily builds a vertical SwipeMenuRecyclerAdapter; every later call returns the same
     * adapter.
     */
    protected SwipeMenuRecyclerAdapter getRecyclerViewAdapter() {
        if (mGBRecyclerAdapter == null) {
            mGBRecyclerAdapter = new SwipeMenuRecyclerAdapter(
                    getContext(),
                    new GBBaseAdapterConfigs.Builder()
                            .setLayoutManagerOrientation(LinearLayout.VERTICAL)
                            .build(),
                    "");
        }
        return mGBRecyclerAdapter;
    }

    /**
     * Showing the swipe menu only refreshes the list; no animation or visibility change happens
     * here, and hiding does the same.
     */
    @Override
    public void onShowMenu() {
        refreshUIElements();
    }

    @Override
    public void onHiddingMenu() {
        refreshUIElements();
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> otherIndicators) {
        // Collects the indicators shown inside the scrolling list, in order: floating header, then
        // body, then floating footer.
        List<GBBaseBrowsingElementIndicator> elementList = new ArrayList<>();

        if (mUIParams.mHeaderEnabled) {
            // A floating header scrolls with the list, so its fixed container is hidden; otherwise
            // the static view of each header indicator is appended to the fixed header container.
            if (mUIParams.mHeaderFloating) {
                elementList.addAll(headerIndicators);

                mViewHeaderContainer.setVisibility(GONE);
            } else {
                mViewHeaderContainer.setVisibility(VISIBLE);

                for (GBBaseBrowsingElementIndicator iCurrentHeaderIndicator : headerIndicators) {
                    mViewHeaderContainer.addView(iCurrentHeaderIndicator.getStaticView(getContext()));
                }
            }
        } else {
            mViewHeaderContainer.setVisibility(GONE);
        }

        elementList.addAll(bodyIndicators);

        // The footer follows the same floating rule as the header.
        if (mUIParams.mFooterEnabled) {
            if (mUIParams.mFooterFloating) {
                elementList.addAll(footerIndicators);

                mViewFooterContainer.setVisibility(GONE);
            } else {
                mViewFooterContainer.setVisibility(VISIBLE);

                for (GBBaseBrowsingElementIndicator iCurrentFooterIndicator : footerIndicators) {
                    mViewFooterContainer.addView(iCurrentFooterIndicator.getStaticView(getContext()));
                }
            }
            // Unlike the header, an enabled footer container is also hidden when there are no
            // footer indicators.
            if (footerIndicators.isEmpty()) {
                mViewFooterContainer.setVisibility(GONE);
            }
        } else {
            mViewFooterContainer.setVisibility(GONE);
        }

        // Hands the combined list to the adapter, then refreshes so the recycler redraws.
        getRecyclerViewAdapter().addListData(elementList, true);

        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements() {
        // Tells the adapter that any row may have changed, so the whole list is rebound.
        if (getRecyclerViewAdapter() != null) {
            getRecyclerViewAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }
}
