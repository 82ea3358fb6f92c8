/*
 * Shows one profile value either as an editable text box or as a read-only label with a title,
 * chosen by the edit mode passed to initField. initField must run first. It calls the base setup,
 * which loads the field type, styling and required flag from Settings. It then inflates one of
 * three layouts, binds the views, and applies input rules and left/right alignment. The base
 * readiness check calls isFieldFilled and, for non-empty text, isRegexOK;
 * getFieldDataAsSimpleString supplies the value sent onward, and initFieldWithData fills the view
 * from stored data.
 */
package com.obvizo.v2.core.users.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBProfileFieldBasic extends GBProfileFieldCommon {


    private TextView mEndtitle;
    private TextView mInfoTextView;
    /**
     * Edit-mode input; its text is what isFieldFilled, isRegexOK and getFieldDataAsSimpleString
     * read.
     */
    private EditText mInfoEditText;

    public GBProfileFieldBasic(Context context) {
        super(context);
    }

    public GBProfileFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initField(String sectionId, int fieldIndex, boolean editMode, GBProfileFieldBaseUIParemeters parameters) {

        // Must come first: mFieldType and the size, colour and typeface fields used below are
        // filled by the base initField.
        super.initField(sectionId, fieldIndex, editMode, parameters);

        // Multi-line PARAGRAPH entry gets its own edit layout; every other type, and every type in
        // view mode, uses the basic layout for that mode.
        if(mFieldType == SettingsConstants.ProfileFieldType.PARAGRAPH && editMode)
        	LayoutInflater.from(getContext()).inflate(R.layout.profile_field_basic_editmode_paragraph, this, true);
		else
			LayoutInflater.from(getContext()).inflate(editMode ? R.layout.profile_field_basic_editmode : R.layout.profile_field_basic, this, true);

		mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
		mInfoEditText = (EditText) findViewById(R.id.profile_field_infos_title_edittext);

		if(editMode) {

			////////////////////////////////////////:////
            // EDIT MODE
            //////////////////////////////////////////

            // View background and height
            setMinimumHeight(UiUtils.convertDpToPixel(45, getContext()));
            setBackgroundColor(Color.WHITE);

            // TextViews
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);
            mInfoTextView.setTextColor(Color.GRAY);
            // When Settings gives no usable name, getSpecificName supplies a localized default for
            // NAME, LOCATION and DESCRIPTION, and an empty string for other types.
            String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
            fieldName = Utils.isStringValid(fieldName) ? fieldName : getSpecificName();
            mInfoTextView.setText(fieldName);

            mInfoEditText.setBackgroundColor(Color.TRANSPARENT);
            mInfoEditText.setTextSize(mFieldInfosSize);
            mInfoEditText.setTypeface(mFieldInfosTypeface);
            mInfoEditText.setTextColor(Color.BLACK);
            findViewById(R.id.infos_separator).setVisibility(View.VISIBLE);

            // Runs after the 45dp minimum height is set, so PARAGRAPH can reset it to 0 and let
            // the row grow with its lines.
            setEditTextInput();
		} else {

			////////////////////////////////////////:////
            // VIEW MODE
            //////////////////////////////////////////

            mEndtitle.setTextColor(mFieldEntitledColor);
            mEndtitle.setTextSize(mFieldEntitledSize);
            mEndtitle.setTypeface(mFieldEntitledTypeface);
            // Same title fallback as edit mode, shown here in the title label instead.
            String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
            fieldName = Utils.isStringValid(fieldName) ? fieldName : getSpecificName();
            mEndtitle.setText(fieldName);

            mInfoTextView.setTextColor(mFieldInfosColor);
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);

            setGravity(RelativeLayout.CENTER_VERTICAL);

            // Separator
            findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(sectionId));

		}

        // Applied last, once the views are bound and styled; the right-to-left flag is read per
        // section from Settings.
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId), editMode);

    }

    private void setEditTextInput() {
    	switch(mFieldType) {

		case NUMBER:
			// Accepts signed decimals such as -3.5; isRegexOK later also accepts a comma as the
			// decimal mark.
			mInfoEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;

		case PHONE:
			mInfoEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;

		case MAIL:
			mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;

		case NAME:
			mInfoEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;

		case PARAGRAPH:
			// IME_FLAG_NO_ENTER_ACTION keeps Enter inserting a newline rather than running the
			// keyboard action; the box shows 2 to 6 lines, with text starting at the top.
			mInfoEditText.setSingleLine(false);
            mInfoEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			mInfoEditText.setMinLines(2);
			mInfoEditText.setMaxLines(6);
			mInfoEditText.setGravity(Gravity.TOP);
			int pad = getResources().getDimensionPixelOffset(R.dimen.common_padding);
			mInfoEditText.setPadding(0, pad, 0, pad);
			mInfoTextView.setPadding(0, pad, 0, 0);
			// Clears the 45dp minimum set in initField, so the row height follows the text box.
			setMinimumHeight(0);
			break;
			
			
		// TEXT and LOCATION keep the layout's input type and only limit entry to one line.
		case TEXT:
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
			
		case LOCATION:
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
			
		// Other types, such as DESCRIPTION, keep whatever the inflated layout defines.
		default:
			
			break;
		}
    }

    /* ************************************************************************************************************************
	 *
	 *					Implements GBProfileFieldCommon
	 *
	 *  ************************************************************************************************************************/

    @Override
	protected boolean isFieldFilled() {

		// An unfilled field skips isRegexOK in the base readiness check and fails only if it is
		// required.
		return Utils.isStringValid(mInfoEditText.getText().toString());

	}

	@Override
	protected boolean isRegexOK() {

		String value = mInfoEditText.getText().toString();

		switch(mFieldType) {

			case NUMBER:
				// A comma is accepted as the decimal mark: "3,5" becomes "3.5" and parses, while
				// "abc" throws and returns false.
				value = value.replace(",", ".");
				try { Float.parseFloat(value); return true; } catch (Exception e) { return false; }

			case PHONE:
				// Allows digits plus the characters , . space - ( ) + * #, so "+33 (0)1-23" passes
				// and "12a" fails.
				return Utils.isRegexValid(value, "^[0-9,. \\-()+*#]+$");

			case MAIL:
				// Needs one @, a local part not starting with a dot, and a final part of 2 to 10
				// characters from A-Z after the last dot.
				return Utils.isRegexValid(value, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");

			case NAME:
				break;

            case LOCATION:
                break;
			
			case DESCRIPTION:
				break;
			
			case TEXT:
				break;
				
			default:
				break;

		}

		// NAME, LOCATION, DESCRIPTION, TEXT and any other type have no format rule.
		return true;

	}

	@Override
	public void animateFieldError() {

		setErrorState();
		// Shakes the whole row through the base class's translate animation.
		processErrorTranslateAnimationWithView(this);
		// Remove error state after some delay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// Runs 2500 ms later; the no-argument Handler binds to the calling thread's
				// Looper, so animateFieldError must be called from a thread that has one, such as
				// the UI thread.
				setNormalState();

			}
		}, 2500);

	}

	@Override
	public String getFieldDataAsSimpleString() {
		switch (mFieldType) {
		case NUMBER:
			// Same comma-to-dot change as isRegexOK, so the value sent is the one that was
			// validated.
			return mInfoEditText.getText().toString().replace(",", ".");
		default:
			return mInfoEditText.getText().toString();
		}
	}
	
	@Override
	public void initFieldWithData(String data, boolean editMode) {
		
		// The null checks let this be called before initField has bound the views, in which case
		// nothing is set.
		if(editMode && mInfoEditText != null) {
			
			mInfoEditText.setText(data);
			
		} else if(mInfoTextView != null) {
			
			mInfoTextView.setText(data);
			
		}
		
	}
	
	/*************************************************************************************************************************
	 * 
	 * 						Utils
	 * 
	 **************************************************************************************************************************/
	public String getSpecificName() {
		
		// Stays empty for types without a localized default.
		String ret = "";
		switch (mFieldType) {
		case NAME:
			ret = Languages.getName();
			break;
            case LOCATION:
                ret = Languages.getLocation();
                break;
		case DESCRIPTION:
			ret = Languages.getEventDescriptionTitle();
			break;
		default:
			break;
		}
		
		return ret;
		
	}
	
	private void setupLayoutDirection(boolean isRightToLeft, boolean editMode) {

        // EditMode layout (mEndtitle not used)
        if(editMode) {

            RelativeLayout.LayoutParams infosTitleParams = (RelativeLayout.LayoutParams) mInfoTextView.getLayoutParams();
            // Pins the title to the parent's end in right-to-left sections and to its start
            // otherwise; the next call, with 0, clears the opposite rule left by the layout.
            infosTitleParams.addRule(isRightToLeft ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
            infosTitleParams.addRule(!isRightToLeft ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START, 0);
            // The title's margin goes on the side away from the text box.
            infosTitleParams.rightMargin = isRightToLeft ? getResources().getDimensionPixelSize(R.dimen.common_padding) : 0;
            infosTitleParams.leftMargin  = isRightToLeft ? 0 : getResources().getDimensionPixelSize(R.dimen.common_padding);
            mInfoTextView.setLayoutParams(infosTitleParams);

            RelativeLayout.LayoutParams infosEditTextParams = (RelativeLayout.LayoutParams) mInfoEditText.getLayoutParams();
            // The text box sits left of the title in right-to-left sections and right of it
            // otherwise; passing 0 removes the other rule, so the two never apply together.
            infosEditTextParams.addRule( RelativeLayout.LEFT_OF, isRightToLeft ? R.id.profile_field_infos_title : 0);
            infosEditTextParams.addRule(RelativeLayout.RIGHT_OF, isRightToLeft ? 0 : R.id.profile_field_infos_title);
            mInfoEditText.setLayoutParams(infosEditTextParams);
            mInfoEditText.setGravity(isRightToLeft ? Gravity.RIGHT : Gravity.LEFT);

        } else { // Normal Mode

            // View mode only realigns the text inside the two labels.
            mInfoTextView.setGravity(isRightToLeft ? Gravity.RIGHT : Gravity.LEFT);
            mEndtitle.setGravity(isRightToLeft ? Gravity.RIGHT : Gravity.LEFT);

        }

    }

	/*************************************************************************************************************************
	 * 
	 *						Error handling STATES
	 * 
	 **************************************************************************************************************************/

	private void setErrorState() {
		//FIXME: add error look implentation
	}

	private void setNormalState() {
		//FIXME: add normal look implentation
	}

	
}
