package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the root menus: builds the indicators of the mode's header, body, footer and other
 * elements, keeps them by element id with the click listener set, hands them to the subclass to
 * lay out, and refreshes them after a selection.
 */
public abstract class AbsRootMenuView extends FrameLayout {

    private static final String TAG = AbsRootMenuView.class.getSimpleName();

    /**
     * Keyed by element id. The LinkedHashMap keeps the order header, body, footer, other for
     * refreshes. A later indicator with the same id replaces the earlier one here, but both stay
     * in the lists given to onAddingIndicators.
     */
    protected Map<String, GBBaseBrowsingElementIndicator> mMapBrowsingIndicators = new LinkedHashMap<>();
    protected GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;

    public AbsRootMenuView(Context context) {
        super(context);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets up the menu, then gives it the indicators of its elements, each one reporting its
     * clicks to the listener.
     */
    public void initMenuUI(GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener) {
        // Set before registerIndicators, which hands this listener to each indicator.
        onElementIndicatorClickListener = listener;
        // The subclass builds its views first, because onAddingIndicators puts the indicators into
        // them.
        initUI();

        BrowsingSettings.GBBrowsingModeType mode = getGBBrowsingModeType();
        List<GBBaseBrowsingElementIndicator> headerIndicators = BrowsingIndicatorsManager.getHeaderListIndicators(mode);
        List<GBBaseBrowsingElementIndicator> bodyIndicators = BrowsingIndicatorsManager.getBodyListIndicators(mode);
        List<GBBaseBrowsingElementIndicator> footerIndicators = BrowsingIndicatorsManager.getFooterListIndicators(mode);
        List<GBBaseBrowsingElementIndicator> otherIndicators = BrowsingIndicatorsManager.getOtherListIndicators(mode);

        // Cleared so that a second init keeps no indicators from the first one.
        mMapBrowsingIndicators.clear();
        registerIndicators(headerIndicators);
        registerIndicators(bodyIndicators);
        registerIndicators(footerIndicators);
        registerIndicators(otherIndicators);

        // The subclass gets the four lists, not the map, so it decides where each group goes.
        onAddingIndicators(headerIndicators, bodyIndicators, footerIndicators, otherIndicators);
    }

    private void registerIndicators(List<GBBaseBrowsingElementIndicator> indicators) {
        for (GBBaseBrowsingElementIndicator indicator : indicators) {
            indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
            mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(), indicator);
        }
    }

    /**
     * Fills the cells again: the static ones (fixed header and footer, tabs) here, the lists in
     * onRefreshUIElements.
     */
    public void refreshUIElements() {
        // Only indicators in the map are refreshed here.
        for (GBBaseBrowsingElementIndicator indicator : mMapBrowsingIndicators.values()) {
            indicator.refreshStaticView();
        }
        onRefreshUIElements();
    }

    /**
     * Marks the element of that id as the selected one and the others as not selected.
     */
    public void selectElementIndicator(String elementId) {
        for (Map.Entry<String, GBBaseBrowsingElementIndicator> entry : mMapBrowsingIndicators.entrySet()) {
            // Every indicator is set, so the one selected before is cleared. An id that matches no
            // key leaves none selected.
            entry.getValue().setSelectedItem(entry.getKey().equals(elementId));
        }
        // Refreshed once, after all flags are set, so the old and new selections repaint together.
        refreshUIElements();
    }

    public abstract void onShowMenu();

    public abstract void onHiddingMenu();

    /**
     * Builds the menu's views; called before the indicators are added.
     */
    protected abstract void initUI();

    protected abstract void onRefreshUIElements();

    protected abstract void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators,
                                               List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                               List<GBBaseBrowsingElementIndicator> footerIndicators,
                                               List<GBBaseBrowsingElementIndicator> otherIndicators);

    protected abstract BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType();
}
