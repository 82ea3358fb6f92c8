/*
 * Presents a configured list of choices as a Spinner whose first row is the field's name used as a
 * hint, so each real choice sits one position after its settings index. initField builds the list
 * and the adapter and must run before the other methods. A selection counts as filled only when it
 * is past the hint. The stored value is the zero-based choice index as text, and initFieldWithData
 * maps such an index back to a spinner position.
 */
package com.obvizo.v2.core.users.login.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.forms.adapters.FormsDrowpdownCustomAdapter;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBNextstepFieldDropdown extends GBProfileFieldCommon {
    
    /**
     * The hint sits at index 0, followed by the configured choices in settings order.
     */
    private ArrayList<String> mChoices;
    private Spinner mSpinner;
    private FormsDrowpdownCustomAdapter mAdapter;
    /**
     * Kept so generateSpinnerElements can read the section's right-to-left setting.
     */
    private String mSectionId;
    
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
    
    public GBNextstepFieldDropdown(Context context) {
        super(context);
    }
    
    public GBNextstepFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //init the field with section and position
    public void initField(String sectionId, int fieldpos, boolean displayLabel, GBProfileFieldBaseUIParemeters param)
    {
        // Unlike the text field, this passes displayLabel through to the base.
        super.initField(sectionId, fieldpos, displayLabel, param);
        mSectionId = sectionId;
        
        //init spinner
        mSpinner = new Spinner(getContext());
        this.addView(mSpinner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        //get choices
        String[] choicesStr = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldpos);
        mChoices = new ArrayList<>();
        
        //get hint
        String hint = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldpos);
        if(Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldpos))
            hint += "*";
        // The hint goes first even when no choices are configured, giving a one-entry list that
        // can never count as filled.
        mChoices.add(hint);
        if(choicesStr.length > 0) 
            mChoices.addAll(Arrays.asList(choicesStr));
        
        //same params as edittexts is used
        mSpinner.setMinimumHeight(UiUtils.convertDpToPixel(40, getContext()));
        mSpinner.setBackground(LoginUtils.createButtonBackground(getContext(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        int padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
        // Keeps the existing left padding, removes vertical padding and applies the common padding
        // on the right.
        mSpinner.setPadding(mSpinner.getPaddingLeft(), 0, padding, 0);
        
        generateSpinnerElements();
    }

    /**
     * populate the spinner adapter
     */
    private void generateSpinnerElements()
    {
        List<String> stringList = new ArrayList<>();
        // The adapter gets a separate copy of mChoices.
        for (int i=0; i<mChoices.size(); i++) stringList.add(mChoices.get(i));

        mAdapter = new FormsDrowpdownCustomAdapter(getContext(), 
                    android.R.layout.simple_spinner_dropdown_item, 
                    stringList,
                    Color.BLACK,
                    Settings.getGbsettingsLoginFieldtextfontSize(), 
                    DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()),
                    true,
                    Settings.getGbsettingsSectionsIsrtl(mSectionId));
        // The adapter is told to present entry 0, the field name, as a hint rather than as a
        // choice.
        mAdapter.setShowFirstChoiceAsHint(true);
        mSpinner.setAdapter(mAdapter);
    }
    
    @Override
    protected boolean isFieldFilled() {
        // Position 0 is the hint; the count check also rejects a list that holds only the hint.
        return mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1;
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    public void animateFieldError() {
        LoginUtils.animateFieldError(mSpinner, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        String returned = "";
        // Returns the choice index, not its text. With choices Red and Green the list is [hint,
        // Red, Green], so selecting Green (position 2) returns "1", and staying on the hint
        // returns "".
        if(mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 1) returned = formatToJson(String.valueOf(mSpinner.getSelectedItemPosition() - 1)); 
        
        return returned;
    }

    @Override
    public void initFieldWithData(String data, boolean setByApi) {
        if(mSpinner != null)
        {
            //position in the spinner is shifted by one because of the hint
            int c = -1;
            // Inverse of getFieldDataAsSimpleString: "1" becomes position 2. Non-numeric data is
            // logged and leaves c at -1.
            try { c = Integer.valueOf(data) + 1; }
            catch (Exception e) { GBLog.e("nextstep dropdown", "problem on spinner", e); }
            
            // Positions outside the list are ignored and leave the current selection as it is.
            if(c > -1 && c < mChoices.size()) mSpinner.setSelection(c);
        }
    }
    
    /**
     * Returns its input unchanged.
     */
    private String formatToJson(String str)
    {
        return str;
    }
}
