package com.obvizo.v2.core.common.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient of the app's WebViews: the pages' console messages go to the app log, with
 * their source and line.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private static final String TAG = CustomWebChromeClient.class.getSimpleName();

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String msg = consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")";
        // Page errors go out at warning level, so they still show when logcat is filtered to
        // warnings.
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            GBLog.w(TAG, msg);
        } else {
            GBLog.d(TAG, msg);
        }
        // True marks the message as handled, so the WebView does not log it a second time.
        return true;
    }
}
