/*
 * Base for a screen with its own navbar, category widgets, section background and a banner ad
 * under the content. onCreateView builds the navbar and adds back (or close), menu and home
 * buttons, all hidden, then reveals one of them by a fixed priority. show*Button calls made before
 * that are stored as flags and applied there. The section id and category index come from the
 * arguments or, after a recreation, from the saved state. The category template and the height
 * under the navbar are set at the end of onCreateView, once the navbar exists. onResume creates or
 * refreshes the banner, which reports back through the AdsManagerListener callbacks.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.search.views.SearchFilter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

public abstract class SimpleNavbarFragment extends Fragment implements AdsManagerListener {

    /**
     * Log tag.
     */
    private static final String TAG = SimpleNavbarFragment.class.getSimpleName();

    /**
     * Set in onCreateView. It is NONE unless mLocalCategoryEnabled is true and the section has
     * more than one enabled subsection.
     */
    public SettingsConstants.CategoryTemplate mCategoryTemplate;
    public ImageView mFirstCell;
    protected ViewGroup mAdView;
    /**
     * Created on the first onResume and reused after that.
     */
    private AdsBannerManager mBannerManager;

    public SearchFilter mSearchFilter;
    public CircleBand mCircleBand;
    public ViewPagerIndicatorDots mViewPagerIndicatorDots;
    public CategorieIconCircleBand mCategorieIconCircleBand;
    public CategorieDropdown mCategorieDropdown;
    public SortingTab mSortingTab;

    /**
     * Read in onCreateView to choose between a close and a back button; showCloseButton can swap
     * it later.
     */
    protected boolean mUseCloseButton = false;
    protected CommonNavbarButton mHomeButton;
    private CommonNavbarButton mBackButton;
    protected CommonNavbarButton mMenuButton;
    /**
     * These flags hold button requests made before the views exist, and onCreateView turns them
     * into a visible button.
     */
    protected boolean mShowBackButton;
    protected boolean mShowMenuButton;
    protected boolean mShowHomeButton;

    protected boolean mIsIconCircleShown = false;
    /**
     * Reset to false each time the view is rebuilt.
     */
    protected boolean mProfileIconAlreadySet = false;
    protected int mCircleHeight;
    /**
     * Navbar height plus mCircleHeight, in pixels.
     */
    protected int mUnderNavbarHeight;

    private ViewGroup mContent;
    public CommonNavbar mNavbar;

    protected String mSectionId;
    protected int mSubsectionIndex;
    protected String mSortingName;

    protected View mRootView;

    /**
     * Clearing this before onCreateView keeps the template at NONE whatever Settings say.
     */
    protected boolean mLocalCategoryEnabled = true;

    public SimpleNavbarFragment() {
        // Arguments are not attached yet while the constructor runs; onCreate reads them again.
        recoverBundle(getArguments());
        mSubsectionIndex = 0;
    }

    public SimpleNavbarFragment(String sectionId, int categoryIndex) {
        Bundle args = createOrGetBundle();
        args.putString("sectionId", sectionId);
        args.putInt("subsection_index", categoryIndex);
        // The bundle keeps the index as given, and onCreate reloads the field from it, so the
        // clamping below lasts only until then. For example, -1 becomes 0 here but comes back as
        // -1.
        setArguments(args);

        if(categoryIndex >= 0) {
            mSubsectionIndex = categoryIndex;
        } else {
            mSubsectionIndex = 0;
        }
    }

    protected void recoverBundle(Bundle b) {
        if(b != null){
            mSectionId = b.getString("sectionId");
            // Becomes -1 when the key is absent. The template is not derived here; that happens in
            // onCreateView.
            mSubsectionIndex = b.getInt("subsection_index", -1);
        }

    }

    public Bundle createOrGetBundle(){
        Bundle b = getArguments();
        return b != null ? b : new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // When saved state exists it replaces the arguments entirely; onSaveInstanceState writes
        // "sectionId" and "subsection_index" into it.
        recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current field values are saved, so a subsection changed after creation survives
        // recreation.
        outState.putString("sectionId", mSectionId);
        outState.putInt("subsection_index", mSubsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        GBLog.i(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.simple_navbar_fragment, null, false);

        // Generated into its container, starting collapsed or not as isNavbarCollapsed decides.
        mNavbar = NavbarUtils.generateNavbar(getActivity(), mSectionId, mSubsectionIndex, isNavbarCollapsed(), true,
                (ViewGroup) mRootView.findViewById(R.id.navbar_container));

        mFirstCell = new ImageView(getActivity());

        // The three left buttons are each added and then hidden; the chain below reveals at most
        // one of them.
        if (mUseCloseButton) {
            mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
        }
        else {
            mBackButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
        }
        mNavbar.addLeftButton(mBackButton, onBackClickListener);
        mBackButton.setVisibility(View.GONE);

        mMenuButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mMenuButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(getContext());
            }
        });
        mMenuButton.setVisibility(View.GONE);

        // Built with the menu-button factory, but a click on it finishes the activity.
        mHomeButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mHomeButton.setVisibility(View.GONE);

        // Priority: a requested back button comes first. Inside HomeRootActivity, back is shown
        // when navigation depth exceeds 1 and the section does not use the back-button menu
        // setting, otherwise home. Next comes a requested home button, and last the menu button
        // when the browsing mode has one, the root type is a swipe mode, or it was requested. For
        // example, HomeRootActivity at depth 2 shows back and records mShowBackButton.
        if(mShowBackButton) {
            showBackButton(true);
        } else if(getActivity() instanceof HomeRootActivity) {

            if(GBApplication.getNavigationDepth() > 1 &&
                    !Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId)) {
                showBackButton(true);
                mShowBackButton = true;
            } else {
               showHomeButton(true);
            }
        } else if(mShowHomeButton) {
            showHomeButton(true);
        } else if(BrowsingMenuControllerHelper.hasBrowsingModeMenuButton()
                || Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE
                || mShowMenuButton
                || Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE){
           showMenuButton(true);
        }

        // These are only looked up here; nothing in this method changes their visibility.
        mCircleBand = (CircleBand) mRootView.findViewById(R.id.circleband);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) mRootView.findViewById(R.id.viewpager_indicator_dots);
        mCategorieIconCircleBand = (CategorieIconCircleBand) mRootView.findViewById(R.id.categorie_iconcircleband);
        mCategorieDropdown = (CategorieDropdown) mRootView.findViewById(R.id.categorie_dropdown);
        mSearchFilter = (SearchFilter) mRootView.findViewById(R.id.search_filter);

        ImageView background = (ImageView)mRootView.findViewById(R.id.main_background);
        // The image is drawn over a gradient or flat color taken from the section settings.
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(
                Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mContent = (ViewGroup)mRootView.findViewById(R.id.main_content);
        mAdView = (ViewGroup) mRootView.findViewById(R.id.ad_view);

        mProfileIconAlreadySet = false;

        // The same rule as the list fragment, plus the local switch.
        if (mLocalCategoryEnabled &&
                Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) &&
                Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        } else {
            mCategoryTemplate = CategoryTemplate.NONE;
        }

        // Must follow the navbar creation and the template choice, since it reads mNavbar's height
        // and mCategoryTemplate.
        computeUnderNavbarHeight();

        return mRootView;
    }

    /***
     *  METHODS
     ***/

    public ViewGroup getContentView() {
        return mContent;
    }

    public void showBackButton(boolean show) {
        // Before onCreateView the button is null, so the request is kept in mShowBackButton for
        // onCreateView to apply. After that the flag is left as it was.
        if(mBackButton != null) {
            mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        else {
            mShowBackButton = show;
        }
        // The navbar is told only when a button is shown, not when one is hidden.
        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showMenuButton(boolean show) {
        // Same pattern as showBackButton: the view is toggled once built, otherwise the request is
        // stored.
        if (mMenuButton != null) {
            mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        else {
            mShowMenuButton = show;
        }
        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showHomeButton(boolean show) {
        if(mHomeButton != null) {
            mHomeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        else {
            mShowHomeButton = show;
        }
        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showCloseButton(boolean show) {
        // Before onCreateView only the flag is set, and onCreateView then builds a close button.
        // Afterwards, true hides the current back button and adds a new close button with the same
        // back listener, while false only clears the flag.
        mUseCloseButton = show;
        if(mBackButton != null && show) {
            mBackButton.setVisibility(View.GONE);
            // The new close button replaces the field and is added to the navbar. The old,
            // attached button is hidden.
            mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
            mNavbar.addLeftButton(mBackButton, onBackClickListener);
            // Gives the new button the visibility the back button was meant to have.
            showBackButton(mShowBackButton);
        }
    }

    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }

    /**
     * Passed to NavbarUtils.generateNavbar; false builds an expanded navbar.
     */
    protected boolean isNavbarCollapsed() {
        return false;
    }

    /**
     * Needs the views from onCreateView. The arrow turns from 0 to -180 degrees around its center
     * and stays turned because of setFillAfter, while the band grows vertically from its top edge
     * over 300 ms.
     */
    protected void expandIconCircle(){
        mIsIconCircleShown = true;

        mCategorieIconCircleBand.setVisibility(View.VISIBLE);
        RotateAnimation anim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(anim);
        ScaleAnimation anim2 = new ScaleAnimation(1, 1, 0, 1, 0, 0);
        anim2.setDuration(300);
        mCategorieIconCircleBand.startAnimation(anim2);
    }
    protected void collapseIconCircle(){
        mIsIconCircleShown = false;

        // The reverse of expandIconCircle: the arrow turns back from -180 to 0, and the band
        // scales from full height to 0.
        RotateAnimation anim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(anim);
        ScaleAnimation anim2 = new ScaleAnimation(1, 1, 1, 0, 0, 0);
        anim2.setDuration(300);
        mCategorieIconCircleBand.startAnimation(anim2);
        mCategorieIconCircleBand.setVisibility(View.GONE);
    }

    /** GESTION DES EVENEMENTS **/

    /**
     * Back button listener
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GBLog.d(TAG, "Back button clicked in fragment!");

            // Get effect that we should use
            if(getActivity() instanceof HomeRootActivity
                    || getActivity() instanceof DetailSwipeActivity){
                // HomeRootActivity and DetailSwipeActivity are tested before RootActivity, so they
                // finish rather than pop even if they would also match it. Any other activity
                // finishes too.
                getActivity().finish();
            }
            else if(getActivity() instanceof RootActivity) {
                ((RootActivity) getActivity()).popFragments();
            }
            else {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The section's banner, under its content.
        if (mAdView != null) {
            // The first resume creates the manager with this fragment as its listener; later
            // resumes only refresh the existing banner.
            if (mBannerManager == null) {
                mBannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
            } else {
                mBannerManager.refreshBanner(getActivity());
            }
        }
    }

    @Override
    public void onAdExists(View adView) {
        // Clears any earlier banner so the area holds just this one.
        mAdView.removeAllViews();
        mAdView.addView(adView);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        // A native ad goes among the items of a list, not in the banner area.
    }

    @Override
    public void onAdFailed() {
        // GONE removes the area, leaving no empty space under the content.
        mAdView.setVisibility(View.GONE);
    }

    /**
     * Same sum as the list fragment, but the navbar part comes from the built navbar. For example,
     * DROPDOWN with one sorting target gives categorie_dropdown_top_container_height plus the
     * navbar height.
     */
    protected void computeUnderNavbarHeight(){
        // calculate undernavbar height
        if (mCategoryTemplate == CategoryTemplate.CIRCLEBAND)
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circleband_height);
        else if (mCategoryTemplate == CategoryTemplate.PAGER)
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
        else if (mCategoryTemplate == CategoryTemplate.DROPDOWN)
            mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        else
            mCircleHeight = 0;


        // Sorting tab
        if (Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).size() > 1)
            mCircleHeight += getResources().getDimensionPixelOffset(R.dimen.sorting_tab_height);

        mUnderNavbarHeight = mNavbar.getNavBarHeight() + mCircleHeight;
    }

    protected void attachNavbarToScroll(RecyclerView recycler) {
        // Does nothing before onCreateView has built mNavbar, or with a null view. The threshold
        // comes from getTemplateNavbarAnimationThreshold.
        if (mNavbar != null && recycler != null) {
            new NavbarScrollHelper.Builder(mNavbar)
                    .setRecycler(recycler)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
        }
    }

    protected void attachNavbarToScroll(ListView listview){
        // Same as the RecyclerView version, for a ListView.
        if (mNavbar != null && listview != null) {
            new NavbarScrollHelper.Builder(mNavbar)
                    .setListview(listview)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
        }
    }
}
