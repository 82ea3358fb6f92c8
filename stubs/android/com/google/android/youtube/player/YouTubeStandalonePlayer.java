// Stand-in for the video host's player library, which can't be had here.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

/**
 * Builds the intent that asks the host's standalone player to play a video, and reads the result
 * the player sends back. No player service answers that intent here, so callers find it can't be
 * resolved and take their fallback (the service-missing dialog and, where they have one, the
 * video's own web URL).
 */
public final class YouTubeStandalonePlayer {

    private static final String ACTION_PLAY_VIDEO = "com.google.android.youtube.player.action.PLAY_VIDEO";
    private static final String EXTRA_DEVELOPER_KEY = "developer_key";
    private static final String EXTRA_VIDEO_ID = "video_id";

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        return new Intent(ACTION_PLAY_VIDEO)
                .putExtra(EXTRA_DEVELOPER_KEY, developerKey)
                .putExtra(EXTRA_VIDEO_ID, videoId);
    }

    /**
     * The player service is never installed here, so any result of a player request comes from
     * its absence. The intent may be null (the request was cancelled without data).
     */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent resultIntent) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
