/*
 * Shows one tappable cell per submission service configured for the section, stacked inside a
 * single container. onCreateView reads every style value from the section settings once and passes
 * the same values to each cell. The count of cells, and each cell's type and index, also come from
 * settings. Each cell then wires its own click behaviour through setUpTheRightOnClickListener.
 */
package com.obvizo.v2.core.submit.list.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Classic submit list fragment which display a simple list of the different
 * types of content the user can submit.
 */
public class SubmitListClassic extends  SimpleNavbarFragment {

    /**
     * Cached style values, all filled in onCreateView before any cell is created.
     */
    private Typeface mTitleTypeface;
    private int mTitleSize;
    private int mTitleColor;
    private Typeface mSubtitleTypeface;
    private int mSubtitleSize;
    private int mSubtitleColor;
    private int mCellBackgroundColor;
    private int mBorderColor;
    private SettingsConstants.SeparatorType mDividerType;
    private int mDividerColor;
    private LinearLayout mSubmitServices;
    private boolean mIsRtl = false;

    /**
     * Default constructor
     */
    public SubmitListClassic() {}

    public SubmitListClassic(String sectionId) {
    	super(sectionId, -1);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The list layout is attached into the content view that the navbar fragment provides, not
        // returned directly.
        inflater.inflate(R.layout.submit_list_classic_fragment, getContentView(), true);

        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        // The top padding adds the navbar's height to the configured top margin.
        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + mNavbar.getNavBarHeight();
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int lowerMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId));
        mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
        mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);

        mSubtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId));
        mSubtitleSize = Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId);
        mSubtitleColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float transparency = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // Cells get the list colour with the section's opacity applied, the same way the classic
        // detail form styles its content area.
        mCellBackgroundColor = UiUtils.addOpacity(mCellBackgroundColor, transparency);

        mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        mDividerType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        mSubmitServices = (LinearLayout) root.findViewById(R.id.submit_list_classic_container);

        mSubmitServices.setPadding(leftMargin, topMargin, rightMargin, lowerMargin);

        String iconUrl = Settings.getGbsettingsSectionsSubmiticonNormaltextureImageurl(mSectionId);
        Bitmap iconTexture = null;
        // With no icon URL, every cell receives a null texture. Otherwise a single bitmap is
        // shared by all cells.
        if (iconUrl != null) {
            iconTexture = DataManager.instance().getSettingsBitmap(iconUrl);
        }

        int iconColor = Settings.getGbsettingsSectionsSubmiticonNormalcolor(mSectionId);

        // Create submition buttons
        int count = Settings.getGbsettingsSectionsServicesCount(mSectionId);
        // A count of zero leaves the container empty.
        for (int i = 0; i < count; ++i) {
            // The index i is also passed to the cell, so each cell reads its own service entry
            // from settings.
            String type = Settings.getGbsettingsSectionsServicesType(mSectionId, i);

            SubmitListClassicCell submitButton = new SubmitListClassicCell(getActivity());
            submitButton.initUI(mTitleTypeface, mTitleSize, mTitleColor,
                    mSubtitleTypeface, mSubtitleSize, mSubtitleColor,
                    mCellBackgroundColor, mBorderColor,
                    type, mDividerType, mDividerColor, mSectionId, i, iconTexture, iconColor,
                    mIsRtl);
            
            // Every cell gets the same weight of 1.0, so the LinearLayout divides space between
            // them equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);  
            submitButton.setLayoutParams(params);
            
            // Only the first cell draws all four borders. Later cells switch off the second border
            // flag.
            if( i == 0 ) {
            	submitButton.showBorders(true, true, true, true);
            } else {
            	submitButton.showBorders(true, false, true, true);
            }
            
            submitButton.showDivider(true);
            submitButton.setUpTheRightOnClickListener();
            
            mSubmitServices.addView(submitButton);
        }

        return root;
    }
}
