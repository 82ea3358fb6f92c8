/*
 * Models an article item. The constructor reads the shared fields through GBItem, then the
 * article's own keys, and keeps the whole JSON text so a detail page can rebuild the item with
 * GBItemFactory.createItem. Parceling runs through GBItem's Parcel constructor, which calls the
 * overridden getFromParcel; that method and writeToParcel must handle the same fields in the same
 * order. The infos line comes from getPostedOnString and is filled by replaceTagsInString, which
 * adds [CONTENT] after the base tags.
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
 * Article item: HTML content with its images, thumbnail, comments and Disqus thread, and the
 * content template that chooses its detail page. It keeps its JSON so that a detail page can
 * rebuild it with GBItemFactory.
 */
public class GBArticle extends GBItem {
    /**
     * No field has an initializer because GBItem's Parcel constructor fills them through
     * getFromParcel, and an initializer would run after it and overwrite the values read.
     */
    private String itemJsonString;
    private String content;
    private String thumbnail;
    private String contentTemplate;

    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;

    private String disqusUrl;
    private String disqusIdentifier;

    private List<GBItemPhoto> images;

    public GBArticle(JSONObject jsonObject) {
        super(jsonObject);

        itemJsonString = jsonObject.toString();
        content = jsonObject.optString("content", null);
        thumbnail = jsonObject.optString("thumbnail", null);
        contentTemplate = jsonObject.optString("contentTemplate", null);
        // A JSON null for contentTemplate comes back from optString as the text "null", so it is
        // turned into a real null here.
        if (contentTemplate != null && contentTemplate.contentEquals("null"))
            contentTemplate = null;

        // Missing keys give false here and 0 comments below.
        commentsEnabled = jsonObject.optBoolean("commentsEnabled");
        commentsUrl = jsonObject.optString("commentsUrl", null);
        commentsPostUrl = jsonObject.optString("commentsPostUrl", null);
        nbComments = jsonObject.optInt("nbComments");

        disqusUrl = jsonObject.optString("disqusUrl", null);
        disqusIdentifier = jsonObject.optString("disqusIdentifier", null);

        // Never null: an absent "images" array gives an empty list.
        images = getImagesFromJsonObject(jsonObject);
    }

    protected GBArticle(Parcel in) {
        super(in);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.ARTICLE;
    }

    /**
     * The JSON the article was parsed from, for GBItemFactory.createItem.
     */
    public String getItemJsonString() {
        return itemJsonString;
    }

    public String getThumbnail() {
        return thumbnail;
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
     * The app's article infos pattern when it sets one, else the item default.
     */
    @Override
    public String getPostedOnString() {
        // Used by formatSubtitle as the default when the section sets no pattern of its own.
        String pattern = Settings.getGbsettingsArticleinfoscontenttype();
        return Utils.isStringValid(pattern) ? pattern : super.getPostedOnString();
    }

    /**
     * Also fills [CONTENT] with the article's HTML content.
     */
    @Override
    public String replaceTagsInString(String pattern) {
        // Base tags are filled first, then [CONTENT]; a null content clears the tag. Example:
        // "[TITLE]: [CONTENT]" with title "News" and content "<p>Hi</p>" gives "News: <p>Hi</p>".
        String result = super.replaceTagsInString(pattern);
        return result == null ? null : result.replace("[CONTENT]", content != null ? content : "");
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        itemJsonString = in.readString();
        content = in.readString();
        thumbnail = in.readString();
        contentTemplate = in.readString();
        // The boolean travels as one byte, 1 for true, as writeToParcel writes it.
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        // A null list written by writeTypedList reads back as null, so it is replaced by an empty
        // list and getImages stays non-null.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null)
            images = new ArrayList<GBItemPhoto>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields in exactly the order getFromParcel reads them, or every
        // later value is read from the wrong position.
        dest.writeString(itemJsonString);
        dest.writeString(content);
        dest.writeString(thumbnail);
        dest.writeString(contentTemplate);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeInt(nbComments);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        dest.writeTypedList(images);
    }

    public static final Parcelable.Creator<GBArticle> CREATOR = new Parcelable.Creator<GBArticle>() {
        public GBArticle createFromParcel(Parcel in) {
            return new GBArticle(in);
        }

        public GBArticle[] newArray(int size) {
            return new GBArticle[size];
        }
    };
}
