/*
 * Serves the UI texts of the app from Android string resources: each fixed getter hands a
 * compile-time R.string id to the private get helper, which reads the text from the application
 * Resources, while getTabText builds a resource name from a caller's key and resolves its id by
 * name at runtime. Nothing is cached, so each call reads the resource again, and the class keeps
 * no state besides its constants.
 */
package com.obvizo.v2.core.data.languages;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;

/**
 * Static getters for the UI texts of the app. Each text is a string resource named "lang_" plus
 * the getter name in lower snake case (values/languages.xml), so it follows the device language
 * when a translated resource exists. The getters work only after GBApplication.onCreate has run.
 */
public class Languages {
    private static final String TAG = Languages.class.getSimpleName();

    /**
     * The key is appended as given, with no case change or trimming, so it must match the resource
     * name exactly: "all" resolves "lang_tab_text_all", but "All" looks for "lang_tab_text_All", a
     * different name that a lower snake case resource does not match.
     */
    private static final String TAB_TEXT_PREFIX = "lang_tab_text_";

    /**
     * Every getter goes through here; Resources.getString returns the text for the current
     * configuration and throws Resources.NotFoundException for an id with no string resource. It
     * returns a plain String, so any styling spans the resource carries are dropped.
     */
    private static String get(int resId) {
        return GBApplication.getAppResources().getString(resId);
    }

    /**
     * Label of the tab or choice named by key (e.g. "all"), read from the string resource
     * "lang_tab_text_" + key. An unknown key throws Resources.NotFoundException.
     */
    public static String getTabText(String key) {
        // getIdentifier answers 0 when no string resource has that name, and get(0) is what then
        // throws. The package name comes from the generated R class, com.obvizo.btsnews, not from
        // this class's own package, so the lookup searches the resources compiled with that R.
        // This lookup by name is slower than the fixed ids the other getters pass.
        return get(GBApplication.getAppResources().getIdentifier(TAB_TEXT_PREFIX + key, "string",
                R.class.getPackage().getName()));
    }

    /**
     * These two getters lack the "get" prefix, yet their resource names still follow the naming
     * rule. Because each fixed getter names an R.string constant, a missing resource fails at
     * build time, unlike getTabText, which fails only when called with an unknown key.
     */
    public static String ContinueWithFacebook() { return get(R.string.lang_continue_with_facebook); }
    public static String ContinueWithTwitter() { return get(R.string.lang_continue_with_twitter); }
    public static String getAccountWillBeDeleted() { return get(R.string.lang_account_will_be_deleted); }
    public static String getAddDescription() { return get(R.string.lang_add_description); }
    public static String getAddYourPhoto() { return get(R.string.lang_add_your_photo); }
    public static String getAddress() { return get(R.string.lang_address); }
    public static String getAddressLine2() { return get(R.string.lang_address_line2); }
    /**
     * Both return only the stored words; no date is read or compared here.
     */
    public static String getAgoToday() { return get(R.string.lang_ago_today); }
    public static String getAgoTomorrow() { return get(R.string.lang_ago_tomorrow); }
    /**
     * The getter and its resource share this exact spelling, and so do the others below; renaming
     * one side without the other breaks the build, and callers use the getter name as it stands.
     */
    public static String getAgreeWithTermsOfSerfice() { return get(R.string.lang_agree_with_terms_of_serfice); }
    public static String getAllowPush() { return get(R.string.lang_allow_push); }
    public static String getAllowUsersToContactMe() { return get(R.string.lang_allow_users_to_contact_me); }
    public static String getAndroidVersion() { return get(R.string.lang_android_version); }
    public static String getAppVersion() { return get(R.string.lang_app_version); }
    public static String getApplicationNotInstalledPopup() { return get(R.string.lang_application_not_installed_popup); }
    public static String getAreYourSureReward() { return get(R.string.lang_are_your_sure_reward); }
    public static String getArticleInfosContentType() { return get(R.string.lang_article_infos_content_type); }
    /**
     * Returned exactly as the resource stores it: get passes no format arguments, so any values
     * placed into this HTML are put in outside this class.
     */
    public static String getArticleTemplateHTML() { return get(R.string.lang_article_template_html); }
    public static String getAuthor() { return get(R.string.lang_author); }
    public static String getBrowseWebsite() { return get(R.string.lang_browse_website); }
    public static String getBuyTicket() { return get(R.string.lang_buy_ticket); }
    public static String getCache() { return get(R.string.lang_cache); }
    public static String getCacheFilesHaveBeenRemoved() { return get(R.string.lang_cache_files_have_been_removed); }
    public static String getCancel() { return get(R.string.lang_cancel); }
    public static String getCheckin() { return get(R.string.lang_checkin); }
    public static String getChooseInLibrary() { return get(R.string.lang_choose_in_library); }
    public static String getCity() { return get(R.string.lang_city); }
    public static String getCleanCache() { return get(R.string.lang_clean_cache); }
    public static String getClubCard() { return get(R.string.lang_club_card); }
    public static String getComeBackLater() { return get(R.string.lang_come_back_later); }
    public static String getCommentEnterText() { return get(R.string.lang_comment_enter_text); }
    public static String getCommentNotPosted() { return get(R.string.lang_comment_not_posted); }
    public static String getCommentPostTitle() { return get(R.string.lang_comment_post_title); }
    public static String getCommentPosted() { return get(R.string.lang_comment_posted); }
    public static String getCommentUsername() { return get(R.string.lang_comment_username); }
    public static String getCommentsPostedOn() { return get(R.string.lang_comments_posted_on); }
    public static String getConfirm() { return get(R.string.lang_confirm); }
    public static String getConnect() { return get(R.string.lang_connect); }
    public static String getContactRules() { return get(R.string.lang_contact_rules); }
    public static String getContactSupport() { return get(R.string.lang_contact_support); }
    public static String getContactUsRatingPopup() { return get(R.string.lang_contact_us_rating_popup); }
    public static String getCouponValidDate() { return get(R.string.lang_coupon_valid_date); }
    public static String getCredits() { return get(R.string.lang_credits); }
    public static String getDeleteAccount() { return get(R.string.lang_delete_account); }
    public static String getDistances() { return get(R.string.lang_distances); }
    public static String getDoYouWantToDownloadFile() { return get(R.string.lang_do_you_want_to_download_file); }
    public static String getDownloadInProgress() { return get(R.string.lang_download_in_progress); }
    public static String getEmail() { return get(R.string.lang_email); }
    public static String getEnterAndConfirmNewPass() { return get(R.string.lang_enter_and_confirm_new_pass); }
    public static String getEnterCurrentPass() { return get(R.string.lang_enter_current_pass); }
    public static String getEnterText() { return get(R.string.lang_enter_text); }
    public static String getEnvoyer() { return get(R.string.lang_envoyer); }
    public static String getErrorTitle() { return get(R.string.lang_error_title); }
    public static String getEventDescriptionTitle() { return get(R.string.lang_event_description_title); }
    public static String getEventInfostrip() { return get(R.string.lang_event_infostrip); }
    /**
     * No formatting happens in these pattern getters; whatever placeholders the resources hold are
     * filled outside this class, so a change to a pattern's placeholders has to match how its
     * result is used.
     */
    public static String getEventPeriodesPatternWithoutHour() { return get(R.string.lang_event_periodes_pattern_without_hour); }
    public static String getEventStartDateAndTimePattern() { return get(R.string.lang_event_start_date_and_time_pattern); }
    public static String getEventStartDatePattern() { return get(R.string.lang_event_start_date_pattern); }
    public static String getEventStartsEndsDifferentDaysPattern() { return get(R.string.lang_event_starts_ends_different_days_pattern); }
    public static String getEventStartsEndsSameDayPattern() { return get(R.string.lang_event_starts_ends_same_day_pattern); }
    public static String getEventSubtitlePattern() { return get(R.string.lang_event_subtitle_pattern); }
    public static String getEventSubtitlePatternAdressOnly() { return get(R.string.lang_event_subtitle_pattern_adress_only); }
    public static String getFavorites() { return get(R.string.lang_favorites); }
    public static String getFileInCache() { return get(R.string.lang_file_in_cache); }
    public static String getForceUpdate() { return get(R.string.lang_force_update); }
    public static String getForgotPassword() { return get(R.string.lang_forgot_password); }
    public static String getFormButtonConfirmText() { return get(R.string.lang_form_button_confirm_text); }
    public static String getFormConfirmText() { return get(R.string.lang_form_confirm_text); }
    /**
     * For these upper-case getters the whole suffix is lowered: getGB_DATEHOUR reads
     * lang_gb_datehour and getGB_DATETXT1 reads lang_gb_datetxt1, with one resource for each
     * number from 1 to 9.
     */
    public static String getGB_DATEHOUR() { return get(R.string.lang_gb_datehour); }
    public static String getGB_DATELOCALE() { return get(R.string.lang_gb_datelocale); }
    public static String getGB_DATETXT1() { return get(R.string.lang_gb_datetxt1); }
    public static String getGB_DATETXT2() { return get(R.string.lang_gb_datetxt2); }
    public static String getGB_DATETXT3() { return get(R.string.lang_gb_datetxt3); }
    public static String getGB_DATETXT4() { return get(R.string.lang_gb_datetxt4); }
    public static String getGB_DATETXT5() { return get(R.string.lang_gb_datetxt5); }
    public static String getGB_DATETXT6() { return get(R.string.lang_gb_datetxt6); }
    public static String getGB_DATETXT7() { return get(R.string.lang_gb_datetxt7); }
    public static String getGB_DATETXT8() { return get(R.string.lang_gb_datetxt8); }
    public static String getGB_DATETXT9() { return get(R.string.lang_gb_datetxt9); }
    public static String getGeneralInfo() { return get(R.string.lang_general_info); }
    public static String getHistorical() { return get(R.string.lang_historical); }
    public static String getHistoricalCoupons() { return get(R.string.lang_historical_coupons); }
    /**
     * Two separate resources; nothing here picks between kilometres and miles.
     */
    public static String getInKilometers() { return get(R.string.lang_in_kilometers); }
    public static String getInMiles() { return get(R.string.lang_in_miles); }
    public static String getLocation() { return get(R.string.lang_location); }
    public static String getLogin() { return get(R.string.lang_login); }
    public static String getLogout() { return get(R.string.lang_logout); }
    public static String getModel() { return get(R.string.lang_model); }
    public static String getModify() { return get(R.string.lang_modify); }
    public static String getMyGifts() { return get(R.string.lang_my_gifts); }
    public static String getName() { return get(R.string.lang_name); }
    public static String getNewPassword() { return get(R.string.lang_new_password); }
    public static String getNewsletterAlreadySubscribed() { return get(R.string.lang_newsletter_already_subscribed); }
    public static String getNewsletterSubscriptionFailed() { return get(R.string.lang_newsletter_subscription_failed); }
    public static String getNewsletterSubscriptionSuccess() { return get(R.string.lang_newsletter_subscription_success); }
    public static String getNextStep() { return get(R.string.lang_next_step); }
    public static String getNo() { return get(R.string.lang_no); }
    public static String getNoCouponRedeemed() { return get(R.string.lang_no_coupon_redeemed); }
    public static String getNoCouponsAvailable() { return get(R.string.lang_no_coupons_available); }
    public static String getNoFavouriteText() { return get(R.string.lang_no_favourite_text); }
    public static String getNoGiftsComeBackLater() { return get(R.string.lang_no_gifts_come_back_later); }
    public static String getNoGiftsRedeemed() { return get(R.string.lang_no_gifts_redeemed); }
    public static String getNoPunchCardAvailable() { return get(R.string.lang_no_punch_card_available); }
    public static String getNoQrCodeFound() { return get(R.string.lang_no_qr_code_found); }
    public static String getNoRedeemedForTheMoment() { return get(R.string.lang_no_redeemed_for_the_moment); }
    public static String getNotYetRegistred() { return get(R.string.lang_not_yet_registred); }
    public static String getNothingToRedeem() { return get(R.string.lang_nothing_to_redeem); }
    public static String getNotifMedia() { return get(R.string.lang_notif_media); }
    public static String getNotifMessages() { return get(R.string.lang_notif_messages); }
    public static String getNotifNoCategorie() { return get(R.string.lang_notif_no_categorie); }
    public static String getOffersAvailable() { return get(R.string.lang_offers_available); }
    /**
     * Each call re-reads the resource, so a result kept in a field stays in the language that was
     * active when it was read.
     */
    public static String getOk() { return get(R.string.lang_ok); }
    public static String getOldPassword() { return get(R.string.lang_old_password); }
    public static String getOr() { return get(R.string.lang_or); }
    public static String getPageNotFound() { return get(R.string.lang_page_not_found); }
    public static String getPassNotTheSame() { return get(R.string.lang_pass_not_the_same); }
    public static String getPassword() { return get(R.string.lang_password); }
    public static String getPhotoDetailTitle() { return get(R.string.lang_photo_detail_title); }
    public static String getPleaseEnterCredentials() { return get(R.string.lang_please_enter_credentials); }
    public static String getPluginAlertSMSTitle() { return get(R.string.lang_plugin_alert_sms_title); }
    public static String getPluginChoosePicture() { return get(R.string.lang_plugin_choose_picture); }
    public static String getPluginChooseVideo() { return get(R.string.lang_plugin_choose_video); }
    public static String getPostalOrZipCode() { return get(R.string.lang_postal_or_zip_code); }
    public static String getPunches() { return get(R.string.lang_punches); }
    /**
     * Both return the raw template; no punch counts or dates are inserted here.
     */
    public static String getPunchesProgressionTemplate() { return get(R.string.lang_punches_progression_template); }
    public static String getPunchesUntilTemplate() { return get(R.string.lang_punches_until_template); }
    public static String getPush() { return get(R.string.lang_push); }
    /**
     * Acronyms become separate words in the resource name: getQRCodeConfirmOpenURL reads
     * lang_qr_code_confirm_open_url, while getScanQrcode reads lang_scan_qrcode, so each getter's
     * resource name has to be checked in its own call rather than derived from the getter.
     */
    public static String getQRCodeConfirmOpenURL() { return get(R.string.lang_qr_code_confirm_open_url); }
    public static String getQRCodeIsInvalid() { return get(R.string.lang_qr_code_is_invalid); }
    public static String getQRCodeNoCamera() { return get(R.string.lang_qr_code_no_camera); }
    public static String getQRCodeNoCameraAuthorization() { return get(R.string.lang_qr_code_no_camera_authorization); }
    public static String getQRCodeScan() { return get(R.string.lang_qr_code_scan); }
    public static String getRecommendApp() { return get(R.string.lang_recommend_app); }
    public static String getRecommendAppText() { return get(R.string.lang_recommend_app_text); }
    public static String getRedeem() { return get(R.string.lang_redeem); }
    public static String getRedeemedOnDate() { return get(R.string.lang_redeemed_on_date); }
    public static String getRegister() { return get(R.string.lang_register); }
    public static String getRemoveFileOrFavorite() { return get(R.string.lang_remove_file_or_favorite); }
    public static String getReply() { return get(R.string.lang_reply); }
    public static String getSave() { return get(R.string.lang_save); }
    public static String getSavePictureInGallery() { return get(R.string.lang_save_picture_in_gallery); }
    public static String getScanQrcode() { return get(R.string.lang_scan_qrcode); }
    public static String getScanSuccessful() { return get(R.string.lang_scan_successful); }
    public static String getSearchSomething() { return get(R.string.lang_search_something); }
    public static String getSelectOrTakePhoto() { return get(R.string.lang_select_or_take_photo); }
    public static String getSendMail() { return get(R.string.lang_send_mail); }
    public static String getSettings() { return get(R.string.lang_settings); }
    public static String getShare() { return get(R.string.lang_share); }
    public static String getSignup() { return get(R.string.lang_signup); }
    public static String getSkip() { return get(R.string.lang_skip); }
    public static String getSomethingWrongHappened() { return get(R.string.lang_something_wrong_happened); }
    /**
     * Same handling as the article template: raw text, with no substitution here.
     */
    public static String getSoundTemplateHTML() { return get(R.string.lang_sound_template_html); }
    public static String getSpacesNotAllowed() { return get(R.string.lang_spaces_not_allowed); }
    public static String getStateOrRegion() { return get(R.string.lang_state_or_region); }
    public static String getSuccessTitle() { return get(R.string.lang_success_title); }
    public static String getUnauthorized() { return get(R.string.lang_unauthorized); }
    public static String getUserNameOrEmail() { return get(R.string.lang_user_name_or_email); }
    /**
     * Two independent resources; the range text is not built from the single-date one.
     */
    public static String getValidFromDate() { return get(R.string.lang_valid_from_date); }
    public static String getValidFromToDate() { return get(R.string.lang_valid_from_to_date); }
    /**
     * Raw template text as well, returned unformatted.
     */
    public static String getVideoTemplateHTML() { return get(R.string.lang_video_template_html); }
    public static String getWriteDetailsOfIssue() { return get(R.string.lang_write_details_of_issue); }
    public static String getYes() { return get(R.string.lang_yes); }
    public static String getYouAreNotAuthorizedToAccess() { return get(R.string.lang_you_are_not_authorized_to_access); }
    public static String getYouMustAcceptTermsToSignup() { return get(R.string.lang_you_must_accept_terms_to_signup); }
    public static String getYourAppWillUpdate() { return get(R.string.lang_your_app_will_update); }
    public static String getYourEmailIsInvalid() { return get(R.string.lang_your_email_is_invalid); }
    public static String getYourMessage() { return get(R.string.lang_your_message); }
    /**
     * A new text needs both a string resource named by the rule and a getter here, since the fixed
     * getters refer to R.string ids that are checked at build time.
     */
    public static String getYoureChekdedin() { return get(R.string.lang_youre_chekdedin); }
}
