/*
 * Shows a full-screen translucent dialog whose WebView loads an interstitial ad page built from a
 * CheetahAdItem's pool id. showInterstitial creates the dialog, stores the item and callback, then
 * calls show(), which runs onCreate to configure the WebView, register a JavaScript bridge and
 * start loading. WebViewClient callbacks drive updateAdViewStateVisibility: a page start hides the
 * dialog behind a spinner, a page finish reveals it only if an image loaded, and any error
 * dismisses it. onDismiss tears down the WebView and reports closure, so the ad item must be set
 * before the first show().
 */
package com.obvizo.v2.data.ads.cheetah;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

public class CheetahAdInterstitialDialog extends Dialog implements DialogInterface.OnDismissListener, CheetahInterstitialJSHandler.OnJavaScriptInterstitialListener {

    private static final String TAG = "CheetahAdInterstitialDialog";

    /**
     * Each state sets the spinner, close button and WebView visibility, and decides whether the
     * dialog is shown, hidden or dismissed.
     */
    public enum AdVisibilityStateType {
        ON_LOADING,
        ON_ERROR,
        ON_DISPLAYED,
    }

    public interface OnCheetahAdInterstitialCallback {
        void onAdInterstitialDisplayed();
        void onAdInterstitialClosed();
    }

    private WebView mWebView;
    private ImageView mIvCloseBtn;
    private ProgressBar mProgressBar;
    private CheetahAdItem mCheetahAdItem;
    /**
     * May stay null; both callback calls check it first.
     */
    private OnCheetahAdInterstitialCallback mListener;

    public CheetahAdInterstitialDialog(final Context context) {
        // The translucent no-title theme lets the ad fill the screen over the caller's content.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_cheetah_insterstitial_layout);
        mIvCloseBtn = (ImageView) findViewById(R.id.ivAdsCheetahInterstitialCloseBtn);
        mWebView = (WebView) findViewById(R.id.wvAdsCheetahInterstitialWebview);
        mProgressBar = (ProgressBar) findViewById(R.id.progressAdsCheetahInterstitialLoading);
        initAdInterstitial();
    }

    private void initAdInterstitial() {
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setOnTouchListener(null);
        // Kept hidden until onPageFinished confirms an image loaded, so a blank or failed page is
        // never shown.
        mWebView.setVisibility(View.GONE);
        // setMixedContentMode only exists from API 21, so older devices skip it.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            // The ad only counts as displayed if the page loaded at least one image
            private boolean foundImageResource = false;
            @Override
            public void onLoadResource(final WebView view, final String url) {
                // The flag only latches to true within a page. The suffix test is case-sensitive
                // and must match the URL's end, so "a.png" counts while "a.PNG" or "a.png?x=1"
                // does not.
                if (!foundImageResource) {
                    if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif")) {
                        foundImageResource = true;
                    }
                }
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                final Context context = view.getContext();
                final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(i);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
                // Reset for each page so an image from an earlier page cannot mark this one as
                // displayed.
                foundImageResource = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For example, a page that loaded "banner.jpg" reveals the ad, while one that
                // loaded only scripts and HTML dismisses the dialog.
                if (foundImageResource) {
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);
                }
                else {
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handler cancels the load, and the dialog is then dismissed instead
                // of showing an insecure page.
                super.onReceivedSslError(view, handler, error);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }
        });
        // The page reaches this dialog through the "mraid" object, and its close call arrives at
        // onCloseInterstitial.
        CheetahInterstitialJSHandler jsHandler = new CheetahInterstitialJSHandler(this);
        mWebView.addJavascriptInterface(jsHandler, "mraid");
        String loadUrl = generateLoadUrl();
        // generateLoadUrl returns null when the ad item or its pool id is missing.
        if (loadUrl != null) {
            mWebView.loadUrl(loadUrl);
            mIvCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismiss();
                }
            });
            // The dismiss listener is registered only on this path, so when no URL can be built
            // the closed callback never fires.
            this.setOnDismissListener(this);
        }
        else {
            // Dismisses from inside onCreate, so the dialog closes right after being shown.
            dismiss();
        }

    }

    private void updateAdViewStateVisibility(final AdVisibilityStateType type) {
        // Any exception from the view or show/hide/dismiss calls is logged and not passed to the
        // WebView callbacks.
        try {
            switch(type) {
                case ON_DISPLAYED:
                    mProgressBar.setVisibility(View.GONE);
                    mIvCloseBtn.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.VISIBLE);
                    if (mListener != null)
                        mListener.onAdInterstitialDisplayed();
                    // Shows again the dialog that was hidden while loading.
                    CheetahAdInterstitialDialog.this.show();
                    break;
                case ON_LOADING:
                    // hide() keeps the dialog and its WebView alive while making it invisible,
                    // unlike dismiss().
                    CheetahAdInterstitialDialog.this.hide();
                    mProgressBar.setVisibility(View.VISIBLE);
                    mIvCloseBtn.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    break;
                case ON_ERROR:
                    mProgressBar.setVisibility(View.GONE);
                    mIvCloseBtn.setVisibility(View.GONE);
                    mWebView.setVisibility(View.GONE);
                    // dismiss() leads to onDismiss, which destroys the WebView and notifies the
                    // listener.
                    dismiss();
                    break;
            }
        }
        catch (Exception ex) {
            GBLog.e(TAG, ex.getMessage(), ex);
        }
    }

    private String generateLoadUrl() {
        String result = null;
        // An empty pool id passes this check; showInterstitial is what rejects it.
        if (mCheetahAdItem == null || mCheetahAdItem.getPoolId() == null) {
            GBLog.e(TAG, "The PoolId on Cheetah Banner is invalid");
        }
        else {
            result = CheetahUtils.buildUri(getContext(), "http://interstitial.mobpartner.mobi?disp_interstitial=1", mCheetahAdItem.getPoolId());
        }
        return result;
    }

    public static void showInterstitial(final Context context, final CheetahAdItem adItem, final OnCheetahAdInterstitialCallback cb) {
        try {
            // With a null item or a null or empty pool id, nothing is shown and no callback fires.
            if (adItem != null && adItem.getPoolId() != null && !adItem.getPoolId().isEmpty()) {
                CheetahAdInterstitialDialog interstitial = new CheetahAdInterstitialDialog(context);
                interstitial.setCheetahAdItem(adItem);
                interstitial.setOnCheetahAdInterstitialCallback(cb);
                // The first show() runs onCreate, which reads mCheetahAdItem, so the setters above
                // must come first.
                interstitial.show();
            }
        }
        catch (Exception ex) {
            GBLog.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void onCloseInterstitial() {
        this.dismiss();
    }

    public void setCheetahAdItem(CheetahAdItem adItem) {
        this.mCheetahAdItem = adItem;
    }

    public void setOnCheetahAdInterstitialCallback(OnCheetahAdInterstitialCallback cb) {
        this.mListener = cb;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The WebView is set to null once destroyed, so a repeated dismiss skips the teardown but
        // still notifies the listener.
        if (mWebView != null) {
            if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                // The WebView is removed from its parent before it is stopped and destroyed.
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        if (mListener != null)
            mListener.onAdInterstitialClosed();
    }
}
