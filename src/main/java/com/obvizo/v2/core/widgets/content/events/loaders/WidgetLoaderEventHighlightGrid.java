/*
 * Lays out events as a grid of half-width cells, preceded by one leading item that opens the home
 * screen for the widget's section. After filtering and capping, the leading item is added if
 * anything is left, and its width is chosen from the count's parity so the rows line up. Each
 * GBEvent then becomes a half-width cell that opens its detail screen. Top and bottom margins on
 * the leading item and the cells depend on the parity, on the count and on whether a header is
 * shown.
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

public class WidgetLoaderEventHighlightGrid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventHighlightGrid() {
        super();
    }

	public WidgetLoaderEventHighlightGrid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
		super(context, parentSectionWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> gbItems) {
		List<GBItem> gbItemsFromAPI = filterOldEvents(gbItems);
    	// The ArrayList copy is shared by every cell's click listener; with 9 filtered events and
    	// mNbItems 6, indexes 0 to 5 are kept.
    	final ArrayList<GBItem> gbItemsToShow = new ArrayList<>(gbItemsFromAPI.subList(0, Math.min(gbItemsFromAPI.size(), mNbItems)));
        mWidgetItems.clear();

        // size counts every kept entry, including ones that are not GBEvent, so parity and margins
        // below are based on it rather than on the number of cells built.
        final int size = gbItemsToShow.size();

        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Check if total widget items is an even number
        final boolean even = (size % 2 == 0);
        // With an even count, the leading item spans the full row and the cells pair up after it.
        // With an odd count, it takes half a row and sits beside cell 0. For example, size 4 gives
        // the full-width item then rows of 2 and 2; size 3 gives the item plus cell 0, then cells
        // 1 and 2. It gets a bottom margin only when fewer than 2 entries follow.
        if (!gbItemsToShow.isEmpty()) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                            .setId(mWidgetId)
                            .setSpanWidth(even ? 1.0F : 0.5F)
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShoulApplyMarginTop(!isHeaderEnabled)
                            .setShoulApplyMarginBottom(size < 2)
                            .setClickListener(new View.OnClickListener() {

                                // Opens HomeRootActivity for the widget's section, passing its id
                                // under the sectionId extra, instead of an event detail.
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

    	// The loop bound re-reads the list size, which equals size since gbItemsToShow is not
    	// changed here.
    	for(int i = 0; i < gbItemsToShow.size(); i++) {
            if (!(gbItemsToShow.get(i) instanceof GBEvent)) continue;

        	final GBEvent event = (GBEvent) gbItemsToShow.get(i);
            // Index in gbItemsToShow, captured for the detail intent.
            final int itemPosition = i;

        	// Cell 0 takes a top margin only in the odd case, where it shares the first row with
        	// the leading item and no header sits above. The last two indexes both take a bottom
        	// margin because they may share the final row. With size 3, indexes 1 and 2 get it;
        	// with size 1, only index 0 does.
        	mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 57)
                    .setGBEvent(event)
                    .setId(event.getId())
                    .setSpanWidth(0.5F)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// create details intent
					        Intent eventDetailIntent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, gbItemsToShow, itemPosition, mContext);
					        // start activity
					        startActivityWithAnim(eventDetailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}

        	}).setShoulApplyMarginTop(i == 0 && !even && !isHeaderEnabled)
                    .setShoulApplyMarginBottom(i == size - 1 || i == size - 2)
                    .build());
        }
        // Listeners are notified even when mWidgetItems ended up empty.
        notifyDataRefreshed();
	}

    /**
     * The header of this grid gets no top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

}
