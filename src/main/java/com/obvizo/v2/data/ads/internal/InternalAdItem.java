package com.obvizo.v2.data.ads.internal;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

/**
 * The creatives of one house-ad campaign, by placement ("banner", "homeBanner",
 * "homeRectangle", "splash"), as the server's ad settings give them: for each placement a list
 * of creatives, each with "imageUrl", "linkUrl" (opened, or only pinged when there is an
 * internal link) and "internalUrl" (a link of the app). The three lists of a placement stay
 * aligned: a creative without a link gets an empty one.
 */
public class InternalAdItem {

    private final String mCampaignId;

    /**
     * The lists of a placement share indices: creative i is image i, link i and internal link i.
     */
    private final ArrayList<String> mBannerImageUrl = new ArrayList<>();
    private final ArrayList<String> mBannerLinkUrl = new ArrayList<>();
    private final ArrayList<String> mBannerInternalUrl = new ArrayList<>();
    private final ArrayList<String> mHomeBannerImageUrl = new ArrayList<>();
    private final ArrayList<String> mHomeBannerLinkUrl = new ArrayList<>();
    private final ArrayList<String> mHomeBannerInternalUrl = new ArrayList<>();
    private final ArrayList<String> mHomeRectangleImageUrl = new ArrayList<>();
    private final ArrayList<String> mHomeRectangleLinkUrl = new ArrayList<>();
    private final ArrayList<String> mHomeRectangleInternalUrl = new ArrayList<>();
    private final ArrayList<String> mSplashImageUrl = new ArrayList<>();
    private final ArrayList<String> mSplashLinkUrl = new ArrayList<>();
    private final ArrayList<String> mSplashInternalUrl = new ArrayList<>();

    public InternalAdItem(String campaignId) {
        mCampaignId = campaignId;
    }

    public String getCampaignId() {
        return mCampaignId;
    }

    /** Forgets the creatives, before the campaigns are read again. */
    public void resetCampain() {
        mBannerImageUrl.clear();
        mBannerLinkUrl.clear();
        mBannerInternalUrl.clear();
        mHomeBannerImageUrl.clear();
        mHomeBannerLinkUrl.clear();
        mHomeBannerInternalUrl.clear();
        mHomeRectangleImageUrl.clear();
        mHomeRectangleLinkUrl.clear();
        mHomeRectangleInternalUrl.clear();
        mSplashImageUrl.clear();
        mSplashLinkUrl.clear();
        mSplashInternalUrl.clear();
    }

    /** Takes the creatives of the campaign's node, in place of those it had. */
    public void completeAdItemWithJson(JsonNode campaign) {
        // Resetting first means a placement missing from the new node ends up empty instead of
        // keeping its old creatives.
        resetCampain();
        readCreatives(campaign.get("banner"), mBannerImageUrl, mBannerLinkUrl, mBannerInternalUrl);
        readCreatives(campaign.get("homeBanner"), mHomeBannerImageUrl, mHomeBannerLinkUrl, mHomeBannerInternalUrl);
        readCreatives(campaign.get("homeRectangle"), mHomeRectangleImageUrl, mHomeRectangleLinkUrl, mHomeRectangleInternalUrl);
        readCreatives(campaign.get("splash"), mSplashImageUrl, mSplashLinkUrl, mSplashInternalUrl);
    }

    private static void readCreatives(JsonNode creatives, ArrayList<String> imageUrls, ArrayList<String> linkUrls, ArrayList<String> internalUrls) {
        // A placement missing from the node leaves its lists empty.
        if (creatives == null) {
            return;
        }
        for (JsonNode creative : creatives) {
            // A missing or null imageUrl gives "", and the creative is skipped.
            String imageUrl = creative.path("imageUrl").asText("");
            // A creative without an image can't be shown.
            if (imageUrl.isEmpty()) {
                continue;
            }
            imageUrls.add(imageUrl);
            // An empty link is still added, so that index i stays the same creative in all three
            // lists.
            linkUrls.add(creative.path("linkUrl").asText(""));
            internalUrls.add(creative.path("internalUrl").asText(""));
        }
    }

    /**
     * The getters return the live lists, not copies.
     */
    public ArrayList<String> getBannerImageUrl() {
        return mBannerImageUrl;
    }

    public ArrayList<String> getBannerLinkUrl() {
        return mBannerLinkUrl;
    }

    public ArrayList<String> getBannerInternalUrl() {
        return mBannerInternalUrl;
    }

    public ArrayList<String> getHomeBannerImageUrl() {
        return mHomeBannerImageUrl;
    }

    public ArrayList<String> getHomeBannerLinkUrl() {
        return mHomeBannerLinkUrl;
    }

    public ArrayList<String> getHomeBannerInternalUrl() {
        return mHomeBannerInternalUrl;
    }

    public ArrayList<String> getHomeRectangleImageUrl() {
        return mHomeRectangleImageUrl;
    }

    public ArrayList<String> getHomeRectangleLinkUrl() {
        return mHomeRectangleLinkUrl;
    }

    public ArrayList<String> getHomeRectangleInternalUrl() {
        return mHomeRectangleInternalUrl;
    }

    public ArrayList<String> getSplashImageUrl() {
        return mSplashImageUrl;
    }

    public ArrayList<String> getSplashLinkUrl() {
        return mSplashLinkUrl;
    }

    public ArrayList<String> getSplashInternalUrl() {
        return mSplashInternalUrl;
    }
}
