/*
 * Lays out photos as a single column of full-width, edge-to-edge tiles.
 * createGBWidgetItemsFromDataList trims the input to mNbItems, builds one tile per GBPhoto and
 * calls notifyDataRefreshed, and each click opens the photo detail screen on the trimmed list at
 * that index. This loader asks the base class for a top border on the header. As a result, the
 * first tile drops its own top border and margin whenever the header setting is on.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosListEdgeToEdge extends WidgetLoaderContent {
    public WidgetLoaderPhotosListEdgeToEdge() {
        super();
    }

    public WidgetLoaderPhotosListEdgeToEdge(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list) {
        final ArrayList<GBItem> items = new ArrayList<>(list.subList(0, Math.min(list.size(), this.mNbItems)));
        // Cleared first so that each load replaces the previous tiles.
        this.mWidgetItems.clear();
        boolean isHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        mHeaderOnlyVerticalMargins = true;

        for (int i = 0; i < items.size() && i < mNbItems; i++) {
            if (items.get(i) instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) items.get(i);
                final int currentPosition = i;
                // Whether a tile starts under the navigation bar is decided per index by
                // isUnderNavbarEnabled. Example with 3 items and the header setting on: index 0
                // gets no top border or margin, and index 2 gets the bottom border and margin.
                mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, 6)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setSpanWidth(1.0f)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setShowBorderTop(i == 0 && !isHeader)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !isHeader)
                        .setShoulApplyMarginBottom(i == items.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentPhoto = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, currentPosition, mContext);
                                startActivityWithAnim(intentPhoto, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
