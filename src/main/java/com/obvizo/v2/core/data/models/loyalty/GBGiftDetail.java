package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * A gift the user won with a full punch card: its id and, once redeemed, the redeem date text
 * (null while the gift is still to redeem).
 */
public class GBGiftDetail extends GBBaseModel {
    private static final long serialVersionUID = 7750519126402881793L;

    private int mId;
    private String mRedeemedOn;

    public GBGiftDetail(JSONObject jsonObject) {
        // -1 when the id is missing or not a number. The object must not be null.
        mId = jsonObject.optInt("id", -1);
        mRedeemedOn = jsonObject.optString("redeemed_on", null);
    }

    public int getId() {
        return mId;
    }

    public String getRedeemedOn() {
        return mRedeemedOn;
    }
}
