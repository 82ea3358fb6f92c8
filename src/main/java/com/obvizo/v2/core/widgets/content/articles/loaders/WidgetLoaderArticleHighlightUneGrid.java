/*
 * Lays out a full-width header tile that opens the section in HomeRootActivity, followed by
 * article tiles placed two to a row. When the count is odd, the last article gets a different view
 * type and a full row of its own. No article tile carries a top margin, and only the tiles of the
 * final row carry a bottom margin. Tapping an article opens the detail screen on the trimmed list
 * at the tapped position.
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

public class WidgetLoaderArticleHighlightUneGrid extends WidgetLoaderContent
{

    public WidgetLoaderArticleHighlightUneGrid()
    {
    }

    public WidgetLoaderArticleHighlightUneGrid(Context context, String sectionID, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, sectionID, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataItems)
    {
        // Keeps at most mNbItems leading entries in an independent copy that the click listeners
        // capture.
        final List<GBItem> items = new ArrayList<GBItem>(dataItems.subList(0, Math.min(dataItems.size(), mNbItems)));
        // Earlier items are cleared, so every call rebuilds the grid.
        mWidgetItems.clear();


        boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Used for the row parity test in the bottom margin rule below.
        int itemsCount = items.size();

        // The header is added only for a non-empty list; an empty source yields no tiles.
        if (!items.isEmpty())
        {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!displayHeader)
                    .setShoulApplyMarginBottom(items.isEmpty())
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            final Intent intent = new Intent(mContext, HomeRootActivity.class);
                            // The section id is read from WidgetsSettings at tap time, not when
                            // the tile is built.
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


                // 59 is the default half-width type, and 60 replaces it for a lone last tile.
                int viewType = 59;


                //Last item if items size is odd
                boolean isLastItemOdd = ((i + 1 == items.size()) && (items.size() % 2 != 0));

                // Example: with 5 items, i = 4 passes both tests, so tile 4 becomes type 60 and
                // spans the full row.
                if (isLastItemOdd)
                {
                    viewType = 60;
                }


                // Index into items, captured so the detail screen opens at this entry's position.
                final int finalJ = i;
                // The span follows the chosen type: 1 for the lone last tile and 0.5 otherwise.
                // The bottom margin goes to the last index and, for an even count, also to the
                // index before it: 4 items mark indexes 2 and 3, while 5 items mark only index 4,
                // which fills its row alone.
                mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, viewType)
                        .setArticle(article)
                        .setId(article.getId())
                        .setSpanWidth(viewType == 60 ? 1f : 0.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(false)
                        .setShoulApplyMarginBottom(i == items.size() - 1
                                || (itemsCount % 2 == 0 && i == itemsCount - 2))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                // The trimmed list and the tapped position are passed to the
                                // detail screen together.
                                Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, finalJ, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // Runs even when nothing was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        // Fixed to false for this grid.
        return false;
    }
}
