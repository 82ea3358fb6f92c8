/*
 * Builds the old grid root menu. initUI generates the mode's parameters, inflates the layout,
 * binds the header container, body recycler and footer container, and hides the view.
 * onAddingIndicators rebuilds the header and footer as static views, hands the body list to a
 * single lazily created adapter, and then refreshes. onShowMenu applies the background effect and
 * shows the view; onHiddingMenu hides it. Every later callback reads mUIParams, so initUI must run
 * before them.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.OldGridMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.List;

/**
 * Old grid menu: a screen over the content with the header elements on top, the body elements in
 * a grid of tiles and the footer elements at the bottom. It is hidden until the activity shows it.
 */
public class OldGridRootMenuView extends AbsRootMenuView {

    private static final String TAG = OldGridRootMenuView.class.getSimpleName();

    /**
     * Built once in initUI for the ROOT location and read by every later callback.
     */
    private OldGridBaseElementUIParams mUIParams;
    private ViewGroup mViewBackground;
    private LinearLayout mViewHeaderContainer;
    private GBRecyclerView mRecycleViewBody;
    private LinearLayout mViewFooterContainer;

    /**
     * Created on the first getRecyclerViewAdapter call and reused afterwards, so the recycler and
     * the body data share one adapter.
     */
    private OldGridMenuRecyclerAdapter mGBRecyclerAdapter;

    public OldGridRootMenuView(Context context) {
        super(context);
    }

    public OldGridRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldGridRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initUI() {
        // Generated before the views are bound, because the header and footer colours applied
        // below come from it.
        mUIParams = new OldGridBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_oldgrid_menu, this, true);

        mViewBackground = (ViewGroup) findViewById(R.id.root_menu_background);
        mViewHeaderContainer = (LinearLayout) findViewById(R.id.root_menu_header_container);
        mViewFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
        // Goes through the getter so the adapter exists even if nothing has requested it yet.
        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());

        // Header and footer backgrounds are set only here, so they stay as they are until initUI
        // runs again.
        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

        // Starts hidden; onShowMenu makes it visible.
        setVisibility(GONE);
    }

    protected OldGridMenuRecyclerAdapter getRecyclerViewAdapter() {
        if (mGBRecyclerAdapter == null) {
            // Created once, with a vertical layout manager orientation in its configs.
            mGBRecyclerAdapter = new OldGridMenuRecyclerAdapter(getContext(),
                    new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayout.VERTICAL).build(),
                    "");
        }
        return mGBRecyclerAdapter;
    }

    /**
     * The background is set on each show, so that a blur effect blurs the content shown now.
     */
    @Override
    public void onShowMenu() {
        // The URL is passed only for a non-null image whose isValid returns true; otherwise null
        // is passed in its place.
        String backgroundImageUrl = (mUIParams.mBackgroundimage != null && mUIParams.mBackgroundimage.isValid()) ? mUIParams.mBackgroundimage.getImageUrl() : null;
        BrowsingUtils.setMenuBackgroundEffect(getContext(), mViewBackground, mUIParams.mBackgroundcolor, backgroundImageUrl,
                mUIParams.mBackgroundgradient, mUIParams.mBackgroundEffect);
        setVisibility(VISIBLE);
    }

    @Override
    public void onHiddingMenu() {
        setVisibility(GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> otherIndicators) {
        // Old rows are removed first so that repeated calls do not stack a previous header under
        // the new one.
        mViewHeaderContainer.removeAllViews();
        // The header shows only when it is enabled and has at least one indicator. For example, an
        // enabled header with an empty list is still hidden.
        if (mUIParams.mHeaderEnabled && !headerIndicators.isEmpty()) {
            mViewHeaderContainer.setVisibility(VISIBLE);
            for (GBBaseBrowsingElementIndicator indicator : headerIndicators) {
                // Each indicator builds its own view for this context, and the views are added in
                // list order.
                mViewHeaderContainer.addView(indicator.getStaticView(getContext()));
            }
        } else {
            mViewHeaderContainer.setVisibility(GONE);
        }

        // The body goes through the adapter, unlike the header and footer, which are rebuilt as
        // static views on every call.
        getRecyclerViewAdapter().addListData(bodyIndicators, true);

        // Same rule as the header: the footer shows only when it is enabled and its list is
        // non-empty.
        mViewFooterContainer.removeAllViews();
        if (mUIParams.mFooterEnabled && !footerIndicators.isEmpty()) {
            mViewFooterContainer.setVisibility(VISIBLE);
            for (GBBaseBrowsingElementIndicator indicator : footerIndicators) {
                mViewFooterContainer.addView(indicator.getStaticView(getContext()));
            }
        } else {
            mViewFooterContainer.setVisibility(GONE);
        }

        // Runs after both containers and the adapter hold the new elements.
        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements() {
        // Redraws every body tile; the header and footer views are not touched here.
        getRecyclerViewAdapter().notifyDataSetChanged();
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        // Fixed mode value; initUI uses it to choose which settings to read.
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }
}
