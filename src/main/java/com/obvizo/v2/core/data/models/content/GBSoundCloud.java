/*
 * Holds one SoundCloud track item: GBItem's fields plus a thumbnail URL. It is parcelled by
 * writing the thumbnail after GBItem's data and reading it back in that position.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Track of a sound section fed by SoundCloud: the common item fields (its URL is the track's
 * page) and its thumbnail.
 */
public class GBSoundCloud extends GBItem {
    private String thumbnail;

    public GBSoundCloud(JSONObject jsonObject) {
        super(jsonObject);

        // Null when the key is missing.
        thumbnail = jsonObject.optString("thumbnail", null);
    }

    protected GBSoundCloud(Parcel in) {
        super(in);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.SOUNDCLOUD;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        // Must stay in step with writeToParcel: GBItem's data, then the thumbnail.
        thumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnail);
    }

    public static final Parcelable.Creator<GBSoundCloud> CREATOR = new Parcelable.Creator<GBSoundCloud>() {
        public GBSoundCloud createFromParcel(Parcel in) {
            return new GBSoundCloud(in);
        }

        public GBSoundCloud[] newArray(int size) {
            return new GBSoundCloud[size];
        }
    };
}
