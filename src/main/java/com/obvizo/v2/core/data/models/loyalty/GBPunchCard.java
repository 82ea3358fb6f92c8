package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * The user's punch card: the punches so far out of the limit that earns the reward, the reward
 * with its validation mode, and the gift won when a punch fills the card. Travels in intents as a
 * Serializable.
 */
public class GBPunchCard extends GBBaseModel {
    private static final long serialVersionUID = 9120802598829645441L;

    private int mPunches;
    private int mPunchesLimit;
    private GBReward mGBReward;
    private GBGiftDetail mGBGiftDetail;

    /**
     * "reward" and "gift" are optional objects: a punch response may carry no reward, and only a
     * punch that fills the card carries a gift.
     */
    public GBPunchCard(JSONObject jsonObject) {
        // -1 marks a missing count or limit, and isValid relies on that marker.
        mPunches = jsonObject.optInt("punches", -1);
        mPunchesLimit = jsonObject.optInt("punches_limit", -1);

        JSONObject jsonReward = jsonObject.optJSONObject("reward");
        if (jsonReward != null) {
            mGBReward = new GBReward(jsonReward);
        }

        JSONObject jsonGift = jsonObject.optJSONObject("gift");
        if (jsonGift != null) {
            mGBGiftDetail = new GBGiftDetail(jsonGift);
        }
    }

    /**
     * A card is valid when it has a punch count and a positive limit.
     */
    public boolean isValid() {
        // 0 punches passes, since a new card is still valid.
        return mPunches > -1 && mPunchesLimit > 0;
    }

    /**
     * Fills [PUNCHES], [PUNCHES_LIMIT] and [PUNCHES_LEFT] (punches still needed, never below 0).
     * For example "[PUNCHES]/[PUNCHES_LIMIT]" gives "3/10" for 3 punches out of 10.
     */
    public String replaceTokens(String template) {
        // Punches past the limit give 0, not a negative number: 12 out of 10 leaves 0.
        int punchesLeft = Math.max(mPunchesLimit - mPunches, 0);
        // The template must not be null. On a card that is not valid, the -1 markers are printed
        // as they are.
        return template.replace("[PUNCHES_LIMIT]", String.valueOf(mPunchesLimit))
                .replace("[PUNCHES_LEFT]", String.valueOf(punchesLeft))
                .replace("[PUNCHES]", String.valueOf(mPunches));
    }

    public int getPunches() {
        return mPunches;
    }

    public int getPunchesLimit() {
        return mPunchesLimit;
    }

    public GBReward getGBReward() {
        return mGBReward;
    }

    public void setGBReward(GBReward reward) {
        mGBReward = reward;
    }

    public GBGiftDetail getGBGiftDetail() {
        return mGBGiftDetail;
    }
}
