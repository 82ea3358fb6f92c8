/*
 * Builds the advanced-search panel for a section. initUI colours the container, then goes through
 * every field of the profile section and adds one search view for each field that is neither
 * HIDDEN nor PRIVATE and whose id appears in the section's filter list. The view class depends on
 * the field type: a basic text field, a dropdown, or an empty view. recoverLastValues asks every
 * added view to restore its last value, resetUI clears and rebuilds the panel, and hasFilters
 * reports whether any view has been added.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Arrays;
import java.util.List;

public class SearchFilter extends RelativeLayout {
	private LinearLayout mSearchFields;
	/**
	 * Becomes true when the first field view is added; initUI never sets it back to false.
	 */
	private boolean hasFilters = false;
	
	public SearchFilter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
	}

	public SearchFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
	}

	public SearchFilter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
	}
	
	public void initUI(Context context, String sectionId) {
		this.findViewById(R.id.search_filter_container)
				.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(sectionId),
				                                       Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(sectionId)));
		mSearchFields = (LinearLayout) this.findViewById(R.id.search_filter_fields_container);
		List<String> activeFilters = Arrays.asList(Settings.getGbsettingsSectionsSearchAdvancedsearchFilters(sectionId));
		String profileSectionId = Settings.getProfileSectionId();
		
		// When the filter list is empty or no profile section exists, no views are added and
		// hasFilters keeps its previous value.
		if(!activeFilters.isEmpty() && profileSectionId != null) {
			int nbFields = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
			
			for (int i=0; i<nbFields;i++) {
				GBSearch gbSearchView;
				SettingsConstants.ProfileFieldState fieldState = Settings.getGbsettingsSectionsFieldsState(profileSectionId, i);
				
				// A field whose id is listed in the filters but whose state is PRIVATE is still
				// skipped.
				if (fieldState != SettingsConstants.ProfileFieldState.HIDDEN 
						&& 	fieldState != SettingsConstants.ProfileFieldState.PRIVATE 
						&& activeFilters.contains(Settings.getGbsettingsSectionsFieldsId(profileSectionId, i))) {
					
					switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i)){
						case PHONE:
						case NUMBER:
						case LOCATION:
						case TEXT:
						case PARAGRAPH:
						case NAME:
						case MAIL:
						case DESCRIPTION:
							gbSearchView = new GBSearchBasic(context);
							break;
						case DROPDOWN:
							gbSearchView = new GBSearchDropdown(context);
							break;
						default:
							// Unlisted types get an empty view, which still counts towards
							// hasFilters.
							gbSearchView = new GBSearchEmpty(context);
							break;
					}
					// sectionId is passed as the searchable section and profileSectionId as the
					// linked one. A basic field reads its hint name from the first, while a
					// dropdown reads its choices and label from the second.
					gbSearchView.initField(sectionId, profileSectionId, i);
					mSearchFields.addView(gbSearchView);
					hasFilters = true;
				}
			}
		}
	}
	
	public void recoverLastValues() {
		// Requires initUI to have run first, because mSearchFields is only assigned there.
		for (int i = 0; i < mSearchFields.getChildCount(); i++) {
			// The cast expects every child to be a GBSearch view, which is the only kind initUI
			// adds.
			GBSearch field = (GBSearch) mSearchFields.getChildAt(i);
			field.recoverLastSelection();
		}
	}
	
	public void resetUI(Context context, String sectionId) {
		// mSearchFields is null before the first initUI. Clearing the old views stops initUI from
		// appending duplicates.
		if (mSearchFields != null) {
			mSearchFields.removeAllViews();
		}
		
		initUI(context, sectionId);
	}
	
	public LinearLayout getSearchFields() {
		return mSearchFields;
	}
	
	public boolean hasFilters() {
		return hasFilters;
	}
	
}
