package com.obvizo.v2.core.sounds.detail.players;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;

/**
 * The small player that a podcast screen shows at the bottom once the page's player has scrolled
 * away: cover, title, the same controls (ids miniplayer_*) on its own background colour.
 */
public class SoundPodcastMiniPlayer extends RelativeLayout {
    private static final String TAG = SoundPodcastMiniPlayer.class.getSimpleName();

    /**
     * Both constructors inflate the layout, so the player works whether built in code or from XML.
     */
    public SoundPodcastMiniPlayer(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_miniplayer, this, true);
    }

    public SoundPodcastMiniPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_miniplayer, this, true);
    }

    public void initUI(Activity activity, int tintColor, int backgroundColor) {
        setBackgroundColor(backgroundColor);
        // Reuses the page player's tinting with the miniplayer_* ids.
        SoundPodcastPlayer.tint(activity, this, tintColor, R.id.miniplayer_play, R.id.miniplayer_rewind, R.id.miniplayer_forward,
                R.id.miniplayer_seekbar, R.id.miniplayer_start, R.id.miniplayer_end, R.id.miniplayer_progress);
        ((TextView) findViewById(R.id.miniplayer_title)).setTextColor(tintColor);
    }
}
