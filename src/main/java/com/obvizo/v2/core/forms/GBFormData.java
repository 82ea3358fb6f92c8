/*
 * Turns one submitted form field, given as a JSON object, into a label and a display string for a
 * form section. The constructor does all the work: it parses the JSON, takes the object's first
 * key as the field id, and builds the label from that section's placeholder settings. It then
 * formats the value by field type, joining checkbox arrays by line and laying out addresses across
 * lines. isValidData lets callers skip fields whose label or content fails Utils.isStringValid.
 */
package com.obvizo.v2.core.forms;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBFormData
{
    private static final String TAG = "GBFormData";

    private String mFieldId;
    private SettingsConstants.FormsFieldType mFieldType;
    private String mLabel;
    private String mContent;

    public GBFormData(String sectionId, SettingsConstants.FormsFieldType fieldType, String fieldData)
    {
        // Stays null when parsing fails, which sends control to the empty branch below.
        JSONObject obj = null;

        mFieldType = fieldType;

        try
        {
            obj = new JSONObject(fieldData);
        }
        catch (JSONException e)
        {
            GBLog.e(TAG, e.getMessage(), e);
        }
        // Unparseable JSON and an object with no keys both give empty strings and the UNKNOWN
        // type.
        if ((obj == null) || (!obj.keys().hasNext()))
        {
            mFieldId = "";
            mFieldType = SettingsConstants.FormsFieldType.UNKNOWN;
            mLabel = "";
            mContent = "";
        }
        else
        {
            // Only the first key is read; any other keys in the object are ignored.
            mFieldId = obj.keys().next();
            // The placeholder lookup also takes the field's required flag for the same section and
            // id.
            mLabel = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, mFieldId, Settings.getGbsettingsSectionsFieldsRequired(
                    sectionId, mFieldId));
            // All three views of the value are read up front so each switch case can use the one
            // it expects.
            String value = obj.optString(mFieldId);
            JSONObject objContent = obj.optJSONObject(mFieldId);
            JSONArray arrContent = obj.optJSONArray(mFieldId);
            switch (mFieldType)
            {
                case CHECKBOXES:
                    // If the value is not an array, mContent stays null.
                    if (arrContent != null)
                    {
                        StringBuilder sb = new StringBuilder();
                        // Items are joined with newlines and none trails the last, e.g.
                        // ["Red","Blue"] gives "Red\nBlue".
                        for (int i = 0; i < arrContent.length(); ++i)
                        {
                            sb.append(arrContent.optString(i));
                            if (i != arrContent.length() - 1)
                            {
                                sb.append("\n");
                            }
                        }
                        mContent = sb.toString();
                    }
                    break;
                case ADDRESS:
                    if (objContent != null)
                    {
                        String adress = objContent.optString("address");
                        String adress2 = objContent.optString("address2");
                        String city = objContent.optString("city");
                        String state = objContent.optString("state");
                        String zipCode = objContent.optString("zipCode");
                        // The stored country is a code that LocalizedCountries maps to a name.
                        String country = LocalizedCountries.getInstance().getCountryNameByCode(objContent.optString("country"));

                        mContent = "";
                        if (Utils.isStringValid(adress))
                        {
                            mContent = mContent + adress + "\n";
                        }
                        if (Utils.isStringValid(adress2))
                        {
                            mContent = mContent + adress2 + "\n";
                        }
                        // With both parts a space separates them, e.g. zip "75001" and city
                        // "Paris" give "75001 Paris\n".
                        if (Utils.isStringValid(zipCode) && Utils.isStringValid(city))
                        {
                            mContent = mContent + zipCode + " " + city + "\n";
                        }
                        else if (Utils.isStringValid(zipCode) || Utils.isStringValid(city))
                        {
                            mContent = mContent + zipCode + city + "\n";
                        }
                        // The last line has no trailing newline; without both parts they are
                        // concatenated, so this line can be empty.
                        if (Utils.isStringValid(state) && Utils.isStringValid(country))
                        {
                            mContent = mContent + state + ", " + country;
                        }
                        else
                        {
                            mContent = mContent + state + country;
                        }
                    }
                    break;
                default:
                    if (value != null)
                    {
                        mContent = value;
                    }
                    break;
            }
        }
    }

    /**
     * A field is worth showing only when both its label and its content pass Utils.isStringValid.
     */
    public boolean isValidData()
    {
        return Utils.isStringValid(mLabel) && Utils.isStringValid(mContent);
    }

    public String getLabel()
    {
        return mLabel;
    }

    public String getContent()
    {
        return mContent;
    }
}
