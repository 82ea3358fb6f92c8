/*
 * Builds a highlight grid whose header spans the full row, followed by photos in pairs of
 * half-width tiles. createGBWidgetItemsFromDataList trims the input to mNbItems, adds the header
 * when something remains, then one tile per GBPhoto, and calls notifyDataRefreshed. When the count
 * is odd, the last photo switches to a full-width tile type so no row is left half empty. Header
 * clicks open HomeRootActivity on the widget's section, and photo clicks open the photo detail
 * screen at that index.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosHighlightUneGrid extends WidgetLoaderContent {
    public WidgetLoaderPhotosHighlightUneGrid() {
        super();
    }
    public WidgetLoaderPhotosHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list) {
        // At most mNbItems entries are copied, and this copy is what the detail screen receives on
        // click.
        final ArrayList<GBItem> items = new ArrayList<>(list.subList(0, Math.min(list.size(), this.mNbItems)));
        this.mWidgetItems.clear();
        boolean isHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int nbItems = items.size();
        if (!items.isEmpty()) {
            // The header always spans the full row. It takes the top margin when the widget header
            // setting is off, since no photo tile ever takes one.
            GBWidgetItem headerItem = new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1.0f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeader)
                    .setShoulApplyMarginBottom(items.isEmpty())
                    .setClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intentSection = new Intent(mContext, HomeRootActivity.class);
                            intentSection.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(intentSection, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    }).build();
            this.mWidgetItems.add(headerItem);
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) items.get(i);
                final int currentPosition = i;
                // 55 is the half-width tile type. The check below swaps in 56 and a 1.0 span for
                // the odd last entry, for example only index 4 out of 5 items.
                int widgetType = 55;
                // An odd last photo takes the full width
                if (i + 1 == items.size() && items.size() % 2 != 0) {
                    widgetType = 56;
                }
                
                // The bottom margin goes to the last pair when the count is even, such as indices
                // 2 and 3 of 4. When the count is odd it goes only to the last, full-width tile,
                // such as index 4 of 5, and index 3 gets none.
                GBWidgetItem infoproWidgetItem = new GBWidgetPhoto.Builder(mWidgetId, widgetType)
                .setGBPhoto(photo)
                .setId(photo.getId())
                .setSpanWidth(widgetType == 55 ? 0.5f : 1.0f)
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(false)
                .setShoulApplyMarginBottom(i==nbItems-1 || ( nbItems%2==0 && i==nbItems-2) )
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentPhoto = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, currentPosition, mContext);
                        startActivityWithAnim(intentPhoto, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                })
                .build();

                this.mWidgetItems.add(infoproWidgetItem);
            }
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
