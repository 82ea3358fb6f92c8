/*
 * Builds one horizontally swiped banner of event cards for a widget. Old events are dropped by the
 * shared filterOldEvents and the rest are capped at mNbItems. Each GBEvent becomes a card whose
 * click opens the event detail screen at its position. All cards then go into one banner item
 * whose height comes from the screen size and the under-navbar setting. mWidgetItems is rebuilt
 * from scratch on every call, and listeners are told once it is filled.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerMinimal extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventBannerMinimal(Context context, String mParentSectionWidgetId, WidgetLoader.WidgetLoaderListener aListener) {
		super(context, mParentSectionWidgetId, aListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> gbItemsFromAPI) {
		List<GBItem> gbItems = filterOldEvents(gbItemsFromAPI);
		// The new ArrayList, not the subList view, is what every click listener below captures.
		// With 7 filtered events and mNbItems 5, Math.min keeps indexes 0 to 4; with 3 events it
		// keeps all 3.
		final ArrayList<GBItem> gbItemsToShow = new ArrayList<>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));

        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        
        final List<GBWidgetItem> eventWidgets = new ArrayList<>();
        final int size = gbItemsToShow.size();
        for(int i = 0; i < size; i++){
        	if (!(gbItemsToShow.get(i) instanceof GBEvent)) continue;
        	
        	final GBEvent event = (GBEvent) gbItemsToShow.get(i);
            // itemPosition is the index in gbItemsToShow, not in eventWidgets, so skipped
            // non-event entries still count and the detail screen gets the matching slot of the
            // full list.
            final int itemPosition = i;
        	eventWidgets.add(new GBWidgetEvent.Builder(mWidgetId, 39)
        			.setGBEvent(event)
        			.setId(event.getId())
        			.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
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
        
        // When no GBEvent survived, no banner is added and mWidgetItems stays empty, but listeners
        // are still notified below.
        if (!eventWidgets.isEmpty()) {
            mContext.getResources();
            // The height leaves out the navbar only when position 0 is not set to begin under it,
            // which is the same flag passed to setShouldBeginUnderNavbar. The top margin is
            // skipped when a header is shown above the banner.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(eventWidgets)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
            		.setShoulApplyMarginTop(!isHeaderEnabled)
        			.setShoulApplyMarginBottom(true)
        			.setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .build());
        }
        // Runs even when nothing was added, so listeners also hear of an empty result.
        notifyDataRefreshed();
	}
	
	/**
	 * Returning false means the header of this banner gets no top border.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

}
