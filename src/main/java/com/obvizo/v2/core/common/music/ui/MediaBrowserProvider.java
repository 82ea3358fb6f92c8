package com.obvizo.v2.core.common.music.ui;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Implemented by the screens that bind to MusicService, so that their pages reach the same
 * connection.
 */
public interface MediaBrowserProvider {
    /**
     * Pages of the screen call this to use its MusicService connection.
     */
    MediaBrowserCompat getMediaBrowser();
}
