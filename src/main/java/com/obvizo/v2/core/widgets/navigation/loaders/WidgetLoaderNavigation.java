/*
 * Builds the widget's cell items from its settings on each load, one GBWidgetListNavigation per
 * link with its position, span, margins and click action. For the carousel and remote grid types
 * they are wrapped in one GBWidgetBannerItem; for the other types each becomes its own cell.
 * notifyDataRefreshed is called once the list has been rebuilt.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader of a navigation widget: one cell per link of its settings, opening the link when tapped.
 * The view type says how the links are drawn: 80/81 big/small carousel slides (in a banner 20),
 * 82 grid (two a row), 83 visual rows, 84 visual icon rows, 85 grid icon (three a row), 86 the
 * remote grid (one cell for up to 6 links, with its own header).
 */
public class WidgetLoaderNavigation extends WidgetLoader {

    private final int mViewType;

    public WidgetLoaderNavigation(Context context, String parentSectionId, WidgetLoader.WidgetLoaderListener listener, int viewType) {
        super(context, parentSectionId, listener);
        mViewType = viewType;
    }

    @Override
    protected void load() {
        // The list is cleared first so that a reload replaces the cells instead of adding to them.
        mWidgetItems.clear();
        boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId) && showsListHeader();
        List<GBLinkNavigation> links = WidgetsSettings.getGbsettingsWidgetsLinks(mWidgetId);
        boolean carousel = mViewType == 80 || mViewType == 81;
        boolean remote = mViewType == 86;
        // Span is the share of a row a cell takes. Type 82 gives 0.5, so 2 columns, and type 85
        // gives 1/3, so round(3.0) = 3 columns. Any other type takes the full row.
        float spanWidth = mViewType == 82 ? 0.5f : mViewType == 85 ? 1f / 3 : 1f;
        int columns = Math.round(1f / spanWidth);

        List<GBWidgetItem> items = new ArrayList<>();
        // The remote grid keeps only its first 6 links, and the other types take every link.
        for (int i = 0; i < links.size() && !(remote && i >= 6); i++) {
            final GBLinkNavigation link = links.get(i);
            // With 5 links in 2 columns the last row is (5-1)/2 = 2. Only index 4 is in that row
            // and gets the bottom margin, while index 3, in row 1, does not.
            boolean inLastRow = i / columns == (links.size() - 1) / columns;
            // The top margin goes to the first row only when no header sits above it. Carousel and
            // remote items take no margins or navbar offset of their own, and the banner around
            // them gets the margins instead.
            items.add(new GBWidgetListNavigation.Builder(mWidgetId, mViewType)
                    .setGbLinkNavigation(link)
                    .setPosition(i, links.size())
                    .setId(mWidgetId + "_" + i)
                    .setSpanWidth(spanWidth)
                    .setShoulApplyMarginTop(!carousel && !remote && !displayHeader && i < columns)
                    .setShoulApplyMarginBottom(!carousel && !remote && inLastRow)
                    .setShouldBeginUnderNavbar(!carousel && !remote && isUnderNavbarEnabled(i))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The link is captured per item, so each cell opens its own link with
                            // the loader's context.
                            GBLinkNavigationController.openLinkNavigation(mContext, link);
                        }
                    })
                    .build());
        }

        // With no links nothing is added, even for a banner type. The remote grid keeps type 86
        // for its banner, while both carousel types use banner type 20.
        if ((carousel || remote) && !items.isEmpty()) {
            mHeaderOnlyVerticalMargins = true;
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, remote ? 86 : 20)
                    .setWidgetItemsList(items)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    .setId(mWidgetId + "_BANNER")
                    .setShoulApplyMarginTop(!displayHeader)
                    .setShoulApplyMarginBottom(true)
                    .build());
        } else {
            mWidgetItems.addAll(items);
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    /**
     * The remote grid draws its own header.
     */
    @Override
    protected boolean showsListHeader() {
        return mViewType != 86;
    }
}
