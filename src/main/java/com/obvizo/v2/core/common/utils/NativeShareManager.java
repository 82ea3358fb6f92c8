package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link through the apps of the device (the system share chooser).
 */
public class NativeShareManager {

    private static final String TAG = NativeShareManager.class.getSimpleName();

    /**
     * Opens the share chooser, titled chooserTitle, with the url as text (after the title when
     * there is one) and the title as subject.
     */
    public static void doNativeShareURL(Activity activity, String chooserTitle, String url, String title) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        if (Utils.isStringValid(title)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            // The title also goes in the text, for apps that read only EXTRA_TEXT.
            sendIntent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        } else {
            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        }
        GBLog.d(TAG, "Share " + url);
        // createChooser shows the picker every time instead of a default app the user may have
        // set.
        activity.startActivity(Intent.createChooser(sendIntent, chooserTitle));
    }
}
