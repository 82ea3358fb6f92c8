package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * User of a users section (member list or user search result); only the common item fields
 * are read (its title is the user's name).
 */
public class GBUser extends GBItem {

    public GBUser(JSONObject jsonObject) {
        super(jsonObject);
    }

    protected GBUser(Parcel in) {
        super(in);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.USER;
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
