package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * The reward of a punch card: its text, and how a punch is validated (automatic or manual
 * check-in, QR code scan or social sharing) with the QR code URL or the sharing URL and title
 * that validation uses.
 */
public class GBReward extends GBBaseModel {
    private static final long serialVersionUID = 2290647818745160377L;

    /**
     * Each constant carries the "validation_type" value from the JSON that selects it.
     */
    public enum GBRewardValidationType {
        AUTO_CHECK_IN_VALIDATION("auto_checkin"),
        MANUAL_CHECK_IN_VALIDATION("manual_checkin"),
        QRCODE_VALIDATION("qrcode"),
        SOCIAL_SHARING_VALIDATION("social_sharing"),
        /**
         * Fallback for null and unrecognised values, so callers never get a null type.
         */
        UNKNOWN("unknown");

        String typeValue;

        GBRewardValidationType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Matching ignores case. Null or any other value gives UNKNOWN.
         */
        public static GBRewardValidationType getTypeByValue(String value) {
            if (value != null) {
                for (GBRewardValidationType type : values()) {
                    // Constants are tried in declaration order. For example, "QRCode" gives
                    // QRCODE_VALIDATION.
                    if (value.equalsIgnoreCase(type.getTypeValue())) {
                        return type;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    private String mReward;
    private GBRewardValidationType mValidationType;
    private String mQrcodeValidationUrl;
    private String mSocialSharingUrl;
    private String mSocialSharingTitle;

    /**
     * The object must not be null.
     */
    public GBReward(JSONObject jsonObject) {
        mReward = jsonObject.optString("reward", null);
        mValidationType = GBRewardValidationType.getTypeByValue(jsonObject.optString("validation_type", null));
        // These three stay null when absent, whatever the validation type.
        mQrcodeValidationUrl = jsonObject.optString("qrcode_validation_url", null);
        mSocialSharingUrl = jsonObject.optString("social_sharing_url", null);
        mSocialSharingTitle = jsonObject.optString("social_sharing_title", null);
    }

    public String getReward() {
        return mReward;
    }

    /**
     * Never null: a missing or unknown type gives UNKNOWN.
     */
    public GBRewardValidationType getValidationType() {
        return mValidationType;
    }

    public String getQrcodeValidationUrl() {
        return mQrcodeValidationUrl;
    }

    public String getSocialSharingUrl() {
        return mSocialSharingUrl;
    }

    public String getSocialSharingTitle() {
        return mSocialSharingTitle;
    }
}
