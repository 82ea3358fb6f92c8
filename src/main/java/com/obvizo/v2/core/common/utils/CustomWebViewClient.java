package com.obvizo.v2.core.common.utils;

import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the app's WebViews. Web pages load in the WebView itself; a link with any other
 * scheme (geo:, market:, another app's scheme) is handed to the app that handles it, since the
 * WebView can't show it. Load errors are logged.
 */
public class CustomWebViewClient extends WebViewClient {

    private static final String TAG = CustomWebViewClient.class.getSimpleName();

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL and the schemes the WebView loads itself: returning false lets the WebView go
        // on with the load.
        if (url == null || URLUtil.isNetworkUrl(url) || URLUtil.isAboutUrl(url) || URLUtil.isDataUrl(url)
                || URLUtil.isFileUrl(url) || URLUtil.isJavaScriptUrl(url)) {
            return false;
        }
        // False when no app takes it: the WebView then shows its own error page.
        return IntentUtils.doActionViewAndGetCanResolveIntent(view.getContext(), url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        GBLog.w(TAG, "Error " + errorCode + " (" + description + ") loading " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
