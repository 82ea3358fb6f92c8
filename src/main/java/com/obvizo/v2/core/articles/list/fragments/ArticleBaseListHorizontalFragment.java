/*
 * Base horizontal list fragment for article sections that opens the article detail screen for a
 * result and scrolls back to the position the detail screen reports. A tap picks the detail
 * activity from the section's detail template and sends the non-ad item ids, the tapped position,
 * the section identifiers and a pageNumberReturn flag. onActivityResult then reads the returned
 * position from the result code of request 555.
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
import com.obvizo.v2.core.common.fragments.AbsBaseListHorizontalFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

import java.util.ArrayList;

public abstract class ArticleBaseListHorizontalFragment extends AbsBaseListHorizontalFragment {

    public ArticleBaseListHorizontalFragment() {
        super();
    }


    public ArticleBaseListHorizontalFragment(String sectionId, int subsectionIndex) {
        super(sectionId, subsectionIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void processOnCellClick(View v, GBRecyclerViewIndicator cellInfo, int position) {
        // Position is found by looking up the tapped cell's data object in the item list; the
        // adapter position argument is not used.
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
        ArrayList<String> listIdsItems = new ArrayList<>();
        for (GBItem item : getmItemsList()) {
            // Null entries and native ad entries are skipped, so the ids cover only articles.
            if (item != null && !item.getType().equals("facebooknativead")) {
                listIdsItems.add(item.getId());
            }
        }

        intent.putStringArrayListExtra("items_ids", listIdsItems);
        intent.putExtra("subsectionIndex", mSubsectionIndex);
        intent.putExtra("selectedItem", selectedPosition);
        intent.putExtra("sectionIndex", mSectionId);
        // Among the list fragments here, only this one sends the flag; onActivityResult expects
        // the reply as a result code.
        intent.putExtra("pageNumberReturn", true);
        Activity activity = getActivity();
        // Starting from the fragment rather than the activity delivers the result to this
        // fragment's onActivityResult under request code 555.
        startActivityForResult(intent, 555);
        // The lateral forward animation runs only when no interstitial is about to be shown.
        if (!AdmobInterstitialTempManager.instance().willShowInterstitial())
            activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 555) {
            // The detail page returns the position to scroll to as result code, -555 meaning the first one
            if (resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK) {
                int resultValue;
                if (resultCode == -555)
                    resultValue = 0;
                else
                    resultValue = resultCode;
                getRecyclerView().scrollToPosition(resultValue);
            }
        }
    }
}
