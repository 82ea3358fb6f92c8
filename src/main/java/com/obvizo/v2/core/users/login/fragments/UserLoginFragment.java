package com.obvizo.v2.core.users.login.fragments;

import android.graphics.Color;
import android.os.Bundle;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base of the login landing screens (long, short, social): a section screen whose subclasses
 * inflate their layout into getContentView(). It logs in with the typed credentials and tells
 * its GBUserApiLoginListener once the login succeeded (or was skipped).
 */
public abstract class UserLoginFragment extends SimpleNavbarFragment implements GBApiUserManager.GBApiUserListener {
    private static final String TAG = UserLoginFragment.class.getSimpleName();

    /**
     * Border of the input fields when not in error. Pass the same color to
     * LoginUtils.animateFieldError so the field gets it back.
     */
    protected static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    /**
     * Told when the user is logged in, or chose to skip the login.
     */
    public interface GBUserApiLoginListener {
        void loginSuccessful();
    }

    protected GBUserApiLoginListener mGBUserApiLoginListener;
    protected boolean mShowFragmentNavbar;

    /**
     * For re-creation by the framework: onCreate gives back the navbar flag from the arguments
     * (recoverBundle), not the listener.
     */
    public UserLoginFragment() {
        super();
    }

    public UserLoginFragment(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
        // -1 means not a subsection.
        super(sectionId, -1);
        mGBUserApiLoginListener = listener;
        mShowFragmentNavbar = showFragmentNavbar;

        // Only the navbar flag goes into the arguments; the listener lives in the field. A
        // re-created fragment has no listener, so onRequestSuccess then tells nobody.
        Bundle bundle = createOrGetBundle();
        bundle.putBoolean("showFragmentNavbar", showFragmentNavbar);
        setArguments(bundle);
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // Defaults to true when the arguments lack the flag.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", true);
        }
    }

    /**
     * Skip is offered when the login settings allow it, except for the profile, chat and loyalty
     * sections, which always need a logged-in user (see Settings.getGbsettingsSectionsIsrestrictedWithPath).
     */
    protected boolean showSkipButton(SettingsConstants.ModuleType sectionType) {
        return Settings.getGbsettingsLoginSkipenabled()
                && sectionType != SettingsConstants.ModuleType.PROFILE
                && sectionType != SettingsConstants.ModuleType.CHAT
                && sectionType != SettingsConstants.ModuleType.LOYALTY;
    }

    /**
     * Logs in with the app's own account; the answer comes to onRequestSuccess / onRequestFailed.
     */
    protected void doLogin(String login, String password) {
        UiUtils.hideSoftKeyboard(getActivity());
        GBApiUserManager.instance().doInternLogin(getActivity(), login, password, this);
    }

    @Override
    public void onRequestSuccess() {
        if (mGBUserApiLoginListener != null) {
            mGBUserApiLoginListener.loginSuccessful();
        }
    }

    @Override
    public void onRequestFailed() {
        // The user manager shows the reason to the user; the form stays for another try.
        GBLog.w(TAG, "Login failed");
    }
}
