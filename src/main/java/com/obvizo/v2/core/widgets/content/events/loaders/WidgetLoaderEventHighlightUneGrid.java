/*
 * Lays out events as a grid that opens with a full-width leading item linking to the widget's
 * section on the home screen. Half-width cells follow in pairs, and the last cell widens to a full
 * row when the count is odd. Old events are filtered out first and the count is capped at
 * mNbItems. mWidgetItems is rebuilt from scratch on every call, and each event cell opens the
 * event detail screen for its index in the kept list.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventHighlightUneGrid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventHighlightUneGrid() {
        super();
    }

	public WidgetLoaderEventHighlightUneGrid(Context context, String mParentSectionWidgetId, WidgetLoader.WidgetLoaderListener aListener) {
		super(context, mParentSectionWidgetId, aListener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
		List<GBItem> gbItemsFromAPI = filterOldEvents(gbItems);
    	// New ArrayList copy captured by the cell listeners; with 3 filtered events and mNbItems
    	// 10, all 3 are kept.
    	final ArrayList<GBItem> gbItemsToShow = new ArrayList<>(gbItemsFromAPI.subList(0, Math.min(gbItemsFromAPI.size(), mNbItems)));
        mWidgetItems.clear();

        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        
        // Counts all kept entries, including ones that are not GBEvent, and drives the
        // bottom-margin rule below.
        final int size = gbItemsToShow.size();
        // The leading item always spans a full row, so the event cells start on a fresh row. Its
        // top margin is dropped when a header is shown.
        if (!gbItemsToShow.isEmpty()) {
            // Add read more
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                            .setId(mWidgetId)
                            .setSpanWidth(1.0F)
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShoulApplyMarginTop(!isHeaderEnabled)
                            .setShoulApplyMarginBottom(gbItemsToShow.isEmpty())
                            .setClickListener(new View.OnClickListener() {

                                // Sends the widget's section id to HomeRootActivity under the
                                // sectionId extra.
                                @Override
                                public void onClick(View view) {
                                    // create category main activity intent
                                    Intent homeIntent = new Intent(mContext, HomeRootActivity.class);
                                    // put load parent category extra
                                    homeIntent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                                    // start activity
                                    startActivityWithAnim(homeIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }

                            }).build());
        }
        
        // Walks the same list the listeners capture, so i stays valid as the position handed to
        // the detail screen.
        for(int i = 0; i < gbItemsToShow.size(); i++){
        	if (!(gbItemsToShow.get(i) instanceof GBEvent)) continue;

        	final GBEvent event = (GBEvent) gbItemsToShow.get(i);
            // Taken before any type choice, so a widened last cell still opens the detail screen
            // at its real index.
            final int itemPosition = i;

        	// If it is last item and items are 'uneven' -> show big
        	int widgetType;
    		// Only the final index of an odd-length list gets type 58 and full width. With 5
    		// entries, indexes 0 to 3 form two rows of pairs and index 4 fills a row alone; with 4
    		// entries, every cell is type 57.
    		if(i + 1 == gbItemsToShow.size() && gbItemsToShow.size() % 2 != 0){
    			widgetType = 58;
    		}else{
    			widgetType = 57;
    		}
    		// Cells never get a top margin, since the leading item sits above them. The last index
    		// always gets a bottom margin, and with an even count so does the one before it,
    		// because they share the final row. With 4 entries, indexes 2 and 3 get it; with 5,
    		// only index 4.
    		mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, widgetType)
                    .setGBEvent(event)
                    .setId(event.getId())
                    .setSpanWidth(widgetType == 57 ? 0.5F : 1.0F)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(false)
                    .setShoulApplyMarginBottom(i == size - 1 || (size % 2 == 0 && i == size - 2))
                    .setClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// create details intent
					        Intent eventDetailIntent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, gbItemsToShow, itemPosition, mContext);
					        // start activity
                            startActivityWithAnim(eventDetailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                 }).build());
        }
        // Listeners are told of the new items even when only the leading item or nothing was
        // added.
        notifyDataRefreshed();
	}

    /**
     * The header above this grid gets no top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

}
