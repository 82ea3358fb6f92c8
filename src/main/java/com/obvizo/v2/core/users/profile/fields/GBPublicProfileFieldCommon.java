/*
 * Base for profile field rows. Each constructor makes the row full width, content height and
 * padded on top. initField loads the field's id, type, name, required flag and state for one index
 * of the profile section from the settings, plus the title and value styles from the given
 * parameters. Subclasses build their views in their own initField after calling this one, then
 * fill them through initFieldWithData and setFieldClickable.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The basic common profile view field, displays simple information
 */
public abstract class GBPublicProfileFieldCommon extends RelativeLayout
{
	/**
	 * Stays UNKNOWN until initField runs. Subclasses switch on it, so reading it earlier takes the
	 * default branches.
	 */
	protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
	protected String mFieldTypeString;
	/**
	 * Defaults to PUBLIC until initField reads the configured state.
	 */
	private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;
	/**
	 * Position of this field within the profile section's settings lists, and the key for every
	 * settings lookup here and in subclasses.
	 */
	protected int mIndex;
	protected String mName;
	protected String mId;
	protected boolean mIsRequired;
	protected int mFieldEntitledColor;
	protected int mFieldInfosColor;
	protected int mFieldEntitledSize;
	protected int mFieldInfosSize;
	protected Typeface mFieldEntitledTypeface;
	protected Typeface mFieldInfosTypeface;

	public GBPublicProfileFieldCommon(Context context)
	{
		super(context);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBPublicProfileFieldCommon(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBPublicProfileFieldCommon(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	/**
	 * Caches everything from the settings once, so the getters return these values until this is
	 * called again.
	 */
	public void initField(String currentDeviceLangCode, int index, GBProfileFieldBaseUIParemeters parameters)
	{
		mIndex = index;
		mId = Settings.getGbsettingsSectionsFieldsId(Settings.getProfileSectionId(), mIndex);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), mIndex);
		mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(Settings.getProfileSectionId(), mIndex);
		mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(Settings.getProfileSectionId(), mIndex);
		// Style values are copied into fields, so the parameters object is not read again after
		// this call.
		mFieldEntitledColor = parameters.mFieldEntitledColor;
		mFieldEntitledSize = parameters.mFieldEntitledSize;
		mFieldEntitledTypeface = parameters.mFieldEntitledTypeface;
		mFieldInfosColor = parameters.mFieldInfosColor;
		mFieldInfosSize = parameters.mFieldInfosSize;
		mFieldInfosTypeface = parameters.mFieldInfosTypeface;
		mName = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), mIndex);
		mFieldState = Settings.getGbsettingsSectionsFieldsState(Settings.getProfileSectionId(), mIndex);
	}

	public String getFieldId()
	{
		return mId;
	}

	public SettingsConstants.ProfileFieldType getFieldType()
	{
		return mFieldType;
	}
	
	public SettingsConstants.ProfileFieldState getFieldState()
	{
		return mFieldState;
	}

	/**
	 * Fills the field with the given data
	 */
	public abstract void initFieldWithData(String data);

	/**
	 * Makes the field react to clicks depending on its content
	 */
	public abstract void setFieldClickable(String currentDeviceLangCode);
}
