/*
 * Shows a swipeable pager of sound items with a shared player footer that controls playback
 * through a media session run by MusicService. The items are loaded from the cache by the ids in
 * the launching intent, each page is a fragment, and currentPosition holds the selected page
 * index, which the player controls read. On start a MediaBrowserCompat connects to the service;
 * once connected, a MediaControllerCompat is installed on the activity, and its callback routes
 * every state or metadata change into updatePlaybackState. The first play or skip sends the whole
 * playlist as a custom action, and later ones send only a media id. While the activity is resumed,
 * a local broadcast receiver follows remote next/prev commands, and while a track plays a
 * background scheduler posts seek bar updates to the main thread.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.fragments.SoundCloudDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Implements AdsManagerListener so the banner manager can hand back a view to put in mAdView or
 * report that no ad is available.
 */
public class SoundCloudDetailActivity extends DetailSwipeActivity implements AdsManagerListener {

	/**
	 * Backs the pager with one page per element; its order defines previous/next and the playlist
	 * order sent to the service.
	 */
	protected List<GBSoundCloud> mSounds;
	private ViewGroup mAdView;
	private AdsBannerManager bannerManager;

	/**
	 * Initial page index from the "selectedItem" extra; it is only read during onCreate.
	 */
	protected int mSelectedIndex;
	
	/**
	 * Index into mSounds of the selected page, set through setCurrentSound; the play, rewind and
	 * forward handlers and the first/last checks all index mSounds with it, so it must stay within
	 * range.
	 */
	private int currentPosition;

	/**
	 * Nothing in this class sets it back to false, so the full playlist is sent at most once per
	 * activity instance and later requests only pass a media id.
	 */
	private boolean mPlaylistSent;

	private EqualizatorLayout mEqualizatorLayout;

	private MediaBrowserCompat mMediaBrowser;
	/**
	 * Last non-null state from the controller; updateProgress extrapolates the seek bar position
	 * from it between callbacks.
	 */
	private PlaybackStateCompat mLastPlaybackState;

	// player UI
	private ImageButton mPlayButton;
	private SeekBar mSeekBar;
	private ProgressBar mProgressBar;
	private TextView mEnd, mStart;
	private ImageButton mRewindButton, mForwardButton;

	/**
	 * A single background thread only produces ticks; the ticks post mUpdateProgressTask to
	 * mHandler, which is created on the thread building the activity, so the views are only
	 * touched there.
	 */
	private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
	private final Handler mHandler = new Handler();
	/**
	 * Handle to the current periodic tick, replaced on each scheduleSeekbarUpdate and cancelled by
	 * stopSeekbarUpdate.
	 */
	private ScheduledFuture<?> mScheduleFuture;
	private final Runnable mUpdateProgressTask = new Runnable() {
		@Override
		public void run() {
			updateProgress();
		}
	};

	// used to create the mediacontroller for this context
	private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
		@Override
		public void onConnected() {
			// set media controller
			try {
				// Builds a controller from the session token and installs it on the activity, so
				// every later MediaControllerCompat.getMediaController(this) call in this class
				// returns it.
				MediaControllerCompat mediaController = new MediaControllerCompat(
						SoundCloudDetailActivity.this,
						mMediaBrowser.getSessionToken());
				MediaControllerCompat.setMediaController(
						SoundCloudDetailActivity.this, mediaController);

			} catch (RemoteException e) {
				Toast.makeText(SoundCloudDetailActivity.this,
						Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				// On failure no controller or callback is registered, so the player buttons do
				// nothing until a later connection succeeds.
				return;
			}
			MediaControllerCompat mediaController = MediaControllerCompat
					.getMediaController(SoundCloudDetailActivity.this);
			// register callbacks
			mediaController.registerCallback(mMediaControllerCallback);

			// this is need to update the state if we are already playing
			PlaybackStateCompat state = mediaController.getPlaybackState();
			// The callback only reports later changes, so the current state is read once here to
			// sync the footer when a track is already playing or paused.
			updatePlaybackState(state);
		}

		@Override
		public void onConnectionSuspended() {
			// Clearing the controller makes the null checks in the click handlers skip transport
			// calls while the session is unavailable.
			MediaControllerCompat.setMediaController(
					SoundCloudDetailActivity.this, null);
		}

		@Override
		public void onConnectionFailed() {
			Toast.makeText(SoundCloudDetailActivity.this,
					Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
		}
	};

	private BroadcastReceiver mSkipReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only remote next/prev commands with a non-empty media id move the pager; any other
			// command is ignored.
			String command = intent.getStringExtra("CMD_NAME");
			// Only remote next and prev changes the viewpager
			if ("CMD_NEXT".equals(command)
					|| "CMD_PREV".equals(command)) {
				String id = intent
						.getStringExtra("EXTRA_MEDIA_ID");
				if (!TextUtils.isEmpty(id)) {
					updateViewPagerPosition(id);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras "sectionIndex", "selectedItem" and "items_ids" are read without a null check,
		// so the launching intent must carry them.
		Bundle extras = getIntent().getExtras();
		mSectionId = extras.getString("sectionIndex");
		mSelectedIndex = extras.getInt("selectedItem");
		ArrayList<String> ids = extras.getStringArrayList("items_ids");
		// The unchecked cast through the raw List lets the cached items be used as GBSoundCloud;
		// no element is checked here.
		mSounds = (List<GBSoundCloud>) (List) DataManager.instance().getItemsFromCacheForDetails(ids);

		// The layout must be inflated into mRootContainer before the findViewById calls below,
		// which look up its views.
		getLayoutInflater().inflate(R.layout.sound_cloud_detail_classic_activity, mRootContainer, true);
				
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.souncloud_navbar));		
		addBackButtonToNavbar();
		CommonNavbarButton mShareButton = CommonNavbarButton.createShareButton(this, mSectionId);
		mNavbar.addRightButton(mShareButton, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSong();
			}
		});
		
		mPager = (ViewPager) findViewById(R.id.souncloud_viewpager);
		
		// init view pager
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();

		// The page change listener is added only after setCurrentItem, so it does not fire for the
		// first page; currentPosition is synced by hand here.
		setCurrentSound(mSelectedIndex);

		// Records the first shown item for stats; later pages are recorded in onPageSelected.
		StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
		
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Update the current sound being played
				setCurrentSound(position);
				// These run after setCurrentSound because isFirstSong and isLastSong read
				// currentPosition, as does updatePlaybackState.
				mRewindButton.setEnabled(!isFirstSong());
				mForwardButton.setEnabled(!isLastSong());

				MediaControllerCompat mediaController = MediaControllerCompat
						.getMediaController(SoundCloudDetailActivity.this);
				if (mediaController != null) {
					PlaybackStateCompat state = mediaController
							.getPlaybackState();
					// Re-evaluates the footer for the new page: if it is the session's song, the
					// real state is shown; otherwise the footer resets to idle.
					updatePlaybackState(state);
				}
				
				StatsManager.getInstance().trackPageView("SoundCloudDetail");
				StatsManager.getInstance().checkListAndAddItemForStats(mSounds.get(mPager.getCurrentItem()), mSounds.get(mPager.getCurrentItem()).getThumbnail(), mSectionId);
			}
		});
		
		// Equalizator Layout
		LinearLayout llMainContainerEqualizator = (LinearLayout) findViewById(R.id.llMainContainerEqualizator);
		// The layout is always created because updatePlaybackState calls start/stop on it, but it
		// is only attached when the section enables the equalizer.
		mEqualizatorLayout = new EqualizatorLayout(this);

		int bgColor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
		float opacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
		mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(bgColor, opacity));

		if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId)){
			llMainContainerEqualizator.addView(mEqualizatorLayout);
		}
		
		// Setup ad view
		mAdView = (ViewGroup) findViewById(R.id.ad_view);
		// Moves the ad below the navbar by the navbar's height; the cast assumes the ad view sits
		// in a RelativeLayout.
		RelativeLayout.LayoutParams adViewLayoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
		adViewLayoutParams.topMargin=mNavbar.getNavBarHeight();
		mAdView.setLayoutParams(adViewLayoutParams);
		
		
		// The footer views must exist before the browser connects in onStart, because the
		// connection callback calls updatePlaybackState, which uses them.
		setupPlayer();
		mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this,
				MusicService.class), mConnectionCallback, null);
	}

	public void setCurrentSound(int position) {
		currentPosition = position;
	}

	@Override
	protected Fragment newFragment(int position) {
		// Each page gets a new fragment for the sound at the same index in mSounds.
		return new SoundCloudDetailFragment(mSectionId, mSounds.get(position));
	}

	@Override
	protected int nbFragments() {
		return mSounds.size();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with disconnect in onStop, so the activity holds a session connection only while
		// it is started.
		mMediaBrowser.connect();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The banner manager is created on the first resume; later resumes refresh the existing
		// banner.
		if (bannerManager == null) {
			bannerManager = new AdsBannerManager(this, this, true, mSectionId);
		} else {
			bannerManager.refreshBanner(this);
		}

		// Registered only between onResume and onPause, so remote skips received in the background
		// do not move the pager.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mSkipReceiver, new IntentFilter("ACTION_CMD"));
	}
	
	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mSkipReceiver);
		super.onPause();
	}
	
	@Override
	public void onStop() {
		MediaControllerCompat controller = MediaControllerCompat
				.getMediaController(this);
		if (controller != null) {
			// Unregisters the callback before disconnecting, so no state updates reach the footer
			// after the activity stops.
			controller.unregisterCallback(mMediaControllerCallback);
		}
		mMediaBrowser.disconnect();

		onCloseAd();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Cancels the current tick before shutting down the executor; scheduleSeekbarUpdate checks
		// isShutdown, so a later call schedules nothing.
		stopSeekbarUpdate();
		mExecutorService.shutdown();
		super.onDestroy();
	}

	@Override
	public void onAdExists(View adToDisplay) {
		// Replaces any earlier ad view, so at most one banner is shown.
		mAdView.removeAllViews();
		mAdView.addView(adToDisplay);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdExists(GBNativeAd adToDisplay) {
	}

	
	@Override
	public void onAdFailed() {
		mAdView.setVisibility(View.GONE);
	}

	public void onCloseAd() {
		if (bannerManager != null) {
			bannerManager.stopBanner();
		}
	}

	private void shareSong() {
		// Shares the item on the pager's current page, not the one the session is playing.
		GBSoundCloud sound = mSounds.get(mPager.getCurrentItem());
		IntentUtils.share(this, sound.getTitle(), sound.getUrl(), mSectionId, sound.getId());
	}
	
	private void setupPlayer() {
		
		SoundCloudPlayer footer = (SoundCloudPlayer) findViewById(R.id.souncloud_player);
		footer.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));

		mPlayButton = (ImageButton) footer.findViewById(R.id.player_play);
		mSeekBar = (SeekBar) footer.findViewById(R.id.player_seekbar);
		mProgressBar = (ProgressBar) footer.findViewById(R.id.player_progress);
		mStart = (TextView) footer.findViewById(R.id.player_start);
		mEnd = (TextView) footer.findViewById(R.id.player_end);

		mRewindButton = (ImageButton) footer.findViewById(R.id.player_rewind);
		// Initial enabled states use currentPosition, which onCreate has already set to the
		// starting page.
		mRewindButton.setEnabled(!isFirstSong());

		mForwardButton = (ImageButton) footer
				.findViewById(R.id.player_forward);
		mForwardButton.setEnabled(!isLastSong());

		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaControllerCompat mediaController = MediaControllerCompat
						.getMediaController(SoundCloudDetailActivity.this);
				if (mediaController == null)
					return;
				GBSoundCloud song = mSounds.get(currentPosition);
				// case - song currently played
				if (isSongCurrentlyPlayed()) {
					PlaybackStateCompat stateObj = mediaController
							.getPlaybackState();
					if (stateObj == null)
						return;
					MediaControllerCompat.TransportControls controls = mediaController
							.getTransportControls();
					int state = stateObj.getState();
					switch (state) {
					case PlaybackStateCompat.STATE_NONE:
					case PlaybackStateCompat.STATE_STOPPED:
					case PlaybackStateCompat.STATE_PAUSED:
						// The first request sends every id in mSounds plus the id to start with,
						// using the section id also as the playlist id; later requests only name
						// the media id.
						if (isPlaylistAlreadySent()) {
							controls.playFromMediaId(song.getId(), null);
						} else {
							setPlaylistSent();
							Bundle extras = new Bundle();
							extras.putStringArrayList(
									"BUNDLE_PLAYLIST_TRACKS_IDS",
									(ArrayList<String>) getPlaylistIds());
							extras.putString("BUNDLE_SECTION_ID",
									mSectionId);
							extras.putString("BUNDLE_PLAYLIST_ID",
									mSectionId);
							extras.putString("BUNDLE_MEDIA_ID",
									mSounds.get(currentPosition).getId());
							controls.sendCustomAction(
									"ACTION_SEND_PLAYLIST", extras);
						}
						break;
					case PlaybackStateCompat.STATE_PLAYING:
						controls.pause();
						break;
					default:
						break;
					}
					
				} else {
					// The selected page is not the session's song, so it is started, and the
					// button stays disabled with the spinner shown until updatePlaybackState sees
					// a state for this song.
					MediaControllerCompat.TransportControls controls = mediaController
							.getTransportControls();
					if (isPlaylistAlreadySent()) {
						controls.playFromMediaId(
								mSounds.get(currentPosition).getId(), null);
					} else {
						setPlaylistSent();
						Bundle extras = new Bundle();
						extras.putStringArrayList(
								"BUNDLE_PLAYLIST_TRACKS_IDS",
								(ArrayList<String>) getPlaylistIds());
						extras.putString("BUNDLE_SECTION_ID",
								mSectionId);
						extras.putString("BUNDLE_PLAYLIST_ID",
								mSectionId);
						extras.putString("BUNDLE_MEDIA_ID",
								mSounds.get(currentPosition).getId());
						controls.sendCustomAction(
								"ACTION_SEND_PLAYLIST", extras);
					}
					mPlayButton.setEnabled(false);
					mPlayButton.setSelected(false);
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		mRewindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sound is captured before moving the pager, so the target index below comes
				// from the song shown at click time even if page selection has already changed
				// currentPosition.
				GBSoundCloud currentSoundCloud = mSounds.get(currentPosition);
				mPager.setCurrentItem(currentPosition - 1);

				MediaControllerCompat mediaController = MediaControllerCompat
						.getMediaController(SoundCloudDetailActivity.this);
				if (mediaController != null) {
					// On page 3 the target is index 2; on page 0 it is -1, so nothing is sent,
					// which matches the button being disabled there.
					int index = mSounds.indexOf(currentSoundCloud) - 1;
					if (index >= 0) {
						if (isPlaylistAlreadySent()) {
							mediaController.getTransportControls()
									.playFromMediaId(mSounds.get(index).getId(),
											null);
						} else {
							setPlaylistSent();
							Bundle extras = new Bundle();
							extras.putStringArrayList(
									"BUNDLE_PLAYLIST_TRACKS_IDS",
									(ArrayList<String>) getPlaylistIds());
							extras.putString("BUNDLE_SECTION_ID",
									mSectionId);
							extras.putString("BUNDLE_PLAYLIST_ID",
									mSectionId);
							extras.putString("BUNDLE_MEDIA_ID",
									mSounds.get(index).getId());
							mediaController.getTransportControls()
									.sendCustomAction(
											"ACTION_SEND_PLAYLIST",
											extras);
						}
					}
				}
			}
		});

		mForwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured before the pager moves, as in the rewind handler, so the target index
				// comes from the song shown at click time.
				GBSoundCloud currentSoundCloud = mSounds.get(currentPosition);
				mPager.setCurrentItem(currentPosition + 1);

				MediaControllerCompat mediaController = MediaControllerCompat
						.getMediaController(SoundCloudDetailActivity.this);
				if (mediaController != null) {
					int index = mSounds.indexOf(currentSoundCloud) + 1;
					// With 5 sounds on page 4 the target would be 5, which fails the bound, so
					// only the pager call runs and nothing is sent.
					if (index < mSounds.size()) {
						if (isPlaylistAlreadySent()) {
							mediaController.getTransportControls()
									.playFromMediaId(mSounds.get(index).getId(),
											null);
						} else {
							setPlaylistSent();
							Bundle extras = new Bundle();
							extras.putStringArrayList(
									"BUNDLE_PLAYLIST_TRACKS_IDS",
									(ArrayList<String>) getPlaylistIds());
							extras.putString("BUNDLE_SECTION_ID",
									mSectionId);
							extras.putString("BUNDLE_PLAYLIST_ID",
									mSectionId);
							extras.putString("BUNDLE_MEDIA_ID",
									mSounds.get(index).getId());
							mediaController.getTransportControls()
									.sendCustomAction(
											"ACTION_SEND_PLAYLIST",
											extras);
						}

					}
				}
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress is in milliseconds (the max is the track duration in ms) while
				// formatElapsedTime takes seconds; 83500 ms gives 83 s, shown as "01:23".
				mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops the ticks while the user drags, so they do not overwrite the thumb
				// position.
				stopSeekbarUpdate();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				MediaControllerCompat mediaController = MediaControllerCompat
						.getMediaController(SoundCloudDetailActivity.this);
				if (mediaController != null) {
					// Seeks to the dropped thumb position in milliseconds, then resumes the ticks.
					mediaController.getTransportControls().seekTo(
							seekBar.getProgress());
				}
				scheduleSeekbarUpdate();
			}
		});
	}

	/**
	 * Linear search for the first sound with the given id; an unknown id leaves the pager as it
	 * is. Changing the page triggers onPageSelected, which updates currentPosition and the footer.
	 */
	private void updateViewPagerPosition(String sc_id) {
		int size = mSounds.size();
		for (int i = 0; i < size; i++) {
			GBSoundCloud sound = mSounds.get(i);
			if (sound.getId().equals(sc_id)) {
				mPager.setCurrentItem(i);
				break;
			}
		}
	}

	private void updatePlaybackState(PlaybackStateCompat state) {
		// Button enabled states are refreshed even when the state is null, since a page change can
		// reach here without a session state.
		mRewindButton.setEnabled(!isFirstSong());
		mForwardButton.setEnabled(!isLastSong());
		if (state == null) {
			return;
		}
		mLastPlaybackState = state;

		// If the song is currently played / paused update the UI
		if (isSongCurrentlyPlayed()) {
			// States other than playing, paused and buffering leave the button and spinner as they
			// are, but the duration below is still refreshed.
			switch (state.getState()) {
			case PlaybackStateCompat.STATE_PLAYING:
				mPlayButton.setSelected(true);
				mPlayButton.setEnabled(true);
				mProgressBar.setVisibility(View.GONE);
				mEqualizatorLayout.start();
				// scheduleSeekbarUpdate cancels the previous tick first, so repeated playing
				// states never stack timers.
				scheduleSeekbarUpdate();				
				break;
			case PlaybackStateCompat.STATE_PAUSED:
				mPlayButton.setSelected(false);
				mPlayButton.setEnabled(true);
				mProgressBar.setVisibility(View.GONE);
				mEqualizatorLayout.stop();				
				break;
			case PlaybackStateCompat.STATE_BUFFERING:
				mPlayButton.setEnabled(false);
				mPlayButton.setSelected(false);
				mProgressBar.setVisibility(View.VISIBLE);
				mEqualizatorLayout.stop();				
				break;
			}
			// Set the song's duration
			MediaControllerCompat mediaController = MediaControllerCompat
					.getMediaController(this);
			if (mediaController != null) {
				MediaMetadataCompat metadata = mediaController.getMetadata();
				// The duration is read in milliseconds and narrowed to int; Bundle.getLong yields
				// 0 when the key is absent. A 215000 ms track sets max 215000 and shows "03:35".
				int duration = (int) metadata.getBundle().getLong(
						MediaMetadataCompat.METADATA_KEY_DURATION);
				mSeekBar.setMax(duration);
				mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
			}
		} else {
			// The session is playing some other song, so the footer shows an idle play button at
			// position 0 with no ticks.
			mPlayButton.setSelected(false);
			mPlayButton.setEnabled(true);
			mProgressBar.setVisibility(View.GONE);
			mEqualizatorLayout.stop();
			mSeekBar.setProgress(0);
			stopSeekbarUpdate();
		}
	}

	private void scheduleSeekbarUpdate() {
		stopSeekbarUpdate();
		if (!mExecutorService.isShutdown()) {
			// The first tick comes 100 ms after scheduling and then every 1000 ms at a fixed rate;
			// the task only hands the work to the main-thread handler.
			mScheduleFuture = mExecutorService.scheduleAtFixedRate(
					new Runnable() {
						@Override
						public void run() {
							mHandler.post(mUpdateProgressTask);
						}
					}, 100, 1000,
					TimeUnit.MILLISECONDS);
		}
	}

	private void stopSeekbarUpdate() {
		if (mScheduleFuture != null) {
			// cancel(false) does not interrupt a tick already running; it only stops future ones.
			mScheduleFuture.cancel(false);
		}
	}

	private void updateProgress() {
		if (mLastPlaybackState == null) {
			return;
		}
		// This local shadows the page-index field and holds a track position in milliseconds.
		long currentPosition = mLastPlaybackState.getPosition();
		if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
			// Calculate the elapsed time between the last position update and
			// now and unless
			// paused, we can assume (delta * speed) + current position is
			// approximately the
			// latest position. This ensure that we do not repeatedly call the
			// getPlaybackState()
			// on MediaControllerCompat.
			long timeDelta = SystemClock.elapsedRealtime()
					- mLastPlaybackState.getLastPositionUpdateTime();
			// If the last update reported 30000 ms, 2500 ms have passed and the speed is 1.0, the
			// seek bar is set to 32500.
			currentPosition += (int) timeDelta
					* mLastPlaybackState.getPlaybackSpeed();
		}
		mSeekBar.setProgress((int) currentPosition);
	}

	private boolean isSongCurrentlyPlayed() {
		MediaControllerCompat mediaController = MediaControllerCompat
				.getMediaController(this);
		if (mediaController != null) {
			// With no controller or no metadata, no page counts as playing, so the footer shows
			// the idle state.
			MediaMetadataCompat currentSong = mediaController.getMetadata();
			if (currentSong == null) {
				return false;
			}
			String songMediaId = currentSong.getDescription().getMediaId();
			// Compares the selected page's id with the session's media id, so a page counts as
			// playing even when it is paused or buffering.
			return mSounds.get(currentPosition).getId()
					.equals(songMediaId);
		}
		return false;
	}

	private boolean isFirstSong() {
		// indexOf returns the first element equal to the one at currentPosition, so this is true
		// on page 0; with 5 items on page 4, isLastSong compares 4 with 4 and is true. An empty or
		// null list gives false for both.
		return mSounds != null
				&& !mSounds.isEmpty()
				&& mSounds.indexOf(mSounds.get(currentPosition)) == 0;
	}

	private boolean isLastSong() {
		return mSounds != null
				&& !mSounds.isEmpty()
				&& mSounds.indexOf(mSounds.get(currentPosition)) == mSounds
						.size() - 1;
	}


	
	// keep track if the playlist has already been sent;
	public boolean isPlaylistAlreadySent() {
		return mPlaylistSent;
	}

	public void setPlaylistSent() {
		mPlaylistSent = true;
	}

	// always return the playlist according to the whole adapter
	public List<String> getPlaylistIds() {
		int size = mSounds.size();
		// A new ArrayList is built on every call, so the callers' cast to ArrayList<String> holds
		// and the bundle gets its own list.
		ArrayList<String> ids = new ArrayList<String>(mSounds.size());
		for (int i = 0; i < size; i++) {
			ids.add(mSounds.get(i).getId());
		}
		return ids;
	}

	/**
	 * Metadata changes also rerun updatePlaybackState because isSongCurrentlyPlayed depends on the
	 * session's current media id, which changes when the service moves to another track.
	 */
	private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			updatePlaybackState(state);
		}

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			// The metadata passed in is not used; the current state is fetched again so the footer
			// is rebuilt against the new song.
			MediaControllerCompat mediaController = MediaControllerCompat
					.getMediaController(SoundCloudDetailActivity.this);
			if (mediaController != null) {
				PlaybackStateCompat state = mediaController.getPlaybackState();
				updatePlaybackState(state);
			}
		}
	};
}
