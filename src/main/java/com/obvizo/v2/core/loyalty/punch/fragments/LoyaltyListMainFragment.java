/*
 * Shows a section's loyalty screen as up to two tabs, a punch-card list and a club card, each a
 * child fragment stacked in one container and switched by showing one and hiding the last.
 * onCreate reads which tab to open from the activity intent. onCreateView builds the layout once,
 * creates or reuses the tab fragments, shows the chosen tab and sets up a floating menu whose two
 * entries open the gift history and the gift list. Tab indices from the sorting listener go
 * through notifyChangeSorting to the same switching code. Every onCreateView call also asks
 * LoyaltyManager for the user's reward list.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class LoyaltyListMainFragment extends SimpleNavbarFragment implements GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener, RootActivity.SortingChangeListener {

    private static final String TAG = LoyaltyListMainFragment.class.getSimpleName();

    private ViewGroup mParentLayout, mLayoutContainer;
    private ViewGroup mSortingTabsContainer;
    /**
     * Index in mListTabFragments of the tab now shown; it is -1 until the first changeSelectedTab
     * call, so that call only shows a fragment and hides none.
     */
    private int currentTabSelected = -1;
    /**
     * Holds only the enabled tab fragments, punch before club card, so an index here is a list
     * position, not a fixed tab: with only the club card enabled, index 0 is the club card.
     */
    private List<Fragment> mListTabFragments;
    private FloatingButtonContainerView mFloatingButtonsContainer;
    private ViewGroup mFragmentContainer;
    /**
     * Stays null when fewer than two tabs exist, which changeTabSelection checks before using it.
     */
    private SortingTab mSortingTab;
    /**
     * Requested first tab; onCreateView maps PUNCHARD to index 0 and CLUBCARD to index 1.
     */
    private LoyaltyPunchTabSelection mExtraTabSelection;

    public enum LoyaltyPunchTabSelection{
        PUNCHARD,
        CLUBCARD
    }

    public LoyaltyListMainFragment(String sectionId) {
        super(sectionId, -1);
    }

    /**
     * Android re-creates fragments through this public no-argument constructor, so it must stay.
     */
    public LoyaltyListMainFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing extra falls back to PUNCHARD, so the switch in onCreateView always has a
        // value.
        mExtraTabSelection = (LoyaltyPunchTabSelection) getActivity().getIntent().getSerializableExtra("EXTRA_TAB_SELECTION");
        if (mExtraTabSelection == null){
            mExtraTabSelection = LoyaltyPunchTabSelection.PUNCHARD;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The hierarchy is built only once per fragment instance; later calls return the cached
        // layout and skip tab and button setup.
        if (mParentLayout == null)
        {
            mParentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            GBLog.i(TAG, "onCreateView");

            // Inflated with attachToRoot true, so the views join the content view at once and can
            // be looked up right after.
            inflater.inflate(R.layout.loyalty_list_main_fragment, getContentView(), true);

            mFragmentContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListFragmentsContainer);

            mLayoutContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListMainContainer);

            mSortingTabsContainer = (ViewGroup)mParentLayout.findViewById(R.id.layoutLoyaltyPunchListTopTabs);

            mFloatingButtonsContainer = (FloatingButtonContainerView) mParentLayout.findViewById(R.id.floating_buttons_container);

            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

            // Must run before changeSelectedTab, which reads mListTabFragments.
            setupTabFragments();

            // Top padding equal to the navbar height keeps the tabs and list from starting under
            // the navbar.
            mLayoutContainer.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);

            // CLUBCARD asks for index 1; changeSelectedTab clamps that to 0 when only one tab
            // exists, so the single enabled tab is still shown.
            switch (mExtraTabSelection){
                case PUNCHARD:
                    changeSelectedTab(0);
                    break;
                case CLUBCARD:
                    changeSelectedTab(1);
                    break;
            }

            setupFloatingButtons();

        }

        // Sits outside the build-once block, so the reward list is requested on every onCreateView
        // call, not just the first.
        LoyaltyManager.instance().getUserRewardList(getActivity(), null, true, true);

        return mParentLayout;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return false;
    }

    private void setupFloatingButtons()
    {
        // These base parameters go to initUI for the main button and are also the source from
        // which each secondary button's inverted-colour copy is made.
        FloatingButtonView.FloatingButtonUIParameters baseFloatingButtonParams = new FloatingButtonView.FloatingButtonUIParameters(0,
                mSectionId,
                DataManager.getVectorDrawableFromResource(R.drawable.ic_menu_material_android));

        mFloatingButtonsContainer.initUI(mSectionId, baseFloatingButtonParams);

        mFloatingButtonsContainer
                .addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
                        Languages.getHistorical(),
                        -1,
                        /// creating inverted colors with a given new icon
                        baseFloatingButtonParams.cloneWithInvertedColorsNewIcon(2,
                                baseFloatingButtonParams,
                                DataManager.getVectorDrawableFromResource(R.drawable.history))))

                .addSecondaryFloatingButton(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(
                        Languages.getMyGifts(),
                        -1,
                        /// creating inverted colors with a given new icon
                        baseFloatingButtonParams.cloneWithInvertedColorsNewIcon(1,
                                baseFloatingButtonParams,
                                DataManager.getVectorDrawableFromResource(R.drawable.gift_icon))))
                .cleanAndCommit();

        // Clicks on the menu entries come back to onItemClick.
        mFloatingButtonsContainer.setOnMenuClickListener(this);
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator indicator, int position)
    {
        // Position 0 opens the historical gift list for this section and 1 the gift list; any
        // other position does nothing.
        switch (position) {
            case 0:
                LoyaltyHistoricalListGiftsActivity.startActivity(getActivity(), mSectionId);
                break;
            case 1:
                LoyaltyGiftListActivity.startActivity(getActivity());
                break;
        }
    }

    @Override
    public void notifyChangeSorting(int tabIndex) {
        // Uses the same clamping and show/hide path as the initial selection, which also updates
        // the tab bar.
        changeSelectedTab(tabIndex);
    }

    private void changeTabSelection(int position)
    {
        // Negative positions, which occur when no tab is enabled, and a missing tab bar are both
        // ignored.
        if ((position >= 0))
            if (mSortingTab != null) mSortingTab.setSelection(position);
    }

    private void changeSelectedTab(int position)
    {
        // Clamps to the last tab, for example position 1 with one tab becomes 0. With no tabs,
        // size minus one gives -1, the loop does nothing and currentTabSelected stays -1.
        if (position >= mListTabFragments.size())
            position = mListTabFragments.size() - 1;

        for (int i = 0; i < mListTabFragments.size(); i++)
        {
            Fragment fragment = mListTabFragments.get(i);
            int enterAnimation;
            int exitAnimation;

            // The same pair of animations serves both the fragment shown and the one hidden:
            // backward when moving to the first tab, forward otherwise.
            if (position == 0) // Condition pour vérifier si nous sommes sur le premier ou deuxième onglet.
            {
                enterAnimation = R.anim.activity_back_enter_lateral_animation;
                exitAnimation = R.anim.activity_back_exit_lateral_animation;
            } else
            {
                enterAnimation = R.anim.activity_forward_enter_lateral_animation;
                exitAnimation = R.anim.activity_forward_exit_lateral_animation;
            }

            // Only the target and the previously shown fragment get a transaction; if they are the
            // same, it is shown again and nothing is hidden.
            if (i == position)
                getChildFragmentManager().beginTransaction().setCustomAnimations(enterAnimation, exitAnimation).show(fragment).commit();
            else if (i == currentTabSelected)
                getChildFragmentManager().beginTransaction().setCustomAnimations(enterAnimation, exitAnimation).hide(fragment).commit();
        }

        changeTabSelection(position);
        // Recorded last, so the next call knows which fragment to hide.
        currentTabSelected = position;
    }

    private Fragment getPunchTemplateFragment()
    {
        // LOYALTY_LIST_PROGRESS selects LoyaltyListPunchProgressFragment; every other template
        // value falls back to LoyaltyListPunchRoundedOrSquareFragment.
        switch (Settings.getGbsettingsSectionsTemplate(mSectionId))
        {
            case LOYALTY_LIST_PROGRESS:
                return new LoyaltyListPunchProgressFragment(mSectionId);
            default:
                return new LoyaltyListPunchRoundedOrSquareFragment(mSectionId);
        }
    }

    private void setupTabFragments()
    {
        // Rebuilt on each call; the order of the two blocks below puts punch at index 0 and club
        // card after it.
        mListTabFragments = new ArrayList<>();

        boolean shouldDisplayPunchTab = Settings.getGbsettingsSectionsPunchenabled(mSectionId);
        boolean shouldDisplayClubCardTab = Settings.getGbsettingsSectionsClubcardenabled(mSectionId);

        if (shouldDisplayPunchTab)
        {
            // Looking up by tag reuses a fragment the child manager restored, so this tag must
            // match the one used in add below.
            Fragment punchCardListFragment = getChildFragmentManager().findFragmentByTag("loyalty_punch_tab");
            // Each fragment is added (or reused when restored) and then hidden in separate
            // transactions, so every tab starts hidden until changeSelectedTab shows the chosen one.
            if (punchCardListFragment == null)
            {
                punchCardListFragment = getPunchTemplateFragment();
                getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), punchCardListFragment, "loyalty_punch_tab").commit();
            }
            mListTabFragments.add(punchCardListFragment);
            getChildFragmentManager().beginTransaction().hide(punchCardListFragment).commit();
        }

        if (shouldDisplayClubCardTab)
        {
            Fragment clubCardFragment = getChildFragmentManager().findFragmentByTag("loyalty_clubcard_tab");
            if (clubCardFragment == null)
            {
                clubCardFragment = LoyaltyClubCardFragment.newInstance(mSectionId);
                getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), clubCardFragment, "loyalty_clubcard_tab").commit();
            }
            mListTabFragments.add(clubCardFragment);
            getChildFragmentManager().beginTransaction().hide(clubCardFragment).commit();
        }

        // Otherwise mSortingTab stays null, which changeTabSelection allows for.
        if (mListTabFragments.size() > 1) // on affiche les onglets seulement s'il y en a plus d'un.
            this.mSortingTab = initializeTabbar(mSortingTabsContainer, true);

    }

    private SortingTab initializeTabbar(ViewGroup layout, boolean isVisible)
    {
        SortingTab tabs;
        String sectionId = mSectionId;
        // BLOCK and CAPSULE pick their own tab views; any other template value gets the material
        // one.
        SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(sectionId);
        switch (tabTemplate)
        {
            case BLOCK:
                tabs = new SortingTabBlock(getActivity());
                break;

            case CAPSULE:
                tabs = new SortingTabCapsule(getActivity());
                break;

            default:
                tabs = new SortingTabMaterial(getActivity());
                break;
        }

        // Names are fixed to punches then club card, matching list order; that holds because this
        // is only called when both tabs exist.
        List<String> tabsNameList = new ArrayList<>();
        tabsNameList.add(Languages.getPunches());
        tabsNameList.add(Languages.getClubCard());

        tabs.initUIWithTabsName(getActivity(), sectionId, this, tabsNameList);

        layout.addView(tabs);
        // The only caller passes true, so the container stays visible.
        if (!isVisible)
        {
            layout.setVisibility(View.GONE);
        }
        return tabs;
    }

}
