/*
 * Builds the widget items for a polaroid-style article banner shown as a paged carousel. The
 * incoming list is trimmed to mNbItems, and each article becomes a child item that opens the
 * article detail screen when tapped. The children are wrapped in one full-width banner item with a
 * pager indicator. The banner's height is the screen height minus the collapsed navbar and a
 * common padding above and below. This loader has only the constructor that takes a context, and
 * that context is read by the height calculation.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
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

public class WidgetLoaderArticleBannerPolaroid extends WidgetLoaderContent
{

    public WidgetLoaderArticleBannerPolaroid(Context context, String sectionID, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, sectionID, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> dataItems)
    {
        // Keeps at most mNbItems leading entries in an independent copy, e.g. 12 items with
        // mNbItems 6 keeps indexes 0 to 5.
        final List<GBItem> items = new ArrayList<GBItem>(dataItems
                .subList(0, Math.min(dataItems.size(), mNbItems)));
        // Earlier items are cleared, so a reload replaces the content instead of adding to it.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        // Drives the banner's top margin below: the banner takes it only when no widget header is
        // shown.
        boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();

        for (int i = 0 ; i < items.size() ; i++)
        {
            if (items.get(i) instanceof GBArticle)
            {
                GBArticle article = (GBArticle) items.get(i);
                // Index into items, captured by the listener so the detail screen opens at this
                // entry's position in the trimmed list.
                final int finalJ = i;
                bannerItems.add(
                        new GBWidgetArticle.Builder(mWidgetId, 24)
                                .setArticle(article)
                                .setId(article.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The detail screen gets the full trimmed list, so
                                        // neighbouring entries are available from it.
                                        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, finalJ, mContext);
                                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .build());
            }
        }

        // Resources are fetched only when a banner will actually be built.
        if (!bannerItems.isEmpty())
        {
            Resources resources = mContext.getResources();

            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(UiUtils.getScreenDimensions(mContext).y - NavbarUtils.getCollapsedNavbarHeight(mParentSectionWidgetId) - (resources.getDimensionPixelOffset(R.dimen.widget_common_padding) * 2))
                    .setSpanWidth(1)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!displayHeader)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Runs even when the list held no article.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader()
    {
        // Fixed to false for this banner.
        return false;
    }
}
