/*
 * Lays out photos as a two-column grid of half-width tiles. createGBWidgetItemsFromDataList trims
 * the input to mNbItems, builds one tile per GBPhoto and calls notifyDataRefreshed, and each click
 * opens the photo detail screen on the trimmed list at that index. Borders and margins come from
 * each tile's row, so only the top and bottom rows get edge spacing.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosListGrid extends WidgetLoaderContent {
    public WidgetLoaderPhotosListGrid() {
        super();
    }

    public WidgetLoaderPhotosListGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list) {
        // The copy holds at most mNbItems entries and is the list passed to the detail screen.
        final ArrayList<GBItem> items = new ArrayList<>(list.subList(0, Math.min(list.size(), this.mNbItems)));
        this.mWidgetItems.clear();
        boolean isHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for (int i = 0; i < items.size() && i < mNbItems; i++) {
            if (items.get(i) instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) items.get(i);
                final int currentPosition = i;
                // The top border and top margin share one test: row 0 of a two-column layout from
                // Utils.calculateRowPositionOfItem, applied only when the header setting is off.
                // The bottom border and bottom margin share isItemPositionInLastRaw over the
                // trimmed count, so each edge's border and margin always agree.
                GBWidgetItem infoproWidgetItem = new GBWidgetPhoto.Builder(mWidgetId, 7)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setSpanWidth(0.5f)
                        .setShowBorderTop(!isHeader && Utils.calculateRowPositionOfItem(i, 2) == 0)
                        .setShowBorderBottom(isItemPositionInLastRaw(i, items.size(), 2))
                        .setShoulApplyMarginTop(!isHeader && Utils.calculateRowPositionOfItem(i, 2) == 0)
                        .setShoulApplyMarginBottom(isItemPositionInLastRaw(i, items.size(), 2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentPhoto = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, currentPosition, mContext);
                                startActivityWithAnim(intentPhoto, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                mWidgetItems.add(infoproWidgetItem);
            }
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
