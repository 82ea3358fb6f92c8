package com.obvizo.v2.core.maps.list.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.fragments.MapsListClassicFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListGrid;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * Pages of a places section: one per subsection (a single one without subsections), each a
 * classic list or a grid of places as the template asks, which hands its places to the
 * MapsListListener for the map.
 */
public class MapsListPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = MapsListPagerAdapter.class.getSimpleName();

	/**
	 * Told of the places of a page (its subsection, -1 without subsections) each time they are
	 * loaded.
	 */
	public interface MapsListListener {
		void refreshMapPlaces(ArrayList<GBItem> items, int subsectionIndex);
	}

	private final String mSectionId;
	private final SettingsConstants.TemplateType mTemplateType;
	private final MapsListListener mListener;

	public MapsListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, MapsListListener listener) {
		super(fm);
		mSectionId = sectionId;
		mTemplateType = templateType;
		mListener = listener;
	}

	private boolean hasSubsections() {
		// Subsections count only when they are enabled and there is at least one. An enabled
		// section with none gets a single page.
		return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0;
	}

	@Override
	public int getCount() {
		return hasSubsections() ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1;
	}

	@Override
	public Fragment getItem(int position) {
		// -1 marks the single page of a section without subsections. The page passes it on to the
		// listener.
		int subsectionIndex = hasSubsections() ? position : -1;
		// Every template other than the grid gets the classic list.
		if (mTemplateType == SettingsConstants.TemplateType.MAP_LIST_GRID) {
			return new MapsListGrid(mSectionId, subsectionIndex, mListener);
		}
		return new MapsListClassicFragment(mSectionId, subsectionIndex, mListener);
	}
}
