/*
 * Shows one profile choice field as a spinner in edit mode, or as a read-only label with a title
 * in view mode. initField must run first: the base class loads the type, styling and required
 * flag. The choice list is then read from Settings and, for an optional field in edit mode,
 * prefixed with an empty entry so the user can pick nothing. Stored values are choice indexes into
 * the Settings list, so getFieldDataAsSimpleString and initFieldWithData shift by one to skip that
 * empty entry. The base readiness check always passes here, because isFieldFilled and isRegexOK
 * both return true.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.forms.adapters.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBProfileFieldDropdown extends GBProfileFieldCommon {

	private TextView mEndtitle;
	private TextView mInfoTextView;
	private Spinner mSpinner;
	private FormsDrowpdownCustomAdapter mAdapter;
	
	/**
	 * Choices in display order; in edit mode for an optional field, index 0 is the empty entry and
	 * every real choice sits one position later.
	 */
	private ArrayList<String> mChoices;
	/**
	 * Kept so generateSpinnerElements and setupLayoutDirection can read the section's
	 * right-to-left and separator settings.
	 */
	private String mSectionId;

	public GBProfileFieldDropdown(Context context) {
		super(context);
	}

	public GBProfileFieldDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initField(String sectionId, int fieldIndex, boolean editMode, GBProfileFieldBaseUIParemeters parameters) {

		super.initField(sectionId, fieldIndex, editMode, parameters);

		mSectionId = sectionId;
		
		LayoutInflater.from(getContext()).inflate(editMode ? R.layout.profile_field_dropdown_editmode : R.layout.profile_field_dropdown, this, true);
		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);

		String[] choices = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, fieldIndex);
		boolean required = Settings.getGbsettingsSectionsFieldsRequired(mSectionId, fieldIndex);
		
		mChoices = new ArrayList<String>();
		// Example: an optional field with choices A and B gives ["", "A", "B"] in edit mode and
		// ["A", "B"] in view mode.
		if(editMode && !required) {
			
			mChoices.add(""); // Add void at index 0
			
		}
		// choices.length is read directly, so Settings must return an array, possibly empty, never
		// null.
		if(choices.length > 0) {
			
			mChoices.addAll(Arrays.asList(choices));
			
		}
		
		if(editMode) {

			////////////////////////////////////////:////
			// EDIT MODE
			//////////////////////////////////////////

			// View background and height
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.convertDpToPixel(45, getContext())));
            setBackgroundColor(Color.WHITE);

			// TextView
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);
			mInfoTextView.setTextColor(Color.GRAY);
			mInfoTextView.setText(Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex));

			// Spinner
			mSpinner = (Spinner)findViewById(R.id.profile_field_spinner);
			// Removes the spinner's own background; setPadding then clears the top padding set by
			// the base constructor.
			mSpinner.setBackground(null);
			setPadding(0, 0, 0, 0);
			
			// Runs after mSpinner is bound and mChoices is built.
			generateSpinnerElements();
			
		} else {

			////////////////////////////////////////:////
			// VIEW MODE
			//////////////////////////////////////////

			mEndtitle.setTextColor(mFieldEntitledColor);
			mEndtitle.setTextSize(mFieldEntitledSize);
			mEndtitle.setTypeface(mFieldEntitledTypeface);
			mEndtitle.setText(Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex));

			mInfoTextView.setTextColor(mFieldInfosColor);
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);

			// Separator
			findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId));

		}

        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId), editMode);

	}

	private void generateSpinnerElements() {
		
		List<String> spinnerElements = new ArrayList<String>();
		
		for(int i = 0; i < mChoices.size(); i ++) {

			spinnerElements.add(mChoices.get(i));
			
		}
		
		// The adapter gets a copy of mChoices, drawn in black text with the info size and typeface
		// and the section's right-to-left flag.
		mAdapter = new FormsDrowpdownCustomAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, spinnerElements, Color.BLACK, mFieldInfosSize, mFieldInfosTypeface, false, Settings.getGbsettingsSectionsIsrtl(mSectionId));
		mSpinner.setAdapter(mAdapter);
		
	}
	
	/*************************************************************************************************************************
	 * 
	 * 						Interface GBProfileFieldCommon Implementation
	 * 
	 **************************************************************************************************************************/
	
	@Override
	protected boolean isRegexOK() {
		
		return true;
		
	}
	
	@Override
	protected boolean isFieldFilled() {
		
		// Always filled, so isFieldReadyToBeSent returns isRegexOK, which is also always true.
		return true;
		
	}

	@Override
	public void animateFieldError() {}

	@Override
	public String getFieldDataAsSimpleString() {
		
		// Optional: position 0 is the empty entry, so position 2 (B above) returns "1" and
		// position 0 returns "". Required: the position is already the choice index, and -1
		// (nothing selected) or an empty adapter gives "".
		if(!mIsRequired && mSpinner.getSelectedItemPosition()>0 && mAdapter.getCount() > 1) //more than the void 1st element
			return formatToJson(String.valueOf(mSpinner.getSelectedItemPosition()-1));
		else if(mIsRequired && mSpinner.getSelectedItemPosition()>-1 && mAdapter.getCount() > 0)
			return formatToJson(String.valueOf(mSpinner.getSelectedItemPosition()));
		else
			return "";
		
	}
	
	private String formatToJson(String choiceSelected) {
		
		// Returns the index string unchanged.
		return choiceSelected;
		
	}

	@Override
	public void initFieldWithData(String data, boolean editMode) {
		
		if(editMode && mSpinner != null)
		{
			int index = -1;
			
			try {
				// Data that is not a number leaves index at -1, and no selection is made. For an
				// optional field the stored index is moved past the empty entry, so "1" selects
				// position 2, B.
				index =Integer.valueOf(data);
				
				if(!mIsRequired)
					index += 1;
				
			} catch (Exception e) {}
			
			// An out-of-range index leaves the spinner's current selection as it is.
			if(index > -1 && index < mChoices.size())
				mSpinner.setSelection(index);
		}
		else if(mInfoTextView != null)
		{
			int index = -1;
			
			try {
				index =Integer.valueOf(data);
			} catch (Exception e) {}
			
			// View mode has no empty entry, so the stored index maps straight to mChoices: "1"
			// shows B, and bad or out-of-range data clears the label.
			if(index > -1 && index < mChoices.size())
				mInfoTextView.setText(mChoices.get(index));
			else
				mInfoTextView.setText("");
		}
		
	}
	
	/*************************************************************************************************************************
	 * 
	 * 							Private Methods
	 * 
	 **************************************************************************************************************************/

    private void setupLayoutDirection(boolean isRightToLeft, boolean editMode) {

        // EditMode layout (mEndtitle not used)
        if(editMode) {

            // Same right-to-left placement as the text field: the title is pinned to one side of
            // the parent and the opposite rule is cleared with 0.
            RelativeLayout.LayoutParams infosTitleParams = (RelativeLayout.LayoutParams) mInfoTextView.getLayoutParams();
            infosTitleParams.addRule(isRightToLeft ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
            infosTitleParams.addRule(!isRightToLeft ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START, 0);
            infosTitleParams.rightMargin = isRightToLeft ? getResources().getDimensionPixelSize(R.dimen.common_padding) : 0;
            infosTitleParams.leftMargin  = isRightToLeft ? 0 : getResources().getDimensionPixelSize(R.dimen.common_padding);
            mInfoTextView.setLayoutParams(infosTitleParams);

            RelativeLayout.LayoutParams spinnerParams = (RelativeLayout.LayoutParams) mSpinner.getLayoutParams();
            // The spinner sits left of the title in right-to-left sections and right of it
            // otherwise; passing 0 drops the other rule.
            spinnerParams.addRule( RelativeLayout.LEFT_OF, isRightToLeft ? R.id.profile_field_infos_title : 0);
            spinnerParams.addRule(RelativeLayout.RIGHT_OF, isRightToLeft ? 0 : R.id.profile_field_infos_title);
            mSpinner.setLayoutParams(spinnerParams);
            mSpinner.setGravity(isRightToLeft ? Gravity.RIGHT : Gravity.LEFT);

        } else { // Normal Mode

            // View mode only realigns the text inside the two labels.
            mInfoTextView.setGravity(isRightToLeft ? Gravity.RIGHT : Gravity.LEFT);
            mEndtitle.setGravity(isRightToLeft ? Gravity.RIGHT : Gravity.LEFT);

        }

    }

}
