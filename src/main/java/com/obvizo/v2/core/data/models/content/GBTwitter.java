package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Tweet of a Twitter section; only the common item fields are read (its title is the tweet's
 * text).
 */
public class GBTwitter extends GBItem {

    /**
     * With no fields of its own, it adds nothing to the parcel. It needs no getFromParcel or
     * writeToParcel override.
     */
    public GBTwitter(JSONObject jsonObject) {
        super(jsonObject);
    }

    protected GBTwitter(Parcel in) {
        super(in);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.TWITTER;
    }

    public static final Parcelable.Creator<GBTwitter> CREATOR = new Parcelable.Creator<GBTwitter>() {
        public GBTwitter createFromParcel(Parcel in) {
            return new GBTwitter(in);
        }

        public GBTwitter[] newArray(int size) {
            return new GBTwitter[size];
        }
    };
}
