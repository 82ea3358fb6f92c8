/*
 * Plays one video from the launching intent's "player_url" extra, using either the platform
 * VideoView with a MediaController or an ExoPlayer PlayerView, chosen once in onCreate from the
 * "exoplayer_enabled" extra. The chosen view is shown and the other hidden. The VideoView path is
 * wired entirely in onCreate, while the ExoPlayer is built in onStart and released in onStop, so
 * it exists only between those calls. currentPosition carries a resume point in milliseconds
 * across instance-state saves and player rebuilds. The ExoPlayer listener callbacks drive the
 * progress bar and rebuild the player after an error on a stream that had already reached the
 * ready state.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayerActivity extends Activity implements OnErrorListener, OnInfoListener, OnPreparedListener, Player.EventListener 
{
	private static final String TAG = VideoPlayerActivity.class.getSimpleName();
	
    // Native player
    private VideoView mVideoView;

    // Exo player
    private PlayerView mExoPlayerView;
    /**
     * Created together with each new ExoPlayer in initializeExoPlayer and cleared with it in
     * releaseExoPlayer.
     */
    private TrackSelector mExoTrackSelector;
    /**
     * Null before the first ExoPlayer-mode onStart and again after releaseExoPlayer runs in
     * onStop.
     */
    private SimpleExoPlayer mExoPlayer;

    // Vars
    private ProgressBar mProgressBarView;
    /**
     * Resume point in milliseconds; any value of zero or below means start from the beginning. It
     * is filled from the saved bundle or from the live player, and is reset to -1 once onPrepared
     * or initializeExoPlayer has used it.
     */
    private int currentPosition = -1;
    private boolean mUseExoPlayer;
    /**
     * Set when ExoPlayer reaches STATE_READY; together with errorState it gates the rebuild in
     * onPlayerStateChanged.
     */
    private boolean isStreamPlayable = false;
    /**
     * Set by onPlayerError and cleared on STATE_READY or when the rebuild runs.
     */
    private boolean errorState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);

        mProgressBarView = (ProgressBar) findViewById(R.id.video_progress);
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Init views
        mVideoView = (VideoView) findViewById(R.id.video_player);
        mExoPlayerView = (PlayerView) findViewById(R.id.video_exoplayer);

        // Check if we have to use exoplayer
        mUseExoPlayer = getIntent().getBooleanExtra("exoplayer_enabled", false);

        // Init vars
        if (savedInstanceState != null)
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);

        // Setup player according to its type
        if (mUseExoPlayer)
        {
            // Show exoplayer view
            mExoPlayerView.setVisibility(View.VISIBLE);
            // In ExoPlayer mode the VideoView is only hidden; creating the player waits until
            // onStart.
            mVideoView.setVisibility(View.GONE);
        }
        else
        {
            mVideoView.setVisibility(View.VISIBLE);
            mExoPlayerView.setVisibility(View.GONE);

            // Setup callbacks
            mVideoView.setOnErrorListener(this);
            // onPrepared starts playback, so start() is not called here.
            mVideoView.setOnPreparedListener(this);

            // The info listener is attached only when this check passes; otherwise onInfo is never
            // invoked.
            if (Utils.hasJellyBean_API17())
                mVideoView.setOnInfoListener(this);

            // Add default media controller
            final MediaController mediaController = new MediaController(this);
            // Anchors the playback controls to the video view they operate on.
            mediaController.setAnchorView(mVideoView);
            mVideoView.setMediaController(mediaController);

            // Add video url
            if (Utils.isStringValid(getIntent().getStringExtra("player_url")))
                mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));

            mVideoView.requestFocus();
        }
    }

    @Override
    public void onStart() 
    {
    	// Paired with the decrement in onStop, which stops stats tracking once
    	// GBApplication.getCounterStateForBackground() returns 0.
    	GBApplication.incrementCounter();
    	
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		
		StatsManager.getInstance().startTrackingExternStats(this);


    	
		// onStop releases the player, so a fresh one is built on every start; the following
		// onResume then finds it non-null and only sets playWhenReady.
		if (mUseExoPlayer)
			initializeExoPlayer();

        super.onStart();
    }

    @Override
    protected void onResume() 
    {
        super.onResume();

        StatsManager.getInstance().trackPageView("PlayerVideo");
        StatsManager.getInstance().trackEvent("Video player view", "Did Appear", "");

        FacebookManager.getInstance().activateInstallTracker(this);

        if (mUseExoPlayer)
        {
            // A player already built in onStart is not rebuilt here; setting playWhenReady resumes
            // playback that onPause stopped, at the same position.
            if (mExoPlayer == null)
                initializeExoPlayer();
            else
                mExoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() 
    {
        if (mUseExoPlayer)
        {
            // Pausing through playWhenReady keeps the player and its position, so onResume can
            // continue without preparing the source again.
            mExoPlayer.setPlayWhenReady(false);
        }
        else
        {
            mVideoView.pause();
        }

        super.onPause();
    }
    
    @Override
    public void onStop()
    {
    	GBApplication.decrementCounter();
		
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		
		StatsManager.getInstance().stopTrackingExternStats(this);
        
        // Releasing stores the current position in currentPosition, so the player built in the
        // next onStart seeks back to it.
        if (mUseExoPlayer)
            releaseExoPlayer();

    	super.onStop();
    }

    // OnInfoListener implementation
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) 
    {
        // Codes not listed below are logged as "Unknown".
        String info = "Unknown";

        switch(what) 
        {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START: 
                info = "Buffering start";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                info = "Buffering end";
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                info = "Bad interleaving";
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                info = "Metadata update";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                info = "Not seekable";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                info = "Video track lagging";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                info = "Video rendering start";
                break;
        }

        GBLog.i(TAG, "[Player info] " + info);

        // Returning true reports the info as handled.
        return true;
    }

    // OnErrorListener implementation
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) 
    {
        // The progress bar stays visible until onPrepared hides it, which happens only if the
        // source is prepared again.
        mProgressBarView.setVisibility(View.VISIBLE);

        String error = "Unknown";
        String errorExtra = "Unknown";

        // Only a server-died code gets a name; every other value is logged as "Unknown".
        switch (what) 
        {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                error = "Server died";
                break;
        }
        
        switch (extra) 
        {
            case MediaPlayer.MEDIA_ERROR_IO:
                errorExtra = "Error IO";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                errorExtra = "Timed out";
                break;
            // Reloads the same URL and starts again; the new prepare triggers onPrepared, which
            // hides the progress bar and starts from the beginning because currentPosition is
            // already -1.
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                errorExtra = "Malformed";
                // Try to restart the video
                mVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("player_url")));
                mVideoView.start();
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                errorExtra = "Unsupported";
                break;
            // Any extra code other than the four named above ends the activity with RESULT_OK and
            // the launching intent. For example, an extra of 0 finishes the activity.
            default:
                errorExtra = "Unknown";
                setResult(Activity.RESULT_OK,getIntent());
                finish();
                break;
        }

        GBLog.e(TAG, "[Player error] " + error + " [Extra] " + errorExtra);

        // Returning true reports the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    // OnPreparedListener implementation
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        mProgressBarView.setVisibility(View.GONE);

        // With a positive resume point, start waits until the seek completes. For example, a saved
        // 42000 leads to seekTo(42000), and onSeekComplete then starts playback; 0 or -1 starts at
        // once.
        if (currentPosition > 0)
        {
            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() 
            {
                @Override
                public void onSeekComplete(MediaPlayer mp) 
                {
                    mVideoView.start();
                }
            });
            
            mVideoView.seekTo(currentPosition);
        }
        else
        {
            mVideoView.start();
        }

        // Cleared so that a later prepare, such as the reload after a malformed-media error,
        // starts from the beginning.
        currentPosition = -1;
    }

    // ExoPlayer methods
    private void initializeExoPlayer()
    {
        mExoPlayerView.requestFocus();

        // One meter is shared by the player and both data-source factories below.
        DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
        ExoTrackSelection.Factory trackFactory = new AdaptiveTrackSelection.Factory();

        mExoTrackSelector = new DefaultTrackSelector(trackFactory);
        // Each call builds a new player; the previous one is released first by releaseExoPlayer or
        // by the STATE_IDLE branch of onPlayerStateChanged.
        mExoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(mExoTrackSelector).setBandwidthMeter(BANDWIDTH_METER).build();

        mExoPlayerView.setPlayer(mExoPlayer);

        // Without a valid URL, the player is created and attached to the view but has nothing to
        // prepare.
        if (Utils.isStringValid(getIntent().getStringExtra("player_url")))
        {
            String userAgent = Utils.getUserAgent(this);
            // The final true allows redirects that switch protocol, for example from http to
            // https.
            DefaultHttpDataSourceFactory httpsourceFactory = new DefaultHttpDataSourceFactory(userAgent, BANDWIDTH_METER, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
            // DefaultDataSourceFactory serves local and asset URIs itself and passes network URIs
            // to httpsourceFactory.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, BANDWIDTH_METER, httpsourceFactory);
            MediaSource mediaSource = buildMediaSource(Uri.parse(getIntent().getStringExtra("player_url")), dataSourceFactory);


            mExoPlayer.prepare(mediaSource);
            // Resumes at the saved position, then resets it like onPrepared does.
            if (currentPosition > 0)
                mExoPlayer.seekTo(currentPosition);
            currentPosition = -1;
            mExoPlayer.setPlayWhenReady(true);
            mExoPlayer.addListener(this);
            
            // For live streams, non-positive increments disable the rewind and fast-forward
            // buttons, and the seek bar and time labels are hidden. Other streams loop through
            // REPEAT_MODE_ALL.
            if (getIntent().getBooleanExtra("is_live", false))
            {
            	mExoPlayerView.setRewindIncrementMs(-1);
            	mExoPlayerView.setFastForwardIncrementMs(-1);
            	
            	mExoPlayerView.findViewById(R.id.exo_progress).setVisibility(View.GONE);
            	mExoPlayerView.findViewById(R.id.exo_position).setVisibility(View.GONE);
            	mExoPlayerView.findViewById(R.id.exo_duration).setVisibility(View.GONE);
            }
            else
            	mExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
    }
    
    private MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory) 
    {
        // With no override extension, the type is inferred from the URI path. For example,
        // ".../video.m3u8" gives TYPE_HLS, ".mpd" gives DASH, ".ism" gives SmoothStreaming, and
        // any other path gives TYPE_OTHER for progressive playback.
        @C.ContentType int type = Util.inferContentType(uri, null);
        switch (type) 
        {
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(dataSourceFactory), null).createMediaSource(uri);
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), null).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default:
                // Reached only for a content-type constant outside the four handled above.
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private void releaseExoPlayer()
    {
        if (mExoPlayer != null) 	
        {
            // The position is read before release, because the player cannot be queried after
            // release.
            currentPosition = (int) mExoPlayer.getCurrentPosition();
            mExoPlayer.release();
            mExoPlayer = null;
            mExoTrackSelector = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // After onStop the player is already null; in that case currentPosition still holds the
        // value that releaseExoPlayer saved.
        if (mUseExoPlayer && mExoPlayer != null)
            currentPosition = (int) mExoPlayer.getCurrentPosition();

        // In VideoView mode the position always comes from the view.
        if (!mUseExoPlayer)
            currentPosition = mVideoView.getCurrentPosition();

        outState.putInt("currentPosition", currentPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
        // onCreate has already read this key from the same bundle, so a pending positive position
        // is kept and the bundle is read only when none is set.
        if (currentPosition <= 0)
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);

        super.onRestoreInstanceState(savedInstanceState);
    }


    /** Player.EventListener methods */

    @Override
    public void onLoadingChanged(boolean isLoading)
    {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) 
    {
        GBLog.i(TAG, "ExoPlayer - onTimelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) 
    {
        GBLog.i(TAG, "ExoPlayer - onTracksChanged");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) 
    {
        GBLog.i(TAG, "ExoPlayer - onPlayerStateChanged with state " + playbackState);

        // At the end of the media the controls are shown and the spinner is hidden.
        if (playbackState == Player.STATE_ENDED) 
        {
            mExoPlayerView.showController();
            mProgressBarView.setVisibility(View.GONE);
        }
        else if (playbackState == Player.STATE_BUFFERING) 
        {
            mProgressBarView.setVisibility(View.VISIBLE);
        }
        else if (playbackState == Player.STATE_READY) 
        {
            mProgressBarView.setVisibility(View.GONE);
            isStreamPlayable = true;
            errorState = false;
        }
        else if (playbackState == Player.STATE_IDLE) 
        {
            // A rebuild happens only when an error was reported and the stream had reached READY
            // at least once. An error before the first READY leaves the player idle with no retry.
            if (errorState && isStreamPlayable) 
            {
                isStreamPlayable = false;
                errorState = false;
                // Releases the failed player, then initializeExoPlayer replaces both mExoPlayer
                // and mExoTrackSelector and prepares the same URL again.
                mExoPlayer.release();
                initializeExoPlayer();
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode)
    {
        GBLog.i(TAG, "ExoPlayer - onRepeatModeChanged");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) 
    {
        GBLog.i(TAG, "ExoPlayer - onShuffleModeEnabledChanged");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) 
    {
        GBLog.i(TAG, "ExoPlayer - onPlayerError with error " + error.getMessage());
        mProgressBarView.setVisibility(View.GONE);
        // The player goes idle after an error, and the STATE_IDLE branch of onPlayerStateChanged
        // consumes this flag.
        errorState = true;
    }

    @Override
    public void onPositionDiscontinuity(int reason) 
    {
        GBLog.i(TAG, "ExoPlayer - onPositionDiscontinuity with reason = "+reason);

        // An automatic transition also occurs when REPEAT_MODE_ALL loops back to the start.
        // Pausing here stops after one pass and shows the controls, so the user can choose to play
        // again.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) 
        {
            mExoPlayerView.showController();
            mProgressBarView.setVisibility(View.GONE);
            mExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) 
    {
        GBLog.i(TAG, "ExoPlayer - onPlaybackParametersChanged");
    }

    @Override
    public void onSeekProcessed() 
    {
        GBLog.i(TAG, "ExoPlayer - onSeekProcessed");
    }
}
