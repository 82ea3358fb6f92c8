/*
 * Holds one image of an item, built from an entry of the "images" array and parceled inside its
 * article's image list.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of an item: the id that its HTML content uses to reference it, and its URL.
 */
public class GBItemPhoto implements Parcelable {
    private String id;
    private String url;

    /**
     * Either value may be null when the JSON entry lacks the key.
     */
    public GBItemPhoto(String id, String url) {
        this.id = id;
        this.url = url;
    }

    protected GBItemPhoto(Parcel in) {
        // Reads id then url, the order writeToParcel writes them.
        id = in.readString();
        url = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
    }

    /**
     * Used by GBArticle's createTypedArrayList to rebuild its image list.
     */
    public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
        public GBItemPhoto createFromParcel(Parcel in) {
            return new GBItemPhoto(in);
        }

        public GBItemPhoto[] newArray(int size) {
            return new GBItemPhoto[size];
        }
    };
}
