/*
 * Builds the widget items for a classic article banner. The incoming list is trimmed to mNbItems,
 * and each article in it becomes a child item that opens the article detail screen when tapped.
 * All children are wrapped in a single banner item whose height is a fixed resource dimension.
 * Non-article entries are skipped but stay in the list handed to the detail screen, so click
 * positions refer to the trimmed list. notifyDataRefreshed runs once mWidgetItems has been
 * rebuilt.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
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

public class WidgetLoaderArticleBannerClassic extends WidgetLoaderContent
{

    public WidgetLoaderArticleBannerClassic()
    {
    }

    public WidgetLoaderArticleBannerClassic(Context context, String sectionID, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, sectionID, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataItems)
    {

        // Keeps at most mNbItems leading entries in an independent copy, e.g. 8 items with
        // mNbItems 5 keeps indexes 0 to 4; later changes to dataItems do not reach the list
        // captured by the click listeners.
        final List<GBItem> items = new ArrayList<>(dataItems.subList(0, Math.min(dataItems.size(), mNbItems)));
        // Earlier items are dropped, so a reload replaces the content instead of appending to it.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        // When the widget header is off, the banner takes the top margin itself (see
        // setShoulApplyMarginTop below).
        boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final List<GBWidgetItem> bannerItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++)
        {
            if (items.get(i) instanceof GBArticle)
            {
                GBArticle article = (GBArticle) items.get(i);
                // Copy of the loop index that the anonymous listener can capture; it indexes
                // items, not bannerItems.
                final int finalJ = i;
                // Only the child built at index 0 gets a top border, and no child gets a bottom
                // border.
                bannerItems.add(new GBWidgetArticle.Builder(mWidgetId, 21)
                            .setArticle(article)
                            .setId(article.getId())
                            .setShowBorderTop(i == 0)
                            .setShowBorderBottom(false)
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    // The detail screen receives the whole trimmed list plus the
                                    // tapped position, not just this article.
                                    Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, finalJ, mContext);
                                    startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            })
                            .build());
            }
        }

        // With no article in range, no banner is added and mWidgetItems stays empty.
        if (!bannerItems.isEmpty())
        {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!displayHeader)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Runs even when no banner was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        // Answers false for this layout; the first banner child carries the top border instead.
        return false;
    }
}
