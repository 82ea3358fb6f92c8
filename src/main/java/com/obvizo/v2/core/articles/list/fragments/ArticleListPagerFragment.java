package com.obvizo.v2.core.articles.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.admob.AdmobInterstitialTempManager;

/**
 * Pager fragment for showing sub-sections of a section
 */
public class ArticleListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = ArticleListPagerFragment.class.getSimpleName();

    /**
     * Template of all pages
     */
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Default empty constructor.
     */
    public ArticleListPagerFragment() {
        super();
    }

    /**
     * @param sectionId    the section-id to show
     * @param subsectionIndex the sub-section index
     * @param templateType template of each item of the pager
     */
    public ArticleListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        super(sectionId, subsectionIndex);
        mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        GBLog.i(TAG, "onCreateView");
        // The pager layout goes into the content view supplied by the parent, so
        // super.onCreateView must run first.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
        this.setPager((ViewPager) layout.findViewById(R.id.multicat_pager));
        // A restored fragment takes its template from the settings, as FragmentFactory does.
        if (mTemplateType == null) {
            mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId);
        }
        ArticlesListPagerAdapter pagerAdapter = new ArticlesListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(pagerAdapter);

        // Called after the adapter is set, so the pager behaviour is set up on a pager that
        // already has its pages.
        initPagerBehaviour();
        if (getActivity() != null) {
            // The interstitial is prepared here so it is ready before a detail page is opened from
            // any page.
            AdmobInterstitialTempManager.instance().initAd(getActivity());
        }
        return layout;
    }

}
