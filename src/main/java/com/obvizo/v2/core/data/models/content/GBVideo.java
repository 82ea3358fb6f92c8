/*
 * Holds one video item built from a JSON object and passed between components as a Parcelable. The
 * constructor adds the player embed HTML, thumbnails, the host subtype and id, the length in
 * seconds, an optional content template, comment settings, Disqus data and an image list to
 * GBItem's fields. Getters add fallbacks and formatting, such as the large thumbnail falling back
 * to the small one and the length shown as a clock string. replaceTagsInString fills [EMBEDHTML]
 * and then [CONTENT]. The parcel methods move all fields after GBItem's data in one fixed order.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Video item: the embed HTML that shows the player on the detail page, the host it comes from
 * (subtype, e.g. "Youtube" or "dailymotion") with the host's own video id, its length, HTML
 * content with images, thumbnails, comments and Disqus thread.
 */
public class GBVideo extends GBItem {
    private String content;
    private String embedHtml;
    private String thumbnail;
    private String largeThumbnail;
    private String subtype;
    private String unformattedId;
    private int length;
    private String contentTemplate;

    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;

    private String disqusUrl;
    private String disqusIdentifier;

    private List<GBItemPhoto> images;

    public GBVideo(JSONObject jsonObject) {
        super(jsonObject);

        content = jsonObject.optString("content", null);
        embedHtml = jsonObject.optString("embedHtml", null);
        thumbnail = jsonObject.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(jsonObject, "largeThumbnail", null);
        // The detail pages compare the subtype without a null check, so a missing one is "".
        subtype = jsonObject.optString("subtype", "");
        unformattedId = jsonObject.optString("unformattedId", null);
        // optInt gives 0 when the key is missing or not a number, which getLength reports as
        // unknown.
        length = jsonObject.optInt("length");
        contentTemplate = jsonObject.optString("contentTemplate", null);
        // A template given as the literal text "null" is treated as no template, the same as a
        // missing key.
        if (contentTemplate != null && contentTemplate.contentEquals("null"))
            contentTemplate = null;

        // Missing key gives false, so comments stay off unless the JSON enables them.
        commentsEnabled = jsonObject.optBoolean("commentsEnabled");
        commentsUrl = jsonObject.optString("commentsUrl", null);
        commentsPostUrl = jsonObject.optString("commentsPostUrl", null);
        // Missing count gives 0.
        nbComments = jsonObject.optInt("nbComments");

        disqusUrl = jsonObject.optString("disqusUrl", null);
        disqusIdentifier = jsonObject.optString("disqusIdentifier", null);

        images = getImagesFromJsonObject(jsonObject);
    }

    protected GBVideo(Parcel in) {
        super(in);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.VIDEO;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLargeThumbnail() {
        // When Utils.isStringValid rejects largeThumbnail, the small thumbnail is returned, which
        // itself may be null.
        return Utils.isStringValid(largeThumbnail) ? largeThumbnail : thumbnail;
    }

    public String getSubtype() {
        return subtype;
    }

    /**
     * Id of the video on its host (the id the host's own player takes).
     */
    public String getUnformattedId() {
        return unformattedId;
    }

    /**
     * Length in seconds; 0 when unknown.
     */
    public int getLength() {
        return length;
    }

    /**
     * The length as "MM:SS", or "H:MM:SS" from one hour on.
     */
    public String getDuration() {
        // Example: length 75 gives "01:15" and 3725 gives "1:02:05"; an unknown length of 0 gives
        // "00:00".
        return DateUtils.formatElapsedTime(length);
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public int getNbComments() {
        return nbComments;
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
     * The app's video infos pattern when it sets one, else the item default.
     */
    @Override
    public String getPostedOnString() {
        String pattern = Settings.getGbsettingsVideoinfoscontenttype();
        return Utils.isStringValid(pattern) ? pattern : super.getPostedOnString();
    }

    /**
     * Also fills [EMBEDHTML] with the player's HTML and [CONTENT] with the HTML content.
     */
    @Override
    public String replaceTagsInString(String pattern) {
        String result = super.replaceTagsInString(pattern);
        // GBItem's null result is passed on before any replace call could fail on it.
        if (result == null) {
            return null;
        }
        // Replaced before [CONTENT], so a "[CONTENT]" inside the embed HTML would also be filled.
        // For "[EMBEDHTML]<p>[CONTENT]</p>" with no content, the result is the player HTML
        // followed by "<p></p>".
        result = result.replace("[EMBEDHTML]", embedHtml != null ? embedHtml : "");
        return result.replace("[CONTENT]", content != null ? content : "");
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        content = in.readString();
        embedHtml = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        subtype = in.readString();
        unformattedId = in.readString();
        length = in.readInt();
        contentTemplate = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching the writeByte in
        // writeToParcel.
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        // A null list written by writeTypedList comes back null, so it is replaced with an empty
        // list.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null)
            images = new ArrayList<GBItemPhoto>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(embedHtml);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(subtype);
        dest.writeString(unformattedId);
        dest.writeInt(length);
        dest.writeString(contentTemplate);
        // Parcel has no boolean write here, so the flag is stored as a byte read back by comparing
        // with 1.
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeInt(nbComments);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        // The list must stay last, matching the createTypedArrayList call that ends getFromParcel.
        dest.writeTypedList(images);
    }

    /**
     * Own CREATOR so that unparceling yields a GBVideo.
     */
    public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>() {
        public GBVideo createFromParcel(Parcel in) {
            return new GBVideo(in);
        }

        public GBVideo[] newArray(int size) {
            return new GBVideo[size];
        }
    };
}
