package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

/**
 * Builds the item of the class matching the "type" string of its JSON.
 */
public class GBItemFactory {
    private static final String TAG = GBItemFactory.class.getSimpleName();

    /**
     * The item for the JSON, or null when its type is missing or unknown.
     */
    public static GBItem createItem(JSONObject jsonObject) {
        // A missing "type" reads as "", which falls to the default branch like any unlisted value.
        // Matching is case-sensitive, so "Video" is unknown too. A null jsonObject throws.
        String type = jsonObject.optString("type");
        switch (type) {
            case "article":
                return new GBArticle(jsonObject);
            case "video":
                return new GBVideo(jsonObject);
            case "sound":
                return new GBSound(jsonObject);
            case "soundcloud":
                return new GBSoundCloud(jsonObject);
            case "photo":
                return new GBPhoto(jsonObject);
            case "event":
                return new GBEvent(jsonObject);
            case "maps":
                return new GBMaps(jsonObject);
            case "user":
                return new GBUser(jsonObject);
            case "twitter":
                return new GBTwitter(jsonObject);
            // Callers must handle the null. The type is logged so that unexpected values show up.
            default:
                GBLog.w(TAG, "Unknown item type: " + type);
                return null;
        }
    }
}
