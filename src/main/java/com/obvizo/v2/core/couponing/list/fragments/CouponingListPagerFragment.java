/*
 * Puts a pager inside the content view of SimpleNavbarPagerFragment's layout, with one coupon list
 * page per subsection, or a single page when subsections are off. Each page is a visual or classic
 * list, chosen by a template type. The template comes from the constructor, or from the section
 * settings when the fragment is rebuilt through the no-argument constructor. The pager behaviour
 * is set up only after the adapter is attached.
 */
package com.obvizo.v2.core.couponing.list.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A coupon section: its navbar over a pager with one coupon list per subsection, each list drawn
 * by the section's template (classic or visual).
 */
public class CouponingListPagerFragment extends SimpleNavbarPagerFragment {

    private SettingsConstants.TemplateType mTemplateType;

    public CouponingListPagerFragment() {
        super();
    }

    public CouponingListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        super(sectionId, subsectionIndex);
        mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // Attached into getContentView(); the pager is then looked up from the returned layout, so
        // the pager view must end up inside it.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
        setPager((ViewPager) layout.findViewById(R.id.multicat_pager));
        // A restored fragment takes its template from the settings, as FragmentFactory does.
        if (mTemplateType == null) {
            mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId);
        }
        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // saved and restored with it.
        getPager().setAdapter(new CouponingListPagerAdapter(getChildFragmentManager()));
        initPagerBehaviour();
        return layout;
    }

    private class CouponingListPagerAdapter extends FragmentStatePagerAdapter {

        CouponingListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Example: subsections enabled with a count of 0 still give one page; with subsections
            // disabled the count is ignored and there is one page.
            return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                    ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager position becomes the subsection index. Any template other than
            // COUPONING_LIST_VISUAL, null included, gives the classic list.
            return mTemplateType == SettingsConstants.TemplateType.COUPONING_LIST_VISUAL
                    ? new CouponingListVisualFragment(mSectionId, position)
                    : new CouponingListClassicFragment(mSectionId, position);
        }
    }
}
