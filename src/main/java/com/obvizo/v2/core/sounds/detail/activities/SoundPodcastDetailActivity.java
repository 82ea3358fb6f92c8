/*
 * Shows a swipeable pager of sound or podcast detail pages, one per cached item, and drives a mini
 * player that talks to MusicService through a MediaBrowserCompat connection. onCreate reads the
 * item ids and section settings from the intent extras, and onStart connects the browser. The
 * connection callback installs a MediaControllerCompat and registers mMediaControllerCallback,
 * which repaints the play, skip and seek controls whenever playback state or metadata changes.
 * Play and skip actions send the whole item list to the service once as a custom playlist action,
 * tracked by mPlaylistSent, and use playFromMediaId after that. updatePlaybackState uses the views
 * that setupMiniPlayer looks up, so subclasses must assign mMiniPlayer and mPodcastUnderNavbar and
 * run setupMiniPlayer before the controller connects.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves three roles. It hands the browser and item list to players as a MediaBrowserProvider,
 * handles toolbar buttons for the page in view, and receives skip and mini-player callbacks from
 * its SoundPodcastDetailFragment pages.
 */
public abstract class SoundPodcastDetailActivity extends DetailSwipeActivity implements MediaBrowserProvider, AbstractToolbar.CommonToolbarListener, SoundPodcastDetailFragment.Callback {

    /**
     * Index read from the "selectedItem" extra. The play button starts the item at this index in
     * mSounds.
     */
    protected int mSelectedIndex;
    /**
     * Text size pushed to every page. The default is 15 when the section setting is 0, and the
     * font buttons keep it between 12 and 25.
     */
    protected int mSoundTextSize;
    /**
     * Index into mSounds of the item that the mini player, the first/last checks and both dialogs
     * work on.
     */
    protected int currentPosition;
    /**
     * Items loaded from the cache in onCreate. Page i shows mSounds.get(i), and this order is also
     * the playlist order sent to the service.
     */
    protected List<GBSound> mSounds;

    /**
     * Mini player view, assigned by the subclass before setupMiniPlayer runs.
     */
    protected SoundPodcastMiniPlayer mMiniPlayer;

    /**
     * Backdrop under the navbar, shown and hidden together with the mini player only when the
     * section's navbar is transparent.
     */
    protected View mPodcastUnderNavbar;

    protected boolean shouldAutoplay;
    /**
     * Last font button pressed. It is re-enabled on the next font press, so only a button that has
     * just hit its limit stays disabled.
     */
    protected CommonToolbarItem mLastFontItem;

    //Playback buttons and info
    private ImageButton mPlayButton;
    private ImageButton mRewindButton;
    private ImageButton mForwardButton;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;
    private TextView mStart, mEnd;
    private ImageView mThumb;
    private TextView mTitle;

    /**
     * Gates progress pushes from updateMiniplayer. It is false while the user drags the seek bar,
     * and false when the item shown is not the one loaded in the controller.
     */
    private boolean mUpdateSeekbar = true;
    /**
     * Created in onCreate, connected in onStart and disconnected in onStop.
     */
    private MediaBrowserCompat mMediaBrowser;

    /**
     * Computed once in onCreate. Marking an item as a favorite offers a download only when this is
     * true.
     */
    private boolean mIsDownloadEnabled;
    /**
     * Read from the "subsectionIndex" extra, which Bundle.getInt turns into 0 when absent. It
     * forms part of the playlist id.
     */
    private int mSubsectionIndex = -1;

    private static final String TAG = SoundPodcastDetailActivity.class.getSimpleName();

    /**
     * Bridges the browser connection to the activity: it installs the controller on success and
     * clears it when the connection is suspended.
     */
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {

                    MediaControllerCompat mediaController = null;

                    try {
                        // Get a MediaController for the MediaSession.
                        mediaController = new MediaControllerCompat(SoundPodcastDetailActivity.this, mMediaBrowser.getSessionToken());
                        MediaControllerCompat.setMediaController(SoundPodcastDetailActivity.this, mediaController);
                    } catch (RemoteException e) {
                        Toast.makeText(SoundPodcastDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Reads back the controller now stored on the activity, the same way every
                    // other method here fetches it.
                    mediaController = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
                    // The callback fires only on later changes, so the current state is painted
                    // right away as well.
                    mediaController.registerCallback(mMediaControllerCallback);
                    updatePlaybackState(mediaController.getPlaybackState());

                    // Tells local listeners that a controller is now available.
                    LocalBroadcastManager.getInstance(SoundPodcastDetailActivity.this).sendBroadcast(new Intent("CMD_CONNECTED"));
                }

                @Override
                public void onConnectionSuspended() {
                    // Clearing the controller makes getMediaController return null, so the null
                    // checks elsewhere skip transport calls until it reconnects.
                    MediaControllerCompat.setMediaController(SoundPodcastDetailActivity.this, null);
                }

                @Override
                public void onConnectionFailed() {
                    Toast.makeText(SoundPodcastDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
            };

    /**
     * Keeps the pager in step with skips that the service reports on the local "ACTION_CMD"
     * broadcast.
     */
    private BroadcastReceiver mSkipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String cmdName = intent.getStringExtra("CMD_NAME");

            // Only next and previous commands that carry a non-empty media id move the pager. Any
            // other CMD_NAME is ignored.
            if ("CMD_NEXT".equals(cmdName) || "CMD_PREV".equals(cmdName)) {
                String mediaId = intent.getStringExtra("EXTRA_MEDIA_ID");
                if (!TextUtils.isEmpty(mediaId))
                    updateViewPagerPosition(mediaId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get sound items
        Bundle extras = getIntent().getExtras();
        // mSectionId is an inherited field and keys every Settings lookup in this class.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mSubsectionIndex = extras.getInt("subsectionIndex");

        ArrayList<String> itemsId = extras.getStringArrayList("items_ids");
        // The cache returns a list of a more general type. The double cast views it as GBSound
        // without checking, so every element must really be a GBSound.
        mSounds = (List<GBSound>) (List<?>) DataManager.instance().getItemsFromCacheForDetails(itemsId);

        mSoundTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        // A stored size of 0 means unset, so the default of 15 applies.
        mSoundTextSize = mSoundTextSize == 0 ? 15 : mSoundTextSize;

        // A download is offered only when the bookmark module is present and the section has not
        // disabled downloads.
        mIsDownloadEnabled = Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

        // The browser is bound to MusicService here, but the connection itself starts in onStart.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class), mConnectionCallback, null);
    }

    @Override
    protected Fragment newFragment(int position) {
        // Each page gets its own item plus the current text size, so pages created after a font
        // change start at the new size.
        return new SoundPodcastDetailFragment(mSectionId, mSounds.get(position), mSoundTextSize, mSubsectionIndex);
    }

    @Override
    protected int nbFragments() {
        // Page count equals the item count.
        return mSounds.size();
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // Toolbar actions use the item on the pager's current page.
        GBSound gbSound = mSounds.get(mPager.getCurrentItem());
        switch (item.getType()) {
            case FONT_MINUS:
                if (mLastFontItem != null)
                    mLastFontItem.setEnabled(true);
                mLastFontItem = item;
                // For example, starting from 15, one press gives 12. Because 12 <= 12, the size is
                // clamped to 12 and the minus button is disabled.
                mSoundTextSize -= 3;
                if (mSoundTextSize <= 12) {
                    mSoundTextSize = 12;
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("Article font", "Decreased", gbSound.getTitle());

                setFontSizeInFragments();

                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;

            case FONT_PLUS:
                if (mLastFontItem != null)
                    mLastFontItem.setEnabled(true);
                mLastFontItem = item;
                // Starting from 15, presses give 18, 21 and 24. The next press gives 27, which is
                // clamped to 25 and disables the plus button.
                mSoundTextSize += 3;
                if (mSoundTextSize >= 25) {
                    mSoundTextSize = 25;
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }

                StatsManager.getInstance().trackEvent("Article font", "Increased", gbSound.getTitle());

                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mSoundTextSize);
                break;

            case FAVORITE:
                // An unselected item means this press adds the favorite.
                if (!item.isSelected()) {
                    DataManager.instance().addFavorite(gbSound, mSectionId);

                    StatsManager.getInstance().trackItemFavorite(gbSound, mSectionId, gbSound.getThumbnail());

                    // The download prompt appears only if downloads are enabled and the item has a
                    // non-empty download URL.
                    if (mIsDownloadEnabled && gbSound.getDownloadUrl() != null && gbSound.getDownloadUrl().length() > 0) {
                        buildAlertDialogToDownloadPodcast(this).show();
                    }
                } else {
                    // If the file is downloaded or still downloading, a dialog asks what to
                    // remove. Otherwise only the favorite is deleted.
                    if (GBDownloadManager.instance().isItemDownloadedOrDownloading(gbSound))
                        buildAlertDialogToRemovePodcast(this, item).show();
                    else
                        DataManager.instance().deleteFavorite(gbSound);
                }
                // The state is re-read rather than toggled. While the removal dialog is still open
                // the favorite still exists, so the item stays selected, and the dialog's own
                // button refreshes it later.
                item.setSelected(DataManager.instance().isFavorite(gbSound));
                break;

            case SHARE:
                // Disabled share items do nothing.
                if (item.isEnabled()) {
                    IntentUtils.share(this, gbSound.getTitle(), gbSound.getUrl(), mSectionId, gbSound.getId());
                }
                break;

            case COMMENT:

                final String mDisqusShortname = Settings.getGbsettingsSectionsDisqusshortname(mSectionId);
                final boolean isDisqusEnabled = Settings.getGbsettingsSectionsDisqusenabled(mSectionId);

                // Sections with Disqus enabled open the Disqus screen. All others use the standard
                // comment list with the item's comment URLs.
                if (isDisqusEnabled) {
                    // Disqus starting
                    final String mIdentifierDisqus = gbSound.getDisqusIdentifier();
                    // Falls back to the item URL when the Disqus URL is not a valid string.
                    final String mUrlDisqus = Utils.isStringValid(gbSound.getDisqusUrl()) ? gbSound.getDisqusUrl() : gbSound.getUrl();
                    final String mTitleDisqus = gbSound.getTitle();

                    DisqusCommentsActivity.startActivity(this, mSectionId, mDisqusShortname, mUrlDisqus, mTitleDisqus, mIdentifierDisqus);
                } else {
                    CommentListActivity.startActivity(this,
                            mSectionId,
                            gbSound.getCommentsUrl(), gbSound.getCommentsPostUrl(),
                            gbSound.getId(), gbSound.getTitle());
                }
                break;

            case PURCHASE:
                // Opens the item's purchase URL as a view action.
                IntentUtils.doActionView(this, gbSound.getPurchaseUrl());
                break;
        }
    }

    /**
     * Walks the sparse map of weak fragment references and skips cleared ones. Each live fragment
     * is cast to ArticleDetailClassicFragment to receive the new size.
     */
    private void setFontSizeInFragments() {
        for (int i = 0; i < mFragList.size(); i++) {
            int key = mFragList.keyAt(i);
            WeakReference<android.support.v4.app.Fragment> ref = mFragList.get(key);
            if (null != ref && null != ref.get())
                ((ArticleDetailClassicFragment) ref.get()).updateFontSize(mSoundTextSize);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            // Results for request code 101 go to the fragment of the current page, looked up by
            // pager position. All other codes go to the superclass.
            WeakReference<Fragment> ref = mFragList.get(mPager.getCurrentItem());
            if (ref != null && ref.get() != null) //If ref is null, will launch an error, do not remove this check.
                ref.get().onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Re-runs the mini-player visibility check with the current page's last scroll values, as if
     * it had just scrolled. The third argument is the in-page player's bottom relative to the
     * scroll offset.
     */
    public void simulateScroll() {
        int currentScroll = ((SoundPodcastDetailFragment) mPagerAdapter.getItem(currentPosition)).getScrollYCurrentOld();
        int startScroll = ((SoundPodcastDetailFragment) mPagerAdapter.getItem(currentPosition)).getScrollYCurrentNew();
        onScroll(currentScroll, startScroll, ((SoundPodcastDetailFragment) mPagerAdapter.getItem(currentPosition)).getPodcastPlayerBottom() - startScroll);
    }

    /**
     * Shows the mini player once the in-page player's bottom has moved above the top bar plus the
     * footer. For example, with a 56 px bar and a 64 px footer the threshold is 120: a value of
     * 100 shows it, and 200 hides it if shown.
     */
    public void onScroll(float scrollYOld, float scrollYNew, int playerBottomLeftY) {
        Resources resources = getResources();
        // The ARTICLE_DETAIL_TOOLBARUP template uses the toolbar dimension. Every other template
        // uses the navbar's own height.
        float toolbarHeight = Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP ?
                resources.getDimension(R.dimen.toolbar_height) : mNavbar.getNavBarHeight();
        float footerHeight = resources.getDimension(R.dimen.sound_miniplayer_height);
        // The navbar gets every scroll change, whichever way the mini player goes.
        mNavbar.notifyScrollChanged((int) scrollYNew, (int) scrollYOld, 0);

        if (playerBottomLeftY < toolbarHeight + footerHeight)
            manageVisibilityAndAnimationOfMiniplayer(false);
        else if (mMiniPlayer.isShown())
            manageInvisibilityAndAnimationOfMiniplayer(false);

    }

    /**
     * Fades in over 400 ms. Unless forced, it runs only when the player is hidden, so repeated
     * scroll events do not restart the fade.
     */
    private void manageVisibilityAndAnimationOfMiniplayer(boolean forceAnim) {
        if (!mMiniPlayer.isShown() || forceAnim) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(400);

            mMiniPlayer.setVisibility(View.VISIBLE);
            mMiniPlayer.startAnimation(alphaAnimation);

            // With a transparent navbar the backdrop fades in too. The navbar is brought to the
            // front so it draws over the backdrop.
            if (NavbarUtils.isNavbarTransparent(mSectionId)) {
                mPodcastUnderNavbar.setVisibility(View.VISIBLE);
                mPodcastUnderNavbar.startAnimation(alphaAnimation);

                mNavbar.bringToFront();
            }
        }
    }

    /**
     * Fades out over 300 ms. INVISIBLE keeps the views' layout space.
     */
    private void manageInvisibilityAndAnimationOfMiniplayer(boolean forceAnim) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);

        if (mMiniPlayer.isShown() || forceAnim) {
            mMiniPlayer.setVisibility(View.INVISIBLE);
            mMiniPlayer.startAnimation(alphaAnimation);
        }

        // The backdrop is hidden whenever it is showing, whatever the value of forceAnim.
        if (NavbarUtils.isNavbarTransparent(mSectionId) && mPodcastUnderNavbar.isShown()) {
            mPodcastUnderNavbar.setVisibility(View.INVISIBLE);
            mPodcastUnderNavbar.startAnimation(alphaAnimation);
        }
    }

    /**
     * The button labelled for favorites removes both the favorite and the downloaded file, then
     * refreshes the toolbar item v. The button labelled for the cached file deletes only the file
     * and keeps the favorite.
     */
    private AlertDialog.Builder buildAlertDialogToRemovePodcast(Context context, final View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The item is captured when the dialog is built, so later changes to currentPosition do
        // not change what gets removed.
        final GBSound currentSound = mSounds.get(currentPosition);

        builder.setMessage(Languages.getRemoveFileOrFavorite());
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                DataManager.instance().deleteFavorite(currentSound);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                v.setSelected(DataManager.instance().isFavorite(currentSound));
            }
        });
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
            }
        });

        return builder;
    }

    /**
     * "Yes" starts the download. When beginDownload returns false, a toast reports that another
     * download is running.
     */
    private AlertDialog.Builder buildAlertDialogToDownloadPodcast(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final GBSound currentSound = mSounds.get(currentPosition);

        builder.setMessage(Languages.getDoYouWantToDownloadFile());
        builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (!GBDownloadManager.instance().beginDownload(currentSound, mSectionId))
                    Toast.makeText(context, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        return builder;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is active only while the activity is resumed, so skip broadcasts that
        // arrive while paused do not move the pager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mSkipReceiver, new IntentFilter("ACTION_CMD"));
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, mirroring the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSkipReceiver);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The connection callback does the remaining setup once the service answers.
        mMediaBrowser.connect();
    }

    @Override
    public void onStop() {
        // The callback is removed before disconnecting, so no state changes reach the views of a
        // stopped activity.
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
        if (controllerCompat != null) {
            controllerCompat.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();
        super.onStop();
    }

    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }

    @Override
    public List<GBSound> getAvailableSongs() {
        return mSounds;
    }

    /**
     * True once the full playlist has been sent to the service. After that, play and skip use
     * playFromMediaId. It resets on stopped, none or error states.
     */
    private boolean mPlaylistSent;

    @Override
    public void onSkipToPreviousSong(GBSound sound) {
        // The pager moves back even when no controller is connected.
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);

        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);

        if (controllerCompat != null) {
            // The target comes from the sound's place in mSounds, not from the pager. For the
            // first item, pos is -1 and nothing is sent.
            int pos = mSounds.indexOf(sound) - 1;
            if (pos >= 0) {

                // The first play sends every track id, the section, the playlist id and the id to
                // start as one custom action. Later plays only name the media id.
                if (!isPlaylistAlreadySent()) {
                    setPlaylistSent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistTrackIds());
                    bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                    bundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
                    bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(pos).getId());
                    controllerCompat.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                } else {
                    controllerCompat.getTransportControls().playFromMediaId(mSounds.get(pos).getId(), null);
                }
            }
        }
    }

    @Override
    public void onSkipToNextSong(GBSound sound) {
        // This local shadows the currentPosition field, which is left unchanged here.
        int currentPosition = mPager.getCurrentItem();
        mPager.setCurrentItem(currentPosition + 1);

        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);

        if (controllerCompat != null) {
            int pos = mSounds.indexOf(sound) + 1;

            // Guards against stepping past the last item. For example, with 5 items a skip from
            // index 4 gives pos 5, and nothing is sent.
            if (pos < mSounds.size()) {

                if (!isPlaylistAlreadySent()) {
                    setPlaylistSent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistTrackIds());
                    bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                    bundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
                    bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(pos).getId());
                    controllerCompat.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                } else {
                    controllerCompat.getTransportControls().playFromMediaId(mSounds.get(pos).getId(), null);
                }
            }
        }
    }

    @Override
    public void updateMiniplayer(long pos) {
        // The position, in milliseconds, is narrowed to int for the seek bar. It is applied only
        // while mUpdateSeekbar allows.
        if (mUpdateSeekbar)
            mSeekBar.setProgress((int) pos);
    }

    @Override
    public void updateMiniplayerState() {
        // Progress is tracked only while the item shown is the one loaded in the controller.
        mUpdateSeekbar = isSongCurrentlyPlayed();
    }

    @Override
    public boolean isPlaylistAlreadySent() {
        return mPlaylistSent;
    }

    @Override
    public void setPlaylistSent() {
        mPlaylistSent = true;
    }

    /**
     * Looks up the mini player's views, sets their starting state and listeners, and then fills in
     * the thumbnail and title.
     */
    protected void setupMiniPlayer() {
        mMiniPlayer.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId), Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));

        mPlayButton = (ImageButton) mMiniPlayer.findViewById(R.id.miniplayer_play);
        mRewindButton = (ImageButton) mMiniPlayer.findViewById(R.id.miniplayer_rewind);
        mForwardButton = (ImageButton) mMiniPlayer.findViewById(R.id.miniplayer_forward);
        mSeekBar = (SeekBar) mMiniPlayer.findViewById(R.id.miniplayer_seekbar);
        mProgressBar = (ProgressBar) mMiniPlayer.findViewById(R.id.miniplayer_progress);
        mStart = (TextView) mMiniPlayer.findViewById(R.id.miniplayer_start);
        mEnd = (TextView) mMiniPlayer.findViewById(R.id.miniplayer_end);
        mThumb = (ImageView) mMiniPlayer.findViewById(R.id.miniplayer_thumb);
        mTitle = (TextView) mMiniPlayer.findViewById(R.id.miniplayer_title);

        // Rewind is disabled on the first item and forward on the last one.
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);

                if (controllerCompat != null) {

                    // If the item shown is not the one loaded, it is started whatever the current
                    // state. Otherwise the click toggles between pause and resume, based on the
                    // reported state.
                    if (!isSongCurrentlyPlayed()) {
                        if (!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistTrackIds());
                            bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                            bundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
                            bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(mSelectedIndex).getId());
                            controllerCompat.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                        } else {
                            controllerCompat.getTransportControls().playFromMediaId(mSounds.get(mSelectedIndex).getId(), null);
                        }
                        mUpdateSeekbar = true;
                    } else {
                        PlaybackStateCompat stateCompat = controllerCompat.getPlaybackState();

                        if (stateCompat != null) {
                            MediaControllerCompat.TransportControls controls = controllerCompat.getTransportControls();

                            switch (stateCompat.getState()) {
                                case PlaybackStateCompat.STATE_PLAYING:
                                    controls.pause();
                                    break;

                                // Paused, stopped and empty states all restart through the same
                                // path. Buffering and other states fall through, so the click does
                                // nothing.
                                case PlaybackStateCompat.STATE_PAUSED:
                                case PlaybackStateCompat.STATE_STOPPED:
                                case PlaybackStateCompat.STATE_NONE:

                                    if (!isPlaylistAlreadySent()) {
                                        setPlaylistSent();
                                        Bundle bundle = new Bundle();
                                        bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (ArrayList<String>) getPlaylistTrackIds());
                                        bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                                        bundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
                                        bundle.putString("BUNDLE_MEDIA_ID", mSounds.get(mSelectedIndex).getId());
                                        controllerCompat.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                                    } else {
                                        controllerCompat.getTransportControls().playFromMediaId(mSounds.get(mSelectedIndex).getId(), null);
                                    }

                                    mUpdateSeekbar = true;
                                    break;
                            }
                        }
                    }
                }
            }
        });

        mRewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both skip buttons take the item at currentPosition as their reference.
                onSkipToPreviousSong(mSounds.get(currentPosition));
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSkipToNextSong(mSounds.get(currentPosition));
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Progress is in milliseconds and shown as elapsed seconds. For example, 83000
                // becomes 83, displayed as "1:23".
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops pushing progress while the user drags, so the thumb does not jump under
                // their finger.
                mUpdateSeekbar = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
                if (controllerCompat != null) {
                    // Seeks to the dropped position in milliseconds, then lets progress updates
                    // resume.
                    controllerCompat.getTransportControls().seekTo(seekBar.getProgress());
                }
                mUpdateSeekbar = true;
            }
        });

        updateMiniPlayerThumbAndTitle();
    }

    /**
     * True only when a controller is connected, its metadata is non-null, and the media id in that
     * metadata equals the id of the item at currentPosition.
     */
    private boolean isSongCurrentlyPlayed() {
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
        if (controllerCompat != null) {
            return controllerCompat.getMetadata() != null && mSounds.get(currentPosition).getId().equals(controllerCompat.getMetadata().getDescription().getMediaId());
        }
        return false;
    }

    private boolean isFirstSong() {
        // A null or empty list gives false, which leaves rewind enabled.
        return !(mSounds == null || mSounds.isEmpty()) && mSounds.indexOf(mSounds.get(currentPosition)) == 0;
    }

    private boolean isLastSong() {
        // A null or empty list gives false, which leaves forward enabled.
        return !(mSounds == null || mSounds.isEmpty()) && mSounds.indexOf(mSounds.get(currentPosition)) == mSounds.size() - 1;
    }

    /**
     * The skip buttons are refreshed even when state is null. The play button, spinner and
     * duration follow the state only when the item shown is the one playing.
     */
    protected void updatePlaybackState(PlaybackStateCompat state) {
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        if (state == null) {
            return;
        }

        if (isSongCurrentlyPlayed()) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mPlayButton.setSelected(true);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    break;

                case PlaybackStateCompat.STATE_PAUSED:
                    mPlayButton.setSelected(false);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    break;

                // While buffering, the play button is disabled and the spinner is shown until a
                // playing or paused state arrives.
                case PlaybackStateCompat.STATE_BUFFERING:
                    mPlayButton.setEnabled(false);
                    mPlayButton.setSelected(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }

            MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(this);
            if (controllerCompat != null) {
                // Metadata is non-null here, because isSongCurrentlyPlayed has just checked it.
                // For example, a duration of 185000 ms sets the seek maximum to 185000 and the end
                // label to "3:05".
                int duration = (int) controllerCompat.getMetadata().getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                mSeekBar.setMax(duration);
                mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
            }
        } else {
            // A different item is loaded, so the controls reset to idle and zero progress.
            mPlayButton.setSelected(false);
            mPlayButton.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);

            mSeekBar.setProgress(0);
        }
    }

    protected void updateMiniPlayerThumbAndTitle() {
        // Uses the section's default thumbnail bitmap as the fallback image.
        DataManager.instance().loadItemImage(mSounds.get(currentPosition).getOriginalThumbnail(), mThumb,
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        mTitle.setText(mSounds.get(currentPosition).getTitle());
        // If the item shown is not the loaded one, progress updates are frozen at 0 until it
        // starts playing.
        if (!isSongCurrentlyPlayed()) {
            mUpdateSeekbar = false;
            mSeekBar.setProgress(0);
        } else {
            mUpdateSeekbar = true;
        }
    }

    /**
     * Linear search that selects the first item with a matching id. If nothing matches, the pager
     * stays where it is.
     */
    private void updateViewPagerPosition(String mediaId) {
        int size = mSounds.size();
        for (int i = 0; i < size; i++)
            if (mSounds.get(i).getId().equals(mediaId)) {
                mPager.setCurrentItem(i);
                break;
            }
    }

    /**
     * Repaints the mini player on every playback or metadata change reported by the service.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
            // Stopped, none and error states clear mPlaylistSent, so the next play sends the whole
            // playlist again.
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED || state.getState() == PlaybackStateCompat.STATE_NONE || state.getState() == PlaybackStateCompat.STATE_ERROR) {
                mPlaylistSent = false;
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(SoundPodcastDetailActivity.this);
            if (controllerCompat != null)
                updatePlaybackState(controllerCompat.getPlaybackState());
        }
    };

    /**
     * Returns the ids in mSounds order, which matches the page order.
     */
    public List<String> getPlaylistTrackIds() {
        int size = mSounds.size();

        ArrayList<String> list = new ArrayList<>(mSounds.size());

        for (int i = 0; i < size; i++)
            list.add(mSounds.get(i).getId());

        return list;
    }

    public String getPlaylistID() {
        // String concatenation. For example, section "sec" with subsection 2 gives "sec2", and the
        // default of -1 gives "sec-1".
        return mSectionId + mSubsectionIndex;
    }
}
