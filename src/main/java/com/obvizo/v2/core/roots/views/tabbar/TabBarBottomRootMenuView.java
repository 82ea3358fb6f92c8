/*
 * Draws the bottom tab bar of root menu elements and passes the rest to an attached fullscreen
 * menu. initUI styles the bar from the tab-bar UI parameters. onAddingIndicators splits the
 * element indicators by isOnFullscreenMenu: unflagged ones become fixed-width static views in the
 * bar, and flagged ones are forwarded to the fullscreen view. Show, hide and refresh calls are
 * passed on to that fullscreen view when one is attached, so attachFullscreenMenuView should be
 * called before indicators are added.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Root Menu View for TabBar Menu Type
 */

public class TabBarBottomRootMenuView extends AbsRootMenuView {

    private static final String TAG = TabBarBottomRootMenuView.class.getSimpleName();

    /**
     * Layout inflated by initUI.
     */
    public static int LAYOUT_ID = R.layout.browsing_tabbar_bottom_layout;

    private LinearLayout viewElementsContainer;
    private FrameLayout viewTopBorder;
    private TabBarBaseElementUIParams uIParams;

    /**
     * Receives show, hide, refresh and fullscreen indicators; it is null until
     * attachFullscreenMenuView is called, and those calls are skipped while it is null.
     */
    private TabBarFullscreenRootMenuView mAttachedFullscreenMenuView;

    /**
     * Width in pixels of each bar item, recomputed on every onAddingIndicators call.
     */
    private int itemWidth = 0;

    public TabBarBottomRootMenuView(Context context) {
        super(context);
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

        viewElementsContainer = findViewById(R.id.layout_menu_elements_container);
        viewTopBorder = findViewById(R.id.layout_border_top);

        uIParams = new TabBarBaseElementUIParams().generateParameters(
                BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR,
                GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        // Background priority: a valid image first, then an enabled gradient, then the plain
        // color.
        if (uIParams.backgroundImage != null && uIParams.backgroundImage.isValid()) {
            setBackground(DataManager.instance().getSettingsDrawable(uIParams.backgroundImage.getImageUrl()));
        } else if (uIParams.mBackgroundgradient != null
                && uIParams.mBackgroundgradient.isEnabled()) {
            setBackground(uIParams.mBackgroundgradient.generateDrawable());
        } else {
            setBackgroundColor(uIParams.backgroundColor);
        }
        viewTopBorder.setBackgroundColor(uIParams.borderColor);
    }

    /**
     * The bar itself is left unchanged; only the attached fullscreen menu is shown, and hiding
     * works the same way.
     */
    @Override
    public void onShowMenu() {
        if (mAttachedFullscreenMenuView != null) {
            mAttachedFullscreenMenuView.onShowMenu();
        }
    }

    @Override
    public void onHiddingMenu() {
        if (mAttachedFullscreenMenuView != null) {
            mAttachedFullscreenMenuView.onHiddingMenu();
        }
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                      List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators,
                                      List<GBBaseBrowsingElementIndicator> elementIndicators) {
        // Clears earlier items so that repeated calls rebuild the bar instead of appending to it.
        viewElementsContainer.removeAllViews();

        if (!elementIndicators.isEmpty()) {
            // The width is based on the total indicator count, fullscreen ones included. On a 1080
            // px screen, 3 indicators give 360 px each, while 7 cap the divisor at 5 and give 216
            // px.
            if (elementIndicators.size() > 4) {
                itemWidth = UiUtils.getScreenWidth(getContext()) / 5;
            } else {
                itemWidth = UiUtils.getScreenWidth(getContext()) / elementIndicators.size();
            }
            int countElement = 0;
            setVisibility(VISIBLE);
            for (GBBaseBrowsingElementIndicator elem : elementIndicators) {
                GBBaseBrowsingElementItem element = elem.getObjectData();
                // Indicators whose data does not implement ITabBarElementValidation are skipped by
                // both loops.
                if (element instanceof ITabBarElementValidation &&
                        !((ITabBarElementValidation) element).isOnFullscreenMenu()) {
                    countElement++;
                    View currentview = elem.getStaticView(getContext());
                    viewElementsContainer.addView(currentview);
                    // The cast relies on the container giving its children LinearLayout params
                    // when they are added.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) currentview.getLayoutParams();
                    lp.width = itemWidth;
                    lp.height = LayoutParams.MATCH_PARENT;
                    currentview.setLayoutParams(lp);
                    // The last-in-group flag is set only when every indicator was placed in the
                    // bar and there are at most five; if any indicator is a fullscreen one,
                    // countElement never reaches the total.
                    if (countElement ==
                            elementIndicators.size() && elementIndicators.size() <= 5) {
                        elem.setTheLastInTheGroup(true);
                    }
                }
            }

            List<GBBaseBrowsingElementIndicator> fullscreenMenuIndicatorsList = new ArrayList<>();

            for (GBBaseBrowsingElementIndicator elem : elementIndicators) {
                GBBaseBrowsingElementItem element = elem.getObjectData();
                if (element instanceof ITabBarElementValidation &&
                        ((ITabBarElementValidation) element).isOnFullscreenMenu()) {
                    fullscreenMenuIndicatorsList.add(elem);
                }
            }

            // Fullscreen indicators are passed on together with the unchanged header, body and
            // footer lists; they are dropped when no fullscreen view is attached.
            if (!fullscreenMenuIndicatorsList.isEmpty() && mAttachedFullscreenMenuView != null) {
                mAttachedFullscreenMenuView.onAddingIndicators(headerIndicators,
                        bodyIndicators,
                        footerIndicators,
                        fullscreenMenuIndicatorsList);
            }
        } else {
            // An empty list hides the whole bar.
            GBLog.e(TAG, "List of indicators is empty");
            setVisibility(GONE);
        }

        refreshUIElements();
    }

    @Override
    protected void onRefreshUIElements() {
        if (mAttachedFullscreenMenuView != null) {
            mAttachedFullscreenMenuView.refreshUIElements();
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    /**
     * Dereferences the argument, so it must not be null; the fullscreen view's initMenuUI receives
     * this bar's inherited onElementIndicatorClickListener.
     */
    public void attachFullscreenMenuView(TabBarFullscreenRootMenuView iFullscreenMenuView) {
        mAttachedFullscreenMenuView = iFullscreenMenuView;
        mAttachedFullscreenMenuView.initMenuUI(onElementIndicatorClickListener);
    }
}
