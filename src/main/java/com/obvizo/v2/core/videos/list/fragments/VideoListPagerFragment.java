/*
 * Builds the pager screen for one video section. The parent navbar fragment's view gets a pager
 * layout inflated into its content area. A VideosListPagerAdapter for the section and template is
 * then attached, and the inherited pager behaviour is started.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.videos.list.adapters.VideosListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListPagerFragment extends SimpleNavbarPagerFragment {

    private VideosListPagerAdapter adapter;
    /**
     * Null when the no-argument constructor was used; onCreateView then fills it from the
     * section's settings before building the adapter.
     */
    private SettingsConstants.TemplateType mTemplateType;

    public VideoListPagerFragment() {
        super();
    }

    public VideoListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        super(sectionId, subsectionIndex);
        this.mTemplateType = templateType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);

        // Attaches the pager layout to the content container, so the lookup through parent on the
        // next line can find the pager.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
        setPager((ViewPager)parent.findViewById(R.id.multicat_pager));

        // A restored fragment takes its template from the settings, as FragmentFactory does.
        if (mTemplateType == null) {
            mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId);
        }
        adapter = new VideosListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);

        // Called last, once the pager and its adapter are both in place.
        initPagerBehaviour();
        return parent;
    }
}
