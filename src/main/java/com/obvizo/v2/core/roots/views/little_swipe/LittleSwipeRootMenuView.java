/*
 * Lays out the little swipe side menu as a header strip, a scrolling body list and a footer strip
 * over a background colour or gradient, with an optional image. initUI reads the UI params for
 * this mode, inflates and styles the layout, binds the recycler to a lazily built adapter and sets
 * the menu width. onAddingIndicators ranks the indicators 0, 1 or 2 and puts header and body items
 * into the list. It places footer views in their own strip. On the first draw, footer items move
 * into the list when the list fills the body.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.LittleSwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class LittleSwipeRootMenuView  extends AbsRootMenuView {

    //#######################################################################
    // Class declaration
    private static final String TAG = SwipeRootMenuView.class.getSimpleName();

    /**
     * Built once in initUI for the ROOT location; the styling, width and the header and footer
     * enabled flags all read from it, so initUI must have run before onAddingIndicators.
     */
    private LittleSwipeBaseElementUIParams mUIParams;
    private ImageView mViewBackgroundImage;
    private ViewGroup mViewBackground;
    private ViewGroup mViewMenuContainer;
    private LinearLayout mViewHeaderContainer;
    private ViewGroup mViewBodyContainer;
    private GBRecyclerView mRecycleViewBody;
    private LinearLayout mViewFooterContainer;

    //#######################################################################
    // Menu Recycler configs
    private LittleSwipeMenuRecyclerAdapter mGBRecyclerAdapter;

    //#######################################################################
    // Constructor

    public LittleSwipeRootMenuView(Context context) {
        super(context);
    }

    public LittleSwipeRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LittleSwipeRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //#######################################################################
    // Methods
    @Override
    protected void onRefreshUIElements() {
        if (getRecyclerViewAdapter() != null){
            getRecyclerViewAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void initUI() {

        mUIParams = new LittleSwipeBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_little_swipe_menu, this, true);

        mViewBackgroundImage = (ImageView) findViewById(R.id.root_menu_background_image);
        mViewBackground = (ViewGroup) findViewById(R.id.root_menu_background);
        mViewMenuContainer = (ViewGroup) findViewById(R.id.root_menu_content_container);
        mViewHeaderContainer = (LinearLayout) findViewById(R.id.root_menu_header_container);
        mViewBodyContainer = (ViewGroup) findViewById(R.id.root_menu_body_container);
        mViewFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);

        mRecycleViewBody = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
        // The adapter is created on its first request, so the list is bound to the same instance
        // that onAddingIndicators later fills.
        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());

        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

        // A gradient is used only when one exists and is enabled; otherwise the plain background
        // colour is set instead, never both.
        if (mUIParams.mBackgroundgradient != null && mUIParams.mBackgroundgradient.isEnabled()){
            mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        }else{
            mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
        }

        // The image is set only when the URL passes Utils.isStringNonNull, and the bitmap is
        // fetched from DataManager's settings bitmaps by that URL.
        if (mUIParams.mBackgroundimage != null && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl())){
            mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));
        }

        // The footer check needs measured heights, which exist only after layout, so it runs
        // before drawing. The listener removes itself so the check happens once, and returning
        // true lets that frame draw.
        mRecycleViewBody.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                checkBodyHeightAndMoveFooterElementsInBody();
                mRecycleViewBody.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        // This view must already have layout params from its parent, since the width is written
        // into them directly; null params would throw here.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        switch (mUIParams.mWidth){
            case SMALL:
                params.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_small_menu_size);
                break;
            case MEDIUM:
                params.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_medium_menu_size);
                break;
            case LARGE:
                params.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
                break;
            // Any width other than SMALL or MEDIUM falls back to the large size, the same as
            // LARGE.
            default:
                params.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
                break;
        }
        this.setLayoutParams(params);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> listHeaderElementIndicator, List<GBBaseBrowsingElementIndicator> listBodyElementIndicator, List<GBBaseBrowsingElementIndicator> listFooterElementIndicator, List<GBBaseBrowsingElementIndicator> listOtherElementIndicator) {
        //change elements indexes orders
        List<GBBaseBrowsingElementIndicator> listData = new ArrayList<>();

        // list header indicators
        if (mUIParams.mHeaderEnabled){
            // Ranks 0, 1 and 2 record header, body and footer membership on each indicator before
            // it reaches the adapter or footer strip.
            for (GBBaseBrowsingElementIndicator indicator:listHeaderElementIndicator){
                indicator.setRankPositionList(0);
            }
            listData.addAll(listHeaderElementIndicator);
            // Header items are shown as list rows, so the separate header container is hidden.
            mViewHeaderContainer.setVisibility(View.GONE);
        }

        // list body indicators
        for (GBBaseBrowsingElementIndicator indicator:listBodyElementIndicator){
            indicator.setRankPositionList(1);
        }

        listData.addAll(listBodyElementIndicator);
        // Header and body go to the adapter in one call, header first. With the header enabled, 2
        // header and 5 body items become 7 rows with the header on top.
        getRecyclerViewAdapter().addListData(listData, true);

        // list footer indicators
        if (mUIParams.mFooterEnabled){
            for (GBBaseBrowsingElementIndicator indicator:listFooterElementIndicator){
                indicator.setRankPositionList(2);
            }
            // Footer items are not list rows at this point. Each indicator's static view is added
            // to the visible footer strip, and the pre-draw check may later move them into the
            // list.
            mViewFooterContainer.setVisibility(View.VISIBLE);
            for (GBBaseBrowsingElementIndicator indicator:listFooterElementIndicator){
                mViewFooterContainer.addView(indicator.getStaticView(getContext()));
            }
        }
        refreshUIElements();
    }

    @Override
    public void onShowMenu() {
    }

    @Override
    public void onHiddingMenu() {

    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
    }


    /**
     * Builds one adapter on the first call and returns that same instance on every later call, so
     * it never returns null.
     */
    protected LittleSwipeMenuRecyclerAdapter getRecyclerViewAdapter() {
        if (mGBRecyclerAdapter == null){
            // orientation 1: vertical list
            mGBRecyclerAdapter = new LittleSwipeMenuRecyclerAdapter(getContext(), new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(1).build(), "");
        }
        return mGBRecyclerAdapter;
    }

    /**
     * this method is used to check if the body elements height cover menu height
     * if that is true then display the footer elements inside the body.
     */
    private void checkBodyHeightAndMoveFooterElementsInBody() {
        // Equal measured heights mean the list has grown to fill the body container, for example a
        // 600 px list in a 600 px body. A shorter list leaves the footer strip as it is, and
        // nothing happens when the footer is disabled.
        if (mRecycleViewBody.getMeasuredHeight() == mViewBodyContainer.getMeasuredHeight() && mUIParams.mFooterEnabled){
             // The footer indicators are fetched again from the manager for this mode, not reused
             // from onAddingIndicators.
             List<GBBaseBrowsingElementIndicator> footerListIndicators = BrowsingIndicatorsManager.getFooterListIndicators(getGBBrowsingModeType());

            if (footerListIndicators  != null && !footerListIndicators.isEmpty()){

                for (GBBaseBrowsingElementIndicator indicator:footerListIndicators){
                    if (indicator != null && indicator.getObjectData() != null){
                        // Each indicator is registered by element id in the shared map and given
                        // the click listener, so footer rows respond like other menu elements.
                        // Indicators without object data are skipped.
                        mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(),indicator);
                        indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
                    }
                }

                for (GBBaseBrowsingElementIndicator indicator:footerListIndicators){
                    indicator.setRankPositionList(2);
                }

                // Footer rows are appended after the header and body rows. The footer strip is
                // then emptied and hidden so each item appears only once.
                getRecyclerViewAdapter().addListData(footerListIndicators, false);
                mViewFooterContainer.removeAllViews();
                mViewFooterContainer.setVisibility(View.GONE);
                refreshUIElements();
            }
        }
    }
}
