/*
 * Bridges a WebView's JavaScript to the app: page script calls viewVideo with a URL, and the
 * hosting activity opens that URL in a full-screen player screen.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.HTML5VideoFullScreenActivity;

public class HTML5VideoInterface {

    Activity mActivity;

    public HTML5VideoInterface(Activity activity) {
        mActivity = activity;
    }

    /**
     * WebView calls bridge methods off the UI thread, so the activity start and its lateral
     * transition are posted to the UI thread; the URL travels as the player_url extra.
     */
    @JavascriptInterface
    public void viewVideo(final String videoURL) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mActivity.startActivity(
                        new Intent(mActivity, HTML5VideoFullScreenActivity.class)
                        .putExtra("player_url", videoURL)
                        );
                mActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        });
    }
}
