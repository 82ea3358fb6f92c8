package com.obvizo.v2.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import java.util.Iterator;

/**
 * Template type resolution from settings keys, and helpers that look up section
 * identifiers by module type.
 */
public class Settings {
	
	private static final String TAG;

	/**
	 * Maps a template key string from the settings node to a TemplateType. Each test is written as
	 * "literal".equals(res), so a missing value (null) matches nothing and falls through to
	 * UNKNOWN. Any text not listed here also gives UNKNOWN, so a new template key needs its own
	 * branch or it is treated as unknown.
	 */
	private static TemplateType getTemplateType(JsonNode param, String key) {

		String res = null;
		
		// Any exception while reading the value is logged and turned into UNKNOWN, so callers
		// always get a non-null result.
		try {

			res = getString(param, key, null);
			
			if("GBArticleDetailTemplateTypeClassic".equals(res)) {
				return TemplateType.ARTICLE_DETAIL_CLASSIC;
			}
			else if("GBArticleDetailTemplateTypeToolBarUp".equals(res)) {
				return TemplateType.ARTICLE_DETAIL_TOOLBARUP;
			}
            else if("GBArticleDetailTemplateTypeToolBarSwipe".equals(res)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBAR_SWIPE;
            }
            else if("GBArticleDetailTemplateTypeToolBarSlide".equals(res)) {
                return TemplateType.ARTICLE_DETAIL_TOOLBAR_ANDROID;
            }
			else if("GBArticleListTemplateTypeClassic".equals(res)) {
				return TemplateType.ARTICLE_LIST_CLASSIC;
			}
			else if("GBArticleListTemplateTypeClassicUne".equals(res)) {
				return TemplateType.ARTICLE_LIST_CLASSIC_UNE;
			}
			else if("GBArticleListTemplateTypeGrid".equals(res)) {
				return TemplateType.ARTICLE_LIST_GRID_CLASSIC;
			}
			else if("GBArticleListTemplateTypeVisuels".equals(res)) {
				return TemplateType.ARTICLE_LIST_VISUELS;
			}
			else if("GBArticleListTemplateTypeSlideShow".equals(res)) {
				return TemplateType.ARTICLE_LIST_SLIDESHOW;
			}
			else if("GBArticleListTemplateTypeUneGrid".equals(res)) {
				return TemplateType.ARTICLE_LIST_UNEGRID;
			}
			else if("GBArticleListTemplateTypeCheckerboard".equals(res)) {
				return TemplateType.ARTICLE_LIST_CHECKERBOARD;
			}
			else if("GBArticleListTemplateTypeMinimalColor".equals(res)) {
				return TemplateType.ARTICLE_LIST_MINIMAL_COLOR;
			}
			else if("GBArticleListTemplateTypeMinimalPhotos".equals(res)) {
				return TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS;
			}
			
			else if("GBPhotoListTemplateTypeClassic".equals(res)) {
				return TemplateType.PHOTO_LIST_CLASSIC;
			}
			else if("GBPhotoListTemplateTypeInstagram".equals(res)) {
				return TemplateType.PHOTO_LIST_INSTAGRAM;
			}
			else if("GBPhotoListTemplateTypePinterest".equals(res)) {
				return TemplateType.PHOTO_LIST_PINTEREST;
			}
			else if("GBPhotoListTemplateTypeSquare".equals(res)) {
				return TemplateType.PHOTO_LIST_SQUARE;
			}
			else if("GBPhotoListTemplateTypeEdgetoedge".equals(res)) {
				return TemplateType.PHOTO_LIST_EDGETOEDGE;
			}
			
			else if("GBVideoDetailTemplateTypeClassic".equals(res)) {
				return TemplateType.VIDEO_DETAIL_CLASSIC;
			}
            else if("GBVideoDetailTemplateTypeToolbarSwipe".equals(res)) {
                return TemplateType.VIDEO_DETAIL_TOOLBAR_SWIPE;
            }
            else if("GBVideoDetailTemplateTypeToolBarSlide".equals(res)) {
                return TemplateType.VIDEO_DETAIL_TOOLBAR_ANDROID;
            }
			else if("GBVideoDetailTemplateTypeToolBarUp".equals(res)) {
				return TemplateType.VIDEO_DETAIL_TOOLBARUP;
			}
			
			else if("GBVideoListTemplateTypeClassic".equals(res)) {
				return TemplateType.VIDEO_LIST_CLASSIC;
			}
			else if("GBVideoListTemplateTypeClassicUne".equals(res)) {
				return TemplateType.VIDEO_LIST_CLASSIC_UNE;
			}
			else if("GBVideoListTemplateTypeGrid".equals(res)) {
				return TemplateType.VIDEO_LIST_GRID_CLASSIC;
			}
			else if("GBVideoListTemplateTypeVisuels".equals(res)) {
				return TemplateType.VIDEO_LIST_VISUELS;
			}
			else if("GBVideoListTemplateTypeSlideShow".equals(res)) {
				return TemplateType.VIDEO_LIST_SLIDESHOW;
			}
			else if("GBVideoListTemplateTypeUneGrid".equals(res)) {
				return TemplateType.VIDEO_LIST_UNEGRID;
			}
			else if("GBVideoListTemplateTypeMinimalColor".equals(res)) {
				return TemplateType.VIDEO_LIST_MINIMAL_COLOR;
			}
			else if("GBVideoListTemplateTypeMinimalPhotos".equals(res)) {
				return TemplateType.VIDEO_LIST_MINIMAL_PHOTOS;
			}
			
			else if("GBTwitterListTemplateTypeClassic".equals(res)) {
				return TemplateType.TWITTER_LIST_CLASSIC;
			}
			else if("GBTwitterListTemplateTypeProfile".equals(res)) {
				return TemplateType.TWITTER_LIST_PROFILE;
			}
			else if("GBTwitterDetailTemplateTypeClassic".equals(res)) {
				return TemplateType.TWITTER_DETAIL_CLASSIC;
			}
			else if("GBTwitterListTemplateTypeBanner".equals(res)) {
				return TemplateType.TWITTER_LIST_BANNER;
			}
			
			else if("GBFacebookListTemplateTypeClassic".equals(res)) {
				return TemplateType.FACEBOOK_LIST_COVER;
			}
			
			else if("GBMapListTemplateTypeClassic".equals(res) || "GBMapsListTemplateTypeClassic".equals(res)) {
				return TemplateType.MAP_LIST_CLASSIC;
			}
			else if("GBMapListTemplateTypeGrid".equals(res) || "GBMapsListTemplateTypeGrid".equals(res)) {
				return TemplateType.MAP_LIST_GRID;
			}
			else if("GBMapsDetailTemplateTypeClassic".equals(res) || "GBMapsDetailTemplateTypeClassic".equals(res)) {
				return TemplateType.MAP_DETAIL_CLASSIC;
			}
			
			else if("GBContactListTemplateTypeClassic".equals(res)) {
				return TemplateType.CONTACT_LIST_CLASSIC;
			}
			else if("GBContactListTemplateTypeButton".equals(res)) {
				return TemplateType.CONTACT_LIST_BUTTON;
			}
			
			else if("GBSubmitListTemplateTypeClassic".equals(res)) {
				return TemplateType.SUBMIT_LIST_CLASSIC;
			}
			else if("GBSubmitDetailTemplateTypeClassic".equals(res)) {
				return TemplateType.SUBMIT_DETAIL_CLASSIC;
			}
			
			else if("GBSettingsListTemplateTypeClassic".equals(res)) {
				return TemplateType.SETTINGS_LIST_CLASSIC;
			}
			else if("GBSettingsDetailTemplateTypeClassic".equals(res)) {
				return TemplateType.SETTINGS_DETAIL_CLASSIC;
			}
			
			else if("GBSoundListTemplateTypeClassic".equals(res)) {
				return TemplateType.SOUND_LIST_CLASSIC;
			}
			else if("GBSoundDetailTemplateTypeClassic".equals(res)) {
				return TemplateType.SOUND_DETAIL_CLASSIC;
			}
			
			else if("GBBookmarkListTemplateTypeClassic".equals(res)) {
				return TemplateType.BOOKMARK_LIST_CLASSIC;
			}
			
			else if("GBLiveListTemplateTypeClassic".equals(res)) {
				return TemplateType.LIVE_LIST_CLASSIC;
			}
			else if("GBLiveListTemplateTypePlus".equals(res)) {
				return TemplateType.LIVE_LIST_PLUS;
			}
			
			else if("GBAgendaListTemplateTypeExpandable".equals(res)) {
				return TemplateType.AGENDA_LIST_EXPANDABLE;
			}
			else if("GBAgendaListTemplateTypeMap".equals(res)) {
				return TemplateType.AGENDA_LIST_MAP_EXPANDABLE;
			}
			else if("GBAgendaDetailTemplateTypeClassic".equals(res)) {
				return TemplateType.AGENDA_DETAIL_CLASSIC;
			}
			else if("GBProfileTemplateTypeClassic".equals(res)) {
				return TemplateType.PROFILE_CLASSIC;
			}
			else if("GBEventContentTemplateTypeBanner".equals(res)) {
				return TemplateType.EVENT_DETAIL_BANNER;
			}
			else if("GBEventContentTemplateTypeCover".equals(res)) {
				return TemplateType.EVENT_DETAIL_COVER;
			}
			else if("GBEventContentTemplateTypeClassic".equals(res)) {
				return TemplateType.EVENT_DETAIL_CLASSIC;
			}
			
			else if("GBNodeListTemplateTypeVisuels".equals(res)) {
				return TemplateType.NODE_LIST_VISUELS;
			}
			else if("GBNodeListTemplateTypeVisuelsColor".equals(res)) {
				return TemplateType.NODE_LIST_VISUELS_COLOR;
			}
			else if("GBNodeListTemplateTypeUneGrid".equals(res)) {
				return TemplateType.NODE_LIST_UNE_GRID;
			}
			else if("GBNodeListTemplateTypeUneGridColor".equals(res)) {
				return TemplateType.NODE_LIST_UNE_GRID_COLOR;
			}
			else if("GBNodeListTemplateTypeGrid".equals(res)) {
				return TemplateType.NODE_LIST_GRID;
			}
			else if("GBNodeListTemplateTypeGridColor".equals(res)) {
				return TemplateType.NODE_LIST_GRID_COLOR;
			}
			else if("GBNodeListTemplateTypeList".equals(res)) {
				return TemplateType.NODE_LIST_CLASSIC;
			}
			else if("GBNodeListTemplateTypeListColor".equals(res)) {
				return TemplateType.NODE_LIST_CLASSIC_COLOR;
			}
			else if("GBNodeListTemplateTypeSlideShow".equals(res)) {
				return TemplateType.NODE_LIST_SLIDESHOW;
			}
			else if("GBNodeListTemplateTypeScratch".equals(res)) {
				return TemplateType.NODE_LIST_SCRATCH;
			}
			
			else if("GBAboutListTemplateTypeClassic".equals(res)) {
				return TemplateType.ABOUT_LIST_CLASSIC;
			}
			else if("GBAboutListTemplateTypeBannerImage".equals(res)) {
				return TemplateType.ABOUT_LIST_BANNER;
			}
			else if("GBAboutListTemplateTypeBannerImageAndTitle".equals(res)) {
				return TemplateType.ABOUT_LIST_BANNER_TITLE;
			}

            else if("GBShopListTemplateTypeClassic".equals(res)) {
                return TemplateType.SHOP_LIST_CLASSIC;
            }
            
            else if("GBFormListTemplateTypeClassic".equals(res)) {
				return TemplateType.FORM_LIST_CLASSIC;
			}
			else if("GBUserslistTemplateTypeClassic".equals(res)) {
				return TemplateType.USER_LIST_CLASSIC;
			}
			else if("GBUserslistTemplateTypeGrid".equals(res)) {
				return TemplateType.USER_LIST_GRID;
			}
			
			else if("GBChatListTemplateTypeSquare".equals(res)) {
				return TemplateType.CHAT_LIST_SQUARE;
			}
			else if("GBChatListTemplateTypeRounded".equals(res)) {
				return TemplateType.CHAT_LIST_ROUNDED;
			}
			else if("GBChatListTemplateTypeNoPhoto".equals(res)) {
				return TemplateType.CHAT_LIST_NO_PIC;
			}
			else if("GBChatDetailTemplateTypeSquare".equals(res)) {
				return TemplateType.CHAT_DETAIL_SQUARE;
			}
			else if("GBChatDetailTemplateTypeRounded".equals(res)) {
				return TemplateType.CHAT_LIST_ROUNDED;
			}
			else if("GBChatDetailTemplateTypeNoPhoto".equals(res)) {
				return TemplateType.CHAT_DETAIL_NO_PIC;
			}
			
			else if("GBLoyaltyListTemplateTypeRounded".equals(res)) {
				return TemplateType.LOYALTY_LIST_ROUNDED;
			}
			else if("GBLoyaltyListTemplateTypeSquare".equals(res)) {
				return TemplateType.LOYALTY_LIST_SQUARE;
			}
			else if("GBLoyaltyListTemplateTypeProgress".equals(res)) {
				return TemplateType.LOYALTY_LIST_PROGRESS;
			}
			
			else if("GBCouponListTemplateTypeVisual".equals(res)) {
				return TemplateType.COUPONING_LIST_VISUAL;
			}
			else if("GBCouponListTemplateTypeClassic".equals(res)) {
				return TemplateType.COUPONING_LIST_CLASSIC;
			}
			else if("GBCouponListTemplateTypeMinimal".equals(res)) {
				return TemplateType.COUPONING_LIST_MINIMAL;
			}
			else if("GBCouponDetailTemplateTypeClassic".equals(res)) {
				return TemplateType.COUPONING_DETAIL_BANNER;
			}
			else if("GBCouponDetailTemplateTypeMinimal".equals(res)) {
				return TemplateType.COUPONING_DETAIL_MINIMAL;
			}

            else {
                return TemplateType.UNKNOWN;
            }
		}
		catch (Exception e) {
			
			// res is still null here if the exception came from getString itself.
			GBLog.v(TAG, "Template type impossible to get " + res);
			
			return TemplateType.UNKNOWN;
		}
	}

	
	/**
	 * Maps a content template key to a ContentTemplateType. Unmatched keys, a null value and any
	 * exception all give UNKNOWN.
	 */
	private static ContentTemplateType getContentTemplateType(JsonNode param, String key) {

		String res = null;
		
		try {

			res = getString(param, key, null);
			
			if("GBArticleContentTemplateTypeClassic".equals(res)) {
				return ContentTemplateType.CLASSIC;
			}
			else if("GBArticleContentTemplateTypeBanner".equals(res)) {
				return ContentTemplateType.BANNER;
			}
			else if("GBArticleContentTemplateTypeBannerInfos".equals(res)) {
				return ContentTemplateType.BANNER_INFOS;
			}
			else if("GBArticleContentTemplateTypeBannerNoNavBar".equals(res)) {
				return ContentTemplateType.BANNER_NO_NAVBAR;
			}
			
			else if("GBMapsContentTemplateTypeClassic".equals(res)) {
				return ContentTemplateType.CLASSIC;
			}
			else if("GBMapsContentTemplateTypeHTML".equals(res)) {
				return ContentTemplateType.HTML;
			}
			
			return ContentTemplateType.UNKNOWN;
		}
		catch (Exception e) {
			
			GBLog.v(TAG, "ContentTemplate type impossible to get " + res);
			
			return ContentTemplateType.UNKNOWN;
		}
	}
	
	/**
	 * Maps an event content template key to a ContentTemplateType. Unlike the other resolvers, it
	 * defaults to CLASSIC rather than UNKNOWN, so callers never see UNKNOWN from this method.
	 */
	private static ContentTemplateType getEventContentTemplateType(JsonNode param, String key) {

		String res = null;
		
		try {

			res = getString(param, key, null);
			
			if("GBEventContentTemplateTypeBanner".equals(res)) {
				return ContentTemplateType.BANNER;
			}
			else if("GBEventContentTemplateTypeCover".equals(res)) {
				return ContentTemplateType.COVER;
			}
				
			// This covers "GBEventContentTemplateTypeClassic", a missing key and any unrecognised
			// value.
			return ContentTemplateType.CLASSIC;
		}
		catch (Exception e) {
			
			GBLog.v(TAG, "ContentTemplate type impossible to get " + res);
			
			// An exception also falls back to CLASSIC, matching the no-match case above.
			return ContentTemplateType.CLASSIC;
		}
	}
	
	/**
	 * Returns true if at least one section in the settings has the given module type. If there is
	 * no sections node, it returns false.
	 */
	public static boolean isModulePresent(ModuleType moduleType){
		JsonNode sections = getGbsettingsSections();
		if(sections == null)
			return false;
		
		Iterator<String> it = sections.fieldNames();
		boolean found = false;
		// The loop stops at the first matching section, so the cost is at most one type lookup per
		// section.
		while(it.hasNext() && !found){
			String sId = it.next();
			if(getGbsettingsSectionsType(sId) == moduleType)
				found = true;
		}
		return found;
	}
	
	/**
	 * Returns the id of the first PROFILE section in the iteration order of sections.fieldNames(),
	 * or null if there is none or there are no sections.
	 */
	public static String getProfileSectionId(){
		JsonNode sections = getGbsettingsSections();
		if(sections == null)
			return null;
		
		Iterator<String> it = sections.fieldNames();
		String profileSectionId = null;
		// The loop ends once the stored id passes Utils.isStringValid. If a matching id does not
		// pass, the search goes on, and a later match replaces it.
		while(it.hasNext() && !Utils.isStringValid(profileSectionId)){
			String sId = it.next();
			if(getGbsettingsSectionsType(sId) == ModuleType.PROFILE)
				profileSectionId = sId;
		}
		return profileSectionId;
	}
	
	/**
	 * Returns the id of the first LOYALTY section, using the same search and stop rule as
	 * getProfileSectionId. It returns null when nothing matches.
	 */
	public static String getLoyaltyCardPunchSectionId(){
		JsonNode sections = getGbsettingsSections();
		if(sections == null)
			return null;
		
		Iterator<String> it = sections.fieldNames();
		String loyaltySectionId = null;
		while(it.hasNext() && !Utils.isStringValid(loyaltySectionId)){
			String sId = it.next();
			if(getGbsettingsSectionsType(sId) == ModuleType.LOYALTY)
				loyaltySectionId = sId;
		}
		return loyaltySectionId;
	}
	
	/**
	 * Returns the id of the first COUPONING section, using the same search and stop rule as
	 * getProfileSectionId. It returns null when nothing matches.
	 */
	public static String getCouponingSectionId(){
		JsonNode sections = getGbsettingsSections();
		if(sections == null)
			return null;
		
		Iterator<String> it = sections.fieldNames();
		String couponingSectionId = null;
		while(it.hasNext() && !Utils.isStringValid(couponingSectionId)){
			String sId = it.next();
			if(getGbsettingsSectionsType(sId) == ModuleType.COUPONING)
				couponingSectionId = sId;
		}
		return couponingSectionId;
	}

    /**
     * Returns the id of the first CHAT section, using the same search and stop rule as
     * getProfileSectionId. It returns null when nothing matches.
     */
    public static String getChatSectionId(){
        JsonNode sections = getGbsettingsSections();
        if(sections == null)
            return null;

        Iterator<String> it = sections.fieldNames();
        String chatSectionId = null;
        while(it.hasNext() && !Utils.isStringValid(chatSectionId)){
            String sId = it.next();
            if(getGbsettingsSectionsType(sId) == ModuleType.CHAT)
                chatSectionId = sId;
        }
        return chatSectionId;
    }

}
