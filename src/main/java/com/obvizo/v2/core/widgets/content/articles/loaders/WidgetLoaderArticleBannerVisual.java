/*
 * Builds the widget items for a visual article banner. The incoming list is trimmed to mNbItems,
 * and each article becomes a child item that opens the article detail screen when tapped. The
 * first child is built with a top border and the child at the last index with a bottom border. All
 * children are wrapped in one banner item with a fixed height from resources, and
 * notifyDataRefreshed follows once mWidgetItems is rebuilt.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleBannerVisual extends WidgetLoaderContent
{

    public WidgetLoaderArticleBannerVisual()
    {
    }

    public WidgetLoaderArticleBannerVisual(Context context, String sectionID, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, sectionID, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataItems)
    {

        // Keeps at most mNbItems leading entries in an independent copy that the click listeners
        // below capture.
        final List<GBItem> items = new ArrayList<>(dataItems.subList(0, Math.min(dataItems.size(), mNbItems)));
        // Earlier items are discarded, so every call rebuilds from scratch.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        // When the widget header is off, the banner takes the top margin itself.
        boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final List<GBWidgetItem> bannerItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i) instanceof GBArticle)
            {
                GBArticle article = (GBArticle) items.get(i);
                // Index into items, captured by the listener so the detail screen opens at this
                // entry's position.
                final int finalJ = i;
                // Border flags compare the index with the trimmed list: with 4 items, index 0 gets
                // the top border and index 3 the bottom one.
                bannerItems.add(new GBWidgetArticle.Builder(mWidgetId, 22)
                            .setArticle(article)
                            .setId(article.getId())
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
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
                            .setShowBorderTop(i == 0)
                            .setShowBorderBottom(i == (items.size() - 1))
                            .build());
            }
        }

        // No banner is added when the trimmed list holds no article.
        if (!bannerItems.isEmpty())
        {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setShoulApplyMarginTop(!displayHeader)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Runs whether or not a banner was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        // Fixed to false for this banner.
        return false;
    }
}
