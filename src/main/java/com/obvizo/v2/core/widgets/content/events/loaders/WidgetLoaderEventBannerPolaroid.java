/*
 * Builds one horizontally swiped banner of event cards for a widget. Old events are filtered out,
 * the rest are capped at mNbItems, and each GBEvent becomes a card that opens its event detail
 * screen when clicked. The cards go into one banner sized to nearly the whole screen: screen
 * height minus the collapsed navbar minus padding on both sides. mWidgetItems is cleared and
 * refilled on every call before listeners are notified.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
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

public class WidgetLoaderEventBannerPolaroid extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventBannerPolaroid(Context context, String mParentSectionWidgetId, WidgetLoader.WidgetLoaderListener aListener) {
		super(context, mParentSectionWidgetId, aListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> gbItemsFromAPI) {
		List<GBItem> gbItems = filterOldEvents(gbItemsFromAPI);
		// Copied into a new ArrayList so the click listeners hold their own list rather than a
		// subList view. With 2 events and mNbItems 5, Math.min gives 2 and both are kept.
		final ArrayList<GBItem> gbItemsToShow = new ArrayList<>(gbItems.subList(0, Math.min(gbItems.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        
        final List<GBWidgetItem> eventWidgets = new ArrayList<>();
        final int size = gbItemsToShow.size();
        for(int i = 0; i < size; i++){
        	if (!(gbItemsToShow.get(i) instanceof GBEvent)) continue;

            // Index into gbItemsToShow, including any skipped non-event entries, so the detail
            // screen opens on the same item that was clicked.
            final int itemPosition = i;
        	final GBEvent event = (GBEvent) gbItemsToShow.get(i);
        	eventWidgets.add(new GBWidgetEvent.Builder(mWidgetId, 40)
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
        
        // The banner is only added if at least one GBEvent was found; otherwise mWidgetItems stays
        // empty.
        if (!eventWidgets.isEmpty()) {
            // Resources are needed for the common padding used in the height below.
            final Resources res = mContext.getResources();
            // For example, with a 1920 px screen, a 168 px collapsed navbar and 16 px padding, the
            // banner is 1920 - 168 - 32 = 1720 px high. Unlike the minimal banner, no under-navbar
            // flag is set here. The top margin is dropped when a header is shown.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(eventWidgets)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setDisplayPagerIndicator(true)
                    .setWidgetHeight(UiUtils.getScreenDimensions(mContext).y - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) - res.getDimensionPixelOffset(R.dimen.widget_common_padding) * 2)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
        			.setShoulApplyMarginTop(!isHeaderEnabled)
        			.setShoulApplyMarginBottom(true)
                    .build());
        }
        // Called whether or not a banner was added, so an empty result is reported too.
        notifyDataRefreshed();
	}

	/**
	 * The header above this banner gets no top border.
	 */
	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

}
