package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The footer player of the hosted-audio tracks: the podcast page's player (same controls and ids),
 * shared by all the pages of the screen.
 */
public class SoundCloudPlayer extends SoundPodcastPlayer {

    /**
     * Both constructors inflate the podcast player layout through super, so the player_* ids
     * apply.
     */
    public SoundCloudPlayer(Context context) {
        super(context);
    }

    public SoundCloudPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
