package com.obvizo.v2.core.users.profile.utils;

import android.content.Context;

import com.obvizo.v2.core.users.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.login.views.GBNextstepFieldDropdown;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Builds the profile field views from the fields of a profile section.
 */
public class GBProfileUtils {
    private static final String TAG = GBProfileUtils.class.getSimpleName();

    /**
     * The sign-up field (step 2) of the section's field at index: a dropdown for a dropdown
     * field, a text field otherwise, its name given as hint.
     */
    public static GBProfileFieldCommon createNextStepField(Context context, String sectionId, int index,
                                                           GBProfileFieldBaseUIParemeters parameters) {
        GBProfileFieldCommon field;
        // Only a DROPDOWN field gets a dropdown. Every other type, including unknown ones, falls
        // back to the text field.
        if (Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, index) == SettingsConstants.ProfileFieldType.DROPDOWN) {
            field = new GBNextstepFieldDropdown(context);
        } else {
            field = new GBNextstepFieldBasic(context);
        }
        // Both kinds share initField, so the caller gets a GBProfileFieldCommon whichever kind was
        // built.
        field.initField(sectionId, index, false, parameters);
        return field;
    }
}
