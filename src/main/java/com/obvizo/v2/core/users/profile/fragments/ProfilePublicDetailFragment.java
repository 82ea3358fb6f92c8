package com.obvizo.v2.core.users.profile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Public profile page of a user (a page of ProfilPublicDetailActivity): the user's name, then
 * one field per public field of the profile section that the user has filled in. A phone number
 * dials and an e-mail address opens a mail app.
 */
public class ProfilePublicDetailFragment extends Fragment {
    private static final String TAG = ProfilePublicDetailFragment.class.getSimpleName();

    private String mSectionId;
    private GBUser mUser;

    /**
     * For re-creation by the framework: the section and the user come back from the arguments.
     */
    public ProfilePublicDetailFragment() {
    }

    /**
     * @param position the page of the user in the pager; the page itself does not need it.
     */
    public ProfilePublicDetailFragment(String sectionId, GBUser user, int position) {
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putParcelable("user", user);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The section and user are read from the arguments here rather than kept from the
        // constructor. A page re-created through the empty constructor then gets the same values
        // back.
        mSectionId = getArguments().getString("sectionId");
        mUser = getArguments().getParcelable("user");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_public_detail_fragment, container, false);

        // The page scrolls under the collapsed navbar of the activity.
        view.findViewById(R.id.profile_public_content).setPadding(
                Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                NavbarUtils.getCollapsedNavbarHeight(mSectionId) + Settings.getGbsettingsSectionsMarginTop(mSectionId, true),
                Settings.getGbsettingsSectionsMarginRight(mSectionId, true),
                Settings.getGbsettingsSectionsMarginBottom(mSectionId, true));

        GBTextView nameView = (GBTextView) view.findViewById(R.id.profile_public_name);
        nameView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
        // Right-to-left sections align the name to the right; all others align it to the left.
        nameView.setGravity(Settings.getGbsettingsSectionsIsrtl(mSectionId) ? Gravity.RIGHT : Gravity.LEFT);
        nameView.setText(mUser.getTitle());

        // The fields are those of the profile section; the name field is the title above.
        LinearLayout fieldsContainer = (LinearLayout) view.findViewById(R.id.profile_public_fields_container);
        // Which fields exist, and whether each is public, comes from the profile section. The
        // fonts come from this page's section, mSectionId.
        String profileSectionId = Settings.getProfileSectionId();
        String langCode = Settings.getLang();
        GBProfileFieldBaseUIParemeters parameters = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
        for (int i = 0; i < fieldsCount; i++) {
            // Only public fields are shown. A NAME field is skipped because the name is already
            // the title above.
            if (Settings.getGbsettingsSectionsFieldsState(profileSectionId, i) != SettingsConstants.ProfileFieldState.PUBLIC
                    || Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i) == SettingsConstants.ProfileFieldType.NAME) {
                continue;
            }
            // The value is looked up by the field's id, not its index. A value that
            // Utils.isStringValid rejects hides the whole field instead of showing an empty row.
            String value = mUser.getFieldValue(Settings.getGbsettingsSectionsFieldsId(profileSectionId, i));
            if (!Utils.isStringValid(value)) {
                continue;
            }
            GBPublicProfileFieldBasic field = new GBPublicProfileFieldBasic(getActivity());
            // i is the field's index in the profile section, the same index used for the checks
            // above, not a count of the fields shown.
            field.initField(langCode, i, parameters);
            field.initFieldWithData(value);
            field.setFieldClickable(langCode);
            fieldsContainer.addView(field);
        }
        return view;
    }
}
