/*
 * Shows a section's users as a pager of lists beside a map, inside one horizontally scrolled
 * container that slides by one screen width to switch between them. Pager pages stand for sorting
 * targets when the section has more than one, and for subsections otherwise. Floating buttons are
 * built from section settings: one opens user search, the other slides between list and map. The
 * pager adapter reports each page's loaded users through a listener. The fragment caches them per
 * subsection and sorting and pushes them to the map fragment whenever they match the page on
 * screen or the user changes page.
 */
package com.obvizo.v2.core.users.list.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, RootActivity.SortingChangeListener{

    private static final String TAG = UsersListPagerFragment.class.getSimpleName();

    /**
     * Unique ids given to the floating buttons at creation and matched in onFloatingButtonClick,
     * both for the main button and for menu items.
     */
    private final int SEARCH_FLOATING_TAG = 1;
    private final int MAP_FLOATING_TAG = 0;

    /**
     * Set in initializeSortingBar during onCreateView. More than one entry means pager pages are
     * sortings and a sorting tab exists, so methods reading its size must not run before the view
     * is created.
     */
    protected List<String> mSortingsTargets;

    /**
     * Scrolled horizontally by ScrollAnim between 0 and mDeviceWidth to switch between the list
     * side and the map side.
     */
    private LinearLayout mFragmentContainer;
    private SettingsConstants.TemplateType mTemplateType;
    /**
     * Screen width in pixels, used both as the map container's width and as the scroll distance,
     * so one toggle moves exactly one screen.
     */
    private int mDeviceWidth;

    private FloatingButtonContainerView mFloatingButtonContainer;
    private UsersListMapFragment mUsersListMapFragment;
    private UsersListPagerAdapter mPagerAdapter;
    /**
     * Last sorting index chosen through notifyChangeSorting.
     */
    protected int mTabIndex;

    //Keep the users content for each tab so we are able to refresh the markers when changing sorting.
    private Map<String, List<GBItem>> mUsersListItemsByKey = new HashMap<>();

    /**
     * Leaves mTemplateType null; onCreateView then reads it from the settings.
     */
    public UsersListPagerFragment() {
        super();
    }

    public UsersListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        super(sectionId, subsectionIndex);
        mTemplateType = templateType;
    }

    /******************************************************************
     * Lifecycle
     ******************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");

        // The parent builds the base view, including the navbar and category selector, and this
        // layout is inflated into its content view. initializeSortingBar needs mRootView and
        // mCategoryTemplate from that step.
        View vw = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);

        // Must run before doFirstSelection and the floating-button handlers, which all read
        // mSortingsTargets.
        initializeSortingBar();

        mFragmentContainer = (LinearLayout) vw.findViewById(R.id.horizontal_scroll_content);
        FrameLayout userListLayout = (FrameLayout) vw.findViewById(R.id.map_container);
        //Add margin on top of the map to not be below the navbar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userListLayout.getLayoutParams();
        // The same params object is changed again below for width and height and applied a second
        // time.
        params.topMargin = mNavbar.getNavBarHeight();
        userListLayout.setLayoutParams(params);

        mFloatingButtonContainer = (FloatingButtonContainerView) vw.findViewById(R.id.floating_buttons_container);
        setupFloatingButtons(mFloatingButtonContainer);

        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        // The pager has to be set before initPagerBehaviour and doFirstSelection call getPager().
        setPager((ViewPager) vw.findViewById(R.id.multicat_pager));

        // A restored fragment takes its template from the settings, as FragmentFactory does.
        if (mTemplateType == null) {
            mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId);
        }
        // The map listener field is initialised at declaration, so it is already non-null when
        // handed to the adapter.
        mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
        getPager().setAdapter(mPagerAdapter);

        // Gives the map container exactly one screen width, matching the distance ScrollAnim
        // slides, with full height.
        params.width = mDeviceWidth;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        userListLayout.setLayoutParams(params);

        FragmentManager fm = getChildFragmentManager();
        // A map fragment already restored into the container is reused; only when none is found is
        // a new one added, tagged with "map" plus this fragment's hash code.
        mUsersListMapFragment = (UsersListMapFragment) fm.findFragmentById(userListLayout.getId());
        if (mUsersListMapFragment == null) {
            mUsersListMapFragment = new UsersListMapFragment(mSectionId);
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(userListLayout.getId(), mUsersListMapFragment, "map" + hashCode());
            ft.commit();
        }

        // Page-change handling is installed before the first selection, so any page change
        // triggered by doFirstSelection already updates the sorting name and the markers.
        initPagerBehaviour();
        doFirstSelection();

        return vw;
    }

    /**
     * Collects up to two buttons, search if enabled and map if enabled. With none the container is
     * hidden. With two, a menu button opens them and their clicks reach onItemClick through this
     * fragment. With one, that button becomes the main button and its click goes straight to
     * onFloatingButtonClick.
     */
    private void setupFloatingButtons(FloatingButtonContainerView floatingButtonContainerView) {
        GBSettingsGradient buttonBackgroundColorGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        final List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> floatingButtonSecondaryList = new ArrayList<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters>();

        int circleColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
        int iconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);

        if(//hide the floating button if the search is disabled
                Settings.getGbsettingsSectionsSearchenabled(mSectionId) ) {

            VectorDrawableCompat searchDrawable = DataManager.getVectorDrawableFromResource(R.drawable.search_advanced);
            FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonView.FloatingButtonUIParameters(SEARCH_FLOATING_TAG, iconColor, circleColor, searchDrawable);
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters uiFloatingSecondaryParams = new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
                    floatingButtonUIParameters);

            floatingButtonSecondaryList.add(uiFloatingSecondaryParams);
        }

        if(Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
            // In the selected state the list icon shows, otherwise the map icon. Both are tinted
            // with circleColor. onFloatingButtonClick flips the selected state on each map toggle,
            // so the icon points to the side not on screen.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                    new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon)), circleColor)));

            stateListDrawable.addState(new int[]{},
                    new BitmapDrawable(getResources(), UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon)), circleColor)));

            FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonView.FloatingButtonUIParameters(MAP_FLOATING_TAG, iconColor, circleColor, stateListDrawable);
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters uiFloatingSecondaryParams = new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
                    floatingButtonUIParameters);
            floatingButtonSecondaryList.add(uiFloatingSecondaryParams);

        }

        if (floatingButtonSecondaryList.isEmpty()) {
            //No floating button to be displayed
            floatingButtonContainerView.setVisibility(View.GONE);
        } else if (floatingButtonSecondaryList.size() > 1) {
            floatingButtonContainerView.setVisibility(View.VISIBLE);
            // Menu button opened to reveal the secondary buttons; its id 0 is not dispatched
            // through onFloatingButtonClick here.
            FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParameters = new FloatingButtonView.FloatingButtonUIParameters(0,
                    circleColor, iconColor,
                    DataManager.getVectorDrawableFromResource(R.drawable.ic_menu_material_android),
                    buttonBackgroundColorGradient);
            floatingButtonContainerView.initUI(mSectionId,floatingButtonUIParameters);
            floatingButtonContainerView.setOnMenuClickListener(this);

            //Add the floating buttons in the floating button menu
            final FloatingButtonContainerView.FloatingSecondaryEditor floatingSecondaryEditor = floatingButtonContainerView.getFloatingSecondaryEditor();
            for (FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters floatingButtonSecondaryUIParameters : floatingButtonSecondaryList) {

                floatingSecondaryEditor.addSecondaryFloatingButton(floatingButtonSecondaryUIParameters); //Create the secondary floating button and add it to the container
            }

            floatingSecondaryEditor.cleanAndCommit();
        } else {
            //If we have only one floating button, add it in the main floating container without the need to open it

            floatingButtonContainerView.setVisibility(View.VISIBLE);
            // Keeps the single entry's id and icon but adds the background gradient used for main
            // buttons.
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters mainFloatingBtnUIParams = floatingButtonSecondaryList.get(0);
            final FloatingButtonView.FloatingButtonUIParameters uiFloatingButtonParams =
                    new FloatingButtonView.FloatingButtonUIParameters(
                            mainFloatingBtnUIParams.mFloatingButtonUIParams.mUniqueId,
                            circleColor,
                            iconColor,
                            mainFloatingBtnUIParams.mFloatingButtonUIParams.mIcon,
                            buttonBackgroundColorGradient);
            floatingButtonContainerView.initUI(mSectionId, uiFloatingButtonParams);

            floatingButtonContainerView.setOnMainFloatingButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFloatingButtonClick(v, uiFloatingButtonParams.mUniqueId);
                }
            });
        }
    }

    /**
     * Search opens the search activity with the section id and a lateral transition. Map slides
     * the container and flips the button's selected state. The menu is closed after any id,
     * including ones not handled by the switch.
     */
    private void onFloatingButtonClick(View v, int uniqueId) {
        switch (uniqueId) {
            case SEARCH_FLOATING_TAG:
                getActivity().startActivity(new Intent(getContext(), UsersSearchActivity.class)
                        .putExtra("sectionId", mSectionId));
                getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,R.anim.activity_forward_exit_lateral_animation);
                break;
            case MAP_FLOATING_TAG:
                toggleMapAndList();
                v.setSelected(!v.isSelected());
                break;
            default:
                break;
        }

        mFloatingButtonContainer.closeMenu();
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator gbRecyclerViewIndicator, int position) {
        // The item's UI params id is the unique id set when the secondary button was built, so
        // menu clicks share the same dispatch as the single main button.
        onFloatingButtonClick(view, Integer.valueOf(gbRecyclerViewIndicator.getUIParamsId()));
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();

        // With several sorting targets, setSelection stores the new mSortingName before
        // refreshMarkersOnMap builds the cache key from it; reversing the two calls would show the
        // previous page's markers.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageSelected(int position) {
                setSelection(position);
                refreshMarkersOnMap();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /******************************************************************
     * Map & List
     ******************************************************************/

    private void toggleMapAndList() {
        Animation anim;
        // A nonzero scroll means the container is slid to the second side, so it animates back to
        // 0. Otherwise it slides to mDeviceWidth.
        if (mFragmentContainer.getScrollX() != 0) {
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            // Category and sorting bars only exist to hide when there are several subsections or
            // several sorting targets. On the way back they reappear only after the animation
            // ends; on the way out they are hidden at once.
            if(Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        showOrHideCategorie(true);
                        showOrHideSorting(true);
                    }
                });
            }
        }
        else {
            anim = new ScrollAnim(0, mDeviceWidth);
            if(Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        }
        // 300 ms with deceleration, so the slide starts fast and eases into place.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);
        mFragmentContainer.startAnimation(anim);
    }

    /**
     * Drives the container's scroll position rather than transforming the view, so the scroll
     * stays where the animation leaves it.
     */
    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initial, int targeted) {
            super();
            mInitialX = initial;
            mTargetedX = targeted;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation on the eased time; for example 0 to 1080 at interpolatedTime
            // 0.5 gives 540. The int cast truncates fractions.
            int finalX = (int) (mInitialX + (mTargetedX - mInitialX)
                    * interpolatedTime);
            mFragmentContainer.scrollTo(finalX, 0);
        }
    }

    /**
     * Only the selector matching the category template changes visibility; other template values
     * leave everything untouched.
     */
    private void showOrHideCategorie(boolean show) {
        switch(mCategoryTemplate) {
            case DROPDOWN:
                mCategorieDropdown.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case CIRCLEBAND:
                mCircleBand.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    private void showOrHideSorting(boolean show) {
        // The sorting tab is created only when there is more than one sorting target, so it can be
        // null here.
        if(mSortingTab != null) {
            mSortingTab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /******************************************************************
     * Maps
     ******************************************************************/

    private void refreshMarkersOnMap() {
        // Looks up the cache by the current subsection and sorting. A page that has not reported
        // its items yet yields null, which is passed to the map fragment as is.
        mUsersListMapFragment.refreshMapPoints(mUsersListItemsByKey.get(getItemsKey(mSubsectionIndex,mSortingName)));
    }

    private UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener = new UsersListPagerAdapter.UsersListMapListener() {
        @Override
        public void refreshMapPoints(ArrayList<GBItem> content, int subsection, String sortingKey) {
            // Every report is cached so a later page change can redraw the markers. Subsection -1
            // is stored under the same key as subsection 0 and always updates the map.
            mUsersListItemsByKey.put(getItemsKey(subsection,sortingKey),content);

            //Update the map if the subsection and the sorting match the displayed page
            if(subsection == -1 || isPageCurrentlyDisplayed(subsection, sortingKey)){
                mUsersListMapFragment.refreshMapPoints(content);
            }
        }

        private boolean isPageCurrentlyDisplayed(int subsection, String sortingKey){
            // With several sorting targets both the subsection and the sorting name must match the
            // displayed page. Otherwise pages stand for subsections and only the subsection is
            // compared.
            return (mSortingsTargets.size() > 1) ? (mSubsectionIndex == subsection
                    && Utils.isStringValid(mSortingName)
                    && mSortingName.contentEquals(sortingKey)): mSubsectionIndex ==  subsection;
        }
    };

    /******************************************************************
     * Sorting bar
     ******************************************************************/

    private void initializeSortingBar() {
        // Builds a sorting tab only when more than one target is enabled; the template picks its
        // style, and any template other than block or capsule gets the material style.
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
        if (mSortingsTargets.size() > 1) {

            SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
            mSortingTab = null;
            switch (tabTemplate) {
                case BLOCK:
                    mSortingTab = new SortingTabBlock(getActivity());
                    break;
                case CAPSULE:
                    mSortingTab = new SortingTabCapsule(getActivity());
                    break;
                default:
                    mSortingTab = new SortingTabMaterial(getActivity());
                    break;
            }

            // Passing this makes the tab call notifyChangeSorting and notifyChangeSubsection on
            // user choices.
            mSortingTab.initUI(getActivity(), mSectionId, this);
            addSortingBarToLayout(mSortingTab);
        }
    }

    private void addSortingBarToLayout(View sortingTabView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With several subsections the bar is placed under whichever category selector the
        // template shows; otherwise it sits right under the navbar's parent.
        View snfRoot = mRootView.findViewById(R.id.snf_root);

        if(Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            switch (mCategoryTemplate) {
                case PAGER:
                    params.addRule(RelativeLayout.BELOW, R.id.viewpager_indicator_dots);
                    break;
                case DROPDOWN:
                    params.addRule(RelativeLayout.BELOW, R.id.categorie_dropdown);
                    break;
                case CIRCLEBAND:
                    params.addRule(RelativeLayout.BELOW, R.id.circleband);
                    break;
                default:
                    params.addRule(RelativeLayout.BELOW, R.id.navbar_container);
                    break;
            }
        }
        else {
            params.addRule(RelativeLayout.BELOW, ((View)mNavbar.getParent()).getId());
        }

        ((ViewGroup)snfRoot).addView(sortingTabView, params);
    }

    @Override
    public void setSelection(int index) {
        // Negative indexes are ignored, and with several sorting targets so are indexes outside
        // the sorting target list.
        if (index >= 0 && (mSortingsTargets.size() <= 1 || mSortingsTargets.size() > index)) {
            if (mSortingsTargets.size() > 1) {
                mSortingName = mSortingsTargets.get(index);
                mSortingTab.setSelection(index);
            } else {
                super.setSelection(index);
            }
        }
    }

    /**
     * Restores a nonzero starting subsection, then, with sortings, opens the default sorting tab.
     * A nonzero index moves the pager, and the page listener then highlights the tab; index 0 is
     * the pager's starting page, so the tab is highlighted directly.
     */
    private void doFirstSelection() {
        if (mSubsectionIndex > 0) {
            super.setSelection(mSubsectionIndex);
        }

        if (mSortingsTargets.size() > 1) {
            int index = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            if (index != 0) {
                getPager().setCurrentItem(index, true);
            } else {
                mSortingTab.setSelection(index);
            }
        }
    }

    @Override
    public void notifyChangeSorting(int index) {
        // Called by the sorting tab: stores the chosen sorting, moves the pager to its page and
        // records a stats event with the tab's title.
        mSortingName = mSortingsTargets.get(index);
        mTabIndex = index;
        getPager().setCurrentItem(index, true);
        StatsManager.getInstance().trackEvent("Sorting", "Did Appear", Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mSortingsTargets.get(index)));
    }

    @Override
    public void notifyChangeSubsection(int subsection) {
        // With sortings, changing subsection resets to the default sorting page, stores its name
        // and rebuilds the adapter's pages for the new subsection. Without sortings, pages are
        // subsections, so the pager jumps to that page and a category event is recorded.
        mSubsectionIndex = subsection;
        if (mSortingsTargets.size() > 1) {
            int defaultSortingIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            getPager().setCurrentItem(defaultSortingIndex, true);
            mSortingName = mSortingsTargets.get(defaultSortingIndex);

            mPagerAdapter.refreshPagerWithTabs(mSubsectionIndex);
            mPagerAdapter.notifyDataSetChanged();
        } else {
            getPager().setCurrentItem(subsection, true);
            StatsManager.getInstance().trackEvent("Category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId,subsection));
        }
    }

    /**
     * Builds the cache key as sorting name followed by subsection, with null treated as empty and
     * -1 as 0. For example, ("recent", 2) gives "recent2" and (null, -1) gives "0".
     */
    private String getItemsKey(int subsection, String sortingName){
        sortingName = sortingName == null ? "" : sortingName;
        subsection = subsection == -1 ? 0 : subsection;

        return sortingName + subsection;
    }

}
