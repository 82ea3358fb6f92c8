/*
 * Holds one photo item built from a JSON object and passed between Android components as a
 * Parcelable. The constructor adds a description, three image URLs and two comment URLs to the
 * fields GBItem reads. The image getters wrap a URL and the item id in a GBItemPhoto.
 * replaceTagsInString adds the description to GBItem's tag substitution. writeToParcel and
 * getFromParcel move the six strings after GBItem's own data.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * Photo item: the photo in list size, very large size and original size, a description
 * (content) and comments.
 */
public class GBPhoto extends GBItem {
    private String content;
    private String urlPhoto;
    private String verylargeImage;
    private String originalImage;

    private String commentsUrl;
    private String commentsPostUrl;

    public GBPhoto(JSONObject jsonObject) {
        super(jsonObject);

        // With a null fallback, a missing key leaves the field null rather than "", which the null
        // checks in replaceTagsInString rely on.
        content = jsonObject.optString("content", null);
        urlPhoto = jsonObject.optString("urlPhoto", null);
        verylargeImage = retrieveStringValueFromJsonObject(jsonObject, "verylargeImage", null);
        originalImage = retrieveStringValueFromJsonObject(jsonObject, "originalImage", null);

        commentsUrl = jsonObject.optString("commentsUrl", null);
        commentsPostUrl = jsonObject.optString("commentsPostUrl", null);
    }

    /**
     * Only delegates to GBItem's Parcel constructor; this class's own fields are assigned in
     * getFromParcel.
     */
    protected GBPhoto(Parcel in) {
        super(in);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.PHOTO;
    }

    public String getContent() {
        return content;
    }

    /**
     * URL of the photo in list size.
     */
    public String getUrlPhoto() {
        return urlPhoto;
    }

    public GBItemPhoto getPhotoImage() {
        // The URL may be null when the JSON had no "urlPhoto"; the wrapper is still created.
        return new GBItemPhoto(getId(), urlPhoto);
    }

    /**
     * The very large photo, or the list-size one when the item has none.
     */
    public GBItemPhoto getVerylargeImage() {
        return new GBItemPhoto(getId(), Utils.isStringValid(verylargeImage) ? verylargeImage : urlPhoto);
    }

    /**
     * The photo in its original size, or null when the item has none.
     */
    public GBItemPhoto getOriginalImage() {
        return Utils.isStringValid(originalImage) ? new GBItemPhoto(getId(), originalImage) : null;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    /**
     * Also fills [CONTENT] with the photo's description.
     */
    @Override
    public String replaceTagsInString(String pattern) {
        String result = super.replaceTagsInString(pattern);
        // A null from GBItem's substitution passes through unchanged; a missing description
        // removes the tag instead of leaving "[CONTENT]" in the text.
        return result == null ? null : result.replace("[CONTENT]", content != null ? content : "");
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        // Parcel values come back in write order, so these reads must match writeToParcel field
        // for field or every later field gets shifted data.
        content = in.readString();
        urlPhoto = in.readString();
        verylargeImage = in.readString();
        originalImage = in.readString();
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // GBItem's data goes first, then these six strings in the order getFromParcel reads them.
        dest.writeString(content);
        dest.writeString(urlPhoto);
        dest.writeString(verylargeImage);
        dest.writeString(originalImage);
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
    }

    /**
     * Android looks up this static field to rebuild a GBPhoto, so each subclass declares its own
     * and gets back its own type rather than GBItem.
     */
    public static final Parcelable.Creator<GBPhoto> CREATOR = new Parcelable.Creator<GBPhoto>() {
        public GBPhoto createFromParcel(Parcel in) {
            return new GBPhoto(in);
        }

        public GBPhoto[] newArray(int size) {
            return new GBPhoto[size];
        }
    };
}
