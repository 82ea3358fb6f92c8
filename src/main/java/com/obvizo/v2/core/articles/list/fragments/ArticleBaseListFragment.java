/*
 * Base list fragment for article sections that places a native ad in the list and opens the
 * article detail screen when a cell is tapped. On resume it creates or refreshes a native ads
 * manager unless ads are disabled for the section. The manager calls back onAdExists, which stores
 * the ad and rebuilds the adapter data with the ad inserted at its index. A tap chooses the detail
 * activity from the section's detail template and passes it the ids of the non-ad items, the
 * tapped position and the section identifiers.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.FacebookNativeAdsManager;
import com.obvizo.v2.data.ads.GBNativeAd;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleBaseListFragment extends AbsBaseListFragment implements AdsManagerListener {
    protected FacebookNativeAdsManager bannerManager;
    /**
     * Set only by onAdExists with a non-negative index; while it is null, onUpdateAdapterData
     * passes lists through unchanged.
     */
    protected GBNativeAd mGBNativeAd;

    public ArticleBaseListFragment() {
        super();
    }


    public ArticleBaseListFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the manager with this fragment as its listener; later resumes
        // reuse it and only ask it to refresh.
        if (!Settings.getGbsettingsSectionsAdsDisabled(mSectionId)) {
            if (bannerManager == null) {
                bannerManager = new FacebookNativeAdsManager(getActivity(), this);
            } else {
                bannerManager.refreshBanner(getActivity());
            }
        }
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator cellInfo, int position) {
        // Position is found by looking up the tapped cell's data object in the fragment's item
        // list, not taken from the adapter position argument.
        int selectedPosition = getmItemsList().indexOf(cellInfo.getObjectData());
        //launch detail
        Intent intent = null;
        SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
        if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
            intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
        } else {
            intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
        }
        // Ids of the items to page through in detail. Null entries and native ad entries are
        // skipped, so the list holds only article ids.
        ArrayList<String> listIdsItems = new ArrayList<>();
        for (GBItem item : getmItemsList()) {
            if (item != null && !item.getType().equals("facebooknativead")) {
                listIdsItems.add(item.getId());
            }
        }
        intent.putStringArrayListExtra("items_ids", listIdsItems);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", selectedPosition);
        intent.putExtra("sectionIndex", mSectionId);
        Activity activity = getActivity();
        activity.startActivity(intent);
        // The lateral forward animation is applied only when no interstitial is about to be shown.
        if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
            activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    protected void onUpdateAdapterData(List<Object> itemsList) {
        if (mGBNativeAd != null) {
            // Removing first keeps a single copy of the ad when the same list is updated again.
            if (itemsList.contains(mGBNativeAd)) {
                itemsList.remove(mGBNativeAd);
            }
            // Example with ad index 3: a list of 2 items gets the ad appended at position 2, while
            // a list of 6 gets it inserted at position 3, shifting the items from there on.
            if (itemsList.size() < mGBNativeAd.getIndex() + 1) {
                itemsList.add(mGBNativeAd);
            } else {
                itemsList.add(mGBNativeAd.getIndex(), mGBNativeAd);
            }
        }
        super.onUpdateAdapterData(itemsList);
    }

    @Override
    public void onAdExists(GBNativeAd gbNativeAd) {
        if (gbNativeAd != null && gbNativeAd.getIndex() >= 0) {
            this.mGBNativeAd = gbNativeAd;
            // A copy of the item list is passed, so the ad is inserted into the copy handed to the
            // adapter rather than into the list returned by getmItemsList.
            onUpdateAdapterData(new ArrayList<>(getmItemsList()));
        }
    }


    /**
     * The view-based callback and the failure callback do nothing here; only the GBNativeAd
     * callback changes the list.
     */
    @Override
    public void onAdExists(View view) {
    }

    @Override
    public void onAdFailed() {
    }


}
