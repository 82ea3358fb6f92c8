package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.login.fragments.UserNotAuthorizedClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Screen that shows sections as fragments in its content container (mContent, bound by the
 * subclass). Opening a section replaces the content; a fragment opened on top of it goes on the
 * back stack, which back and popFragments unwind. A restricted section shows the login (or the
 * not-authorized page) instead, and opens once the user logs in.
 */
public abstract class RootActivity extends GBBaseActivity implements UserLoginFragment.GBUserApiLoginListener,
        UserNotAuthorizedClassicFragment.NotAuthorizedLogoutListener {
    private static final String TAG = RootActivity.class.getSimpleName();
    /**
     * Keys of the saved state. With them a recreated screen can still reopen its section after a
     * login.
     */
    private static final String STATE_SECTION_ID = "root_current_section_id";
    private static final String STATE_SUBSECTION_INDEX = "root_current_subsection_index";
    private static final String STATE_SECTION_RESTRICTED = "root_section_restricted";

    /**
     * Told when the user picks another subsection in a category header.
     */
    public interface SubsectionChangeListener {
        void notifyChangeSubsection(int index);
    }

    /**
     * Told when the user picks another sorting tab.
     */
    public interface SortingChangeListener {
        void notifyChangeSorting(int tabIndex);
    }

    protected ViewGroup mContent;

    private String mCurrentSectionId;
    /**
     * -1 while no particular subsection is asked for.
     */
    private int mCurrentSubsectionIndex = -1;
    // Whether the current section stands behind its login (or not-authorized) page.
    private boolean mSectionRestricted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSectionId = savedInstanceState.getString(STATE_SECTION_ID);
            mCurrentSubsectionIndex = savedInstanceState.getInt(STATE_SUBSECTION_INDEX, -1);
            mSectionRestricted = savedInstanceState.getBoolean(STATE_SECTION_RESTRICTED, false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_SECTION_ID, mCurrentSectionId);
        outState.putInt(STATE_SUBSECTION_INDEX, mCurrentSubsectionIndex);
        outState.putBoolean(STATE_SECTION_RESTRICTED, mSectionRestricted);
    }

    /**
     * Opens the section with no particular subsection.
     */
    public void switchMenuEntry(String sectionId) {
        switchSwipeCategorieEntry(sectionId, -1);
    }

    /**
     * Opens the section at the given subsection, in place of the current content. A click-to
     * section runs its action instead and leaves the content as it is.
     */
    public void switchSwipeCategorieEntry(String sectionId, int categoryIndex) {
        // A click-to section leaves the current section and subsection untouched, so a later login
        // or logout reopens the previous section.
        if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinksManager.instance().manageClickToCallLink(this, sectionId);
            return;
        }
        GBLog.d(TAG, "Opening section " + sectionId + " at subsection " + categoryIndex);
        // Stored before the restricted check, so loginSuccessful and onLogoutDone reopen this same
        // section and subsection.
        mCurrentSectionId = sectionId;
        mCurrentSubsectionIndex = categoryIndex;

        Fragment fragment = createRestrictedSectionFragment(sectionId, this, this);
        // Set on every opening, so a section that opens normally stops the reopening in onStart.
        mSectionRestricted = fragment != null;
        if (fragment == null) {
            fragment = FragmentFactory.createSectionFragment(sectionId, categoryIndex);
        }
        openFragment(sectionId, fragment, false);
    }

    /**
     * Shows the fragment in the content container. With addToBackStack it goes on top of the
     * current one; without, it replaces the whole stack.
     */
    public void openFragment(String sectionId, Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        // Without this pop, back from the new section would return to fragments of the previous
        // one.
        if (!addToBackStack && fm.getBackStackEntryCount() > 0) {
            // Queued before the replacement below, so it runs first.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction trans = fm.beginTransaction();
        // mContent must be bound by the subclass before the first section opens.
        trans.replace(mContent.getId(), fragment);
        if (addToBackStack) {
            // The entry is named after the section that opened it.
            trans.addToBackStack(sectionId);
        }
        // commit runs later on the main thread and throws once the state has been saved.
        trans.commit();
    }

    /**
     * Goes back to the fragment under the top one, or leaves the screen when there is none.
     */
    public void popFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Pops only the top entry.
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Back from a login screen that does not tell this one (LOG IN, SIGN UP): the section
        // opens once the user is valid.
        if (mSectionRestricted && GBAppApiUser.instance().isValid()) {
            loginSuccessful();
        }
    }

    @Override
    public void loginSuccessful() {
        // Opens the section the login stood in for, or shows the login again when it was skipped.
        if (mCurrentSectionId != null) {
            switchSwipeCategorieEntry(mCurrentSectionId, mCurrentSubsectionIndex);
        }
    }

    @Override
    public void onLogoutDone() {
        // After a logout the section opens again and goes through its restricted check, so its
        // login shows when it needs one.
        if (mCurrentSectionId != null) {
            switchSwipeCategorieEntry(mCurrentSectionId, mCurrentSubsectionIndex);
        }
    }
}
