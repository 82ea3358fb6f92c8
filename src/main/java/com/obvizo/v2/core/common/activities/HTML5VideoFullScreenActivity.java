/*
 * Loading begins in onCreate, but playback waits for onPrepared. Until then only the progress view
 * shows, and onPrepared hides it and starts the video. The activity is the VideoView's prepared,
 * completion and error listener. Each exit from the screen goes through finish, so they all share
 * one transition. onStart and onStop keep the shared screen count of GBBaseActivity balanced.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Plays full screen the video of a web page (the "player_url" extra, given by the page through
 * HTML5VideoInterface), with the platform player and its controls. Closes at the end of the video
 * or on a playback error, with the lateral back transition.
 */
public class HTML5VideoFullScreenActivity extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = HTML5VideoFullScreenActivity.class.getSimpleName();

    private VideoView mVideoView;
    private View mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is full screen and the display stays on while the video plays without any
        // touch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.html5_video_fullscreen_activity);

        mProgress = findViewById(R.id.html5_video_progress);
        mVideoView = (VideoView) findViewById(R.id.html5_video_view);
        // The listeners are attached before setVideoURI, so they are already in place when
        // preparation begins.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);

        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the controls over the video.
        mediaController.setAnchorView(mVideoView);
        mVideoView.setMediaController(mediaController);

        String url = getIntent().getStringExtra("player_url");
        GBLog.d(TAG, "Play " + url);
        // This only starts preparing the video. Playback begins later, in onPrepared.
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.requestFocus();
    }

    @Override
    public void onStart() {
        GBBaseActivity.countStartedScreen(this);
        super.onStart();
    }

    @Override
    protected void onPause() {
        mVideoView.pause();
        super.onPause();
    }

    @Override
    public void onStop() {
        GBBaseActivity.countStoppedScreen(this);
        super.onStop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Removing the loading view at this point means it covers the screen for the whole
        // buffering time.
        mProgress.setVisibility(View.GONE);
        mVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reaching the end of the video closes the screen.
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        GBLog.w(TAG, "Playback error " + what + "/" + extra);
        Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        finish();
        // Returning true marks the error as handled, so the platform does not also call
        // onCompletion, which would call finish a second time.
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so the lateral back transition applies to this closing.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }
}
