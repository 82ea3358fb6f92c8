/*
 * Provides a search field that offers the configured choices in a Spinner, with an extra "all"
 * entry in front. initField must be called first, because it binds mSpinner and mAdapter.
 * getFieldDataAsSimpleString turns the selected position into a zero-based choice index, or an
 * empty string for "all". It also remembers the raw position so that recoverLastSelection can
 * select it again later.
 */
package com.obvizo.v2.core.users.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.adapters.SearchDropdownAdapter;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBSearchDropdown extends GBSearch {

	private Spinner mSpinner;
	private SearchDropdownAdapter mAdapter;
	/**
	 * Raw spinner position, including the "all" offset; it stays -1 until the first read.
	 */
	private int mLastSelection;
	
	public GBSearchDropdown (Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
		mLastSelection = -1;
	}
	
	public GBSearchDropdown (Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
		mLastSelection = -1;
	}
	
	public GBSearchDropdown (Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);
		mLastSelection = -1;
	}
	
	@Override
	public void initField(String searchable, String linkedSection, int index) {
		super.initField(searchable, linkedSection, index);
		mSpinner = (Spinner)findViewById(R.id.form_field_spinner);
		
		mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));
		generateSpinnerElements(linkedSection, index);
	}
	
	/**
	 * Bind the adapter to the spinner widget,
	 * With the appropriate localized elements
	 * 
	 * @param linkedSection
	 * @param fieldIndex
	 */
	private void generateSpinnerElements(String linkedSection, int fieldIndex) {
		// Choices and the upper label come from linkedSection at fieldIndex. Collections.addAll
		// below throws if the choices array is null.
		String[] elements = Settings.getGbsettingsSectionsFieldsChoices(linkedSection, fieldIndex);
		String upperText = Settings.getGbsettingsSectionsFieldsName(linkedSection, fieldIndex);
		
		List<String> strings = new ArrayList<String>();
		// The "all" entry goes first, so choices {A, B} become [all, A, B].
		strings.add(Languages.getTabText("all"));
		Collections.addAll(strings, elements);
		
		mAdapter = new SearchDropdownAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, strings, mFieldTextColor, upperText);
		mSpinner.setAdapter(mAdapter);
	}
	
	@Override
	public String getFieldDataAsSimpleString() {
		// Once the retrieved value, keep it 
		// to retrieve correctly the last selection
		mLastSelection = mSpinner.getSelectedItemPosition();
		
		// Position 0 is the "all" entry, so choices are shifted by one
		if (mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 0) {
			// With [all, A, B], selecting B is position 2 and returns "1".
			return String.valueOf(mSpinner.getSelectedItemPosition() - 1);
		}

		// Both "all" (position 0) and no selection (position -1) give an empty string.
		return "";
	}
	
	@Override
	public void recoverLastSelection() {
		// Ensure that a previous selection has been done
		if (mLastSelection != -1) {
			// The selection is applied later through the spinner's message queue rather than at
			// once. The runnable reads mLastSelection only when it runs, so any read made in
			// between changes what gets restored.
			mSpinner.post(new Runnable() {
				
				@Override
				public void run() {
					mSpinner.setSelection(mLastSelection);
				}
			});
		}
	}
}
