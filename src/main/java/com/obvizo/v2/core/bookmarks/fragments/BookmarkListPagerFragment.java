/*
 * Builds the favourites screen. The navbar pager base class makes the outer layout, and the shared
 * pager layout is inflated into its content view. The pager then gets an adapter with one page, a
 * BookmarkListClassicFragment for this section. The pager has to be set and given its adapter
 * before initPagerBehaviour runs.
 */
package com.obvizo.v2.core.bookmarks.fragments;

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

/**
 * The favourites section: its navbar over a pager with its one page, the bookmark list.
 */
public class BookmarkListPagerFragment extends SimpleNavbarPagerFragment {

    public BookmarkListPagerFragment() {
        super();
    }

    public BookmarkListPagerFragment(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
        // setPager has to come first, because the next line reads the pager back through getPager.
        setPager((ViewPager) layout.findViewById(R.id.multicat_pager));
        // The child fragment manager is used because the page fragments live inside this fragment.
        getPager().setAdapter(new BookmarkListPagerAdapter(getChildFragmentManager()));
        initPagerBehaviour();
        return layout;
    }

    private class BookmarkListPagerAdapter extends FragmentStatePagerAdapter {

        BookmarkListPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With a count of one, the pager asks getItem only for position 0.
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // The position is ignored, and each call makes a new fragment for the same section.
            return new BookmarkListClassicFragment(mSectionId);
        }
    }
}
