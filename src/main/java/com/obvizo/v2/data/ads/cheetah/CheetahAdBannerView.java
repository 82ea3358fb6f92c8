/*
 * Shows a fixed-height banner ad inside a WebView child that starts hidden and is only revealed
 * once a page finishes loading. A caller sets a pool id and listener, then calls show(), which
 * builds the ad URL, installs the WebView clients and loads it; refreshBanner() reloads the same
 * URL through those clients. The clients' page callbacks drive updateAdViewStateVisibility, which
 * toggles both this frame and the WebView between GONE and VISIBLE and reports the outcome to the
 * listener. currentAdVisibilityStateType is the shared state those callbacks read and write.
 */
package com.obvizo.v2.data.ads.cheetah;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

public class CheetahAdBannerView extends FrameLayout {

    private static final String TAG = "CheetahAdBannerView";

    /**
     * Created by initAdBanner in every constructor, so the null checks in show and refreshBanner
     * only rebuild it if it was never set.
     */
    private WebView mWebView;
    private CheetahAdBannerLitener mListener;
    private String mPoolId;
    /**
     * Guards onAttachedToWindow so the bottom-aligned layout params are applied once, not on every
     * reattach.
     */
    private boolean mAlreadyFitParent = false;
    private AdVisibilityStateType currentAdVisibilityStateType = AdVisibilityStateType.ON_LOADING;

    public CheetahAdBannerView(Context context) {
        super(context);
        initAdBanner();
    }

    public CheetahAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdBanner();
    }

    public CheetahAdBannerView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initAdBanner();
    }

    /**
     * Both this frame and the WebView use the banner height dimension, so the frame never wraps a
     * taller page; the WebView starts GONE so nothing shows before the first successful load.
     */
    private void initAdBanner() {
    	setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height)));

        mWebView = new WebView(getContext());
        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
        mWebView.setLayoutParams(params);
        mWebView.clearCache(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setOnTouchListener(null);
        mWebView.setVisibility(View.GONE);

        // Mixed-content mode is only set where Utils.hasLollipop_API21() holds.
        if(Utils.hasLollipop_API21()){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        addView(mWebView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a RelativeLayout parent gets replacement params pinning the banner to the parent's
        // bottom edge at full width; any other parent keeps the params from initAdBanner and the
        // flag stays false, so the check runs again on the next attach.
        if (!mAlreadyFitParent) {
        	View parent = (View)getParent();
        	if(parent != null && parent instanceof RelativeLayout) {
        		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.ads_cheetah_banner_height));
        		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                setLayoutParams(params);
                mAlreadyFitParent = true;	
        	}
        }
    }
    
    /**
     * Needs setPoolId first; without a pool id no URL is built, the listener gets onAdLoadFailed
     * and nothing loads.
     */
    public void show() {

        if(mWebView == null) {
            initAdBanner();
        }

        String loadUrl = generateLoadUrl();
    	if(loadUrl == null) {
    		if(mListener != null){
                mListener.onAdLoadFailed();
            }
    		GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
    		return;
    	}


        // The clients are installed here and not in initAdBanner, so state tracking and listener
        // callbacks begin only after show() has run once.
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page starts, such as a tap on the ad, is handed to an
                // external ACTION_VIEW activity; returning true keeps the WebView from loading it
                // itself.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if(mListener != null){
                    mListener.onAdClicked(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_LOADING);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page is shown only while the state is still ON_LOADING; after an
                // error the state stays ON_ERROR, so a later finish leaves the banner hidden.
                if(currentAdVisibilityStateType == AdVisibilityStateType.ON_LOADING) {
                    updateAdViewStateVisibility(AdVisibilityStateType.ON_DISPLAYED);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored; only a
                // main-frame failure hides the banner.
                if (!request.isForMainFrame()) {
                    return;
                }
                updateAdViewStateVisibility(AdVisibilityStateType.ON_ERROR);
            }

        });
        mWebView.loadUrl(loadUrl);
    }

    /**
     * ON_ERROR notifies the listener before hiding the views, while ON_DISPLAYED makes both views
     * visible before notifying, so the listener always sees the matching visibility.
     */
    private void updateAdViewStateVisibility(AdVisibilityStateType eAdViewStateBanner) {
        switch (eAdViewStateBanner) {
            case ON_DISPLAYED:
                setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);
                if (mListener != null) {
                    mListener.onAdDisplayed();
                }
                break;
            case ON_LOADING:
                setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                break;
            case ON_ERROR:
                if(mListener != null){
                    mListener.onAdLoadFailed();
                }
                setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // once in error, the state is kept
        if(currentAdVisibilityStateType != AdVisibilityStateType.ON_ERROR) {
            currentAdVisibilityStateType = eAdViewStateBanner;
        }
    }

    /**
     * Reloads without installing new clients, so it relies on the clients set by an earlier
     * show(); the pool id is read again, so a setPoolId between calls changes the ad loaded.
     */
    public void refreshBanner(){

        if(mWebView == null) {
            initAdBanner();
        }

        String loadUrl = generateLoadUrl();
        if (loadUrl == null) {
            if (mListener != null) {
                mListener.onAdLoadFailed();
            }
            GBLog.e(TAG, "Impossible to generate a valid loadURL to Cheetah Banner");
            return;
        }
        mWebView.loadUrl(loadUrl);
    }

    /**
     * Returns null at least when no pool id has been set; the result is passed on to
     * CheetahUtils.buildUri together with the fixed banner host.
     */
    private String generateLoadUrl(){
        String loadUrl = null;
        if(mPoolId != null) {
            loadUrl = CheetahUtils.buildUri(getContext(), "http://banner.mobpartner.mobi", mPoolId);
        } else {
            GBLog.e(TAG, "The PoolId on Cheetah Banner is invalid");
        }

        return loadUrl;
    }

    /**
     * Only stops the current load; the WebView, its clients and the stored state are kept, so show
     * or refreshBanner can load again.
     */
    public void stopAdBanner(){
        if(mWebView != null){
            mWebView.stopLoading();
        }
    }

    public void setCheetahAdBannerLitener(CheetahAdBannerLitener listener){
        mListener = listener;
    }

    public String getPoolId() {
        return mPoolId;
    }

    public void setPoolId(String poolId) {
        mPoolId = poolId;
    }

    public interface CheetahAdBannerLitener {
        void onAdLoadFailed();
        void onAdClicked(String url);
        void onAdDisplayed();
    }

    /**
     * ON_LOADING hides the banner, ON_DISPLAYED shows it and ON_ERROR hides it and then becomes a
     * state that later updates do not replace.
     */
    public enum AdVisibilityStateType {
        ON_LOADING,
        ON_ERROR,
        ON_DISPLAYED
    }
}
