/*
 * Builds a vertical list of full-width event cards, one for each GBEvent left after old events are
 * filtered out and the count is capped at mNbItems. Each card opens the event detail screen for
 * its position in the kept list. Unlike the grid and banner loaders in this package, it asks for a
 * top border on the header.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventListCard extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListCard() {
        super();
    }

    public WidgetLoaderEventListCard(Context context, String parentWidgetSectionId, WidgetLoader.WidgetLoaderListener aListener) {
		super(context, parentWidgetSectionId, aListener);
	}
	
	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
		List<GBItem> gbItemsFromAPI = filterOldEvents(gbItems);
    	// The ArrayList copy is what the card listeners capture; with 8 filtered events and
    	// mNbItems 3, indexes 0 to 2 are kept.
    	final ArrayList<GBItem> gbItemsToShow = new ArrayList<>(gbItemsFromAPI.subList(0, Math.min(gbItemsFromAPI.size(), mNbItems)));

        mWidgetItems.clear();

        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for(int i = 0; i < gbItemsToShow.size() && i < mNbItems; i++){
        	if (!(gbItemsToShow.get(i) instanceof GBEvent)) continue;

        	// add card to widget items list
        	final GBEvent event = (GBEvent) gbItemsToShow.get(i);
            // Index into gbItemsToShow, so skipped non-event entries do not shift which item the
            // detail screen opens.
            final int itemPosition = i;

            // The top border and top margin go only to index 0, and only when no header sits above
            // it. The last index gets the bottom border and bottom margin. isUnderNavbarEnabled is
            // asked per index, so whether a card begins under the navbar depends on its position.
            mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 27)
                            .setGBEvent(event)
                            .setSpanWidth(1.0F)
                            .setId(event.getId())
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShowBorderTop(i == 0 && !isHeaderEnabled)
                            .setShowBorderBottom(i == gbItemsToShow.size() - 1)
                            .setShoulApplyMarginTop(i == 0 && !isHeaderEnabled)
                            .setShoulApplyMarginBottom(i == gbItemsToShow.size() - 1)
                            .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                            .setClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // create event detail intent
                                    Intent eventDetailIntent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, gbItemsToShow, itemPosition, mContext);
                                    // start activity
                                    startActivityWithAnim(eventDetailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }

                            }).build());
        }
        // Runs even when no card was built, so listeners also learn of an empty list.
        notifyDataRefreshed();
	}

    /**
     * Returning true, the only loader in this package that does, gives this list's header a top
     * border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

}
