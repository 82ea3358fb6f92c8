/*
 * Runs the slate menu. initUI generates its parameters, inflates the layout, attaches a lazily
 * created adapter and hides the view. onAddingIndicators merges the header, body and floating
 * footer rows into one adapter list, or fills the fixed footer container instead. onShowMenu sets
 * the background and fades the menu in, and onHiddingMenu fades it out, each over
 * FADE_ANIMATION_DURATION. mUIParams is set in initUI and read by the later callbacks.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.SlateMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen slate menu, over the content: one list of the header, body and floating footer
 * rows, and a fixed footer below it when the footer doesn't float. It fades in and out, and its
 * background (image, gradient, colour or blurred app) is set each time it shows.
 */
public class SlateRootMenuView extends AbsRootMenuView {

    /**
     * Length of each fade in milliseconds, the unit that AlphaAnimation.setDuration takes.
     */
    private static final long FADE_ANIMATION_DURATION = 200L;

    private ViewGroup mViewBackground;
    private LinearLayout mViewFooterContainer;
    private GBRecyclerView mRecyclerView;

    /**
     * Built once in initUI for the ROOT location.
     */
    private SlateBaseElementUIParams mUIParams;
    private SlateMenuRecyclerAdapter mGBRecyclerAdapter;

    public SlateRootMenuView(Context context) {
        super(context);
    }

    public SlateRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlateRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initUI() {
        // Generated first, because the footer colour below and every later callback read it.
        mUIParams = new SlateBaseElementUIParams().generateParameters(getGBBrowsingModeType(),
                GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        LayoutInflater.from(getContext()).inflate(R.layout.browsing_root_slate_menu, this, true);

        // The generic findViewById infers each type from its field, so a layout view of another
        // type fails here with ClassCastException.
        mViewBackground = findViewById(R.id.root_menu_background);
        mViewFooterContainer = findViewById(R.id.root_menu_footer_container);
        mRecyclerView = findViewById(R.id.root_menu_recyclerview);

        mRecyclerView.setGBAdapter(getRecyclerViewAdapter());
        // The footer colour is applied once, not on each show.
        mViewFooterContainer.setBackgroundColor(mUIParams.footerBackgroundColor);

        // Closed until the activity shows it.
        setVisibility(GONE);
    }

    protected SlateMenuRecyclerAdapter getRecyclerViewAdapter() {
        if (mGBRecyclerAdapter == null) {
            // Created once and reused, so repeated onAddingIndicators calls feed the same adapter.
            mGBRecyclerAdapter = new SlateMenuRecyclerAdapter(getContext(),
                    new GBBaseAdapterConfigs.Builder()
                            .setLayoutManagerOrientation(LinearLayout.VERTICAL)
                            .build(),
                    "");
        }
        return mGBRecyclerAdapter;
    }

    /**
     * The background is set here, so that a blurred one shows the app as it is now.
     */
    @Override
    public void onShowMenu() {
        // The effect is read from BrowsingSettings on each show, not from mUIParams, so the
        // current setting value is used every time. The image URL is passed only for a non-null,
        // valid image; otherwise null is passed.
        BrowsingUtils.setMenuBackgroundEffect(getContext(), mViewBackground, mUIParams.mBackgroundcolor,
                mUIParams.mBackgroundimage != null && mUIParams.mBackgroundimage.isValid() ? mUIParams.mBackgroundimage.getImageUrl() : null,
                mUIParams.mBackgroundgradient,
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType()));

        // Fades from transparent to opaque; DecelerateInterpolator starts fast and slows toward
        // the end.
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(FADE_ANIMATION_DURATION);
        // The fade is attached before the view becomes visible.
        setAnimation(anim);
        setVisibility(VISIBLE);
    }

    @Override
    public void onHiddingMenu() {
        // Fades from opaque to transparent; AccelerateInterpolator starts slow and speeds up.
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(FADE_ANIMATION_DURATION);
        setAnimation(anim);
        setVisibility(GONE);
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> otherIndicators) {
        // Copies the header list so that the addAll calls below never change the caller's list.
        List<GBBaseBrowsingElementIndicator> elementList = new ArrayList<>(headerIndicators);
        elementList.addAll(bodyIndicators);

        // The footer is cleared and hidden on every call; only the fixed-footer branch below shows
        // it again.
        mViewFooterContainer.removeAllViews();
        mViewFooterContainer.setVisibility(GONE);
        // Enabled and floating: footer rows go after the body in the list. Enabled, not floating
        // and non-empty: they go into the fixed container. Disabled: footer indicators are
        // dropped.
        if (mUIParams.footerIsEnabled) {
            if (mUIParams.footerIsFloating) {
                elementList.addAll(footerIndicators);
            } else if (!footerIndicators.isEmpty()) {
                mViewFooterContainer.setVisibility(VISIBLE);
                for (GBBaseBrowsingElementIndicator indicator : footerIndicators) {
                    mViewFooterContainer.addView(indicator.getStaticView(getContext()));
                }
            }
        }

        // The adapter receives rows in this order: header, body, then the floating footer.
        getRecyclerViewAdapter().addListData(elementList, true);
    }

    @Override
    protected void onRefreshUIElements() {
        // Redraws the whole list; the fixed footer views are not refreshed here.
        getRecyclerViewAdapter().notifyDataSetChanged();
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        // Fixed mode value; initUI and onShowMenu use it to read the settings.
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
    }
}
