/*
 * Provides a free-text search field built on a single EditText inflated from search_field_basic.
 * initField must run before getFieldDataAsSimpleString or recoverLastSelection, because it is the
 * only place mBasicEditText is looked up. initField applies the field colours and background, sets
 * the keyboard type and line mode from mFieldType, and sets the hint to the configured field name
 * or a type-based label. Each read of the value stores the raw text in lastValue, so
 * recoverLastSelection can later put back exactly what was last read.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBSearchBasic extends GBSearch {

	/**
	 * Raw text from the most recent read, stored before any comma replacement; it stays null until
	 * the first read, so recovery does nothing before then.
	 */
	private String lastValue;
	
	private EditText mBasicEditText;
	
	public GBSearchBasic (Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
		lastValue = null;
	}
	
	public GBSearchBasic (Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
		lastValue = null;
	}
	
	public GBSearchBasic (Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);
		lastValue = null;
	}
	
	@Override
	public void initField(String searchable, String linkedSection, int index) {
		super.initField(searchable, linkedSection, index);		
		mBasicEditText = (EditText)findViewById(R.id.form_field_singleline_edittext);
		mBasicEditText.setTextColor(mFieldTextColor);
		mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));
		
		// Must come after the findViewById above, because it configures mBasicEditText directly.
		setEditTextInput();
		String fieldName = Settings.getGbsettingsSectionsFieldsName(searchable, index);
		// When the configured name fails Utils.isStringValid, the hint falls back to
		// getSpecificName, which returns an empty string for every type except NAME, LOCATION and
		// DESCRIPTION.
		if (!Utils.isStringValid(fieldName)) {
			fieldName = getSpecificName();
		}
		
		mBasicEditText.setHint(fieldName);
	}
	
	/**
	 * Set the input type according to the field type
	 */
	private void setEditTextInput() {
		// TEXT and LOCATION keep the input type from the layout and only force a single line;
		// DESCRIPTION and any other type take the default branch and change nothing.
		switch (mFieldType) {
		case TEXT:
		case LOCATION: {
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		}
		case NAME: {
			mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		}
		case MAIL: {
			mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		}
		case PHONE: {
			mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		}
		case NUMBER: {
			mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			mBasicEditText.setMaxLines(1);
			mBasicEditText.setSingleLine(true);
			break;
		}
		// A paragraph field is multi-line with at least two lines and text anchored at the top,
		// and the keyboard keeps a plain Enter key instead of an action key.
		case PARAGRAPH: {
			mBasicEditText.setSingleLine(false);
			mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
		    mBasicEditText.setMinLines(2);
		    mBasicEditText.setGravity(Gravity.TOP);
		    // The cast requires the EditText's parent in the layout to be a RelativeLayout; any
		    // other parent makes this throw ClassCastException.
		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
		    // A value of 0 clears the CENTER_VERTICAL rule, so the taller field is no longer
		    // centred vertically in its parent.
		    params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		    mBasicEditText.setLayoutParams(params);
		    params = (RelativeLayout.LayoutParams) mBasicEditText.getLayoutParams();
		    params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
		    // Clears this view's minimum height so the container can shrink or grow to fit the
		    // multi-line field.
		    setMinimumHeight(0);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public String getFieldDataAsSimpleString() {
		// The raw text is saved before normalisation, so recovery restores what the user typed.
		String result = mBasicEditText.getText().toString();
		lastValue = result;
		
		switch (mFieldType) {
		case NUMBER: {
			// Decimal commas become dots, so typing "3,5" returns "3.5" while lastValue keeps
			// "3,5".
			return result.replace(",", ".");
		}
		default:
			break;
		}
		
		return result;
	}
	
	@Override
	public void recoverLastSelection() {
		// Skips recovery when nothing has been read yet.
		if (lastValue != null) {
			mBasicEditText.setText(lastValue);
		}
	}
	
	/**
	 * Dynamically retrieve a specific translation if view implements specific profile field
	 */
	public String getSpecificName() {
		String name = "";
		
		switch (mFieldType) {
		case NAME:
			name = Languages.getName();
			break;
		case LOCATION:
			name = "Location";
			break;
		case DESCRIPTION:
			name = Languages.getEventDescriptionTitle();
			break;
		default:
			break;
		}
		
		return name;
	}
	
}
