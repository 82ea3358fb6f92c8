/*
 * Builds a coupon from a JSON object and works out whether it can be shown, used or redeemed, how
 * many uses remain, and the localized text that describes it. The constructor reads the raw fields
 * with -1 or null defaults, parses the validity and last-redeem strings into dates, and then
 * re-sets the base class's generation flag. The availability checks build on each other: the limit
 * tests feed getNumberOfUsesAvailable, which feeds haveOffersAvailable, isValidToUse and
 * isValidDisplayredeem, and the text builders call these in turn. The share URL and the info text
 * are each built once and kept in fields, so later calls return the first result.
 */
package com.obvizo.v2.core.data.models.couponing;

import android.location.Location;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLocation;
import com.obvizo.v2.data.Settings;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GBCoupon extends GBBaseCoupon {
    private static final long serialVersionUID = 3927514038361021425L;

    /**
     * Maps the "validation_processmode" JSON value to a mode; the string each constant holds is
     * what getTypeByValue compares against.
     */
    public enum ValidationProcessModeType {
        PROMO_CODE("code"), REDEEM("redeem"), UNKNOWN("unknown");

        String typeValue;

        ValidationProcessModeType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Matching ignores case, so "REDEEM" and "redeem" both give REDEEM; null or any other text
         * gives UNKNOWN rather than an exception.
         */
        public static ValidationProcessModeType getTypeByValue(String value) {
            if (value != null) {
                if (value.equalsIgnoreCase(PROMO_CODE.getTypeValue())) {
                    return PROMO_CODE;
                } else if (value.equalsIgnoreCase(REDEEM.getTypeValue())) {
                    return REDEEM;
                }
            }

            return UNKNOWN;
        }
    }

    private String title;
    private String description;
    private String subtitle;
    private String shopName;

    private String address;
    private GBLocation location;

    private String thumbnail;
    private String photo;

    private String redeemButton;

    private String redeemButtonLabel;

    /**
     * Raw validity strings as received; the constructor parses them into validityStartDate and
     * validityEndDate, and every date check in this class uses those Date fields.
     */
    private String validity_start;

    private String validity_end;
    /**
     * A missing JSON value gives -1 for the use counters, author and state. For the two max
     * fields, any value of 0 or below means that limit is off, because the limit tests require a
     * value above 0.
     */
    private Integer maxUsesGlobal;
    private Integer maxUsesByUser;
    private Integer nbUses;
    private Integer customerNbUses;
    private Integer authorId;

    private Integer state;


    private String effectBackgroundImage;
    private String backgroundImagePortrait;
    private String backgroundImageLandscape;
    private ValidationProcessModeType validationProcessModeType;
    private String promoCodeLabel;
    /**
     * Stays -1 when the JSON has no "distance" value.
     */
    private int distanceMeters = -1;

    private Date lastRedeemDate;
    private Date validityStartDate;
    private Date validityEndDate;
    /**
     * Cache for getCouponShareUrl; null until the first call.
     */
    private String sharedUrl;
    /**
     * Cache for getDefaultInfosText; once it is non-null, even as "", the template is not
     * processed again unless setInfosText resets it.
     */
    private String infosText;

    private List<String> listCategories;
    private String sortRequested;

    private GBLocation userLocation;

    private Map<String, String> images;

    /**
     * Field parsing runs only if the base constructor already marked the object as correctly
     * generated; otherwise the flag is forced to false and every field keeps its default.
     */
    public GBCoupon(JSONObject jsonCouponObject) {
        super(jsonCouponObject);

        if (jsonCouponObject != null && isCorrectlyGenerated()) {
            title = jsonCouponObject.optString("title", null);
            description = jsonCouponObject.optString("description", null);
            subtitle = jsonCouponObject.optString("subtitle", null);

            shopName = jsonCouponObject.optString("shop_name", null);

            address = jsonCouponObject.optString("address", null);
            // A GBLocation is built even when "location" is absent, so location is non-null after
            // a successful parse; getCouponLocation then relies on the -1 coordinate check.
            location = new GBLocation(jsonCouponObject.optJSONObject("location"));

            thumbnail = jsonCouponObject.optString("thumbnail", null);
            photo = jsonCouponObject.optString("photo", null);
            redeemButton = jsonCouponObject.optString("redeem_button", null);

            redeemButtonLabel = jsonCouponObject.optString("redeem_button_label", null);

            validity_start = jsonCouponObject.optString("validity_start", null);
            validity_end = jsonCouponObject.optString("validity_end", null);

            maxUsesGlobal = jsonCouponObject.optInt("max_uses_global", -1);
            maxUsesByUser = jsonCouponObject.optInt("max_uses_by_user", -1);
            nbUses = jsonCouponObject.optInt("nb_uses", -1);
            // Defaults to 0 rather than -1, so a missing value counts as no uses by this customer
            // when per-user uses are subtracted.
            customerNbUses = jsonCouponObject.optInt("customer_nb_uses", 0);
            authorId = jsonCouponObject.optInt("author_id", -1);

            state = jsonCouponObject.optInt("state", -1);

            effectBackgroundImage = jsonCouponObject.optString("effectBackgroundImage", null);
            backgroundImagePortrait = jsonCouponObject.optString("backgroundImagePortrait", null);
            backgroundImageLandscape = jsonCouponObject.optString("backgroundImageLandscape", null);

            // An absent or unrecognized value becomes UNKNOWN, so this field is never null after
            // parsing.
            validationProcessModeType = ValidationProcessModeType.getTypeByValue(jsonCouponObject.optString("validation_processmode", null));
            promoCodeLabel = jsonCouponObject.optString("promo_code_label", null);

            distanceMeters = jsonCouponObject.optInt("distance", -1);

            String lastRedeemDateString = jsonCouponObject.optString("last_redeem_date");
            if (lastRedeemDateString != null)
                lastRedeemDate = Utils.parseDate(lastRedeemDateString, CommonConstants.FORMATERS);

            // Each date is parsed only when Utils.isStringValid accepts the raw string; otherwise
            // the Date field stays null, which the validity checks treat as no bound.
            if (Utils.isStringValid(validity_start)) {
                validityStartDate = Utils.parseDate(validity_start, CommonConstants.FORMATERS);
            }

            if (Utils.isStringValid(validity_end)) {
                validityEndDate = Utils.parseDate(validity_end, CommonConstants.FORMATERS);
            }

            // If the images field exists, we save it
            JSONObject jsonImages = jsonCouponObject.optJSONObject("images");
            // Every key of the "images" object is copied with its value read as a string; an empty
            // or missing object leaves images null instead of an empty map.
            if (jsonImages != null && jsonImages.names() != null && jsonImages.names().length() > 0) {
                // If the images are not null, we create the Map
                images = new HashMap<String, String>();
                for (int i = 0; i < jsonImages.names().length(); i++) {
                    String keyName = jsonImages.names().optString(i);
                    images.put(keyName, jsonImages.optString(keyName));
                }
            }

            //if title and desc is not null
            if (Utils.isStringNonNull(title) && Utils.isStringNonNull(description)
                    && nbUses > -1 && authorId > -1 && state > -1) {
                setCorrectlyGenerated(true);
            } else {
                setCorrectlyGenerated(false);
            }

        } else {
            setCorrectlyGenerated(false);
        }
    }

    public String getCouponShareUrl(String sectionId) {
        // The URL is built once and cached. A later call with another sectionId still returns
        // the first URL.
        if (sharedUrl == null) {
            StringBuilder urlBuilder = new StringBuilder();
            String mobileURL = Settings.getMobileUrl();
            // Falls back to the app base URL from GBLinksManager when the mobile URL from Settings
            // is not accepted by isStringValid.
            if (!Utils.isStringValid(mobileURL)) {
                mobileURL = GBLinksManager.getAppBaseURL();
            }

            // Example: a base of "B", sectionId "s1" and id 42 give "B/#!section=s1&coupon=42".
            urlBuilder.append(mobileURL)
                    .append("/#!section=")
                    .append(sectionId)
                    .append("&coupon=")
                    .append(String.valueOf(getId()));

            sharedUrl = urlBuilder.toString();
        }
        return sharedUrl;
    }

    @Override
    public boolean isValidToDisplay() {
        // Display depends only on the generation flag; dates and remaining uses are not checked
        // here.
        return isCorrectlyGenerated();
    }

    /**
     * Needs remaining uses first. The end date is compared only when both dates are set, and a
     * coupon is still usable on the end instant itself because only a later time fails. The start
     * date is not compared here.
     */
    public boolean isValidToUse() {
        if (haveOffersAvailable()) {
            Date currentDate = Calendar.getInstance().getTime();
            if (getValidityStartDate() != null && getValidityEndDate() != null) {
                return !currentDate.after(getValidityEndDate());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds the start-date check on top of isValidToUse: a coupon that is usable but starts
     * tomorrow is false here, and one with no start date passes.
     */
    public boolean isValidDisplayredeem() {
        if (isValidToUse()) {
            Date currentDate = Calendar.getInstance().getTime();
            if (getValidityStartDate() != null) {
                return !currentDate.before(getValidityStartDate());
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    public boolean isGlobalUsesLimit() {
        return getMaxUsesGlobal() > 0;
    }

    public boolean isUserUsesLimit() {
        return getMaxUsesByUser() > 0;
    }

    public boolean isOffersLimit() {
        return isGlobalUsesLimit() || isUserUsesLimit();
    }

    /**
     * With no limit in force (both max values 0 or below) this is always true, whatever the
     * counters hold.
     */
    public boolean haveOffersAvailable() {
        if (isOffersLimit()) {
            return (getNumberOfUsesAvailable() > 0);
        }
        //no uses means illimited uses
        return true;
    }

    /**
     * Returns the smaller of the global and per-user remaining counts when both limits apply, each
     * clamped at 0. Example: max global 10, nbUses 7 gives 3; max per user 5, customer uses 1
     * gives 4; the result is 3. With only a per-user limit the global figure is ignored, and with
     * neither limit the clamped global figure is returned, usually 0.
     */
    public int getNumberOfUsesAvailable() {
        int numberOfGlobalUsesAvailable = getMaxUsesGlobal() - getNbUses();
        if (numberOfGlobalUsesAvailable < 0) {
            numberOfGlobalUsesAvailable = 0;
        }
        // The global figure is computed before this point but only matters if a global limit
        // exists; without one, maxUsesGlobal of -1 minus nbUses is negative and clamps to 0.
        if (isUserUsesLimit()) {
            int numberOfUserUsesAvailable = getMaxUsesByUser() - getCustomerNbUses();
            if (numberOfUserUsesAvailable < 0)
                numberOfUserUsesAvailable = 0;

            // A strict less-than, so when both counts are equal the per-user count is returned,
            // which is the same number.
            if (isGlobalUsesLimit() && numberOfGlobalUsesAvailable < numberOfUserUsesAvailable) {
                return numberOfGlobalUsesAvailable;
            } else {
                return numberOfUserUsesAvailable;
            }
        }

        return numberOfGlobalUsesAvailable;
    }

    /**
     * Global remaining uses only, clamped at 0. Callers check getMaxUsesGlobal or
     * isGlobalUsesLimit first, because with no global limit this returns 0.
     */
    public int getGlobalNumberOfUsesAvailable() {
        int numberOfGlobalUsesAvailable = getMaxUsesGlobal() - getNbUses();
        if (numberOfGlobalUsesAvailable < 0) {
            numberOfGlobalUsesAvailable = 0;
        }

        return numberOfGlobalUsesAvailable;
    }

    /**
     * Fills the template passed in, or the localized default when it is null. The result is kept
     * in infosText, so later calls ignore couponTextInfos until the cache is reset.
     */
    private String getDefaultInfosText(String couponTextInfos) {
        if (infosText == null) {
            infosText = couponTextInfos;

            if (infosText == null) {
                infosText = Languages.getCouponValidDate();
            }

            // Set only when a start date, an end date or a total count is filled in; a template
            // whose only filled value is [NUM_OFFERS] still ends up as "".
            boolean textToDisplay = false;
            if (infosText != null) {
                if (infosText.contains("[DATE_START]")) {
                    if (getValidityStartDate() != null) {
                        String value = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                                .format(getValidityStartDate());
                        infosText = infosText.replace("[DATE_START]", value);
                        textToDisplay = true;
                    } else {
                        // A missing date removes the placeholder but leaves the text around it.
                        // Example: "Valid until [DATE_END]" with no end date becomes "Valid until
                        // ", which textToDisplay then turns into "".
                        infosText = infosText.replace("[DATE_START]", "");
                    }

                }
                if (infosText.contains("[DATE_END]")) {
                    if (getValidityEndDate() != null) {
                        String value = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                                .format(getValidityEndDate());
                        infosText = infosText.replace("[DATE_END]", value);
                        textToDisplay = true;
                    } else {
                        infosText = infosText.replace("[DATE_END]", "");
                    }
                }
                if (infosText.contains("[NUM_OFFERS_TOTAL]")) {
                    // Checks the raw maximum rather than isGlobalUsesLimit, which is the same
                    // test; the number shown is the global count left, not the maximum.
                    if (getMaxUsesGlobal() > 0) {
                        infosText = infosText.replace("[NUM_OFFERS_TOTAL]", String.valueOf(getGlobalNumberOfUsesAvailable()));
                        textToDisplay = true;
                    } else {
                        infosText = infosText.replace("[NUM_OFFERS_TOTAL]", "");
                    }

                }
                if (infosText.contains("[NUM_OFFERS]")) {
                    if (getNumberOfUsesAvailable() > 0) {
                        infosText = infosText.replace("[NUM_OFFERS]", String.valueOf(getNumberOfUsesAvailable()));
                    } else {
                        infosText = infosText.replace("[NUM_OFFERS]", "");
                    }

                }
            }

            // An empty string rather than null is stored, so the cache counts as filled and this
            // method will not rebuild the text on a later call.
            if (!textToDisplay) {
                infosText = "";
            }
        }

        return infosText;
    }

    /**
     * Stores the generated detail text in infosText when the template produced nothing, so later
     * calls through getDefaultInfosText return that detail text from the cache.
     */
    public String getInfosText(String couponTextInfos, boolean generateDetailInfosIfEmpty) {
        infosText = getDefaultInfosText(couponTextInfos);

        if (generateDetailInfosIfEmpty && !Utils.isStringNonNull(infosText)) {
            infosText = generateDetailInfos(true);
        }

        return infosText;
    }

    /**
     * Joins up to three parts with newlines: a from-to date range when both dates are set, the
     * remaining-offers text when the coupon is usable and has uses left, and a valid-from line
     * when only the start date is set. The first and third parts never both appear.
     */
    public String generateDetailInfos(boolean useAtLeastViewCase) {
        String frameInfos = "";

        if (getValidityStartDate() != null && getValidityEndDate() != null) {
            frameInfos += Languages.getValidFromToDate()
                    .replace("[DATE_START]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                            .format(getValidityStartDate()))
                    .replace("[DATE_END]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                            .format(getValidityEndDate()));
        }


        if (isValidToUse()) {
            int numberOfAvailableOffers = getNumberOfUsesAvailable();
            if (numberOfAvailableOffers > 0) {
                // With useAtLeastViewCase, the method stops at the first non-empty part. Example:
                // with both dates set and uses left, true returns only the date range, and false
                // returns the range, a newline and the offers text.
                if (useAtLeastViewCase && Utils.isStringNonNull(frameInfos)) return frameInfos;

                // Without a global limit the ternary yields "", so [NUM_OFFERS_TOTAL] is removed
                // and only [NUM_OFFERS] is shown with a number.
                String limitOfferText = Languages.getOffersAvailable()
                        .replace("[NUM_OFFERS_TOTAL]", String.valueOf((isGlobalUsesLimit() ? getGlobalNumberOfUsesAvailable()
                                : ""))).replace("[NUM_OFFERS]", String.valueOf(numberOfAvailableOffers));

                if (!frameInfos.isEmpty()) {
                    frameInfos += "\n";
                }
                frameInfos += limitOfferText;
            }
        }

        if (getValidityStartDate() != null && getValidityEndDate() == null) {
            if (useAtLeastViewCase && Utils.isStringNonNull(frameInfos)) return frameInfos;
            if (!frameInfos.isEmpty()) {
                frameInfos += "\n";
            }
            frameInfos += Languages.getValidFromDate()
                    .replace("[DATE_START]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                            .format(getValidityStartDate()));
        }
        return frameInfos;
    }

    /**
     * Returns null, not "", when there is no last redeem date, so callers must check for null
     * before showing it.
     */
    public String getInfosRedeemedOnText() {
        if (getLastRedeemDate() != null) {
            return Languages.getRedeemedOnDate()
                    .replace("[DATE]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                            .format(getLastRedeemDate()));
        }
        return null;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public GBLocation getLocation() {
        return location;
    }

    public void setLocation(GBLocation location) {
        this.location = location;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRedeemButton() {
        return redeemButton;
    }

    public void setRedeemButton(String redeemButton) {
        this.redeemButton = redeemButton;
    }

    public String getValidity_start() {
        return validity_start;
    }

    public Date getValidityStartDate() {
        return this.validityStartDate;
    }

    public Date getValidityEndDate() {
        return this.validityEndDate;
    }


    public void setValidity_start(String validity_start) {
        this.validity_start = validity_start;
    }

    public String getValidity_end() {
        return validity_end;
    }

    public void setValidity_end(String validity_end) {
        this.validity_end = validity_end;
    }

    public int getMaxUsesGlobal() {
        return maxUsesGlobal;
    }

    public void setMaxUsesGlobal(Integer maxUsesGlobal) {
        this.maxUsesGlobal = maxUsesGlobal;
    }

    public int getMaxUsesByUser() {
        return maxUsesByUser;
    }

    public void setMaxUsesByUser(Integer maxUsesByUser) {
        this.maxUsesByUser = maxUsesByUser;
    }

    public int getNbUses() {
        return nbUses;
    }

    public void setNbUses(Integer nbUses) {
        this.nbUses = nbUses;
    }

    public Map<String, String> getImages() {
        return images;
    }

    public void setImages(Map<String, String> images) {
        this.images = images;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Integer authorId) {
        this.authorId = authorId;
    }

    public int getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(int distanceMeters) {
        this.distanceMeters = distanceMeters;
    }


    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getEffectBackgroundImage() {
        return effectBackgroundImage;
    }

    public void setEffectBackgroundImage(String effectBackgroundImage) {
        this.effectBackgroundImage = effectBackgroundImage;
    }

    public String getBackgroundImagePortrait() {
        return backgroundImagePortrait;
    }

    public void setBackgroundImagePortrait(String backgroundImage) {
        this.backgroundImagePortrait = backgroundImage;
    }

    public String getBackgroundImageLandscape() {
        return backgroundImageLandscape;
    }

    public void setBackgroundImageLandscape(String backgroundImage) {
        this.backgroundImageLandscape = backgroundImage;
    }

    public String getRedeemButtonLabel() {
        return redeemButtonLabel;
    }

    public void setRedeemButtonLabel(String redeemButtonLabel) {
        this.redeemButtonLabel = redeemButtonLabel;
    }

    public ValidationProcessModeType getValidationProcessModeType() {
        return validationProcessModeType;
    }

    public void setValidationProcessModeType(ValidationProcessModeType validationProcessModeType) {
        this.validationProcessModeType = validationProcessModeType;
    }

    public void setValidityStartDate(Date validityStartDate) {
        this.validityStartDate = validityStartDate;
    }

    public void setValidityEndDate(Date validityEndDate) {
        this.validityEndDate = validityEndDate;
    }

    public void setInfosText(String infosText) {
        this.infosText = infosText;
    }

    public String getPromoCodeLabel() {
        return promoCodeLabel;
    }

    public void setPromoCodeLabel(String promoCodeLabel) {
        this.promoCodeLabel = promoCodeLabel;
    }

    /**
     * Coordinates are narrowed from double to float when stored; a null Location clears the stored
     * user location.
     */
    public void setUserLocation(Location location) {
        if (location != null)
            this.userLocation = new GBLocation((float) location.getLatitude(), (float) location.getLongitude());
        else
            this.userLocation = null;
    }

    public void setUserLocation(GBLocation location) {
        this.userLocation = location;
    }

    /**
     * Either coordinate equal to -1 marks the location as unknown and yields null. Otherwise a new
     * Location with an empty provider name is built on each call, so changing the returned object
     * does not affect this coupon.
     */
    public Location getUserLocation() {
        if (userLocation == null) {
            return null;
        }
        if (userLocation.getLng() != -1 && userLocation.getLat() != -1) {
            Location location = new Location("");
            location.setLongitude(userLocation.getLng());
            location.setLatitude(userLocation.getLat());
            return location;
        }
        return null;

    }

    /**
     * Same conversion as getUserLocation but for the coupon's own position. A coupon parsed
     * without a "location" object reaches the -1 check here rather than the null check, since the
     * constructor always builds a GBLocation.
     */
    public Location getCouponLocation() {
        if (location == null) {
            return null;
        }
        if (location.getLng() != -1 && location.getLat() != -1) {
            Location couponLocation = new Location("");
            couponLocation.setLongitude(location.getLng());
            couponLocation.setLatitude(location.getLat());
            return couponLocation;
        }
        return null;

    }

    public Date getLastRedeemDate() {
        return lastRedeemDate;
    }

    public void setLastRedeemDate(Date lastRedeemDate) {
        this.lastRedeemDate = lastRedeemDate;
    }

    public Integer getCustomerNbUses() {
        return this.customerNbUses;
    }

    public void setCustomerNbUses(Integer customerNbUses) {
        this.customerNbUses = customerNbUses;
    }

    public List<String> getListCategories() {
        return listCategories;
    }

    public void setListCategories(List<String> listCategories) {
        this.listCategories = listCategories;
    }

    public String getSortRequested() {
        return sortRequested;
    }

    public void setSortRequested(String sortRequested) {
        this.sortRequested = sortRequested;
    }
}
