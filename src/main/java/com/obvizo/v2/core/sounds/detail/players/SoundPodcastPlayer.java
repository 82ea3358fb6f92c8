package com.obvizo.v2.core.sounds.detail.players;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.btsnews.R;

/**
 * The player of a podcast page: play/pause (selected while playing), previous and next, a
 * spinner while loading, the seek bar and the elapsed and total times (ids player_*). The screen
 * drives it; initUI tints it.
 */
public class SoundPodcastPlayer extends RelativeLayout {
    private static final String TAG = SoundPodcastPlayer.class.getSimpleName();

    public SoundPodcastPlayer(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true);
    }

    public SoundPodcastPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true);
    }

    public void initUI(Activity activity, int tintColor) {
        tint(activity, this, tintColor, R.id.player_play, R.id.player_rewind, R.id.player_forward, R.id.player_seekbar,
                R.id.player_start, R.id.player_end, R.id.player_progress);
    }

    /**
     * Gives the buttons, seek bar, spinner and time labels of a player the tint colour.
     */
    static void tint(Activity activity, RelativeLayout player, int tintColor, int playId, int rewindId, int forwardId,
                     int seekBarId, int startId, int endId, int progressId) {
        // SRC_ATOP keeps each icon's shape and transparency and replaces only its colour.
        for (int id : new int[]{playId, rewindId, forwardId}) {
            ((ImageButton) player.findViewById(id)).setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        SeekBar seekBar = (SeekBar) player.findViewById(seekBarId);
        // mutate() gives this player its own drawable state, so the filter does not recolour other
        // uses of the same resource.
        Drawable thumb = activity.getResources().getDrawable(R.drawable.sound_podcast_player_thumb).mutate();
        thumb.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        seekBar.setThumb(thumb);
        // The same applies to the progress drawable, and also to the spinner below.
        seekBar.getProgressDrawable().mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        ((ProgressBar) player.findViewById(progressId)).getIndeterminateDrawable().mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        ((TextView) player.findViewById(startId)).setTextColor(tintColor);
        ((TextView) player.findViewById(endId)).setTextColor(tintColor);
    }
}
