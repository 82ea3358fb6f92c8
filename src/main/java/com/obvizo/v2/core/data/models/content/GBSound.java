/*
 * Holds one sound item built from a JSON object and passed between components as a Parcelable. The
 * constructor adds content, thumbnails, download and purchase URLs, comment URLs, Disqus data and
 * an image list to GBItem's fields. getPostedOnString prefers the app's sound-specific pattern,
 * and replaceTagsInString fills [CONTENT] after GBItem's own tags. The parcel methods write and
 * read the nine strings and then the typed image list, after GBItem's data and in the same order.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sound (podcast episode) item: the audio file to play or download, a purchase link, HTML
 * content with images, thumbnails (the original one heads the detail page), comments and Disqus
 * thread.
 */
public class GBSound extends GBItem {
    private String content;
    private String thumbnail;
    private String originalThumbnail;
    private String downloadUrl;
    private String purchaseUrl;

    private String commentsUrl;
    private String commentsPostUrl;

    private String disqusUrl;
    private String disqusIdentifier;

    private List<GBItemPhoto> images;

    public GBSound(JSONObject jsonObject) {
        super(jsonObject);

        // Missing keys give null, not "", so callers must null-check every string getter here.
        content = jsonObject.optString("content", null);
        thumbnail = jsonObject.optString("thumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(jsonObject, "originalThumbnail", null);
        downloadUrl = jsonObject.optString("downloadUrl", null);
        purchaseUrl = jsonObject.optString("purchaseUrl", null);

        commentsUrl = jsonObject.optString("commentsUrl", null);
        commentsPostUrl = jsonObject.optString("commentsPostUrl", null);

        disqusUrl = jsonObject.optString("disqusUrl", null);
        disqusIdentifier = jsonObject.optString("disqusIdentifier", null);

        // Taken from the same JSON object through GBItem's helper; only the parcel path below
        // replaces a null list with an empty one.
        images = getImagesFromJsonObject(jsonObject);
    }

    /**
     * Delegates to GBItem; the sound's own fields are assigned in getFromParcel.
     */
    protected GBSound(Parcel in) {
        super(in);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.SOUND;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getOriginalThumbnail() {
        return originalThumbnail;
    }

    /**
     * URL of the audio file.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public String getDisqusUrl() {
        return disqusUrl;
    }

    public String getDisqusIdentifier() {
        return disqusIdentifier;
    }

    public List<GBItemPhoto> getImages() {
        return images;
    }

    /**
     * The app's sound infos pattern when it sets one, else the item default.
     */
    @Override
    public String getPostedOnString() {
        String pattern = Settings.getGbsettingsSoundinfoscontenttype();
        return Utils.isStringValid(pattern) ? pattern : super.getPostedOnString();
    }

    /**
     * Also fills [CONTENT] with the sound's HTML content.
     */
    @Override
    public String replaceTagsInString(String pattern) {
        String result = super.replaceTagsInString(pattern);
        // A null result from GBItem stays null; with no content the tag is replaced by an empty
        // string.
        return result == null ? null : result.replace("[CONTENT]", content != null ? content : "");
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        // Reads must follow writeToParcel's order exactly, since a Parcel carries no field names.
        content = in.readString();
        thumbnail = in.readString();
        originalThumbnail = in.readString();
        downloadUrl = in.readString();
        purchaseUrl = in.readString();
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        // A list written as null comes back as null from createTypedArrayList, so it is swapped
        // for an empty list and images is non-null after unparceling.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null)
            images = new ArrayList<GBItemPhoto>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(thumbnail);
        dest.writeString(originalThumbnail);
        dest.writeString(downloadUrl);
        dest.writeString(purchaseUrl);
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        // Written last, matching the createTypedArrayList read that closes getFromParcel.
        dest.writeTypedList(images);
    }

    /**
     * Each subclass needs its own CREATOR so that unparceling yields a GBSound.
     */
    public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>() {
        public GBSound createFromParcel(Parcel in) {
            return new GBSound(in);
        }

        public GBSound[] newArray(int size) {
            return new GBSound[size];
        }
    };
}
