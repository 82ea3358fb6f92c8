/*
 * Shows the items of a search result in a swipeable pager, building one detail fragment per item
 * from its type and content template, and keeps the navbar, toolbar, ad banner and a bottom sound
 * miniplayer in step with the page on screen. mSelectedIndex is the shared cursor: page changes
 * update it first, and then toolbar actions, miniplayer refreshes, dialogs and play commands all
 * read the item at that index. The miniplayer talks to MusicService through a MediaBrowserCompat
 * created in onCreate, connected in onStart and disconnected in onStop. Once connected, the
 * controller callback feeds updatePlaybackState. The article text size lives in mCurrentTextSize,
 * is persisted in a private preferences file, and is pushed to live fragments whenever the font
 * buttons change it.
 */
package com.obvizo.v2.core.searchv4.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.searchv4.views.SearchDetailToolbarUp;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail activity swiping through the items of a search result
 */
public class SearchDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener, MediaBrowserProvider, AbstractToolbar.CommonToolbarListener, SoundPodcastDetailFragment.Callback, AdsManagerListener {
    /**
     * Debug tag
     */
    private static final String TAG = "SearchDetailActivity";
    /**
     * Default article text size
     */
    private static int FONT_SIZE_DEFAULT = 15;
    /**
     * Article text size step
     */
    protected static int FONT_SIZE_GAP = 3;
    /**
     * Article max text size
     */
    protected static int FONT_SIZE_MAX = 25;
    /**
     * Article min text size
     */
    protected static int FONT_SIZE_MIN = 12;
    /**
     * Selected item index
     */
    private int mSelectedIndex;
    /**
     * Items list
     */
    private List<GBItem> mItemList;
    /**
     * Instance of the toolbar
     */
    private SearchDetailToolbarUp mTb;
    /**
     * Preferences key/value for the font size in article detail
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Current font size for article text
     */
    protected int mCurrentTextSize;
    /**
     * Last font toolbar item that was clicked
     */
    protected CommonToolbarItem mLastFontItem;
    /**
     * Manager of the ad banner
     */
    protected AdsBannerManager bannerManager;
    /**
     * Container of the ad banner
     */
    protected ViewGroup mAdView;
    /**
     * Whether an ad is displayed
     */
    protected boolean mHasAdView;
    /**
     * ImageView containing the background of the pager container
     */
    private ImageView background;
    /**
     * Drawable of the global background
     */
    private Drawable backgroundDrawable;
    /**
     * Whether podcast downloads are enabled for this section
     */
    private boolean mIsDownloadEnabled;
    /**
     * Bottom miniplayer (present on category with sound item)
     */
    protected SoundPodcastMiniPlayer mMiniPlayer;
    /**
     * Layout of fullscreen video
     */
    private RelativeLayout mFullScreenVideo;
    /**
     * Whether the seekbar follows the playback progress
     */
    private boolean mUpdateSeekbar = true;
    /**
     * View shown under a transparent navbar together with the miniplayer
     */
    protected View mPodcastUnderNavbar;
    /**
     * Seekbar of the miniplayer
     */
    private SeekBar mSeekBar;
    /**
     * Thumbnail view of the miniplayer
     */
    private ImageView mThumb;
    /**
     * Text for the title of the miniplayer
     */
    private TextView mTitle;
    /**
     * Textview displaying the current value of the progression of the track
     */
    private TextView mStart;
    /**
     * Textview displaying the total value of the current track
     */
    private TextView mEnd;
    /**
     * Button to play/pause the track
     */
    private ImageButton mPlayButton;
    /**
     * Button to go to the previous track
     */
    private ImageButton mRewindButton;
    /**
     * Button to go to the next track
     */
    private ImageButton mForwardButton;
    /**
     * Loader
     */
    private ProgressBar mProgressBar;

    /**
     * Instance of the browser for the music service
     */
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Callback for the connection to the music service
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                // Runs when the browser reaches MusicService. It wraps the session token in a
                // controller and attaches it to the activity, so every later
                // MediaControllerCompat.getMediaController(this) call finds it. It then registers
                // the playback callback and syncs the miniplayer with the current state.
                @Override
                public void onConnected() {
                    try {
                        // Building the controller can throw RemoteException. In that case the
                        // error toast is shown and nothing is attached or registered, so the null
                        // checks in the play button, seekbar and onStop treat the activity as
                        // disconnected.
                        MediaControllerCompat mediaController = new MediaControllerCompat(SearchDetailActivity.this,
                                mMediaBrowser.getSessionToken());
                        MediaControllerCompat.setMediaController(SearchDetailActivity.this, mediaController);
                    } catch (RemoteException e) {
                        Toast.makeText(SearchDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Reads back the controller just attached, because the one created above is
                    // scoped to the try block.
                    MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SearchDetailActivity.this);
                    mediaController.registerCallback(mMediaControllerCallback);
                    /*
                     * Update playback state after connected
                     */
                    updatePlaybackState(mediaController.getPlaybackState());
                    // Announces through the in-process LocalBroadcastManager that the media
                    // controller is now available.
                    LocalBroadcastManager.getInstance(SearchDetailActivity.this).sendBroadcast(new Intent("CMD_CONNECTED"));

                }

                @Override
                public void onConnectionSuspended() {
                    // Detaching the controller makes the null checks elsewhere skip transport
                    // commands until a new connection succeeds.
                    MediaControllerCompat.setMediaController(SearchDetailActivity.this, null);
                }

                @Override
                public void onConnectionFailed() {
                    // Only informs the user; no controller is attached, so play and seek actions
                    // do nothing.
                    Toast.makeText(SearchDetailActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
            };
    /**
     * Callback for the playback state change, to put the play/pause button in the good state (sound present on the category)
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        // Each state pushed by the service (playing, paused, buffering) updates the play button
        // and the loader.
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);

        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // A metadata change can mean another track is loaded, and isSongCurrentlyPlayed
            // compares the selected item with the metadata media id, so the whole playback display
            // is recomputed.
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SearchDetailActivity.this);
            if (mediaController != null) {
                updatePlaybackState(mediaController.getPlaybackState());
            }
        }

    };

    /**
     * Order matters here: the item list is read before the layout, because setupMiniPlayer and the
     * pager depend on it; the pager gets its adapter before jumping to the selected index; and
     * setCurrentSelection runs only after the navbar, toolbar and pager exist, since it refreshes
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the launching intent carries extras with the keys "keywords", "selectedItem" and
        // "sectionIndex"; getString on missing extras would fail.
        Bundle bookmarkBundle = getIntent().getExtras();
        // The items are not passed in the intent but fetched from the SearchTransactionBundle
        // registered under the search keywords.
        mItemList = SearchTransactionBundle.instance(bookmarkBundle.getString("keywords")).getItems();
        // An unknown keyword gives a null list, which is replaced by an empty one so later size
        // checks see zero items.
        if (mItemList == null) {
            mItemList = new ArrayList<>();
        }
        // Bundle.getInt returns 0 when the key is missing, so the first item is then selected.
        mSelectedIndex = bookmarkBundle.getInt("selectedItem");
        /**
         * Section of origin for the displayed item
         */
        mSectionId = bookmarkBundle.getString("sectionIndex");
        String parentSectionId = null;
        // When the selected index lies outside the list, parentSectionId stays null and the
        // default text size below falls back to FONT_SIZE_DEFAULT.
        if (mItemList != null && mItemList.size() > mSelectedIndex) {
            parentSectionId = mItemList.get(mSelectedIndex).getParentSectionId();
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        // With attachToRoot set to true, inflate returns mRootContainer itself, so insertRoot is
        // the container that now holds the inflated layout.
        View insertRoot = layoutInflater.inflate(R.layout.bookmark_detail_activity, mRootContainer, true);
        /*****************
         TOP PART (with the navbar, the toolbar and the layout for video opening on fullscreen)
         ****************/
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        // Adds a back button to the navbar so the user can leave the detail view from the top bar.
        addBackButtonToNavbar();
        // The toolbar is given this activity as its listener, so its button clicks arrive in
        // notifyToolbarButtonClicked.
        mTb = new SearchDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        // The section's "show navbar title" setting is passed for both flags of addToolbar.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
                Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
        // This fullscreen layout is handed to every video fragment created in newFragment.
        mFullScreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
        // The miniplayer view is always looked up, but its controls are only bound by
        // setupMiniPlayer when the list contains a sound item.
        mMiniPlayer = (SoundPodcastMiniPlayer)insertRoot.findViewById(R.id.sound_miniplayer);
        /**
         * The miniplayer is only set up if there is at least one SoundPodcast amongst the array of Items :
         */
        setupMiniPlayer(insertRoot);
        //end


        /*****************
         BACKGROUND (with custom background image and custom background color or gradient case
         ****************/
        mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
        // Uses the same miniplayer background colour as setupMiniPlayer, so the strip under a
        // transparent navbar matches the player.
        mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));
        background = (ImageView) findViewById(R.id.main_background);
        // The drawable is kept in a field so restoreBackground can put it back after a photo page
        // has changed the background image.
        backgroundDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId));
        background.setImageDrawable(backgroundDrawable);
        // The colour or gradient is set as the view background, so it shows through wherever the
        // image is transparent or missing.
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        //end

        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        /*****************
         PAGER
         ****************/
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter from the base class sizes itself with nbFragments and builds pages with
        // newFragment.
        mPager.setAdapter(mPagerAdapter);
        // Page changes are routed to onPageSelected, which moves mSelectedIndex and refreshes the
        // toolbar and miniplayer.
        mPager.setOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();
        // Opens the pager on the result the user tapped.
        mPager.setCurrentItem(mSelectedIndex);
        //end

        mSharedPreferences = getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
        // -1 marks that no size has been stored yet. The preferences file is prefixed by the
        // sandbox directory, and the stored size carries over to later launches.
        mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);
        if (mCurrentTextSize == -1) {
            // For example, a section setting of 0, or no parent section, gives 0 here; the next
            // line turns that into FONT_SIZE_DEFAULT (15), which is then stored.
            mCurrentTextSize = parentSectionId != null ? Settings.getGbsettingsSectionDetailTextfontSize(parentSectionId) : 0;
            mCurrentTextSize = mCurrentTextSize == 0 ? FONT_SIZE_DEFAULT : mCurrentTextSize;
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("textSize", mCurrentTextSize);
            // commit writes synchronously, so the stored size is in place before any fragment
            // reads it.
            editor.commit();
        }
        // Sets the initial navbar title, toolbar state, and miniplayer or ad banner for the
        // selected item.
        setCurrentSelection(mSelectedIndex);
        /*
         Check if downloads are enabled for this section
         */
        mIsDownloadEnabled = Settings.isModulePresent((SettingsConstants.ModuleType.BOOKMARK)) && !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);
        // The browser is only created here; it connects in onStart and its callback is
        // mConnectionCallback.
        mMediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, MusicService.class), mConnectionCallback, null);
    }

    /**
     * Connecting on every start pairs with the disconnect in onStop, so each visible period has
     * its own session.
     */
    @Override
    public void onStart() {
        super.onStart();
        mMediaBrowser.connect();
    }

    @Override
    public void onResume() {
        // The index check stops the overlay and ad code from reading an item that does not exist.
        super.onResume();
        // Nothing to show when the index is outside the list, for example an empty search list.
        if (mItemList.size() <= mSelectedIndex) {
            return;
        }
        // Overlay fragments depend on the selected item's own section, which can differ from the
        // section the search came from.
        manageOverlayFragments(mItemList.get(mSelectedIndex).getParentSectionId());
        // Sound pages show the miniplayer instead of an ad. Otherwise the first resume creates the
        // banner manager and later resumes refresh it.
        if (!(mPagerAdapter.getItem(mSelectedIndex) instanceof SoundPodcastDetailFragment)) {
            if (bannerManager == null)
                bannerManager = new AdsBannerManager(this, this, true, mSectionId);
            else
                bannerManager.refreshBanner(this);
        }
    }

    /**
     * The callback is unregistered before disconnecting, so the service cannot call into the
     * miniplayer views after the activity has stopped.
     */
    @Override
    public void onStop() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(mMediaControllerCallback);
        }
        mMediaBrowser.disconnect();
        super.onStop();
    }

    /**
     * One page per search item; an empty list gives a pager with no pages.
     */
    @Override
    protected int nbFragments() {
        return mItemList.size();
    }

    /**
     * Chooses the detail fragment for one item. The item's parent section, not the search section,
     * supplies its settings. Articles and videos receive the user-chosen mCurrentTextSize and the
     * pager height h. Unknown item types return null.
     */
    @Override
    protected Fragment newFragment(int position) {
        /**
         * Manages the opening of fragments, linked to the good pages, depending on the content template
         */
        GBItem selectedItem = mItemList.get(position);
        String sectionId = selectedItem.getParentSectionId();
        GBLog.d(TAG, "Item " + selectedItem.getId() + " sera ouvert avec la section " + sectionId);
        // Only the sound page uses this section-configured size instead of mCurrentTextSize. A
        // configured 0 becomes FONT_SIZE_DEFAULT (15).
        int currentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(sectionId);
        currentTextSize = currentTextSize == 0 ? FONT_SIZE_DEFAULT : currentTextSize;
        int h = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);
        switch (selectedItem.getItemType()) {
            case ARTICLE:
                GBArticle article = (GBArticle) selectedItem;
                // The article's own template string wins when valid; otherwise the section's
                // detail template applies. An UNKNOWN result is then replaced by the section
                // default from Utils.
                SettingsConstants.ContentTemplateType contentTemplateType = Utils.isStringValid(article.getContentTemplate()) ?
                        getArticleContentTemplateType(article.getContentTemplate()) : Settings.getGbsettingsSectionDetailContenttemplate(sectionId);
                if (contentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN)
                    contentTemplateType = Utils.getArticleContentTypeByDefault(sectionId);
                // BANNER_NO_NAVBAR can only come from section settings, because
                // getArticleContentTemplateType never returns it.
                switch (contentTemplateType) {
                    case BANNER_INFOS:
                        return new ArticleDetailBannerInfosFragment(sectionId, article, mCurrentTextSize, h);
                    case BANNER:
                        return new ArticleDetailBannerFragment(sectionId, article, mCurrentTextSize, h, null);
                    case BANNER_NO_NAVBAR:
                        return new ArticleDetailBannerNoNavbarFragment(sectionId, article, mCurrentTextSize, h);
                    default:
                        GBLog.w(TAG,"Cannot instanciate contentTemplate fragment for section" + sectionId);
                        return new ArticleDetailClassicFragment(sectionId, article, mCurrentTextSize, h);
                }
            case PHOTO:
                return new PhotoDetailFragment(sectionId, (GBPhoto) selectedItem);
            case VIDEO:
                GBVideo video = (GBVideo) selectedItem;
                // A null template becomes UNKNOWN and falls to the classic video fragment; both
                // article banner strings map to BANNER.
                SettingsConstants.ContentTemplateType vidContentTemplateType = video.getContentTemplate() != null ?
                        getVideoContentTemplateType(video.getContentTemplate()) : SettingsConstants.ContentTemplateType.UNKNOWN;
                switch (vidContentTemplateType) {
                    case BANNER:
                        return new VideoDetailBannerFragment(sectionId, video, mCurrentTextSize, h, mFullScreenVideo);
                    default:
                        GBLog.w(TAG,"Cannot instanciate contentTemplate fragment for section" + sectionId);
                        return new VideoDetailClassicFragment(sectionId, video, mCurrentTextSize, h, mFullScreenVideo);
                }
            case SOUND:
                return new SoundPodcastDetailFragment(sectionId, (GBSound) selectedItem, currentTextSize, -1);
            case MAPS:
                GBMaps maps = (GBMaps) selectedItem;
                // Only the exact HTML template string selects the grid fragment; any other value,
                // including null, gives the plain maps fragment.
                SettingsConstants.ContentTemplateType mapsContentTemplateType = "GBMapsContentTemplateTypeHTML".equals(maps.getContentTemplate()) ?
                        SettingsConstants.ContentTemplateType.HTML : SettingsConstants.ContentTemplateType.UNKNOWN;
                switch (mapsContentTemplateType) {
                    case HTML:
                        return new MapsDetailGridFragment(sectionId, maps, false);
                    default:
                        GBLog.w(TAG,"Cannot instanciate contentTemplate fragment for section" + mSectionId);
                        return new MapsDetailFragment(sectionId, maps, false);
                }
            case EVENT:
                GBEvent event = (GBEvent) selectedItem;
                // The event's own template string wins; otherwise the section's event template
                // applies. mHasAdView is passed with its value at creation time, so pages built
                // before an ad callback receive false.
                SettingsConstants.ContentTemplateType eventContentTemplateType = event.getContentTemplate() != null ?
                        getEventContentTemplateType(event.getContentTemplate()) :
                        Settings.getGbsettingsSectionDetailEventcontenttemplate(sectionId);
                switch (eventContentTemplateType) {
                    case BANNER:
                        return new EventDetailBannerFragment(sectionId, event, mHasAdView);
                    case COVER:
                        return new EventDetailCoverFragment(sectionId, event, mHasAdView);
                    default:
                        GBLog.w(TAG,"Cannot instanciate contentTemplate fragment for section" + sectionId);
                        return new EventDetailClassicFragment(sectionId, event, mHasAdView);
                }
            // Returns null for item types without a detail fragment.
            default:
                return null;

        }
    }

    /**
     * mSelectedIndex still holds the page being left. When the navbar is hidden and the new page
     * is not a photo, that previous photo page gets an image click, the neighbouring photo pages
     * are refreshed and the global background is restored before the index moves.
     */
    @Override
    public void onPageSelected(int position) {
        if (!getDetailPhotoNavbar().getIsVisible() && !(mPagerAdapter.getItem(position) instanceof PhotoDetailFragment)) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).onClickImage();

            refreshUI();
            restoreBackground();
        }
        // Must be updated before the calls below, because the miniplayer, playback display and
        // toolbar all read mSelectedIndex.
        mSelectedIndex = position;
        updateMiniPlayerThumbAndTitle();
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        if (mediaController != null) {
            updatePlaybackState(mediaController.getPlaybackState());
        }

        // Refreshes the navbar, toolbar and bottom area for the new page.
        setCurrentSelection(position);
    }

    @Override
    public void onPageScrolled(int position, float v, int pixel) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps an article template string to a layout type. Only the two banner strings are
     * recognised; anything else, including null (equals(null) is false), gives CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String contentType) {
        try {
            SettingsConstants.ContentTemplateType type;
            if ("GBArticleContentTemplateTypeBanner".equals(contentType)) {
                type = SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentType)) {
                type = SettingsConstants.ContentTemplateType.BANNER_INFOS;
            } else {
                type = SettingsConstants.ContentTemplateType.CLASSIC;
            }
            return type;
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentType);
        }
        return SettingsConstants.ContentTemplateType.CLASSIC;
    }

    /**
     * Cover and banner strings map to their types; any other string gives CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String contentType) {
        try {
            SettingsConstants.ContentTemplateType type;
            if ("GBEventContentTemplateTypeCover".equals(contentType)) {
                type = SettingsConstants.ContentTemplateType.COVER;
            } else if ("GBEventContentTemplateTypeBanner".equals(contentType)) {
                type = SettingsConstants.ContentTemplateType.BANNER;
            } else {
                type = SettingsConstants.ContentTemplateType.CLASSIC;
            }
            return type;
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentType);
        }
        return SettingsConstants.ContentTemplateType.CLASSIC;
    }

    /**
     * Both article banner strings, plain or with infos, map to BANNER, since videos have a single
     * banner layout; anything else gives CLASSIC.
     */
    private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(String contentType) {
        try {
            SettingsConstants.ContentTemplateType type;
            if ("GBArticleContentTemplateTypeBanner".equals(contentType)) {
                type = SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos".equals(contentType)) {
                type = SettingsConstants.ContentTemplateType.BANNER;
            } else {
                type = SettingsConstants.ContentTemplateType.CLASSIC;
            }
            return type;
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + contentType);
        }
        return SettingsConstants.ContentTemplateType.CLASSIC;
    }

    /**
     * Every action applies to the item at mSelectedIndex and uses its parent section for settings
     * and statistics. Share, comment, favourite, font size and add-to-calendar are handled; other
     * buttons are ignored. An empty list returns before any item is read.
     */
    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem toolbarItem) {
        /**
         * Manages the clic on the toolbar buttons
         */
        if (mItemList == null || mItemList.size() == 0) {
            return;
        }
        // mSelectedIndex is assumed to lie within the list here.
        GBItem selectedItem = mItemList.get(mSelectedIndex);
        String sectionId = selectedItem.getParentSectionId();

        GBItem.GBItemType type = selectedItem.getItemType();
        switch (toolbarItem.getType()) {
            case SHARE:
                // Shares the item's title and URL, tagged with its section and id.
                IntentUtils.share(this, selectedItem.getTitle(), selectedItem.getUrl(), sectionId, selectedItem.getId());
                break;
            case COMMENT:
                // Articles, videos, sounds and maps open Disqus when the section enables it, using
                // the Disqus URL if valid and otherwise the item URL. Photos and events always
                // open the standard comment list.
                switch (type) {
                    case ARTICLE:
                        GBArticle currentArticle = (GBArticle) selectedItem;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    (Utils.isStringValid(currentArticle.getDisqusUrl()) ? currentArticle.getDisqusUrl() : currentArticle.getUrl()),
                                    currentArticle.getTitle(), currentArticle.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this, sectionId, currentArticle.getCommentsUrl(),
                                    currentArticle.getCommentsPostUrl(), currentArticle.getId(), currentArticle.getTitle());
                        }

                        break;
                    case PHOTO:
                        GBPhoto currentPhoto = (GBPhoto) selectedItem;
                        CommentListActivity.startActivity(this, sectionId, currentPhoto.getCommentsUrl(),
                                currentPhoto.getCommentsPostUrl(), selectedItem.getId(), selectedItem.getTitle());

                        break;
                    case VIDEO:
                        GBVideo currentVideo = (GBVideo) selectedItem;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    (Utils.isStringValid(currentVideo.getDisqusUrl()) ? currentVideo.getDisqusUrl() : currentVideo.getUrl()),
                                    currentVideo.getTitle(), currentVideo.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this, sectionId, currentVideo.getCommentsUrl(),
                                    currentVideo.getCommentsPostUrl(), currentVideo.getId(), currentVideo.getTitle());
                        }

                        break;
                    case SOUND:
                        GBSound currentSound = (GBSound) selectedItem;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    (Utils.isStringValid(currentSound.getDisqusUrl()) ? currentSound.getDisqusUrl() : currentSound.getUrl()),
                                    currentSound.getTitle(), currentSound.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this, sectionId, currentSound.getCommentsUrl(),
                                    currentSound.getCommentsPostUrl(), currentSound.getId(), currentSound.getTitle());
                        }

                        break;
                    case EVENT:
                        GBEvent currentEvent = (GBEvent) selectedItem;
                        CommentListActivity.startActivity(this, sectionId, currentEvent.getCommentsUrl(),
                                currentEvent.getCommentsPostUrl(), selectedItem.getId(), selectedItem.getTitle());
                        break;
                    case MAPS:
                        GBMaps currentMaps = (GBMaps) selectedItem;
                        if (Settings.getGbsettingsSectionsDisqusenabled(sectionId)) {
                            DisqusCommentsActivity.startActivity(this, sectionId, Settings.getGbsettingsSectionsDisqusshortname(sectionId),
                                    (Utils.isStringValid(currentMaps.getDisqusUrl()) ? currentMaps.getDisqusUrl() : currentMaps.getUrl()),
                                    currentMaps.getTitle(), currentMaps.getDisqusIdentifier());
                        } else {
                            CommentListActivity.startActivity(this, sectionId, currentMaps.getCommentsUrl(),
                                    currentMaps.getCommentsPostUrl(), currentMaps.getId(), currentMaps.getTitle());
                        }

                        break;
                }
                break;
            case FAVORITE:
                // A selected favourite button means the item is already a favourite, so this click
                // removes it; otherwise it is added.
                if (toolbarItem.isSelected()) {
                    switch (type) {
                        case SOUND:
                            // A downloaded or downloading sound asks whether to remove the file or
                            // the favourite, instead of deleting the favourite directly.
                            if (GBDownloadManager.instance().isItemDownloadedOrDownloading(selectedItem)) {
                                showAlertDialogToRemovePodcast(this, toolbarItem);
                            } else {
                                DataManager.instance().deleteFavorite(selectedItem);
                            }
                            break;
                        default:
                            DataManager.instance().deleteFavorite(selectedItem);
                            break;
                    }
                } else {
                    switch (type) {
                        case ARTICLE:
                            DataManager.instance().addFavorite(selectedItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(selectedItem, sectionId, ((GBArticle) selectedItem).getThumbnail());
                            break;
                        case PHOTO:
                            DataManager.instance().addFavorite(selectedItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(selectedItem, sectionId, ((GBPhoto) selectedItem).getUrlPhoto());
                            break;
                        case VIDEO:
                            DataManager.instance().addFavorite(selectedItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(selectedItem, sectionId, ((GBVideo) selectedItem).getThumbnail());
                            break;
                        case SOUND:
                            DataManager.instance().addFavorite(selectedItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(selectedItem, sectionId, ((GBSound) selectedItem).getThumbnail());
                            // The download offer appears only when downloads are enabled and the
                            // sound has a non-empty download URL.
                            if (selectedItem instanceof GBSound && mIsDownloadEnabled && ((GBSound) selectedItem).getDownloadUrl() != null && ((GBSound) selectedItem).getDownloadUrl().length() > 0)
                                showAlertDialogToDownloadPodcast(this);
                            break;
                        case EVENT:
                            DataManager.instance().addFavorite(selectedItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(selectedItem, sectionId, ((GBEvent) selectedItem).getThumbnail());
                            break;
                        case MAPS:
                            DataManager.instance().addFavorite(selectedItem, sectionId);
                            StatsManager.getInstance().trackItemFavorite(selectedItem, sectionId, ((GBMaps) selectedItem).getThumbnail());
                            break;


                    }
                }
                // Re-reads the stored state instead of flipping the button. On the dialog path the
                // item is still a favourite at this point, and the dialog updates the button
                // itself if the favourite is later removed.
                toolbarItem.setSelected(DataManager.instance().isFavorite(selectedItem));
                break;
            // Re-enables the previously clicked font button first, so pressing minus reactivates a
            // disabled plus. For example, 15 minus 3 gives 12, which reaches FONT_SIZE_MIN and
            // disables minus.
            case FONT_MINUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = toolbarItem;
                mCurrentTextSize -= FONT_SIZE_GAP;
                if (mCurrentTextSize <= FONT_SIZE_MIN) {
                    mCurrentTextSize = FONT_SIZE_MIN;
                    toolbarItem.setEnabled(false);
                } else {
                    toolbarItem.setEnabled(true);
                }
                StatsManager.getInstance().trackEvent("Article font", "Decreased", selectedItem.getTitle());
                // Pushes the new size to the live fragments and persists it.
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mCurrentTextSize);
                break;
            case FONT_PLUS:
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = toolbarItem;
                // For example, starting at 15, clicks give 18, 21 and 24. The next click gives 27,
                // which is clamped to FONT_SIZE_MAX (25) and disables the plus button.
                mCurrentTextSize += FONT_SIZE_GAP;
                if (mCurrentTextSize >= FONT_SIZE_MAX) {
                    mCurrentTextSize = FONT_SIZE_MAX;
                    toolbarItem.setEnabled(false);
                } else {
                    toolbarItem.setEnabled(true);
                }
                StatsManager.getInstance().trackEvent("Article font", "Increased", selectedItem.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mCurrentTextSize);
                break;
            case ADD:
                // Only events can be added to the calendar; for other items this button does
                // nothing.
                GBItem gbItem = mItemList.get(mSelectedIndex);
                if (gbItem instanceof GBEvent) {
                    StatsManager.getInstance().trackEvent("Event add calendar", "Clicked", gbItem.getTitle());
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    // The item's date strings are turned into Date objects, and their millisecond
                    // times fill the calendar begin and end extras.
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, gbItem.getDateObject(gbItem.getDate()).getTime());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, ((GBEvent) gbItem).isAllDay());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, gbItem.getDateObject(((GBEvent) gbItem).getEndDate()).getTime());
                    intent.putExtra(CalendarContract.Events.TITLE, gbItem.getTitle());
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, "URL \n" + gbItem.getUrl());
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, ((GBEvent) gbItem).getAddress());
                    // startActivity would throw when no calendar app handles the intent, so the
                    // error toast is shown instead.
                    if (Utils.canResolveIntent(intent))
                        startActivity(intent);
                    else
                        Toast.makeText(toolbarItem.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Method to show an AlertDialog box to ask if we want to remove the current file or the current favorite item (for a sound podcast item only)
     *
     * @param context Context to give to the dialog (Activity or fragment)
     */
    private void showAlertDialogToRemovePodcast(Context context, final View v) {
        // Only acts on a selected sound. The negative button removes both the favourite and the
        // downloaded file and updates the toolbar button passed as v; the positive button deletes
        // only the cached file and keeps the favourite.
        GBItem selectedItem = mItemList.get(mSelectedIndex);
        if (!(selectedItem instanceof GBSound)) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final GBSound currentSound = (GBSound) selectedItem;
        builder.setMessage(Languages.getRemoveFileOrFavorite());
        builder.setNegativeButton(Languages.getFavorites(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DataManager.instance().deleteFavorite(currentSound);
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
                // Updates the toolbar button here because the dialog answers after
                // notifyToolbarButtonClicked has already refreshed it.
                v.setSelected(DataManager.instance().isFavorite(currentSound));

            }
        });
        builder.setPositiveButton(Languages.getFileInCache(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removes only the downloaded file; the item remains a favourite and the button
                // stays selected.
                GBDownloadManager.instance().deleteItemFromDownloadsDirectory(currentSound);
            }
        });
        builder.show();
    }

    /**
     * Method to show an AlertDialog box when an item is bookmark, if this item presents a MediaUrl,
     * to ask if the user wants to download this media
     *
     * @param c The context to give to the dialog (Activity or fragment)
     */
    private void showAlertDialogToDownloadPodcast(final Context c) {
        // Reads the selected item again when the dialog opens and returns unless it is a sound.
        final GBItem gbItem = mItemList.get(mSelectedIndex);
        if (!(gbItem instanceof GBSound)) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(c);
        final GBSound currentSound = (GBSound) gbItem;
        builder.setMessage(Languages.getDoYouWantToDownloadFile());
        builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // beginDownload returns false when it does not start the download, and the user is
                // told to try later.
                if (!GBDownloadManager.instance().beginDownload(currentSound, mSectionId)) {
                    Toast.makeText(c, "A content is already downloading, please try later", Toast.LENGTH_SHORT).show();

                }
            }
        });

        builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Removes any earlier ad view first, so the container holds one ad at a time.
     */
    @Override
    public void onAdExists(View adView) {
        mHasAdView = true;
        mAdView.removeAllViews();
        mAdView.addView(adView);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        mHasAdView = false;
        mAdView.setVisibility(View.GONE);
    }

    /**
     * Native ads only set the flag; nothing is added to the banner container.
     */
    @Override
    public void onAdExists(GBNativeAd nativeAd) {
        mHasAdView = true;
    }

    /**
     * Called while a sound page scrolls. The miniplayer appears once the in-page player's bottom
     * edge rises above the navbar plus miniplayer height, and hides again below that. For example,
     * with a 56 px navbar and a 64 px miniplayer the threshold is 120: a bottom of 100 shows it,
     * and 200 hides it if it is shown.
     */
    public void onScroll(float oldY, float newY, int playerBottom) {
        Resources resources = getResources();
        // The toolbar-up template uses the toolbar height as the top bar height; other templates
        // use the navbar's own height.
        float navbarHeight = Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP ? resources.getDimension(R.dimen.toolbar_height) : mNavbar.getNavBarHeight();
        float miniplayerHeight = resources.getDimension(R.dimen.sound_miniplayer_height);

        /*
         * Handle the scroll for the top navbar
         */
        mNavbar.notifyScrollChanged((int) newY, (int) oldY, 0);

        /*
         * Handle the scroll for the miniplayer
         */
        if((playerBottom < navbarHeight + miniplayerHeight)){
            manageVisibilityAndAnimationOfMiniplayer(false);
        }
        else if(mMiniPlayer.isShown()){
            manageInvisibilityAndAnimationOfMiniplayer(false);
        }
    }

    /**
     * Method to simulate a new scroll event in the onScroll methid in the Activity if we are on a Miniplayer fragment,
     * Allowing a new drawing of the miniplayer if the screen has already been scrolled
     */
    public void simulateScroll(){
        // The selected page must be a SoundPodcastDetailFragment; setCurrentSelection only calls
        // this for sound items. It replays the page's last scroll so the miniplayer matches a page
        // that was already scrolled. For example, a player bottom of 400 with a scroll of 350
        // gives 50 on screen.
        int lastScrollYOld = ((SoundPodcastDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).getScrollYCurrentOld();
        int lastScrollYNew = ((SoundPodcastDetailFragment)mPagerAdapter.getItem(mSelectedIndex)).getScrollYCurrentNew();
        this.onScroll(lastScrollYOld, lastScrollYNew, ((SoundPodcastDetailFragment) mPagerAdapter.getItem(mSelectedIndex)).getPodcastPlayerBottom()
                - lastScrollYNew);
    }

    /**
     * Method to manage the visibility and the animations (fade in) of the miniplayer
     * @param isTabsLayout Forces the fade in even if the miniplayer is already shown
     */
    private void manageVisibilityAndAnimationOfMiniplayer(boolean isTabsLayout) {
        // Skips the fade when the miniplayer is already visible, unless forced; every call in this
        // activity passes false.
        if(!mMiniPlayer.isShown() || isTabsLayout) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(400);
            mMiniPlayer.setVisibility(View.VISIBLE);
            mMiniPlayer.startAnimation(fadeIn);

            // Behind a transparent navbar, the coloured strip fades in with the player, and the
            // navbar is brought to the front so it stays drawn above that strip.
            if (NavbarUtils.isNavbarTransparent(mSectionId)) {
                mPodcastUnderNavbar.setVisibility(View.VISIBLE);
                mPodcastUnderNavbar.startAnimation(fadeIn);
                mNavbar.bringToFront();
            }
        }
    }

    /**
     * Method to manage the visibility and the animations (fade out) of the miniplayer
     * @param isTabsLayout Forces the fade out even if the miniplayer is not shown
     */
    private void manageInvisibilityAndAnimationOfMiniplayer(boolean isTabsLayout){
        // The fade-out is shorter (300 ms) than the 400 ms fade-in.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        if(mMiniPlayer.isShown() || isTabsLayout){
            mMiniPlayer.setVisibility(View.INVISIBLE);
            mMiniPlayer.startAnimation(fadeOut);
        }
        // The strip under a transparent navbar is hidden whether or not the miniplayer was
        // showing.
        if(NavbarUtils.isNavbarTransparent(mSectionId)){
            mPodcastUnderNavbar.setVisibility(View.INVISIBLE);
            mPodcastUnderNavbar.startAnimation(fadeOut);
        }

    }

    /**
     * Method to update the navbar and toolbar for the selected item, and to display the MiniPlayer (sound item) or the AdsView on the bottom
     */
    private void setCurrentSelection(int position) {
        // The position argument is not read; the method uses mSelectedIndex, so callers set it
        // first.
        if (mItemList == null || mItemList.size() == 0) {
            return;
        }
        GBItem selectedItem = mItemList.get(mSelectedIndex);
        mNavbar.refreshNavbarTitle(selectedItem.getParentSectionId(), -1);
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(selectedItem));
        // Articles and videos are the types whose fragments setFontSizeInFragments resizes.
        mTb.refreshButtonsState(selectedItem, selectedItem.getParentSectionId(), selectedItem instanceof GBArticle || selectedItem instanceof GBVideo);
        // Sound pages hide the ad and recompute miniplayer visibility from the page's stored
        // scroll.
        if(selectedItem instanceof GBSound){
            simulateScroll();
            mAdView.setVisibility(View.GONE);
        }
        else{
            // Other pages hide the miniplayer and create or refresh the ad banner.
            manageInvisibilityAndAnimationOfMiniplayer(false);
            if (bannerManager == null)
                bannerManager = new AdsBannerManager(this, this, true, mSectionId);
            else
                bannerManager.refreshBanner(this);
        }
    }

    /**
     * Method to manage the size of text in the fragments, and put in the preferences the last font size
     *
     */
    private void setFontSizeInFragments() {
        // The fragment cache holds weak references that may already be cleared. Only the classic
        // and banner article and video fragments receive the new size; other fragments are left
        // unchanged.
        int size = mFragList.size();
        for (int i = 0; i < size; i++) {
            int position = mFragList.keyAt(i);
            WeakReference<Fragment> fragmentWeakReference = mFragList.get(position);
            if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
                if (fragmentWeakReference.get() instanceof ArticleDetailClassicFragment) {
                    ((ArticleDetailClassicFragment) fragmentWeakReference.get()).updateFontSize(mCurrentTextSize);
                } else if (fragmentWeakReference.get() instanceof ArticleDetailBannerFragment) {
                    ((ArticleDetailBannerFragment) fragmentWeakReference.get()).updateFontSize(mCurrentTextSize);
                } else if (fragmentWeakReference.get() instanceof VideoDetailClassicFragment){
                    ((VideoDetailClassicFragment) fragmentWeakReference.get()).updateFontSize(mCurrentTextSize);
                } else if (fragmentWeakReference.get() instanceof VideoDetailBannerFragment){
                    ((VideoDetailBannerFragment) fragmentWeakReference.get()).updateFontSize(mCurrentTextSize);
                }
            }
        }
        // Stores the size in the same key that onCreate reads, so the next launch starts with it.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("textSize", mCurrentTextSize);
        editor.commit();
    }

    /**
     * Photo pages use this to read and toggle the shared navbar.
     */
    public CommonNavbar getDetailPhotoNavbar() {
        return mNavbar;
    }

    /**
     *  Method to refresh the photo fragments next to the current one, and to check the background of the current photo fragment
     *
     */
    public void refreshUI() {
        // Refreshes the photo pages on either side of the current one; the checks against 0 and
        // the last index keep getItem within the pager range.
        if (mPager.getCurrentItem() != 0 && mPagerAdapter.getItem(mPager.getCurrentItem() - 1) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() - 1)).refreshUI();
        }
        if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1 && mPagerAdapter.getItem(mPager.getCurrentItem() + 1) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem() + 1)).refreshUI();
        }
        // Lets the current photo page decide on its own background.
        if (mPagerAdapter.getItem(mPager.getCurrentItem()) instanceof PhotoDetailFragment) {
            ((PhotoDetailFragment) mPagerAdapter.getItem(mPager.getCurrentItem())).checkBackground();
        }
    }

    /**
     * Method to restore the general background
     */
    public void restoreBackground() {
        // Reapplies the drawable saved in onCreate.
        GBLog.i(TAG, "restoreBackground");
        background.setImageDrawable(backgroundDrawable);
    }

    //music stuff

    @Override
    public void onSkipToNextSong(GBSound nextSound) {

    }

    /**
     * Nothing to do, since the playlist handed to the service holds only the selected sound.
     */
    @Override
    public void onSkipToPreviousSong(GBSound previousSound) {

    }

    /**
     * The selected item must be a sound, since it is cast directly. It is saved in the cache,
     * presumably for the service's use, and returned as a one-item list.
     */
    @Override
    public List<GBSound> getAvailableSongs() {
        /*
         Only the selected sound can be played
         */
        List<GBSound> sounds = new ArrayList<>();
        sounds.add((GBSound) mItemList.get(mSelectedIndex));
        DataManager.instance().saveItemsIntoCache(sounds);
        return sounds;
    }

    /**
     * Returning false makes every play click send a fresh playlist for the current page.
     */
    @Override
    public boolean isPlaylistAlreadySent() {
        /*
         The playlist is sent again on each play
         */
        return false;
    }

    /**
     * Nothing is recorded, which keeps isPlaylistAlreadySent false.
     */
    @Override
    public void setPlaylistSent() {
        //nothing to record, the playlist is sent on each play
    }

    /**
     * Progress is in milliseconds. It is ignored while mUpdateSeekbar is false, that is while the
     * user drags the seekbar or another song is playing.
     */
    @Override
    public void updateMiniplayer(long progress) {
        /*
         Make the miniplayer to be updated
         */
        if(mUpdateSeekbar) {
            mSeekBar.setProgress((int) progress);
        }
    }

    /**
     * The seekbar follows the service only while the displayed sound is the track the service has
     * loaded.
     */
    @Override
    public void updateMiniplayerState() {
        /*
         The seekbar only follows the progress if the displayed song is the one being played
         */
        mUpdateSeekbar = isSongCurrentlyPlayed();
    }

    /**
     * Exposes the shared browser to fragments that need the music service.
     */
    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }

    /**
     * Syncs the miniplayer controls with a playback state. Only the sound that is loaded in the
     * service shows play, pause or buffering; any other selection shows a paused player at zero.
     */
    private void updatePlaybackState(PlaybackStateCompat state) {

        // mPlayButton stays null when the list has no sound item, because setupMiniPlayer then
        // binds no views.
        if (mPlayButton == null) {
            /*
             * Return if view not yet initialised
             *
             */
            return;
        }
        // isFirstSong and isLastSong both return true, so rewind and forward stay disabled for the
        // one-track playlist.
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());

        if(state == null) {
            return;
        }

        // Only play, buffer and pause change the button; other states leave it as it was.
        if (isSongCurrentlyPlayed()) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    mPlayButton.setSelected(true);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    mPlayButton.setEnabled(false);
                    mPlayButton.setSelected(false);
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mPlayButton.setSelected(false);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    break;
            }
            MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
            if (mediaController != null) {
                // The metadata duration is in milliseconds and sets the seekbar range. For
                // example, 185000 ms gives 185 seconds, formatted as "03:05".
                int duration = (int) mediaController.getMetadata().getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
                mSeekBar.setMax(duration);
                mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
            }
        } else {
            // Not the loaded track: the button shows play, the loader hides and the seekbar goes
            // back to zero.
            mPlayButton.setSelected(false);
            mPlayButton.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            mSeekBar.setProgress(0);

        }

    }

    /**
     * The first SOUND item in the list supplies the miniplayer tint and background colours from
     * its section. Without any sound item the method returns before binding views or listeners.
     */
    protected void setupMiniPlayer(View insertRoot){
        boolean displayMiniPlayer = false;
        for (GBItem item : mItemList) {
            // Null entries are skipped rather than failing on getItemType.
            if (item != null && item.getItemType().equals(GBItem.GBItemType.SOUND)) {
                mMiniPlayer.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(item.getParentSectionId()),
                        Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(item.getParentSectionId()));
                displayMiniPlayer = true;
                break;
            }
        }

        if(!displayMiniPlayer) {
            return;
        }

        // The views are bound only here, so mPlayButton being null elsewhere means the miniplayer
        // is unused.
        mPlayButton = (ImageButton) insertRoot.findViewById(R.id.miniplayer_play);
        mRewindButton = (ImageButton) insertRoot.findViewById(R.id.miniplayer_rewind);
        mForwardButton = (ImageButton) insertRoot.findViewById(R.id.miniplayer_forward);
        mSeekBar = (SeekBar) insertRoot.findViewById(R.id.miniplayer_seekbar);
        mProgressBar = (ProgressBar) insertRoot.findViewById(R.id.miniplayer_progress);
        mStart = (TextView) insertRoot.findViewById(R.id.miniplayer_start);
        mEnd = (TextView) insertRoot.findViewById(R.id.miniplayer_end);
        mThumb = (ImageView) insertRoot.findViewById(R.id.miniplayer_thumb);
        mTitle = (TextView) insertRoot.findViewById(R.id.miniplayer_title);
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton.setEnabled(!isLastSong());
        // Does nothing without a connected controller. For the loaded track it pauses when playing
        // and restarts when stopped, paused or idle. For another sound it starts that item. Both
        // paths send the one-id playlist with the custom action "ACTION_SEND_PLAYLIST".
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SearchDetailActivity.this);
                if (mediaController != null) {
                    if (isSongCurrentlyPlayed()) {
                        PlaybackStateCompat playbackState = mediaController.getPlaybackState();
                        if (playbackState != null) {
                            MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
                            // Buffering and other states fall through without a command.
                            switch (playbackState.getState()) {
                                case PlaybackStateCompat.STATE_NONE:
                                case PlaybackStateCompat.STATE_STOPPED:
                                case PlaybackStateCompat.STATE_PAUSED:
                                    // isPlaylistAlreadySent returns false in this activity, so the
                                    // playlist branch runs on each click.
                                    if(!isPlaylistAlreadySent()){
                                        setPlaylistSent();
                                        Bundle actionBundle = new Bundle();
                                        actionBundle.putStringArrayList( "BUNDLE_PLAYLIST_TRACKS_IDS", (java.util.ArrayList) getPlaylistIds());
                                        // For the loaded track the bundle uses the item's parent
                                        // section as section and playlist id, while the branch
                                        // below uses the search section mSectionId.
                                        actionBundle.putString("BUNDLE_SECTION_ID", mItemList.get(mSelectedIndex).getParentSectionId());
                                        actionBundle.putString("BUNDLE_PLAYLIST_ID", mItemList.get(mSelectedIndex).getParentSectionId());
                                        actionBundle.putString("BUNDLE_MEDIA_ID", mItemList.get(mSelectedIndex).getId());
                                        actionBundle.putBoolean("BUNDLE_IS_BOOKMARK", true);
                                        mediaController.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", actionBundle);
                                    } else {
                                        mediaController.getTransportControls().playFromMediaId(mItemList.get(mSelectedIndex).getId(), null);
                                    }
                                    // Progress updates resume once playback is requested.
                                    mUpdateSeekbar = true;
                                    break;
                                case PlaybackStateCompat.STATE_PLAYING:
                                    controls.pause();
                                    break;
                            }
                        }
                    } else {
                        // The selected sound is not the loaded one, so a new single-track playlist
                        // starting at it is sent.
                        if(!isPlaylistAlreadySent()) {
                            setPlaylistSent();
                            Bundle actionBundle = new Bundle();
                            actionBundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS", (java.util.ArrayList) getPlaylistIds());
                            actionBundle.putString("BUNDLE_SECTION_ID", mSectionId);
                            actionBundle.putString("BUNDLE_PLAYLIST_ID", mSectionId);
                            actionBundle.putString("BUNDLE_MEDIA_ID", mItemList.get(mSelectedIndex).getId());
                            actionBundle.putBoolean("BUNDLE_IS_BOOKMARK", true);
                            mediaController.getTransportControls().sendCustomAction("ACTION_SEND_PLAYLIST", actionBundle);
                        } else{
                            mediaController.getTransportControls().playFromMediaId(mItemList.get(mSelectedIndex).getId(), null);

                        }
                        mUpdateSeekbar = true;
                    }
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress is in milliseconds. For example, 65000 becomes 65 seconds, formatted as
                // "01:05".
                mStart.setText(DateUtils.formatElapsedTime(i / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops service progress from moving the thumb while the user drags it.
                mUpdateSeekbar = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(SearchDetailActivity.this);
                if (mediaController != null) {
                    // The seekbar range is the track duration in milliseconds, so its progress is
                    // passed straight to seekTo.
                    mediaController.getTransportControls().seekTo(seekBar.getProgress());
                }
                // Lets service progress drive the seekbar again after the seek.
                mUpdateSeekbar = true;
            }
        });
        // Fills the thumbnail and title for the initially selected item.
        updateMiniPlayerThumbAndTitle();

    }

    /**
     * The playlist is just the selected item's id.
     */
    private List<String> getPlaylistIds() {
        List<String> dummyPlaylist = new ArrayList<>(1);
        dummyPlaylist.add(mItemList.get(mSelectedIndex).getId());
        return dummyPlaylist;
    }

    /**
     * Always true, so rewind stays disabled.
     */
    private boolean isFirstSong() {
        return true;
    }

    /**
     * Always true, so forward stays disabled.
     */
    private boolean isLastSong() {
        return true;
    }

    /**
     * Only acts on a sound. It loads the thumbnail, with the section's default thumb as fallback,
     * and sets the title. The seekbar is reset and frozen unless this sound is the track already
     * loaded in the service.
     */
    protected void updateMiniPlayerThumbAndTitle(){
        if(mItemList.get(mSelectedIndex) instanceof GBSound){
            DataManager.instance().loadItemImage(((GBSound)mItemList.get(mSelectedIndex)).getOriginalThumbnail(), mThumb, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
            mTitle.setText(mItemList.get(mSelectedIndex).getTitle());
            if(!isSongCurrentlyPlayed()){
                mUpdateSeekbar = false;
                mSeekBar.setProgress(0);
            } else {
                mUpdateSeekbar = true;
            }
        }
    }

    /**
     * Returns false without a connected controller or loaded metadata.
     */
    private boolean isSongCurrentlyPlayed() {
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        /*
         Check if the selected item is a song and if it is the one in the music service metadata.
         */
        if(mediaController != null) {
            // True only for a sound whose id equals the metadata media id. For example, selected
            // id "42" against metadata id "42" gives true, and "43" gives false.
            return (mediaController.getMetadata() != null && mItemList.get(mSelectedIndex) instanceof GBSound && mItemList.get(mSelectedIndex).getId().equals(mediaController.getMetadata().getDescription().getMediaId()));
        }
        return false;
    }
    //end music stuff

    @Override
    public void loginSuccessful() {
        // Recomputes the overlay fragments after login; this assumes the list is not empty.
        manageOverlayFragments(mItemList.get(mSelectedIndex).getParentSectionId());
    }

    @Override
    public void onLogoutDone() {
        // Recomputes the overlay fragments after logout as well.
        manageOverlayFragments(mItemList.get(mSelectedIndex).getParentSectionId());
    }
}
