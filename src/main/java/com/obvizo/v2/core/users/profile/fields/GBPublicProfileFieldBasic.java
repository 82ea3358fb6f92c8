/*
 * Renders one profile field as a titled text row. initField inflates the row, styles its title and
 * value views from the shared parameters and picks the title. initFieldWithData fills the value,
 * and setFieldClickable then inspects that value to attach a dial or mail action. The calls must
 * run in that order, because each later step reads the views or text set by an earlier one.
 * Dropdown fields hold a choice index as text, which is turned into the matching configured choice
 * label.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The basic profile view field, displays simple text information regarding a user profile field
 */
public class GBPublicProfileFieldBasic extends GBPublicProfileFieldCommon
{

	private static final String TAG = GBPublicProfileFieldBasic.class.getSimpleName();
	
	private TextView mEndtitle, mInfoTextView;

	public GBPublicProfileFieldBasic(Context context)
	{
		super(context);
	}

	public GBPublicProfileFieldBasic(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GBPublicProfileFieldBasic(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void initField(String currentDeviceLangCode, int index, GBProfileFieldBaseUIParemeters parameters)
	{
		// Must run first, because it loads mFieldType, mIndex and the style values that the
		// styling below and getSpecificName read.
		super.initField(currentDeviceLangCode, index, parameters);

		// Attaching to this view (third argument true) is what lets the findViewById calls below
		// find the title and value views.
		LayoutInflater.from(getContext()).inflate(R.layout.profile_field_basic, this ,true);

		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);

		mEndtitle.setTextColor(mFieldEntitledColor);
		mEndtitle.setTextSize(mFieldEntitledSize);
		mEndtitle.setTypeface(mFieldEntitledTypeface);

		// Determine the field's text
		String entitledText = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), index);
		// When the settings hold no usable title for this index, a built-in label is chosen from
		// the field type instead.
		if(!Utils.isStringValid(entitledText))
		{
			entitledText = getSpecificName();
		}

		mEndtitle.setText(entitledText);

		mInfoTextView.setTextColor(mFieldInfosColor);
		mInfoTextView.setTextSize(mFieldInfosSize);
		mInfoTextView.setTypeface(mFieldInfosTypeface);
		setGravity(15);

		findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
		
		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(Settings.getProfileSectionId()));
	}

	@Override
	public void initFieldWithData(String data)
	{
		// Null means initField has not run yet, and in that case the data is dropped.
		if(mInfoTextView != null)
		{
			if(mFieldType != SettingsConstants.ProfileFieldType.DROPDOWN) // Regular text field
			{
				mInfoTextView.setText(data);
			}
			else // Dropdown
			{
				// Stays 0 if parsing fails, so non-numeric data shows the first choice. For
				// example, data "2" with three configured choices shows choices[2].
				int indexOfValue = 0;
				try
				{
					indexOfValue = Integer.parseInt(data);
					if(indexOfValue >= Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex).length)
					{
						return; // avoid a crash when the fetched preference holds an out of range index
					}
				}
				catch (Exception e)
				{
					GBLog.e(TAG, e.toString());
				}
				String choice = Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex)[indexOfValue];
				mInfoTextView.setText(choice);
			}
		}
	}

	/**
	 * Gives a fallback title by field type. Only NAME, DESCRIPTION and LOCATION get a label, and
	 * every other type gets an empty string.
	 */
	public String getSpecificName()
	{
		String name = "";
		switch (mFieldType)
		{
			case NAME:
				name = Languages.getName();
				break;

			case DESCRIPTION:
				name = Languages.getEventDescriptionTitle();
				break;

			case LOCATION:
				name = Languages.getLocation();
				break;

			default:
				break;
		}
		return name;
	}

	@Override
	public void setFieldClickable(String currentDeviceLangCode)
	{		
		// Reads the text shown right now, so initFieldWithData must be called first. Phone is
		// tested before email, and text that matches neither leaves the field without a click
		// listener.
		if(Utils.isPhone(mInfoTextView.getText().toString()))
		{
			setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					IntentUtils.dialNumber(getContext(), mInfoTextView.getText().toString());
				}
			});
		}
		else if(Utils.isEmail(mInfoTextView.getText().toString()))
		{
			setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					IntentUtils.sendMail(getContext(), "", "", mInfoTextView.getText().toString());
				}
			});
		}		
	}
	
	private void setupLayoutDirection(boolean isRtl)
	{
		mInfoTextView.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
	}
}
