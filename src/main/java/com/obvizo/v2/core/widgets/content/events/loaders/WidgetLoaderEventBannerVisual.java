/*
 * Builds one banner of event cards with a fixed height taken from a dimension resource. Old events
 * are filtered out and the rest are capped at mNbItems. Each GBEvent becomes a card with border
 * flags set by its index and a click that opens the event detail screen. The height resource
 * depends on the widget's show-infos setting. mWidgetItems is rebuilt on every call and listeners
 * are notified at the end, even when no banner was added.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerVisual extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventBannerVisual(Context context, String mParentSectionWidgetId, WidgetLoader.WidgetLoaderListener aListener) {
        super(context, mParentSectionWidgetId, aListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
        List<GBItem> gbItemsFromAPI = filterOldEvents(gbItems);
        // A fresh ArrayList copy is what the click listeners capture; with 6 filtered events and
        // mNbItems 4, only indexes 0 to 3 are kept.
        final ArrayList<GBItem> gbItemsToShow = new ArrayList<>(gbItemsFromAPI.subList(0, Math.min(gbItemsFromAPI.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        
        final List<GBWidgetItem> eventWidgets = new ArrayList<>();

        final int size = gbItemsToShow.size();
        for (int i = 0; i < size; i++) {
            if (!(gbItemsToShow.get(i) instanceof GBEvent)) continue;
            final GBEvent event = (GBEvent) gbItemsToShow.get(i);

            // Position in gbItemsToShow, not in eventWidgets, so it lines up with the list handed
            // to the detail screen.
            final int itemPosition = i;
            // Border flags follow the index in gbItemsToShow. With 4 entries, the card at index 0
            // gets the top border and the one at index 3 gets the bottom border.
            eventWidgets.add(new GBWidgetEvent.Builder(mWidgetId, 38)
                    .setGBEvent(event)
                    .setId(event.getId())
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShowBorderTop(i == 0)
                    .setShowBorderBottom(i == gbItemsToShow.size() - 1)
                    .setClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // create event detail intent
                            Intent itemDetailIntent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, gbItemsToShow, itemPosition, mContext);
                            // start activity
                            startActivityWithAnim(itemDetailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }

                    }).build());
        }

        // height holds a dimension resource id, not pixels. It switches to the event-specific
        // dimension when show-infos is on, and it is turned into pixels only when the banner is
        // built.
        int height = R.dimen.widget_common_banner_visual_height;
        if (WidgetsSettings.getGbsettingsWidgetsShowinfos(mWidgetId))
            height = R.dimen.widget_event_banner_visual_height;

        // Unlike the other banner loaders here, no pager indicator or swipe effect is set, so the
        // builder's own defaults apply. The top margin is skipped when a header is shown.
        if (!eventWidgets.isEmpty())
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(eventWidgets)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(height))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build());
        // Reached with or without a banner, so listeners also learn of an empty result.
        notifyDataRefreshed();
    }

    /**
     * No top border on this banner's header.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
