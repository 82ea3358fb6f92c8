/*
 * Holds a section's list-cell look as public fields, copied from Settings in one pass by
 * generateParameters, which returns the same object so a caller can write new
 * CommonListCellBaseUIParameters().generateParameters(sectionId). Until that call every field
 * keeps its Java default: null for the fonts, enums and bitmap, false and 0 for the rest. Cells
 * read the fields directly, so a new setting needs a field here and an assignment in
 * generateParameters.
 */
package com.obvizo.v2.core.common.cell_parameters;

import android.graphics.Bitmap;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * UI settings shared by the cells of a section's list, read once per section from Settings.
 * Subclasses add their own settings by overriding generateParameters.
 */
public class CommonListCellBaseUIParameters {
    private static final String TAG = CommonListCellBaseUIParameters.class.getSimpleName();

    /**
     * Section the other fields were read for; a second generateParameters call overwrites all of
     * them with another section's values.
     */
    public String mSectionId;

    // Texts
    public GBSettingsFont mTitleFont;
    public GBSettingsFont mSubtitleFont;
    public boolean mShowInfos;
    public boolean mShowSummary;
    public int mCesureOffset;
    public boolean mIsRtl;

    // Thumbnail
    public boolean mShowThumb;
    public SettingsConstants.ThumbFormat mThumbFormat;
    public SettingsConstants.ThumbPosition mThumbPosition;
    public Bitmap mDefaultBitmap;

    // Cell background, borders and divider
    public int mCellBackgroundColor;
    public int mBorderColor;
    public SettingsConstants.SeparatorType mDividerType;
    public int mDividerColor;

    /**
     * Read the settings of the given section.
     * @param sectionId
     * @return this, so that it can follow the constructor
     */
    public CommonListCellBaseUIParameters generateParameters(String sectionId) {
        mSectionId = sectionId;

        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
        mShowInfos = Settings.getGbsettingsSectionsShowinfos(sectionId);
        mShowSummary = Settings.getGbsettingsSectionsShowsummary(sectionId);
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        // The settings only give the default thumbnail's URL; the bitmap itself comes from
        // DataManager's settings images.
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

        // The background colour depends on the section's template, so its template string is read
        // first and passed with the section id.
        mCellBackgroundColor = Settings.getGbsettingsSectionsTemplatetokenCellbackgroundcolor(sectionId,
                Settings.getGbsettingsSectionsTemplateString(sectionId));
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(sectionId);
        return this;
    }
}
