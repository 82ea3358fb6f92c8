/*
 * Stores and shows the user's choice of whether to receive pushes, kept as a boolean under
 * "allowPush" in a private preferences file named from the sandbox prefix plus the stat
 * preferences name. isPushAllowed and setPushAllowed give other code static access to that flag.
 * The screen built in onCreateView shows a switch that reads and writes the same key through
 * getPreferences. An absent key reads as allowed, so pushes stay on until the user turns the
 * switch off.
 */
package com.obvizo.v2.core.users.push.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

/**
 * Push settings: a switch that lets the user refuse the pushes; the choice is kept in the app's
 * preferences and NotificationUtils shows no push while it is off.
 */
public class ProfilePushSettingsFragment extends SimpleNavbarFragment {
    private static final String TAG = ProfilePushSettingsFragment.class.getSimpleName();

    private static final String KEY_ALLOW_PUSH = "allowPush";

    public static ProfilePushSettingsFragment newInstance(String sectionId) {
        ProfilePushSettingsFragment fragment = new ProfilePushSettingsFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Whether the user allows the pushes (allowed until switched off here).
     */
    public static boolean isPushAllowed(Context context) {
        // True is the default, so a user who never opened this screen counts as allowing pushes.
        return getPreferences(context).getBoolean(KEY_ALLOW_PUSH, true);
    }

    /**
     * Allows or stops the pushes (the settings screen's push switch).
     */
    public static void setPushAllowed(Context context, boolean allowed) {
        getPreferences(context).edit().putBoolean(KEY_ALLOW_PUSH, allowed).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        // The static accessors and the switch listener all go through this method, so they share
        // one file; changing the name here would lose every stored choice.
        return context.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These base fields are set before the base's onCreateView runs, which is where the view
        // they configure is built.
        mLocalCategoryEnabled = false;
        mShowBackButton = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.profile_push_settings_fragment, getContentView(), true);
        mNavbar.setTitle(Languages.getPush(), false);

        // The top padding adds the navbar height to the section's top margin, so the content
        // starts below the navbar instead of under it.
        view.findViewById(R.id.profile_push_settings_content).setPadding(
                Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                mNavbar.getNavBarHeight() + Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        GBTextView label = (GBTextView) view.findViewById(R.id.profile_push_settings_allow_text);
        label.setGBSettingsFont(Settings.getGbsettingsSectionsInfosfont(mSectionId));
        label.setGravity(Gravity.CENTER_VERTICAL | (Settings.getGbsettingsSectionsIsrtl(mSectionId) ? Gravity.RIGHT : Gravity.LEFT));
        label.setText(Languages.getAllowPush());

        Switch allowSwitch = (Switch) view.findViewById(R.id.profile_push_settings_allow_switch);
        // The stored state is applied before the listener is attached, so setting it here does not
        // write it straight back to the preferences.
        allowSwitch.setChecked(isPushAllowed(getActivity()));
        allowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the same key that isPushAllowed reads, the same as
                // setPushAllowed(buttonView.getContext(), isChecked); apply() saves in the
                // background.
                getPreferences(buttonView.getContext()).edit().putBoolean(KEY_ALLOW_PUSH, isChecked).apply();
            }
        });
        return view;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
