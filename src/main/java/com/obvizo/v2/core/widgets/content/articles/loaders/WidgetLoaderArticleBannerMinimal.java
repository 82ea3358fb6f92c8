/*
 * Builds the widget items for a minimal article banner laid out as a paged carousel. The incoming
 * list is trimmed to mNbItems, and each article becomes a child item that opens the article detail
 * screen when tapped. The children are wrapped in one full-width banner item with a pager
 * indicator and a pager swipe effect. Its height comes from the screen dimensions via UiUtils, and
 * the result of isUnderNavbarEnabled(0) drives both that height and whether the banner begins
 * under the navbar. Unlike the classic banner, the children carry no border settings.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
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

public class WidgetLoaderArticleBannerMinimal extends WidgetLoaderContent
{

    public WidgetLoaderArticleBannerMinimal()
    {
    }

    public WidgetLoaderArticleBannerMinimal(Context context, String sectionID, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, sectionID, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataItems)
    {

        // Keeps at most mNbItems leading entries in an independent copy; with mNbItems 0 or an
        // empty input the loop builds nothing and no banner is added.
        final List<GBItem> items = new ArrayList<>(dataItems
                .subList(0, Math.min(dataItems.size(), mNbItems)));
        // Earlier items are discarded, so each call rebuilds the widget from scratch.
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
                // Captured by the listener; it indexes items, so skipped non-article entries keep
                // their place in the list sent to the detail screen.
                final int finalJ = i;
                bannerItems.add(
                        new GBWidgetArticle.Builder(mWidgetId, 23)
                                .setArticle(article)
                                .setId(article.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The trimmed list and the tapped position go to the
                                        // detail screen together.
                                        Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, finalJ, mContext);
                                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .build());
            }
        }

        if (!bannerItems.isEmpty())
        {
            // Added only when at least one article was found in the trimmed list.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(mContext, false, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .setSpanWidth(1)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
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
