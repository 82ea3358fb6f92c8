package com.obvizo.v2.data;

import android.graphics.Color;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

public class Settings {

	private static final String TAG = Settings.class.getSimpleName();

	/**
	 * Maps the module type string to an enum by exact, case-sensitive match; a missing key or
	 * unlisted name gives UNKNOWN.
	 */
	private static SettingsConstants.ModuleType getModuleType(JsonNode science, String name) {
		String type = null;
		try {
			type = getString(science, name, null);
			if ("GBModuleTypeAbout".equals(type)) {
				return SettingsConstants.ModuleType.ABOUT;
			} else if ("GBModuleTypeArticle".equals(type)) {
				return SettingsConstants.ModuleType.ARTICLE;
			} else if ("GBModuleTypeBookmark".equals(type)) {
				return SettingsConstants.ModuleType.BOOKMARK;
			} else if ("GBModuleTypeClickto".equals(type)) {
				return SettingsConstants.ModuleType.CLICKTO;
			} else if ("GBModuleTypeCustom".equals(type)) {
				return SettingsConstants.ModuleType.CUSTOM;
			} else if ("GBModuleTypeHome".equals(type)) {
				return SettingsConstants.ModuleType.HOME;
			} else if ("GBModuleTypePlugin".equals(type)) {
				return SettingsConstants.ModuleType.PLUGIN;
			} else if ("GBModuleTypeMap".equals(type)) {
				return SettingsConstants.ModuleType.MAP;
			} else if ("GBModuleTypeMaps".equals(type)) {
				return SettingsConstants.ModuleType.MAPS_DISTANT;
			} else if ("GBModuleTypeContact".equals(type)) {
				return SettingsConstants.ModuleType.CONTACT;
			} else if ("GBModuleTypePhoto".equals(type)) {
				return SettingsConstants.ModuleType.PHOTO;
			} else if ("GBModuleTypeProfile".equals(type)) {
				return SettingsConstants.ModuleType.PROFILE;
			} else if ("GBModuleTypeSettings".equals(type)) {
				return SettingsConstants.ModuleType.SETTINGS;
			} else if ("GBModuleTypeShop".equals(type)) {
				return SettingsConstants.ModuleType.SHOP;
			} else if ("GBModuleTypeSound".equals(type)) {
				return SettingsConstants.ModuleType.SOUND;
			} else if ("GBModuleTypeSubmit".equals(type)) {
				return SettingsConstants.ModuleType.SUBMIT;
			} else if ("GBModuleTypeTwitter".equals(type)) {
				return SettingsConstants.ModuleType.TWITTER;
			} else if ("GBModuleTypeVideo".equals(type)) {
				return SettingsConstants.ModuleType.VIDEO;
			} else if ("GBModuleTypeAgenda".equals(type)) {
				return SettingsConstants.ModuleType.EVENT;
			} else if ("GBModuleTypeLive".equals(type)) {
				return SettingsConstants.ModuleType.LIVE;
			} else if ("GBModuleTypeNode".equals(type)) {
				return SettingsConstants.ModuleType.NODE;
			} else if ("GBModuleTypeForm".equals(type)) {
				return SettingsConstants.ModuleType.FORM;
			} else if ("GBModuleTypeQrcode".equals(type)) {
				return SettingsConstants.ModuleType.QRCODE;
			} else if ("GBModuleTypeUserslist".equals(type)) {
				return SettingsConstants.ModuleType.USERLIST;
			} else if ("GBModuleTypeChat".equals(type)) {
				return SettingsConstants.ModuleType.CHAT;
			} else if ("GBModuleTypeCouponing".equals(type)) {
				return SettingsConstants.ModuleType.COUPONING;
			} else if ("GBModuleTypeLoyalty".equals(type)) {
				return SettingsConstants.ModuleType.LOYALTY;
			} else if ("GBModuleTypeSearch".equals(type)) {
				return SettingsConstants.ModuleType.SEARCH;
			} else {
				return SettingsConstants.ModuleType.UNKNOWN;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Module type impossible to get " +type);
			return SettingsConstants.ModuleType.UNKNOWN;
		}
	}
	
	/**
	 * Exact, case-sensitive match of the icon name; anything unlisted or missing gives UNKNOWN.
	 */
	private static SettingsConstants.ToolbarButtonType getToolbarButtonType(JsonNode science, String name) {
		String type = null;
		try {
			type = getString(science, name, null);
			if ("iconComments".equals(type)) {
				return SettingsConstants.ToolbarButtonType.COMMENT;
			} else if ("iconFavoris".equals(type)) {
				return SettingsConstants.ToolbarButtonType.FAVORITE;
			} else if ("iconFontSize".equals(type)) {
				return SettingsConstants.ToolbarButtonType.FONTSIZE;
			} else if ("iconShare".equals(type)) {
				return SettingsConstants.ToolbarButtonType.SHARE;
			} else if ("iconAdd".equals(type)) {
				return SettingsConstants.ToolbarButtonType.ADD;
			} else if ("iconBuy".equals(type)) {
				return SettingsConstants.ToolbarButtonType.PURCHASE;
			} else {
				return SettingsConstants.ToolbarButtonType.UNKNOWN;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Toolbar button type impossible to get " + type);
			return SettingsConstants.ToolbarButtonType.UNKNOWN;
		}
	}

	/**
	 * Ad network names are matched in lower case exactly; "fbnativead" maps to FACEBOOK, and
	 * anything else gives UNKNOWN.
	 */
	public static SettingsConstants.AdType getAdType(JsonNode science, String name) {
		String type = null;
		try {
			type = getString(science, name, null);
			if ("internal".equals(type)) {
				return SettingsConstants.AdType.INTERNAL;
			} else if ("admob".equals(type)) {
				return SettingsConstants.AdType.ADMOB;
			} else if ("mobpartner".equals(type)) {
				return SettingsConstants.AdType.MOBPARTNER;
			} else if ("swelen".equals(type)) {
				return SettingsConstants.AdType.SWELEN;
			} else if ("dfp".equals(type)) {
				return SettingsConstants.AdType.DFP;
			} else if ("smaato".equals(type)) {
				return SettingsConstants.AdType.SMAATO;
			} else if ("mobfox".equals(type)) {
				return SettingsConstants.AdType.MOBFOX;
			} else if ("fbnativead".equals(type)) {
				return SettingsConstants.AdType.FACEBOOK;
			} else {
				return SettingsConstants.AdType.UNKNOWN;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Ads type impossible to get " + type);
			return SettingsConstants.AdType.UNKNOWN;
		}
	}

	/**
	 * On any failure defaultValue is returned unscaled, even when scaled is true.
	 */
	public static int getDimension(JsonNode science, String name, int defaultValue, boolean scaled) {
		try {
			int dimension = getInt(science, name, defaultValue);
			if (scaled) {
				// Converts from density-independent units to pixels and truncates toward zero; at
				// density 2.0 a value of 15 becomes 30, at 1.5 it becomes 22.
				return (int) (dimension * GBApplication.getAppResources().getDisplayMetrics().density);
			} 
			return dimension;
		} catch (Exception e) {
			GBLog.v(TAG, "Dimension impossible to get " + name);
			return defaultValue;
		}
	}

	private static SettingsConstants.CategoryTemplate getCategoryTemplate(JsonNode science, String name, SettingsConstants.CategoryTemplate defaultValue) {
		String type = null;
		try {
			type = getString(science, name, null);
			if ("GBCategoriesTemplateTypeCircleBand".equals(type)) {
				return SettingsConstants.CategoryTemplate.CIRCLEBAND;
			} else if ("GBCategoriesTemplateTypeIconCircleBand".equals(type)) {
				return SettingsConstants.CategoryTemplate.ICON_CIRCLEBAND;
			} else if ("GBCategoriesTemplateTypeGhost".equals(type)) {
				return SettingsConstants.CategoryTemplate.GHOST;
			} else if ("GBCategoriesTemplateTypePager".equals(type)) {
				return SettingsConstants.CategoryTemplate.PAGER;
			} else if ("GBCategoriesTemplateTypeDropdown".equals(type)) {
				return SettingsConstants.CategoryTemplate.DROPDOWN;
			} else {
				// Unrecognised or missing template names return the caller's default, not a fixed
				// value.
				return defaultValue;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Category template impossible to get " + type);
			return defaultValue;
		}
	}

	private static SettingsConstants.Service getService(JsonNode science, String name) {
		String type = null;
		try {
			type = getString(science, name, null);

			if ("soundcloud".equals(type)) {
				return SettingsConstants.Service.SOUNDCLOUD;
			} else if ("flickr".equals(type)) {
				return SettingsConstants.Service.FLICKR;
			} else if ("facebook".equals(type)) {
				return SettingsConstants.Service.FACEBOOK;
			} else if ("facebookevents".equals(type)) {
				return SettingsConstants.Service.FACEBOOK_EVENTS;
			} else if ("podcast".equals(type) || "wmpodcast".equals(type)) {
				return SettingsConstants.Service.PODCAST;
			} else if ("twitter".equals(type)) {
				return SettingsConstants.Service.TWITTER;
			} else if ("wmarticle".equals(type)) {
				return SettingsConstants.Service.WMARTICLE;
			} else if ("youtube".equals(type)) {
				return SettingsConstants.Service.YOUTUBE;
			} else if ("livevideo".equals(type)) {
				return SettingsConstants.Service.LIVEVIDEO;
			} else if ("liveradio".equals(type)) {
				return SettingsConstants.Service.LIVERADIO;
			} else if ("liveplus".equals(type)) {
				return SettingsConstants.Service.LIVEPLUS;
			} else {
				// Unlike the other type lookups there is no UNKNOWN value here; an unmatched or
				// missing service yields null, so callers must handle null.
				return null;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Service impossible to get " + type);
			return null;
		}
	}

	private static SettingsConstants.ScheduleFrequency getScheduleFrequency(JsonNode science, String name) {
		String type = null;
		try {
			type = getString(science, name, null);
			if ("daily".equals(type)) {
				return SettingsConstants.ScheduleFrequency.DAILY;
			} else if ("weekly".equals(type)) {
				return SettingsConstants.ScheduleFrequency.WEEKLY;
			} else if ("monthly".equals(type)) {
				return SettingsConstants.ScheduleFrequency.MONTHLY;
			} else {
				// Any value other than daily, weekly or monthly, including a missing key, counts
				// as a one-off SINGLE schedule; only an exception yields null.
				return SettingsConstants.ScheduleFrequency.SINGLE;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Frequency impossible to get " + type);
			return null;
		}
	}

	/**
	 * Always returns a new params object; if reading fails part-way, colors already read stay set
	 * and the rest keep the object's own initial values.
	 */
	private static SettingsConstants.MinimalArticlesParams getMinimalArticleParams(JsonNode science){

		SettingsConstants.MinimalArticlesParams minimalArticlesParams = new SettingsConstants.MinimalArticlesParams();
		try {

			minimalArticlesParams.mBackgroundColor = getColor(science, "backgroundColor", Color.BLACK);
			minimalArticlesParams.mSubtitleColor = getColor(science, "subtitleColor", Color.WHITE);
			minimalArticlesParams.mTitleColor = getColor(science, "titleColor", Color.WHITE);


		} catch (Exception e) {
			GBLog.w(TAG, "Minimal params imppossible to get ");
		}

		return minimalArticlesParams;
	}
	private static SettingsConstants.StartExpandableMode getStartExpandableMode(JsonNode science, String name) {
		try {
			// -1 marks "not given as an integer", so a stored -1 is treated the same as a missing
			// key and falls through to the string form.
			int type = getInt(science, name, -1);
			if (type != -1) {
				switch (type) {
					case 0: {
						return SettingsConstants.StartExpandableMode.NONE_OPENED;
					}
					case 1: {
						return SettingsConstants.StartExpandableMode.FIRST_OPENED;
					}
					case 2: {
						return SettingsConstants.StartExpandableMode.ALL_OPENED;
					}
				}
			} else {
				String value = getString(science, name, "first");
				// An integer value skips this branch entirely; only a missing or non-integer key
				// reaches here, where "all" and "none" are matched exactly and anything else,
				// including the default "first", gives FIRST_OPENED.
				if (value.contentEquals("all")) {
					return SettingsConstants.StartExpandableMode.ALL_OPENED;
				} else if (value.contentEquals("none")) {
					return SettingsConstants.StartExpandableMode.NONE_OPENED;
				} else {
					return SettingsConstants.StartExpandableMode.FIRST_OPENED;
				}
			}
		} catch (Exception e) {
			GBLog.v(TAG, "startExpandableMode impossible to get");
			return SettingsConstants.StartExpandableMode.FIRST_OPENED;
		}
		// Reached when the key holds an integer outside 0..2, which also yields FIRST_OPENED, so
		// every failure path of this method agrees on one result.
		return SettingsConstants.StartExpandableMode.FIRST_OPENED;
	}

	private static SettingsConstants.ExpandableMode getExpandableMode(JsonNode science, String name) {
		try {
			// Same -1 convention as the start mode: integers 0..2 pick a mode directly, -1 or a
			// missing key falls back to the string form below.
			int type = getInt(science, name, -1);
			if (type != -1) {
				switch (type) {
					case 0: {
						return SettingsConstants.ExpandableMode.OPENING_ONE_CLOSES_NONE;
					}
					case 1: {
						return SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
					}
					case 2: {
						return SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL;
					}
				}
			} else {
				String value = getString(science, name, "first");
				// In the string form, "none" maps to OPENING_ONE_OPENS_ALL and any unmatched
				// value, including the "first" default, maps to OPENING_ONE_CLOSE_OTHERS, the same
				// result as the catch and the trailing return.
				if (value.contentEquals("normal")) {
					return SettingsConstants.ExpandableMode.OPENING_ONE_CLOSES_NONE;
				} else if (value.contentEquals("none")) {
					return SettingsConstants.ExpandableMode.OPENING_ONE_OPENS_ALL;
				} else {
					return SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
				}
			}
		} catch (Exception e) {
			GBLog.v(TAG, "expandableMode impossible to get");
			return SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
		}
		return SettingsConstants.ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
	}

	/**
	 * The align parameter is not read; the result depends only on alignValue, which must not be
	 * null.
	 */
	private static int getContentAlignGravity(String alignValue, int align){

		String textAlignVertical = "top";
		String textAlignHorizontal = "left";

		// The value is read as vertical, then horizontal, split at the first underscore;
		// "center_right" gives vertical "center" and horizontal "right". Without an underscore
		// both parts keep their defaults of top and left.
		if(alignValue.contains("_")){
			textAlignVertical = alignValue.substring(0, alignValue.indexOf("_"));
			textAlignHorizontal = alignValue.substring(alignValue.indexOf("_") + 1);
		}

		int horizontalGravity = Gravity.LEFT;
		// An unrecognised part leaves the initial LEFT or TOP in place rather than failing.
		switch (textAlignHorizontal) {
		case "left" :
			horizontalGravity = Gravity.LEFT;
			break;
		case "center" :
			horizontalGravity = Gravity.CENTER_HORIZONTAL;
			break;
		case "right" :
			horizontalGravity = Gravity.RIGHT;
			break;
		}

		int verticalGravity = Gravity.TOP;
		switch (textAlignVertical) {
		case "top" : 
			verticalGravity = Gravity.TOP;
			break;
		case "center" :
			verticalGravity = Gravity.CENTER_VERTICAL;
			break;
		case "bottom" :
			verticalGravity = Gravity.BOTTOM;
			break;
		}

		// Horizontal and vertical gravity flags occupy separate bits, so OR-ing them gives one
		// combined gravity, e.g. RIGHT | BOTTOM.
		return horizontalGravity | verticalGravity;
	}

	private static SettingsConstants.NavbarTitleType getNavbarTitleType(JsonNode science, String name, SettingsConstants.NavbarTitleType defaultVal) {

		// Navbar title type
		int titleNavType = 0;
		try {
			// A missing key reads as 0 and any number outside 0..2 also gives LOGO_CATEGORIES, so
			// defaultVal is returned only when reading throws.
			titleNavType = getInt(science, name, 0);
			switch (titleNavType) {
			case 0:
				return SettingsConstants.NavbarTitleType.LOGO_CATEGORIES;
			case 1:
				return SettingsConstants.NavbarTitleType.LOGO_ONLY;
			case 2:
				return SettingsConstants.NavbarTitleType.CATEGORIES_ONLY;
			default:
				return SettingsConstants.NavbarTitleType.LOGO_CATEGORIES;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "expandableMode impossible to get" + titleNavType);
			return defaultVal;
		}
	}
	
	private static SettingsConstants.VerticalAlign getVerticalAlign(JsonNode science, String name, SettingsConstants.VerticalAlign defaultVal){
		SettingsConstants.VerticalAlign align = defaultVal;
		
		String verticalAlign = null;
		
		try {
			verticalAlign = getString(science, name, null);
			if (verticalAlign == null) {
				align = defaultVal;
			} else if (verticalAlign.startsWith("bottom")) {
				align = SettingsConstants.VerticalAlign.BOTTOM;
			} else if (verticalAlign.startsWith("center")) {
				align = SettingsConstants.VerticalAlign.CENTER;
			} else if (verticalAlign.startsWith("top")) {
				align = SettingsConstants.VerticalAlign.TOP;
			} 
		} catch (Exception e) {
			GBLog.v(TAG, "verticalAlign impossible to get" + verticalAlign);
		}
		
		return align;
	}

	public static SettingsConstants.HorizontalAlign getHorizontalAlign(JsonNode science, String name, SettingsConstants.HorizontalAlign defaultVal){
		SettingsConstants.HorizontalAlign align = defaultVal;

		String horizontalAlign = null;

		try {
			horizontalAlign = getString(science, name, null);
			if (horizontalAlign == null) {
				align = defaultVal;
			} else if (horizontalAlign.endsWith("left")) {
				align = SettingsConstants.HorizontalAlign.LEFT;
			} else if (horizontalAlign.endsWith("center")) {
				align = SettingsConstants.HorizontalAlign.CENTER;
			} else if (horizontalAlign.endsWith("right")) {
				align = SettingsConstants.HorizontalAlign.RIGHT;
			} 
		} catch (Exception e) {
			GBLog.v(TAG, "verticalAlign impossible to get" + horizontalAlign);
		}

		return align;
	}

	private static SettingsConstants.EffectImage getEffectImage(JsonNode science, String name){
		//Effect image
		String effect = null;
		try {
			effect = getString(science, name, null);
			if (effect == null) {
				return SettingsConstants.EffectImage.NONE;
			} else if (effect.contentEquals("blur")) {
				return SettingsConstants.EffectImage.BLUR;
			} else if (effect.contentEquals("gradient")) {
				return SettingsConstants.EffectImage.GRADIENT;
			} else if (effect.contentEquals("opacity")) {
				return SettingsConstants.EffectImage.OPACITY;
			} else {
				return SettingsConstants.EffectImage.NONE;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "effectImage impossible to get" + effect);
			return SettingsConstants.EffectImage.NONE;			
		}
	}

	/**
	 * Returns a plain int code instead of an enum: 0 for none or unknown, 1 for gradient, 2 for
	 * opacity. Blur has no code here and reads as 0.
	 */
	public static int getImageEffect(JsonNode science, String name){
		//Effect image
		String effect = null;
		try {
			effect = getString(science, name, null);
			if (effect == null) {
				return 0;
			} else if (effect.contentEquals("opacity")) {
				return 2;
			} else if (effect.contentEquals("gradient")) {
				return 1;
			} else {
				return 0;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "effectImage impossible to get" + effect);
			return 0;			
		}
	}
	
	public static SettingsConstants.BulletDisplayType getEventBulletDisplay(JsonNode science, String name){
		String display = null;
		try {
			display = getString(science, name,"startDate");
			// The "startDate" default means a missing key and an unknown value both give
			// START_DATE.
			if (display.contentEquals("startDate")){
				return SettingsConstants.BulletDisplayType.START_DATE;
			}else if(display.contentEquals("currentDate")){
				return SettingsConstants.BulletDisplayType.CURRENT_DATE;
			}else if (display.contentEquals("nowMention")){
				return SettingsConstants.BulletDisplayType.NOW_MENTION;
			}else if (display.contentEquals("hour")){
				return SettingsConstants.BulletDisplayType.HOUR;
			} else {
				return SettingsConstants.BulletDisplayType.START_DATE;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "effectImage impossible to get" + display);
			return SettingsConstants.BulletDisplayType.START_DATE;			
		}
	}
	
	private static SettingsConstants.FormsFieldType getFormsFieldType(JsonNode science, String name) {
		SettingsConstants.FormsFieldType type = SettingsConstants.FormsFieldType.UNKNOWN;
		String string = null;
		try {
			string = getString(science, name, null);

			// A missing key gives null here, so contentEquals throws and the catch returns
			// UNKNOWN, the same as an unrecognised name.
			if (string.contentEquals("GBFieldSingleLine")) {
				return SettingsConstants.FormsFieldType.SINGLE_LINE;
			} else if (string.contentEquals("GBFieldNumber")) {
				return SettingsConstants.FormsFieldType.NUMBER;
			} else if (string.contentEquals("GBFieldParagraph")) {
				return SettingsConstants.FormsFieldType.PARAGRAPH;
			} else if (string.contentEquals("GBFieldRadio")) {
				return SettingsConstants.FormsFieldType.RADIO;
			} else if (string.contentEquals("GBFieldCheckboxes")) {
				return SettingsConstants.FormsFieldType.CHECKBOXES;
			} else if (string.contentEquals("GBFieldDropdown")) {
				return SettingsConstants.FormsFieldType.DROPDOWN;
			} else if (string.contentEquals("GBFieldName")) {
				return SettingsConstants.FormsFieldType.NAME;
			} else if (string.contentEquals("GBFieldAddress")) {
				return SettingsConstants.FormsFieldType.ADDRESS;
			} else if (string.contentEquals("GBFieldDate")) {
				return SettingsConstants.FormsFieldType.DATE;
			} else if (string.contentEquals("GBFieldTime")) {
				return SettingsConstants.FormsFieldType.TIME;
			} else if (string.contentEquals("GBFieldMail")) {
				return SettingsConstants.FormsFieldType.MAIL;
			} else if (string.contentEquals("GBFieldPhone")) {
				return SettingsConstants.FormsFieldType.PHONE;
			} else if (string.contentEquals("GBFieldWebsite")) {
				return SettingsConstants.FormsFieldType.WEBSITE;
			} else if (string.contentEquals("GBFieldPrice")) {
				return SettingsConstants.FormsFieldType.PRICE;
			} else if (string.contentEquals("GBFieldSectionBreak")) {
				return SettingsConstants.FormsFieldType.SECTIONBREAK;
			} else if (string.contentEquals("GBFieldFiles")) {
				return SettingsConstants.FormsFieldType.FILES;
			} else {
				return SettingsConstants.FormsFieldType.UNKNOWN;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" + string);
			return type;
		}
	}

	private static SettingsConstants.FormsFieldFileType getFormsFieldFileType(JsonNode science, String name) {
		SettingsConstants.FormsFieldFileType type = SettingsConstants.FormsFieldFileType.PHOTO;
		String string = null;
		try {
			string = getString(science, name, null);

			// A missing key throws on the null string and ends in PHOTO through the catch,
			// matching the result for any other unlisted value.
			if(string.contentEquals("video")) {
				return SettingsConstants.FormsFieldFileType.VIDEO;
			} else if(string.contentEquals("pdf")) {
				return SettingsConstants.FormsFieldFileType.PDF;
			} else {
				return SettingsConstants.FormsFieldFileType.PHOTO;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "FormsFieldType impossible to get" +string);
			return type;
		}
	}
}
