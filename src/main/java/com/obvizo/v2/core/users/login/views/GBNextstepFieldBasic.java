/*
 * Builds a single-line or multi-line text input for a profile or login form field, set up from
 * per-section settings and from the inherited field type. initField must run first: it creates the
 * EditText that every other method reads, and sets the hint from the configured name, or a
 * type-specific default, plus a "*" when the field is required. It then applies the input mode for
 * the type. isFieldFilled rejects blank or whitespace-only text, and isRegexOK checks the text
 * against the type's format. getFieldDataAsSimpleString returns the text, with commas turned into
 * dots for numbers.
 */
package com.obvizo.v2.core.users.login.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

/**
 * Field view backed by one EditText that is created in initField; mInfoEditText stays null until
 * initField has run.
 */
public class GBNextstepFieldBasic extends GBProfileFieldCommon {
    
    private EditText mInfoEditText;
    /**
     * Light grey border shared by the normal background and the error animation.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
    
    public GBNextstepFieldBasic(Context context) {
        super(context);
    }
    
    public GBNextstepFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //init the field with section and position
    public void initField(String sectionId, int fieldpos, boolean displayLabel, GBProfileFieldBaseUIParemeters param)
    {
        // The base is always told not to show a label, whatever displayLabel holds; the hint
        // inside the box carries the field name instead.
        super.initField(sectionId, fieldpos, false, param);
        
        //generate edittext
        mInfoEditText = new EditText(getContext());
        // Added at full width and wrapped height; the container gets a 40dp minimum height, which
        // the PARAGRAPH case later clears.
        this.addView(mInfoEditText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setMinimumHeight(UiUtils.convertDpToPixel(40, getContext()));
        
        //params
        mInfoEditText.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mInfoEditText.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mInfoEditText.setTextColor(Color.BLACK);
        mInfoEditText.setHintTextColor(Color.GRAY);
        mInfoEditText.setBackground(LoginUtils.createButtonBackground(getContext(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        
        //get hint from settings or recreate it
        String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldpos);
        // Falls back to getSpecificName when settings give no usable name; for types without a
        // default this yields an empty hint.
        if(!Utils.isStringValid(fieldName)) fieldName = getSpecificName();
        
        //generate and set the hint with or without "*"
        String hint = fieldName;
        // Required fields get a trailing star, e.g. a name "Email" becomes the hint "Email*".
        if(Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldpos))
            hint += "*";
        
        mInfoEditText.setHint(hint);
        
        //depending on the field type
        setEditTextInput();
    }

    /**
     * the text input type depends on the edittext type
     */
    private void setEditTextInput()
    {
        // Single-line types also get a keyboard class. LOCATION and TEXT keep the EditText's
        // default input type, and types not listed, such as DESCRIPTION, keep every default.
        switch (mFieldType)
        {
            case NUMBER:
                mInfoEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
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
            case LOCATION:
            case TEXT:
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case PARAGRAPH:
                // PARAGRAPH is multi-line with at least two lines and text anchored at the top,
                // and the IME is told not to turn Enter into an action, so Enter inserts new
                // lines.
                mInfoEditText.setSingleLine(false);
                mInfoEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mInfoEditText.setMinLines(2);
                mInfoEditText.setGravity(Gravity.TOP);
                int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
                mInfoEditText.setPadding(padding, padding, padding, padding);
                
                // The cast requires the params created by addView to be RelativeLayout params;
                // addRule with 0 removes CENTER_VERTICAL, so the taller box is not centered in the
                // container.
                final RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) mInfoEditText.getLayoutParams();
                layoutparams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                mInfoEditText.setLayoutParams(layoutparams);
                
                // Drops the 40dp minimum set in initField so the container height follows the
                // multi-line box.
                this.setMinimumHeight(0);
                break;
        }
    }

    /**
     * the content of the editText is filtered with a regex
     */
    @Override
    protected boolean isRegexOK() {
        // Types without a case below, such as PARAGRAPH, keep this default and always pass.
        boolean isOK = true;
        String editTextData = mInfoEditText.getText().toString();
        
        switch (mFieldType)
        {
            case NAME :
                isOK = true;
                break;
            case NUMBER :
                // A comma is accepted as the decimal separator: "3,5" becomes "3.5" and parses,
                // while "" or "abc" throw and fail the check.
                editTextData = editTextData.replace(",", ".");
                try { Float.parseFloat(editTextData); }
                catch (Exception e) { isOK = false; }
                break;
            case DESCRIPTION:
                isOK = true;
                break;
            case LOCATION :
                isOK = true;
                break;
            case TEXT :
                isOK = true;
                break;
            case MAIL :
                // The address must not start with a dot and needs a final part of 2 to 10 letters
                // after a dot; Utils.isRegexValid does the matching.
                isOK = Utils.isRegexValid(editTextData, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");
                break;
            case PHONE :
                // Allows digits, comma, dot, space, hyphen and ()+*#, e.g. "(012) 345-67 #8"
                // passes, while any letter fails.
                isOK = Utils.isRegexValid(editTextData, "^[0-9,. \\-()+*#]+$");
                break;
        }
        
        return isOK;
    }
    
    /**
     * Check if the field is not empty
     */
    @Override
    protected boolean isFieldFilled() {
        // Trimming makes whitespace-only input count as empty.
        return Utils.isStringValid(mInfoEditText.getText().toString().trim());
    }
    
    /**
     * Do the animation with color
     */
    @Override
    public void animateFieldError() {
        // Animates the EditText itself rather than the container, using the same white fill and
        // border as its background.
        LoginUtils.animateFieldError(mInfoEditText, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
    }
    
    @Override
    public String getFieldDataAsSimpleString() {
        String data = "";
        switch (mFieldType)
        {
            case NUMBER:
                // Every comma becomes a dot, matching what isRegexOK parsed, e.g. "1,25" is
                // returned as "1.25".
                data = mInfoEditText.getText().toString().replace(",", ".");
                break;
            default:
                data = mInfoEditText.getText().toString();
                break;
        }
        return data;
    }

    @Override
    public void initFieldWithData(String data, boolean setByApi) {
        // Writes the text unchanged; no type check or hint update happens here.
        mInfoEditText.setText(data);
    }
    
    
    /**
     * Default hint for types that have a localized title; any other type returns an empty string.
     */
    public String getSpecificName() {
        String name = "";
        switch (mFieldType)
        {
            case NAME:
                name = Languages.getName();
                break;
            case LOCATION:
                name = Languages.getLocation();
                break;
            case DESCRIPTION:
                name = Languages.getEventDescriptionTitle();
                break;
        }
        return name;
    }
}
