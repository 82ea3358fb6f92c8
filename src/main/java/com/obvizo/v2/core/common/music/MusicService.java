package com.obvizo.v2.core.common.music;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataBroadcastReceiver;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * A live radio plays through playFromUri (the stream's URL, with the section in the extras, whose
 * id is then the media id): while it plays, the stream's Icecast metadata are read on their own
 * connection and the track history is broadcast as MetadataBroadcastReceiver.METADATA_ACTION
 * (again on the custom action ACTION_REQUEST_METADATA); a stream that can't be reached gives
 * ERROR_ACTION.
 */
public class MusicService extends MediaBrowserServiceCompat implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = MusicService.class.getSimpleName();

    /**
     * The only browsable node. Any other parent id gets an empty list.
     */
    private static final String MEDIA_ROOT_ID = "root";
    private static final String ACTION_SEND_PLAYLIST = "ACTION_SEND_PLAYLIST";
    private static final String ACTION_CMD = "ACTION_CMD";
    private static final String CMD_NEXT = "CMD_NEXT";
    private static final String CMD_PREV = "CMD_PREV";
    private static final String ACTION_REQUEST_METADATA = "ACTION_REQUEST_METADATA";
    /** Tracks of a live stream's history that are kept. */
    private static final int LIVE_HISTORY_SIZE = 20;
    // Where and under which name GBDownloadManager keeps an item's file.
    private static final String DOWNLOADS_DIRECTORY = "downloads";

    /**
     * Every state advertises the same actions, whether it comes from setState or stopPlayback.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

    private MediaSessionCompat mSession;
    private MediaPlayer mPlayer;
    /** Tracks of the last playlist sent, in the screens' order; kept until another is sent. */
    private List<GBItem> mPlaylist = new ArrayList<>();
    private GBItem mCurrentItem;
    /**
     * Kept so onSeekTo can report the same state at the new position.
     */
    private int mState = PlaybackStateCompat.STATE_NONE;
    /** True once mPlayer has prepared the current track. */
    private boolean mPrepared;
    /** False when a pause came while the track was still preparing. */
    private boolean mPlayWhenPrepared;
    /** Section of the live stream loaded in mPlayer, null when a track of a playlist is. */
    private String mLiveSectionId;
    private MediaMetadataCompat mLiveMetadata;
    private MetadataList mLiveHistory = new MetadataList(LIVE_HISTORY_SIZE);
    private IcecastReader mIcecastReader;
    /**
     * The reader thread posts its tracks and errors here, so the session and these fields are only
     * touched on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        mSession = new MediaSessionCompat(this, TAG);
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mSession.setCallback(mSessionCallback);
        // Clients connect through this token, so it must be set in onCreate.
        setSessionToken(mSession.getSessionToken());
        setState(PlaybackStateCompat.STATE_NONE, 0);
    }

    @Override
    public void onDestroy() {
        // The reader is stopped first, then the player is released, and the session is released
        // last.
        stopLive();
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
                // A browse item has duration 0, because the real one is known only once the player
                // is prepared.
                items.add(new MediaBrowserCompat.MediaItem(buildMetadata(item, 0).getDescription(),
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        result.sendResult(items);
    }

    private final MediaSessionCompat.Callback mSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onCustomAction(String action, Bundle extras) {
            if (ACTION_REQUEST_METADATA.equals(action)) {
                // The history goes only to the section that is playing live, and only when it has
                // tracks. Otherwise nothing is sent.
                if (mLiveSectionId != null && extras != null && mLiveSectionId.equals(extras.getString("BUNDLE_SECTION_ID"))
                        && !mLiveHistory.isEmpty()) {
                    broadcastLiveHistory();
                }
                return;
            }
            if (!ACTION_SEND_PLAYLIST.equals(action)) {
                return;
            }
            // The extras carry the track ids, the bookmark flag and the track to start.
            ArrayList<String> ids = extras.getStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS");
            List<GBItem> items = DataManager.instance().getItemsFromCacheForDetails(ids);
            // Bookmarked items need not have been fetched in this run; the favourites keep them.
            if (extras.getBoolean("BUNDLE_IS_BOOKMARK") && ids != null && items.size() < ids.size()) {
                items = DataManager.instance().getFavoritesFromCacheForDetails(ids);
            }
            // The playlist is replaced even when the track to start is the current one.
            // playMediaId then resumes that track.
            mPlaylist = items;
            playMediaId(extras.getString("BUNDLE_MEDIA_ID"));
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            playMediaId(mediaId);
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            playLive(uri.toString(), extras);
        }

        @Override
        public void onPlay() {
            // A live stream is resumed without being reloaded. If it is still preparing,
            // onPrepared starts it.
            if (mLiveSectionId != null && mPlayer != null) {
                mPlayWhenPrepared = true;
                if (mPrepared) {
                    startPlayer();
                }
                return;
            }
            // The current track resumes while its player exists. After stopPlayback it starts
            // again from the beginning, if it is still in the playlist.
            if (mCurrentItem != null) {
                playMediaId(mCurrentItem.getId());
            }
        }

        @Override
        public void onPause() {
            // Cleared first, so a track still preparing stays paused in onPrepared.
            mPlayWhenPrepared = false;
            if (mPlayer == null) {
                return;
            }
            // pause is called only on a prepared, playing player, because MediaPlayer rejects it
            // in other states.
            if (mPrepared && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            setState(PlaybackStateCompat.STATE_PAUSED, getPosition());
        }

        @Override
        public void onSeekTo(long position) {
            // A seek before preparation is dropped.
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
        // Same track with a player loaded: it resumes without being reloaded.
        if (mPlayer != null && mCurrentItem != null && mCurrentItem.getId().equals(mediaId)) {
            mPlayWhenPrepared = true;
            if (mPrepared) {
                startPlayer();
            } else {
                // Still preparing: onPrepared starts it, because mPlayWhenPrepared is now true.
                setState(PlaybackStateCompat.STATE_BUFFERING, 0);
            }
            return;
        }
        int index = indexOf(mediaId);
        if (index < 0) {
            // This releases the player and ends the started state as well.
            stopPlayback(PlaybackStateCompat.STATE_ERROR, "Track " + mediaId + " is not in the playlist");
            return;
        }
        playTrack(index);
    }

    private void playTrack(int index) {
        // stopLive clears mLiveSectionId, so the player callbacks treat what follows as a playlist
        // track.
        stopLive();
        releasePlayer();
        mCurrentItem = mPlaylist.get(index);
        // Duration 0 until onPrepared sets the real one.
        mSession.setMetadata(buildMetadata(mCurrentItem, 0));
        String source = getSource(mCurrentItem);
        GBLog.d(TAG, "Playing " + mCurrentItem.getId() + " from " + source);
        preparePlayer(source);
    }

    /**
     * Plays the live stream at url; its media id is the section's id. The stream's metadata are
     * read from the start, for the track history.
     */
    private void playLive(String url, Bundle extras) {
        stopLive();
        releasePlayer();
        // Cleared, so onPlay resumes the live stream and not an old track.
        mCurrentItem = null;
        mLiveSectionId = extras != null ? extras.getString("BUNDLE_SECTION_ID") : null;
        if (mLiveSectionId == null) {
            // Without a section in the extras, the stream's URL serves as its media id.
            mLiveSectionId = url;
        }
        // Each stream starts with an empty history.
        mLiveHistory = new MetadataList(LIVE_HISTORY_SIZE);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mLiveSectionId)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0);
        if (extras != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, extras.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, extras.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        }
        mLiveMetadata = builder.build();
        mSession.setMetadata(mLiveMetadata);
        GBLog.d(TAG, "Playing the live of " + mLiveSectionId + " from " + url);
        // Started before the player prepares, on its own connection to the same URL.
        mIcecastReader = new IcecastReader(url, mLiveSectionId);
        mIcecastReader.start();
        preparePlayer(url);
    }

    private void preparePlayer(String source) {
        // Plays as soon as it is prepared, unless a pause comes first.
        mPlayWhenPrepared = true;
        // Started as well as bound, so playback goes on when the screens unbind.
        startService(new Intent(getApplicationContext(), MusicService.class));
        mSession.setActive(true);
        setState(PlaybackStateCompat.STATE_BUFFERING, 0);

        // Every source gets a new player. Callers release the old one first.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        // Keeps the CPU running with the screen off. This needs the WAKE_LOCK permission.
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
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
        // For example, the current track at index 2 with step 1 gives 3, and index 0 with step -1
        // gives -1, which returns false. A current track missing from a newer playlist gives -1 +
        // 1 = 0, the first track.
        int index = indexOf(mCurrentItem.getId()) + step;
        if (index < 0 || index >= mPlaylist.size()) {
            return false;
        }
        playTrack(index);
        // Sent after playTrack, so EXTRA_MEDIA_ID is the new track.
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
        if (mLiveSectionId == null) {
            mSession.setMetadata(buildMetadata(mCurrentItem, Math.max(0, player.getDuration())));
        }
        if (mPlayWhenPrepared) {
            startPlayer();
        } else {
            // A pause came during preparation, so playback waits at position 0.
            setState(PlaybackStateCompat.STATE_PAUSED, 0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The end of a live stream stops playback. A track moves to the next one, or stops at the
        // last.
        if (mLiveSectionId != null || !skip(1, CMD_NEXT)) {
            stopPlayback(PlaybackStateCompat.STATE_STOPPED, null);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        GBLog.e(TAG, "MediaPlayer error " + what + " (" + extra + ") on " + (mLiveSectionId != null ? mLiveSectionId : mCurrentItem.getId()));
        if (mLiveSectionId != null) {
            // For a live stream the screens also get the error through ERROR_ACTION.
            broadcastLiveError(mLiveSectionId, "MediaPlayer error " + what + " (" + extra + ")", true);
        }
        stopPlayback(PlaybackStateCompat.STATE_ERROR, "MediaPlayer error " + what + " (" + extra + ")");
        // True marks the error as handled, so onCompletion does not follow it.
        return true;
    }

    private void startPlayer() {
        mPlayer.start();
        // The position is read after start.
        setState(PlaybackStateCompat.STATE_PLAYING, getPosition());
    }

    /**
     * Releases the player and ends the started state; the playlist stays for the next play.
     */
    private void stopPlayback(int state, String error) {
        // Unlike stopLive, this keeps mLiveSectionId, so a metadata request still gets the stopped
        // stream's history.
        if (mIcecastReader != null) {
            mIcecastReader.cancel();
            mIcecastReader = null;
        }
        releasePlayer();
        mState = state;
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(state, 0, 1.0f);
        if (error != null) {
            builder.setErrorMessage(error);
        }
        mSession.setPlaybackState(builder.build());
        // The service stays alive while screens are bound. stopSelf only ends the started state.
        mSession.setActive(false);
        stopSelf();
    }

    /**
     * Stops reading the live stream's metadata; the section stays the loaded one until another
     * stream or a track is played.
     */
    private void stopLive() {
        if (mIcecastReader != null) {
            mIcecastReader.cancel();
            mIcecastReader = null;
        }
        // From here on, the player callbacks treat what is loaded as a playlist track.
        mLiveSectionId = null;
    }

    /**
     * Adds a track the stream announced to the history, unless it is the one already on air, and
     * tells the screens.
     */
    private void onLiveTrack(String sectionId, IceCastMetadata track) {
        // Tracks posted by the reader of another stream arrive too late and are dropped.
        if (!sectionId.equals(mLiveSectionId)) {
            return;
        }
        // Only the last entry is compared. A track that returns later is added again.
        if (!mLiveHistory.isEmpty() && mLiveHistory.get(mLiveHistory.size() - 1).isSameTrack(track)) {
            return;
        }
        mLiveHistory.add(track);
        // The builder keeps the media id and duration, and replaces the title and artist.
        mLiveMetadata = new MediaMetadataCompat.Builder(mLiveMetadata)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getArtist())
                .build();
        mSession.setMetadata(mLiveMetadata);
        broadcastLiveHistory();
    }

    private void broadcastLiveHistory() {
        Intent intent = new Intent(MetadataBroadcastReceiver.METADATA_ACTION);
        // The broadcast reaches only this app's receivers.
        intent.setPackage(getPackageName());
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_SECTION_ID, mLiveSectionId);
        // The history is copied into an ArrayList, the type the extra takes.
        intent.putParcelableArrayListExtra(MetadataBroadcastReceiver.EXTRA_METADATA, new ArrayList<IceCastMetadata>(mLiveHistory));
        sendBroadcast(intent);
    }

    private void broadcastLiveError(String sectionId, String error, boolean connectionError) {
        Intent intent = new Intent(MetadataBroadcastReceiver.ERROR_ACTION);
        intent.setPackage(getPackageName());
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_SECTION_ID, sectionId);
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_ERROR, error);
        intent.putExtra(MetadataBroadcastReceiver.EXTRA_CONNECTION_ERROR, connectionError);
        sendBroadcast(intent);
    }

    /**
     * Reads a stream as an Icecast client that asks for metadata ("Icy-MetaData: 1"): the server
     * answers with icy-metaint, the number of audio bytes between two metadata blocks; each block
     * starts with one byte giving its length in 16-byte units (0: no change). Each track is handed
     * to onLiveTrack on the main thread.
     */
    private class IcecastReader extends Thread {
        private final String mUrl;
        private final String mSectionId;
        /**
         * volatile because cancel runs on the main thread while run reads these fields.
         */
        private volatile boolean mCancelled;
        private volatile HttpURLConnection mConnection;

        IcecastReader(String url, String sectionId) {
            super("IcecastReader");
            mUrl = url;
            mSectionId = sectionId;
        }

        void cancel() {
            mCancelled = true;
            // A local copy, so the null check and disconnect use the same connection.
            HttpURLConnection connection = mConnection;
            if (connection != null) {
                // Disconnecting breaks a blocking read. The IOException that follows is not
                // reported, because mCancelled is set.
                connection.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                // Stored before connecting, so cancel can disconnect it at any point.
                mConnection = (HttpURLConnection) new URL(mUrl).openConnection();
                mConnection.setRequestProperty("Icy-MetaData", "1");
                mConnection.setConnectTimeout(10000);
                mConnection.setReadTimeout(30000);
                // Reading the header connects. A missing header gives -1.
                int metaInt = mConnection.getHeaderFieldInt("icy-metaint", -1);
                if (metaInt <= 0) {
                    postError("The stream sends no metadata", false);
                    return;
                }
                InputStream in = new BufferedInputStream(mConnection.getInputStream());
                String lastBlock = null;
                while (!mCancelled) {
                    // The audio bytes are read and dropped. For example, with icy-metaint 16000,
                    // 16000 bytes are skipped before each length byte.
                    readFully(in, new byte[metaInt]);
                    // read gives the length byte as 0 to 255. For example, 3 means a 48-byte
                    // block, and the largest block is 255 * 16 = 4080 bytes.
                    int length = in.read();
                    if (length < 0) {
                        // The end of the stream ends the loop quietly, with no error sent.
                        break;
                    }
                    if (length == 0) {
                        continue;
                    }
                    byte[] block = new byte[length * 16];
                    readFully(in, block);
                    // Servers may repeat the block of the track on air: only a new one is handed on.
                    String text = new String(block, "UTF-8").replace("\0", "").trim();
                    if (text.equals(lastBlock)) {
                        continue;
                    }
                    lastBlock = text;
                    final IceCastMetadata track = IceCastMetadata.parse(text);
                    // Checked again, so nothing is posted after a cancel.
                    if (track != null && !mCancelled) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLiveTrack(mSectionId, track);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                // Errors that follow a cancel come from the disconnect and are not reported.
                if (!mCancelled) {
                    GBLog.w(TAG, "Live metadata of " + mUrl + ": " + e);
                    postError(e.toString(), true);
                }
            } finally {
                // The connection is closed on every path, including a stream without metadata.
                if (mConnection != null) {
                    mConnection.disconnect();
                }
            }
        }

        /**
         * read can return fewer bytes than asked, so it is called until the buffer is full. Here
         * the end of the stream counts as an error.
         */
        private void readFully(InputStream in, byte[] buffer) throws IOException {
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    throw new IOException("The stream ended");
                }
                read += n;
            }
        }

        private void postError(final String error, final boolean connectionError) {
            // Sent on the main thread, like the tracks.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastLiveError(mSectionId, error, connectionError);
                }
            });
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Reset even when there was no player, so getPosition and onSeekTo wait for the next
        // onPrepared.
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
        // Only a prepared player gives a position. Before that it is 0.
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    private int indexOf(String mediaId) {
        // A linear scan. When ids repeat, the first match wins.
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
        // The name must match the one GBDownloadManager uses. Characters outside A-Z, a-z, 0-9,
        // '.', '_' and '-' become '_', so "a/b:c" becomes "a_b_c".
        File file = new File(new File(getFilesDir(), DOWNLOADS_DIRECTORY), item.getId().replaceAll("[^A-Za-z0-9._-]", "_"));
        if (file.exists()) {
            return file.getPath();
        }
        String url = item instanceof GBSound ? ((GBSound) item).getDownloadUrl() : item.getUrl();
        // The stored URL may be relative. It is made absolute here.
        return DataManager.instance().getItemsAbsoluteUrl(url);
    }

    /**
     * Duration in ms, 0 while unknown.
     */
    private static MediaMetadataCompat buildMetadata(GBItem item, long duration) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.getId())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                .build();
    }
}
