package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;

import java.lang.ref.WeakReference;

/**
 * Base of the detail screens that swipe through items: the subclass inflates its layout into
 * mRootContainer, sets mPager and gives it mPagerAdapter, whose pages come from newFragment and
 * nbFragments. mPagerAdapter.getItem returns the page on screen at that position when there is
 * one. manageOverlayFragments covers the screen with the login of a restricted section, checked
 * each time the screen comes in front.
 */
public abstract class DetailSwipeActivity extends GBBaseActivity implements UserLoginFragment.GBUserApiLoginListener,
        UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {
    private static final String TAG = DetailSwipeActivity.class.getSimpleName();

    protected String mSectionId;
    protected ViewGroup mRootContainer;
    protected CommonNavbar mNavbar;
    protected ViewPager mPager;
    protected FragmentStatePagerAdapter mPagerAdapter;
    // The pages alive in the pager, by position.
    protected SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_swipe_activity);
        mRootContainer = (ViewGroup) findViewById(R.id.detail_swipe_root_container);
        // The subclass sets mSectionId and gives this adapter to mPager after super.onCreate.
        // mSectionId must be set before onResume uses it.
        mPagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check is repeated on each return, because the user may have logged in or out on
        // another screen.
        manageOverlayFragments(mSectionId);
    }

    /**
     * The page of the item at position.
     */
    protected abstract Fragment newFragment(int position);

    /**
     * The number of pages.
     */
    protected abstract int nbFragments();

    /**
     * Adds to mNavbar the button that closes the screen: a close button when it was opened sliding
     * up, a back button otherwise.
     */
    protected void addBackButtonToNavbar() {
        CommonNavbarButton button = isVerticalNavigation()
                ? CommonNavbarButton.createCloseButton(this, mSectionId)
                : CommonNavbarButton.createBackButton(this, mSectionId);
        mNavbar.addLeftButton(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNavbar.notifyLeftButtonShown();
    }

    /**
     * Covers the screen with the login (or the not-authorized page) when the section is restricted
     * for the current user, and uncovers it otherwise.
     */
    protected void manageOverlayFragments(String sectionId) {
        FragmentManager fm = getSupportFragmentManager();
        // A call just before (this class's onResume, then a subclass's for its item) is done first.
        fm.executePendingTransactions();
        Fragment current = fm.findFragmentById(R.id.detail_swipe_overlay_container);
        Fragment overlay = createRestrictedSectionFragment(sectionId, this, this);

        // The section may now be shown, so any overlay is taken off.
        if (overlay == null) {
            if (current != null) {
                fm.beginTransaction().remove(current).commitAllowingStateLoss();
            }
        } else if (current == null || current.getClass() != overlay.getClass()) {
            // The page covers the navbar of the screen: its own navbar gets the back button.
            if (overlay instanceof SimpleNavbarFragment) {
                ((SimpleNavbarFragment) overlay).showBackButton(true);
            }
            // This also runs from login and logout callbacks, which may come after the state is
            // saved, where commit() would throw. A change lost that way is redone by the next
            // onResume.
            fm.beginTransaction().replace(R.id.detail_swipe_overlay_container, overlay).commitAllowingStateLoss();
        }
    }

    @Override
    public void loginSuccessful() {
        manageOverlayFragments(mSectionId);
    }

    @Override
    public void onLogoutDone() {
        manageOverlayFragments(mSectionId);
    }

    /**
     * Pages built by newFragment; keeps the live ones so that getItem gives back the page on screen.
     */
    private class DetailPagerAdapter extends FragmentStatePagerAdapter {
        DetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter calls this only to create a page. Subclasses also call it
            // to reach the page already on screen.
            WeakReference<Fragment> ref = mFragList.get(position);
            Fragment live = ref != null ? ref.get() : null;
            return live != null ? live : newFragment(position);
        }

        @Override
        public int getCount() {
            return nbFragments();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may give back a page restored by the fragment manager without calling getItem,
            // so the page it returns is the one recorded.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragList.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After this, getItem builds a new page for the position.
            mFragList.remove(position);
            super.destroyItem(container, position, object);
        }
    }
}
