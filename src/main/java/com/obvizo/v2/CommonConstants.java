/*
 * Central holder of app-wide constants: preference file names and keys, URLs and API values read
 * from string resources, deep-link patterns, and the date formatters used for parsing and display.
 * Most resource-backed fields are filled in the static initializer through GBApplication's static
 * context, so this class must be first touched only after GBApplication.onCreate has stored that
 * context. The display formatters take their patterns from Settings when the class loads. Each
 * CommonFormater builds its SimpleDateFormat on first use, with a locale resolved from Settings,
 * and then reuses it. The DateTag and DateTagFormatter enums pair bracketed placeholder tags with
 * those formatters, and DateTagFormatter also marks whether a tag refers to a start or an end
 * date.
 */
package com.obvizo.v2;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CommonConstants {

    /**
     * GBApplication opens the general file under getSandboxDirPrefix() plus this name, so with an
     * empty prefix the file is just "GB_app_general_preferences".
     */
    public static String APP_GENERAL_SHARED_PREFERENCES = "GB_app_general_preferences";
    public static String SOCIAL_NETWORK_SHARED_PREFERENCES = "GB_social_network_preferences";
    public static String FACEBOOK_SHARED_PREFERENCES = "facebook_had_been_logged";
    public static String TWITTER_SHARED_PREFERENCES = "twitter_had_been_logged";
    public static String APP_START_SHARED_PREFERENCES = "GB_app_start_preferences";
    public static String STAT_SHARED_PREFERENCES = "GB_stat_preferences";
    public static String LOGIN_SECRET_SHARED_PREFERENCES = "secret_valid_login";
    public static String LOGIN_LAST_CONNECTION_TIMESTAMP = "last_connection_timestamp";
    public static String LOGIN_LAST_VALID_SHARED_PREFERENCES = "last_valid_login";


    public static String CURRENT_PLAYING_SHARED_PREFERENCES = "currentPlaying";
    @Deprecated
    public static String FAVORITES_MIGRATED_FROM_V3_TO_V4="favorites_v3_to_v4";

    /**
     * Read once from string resources when the class loads, so a changed resource value is seen
     * only in a new process.
     */
    public static final String BASE_URL = GBApplication.getAppContext().getString(R.string.base_url);
    public static final String CUSTOM_SETTINGS_URL = GBApplication.getAppContext().getString(R.string.custom_settings_url);

    public static final String WM_API_KEY = GBApplication.getAppContext().getString(R.string.wm_api_key);
    public static final String WM_API_SECRET = GBApplication.getAppContext().getString(R.string.wm_api_secret);
    /**
     * Looked up through the tracker library's R class rather than the app's own R, unlike the
     * neighbouring values.
     */
    public static final String APP_NAME = GBApplication.getAppContext().getString(com.atinternet.tracker.R.string.app_name);
    public static final String APP_ID = GBApplication.getAppContext().getString(R.string.wm_webzine);

    // Regex to get real scheme from deep linking URL (group(1) is the scheme)
    public static String DEEP_LINKING_CUSTOM_SCHEME_REGEX = "([a-zA-Z0-9]+):\\/\\/([\\S]+)";
    public static String DEEP_LINKING_CUSTOM_SCHEME = GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme)+"://";

    // GB Settings
    public static final int NB_AUTHENT_RETRY = GBApplication.getAppResources().getInteger(R.integer.nb_connection_retry);

    // APP INDEXING
    public static final String APP_ARTICLE_INDEXING_BASE = DEEP_LINKING_CUSTOM_SCHEME + "article/";
    public static final String APP_ARTICLE_INDEXING_URI = "android-app://com.obvizo.btsnews/" + GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme) + "/article/%s/%s/";

    //-------------------------------------------------------------
    // DATE FORMATS

    // Enumeration of the predefined formatter formats
    public static enum DateTagFormatter {

        /**
         * Each start constant maps its placeholder tag to a display formatter and is marked
         * DATE_TYPE.START. DATE_START and DATE_START2 share the DATETXT2 formatter, and the HOUR
         * and HEURE variants share the hour formatter.
         */
        DATE_START (DATE_OUTPUT_FORMATTER_GB_DATETXT2, "[DATE_START]", DATE_TYPE.START),
        DATE_STARTHOUR (DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[DATE_STARTHOUR]", DATE_TYPE.START),
        DATE_STARTHEURE (DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[DATE_STARTHEURE]", DATE_TYPE.START),
        DATE_START1 (DATE_OUTPUT_FORMATTER_GB_DATETXT1, "[DATE_START1]", DATE_TYPE.START),
        DATE_START2 (DATE_OUTPUT_FORMATTER_GB_DATETXT2, "[DATE_START2]", DATE_TYPE.START),
        DATE_START3 (DATE_OUTPUT_FORMATTER_GB_DATETXT3, "[DATE_START3]", DATE_TYPE.START),
        DATE_START4 (DATE_OUTPUT_FORMATTER_GB_DATETXT4, "[DATE_START4]", DATE_TYPE.START),
        DATE_START5 (DATE_OUTPUT_FORMATTER_GB_DATETXT5, "[DATE_START5]", DATE_TYPE.START),
        DATE_START6 (DATE_OUTPUT_FORMATTER_GB_DATETXT6, "[DATE_START6]", DATE_TYPE.START),
        DATE_START7 (DATE_OUTPUT_FORMATTER_GB_DATETXT7, "[DATE_START7]", DATE_TYPE.START),
        DATE_START8 (DATE_OUTPUT_FORMATTER_GB_DATETXT8, "[DATE_START8]", DATE_TYPE.START),
        DATE_START9 (DATE_OUTPUT_FORMATTER_GB_DATETXT9, "[DATE_START9]", DATE_TYPE.START),

        /**
         * End-date counterparts, mirroring the start list one for one but marked DATE_TYPE.END.
         */
        DATE_END (DATE_OUTPUT_FORMATTER_GB_DATETXT2, "[DATE_END]", DATE_TYPE.END),
        DATE_ENDHOUR (DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[DATE_ENDHOUR]", DATE_TYPE.END),
        DATE_ENDHEURE (DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[DATE_ENDHEURE]", DATE_TYPE.END),
        DATE_END1 (DATE_OUTPUT_FORMATTER_GB_DATETXT1, "[DATE_END1]", DATE_TYPE.END),
        DATE_END2 (DATE_OUTPUT_FORMATTER_GB_DATETXT2, "[DATE_END2]", DATE_TYPE.END),
        DATE_END3 (DATE_OUTPUT_FORMATTER_GB_DATETXT3, "[DATE_END3]", DATE_TYPE.END),
        DATE_END4 (DATE_OUTPUT_FORMATTER_GB_DATETXT4, "[DATE_END4]", DATE_TYPE.END),
        DATE_END5 (DATE_OUTPUT_FORMATTER_GB_DATETXT5, "[DATE_END5]", DATE_TYPE.END),
        DATE_END6 (DATE_OUTPUT_FORMATTER_GB_DATETXT6, "[DATE_END6]", DATE_TYPE.END),
        DATE_END7 (DATE_OUTPUT_FORMATTER_GB_DATETXT7, "[DATE_END7]", DATE_TYPE.END),
        DATE_END8 (DATE_OUTPUT_FORMATTER_GB_DATETXT8, "[DATE_END8]", DATE_TYPE.END),
        DATE_END9 (DATE_OUTPUT_FORMATTER_GB_DATETXT9, "[DATE_END9]", DATE_TYPE.END);

        /**
         * This holds the shared static CommonFormater, so its cached DateFormat is the same object
         * used by DateTag and by any other code reading that field.
         */
        public final CommonFormater formatter;
        public final String tag;
        public final DATE_TYPE dateType;

        private DateTagFormatter(CommonFormater units, String tag, DATE_TYPE type) {
            this.formatter = units;
            this.tag = tag;
            this.dateType = type;
        }
    }

    /**
     * DateTagFormatter's constants use only START and END.
     */
    public static enum DATE_TYPE {
        START, END, GENERIC;
    }

    // Enumeration of the predefined formatter formats
    public static enum DateTag {

        /**
         * Placeholder tags with no start/end meaning. DATE uses the same formatter as DATETXT4,
         * and HOUR and HEURE share the hour formatter.
         */
        DATE (DATE_OUTPUT_FORMATTER_GB_DATETXT4, "[DATE]"),
        HOUR (DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[HOUR]"),
        HEURE (DATE_OUTPUT_FORMATTER_GB_DATEHOUR, "[HEURE]"),
        DATETXT1 (DATE_OUTPUT_FORMATTER_GB_DATETXT1, "[DATETXT1]"),
        DATETXT2 (DATE_OUTPUT_FORMATTER_GB_DATETXT2, "[DATETXT2]"),
        DATETXT3 (DATE_OUTPUT_FORMATTER_GB_DATETXT3, "[DATETXT3]"),
        DATETXT4 (DATE_OUTPUT_FORMATTER_GB_DATETXT4, "[DATETXT4]"),
        DATETXT5 (DATE_OUTPUT_FORMATTER_GB_DATETXT5, "[DATETXT5]"),
        DATETXT6 (DATE_OUTPUT_FORMATTER_GB_DATETXT6, "[DATETXT6]"),
        DATETXT7 (DATE_OUTPUT_FORMATTER_GB_DATETXT7, "[DATETXT7]"),
        DATETXT8 (DATE_OUTPUT_FORMATTER_GB_DATETXT8, "[DATETXT8]"),
        DATETXT9 (DATE_OUTPUT_FORMATTER_GB_DATETXT9, "[DATETXT9]");

        public final CommonFormater formater;
        public final String tag;

        private DateTag(CommonFormater formater, String tag) {
            this.tag = tag;
            this.formater = formater;
        }
    }

    // Lazily builds a DateFormat for the pattern, using the custom locale if given, otherwise the app's date locale
    public static class CommonFormater {
        /**
         * Kept as given; the DateFormat is built from it only on the first getDateFormat call.
         */
        public String mPattern;
        /**
         * Null until the first getDateFormat call, then cached for the life of this object.
         */
        DateFormat mFormat;
        /**
         * Null means the locale is resolved from Settings at first use.
         */
        Locale mCustomLocale;

        public CommonFormater(String pattern) {
            this.mPattern = pattern;
        }

        public CommonFormater(String pattern, Locale customLocale) {
            this.mPattern = pattern;
            this.mCustomLocale = customLocale;
        }

        /**
         * Builds and caches the SimpleDateFormat on the first call; later calls return the same
         * instance even if Settings change afterwards. A five-character Settings value with an
         * underscore, such as "zh_CN", becomes Locale("zh","CN"). A two-letter value such as "fr"
         * becomes Locale("fr"). Anything else falls back to getLocale(Settings.getLang()).
         */
        public DateFormat getDateFormat() {
            if (mFormat == null) {
                if (mCustomLocale == null) {
                    // Set formatter to Default if no datelocalisation.locale is provided
                    String locale = Settings.getGbsettingsDatelocalisationLocale();
                    // Handle specific locales like "zh_CN"
                    if (locale.length() == 5 && locale.contains("_"))
                        mFormat = new SimpleDateFormat(mPattern, new Locale(locale.substring(0, 2), locale.substring(3)));
                    else if (locale.length() == 2)
                        mFormat = new SimpleDateFormat(mPattern, new Locale(locale));
                    else
                        mFormat = new SimpleDateFormat(mPattern, getLocale(Settings.getLang()));
                }
                else {
                    // The custom locale takes precedence over Settings, so the Locale.US network
                    // patterns parse English day and month names whatever the app language.
                    mFormat = new SimpleDateFormat(mPattern, mCustomLocale);
                }
            }
            return mFormat;
        }

    }

    // Input formatters for hours and Date:
    public static CommonFormater DATE_INPUT_FORMATTER_GMT1 = new CommonFormater("yyyy'-'MM'-'dd'T'HH':'mm':'ssZ");
    /**
     * Same layout as GMT1 but with a space instead of 'T' and no zone offset.
     */
    public static CommonFormater DATE_INPUT_FORMATTER_GMT2 = new CommonFormater("yyyy'-'MM'-'dd' 'HH':'mm':'ss");
    //                                      Without hours
    public static CommonFormater DATE_INPUT_FORMATTER_WITHOUT_HOURS = new CommonFormater("yyyy'-'MM'-'dd");

    //                                      Asctime
    private static final CommonFormater DATE_INPUT_PATTERN_ASCTIME = new CommonFormater("EEE' 'MMM' 'd' 'HH':'mm':'ss' 'yyyy", Locale.US);
    //                                      RFC 1036
    private static final CommonFormater DATE_INPUT_PATTERN_RFC1036 = new CommonFormater("EEEE', 'dd'-'MMM'-'yy' 'HH':'mm':'ss' 'zzz", Locale.US);
    //                                      RFC 1123
    private static final CommonFormater DATE_INPUT_PATTERN_RFC1123 = new CommonFormater("EEE', 'dd' 'MMM' 'yyyy' 'HH':'mm':'ss' 'zzz", Locale.US);

    // Output formatters for hours and Date:
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = new CommonFormater("dd'/'MM'/'yyyy");
    /**
     * The quoted ' Uhr' is literal text printed after the hour and minute.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = new CommonFormater("dd'. 'MMMM' 'yyyy', 'HH':'mm' Uhr'");
    public static CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = new CommonFormater("yyyy'/'MM'/'dd");
    public static CommonFormater DATE_OUTPUT_FORMATTER_HHmm = new CommonFormater("HH':'mm");
    /**
     * 12-hour clock with no leading zero, followed by the AM/PM marker; a time of five past nine
     * in the morning renders as "9:05AM" in an English locale.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_hmmaa = new CommonFormater("h':'mmaa");
    public static CommonFormater DATE_OUTPUT_FORMATTER_EEEE = new CommonFormater("EEEE");
    public static CommonFormater DATE_OUTPUT_FORMATTER_dd = new CommonFormater("dd");
    /**
     * The unquoted colon is still output literally because ':' is not a pattern letter.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_mmss = new CommonFormater("mm:ss");
    public static CommonFormater DATE_OUTPUT_FORMATTER_HHmmss = new CommonFormater("HH:mm:ss");
    public static CommonFormater DATE_OUTPUT_FORMATTER_MMM = new CommonFormater("MMM");

    /**
     * The hour pattern is taken from Settings unchanged, unlike the txt patterns below.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = new CommonFormater(Settings.getGbsettingsDatelocalisationFormathour());
    /**
     * Every 'c' in the Settings pattern is replaced with 'E' when the class loads, so "cccc d
     * MMMM" becomes "EEEE d MMMM" before SimpleDateFormat sees it.
     */
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT1 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt1().replace("c","E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT2 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt2().replace("c","E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt3().replace("c","E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT4 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt4().replace("c","E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT5 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt5().replace("c","E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT6 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt6().replace("c","E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt7().replace("c","E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt8().replace("c","E"));
    public static CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT9 = new CommonFormater(Settings.getGbsettingsDatelocalisationFormattxt9().replace("c","E"));

    /**
     * Input patterns run from most to least detailed: with 'T' and zone offset, then
     * space-separated without a zone, then date only.
     */
    public static final CommonFormater[] FORMATERS = { DATE_INPUT_FORMATTER_GMT1, DATE_INPUT_FORMATTER_GMT2, DATE_INPUT_FORMATTER_WITHOUT_HOURS };
    /**
     * HTTP-date style patterns, all fixed to Locale.US: RFC 1123 first, then asctime, then RFC
     * 1036.
     */
    public static final CommonFormater[] NETWORK_FORMATERS = { DATE_INPUT_PATTERN_RFC1123, DATE_INPUT_PATTERN_ASCTIME, DATE_INPUT_PATTERN_RFC1036};

    /**
     * Maps the app's language code to a Locale, where "jp" gives JAPAN, "zh1" gives TAIWAN and
     * "zh2" gives CHINA. Any unmatched value, including null, returns Locale.US, because equals is
     * called on the literal.
     */
    private static Locale getLocale(String language) {
        if ("us".equals(language)) {
            return Locale.US;
        } else if ("fr".equals(language)) {
            return Locale.FRANCE;
        } else if ("it".equals(language)) {
            return Locale.ITALY;
        } else if ("no".equals(language)) {
            return new Locale("no", "NO");
        } else if ("es".equals(language)) {
            return new Locale("es", "ES");
        } else if ("nl".equals(language)) {
            return new Locale("nl", "NL");
        } else if ("de".equals(language)) {
            return Locale.GERMANY;
        } else if ("jp".equals(language)) {
            return Locale.JAPAN;
        } else if ("pt".equals(language)) {
            return new Locale("pt", "PT");
        } else if ("zh1".equals(language)) {
            return Locale.TAIWAN;
        } else if ("zh2".equals(language)) {
            return Locale.CHINA;
        } else {
            return Locale.US;
        }
    }

    // Get the Locale from the app settings (GBSettings custom)
    // Fallback by order is:   gbsettingsDatelocalisationLocale => gbsettingsAppLang => Locale.getDefault()
    public static Locale getAppLocale() {
        // Unlike getDateFormat, a two-letter datelocalisation value is not used here. For example,
        // "fr" falls through to getLocale(Settings.getLang()) instead of becoming Locale("fr").
        try {
            // Set formatter to application's specific Locale if provided
            String gbsettingsDatelocalisationLocale = Settings.getGbsettingsDatelocalisationLocale();
            // Handle specific locales like "zh_CN"
            if (gbsettingsDatelocalisationLocale.length() == 5 && gbsettingsDatelocalisationLocale.contains("_")) {
                return new Locale(gbsettingsDatelocalisationLocale.substring(0, 2), gbsettingsDatelocalisationLocale.substring(3));
            } else {
                // Set formatter to application's main language Locale instead
                return getLocale(Settings.getLang());
            }
        } catch (Exception e) {
            // Any exception raised while reading Settings or checking the string is logged, and
            // the device default Locale is returned instead; this includes a NullPointerException
            // from a null locale value.
            GBLog.e("LOCALE", "Problem on getting app Locale", e);
            return Locale.getDefault();
        }
    }

    public static enum MinimalMode {
        COLOR, PICTURE
    }
}
