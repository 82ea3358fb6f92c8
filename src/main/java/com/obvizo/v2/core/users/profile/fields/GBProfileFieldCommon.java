package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;

/**
 * Base RelativeLayout for one profile field. Subclasses inflate their own layout in initField and
 * supply value reading, validation and the error feedback.
 */
public abstract class GBProfileFieldCommon extends RelativeLayout {

	private static final String TAG = "GBProfileFieldCommon";

	protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
	protected String mId;
	protected String mName;
	private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;
	protected String mFieldTypeString;
	protected boolean mIsRequired;

	// UI parameters
	
	protected int mFieldInfosSize;
	protected int mFieldInfosColor;
	protected Typeface mFieldInfosTypeface;
	protected int mFieldEntitledSize;
	protected int mFieldEntitledColor;
	protected Typeface mFieldEntitledTypeface;
	
	/*************************************************************************************************************************
	 * 
	 * CONSTRUCTORS
	 * 
	 **************************************************************************************************************************/
	public GBProfileFieldCommon(Context context) {
		super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only a top padding is set here; subclasses can override it (the dropdown's edit mode
        // sets it to zero).
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBProfileFieldCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	public GBProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
	}

	/*************************************************************************************************************************
	 * 
	 * 					Public Method
	 * 
	 **************************************************************************************************************************/
	
	/**
	 * Init field, it could be in either data saisie mode (editMode == true) or display mode (editMode == false)
	 * 
	 * @param sectionId
	 * @param fieldIndex
	 * @param editMode
	 */
	public void initField(String sectionId, int fieldIndex, boolean editMode, GBProfileFieldBaseUIParemeters parameters) {

		mId = Settings.getGbsettingsSectionsFieldsId(sectionId, fieldIndex);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, fieldIndex);
		mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(sectionId, fieldIndex);
		mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex);
		
		mFieldEntitledColor = parameters.mFieldEntitledColor;
		mFieldEntitledSize = parameters.mFieldEntitledSize;
		mFieldEntitledTypeface = parameters.mFieldEntitledTypeface;
		mFieldInfosColor = parameters.mFieldInfosColor;
		mFieldInfosSize = parameters.mFieldInfosSize;
		mFieldInfosTypeface = parameters.mFieldInfosTypeface;
		
		//Field settings
		mName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
		mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, fieldIndex);

	}

	public abstract void initFieldWithData(String data, boolean editMode);

	public String getFieldId() {
		return mId;
	}

	public SettingsConstants.ProfileFieldType getFieldType() {
		return mFieldType;
	}

	/**
	 * Builds a JSON object with the field type, value and name
	 * @return the field data as json
	 */
	public JSONObject getFieldDataAsJson() {
		// If a put fails, the error is logged and a partial object is still returned, never null.
		JSONObject object = new JSONObject();
		try {
			object.put("type", mFieldTypeString);
			object.put("value", getFieldDataAsSimpleString());
			object.put("name", mName);
		} catch (Exception e) {
			GBLog.e(TAG, "error on building field data json");
		}
		return object;
	}


	/**
	 * A filled field must pass isRegexOK(), an empty field must not be required
	 * 
	 * @return true if field is ready to be send to the server
	 */
	public boolean isFieldReadyToBeSent() {

		// An empty field skips validation and passes only when it is not required; a filled field
		// must pass isRegexOK.
		if(isFieldFilled())
			return isRegexOK();
		else
			// Check if the field is required
			return !mIsRequired;

	}

	/**
	 * This function if calles when the isFieldReadyToBeSent = false for an input field type
	 * This function has to :
	 * - setting the field background to error background
	 * - launch the traslate animation (simple left/right move)
	 * - create a timer to reset the background to normal
	 */
	public abstract void animateFieldError();

	/**
	 * Return the value of the field in String format
	 * @return
	 */
	public abstract String getFieldDataAsSimpleString();

	/*************************************************************************************************************************
	 *
	 * 					Protected methods
	 * 
	 **************************************************************************************************************************/


	/**
	 * for the field type and it's value, it verices if it's regex is correct, used to check :
	 * - NAME, NUMBERS, ... etc
	 * @return
	 */
	protected abstract boolean isRegexOK();

	/**
	 * Simple method that checks if the field is not empty or not
	 * @return
	 */
	protected abstract boolean isFieldFilled();
	
	/**
	 * Anime the view passed by params mainly using translate horizontaly
	 * @param view TextView or EditText
	 */
	protected void processErrorTranslateAnimationWithView(View view) {

		// Convert 40dp
		int dpError = UiUtils.convertDpToPixel(40, getContext());

		// Each step starts from the end of the previous one: +d, then -2d, +2d, -2d, +d, which
		// adds up to a net offset of 0 (with d = 40dp). Each step lasts 100 ms, so the whole shake
		// takes 500 ms.
		AnimationSet animeSet = new AnimationSet(true);
		TranslateAnimation transRight1 = new TranslateAnimation(0, dpError, 0, 0);
		transRight1.setDuration(100);
		animeSet.addAnimation(transRight1);
		TranslateAnimation transLeft1 = new TranslateAnimation(0, -dpError*2, 0, 0);
		transLeft1.setDuration(100);
		transLeft1.setStartOffset(100);
		animeSet.addAnimation(transLeft1);
		TranslateAnimation transRight2 = new TranslateAnimation(0, dpError*2, 0, 0);
		transRight2.setDuration(100);
		transRight2.setStartOffset(200);
		animeSet.addAnimation(transRight2);
		TranslateAnimation transLeft2 = new TranslateAnimation(0, -dpError*2, 0, 0);
		transLeft2.setDuration(100);
		transLeft2.setStartOffset(300);
		animeSet.addAnimation(transLeft2);
		TranslateAnimation transRight3 = new TranslateAnimation(0, dpError, 0, 0);
		transRight3.setDuration(100);
		transRight3.setStartOffset(400);
		animeSet.addAnimation(transRight3);

		view.startAnimation(animeSet);

	}

	/**
	 * @return the mFieldState
	 */
	public SettingsConstants.ProfileFieldState getFieldState() {
		return mFieldState;
	}

}
