/*
 * Slideshow variant of the article list. It lays out with zero template margins, builds its
 * adapter with itself as the slideshow click listener, and opens the article detail screen when a
 * slide is clicked. Ad placement and list updates come from ArticleBaseListFragment. The click
 * handler uses the stored native ad to turn a slide index into an index among the article ids it
 * sends.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarAndroidActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarSwipeActivity;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailToolbarUpActivity;
import com.obvizo.v2.core.articles.list.adapters.ArticleListSlideshowRecyclerAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

import java.util.ArrayList;

public class ArticleListSlideshowFragment extends ArticleBaseListFragment implements CommonListSlideshowCell.OnSlideshowClickListener {
    public ArticleListSlideshowFragment() {
        super();
    }

    public ArticleListSlideshowFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // All four margins are zero; the last argument is the negation of
        // shouldContentStartUnderNavbar for this section.
        setTemplateMargins(0, 0, 0, 0, !UiUtils.shouldContentStartUnderNavbar(mSectionId, false));
        return layout;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        // Passing this fragment as listener routes slide clicks from the adapter's cells to
        // onClickItem.
        return new ArticleListSlideshowRecyclerAdapter(context, sectionId, this) ;
    }


    @Override
    public void onClickItem(int index) {
        // Negative indexes are ignored and start nothing.
        if (index < 0)
            return;
        SettingsConstants.TemplateType templateType = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
        //launch detail
        if (mGBNativeAd != null && index > mGBNativeAd.getIndex()) {
            index = index - 1;
        }
        Intent intent = null;
        if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP) {
            intent = new Intent(getActivity(), ArticleDetailToolbarUpActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE) {
            intent = new Intent(getActivity(), ArticleDetailToolbarSwipeActivity.class);
        } else if (templateType == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID) {
            intent = new Intent(getActivity(), ArticleDetailToolbarAndroidActivity.class);
        } else {
            intent = new Intent(getActivity(), ArticleDetailClassicActivity.class);
        }
        ArrayList<String> listIdsItems = new ArrayList<>();
        // Only items that are not native ads contribute ids, which is what the adjusted index
        // above refers to.
        for (GBItem item : getmItemsList()) {
            if (!item.getType().equals("facebooknativead")) {
                listIdsItems.add(item.getId());
            }
        }

        intent.putStringArrayListExtra("items_ids", listIdsItems);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", index);
        intent.putExtra("sectionIndex", mSectionId);
        Activity activity = getActivity();
        activity.startActivity(intent);
        // The lateral forward animation runs only when no interstitial is about to be shown.
        if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
            activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);

    }
}
