package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User of a users section (member list or user search result): the common item fields (its title
 * is the user's name) and the values of its profile fields ("fields").
 */
public class GBUser extends GBItem {

    // The profile field values by field id, as the app sends them at sign-up:
    // {"<field id>": {"type": ..., "value": ..., "name": ...}}.
    private String fields;

    public GBUser(JSONObject jsonObject) {
        super(jsonObject);
        // Kept as a JSON string rather than a JSONObject so that it can go into the parcel with
        // writeString. A missing or non-object "fields" gives null.
        JSONObject fieldsObject = jsonObject.optJSONObject("fields");
        fields = fieldsObject != null ? fieldsObject.toString() : null;
    }

    protected GBUser(Parcel in) {
        super(in);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.USER;
    }

    /**
     * The value of the user's profile field fieldId, null when the user has none.
     */
    public String getFieldValue(String fieldId) {
        try {
            // The string is parsed again on every call. A field that is not an object, has no
            // "value", or sits in malformed JSON gives null.
            JSONObject field = fields != null ? new JSONObject(fields).optJSONObject(fieldId) : null;
            return field != null ? field.optString("value", null) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        fields = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fields);
    }

    public static final Parcelable.Creator<GBUser> CREATOR = new Parcelable.Creator<GBUser>() {
        public GBUser createFromParcel(Parcel in) {
            return new GBUser(in);
        }

        public GBUser[] newArray(int size) {
            return new GBUser[size];
        }
    };
}
