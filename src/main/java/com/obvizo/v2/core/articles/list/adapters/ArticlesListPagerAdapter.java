package com.obvizo.v2.core.articles.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.articles.list.fragments.ArticleListSlideshowFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pages of an article section: one per subsection (one in all without subsections), each the
 * list of the section's template.
 */
public class ArticlesListPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();

    private final String mSectionId;
    private final SettingsConstants.TemplateType mTemplateType;

    public ArticlesListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm);
        mSectionId = sectionId;
        mTemplateType = templateType;
    }

    @Override
    public int getCount() {
        // There is always at least one page, even when subsections are enabled with a count of 0
        // or less. position is the subsection index.
        return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
    }

    @Override
    public Fragment getItem(int position) {
        // The slideshow is the only article list of the app.
        switch (mTemplateType) {
            case ARTICLE_LIST_SLIDESHOW:
            default:
                return new ArticleListSlideshowFragment(mSectionId, position);
        }
    }
}
