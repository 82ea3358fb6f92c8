/*
 * Turns a loaded content list into one horizontally paged banner of photos for a widget.
 * createGBWidgetItemsFromDataList trims the input to mNbItems and wraps each GBPhoto in a photo
 * item. It then nests all of them inside a single banner item, which becomes the widget's only
 * entry in mWidgetItems. Each photo's click opens the photo detail screen over the same trimmed
 * list, at that photo's index, and notifyDataRefreshed tells the listener the items were rebuilt.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerVisual extends WidgetLoaderContent
{

	public WidgetLoaderPhotosBannerVisual()
	{
		super();
	}

	public WidgetLoaderPhotosBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, widgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> list)
	{

		// Copies at most mNbItems entries, so later changes to the caller's list do not reach the
		// click listeners that hold items.
		final ArrayList<GBItem> items = new ArrayList<>(list.subList(0, Math.min(list.size(), this.mNbItems)));

		// Cleared before rebuilding so that a repeated load replaces the items instead of
		// appending to them.
		this.mWidgetItems.clear();

		mHeaderOnlyVerticalMargins = true;
		boolean isHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		List<GBWidgetItem> bannerItems = new ArrayList<>();

		for (int i = 0; i < items.size(); i++)
		{
			if (items.get(i) instanceof GBPhoto)
			{
				final GBPhoto photo = (GBPhoto) items.get(i);
				final int currentPosition = i;
				
				// Borders follow index i over all trimmed entries, not over photos kept. With
				// three entries, only positions 0 and 2 get a top and a bottom border.
				GBWidgetItem infoproWidgetItem = new GBWidgetPhoto.Builder(mWidgetId, 33)
				  .setGBPhoto(photo)
				  .setId(photo.getId())
				  .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				  .setShowBorderTop( i == 0 )
				  .setShowBorderBottom( i==items.size()-1 )
				  .setClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							Intent intentPhoto = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, currentPosition, mContext);
							startActivityWithAnim(intentPhoto, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
						}
					})
				  .build();
				
				bannerItems.add(infoproWidgetItem);
			}
		}

		// With no photo the widget ends up with no items, yet notifyDataRefreshed still runs
		// below.
		if( !bannerItems.isEmpty() )
		{
 			int bannerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height);
 			
 			// The banner's id is the widget id plus "_BANNER", so w1 becomes w1_BANNER. It takes a
 			// top margin only when the widget header setting is off, and always takes a bottom
 			// margin.
 			GBWidgetItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
 					.setWidgetItemsList(bannerItems)
 					.setDisplayPagerIndicator(false)
 					.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
 					.setWidgetHeight(bannerHeight)
 					.setId(mWidgetId + "_BANNER")
 					.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
 				    .setShoulApplyMarginTop(!isHeader)
				    .setShoulApplyMarginBottom(true)
 					.build();
			
 			mWidgetItems.add(bannerItem);
		}
		
		notifyDataRefreshed();
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}
}
