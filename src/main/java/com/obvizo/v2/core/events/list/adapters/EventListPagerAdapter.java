package com.obvizo.v2.core.events.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.events.list.fragments.EventListMapExpandable;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pages of an events section, one per category (a single page, for the whole section, when it has
 * no categories): each lists its events grouped by day. The pages tell the listener of their
 * events only when the section shows a map.
 */
public class EventListPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = EventListPagerAdapter.class.getSimpleName();

    private final String mSectionId;
    private final EventListMapPagerFragment.MapsListListener mListener;

    /**
     * Both event list templates have the same pages, so the template is not needed here.
     */
    public EventListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType,
                                 EventListMapPagerFragment.MapsListListener listener) {
        super(fm);
        mSectionId = sectionId;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // One page per category, and never fewer than one, even when categories are on but their
        // count is 0 or less.
        return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
    }

    @Override
    public Fragment getItem(int position) {
        // -1: the section's own feed, for a section without categories.
        int subsectionIndex = Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0 ? position : -1;
        // Without a map in the section the pages get a null listener and report their events to no
        // one.
        return new EventListMapExpandable(mSectionId, subsectionIndex,
                Settings.getGbsettingsSectionsMapenabled(mSectionId, false) ? mListener : null);
    }
}
