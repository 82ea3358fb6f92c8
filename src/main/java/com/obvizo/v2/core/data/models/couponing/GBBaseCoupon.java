package com.obvizo.v2.core.data.models.couponing;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the coupon models: the coupon id and whether the JSON gave a usable coupon. A null JSON
 * object or one without a numeric "id" leaves the coupon not correctly generated; subclasses read
 * their own fields only when it is, and may then reject it in turn.
 */
public abstract class GBBaseCoupon implements Serializable {
    private static final long serialVersionUID = -2609176240938125474L;

    private int mId = -1;
    private boolean mCorrectlyGenerated;

    public GBBaseCoupon(JSONObject jsonObject) {
        if (jsonObject != null) {
            // An "id" that is missing or not a number gives -1.
            mId = jsonObject.optInt("id", -1);
        }
        // -1 doubles as the "no id" marker, so an id of 0 still counts as correctly generated.
        mCorrectlyGenerated = mId > -1;
    }

    /**
     * Whether the coupon can be shown in a list or a detail screen.
     */
    public abstract boolean isValidToDisplay();

    public int getId() {
        return mId;
    }

    public boolean isCorrectlyGenerated() {
        return mCorrectlyGenerated;
    }

    public void setCorrectlyGenerated(boolean correctlyGenerated) {
        mCorrectlyGenerated = correctlyGenerated;
    }
}
