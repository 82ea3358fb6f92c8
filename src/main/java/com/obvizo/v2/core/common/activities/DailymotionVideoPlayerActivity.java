package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays full screen a video of the video host: its embed player page, built from the video's URL
 * (".../video/ID", "dai.ly/ID" or already ".../embed/video/ID"), in a WebView, started at once.
 */
public class DailymotionVideoPlayerActivity extends Activity {

    private static final String TAG = DailymotionVideoPlayerActivity.class.getSimpleName();

    private static final String EMBED_URL = "https://www.dailymotion.com/embed/video/%s?autoplay=1";
    private static final Pattern VIDEO_ID = Pattern.compile("(?:dailymotion\\.com/(?:embed/)?video/|dai\\.ly/)([A-Za-z0-9]+)");

    private WebView mWebView;

    /**
     * Opens the player on the video at url, with the lateral transition.
     */
    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity, DailymotionVideoPlayerActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    /**
     * The embed player URL of the video; the URL itself when no video id is found in it.
     */
    private static String getEmbedUrl(String url) {
        // url must not be null, because matcher throws on null.
        Matcher matcher = VIDEO_ID.matcher(url);
        // find, not matches, so the id may sit anywhere in the URL. The first match is used.
        return matcher.find() ? String.format(EMBED_URL, matcher.group(1)) : url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, with the display kept on while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.dailymotion_video_player_activity);

        mWebView = (WebView) findViewById(R.id.dailymotion_video_webview);
        // Black shows behind the player until the page draws.
        mWebView.setBackgroundColor(Color.BLACK);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the player start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.setWebChromeClient(new CustomWebChromeClient());

        String embedUrl = getEmbedUrl(getIntent().getStringExtra("url"));
        GBLog.d(TAG, "Play " + embedUrl);
        mWebView.loadUrl(embedUrl);
    }

    @Override
    public void onStart() {
        // This pairs with countStoppedScreen in onStop so that the visible-screen count stays
        // balanced.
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
        // Stops the sound of the player while the screen is hidden.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        GBBaseActivity.countStoppedScreen(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The lateral back transition matches the lateral forward one in startActivity.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
