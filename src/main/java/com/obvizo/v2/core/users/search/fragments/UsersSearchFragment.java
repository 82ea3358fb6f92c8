/*
 * Lets the user type a search for one user section and, on submit, swaps itself for a result
 * fragment that runs the query. The view is built once and kept in mFragmentLayout, so when the
 * result fragment is popped off the back stack the same view with its empty-state prompt comes
 * back instead of being inflated again. onResume refocuses the navbar search field and asks for
 * the soft keyboard each time the screen is shown.
 */
package com.obvizo.v2.core.users.search.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.searchv4.fragments.SearchableSectionFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class UsersSearchFragment extends SearchableSectionFragment{

    /**
     * Cached root view; once set by the first onCreateView, later calls return it unchanged.
     */
    private View mFragmentLayout;

    private ViewGroup mEmptyContainer;
    private ImageView mEmptyImageView;
    private GBTextView mEmptyTextView;

    /** Default constructor for android component instanciation*/
    public UsersSearchFragment(){}

    /** Private constructor for the fragment */
    private UsersSearchFragment(String sectionId) {
        super(sectionId, -1);
    }

    /** Create a new instance of this fragment */
    public static Fragment newInstance(String sectionId){
        // Only the section id is passed, and it goes into the arguments so it survives recreation
        // through the default constructor, which leaves it unset.
        Fragment myFragment = new UsersSearchFragment(sectionId);
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        myFragment.setArguments(args);

        return myFragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if(mFragmentLayout == null){
            mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);

            // Inflating through an AppCompat-themed context lets the search layout resolve
            // AppCompat attributes whatever the activity theme is.
            Context themedInflaterContext = new ContextThemeWrapper(getActivity(), android.support.v7.appcompat.R.style.Theme_AppCompat_NoActionBar);
            LayoutInflater themedInflater = inflater.cloneInContext(themedInflaterContext);
            themedInflater.inflate(R.layout.user_search_fragment, getLayoutContent(), true);

            showMenuButton(false);
            showBackButton(true);

            mEmptyContainer = (ViewGroup)mFragmentLayout.findViewById(R.id.empty_container);
            mEmptyImageView = (ImageView)mFragmentLayout.findViewById(R.id.iv_empty_icon);
            mEmptyTextView = (GBTextView)mFragmentLayout.findViewById(R.id.tv_empty_text);

            // MULTIPLY tinting keeps the icon's shape and multiplies its colours by the configured
            // colour.
            mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
            mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
            mEmptyTextView.setText(Languages.getSearchSomething());

            // Asks for the keyboard when the view is first built; onResume repeats this on each
            // later return.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        return mFragmentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mNavbarSearchView != null){
            // The search view can still be null here, so the focus reset is skipped in that case.
            mNavbarSearchView.resetEditTextWithFocus();
        }

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onSearchPressed(String query) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The four animations are for enter and exit, then the reverse pair used when back pops
        // this transaction.
        fragmentTransaction.setCustomAnimations(
                R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation,
                R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
        fragmentTransaction.replace(android.support.design.R.id.container, createResultFragment(mSectionId, query));
        // Putting the transaction on the back stack lets back bring this search screen and its
        // cached view back.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    private Fragment createResultFragment(String sectionId, String query){
        SettingsConstants.TemplateType template = Settings.getGbsettingsSectionsTemplate(sectionId);

        Fragment resultFragment = null;

        // The classic list is used only for USER_LIST_CLASSIC; every other template gets the grid.
        switch (template){
            case USER_LIST_CLASSIC:
                resultFragment = UsersListClassicResultFragment.newInstance(sectionId, query);
                break;
            default:
                resultFragment = UsersListGridResultFragment.newInstance(sectionId, query);
                break;
        }
        return resultFragment;
    }

}
