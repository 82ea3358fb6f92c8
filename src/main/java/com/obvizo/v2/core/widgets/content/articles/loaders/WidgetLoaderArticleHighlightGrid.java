/*
 * Lays out a grid of half-width article tiles preceded by a header tile that opens the section in
 * HomeRootActivity. The header's width is chosen from the item count so that the tiles fill
 * complete rows. With an even count the header spans the full row; with an odd count it takes half
 * a row beside the first article. Top and bottom margin flags go to whichever tiles end up in the
 * first and last rows. Tapping an article opens the detail screen on the trimmed list at the
 * tapped position.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleHighlightGrid extends WidgetLoaderContent
{

    public WidgetLoaderArticleHighlightGrid()
    {
    }

    public WidgetLoaderArticleHighlightGrid(Context context, String sectionID, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, sectionID, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataItems)
    {
        // Keeps at most mNbItems leading entries in an independent copy that the click listeners
        // capture.
        final List<GBItem> items = new ArrayList<GBItem>(dataItems.subList(0, Math.min(dataItems.size(), mNbItems)));
        // Earlier items are cleared, so a reload replaces the grid.
        mWidgetItems.clear();

        final int itemsCount = items.size();
        boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // An even count gives a full-width header, e.g. 4 articles make a header row and then rows
        // (0,1) and (2,3); an odd count gives a half-width header, e.g. 3 make rows header+0 and
        // (1,2).
        boolean isHeaderSpanWidthFull = (itemsCount % 2) == 0;

        // An empty list adds no header, so an empty source yields no items at all.
        if (!items.isEmpty())
        {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                                    .setId(mWidgetId)
                                    .setSpanWidth(isHeaderSpanWidthFull ? 1.f : 0.5f)
                                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                    .setShoulApplyMarginTop(!displayHeader)
                                    .setShoulApplyMarginBottom(itemsCount < 2)
                                    .setClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            final Intent intent = new Intent(mContext, HomeRootActivity.class);
                                            // The section id is read from WidgetsSettings when the
                                            // tile is tapped, not when it is built.
                                            intent.putExtra("sectionId", WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId));

                                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                        }
                                    })
                                    .build());
        }

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i) instanceof GBArticle)
            {
                GBArticle article = (GBArticle) items.get(i);
                // Index into items, captured so the detail screen opens at this position.
                final int finalJ = i;
                mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 59)
                        .setArticle(article)
                        .setId(article.getId())
                        .setSpanWidth(0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, finalJ, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShoulApplyMarginTop(i == 0 && !isHeaderSpanWidthFull && !displayHeader)
                        .setShoulApplyMarginBottom(i == itemsCount - 1 || i == itemsCount - 2)
                        .build());
            }
        }

        // Runs even when the list was empty and no tile was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        // Fixed to false for this grid.
        return false;
    }

}
