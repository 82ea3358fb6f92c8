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
        String imageSmbcs = getImageurl(settings);
        if (!useImages3x) {
            return imageSmbcs;
        }
        try {
            JsonNode otherImagesNode = getOtherimagesurl(settings);
            String iphone6plusUrl = getString(otherImagesNode, "iphone6plus", imageSmbcs);
            return iphone6plusUrl;
        }
        catch (Exception exception){
            return imageSmbcs;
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


}
