package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import android.view.Gravity;
import com.obvizo.v2.GBApplication;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import java.util.Locale;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import androidx.annotation.NonNull;
import java.util.ArrayList;
import java.util.List;
import com.obvizo.v2.core.common.utils.GBContentSource;
import androidx.annotation.Nullable;
import androidx.annotation.ColorInt;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.roots.BrowsingSettings;
import java.util.Arrays;
import com.obvizo.v2.CommonConstants;

/**
 * Holds the settings JSON as a static cache shared by every caller, with a flag that chooses
 * between the plain image URL and the 3x variant.
 */
public class Settings {

    private static final String TAG = Settings.class.getSimpleName();

    private static boolean useImages3x = false;

    private static JsonNode inMemorySettings;

    /**
     * Only the cached JSON is cleared. The 3x flag keeps its value until the next load sets it
     * again.
     */
    public static void invalidateSettings(){
        inMemorySettings = null;
    }

    /**
     * Loads the settings only when the cache is empty. The 3x flag is refreshed in the same step,
     * so it always matches the settings that were loaded.
     */
    private static JsonNode getSettings(){
        if (inMemorySettings == null){
            inMemorySettings = DataManager.instance().getSettings();
            useImages3x = UiUtils.useImages3x();
        }

        return inMemorySettings;
    }

    /**
     * Unlike invalidateSettings, this also clears the 3x flag.
     */
    public static void reset(){
        inMemorySettings = null;
        useImages3x = false;
    }

    //==================================================================================================================
    // Calendar
    //==================================================================================================================

    // Convert the daysOfWeek of the JSON to the Calendar dayOfWeek.
    // MONDAY : 1 => 2
    // TUESDAY : 2 => 3
    // WEDNESDAY : 3 => 4
    // THURSDAY : 4 => 5
    // FRIDAY : 5 => 6
    // SATURDAY : 6 => 7
    // SUNDAY : 7 => 1
    private static int converToCalendarDayweek(String jsonValue){
        // Returns 0 for null, empty or any value outside "1" to "7". 0 is not one of the Calendar
        // day constants, which run from SUNDAY=1 to SATURDAY=7.
        int dayWeek = 0;

        if (!Utils.isStringValid(jsonValue)) {
            return dayWeek;
        }

        switch (jsonValue) {
            case "1":
                dayWeek = Calendar.MONDAY;
                break;
            case "2":
                dayWeek = Calendar.TUESDAY;
                break;
            case "3":
                dayWeek = Calendar.WEDNESDAY;
                break;
            case "4":
                dayWeek = Calendar.THURSDAY;
                break;
            case "5":
                dayWeek = Calendar.FRIDAY;
                break;
            case "6":
                dayWeek = Calendar.SATURDAY;
                break;
            case "7":
                dayWeek = Calendar.SUNDAY;
                break;
        }

        return dayWeek;
    }

    //==================================================================================================================
    // Utils
    //==================================================================================================================

    public static Set<String> getArrayStringValuesFromJson(JsonNode node, final String wantedPropName) {
        Set<String> jsonValues = new HashSet<>();
        JsonParser p = node.traverse();
        try {
            while (p.nextValue() != null) {
                String name = p.getCurrentName();
                if (wantedPropName.equals(name)) {
                    JsonToken nextToken = p.nextToken();
                    while (nextToken != JsonToken.END_OBJECT && nextToken != JsonToken.END_ARRAY) {
                        String text = p.getValueAsString();
                        // Non-scalar tokens have no string value and are skipped.
                        if (text != null) {
                            jsonValues.add(text);
                        }
                        nextToken = p.nextToken();
                    }
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }

        return jsonValues;
    }

    /**
     * Matches wantedPropName at any depth and keeps only non-empty text, without duplicates. On a
     * parse error, what was gathered so far is returned.
     */
    public static Set<String> getStringValuesFromJson(JsonNode node, final String wantedPropName) {
        Set<String> jsonValues = new HashSet<>();
        JsonParser p = node.traverse();
        try {
            while (p.nextValue() != null) {
                String name = p.getCurrentName();
                String value = p.getText();
                if (wantedPropName.equals(name) && value != null && value.length() > 0) {
                    jsonValues.add(value);
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }

        return jsonValues;
    }

    /**
     * Walks arrays and objects recursively. For every object whose imageUrl is non-empty, it adds
     * that object's otherImagesUrl.iphone6plus when present, or imageUrl otherwise. Objects with
     * an empty or missing imageUrl add nothing, even if they have an iphone6plus URL.
     */
    public static Set<String> getImages3xUrlFromJson(JsonNode node) {
        Set<String> images3xUrl = new HashSet<>();
        try {
            final String imageUrlStr = "imageUrl";
            final String otherImagesUrlStr = "otherImagesUrl";
            final String iphone6plusStr = "iphone6plus";
            if (node.isArray()) {
                Iterator<JsonNode> it = node.iterator();
                while (it.hasNext()) {
                    JsonNode field = it.next();
                    Set<String> urlSet = getImages3xUrlFromJson(field);
                    images3xUrl.addAll(urlSet);
                }
            } else if (node.isObject()) {
                Iterator<String> fieldNames = node.fieldNames();
                while (fieldNames.hasNext()) {
                    String fieldName = fieldNames.next();
                    JsonNode field =  node.get(fieldName);
                    if (fieldName.contentEquals(imageUrlStr)) {
                        String imageUrl3x = field.textValue();
                        if (imageUrl3x != null && !imageUrl3x.isEmpty()){
                            // path() yields a missing node instead of null, so an absent
                            // otherImagesUrl gives a null textValue rather than throwing.
                            String otherImagesUrl =  node.path(otherImagesUrlStr).path(iphone6plusStr).textValue();
                            if (otherImagesUrl != null && !otherImagesUrl.isEmpty()){
                                imageUrl3x = otherImagesUrl;
                            }
                            images3xUrl.add(imageUrl3x);
                        }
                    }
                    else if (!field.isValueNode()) {
                        Set<String> urlSet = getImages3xUrlFromJson(field);
                        images3xUrl.addAll(urlSet);
                    }
                }
            }
        }
        catch (Exception e){
            GBLog.e(TAG, "Problem retrieving items for JSON", e);
        }
        return images3xUrl;
    }

    //==================================================================================================================
    // Get
    //==================================================================================================================

    public static int getColor(JsonNode sett, String key, int defaultValue) {
        try {
            String s = sett.get(key).asText();

            // "transparent" is handled before parseColor so that it maps to Color.TRANSPARENT
            // instead of going through the parser.
            if ("transparent".equals(s))
                return Color.TRANSPARENT;

            if (s.length() == 0)
                return defaultValue;

            return Color.parseColor(s);
        } catch (Exception e) {
            GBLog.v(TAG, "Color '" + key + "' impossible to get, default is '" + defaultValue + "'");
        }

        return defaultValue;
    }

    public static GBSettingsImage getSettingsImage(final JsonNode settings, final String key) {
        if (settings != null) {
            JsonNode settingsNode = getObject(settings, key);
            return settingsNode != null ? new GBSettingsImage(settingsNode) : null;
        }

        return null;
    }

    /**
     * Reads the 3x flag as it currently stands and does not load the settings first. If the flag
     * is false, only imageUrl is used. Otherwise otherImagesUrl.iphone6plus is used, falling back
     * to imageUrl when it is missing or empty.
     */
    public static String getImage3x(final JsonNode settings){
        String imageUrl = getImageurl(settings);
        if (!useImages3x) {
            return imageUrl;
        }
        try {
            JsonNode otherImagesNode = getOtherimagesurl(settings);
            String iphone6plusUrl = getString(otherImagesNode, "iphone6plus", imageUrl);
            return iphone6plusUrl;
        }
        catch (Exception exception){
            return imageUrl;
        }
    }

    /**
     * Re-reads the flag from UiUtils only while no settings are cached. Once settings are loaded,
     * the value set at load time is returned.
     */
    public static boolean isUseImages3x() {
        if (inMemorySettings == null){
            useImages3x = UiUtils.useImages3x();
        }
        return useImages3x;
    }

    private static String getImageurl(JsonNode settings){
        return getString(settings, "imageUrl", null);
    }

    private static JsonNode getOtherimagesurl(JsonNode settings){
        return getObject(settings, "otherImagesUrl");
    }

    /**
     * Only the exact text "1" is true. "true", "0" or any other non-empty text gives false, not
     * defaultValue. A missing key or empty text gives defaultValue.
     */
    public static boolean getBool(JsonNode sett, String key, boolean defaultValue) {
        try {
            String s = sett.get(key).asText();

            if (s.length() == 0)
                return defaultValue;

            return "1".equals(s);
        } catch (Exception e) {
            GBLog.v(TAG, "Integer '" + key + "' impossible to get, default is '" + defaultValue + "'");
        }

        return defaultValue;
    }

    /**
     * Text that is not an integer, such as "1.5" or a value out of int range, falls back to
     * defaultValue.
     */
    public static int getInt(JsonNode sett, String key, int defaultValue) {
        try {
            String s = sett.get(key).asText();

            if (s.length() == 0)
                return defaultValue;

            return Integer.parseInt(s);
        } catch (Exception e) {
            GBLog.v(TAG, "Integer '" + key + "' impossible to get, default is '" + defaultValue + "'");
        }

        return defaultValue;
    }

    public static float getFloat(JsonNode sett, String key, float defaultValue) {
        try {
            String s = sett.get(key).asText();

            if (s.length() == 0)
                return defaultValue;

            return Float.parseFloat(s);
        } catch (Exception e) {
            GBLog.v(TAG, "Float '" + key + "' impossible to get, default is '" + defaultValue + "'");
        }

        return defaultValue;
    }

    /**
     * An empty value counts as absent and yields defaultValue, as does a missing key.
     */
    public static String getString(JsonNode sett, String key, String defaultValue) {
        try {
            String str = sett.get(key).asText();

            if (str.length() == 0)
                return defaultValue;

            return str;
        } catch (Exception e) {
            GBLog.v(TAG, "String '" + key + "' impossible to get, default is '" + defaultValue + "'");
        }

        return defaultValue;
    }

    // Unlike getString, an empty value is returned as is instead of the default value.
    public static String getStringOrSpace(JsonNode sett, String key, String defaultValue) {
        try {
            String str = sett.get(key).asText();

            if (str == null) {
                return defaultValue;
            } else {
                return str;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "String '" + key + "' impossible to get, default is '" + defaultValue + "'");
        }

        return defaultValue;
    }

    /**
     * A missing key gives an empty array, never null. Elements are converted with asText, so a
     * nested object becomes an empty string.
     */
    public static String[] getStringArray(JsonNode sett, String key) {
        try {
            JsonNode jsonNode = sett.get(key);
            String[] array = new String[jsonNode.size()];

            for (int i = 0; i < jsonNode.size(); i++) {
                array[i] = jsonNode.get(i).asText();
            }

            return array;
        } catch (Exception e) {
            GBLog.v(TAG, "String array '" + key + "' impossible to get");
        }

        return new String[0];
    }

    /**
     * key2 is consulted when key1 is missing or empty. Its own default applies only when both keys
     * are missing or empty.
     */
    public static String getString2(JsonNode sett, String key1, String key2, String defaultValue) {
        try {
            String str = getString(sett, key1, null);

            if (str == null) {
                return getString(sett, key2, defaultValue);
            } else {
                return str;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "String '" + key1 + "' or + '" + key2 + "' impossible to get, default is '" + defaultValue + "'");
        }

        return defaultValue;
    }

    /**
     * Returns null when the key is missing or when sett is null.
     */
    public static JsonNode getObject(JsonNode sett, String key) {
        try {
            return sett.get(key);
        } catch (Exception e) {
            GBLog.v(TAG, "JsonNode '" + key + "' impossible to get");
        }
        return null;
    }

    public static JsonNode getObject(JsonNode sett, int index) {
        try {
            return sett.get(index);
        } catch (Exception e) {
            GBLog.v(TAG, "JsonNode impossible to get at index " + index);
        }
        return null;
    }

    /**
     * A null node counts as 0. A value node also reports size 0.
     */
    public static int getCount(JsonNode sett) {
        try {
            return sett.size();
        } catch (Exception e) {
            GBLog.v(TAG, "Impossible to count array");
        }
        return 0;
    }

    /**
     * Only "solid", "dashed" and "dotted" are recognised. Any other value, including a missing
     * key, gives defaultValue.
     */
    public static SeparatorType getSeparatorType(JsonNode sett, String key, SeparatorType defaultValue) {
        String s = null;

        try {
            s = getString(sett, key, null);

            if ("solid".equals(s)) {
                return SeparatorType.PLAIN;
            } else if ("dashed".equals(s)) {
                return SeparatorType.DASHED;
            } else if ("dotted".equals(s)) {
                return SeparatorType.POINT;
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Separator type impossible to get " + s);
        }

        return defaultValue;
    }

    /**
     * "GBThumbFormat43" maps to SQUARE and "GBThumbFormat169" to WIDE. Anything else gives
     * defaultValue.
     */
    public static ThumbFormat getThumbFormat(JsonNode sett, String key, ThumbFormat defaultValue) {
        String s = null;

        try {
            s = getString(sett, key, null);

            if ("GBThumbFormat43".equals(s)) {
                return ThumbFormat.SQUARE;
            } else if ("GBThumbFormat169".equals(s)) {
                return ThumbFormat.WIDE;
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Thumb format impossible to get " + s);
        }

        return defaultValue;
    }

    /**
     * Only "left" and "right" are recognised. Anything else gives defaultValue.
     */
    private static ThumbPosition getThumbPosition(JsonNode sett, String key, ThumbPosition defaultValue) {
        String s = null;

        try {
            s = getString(sett, key, null);

            if ("left".equals(s)) {
                return ThumbPosition.LEFT;
            } else if ("right".equals(s)) {
                return ThumbPosition.RIGHT;
            } else {
                return defaultValue;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Thumb position impossible to get " + s);
        }

        return defaultValue;
    }

    /*
     * Template type resolution from settings keys, and helpers that look up section
     * identifiers by module type.
     */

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
				return TemplateType.CHAT_DETAIL_ROUNDED;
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



	/**
	 * Maps the module type string to an enum by exact, case-sensitive match; a missing key or
	 * unlisted name gives UNKNOWN.
	 */
	private static SettingsConstants.ModuleType getModuleType(JsonNode node, String name) {
		String type = null;
		try {
			type = getString(node, name, null);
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
	private static SettingsConstants.ToolbarButtonType getToolbarButtonType(JsonNode node, String name) {
		String type = null;
		try {
			type = getString(node, name, null);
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
	public static SettingsConstants.AdType getAdType(JsonNode node, String name) {
		String type = null;
		try {
			type = getString(node, name, null);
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
	public static int getDimension(JsonNode node, String name, int defaultValue, boolean scaled) {
		try {
			int dimension = getInt(node, name, defaultValue);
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

	private static SettingsConstants.CategoryTemplate getCategoryTemplate(JsonNode node, String name, SettingsConstants.CategoryTemplate defaultValue) {
		String type = null;
		try {
			type = getString(node, name, null);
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

	private static SettingsConstants.Service getService(JsonNode node, String name) {
		String type = null;
		try {
			type = getString(node, name, null);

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

	private static SettingsConstants.ScheduleFrequency getScheduleFrequency(JsonNode node, String name) {
		String type = null;
		try {
			type = getString(node, name, null);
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
	private static SettingsConstants.MinimalArticlesParams getMinimalArticleParams(JsonNode node){

		SettingsConstants.MinimalArticlesParams minimalArticlesParams = new SettingsConstants.MinimalArticlesParams();
		try {

			minimalArticlesParams.mBackgroundColor = getColor(node, "backgroundColor", Color.BLACK);
			minimalArticlesParams.mSubtitleColor = getColor(node, "subtitleColor", Color.WHITE);
			minimalArticlesParams.mTitleColor = getColor(node, "titleColor", Color.WHITE);


		} catch (Exception e) {
			GBLog.w(TAG, "Minimal params imppossible to get ");
		}

		return minimalArticlesParams;
	}
	private static SettingsConstants.StartExpandableMode getStartExpandableMode(JsonNode node, String name) {
		try {
			// -1 marks "not given as an integer", so a stored -1 is treated the same as a missing
			// key and falls through to the string form.
			int type = getInt(node, name, -1);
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
				String value = getString(node, name, "first");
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

	private static SettingsConstants.ExpandableMode getExpandableMode(JsonNode node, String name) {
		try {
			// Same -1 convention as the start mode: integers 0..2 pick a mode directly, -1 or a
			// missing key falls back to the string form below.
			int type = getInt(node, name, -1);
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
				String value = getString(node, name, "first");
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

	private static SettingsConstants.NavbarTitleType getNavbarTitleType(JsonNode node, String name, SettingsConstants.NavbarTitleType defaultVal) {

		// Navbar title type
		int titleNavType = 0;
		try {
			// A missing key reads as 0 and any number outside 0..2 also gives LOGO_CATEGORIES, so
			// defaultVal is returned only when reading throws.
			titleNavType = getInt(node, name, 0);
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
	
	private static SettingsConstants.VerticalAlign getVerticalAlign(JsonNode node, String name, SettingsConstants.VerticalAlign defaultVal){
		SettingsConstants.VerticalAlign align = defaultVal;
		
		String verticalAlign = null;
		
		try {
			verticalAlign = getString(node, name, null);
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

	public static SettingsConstants.HorizontalAlign getHorizontalAlign(JsonNode node, String name, SettingsConstants.HorizontalAlign defaultVal){
		SettingsConstants.HorizontalAlign align = defaultVal;

		String horizontalAlign = null;

		try {
			horizontalAlign = getString(node, name, null);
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

	private static SettingsConstants.EffectImage getEffectImage(JsonNode node, String name){
		//Effect image
		String effect = null;
		try {
			effect = getString(node, name, null);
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
	public static int getImageEffect(JsonNode node, String name){
		//Effect image
		String effect = null;
		try {
			effect = getString(node, name, null);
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
	
	public static SettingsConstants.BulletDisplayType getEventBulletDisplay(JsonNode node, String name){
		String display = null;
		try {
			display = getString(node, name,"startDate");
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
	
	private static SettingsConstants.FormsFieldType getFormsFieldType(JsonNode node, String name) {
		SettingsConstants.FormsFieldType type = SettingsConstants.FormsFieldType.UNKNOWN;
		String string = null;
		try {
			string = getString(node, name, null);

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

	private static SettingsConstants.FormsFieldFileType getFormsFieldFileType(JsonNode node, String name) {
		SettingsConstants.FormsFieldFileType type = SettingsConstants.FormsFieldFileType.PHOTO;
		String string = null;
		try {
			string = getString(node, name, null);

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



    /**
     * Maps the field-type string stored under attribute to a ProfileFieldType. It never throws;
     * missing or unrecognised values both yield UNKNOWN.
     */
    private static SettingsConstants.ProfileFieldType getProfileFieldType(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            // Each string match below is exact and case-sensitive, so a differently cased value
            // falls through to UNKNOWN. If the attribute is absent, getString returns its null
            // default and contentEquals throws; the catch turns that into UNKNOWN too.
            if (result.contentEquals("GBUserFieldText"))
                return SettingsConstants.ProfileFieldType.TEXT;
            else if (result.contentEquals("GBUserFieldNumber"))
                return SettingsConstants.ProfileFieldType.NUMBER;
            else if (result.contentEquals("GBUserFieldDropdown"))
                return SettingsConstants.ProfileFieldType.DROPDOWN;
            else if (result.contentEquals("GBUserFieldLocation"))
                return SettingsConstants.ProfileFieldType.LOCATION;
            else if (result.contentEquals("GBUserFieldPhone"))
                return SettingsConstants.ProfileFieldType.PHONE;
            else if (result.contentEquals("GBUserFieldDescription"))
                return SettingsConstants.ProfileFieldType.DESCRIPTION;
            else if (result.contentEquals("GBUserFieldParagraph"))
                return SettingsConstants.ProfileFieldType.PARAGRAPH;
            else if (result.contentEquals("GBUserFieldMail"))
                return SettingsConstants.ProfileFieldType.MAIL;
            else if (result.contentEquals("GBUserFieldName"))
                return SettingsConstants.ProfileFieldType.NAME;
            else
                return SettingsConstants.ProfileFieldType.UNKNOWN;
        }
        catch (Exception e)
        {
            // result is still null when the lookup itself failed, so the log line ends in "null".
            GBLog.v(TAG, "FormsFieldType impossible to get" + result);
            return SettingsConstants.ProfileFieldType.UNKNOWN;
        }
    }

    /**
     * Maps the confirmation string to a FormsConfirmationType. Any value other than "popup" or
     * "preview", and a missing attribute, give NONE.
     */
    private static SettingsConstants.FormsConfirmationType getFormsConfirmationType(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            // A missing attribute leaves result null and throws here, which lands in the catch
            // below with the same NONE fallback.
            if (result.contentEquals("popup"))
                return SettingsConstants.FormsConfirmationType.POPUP;
            else if (result.contentEquals("preview"))
                return SettingsConstants.FormsConfirmationType.PREVIEW;
            else
                return SettingsConstants.FormsConfirmationType.NONE;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "FormsConfirmationType impossible to get : " + result);
            return SettingsConstants.FormsConfirmationType.NONE;
        }
    }

    /**
     * Maps the template string to a LoginTemplate. LONG is the fallback for unknown values,
     * missing values and any failure.
     */
    private static SettingsConstants.LoginTemplate getLoginTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("GBLoginTemplateShort"))
                return SettingsConstants.LoginTemplate.SHORT;
            else if (result.contentEquals("GBLoginTemplateSocial"))
                return SettingsConstants.LoginTemplate.SOCIAL;
            else
                return SettingsConstants.LoginTemplate.LONG;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "LoginTemplate impossible to get" + result);
            return SettingsConstants.LoginTemplate.LONG;
        }
    }

    /**
     * Maps the tab template string. MATERIAL is returned for anything other than "capsule" or
     * "block", including a missing attribute.
     */
    private static SettingsConstants.TabTemplate getTabTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("capsule"))
                return SettingsConstants.TabTemplate.CAPSULE;
            else if (result.contentEquals("block"))
                return SettingsConstants.TabTemplate.BLOCK;
            else
                return SettingsConstants.TabTemplate.MATERIAL;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "TabTemplate impossible to get" + result);
            return SettingsConstants.TabTemplate.MATERIAL;
        }
    }

    /**
     * Maps a profile field's visibility string. Anything but "hidden" or "private" counts as
     * PUBLIC, so an absent attribute makes the field public.
     */
    private static SettingsConstants.ProfileFieldState getProfileFieldState(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("hidden"))
                return SettingsConstants.ProfileFieldState.HIDDEN;
            else if (result.contentEquals("private"))
                return SettingsConstants.ProfileFieldState.PRIVATE;
            else
                return SettingsConstants.ProfileFieldState.PUBLIC;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "FormsFieldType impossible to get" + result);
            return SettingsConstants.ProfileFieldState.PUBLIC;
        }
    }

    /**
     * Maps the punch-card template string. NUMBERS is the fallback for unknown or missing values.
     */
    private static SettingsConstants.LoyaltyPunchesTemplate getLoyaltyPunchTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("icon"))
                return SettingsConstants.LoyaltyPunchesTemplate.ICON;
            else if (result.contentEquals("image"))
                return SettingsConstants.LoyaltyPunchesTemplate.IMAGE;
            else
                return SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "LoyaltyPunchesTemplate impossible to get" + result);
            return SettingsConstants.LoyaltyPunchesTemplate.NUMBERS;
        }
    }

    /**
     * Only "image" selects IMAGE; every other value, and a missing attribute, give ICON.
     */
    private static SettingsConstants.LoyaltyProgressTemplate getLoyaltyProgressTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("image"))
                return SettingsConstants.LoyaltyProgressTemplate.IMAGE;
            else
                return SettingsConstants.LoyaltyProgressTemplate.ICON;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get" + result);
            return SettingsConstants.LoyaltyProgressTemplate.ICON;
        }
    }

    /**
     * Only the exact string "GBRewardListTemplateTypeMinimal" selects MINIMAL; everything else,
     * including a missing attribute, gives LIST.
     */
    private static SettingsConstants.LoyaltyRewardsTemplate getLoyaltyRewardsTemplate(JsonNode node, String attribute)
    {
        String result = null;
        try
        {
            result = getString(node, attribute, null);

            if (result.contentEquals("GBRewardListTemplateTypeMinimal"))
                return SettingsConstants.LoyaltyRewardsTemplate.MINIMAL;
            else
                return SettingsConstants.LoyaltyRewardsTemplate.LIST;
        }
        catch (Exception e)
        {
            GBLog.v(TAG, "LoyaltyProgressTemplate impossible to get" + result);
            return SettingsConstants.LoyaltyRewardsTemplate.LIST;
        }
    }

    public static String getWebzineid() {
        // Falls back to the wm_webzine string resource when the settings carry no idWebzine, so
        // this does not return null from the settings lookup alone.
        return getString(getSettings(), "idWebzine", GBApplication.getAppResources().getString(R.string.wm_webzine));
    }

    /**
     * Checks the webzine id against the group's hard-coded ids.
     *
     * @return true if the webzine id matches one of them
     */
    public static boolean isLaProvenceGroup() {
        // The comparison ignores case, and getWebzineid is evaluated once per operand, so the
        // settings are read up to twice.
        return getWebzineid().equalsIgnoreCase("375994") || getWebzineid().equalsIgnoreCase("147657");
    }

    public static String getBaseUrl() {
        return getString(getSettings(), "baseUrl", null);
    }

    public static String getMobileUrl() {
        return getString(getSettings(), "mobileUrl", null);
    }

    public static String getWhiteLabelCDN() {
        return getString(getSettings(), "whiteLabelCDN", null);
    }

    public static String getLang() {
        // Logs the raw configured language, which may be null, next to the device language so the
        // two can be compared.
        GBLog.important(TAG, "Locale " + getString(getSettings(), "lg", null) + "Default " + Locale.getDefault().getLanguage());
        // Falls back to the device's language code, for example "fr", when the settings have no
        // "lg".
        return getString(getSettings(), "lg", Locale.getDefault().getLanguage());
    }

    public static JsonNode getDefaultfontNode() {
        return getObject(getSettings(), "defaultFont");
    }

    private static JsonNode getDisabledimage() {
        return getObject(getSettings(), "disabledImage");
    }

    public static String getDisabledimageImageurl() {
        return getImage3x(getDisabledimage());
    }

    public static JsonNode getGbsettings() {
        return getObject(getSettings(), "gbsettings");
    }

    public static boolean getGbsettingsDisablewebviewzoom() {
        return getBool(getGbsettings(), "disableWebviewZoom", false);
    }

    public static boolean getGbsettingsIsrtl() {
        // When isRTL is absent, right-to-left is inferred from the language code: "ar", "he" or
        // "fa" give true. getLang is called up to three times and logs on every call.
        return getBool(getGbsettings(), "isRTL", getLang().contentEquals("ar") || getLang().contentEquals("he") || getLang().contentEquals("fa"));
    }

    public static int getGbsettingsAdsadmobmaxdisplay() {
        // Defaults to 3 when adsAdMobMaxDisplay is not configured.
        return getInt(getGbsettings(), "adsAdMobMaxDisplay", 3);
    }

    public static boolean getGbsettingsAdsadmobdetaildisplay() {
        return getBool(getGbsettings(), "adsAdMobDetailDisplay", false);
    }

    public static boolean getGbsettingsSharedownloadandroidonly() {
        return getBool(getGbsettings(), "shareDownloadAndroidOnly", false);
    }

    public static boolean getGbsettingsKeeppushhistory() {
        return getBool(getGbsettings(), "keepPushHistory", false);
    }

    public static SettingsConstants.ButtonStyle getGbsettingsButtonstyle() {
        String result = null;
        try {
            // A missing buttonStyle yields "squarerounded_normal", so the switch never sees null
            // from this default. The catch covers any failure in reading the settings.
            result = getString(getGbsettings(), "buttonStyle", "squarerounded_normal");

            // Matching is exact. Unknown values fall to the default, which is the same style as
            // the configured default.
            switch (result) {
                case "square_normal":
                    return SettingsConstants.ButtonStyle.SQUARE_NORMAL;
                case "squarerounded_normal":
                    return SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL;
                case "rounded_normal":
                    return SettingsConstants.ButtonStyle.ROUNDED_NORMAL;
                case "square_light":
                    return SettingsConstants.ButtonStyle.SQUARE_LIGHT;
                case "squarerounded_light":
                    return SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT;
                case "rounded_light":
                    return SettingsConstants.ButtonStyle.ROUNDED_LIGHT;
                default:
                    return SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Button style impossible to get " + result);
            return SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL;
        }
    }

    private static JsonNode getGbsettingsRatingpopup() {
        return getObject(getGbsettings(), "ratingPopup");
    }

    public static int getGbsettingsRatingpopupLaunchingrate() {
        // Defaults to 10 when launchingRate is not set.
        return getInt(getGbsettingsRatingpopup(), "launchingRate", 10);
    }

    public static boolean getGbsettingsRatingpopupEnabled() {
        return getBool(getGbsettingsRatingpopup(), "enabled", false);
    }

    public static String getGbsettingsRatingpopupPopupratetitle() {
        return getString(getGbsettingsRatingpopup(), "popupRateTitle", "");
    }

    public static String getGbsettingsRatingpopupPopupliketitle() {
        return getString(getGbsettingsRatingpopup(), "popupLikeTitle", "");
    }

    public static String getGbsettingsRatingpopupEmail() {
        return getString(getGbsettingsRatingpopup(), "email", "");
    }

    private static JsonNode getGbsettingsDatelocalisation() {
        return getObject(getGbsettings(), "dateLocalisation");
    }

    public static String getGbsettingsDatelocalisationLocale() {
        // Each date field below falls back to the matching Languages value when dateLocalisation
        // or the individual key is missing.
        return getString(getGbsettingsDatelocalisation(), "locale", Languages.getGB_DATELOCALE());
    }

    public static String getGbsettingsDatelocalisationFormathour() {
        return getString(getGbsettingsDatelocalisation(), "formatHour", Languages.getGB_DATEHOUR());
    }

    public static String getGbsettingsDatelocalisationFormattxt1() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt1", Languages.getGB_DATETXT1());
    }

    public static String getGbsettingsDatelocalisationFormattxt2() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt2", Languages.getGB_DATETXT2());
    }

    public static String getGbsettingsDatelocalisationFormattxt3() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt3", Languages.getGB_DATETXT3());
    }

    public static String getGbsettingsDatelocalisationFormattxt4() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt4", Languages.getGB_DATETXT4());
    }

    public static String getGbsettingsDatelocalisationFormattxt5() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt5", Languages.getGB_DATETXT5());
    }

    public static String getGbsettingsDatelocalisationFormattxt6() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt6", Languages.getGB_DATETXT6());
    }

    public static String getGbsettingsDatelocalisationFormattxt7() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt7", Languages.getGB_DATETXT7());
    }

    public static String getGbsettingsDatelocalisationFormattxt8() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt8", Languages.getGB_DATETXT8());
    }

    public static String getGbsettingsDatelocalisationFormattxt9() {
        return getString(getGbsettingsDatelocalisation(), "formatTxt9", Languages.getGB_DATETXT9());
    }

    private static JsonNode getGbsettingsAds() {
        return getObject(getGbsettings(), "ads");
    }

    public static JsonNode getGbsettingsAdsStrategy() {
        return getObject(getGbsettingsAds(), "strategy");
    }

    public static int getGbsettingsAdsStrategyCount() {
        // Returns the number of entries in the strategy node, as computed by getCount.
        return getCount(getGbsettingsAdsStrategy());
    }

    public static JsonNode getGbsettingsAdsExternal() {
        return getObject(getGbsettingsAds(), "external");
    }

    /**
     * adNetworkType is used directly as the key under "external". An unknown type simply finds no
     * object there.
     */
    public static JsonNode getGbsettingsAdsExternalAdnetworktype(String adNetworkType) {
        return getObject(getGbsettingsAdsExternal(), adNetworkType);
    }

    public static int getGbsettingsAdsBannerStretch()
    {
        // Read from gbsettings directly, not from the "ads" sub-object. The default is 0.
        return getInt(getGbsettings(), "adBannersStretch", 0);
    }

    public static String getGbsettingsFlurry() {
        return getString(getGbsettings(), "flurry", null);
    }

    public static boolean getGbsettingsuseOriginalImageIfPossible() {
        return getBool(getGbsettings(), "useOriginalImageIfPossible", false);
    }

    private static boolean getGbsettingsDownloaddisabled() {
        return getBool(getGbsettings(), "downloadDisabled", false);
    }

    public static boolean getGbsettingsUsergroupsdisabled() {
        return getBool(getGbsettings(), "usergroupsDisabled", false);
    }

    public static String getGbsettingsGoogleanalytics() {
        return getString(getGbsettings(), "googleanalytics", null);
    }

    public static boolean getGbsettingsDisablecustombrowser() {
        return getBool(getGbsettings(), "disableCustomBrowser", false);
    }

    public static boolean getGbsettingsOpenlinkoncustombrowser() {
        return getBool(getGbsettings(), "openLinkOnCustomBrowser", false);
    }

    public static String getGbsettingsCountlyappkey() {
        return getString(getGbsettings(), "countlyappkey", null);
    }

    public static String getGbsettingsCountlyapihost() {
        return getString(getGbsettings(), "countlyapihost", null);
    }

    public static String getGbsettingsAttaginfositeid() {
        return getString(getGbsettings(), "aTTagInfoSiteId", null);
    }

    public static String getGbsettingsAttaginfosubdomain() {
        return getString(getGbsettings(), "aTTagInfoSubDomain", null);
    }

    public static String getGbsettingsGoogleconversionid() {
        return getString(getGbsettings(), "googleConversionId", null);
    }

    public static String getGbsettingsGoogleconversionpagesviewsandroid() {
        return getString(getGbsettings(), "googleConversionLabelPagesViewsAndroid", null);
    }

    public static JsonNode getGbsettingsBeacon() {
        return getObject(getGbsettings(), "beacon");
    }

    public static boolean getGbsettingsBeaconDisabled() {
        return getBool(getGbsettingsBeacon(), "disabled", false);
    }

    private static JsonNode getGbsettingsGeofence() {
        return getObject(getGbsettings(), "geofence");
    }

    public static boolean getGbsettingsGeofenceDisabled() {
        return getBool(getGbsettingsGeofence(), "disabled", false);
    }

    private static JsonNode getGbsettingsNotifview() {
        return getObject(getGbsettings(), "notifView");
    }

    public static String getGbsettingsNotifviewAlertsound() {
        return getString(getGbsettingsNotifview(), "alertSound", null);
    }

    public static int getGbsettingsNotifviewBackgroundcolor() {
        // 0xFFffffff is opaque white; the alpha byte comes first.
        return getColor(getGbsettingsNotifview(), "backgroundColor", 0xFFffffff);
    }

    public static int getGbsettingsNotifviewCancelbuttonbackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "cancelButtonBackgroundColor", Color.parseColor("#F7F7F7"));
    }

    public static int getGbsettingsNotifviewCancelbuttontextcolor() {
        return getColor(getGbsettingsNotifview(), "cancelButtonTextColor", Color.parseColor("#666666"));
    }

    public static String getGbsettingsNotifviewCancelText() {
        return getString(getGbsettingsNotifview(), "cancelButtonText", Languages.getCancel());
    }

    private static JsonNode getGbsettingsNotifviewCustombackgrounds() {
        return getObject(getGbsettingsNotifview(), "customBackgrounds");
    }

    private static JsonNode getGbsettingsNotifviewCustombackgrounds(String key) {
        return getObject(getGbsettingsNotifviewCustombackgrounds(), key);
    }

    private static JsonNode getGbsettingsNotifviewCustombackgroundsBackgroundimage(String key) {
        return getObject(getGbsettingsNotifviewCustombackgrounds(key), "backgroundImage");
    }

    public static String getGbsettingsNotifviewCustombackgroundsBackgroundimageImageUrl(String key) {
        return getImage3x(getGbsettingsNotifviewCustombackgroundsBackgroundimage(key));
    }

    public static int getGbsettingsNotifviewOkbuttonbackgroundcolor() {
        return getColor(getGbsettingsNotifview(), "okButtonBackgroundColor", Color.parseColor("#333333"));
    }

    public static int getGbsettingsNotifviewOkbuttontextcolor() {
        // Opaque white, in ARGB order, is used as the default ok-button text colour.
        return getColor(getGbsettingsNotifview(), "okButtonTextColor", 0xFFFFFFFF);
    }

    public static String getGbsettingsNotifviewOkbuttontext() {
        return getString(getGbsettingsNotifview(), "okButtonText", Languages.getOk());
    }

    private static JsonNode getGbsettingsNotifviewTextfontNode() {
        return getObject(getGbsettingsNotifview(), "textFont");
    }

    /**
     * The font is built from the textFont node with #333333 as its default colour. A new object is
     * built on every call.
     */
    public static GBSettingsFont getGbsettingsNotifviewTextfont() {
        GBSettingsFont font = GBSettingsFont.Builder(getGbsettingsNotifviewTextfontNode())
                                           .setDefaultColor("#333333")
                                           .build();
        return font;
    }

    /**
     * Kept for older callers. Each call builds a fresh GBSettingsFont just to read its colour.
     */
    @Deprecated
    public static int getGbsettingsNotifviewTextfontColor() {
        return getGbsettingsNotifviewTextfont()
                .getColor();
    }

    private static JsonNode getGbsettingsCompilation() {
        return getObject(getGbsettings(), "compilation");
    }

    private static JsonNode getGbsettingsCompilationSharing() {
        return getObject(getGbsettingsCompilation(), "sharing");
    }

    public static boolean getGbsettingsCompilationSharingAuthdisabled() {
        return getBool(getGbsettingsCompilationSharing(), "authDisabled", false);
    }

    /**
     * isRestricted only counts when a login node is present and not empty; without login settings
     * the app is never treated as restricted, whatever the flag says.
     */
    public static boolean getGbsettingsIsrestricted() {
        JsonNode gbsettingsLogin = getGbsettingsLogin();
        // size() on an object node is its field count, so an empty {} counts as no login.
        if (gbsettingsLogin != null && gbsettingsLogin.size() > 0)
            return getBool(getGbsettings(), "isRestricted", false);
        else
            return false;
    }

    public static SettingsConstants.SeparatorType getGbsettingsSeparatortype() {
        return getSeparatorType(getGbsettings(), "separatorType", SettingsConstants.SeparatorType.PLAIN);
    }

    public static int getGbsettingsSeparatorcolor() {
        // The default 0 is fully transparent black, which leaves the separator invisible when no
        // colour is configured.
        return getColor(getGbsettings(), "separatorColor", 0);
    }

    public static String getGbsettingsDisqusHtml() {
        return getString(getGbsettings(), "disqusHTML", null);
    }

    public static String getGbsettingsArticleinfoscontenttype() {
        return getString(getGbsettings(), "articleInfosContentType", null);
    }

    public static String getGbsettingsMapinfoscontenttype() {
        return getString(getGbsettings(), "mapInfosContentType", null);
    }

    public static String getGbsettingsVideoinfoscontenttype() {
        return getString(getGbsettings(), "videoInfosContentType", null);
    }

    public static String getGbsettingsSoundinfoscontenttype() {
        return getString(getGbsettings(), "soundInfosContentType", null);
    }

    public static String getGbsettingsArticlehtmltemplate() {
        return getString(getGbsettings(), "articleHtmlTemplate", null);
    }

    public static String getGbsettingsVideohtmltemplate() {
        return getString(getGbsettings(), "videoHtmlTemplate", null);
    }

    public static String getGbsettingsSoundhtmltemplate() {
        return getString(getGbsettings(), "soundHtmlTemplate", null);
    }

    public static String getGbsettingsMapshtmltemplate() {
        return getString(getGbsettings(), "mapsHtmlTemplate", null);
    }

    private static String getGbsettingsCustomcss() {
        return getString(getGbsettings(), "customCss", null);
    }

    private static JsonNode getGbsettingsCategoriesPager() {
        return getObject(getGbsettingsCategories(), "pager");
    }

    private static int getGbsettingsCategoriesPagerBackgroundcolor() {
        // When the pager has no own colour it inherits the navbar background colour, so the two
        // stay in step.
        return getColor(getGbsettingsCategoriesPager(), "backgroundColor", getGbsettingsNavbarBackgroundcolor());
    }

    private static float getGbsettingsCategoriesPagerBackgroundopacity() {
        // The opacity likewise defaults to the navbar's opacity.
        return getFloat(getGbsettingsCategoriesPager(), "backgroundOpacity", getGbsettingsNavbarOpacity());
    }

    private static int getGbsettingsCategoriesPagerOffcolor() {
        // 0xFF000000 is opaque black.
        return getColor(getGbsettingsCategoriesPager(), "offColor", 0xFF000000);
    }

    /*
     * This class manages the settings.
     * It is a central place where the app can access to the settings.
     * The settings are organized in the same hierarchy as the JSON.
     * To access to a deep setting, chaining getter functions for each intermediate objects.
     */


    /** * categoriespager */
    private static int getGbsettingsCategoriesPagerOncolor()
    {
        // When onColor is absent from the categories pager node, white is used.
        return getColor(getGbsettingsCategoriesPager(), "onColor", Color.WHITE);
    }

    /** * Login */
    private static JsonNode getGbsettingsLogin()
    {
        return getObject(getGbsettings(), "login");
    }

    public static boolean getGbsettingsLoginAutofilllogin()
    {
        return getBool(getGbsettingsLogin(), "autoFillLogin", false);
    }

    public static boolean getGbsettingsLoginKeeploggedinwithoutconnection()
    {
        return getBool(getGbsettingsLogin(), "keepLoggedInWithoutConnection", false);
    }

    public static int getGbsettingsLoginSessiontime()
    {
        // When sessionTime is missing, 24 is returned.
        return getInt(getGbsettingsLogin(), "sessionTime", 24);
    }

    public static boolean getGbsettingsLoginShouldacceptterms()
    {
        return getBool(getGbsettingsLogin(), "shouldAcceptTerms", false);
    }

    /**
     * Falls back to the global background color, then to white.
     */
    public static int getGbsettingsLoginBackgroundcolor()
    {
        // Transparent doubles as the "not set" marker here. A backgroundColor explicitly set to
        // transparent in the JSON is therefore treated as missing and replaced.
        int color = getColor(getGbsettingsLogin(), "backgroundColor", Color.TRANSPARENT);
        // The fallback order is login color, then global background color, then white. Swapping
        // the two checks would let white hide the global color.
        if (color == Color.TRANSPARENT)
            color = Settings.getGbsettingsBackgroundcolor();
        // This is reached only when neither the login node nor the global setting gives an opaque
        // value, so the screen never gets a transparent background from this method.
        if (color == Color.TRANSPARENT)
            color = Color.WHITE; // default color
        return color;
    }

    public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient()
    {
        // A gradient object is always returned, even when the backgroundColorGradient node is
        // absent. GBSettingsGradient receives whatever getObject yields.
        return new GBSettingsGradient(getObject(getGbsettingsLogin(), "backgroundColorGradient"));
    }

    /** * effectbackgroundimage */
    private static JsonNode getGbsettingsLoginEffectbackgroundimage()
    {
        return getObject(getGbsettingsLogin(), "effectBackgroundImage");
    }
    public static String getGbsettingsLoginEffectbackgroundimageImageurl()
    {
        // The 3x image URL is read from the effectBackgroundImage node.
        return getImage3x(getGbsettingsLoginEffectbackgroundimage());
    }

    public static SettingsConstants.LoginTemplate getGbsettingsLoginTemplate()
    {
        return getLoginTemplate(getGbsettingsLogin(), "template");
    }

    /** * Titlefont */
    private static JsonNode getGbsettingsLoginTitlefontNode()
    {
        return getObject(getGbsettingsLogin(), "titleFont");
    }
    public static GBSettingsFont getGbsettingsLoginTitlefont()
    {
        // Unset fields of the title font default to black, size 15.
        return GBSettingsFont.Builder(getGbsettingsLoginTitlefontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient()
    {
        JsonNode leafObject = getObject(getGbsettingsLoginTitlefontNode(), "colorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }
    /**
     * Each call builds a new GBSettingsFont. Reading several fields means repeated JSON lookups;
     * getGbsettingsLoginTitlefont() can be called once instead.
     */
    @Deprecated
    public static int getGbsettingsLoginTitlefontColor()
    {
        return getGbsettingsLoginTitlefont().getColor();
    }
    @Deprecated
    public static int getGbsettingsLoginTitlefontSize()
    {
        return getGbsettingsLoginTitlefont().getSize();
    }
    @Deprecated
    public static String getGbsettingsLoginTitlefontUrl()
    {
        return getGbsettingsLoginTitlefont().getUrlFont();
    }

    public static String getGbsettingsLoginTitle()
    {
        // This defaults to an empty string, so callers get a non-null value even without a title.
        return getString(getGbsettingsLogin(), "title", "");
    }

    /** * Logo */
    private static JsonNode getGbsettingsLoginLogo()
    {
        return getObject(getGbsettingsLogin(), "logo");
    }
    public static String getGbsettingsLoginLogoImageurl()
    {
        return getImage3x(getGbsettingsLoginLogo());
    }

    /** * Baseline */
    private static JsonNode getGbsettingsLoginBaselinefontNode()
    {
        return getObject(getGbsettingsLogin(), "baselineFont");
    }
    public static GBSettingsFont getGbsettingsLoginBaselinefont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginBaselinefontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    /**
     * This rebuilds the baseline font on every call; prefer getGbsettingsLoginBaselinefont().
     */
    @Deprecated
    public static int getGbsettingsLoginBaselinefontColor()
    {
        return getGbsettingsLoginBaselinefont().getColor();
    }
    @Deprecated
    public static int getGbsettingsLoginBaselinefontSize()
    {
        return getGbsettingsLoginBaselinefont().getSize();
    }
    @Deprecated
    public static String getGbsettingsLoginBaselinefontUrl()
    {
        return getGbsettingsLoginBaselinefont().getUrlFont();
    }

    public static String getGbsettingsLoginBaseline()
    {
        // This returns null when baseline is absent, unlike title, which returns an empty string.
        // Callers must check for null.
        return getString(getGbsettingsLogin(), "baseline", null);
    }

    /** * Buttons */
    public static int getGbsettingsLoginSigninbuttonbackgroundcolor()
    {
        return getColor(getGbsettingsLogin(), "signInButtonBackgroundColor", Color.WHITE);
    }
    public static float getGbsettingsLoginSigninbuttonbackgroundopacity()
    {
        // Opacity defaults to 1.0, fully opaque, when the key is absent.
        return getFloat(getGbsettingsLogin(), "signInButtonBackgroundOpacity", 1.0f);
    }
    public static GBSettingsGradient getGbsettingsLoginSiginbuttonbackgroundcolorgradient()
    {
        JsonNode leafObject = getObject(getGbsettingsLogin(), "signInButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }
    public static String getGbsettingsLoginSigninbuttontext()
    {
        // The sign-in button defaults to the localized sign-up label, not a sign-in label. Keep
        // that in mind when changing defaults.
        return getString(getGbsettingsLogin(), "signInButtonText", Languages.getSignup());
    }
    /***** signinbuttontextfont */
    private static JsonNode getGbsettingsLoginSigninButtontextfontNode()
    {
        return getObject(getGbsettingsLogin(), "signInButtonTextFont");
    }
    public static GBSettingsFont getGbsettingsLoginSigninButtontextfont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginSigninButtontextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    /** * LoginButton */
    public static int getGbsettingsLoginLoginbuttonbackgroundcolor()
    {
        return getColor(getGbsettingsLogin(), "loginButtonBackgroundColor", Color.WHITE);
    }
    public static float getGbsettingsLoginLoginbuttonbackgroundopacity()
    {
        return getFloat(getGbsettingsLogin(), "loginButtonBackgroundOpacity", 1.0f);
    }
    public static GBSettingsGradient getGbsettingsLoginLoginbuttonbackgroundcolorgradient()
    {
        JsonNode leafObject = getObject(getGbsettingsLogin(), "loginButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }
    public static String getGbsettingsLoginLoginbuttontext()
    {
        // When loginButtonText is absent, the localized login label is used.
        return getString(getGbsettingsLogin(), "loginButtonText", Languages.getLogin());
    }
    /***** loginButtontextfont */
    private static JsonNode getGbsettingsLoginLoginButtontextfontNode()
    {
        return getObject(getGbsettingsLogin(), "loginButtonTextFont");
    }
    public static GBSettingsFont getGbsettingsLoginLoginButtontextfont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginLoginButtontextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    /***** fieldtextfont */
    private static JsonNode getGbsettingsLoginFieldtextfontNode()
    {
        return getObject(getGbsettingsLogin(), "fieldTextFont");
    }
    public static GBSettingsFont getGbsettingsLoginFieldtextfont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginFieldtextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    /**
     * This rebuilds the field font on every call; prefer getGbsettingsLoginFieldtextfont().
     */
    @Deprecated
    public static int getGbsettingsLoginFieldtextfontSize()
    {
        return getGbsettingsLoginFieldtextfont().getSize();
    }
    @Deprecated
    public static String getGbsettingsLoginFieldtextfontUrl()
    {
        return getGbsettingsLoginFieldtextfont().getUrlFont();
    }

    /** * textfont */
    private static JsonNode getGbsettingsLoginTextfontNode()
    {
        return getObject(getGbsettingsLogin(), "textFont");
    }
    public static GBSettingsFont getGbsettingsLoginTextfont()
    {
        return GBSettingsFont.Builder(getGbsettingsLoginTextfontNode())
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }
    /**
     * This rebuilds the login text font on every call; prefer getGbsettingsLoginTextfont().
     */
    @Deprecated
    public static int getGbsettingsLoginTextfontColor()
    {
        return getGbsettingsLoginTextfont().getColor();
    }
    @Deprecated
    public static int getGbsettingsLoginTextfontSize()
    {
        return getGbsettingsLoginTextfont().getSize();
    }
    @Deprecated
    public static String getGbsettingsLoginTextfontFonttype()
    {
        return getGbsettingsLoginTextfont().getFontType();
    }
    @Deprecated
    public static String getGbsettingsLoginTextfontUrl()
    {
        return getGbsettingsLoginTextfont().getUrlFont();
    }

    public static String getGbsettingsLoginTerms()
    {
        // This is null when no terms are configured, so callers must check before displaying.
        return getString(getGbsettingsLogin(), "terms", null);
    }

    public static boolean getGbsettingsLoginSkipenabled()
    {
        return getBool(getGbsettingsLogin(), "skipEnabled", false);
    }

    public static boolean getGbsettingsLoginSignupenabled()
    {
        return getBool(getGbsettingsLogin(), "signUpEnabled", false);
    }

    public static boolean getGbsettingsLoginFacebookenabled()
    {
        return getBool(getGbsettingsLogin(), "facebookEnabled", false);
    }

    public static boolean getGbsettingsLoginTwitterenabled()
    {
        return getBool(getGbsettingsLogin(), "twitterEnabled", false);
    }

    public static String getGbsettingsLoginUnauthorizedtitle()
    {
        return getString(getGbsettingsLogin(), "unauthorizedTitle", Languages.getUnauthorized());
    }

    public static String getGbsettingsLoginUnauthorizedsubtitle()
    {
        return getString(getGbsettingsLogin(), "unauthorizedSubtitle", Languages.getYouAreNotAuthorizedToAccess());
    }

    /***** skipbutton */
    public static int getGbsettingsLoginSkipbuttonbackgroundcolor()
    {
        // The skip button background is transparent unless configured.
        return getColor(getGbsettingsLogin(), "skipButtonBackgroundColor", Color.TRANSPARENT);
    }
    /***** skipbuttontextfont */
    private static JsonNode getGbsettingsLoginSkipButtontextfontNode()
    {
        return getObject(getGbsettingsLogin(), "skipButtonTextFont");
    }
    public static GBSettingsFont getGbsettingsLoginSkipButtontextfont()
    {
        // The skip button font inherits its unset fields from the login text font rather than from
        // fixed defaults. Only the size default of 15 is set here directly.
        return GBSettingsFont.Builder(getGbsettingsLoginSkipButtontextfontNode())
                .setDefaultFontObject(getGbsettingsLoginTextfont())
                .setDefaultSize(15)
                .build();
    }


    /** * Comments */
    private static JsonNode getGbsettingsComments()
    {
        return getObject(getGbsettings(), "comments");
    }

    public static int getGbsettingsCommentsListbackgroundcolor()
    {
        // The list background is transparent when unset.
        return getColor(getGbsettingsComments(), "listBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsCommentsListbackgroundopacity()
    {
        return getFloat(getGbsettingsComments(), "listBackgroundOpacity", 1.0f);
    }

    public static int getGbsettingsCommentsPostbarbackgroundcolor()
    {
        return getColor(getGbsettingsComments(), "postBarBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsCommentsPostbariconcolor()
    {
        return getColor(getGbsettingsComments(), "postBarIconColor", Color.BLACK);
    }

    public static String getGbsettingsFirstnavbartemplate()
    {
        // This reads firstNavBarTemplate from the sections node, not the comments node, and
        // returns null when it is absent.
        return getString(getGbsettingsSections(), "firstNavBarTemplate", null);
    }

    public static boolean getGbsettingsCommentsShowthumb()
    {
        return getBool(getGbsettingsComments(), "showThumb", false);
    }

    private static JsonNode getGbsettingsCommentsAuthorfontNode() {
        return getObject(getGbsettingsComments(), "authorFont");
    }


    private static JsonNode getGbsettingsCommentsDatefontNode() {

       return getObject(getGbsettingsComments(), "dateFont");
    }

    private static JsonNode getGbsettingsCommentsTextfontNode() {
        return getObject(getGbsettingsComments(), "textFont");
    }

    /**
     * Android settings
     */
    private static boolean getGbsettingsEnableexoplayervideo() {
        // The global default is true; section settings fall back to this value.
        return getBool(getGbsettings(), "enableExoplayerVideo", true);
    }


    /*****************************************************************************************************************/
    /***************************************************** Mainslugs *************************************************/
    /*****************************************************************************************************************/

    private static JsonNode getGbsettingsMainslugs() {
        return getObject(getGbsettings(), "mainslugs");
    }

    /**
     * This overload narrows the mainslugs node to one entry keyed by the given slug name.
     */
    private static JsonNode getGbsettingsMainslugs(String mainslug) {
        return getObject(getGbsettingsMainslugs(), mainslug);
    }

    private static JsonNode getGbsettingsMainslugsLink(String mainslug) {
        return getObject(getGbsettingsMainslugs(mainslug), "link");
    }


    public static String getGbsettingsMainslugsLinkUrl(String mainslug) {
        // This is null when the slug, its link node or the url key is missing.
        return getString(getGbsettingsMainslugsLink(mainslug), "url", null);
    }


    /*****************************************************************************************************************/
    /**************************************************** Sections ***************************************************/
    /*****************************************************************************************************************/

    public static JsonNode getGbsettingsSections() {
        return getObject(getGbsettings(), "sections");
    }

    public static JsonNode getGbsettingsSections(String sectionId) {
        // All per-section getters go through this lookup by section id.
        return getObject(getGbsettingsSections(), sectionId);
    }

    public static boolean getGbsettingsSectionsAdsDisabled(String sectionId) {
        // adsDisabled is stored as an integer, not a boolean. Only exactly 1 disables ads; 0, 2,
        // -1 or a missing key all give false.
        return getInt(getGbsettingsSections(sectionId), "adsDisabled", 0) == 1;
    }

    public static String getGbsettingsSectionBaseUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "baseUrl", null);
    }

    public static String getGbsettingsSectionRewritedurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "rewritedUrl", null);
    }

    public static boolean getGbsettingsSectionDistancedisabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "distanceDisabled", false);
    }

    public static int getGbsettingsSectionsButtonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "buttonBackgroundColor", Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsButtonbackgroundcolorgradient (String sectionId){
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "buttonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static GBSettingsGradient getGbsettingsSectionsActionbuttonbackgroundcolorgradient(String sectionId) {
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "actionButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(String sectionId) {
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "mapButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static int getGbsettingsSectionsActionButtonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "actionButtonBackgroundColor", Color.BLACK);
    }

    /**
     * This reads the same "actionButtonBackgroundColorGradient" key as
     * getGbsettingsSectionsActionbuttonbackgroundcolorgradient, so both methods return equal
     * gradients.
     */
    public static GBSettingsGradient getGbsettingsSectionsActionButtonbackgroundcolorgradient(String sectionId) {
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "actionButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static int getGbsettingsSectionsActionButtoncolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "actionButtonColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsActionButtonSecondbackgroundcolor(String sectionId) {
        // This reads the key "actionButtonSecondIconColor" and is transparent when unset.
        return getColor(getGbsettingsSections(sectionId), "actionButtonSecondIconColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsActionButtonThirdbackgroundcolor(String sectionId) {
        // This reads the key "actionButtonThirdIconColor" and is transparent when unset.
        return getColor(getGbsettingsSections(sectionId), "actionButtonThirdIconColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsActionIconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "actionButtonIconColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsWritingButtonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "writingButtonBackgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionswritingButtonBackgroundColorGradient(String sectionId) {
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "writingButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static int getGbsettingsSectionsWritingIconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "writingButtonIconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsButtoncolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "buttonColor", Color.BLACK);
    }

    /***** titlefont */
    public static String getGbsettingsSectionsTitlefontUrlfont(String sectionId) {
        // This reads the font through getString2 with both "urlFont" and "localFont" as keys, and
        // returns null when the lookup yields nothing.
        return getString2(getGbsettingsSectionsTitlefontNode(sectionId), "urlFont", "localFont", null);
    }

    /**
     * Popup
     */
    public static Boolean getGbsettingsSectionsPopupdisabled(String sectionId) {
        // The primitive result is boxed into Boolean, so the returned value is never null here.
        return getBool(getGbsettingsSections(sectionId), "popupDisabled", false);
    }

    /**
     * Popup
     */
    public static String getGbsettingsSectionsPopuptext(String sectionId) {
        // When popupText is absent, the localized QR-code open-URL confirmation text is used.
        return getString(getGbsettingsSections(sectionId), "popupText", Languages.getQRCodeConfirmOpenURL());
    }

    /**
     * Disable the zoom on a webview
     */
    public static boolean getGbsettingsSectionsDisablewebviewzoom(String sectionId) {
        // The section value overrides the global disableWebviewZoom setting. When the section has
        // no key, the global value is returned unchanged.
        return getBool(getGbsettingsSections(sectionId), "disableWebviewZoom", Settings.getGbsettingsDisablewebviewzoom());
    }

    /**
     * Enable exoplayer
     */
    public static boolean getGbsettingsSectionsEnableexoplayer(String sectionId) {
        // Exoplayer is enabled by default for each section.
        return getBool(getGbsettingsSections(sectionId), "enableExoplayer", true);
    }

    /**
     * Enable exoplayer for videos
     */
    public static boolean getGbsettingsSectionsEnableexoplayervideo(String sectionId) {
        // This falls back to the global enableExoplayerVideo, which itself defaults to true. So
        // video uses exoplayer unless a section or the global node says false.
        return getBool(getGbsettingsSections(sectionId), "enableExoplayerVideo", Settings.getGbsettingsEnableexoplayervideo());
    }

    /**
     * Disable unsubscribe
     */
    public static boolean getGbsettingsSectionsDisableunsubscribe(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "disableUnsubscribe", false);
    }

    /**
     * Disable the custom browser
     */
    public static boolean getGbsettingsSectionsDisablecustombrowser(String sectionId) {
        // A section can only override the global disableCustomBrowser setting. Without its own key
        // it inherits the global value.
        return getBool(getGbsettingsSections(sectionId), "disableCustomBrowser", Settings.getGbsettingsDisablecustombrowser());
    }

    /**
     * Force the opening of links in the custom browser
     */
    public static boolean getGbsettingsSectionsOpenlinkoncustombrowser(String sectionId) {
        // A per-section openLinkOnCustomBrowser wins. If it is absent, the global setting decides.
        return getBool(getGbsettingsSections(sectionId), "openLinkOnCustomBrowser", Settings.getGbsettingsOpenlinkoncustombrowser());
    }

    public static boolean getGbsettingsSectionsHideeditbutton(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "hideEditButton", false);
    }

    public static boolean getGbsettingsSectionsHidenavbarbuttons(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "hideNavBarButtons", false);
    }

    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        // Sections inherit the global right-to-left flag unless they set isRTL themselves.
        return getBool(getGbsettingsSections(sectionId), "isRTL", Settings.getGbsettingsIsrtl());
    }

    public static int getGbsettingsSectionsEditbuttonbackgroundcolor(String sectionId) {
        // Without its own editButtonBackgroundColor, the edit button takes the section title font
        // color. Changing the title color therefore also changes this button.
        return getColor(getGbsettingsSections(sectionId), "editButtonBackgroundColor", Settings.getGbsettingsSectionsTitlefontColor(sectionId));
    }


    public static GBSettingsGradient getGbsettingsSectionsEditbuttonbackgroundcolorgradient (String sectionId){
        JsonNode leafObject = getObject(getGbsettingsSections(sectionId), "editButtonBackgroundColorGradient");
        GBSettingsGradient gradient = new GBSettingsGradient(leafObject);
        return gradient;
    }

    public static int getGbsettingsSectionsEditbuttontextcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "editButtonTextColor", Color.WHITE);
    }

    public static boolean getGbsettingsSectionsOpenexternal(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "openExternal", false);
    }

    public static int getGbsettingsSectionsPlaycolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "playColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsEffectimage(String sectionId) {
        // The image effect is read as an integer by getImageEffect from the "effectImage" key.
        return getImageEffect(getGbsettingsSections(sectionId), "effectImage");
    }

    public static String getGbsettingsSectionsControllerurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "controllerUrl", null);
    }

    /***** audiofile */
    public static boolean getGbsettingsSectionsClosesectionsnsinishingstreaming(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "closeSectionOnFinishingStreaming", false);
    }

    public static boolean getGbsettingsSectionsAutoplay(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "autoPlay", false);
    }

    /***** social */
    private static JsonNode getGbsettingsSectionsSocial(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "social");
    }

    public static int getGbsettingsSectionsSocialCount(String sectionId) {
        // This is the number of entries under the section's "social" node. It is the upper bound
        // for the index accepted by the indexed social getters below.
        return getCount(getGbsettingsSectionsSocial(sectionId));
    }

    private static JsonNode getGbsettingsSectionsSocial(String sectionId, int index) {
        // This looks up the index-th element of the social node. Valid indexes run from 0 to
        // getGbsettingsSectionsSocialCount(sectionId) - 1.
        return getObject(getGbsettingsSectionsSocial(sectionId), index);
    }

    private static JsonNode getGbsettingsSectionsSocialIcon(String sectionId, int index) {
        return getObject(getGbsettingsSectionsSocial(sectionId, index), "icon");
    }

    public static String getGbsettingsSectionsSocialIconImageurl(String sectionId, int index) {
        return getImage3x(getGbsettingsSectionsSocialIcon(sectionId, index));
    }

    public static int getGbsettingsSectionsSocialOncolor(String sectionId, int index) {
        return getColor(getGbsettingsSectionsSocial(sectionId, index), "onColor", Color.WHITE);
    }

    public static String getGbsettingsSectionsSocialType(String sectionId, int index) {
        // This is null when the social entry has no type.
        return getString(getGbsettingsSectionsSocial(sectionId, index), "type", null);
    }


    public static boolean getGbsettingsSectionsAllowavatar(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "allowAvatar", false);
    }

    /** * disableNotificationPlayer */
    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "disableNotificationPlayer", false);
    }

    /** * RoundedAvatar */
    public static boolean getGbsettingsSectionsRoundedavatar(String sectionid) {
        // Avatars are rounded unless the section sets roundedAvatar to false.
        return getBool(getGbsettingsSections(sectionid), "roundedAvatar", true);
    }

    /** * profilePhotoAsBanner */
    public static boolean getGbsettingsSectionsProfilephotoasbanner(String sectionid) {
        // This defaults to true, so the profile photo shows as a banner unless it is disabled.
        return getBool(getGbsettingsSections(sectionid), "profilePhotoAsBanner", true);
    }

    public static boolean getGbsettingsSectionsDisplaypushhistory(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "displayPushHistory", false);
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "displayScheduledPush", false);
    }

    private static JsonNode getGbsettingsSectionsPushhistory(String sectionId)
    {
        return getObject(getGbsettingsSections(sectionId), "pushHistory");
    }

    public static int getGbsettingsSectionsPushhistoryPushnotificationscount(String sectionid)
    {
        // pushNotificationsCount defaults to 24 when the pushHistory node or the key is missing.
        int pushNumber = getInt(getGbsettingsSectionsPushhistory(sectionid), "pushNotificationsCount", 24);
        return  pushNumber;
    }

    private static JsonNode getGbsettingsSectionsPushhistoryTitlefontNode(String sectionId)
    {
        return getObject(getGbsettingsSectionsPushhistory(sectionId), "titleFont");
    }


    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontColor(String sectionId) {
        // Each call rebuilds the whole font only to read one field. Callers that need several
        // fields should call getGbsettingsSectionsPushhistoryTitlefont once.
        return getGbsettingsSectionsPushhistoryTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontSize(String sectionId) {
        return getGbsettingsSectionsPushhistoryTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryTitlefontUrl(String sectionId) {
        return getGbsettingsSectionsPushhistoryTitlefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsPushhistoryTitlefont(String sectionId) {
        // If "titleFont" is absent or partial, the section's entitled font supplies the defaults.
        // Size 18 applies only when that default object also gives no size.
        return GBSettingsFont.Builder(getGbsettingsSectionsPushhistoryTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionsEntitledfont(sectionId))
                .setDefaultSize(18)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontColor(String sectionId) {
        return getGbsettingsSectionsPushhistoryDatefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontSize(String sectionId) {
        return getGbsettingsSectionsPushhistoryDatefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryDatefontUrl(String sectionId) {
        return getGbsettingsSectionsPushhistoryDatefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsPushhistoryDatefont(String sectionId) {
        // The push-history date font inherits from the section's infos font. It has no size or
        // color of its own, so an empty "dateFont" node simply mirrors the infos font.
        return GBSettingsFont.Builder(getGbsettingsSectionsPushhistoryDatefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionsInfosfont(sectionId))
                .build();
    }


    private static JsonNode getGbsettingsSectionsPushhistoryDatefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsPushhistory(sectionId), "dateFont");
    }

    public static boolean getGbsettingsSectionsEmailregex(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "emailRegex", false);
    }

    public static boolean getGBSettingsSectionsDisableiframemanagement(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "disableIframeManagement", false);
    }

    private static JsonNode getGbsettingsSectionsMinimal(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "minimal");
    }

    public static int getGbsettingsSectionsMinimalEffectimage(String sectionId) {
        return getImageEffect(getGbsettingsSectionsMinimal(sectionId), "effectImage");
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "articleParams");
    }

    public static int getGbsettingsSectionsMinimalArticleparamsCount(String sectionId) {
        // The count of "articleParams" entries is the upper bound for the index passed to the
        // indexed accessors.
        return getCount(getGbsettingsSectionsMinimalArticleparams(sectionId));
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String sectionId, int index) {
        // The index refers to a position in the "articleParams" array of the "minimal" block. Its
        // valid range is 0 up to getGbsettingsSectionsMinimalArticleparamsCount minus 1.
        return getObject(getGbsettingsSectionsMinimalArticleparams(sectionId), index);
    }

    public static SettingsConstants.MinimalArticlesParams getGbsettingsSectionsMinimalArticleparamsClass(String sectionId, int index) {
        return getMinimalArticleParams(getGbsettingsSectionsMinimalArticleparams(sectionId, index));
    }

    private static JsonNode getGbsettingsSectionsMinimalPager(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "pager");
    }

    public static int getGbsettingsSectionsMinimalPagerOffcolor(String sectionId) {
        // Defaults to 0, which is Color.TRANSPARENT, so an unconfigured pager dot is invisible.
        return getColor(getGbsettingsSectionsMinimalPager(sectionId), "offColor", 0);
    }

    public static int getGbsettingsSectionsMinimalPagerOncolor(String sectionId) {
        // Defaults to 0, which is Color.TRANSPARENT, like the off color.
        return getColor(getGbsettingsSectionsMinimalPager(sectionId), "onColor", 0);
    }

    public static boolean getGbsettingsSectionsMinimalShowinfos(String sectionId) {
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showInfos", true);
    }

    public static boolean getGbsettingsSectionsMinimalShowauthor(String sectionId) {
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showAuthor", true);
    }

    public static boolean getGbsettingsSectionsMinimalShowpager(String sectionId) {
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showPager", false);
    }

    public static boolean getGbsettingsSectionsMinimalShowuppercase(String sectionId) {
        return getBool(getGbsettingsSectionsMinimal(sectionId), "showUppercase", true);
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String sectionId) {
        // This fallback font, black at size 15, is built anew on each call and is used only when
        // "subtitleFont" lacks values. Callers wanting a different fallback use the two-argument
        // overload.
        return getGbsettingsSectionsMinimalSubtitlefont(sectionId,
                GBSettingsFont.Builder()
                        .setDefaultColor(Color.BLACK)
                        .setDefaultSize(15)
                        .build()
        );
    }

    /**
     * The supplied def fills whatever the "subtitleFont" node leaves unset. Passing a different
     * def changes only the fallback, never values set in config.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String sectionId, GBSettingsFont def) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalSubtitlefontNode(sectionId))
                .setDefaultFontObject(def)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalSubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String sectionId) {
        return getGbsettingsSectionsMinimalTitlefont(sectionId,
                GBSettingsFont.Builder()
                        .setDefaultColor(Color.BLACK)
                        .setDefaultSize(15)
                        .build()
        );
    }

    /**
     * Values in "titleFont" win, and def fills the gaps. The one-argument overload passes black at
     * size 15.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String sectionId, GBSettingsFont def) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalTitlefontNode(sectionId))
                .setDefaultFontObject(def)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalTitlefontNode(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String sectionId) {
        return getGbsettingsSectionsMinimalAuthorfont(sectionId,
                GBSettingsFont.Builder()
                        .setDefaultColor(Color.BLACK)
                        .setDefaultSize(15)
                        .build()
        );
    }

    /**
     * Values in "authorFont" win, and def fills the gaps. The one-argument overload passes black
     * at size 15.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String sectionId, GBSettingsFont def) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalAuthorfontNode(sectionId))
                .setDefaultFontObject(def)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalAuthorfontNode(String sectionId) {
        return getObject(getGbsettingsSectionsMinimal(sectionId), "authorFont");
    }

    public static float getGbsettingsSectionsCornerRadius(String sectionId) {
        // -1 is the default when "cornerRadius" is absent, so callers can tell "not configured"
        // apart from an explicit 0.
        return getFloat(getGbsettingsSections(sectionId), "cornerRadius", -1);
    }

    public static boolean getGbsettingsSectionsScalespagetofit(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "scalesPageToFit", false);
    }

    public static boolean getGbsettingsSectionsDisablecacheredirects(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "disableCacheRedirects", false);
    }

    private static int getGbsettingsSectionsIconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "iconColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsIcontexture(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "iconTexture");
    }

    public static String getGbsettingsSectionsIcontextureImageUrl(String sectionId) {
        return getImage3x(getGbsettingsSectionsIcontexture(sectionId));
    }

    public static int getGbsettingsSectionsNbitems(String sectionId) {
        // Sections without "nbItems" show 5 items.
        return getInt(getGbsettingsSections(sectionId), "nbItems", 5);
    }

    public static String getGbsettingsSectionsDefaulttemplate(String sectionId) {
        // Returns null when no default template is configured.
        return getString(getGbsettingsSections(sectionId), "defaultTemplate", null);
    }

    public static int getGbsettingsSectionsBannerbackgroundcolor(String sectionId) {
        // The banner background falls back to dark grey 0x333333. The separate getter
        // getGbsettingsSectionsBannerBackgroundColor reads the same key but falls back to white,
        // so results differ by getter when the key is absent.
        return getColor(getGbsettingsSections(sectionId), "bannerBackgroundColor", Color.parseColor("#333333"));
    }

    public static float getGbsettingsSectionsProfilepicradius(String sectionId) {
        // Defaults to 1 when "profilePicRadius" is missing.
        return getFloat(getGbsettingsSections(sectionId), "profilePicRadius", 1);
    }

    @Deprecated
    public static int getGbsettingsSectionsBannertitlefontColor(String sectionId) {
        // Each call rebuilds the font to read one field. Prefer the GBSettingsFont getter.
        return getGbsettingsSectionsBannertitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsBannertitlefontSize(String sectionId) {
        return getGbsettingsSectionsBannertitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsBannertitlefontUrl(String sectionId) {
        return getGbsettingsSectionsBannertitlefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsBannertitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsBannertitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(19)
                .build();
    }

    private static JsonNode getGbsettingsSectionsBannertitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "bannerTitleFont");
    }

    @Deprecated
    public static int getGbsettingsSectionsBannersubtitlefontColor(String sectionId) {
        return getGbsettingsSectionsBannersubtitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsBannersubtitlefontSize(String sectionId) {
        return getGbsettingsSectionsBannersubtitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsBannersubtitlefontUrl(String sectionId) {
        return getGbsettingsSectionsBannersubtitlefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsBannersubtitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(12)
                .build();
    }

    private static JsonNode getGbsettingsSectionsBannersubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "bannerSubtitleFont");
    }

    @Deprecated
    public static int getGbsettingsSectionsBannerinfosfontColor(String sectionId) {
        return getGbsettingsSectionsBannerinfosfont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsBannerinfosfontSize(String sectionId) {
        return getGbsettingsSectionsBannerinfosfont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsBannerinfosfontUrl(String sectionId) {
        return getGbsettingsSectionsBannerinfosfont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsBannerinfosfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsBannerinfosfontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    private static JsonNode getGbsettingsSectionsBannerinfosfontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "bannerInfosFont");
    }

    @Deprecated
    public static int getGbsettingsSectionsProfiletitlefontColor(String sectionId) {
        // Each call rebuilds the font to read one field. Prefer the GBSettingsFont getter.
        return getGbsettingsSectionsProfiletitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsProfiletitlefontSize(String sectionId) {
        return getGbsettingsSectionsProfiletitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsProfiletitlefontUrl(String sectionId) {
        return getGbsettingsSectionsProfiletitlefont(sectionId).getUrlFont();
    }

    public static GBSettingsFont getGbsettingsSectionsProfiletitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsProfiletitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(19)
                .build();
    }

    private static JsonNode getGbsettingsSectionsProfiletitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "profileTitleFont");
    }

    @Deprecated
    public static int getGbsettingsSectionsProfilesubtitlefontColor(String sectionId) {
        return getGbsettingsSectionsProfilesubtitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsProfilesubtitlefontSize(String sectionId) {
        return getGbsettingsSectionsProfilesubtitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsProfilesubtitlefontUrl(String sectionId) {
        // This reads "localFont" first and "urlFont" second, while the other deprecated Url
        // getters go through the built font's getUrlFont(). Returning through the builder instead
        // could change which value callers get when both keys exist.
        return getString2(getGbsettingsSectionsProfilesubtitlefontNode(sectionId), "localFont", "urlFont", null);
    }

    public static GBSettingsFont getGbsettingsSectionsProfilesubtitlefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsProfilesubtitlefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(12)
                .build();
    }

    private static JsonNode getGbsettingsSectionsProfilesubtitlefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "profileSubtitleFont");
    }

    public static String getGbsettingsSectionsPostbuttontitle(String sectionId) {
        // The fallback label comes from Languages, so it follows the current app language when the
        // key is absent.
        return getString(getGbsettingsSections(sectionId), "postButtonTitle", Languages.getEnvoyer());
    }

    public static String getGbsettingsSectionsAuthorplaceholder(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "authorPlaceholder", Languages.getAuthor());
    }

    public static String getGbsettingsSectionsYourtextplaceholder(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "yourTextPlaceholder", Languages.getAddDescription());
    }

    public static String getGbsettingsSectionGeojsonurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "geoJsonUrl", null);
    }

    public static boolean getGbsettingsSectionsMapenabled(String sectionId, boolean defValue) {
        // defValue is returned only when the "mapEnabled" key is missing. An explicit false in
        // config always wins.
        return getBool(getGbsettingsSections(sectionId), "mapEnabled", defValue);
    }

    public static boolean getGbsettingsSectionsMapenabled(String sectionId) {
        // The map is on by default for sections that do not mention it.
        return getGbsettingsSectionsMapenabled(sectionId, true);
    }

    public static int getGbsettingsSectionsMapbuttoniconcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "mapButtonIconColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "mapButtonBackgroundColor", Color.BLACK);
    }

    public static boolean getGbsettingsSectionsDownloaddisabled(String sectionId) {
        // A section-level "downloadDisabled" overrides the app-wide setting. Without that key the
        // section inherits the global value instead of a fixed false.
        return getBool(getGbsettingsSections(sectionId), "downloadDisabled", getGbsettingsDownloaddisabled());
    }

    public static boolean getGbsettingsSectionsShowBannerBackgroundImage(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showBannerBackgroundImage", false);
    }

    public static SettingsConstants.EffectImage getGbsettingsSectionsEffectImage(String sectionId) {
        return getEffectImage(getGbsettingsSections(sectionId), "effectImage");
    }

    public static int getGbsettingsSectionsBannerBackgroundColor(String sectionId) {
        // This reads the same "bannerBackgroundColor" key as
        // getGbsettingsSectionsBannerbackgroundcolor but defaults to white instead of 0x333333.
        return getColor(getGbsettingsSections(sectionId), "bannerBackgroundColor", Color.WHITE);
    }

    public static boolean getGbsettingsSectionsBlurEnabled(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "blurEnabled", false);
    }

    public static int getGbsettingsSectionsFollowbuttoncoloron(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonColorOn", Color.WHITE);
    }

    public static int getGbsettingsSectionsFollowbuttoncoloroff(String sectionId) {
        return getColor(getGbsettingsSections(sectionId), "followButtonColorOff", Color.WHITE);
    }

    public static int getGbsettingsSectionsFollowbuttonfillcolor(String sectionId) {
        // Defaults to transparent, so the follow button shows no fill unless one is configured.
        return getColor(getGbsettingsSections(sectionId), "followButtonFillColor", Color.TRANSPARENT);
    }

    public static String getGbsettingsSectionsSectionurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "sectionUrl", null);
    }

    public static String getGbsettingsSectionsUrl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "url", null);
    }

    public static String getGbsettingsSectionsLivetitle(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "liveTitle", null);
    }

    public static String getGbsettingsSectionsLiveoffdescription(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "liveOffDescription", null);
    }

    public static boolean getGbsettingsSectionsLiveoffhtml(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "liveOffHtml", false);
    }

    private static JsonNode getGbsettingsSectionsLiveoff(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "liveOff");
    }

    private static JsonNode getGbsettingsSectionsLiveoffBackgroundimage(String sectionId) {
        return getObject(getGbsettingsSectionsLiveoff(sectionId), "backgroundImage");
    }

    public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String sectionId) {
        return getImage3x(getGbsettingsSectionsLiveoffBackgroundimage(sectionId));
    }

    private static JsonNode getGbsettingsSectionsScheduling(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "scheduling");
    }

    private static JsonNode getGbsettingsSectionsSchedulingBeginning(String sectionId) {
        return getObject(getGbsettingsSectionsScheduling(sectionId), "beginning");
    }

    public static String getGbsettingsSectionsSchedulingBeginningDate(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "date", null);
    }

    public static String getGbsettingsSectionsSchedulingBeginningHour(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingBeginning(sectionId), "hour", null);
    }

    private static JsonNode getGbsettingsSectionsSchedulingEnd(String sectionId) {
        return getObject(getGbsettingsSectionsScheduling(sectionId), "end");
    }

    public static String getGbsettingsSectionsSchedulingEndDate(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "date", null);
    }

    public static String getGbsettingsSectionsSchedulingEndHour(String sectionId) {
        return getString(getGbsettingsSectionsSchedulingEnd(sectionId), "hour", null);
    }

    public static int getGbsettingsSectionsSchedulingDaymonth(String sectionId) {
        // -1 means no day of the month is configured.
        return getInt(getGbsettingsSectionsScheduling(sectionId), "dayMonth", -1);
    }

    public static Integer[] getGbsettingsSectionsSchedulingDayweek(String sectionId) {
        // The method indexes tmp directly, so it relies on getStringArray returning an array, even
        // an empty one, when "dayWeek" is absent. An empty array leaves all seven slots at 0.
        String[] tmp = getStringArray(getGbsettingsSectionsScheduling(sectionId), "dayWeek");
        // Each slot defaults to 0, so unlisted weekdays stay 0. Slots are filled in the order the
        // days appear in the config, not by weekday position.
        Integer[] tab = new Integer[]{0, 0, 0, 0, 0, 0, 0};

        // If the config lists more than seven days, tmp.length exceeds 7 and the write past slot 6
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tmp.length; i++) {
            tab[i] = converToCalendarDayweek(tmp[i]);
        }

        return tab;
    }

    public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(String sectionId) {
        return getScheduleFrequency(getGbsettingsSectionsScheduling(sectionId), "frequency");
    }

    public static boolean getGbsettingsSectionsSchedulingEnabled(String sectionId) {
        return getBool(getGbsettingsSectionsScheduling(sectionId), "enabled", false);
    }

    private static String getGbsettingsSectionsStreamurl(String sectionId) {
        return getString(getGbsettingsSections(sectionId), "streamUrl", null);
    }

    public static String getGbsettingsSectionsStreamurlandroid(String sectionId) {
        // The Android-specific stream URL wins when present. Otherwise the shared "streamUrl" is
        // used, and it in turn defaults to null. The fallback is computed eagerly, so both keys
        // are read on every call.
        return getString(getGbsettingsSections(sectionId), "streamUrlAndroid", getGbsettingsSectionsStreamurl(sectionId));
    }

    public static boolean getGbsettingsSectionsShowshare(String sectionId) {
        return getBool(getGbsettingsSections(sectionId), "showShare", false);
    }

    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) {
        return getModuleType(getGbsettingsSections(sectionId), "type");
    }

    public static int getGbsettingsSectionsPagercolor(String settingsPath) {
        // Without its own "pagerColor", the pager takes the color of the section's "une" font. A
        // change to that font's color therefore also recolors the pager.
        return getColor(getGbsettingsSections(settingsPath), "pagerColor", getGbsettingsSectionsUnefontColor(settingsPath));
    }

    public static int getGbsettingsSectionsPageroffcolor(String settingsPath) {
        // The off color falls back to the same "une" font color as the on color. With neither key
        // set, both pager states render in one color.
        return getColor(getGbsettingsSections(settingsPath), "pagerOffColor", getGbsettingsSectionsUnefontColor(settingsPath));
    }

    public static float getGbsettingsSectionsPageropacity(String settingsPath) {
        // 0.7 is the default pager opacity when none is configured, a float expected in the 0 to 1
        // range.
        return getFloat(getGbsettingsSections(settingsPath), "pagerOpacity", (float) 0.7);
    }

    public static int getGbsettingsSectionsBordercolor(String settingsPath) {
        return getColor(getGbsettingsSections(settingsPath), "borderColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsCesuresummary(String settingsPath) {
        // The default is 100 when "cesureSummary" is absent.
        return getInt(getGbsettingsSections(settingsPath), "cesureSummary", 100);
    }

    public static JsonNode getGbsettingsSectionsDatefontNode(String settingsPath) {
        return getObject(getGbsettingsSections(settingsPath), "dateFont");
    }

    public static GBSettingsFont getGbsettingsSectionsDatefont(String settingsPath) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDatefontNode(settingsPath))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    private static JsonNode getGbsettingsSectionsDefaultthumb(String settingsPath) {
        return getObject(getGbsettingsSections(settingsPath), "defaultThumb");
    }

    public static String getGbsettingsSectionsDefaultthumbImageUrl(String settingsPath) {
        return getImage3x(getGbsettingsSectionsDefaultthumb(settingsPath));
    }

    public static String getGbsettingsSectionsEmptytext(String settingsPath) {
        // The fallback is the localized no-favourite text, even for sections that are not
        // favourites.
        return getString(getGbsettingsSections(settingsPath), "emptyText", Languages.getNoFavouriteText());
    }

    public static JsonNode getGbsettingsSectionsEmptyscreen(String settingsPath) {
        return getObject(getGbsettingsSections(settingsPath), "emptyScreen");
    }

    public static int getGbsettingsSectionsEmptyscreenIconcolor(String settingsPath) {
        return getColor(getGbsettingsSectionsEmptyscreen(settingsPath), "iconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsEmptyscreenTextcolor(String settingsPath) {
        return getColor(getGbsettingsSectionsEmptyscreen(settingsPath), "textColor", Color.BLACK);
    }

    public static String getGbsettingsSectionsKmlUrl(String settingsPath) {
        return getString(getGbsettingsSections(settingsPath), "kmlUrl", null);
    }

	public static int getGbsettingsSectionsDefaultmarkercolor(final String sectionId)
	{
		// Marker, fill and stroke colors all default to red. Fill defaults to 0.4 opacity, stroke
		// to 0.7 opacity and width 4.
		return getColor(getGbsettingsSections(sectionId), "defaultMarkerColor", Color.RED);
	}

	public static int getGbsettingsSectionsDefaultfillcolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "defaultFillColor", Color.RED);
	}

	public static float getGbsettingsSectionsDefaultfillopacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "defaultFillOpacity", 0.4f);
	}

	public static int getGbsettingsSectionsDefaultstrokecolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "defaultStrokeColor", Color.RED);
	}

	public static float getGbsettingsSectionsDefaultstrokeopacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "defaultStrokeOpacity", 0.7f);
	}

	public static int getGbsettingsSectionsDefaultstrokewidth(final String sectionId)
	{
		return getInt(getGbsettingsSections(sectionId), "defaultStrokeWidth", 4);
	}

	public static int getGbsettingsSectionsCellselectedcolor(final String sectionId)
	{
		// When no selected color is set, this falls back to the list background color, which
		// itself defaults to transparent, so an unset cell shows no visible selection tint.
		return getColor(getGbsettingsSections(sectionId), "cellSelectedColor",
				getGbsettingsSectionsListbackgroundcolor(sectionId));
	}

	private static JsonNode getGbsettingsSectionsTimelinefontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "timelineFont");
	}

	public static GBSettingsFont getGbsettingsSectionsTimelinefont(final String sectionId)
	{
		// The defaults apply only where the timelineFont node leaves the color or size unset. A
		// size of 0 is the default, not a read value.
		return GBSettingsFont.Builder(getGbsettingsSectionsTimelinefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	/**
	 * Each deprecated accessor like this rebuilds the whole font object on every call, so callers
	 * reading several fields should fetch the font once instead.
	 */
	@Deprecated
	public static int getGbsettingsSectionsTimelinefontColor(final String sectionId)
	{
		return getGbsettingsSectionsTimelinefont(sectionId).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsTimelinefontFonturl(final String sectionId)
	{
		return getGbsettingsSectionsTimelinefont(sectionId).getUrlFont();
	}

	public static int getGbsettingsSectionsPlayertintcolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "playerTintColor", Color.WHITE);
	}

	public static boolean getGbsettingsSectionsLivenobufferwhenstopped(final String sectionId)
	{
		// Off by default, so a live stream keeps its buffer when stopped unless the section turns
		// this on.
		return getBool(getGbsettingsSections(sectionId), "liveNoBufferWhenStopped", false);
	}

	private static JsonNode getGbsettingsSectionsLivedefaultthumb(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "liveDefaultThumb");
	}

	public static String getGbsettingsSectionsLivedefaultthumbImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsLivedefaultthumb(sectionId));
	}

	public static int getGbsettingsSectionsEqualizercolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "equalizerColor", Color.WHITE);
	}

	public static float getGbsettingsSectionsEqualizeropacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", 0.3f);
	}

	public static boolean getGbsettingsSectionsEqualizerenabled(final String sectionId)
	{
		// The equalizer and history are on by default and must be turned off explicitly. The
		// equalizer draws white at 0.3 opacity unless configured.
		return getBool(getGbsettingsSections(sectionId), "equalizerEnabled", true);
	}

	public static boolean getGbsettingsSectionsHistoryenabled(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "historyEnabled", true);
	}

	/**
	 * The switch to enable the native shortcut for this section
	 */
	public static boolean getGbsettingsSectionsEnableNativeShortcut(final String sectionId)
	{
		// Off unless the section enables it.
		return getBool(getGbsettingsSections(sectionId), "enableNativeShortcut", false);
	}

	public static String getGbsettingsSectionsTitle(final String sectionId)
	{
		return getString(getGbsettingsSections(sectionId), "title", null);
	}

	/**
	 * Falls back to the section title when no pretty title is set.
	 */
	public static String getGbsettingsSectionsPrettytitle(final String sectionId)
	{
		// The fallback is the plain title, which defaults to null, so this can still return null
		// when neither key is set.
		return getString(getGbsettingsSections(sectionId), "prettyTitle", getGbsettingsSectionsTitle(sectionId));
	}

	public static int getGbsettingsSectionsBackgroundcolor(String sectionId)
	{
		// An unset section background color inherits the global background color rather than a
		// fixed constant.
		return getColor(getGbsettingsSections(sectionId), "backgroundColor",
				getGbsettingsBackgroundcolor());
	}

	public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(final String sectionId)
	{
		// The gradient is looked up on the section first, then on the global settings. If neither
		// has one, a null node is passed on to GBSettingsGradient.
		JsonNode node = getObject(getGbsettingsSections(sectionId), "backgroundColorGradient");

		if(node == null)
		{
			node = getObject(getGbsettings(), "backgroundColorGradient");
		}
		return (new GBSettingsGradient(node));
	}

	/**
	 * List background color with a default chosen by the caller.
	 */
	public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionId, int defaultColor)
	{
		// This reads the same key as the transparent-default getter below, with the default left
		// to the caller.
		return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", defaultColor);
	}

	public static String getGbsettingsSectionsBackgroundimageImageurl(final String sectionId)
	{
		// The public background image is the section's effect background image, with the same
		// global fallback.
		return getGbsettingsSectionsEffectbackgroundimageImageurl(sectionId);
	}

	private static JsonNode getGbsettingsSectionsEffectbackgroundimage(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "effectBackgroundImage");
	}

	private static String getGbsettingsSectionsEffectbackgroundimageImageurl(final String sectionId)
	{
		final String url = getImage3x(getGbsettingsSectionsEffectbackgroundimage(sectionId));
		// A section without its own effect background image inherits the global one, so null is
		// returned only when neither is set.
		return (url == null ? getGbsettingsEffectbackgroundimageImageurl() : url);
	}

	public static boolean getGbsettingsSectionsShowuppercase(final String sectionId)
	{
		// This flag is read from the section's minimal settings, not from the section node used by
		// the other getters, so defining it on the section node has no effect.
		return getBool(getGbsettingsSectionsMinimal(sectionId), "showUppercase", true);
	}

	/**
	 * The default value is transparent.
	 */
	public static int getGbsettingsSectionsListbackgroundcolor(final String sectionId)
	{
		// Transparent is the default, so a section without this key draws no list background of
		// its own.
		return getColor(getGbsettingsSections(sectionId), "listBackgroundColor",
				Color.TRANSPARENT);
	}

	public static float getGbsettingsSectionsListbackgroundopacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "listBackgroundOpacity", 1.0f);
	}

	public static SettingsConstants.SeparatorType getGbsettingsSectionsSeparatortype(final String sectionId)
	{
		// The separator type and color below fall back to the global separator settings, not to
		// fixed values.
		return getSeparatorType(getGbsettingsSections(sectionId), "separatorType", getGbsettingsSeparatortype());
	}

	public static int getGbsettingsSectionsSeparatorcolor(final String sectionId)
	{
		return getColor(getGbsettingsSections(sectionId), "separatorColor", getGbsettingsSeparatorcolor());
	}

	public static boolean getGbsettingsSectionsShowinfos(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showInfos", true);
	}

	public static boolean getGbsettingsSectionsShowauthor(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showAuthor", true);
	}

	public static boolean getGbsettingsSectionsShowsummary(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showSummary", true);
	}

	public static String getGbsettingsSectionEndingurl(final String sectionId)
	{
		return getString(getGbsettingsSections(sectionId), "endingUrl", null);
	}

	public static boolean getGbsettingsSectionCenterTitleAndInfos(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "centerTitleAndInfos", false);
	}

	private static boolean getGbsettingsSectionsIsrestricted(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "isRestricted", false);

	}

	/**
	 * A section is restricted only when the login settings exist and are non-empty; with no login
	 * configured, every section reads as unrestricted, whatever its own isRestricted flag says.
	 */
	public static boolean getGbsettingsSectionsIsrestrictedWithPath(final String sectionId)
	{
		boolean isRestricted = false;

		final JsonNode login = getGbsettingsLogin();

		// Only restricted when login settings are present
		if (login != null && login.size() > 0)
		{
			final SettingsConstants.ModuleType sectionType = getGbsettingsSectionsType(sectionId);

			// Profile, chat and loyalty sections are always restricted once login is configured,
			// even when their own isRestricted flag is false.
			if (sectionType == SettingsConstants.ModuleType.PROFILE
					|| sectionType == SettingsConstants.ModuleType.CHAT
					|| sectionType == SettingsConstants.ModuleType.LOYALTY)
			{
				isRestricted = true;
			}
			else
			{
				// Check if the section is a child of a restricted section
				final String path = NavigationAndDetailsFactory.instance().getPathToSection(sectionId);
				// With no usable path, only the section's own flag is read, so a restricted parent
				// cannot be inherited here.
				if (Utils.isStringValid(path))
				{
					// Empty segments, as from a leading or doubled slash, are still looked up as
					// ids and resolve like any section without the flag.
					final String[] section = path.split("/");
					for (final String s : section)
					{
						if (getGbsettingsSectionsIsrestricted(s))
						{
							isRestricted = true;
							break;
						}
					}
				}

				else
				{
					isRestricted = getBool(getGbsettingsSections(sectionId), "isRestricted", false);
				}
			}
		}
		return isRestricted;
	}

	/**
	 * Defaults to true when the setting is absent.
	 */
	public static boolean getGbsettingsSectionsThumbenabled(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "thumbEnabled", true);
	}

	public static boolean getGbsettingsSectionsShowthumb(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showThumb", true);
	}

	public static boolean getGbsettingsSectionsShowprofilepic(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "showProfilePic", false);
	}

	/**
	 * The caller supplies the default, so null is returned only if the caller passes null.
	 */
	public static String getGbsettingsSectionsInfoscontenttype(final String sectionId, String defaultValue)
	{
		return getString(getGbsettingsSections(sectionId), "infosContentType", defaultValue);
	}

	public static String getGbsettingsSectionsInfostrip(final String sectionId)
	{
		// The trip and ticketing labels default to localized strings from Languages when the
		// section gives none.
		return getString(getGbsettingsSections(sectionId), "infosTrip", Languages.getEventInfostrip());
	}

	public static String getGbsettingsSectionsInfosticketing(final String sectionId)
	{
		return getString(getGbsettingsSections(sectionId), "infosTicketing", Languages.getBuyTicket());
	}

	private static JsonNode getGbsettingsSectionsSubtitlefontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "subtitleFont");
	}

	public static GBSettingsFont getGbsettingsSectionsSubtitlefont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsSubtitlefontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsSubtitlefontColor(final String sectionId)
	{
		return getGbsettingsSectionsSubtitlefont(sectionId).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsSubtitlefontFonttype(final String sectionId)
	{
		return getGbsettingsSectionsSubtitlefont(sectionId).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionsSubtitlefontSize(final String sectionId)
	{
		return getGbsettingsSectionsSubtitlefont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsSubtitlefontUrl(final String sectionId)
	{
		return getGbsettingsSectionsSubtitlefont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsEntitledfontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "entitledFont");
	}

	public static GBSettingsFont getGbsettingsSectionsEntitledfont(final String sectionId)
	{
		// Entitled, name and infos fonts take any field they leave unset from the subtitle font.
		// That font itself defaults to white and size 0, so those defaults reach these fonts too.
		return GBSettingsFont.Builder(getGbsettingsSectionsEntitledfontNode(sectionId))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsEntitledfontSize(final String sectionId)
	{
		return getGbsettingsSectionsEntitledfont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsEntitledfontUrl(final String sectionId)
	{
		return getGbsettingsSectionsEntitledfont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsNamefontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "nameFont");
	}

	public static GBSettingsFont getGbsettingsSectionsNamefont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsNamefontNode(sectionId))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsNamefontColor(final String sectionId)
	{
		return getGbsettingsSectionsNamefont(sectionId).getColor();
	}

	@Deprecated
	public static int getGbsettingsSectionsNamefontSize(final String sectionId)
	{
		return getGbsettingsSectionsNamefont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsNamefontUrl(final String sectionId)
	{
		return getGbsettingsSectionsNamefont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsInfosfontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "infosFont");
	}

	public static GBSettingsFont getGbsettingsSectionsInfosfont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsInfosfontNode(sectionId))
				.setDefaultFontObject(getGbsettingsSectionsSubtitlefont(sectionId))
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsInfosfontColor(final String sectionId)
	{
		return getGbsettingsSectionsInfosfont(sectionId).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsInfosfontFonttype(final String sectionId)
	{
		return getGbsettingsSectionsInfosfont(sectionId).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionsInfosfontSize(final String sectionId)
	{
		return getGbsettingsSectionsInfosfont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsInfosfontUrl(final String sectionId)
	{
		return getGbsettingsSectionsInfosfont(sectionId).getUrlFont();
	}

	public static String getGbsettingsSectionsMinimalContentAlign(final String sectionId)
	{
		// contentAlign is also read from the minimal settings and defaults to null rather than to
		// an alignment.
		return getString(getGbsettingsSectionsMinimal(sectionId), "contentAlign", null);
	}

	/**
	 * Falls back to defaultGravity when no content alignment is set.
	 * 
	 * @return int
	 */
	public static int getGbsettingsSectionMinimalContentAlignGravity(final String sectionId, final int defaultGravity)
	{

		// A null or empty alignment returns defaultGravity without parsing. Any other value is
		// mapped by getContentAlignGravity, which gets the same default for unknown strings.
		String gravity = getGbsettingsSectionsMinimalContentAlign(sectionId);
		if (!Utils.isStringNonNull(gravity))
		{
			return defaultGravity;
		}

		return getContentAlignGravity(gravity, defaultGravity);
	}

	public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(final String sectionId)
	{
		return getTemplateType(getGbsettingsSections(sectionId), "template");
	}

	public static String getGbsettingsSectionsTemplateString(final String id)
	{
		return getString(getGbsettingsSections(id), "template", null);
	}

	private static JsonNode getGbsettingsSectionsMargin(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "margin");
	}

	public static int getGbsettingsSectionsMarginLeft(final String sectionId, boolean isRetina)
	{
		// The global margin is read with isRetina false, and only this call receives the caller's
		// flag, so the section value and the global fallback pass through the same getDimension
		// call.
		return getDimension(getGbsettingsSectionsMargin(sectionId), "left", getGbsettingsMarginLeft(false), isRetina);
	}

	public static int getGbsettingsSectionsMarginTop(final String sectionId, boolean isRetina)
	{
		return getDimension(getGbsettingsSectionsMargin(sectionId), "top", getGbsettingsMarginTop(false), isRetina);
	}

	public static int getGbsettingsSectionsMarginRight(final String sectionId, boolean isRetina)
	{
		return getDimension(getGbsettingsSectionsMargin(sectionId), "right", getGbsettingsMarginRight(false), isRetina);
	}

	public static int getGbsettingsSectionsMarginBottom(final String sectionId, boolean isRetina)
	{
		return getDimension(getGbsettingsSectionsMargin(sectionId), "bottom", getGbsettingsMarginBottom(false), isRetina);
	}

	public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbformat(final String sectionId)
	{
		// Missing values default to a square thumbnail placed on the left.
		return getThumbFormat(getGbsettingsSections(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.SQUARE);
	}

	public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(final String sectionId)
	{
		return getThumbPosition(getGbsettingsSections(sectionId), "thumbPosition", SettingsConstants.ThumbPosition.LEFT);
	}

	private static JsonNode getGbsettingsSectionsSearchSearchbar(final String sectionId)
	{
		return getObject(getGbsettingsSectionsSearch(sectionId), "searchBar");
	}

	public static int getGbsettingsSectionsSearchSearchbarTintcolor(final String sectionId)
	{
		// The navbar search bar tint is only the first fallback. If the resolved color is 0, the
		// back button icon color is used instead.
		int defaultColor = NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(sectionId);
		final int fontColor = getColor(getGbsettingsSectionsSearchSearchbar(sectionId), "tintColor",
										defaultColor);

		// 0 is also Color.TRANSPARENT, so a tint set to fully transparent, not just a missing one,
		// is replaced by the back button icon color.
		return fontColor == 0 ? NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(sectionId) : fontColor;
	}

	public static String getGbsettingsSectionsDisqusshortname(final String sectionId)
	{
		// Unlike the other string settings here, a missing shortname yields an empty string, never
		// null.
		return getString(getGbsettingsSections(sectionId), "disqusShortname", "");
	}

	public static boolean getGbsettingsSectionsDisqusenabled(final String sectionId)
	{
		return getBool(getGbsettingsSections(sectionId), "disqusEnabled", false);
	}

	private static JsonNode getGbsettingsSectionIcon(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "icon");
	}

	private static JsonNode getGbsettingsSectionsIconImage(final String sectionId)
	{
		return getObject(getGbsettingsSectionIcon(sectionId), "image");
	}

	public static String getGbsettingsSectionsIconImageImageUrl(final String sectionId)
	{
		// The icon URL is read from the 3x variant of the nested icon.image node, so a section
		// with no icon node yields whatever getImage3x returns for a missing node.
		return getImage3x(getGbsettingsSectionsIconImage(sectionId));
	}

	public static boolean getGbsettingsSectionsIconImageIscolored(final String sectionId)
	{
		// The isColored flag sits on the same nested image node and defaults to false.
		return getBool(getGbsettingsSectionsIconImage(sectionId), "isColored", false);
	}

	public static int getGbsettingsSectionsOverlaycolor(final String sectionId)
	{
		// With no overlay configured, the color is transparent and the opacity 0, so no overlay
		// shows by default.
		return getColor(getGbsettingsSections(sectionId), "overlayColor", Color.TRANSPARENT);
	}

	public static float getGbsettingsSectionsOverlayOpacity(final String sectionId)
	{
		return getFloat(getGbsettingsSections(sectionId), "overlayOpacity", 0f);
	}

	private static JsonNode getGbsettingsSectionsTwittericon(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "twitterIcon");
	}

	private static JsonNode getGbsettingsSectionsTwittericonImage(final String sectionId)
	{
		return getObject(getGbsettingsSectionsTwittericon(sectionId), "image");
	}

	public static String getGbsettingsSectionsTwittericonImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsTwittericonImage(sectionId));
	}

	public static int getGbsettingsSectionsTwittericonNormalcolor(final String sectionId)
	{
		return getColor(getGbsettingsSectionsTwittericon(sectionId), "normalColor", Color.TRANSPARENT);
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "quoteIcon1");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon1Image(final String sectionId)
	{
		return getObject(getGbsettingsSectionsQuoteicon1(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon1ImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsQuoteicon1Image(sectionId));
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "quoteIcon2");
	}

	private static JsonNode getGbsettingsSectionsQuoteicon2Image(final String sectionId)
	{
		return getObject(getGbsettingsSectionsQuoteicon2(sectionId), "image");
	}

	public static String getGbsettingsSectionsQuoteicon2ImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsQuoteicon2Image(sectionId));
	}

	private static JsonNode getGbsettingsSectionsReplyicon(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "replyIcon");
	}

	private static JsonNode getGbsettingsSectionsReplyiconImage(final String sectionId)
	{
		return getObject(getGbsettingsSectionsReplyicon(sectionId), "image");
	}

	public static String getGbsettingsSectionsReplyiconImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsReplyiconImage(sectionId));
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "retweetIcon2");
	}

	private static JsonNode getGbsettingsSectionsRetweeticon2Image(final String sectionId)
	{
		return getObject(getGbsettingsSectionsRetweeticon2(sectionId), "image");
	}

	public static String getGbsettingsSectionsRetweeticon2ImageImageUrl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsRetweeticon2Image(sectionId));
	}

	public static boolean getGbsettingsSectionsSaveimageenabled(final String sectionId)
	{
		// The JSON key here is saveImgEnabled, which differs from the method name.
		return getBool(getGbsettingsSections(sectionId), "saveImgEnabled", false);
	}

	public static int getGbsettingsSectionsLinkcolor(final String sectionId)
	{
		// The link color defaults to transparent, which is the same int as 0, so callers cannot
		// tell an explicit transparent color from a missing one.
		return getColor(getGbsettingsSections(sectionId), "linkColor", Color.TRANSPARENT);
	}

	public static String getGbsettingsSectionsCustomcss(final String sectionId)
	{
		// Null means no custom CSS is configured.
		return getString(getGbsettingsSections(sectionId), "customCss", null);
	}

	private static JsonNode getGbsettingsSectionsConnectionerrorplaceholder(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "connectionErrorPlaceholder");
	}

	public static String getGbsettingsSectionsConnectionerrorplaceholderImageurl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsConnectionerrorplaceholder(sectionId));
	}

	private static JsonNode getGbsettingsSectionsLoadingplaceholder(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "loadingPlaceholder");
	}

	public static String getGbsettingsSectionsLoadingplaceholderImageurl(final String sectionId)
	{
		return getImage3x(getGbsettingsSectionsLoadingplaceholder(sectionId));
	}

	private static JsonNode getGbsettingsSectionsTextfontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "textFont");
	}

	public static GBSettingsFont getGbsettingsSectionsTextfont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsTextfontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

	@Deprecated
	public static int getGbsettingsSectionsTextfontColor(final String sectionId)
	{
		return getGbsettingsSectionsTextfont(sectionId).getColor();
	}

	@Deprecated
	public static String getGbsettingsSectionsTextfontFonttype(final String sectionId)
	{
		return getGbsettingsSectionsTextfont(sectionId).getFontType();
	}

	@Deprecated
	public static int getGbsettingsSectionsTextfontSize(final String sectionId)
	{
		return getGbsettingsSectionsTextfont(sectionId).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsTextfontUrl(final String sectionId)
	{
		return getGbsettingsSectionsTextfont(sectionId).getUrlFont();
	}

	private static JsonNode getGbsettingsSectionsAuthorfontNode(final String sectionId)
	{
		return getObject(getGbsettingsSections(sectionId), "authorFont");
	}

	public static GBSettingsFont getGbsettingsSectionsAuthorfont(final String sectionId)
	{
		return GBSettingsFont.Builder(getGbsettingsSectionsAuthorfontNode(sectionId))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(0)
				.build();
	}

    /*
     * Static accessors over the app's settings JSON. Each method walks one path from the gbsettings
     * root and hands a default to the typed helper, so absent keys still yield a value. Many
     * template-level getters fall back to a section-level getter, and view-level getters fall back to
     * template-level ones. Changing any default therefore affects every getter that chains onto it.
     */


	/**
	 * Settings.gbsettings.sections.*.displayList
	 */
	public static boolean getGbsettingsSectionsDisplaylist(String ident) {
		// Without a displayList key the list is shown, since the default is true.
		return getBool(Settings.getGbsettingsSections(ident), "displayList",	true);
	}

	/**
	 * Settings.gbsettings.sections.*.displayListFirst
	 */
	public static boolean getGbsettingsSectionsDisplaylistfirst(String ident) {
		return getBool(Settings.getGbsettingsSections(ident),"displayListFirst", true);
	}

	/**
	 * Settings.gbsettings.sections.*.defaultPinIcon
	 */
	private static JsonNode getGbsettingsSectionsDefaultpinicon(String ident) {
		return getObject(Settings.getGbsettingsSections(ident), "defaultPinIcon");
	}

	/**
	 * Settings.gbsettings.sections.*.defaultPinIcon.imageUrl
	 */
	public static String getGbsettingsSectionsDefaultpiniconImageurl(String ident) {
		return getImage3x(Settings.getGbsettingsSectionsDefaultpinicon(ident));
	}

	/**
	 * Settings.gbsettings.sections.*.defaultPinIconColor
	 */
	public static int getGbsettingsSectionsDefaultpiniconcolor(String ident) {
		// The default 0 is a fully transparent colour in Android's ARGB int encoding.
		return getColor(Settings.getGbsettingsSections(ident), "defaultPinIconColor", 0);
	}

	/**
	 * Settings.gbsettings.sections.*.showLogo
	 */
	public static boolean getGbsettingsSectionShowLogo(String ident) {
		return getBool(Settings.getGbsettingsSections(ident), "showLogo", true);
	}

	/**
	 * Settings.gbsettings.sections.*.logo
	 */
	private static JsonNode getGbsettingsSectionsLogo(String ident) {
		return getObject(Settings.getGbsettingsSections(ident), "logo");
	}

	/**
	 * Settings.gbsettings.sections.*.logo.imageurl
	 */
	public static String getGbsettingsSectionsLogoImageurl(String ident) {
		return getImage3x(Settings.getGbsettingsSectionsLogo(ident));
	}

	/**
	 * Settings.gbsettings.sections.*.logoCornerRadius
	 */
	public static float getGbsettingsSectionLogoCornerRadius(String ident) {
		// The corner radius default 0.25f applies whenever the section omits logoCornerRadius.
		return getFloat(Settings.getGbsettingsSections(ident), "logoCornerRadius", 0.25f);
	}

	/**
	 * Settings.gbsettings.sections.*.contentTitle
	 */
	public static String getGbsettingsSectionsContenttitle(String ident) {
		return getString(Settings.getGbsettingsSections(ident), "contentTitle", null);
	}

	/**
	 * Settings.gbsettings.sections.*.contentSubtitle
	 */
	public static String getGbsettingsSectionsContentsubtitle(String ident) {
		return getString(Settings.getGbsettingsSections(ident), "contentSubtitle",	null);
	}

	/**
	 * Settings.gbsettings.sections.*.unhooked
	 */
	public static boolean getGbsettingsSectionsUnhooked(String ident) {
		// Sections are hooked by default; only an explicit true marks one unhooked.
		return getBool(Settings.getGbsettingsSections(ident), "unhooked", false);
	}

	/**
	 * Settings.gbsettings.chatPushEnabled
	 */
	public static boolean getGbsettingsChatpushenabled() {
		// This is read from the gbsettings root, not from a section, so it applies app-wide.
		return getBool(Settings.getGbsettings(), "chatPushEnabled", true);
	}

	/**
	 * Settings.gbsettings.sections.*.hideNotificationDownloadUrl
	 */
	public static boolean getGbsettingsSectionsHideNotificationDownloadUrl(String ident) {
		return getBool(Settings.getGbsettingsSections(ident), "hideNotificationDownloadUrl", false);
	}

	/**
	 * Settings.gbsettings.sections.*.link
	 */
	public static GBLinkNavigation getGbsettingsSectionNavigationLink(String ident) {
		// A new GBLinkNavigation is constructed on every call from the section's "link" object, so
		// callers get a separate instance each time.
		return new GBLinkNavigation(
				Settings.getObject(Settings.getGbsettingsSections(ident), "link")
		);
	}

	/**
	 * Settings.gbsettings.sections.*.links
	 */
	private static JsonNode getGbsettingsSectionsLinks(String ident) {
		return getObject(Settings.getGbsettingsSections(ident), "links");
	}

	/**
	 * Settings.gbsettings.sections.*.links.length
	 */
	public static int getGbsettingsSectionsLinksCount(String ident) {
		// The link count and the indexed getters read the same "links" node. Indices from 0 to
		// count minus 1 address the entries passed to getObject(node, n).
		return getCount(Settings.getGbsettingsSectionsLinks(ident));
	}

	/**
	 * Settings.gbsettings.sections.*.links[n]
	 */
	private static JsonNode getGbsettingsSectionsLinks(String ident, int n) {
		// The index n is passed straight to getObject with no range check in this method.
		return getObject(Settings.getGbsettingsSectionsLinks(ident), n);
	}

	/**
	 * Settings.gbsettings.sections.*.links[n].icon
	 */
	private static JsonNode getGbsettingsSectionsLinksIcon(String ident, int n) {
		return getObject(Settings.getGbsettingsSectionsLinks(ident, n), "icon");
	}

	/**
	 * Settings.gbsettings.sections.*.links[n].icon.imageurl
	 */
	public static String getGbsettingsSectionsLinksIconImageurl(String ident, int n) {
		return getImage3x(Settings.getGbsettingsSectionsLinksIcon(ident, n));
	}

	/**
	 * Settings.gbsettings.sections.*.links[n].link
	 */
	public static String getGbsettingsSectionsLinksLink(String ident, int n) {
		return getString(Settings.getGbsettingsSectionsLinks(ident, n), "link", null);
	}

	/**
	 * Settings.gbsettings.sections.*.links[n].title
	 */
	public static String getGbsettingsSectionsLinksTitle(String ident, int n) {
		return getString(Settings.getGbsettingsSectionsLinks(ident, n), "title", null);
	}

	/**
	 * Settings.gbsettings.sections.*.template
	 */
	private static JsonNode getGbsettingsSectionsTemplatetoken(String ident, String token) {
		// The token is looked up as a key directly on the section object; there is no intermediate
		// "template" node in this path. Every template.{token} getter below depends on this
		// lookup, so changing it moves all of them together.
		return getObject(Settings.getGbsettingsSections(ident), token);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.backgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenBackgroundcolor(String ident, String token) {
		// The section background colour is read first so that a token without its own
		// backgroundColor inherits it.
		int defaultValue = Settings.getGbsettingsSectionsBackgroundcolor(ident);
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "backgroundColor", defaultValue);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.effectBackgroundImage
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenEffectbackgroundimage(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "effectBackgroundImage");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.effectBackgroundImage.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenEffectbackgroundimageImageurl(String ident, String token) {
		// Only a null result counts as missing here. When the token has no effect image, the
		// section-level effect image URL is returned instead, and that can itself be null.
		String effectBackgroundImage = Settings.getImage3x(getGbsettingsSectionsTemplatetokenEffectbackgroundimage(ident, token));
		return effectBackgroundImage == null? Settings.getGbsettingsSectionsEffectbackgroundimageImageurl(ident) : effectBackgroundImage;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.showIcon
	 */
	public static boolean getGbsettingsSectionsTemplatetokenShowicon(String ident, String token, boolean defaultValue) {
		// The caller supplies the default, so different screens can show or hide icons by default.
		return getBool(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "showIcon", defaultValue);
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.showTitle
	 */
	public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String ident, final String token) {
		return getBool(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "showTitle", true);
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.bandBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenBandbackgroundcolor(String ident, final String token) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "bandBackgroundColor", Color.WHITE);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.bandBackgroundOpacity
	 */
	public static float getGbsettingsSectionsTemplatetokenBandbackgroundopacity(String ident, final String token) {
		// The band opacity defaults to 0.2f over a white band colour.
		return getFloat(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "bandBackgroundOpacity", 0.2f);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.effectImage
	 */
	public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String ident, String token) {
		// The token effect image is returned as the SettingsConstants.EffectImage enum. The
		// detail-level effect image further down goes through getImageEffect instead and returns
		// an int.
		return Settings.getEffectImage(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "effectImage");
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.textFont
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenTextfontNode(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "textFont");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.textFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsTemplatetokenTextfont(String ident, String token) {
		// The token's textFont inherits any field it lacks from the section textFont. The button
		// fonts below chain onto this one, so they inherit section values as well.
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsTemplatetokenTextfontNode(ident, token))
				.setDefaultFontObject(Settings.getGbsettingsSectionsTextfont(ident))
				.build();
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.iconColor
	 */
	public static int getGbsettingsSectionsTemplatetokenIconcolor(String ident, String token) {
		// A token without its own iconColor inherits the section icon colour.
		int defaultValue = Settings.getGbsettingsSectionsIconcolor(ident);
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "iconColor", defaultValue);
	}
	/**
	 * Unlike the two-argument overload, the default here is the text-font colour of button
	 * buttonId, not the section icon colour. The colour itself is still read from the template
	 * node, not from the button node. Resolution order is template iconColor, then that button's
	 * textFont colour, then the template textFont colour, then the section textFont.
	 */
	public static int getGbsettingsSectionsTemplatetokenIconcolor(String ident, String token, int buttonId) {
		int defaultValue = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontColor(ident, token, buttonId);
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "iconColor", defaultValue);
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.iconTexture
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenIcontexture(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "iconTexture");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.iconTexture.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenIcontextureImageurl(String ident, String token) {
		// A null token texture falls through to the section-level icon texture URL.
		String iconTexture = Settings.getImage3x(Settings.getGbsettingsSectionsTemplatetokenIcontexture(ident, token));
		return iconTexture == null ? Settings.getGbsettingsSectionsIcontextureImageUrl(ident) : iconTexture;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.borderColor
	 */
	public static int getGbsettingsSectionsTemplatetokenBordercolor(String ident, String token, int defaultValue) {
		// There is no built-in fallback; the caller decides the colour used when borderColor is
		// absent.
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "borderColor", defaultValue);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.displaySubtitleOnFirst
	 */
	public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String ident, String token) {
		return getBool(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "displaySubtitleOnFirst", false);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.listBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenListbackgroundcolor(String ident, String token) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "listBackgroundColor", Color.WHITE);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.listBackgroundOpacity
	 */
	public static float getGbsettingsSectionsTemplatetokenListbackgroundopacity(String ident,	String token) {
		// The list defaults to an opaque white background.
		return getFloat(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "listBackgroundOpacity", 1.0f);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.cellBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenCellbackgroundcolor(String ident, String token) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "cellBackgroundColor", 0);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.separatorColor
	 */
	public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String ident, String token) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "separatorColor", 0);
	}
	/**
	 * This overload lets callers supply their own fallback, whereas the two-argument form always
	 * falls back to 0.
	 */
	public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String ident, String token, int defaultColor) {
		return getColor(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "separatorColor", defaultColor);
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "buttons");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons[n]
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenButtons(String ident, String token, int n) {
		return getObject(Settings.getGbsettingsSectionsTemplatetokenButtons(ident, token), n);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons[n].iconColor
	 */
	public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String ident, String token, int n) {
		// This resolves through four levels: the button's own iconColor, then the template
		// iconColor, then the button's textFont colour, then the template and section text fonts.
		// Each level rebuilds its font objects, so one call parses several nodes.
		int defaultValue = Settings.getGbsettingsSectionsTemplatetokenIconcolor(ident, token, n);
		return getColor(	Settings.getGbsettingsSectionsTemplatetokenButtons(ident, token, n), "iconColor", defaultValue);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons[n].cellBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String ident, String token, int n) {
		// A button without its own cellBackgroundColor uses the token's value, which defaults to 0
		// (transparent).
		int defaultValue = Settings.getGbsettingsSectionsTemplatetokenCellbackgroundcolor(ident, token);
		return getColor(Settings.getGbsettingsSectionsTemplatetokenButtons(ident, token, n), "cellBackgroundColor", defaultValue);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.buttons[n].textFont
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenButtonsTextfontNode(String ident, String token, int n) {
		return getObject(getGbsettingsSectionsTemplatetokenButtons(ident, token, n), "textFont");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.button[n].textFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsTemplatetokenButtonsTextfont(String ident, String token, int n) {
		// Button fonts default to the template token's text font, which in turn defaults to the
		// section text font. This gives three levels of inheritance per field.
		return GBSettingsFont
				.Builder(getGbsettingsSectionsTemplatetokenButtonsTextfontNode(ident, token, n))
				.setDefaultFontObject(Settings.getGbsettingsSectionsTemplatetokenTextfont(ident, token))
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.button[n].textFont.color
	 */
	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String ident, String token, int n) {
		// A full font object is built on each call just to read one field, including all of its
		// fallback lookups.
		return getGbsettingsSectionsTemplatetokenButtonsTextfont(ident, token, n).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.button[n].textFont.size
	 */
	public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String ident, String token, int n) {
		return getGbsettingsSectionsTemplatetokenButtonsTextfont(ident, token, n).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.button[n].textFont.fontUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String ident, String token, int n) {
		// The font URL gets an explicit second fallback. If the button font's URL fails
		// Utils.isStringValid, the template text font's URL is used directly. The result can still
		// be invalid if neither level defines one.
		String urlFont = getGbsettingsSectionsTemplatetokenButtonsTextfont(ident, token, n).getUrlFont();
		if(!Utils.isStringValid(urlFont)) {
			urlFont = Settings.getGbsettingsSectionsTemplatetokenTextfont(ident, token).getUrlFont();
		}
		return urlFont;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "sectionParams");
	}
	
	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.*
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparams(String ident, String token, String view) {
		return getObject(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token), view);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.cellBackgroundImage
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(String ident, String token, String view) {
		return getObject(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "cellBackgroundImage");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.cellBackgroundImage.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String ident, String token, String view) {
		// A per-view cell background image wins. When it is null, the token-level
		// cellBackgroundImage applies, which has no further fallback and may return null.
		String cellBackgroundImage = Settings.getImage3x(Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimage(ident, token, view));
		return cellBackgroundImage == null ? getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(ident, token) : cellBackgroundImage;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.cellBackgroundColor
	 */
	public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String ident, String token, final String view) {
		// The token-level cell colour, default 0 (fully transparent in Android's ARGB int),
		// becomes the default for the view.
		int cellBackgroundColor = Settings.getGbsettingsSectionsTemplatetokenCellbackgroundcolor(ident, token);
		return Settings.getColor(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "cellBackgroundColor", cellBackgroundColor);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.cellBackgroundOpacity
	 */
	public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String ident, String token, final String view) {
		// The view opacity falls back to the token opacity, which itself defaults to 1.0f (fully
		// opaque).
		float cellBackgroundOpacity = Settings.getGbsettingsSectionsTemplatetokenCellbackgroundopacity(ident, token);
		return getFloat(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "cellBackgroundOpacity", cellBackgroundOpacity);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.titleColor
	 */
	public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String ident, String token, final String view) {
		// The view title colour falls back to the token title font colour. That colour defaults to
		// Color.WHITE when the token has no titleFont colour.
		int titleColor = Settings.getGbsettingsSectionsTemplatetokenTitlefontColor(ident, token);
		return getColor(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "titleColor", titleColor);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.iconColor
	 */
	public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String ident, String token, final String view) {
		// The view icon colour falls back to the token icon colour, which in turn falls back to
		// the section icon colour.
		int iconColor = Settings.getGbsettingsSectionsTemplatetokenIconcolor(ident, token);
		return getColor(Settings.getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "iconColor", iconColor);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.iconTexture
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(String ident, String token, String view) {
		return getObject(getGbsettingsSectionsTemplatetokenSectionparams(ident, token, view), "iconTexture");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.sectionParams.{view}.iconTexture.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String ident, String token, String view) {
		// This is a three-step texture fallback: the view, then the token, then the section icon
		// texture URL.
		String iconTextureImageUrl = Settings.getImage3x(Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontexture(ident, token, view));
		return iconTextureImageUrl == null ? Settings.getGbsettingsSectionsTemplatetokenIcontextureImageurl(ident, token) : iconTextureImageUrl;
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.cellBackgroundImage
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenCellbackgroundimage(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "cellBackgroundImage");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.cellBackgroundImage.imageUrl
	 */
	public static String getGbsettingsSectionsTemplatetokenCellbackgroundimageImageurl(String ident, String token) {
		return getImage3x(Settings.getGbsettingsSectionsTemplatetokenCellbackgroundimage(ident, token));
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenTitlefontNode(String ident, String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "titleFont");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsTemplatetokenTitlefont(String ident, String token) {
		// Title fonts default to white at size 14 and do not inherit from the section font, unlike
		// textFont.
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsTemplatetokenTitlefontNode(ident, token))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(14)
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont.color
	 */
	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenTitlefontColor(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenTitlefont(ident, token).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont.size
	 */
	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenTitlefont(ident, token).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleFont.fontUrl
	 */
	@Deprecated
	public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenTitlefont(ident, token).getUrlFont();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitle
	 */
	public static String getGbsettingsSectionsTemplatetokenSubtitle(String ident, String token) {
		// The default is the empty string rather than null, unlike contentTitle and the link
		// titles, so callers get a non-null value when the key is absent.
		return getString(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "subtitle",	"");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont
	 */
	private static JsonNode getGbsettingsSectionsTemplatetokenSubtitlefontNode(final String ident, final String token) {
		return getObject(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "subtitleFont");
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsTemplatetokenSubtitlefont(final String ident, final String token) {
		// Subtitle fonts default to white at size 13, one step below the title default of 14.
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsTemplatetokenSubtitlefontNode(ident, token))
				.setDefaultColor(Color.WHITE)
				.setDefaultSize(13)
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont.color
	 */
	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenSubtitlefont(ident, token).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont.size
	 */
	@Deprecated
	public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenSubtitlefont(ident, token).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.subtitleFont.fontUrl
	 */
	@Deprecated
	public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(String ident, String token) {
		return getGbsettingsSectionsTemplatetokenSubtitlefont(ident, token).getUrlFont();
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.titleAlign
	 */
	public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String ident, String token) {
		// Both alignment getters read the same "titleAlign" key. One derives the vertical part
		// with default BOTTOM, and the other derives the horizontal part with default LEFT, so one
		// stored value feeds both.
		return Settings.getVerticalAlign(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "titleAlign", SettingsConstants.VerticalAlign.BOTTOM);
	}
	public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String ident, String token) {
		return Settings.getHorizontalAlign(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "titleAlign", SettingsConstants.HorizontalAlign.LEFT);
	}

	/**
	 * Settings.gbsettings.sections.*.template.{token}.cellBackgroundOpacity
	 */
	public static float getGbsettingsSectionsTemplatetokenCellbackgroundopacity(String ident, String token) {
		return getFloat(Settings.getGbsettingsSectionsTemplatetoken(ident, token), "cellBackgroundOpacity",	1.0f);
	}

	/**
	 * Settings.gbsettings.sections.*.detail
	 */
	private static JsonNode getGbsettingsSectionDetail(String ident) {
		return getObject(Settings.getGbsettingsSections(ident), "detail");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender
	 */
	private static JsonNode getGbsettingsSectionsDetailSender(String ident) {
		return getObject(Settings.getGbsettingsSectionDetail(ident), "sender");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.effectImage
	 */
	public static int getGbsettingsSectionsDetailEffectimage(String ident) {
		// This returns an int from getImageEffect, unlike the enum-returning template getter, so
		// callers cannot treat the two interchangeably.
		return Settings.getImageEffect(Settings.getGbsettingsSectionDetail(ident), "effectImage");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont
	 */
	private static JsonNode getGbsettingsSectionsDetailSenderTextFontNode(String ident) {
		return getObject(Settings.getGbsettingsSectionsDetailSender(ident), "textFont");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsDetailSenderTextFont(String ident) {
		// Sender and recipient fonts share the same defaults: black, size 15.
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsDetailSenderTextFontNode(ident))
				.setDefaultColor(Color.BLACK)
				.setDefaultSize(15)
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont.*
	 */

	@Deprecated
	public static int getGbsettingsSectionsDetailSenderTextFontColor(String ident) {
		return Settings.getGbsettingsSectionsDetailSenderTextFont(ident).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont.*
	 */
	@Deprecated
	public static int getGbsettingsSectionsDetailSenderTextFontSize(String ident) {
		return getGbsettingsSectionsDetailSenderTextFont(ident).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.textFont.*
	 */
	@Deprecated
	public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String ident) {
		return getGbsettingsSectionsDetailSenderTextFont(ident).getUrlFont();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.infosFontColor
	 */
	public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String ident) {
		return getColor(Settings.getGbsettingsSectionsDetailSender(ident), "infosFontColor", Color.BLACK);
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.backgroundColor
	 */
	public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String ident) {
		// The default 0 leaves the sender background transparent unless it is configured.
		return getColor(Settings.getGbsettingsSectionsDetailSender(ident), "backgroundColor", 0);
	}

	/**
	 * Settings.gbsettings.sections.*.detail.sender.backgroundOpacity
	 */
	public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String ident) {
		return getFloat(Settings.getGbsettingsSectionsDetailSender(ident), "backgroundOpacity", 1.0f);
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient
	 */
	private static JsonNode getGbsettingsSectionDetailRecipient(String ident) {
		return getObject(getGbsettingsSectionDetail(ident), "recipient");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont
	 */
	private static JsonNode getGbsettingsSectionsDetailRecipientTextFontNode(final String ident) {
		return getObject(Settings.getGbsettingsSectionDetailRecipient(ident), "textFont");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont.*
	 */
	public static GBSettingsFont getGbsettingsSectionsDetailRecipientTextFont(String ident) {
		return GBSettingsFont
				.Builder(Settings.getGbsettingsSectionsDetailRecipientTextFontNode(ident))
				.setDefaultColor(Color.BLACK)
				.setDefaultSize(15)
				.build();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont.*
	 */
	@Deprecated
	public static int getGbsettingsSectionsDetailRecipientTextFontColor(String ident) {
		return getGbsettingsSectionsDetailRecipientTextFont(ident).getColor();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont.*
	 */
	@Deprecated
	public static int getGbsettingsSectionsDetailRecipientTextFontSize(String ident) {
		return getGbsettingsSectionsDetailRecipientTextFont(ident).getSize();
	}

	/**
	 * Settings.gbsettings.sections.*.detail.recipient.textFont.*
	 */
	@Deprecated
	public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String ident) {
		return getGbsettingsSectionsDetailRecipientTextFont(ident).getUrlFont();
	}

	/**
	 * Settings.gbsettings.sections.{name}.detail.recipient.infosFontColor
	 */
	public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String ident) {
		return getColor(Settings.getGbsettingsSectionDetailRecipient(ident), "infosFontColor", Color.BLACK);
	}

	/**
	 * Settings.gbsettings.sections.{name}.detail.recipient.backgroundColor
	 */
	public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String ident) {
		// The default 0 leaves the recipient background transparent unless it is configured.
		return getColor(Settings.getGbsettingsSectionDetailRecipient(ident), "backgroundColor", 0);
	}

	/**
	 * Settings.gbsettings.sections.{name}.detail.recipient.backgroundOpacity
	 */
	public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String ident) {
		return getFloat(Settings.getGbsettingsSectionDetailRecipient(ident), "backgroundOpacity", 1.0f);
	}

	/**
	 * Settings.gbsettings.sections.{name}.detail.postBar
	 */
	private static JsonNode getGbsettingsSectionsDetailPostBar(String ident) {
		return getObject(Settings.getGbsettingsSectionDetail(ident), "postBar");
	}

	/**
	 * Settings.gbsettings.sections.*.detail.postBar.sendingButtonFont
	 */
	private static JsonNode getGbsettingsSectionsDetailPostbarButtonFontNode(String ident) {
		return getObject(Settings.getGbsettingsSectionsDetailPostBar(ident), "sendingButtonFont");
	}

    //////////////// SECTION DETAIL ////////////////

    public static GBSettingsFont getGbsettingsSectionsDetailPostbarButtonFont(@NonNull String sectionId) // settings > sections > detail > postbar > buttonFont
    {
        // Without a "buttonFont" node, the font defaults to black at size 15.
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarButtonFontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }
    @Deprecated 
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(@NonNull String sectionId) // settings > sections > detail > postbar > buttonFont > color
    {
        // Each deprecated accessor builds a full font object just to read one field. Callers that
        // need several fields should call the font getter once.
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getColor();
    }
    @Deprecated 
    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(@NonNull String sectionId) // settings > sections > detail > postbar > buttonFont > size
    {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getSize();
    }
    @Deprecated 
    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(@NonNull String sectionId) // settings > sections > detail > postbar > buttonFont > urlFont
    {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getUrlFont();
    }
    private static JsonNode getGbsettingsSectionsDetailPostbarTextfontNode(@NonNull String sectionId) // settings > sections > detail > postbar > textFont
    {
        return getObject(getGbsettingsSectionsDetailPostBar(sectionId), "textFont");
    }
    public static GBSettingsFont getGbsettingsSectionsDetailPostbarTextfont(@NonNull String sectionId) // settings > sections > detail > postbar > textFont
    {
        // Same black, size 15 defaults as the post bar button font.
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarTextfontNode(sectionId)).setDefaultColor(Color.BLACK).setDefaultSize(15).build();
    }
    @Deprecated 
    public static int getGbsettingsSectionsDetailPostbarTextfontColor(@NonNull String sectionId) // settings > sections > detail > postbar > textFont > color
    {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getColor();
    }
    @Deprecated 
    public static int getGbsettingsSectionsDetailPostbarTextfontSize(@NonNull String sectionId) // settings > sections > detail > postbar > textFont > size
    {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getSize();
    }
    @Deprecated 
    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(@NonNull String sectionId) // settings > sections > detail > postbar > textFont > urlFont
    {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getUrlFont();
    }
    public static int getGbsettingsSectionsDetailPostBarFieldBackgroundcolor(@NonNull String sectionId)
    {
        // The 0 default is the integer value of Color.TRANSPARENT.
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId), "fieldBackgroundColor", 0);
    }
    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundColor", 0);
    }
    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(@NonNull String sectionId)
    {
        // Opacity defaults to 1, fully opaque, when the key is absent.
        return getFloat(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundOpacity", 1);
    }
    public static int getGbsettingsSectionsDetailRefreshDelay(@NonNull String sectionID)
    {
        // Default of 2000 when the detail node has no "refreshDelayAndroid".
        return getInt(getGbsettingsSectionDetail(sectionID), "refreshDelayAndroid", 2000);
    }
    public static int getGbsettingsSectionsOpenChatListRefreshDelay(@NonNull String sectionID)
    {
        // Reads the same "refreshDelayAndroid" key as the detail refresh delay, but from the
        // section node and with a 5000 default. The two settings are independent even though the
        // key is shared.
        return getInt(getGbsettingsSections(sectionID), "refreshDelayAndroid", 5000);
    }
    public static int getGbsettingsSectionDetailOverlaycolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetail(sectionId), "overlayColor", 0);
    }
    public static int getGbsettingsSectionDetailBackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetail(sectionId), "backgroundColor", 0);
    }
    public static float getGbsettingsSectionDetailBackgroundopacity(@NonNull String sectionId)
    {
        return getFloat(getGbsettingsSectionDetail(sectionId), "backgroundOpacity", 1);
    }
    public static String getGbsettingsSectionDetailInfoscontenttype(@NonNull String sectionId)
    {
        // Falls back to the language-provided infos content type.
        return getString(getGbsettingsSectionDetail(sectionId), "infosContentType", Languages.getArticleInfosContentType());
    }
    public static JsonNode getGbsettingsSectionDetailInfosfontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetail(sectionId), "infosFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailInfosfont(@NonNull String sectionId)
    {
        // Missing infos font attributes are filled from the detail subtitle font. Each call builds
        // that subtitle font as well.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailInfosfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }
    public static JsonNode getGbsettingsSectionDetailDatefontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetail(sectionId), "dateFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailDatefont(@NonNull String sectionId)
    {
        // The date font inherits defaults from the detail subtitle font, like the infos font.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailDatefontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId)).build();
    }
    @Deprecated 
    public static int getGbsettingsSectionDetailDatefontColor(@NonNull String sectionId)
    {
        return getGbsettingsSectionDetailDatefont(sectionId).getColor();
    }
    @Deprecated 
    public static int getGbsettingsSectionDetailDatefontSize(@NonNull String sectionId)
    {
        return getGbsettingsSectionDetailDatefont(sectionId).getSize();
    }
    @Deprecated 
    public static String getGbsettingsSectionDetailDatefontUrl(@NonNull String sectionId)
    {
        return getGbsettingsSectionDetailDatefont(sectionId).getUrlFont();
    }
    public static JsonNode getGbsettingsSectionDetailEntitledfontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetail(sectionId), "entitledFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailEntitledfont(@NonNull String sectionId)
    {
        // The entitled font inherits from the detail title font, not the subtitle font.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailEntitledfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionDetailTitlefont(sectionId)).build();
    }
    public static int getGbsettingsSectionDetailPlayertintcolor(@NonNull String sectionId)
    {
        // The player tint defaults to white rather than 0, unlike most detail colors here.
        return getColor(getGbsettingsSectionDetail(sectionId), "playerTintColor", Color.WHITE);
    }
    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(@NonNull String sectionId)
    {
        // Defaults to true: the profile photo is shown as a banner unless the setting disables it.
        return getBool(getGbsettingsSectionDetail(sectionId), "profilePhotoAsBanner", true);
    }
    public static boolean getGbsettingsSectionDetailHidegradient(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "hideGradient", false);
    }
    public static boolean getGbsettingsSectionDetailHidephotos(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "hidePhotos", false);
    }
    public static String getGbsettingsSectionsSendMail(@NonNull String sectionId)
    {
        return getString(getGbsettingsSectionDetail(sectionId), "sendMail", Languages.getSendMail());
    }
    public static String getGbsettingsSectionDetailBrowsewebsite(@NonNull String sectionId)
    {
        return getString(getGbsettingsSectionDetail(sectionId), "browseWebsite",  Languages.getBrowseWebsite());
    }
    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetail(sectionId), "miniPlayerBackgroundColor", Color.WHITE);
    }
    public static int getGbsettingsSectionDetailListbackgroundcolor(@NonNull String sectionId)
    {
        // Falls back to the section-level list background. The detail equalizer color in turn
        // defaults to this value.
        return getColor(getGbsettingsSectionDetail(sectionId), "listBackgroundColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }
    public static int getGbsettingsSectionsEqualizerColor(@NonNull String sectionId)
    {
        // The section-level equalizer defaults to the section list background color. The
        // detail-level equalizer uses the detail list background instead.
        return getColor(getGbsettingsSections(sectionId), "equalizerColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }
    public static boolean getGbsettingsSectionDetailShareenabled(@NonNull String sectionId)
    {
        // Sharing is on unless the setting turns it off.
        return getBool(getGbsettingsSectionDetail(sectionId), "shareEnabled", true);
    }
    public static String getGbsettingsSectionDetailNavbartitletoken(@NonNull String sectionId)
    {
        // The navbar title token defaults to the language's photo detail title.
        return getString(getGbsettingsSectionDetail(sectionId), "navBarTitleToken", Languages.getPhotoDetailTitle());
    }
    public static boolean getGbsettingsSectionDetailDisableDiaporama(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "disableDiaporama", false);
    }
    public static int getGbsettingsSectionDetailEqualizerColor(@NonNull String sectionId)
    {
        // Fallback chain: detail "equalizerColor", then detail "listBackgroundColor", then the
        // section-level list background color. Changing either list background getter also changes
        // this default.
        return getColor(getGbsettingsSectionDetail(sectionId), "equalizerColor", getGbsettingsSectionDetailListbackgroundcolor(sectionId));
    }
    public static float getGbsettingsSectionDetailEqualizerOpacity(@NonNull String sectionId)
    {
        return getFloat(getGbsettingsSectionDetail(sectionId), "equalizerOpacity", 0.3f);
    }
    public static float getGbsettingsSectionDetailListbackgroundopacity(@NonNull String sectionId)
    {
        // Falls back to the section-level list background opacity when the detail node has no
        // value.
        return getFloat(getGbsettingsSectionDetail(sectionId), "listBackgroundOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }
    public static float getGbsettingsSectionsEqualizerOpacity(@NonNull String sectionId)
    {
        // Defaults to the section list background opacity, not to a fixed value. The detail-level
        // equalizer opacity instead defaults to 0.3.
        return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }
    public static boolean getGbsettingsSectionsLocalstoragepersistent(@NonNull String sectionId)
    {
        // The section value overrides the app-wide local storage persistence flag, which serves as
        // the default.
        return getBool(getGbsettingsSections(sectionId), "localStoragePersistent", getGbsettingsLocalstoragepersistent());
    }
    public static boolean getGbsettingsSectionsUsebackbuttonmenu(@NonNull String sectionId) // Android: useBackButtonMenu
    {
        return getBool(getGbsettingsSections(sectionId), "useBackButtonMenu", false);
    }
    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(@NonNull String sectionId)
    {
        return getTemplateType(getGbsettingsSectionDetail(sectionId), "template");
    }
    public static boolean getGbsettingsSectionDetailShownavbartitle(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "showNavBarTitle", false);
    }
    public static boolean getGbsettingsSectionDetailShowtitle(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "showTitle", true);
    }
    public static boolean getGbsettingsSectionDetailShowdescription(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionDetail(sectionId), "showDescription", true);
    }
    public static int getGbsettingsSectionDetailLinkcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetail(sectionId), "linkColor", 0);
    }
    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(@NonNull String sectionId)
    {
        return getContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate");
    }
    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(@NonNull String sectionId)
    {
        // Reads the same "contentTemplate" key as getGbsettingsSectionDetailContenttemplate, but
        // maps it with the event-specific parser. The two may therefore return different types for
        // one value.
        return getEventContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate");
    }
    /**
     * Builds the article detail HTML template in three tiers. The section's own "htmlTemplate"
     * comes first. Next is the global template for the section type, used only if it is a valid
     * string. Last is the language default for that type. Section types other than ARTICLE, VIDEO
     * and SOUND leave both fallbacks as empty strings.
     */
    public static String getGbsettingsSectionDetailHtmltemplate(@NonNull String sectionId)
    {
        String defaultHtmlTemplate = "";
        String defaultSectionHtmlTemplate = "";

        // Only these three types have type-specific templates. Every other type falls through to
        // default and keeps the empty strings.
        switch(getGbsettingsSectionsType(sectionId))
        {
            case ARTICLE:
                defaultHtmlTemplate = Languages.getArticleTemplateHTML();
                defaultSectionHtmlTemplate = Settings.getGbsettingsArticlehtmltemplate();
                break;
            case VIDEO:
                defaultHtmlTemplate = Languages.getVideoTemplateHTML();
                defaultSectionHtmlTemplate = Settings.getGbsettingsVideohtmltemplate();
                break;
            case SOUND:
                defaultHtmlTemplate = Languages.getSoundTemplateHTML();
                defaultSectionHtmlTemplate = Settings.getGbsettingsSoundhtmltemplate();
                break;
            default:
                break;
        }

        // The global template of the section type wins over the language default
        return getString(getGbsettingsSectionDetail(sectionId), "htmlTemplate", Utils.isStringValid(defaultSectionHtmlTemplate)  ? defaultSectionHtmlTemplate : defaultHtmlTemplate);
    }
    /**
     * Resolves the banner-infos template. The section's "htmlTemplateBannerInfos" comes first.
     * Next is globalHtmlTemplate, if it is a valid string. Last is bannerTemplateString. A
     * caller-supplied bannerTemplateString is kept as given, even if it is empty. Only null is
     * replaced by the language default for the section type.
     */
    public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(@NonNull String sectionId, String bannerTemplateString, String globalHtmlTemplate)
    {
        // Only null triggers the type-based default. For types other than ARTICLE, VIDEO and
        // SOUND, the value stays null and may be returned as the final fallback.
        if (bannerTemplateString == null)
        {
            switch(getGbsettingsSectionsType(sectionId))
            {
                case ARTICLE:
                    bannerTemplateString = Languages.getArticleTemplateHTML();
                    break;
                case VIDEO:
                    bannerTemplateString = Languages.getVideoTemplateHTML();
                    break;
                case SOUND:
                    bannerTemplateString = Languages.getSoundTemplateHTML();
                    break;
                default:
                    break;
            }
        }
        return getString(getGbsettingsSectionDetail(sectionId), "htmlTemplateBannerInfos", Utils.isStringValid(globalHtmlTemplate) ? globalHtmlTemplate : bannerTemplateString);
    }
    public static String getGbsettingsSectionDetailCustomcss(@NonNull String sectionId)
    {
        // Without a section-level "customCss", the app-wide custom CSS is used.
        return getString(getGbsettingsSectionDetail(sectionId), "customCss", getGbsettingsCustomcss());
    }
    public static int getGbsettingsSectionDetailTextBackgroundColor(@NonNull String sectionId) // Android: textBackgroundColor
    {
        // Transparent by default, so no text background is drawn unless one is configured.
        return getColor(getGbsettingsSectionDetail(sectionId), "textBackgroundColor", Color.TRANSPARENT);
    }
    public static float getGbsettingsSectionDetailTextBackgroundOpacity(@NonNull String sectionId) // Android: textBackgroundOpacity
    {
        // The default 0.6 opacity has no visible effect while the color stays transparent.
        return getFloat(getGbsettingsSectionDetail(sectionId), "textBackgroundOpacity", 0.6f);
    }
    public static GBSettingsFont getGbsettingsSectionDetailDescfont(@NonNull String sectionId)
    {
        // The description font defaults to white at size 14, with no inherited font object.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionDetail(sectionId), "descFont")).setDefaultColor(Color.WHITE).setDefaultSize(14).build();
    }
    private static JsonNode getGbsettingsSectionsComments(@NonNull String sectionID) // Android comments
    {
        return getObject(getGbsettingsSections(sectionID),"comments");
    }
    public static int getGbsettingsSectionCommentsListbackgroundcolor(@NonNull String sectionId)
    {
        // Every comments getter here falls back to the matching app-wide comments setting when the
        // section's "comments" object lacks the key.
        return getColor(getGbsettingsSectionsComments(sectionId), "listBackgroundColor", getGbsettingsCommentsListbackgroundcolor());
    }
    public static float getGbsettingsSectionCommentsListbackgroundopacity(@NonNull String sectionId)
    {
        return getFloat(getGbsettingsSectionsComments(sectionId), "listBackgroundOpacity", getGbsettingsCommentsListbackgroundopacity());
    }
    public static int getGbsettingsSectionCommentsPostbarbackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionsComments(sectionId), "postBarBackgroundColor", getGbsettingsCommentsPostbarbackgroundcolor());
    }
    public static int getGbsettingsSectionCommentsPostbariconcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionsComments(sectionId), "postBarIconColor", getGbsettingsCommentsPostbariconcolor());
    }
    public static boolean getGbsettingsSectionCommentsShowthumb(@NonNull String sectionId)
    {
        return getBool(getGbsettingsSectionsComments(sectionId), "showThumb", getGbsettingsCommentsShowthumb());
    }
    private static JsonNode getGbsettingsSectionCommentsAuthorfontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionsComments(sectionId), "authorFont");
    }
    public static GBSettingsFont getGbsettingsSectionCommentsAuthorfont(@NonNull String sectionId)
    {
        // Two-node builder: the section's comments "authorFont" is read first, and the app-wide
        // comments author font supplies what it lacks.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsAuthorfontNode(sectionId), getGbsettingsCommentsAuthorfontNode()).build();
    }
    private static JsonNode getGbsettingsSectionCommentsDatefontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionsComments(sectionId), "dateFont");
    }
    public static GBSettingsFont getGbsettingsSectionCommentsDatefont(@NonNull String sectionId)
    {
        // Same two-level lookup as the author font: section comments date font first, then the
        // global one.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsDatefontNode(sectionId), getGbsettingsCommentsDatefontNode()).build();
    }
    private static JsonNode getGbsettingsSectionCommentsTextfontNode(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionsComments(sectionId), "textFont");
    }
    public static GBSettingsFont getGbsettingsSectionCommentsTextfont(@NonNull String sectionId)
    {
        // Section comments text font first, then the global comments text font.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsTextfontNode(sectionId), getGbsettingsCommentsTextfontNode()).build();
    }
    public static String getGbsettingsSectionCommentsDate(@NonNull String sectionId) // Android comment date
    {
        // Falls back to the language's "posted on" text for the comment date label.
        return getString(getGbsettingsSectionsComments(sectionId), "date", Languages.getCommentsPostedOn());
    }
    private static JsonNode getGbsettingsSectionDetailTextfontNode(@NonNull String id)
    {
        return getObject(getGbsettingsSectionDetail(id), "textFont");
    }
    public static GBSettingsFont getGbsettingsSectionDetailTextfont(@NonNull String id)
    {
        // Defaults come from the section-level subtitle font, not the detail subtitle font used by
        // the infos and date fonts.
        return GBSettingsFont.Builder(getGbsettingsSectionDetailTextfontNode(id)).setDefaultFontObject(getGbsettingsSectionsSubtitlefont(id)).build();
    }
    @Deprecated 
    public static int getGbsettingsSectionDetailTextfontColor(@NonNull String id)
    {
        return getGbsettingsSectionDetailTextfont(id).getColor();
    }
    @Deprecated 
    public static String getGbsettingsSectionDetailTextfontFonttype(@NonNull String id)
    {
        // Font type exists only on this deprecated accessor set. The other deprecated font groups
        // expose color, size and URL only.
        return getGbsettingsSectionDetailTextfont(id).getFontType();
    }
    @Deprecated 
    public static int getGbsettingsSectionDetailTextfontSize(@NonNull String id)
    {
        return getGbsettingsSectionDetailTextfont(id).getSize();
    }
    @Deprecated 
    public static String getGbsettingsSectionDetailTextfontUrl(@NonNull String id)
    {
        return getGbsettingsSectionDetailTextfont(id).getUrlFont();
    }
    public static String getGbsettingsSectionDetailTextfontAlign(@NonNull String id)
    {
        // Alignment is stored inside the "textFont" object, not the detail node. It defaults to
        // "left" when absent.
        return getString(getGbsettingsSectionDetailTextfontNode(id), "textAlign", "left");
    }

    ////////// SECTION SUBPARTS //////////
    
    private static JsonNode getGbsettingsSectionDetailToolbar(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetail(sectionId), "toolbar");
    }
    public static int getGbsettingsSectionDetailToolbarBackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbar(sectionId), "backgroundColor", 0);
    }
    public static float getGbsettingsSectionDetailToolbarOpacity(@NonNull String sectionId)
    {
        // The toolbar opacity defaults to fully opaque.
        return getFloat(getGbsettingsSectionDetailToolbar(sectionId), "opacity", 1);
    }
    private static JsonNode getGbsettingsSectionDetailToolbarPager(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetailToolbar(sectionId), "pager");
    }
    public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId), "backgroundColor", 0);
    }
    public static int getGbsettingsSectionDetailToolbarPagerOffcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId), "offColor", 0);
    }
    public static int getGbsettingsSectionDetailToolbarPagerOncolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarPager(sectionId), "onColor", 0);
    }
    private static JsonNode getGbsettingsSectionDetailToolbarBackgroundimage(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetailToolbar(sectionId), "backgroundImage");
    }
    public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(@NonNull String sectionId)
    {
        // Each image URL getter here reads the 3x variant of its image node.
        return getImage3x(getGbsettingsSectionDetailToolbarBackgroundimage(sectionId));
    }

    /**
     * Returns the positions, within the toolbar "buttons" array, of the buttons whose "enabled"
     * flag is true. A button with no flag counts as disabled, so it is left out. If there is no
     * toolbar or no buttons, the list is empty. The indexes match those taken by the per-index
     * button getters below.
     */
    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(@NonNull String sectionId)
    {
        List<Integer> list = new ArrayList<>();
        // The count is re-read from the settings tree on every pass. The loop bound therefore
        // follows the current buttons node rather than a cached size.
        for (int i=0; i<getCount(getGbsettingsSectionDetailToolbarButtons(sectionId)); ++i)
        {
            if (getGbsettingsSectionDetailToolbarButtonEnabled(sectionId, i))
            {
                list.add(i);
            }
        }
        return list;
    }

    private static JsonNode getGbsettingsSectionDetailToolbarButtons(@NonNull String sectionId) {
        return getObject(getGbsettingsSectionDetailToolbar(sectionId), "buttons");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButton(@NonNull String sectionId, int index) {
        // Selects by array position, so index must be a position from
        // getGbsettingsSectionDetailToolbarButtonsEnabledIndexes or below getCount of the buttons
        // node.
        return getObject(getGbsettingsSectionDetailToolbarButtons(sectionId), index);
    }
    public static boolean getGbsettingsSectionDetailToolbarButtonEnabled(@NonNull String sectionId, int index) {
        // A missing or unparsable button counts as disabled.
        return getBool(getGbsettingsSectionDetailToolbarButton(sectionId, index), "enabled", false);
    }
    public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(@NonNull String sectionId, int index) {
        // The type is parsed from the button's "type" string via getToolbarButtonType.
        return getToolbarButtonType(getGbsettingsSectionDetailToolbarButton(sectionId, index), "type");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIcon(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId, index), "icon");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconImage(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButtonIcon(sectionId, index), "image");
    }
    public static String getGbsettingsSectionDetailToolbarButtonIconImageImageurl(@NonNull String sectionId, int index) {
        // The icon, icon plus and icon minus images each live under their own "image" child of the
        // button.
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconImage(sectionId, index));
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplus(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId, index), "iconPlus");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconplusImage(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButtonIconplus(sectionId, index), "image");
    }
    public static String getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(@NonNull String sectionId, int index) {
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconplusImage(sectionId, index));
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminus(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButton(sectionId, index), "iconMinus");
    }
    private static JsonNode getGbsettingsSectionDetailToolbarButtonIconminusImage(@NonNull String sectionId, int index) {
        return getObject(getGbsettingsSectionDetailToolbarButtonIconminus(sectionId, index), "image");
    }
    public static String getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(@NonNull String sectionId, int index) {
        return getImage3x(getGbsettingsSectionDetailToolbarButtonIconminusImage(sectionId, index));
    }

    private static JsonNode getGbsettingsSectionDetailToolbarIcons(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetailToolbar(sectionId), "icons");
    }
    public static int getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId), "normalBackgroundColor", 0);
    }
    public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId), "normalColor", 0);
    }
    public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(@NonNull String sectionId)
    {
        return getColor(getGbsettingsSectionDetailToolbarIcons(sectionId), "selectedColor", 0);
    }
    private static JsonNode getGbsettingsSectionDetailToolbarIconsNormaltexture(@NonNull String sectionId)
    {
        return getObject(getGbsettingsSectionDetailToolbarIcons(sectionId), "normalTexture");
    }
    public static String getGbsettingsSectionDetailToolbarIconsNormaltextureImageurl(@NonNull String sectionId)
    {
        return getImage3x(getGbsettingsSectionDetailToolbarIconsNormaltexture(sectionId));
    }


    private static JsonNode getGbsettingsSectionDetailToolbarIconsSelectedtexture(String sectionid) {
        return getObject(getGbsettingsSectionDetailToolbarIcons(sectionid), "selectedTexture");
    }

    /**
     * Only the 3x image variant is used for the selected toolbar texture.
     */
    public static String getGbsettingsSectionDetailToolbarIconsSelectedtextureImageurl(String sectionid) {
        return getImage3x(getGbsettingsSectionDetailToolbarIconsSelectedtexture(sectionid));
    }

    private static JsonNode getGbsettingsSectionDetailTitlefontNode(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "titleFont");
    }

    /**
     * The detail title font starts from the section-level title font. Any field missing under the
     * detail node falls back to that font, which itself falls back to white and size 0.
     */
    public static GBSettingsFont getGbsettingsSectionDetailTitlefont(String sectionid) {
        GBSettingsFont defaultFont = getGbsettingsSectionsTitlefont(sectionid);
        return GBSettingsFont.Builder(getGbsettingsSectionDetailTitlefontNode(sectionid))
                .setDefaultFontObject(defaultFont)
                .build();
    }

    /**
     * These deprecated getters rebuild the whole font on every call. When several attributes are
     * needed, read them from one getGbsettingsSectionDetailTitlefont result.
     */
    @Deprecated
    public static int getGbsettingsSectionDetailTitlefontColor(String sectionid) {
        GBSettingsFont font = getGbsettingsSectionDetailTitlefont(sectionid);
        return font.getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTitlefontFonttype(String sectionid) {
        GBSettingsFont font = getGbsettingsSectionDetailTitlefont(sectionid);
        return font.getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailTitlefontSize(String sectionid) {
        GBSettingsFont font = getGbsettingsSectionDetailTitlefont(sectionid);
        return font.getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailTitlefontUrl(String sectionid) {
        GBSettingsFont font = getGbsettingsSectionDetailTitlefont(sectionid);
        return font.getUrlFont();
    }

    /**
     * Alignment is read from the detail font node only, not inherited from the section font. It
     * defaults to "left".
     */
    public static String getGbsettingsSectionDetailTitlefontAlign(String sectionid) {
        return getString(getGbsettingsSectionDetailTitlefontNode(sectionid), "textAlign", "left");
    }

    private static JsonNode getGbsettingsSectionDetailSubtitlefontNode(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "subtitleFont");
    }

    /**
     * Same layering as the detail title font, but using the section-level subtitle font as the
     * base.
     */
    public static GBSettingsFont getGbsettingsSectionDetailSubtitlefont(String sectionid) {
        GBSettingsFont defaultFont = getGbsettingsSectionsSubtitlefont(sectionid);
        return GBSettingsFont.Builder(getGbsettingsSectionDetailSubtitlefontNode(sectionid))
                .setDefaultFontObject(defaultFont)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionid) {
        return getGbsettingsSectionDetailSubtitlefont(sectionid).getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectionid) {
        return getGbsettingsSectionDetailSubtitlefont(sectionid).getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionid) {
        return getGbsettingsSectionDetailSubtitlefont(sectionid).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionid) {
        return getGbsettingsSectionDetailSubtitlefont(sectionid).getUrlFont();
    }

    /**
     * Like the title alignment, this reads only the detail node and defaults to "left".
     */
    public static String getGbsettingsSectionDetailSubtitlefontAlign(String sectionid) {
        return getString(getGbsettingsSectionDetailSubtitlefontNode(sectionid), "textAlign", "left");
    }

    private static JsonNode getGbsettingsSectionsDetailTwittericon(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "twitterIcon");
    }

    /**
     * Base colour for the detail tweet icons. The quote, reply and retweet colours below each fall
     * back to this value, and it falls back to 0 itself. So an unset palette gives 0 across all of
     * them.
     */
    public static int getGbsettingsSectionsDetailTwittericonNormalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsDetailTwittericon(sectionid), "normalColor", 0);
    }

    private static JsonNode getGbsettingsSectionsDetailQuoteicon1(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "quoteIcon1");
    }

    public static int getGbsettingsSectionsDetailQuoteicon1Normalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsDetailQuoteicon1(sectionid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionid));
    }

    private static JsonNode getGbsettingsSectionsDetailQuoteicon2(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "quoteIcon2");
    }

    public static int getGbsettingsSectionsDetailQuoteicon2Normalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsDetailQuoteicon2(sectionid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionid));
    }

    /**
     * Reads from the section-level reply icon node rather than from the detail node, unlike the
     * sibling icon colours. The fallback is still the detail tweet icon colour.
     */
    public static int getGbsettingsSectionsDetailReplyiconNormalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsReplyicon(sectionid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionid));
    }

    private static JsonNode getGbsettingsSectionsDetailRetweeticon2(String sectionid) {
        return getObject(getGbsettingsSectionDetail(sectionid), "retweetIcon2");
    }

    public static int getGbsettingsSectionsDetailRetweeticon2Normalcolor(String sectionid) {
        return getColor(getGbsettingsSectionsDetailRetweeticon2(sectionid), "normalColor", getGbsettingsSectionsDetailTwittericonNormalcolor(sectionid));
    }

    private static JsonNode getGbsettingsSectionsTitlefontNode(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "titleFont");
    }

    /**
     * Section title font defaults are white with size 0. Callers treat size 0 as the unset value,
     * not as a real size.
     */
    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTitlefontNode(sectionid))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsTitlefontColor(String sectionid) {
        GBSettingsFont titleFont = getGbsettingsSectionsTitlefont(sectionid);
        return titleFont.getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsTitlefontFonttype(String sectionid) {
        GBSettingsFont titleFont = getGbsettingsSectionsTitlefont(sectionid);
        return titleFont.getFontType();
    }

    @Deprecated
    public static int getGbsettingsSectionsTitlefontSize(String sectionid) {
        GBSettingsFont titleFont = getGbsettingsSectionsTitlefont(sectionid);
        return titleFont.getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTitlefontUrl(String sectionid) {
        GBSettingsFont titleFont = getGbsettingsSectionsTitlefont(sectionid);
        return titleFont.getUrlFont();
    }

    /**
     * The section title alignment is a top-level key, not part of the title font node.
     */
    public static String getGbsettingsSectionsTitlealign(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "titleAlign", "left");
    }

    /**
     * Without an explicit highlight colour, the timeline highlight matches the timeline font
     * colour. The "on" state then looks the same as the normal state.
     */
    public static int getGbsettingsSectionsTimelineoncolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "timelineOnColor", getGbsettingsSectionsTimelinefont(sectionid).getColor());
    }

    private static JsonNode getGbsettingsSectionsInfostimelinefontNode(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "infosTimelineFont");
    }

    public static GBSettingsFont getGbsettingsSectionsInfostimelinefont(String sectionid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsInfostimelinefontNode(sectionid))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsInfostimelinefontColor(String sectionid) {
        GBSettingsFont infostimelinefont = getGbsettingsSectionsInfostimelinefont(sectionid);
        return infostimelinefont.getColor();
    }

    @Deprecated
    public static String getGbsettingsSectionsInfostimelinefontUrl(String sectionid) {
        return getGbsettingsSectionsInfostimelinefont(sectionid).getUrlFont();
    }

    /**
     * Falls back to the infos timeline font colour, which is white when unset. Calling this never
     * throws for a missing node, because every layer has a default.
     */
    public static int getGbsettingsSectionsInfostimelineoncolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "infosTimelineOnColor", getGbsettingsSectionsInfostimelinefontColor(sectionid));
    }

    public static SettingsConstants.BulletDisplayType getGbsettingsSectionsBulletDisplay(String sectionid) {
        return getEventBulletDisplay(getGbsettingsSections(sectionid), "bulletDisplay");
    }

    public static int getGbsettingsSectionsDateColor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "dateColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsDateBackgroundColor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "dateBackgroundColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsDefaultmaparea(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "defaultMapArea");
    }

    /**
     * -180 is the default for both lat and lon when no default map area is set. Callers can
     * compare against it to tell a missing value from a real coordinate.
     */
    public static float getGbsettingsSectionsDefaultmapareaLat(String sectionid) {
        return getFloat(getGbsettingsSectionsDefaultmaparea(sectionid), "lat", -180);
    }

    public static float getGbsettingsSectionsDefaultmapareaLon(String sectionid) {
        return getFloat(getGbsettingsSectionsDefaultmaparea(sectionid), "lon", -180);
    }

    /**
     * Zoom defaults to 17 when the map area or its zoom is absent.
     */
    public static int getGbsettingsSectionsDefaultmapareaZoom(String sectionid) {
        return getInt(getGbsettingsSectionsDefaultmaparea(sectionid), "zoom", 17);
    }

    public static int getGbsettingsSectionsUnebackgroundcolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "uneBackgroundColor", 0);
    }

    /**
     * Opacity defaults to 1.0, fully opaque, when absent.
     */
    public static float getGbsettingsSectionsUneopacity(String sectionid) {
        return getFloat(getGbsettingsSections(sectionid), "uneOpacity", 1.0f);
    }

    public static boolean getGbsettingsSectionsAcceptcookies(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "acceptCookies", false);
    }

    /**
     * Any value other than "camera" or "duration", including a missing one, maps to PLAY. Unknown
     * strings therefore never fail.
     */
    public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String sectionid) {
        String videoItem = getString(getGbsettingsSections(sectionid), "videoItem", null);
        if ("camera".equals(videoItem)) return SettingsConstants.VideoItem.CAMERA;
        if ("duration".equals(videoItem)) return SettingsConstants.VideoItem.DURATION;
        return SettingsConstants.VideoItem.PLAY;
    }

    private static JsonNode getGbsettingsSectionsUnefontNode(String sectionId) {
        return getObject(getGbsettingsSections(sectionId), "uneFont");
    }

    public static GBSettingsFont getGbsettingsSectionsUneSubtitlefont(String sectionid) {
        JsonNode jsonFont = getObject(getGbsettingsSections(sectionid), "uneSubtitleFont");
        return GBSettingsFont.Builder(jsonFont)
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    /**
     * The featured font defaults to white with size 0, matching the other section fonts.
     */
    public static GBSettingsFont getGbsettingsSectionsUnefont(String sectionId) {
        GBSettingsFont font = GBSettingsFont.Builder(getGbsettingsSectionsUnefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
        return font;
    }

    @Deprecated
    public static int getGbsettingsSectionsUnefontColor(String sectionid) {
        return getGbsettingsSectionsUnefont(sectionid).getColor();
    }

    /**
     * The parameter is passed straight through as the section id.
     */
    public static boolean getGbsettingsSectionsHasCategories(String sectionId) {
        // Categories need at least two subsections, since a single one gives nothing to choose
        // between. They also need the enable flag, which counts as on when absent.
        return (getGbsettingsSectionsSubsectionsCount(sectionId) > 1 && getGbsettingsSectionsSubsectionsEnabled(sectionId));
    }

    public static int getGbsettingsSectionsSubsectionsCount(String sectionid) {
        return getCount(getGbsettingsSectionsSubsections(sectionid));
    }

    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionid) {
        // Defaults to true, so only an explicit false disables subsections.
        return getBool(getGbsettingsSections(sectionid), "subsectionsEnabled", true);
    }

    private static JsonNode getGbsettingsSectionsSubsections(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "subsections");
    }

    /**
     * Index lookup into the subsections array. The count from the method above is the range for
     * position.
     */
    private static JsonNode getGbsettingsSectionsSubsection(String sectionid, int position) {
        return getObject(getGbsettingsSectionsSubsections(sectionid), position);
    }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionid, int position) {
        return getString(getGbsettingsSectionsSubsection(sectionid, position), "title", null);
    }

    public static String getGbsettingsSectionsSubsectionsOrder(String sectionid, int position) {
        return getString(getGbsettingsSectionsSubsection(sectionid, position), "order", null);
    }

    /**
     * Looks up a subsection by matching its "ids" text against the given value. The first match
     * wins, so duplicate ids resolve to the earliest entry. An empty string means there are no
     * subsections or nothing matched.
     */
    public static String getGbsettingsSectionsSubsectionsTitle(String sectionid, String ids) {
        String title = "";
        JsonNode subsections = getGbsettingsSectionsSubsections(sectionid);
        if (subsections != null) {
            for (int i = 0, count = subsections.size(); i < count; i++) {
                JsonNode jsonSubSections = subsections.get(i);
                // Assumes every subsection entry has an "ids" field. An entry without one throws
                // here instead of being skipped.
                if (jsonSubSections.get("ids").asText().equals(ids)) {
                    // Assumes a matching entry also has a "title" field. Its text is returned as
                    // given, so it may be empty.
                    return jsonSubSections.get("title").asText();
                }
            }
        }
        return title;
    }

    public static String getGbsettingsSectionsSubsectionsIds(String sectionid, int position) {
        return getString(getGbsettingsSectionsSubsection(sectionid, position), "ids", null);
    }

    private static JsonNode getGbsettingsSectionsSubsectionsIcon(String sectionid, int position) {
        return getObject(getGbsettingsSectionsSubsection(sectionid, position), "icon");
    }

    public static String getGbsettingsSectionsSubsectionsIconImageurl(String sectionid, int position) {
        return getImage3x(getGbsettingsSectionsSubsectionsIcon(sectionid, position));
    }

    private static JsonNode getGbsettingsSectionsSubsectionsNormaliconperso(String sectionid, int position) {
        return getObject(getGbsettingsSectionsSubsection(sectionid, position), "normalIconPerso");
    }

    public static String getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(String sectionid, int position) {
        return getImage3x(getGbsettingsSectionsSubsectionsNormaliconperso(sectionid, position));
    }

    private static JsonNode getGbsettingsSectionsSubsectionsSelectediconperso(String sectionid, int position) {
        return getObject(getGbsettingsSectionsSubsection(sectionid, position), "selectedIconPerso");
    }

    public static String getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(String sectionid, int position) {
        return getImage3x(getGbsettingsSectionsSubsectionsSelectediconperso(sectionid, position));
    }

    /**
     * The subsection content source is layered over the section content source. Fields it leaves
     * out come from the parent section.
     */
    public static GBContentSource getGbsettingsSectionsSubsectionsContentsourceObject(String sectionid, int position) {
        GBContentSource contentSource = getGbsettingsSectionsContentsourceObject(sectionid);
        return new GBContentSource(getObject(getGbsettingsSectionsSubsection(sectionid, position), "contentSource"), contentSource);
    }

    private static JsonNode getGbsettingsSectionsPoints(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "points");
    }

    public static int getGbsettingsSectionsPointsCount(String sectionid) {
        return getCount(getGbsettingsSectionsPoints(sectionid));
    }

    /**
     * position ranges from 0 up to the value from the count method above.
     */
    public static JsonNode getGbsettingsSectionsPoints(String sectionid, int position) {
        return getObject(getGbsettingsSectionsPoints(sectionid), position);
    }

    public static String getGbsettingsSectionsPointsAddress(String sectionid, int position) {
        return getString(getGbsettingsSectionsPoints(sectionid, position), "address", null);
    }

    /**
     * Latitude and longitude default to 0.0 when missing, unlike the default map area's -180. A
     * point at 0,0 therefore can't be told apart from an unset one.
     */
    public static float getGbsettingsSectionsPointsLatitude(String sectionid, int position) {
        return getFloat(getGbsettingsSectionsPoints(sectionid, position), "latitude", 0.0f);
    }

    public static float getGbsettingsSectionsPointsLongitude(String sectionid, int position) {
        return getFloat(getGbsettingsSectionsPoints(sectionid, position), "longitude", 0.0f);
    }

    public static String getGbsettingsSectionsPointsLocation(String sectionid, int position) {
        return getString(getGbsettingsSectionsPoints(sectionid, position), "location", null);
    }

    public static String getGbsettingsSectionsContactEmail(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "contactEmail", "");
    }

    public static String getGbsettingsSectionsCreditscontent(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "creditsContent", "");
    }

    /**
     * Integer flag, 0 when absent. The same holds for the show flags below.
     */
    public static int getGbsettingsSectionsCreditshtml(String sectionid) {
        return getInt(getGbsettingsSections(sectionid), "creditsHtml", 0);
    }

    public static int getGbsettingsSectionsShowcontact(String sectionid) {
        return getInt(getGbsettingsSections(sectionid), "showContact", 0);
    }

    public static int getGbsettingsSectionsShowcredits(String sectionid) {
        return getInt(getGbsettingsSections(sectionid), "showCredits", 0);
    }

    /**
     * The settings key is spelled "showRecommand" and has to match the feed exactly.
     */
    public static int getGbsettingsSectionsShowrecommend(String sectionid) {
        return getInt(getGbsettingsSections(sectionid), "showRecommand", 0);
    }

    /**
     * Parses the same "service" key that the method below returns as raw text.
     */
    public static SettingsConstants.Service getGbsettingsSectionsService(String sectionid) {
        return getService(getGbsettingsSections(sectionid), "service");
    }

    public static String getGbsettingsSectionsServiceName(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "service", null);
    }

    private static JsonNode getGbsettingsSectionsServices(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "services");
    }

    public static int getGbsettingsSectionsServicesCount(String sectionid) {
        return getCount(getGbsettingsSectionsServices(sectionid));
    }

    private static JsonNode getGbsettingsSectionsServices(String sectionid, int position) {
        return getObject(getGbsettingsSectionsServices(sectionid), position);
    }

    public static String getGbsettingsSectionsServicesType(String sectionid, int position) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "type", null);
    }

    public static JsonNode getGbsettingsSectionsServicesIcon(String sectionid, int position) {
        return getObject(getGbsettingsSectionsServices(sectionid, position), "icon");
    }

    public static String getGbsettingsSectionsServicesDescription(String sectionid, int position, String defaultvalue) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "description", defaultvalue);
    }

    public static String getGbsettingsSectionsServicesTitle(String sectionid, int position, String defaultvalue) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "title", defaultvalue);
    }

    /**
     * A per-service placeholder overrides the section-wide one, which is used whenever the service
     * entry leaves it out.
     */
    public static String getGbsettingsSectionsServicesAuthorplaceholder(String sectionid, int position) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "authorPlaceholder", getGbsettingsSectionsAuthorplaceholder(sectionid));
    }

    /**
     * Same override order as the author placeholder.
     */
    public static String getGbsettingsSectionsServicesYourtextplaceholder(String sectionid, int position) {
        return getString(getGbsettingsSectionsServices(sectionid, position), "yourTextPlaceholder", getGbsettingsSectionsYourtextplaceholder(sectionid));
    }

    public static String getGbsettingsSectionsServicesIconImageurl(String sectionid, int position) {
        return getImage3x(getGbsettingsSectionsServicesIcon(sectionid, position));
    }

    public static boolean getGbsettingsSectionsImageundernavbar(String sectionid) {
        // Defaults to true, while most other boolean flags here default to false.
        return getBool(getGbsettingsSections(sectionid), "imageUnderNavBar", true);
    }

    public static boolean getGbsettingsSectionsUsefirstarrayasbanner(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "useFirstArrayAsBanner", false);
    }

    public static boolean getGbsettingsSectionsHidecontacturl(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "hideContactUrl", false);
    }

    public static boolean getGbsettingsSectionsReplacecontacturlbyappname(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "replaceContactUrlByAppName", false);
    }

    public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String sectionid) {
        return getExpandableMode(getGbsettingsSections(sectionid), "expandableMode");
    }

    public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(String sectionid) {
        return getStartExpandableMode(getGbsettingsSections(sectionid), "startExpandableMode");
    }

    /**
     * Missing messages fall back to the localized strings from Languages. So the text follows the
     * app language unless the section sets its own.
     */
    public static String getGbsettingsSectionsConfirmationmessage(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "confirmationMessage", Languages.getFormConfirmText());
    }

    public static String getGbsettingsSectionsEndingmessage(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "endingMessage", Languages.getSuccessTitle());
    }

    public static String getGbsettingsSectionsErrormessage(String sectionid) {
        return getString(getGbsettingsSections(sectionid), "errorMessage", Languages.getErrorTitle());
    }

    public static int getGbsettingsSectionsFieldbackgroundcolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "fieldBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsFieldbordercolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "fieldBorderColor", 0);
    }

    /**
     * The unfocused field colour falls back to the border colour. The focused colour below falls
     * back to the submit button background.
     */
    public static int getGbsettingsSectionsFieldoffcolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "fieldOffColor", getGbsettingsSectionsFieldbordercolor(sectionid));
    }

    public static int getGbsettingsSectionsFieldoncolor(String sectionid) {
        return getColor(getGbsettingsSections(sectionid), "fieldOnColor", getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionid));
    }

    public static boolean getGbsettingsSectionsFieldrounded(String sectionid) {
        return getBool(getGbsettingsSections(sectionid), "fieldRounded", false);
    }

    private static JsonNode getGbsettingsSectionsFieldsubtitlefontNode(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "fieldSubtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldsubtitlefont(String sectionid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsFieldsubtitlefontNode(sectionid))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    private static JsonNode getGbsettingsSectionsFieldtextfontNode(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "fieldTextFont");
    }

    public static GBSettingsFont getGbsettingsSectionsFieldtextfont(String sectionid) {
        return GBSettingsFont.Builder(getGbsettingsSectionsFieldtextfontNode(sectionid))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    private static JsonNode getGbsettingsSectionsFields(String sectionid) {
        return getObject(getGbsettingsSections(sectionid), "fields");
    }

    public static int getGbsettingsSectionsFieldsCount(String sectionid) {
        return getCount(getGbsettingsSectionsFields(sectionid));
    }

    /**
     * Fields are looked up by a String key, unlike the int index used for subsections, points and
     * services.
     */
    private static JsonNode getGbsettingsSectionsFields(String sectionid, String fieldId) {
        return getObject(getGbsettingsSectionsFields(sectionid), fieldId);
    }

    public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String sectionid, String fieldId) {
        return getFormsFieldType(getGbsettingsSectionsFields(sectionid, fieldId), "fieldType");
    }

    /**
     * A per-field background overrides the section-wide field background, which falls back to 0.
     */
    public static int getGbsettingsSectionsFieldsFieldbackgroundcolor(String sectionid, String fieldId) {
        return getColor(getGbsettingsSectionsFields(sectionid, fieldId), "fieldBackgroundColor", getGbsettingsSectionsFieldbackgroundcolor(sectionid));
    }

    private static JsonNode getGbsettingsSectionsFieldsFieldtextfontNode(String sectionid, String fieldId) {
        return getObject(getGbsettingsSectionsFields(sectionid, fieldId), "fieldTextFont");
    }

    /**
     * Field text font, with each missing key taken from the section-level field text font.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsFieldsFieldtextfont(@NonNull final String sectionId, @NonNull final String fieldId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId))
                .setDefaultFontObject(Settings.getGbsettingsSectionsFieldtextfont(sectionId))
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldtextfontColor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getColor();
    }

    /**
     * Unlike the deprecated overload, this reads only the field's own node and ignores the section
     * font, using the caller's default instead.
     */
    public static int getGbsettingsSectionsFieldsFieldtextfontColor(@NonNull final String sectionId, @NonNull final String fieldId, final int defaultColor) {
        return Settings.getColor(Settings.getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "color", defaultColor);
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldtextfontSize(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getSize();
    }

    /**
     * Reads only the field node. The section-level size is not consulted.
     */
    public static int getGbsettingsSectionsFieldsFieldtextfontSize(@NonNull final String sectionId, @NonNull final String fieldId, final int defaultSize) {
        return Settings.getInt(Settings.getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "size", defaultSize);
    }

    @Deprecated
    public static String getGbsettingsSectionFieldsFieldtextfontUrl(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldtextfont(sectionId, fieldId).getUrlFont();
    }

    /**
     * "localFont" is passed before "urlFont", so getString2 consults it first. Only the field node
     * is read; there is no section fallback.
     */
    public static String getGbsettingsSectionFieldsFieldtextfontUrl(@NonNull final String sectionId, @NonNull final String fieldId, final String defaultFontUrl) {
        return Settings.getString2(Settings.getGbsettingsSectionsFieldsFieldtextfontNode(sectionId, fieldId), "localFont", "urlFont", defaultFontUrl);
    }

    private static JsonNode getGbsettingsSectionsFieldsFieldsubtitlefontNode(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getObject(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "fieldSubtitleFont");
    }

    /**
     * Field subtitle font, with missing keys taken from the section subtitle font.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsFieldsFieldsubtitlefont(@NonNull final String sectionId, @NonNull final String fieldId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsFieldsFieldsubtitlefontNode(sectionId, fieldId))
                .setDefaultFontObject(Settings.getGbsettingsSectionsFieldsubtitlefont(sectionId))
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getGbsettingsSectionsFieldsFieldsubtitlefont(sectionId, fieldId).getUrlFont();
    }

    /**
     * A field without "fieldRounded" inherits the section-wide setting.
     */
    public static boolean getGbsettingsSectionsFieldsFieldrounded(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "fieldRounded", Settings.getGbsettingsSectionsFieldrounded(sectionId));
    }

    /**
     * A field without a border colour inherits the section-wide border colour.
     */
    public static int getGbsettingsSectionsFieldsFieldbordercolor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getColor(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "fieldBorderColor", Settings.getGbsettingsSectionsFieldbordercolor(sectionId));
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsTitle(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "title", "");
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsSubtitle(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "subtitle", "");
    }

    public static boolean getGbsettingsSectionsFieldsRandomchoices(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "randomChoices", false);
    }

    public static String[] getGbsettingsSectionsFieldsChoices(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getStringArray(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "choices");
    }

    /**
     * -1 signals that no default choice is set. Callers must not use it as an array index
     * unchecked.
     */
    public static int getGbsettingsSectionsFieldsDefaultchoice(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getInt(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice", -1);
    }

    /**
     * Reads the same "defaultChoice" key as an array, used when the field allows several defaults.
     */
    @Nullable
    public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getStringArray(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultChoice");
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsInstructions(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "instructions", "");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "required", false);
    }

    /**
     * Raw placeholder without the required marker. Public callers go through the three-argument
     * overload.
     */
    @NonNull
    private static String getGbsettingsSectionsFieldsPlaceholder(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholder", "");
    }

    /**
     * The " *" marker is added only when the field is required and the stored placeholder passes
     * Utils.isStringValid. So an empty placeholder stays empty instead of becoming a lone
     * asterisk, and a non-required field never gets the marker.
     */
    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholder(@NonNull final String sectionId, @NonNull final String fieldId, final boolean required) {
        final String rawPlaceholder = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId);

        if (required && Utils.isStringValid(rawPlaceholder)) {
            return rawPlaceholder + " *";
        }

        return rawPlaceholder;
    }

    public static boolean getGbsettingsSectionsFieldsPlaceholderontop(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderOnTop", false);
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholderaddress(@NonNull final String sectionId, @NonNull final String fieldId) {
        // Address placeholders default to localized strings from Languages, so they are never
        // empty unless the settings store "".
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress", Languages.getAddress());
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholderaddress2(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderAddress2", Languages.getAddressLine2());
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholdercity(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderCity", Languages.getCity());
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholderstate(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderState", Languages.getStateOrRegion());
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsPlaceholderzipcode(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "placeholderZipCode", Languages.getPostalOrZipCode());
    }

    public static boolean getGbsettingsSectionsFieldsAutocompletiongeoloc(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "autoCompletionGeoloc", false);
    }

    /**
     * The geoloc button reuses the submit button colours, background here and text colour in the
     * next getter, so it matches the form's submit button by default.
     */
    public static int getGbsettingsSectionsFieldsGeolocbuttonbackgroundcolor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getColor(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonBackgroundColor",
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    /**
     * The default comes from the device locale's country code, which may be empty if the locale
     * has no region.
     */
    @NonNull
    public static String getGbsettingsSectionsFieldsDefaultcountry(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultCountry", Locale.getDefault().getCountry());
    }

    /**
     * Default is the submit button text colour, white unless overridden.
     */
    public static int getGbsettingsSectionsFieldsGeolocbuttoncolor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getColor(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "geolocButtonColor",
                Settings.getGbsettingsSectionsSubmitbuttontextfontColor(sectionId));
    }

    /**
     * Returns null when no default date is stored, so the field starts unset.
     */
    @Nullable
    public static String getGbsettingsSectionsFieldsDefaultdate(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultDate", null);
    }

    @Nullable
    public static String getGbsettingsSectionsFieldsDefaulttime(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "defaultTime", null);
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsCurrencyglyph(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "currencyGlyph", "$");
    }

    @NonNull
    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getFormsFieldFileType(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "fileType");
    }

    @NonNull
    public static SettingsConstants.FormsConfirmationType getGbsettingsSectionsConfirmationtype(@NonNull final String sectionId) {
        return Settings.getFormsConfirmationType(Settings.getGbsettingsSections(sectionId), "confirmationType");
    }

    /**
     * Falls back to the section submit text. That text defaults to "", so a null is returned only
     * if getString passes a stored JSON null through.
     */
    @Nullable
    public static String getGbsettingsSectionsFieldsSendbuttontext(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonText",
                Settings.getGbsettingsSectionsSubmitbuttontext(sectionId));
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsFieldsSendbuttontextfontNode(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getObject(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonTextFont");
    }

    /**
     * Per-field send-button font, layered over the section submit button font.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsFieldsSendbuttontextfont(@NonNull final String sectionId, @NonNull final String fieldId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsFieldsSendbuttontextfontNode(sectionId, fieldId))
                .setDefaultFontObject(Settings.getGbsettingsSectionsSubmitbuttontextfont(sectionId))
                .build();
    }

    /**
     * Missing per-field colour inherits the section submit button background.
     */
    public static int getGbsettingsSectionsFieldsSendbuttonbackgroundcolor(@NonNull final String sectionId, @NonNull final String fieldId) {
        return Settings.getColor(Settings.getGbsettingsSectionsFields(sectionId, fieldId), "sendButtonBackgroundColor",
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    /**
     * Index-based field lookup into the section's fields collection, used by profile sections. It
     * is distinct from the fieldId-keyed overload above.
     */
    @NonNull
    private static JsonNode getGbsettingsSectionsFields(@NonNull final String sectionId, final int index) {
        return getObject(getGbsettingsSectionsFields(sectionId), index);
    }

    @Nullable
    public static String getGbsettingsSectionsFieldsId(@NonNull final String sectionId, final int index) {
        // Returns null when the field at this index has no "id".
        return getString(getGbsettingsSectionsFields(sectionId, index), "id", null);
    }

    // Profile

    @NonNull
    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(@NonNull final String sectionId, final int index) {
        return Settings.getProfileFieldType(Settings.getGbsettingsSectionsFields(sectionId, index), "type");
    }

    /**
     * Raw type string, "" when missing, for types the enum does not cover.
     */
    @NonNull
    public static String getGbsettingsSectionsProfileFieldsFieldtypeString(@NonNull final String sectionId, final int index) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, index), "type", "");
    }

    @NonNull
    public static String getGbsettingsSectionsFieldsName(@NonNull final String sectionId, final int index) {
        return Settings.getString(Settings.getGbsettingsSectionsFields(sectionId, index), "name", "");
    }

    public static String[] getGbsettingsSectionsFieldsChoices(@NonNull final String sectionId, final int index) {
        return Settings.getStringArray(Settings.getGbsettingsSectionsFields(sectionId, index), "choices");
    }

    public static boolean getGbsettingsSectionsFieldsRequired(@NonNull final String sectionId, final int index) {
        return Settings.getBool(Settings.getGbsettingsSectionsFields(sectionId, index), "required", false);
    }

    @NonNull
    public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(@NonNull final String sectionId, final int index) {
        return Settings.getProfileFieldState(Settings.getGbsettingsSectionsFields(sectionId, index), "state");
    }

    public static String[] getGbsettingsSectionsFieldsorder(@NonNull final String sectionId) {
        return Settings.getStringArray(Settings.getGbsettingsSections(sectionId), "fieldsOrder");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsInfos(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "infos");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsInfosImages(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsInfos(sectionId), "images");
    }

    /**
     * Number of image entries in the section's infos block.
     */
    public static int getGbsettingsSectionsInfosImagesCount(@NonNull final String sectionId) {
        return Settings.getCount(Settings.getGbsettingsSectionsInfosImages(sectionId));
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsInfosImages(@NonNull final String sectionId, final int index) {
        return Settings.getObject(Settings.getGbsettingsSectionsInfosImages(sectionId), index);
    }

    @Nullable
    public static String getGbsettingsSectionsInfosImagesImageurl(@NonNull final String sectionId, final int index) {
        // Image URL from the entry at the given index, resolved to its 3x variant.
        return Settings.getImage3x(Settings.getGbsettingsSectionsInfosImages(sectionId, index));
    }

    @Nullable
    public static String getGbsettingsSectionsInfosImagesId(@NonNull final String sectionId, final int index) {
        // Returns "" rather than null when the image has no id, despite the @Nullable mark.
        return Settings.getString(Settings.getGbsettingsSectionsInfosImages(sectionId, index), "id", "");
    }

    @NonNull
    public static String getGbsettingsSectionsInfosContent(@NonNull final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSectionsInfos(sectionId), "content", "");
    }

    @NonNull
    public static String getGbsettingsSectionsInfosTitle(@NonNull final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSectionsInfos(sectionId), "title", "");
    }

    /**
     * 0 is the default, so a missing colour comes back as fully transparent.
     */
    public static int getGbsettingsSectionsSubmitbuttonbackgroundcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSections(sectionId), "submitButtonBackgroundColor", 0);
    }

    @NonNull
    public static GBSettingsGradient getGbsettingsSectionsSubmitbuttonbackgroundcolorgradient(@NonNull final String sectionId) {
        GBSettingsGradient settingsGradient;
        JsonNode node = Settings.getObject(Settings.getGbsettingsSections(sectionId), "submitButtonBackgroundColorGradient");

        // Unlike the confirmation variant, this one builds a gradient even when the node is null,
        // so GBSettingsGradient has to accept a null node here.
        settingsGradient = new GBSettingsGradient(node);
        return settingsGradient;
    }

    @NonNull
    public static String getGbsettingsSectionsSubmitbuttontext(@NonNull final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSections(sectionId), "submitButtonText", "");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSubmitbuttontextfontNode(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "submitButtonTextFont");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsConfirmationbuttontextfontNode(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "confirmationButtonTextFont");
    }

    /**
     * Falls back to the submit button font, so confirmation text matches submit text unless it is
     * overridden.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsConfirmationbuttontextfont(@NonNull final String sectionId) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsConfirmationbuttontextfontNode(sectionId))
                .setDefaultFontObject(Settings.getGbsettingsSectionsSubmitbuttontextfont(sectionId))
                .build();
    }

    /**
     * Missing colour inherits the submit button background, which itself defaults to 0.
     */
    public static int getGbsettingsSectionsConfirmationbuttonbackgroundcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSections(sectionId), "confirmationButtonBackgroundColor",
                Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolor(sectionId));
    }

    @NonNull
    public static GBSettingsGradient getGbsettingsSectionsConfirmationbuttonbackgroundcolorgradient(@NonNull final String sectionId) {
        GBSettingsGradient settingsGradient;
        JsonNode node = Settings.getObject(Settings.getGbsettingsSections(sectionId), "confirmationButtonBackgroundColorGradient");

        // Falls back to the submit button gradient when no confirmation gradient is set
        if (node == null) {
            settingsGradient = Settings.getGbsettingsSectionsSubmitbuttonbackgroundcolorgradient(sectionId);
        } else {
            settingsGradient = new GBSettingsGradient(node);
        }
        return settingsGradient;
    }

    @NonNull
    public static String getGbsettingsSectionsConfirmationbuttontext(@NonNull final String sectionId) {
        return Settings.getString(Settings.getGbsettingsSections(sectionId), "confirmationButtonText", Languages.getFormButtonConfirmText());
    }

    /**
     * Root of the button font chain. Send-button and confirmation-button fonts default to this
     * one, and it defaults to white with size 0.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsSubmitbuttontextfont(@NonNull final String sectionId) {
        // Default white text. Size 0 means no explicit size is configured.
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsSubmitbuttontextfontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSubmitbuttontextfontColor(@NonNull final String sectionId) {
        return Settings.getGbsettingsSectionsSubmitbuttontextfont(sectionId).getColor();
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSubmiticons(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "submitIcons");
    }

    /**
     * Submit icons default to white to sit on the submit button background.
     */
    public static int getGbsettingsSectionsSubmiticonNormalcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsSubmiticons(sectionId), "normalColor", Color.WHITE);
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSubmiticonNormaltexture(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsSubmiticons(sectionId), "normalTexture");
    }

    @Nullable
    public static String getGbsettingsSectionsSubmiticonNormaltextureImageurl(@NonNull final String sectionId) {
        return Settings.getImage3x(Settings.getGbsettingsSectionsSubmiticonNormaltexture(sectionId));
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSorting(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "sorting");
    }

    public static int getGbsettingsSectionsSortingDefaulttabindex(@NonNull final String sectionId) {
        final int defaultTabIndex;

        // Defaults to the middle of the enabled tabs
        defaultTabIndex = Math.max(
                Math.round(Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId).size() / 2f) - 1,
                0
        );

        // The default is computed before the lookup, so every call walks the whole targets list
        // even when "defaultTabIndex" is set.
        return Settings.getInt(
                Settings.getGbsettingsSectionsSorting(sectionId),
                "defaultTabIndex",
                defaultTabIndex
        );
    }

    @Nullable
    private static String[] getGbsettingsSectionsSortingTargets(@NonNull final String sectionId) {
        return Settings.getStringArray(Settings.getGbsettingsSectionsSorting(sectionId), "targets");
    }

    /**
     * Keeps the order of "targets" and drops only tabs whose "enabled" is explicitly false.
     * Duplicate targets are kept as duplicates. The returned list is a new mutable list, so
     * callers may change it without touching the settings.
     */
    public static List<String> getGbsettingsSectionsSortingTargetsEnabled(@NonNull final String sectionId) {
        final String[] tabTargets = Settings.getGbsettingsSectionsSortingTargets(sectionId);
        final List<String> tabTargetsEnabled = new ArrayList<>();

        // The loop iterates the array directly, so a section with no "targets" array is only
        // handled if getStringArray returns a non-null array in that case.
        for (String tabTarget: tabTargets) {
            if (Settings.getGbsettingsSectionsSortingTabsEnabled(sectionId, tabTarget)) {
                tabTargetsEnabled.add(tabTarget);
            }
        }

        return tabTargetsEnabled;
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSortingTabs(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsSorting(sectionId), "tabs");
    }

    /**
     * Tab settings are keyed by the target string from "targets", not by position.
     */
    @NonNull
    private static JsonNode getGbsettingsSectionsSortingTabs(@NonNull final String sectionId, @NonNull final String tabTarget) {
        return Settings.getObject(Settings.getGbsettingsSectionsSortingTabs(sectionId), tabTarget);
    }

    /**
     * Returns null when the tab has no title, so callers can supply their own label.
     */
    @Nullable
    public static String getGbsettingsSectionsSortingTabsTitle(@NonNull final String sectionId, @NonNull final String tabTarget) {
        return Settings.getString(Settings.getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "title", null);
    }

    /**
     * A missing tab object or a missing "enabled" key counts as enabled. Only an explicit false
     * hides a tab.
     */
    private static boolean getGbsettingsSectionsSortingTabsEnabled(@NonNull final String sectionId, @NonNull final String tabTarget) {
        return Settings.getBool(Settings.getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "enabled", true);
    }

    /**
     * Section ids whose content this tab searches.
     */
    @NonNull
    public static Set<String> getGbsettingsSectionsSortingTabsSearchableSectionIds(@NonNull final String sectionId, @NonNull final String tabTarget) {
        return Settings.getArrayStringValuesFromJson(Settings.getGbsettingsSectionsSortingTabs(sectionId, tabTarget), "searchableSectionIds");
    }

    public static int getGbsettingsSectionsSortingNormalbackgroundcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsSorting(sectionId), "normalBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(@NonNull final String sectionId) {
        return Settings.getColor(Settings.getGbsettingsSectionsSorting(sectionId), "selectedBackgroundColor", 0);
    }

    public static int getGbsettingsSectionsSortingTitleselectedcolor(@NonNull final String sectionId) {
        // The default black must stay in step with the black default colour of the title font
        // below.
        return Settings.getColor(Settings.getGbsettingsSectionsSorting(sectionId), "titleSelectedColor", Color.BLACK);
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsSortingTitlefontNode(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSectionsSorting(sectionId), "titleFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(@NonNull final String sectionId) {
        // Defaults to black, size 13, when the sorting block has no title font.
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsSortingTitlefontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(13)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontColor(@NonNull final String sectionId) {
        return Settings.getGbsettingsSectionsSortingTitlefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsSortingTitlefontSize(@NonNull final String sectionId) {
        return Settings.getGbsettingsSectionsSortingTitlefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsSortingTitlefontUrl(@NonNull final String sectionId) {
        return Settings.getGbsettingsSectionsSortingTitlefont(sectionId).getUrlFont();
    }

    @NonNull
    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(@NonNull final String sectionId) {
        return Settings.getTabTemplate(Settings.getGbsettingsSectionsSorting(sectionId), "template");
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsCategories(@NonNull final String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "categories");
    }

    /**
     * A section without its own template uses the global category template.
     */
    @NonNull
    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(@NonNull final String sectionId) {
        return Settings.getCategoryTemplate(Settings.getGbsettingsSectionsCategories(sectionId), "template", Settings.getGbsettingsCategoriesTemplate());
    }

    /**
     * A missing "navBarTitle" falls back to the global categories setting.
     */
    @NonNull
    public static SettingsConstants.NavbarTitleType getGbsettingsSectionsCategoriesNavbartitle(@NonNull final String sectionId) {
        return Settings.getNavbarTitleType(Settings.getGbsettingsSectionsCategories(sectionId), "navBarTitle", Settings.getGbsettingsCategoriesNavbartitle());
    }


    /// CATEGORY CIRCLE ///
    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesCircle(@NonNull final String sectionId) {
        return getObject(getGbsettingsSectionsCategories(sectionId), "circle");
    }

    // Uses the section's own circle settings, else the global ones
    private static JsonNode getCircleObjectForSection(@NonNull final String sectionId) {
        return getGbsettingsSectionsCategoriesCircle(sectionId) != null
                ? getGbsettingsSectionsCategoriesCircle(sectionId)
                : getGbsettingsCategoriesCircle();
    }

    /**
     * Defaults apply only when the chosen circle node lacks the key. Selected and normal colours
     * use inverted black and white defaults.
     */
    public static int getGbsettingsSectionsCategoriesCircleBordercolor(@NonNull final String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "borderColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(@NonNull final String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "normalBackgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(@NonNull final String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "selectedBackgroundColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(@NonNull final String sectionId) {
        return getColor(getCircleObjectForSection(sectionId), "titleSelectedColor", Color.WHITE);
    }

    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(@NonNull final String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "selectedBackgroundImage");
    }

    /**
     * Null when no selected background image is configured.
     */
    @Nullable
    public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(@NonNull final String sectionId) {
        return getImage3x(getGbsettingsSectionsCategoriesCircleSelectedbackgroundimage(sectionId));
    }

    @NonNull
    private static JsonNode getGbsettingsSectionsCategoriesCircleTitlefontNode(@NonNull final String sectionId) {
        return getObject(getCircleObjectForSection(sectionId), "titleFont");
    }

    /**
     * The font still falls back key by key to the global circle title font, unlike the colours
     * above, which fall back only to constants.
     */
    @NonNull
    public static GBSettingsFont getGbsettingsSectionsCategoriesCircleTitlefont(@NonNull final String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesCircleTitlefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsCategoriesCircleTitlefont())
                .build();
    }
    /// CATEGORY CIRCLE ///

    /*
     * Static accessors over the settings tree for one section id. Each getter reads a key from a
     * nested node and passes a fallback as its last argument, either a fixed value or another getter.
     * So a key missing at section level resolves through the chain shown in that call.
     */


	/**
	 * Builds a whole GBSettingsFont to return one field; callers needing several fields should use
	 * the font getter once instead.
	 */
	@Deprecated
	public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(@Nullable String id){
		return getGbsettingsSectionsCategoriesCircleTitlefont(id).getColor();
	}

	@Deprecated
	public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(@Nullable String id){
		return getGbsettingsSectionsCategoriesCircleTitlefont(id).getSize();
	}

	@Deprecated
	public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(@Nullable String id){
		return getGbsettingsSectionsCategoriesCircleTitlefont(id).getUrlFont();
	}

    /**
     * Every lookup below goes through getCircleObjectForSection, so the result is per section, not
     * global.
     */
    @Nullable
	private static JsonNode getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(@Nullable String id) {
		return getObject(getCircleObjectForSection(id), "normalBackgroundImage");
	}

	@Nullable
	public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(@Nullable String id) {
        // Goes through getImage3x rather than reading "imageUrl" directly as the punch images
        // further down do.
        return getImage3x(getGbsettingsSectionsCategoriesCircleNormalbackgroundimage(id));
	}

	//---------------------------------------------------------
    // Icon Circle
    //---------------------------------------------------------
    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesIconcircle(@Nullable String id) {
        // Section-level "iconCircle" node; the entry getters below fall back to the matching
        // global categories getter, so a section only overrides what it sets.
        return getObject(getGbsettingsSectionsCategories(id), "iconCircle");
    }

    //---------------------------------------------------------
    // <getGbsettingsSectionsCategoriesIconcircle> Entries
    //---------------------------------------------------------
    public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(@Nullable String id) {
        // The third argument is the app-wide categories value, used when this section's iconCircle
        // has no "backgroundColor".
        return getColor(getGbsettingsSectionsCategoriesIconcircle(id), "backgroundColor", getGbsettingsCategoriesIconcircleBackgroundcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(id), "selectedIconColor", getGbsettingsCategoriesIconcircleSelectediconcolor());
    }

    public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesIconcircle(id), "normalIconColor", getGbsettingsCategoriesIconcircleNormaliconcolor());
    }

    public static String getGbsettingsSectionsCategoriesIconcircleTitle(@Nullable String id) {
        return getString(getGbsettingsSectionsCategoriesIconcircle(id), "title", getGbsettingsCategoriesIconcircleTitle());
    }


    @Nullable
    public static JsonNode getGbsettingsSectionsCategoriesIconcircleTitlefontNode(@Nullable String id) {
        return getObject(getGbsettingsSectionsCategoriesIconcircle(id), "titleFont");
    }

    @NonNull
    public static GBSettingsFont getGbsettingsSectionsCategoriesIconcircleTitlefont(@Nullable String id) {
        // The global categories title font is the default font object, so fields missing at
        // section level take the app-wide font's values.
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesIconcircleTitlefontNode(id))
                        .setDefaultFontObject(getGbsettingsCategoriesIconcircleTitlefont())
                        .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontColor(@Nullable String id) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(id).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontSize(@Nullable String id) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(id).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(@Nullable String id) {
        return getGbsettingsSectionsCategoriesIconcircleTitlefont(id).getUrlFont();
    }

    //--------------------------------------------------------------
    // Dropdown
    //--------------------------------------------------------------
    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesDropdown(@Nullable String id) {
        // Same override pattern as iconCircle: section "dropdown" node first, global categories
        // dropdown values second.
        return getObject(getGbsettingsSectionsCategories(id), "dropdown");
    }

    //--------------------------------------------------------------
    // <getGbsettingsSectionsCategoriesDropdown> Entries
    //--------------------------------------------------------------
    public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(id), "backgroundColor", getGbsettingsCategoriesDropdownBackgroundcolor());
    }
    
    public static float getGbsettingsSectionsCategoriesDropdownOpacity(@Nullable String id) {
        // The JSON key is "backgroundOpacity" although the getter is named Opacity; keep the key
        // when renaming.
        return getFloat(getGbsettingsSectionsCategoriesDropdown(id), "backgroundOpacity", getGbsettingsCategoriesDropdownOpacity());
    }
    
    public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesDropdown(id), "titleSelectedColor", getGbsettingsCategoriesDropdownTitleselectedcolor());
    }

    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesDropdownTitlefontNode(@Nullable String id) {
        return getObject(getGbsettingsSectionsCategoriesDropdown(id), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsCategoriesDropdownTitlefont(@Nullable String id) {
        return GBSettingsFont.Builder(getGbsettingsSectionsCategoriesDropdownTitlefontNode(id))
                        .setDefaultFontObject(getGbsettingsCategoriesDropdownTitlefont())
                        .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(@Nullable String id) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(id).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(@Nullable String id) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(id).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(@Nullable String id) {
        return getGbsettingsSectionsCategoriesDropdownTitlefont(id).getUrlFont();
    }


    //--------------------------------------------------------------
    // Pager
    //--------------------------------------------------------------
    @Nullable
    private static JsonNode getGbsettingsSectionsCategoriesPager(@Nullable String id) {
        // Section "pager" under categories; distinct from the section-level "pager" read further
        // down.
        return getObject(getGbsettingsSectionsCategories(id), "pager");
    }

    //--------------------------------------------------------------
    // <getGbsettingsSectionsCategoriesPager> Entries
    //--------------------------------------------------------------
    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesPager(id), "backgroundColor", getGbsettingsCategoriesPagerBackgroundcolor());
    }

    public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(@Nullable String id) {
        return getFloat(getGbsettingsSectionsCategoriesPager(id), "backgroundOpacity", getGbsettingsCategoriesPagerBackgroundopacity());
    }

    public static int getGbsettingsSectionsCategoriesPagerOffcolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesPager(id), "offColor", getGbsettingsCategoriesPagerOffcolor());
    }

    public static int getGbsettingsSectionsCategoriesPagerOncolor(@Nullable String id) {
        return getColor(getGbsettingsSectionsCategoriesPager(id), "onColor", getGbsettingsCategoriesPagerOncolor());
    }


	public static int getGbsettingsSectionsValidationDelay(@Nullable String id) {
		// Defaults to 3600 when the section has no "validationDelay".
		return getInt(getGbsettingsSections(id), "validationDelay", 3600);
	}

	public static boolean getGbsettingsSectionsPunchenabled(@Nullable String id) {
		// Punch cards are on unless the section sets "punchEnabled" to false, while club cards
		// below are off unless enabled.
		return getBool(getGbsettingsSections(id), "punchEnabled", true);
	}

	public static boolean getGbsettingsSectionsClubcardenabled(@Nullable String id) {
		return getBool(getGbsettingsSections(id), "clubCardEnabled", false);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCard(@Nullable String id){
		// The key is spelled "clubcard" in lower case, unlike the camel-case keys elsewhere in
		// this file.
		return getObject(getGbsettingsSections(id),"clubcard");
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardTitlefontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsClubCard(id), "titleFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardTitlefont(@Nullable String id) {
		// Club card fonts use fixed defaults (white, size 21 here) rather than a global font
		// object.
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardTitlefontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(21)
						.build();
	}


	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardSubtitlefontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsClubCard(id), "subtitleFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardSubtitlefont(@Nullable String id) {
		// The subtitle inherits the infos font object, then the default size is set to 0
		// afterwards. Only the size default is replaced, and only when the subtitle node has no
		// size. Swapping the two builder calls could let the infos size of 24 win instead.
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardSubtitlefontNode(id))
						.setDefaultFontObject(getGbsettingsSectionsClubCardInfosfont(id))
						.setDefaultSize(0)
						.build();
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardStatefontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsClubCard(id), "stateFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardStatefont(@Nullable String id) {
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardStatefontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(17)
						.build();
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardInfosfontNode(@Nullable String id){
		return getObject(getGbsettingsSectionsClubCard(id),"infosFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardInfosfont(@Nullable String id){
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardInfosfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(24)
						.build();
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsClubCardGiftfontNode(@Nullable String id){
		return getObject(getGbsettingsSectionsClubCard(id),"giftFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsClubCardGiftfont(@Nullable String id){
		return GBSettingsFont.Builder(getGbsettingsSectionsClubCardGiftfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(23)
						.build();
	}

	/**
	 * Gradient shows by default; rounding and avatars are on by default.
	 */
	public static boolean getGbsettingsSectionsClubCardHideGradient(@Nullable String id){
		return getBool(getGbsettingsSectionsClubCard(id),"hideGradient", false);
	}

	public static boolean getGbsettingsSectionsClubCardIsRounded(@Nullable String id){
		return getBool(getGbsettingsSectionsClubCard(id),"isRounded",true);
	}

	public static boolean getGbsettingsSectionsClubCardAllowAvatar(@Nullable String id){
		return getBool(getGbsettingsSectionsClubCard(id),"allowAvatar",true);
	}

	public static @ColorInt int getGbsettingsSectionsClubCardNoCardIconColor(@Nullable String id){
		// Falls back to the punches "iconColorOff", which itself falls back to white. A section
		// that sets only the punch off color therefore also colors the no-card icon.
		return getColor(getGbsettingsSectionsClubCard(id),"noCardIconColor",getGbsettingsSectionsPunchesIconcoloroff(id));
	}

	public static int getGbsettingsSectionsClubCardNoCardTextColor(@Nullable String id){
		// Same fallback chain as the no-card icon color, so icon and text match unless either is
		// set explicitly.
		return getColor(getGbsettingsSectionsClubCard(id),"noCardTextColor",getGbsettingsSectionsPunchesIconcoloroff(id));
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunches(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "punches");
	}

	@Nullable
	public static SettingsConstants.LoyaltyPunchesTemplate getGbsettingsSectionsPunchesTemplate(@Nullable String id){
		// May return null when the punches node or its "template" key is absent; callers must
		// handle that.
		return getLoyaltyPunchTemplate(getGbsettingsSectionsPunches(id),"template");
	}

	public static int getGbsettingsSectionsPunchesIconcoloron(@Nullable String id) {
		return getColor(getGbsettingsSectionsPunches(id), "iconColorOn", Color.WHITE);
	}

	public static int getGbsettingsSectionsPunchesIconcoloroff(@Nullable String id) {
		return getColor(getGbsettingsSectionsPunches(id), "iconColorOff", Color.WHITE);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesIcon(@Nullable String id){
		return getObject(getGbsettingsSectionsPunches(id),"icon");
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesIconImage(@Nullable String id){
		return getObject(getGbsettingsSectionsPunchesIcon(id),"image");
	}

	@Nullable
	public static String getGbsettingsSectionsPunchesIconImageurl(@Nullable String id){
		return getImage3x(getGbsettingsSectionsPunchesIconImage(id));
	}

	public static int getGbsettingsSectionsPunchesBackgroundcoloroff(@Nullable String id) {
		// Off background defaults to fully transparent, on background to white. The pager colors
		// below inherit these.
		return getColor(getGbsettingsSectionsPunches(id), "backgroundColorOff", Color.TRANSPARENT);
	}

	public static int getGbsettingsSectionsPunchesBackgroundcoloron(@Nullable String id) {
		return getColor(getGbsettingsSectionsPunches(id), "backgroundColorOn", Color.WHITE);
	}

	public static int getGbsettingsSectionsPunchesBorderon(@Nullable String id) {
		// Read first so the border matches the on icon color when "borderOn" is not set, e.g. both
		// white by default.
		int onIconColor = getGbsettingsSectionsPunchesIconcoloron(id);
		return getColor(getGbsettingsSectionsPunches(id), "borderOn", onIconColor);
	}

	public static int getGbsettingsSectionsPunchesBorderoff(@Nullable String id) {
		// Same rule for the off state: border follows "iconColorOff" unless "borderOff" is given.
		int offIconColor = getGbsettingsSectionsPunchesIconcoloroff(id);
		return getColor(getGbsettingsSectionsPunches(id), "borderOff", offIconColor);
	}


	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesImageon(@Nullable String id) {
		return getObject(getGbsettingsSectionsPunches(id), "imageOn");
	}

	@Nullable
	public static String getGbsettingsSectionsPunchesImageonImageurl(@Nullable String id) {
		// Read straight from "imageUrl" with a null default, not through getImage3x; a missing
		// node or key yields null.
		return getString(getGbsettingsSectionsPunchesImageon(id), "imageUrl", null);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesImageoff(@Nullable String id) {
		return getObject(getGbsettingsSectionsPunches(id), "imageOff");
	}

	@Nullable
	public static String getGbsettingsSectionsPunchesImageoffImageurl(@Nullable String id) {
		return getString(getGbsettingsSectionsPunchesImageoff(id), "imageUrl", null);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPunchesTextfontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsPunches(id), "textFont");
	}

	@Nullable
	public static String getGbsettingsSectionsPunchesTextfontUrl(@Nullable String id) {
		// Looks up a font by "urlFont" or "localFont" and returns null when neither is present.
		return getString2(getGbsettingsSectionsPunchesTextfontNode(id), "urlFont", "localFont", null);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsValidationbutton(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "validationButton");
	}

	public static int getGbsettingsSectionsValidationbuttonColor(@Nullable String id) {
		return getColor(getGbsettingsSectionsValidationbutton(id), "color", Color.BLACK);
	}

	public static int getGbsettingsSectionsValidationbuttonBackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsValidationbutton(id), "backgroundColor", Color.WHITE);
	}

	@NonNull
	public static GBSettingsGradient getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(@Nullable String id) {
		// A null node is still passed to GBSettingsGradient, and the method is declared @NonNull,
		// so it always returns an object.
		JsonNode object = getObject(getGbsettingsSectionsValidationbutton(id), "backgroundColorGradient");
		return new GBSettingsGradient(object);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsPager(@Nullable String id){
		// Section-level "pager", separate from the categories pager above.
		return getObject(getGbsettingsSections(id), "pager");
	}

	public static int getGbsettingsSectionsPagerOncolor(@Nullable String id){
		// Falls back to the punch on background, so pager dots follow the punch colors unless
		// overridden. By default on is white and off is transparent.
		return getColor(getGbsettingsSectionsPager(id), "onColor", getGbsettingsSectionsPunchesBackgroundcoloron(id));
	}

	public static int getGbsettingsSectionsPagerOffcolor(@Nullable String id){
		return getColor(getGbsettingsSectionsPager(id), "offColor", getGbsettingsSectionsPunchesBackgroundcoloroff(id));
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsProgressbar(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "progressBar");
	}

	@Nullable
	public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate(@Nullable String id) {
		// Nullable like the punch template; absent node or key gives null.
		return getLoyaltyProgressTemplate(getGbsettingsSectionsProgressbar(id),"template");
	}

	public static int getGbsettingsSectionsProgressbarColor(@Nullable String id) {
		return getColor(getGbsettingsSectionsProgressbar(id), "color", Color.WHITE);
	}

	public static int getGbsettingsSectionsProgressbarBackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsProgressbar(id), "backgroundColor", Color.BLACK);
	}

	public static int getGbsettingsSectionsProgressbarIconcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsProgressbar(id), "iconColor", Color.WHITE);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsProgressbarInfosfontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsProgressbar(id), "infosFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(@Nullable String id) {
		return GBSettingsFont.Builder(getGbsettingsSectionsProgressbarInfosfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(22)
						.build();
	}

	@NonNull
	public static GBSettingsIcon getGbsettingsSectionsProgressbarIcon(@Nullable String id) {
		// Same class reached through the explicit Settings prefix; the icon is built even when the
		// node is null.
		return new GBSettingsIcon(getObject(Settings.getGbsettingsSectionsProgressbar(id), "icon"));
	}

	@Nullable
	public static JsonNode getGbsettingsSectionsProgressbarImageNode(@Nullable String id){
		return getObject(getGbsettingsSectionsProgressbar(id), "image");
	}

	@NonNull
	public static GBSettingsImage getGbsettingsSectionsProgressbarImage(@Nullable String id){
		// The wrapper is built even when "image" is absent, matching the @NonNull declaration.
		return new GBSettingsImage(getGbsettingsSectionsProgressbarImageNode(id));
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreens(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "actionScreens");
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensResult(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreens(id), "result");
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensResultTextfontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreensResult(id), "textFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(@Nullable String id) {
		// Action screen fonts use fixed white defaults: 24 for result text, 26 for confirmation
		// text.
		return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensResultTextfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(24)
						.build();
	}

	public static int getGbsettingsSectionsActionscreensResultIconcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensResult(id), "iconColor", Color.WHITE);
	}

	public static int getGbsettingsSectionsActionscreensResultBackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensResult(id), "backgroundColor", Color.BLACK);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensConfirmation(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreens(id), "confirmation");
	}
	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensConfirmationTextfontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreensConfirmation(id), "textFont");
	}

	@NonNull
	public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(@Nullable String id) {
		return GBSettingsFont.Builder(getGbsettingsSectionsActionscreensConfirmationTextfontNode(id))
						.setDefaultColor(Color.WHITE)
						.setDefaultSize(26)
						.build();
	}

	public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensConfirmation(id), "backgroundColor", Color.BLACK);
	}

	@NonNull
	public static String getGbsettingsSectionsActionscreensConfirmationText(@Nullable String id) {
		// The default is localized text from Languages, used when the confirmation has no "text".
		return getString(getGbsettingsSectionsActionscreensConfirmation(id), "text", Languages.getAreYourSureReward());
	}

	public static int getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensConfirmation(id), "buttonBackgroundColor", Color.WHITE);
	}

	@NonNull
	public static GBSettingsGradient getGbsettingsSectionsActionscreensConfirmationButtonbackgroundcolorgradient(@Nullable String id) {
		// Built from a possibly null node, as with the validation button gradient.
		JsonNode object = getObject(getGbsettingsSectionsActionscreensConfirmation(id), "buttonBackgroundColorGradient");
		return new GBSettingsGradient(object);
	}

	public static int getGbsettingsSectionsActionscreensConfirmationButtoncolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensConfirmation(id), "buttonColor", Color.BLACK);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsActionscreensQrcode(@Nullable String id) {
		return getObject(getGbsettingsSectionsActionscreens(id), "qrCode");
	}

	public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensQrcode(id), "buttonBackgroundColor", Color.WHITE);
	}

	@NonNull
	public static GBSettingsGradient getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(@Nullable String id) {
		JsonNode object = getObject(getGbsettingsSectionsActionscreensQrcode(id), "buttonBackgroundColorGradient");
		return new GBSettingsGradient(object);
	}

	public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor(@Nullable String id) {
		return getColor(getGbsettingsSectionsActionscreensQrcode(id), "buttonColor", Color.BLACK);
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsRewards(@Nullable String id) {
		return getObject(getGbsettingsSections(id), "rewards");
	}

	@Nullable
	public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate(@Nullable String id) {
		return getLoyaltyRewardsTemplate(getGbsettingsSectionsRewards(id), "template");
	}

	public static int getGbsettingsSectionsRewardsListbackgroundcolor(@Nullable String id) {
		// 0x00000000 is fully transparent, while the default opacity is 1.0. An unset list
		// background stays invisible even at full opacity.
		return getColor(getGbsettingsSectionsRewards(id), "listBackgroundColor", 0x00000000);
	}

	public static float getGbsettingsSectionsRewardsListbackgroundopacity(@Nullable String id) {
		return getFloat(getGbsettingsSectionsRewards(id), "listBackgroundOpacity", 1.0f);
	}

	public static int getGbsettingsSectionsRewardsSeparatorcolor(@Nullable String id) {
		// Separator color and type fall back to the app-wide separator settings when rewards does
		// not set them.
		return getColor(getGbsettingsSectionsRewards(id), "separatorColor", getGbsettingsSeparatorcolor());
	}

	public static @NonNull SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype(@Nullable String id) {
		return getSeparatorType(getGbsettingsSectionsRewards(id), "separatorType", getGbsettingsSeparatortype());
	}

	@Nullable
	private static JsonNode getGbsettingsSectionsRewardsTitlefontNode(@Nullable String id) {
		return getObject(getGbsettingsSectionsRewards(id), "titleFont");
	}

    /*
     * Static accessors over the app settings JSON. Each getter reads one key from a parent node and
     * returns a fixed fallback when the key is absent, so callers always get a usable value. Nested
     * getters chain from a parent lookup, so a missing parent object leads to the same fallbacks as a
     * missing leaf key.
     */

    /**
     * List title font, white at 16 when unset. It is also the fallback for the list text font.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(16).build(); }
    private static JsonNode getGbsettingsSectionsRewardsSubtitlefontNode(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "subtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsSubtitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(12).build(); }
    private static JsonNode getGbsettingsSectionsRewardsGiftfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "giftFont"); }
    /**
     * The default size is not a constant. It is borrowed from the detail screen's gift font, which
     * is 25 unless the settings override it. Changing the detail gift font therefore also changes
     * this list font when its own size is unset.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsGiftfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsGiftfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(getGbsettingsSectionsRewardsDetailGiftfont(sectionId).getSize()).build(); }
    public static int getGbsettingsSectionsRewardsLinkcolor(String sectionId) { return getColor(getGbsettingsSectionsRewards(sectionId), "linkColor", Color.WHITE); }
    private static JsonNode getGbsettingsSectionsRewardsInfosfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "infosFont"); }
    /**
     * Unlike its siblings, this font falls back to the whole detail infos font object (color, size
     * and the rest), not to separate color and size values. By default that gives white at 14.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsInfosfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsInfosfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionsRewardsDetailInfosfont(sectionId)).build(); }
    private static JsonNode getGbsettingsSectionsRewardsTextfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "textFont"); }
    /**
     * The fallback is the list title font of the same section, so an unset text font renders like
     * the title, white at 16 by default. Editing the title font defaults also changes this one.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsTextfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsTextfontNode(sectionId)).setDefaultFontObject(getGbsettingsSectionsRewardsTitlefont(sectionId)).build(); }
    public static int getGbsettingsSectionsRewardsIconcolor(String sectionId) { return getColor(getGbsettingsSectionsRewards(sectionId), "iconColor", Color.WHITE); }

    private static JsonNode getGbsettingsSectionsRewardsDetail(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "detail"); }

    private static JsonNode getGbsettingsSectionsRewardsRedeembutton(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "redeemButton"); }
    public static int getGbsettingsSectionsRewardsRedeembuttonTextcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsRedeembutton(sectionId), "textColor", Color.BLACK); }
    public static int getGbsettingsSectionsRewardsRedeembuttonBackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsRedeembutton(sectionId), "backgroundColor", Color.WHITE); }
    public static GBSettingsGradient getGbsettingsSectionsRewardsRedeembuttonBackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getGbsettingsSectionsRewardsRedeembutton(sectionId), "backgroundColorGradient")); }
    /**
     * The default label is the localized "redeem" string, not a fixed text.
     */
    public static String getGbsettingsSectionsRewardsRedeembuttonText(String sectionId) { return getString(getGbsettingsSectionsRewardsRedeembutton(sectionId), "text", Languages.getRedeem()); }

    public static int getGbsettingsSectionsRewardsDetailListbackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "listBackgroundColor", Color.TRANSPARENT); }
    /**
     * An opacity of 1 means fully opaque. Paired with the transparent default color above, the
     * list stays invisible unless a color is set.
     */
    public static float getGbsettingsSectionsRewardsDetailListbackgroundopacity(String sectionId) { return getFloat(getGbsettingsSectionsRewardsDetail(sectionId), "listBackgroundOpacity", 1.f); }
    public static int getGbsettingsSectionsRewardsDetailIconcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "iconColor", Color.WHITE); }
    private static JsonNode getGbsettingsSectionsRewardsDetailTitlefontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "titleFont"); }
    /**
     * Detail fonts use larger default sizes than the list: title 30, infos 14, text 18, gift 25.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(30).build(); }
    private static JsonNode getGbsettingsSectionsRewardsDetailInfosfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "infosFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailInfosfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailInfosfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(14).build(); }
    private static JsonNode getGbsettingsSectionsRewardsDetailTextfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTextfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailTextfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(18).build(); }
    private static JsonNode getGbsettingsSectionsRewardsDetailGiftfontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "giftFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailGiftfont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsDetailGiftfontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(25).build(); }

    /**
     * Generic section detail link font, black at 14. It reads the section detail node, not the
     * rewards node.
     */
    public static GBSettingsFont getGbsettingsSectionsDetailLinkfont(String sectionId) { return GBSettingsFont.Builder(getObject(getGbsettingsSectionDetail(sectionId), "linkFont")).setDefaultColor(Color.BLACK).setDefaultSize(14).build(); }
    /**
     * Defaults to blue, while the rewards link colors default to white.
     */
    public static int getGbsettingsSectionsDetailLinkcolor(String sectionId) { return getColor(getGbsettingsSectionDetail(sectionId), "linkColor", Color.BLUE); }
    public static int getGbsettingsSectionsRewardsDetailLinkcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "linkColor", Color.WHITE); }
    /**
     * An unset separator color inherits the app-wide separator color instead of a fixed constant.
     */
    public static int getGbsettingsSectionsRewardsDetailSeparatorcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetail(sectionId), "separatorColor", getGbsettingsSeparatorcolor()); }

    private static JsonNode getGbsettingsSectionsRewardsDetailRedeembutton(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "redeemButton"); }
    public static int getGbsettingsSectionsRewardsDetailRedeembuttonTextcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "textColor", Color.BLACK); }
    public static int getGbsettingsSectionsRewardsDetailRedeembuttonBackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "backgroundColor", Color.WHITE); }
    /**
     * Despite the word order in its name, this reads the redeem button inside the rewards detail
     * node, like the getters around it.
     */
    public static GBSettingsGradient getGbsettingsSectionsDetailRewardsRedeembuttonBackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "backgroundColorGradient")); }
    /**
     * Same localized fallback as the list screen's redeem button.
     */
    public static String getGbsettingsSectionsRewardsDetailRedeembuttonText(String sectionId) { return getString(getGbsettingsSectionsRewardsDetailRedeembutton(sectionId), "text", Languages.getRedeem()); }

    private static JsonNode getGbsettingsSectionsRewardsPager(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "pager"); }
    public static int getGbsettingsSectionsRewardsPagerOncolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsPager(sectionId), "onColor", Color.WHITE); }
    public static int getGbsettingsSectionsRewardsPagerOffcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsPager(sectionId), "offColor", Color.BLACK); }
    /**
     * A transparent default leaves the pager background showing whatever lies behind it.
     */
    public static int getGbsettingsSectionsRewardsPagerBackgroundColor(String sectionId) { return getColor(getGbsettingsSectionsRewardsPager(sectionId), "backgroundColor", Color.TRANSPARENT); }

    private static JsonNode getGbsettingsSectionsRewardsDetailPager(String sectionId) { return getObject(getGbsettingsSectionsRewardsDetail(sectionId), "pager"); }
    public static int getGbsettingsSectionsRewardsDetailPagerOncolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "onColor", Color.WHITE); }
    public static int getGbsettingsSectionsRewardsDetailPagerOffcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "offColor", Color.BLACK); }
    public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor(String sectionId) { return getColor(getGbsettingsSectionsRewardsDetailPager(sectionId), "backgroundColor", Color.TRANSPARENT); }

    private static JsonNode getGbsettingsSectionsRewardsHistory(String sectionId) { return getObject(getGbsettingsSectionsRewards(sectionId), "history"); }
    public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "listBackgroundColor", Color.TRANSPARENT); }
    /**
     * Same default as the detail list: opaque, but over a transparent default color.
     */
    public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity(String sectionId) { return getFloat(getGbsettingsSectionsRewardsHistory(sectionId), "listBackgroundOpacity", 1.f); }
    /**
     * Falls back to the app-wide separator color, as the detail screen does.
     */
    public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "separatorColor", getGbsettingsSeparatorcolor()); }
    /**
     * An unset separator type inherits the app-wide separator type.
     */
    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(String sectionId) { return getSeparatorType(getGbsettingsSectionsRewardsHistory(sectionId), "separatorType", getGbsettingsSeparatortype()); }
    private static JsonNode getGbsettingsSectionsRewardsHistoryTitlefontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "titleFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistoryTitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(16).build(); }
    private static JsonNode getGbsettingsSectionsRewardsHistorySubtitlefontNode(String sectionId) { return getObject(getGbsettingsSectionsRewardsHistory(sectionId), "subtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(String sectionId) { return GBSettingsFont.Builder(getGbsettingsSectionsRewardsHistorySubtitlefontNode(sectionId)).setDefaultColor(Color.WHITE).setDefaultSize(12).build(); }
    public static int getGbsettingsSectionsRewardsHistoryIconcolor(String sectionId) { return getColor(getGbsettingsSectionsRewardsHistory(sectionId), "iconColor", Color.WHITE); }

    private static boolean getGbsettingsLocalstoragepersistent() { return getBool(getGbsettings(), "localStoragePersistent", false); }

    private static JsonNode getGbsettingsLoadmore() { return getObject(getGbsettings(), "loadMore"); }
    /**
     * When the load-more text color is unset, it follows the navbar pull-to-refresh color, which
     * in turn falls back to black. Both settings must be considered when changing either default.
     */
    public static int getGbsettingsLoadmoreTextcolor() { return getColor(getGbsettingsLoadmore(), "textColor", getGbsettingsNavbarPulltorefresh()); }

    private static JsonNode getGbsettingsNavbar() { return getObject(getGbsettings(), "navBar"); }
    public static int getGbsettingsNavbarBackgroundcolor() { return getColor(getGbsettingsNavbar(), "backgroundColor", Color.TRANSPARENT); }
    /**
     * This is also the fallback for the load-more text color.
     */
    public static int getGbsettingsNavbarPulltorefresh() { return getColor(getGbsettingsNavbar(), "pullToRefresh", Color.BLACK); }
    /**
     * The navbar is partly see-through by default (0.7), unlike the other opacity settings here,
     * which default to 1.
     */
    public static float getGbsettingsNavbarOpacity() { return getFloat(getGbsettingsNavbar(), "opacity", 0.7f); }

    private static JsonNode getGbsettingsNocontentimage() { return getObject(getGbsettings(), "noContentImage"); }
    /**
     * The 3x variant of the image is used for the no-content placeholder.
     */
    public static String getGbsettingsNocontentimageImageurl() { return getImage3x(getGbsettingsNocontentimage()); }

    private static JsonNode getGbsettingsRoot() { return getObject(getGbsettings(), "root"); }
    public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() { return BrowsingSettings.GBBrowsingModeType.getGBBrowsingModeType(getGbsettingsRootTypeString()); }
    /**
     * Returns null when the root has no "type". That null is passed straight to the browsing mode
     * lookup in getGbsettingsRootType.
     */
    public static String getGbsettingsRootTypeString() { return getString(getGbsettingsRoot(), "type", null); }
    public static String[] getGbsettingsRootTargets() {
        // The array is copied into an ArrayList because the list from Arrays.asList is fixed size,
        // and calling remove on it would throw UnsupportedOperationException.
        ArrayList<String> targets = new ArrayList<>(Arrays.asList(getStringArray(getGbsettingsRoot(), "targets")));
        // an unhooked chat section is not shown among the root targets
        if(isModulePresent(SettingsConstants.ModuleType.CHAT)){
            String chatSectionId = getChatSectionId();
            if (getGbsettingsSectionsUnhooked(chatSectionId)) {
                // remove(Object) drops only the first matching entry. If the same id is listed
                // twice among the targets, the later copy stays. When the id is not listed,
                // nothing changes.
                targets.remove(chatSectionId);
            }}
        // The result is a new array, so callers can modify it without touching the settings.
        return targets.toArray(new String[targets.size()]);
    }

    private static JsonNode getGbsettingsRootScratch() { return getObject(getGbsettingsRoot(), "scratch"); }
    /**
     * Null when absent, so callers must check for it before using the URL.
     */
    public static String getGbsettingsRootScratchControllerurl() { return getString(getGbsettingsRootScratch(), "controllerUrl", null); }

    /**
     * Search is reported as enabled only for USERLIST sections. For every other section type this
     * returns false, even if "searchEnabled" is true in the settings.
     */
    public static boolean getGbsettingsSectionsSearchenabled(String sectionId) { return getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.USERLIST ? getBool(getGbsettingsSections(sectionId), "searchEnabled", false) : false; }
    public static boolean getGbsettingsSectionsRepeatevents(String sectionId) { return getBool(getGbsettingsSections(sectionId), "repeatEvents", false); }
    /**
     * The sectionId is not used; every section gets the same URL, on the app's server, built only
     * from the webzine id. The "[GEOLOC]" token is returned as part of the string, and the
     * trailing "1/24/" segments are fixed text.
     */
    public static String getGbsettingsSectionsSearchurl(String sectionId) { return CommonConstants.BASE_URL + "/userapi/app/searchUsers/" + getWebzineid() + "/[GEOLOC]/1/24/"; }
    public static JsonNode getGbsettingsSectionsSearch(String sectionId) { return getObject(getGbsettingsSections(sectionId), "search"); }
    public static JsonNode getGbsettingsSectionsSearchAdvancedsearch(String sectionId) { return getObject(getGbsettingsSectionsSearch(sectionId), "advancedSearch"); }
    public static int getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(String sectionId) { return getColor(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundColor", Color.WHITE); }
    /**
     * Defaults to fully opaque over a white default background.
     */
    public static float getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(String sectionId) { return getFloat(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "backgroundOpacity", 1f); }
    public static String[] getGbsettingsSectionsSearchAdvancedsearchFilters(String sectionId) { return getStringArray(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filters"); }
    public static GBSettingsImage getGbsettingsSectionsSearchAdvancedsearchFiltericon(String sectionId) { return getSettingsImage(getGbsettingsSectionsSearchAdvancedsearch(sectionId), "filterIcon"); }

    public static JsonNode getGbsettingsSectionsSearchEmptyscreen(String sectionId) { return getObject(getGbsettingsSectionsSearch(sectionId), "emptyScreen"); }
    public static int getGbsettingsSectionsSearchEmptyscreenIconcolor(String sectionId) { return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "iconColor", Color.BLACK); }
    public static int getGbsettingsSectionsSearchEmptyscreenTextcolor(String sectionId) { return getColor(getGbsettingsSectionsSearchEmptyscreen(sectionId), "textColor", Color.BLACK); }

    private static JsonNode getGbsettingsSectionsArticle(String sectionId) { return getObject(getGbsettingsSections(sectionId), "article"); }
    private static JsonNode getGbsettingsSectionsArticleImages(String sectionId) { return getObject(getGbsettingsSectionsArticle(sectionId), "images"); }
    /**
     * The number of entries in the article "images" node. Valid indexes for the two indexed
     * getters below are 0 to count minus 1.
     */
    public static int getGbsettingsSectionsArticleImagesCount(String sectionId) { return getCount(getGbsettingsSectionsArticleImages(sectionId)); }
    /**
     * This overload picks one image node by position. The lookup with no index above returns the
     * whole "images" node.
     */
    private static JsonNode getGbsettingsSectionsArticleImages(String sectionId, int index) { return getObject(getGbsettingsSectionsArticleImages(sectionId), index); }
    public static String getGbsettingsSectionsArticleImagesImageurl(String sectionId, int index) { return getImage3x(getGbsettingsSectionsArticleImages(sectionId, index)); }
    /**
     * Empty string rather than null when an image has no id.
     */
    public static String getGbsettingsSectionsArticleImagesId(String sectionId, int index) { return getString(getGbsettingsSectionsArticleImages(sectionId, index), "id", ""); }
    /**
     * Content and title default to empty strings, so callers never receive null here.
     */
    public static String getGbsettingsSectionsArticleContent(String sectionId) { return getString(getGbsettingsSectionsArticle(sectionId), "content", ""); }
    public static String getGbsettingsSectionsArticleTitle(String sectionId) { return getString(getGbsettingsSectionsArticle(sectionId), "title", ""); }

    public static String[] getGbsettingsSectionsTargets(String sectionId) { return getStringArray(getGbsettingsSections(sectionId), "targets"); }
    public static String[] getGbsettingsSectionsWidgettargets(String sectionId) { return getStringArray(getGbsettingsSections(sectionId), "widgetTargets"); }

    private static JsonNode getGbsettingseffectBackgroundimage() { return getObject(getGbsettings(), "effectBackgroundImage"); }
    private static String getGbsettingsEffectbackgroundimageImageurl() { return getImage3x(getGbsettingseffectBackgroundimage()); }

    /**
     * App-wide background, transparent when unset.
     */
    public static int getGbsettingsBackgroundcolor() { return getColor(getGbsettings(), "backgroundColor", Color.TRANSPARENT); }

    private static JsonNode getGbsettingsCategories() { return getObject(getGbsettings(), "categories"); }
    /**
     * Defaults to the CIRCLEBAND template when the categories node or its "template" key is
     * missing.
     */
    private static SettingsConstants.CategoryTemplate getGbsettingsCategoriesTemplate() { return getCategoryTemplate(getGbsettingsCategories(), "template", SettingsConstants.CategoryTemplate.CIRCLEBAND); }
    private static SettingsConstants.NavbarTitleType getGbsettingsCategoriesNavbartitle() { return getNavbarTitleType(getGbsettingsCategories(), "navBarTitle", SettingsConstants.NavbarTitleType.LOGO_CATEGORIES); }

    private static JsonNode getGbsettingsCategoriesCircle() { return getObject(getGbsettingsCategories(), "circle"); }
    private static JsonNode getGbsettingsCategoriesCircleTitlefontNode() { return getObject(getGbsettingsCategoriesCircle(), "titleFont"); }
    /**
     * Only the color has a default here; the size comes from GBSettingsFont's own handling when
     * unset.
     */
    public static GBSettingsFont getGbsettingsCategoriesCircleTitlefont() { return GBSettingsFont.Builder(getGbsettingsCategoriesCircleTitlefontNode()).setDefaultColor(Color.WHITE).build(); }

    private static JsonNode getGbsettingsCategoriesIconcircle() { return getObject(getGbsettingsCategories(), "iconCircle"); }
    private static int getGbsettingsCategoriesIconcircleBackgroundcolor() { return getColor(getGbsettingsCategoriesIconcircle(), "backgroundColor", Color.TRANSPARENT); }
    private static int getGbsettingsCategoriesIconcircleSelectediconcolor() { return getColor(getGbsettingsCategoriesIconcircle(), "selectedIconColor", Color.TRANSPARENT); }
    private static int getGbsettingsCategoriesIconcircleNormaliconcolor() { return getColor(getGbsettingsCategoriesIconcircle(), "normalIconColor", Color.TRANSPARENT); }
    private static String getGbsettingsCategoriesIconcircleTitle() { return getString(getGbsettingsCategoriesIconcircle(), "title", ""); }
    private static JsonNode getGbsettingsCategoriesIconcircleTitlefontNode() { return getObject(getGbsettingsCategoriesIconcircle(), "titleFont"); }
    private static GBSettingsFont getGbsettingsCategoriesIconcircleTitlefont() { return GBSettingsFont.Builder(getGbsettingsCategoriesIconcircleTitlefontNode()).setDefaultColor(Color.WHITE).build(); }

    private static JsonNode getGbsettingsCategoriesDropdown() { return getObject(getGbsettingsCategories(), "dropdown"); }
    private static int getGbsettingsCategoriesDropdownBackgroundcolor() { return getColor(getGbsettingsCategoriesDropdown(), "backgroundColor", Color.BLACK); }
    /**
     * The key read is "backgroundOpacity" even though the method name says only Opacity. The
     * default is 0.9.
     */
    private static float getGbsettingsCategoriesDropdownOpacity() { return getFloat(getGbsettingsCategoriesDropdown(), "backgroundOpacity", 0.9f); }
    private static int getGbsettingsCategoriesDropdownTitleselectedcolor() { return getColor(getGbsettingsCategoriesDropdown(), "titleSelectedColor", Color.WHITE); }
    private static JsonNode getGbsettingsCategoriesDropdownTitlefontNode() { return getObject(getGbsettingsCategoriesDropdown(), "titleFont"); }
    /**
     * The dropdown title is white at 15 when unset.
     */
    private static GBSettingsFont getGbsettingsCategoriesDropdownTitlefont() { return GBSettingsFont.Builder(getGbsettingsCategoriesDropdownTitlefontNode()).setDefaultColor(Color.WHITE).setDefaultSize(15).build(); }

    private static JsonNode getGbsettingsMargin() { return getObject(getGbsettings(), "margin"); }

    /*
     * Static accessors over the JSON settings tree. Each getter walks down through nested objects from
     * the sections or global settings node and reads one key, returning the hard-coded default when
     * the key is absent. Defaults here are per call site, so changing one leaves the screens that read
     * a sibling key unaffected.
     */


    // ~ Settings gbsettings margin ~

    public static int getGbsettingsMarginLeft(boolean scaled) {
        // The margin values come from the shared getDimension helper; scaled is passed through
        // to it unchanged, and every side defaults to 0.
        return getDimension(getGbsettingsMargin(), "left", 0, scaled);
    }

    public static int getGbsettingsMarginTop(boolean scaled) {
        return getDimension(getGbsettingsMargin(), "top", 0, scaled);
    }

    public static int getGbsettingsMarginRight(boolean scaled) {
        return getDimension(getGbsettingsMargin(), "right", 0, scaled);
    }

    public static int getGbsettingsMarginBottom(boolean scaled) {
        return getDimension(getGbsettingsMargin(), "bottom", 0, scaled);
    }

    // ~ Settings SectionDetail ~

    public static int getGbsettingsSectionDetailBordercolor(String rootId) {
        // When the detail screen sets no border color, it inherits the list-level sections border
        // color for the same rootId, so changing that setting also changes the detail borders.
        return getColor(getGbsettingsSectionDetail(rootId), "borderColor", getGbsettingsSectionsBordercolor(rootId));
    }

    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String rootId) {
        return getBool(getGbsettingsSectionDetail(rootId), "coverBordersEnabled", true);
    }

    public static boolean getGbsettingsSectionsEqualizerEnabled(String rootId) {
        return getBool(getGbsettingsSections(rootId), "equalizerEnabled", true);
    }

    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String rootId) {
        return getBool(getGbsettingsSectionDetail(rootId), "equalizerEnabled", true);
    }

    public static int getGbsettingsSectionDetailButtonbackgroundcolor(String rootId) {
        return getColor(getGbsettingsSectionDetail(rootId), "buttonBackgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionDetailButtonbackgroundcolorgradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionDetail(rootId), "buttonBackgroundColorGradient");
        // A new gradient is built on every call, even when the key is absent; whatever res holds
        // is handed to the constructor as is.
        return new GBSettingsGradient(res);
    }

    public static int getGbsettingsSectionDetailButtontextcolor(String rootId) {
        return getColor(getGbsettingsSectionDetail(rootId), "buttonTextColor", Color.WHITE);
    }

    public static int getGbsettingsSectionDetailButtoniconcolor(String rootId) {
        return getColor(getGbsettingsSectionDetail(rootId), "buttonIconColor", Color.WHITE);
    }

    // ~ Settings Sections Minimal Infosfont ~

    private static JsonNode getGbsettingsSectionsMinimalInfosNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimal(rootId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalInfosfont(String rootId) {
        // This default is a hex string, while the sibling fonts pass Color int constants; the
        // builder is called with both forms.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalInfosNode(rootId))
                .setDefaultColor("#C9C9C9")
                .setDefaultSize(16)
                .build();
    }

    // ~ Settings Sections Minimal Place TitleFont ~

    private static JsonNode getGbsettingsSectionsMinimalPlaceNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimal(rootId), "place");
    }

    private static JsonNode getGbsettingsSectionsMinimalPlaceTitleNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(rootId), "titleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceTitleFont(String rootId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceTitleNode(rootId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(30)
                .build();
    }

    // ~ Settings Sections Minimal Place SubTitleFont ~

    private static JsonNode getGbsettingsSectionsMinimalPlaceSubtitleNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(rootId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceSubtitleNode(rootId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(14)
                .build();
    }

    // ~ Settings Sections Minimal Place InfosFont ~

    private static JsonNode getGbsettingsSectionsMinimalPlaceInfosNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimalPlaceNode(rootId), "infosFont");
    }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceInfosFont(String rootId) {
        // When the default color is not set, it follows the color of the sections subtitle font
        // instead of a fixed value. That font is resolved on every call, so it needs the same
        // rootId and is read even when infosFont sets its own color.
        return GBSettingsFont.Builder(getGbsettingsSectionsMinimalPlaceInfosNode(rootId))
                .setDefaultColor(getGbsettingsSectionsSubtitlefont(rootId).getColor())
                .setDefaultSize(20)
                .build();
    }

    // ~ Settings Sections Minimal ValidationButton ~

    private static JsonNode getGbsettingsSectionsMinimalValidationButtonNode(String rootId) {
        return getObject(getGbsettingsSectionsMinimal(rootId), "validationButton");
    }

    public static int getGbsettingsSectionsMinimalValidationButtonBackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsMinimalValidationButtonNode(rootId), "backgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsMinimalValidationButtonColor(String rootId) {
        return getColor(getGbsettingsSectionsMinimalValidationButtonNode(rootId), "color", Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsMinimalValidationbuttonBackgroundcolorgradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionsMinimalValidationButtonNode(rootId),
                "backgroundColorGradient");
        // A new gradient is built on every call; whatever res holds is handed to the constructor
        // as is.
        return new GBSettingsGradient(res);
    }

    // ~ Settings Sections Detail ~

    private static JsonNode getGbsettingsSectionsDetailNode(String rootId) {
        return getObject(getGbsettingsSections(rootId), "detail");
    }

    // ~ Settings Sections Detail Minimal ~

    private static JsonNode getGbsettingsSectionsDetailMinimalNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailNode(rootId), "minimal");
    }

    public static int getGbsettingsSectionsDetailMinimalListbackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailMinimalNode(rootId), "listBackgroundColor", Color.WHITE);
    }

    // ~ Settings Sections Detail Minimal TitleFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(32)
                .build();
    }

    // ~ Settings Sections Detail Minimal SubTitleFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(22)
                .build();
    }

    // ~ Settings Sections Detail Minimal InfosFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(16)
                .build();
    }

    // ~ Settings Sections Detail Minimal Place ~

    private static JsonNode getGbsettingsSectionsDetailMinimalPlaceNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "place");
    }

    // ~ Settings Sections Detail Minimal Place TitleFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(30)
                .build();
    }

    // ~ Settings Sections Detail Minimal Place SubtitleFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(14)
                .build();
    }

    // ~ Settings Sections Detail Minimal Place InfosFont ~

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailMinimalPlaceNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(16)
                .build();
    }

    // ~ Settings Sections Detail Minimal ValidationButton ~

    private static JsonNode getGbsettingsSectionsDetailMinimalValidationButtonNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailMinimalNode(rootId), "validationButton");
    }

    public static int getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailMinimalValidationButtonNode(rootId), "backgroundColor", Color.WHITE);
    }

    public static int getGbsettingsSectionsDetailMinimalValidationButtonColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailMinimalValidationButtonNode(rootId), "color", Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsDetailMinimalValidationbuttonBackgroundcolorgradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionsDetailMinimalValidationButtonNode(rootId),
                "backgroundColorGradient");
        return new GBSettingsGradient(res);
    }

    // ~ Settings Sections Detail ~

    public static String getGbsettingsSectionsDetailTitleandinfosalign(String rootId) {
        // The value is a raw string, with "left" as the default. It can be turned into a Gravity
        // with convertHorizontalSettingsAlignToGravity.
        return getString(getGbsettingsSectionsDetailNode(rootId), "titleAndInfosAlign", "left");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(20)
                .build();
    }

    public static int getGbsettingsSectionsDetailListbackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailNode(rootId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsDetailListbackgroundOpacity(String rootId) {
        // The opacity is a float, and a missing key gives 1, meaning fully opaque.
        return getFloat(getGbsettingsSectionsDetailNode(rootId), "listBackgroundOpacity", 1);
    }

    public static SettingsConstants.TemplateType getGbsettingsSectionsDetailTemplate(String rootId) {
        // No default is passed, so an absent template is handled by getTemplateType.
        return getTemplateType(getGbsettingsSectionsDetailNode(rootId), "template");
    }

    private static JsonNode getGbsettingsSectionsDetailPlaceNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailNode(rootId), "place");
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPlaceTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(16)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsDetailPlaceSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsDetailPlaceNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    private static JsonNode getGbsettingsSectionsDetailValidationButtonNode(String rootId) {
        return getObject(getGbsettingsSectionsDetailNode(rootId), "validationButton");
    }

    public static int getGbsettingsSectionsDetailValidationButtonBackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailValidationButtonNode(rootId),
                "backgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionsDetailValidationbuttonBackgroundcolorgradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionsDetailValidationButtonNode(rootId),
                "backgroundColorGradient");
        return new GBSettingsGradient(res);
    }

    public static int getGbsettingsSectionsDetailValidationButtonColor(String rootId) {
        return getColor(getGbsettingsSectionsDetailValidationButtonNode(rootId), "color", Color.BLACK);
    }

    // ~ Settings Sections Saved ~

    private static JsonNode getGbsettingsSectionsSavedNode(String rootId) {
        return getObject(getGbsettingsSections(rootId), "saved");
    }

    public static GBSettingsFont getGbsettingsSectionsSavedInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsSavedSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsSavedTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsSavedNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    public static int getGbsettingsSectionsSavedListbackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsSavedNode(rootId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsSavedListbackgroundOpacity(String rootId) {
        return getFloat(getGbsettingsSectionsSavedNode(rootId), "listBackgroundOpacity", 1);
    }

    public static boolean getGbsettingsSectionsSavedShowThumb(String rootId) {
        // The flag is stored as an integer and only exactly 1 counts as true. A missing key
        // defaults to 1, so the thumbnail shows, while 0, 2 or any other number hides it.
        return getInt(getGbsettingsSectionsSavedNode(rootId), "showThumb", 1) == 1;
    }

    public static boolean getGbsettingsSectionsSavedShowInfos(String rootId) {
        // As with showThumb, only the integer 1 enables this; a missing key counts as enabled.
        return getInt(getGbsettingsSectionsSavedNode(rootId), "showInfos", 1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsSavedThumbFormat(String rootId) {
        // When the key is missing or unparsed, the default thumbnail format is WIDE.
        return getThumbFormat(getGbsettingsSectionsSavedNode(rootId), "thumbFormat",
                SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsSavedThumbPosition(String rootId) {
        // When the key is missing, the thumbnail is placed on the LEFT.
        return getThumbPosition(getGbsettingsSectionsSavedNode(rootId), "thumbPosition",
                SettingsConstants.ThumbPosition.LEFT);
    }

    public static String getGbsettingsSectionsSavedInfosContentType(String rootId) {
        // Returns null, not an empty string, when the key is missing, so callers must handle null.
        return getString(getGbsettingsSectionsSavedNode(rootId), "infosContentType", null);
    }

    // ~ Settings Sections Historical ~

    private static JsonNode getGbsettingsSectionsHistoricalNode(String rootId) {
        return getObject(getGbsettingsSections(rootId), "historical");
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(rootId), "infosFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(rootId), "subtitleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(11)
                .build();
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(rootId), "titleFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    public static int getGbsettingsSectionsHistoricalListbackgroundColor(String rootId) {
        return getColor(getGbsettingsSectionsHistoricalNode(rootId), "listBackgroundColor", Color.WHITE);
    }

    public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(String rootId) {
        return getFloat(getGbsettingsSectionsHistoricalNode(rootId), "listBackgroundOpacity", 1);
    }

    public static boolean getGbsettingsSectionsHistoricalShowThumb(String rootId) {
        // Only the integer 1 counts as true, and a missing key defaults to shown.
        return getInt(getGbsettingsSectionsHistoricalNode(rootId), "showThumb", 1) == 1;
    }

    public static boolean getGbsettingsSectionsHistoricalShowInfos(String rootId) {
        // Only the integer 1 counts as true, and a missing key defaults to shown.
        return getInt(getGbsettingsSectionsHistoricalNode(rootId), "showInfos", 1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(String rootId) {
        return getThumbFormat(getGbsettingsSectionsHistoricalNode(rootId), "thumbFormat",
                SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(String rootId) {
        return getThumbPosition(getGbsettingsSectionsHistoricalNode(rootId), "thumbPosition",
                SettingsConstants.ThumbPosition.LEFT);
    }

    // ~ Settings Sections actionScreens/confirmation ~

    private static JsonNode getGbsettingsSectionsActionScreensCouponingNode(String rootId) {
        // The returned node is the "actionScreens" object. Both the confirmation and result
        // screens are read beneath it.
        return getObject(getGbsettingsSections(rootId), "actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionScreensConfirmationNode(String rootId) {
        return getObject(getGbsettingsSectionsActionScreensCouponingNode(rootId), "confirmation");
    }

    public static int getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(String rootId) {
        // The defaults are inverted compared with the other buttons: a black background and a
        // white label.
        return getColor(getGbsettingsSectionsActionScreensConfirmationNode(
                rootId), "buttonBackgroundColor", Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColorGradient(String rootId) {
        JsonNode res = getObject(getGbsettingsSectionsActionScreensConfirmationNode(rootId),
                "buttonBackgroundColorGradient");
        return new GBSettingsGradient(res);
    }

    public static int getGbsettingsSectionsActionScreensConfirmationButtonColor(String rootId) {
        return getColor(getGbsettingsSectionsActionScreensConfirmationNode(rootId), "buttonColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensConfirmationNode(rootId), "textFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(32)
                .build();
    }

    // ~ Settings Sections actionScreens/result ~

    private static JsonNode getGbsettingsSectionsActionScreensResultNode(String rootId) {
        return getObject(getGbsettingsSectionsActionScreensCouponingNode(rootId), "result");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(String rootId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensResultNode(rootId), "textFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(32)
                .build();
    }

    public static boolean getGbsettingsSectionsShowDistance(String rootId) {
        return getBool(getGbsettingsSections(rootId), "showDistance", true);
    }

    public static String getGbsettingsSectionsInfosContentType(String rootId) {
        // Returns null when unset, so callers must handle null.
        return getString(getGbsettingsSections(rootId), "infosContentType", null);
    }

    public static int getGbsettingsSectionsDaysUntilStart(String rootId) {
        // A missing key gives 0.
        return getInt(getGbsettingsSections(rootId), "daysUntilStart", 0);
    }

    public static GBContentSource getGbsettingsSectionsContentsourceObject(String rootId) {
        // Wraps the section's contentSource object for the given rootId. It is a different node
        // from the global contentSource read further down.
        return new GBContentSource(getObject(getGbsettingsSections(rootId), "contentSource"));
    }

    // ~ Settings contentSource ~

    private static JsonNode getGbsettingsContentsource() {
        // Reads from the root settings object, not from gbsettings, so it is a separate tree from
        // the notFound block.
        return getObject(getSettings(), "contentSource");
    }

    public static String getGbsettingsContentsourceBaseurl() {
        // When the content source gives no baseUrl, the app-wide base URL constant is used.
        return getString(getGbsettingsContentsource(), "baseUrl", CommonConstants.BASE_URL);
    }

    // ~ not found ~

    private static JsonNode getGbsettingsNotfound() {
        // Unlike the section getters, this reads from the global gbsettings node and takes no
        // rootId, so it applies app-wide.
        return getObject(getGbsettings(), "notFound");
    }

    public static int getGbsettingsNotfoundBackgroundcolor() {
        return getColor(getGbsettingsNotfound(), "backgroundColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsNotfoundImage404() {
        return getObject(getGbsettingsNotfound(), "image404");
    }

    public static String getGbsettingsNotfoundImage404Imageurl() {
        // Only the 3x image variant is read for the 404 image.
        return getImage3x(getGbsettingsNotfoundImage404());
    }

    public static boolean getGbsettingsNotfoundShowimage404() {
        return getBool(getGbsettingsNotfound(), "showImage404", false);
    }

    public static String getGbsettingsNotfoundTitle() {
        return getString(getGbsettingsNotfound(), "title", "404");
    }

    public static String getGbsettingsNotfoundBaseline() {
        // The fallback text comes from the localized language strings, so it follows the app
        // language. The title, by contrast, falls back to the literal "404".
        return getString(getGbsettingsNotfound(), "baseline", Languages.getPageNotFound());
    }

    public static String getGbsettingsNotfoundText() {
        return getString(getGbsettingsNotfound(), "text", "");
    }

    public static GBSettingsFont getGbsettingsNotfoundTextFont() {
        return GBSettingsFont.Builder(getObject(getGbsettingsNotfound(), "textFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    public static int getGbsettingsNotfoundTitlecolor() {
        return getColor(getGbsettingsNotfound(), "titleColor", Color.BLACK);
    }


    /**
     * Maps a horizontal align setting to an Android Gravity constant. Only "left", "center" and
     * "right" are recognised, and matching is case-sensitive, so "Center" or any other value falls
     * back to defaultRes. A null or empty align also yields defaultRes, because the
     * isStringNonNull check runs first; that check also keeps the switch on a String from being
     * reached with null.
     */
    public static int convertHorizontalSettingsAlignToGravity(String align, int defaultRes) {
        // Guards the String switch below, which would throw on a null align.
        if (Utils.isStringNonNull(align)) {
            // Starts from defaultRes so that an unmatched value in the switch leaves the caller's
            // fallback in place.
            int res = defaultRes;
            switch (align) {
                case "left":
                    res = Gravity.LEFT;
                    break;
                case "center":
                    res = Gravity.CENTER_HORIZONTAL;
                    break;
                case "right":
                    res = Gravity.RIGHT;
                    break;
                default:
                    break;
            }
            return res;
        }
        return defaultRes;
    }

    /**
     * Vertical counterpart of the horizontal mapping. The accepted words are "top", "middle" and
     * "bottom"; note "middle" rather than "center", so a value written for the horizontal mapping
     * gives defaultRes here. Null, empty or unknown values return defaultRes.
     */
    public static int convertVerticalSettingsAlignToGravity(String align, int defaultRes) {
        if (Utils.isStringNonNull(align)) {
            // Starts from defaultRes so that an unmatched value in the switch leaves the caller's
            // fallback in place.
            int res = defaultRes;
            switch (align) {
                case "top":
                    res = Gravity.TOP;
                    break;
                case "middle":
                    res = Gravity.CENTER_VERTICAL;
                    break;
                case "bottom":
                    res = Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
            return res;
        }
        return defaultRes;
    }
}
