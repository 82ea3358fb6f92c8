package com.obvizo.v2.core.common.navbar.utils;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;

/**
 * Follows the vertical scroll of a content view (recycler, list or about scroll view) and tells the
 * navbar each new position with notifyScrollChanged(scrollY, previousScrollY, animThreshold), so
 * that the navbar's scroll effect runs (hide, opacity, shrink). The threshold is the scroll the
 * content needs before the navbar reacts, e.g. the height of a header above it.
 */
public class NavbarScrollHelper {

    private final CommonNavbar mNavbar;
    private final int mAnimThreshold;
    /**
     * Starts at 0, so a first report at position 0 never reaches the navbar.
     */
    private int mScrollY;

    // Heights of the list rows seen so far, by position, to add up the rows scrolled past.
    private final SparseIntArray mListRowHeights = new SparseIntArray();

    private NavbarScrollHelper(CommonNavbar navbar, int animThreshold) {
        mNavbar = navbar;
        mAnimThreshold = animThreshold;
    }

    /**
     * Only a change of position reaches the navbar.
     */
    private void onScrollChanged(int scrollY) {
        if (scrollY != mScrollY) {
            int oldScrollY = mScrollY;
            mScrollY = scrollY;
            mNavbar.notifyScrollChanged(scrollY, oldScrollY, mAnimThreshold);
        }
    }

    private void attachRecycler(RecyclerView recycler) {
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The recycler's offset is already the total distance scrolled, so no row heights
                // are kept for it, unlike the list.
                onScrollChanged(recyclerView.computeVerticalScrollOffset());
            }
        });
    }

    /**
     * Replaces the list's scroll listener.
     */
    private void attachListview(final ListView listview) {
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list can report a scroll while it has no children, for example when it is
                // empty; no position is sent then.
                View firstChild = listview.getChildAt(0);
                if (firstChild != null) {
                    onScrollChanged(computeListScrollY(listview, firstVisibleItem, firstChild));
                }
            }
        });
    }

    /**
     * The rows above the first visible one (a row never seen counts as high as the first visible
     * row), plus the part of that row above the list's top padding.
     */
    private int computeListScrollY(ListView listview, int firstVisibleItem, View firstChild) {
        for (int i = 0; i < listview.getChildCount(); i++) {
            // The heights of the rows now on screen are kept, so that once they scroll away they
            // still count with their real height.
            mListRowHeights.put(firstVisibleItem + i, listview.getChildAt(i).getHeight());
        }

        // E.g. top padding 8 and first child top -30 give 38; with two rows above of 100 each and
        // a divider of 1, the result is 38 + 101 + 101 = 240.
        int scrollY = listview.getPaddingTop() - firstChild.getTop();
        for (int i = 0; i < firstVisibleItem; i++) {
            // Each row above also adds one divider height.
            scrollY += mListRowHeights.get(i, firstChild.getHeight()) + listview.getDividerHeight();
        }
        return scrollY;
    }

    private void attachAboutScrollView(AboutScrollView scrollView) {
        scrollView.addOnScrollChangedCallback(new AboutScrollView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
                // Only the vertical offset moves the navbar; the horizontal one is ignored.
                onScrollChanged(t);
            }
        });
    }

    /**
     * Collects the navbar, the scrolling view and the threshold; build() attaches the helper.
     */
    public static class Builder {

        private final CommonNavbar mNavbar;
        private RecyclerView mRecycler;
        private ListView mListview;
        private AboutScrollView mAboutScrollView;
        private int mAnimThreshold;

        public Builder(CommonNavbar navbar) {
            mNavbar = navbar;
        }

        public Builder setRecycler(RecyclerView recycler) {
            mRecycler = recycler;
            return this;
        }

        public Builder setListview(ListView listview) {
            mListview = listview;
            return this;
        }

        public Builder setAboutScrollView(AboutScrollView aboutScrollView) {
            mAboutScrollView = aboutScrollView;
            return this;
        }

        public Builder setAnimThreshold(int animThreshold) {
            mAnimThreshold = animThreshold;
            return this;
        }

        /**
         * Each view that was set is followed.
         */
        public NavbarScrollHelper build() {
            // A threshold never set stays 0.
            NavbarScrollHelper helper = new NavbarScrollHelper(mNavbar, mAnimThreshold);
            // Views left unset are skipped; with none set, the helper is returned with nothing
            // attached.
            if (mRecycler != null) {
                helper.attachRecycler(mRecycler);
            }
            if (mListview != null) {
                helper.attachListview(mListview);
            }
            if (mAboutScrollView != null) {
                helper.attachAboutScrollView(mAboutScrollView);
            }
            return helper;
        }
    }
}
