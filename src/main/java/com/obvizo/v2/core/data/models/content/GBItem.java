package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every content item of a section (article, video, sound, photo, event, place, user…),
 * parsed from the server's JSON. It holds the fields that all items share: id, type string,
 * title, date, URL and id of the section the item belongs to, and fills the tags of the
 * templates ([TITLE], [DATE], [HOUR], [DATETXT1]…) with them.
 * Subclasses parcel their own fields by overriding getFromParcel and writeToParcel, calling the
 * super method first: the Parcel constructor calls getFromParcel, so subclass fields must have
 * no initializer (it would run afterwards and overwrite the values read).
 */
public abstract class GBItem implements Parcelable {

    public enum GBItemType {
        ARTICLE, VIDEO, PHOTO, SOUND, SOUNDCLOUD, EVENT, MAPS, USER, TWITTER
    }

    private String id;
    private String type;
    private String title;
    /**
     * Protected, so subclasses read the date text directly.
     */
    protected String date;
    private String url;
    private String parentSectionId;

    /**
     * Each field is null when its key is missing, but a JSON null gives the text "null" (see
     * retrieveStringValueFromJsonObject).
     */
    public GBItem(JSONObject jsonObject) {
        id = jsonObject.optString("id", null);
        type = jsonObject.optString("type", null);
        title = jsonObject.optString("title", null);
        date = jsonObject.optString("date", null);
        url = jsonObject.optString("url", null);
        parentSectionId = jsonObject.optString("sectionId", null);
    }

    /**
     * Calls the overridable getFromParcel, so a subclass reads its fields before its own field
     * initializers would run.
     */
    protected GBItem(Parcel in) {
        getFromParcel(in);
    }

    public abstract GBItemType getItemType();

    public String getId() {
        return id;
    }

    /**
     * The type string the server gave the item ("article", "video"…), which chose its class.
     */
    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Id of the section the item belongs to.
     */
    public String getParentSectionId() {
        return parentSectionId;
    }

    /**
     * The item date, or null if it is missing or in none of the input formats.
     */
    public Date getDateObject() {
        return getDateObject(date);
    }

    public Date getDateObject(String dateString) {
        return Utils.parseDate(dateString, CommonConstants.FORMATERS);
    }

    /**
     * Formats a date text of the item (its date, end date…) with the formatter; "" if it does
     * not parse.
     */
    public String getFormattedDate(CommonConstants.CommonFormater formatter, String dateString) {
        return Utils.getFormattedDate(formatter, dateString);
    }

    /**
     * Default infos line of the item, used when its section sets none: the date it was posted
     * on, as the [DATE] tag to fill with replaceTagsInString.
     */
    public String getPostedOnString() {
        // Returns the tag itself, not a date; replaceTagsInString fills it.
        return CommonConstants.DateTag.DATE.tag;
    }

    /**
     * Fills [TITLE] and the date tags ([DATE], [HOUR], [DATETXT1]…) of the pattern with the
     * item's values; the date tags are removed when the item has no valid date. Subclasses add
     * their own tags.
     */
    public String replaceTagsInString(String pattern) {
        if (pattern == null) {
            return null;
        }
        // The title goes in first, so date tags inside the title are filled or removed by the step
        // below.
        String result = pattern.replace("[TITLE]", title != null ? title : "");
        Date dateObject = getDateObject();
        if (dateObject != null) {
            result = Utils.replaceTokensWithFormattedDate(result, dateObject, CommonConstants.DATE_TYPE.GENERIC);
        } else {
            // Without a valid date every date tag is removed, so no raw tag shows, e.g. "[TITLE] –
            // [DATE]" with the title "News" gives "News – ".
            for (CommonConstants.DateTag dateTag : CommonConstants.DateTag.values()) {
                result = result.replace(dateTag.tag, "");
            }
        }
        return result;
    }

    /**
     * Infos line of the item in a list of the section: the section's "infosContentType" pattern,
     * or the item's default one, with its tags filled.
     */
    public String formatSubtitle(String sectionId) {
        return replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(sectionId, getPostedOnString()));
    }

    /**
     * The string value of the key, or the default value when the key is missing or JSON null
     * (optString would give "null" for a JSON null).
     */
    protected static String retrieveStringValueFromJsonObject(JSONObject jsonObject, String key, String defaultValue) {
        // isNull is true for a missing key as well as for a JSON null.
        if (jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.optString(key, defaultValue);
    }

    /**
     * The images of the "images" array ({"id", "url"} objects); entries that are not objects
     * are skipped. Never null.
     */
    protected static List<GBItemPhoto> getImagesFromJsonObject(JSONObject jsonObject) {
        List<GBItemPhoto> images = new ArrayList<GBItemPhoto>();
        JSONArray imagesArray = jsonObject.optJSONArray("images");
        if (imagesArray != null) {
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject object = imagesArray.optJSONObject(i);
                if (object != null) {
                    // An entry missing "id" or "url" keeps it as null.
                    images.add(new GBItemPhoto(object.optString("id", null), object.optString("url", null)));
                }
            }
        }
        return images;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public void getFromParcel(Parcel in) {
        // Subclasses read their own fields after these, in the order they write them.
        id = in.readString();
        type = in.readString();
        title = in.readString();
        date = in.readString();
        url = in.readString();
        parentSectionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(url);
        dest.writeString(parentSectionId);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors.
        return 0;
    }
}
