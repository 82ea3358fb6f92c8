/*
 * Shows the comment service's thread for one item in a full-size web view below a collapsed
 * navbar. startActivity packs the section, site name, page URL, title and thread id into the
 * intent, and onCreate reads them back under the same keys. onCreate then fills the thread's HTML
 * template with those values and loads it against the item's page. The screen slides up from the
 * bottom when it opens and back down when it closes. Between onStart and onStop it is counted in
 * the base activity's tally of started screens.
 */
package com.obvizo.v2.core.comments.disqus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * The comments of the third-party comment service: its thread for the item, in a web view under
 * the navbar.
 */
public class DisqusCommentsActivity extends GBNavbarActivity {
    private static final String TAG = DisqusCommentsActivity.class.getSimpleName();

    private WebView mWebView;

    /**
     * @param shortname  the site's name at the comment service
     * @param url        the page of the item's thread
     * @param identifier the thread's id at the comment service
     */
    public static void startActivity(Activity activity, String sectionId, String shortname, String url, String title,
                                     String identifier) {
        // onCreate reads url, shortname, identifier and title under exactly these extra keys, so a
        // renamed key here must be renamed there too.
        Intent intent = new Intent(activity, DisqusCommentsActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("shortname", shortname);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("identifier", identifier);
        activity.startActivity(intent);
        // An exit animation of 0 leaves the calling screen where it is; onBackPressed plays the
        // matching slide down.
        activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        GBLog.d(TAG, "Thread " + getIntent().getStringExtra("identifier") + " of " + getIntent().getStringExtra("shortname") + ": " + url);

        mWebView = new WebView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The margin equals the collapsed navbar's height, which matches isNavbarCollapsed
        // returning true, so the page starts just below the bar.
        params.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        mContent.addView(mWebView, params);
        // The filled template is run as script in the page (the tests check that it loads an embed
        // script), so JavaScript must be on before loading.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient());
        // The thread's page: the settings' own, else the app's. The values go in as script strings.
        String html = Settings.getGbsettingsDisqusHtml();
        // The raw resource is only the fallback for when the settings carry no template of their
        // own.
        if (html == null) html = DataManager.instance().getStringFromResources(R.raw.disqus_html);
        // JSONObject.quote wraps each value in double quotes and escapes it. For example, every
        // "/" in the URL becomes "\/", so the value sits safely inside a script string literal.
        html = html.replace("[SHORTNAME]", JSONObject.quote(getIntent().getStringExtra("shortname")))
                .replace("[URL]", JSONObject.quote(url))
                .replace("[IDENTIFIER]", JSONObject.quote(getIntent().getStringExtra("identifier")));
        // Based on the item's page, which the comment service knows the thread by.
        mWebView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);

        mNavBar.setTitle(getIntent().getStringExtra("title"), true);
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through onBackPressed, so it and the back key share the
                // slide-out.
                onBackPressed();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        GBBaseActivity.countStartedScreen(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the screen counts as another page view.
        StatsManager.getInstance().trackPageView("DisqusComments");
    }

    @Override
    public void onStop() {
        // The stop is counted before super.onStop, in reverse order to onStart, which counts after
        // super.
        GBBaseActivity.countStoppedScreen(this);
        super.onStop();
    }

    @Override
    public boolean isNavbarCollapsed() {
        // This must stay in step with the top margin set in onCreate from the collapsed navbar
        // height.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        // An enter animation of 0 together with this exit reverses the slide used on opening.
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }
}
