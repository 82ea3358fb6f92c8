/*
 * Shows a section's content as swipeable pages. getCount decides how many pages there are, and
 * getItem builds a VideosListPageFragment for each position, carrying the section id, a subsection
 * index and the template. Each fragment's recycler adapter turns every loaded item into a cell
 * indicator, chosen from the item's class and the template. A tapped position is sent with the
 * whole item list to the detail screen. The template travels in the fragment's arguments and is
 * read back in recoverBundle under the same key.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.photos.list.indicators.PhotoListGridCellIndicator;
import com.obvizo.v2.core.sounds.list.indicators.SoundListClassicCellIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicCellIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListClassicUneCellIndicator;
import com.obvizo.v2.core.videos.list.indicators.VideoListGridCellIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a video section, one per subsection (one without subsections), each listing its videos
 * as the template asks: rows (VIDEO_LIST_CLASSIC), a headline then rows (VIDEO_LIST_CLASSIC_UNE) or
 * a two-column grid (VIDEO_LIST_GRID_CLASSIC). The photo lists (PHOTO_LIST_*: a grid of photos) and
 * the sound list (SOUND_LIST_CLASSIC: rows of episodes or hosted tracks), whose cells the app
 * doesn't have, are shown the same way with these cells. A tap opens the item's detail.
 */
public class VideosListPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = VideosListPagerAdapter.class.getSimpleName();

    private final String mSectionId;
    private final SettingsConstants.TemplateType mTemplateType;

    public VideosListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm);
        mSectionId = sectionId;
        mTemplateType = templateType;
    }

    @Override
    public int getCount() {
        // With subsections on there is one page per subsection, but never fewer than one, so a
        // count of 0 still gives one page; with subsections off there is a single page.
        return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
    }

    @Override
    public Fragment getItem(int position) {
        // A lone page gets subsection -1 instead of index 0, so with subsections on and a count of
        // 1 the page is built as if there were none; with 3 subsections, positions 0 to 2 pass
        // through unchanged.
        return VideosListPageFragment.newInstance(mSectionId, getCount() > 1 ? position : -1, mTemplateType);
    }

    /**
     * The videos of one subsection.
     */
    public static class VideosListPageFragment extends AbsBaseListFragment {
        /**
         * Null until recoverBundle reads it; while it is null, every video falls through to the
         * classic row cell in generateIndicators.
         */
        private SettingsConstants.TemplateType mTemplateType;

        /**
         * Android needs a public no-argument constructor to recreate a fragment after its state
         * was saved.
         */
        public VideosListPageFragment() {
            super();
        }

        private VideosListPageFragment(String sectionId, int subsection) {
            super(sectionId, subsection);
        }

        static VideosListPageFragment newInstance(String sectionId, int subsection, SettingsConstants.TemplateType templateType) {
            VideosListPageFragment fragment = new VideosListPageFragment(sectionId, subsection);
            // getArguments must already be non-null here, since the result is used at once; the
            // key matches the one recoverBundle reads.
            fragment.getArguments().putSerializable("templateType", templateType);
            return fragment;
        }

        @Override
        protected void recoverBundle(Bundle b) {
            super.recoverBundle(b);
            if (b != null) {
                mTemplateType = (SettingsConstants.TemplateType) b.getSerializable("templateType");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Margins come from the section's settings and are applied only after the base class
            // has built the view.
            setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginRight(mSectionId, true), Settings.getGbsettingsSectionsMarginBottom(mSectionId, true), true);
            return view;
        }

        @Override
        protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
            // The detail screen gets the whole current list and the tapped position, so it can
            // open on that item; the subsection index goes along with them.
            startActivity(NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), mSectionId,
                    getmItemsList(), position, mSubsectionIndex));
            // The transition override has to follow startActivity, because Android applies it to
            // the activity just started.
            NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
        }

        @Override
        protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
            return new GBBaseRecyclerAdapter(context, sectionId) {
                @Override
                protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
                    List<GBRecyclerViewIndicator> indicators = new ArrayList<>(data.size());
                    for (Object item : data) {
                        // Photos always get a grid cell and any other non-video item gets a sound
                        // row, whatever the template; only videos follow mTemplateType.
                        if (item instanceof GBPhoto) {
                            indicators.add(new PhotoListGridCellIndicator((GBPhoto) item));
                            continue;
                        }
                        if (!(item instanceof GBVideo)) {
                            indicators.add(new SoundListClassicCellIndicator((GBItem) item));
                            continue;
                        }
                        GBVideo video = (GBVideo) item;
                        // With the grid template every video gets a grid cell. With the headline
                        // template, only a video met while the adapter's item count is 0 and
                        // nothing has been added in this call gets the headline cell. For example,
                        // a first batch of 10 videos gives one headline and 9 rows; if the count
                        // is already non-zero, every video gets a row. Any other template, null
                        // included, gives rows.
                        if (mTemplateType == SettingsConstants.TemplateType.VIDEO_LIST_GRID_CLASSIC) {
                            indicators.add(new VideoListGridCellIndicator(video));
                        } else if (mTemplateType == SettingsConstants.TemplateType.VIDEO_LIST_CLASSIC_UNE
                                && getGBItemsCount() + indicators.size() == 0) {
                            indicators.add(new VideoListClassicUneCellIndicator(video));
                        } else {
                            indicators.add(new VideoListClassicCellIndicator(video));
                        }
                    }
                    return indicators;
                }
            };
        }
    }
}
