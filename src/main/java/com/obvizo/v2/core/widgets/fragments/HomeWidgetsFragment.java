/*
 * Builds the home screen as one GBRecyclerView fed by a list of widget loaders. onCreateView adds
 * the list below the navbar, reads this section's widget ids, and makes and starts a loader for
 * each known template. Each time a loader reports, onWidgetLoaded gathers the items of every
 * loader in list order and hands them all to the adapter, so loaders may finish in any order. The
 * order of mWidgetLoaders sets the order of the widgets on screen.
 */
package com.obvizo.v2.core.widgets.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.adapters.HomeWidgetsRecyclerAdapter;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerClassic;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerMinimal;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerPolaroid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleBannerVisual;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightGrid;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerMinimal;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerPolaroid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerVisual;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListCard;
import com.obvizo.v2.core.widgets.content.ads.loaders.WidgetLoaderAds;
import com.obvizo.v2.core.widgets.content.newsletter.loaders.WidgetLoaderNewsletter;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerVisual;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosHighlightUneGrid;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListEdgeToEdge;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosListGrid;
import com.obvizo.v2.core.widgets.navigation.loaders.WidgetLoaderNavigation;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The home section (module type home): shows, one under the other, the widgets named by its
 * "widgetTargets", each built by the loader of its template.
 */
public class HomeWidgetsFragment extends SimpleNavbarFragment implements WidgetLoader.WidgetLoaderListener {
    private static final String TAG = HomeWidgetsFragment.class.getSimpleName();

    private GBRecyclerView mRecyclerView;
    private HomeWidgetsRecyclerAdapter mRecyclerAdapter;
    /**
     * One loader per widget with a known template, in the settings' order. It is cleared and
     * refilled in each onCreateView.
     */
    private final List<WidgetLoader> mWidgetLoaders = new ArrayList<>();

    public HomeWidgetsFragment() {
        super();
    }

    public HomeWidgetsFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLocalCategoryEnabled = false;
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mRecyclerView = new GBRecyclerView(getActivity());
        // With clipToPadding off, items scroll up through the top padding and draw behind the
        // navbar instead of being cut at its lower edge.
        mRecyclerView.setClipToPadding(false);
        getContentView().addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // No orientation is set here, while the banner lists in WBannerCell set HORIZONTAL.
        mRecyclerAdapter = new HomeWidgetsRecyclerAdapter(getActivity(), new GBBaseAdapterConfigs.Builder().build(), mSectionId);
        mRecyclerView.setGBAdapter(mRecyclerAdapter);
        // The list starts below the navbar. onWidgetLoaded may later set this padding to 0.
        mRecyclerView.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        attachNavbarToScroll(mRecyclerView);

        // Without this, a view built again would keep the old loaders next to the new ones, and
        // onWidgetLoaded would show their items twice.
        mWidgetLoaders.clear();
        for (String widgetId : Settings.getGbsettingsSectionsWidgettargets(mSectionId)) {
            // A loader is made per widget id. Ids with a missing or unknown template are logged
            // and skipped, so the rest of the home still shows.
            WidgetLoader loader = createWidgetLoader(WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId));
            if (loader == null) {
                GBLog.w(TAG, "No widget of template " + WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId) + " for " + widgetId);
                continue;
            }
            mWidgetLoaders.add(loader);
            // The loader is added to the list before loading starts, so its items are counted even
            // if it reports back before loadWidget returns.
            loader.loadWidget(widgetId);
        }
        return rootView;
    }

    /**
     * The loader of a widget template; null for an unknown one.
     */
    private WidgetLoader createWidgetLoader(String template) {
        // A switch on a null String throws NullPointerException, so null is turned away here and
        // falls into the same null result as an unknown template.
        if (template == null) {
            return null;
        }
        switch (template) {
            case "articleBannerClassic": return new WidgetLoaderArticleBannerClassic(getActivity(), mSectionId, this);
            case "articleBannerVisual": return new WidgetLoaderArticleBannerVisual(getActivity(), mSectionId, this);
            case "articleBannerMinimal": return new WidgetLoaderArticleBannerMinimal(getActivity(), mSectionId, this);
            case "articleBannerPolaroid": return new WidgetLoaderArticleBannerPolaroid(getActivity(), mSectionId, this);
            case "articleHighlightGrid": return new WidgetLoaderArticleHighlightGrid(getActivity(), mSectionId, this);
            case "articleHighlightUneGrid": return new WidgetLoaderArticleHighlightUneGrid(getActivity(), mSectionId, this);
            case "eventBannerVisual": return new WidgetLoaderEventBannerVisual(getActivity(), mSectionId, this);
            case "eventBannerMinimal": return new WidgetLoaderEventBannerMinimal(getActivity(), mSectionId, this);
            case "eventBannerPolaroid": return new WidgetLoaderEventBannerPolaroid(getActivity(), mSectionId, this);
            case "eventHighlightGrid": return new WidgetLoaderEventHighlightGrid(getActivity(), mSectionId, this);
            case "eventHighlightUneGrid": return new WidgetLoaderEventHighlightUneGrid(getActivity(), mSectionId, this);
            case "eventListCard": return new WidgetLoaderEventListCard(getActivity(), mSectionId, this);
            case "photoBannerVisual": return new WidgetLoaderPhotosBannerVisual(getActivity(), mSectionId, this);
            case "photoHighlightGrid": return new WidgetLoaderPhotosHighlightGrid(getActivity(), mSectionId, this);
            case "photoHighlightUneGrid": return new WidgetLoaderPhotosHighlightUneGrid(getActivity(), mSectionId, this);
            case "photoListEdgeToEdge": return new WidgetLoaderPhotosListEdgeToEdge(getActivity(), mSectionId, this);
            case "photoListGrid": return new WidgetLoaderPhotosListGrid(getActivity(), mSectionId, this);
            // The navigation templates share one loader class. The last argument, a different
            // number from 80 to 86 for each template, tells them apart.
            case "navigationCarouselBig": return new WidgetLoaderNavigation(getActivity(), mSectionId, this, 80);
            case "navigationCarouselSmall": return new WidgetLoaderNavigation(getActivity(), mSectionId, this, 81);
            case "navigationGrid": return new WidgetLoaderNavigation(getActivity(), mSectionId, this, 82);
            case "navigationVisual": return new WidgetLoaderNavigation(getActivity(), mSectionId, this, 83);
            case "navigationVisualIcon": return new WidgetLoaderNavigation(getActivity(), mSectionId, this, 84);
            case "navigationGridIcon": return new WidgetLoaderNavigation(getActivity(), mSectionId, this, 85);
            case "navigationRemoteGrid": return new WidgetLoaderNavigation(getActivity(), mSectionId, this, 86);
            case "newsletterClassic": return new WidgetLoaderNewsletter(getActivity(), mSectionId, this);
            // Both ad templates use WidgetLoaderAds and differ only in the placement name passed.
            case "adsHomeBanner": return new WidgetLoaderAds(getActivity(), mSectionId, this, "homeBanner");
            case "adsHomeRectangle": return new WidgetLoaderAds(getActivity(), mSectionId, this, "homeRectangle");
            default: return null;
        }
    }

    /**
     * Shows the items of all the widgets, in the order of the settings. The list starts under the
     * navbar unless its first item begins under it.
     */
    @Override
    public void onWidgetLoaded(WidgetLoader loader) {
        // Reports that arrive while no adapter exists are ignored.
        if (mRecyclerAdapter == null) {
            return;
        }
        // The whole list is rebuilt from every loader on each call, not only from the one that
        // reported. For example, if the third loader reports first, its items still come after
        // whatever the first two hold so far, which may be nothing.
        List<GBWidgetItem> items = new ArrayList<>();
        for (WidgetLoader widgetLoader : mWidgetLoaders) {
            items.addAll(widgetLoader.getWidgetItems());
        }
        // Only the first item overall decides this. If it begins under the navbar, the top padding
        // is 0. An empty list or any other first item gives the navbar height.
        boolean underNavbar = !items.isEmpty() && items.get(0).shouldBeginUnderNavbar();
        mRecyclerView.setPadding(0, underNavbar ? 0 : mNavbar.getNavBarHeight(), 0, 0);
        // The loader argument is not used, because every call passes the full set of items at
        // once.
        mRecyclerAdapter.addListData(items, true);
    }
}
