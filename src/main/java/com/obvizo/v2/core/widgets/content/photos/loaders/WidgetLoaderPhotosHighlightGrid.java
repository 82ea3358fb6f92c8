/*
 * Builds a two-column highlight grid for a photo widget: a header tile followed by one half-width
 * tile per photo. createGBWidgetItemsFromDataList trims the input to mNbItems, adds the header
 * only when something is left, then adds the photos and calls notifyDataRefreshed. The header's
 * width depends on whether the item count is even, and margins are set so that only the top and
 * bottom rows get spacing. Header clicks open HomeRootActivity on the widget's section, and photo
 * clicks open the photo detail screen at that index.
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

public class WidgetLoaderPhotosHighlightGrid extends WidgetLoaderContent
{
    public WidgetLoaderPhotosHighlightGrid()
    {
        super();
    }

    public WidgetLoaderPhotosHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> list)
    {
        final ArrayList<GBItem> items = new ArrayList<>(list.subList(0, Math.min(list.size(), this.mNbItems)));

        this.mWidgetItems.clear();

        // nbItems counts all trimmed entries, photos or not, and drives both the header width and
        // which photos get the bottom margin.
        int nbItems = items.size();
        boolean isHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean isNbItemsPair = nbItems % 2 == 0;

        if (!items.isEmpty())
        {
            // With an even count the header spans the full row. With an odd count it takes half
            // and shares the first row with photo 0: 3 items give a 0.5 header, so the rows are
            // header plus photo 0, then photos 1 and 2. The header takes a bottom margin only when
            // fewer than 2 items follow, for example exactly 1.
            GBWidgetItem headerItem = new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(isNbItemsPair ? 1.0f : 0.5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeader)
                    .setShoulApplyMarginBottom(items.size() < 2)
                    .setClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intentSection = new Intent(mContext, HomeRootActivity.class);
                            // The section id extra is read from WidgetsSettings at click time, not
                            // when the item is built.
                            intentSection.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));
                            startActivityWithAnim(intentSection, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    }).build();

            this.mWidgetItems.add(headerItem);
        }

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i) instanceof GBPhoto)
            {
                final GBPhoto photo = (GBPhoto) items.get(i);
                final int currentPosition = i;

                // Photo 0 gets a top margin only when the count is odd and the header setting is
                // off, because it then sits in the first row beside the header. The last two
                // indices get a bottom margin, for example indices 2 and 3 with 4 items.
                this.mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, 55)
                                .setGBPhoto(photo)
                                .setId(photo.getId())
                                .setSpanWidth(0.5f)
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent intentPhoto = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, currentPosition, mContext);
                                        startActivityWithAnim(intentPhoto, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .setShoulApplyMarginTop(i == 0 && !isNbItemsPair && !isHeader)
                                .setShoulApplyMarginBottom(i == nbItems - 1 || i == nbItems - 2)
                                .build()
                );
            }
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
