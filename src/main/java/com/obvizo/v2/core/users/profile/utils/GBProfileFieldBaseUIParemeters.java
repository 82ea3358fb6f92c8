package com.obvizo.v2.core.users.profile.utils;

import android.graphics.Typeface;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * Fonts of the profile fields of a section, read once and handed to each field: the field's name
 * (entitled font) and its value (infos font).
 */
public class GBProfileFieldBaseUIParemeters {
    private static final String TAG = GBProfileFieldBaseUIParemeters.class.getSimpleName();

    public int mFieldEntitledColor;
    public int mFieldEntitledSize;
    public Typeface mFieldEntitledTypeface;

    public int mFieldInfosColor;
    public int mFieldInfosSize;
    public Typeface mFieldInfosTypeface;

    /**
     * The field fonts of the section's "entitledFont" and "infosFont" settings.
     */
    public static GBProfileFieldBaseUIParemeters generateParametersForSection(String sectionId) {
        // Built once per page, so every field shares the same colors, sizes and typefaces instead
        // of reading the settings again for each field.
        GBProfileFieldBaseUIParemeters parameters = new GBProfileFieldBaseUIParemeters();

        GBSettingsFont entitledFont = Settings.getGbsettingsSectionsEntitledfont(sectionId);
        parameters.mFieldEntitledColor = entitledFont.getColor();
        parameters.mFieldEntitledSize = entitledFont.getSize();
        // The typeface comes from DataManager, keyed by the font's URL. The entitled and infos
        // fonts are resolved separately and may differ.
        parameters.mFieldEntitledTypeface = DataManager.instance().getTypeface(entitledFont.getUrlFont());

        GBSettingsFont infosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
        parameters.mFieldInfosColor = infosFont.getColor();
        parameters.mFieldInfosSize = infosFont.getSize();
        parameters.mFieldInfosTypeface = DataManager.instance().getTypeface(infosFont.getUrlFont());
        return parameters;
    }
}
