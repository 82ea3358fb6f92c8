package com.obvizo.v2.data.ads;

import com.facebook.ads.NativeAd;
import com.obvizo.v2.core.data.models.content.GBItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native ad of the native-ad network, placed as an item of type "facebooknativead" among the
 * items of a list, at its own index.
 */
public class GBNativeAd extends GBItem {

    public static final String TYPE = "facebooknativead";

    private final int mIndex;

    public GBNativeAd(NativeAd nativeAd, int index) {
        super(toJson(nativeAd));
        mIndex = index;
    }

    private static JSONObject toJson(NativeAd nativeAd) {
        JSONObject json = new JSONObject();
        try {
            // The id is the placement id, so every ad of one placement shares the same id.
            json.put("id", nativeAd.getPlacementId());
            json.put("type", TYPE);
            json.put("title", nativeAd.getAdHeadline());
        } catch (JSONException e) {
            // put only fails on a null key or a non-finite number
        }
        return json;
    }

    /** The position of the ad in the list. */
    public int getIndex() {
        return mIndex;
    }

    /** The list shows it among the articles. */
    @Override
    public GBItemType getItemType() {
        // It is laid out as an article row. Its "type" of TYPE is what tells it apart from
        // articles.
        return GBItemType.ARTICLE;
    }
}
