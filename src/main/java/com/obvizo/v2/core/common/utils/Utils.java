package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole app: string checks, API level checks, dates (parsing,
 * formatting and the [DATE_…] tokens of the texts), the CSS snippets and iframe handling of the
 * detail web views, document links, event date bullets, and a few intent and dialog shortcuts.
 */
public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    // Same code GBLinksManager uses when it opens the login screen.
    private static final int LOGIN_REQUEST_CODE = 1000;

    /**
     * These are compared with a lower-cased path, so the entries must stay lower case.
     */
    private static final List<String> DOC_EXTENSIONS = Arrays.asList(
            ".pdf", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx");

    // Countries whose usual distance unit is the mile.
    private static final List<String> MILES_COUNTRIES = Arrays.asList("US", "GB", "LR", "MM");

    /**
     * Reluctant .*? with DOTALL takes each iframe on its own, across line breaks. A greedy match
     * would wrap everything from the first iframe to the last in one div. \b keeps other tag names
     * that start with "iframe" out.
     */
    private static final Pattern IFRAME_PATTERN = Pattern.compile("<iframe\\b.*?</iframe>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Resizes every iframe of the page to the width of its container, keeping the ratio of its
     * width/height attributes (16:9 without them). No '%' in it, since loadUrl decodes it.
     */
    private static final String IFRAME_RESIZE_SCRIPT = "javascript:(function(){"
            + "var f=document.getElementsByTagName('iframe');"
            + "for(var i=0;i<f.length;i++){"
            + "var e=f[i];"
            + "var w=parseInt(e.getAttribute('width'))||0;"
            + "var h=parseInt(e.getAttribute('height'))||0;"
            + "var r=(w>0&&h>0)?h/w:9/16;"
            + "var pw=(e.parentNode&&e.parentNode.clientWidth)||document.body.clientWidth;"
            + "e.style.width=pw+'px';"
            + "e.style.height=Math.round(pw*r)+'px';"
            + "}})()";

    // ~ Strings ~

    /**
     * Not null and not empty. Whitespace is not trimmed, and the text "null" passes.
     */
    public static boolean isStringValid(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * Like isStringValid, but the text "null" (what a JSON null reads as) also fails.
     */
    public static boolean isStringNonNull(String s) {
        return isStringValid(s) && !"null".equals(s);
    }

    /**
     * No arguments gives true; any null or empty argument gives false.
     */
    public static boolean areStringValid(String... strings) {
        for (String s : strings) {
            if (!isStringValid(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null has no whitespace. Character.isWhitespace leaves out non-breaking spaces, so those
     * don't count.
     */
    public static boolean containsWhiteSpace(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whole-string match, ignoring case, so the upper-case e-mail patterns of the forms accept
     * lower-case addresses.
     */
    public static boolean isRegexValid(String value, String regex) {
        // The regex is compiled on every call; an invalid one throws PatternSyntaxException.
        return value != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(value).matches();
    }

    public static boolean isPhone(String s) {
        return isStringValid(s) && Patterns.PHONE.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return isStringValid(s) && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    /**
     * A property of a section read from its properties file, or the default when missing or
     * empty.
     */
    public static String getValidSectionProperty(String value, String defaultValue) {
        // Only null and empty count as missing; a blank value is kept.
        return isStringValid(value) ? value : defaultValue;
    }

    /**
     * Reads the whole stream as UTF-8 and closes it. Returns null if reading fails.
     */
    public static String getTextFromStream(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Bytes are gathered first and decoded once, so a UTF-8 character split across two
            // reads comes out whole.
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            GBLog.e(TAG, "Error while reading stream", e);
            return null;
        } finally {
            try {
                // This runs on success and on failure. A failed close is logged and does not
                // change the result.
                is.close();
            } catch (IOException e) {
                GBLog.w(TAG, "Error while closing stream");
            }
        }
    }

    // ~ API levels ~

    public static boolean hasJellyBean_API17() {
        // API 17 is JELLY_BEAN_MR1, so devices on plain JELLY_BEAN (16) get false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean hasKitkat_API19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop_API21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasNougat_API24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean hasOreo_API26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    // ~ Device and intents ~

    public static boolean canResolveIntent(Context context, Intent intent) {
        return IntentUtils.canResolveIntent(context, intent);
    }

    public static boolean canResolveIntent(Intent intent) {
        return canResolveIntent(GBApplication.getAppContext(), intent);
    }

    /**
     * "AppName/version (Linux;Android release)", sent by the video player's HTTP requests.
     */
    public static String getUserAgent(Context context) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This keeps the agent's shape when the version can't be read.
            versionName = "?";
        }
        // For example "AppName/2.1.0 (Linux;Android 8.0.0)".
        return GBApplication.getAppName() + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Distance unit when the user has not chosen one: miles in the countries that use them,
     * from the device locale.
     */
    public static boolean useMilesByDefault() {
        // A locale without a country gives "", which is not in the list, so the result is false.
        return MILES_COUNTRIES.contains(Locale.getDefault().getCountry());
    }

    /**
     * Empty JPEG file in the public pictures folder, for the camera to write a photo into. Needs
     * the storage permission.
     */
    public static File createImageFile() throws IOException {
        // Locale.US keeps the stamp in ASCII digits whatever the device language.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false for a folder that already exists, so exists is checked first.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("Cannot create " + storageDir);
        }
        // createTempFile adds a random number, so two photos taken in the same second get
        // different files.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * Stops the audio player service, e.g. before a video starts.
     */
    public static void stopMusicService() {
        Context context = GBApplication.getAppContext();
        context.stopService(new Intent(context, MusicService.class));
    }

    /**
     * For screens that need a signed-in user: without one, the login screen opens and this
     * activity closes; after login the login screen opens it again with the same extras.
     */
    public static void startActivityOnlyIfLoggedIn(Activity activity, String sectionId) {
        // finish() only schedules the close; the caller's code still runs after this returns.
        if (!GBAppApiUser.instance().isValid()) {
            GBLog.d(TAG, "Login required to open section " + sectionId);
            GBLoginActivity.startActivity(activity, LOGIN_REQUEST_CODE, true);
            activity.finish();
        }
    }

    /**
     * Alert with a title and a message. Each button is added only if its text is valid; a null
     * listener just closes the dialog.
     */
    public static void showAlert(Context context, String title, String message, Drawable icon,
                                 DialogInterface.OnClickListener positiveListener, String positiveText,
                                 DialogInterface.OnClickListener negativeListener, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon);
        if (isStringValid(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (isStringValid(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        // Showing a dialog needs an Activity context; with the application context show() throws.
        builder.show();
    }

    // ~ Web content ~

    /**
     * Host of the URL, or "" when there is none, so that results can be compared directly.
     */
    public static String getHostnameFromUrl(String url) {
        if (url == null) {
            return "";
        }
        // A URL without a scheme, like "news/page", parses with a null host and gives "".
        String host = Uri.parse(url).getHost();
        return host != null ? host : "";
    }

    /**
     * True when the URL's path ends with a document extension (PDF or office files).
     */
    public static boolean isDocFile(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        // Locale.US lower-casing makes "FILE.PDF" match whatever the device language. The path
        // leaves out the query, so ".../a.pdf?dl=1" also matches.
        path = path.toLowerCase(Locale.US);
        for (String extension : DOC_EXTENSIONS) {
            if (path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for the embedded document viewer URLs that CustomUrl builds
     * ("docs.google.com/gview?embedded=true&url=…").
     */
    public static boolean isDocEmbedded(String url) {
        // Both texts may appear anywhere in the URL.
        return url != null && url.contains("docs.google.com/gview") && url.contains("embedded=true");
    }

    /**
     * Wraps every iframe in a div of class "iframe-container", the box whose width
     * handleDetailIframes gives to the iframe.
     */
    public static String encapsulateIframes(String content) {
        if (content == null) {
            return null;
        }
        // $0 is the whole match, so "<iframe src=x></iframe>" becomes "<div
        // class="iframe-container"><iframe src=x></iframe></div>". Every call adds another
        // wrapper.
        return IFRAME_PATTERN.matcher(content).replaceAll("<div class=\"iframe-container\">$0</div>");
    }

    /**
     * Fits the iframes of a loaded detail page to the page width, unless the section disables
     * iframe management. Run again once images have changed the layout.
     */
    public static void handleDetailIframes(WebView webView, String sectionId) {
        if (webView == null || Settings.getGBSettingsSectionsDisableiframemanagement(sectionId)) {
            return;
        }
        // loadUrl with a javascript: URL runs the script in the loaded page without navigating.
        // For example, a 560x315 iframe in a 360px container gets 360px by round(360*315/560) =
        // 203px.
        webView.loadUrl(IFRAME_RESIZE_SCRIPT);
    }

    /**
     * CSS declarations for the [TITLEFONT]-like tokens of the HTML templates: family, size in px
     * and colour.
     */
    public static String fontCss(String fontName, float fontSize, int color) {
        StringBuilder css = new StringBuilder();
        if (isStringValid(fontName)) {
            css.append("font-family: '").append(fontName).append("'; ");
        }
        // 16f is written as "16px" and 14.5f as "14.5px".
        css.append("font-size: ").append(formatCssNumber(fontSize)).append("px; ");
        css.append("color: ").append(UiUtils.colorForCss(color)).append(";");
        return css.toString();
    }

    /**
     * Same as fontCss(fontName, fontSize, color), plus text-align when align is valid ("left",
     * "center", "right", "justify").
     */
    public static String fontCss(String fontName, float fontSize, int color, String align) {
        String css = fontCss(fontName, fontSize, color);
        if (isStringValid(align)) {
            // The leading space keeps the declarations apart, e.g. "...; text-align: center;".
            css += " text-align: " + align + ";";
        }
        return css;
    }

    /**
     * @font-face rule that loads the font file for the [FONT-FACE] token, or "" without a name
     * or a file. A local path gets the file:// scheme.
     */
    public static String fontFaceCss(String fontName, String fontUrl) {
        if (!isStringValid(fontName) || !isStringValid(fontUrl)) {
            return "";
        }
        String src = fontUrl.startsWith("/") ? "file://" + fontUrl : fontUrl;
        return "@font-face { font-family: '" + fontName + "'; src: url('" + src + "'); }";
    }

    /**
     * Full CSS rule for the [BLOCKQUOTE] token: quote bar on the left.
     */
    public static String getLTRBlockquoteFormat() {
        return "blockquote { margin: 10px 0 10px 0; padding: 0 0 0 10px; border-left: 3px solid rgba(0,0,0,0.3); }";
    }

    /**
     * Full CSS rule for the [BLOCKQUOTE] token of right-to-left pages: quote bar on the right.
     */
    public static String getRTLBlockquoteFormat() {
        return "blockquote { margin: 10px 0 10px 0; padding: 0 10px 0 0; border-right: 3px solid rgba(0,0,0,0.3); }";
    }

    private static String formatCssNumber(float value) {
        // Whole values drop the ".0" that Java would print, so 12f gives "12", not "12.0".
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    // ~ Templates ~

    /**
     * Article detail layout used when neither the item nor the section names a known one.
     */
    public static SettingsConstants.ContentTemplateType getArticleContentTypeByDefault(String sectionId) {
        GBLog.v(TAG, "No article content template for section " + sectionId + ", using CLASSIC");
        return SettingsConstants.ContentTemplateType.CLASSIC;
    }

    /**
     * Row of the item at this position in a grid of the given number of columns.
     */
    public static int calculateRowPositionOfItem(int position, int columns) {
        // Rows start at 0: position 7 in 3 columns is row 2. A columns value of 0 throws
        // ArithmeticException.
        return position / columns;
    }

    // ~ Dates ~

    /**
     * Parses the text with the first formatter that accepts it, or returns null.
     */
    public static Date parseDate(String date, CommonConstants.CommonFormater[] formaters) {
        // Null text or an empty formatter list gives null.
        if (date == null) {
            return null;
        }
        for (CommonConstants.CommonFormater formater : formaters) {
            DateFormat format = formater.getDateFormat();
            // The formatters share one cached SimpleDateFormat, which is not thread-safe.
            synchronized (format) {
                try {
                    // DateFormat.parse(String) may stop before the end of the text, so a shorter
                    // format earlier in the list can accept a longer date. The order of the
                    // formaters decides the result.
                    return format.parse(date);
                } catch (ParseException e) {
                    // Try the next format
                }
            }
        }
        GBLog.v(TAG, "Unparseable date: " + date);
        return null;
    }

    /**
     * Formats a date text in one of the input formats (CommonConstants.FORMATERS) with the given
     * formatter; "" if the text does not parse.
     */
    public static String getFormattedDate(CommonConstants.CommonFormater formatter, String date) {
        // Null or unparsable text formats as "".
        return format(formatter, parseDate(date, CommonConstants.FORMATERS));
    }

    /**
     * Replaces in the pattern the tokens of the given date type: the START or END tokens of
     * DateTagFormatter ([DATE_START1], [DATE_ENDHOUR]…), or for GENERIC the single-date tokens
     * of DateTag ([DATE], [HOUR], [DATETXT1]…). A null date leaves the pattern as it is.
     */
    public static String replaceTokensWithFormattedDate(String pattern, Date date, CommonConstants.DATE_TYPE dateType) {
        if (pattern == null || date == null) {
            return pattern;
        }
        String result = pattern;
        if (dateType == CommonConstants.DATE_TYPE.GENERIC) {
            for (CommonConstants.DateTag dateTag : CommonConstants.DateTag.values()) {
                // Only the tokens present are formatted, and each replace covers every occurrence.
                if (result.contains(dateTag.tag)) {
                    result = result.replace(dateTag.tag, format(dateTag.formater, date));
                }
            }
        } else {
            for (CommonConstants.DateTagFormatter tagFormatter : CommonConstants.DateTagFormatter.values()) {
                if (tagFormatter.dateType == dateType && result.contains(tagFormatter.tag)) {
                    result = result.replace(tagFormatter.tag, format(tagFormatter.formatter, date));
                }
            }
        }
        return result;
    }

    /**
     * Replaces the START tokens with the start date and the END tokens with the end date.
     */
    public static String replaceTokensWithFormattedDates(String pattern, Date start, Date end) {
        // START tokens are replaced first, then END. A null start or end leaves its own tokens in
        // the text.
        String result = replaceTokensWithFormattedDate(pattern, start, CommonConstants.DATE_TYPE.START);
        return replaceTokensWithFormattedDate(result, end, CommonConstants.DATE_TYPE.END);
    }

    private static String format(CommonConstants.CommonFormater formater, Date date) {
        if (date == null) {
            return "";
        }
        DateFormat format = formater.getDateFormat();
        // This takes the same lock as parseDate, since the formatter instance is shared.
        synchronized (format) {
            return format.format(date);
        }
    }

    // ~ Event date bullet ~

    /**
     * Texts of an event's date bullet, as {day, month, mention}. A mention, when not empty, is
     * shown instead of day and month:
     * START_DATE: day and month of the start; CURRENT_DATE: of the day the event is listed under
     * (today for an event already started); NOW_MENTION: "Today" for an event listed today, else
     * as START_DATE; HOUR: the start hour.
     */
    public static String[] getDateIndicatorsValues(GBEvent event, SettingsConstants.BulletDisplayType bulletDisplay) {
        // bulletDisplay must not be null, or the switch throws NullPointerException.
        Date start = event.getDateObject();
        switch (bulletDisplay) {
            case HOUR:
                return new String[]{"", "", format(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR, start)};
            case NOW_MENTION:
                // An unparsable group date is not today, so the start date is shown.
                if (isToday(parseDate(event.getGroupDate(), CommonConstants.FORMATERS))) {
                    return new String[]{"", "", Languages.getAgoToday()};
                }
                return dayAndMonth(start);
            case CURRENT_DATE:
                // An unparsable group date gives an empty day and month, and no mention.
                return dayAndMonth(parseDate(event.getGroupDate(), CommonConstants.FORMATERS));
            case START_DATE:
            default:
                return dayAndMonth(start);
        }
    }

    /**
     * Shows the values of getDateIndicatorsValues in the bullet views of the container (ids
     * event_date_day, event_date_month, event_date_today_bullet), in the given colour. The
     * all-day icon is left to the caller.
     */
    public static void setDateIndicatorsText(String[] values, ViewGroup dateContainer, int color) {
        // The container must hold all three views, and values must have at least three entries.
        TextView day = (TextView) dateContainer.findViewById(R.id.event_date_day);
        TextView month = (TextView) dateContainer.findViewById(R.id.event_date_month);
        TextView mention = (TextView) dateContainer.findViewById(R.id.event_date_today_bullet);

        day.setTextColor(color);
        month.setTextColor(color);
        mention.setTextColor(color);

        boolean showMention = isStringValid(values[2]);
        day.setText(values[0]);
        month.setText(values[1]);
        mention.setText(values[2]);
        day.setVisibility(showMention ? View.GONE : View.VISIBLE);
        month.setVisibility(showMention ? View.GONE : View.VISIBLE);
        mention.setVisibility(showMention ? View.VISIBLE : View.GONE);
    }

    /**
     * Infos line of an event cell. When the bullet shows the date, the hours ("start - end" on
     * the day of the start, "" for an all-day event); when it shows the hour, the full date text
     * of the event (GBEvent.getDates).
     */
    public static String getEventFormattedHour(GBEvent event, SettingsConstants.BulletDisplayType bulletDisplay) {
        if (bulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
            return event.getDates();
        }
        if (event.isAllDay()) {
            return "";
        }
        Date start = event.getDateObject();
        Date end = event.getEndDateObject();
        String hours = format(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR, start);
        // The end hour is added only for a later end on the same calendar day. An event ending the
        // next day shows its start hour alone.
        if (start != null && end != null && end.after(start) && isSameDay(start, end)) {
            hours += " - " + format(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR, end);
        }
        return hours;
    }

    private static String[] dayAndMonth(Date date) {
        return new String[]{format(CommonConstants.DATE_OUTPUT_FORMATTER_dd, date),
                format(CommonConstants.DATE_OUTPUT_FORMATTER_MMM, date), ""};
    }

    private static boolean isToday(Date date) {
        return date != null && isSameDay(date, new Date());
    }

    /**
     * Year and day of year are both compared, so the same date in another year is not the same
     * day. Both calendars use the device time zone.
     */
    private static boolean isSameDay(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
