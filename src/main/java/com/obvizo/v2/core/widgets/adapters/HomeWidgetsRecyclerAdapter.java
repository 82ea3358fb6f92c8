/*
 * Turns a list of widget items into the RecyclerView indicators that draw them, choosing each
 * item's cell class from its integer view type. generateIndicators walks the data in order and
 * asks createIndicator for each item. The switch maps each known type to an indicator class and,
 * for content cells, to one of four cell shapes. Items whose type has no case are logged and
 * dropped, so the adapter can show fewer rows than it was given items.
 */
package com.obvizo.v2.core.widgets.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderListIndicator;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetBannerIndicator;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetContentIndicator;
import com.obvizo.v2.core.widgets.content.events.indicators.GBWidgetEventIndicator;
import com.obvizo.v2.core.widgets.content.ads.indicators.GBWidgetAdIndicator;
import com.obvizo.v2.core.widgets.content.newsletter.indicators.GBWidgetNewsletterClassicIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetBannerNavigationCarouselIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationGridIconIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationGridIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualIconIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetListNavigationVisualIndicator;
import com.obvizo.v2.core.widgets.navigation.indicators.GBWidgetRemoteNavigationGridIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the widgets of a home section (and of the cells of a banner): each widget item gets
 * the indicator of its view type.
 */
public class HomeWidgetsRecyclerAdapter extends GBBaseRecyclerAdapter {
    /**
     * Tag of the warning logged for an unmapped view type.
     */
    private static final String TAG = HomeWidgetsRecyclerAdapter.class.getSimpleName();

    public HomeWidgetsRecyclerAdapter(Context context, GBBaseAdapterConfigs adapterConfigs, String sectionId) {
        super(context, adapterConfigs, sectionId);
    }

    @Override
    protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (Object object : data) {
            GBRecyclerViewIndicator indicator = createIndicator((GBWidgetItem) object);
            if (indicator != null) {
                indicators.add(indicator);
            }
        }
        return indicators;
    }

    /**
     * The indicator of the item's view type; null (the item is left out) for a type without one.
     */
    private static GBRecyclerViewIndicator createIndicator(GBWidgetItem item) {
        // Several types share one indicator and differ only in the cell shape or flag passed; for
        // example 22, 23 and 24 all give a full-width banner page.
        switch (item.getViewType()) {
            case 1:
                return new GBWidgetHeaderListIndicator((GBWidgetHeader) item);
            case 20:
                return new GBWidgetBannerIndicator((GBWidgetBannerItem) item);
            // Articles and photos: banner cards, banner pages, grid tiles, full-width rows; 51 and
            // 52 are the tiles that open the widget's section
            case 21:
            case 33:
                return new GBWidgetContentIndicator(item, GBWidgetContentIndicator.CellType.BANNER_CARD);
            case 22:
            case 23:
            case 24:
                return new GBWidgetContentIndicator(item, GBWidgetContentIndicator.CellType.BANNER_PAGE);
            case 7:
            case 51:
            case 55:
            case 59:
                return new GBWidgetContentIndicator(item, GBWidgetContentIndicator.CellType.GRID);
            case 6:
            case 52:
            case 56:
            case 60:
                return new GBWidgetContentIndicator(item, GBWidgetContentIndicator.CellType.VISUAL);
            // Events: a row with the date bullet, or a large cell over the event's image
            case 27:
                return new GBWidgetEventIndicator(item, false);
            case 38:
            case 39:
            case 40:
            case 57:
            case 58:
                return new GBWidgetEventIndicator(item, true);
            case 70:
                return new GBWidgetNewsletterClassicIndicator(item);
            case 90:
                return new GBWidgetAdIndicator(item);
            // Navigation (WidgetLoaderNavigation)
            case 80:
                // Types 80 and 81 share the carousel indicator and differ only in the size passed.
                return new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.BIG_CARROUSSEL);
            case 81:
                return new GBWidgetBannerNavigationCarouselIndicator(item, GBWidgetBannerNavigationCarouselIndicator.TypeView.SMALL_CARROUSSEL);
            case 82:
                return new GBWidgetListNavigationGridIndicator(item);
            case 83:
                return new GBWidgetListNavigationVisualIndicator(item);
            case 84:
                return new GBWidgetListNavigationVisualIconIndicator(item);
            case 85:
                return new GBWidgetListNavigationGridIconIndicator(item);
            case 86:
                // Like types 1 and 20, this case casts the item to a subclass, so an item with
                // type 86 must be a GBWidgetBannerItem or the cast throws.
                return new GBWidgetRemoteNavigationGridIndicator((GBWidgetBannerItem) item);
            default:
                // Returning null instead of throwing lets an unsupported widget drop out of the
                // list while the rest still draws.
                GBLog.w(TAG, "No cell for the widget item type " + item.getViewType());
                return null;
        }
    }
}
