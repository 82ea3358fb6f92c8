/*
 * Turns each string of the list into a dropdown row with a label and a tinted image, and reuses a
 * recycled row when the list supplies one.
 */
package com.obvizo.v2.core.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.data.languages.Languages;

import java.util.List;

public class SearchDropdownAdapter extends ArrayAdapter<String> {

	private LayoutInflater mInflater;
	private int mTextColor;
	private String mPlaceholder;

	public SearchDropdownAdapter(Context context, int textViewResourceId, List<String> objects, int textColor, String placeHolder) {
		super(context, textViewResourceId, objects);
		mTextColor = textColor;
		// The inflater is looked up once here, so getView can inflate rows without fetching the
		// system service again.
		mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mPlaceholder = placeHolder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// A recycled row keeps the text and colour of the row it showed before, so both are set
		// again on every call.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.search_custom_dropdown, parent, false);
		} else {
			view = convertView;
		}
		
		TextView text = (TextView) view.findViewById(R.id.spinner_dropdown_text);
		
		// Styling the value depending on the position
		if (position > 0)
			text.setTextColor(Color.BLACK);
		else
			text.setTextColor(mTextColor);
		
		String item = getItem(position);
		// An entry equal to the text Languages gives for "all" is shown as the placeholder. Every
		// other entry is shown as it is.
		text.setText(item.equals(Languages.getTabText("all")) ? mPlaceholder : item);
		
		ImageView image = (ImageView) view.findViewById(R.id.spinner_dropdown_image);
		
		// Use mTextColor as tint color
		image.setColorFilter(mTextColor, PorterDuff.Mode.MULTIPLY);
		
		return view;
	}
}
