package com.obvizo.v2.core.users.profile.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own profile (PROFILE section): the picture and the name, then one field
 * per profile field of the section (but the name, shown above, and the hidden ones), filled with
 * the user's values. The navbar's modify button turns the fields into inputs, and then saves them
 * (GBApiUserManager.doSaveProfile); its settings button opens the account settings
 * (ProfileListSettingsClassicActivity). A user who logged out there gets the section's login.
 */
public class ProfileListClassicFragment extends SimpleNavbarFragment {
    private static final String TAG = ProfileListClassicFragment.class.getSimpleName();

    private LinearLayout mFieldsContainer;
    private CommonNavbarButton mEditButton;
    private boolean mEditMode;

    public ProfileListClassicFragment() {
        super();
    }

    public ProfileListClassicFragment(String sectionId) {
        // -1 means the profile is not a subsection.
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.profile_list_classic_fragment, getContentView(), true);

        // The page scrolls under the navbar.
        v.findViewById(R.id.profile_content).setPadding(
                Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                mUnderNavbarHeight + Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        GBAppApiUser user = GBAppApiUser.instance();
        RoundedImageView picture = (RoundedImageView) v.findViewById(R.id.profile_picture);
        if (Utils.isStringValid(user.getProfilePictureUrl())) {
            picture.setImageRadius(1.0f);
            DataManager.instance().loadItemImage(user.getProfilePictureUrl(), picture, null);
        } else {
            picture.setVisibility(View.GONE);
        }

        GBTextView nameView = (GBTextView) v.findViewById(R.id.profile_name);
        nameView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(user.getDisplayName());

        mNavbar.addRightButton(CommonNavbarButton.createSettingsButton(getActivity(), mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileListSettingsClassicActivity.startActivity(getActivity(), mSectionId);
            }
        });

        mEditButton = new CommonNavbarButton(getActivity());
        mNavbar.addRightButton(mEditButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button does both: in edit mode it saves, and it turns back to Modify only
                // when the save succeeded.
                if (mEditMode) {
                    saveFields();
                } else {
                    showFields(true);
                }
            }
        });

        mFieldsContainer = (LinearLayout) v.findViewById(R.id.profile_fields_container);
        // Needs both mEditButton and mFieldsContainer set above. The first build shows values, not
        // inputs.
        showFields(false);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the account settings after a logout: the section shows its login instead.
        if (!GBAppApiUser.instance().isValid() && getActivity() instanceof RootActivity) {
            ((RootActivity) getActivity()).switchMenuEntry(mSectionId);
        }
    }

    /**
     * Builds the fields again, as inputs in edit mode, each filled with the user's value.
     */
    private void showFields(boolean editMode) {
        mEditMode = editMode;
        mEditButton.initUI(editMode ? Languages.getSave() : Languages.getModify(),
                NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);

        // Every view is built again, so values typed and not saved are lost. The values shown come
        // from GBAppApiUser.
        mFieldsContainer.removeAllViews();
        GBProfileFieldBaseUIParemeters parameters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for (int i = 0; i < fieldsCount; i++) {
            SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(mSectionId, i);
            // Skipped fields leave gaps in the settings indexes, so the container's children are
            // not numbered as the settings fields. saveFields therefore goes by the children only.
            if (type == SettingsConstants.ProfileFieldType.NAME
                    || Settings.getGbsettingsSectionsFieldsState(mSectionId, i) == SettingsConstants.ProfileFieldState.HIDDEN) {
                continue;
            }
            // DROPDOWN gets its own view; every other type gets the basic one.
            GBProfileFieldCommon field = type == SettingsConstants.ProfileFieldType.DROPDOWN
                    ? new GBProfileFieldDropdown(getActivity()) : new GBProfileFieldBasic(getActivity());
            field.initField(mSectionId, i, editMode, parameters);
            field.initFieldWithData(getUserValue(field), editMode);
            mFieldsContainer.addView(field);
        }
    }

    /**
     * The user's value of the field: the location and the description are the user's own (as the
     * sign-up sends them), an e-mail field not filled is the account's e-mail.
     */
    private static String getUserValue(GBProfileFieldCommon field) {
        GBAppApiUser user = GBAppApiUser.instance();
        switch (field.getFieldType()) {
            case LOCATION:
                return user.getLocalization();
            case DESCRIPTION:
                return user.getBio();
            case MAIL:
                String value = user.getFieldValue(field.getFieldId());
                // A MAIL field with its own value shows that value; otherwise the account's e-mail
                // fills it.
                return value != null ? value : user.getEmail();
            default:
                return user.getFieldValue(field.getFieldId());
        }
    }

    /**
     * Sends the fields as the sign-up does: the location and the description on their own, the
     * others as field values. A field that is not ready shows its error and nothing is sent.
     */
    private void saveFields() {
        JSONObject fields = new JSONObject();
        String bio = null;
        String location = null;
        for (int i = 0; i < mFieldsContainer.getChildCount(); i++) {
            GBProfileFieldCommon field = (GBProfileFieldCommon) mFieldsContainer.getChildAt(i);
            // The first field that is not ready stops the loop. Only it shows its error; later
            // fields are not checked.
            if (!field.isFieldReadyToBeSent()) {
                field.animateFieldError();
                return;
            }
            switch (field.getFieldType()) {
                case DESCRIPTION:
                    // bio and location stay null when no such field is shown, and go as null to
                    // doSaveProfile.
                    bio = field.getFieldDataAsSimpleString();
                    break;
                case LOCATION:
                    location = field.getFieldDataAsSimpleString();
                    break;
                default:
                    try {
                        // Field values are keyed by field id, like the user's "fields".
                        fields.put(field.getFieldId(), field.getFieldDataAsJson());
                    } catch (JSONException e) {
                        // A field that cannot be put is left out; the others are still sent.
                        GBLog.e(TAG, "Problem adding field " + field.getFieldId());
                    }
                    break;
            }
        }

        // Nothing changes on screen until the answer: the inputs stay, in edit mode, while the
        // request runs.
        GBApiUserManager.instance().doSaveProfile(getActivity(), fields, bio, location, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                // The screen may have been left while the request ran.
                if (isAdded()) {
                    showFields(false);
                }
            }

            @Override
            public void onRequestFailed() {
                // The fields stay as typed; the manager has shown why.
            }
        });
    }
}
