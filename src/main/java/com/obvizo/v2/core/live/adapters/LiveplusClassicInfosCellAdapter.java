package com.obvizo.v2.core.live.adapters;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.music.utils.MetadataList;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.live.fragments.LivePlusRadioClassic;

/**
 * Pages of the live radio carousel: one cover per track of the history (the oldest first), or only
 * the track on air when the history is off; there is always at least the page of the track on
 * air, which carries the play/pause button of the live and a spinner while it loads.
 */
public class LiveplusClassicInfosCellAdapter extends PagerAdapter {
    private static final String TAG = LiveplusClassicInfosCellAdapter.class.getSimpleName();

    private final LivePlusRadioClassic mFragment;
    private final int mTintColor;
    private final int mTextSize;
    private final Typeface mTypeface;
    private final boolean mHistoryEnabled;
    private final String mDefaultThumb;
    private final MetadataList mItems;

    private View mCurrentCell;
    private ImageButton mCurrentPlayButton;
    private ProgressBar mCurrentProgress;
    private boolean mPlaying;
    private boolean mLoading;

    public LiveplusClassicInfosCellAdapter(LivePlusRadioClassic fragment, int tintColor, int textSize, Typeface typeface,
                                           boolean historyEnabled, String defaultThumb, int maxItems) {
        mFragment = fragment;
        mTintColor = tintColor;
        mTextSize = textSize;
        mTypeface = typeface;
        mHistoryEnabled = historyEnabled;
        mDefaultThumb = defaultThumb;
        mItems = new MetadataList(maxItems);
    }

    /**
     * Shows the given history (copied).
     */
    public void refresh(MetadataList items) {
        // Pages are not rebuilt here; notifyDataSetChanged is needed afterwards for the pager to
        // show the new history.
        mItems.clear();
        mItems.addAll(items);
    }

    /**
     * Shows on the page of the track on air whether the live plays or loads.
     */
    public void refreshCurrentSongCellUI(boolean playing, boolean loading) {
        mPlaying = playing;
        mLoading = loading;
        if (mCurrentPlayButton != null) {
            mCurrentPlayButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            mCurrentPlayButton.setSelected(playing);
            mCurrentPlayButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            // mCurrentProgress is always set together with mCurrentPlayButton, so it is never null
            // inside this check.
            mCurrentProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getCount() {
        // There is always one page, even with an empty history: the page on air. With the history
        // off, only that page exists.
        if (mItems.isEmpty() || !mHistoryEnabled) {
            return 1;
        }
        return mItems.size();
    }

    /**
     * The track shown at position, null for the page on air while nothing is known.
     */
    private IceCastMetadata getTrack(int position) {
        if (mItems.isEmpty()) {
            return null;
        }
        // With the history off, the position is always 0 and the newest (last) track is shown.
        return mHistoryEnabled ? mItems.get(position) : mItems.get(mItems.size() - 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View cell = LayoutInflater.from(container.getContext()).inflate(R.layout.live_plus_infos_cell, container, false);
        IceCastMetadata track = getTrack(position);

        ImageView cover = (ImageView) cell.findViewById(R.id.live_cell_cover);
        DataManager.instance().loadItemImage(track != null ? track.getCoverartUrl() : null, cover,
                DataManager.instance().getSettingsBitmap(mDefaultThumb));

        TextView caption = (TextView) cell.findViewById(R.id.live_cell_caption);
        caption.setTextColor(mTintColor);
        caption.setTextSize(mTextSize);
        caption.setTypeface(mTypeface);
        caption.setText(track != null ? track.getTitle() : "");

        ImageButton playButton = (ImageButton) cell.findViewById(R.id.live_cell_play);
        ProgressBar progress = (ProgressBar) cell.findViewById(R.id.live_cell_progress);
        // The last page is the track on air, because the history runs oldest first. For example, 5
        // tracks put the live on position 4.
        if (position == getCount() - 1) {
            playButton.setColorFilter(mTintColor, PorterDuff.Mode.MULTIPLY);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.onPlayClicked();
                }
            });
            // These references let refreshCurrentSongCellUI update the page on air without
            // rebuilding it.
            mCurrentCell = cell;
            mCurrentPlayButton = playButton;
            mCurrentProgress = progress;
            // The page may be built after the state changed, so the last known state is applied
            // here.
            refreshCurrentSongCellUI(mPlaying, mLoading);
        } else {
            playButton.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        }
        container.addView(cell);
        return cell;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager can destroy an old page after the new page on air was built. The references
        // are cleared only when the destroyed page is the one they point to.
        if (object == mCurrentCell) {
            mCurrentCell = null;
            mCurrentPlayButton = null;
            mCurrentProgress = null;
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is built again on notifyDataSetChanged, since the history moves by one.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
