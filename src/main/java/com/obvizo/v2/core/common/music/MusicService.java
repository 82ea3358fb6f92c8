package com.obvizo.v2.core.common.music;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the tracks of the sound screens in the background. The screens bind with a
 * MediaBrowserCompat and drive its MediaSessionCompat: the custom action ACTION_SEND_PLAYLIST
 * gives the ids of the tracks and the one to start, playFromMediaId picks a track of that
 * playlist (the current one resumes), pause and seekTo act on the current one. A MediaPlayer
 * plays the downloaded file of a track when there is one, else its URL; the session's metadata
 * (media id, title, duration in ms) and playback state tell the screens what plays. Skips that
 * come from elsewhere (media buttons, end of a track) are announced with the local broadcast
 * ACTION_CMD, so the screens can show the new track.
 */
public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = MusicService.class.getSimpleName();

    private static final String MEDIA_ROOT_ID = "root";
    private static final String ACTION_SEND_PLAYLIST = "ACTION_SEND_PLAYLIST";
    private static final String ACTION_CMD = "ACTION_CMD";
    private static final String CMD_NEXT = "CMD_NEXT";
    private static final String CMD_PREV = "CMD_PREV";
    // Where and under which name GBDownloadManager keeps an item's file.
    private static final String DOWNLOADS_DIRECTORY = "downloads";

    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    private MediaSessionCompat mSession;
    private MediaPlayer mPlayer;
    /** Tracks of the last playlist sent, in the screens' order; kept until another is sent. */
    private List<GBItem> mPlaylist = new ArrayList<>();
    private GBItem mCurrentItem;
    private int mState = PlaybackStateCompat.STATE_NONE;
    /** True once mPlayer has prepared the current track. */
    private boolean mPrepared;
    /** False when a pause came while the track was still preparing. */
    private boolean mPlayWhenPrepared;

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, TAG);
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setCallback(mSessionCallback);
        setSessionToken(mSession.getSessionToken());
        setState(PlaybackStateCompat.STATE_NONE, 0);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        mSession.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // The service is not exported, so every client is one of the app's screens.
        return new BrowserRoot(MEDIA_ROOT_ID, null);
    }

    /**
     * The root's children are the tracks of the current playlist.
     */
    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        if (MEDIA_ROOT_ID.equals(parentId)) {
            for (GBItem item : mPlaylist) {
                items.add(new MediaBrowserCompat.MediaItem(buildMetadata(item, 0).getDescription(),
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    private final MediaSessionCompat.Callback mSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (!ACTION_SEND_PLAYLIST.equals(action)) {
                return;
            }
            ArrayList<String> ids = extras.getStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS");
            List<GBItem> items = DataManager.instance().getItemsFromCacheForDetails(ids);
            // Bookmarked items need not have been fetched in this run; the favourites keep them.
            if (extras.getBoolean("BUNDLE_IS_BOOKMARK") && ids != null && items.size() < ids.size()) {
                items = DataManager.instance().getFavoritesFromCacheForDetails(ids);
            }
            mPlaylist = items;
            playMediaId(extras.getString("BUNDLE_MEDIA_ID"));
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            playMediaId(mediaId);
        }

        @Override
        public void onPlay() {
            if (mCurrentItem != null) {
                playMediaId(mCurrentItem.getId());
            }
        }

        @Override
        public void onPause() {
            mPlayWhenPrepared = false;
            if (mPlayer == null) {
                return;
            }
            if (mPrepared && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            setState(PlaybackStateCompat.STATE_PAUSED, getPosition());
        }

        @Override
        public void onSeekTo(long position) {
            if (mPrepared) {
                mPlayer.seekTo((int) position);
                setState(mState, position);
            }
        }

        @Override
        public void onSkipToNext() {
            skip(1, CMD_NEXT);
        }

        @Override
        public void onSkipToPrevious() {
            skip(-1, CMD_PREV);
        }
    };

    /**
     * Resumes the current track when it is the one asked for, else starts the playlist's track
     * with this id; an id outside the playlist ends in STATE_ERROR.
     */
    private void playMediaId(String mediaId) {
        if (mPlayer != null && mCurrentItem != null && mCurrentItem.getId().equals(mediaId)) {
            mPlayWhenPrepared = true;
            if (mPrepared) {
                startPlayer();
            } else {
                setState(PlaybackStateCompat.STATE_BUFFERING, 0);
            }
            return;
        }
        int index = indexOf(mediaId);
        if (index < 0) {
            stopPlayback(PlaybackStateCompat.STATE_ERROR, "Track " + mediaId + " is not in the playlist");
            return;
        }
        playTrack(index);
    }

    private void playTrack(int index) {
        releasePlayer();
        mCurrentItem = mPlaylist.get(index);
        mPlayWhenPrepared = true;
        // Started as well as bound, so playback goes on when the screens unbind.
        startService(new Intent(getApplicationContext(), MusicService.class));
        mSession.setActive(true);
        setState(PlaybackStateCompat.STATE_BUFFERING, 0);
        mSession.setMetadata(buildMetadata(mCurrentItem, 0));

        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        String source = getSource(mCurrentItem);
        GBLog.d(TAG, "Playing " + mCurrentItem.getId() + " from " + source);
        try {
            mPlayer.setDataSource(source);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            GBLog.e(TAG, "Cannot play " + source, e);
            stopPlayback(PlaybackStateCompat.STATE_ERROR, e.toString());
        }
    }

    /**
     * Plays the track step places away in the playlist and tells the screens; false, doing
     * nothing, past either end.
     */
    private boolean skip(int step, String command) {
        if (mCurrentItem == null) {
            return false;
        }
        int index = indexOf(mCurrentItem.getId()) + step;
        if (index < 0 || index >= mPlaylist.size()) {
            return false;
        }
        playTrack(index);
        Intent intent = new Intent(ACTION_CMD);
        intent.putExtra("CMD_NAME", command);
        intent.putExtra("EXTRA_MEDIA_ID", mCurrentItem.getId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        mPrepared = true;
        // Streams of unknown length answer -1.
        mSession.setMetadata(buildMetadata(mCurrentItem, Math.max(0, player.getDuration())));
        if (mPlayWhenPrepared) {
            startPlayer();
        } else {
            setState(PlaybackStateCompat.STATE_PAUSED, 0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (!skip(1, CMD_NEXT)) {
            stopPlayback(PlaybackStateCompat.STATE_STOPPED, null);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        GBLog.e(TAG, "MediaPlayer error " + what + " (" + extra + ") on " + mCurrentItem.getId());
        stopPlayback(PlaybackStateCompat.STATE_ERROR, "MediaPlayer error " + what + " (" + extra + ")");
        return true;
    }

    private void startPlayer() {
        mPlayer.start();
        setState(PlaybackStateCompat.STATE_PLAYING, getPosition());
    }

    /**
     * Releases the player and ends the started state; the playlist stays for the next play.
     */
    private void stopPlayback(int state, String error) {
        releasePlayer();
        mState = state;
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, 0, 1.0f);
        if (error != null) {
            builder.setErrorMessage(error);
        }
        mSession.setPlaybackState(builder.build());
        mSession.setActive(false);
        stopSelf();
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    private void setState(int state, long position) {
        mState = state;
        mSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, position, 1.0f)
                .build());
    }

    private long getPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    private int indexOf(String mediaId) {
        for (int i = 0; i < mPlaylist.size(); i++) {
            if (mPlaylist.get(i).getId().equals(mediaId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The downloaded file of the item when there is one, else its absolute URL: the audio file
     * of a sound, the page of other tracks.
     */
    private String getSource(GBItem item) {
        File file = new File(new File(getFilesDir(), DOWNLOADS_DIRECTORY), item.getId().replaceAll("[^A-Za-z0-9._-]", "_"));
        if (file.exists()) {
            return file.getPath();
        }
        String url = item instanceof GBSound ? ((GBSound) item).getDownloadUrl() : item.getUrl();
        return DataManager.instance().getItemsAbsoluteUrl(url);
    }

    private static MediaMetadataCompat buildMetadata(GBItem item, long duration) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .build();
    }
}
