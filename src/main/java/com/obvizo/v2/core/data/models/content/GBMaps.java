/*
 * Models a place item. The constructor reads GBItem's shared fields, then the address,
 * coordinates, pin, template and comment keys, with defaults for missing ones; the pin color is
 * resolved to an ARGB int once, at parse time. Parceling runs through GBItem's Parcel constructor,
 * which calls the getFromParcel override, and that method must read the fields in the order
 * writeToParcel writes them. getPostedOnString supplies the map infos pattern that GBItem fills.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * Place item of a maps section: address and position, the pin drawn for it on the map,
 * thumbnail, the content template of its detail page, comments and Disqus thread.
 */
public class GBMaps extends GBItem {
    /**
     * No field has an initializer: GBItem's Parcel constructor sets them through getFromParcel,
     * and an initializer would run afterwards and overwrite them.
     */
    private String address;
    private float latitude;
    private float longitude;
    private String thumbnail;
    private String pinIconUrl;
    private int pinIconColor;
    private String contentTemplate;

    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;

    private String disqusUrl;
    private String disqusIdentifier;

    public GBMaps(JSONObject jsonObject) {
        super(jsonObject);

        address = jsonObject.optString("address", null);
        // Numbers and numeric strings are both accepted.
        latitude = (float) jsonObject.optDouble("latitude", 0);
        longitude = (float) jsonObject.optDouble("longitude", 0);
        thumbnail = jsonObject.optString("thumbnail", null);
        pinIconUrl = jsonObject.optString("pinIconUrl", null);
        // A missing color, the literal "transparent" and an unparseable string all give 0 (fully
        // transparent ARGB).
        String colorString = jsonObject.optString("pinIconColor", "transparent");
        // colorString is never null here, since a missing key yields the "transparent" fallback; a
        // JSON null arrives as "null", which parseColor rejects, so it also gives 0.
        if (colorString.contentEquals("transparent"))
            pinIconColor = 0;
        else {
            try {
                // parseColor takes "#RRGGBB", "#AARRGGBB" or a color name: "#FF0000" gives opaque
                // red 0xFFFF0000. An empty string fails on its first character, hence the
                // IndexOutOfBoundsException catch.
                pinIconColor = Color.parseColor(colorString);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                pinIconColor = 0;
            }
        }
        contentTemplate = jsonObject.optString("contentTemplate", null);
        // A JSON null comes back from optString as "null" and is made a real null.
        if (contentTemplate != null && contentTemplate.contentEquals("null"))
            contentTemplate = null;

        commentsEnabled = jsonObject.optBoolean("commentsEnabled");
        commentsUrl = jsonObject.optString("commentsUrl", null);
        commentsPostUrl = jsonObject.optString("commentsPostUrl", null);
        nbComments = jsonObject.optInt("nbComments");

        disqusUrl = jsonObject.optString("disqusUrl", null);
        disqusIdentifier = jsonObject.optString("disqusIdentifier", null);
    }

    protected GBMaps(Parcel in) {
        // Reads nothing itself; every field is read by the getFromParcel override.
        super(in);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.MAPS;
    }

    public String getAddress() {
        return address;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPinIconUrl() {
        return pinIconUrl;
    }

    public int getPinIconColor() {
        return pinIconColor;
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

    /**
     * The app's map infos pattern when it sets one, else the item default.
     */
    @Override
    public String getPostedOnString() {
        // Used by formatSubtitle as the fallback when the section sets no pattern; an invalid
        // setting falls back to GBItem's [DATE].
        String pattern = Settings.getGbsettingsMapinfoscontenttype();
        return Utils.isStringValid(pattern) ? pattern : super.getPostedOnString();
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        address = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
        thumbnail = in.readString();
        pinIconUrl = in.readString();
        pinIconColor = in.readInt();
        contentTemplate = in.readString();
        // One byte, 1 for true.
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        nbComments = in.readInt();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with getFromParcel: a new field has to be written and read at the same
        // position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeString(thumbnail);
        dest.writeString(pinIconUrl);
        dest.writeInt(pinIconColor);
        dest.writeString(contentTemplate);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeInt(nbComments);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
    }

    public static final Parcelable.Creator<GBMaps> CREATOR = new Parcelable.Creator<GBMaps>() {
        public GBMaps createFromParcel(Parcel in) {
            return new GBMaps(in);
        }

        public GBMaps[] newArray(int size) {
            return new GBMaps[size];
        }
    };
}
