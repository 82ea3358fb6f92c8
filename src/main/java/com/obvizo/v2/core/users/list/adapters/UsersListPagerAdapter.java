/*
 * Builds the users-directory pager pages and the fragment that fills each page. The adapter picks
 * the page layout once, when it is built: when the section has more than one sorting target, every
 * page shows the same subsection (mSubsection) and its position picks the sorting key; otherwise
 * the position is the subsection index and the page has no sorting key. Each page fragment loads
 * its users, lets the map listener know of them, and opens the user detail on a tap. To switch
 * subsections with sorting tabs, call refreshPagerWithTabs and then notifyDataSetChanged, which
 * drops every page because getItemPosition answers POSITION_NONE.
 */
package com.obvizo.v2.core.users.list.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.search.adapters.UserListClassicResultRecyclerAdapter;
import com.obvizo.v2.core.users.search.adapters.UsersListGridResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the users directory: one per sorting tab of the current subsection when the section
 * has several sorting tabs, else one per subsection. Each page lists its users as the template
 * asks (classic list or grid) and hands them to the UsersListMapListener for the map.
 */
public class UsersListPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = UsersListPagerAdapter.class.getSimpleName();

    /**
     * Told of the users of a page (subsection and sorting tab, null without sorting tabs) each
     * time they are loaded.
     */
    public interface UsersListMapListener {
        void refreshMapPoints(ArrayList<GBItem> content, int subsection, String sortingKey);
    }

    private final String mSectionId;
    private final SettingsConstants.TemplateType mTemplateType;
    private final UsersListMapListener mMapListener;
    private final List<String> mSortingTargets;
    private int mSubsection;

    public UsersListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, UsersListMapListener mapListener) {
        super(fm);
        mSectionId = sectionId;
        mTemplateType = templateType;
        mMapListener = mapListener;
        // The sorting targets are read once here, so pages follow the settings as they were when
        // the adapter was built.
        mSortingTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
    }

    /**
     * With sorting tabs, makes the pages those of the given subsection (notifyDataSetChanged
     * then rebuilds them).
     */
    public void refreshPagerWithTabs(int subsection) {
        mSubsection = subsection;
    }

    private boolean hasSortingTabs() {
        // A single sorting target counts as no tabs: with one target, pages go by subsection and
        // each page's sorting name is null.
        return mSortingTargets.size() > 1;
    }

    @Override
    public int getCount() {
        if (hasSortingTabs()) {
            return mSortingTargets.size();
        }
        // Without tabs, enabled subsections give one page each, but never fewer than one: a count
        // of 0 still yields 1 page; with subsections disabled the section is a single page.
        return Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                ? Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)) : 1;
    }

    @Override
    public Fragment getItem(int position) {
        if (hasSortingTabs()) {
            // Every tab page shares the subsection last set by refreshPagerWithTabs (0 until then)
            // and only the sorting key differs by position.
            return UsersListPageFragment.newInstance(mSectionId, mSubsection, mSortingTargets.get(position), mTemplateType, mMapListener);
        }
        // Here position doubles as the subsection index, which matches getCount's
        // one-page-per-subsection count.
        return UsersListPageFragment.newInstance(mSectionId, position, null, mTemplateType, mMapListener);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, since a page shows other users once the
     * subsection changed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * A page of users of one subsection, sorted by one sorting tab (or as the server gives them).
     */
    public static class UsersListPageFragment extends AbsBaseListFragment {

        private SettingsConstants.TemplateType mTemplateType;
        private UsersListMapListener mMapListener;

        public UsersListPageFragment() {
            super();
        }

        static UsersListPageFragment newInstance(String sectionId, int subsection, String sortingName,
                                                 SettingsConstants.TemplateType templateType, UsersListMapListener mapListener) {
            // The sorting name and template go into the arguments so they come back through
            // recoverBundle when the system rebuilds the fragment.
            UsersListPageFragment fragment = new UsersListPageFragment(sectionId, subsection);
            fragment.getArguments().putString("sortingName", sortingName);
            fragment.getArguments().putSerializable("templateType", templateType);
            // The listener is held only in a field, not in the arguments, so a fragment rebuilt
            // through the no-argument constructor has none; itemsRetrieved checks for null for
            // that reason.
            fragment.mMapListener = mapListener;
            return fragment;
        }

        private UsersListPageFragment(String sectionId, int subsection) {
            super(sectionId, subsection);
        }

        @Override
        protected void recoverBundle(Bundle b) {
            super.recoverBundle(b);
            // The keys read here must stay the same as those written in newInstance; with a null
            // bundle the fields keep their current values.
            if (b != null) {
                mSortingName = b.getString("sortingName");
                mTemplateType = (SettingsConstants.TemplateType) b.getSerializable("templateType");
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // The section's bottom margin is the base; the button size is added on top of it, and
            // the other three margins come straight from the settings.
            int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
            // The floating buttons must not hide the last users.
            if (Settings.getGbsettingsSectionsSearchenabled(mSectionId) || Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
                bottom += getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size);
            }
            setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginRight(mSectionId, true), bottom, true);
            return view;
        }

        @Override
        protected void loadData() {
            // Pages with no sorting key load as the base list fragment does; sorted pages build
            // their own request.
            if (mSortingName == null) {
                super.loadData();
            } else {
                // The subsection's content source is used only when a subsection index is set (not
                // negative) and subsections are enabled; otherwise the whole section's source is
                // used.
                String url = mSubsectionIndex >= 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                        ? Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex).getRequestString()
                        : Settings.getGbsettingsSectionsContentsourceObject(mSectionId).getRequestString();
                DataManager.instance().getItems(this, url, mSectionId, mSubsectionIndex, mSortingName, true, false, true, false, false);
            }
        }

        @Override
        public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
            super.itemsRetrieved(itemsContainer);
            if (mMapListener != null) {
                // The map receives the page's full current list along with its subsection and
                // sorting key, so it can tell which page the points belong to.
                mMapListener.refreshMapPoints(getmItemsList(), mSubsectionIndex, mSortingName);
            }
        }

        @Override
        protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
            // The whole list and the tapped position are passed, so the detail screen starts on
            // that user within the same list.
            startActivity(NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
            NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
        }

        @Override
        protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
            // Any other template, null included, falls through to the grid adapter.
            if (mTemplateType == SettingsConstants.TemplateType.USER_LIST_CLASSIC) {
                return new UserListClassicResultRecyclerAdapter(context, sectionId);
            }
            // Screens wider than 380 dp get the bigger tiles, as in the search results.
            boolean displayBigger = UiUtils.convertPixelsToDp(UiUtils.getScreenDimensions(context).x, context) > 380;
            return new UsersListGridResultRecyclerAdapter(context, sectionId, displayBigger);
        }
    }
}
