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

    private static final String STATE_TEMPLATE_TYPE = "couponing_list_pager_template_type";

    private SettingsConstants.TemplateType mTemplateType;

    public CouponingListPagerFragment() {
        super();
    }

    public CouponingListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        super(sectionId, subsectionIndex);
        mTemplateType = templateType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_TEMPLATE_TYPE)) {
            mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable(STATE_TEMPLATE_TYPE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_TEMPLATE_TYPE, mTemplateType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
        setPager((ViewPager) layout.findViewById(R.id.multicat_pager));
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
            return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                    ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
        }

        @Override
        public Fragment getItem(int position) {
            return mTemplateType == SettingsConstants.TemplateType.COUPONING_LIST_VISUAL
                    ? new CouponingListVisualFragment(mSectionId, position)
                    : new CouponingListClassicFragment(mSectionId, position);
        }
    }
}
