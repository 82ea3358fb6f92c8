package com.obvizo.v2.core.common.utils;

import android.util.Log;

/**
 * App-wide logger over android.util.Log. A null message is logged as "null" instead of making
 * Log throw; important marks its line so it stands out in logcat, and bigString cuts long texts
 * into chunks that one logcat entry can hold.
 */
public class GBLog {

    // logcat drops what passes about 4 KB per entry, so long texts are sent in pieces this long.
    private static final int LOGCAT_CHUNK_SIZE = 4000;

    private static final String IMPORTANT_MARK = "### ";

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Logged at warning level with a mark in front, so the line shows even when logcat is
     * filtered to warnings and can be searched for.
     */
    public static void important(String tag, String msg) {
        // Concatenation logs a null message as "### null".
        Log.w(tag, IMPORTANT_MARK + msg);
    }

    /**
     * Logs the text in consecutive debug lines of at most LOGCAT_CHUNK_SIZE characters, numbered
     * "[part/total]" so that the pieces can be put back together.
     */
    public static void bigString(String tag, StringBuilder sb) {
        String text = String.valueOf(sb);
        // This rounds up: 8001 characters give 3 parts of 4000, 4000 and 1. An empty or null text
        // still logs one "[1/1] " line.
        int total = Math.max(1, (text.length() + LOGCAT_CHUNK_SIZE - 1) / LOGCAT_CHUNK_SIZE);
        for (int part = 0; part < total; part++) {
            int start = part * LOGCAT_CHUNK_SIZE;
            // The last part stops at the end of the text.
            int end = Math.min(text.length(), start + LOGCAT_CHUNK_SIZE);
            Log.d(tag, "[" + (part + 1) + "/" + total + "] " + text.substring(start, end));
        }
    }
}
