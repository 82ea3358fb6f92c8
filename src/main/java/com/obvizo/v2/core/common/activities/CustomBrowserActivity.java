/*
 * Everything is set up in onCreate, and the other callbacks then keep the WebView and the screen
 * count of GBBaseActivity in step with the activity's lifecycle. onStart and onStop make the count
 * and uncount calls as a pair, onResume and onPause pass through to the WebView, and onDestroy
 * releases it. Navigation inside the page stays in the WebView. The close button and the last back
 * press both go through finish, which applies the back transition.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimation;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;

/**
 * In-app browser: the page of the "url" extra in a WebView, under the navbar of the "sectionId"
 * section with a close button, the page title and a loading bar. Back goes back in the page
 * history first. Links that are not web pages go to GBLinksManager. Closing plays the back
 * transition of the "navigationAnimation" extra (vertical when absent).
 */
public class CustomBrowserActivity extends Activity {

    private static final String TAG = CustomBrowserActivity.class.getSimpleName();

    /**
     * Read once from the intent. It styles the navbar and the close button, and goes with every
     * non-web link handed to GBLinksManager.
     */
    private String mSectionId;
    /**
     * Never null once onCreate has run, because finish reads it to pick the back transition.
     */
    private NavigationAnimationUtils.NavigationAnimationType mAnimationType;
    private CommonNavbar mNavbar;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_browser_activity);

        mSectionId = getIntent().getStringExtra("sectionId");
        mAnimationType = (NavigationAnimationUtils.NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
        if (mAnimationType == null) {
            mAnimationType = NavigationAnimationUtils.NavigationAnimationType.VERTICAL;
        }

        // The navbar must exist before the WebView's layout is adjusted, because the top margin
        // below comes from its height.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, 0, true, false,
                (ViewGroup) findViewById(R.id.custom_browser_navbar_container));
        mNavbar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mProgressBar = (ProgressBar) findViewById(R.id.custom_browser_progress);
        mWebView = (WebView) findViewById(R.id.custom_browser_webview);
        // The cast requires the WebView's parent in the layout to be a RelativeLayout. Setting the
        // top margin to the navbar height makes the page start just below the navbar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        params.topMargin = mNavbar.getNavBarHeight();
        mWebView.setLayoutParams(params);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays the page out at its own viewport width and opens
        // it zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || URLUtil.isNetworkUrl(url)) {
                    return false;
                }
                // The app's own links, tel:, mailto:, other apps' schemes
                GBLinksManager.instance().processLink(CustomBrowserActivity.this, url, mSectionId);
                // True stops the WebView from loading the URL, so the current page stays
                // displayed.
                return true;
            }
        });
        mWebView.setWebChromeClient(new CustomWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, 40 shows the bar at 40 and 100 hides it. A later load that reports
                // below 100 shows the bar again.
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title that Utils.isStringValid rejects leaves the navbar title as it was.
                if (Utils.isStringValid(title)) {
                    mNavbar.setTitle(title, true);
                }
            }
        });

        String url = getIntent().getStringExtra("url");
        GBLog.d(TAG, "Open " + url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onStart() {
        // Counts this screen as visible, so that the stats go on while the browser is shown.
        GBBaseActivity.countStartedScreen(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // This matches the count made in onStart. When it removes the last visible screen, the
        // stats tracking stops.
        GBBaseActivity.countStoppedScreen(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView. It must not be used after this point.
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // For example, after following two links, two back presses return to the first page and a
        // third one closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must come right after super.finish to apply to this closing.
        // The transition used is the back counterpart of the type the screen was opened with.
        NavigationAnimation animation = NavigationAnimationUtils.getBackAnimation(mAnimationType);
        overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
    }
}
