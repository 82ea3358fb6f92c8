/*
 * Shows favorite items one per page in a swipeable pager, building for each item an article,
 * video, photo, sound, event or map detail fragment from the item's type, its own template string
 * and the settings of the section it was saved under. A map from item to section id drives both
 * the choice of fragment and every per-item setting. The pager index held in mSelectedIndex tells
 * toolbar actions, the ad banner and the mini player which item is current. Toolbar clicks toggle
 * the favorite, change a persisted font size, open comments or share. A MediaBrowserCompat
 * connected between onStart and onStop feeds playback state into a mini player that fades in when
 * a sound page's own player scrolls under the navbar.
 */
package com.obvizo.v2.core.bookmarks.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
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
import com.obvizo.v2.core.bookmarks.views.BookmarkDetailToolbarUp;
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
import java.util.Map;

/**
 * Implements the listener interfaces itself, so the pager, toolbar, ad manager and sound fragments
 * all call back into this activity and share its fields.
 */
public class BookmarkDetailActivity extends DetailSwipeActivity implements
		ViewPager.OnPageChangeListener, MediaBrowserProvider, AbstractToolbar.CommonToolbarListener,
		SoundPodcastDetailFragment.Callback, AdsManagerListener {

	private static final String TAG = BookmarkDetailActivity.class
			.getSimpleName();

	/**
	 * Maps each favorite item to the section id it was saved under; that id selects templates,
	 * colors, comment services and stats for the item. It is filled at construction and read again
	 * from DataManager in onCreate. Positions used with it come from getFavoritesList(), which
	 * builds a fresh list of its keys on each call.
	 */
	private Map<GBItem, String> mFavoritesMap = DataManager.instance()
			.getFavorites();

	/**
	 * Items resolved from the ids passed in the starting intent; its size is the page count, and
	 * the mini player reads the current sound from it by mSelectedIndex. It is never null after
	 * onCreate, because a null result is replaced by an empty list.
	 */
	private List<GBItem> mItemList;

	private BookmarkDetailToolbarUp mTb;
	/**
	 * Font button pressed last; the next font click re-enables it, so after one button disables
	 * itself at a limit, pressing the opposite button makes it usable again.
	 */
	protected CommonToolbarItem mLastFontItem;

	/**
	 * Section background image kept so that restoreBackground can put it back after
	 * setBackgroundColor clears it.
	 */
	private Drawable backgroundDrawable;
	private ImageView background;

	/**
	 * Container handed to every video fragment when it is created.
	 */
	private RelativeLayout mFullScreenVideo;

	/**
	 * Font size bounds and step, in the units stored under textSize. From the default 15, one
	 * minus press gives 12 and disables minus; plus presses give 18, 21 and 24, then 27 is clamped
	 * to 25 and plus is disabled.
	 */
	protected static int FONT_SIZE_MIN = 12;
	protected static int FONT_SIZE_MAX = 25;

	private static int FONT_SIZE_DEFAULT = 15;
	protected static int FONT_SIZE_GAP = 3;

	private SharedPreferences mSharedPreferences;

	/**
	 * Text size shared by all article and video pages; loaded from preferences in onCreate,
	 * changed by the font buttons and written back by setFontSizeInFragments.
	 */
	protected int mCurrentTextSize;

	/**
	 * Created on the first non-sound page and refreshed on later ones; both onResume and
	 * setCurrentSelection use it.
	 */
	protected AdsBannerManager bannerManager;
	protected ViewGroup mAdView;
	/**
	 * Set by the ad callbacks. Event fragments read it only when they are created, so pages built
	 * before an ad arrives keep the earlier value.
	 */
	protected boolean mHasAdView;

	/**
	 * Pager position of the current item, also used as an index into both mItemList and
	 * getFavoritesList(). onPageSelected updates it before refreshing the toolbar, ads and mini
	 * player.
	 */
	private int mSelectedIndex;

	protected SoundPodcastMiniPlayer mMiniPlayer;
	/**
	 * Strip under the navbar that fades in and out with the mini player, but only when the
	 * section's navbar is transparent; onCreate sizes it to the collapsed navbar height.
	 */
	protected View mPodcastUnderNavbar;

	private SeekBar mSeekBar;
	private ProgressBar mProgressBar;
	private TextView mStart;
	private TextView mEnd;
	private ImageButton mPlayButton;
	private ImageButton mRewindButton;
	private ImageButton mForwardButton;
	private ImageView mThumb;
	private TextView mTitle;
	/**
	 * When false, position updates from the player do not move the seek bar. It is false during a
	 * drag and while the current item is not the playing track.
	 */
	private boolean mUpdateSeekbar = true;

	/**
	 * Connects to MusicService in onStart and disconnects in onStop; its connection callback
	 * installs the activity's media controller.
	 */
	private MediaBrowserCompat mMediaBrowser;

	/**
	 * True only when the bookmark module is present and downloads are not disabled for the
	 * activity's section; gates the download offer after a sound is favorited.
	 */
	private boolean mIsDownloadEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras, because items_ids, selectedItem and sectionIndex are all
		// read from them.
		ArrayList<String> itemsIds = extras.getStringArrayList("items_ids");
		mItemList = DataManager.instance().getFavoritesFromCacheForDetails(
				itemsIds);
		if (mItemList == null) {
			mItemList = new ArrayList<GBItem>();
		}
		mSelectedIndex = extras.getInt("selectedItem");

		mSectionId = extras.getString("sectionIndex");

		mFavoritesMap = DataManager.instance().getFavorites();

		String mSecId = null;
		// Guarded lookup of the selected item's own section. mSecId stays null when the index is
		// past the end of the favorites list, and the font size then falls back to the default
		// below.
		if (getFavoritesList().size() > mSelectedIndex) {
			GBItem selectedArticle = getFavoritesList().get(mSelectedIndex);
			mSecId = mFavoritesMap.get(selectedArticle);
		}

		View view = getLayoutInflater().inflate(
				R.layout.bookmark_detail_activity, mRootContainer, true);

		// The navbar is built for the activity's section, not the item's. The toolbar is then
		// added with the section's navbar-title setting passed for both flags.
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false,
				(ViewGroup) findViewById(R.id.navbar_container));
		addBackButtonToNavbar();

		// Add new Toolbar
		mTb = new BookmarkDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		mNavbar.addToolbar(mTb,
				Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId),
				Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

		mFullScreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);

		mMiniPlayer = (SoundPodcastMiniPlayer) view
				.findViewById(R.id.sound_miniplayer);
		// The mini player sits just below the collapsed navbar, so its top margin equals that
		// height.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMiniPlayer
				.getLayoutParams();
		lp.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		mMiniPlayer.setLayoutParams(lp);
		// Must run after mMiniPlayer is found. It leaves the player controls null when no favorite
		// is a sound, and later playback updates check for that.
		setupMiniPlayer(view);

		mPodcastUnderNavbar = findViewById(R.id.podcast_undernavbar);
		mPodcastUnderNavbar
				.setBackgroundColor(Settings
						.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));
		ViewGroup.LayoutParams llp = mPodcastUnderNavbar.getLayoutParams();
		llp.height = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		mPodcastUnderNavbar.setLayoutParams(llp);

		background = (ImageView) findViewById(R.id.main_background);
		// Image and background are set separately: the section image is drawn over a gradient or
		// plain color, and the drawable is kept in backgroundDrawable for restoreBackground.
		background
				.setImageDrawable(backgroundDrawable = DataManager
						.instance()
						.getSettingsDrawable(
								Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		background
				.setBackground(UiUtils
						.getGradientOrColorDrawable(
								Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
								Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		mAdView = (ViewGroup) findViewById(R.id.ad_view);

		// The adapter is refreshed before setCurrentItem, so the pager moves to mSelectedIndex
		// against the current item count.
		this.mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(this);

		mPagerAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(mSelectedIndex);

		mSharedPreferences = getSharedPreferences(GBApplication
				.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
		// -1 marks a size that was never saved. In that case the size comes from the selected
		// item's section, with 0 or no section meaning the default 15, and it is saved. Later
		// launches reuse the stored value and ignore section settings. Example: a section size of
		// 0 stores 15.
		mCurrentTextSize = mSharedPreferences.getInt("textSize", -1);
		if (mCurrentTextSize == -1) {
			mCurrentTextSize = (mSecId != null ? Settings
					.getGbsettingsSectionDetailTextfontSize(mSecId) : 0);
			mCurrentTextSize = (mCurrentTextSize == 0 ? FONT_SIZE_DEFAULT
					: mCurrentTextSize);

			SharedPreferences.Editor edit = mSharedPreferences.edit();
			edit.putInt("textSize", mCurrentTextSize);
			edit.commit();
		}

		// Syncs the navbar title, toolbar states, ads and mini player for the starting page.
		setCurrentSelection(mSelectedIndex);

		// Downloads require the BOOKMARK module to be present and downloads not disabled for this
		// section.
		mIsDownloadEnabled = Settings
				.isModulePresent(SettingsConstants.ModuleType.BOOKMARK)
				&& !Settings.getGbsettingsSectionsDownloaddisabled(mSectionId);

		// mConnectionCallback is a field initializer, so it already exists here even though it is
		// declared later in the class.
		mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this,
				MusicService.class), mConnectionCallback, null);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Connection is asynchronous and the controller is attached only in onConnected, so until
		// then MediaControllerCompat.getMediaController returns null and callers must handle that.
		mMediaBrowser.connect();
	}

	public void onResume() {
		super.onResume();

		// Sound pages carry no banner; for other pages the manager is created once and refreshed
		// on each resume.
		if (!(mPagerAdapter.getItem(mSelectedIndex) instanceof SoundPodcastDetailFragment)) {
			if (bannerManager == null) {
				bannerManager = new AdsBannerManager(this, this, true, mSectionId);
			} else {
				bannerManager.refreshBanner(this);
			}
		}
	}

	@Override
	public void onStop() {
		// Unregisters before disconnecting so that no playback callbacks reach the stopped
		// activity; onStart reconnects and onConnected registers again.
		MediaControllerCompat controller = MediaControllerCompat
				.getMediaController(this);
		if (controller != null) {
			controller.unregisterCallback(mMediaControllerCallback);
		}
		mMediaBrowser.disconnect();

		super.onStop();
	}

	@Override
	protected int nbFragments() {
		// The page count comes from mItemList, while newFragment picks items by the same index
		// from getFavoritesList().
		return mItemList.size();
	}

	@Override
	protected Fragment newFragment(int index) {
		// Each page uses the section its item was saved under, so items from different sections in
		// one pager get their own templates and settings.
		GBItem item = getFavoritesList().get(index);
		String secId = mFavoritesMap.get(item);

		GBLog.d(TAG, "Item " + item.getId() + " sera ouvert avec la section "
				+ secId);

		// This section font size, with 0 meaning 15, goes only to sound fragments; article and
		// video fragments get the shared mCurrentTextSize.
		int currentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(secId);
		currentTextSize = (currentTextSize == 0 ? FONT_SIZE_DEFAULT
				: currentTextSize);

		int maxHeightDefine = this.getResources().getDimensionPixelOffset(
				R.dimen.article_detail_pager_height);

		switch (item.getItemType()) {
		case ARTICLE:
			GBArticle article = (GBArticle) item;

			SettingsConstants.ContentTemplateType contentTemplateType;

			// Template priority for articles: the article's own template string, else the section
			// setting, and an UNKNOWN section setting falls back to the section default. Example:
			// an article whose template is GBArticleContentTemplateTypeBannerInfos gets
			// BANNER_INFOS and the banner-infos fragment, whatever its section says.
			if (Utils.isStringValid(article.getContentTemplate())) {
				contentTemplateType = getArticleContentTemplateType(article
						.getContentTemplate());
			} else {
				contentTemplateType = Settings
						.getGbsettingsSectionDetailContenttemplate(secId);
			}

			if (contentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN) {
				contentTemplateType = Utils.getArticleContentTypeByDefault(secId);
			}

			// BANNER_NO_NAVBAR can only come from section settings or the default, because the
			// article string mapping never yields it. Any other value, CLASSIC included, gets the
			// classic fragment and a warning log.
			switch (contentTemplateType) {
			case BANNER:
				return new ArticleDetailBannerFragment(secId, article,
						mCurrentTextSize, maxHeightDefine, null);
			case BANNER_NO_NAVBAR:
				return new ArticleDetailBannerNoNavbarFragment(secId, article,
						mCurrentTextSize, maxHeightDefine);
            case BANNER_INFOS:
                return new ArticleDetailBannerInfosFragment(secId, article, mCurrentTextSize, maxHeightDefine);
			default:
				GBLog.w(TAG,
						"Cannot instanciate contentTemplate fragment for section"
								+ secId);
				return new ArticleDetailClassicFragment(secId, article,
						mCurrentTextSize, maxHeightDefine);
			}
		case VIDEO:
			GBVideo video = (GBVideo) item;

			// Videos ignore section settings. A null template gives UNKNOWN and the classic
			// fragment, while both banner template strings give the banner fragment.
			contentTemplateType = video.getContentTemplate() != null ? getVideoContentTemplateType(video.getContentTemplate()) : SettingsConstants.ContentTemplateType.UNKNOWN;

			switch (contentTemplateType) {
			case BANNER:
				return new VideoDetailBannerFragment(secId, video,
						mCurrentTextSize, maxHeightDefine, mFullScreenVideo);
			default:
				GBLog.w(TAG,
						"Cannot instanciate contentTemplate fragment for section"
								+ secId);
				return new VideoDetailClassicFragment(secId, (GBVideo) item,
						mCurrentTextSize, maxHeightDefine, mFullScreenVideo);
			}
		case PHOTO:
			return new PhotoDetailFragment(secId, (GBPhoto) item);
		case SOUND:
			return new SoundPodcastDetailFragment(secId, (GBSound) item,
					currentTextSize, -1);
		case EVENT:
			GBEvent event = (GBEvent) item;

			// Events use their own template string when it is non-null, else the section's event
			// template. COVER and BANNER have dedicated fragments and every other value gets the
			// classic one. mHasAdView is read here, at creation time.
			contentTemplateType = event.getContentTemplate() != null ? getEventContentTemplateType(event.getContentTemplate()) : Settings.getGbsettingsSectionDetailEventcontenttemplate(secId);
			switch(contentTemplateType){
				case COVER:
					return new EventDetailCoverFragment(secId, event, mHasAdView);
				case BANNER:
					return new EventDetailBannerFragment(secId, event, mHasAdView);
				default:
					GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section"
							+ secId);
					return new EventDetailClassicFragment(secId, event, mHasAdView);
			}

		case MAPS:
			GBMaps maps = (GBMaps) item;
			// Only the exact string GBMapsContentTemplateTypeHTML selects the grid fragment; any
			// other template, or null, gives the plain map fragment.
			contentTemplateType = "GBMapsContentTemplateTypeHTML".equals(maps.getContentTemplate()) ? SettingsConstants.ContentTemplateType.HTML : SettingsConstants.ContentTemplateType.UNKNOWN;

			switch (contentTemplateType) {
			case HTML:
				return new MapsDetailGridFragment(secId, maps, false);
			default:
				GBLog.w(TAG,
						"Cannot instanciate contentTemplate fragment for section"
								+ mSectionId);
				return new MapsDetailFragment(secId, maps, false);
			}
		}

		// Reached when the item type matches none of the cases; the caller then receives null.
		return null;
	}

	/**
	 * Scroll and scroll-state events are not used; only page selection drives updates.
	 */
	@Override
	public void onPageScrollStateChanged(int supposedState) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position) {
		// Entered when the navbar is hidden and the new page is not a photo. The page being left
		// is cast as a photo page. onClickImage, refreshUI and restoreBackground run before
		// mSelectedIndex moves, so the cast reads the old index.
		if (!getDetailPhotoNavbar().getIsVisible()
				&& !(mPagerAdapter.getItem(position) instanceof PhotoDetailFragment)) {
			((PhotoDetailFragment) (mPagerAdapter.getItem(mSelectedIndex)))
					.onClickImage();
			refreshUI();
			restoreBackground();
		}

		// Everything below reads mSelectedIndex, so it must be updated first.
		mSelectedIndex = position;
		updateMiniPlayerThumbAndTitle();
		MediaControllerCompat controller = MediaControllerCompat
				.getMediaController(this);
		if (controller != null) {
			// Runs only once connected; before that the controller is null and the play controls
			// keep their previous state.
			updatePlaybackState(controller.getPlaybackState());
		}

		setCurrentSelection(mSelectedIndex);
	}

	/**
	 * Builds a new list from the map's keys on each call, so positions follow the map's iteration
	 * order. Loops that call it repeatedly rebuild the list every time.
	 */
	public List<GBItem> getFavoritesList() {
		return new ArrayList<GBItem>(mFavoritesMap.keySet());
	}

	/**
	 * Maps an article template string to a type: GBArticleContentTemplateTypeBanner gives BANNER,
	 * GBArticleContentTemplateTypeBannerInfos gives BANNER_INFOS. Null or any other string gives
	 * CLASSIC, because equals is called on the literal, not on the argument.
	 */
	private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(
			String gbArticleContentTemplateType) {
		try {
			if ("GBArticleContentTemplateTypeBanner"
					.equals(gbArticleContentTemplateType)) {
				return SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos"
                    .equals(gbArticleContentTemplateType)) {
                return SettingsConstants.ContentTemplateType.BANNER_INFOS;
			} else {
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get "
					+ gbArticleContentTemplateType);
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}

	/**
	 * The cover string gives COVER and the banner string gives BANNER; any other string, including
	 * null, gives CLASSIC.
	 */
	private static SettingsConstants.ContentTemplateType getEventContentTemplateType(
			String gbEventContentTemplateType) {
		try {
			if ("GBEventContentTemplateTypeCover"
					.equals(gbEventContentTemplateType)) {
				return SettingsConstants.ContentTemplateType.COVER;
			} else if ("GBEventContentTemplateTypeBanner"
					.equals(gbEventContentTemplateType)) {
				return SettingsConstants.ContentTemplateType.BANNER;
			} else {
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get "
					+ gbEventContentTemplateType);
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}

	/**
	 * Reuses the article template strings for videos. Both banner variants collapse to BANNER,
	 * because newFragment has only one video banner fragment.
	 */
	private static SettingsConstants.ContentTemplateType getVideoContentTemplateType(
			String gbArticleContentTemplateType) {
		try {
			if ("GBArticleContentTemplateTypeBanner"
					.equals(gbArticleContentTemplateType)) {
				return SettingsConstants.ContentTemplateType.BANNER;
            } else if ("GBArticleContentTemplateTypeBannerInfos"
                    .equals(gbArticleContentTemplateType)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else {
				return SettingsConstants.ContentTemplateType.CLASSIC;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "ContentTemplate type impossible to get "
					+ gbArticleContentTemplateType);
		}
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}

	/**
	 * Runs toolbar actions against the current item, taken from getFavoritesList() at
	 * mSelectedIndex, using that item's own section id. An empty item list makes every click a
	 * no-op.
	 */
	public void notifyToolbarButtonClicked(CommonToolbarItem item) {
		if (mItemList == null || mItemList.size() == 0) {
			return;
		}

		GBItem currItem = getFavoritesList().get(mSelectedIndex);
		String secId = mFavoritesMap.get(currItem);
		GBItem.GBItemType type = currItem.getItemType();

		switch (item.getType()) {
		case FAVORITE:
			// A selected favorite button means the item is saved, so a click removes it. A sound
			// whose download is finished or in progress asks first through a dialog instead of
			// being removed directly.
			if (item.isSelected()) {
				switch (type) {
				case SOUND:
					if (GBDownloadManager.instance()
							.isItemDownloadedOrDownloading(currItem)) {
						showAlertDialogToRemovePodcast(this, item);
					} else {
						DataManager.instance().deleteFavorite(currItem);
					}
					break;
				default:
					DataManager.instance().deleteFavorite(currItem);
				}
			} else {
				// Adding saves the item under its section and logs a stats event with an image for
				// each type: the thumbnail for most types, the photo URL for photos.
				switch (type) {
				case ARTICLE:
					DataManager.instance().addFavorite(currItem, secId);

					StatsManager.getInstance().trackItemFavorite(currItem,
							secId, ((GBArticle) currItem).getThumbnail());
					break;
				case VIDEO:
					DataManager.instance().addFavorite(currItem, secId);

					StatsManager.getInstance().trackItemFavorite(currItem,
							secId, ((GBVideo) currItem).getThumbnail());
					break;
				case PHOTO:
					DataManager.instance().addFavorite(currItem, secId);

					StatsManager.getInstance().trackItemFavorite(currItem,
							secId, ((GBPhoto) currItem).getUrlPhoto());
					break;
				case SOUND:
					DataManager.instance().addFavorite(currItem, secId);
					StatsManager.getInstance().trackItemFavorite(currItem,
							secId, ((GBSound) currItem).getThumbnail());

					// After a sound is saved, a download is offered only when downloads are
					// enabled and the sound has a non-empty download URL.
					if (currItem instanceof GBSound
							&& mIsDownloadEnabled
							&& ((GBSound) currItem).getDownloadUrl() != null
							&& ((GBSound) currItem).getDownloadUrl().length() > 0) {
						showAlertDialogToDownloadPodcast(this);
					}
					break;
				case EVENT:
					DataManager.instance().addFavorite(currItem, secId);

					StatsManager.getInstance().trackItemFavorite(currItem,
							secId, ((GBEvent) currItem).getThumbnail());
					break;
				case MAPS:
					DataManager.instance().addFavorite(currItem, secId);

					StatsManager.getInstance().trackItemFavorite(currItem,
							secId, ((GBMaps) currItem).getThumbnail());
					break;
				}
			}
			// The button state is reread from DataManager, not flipped. On the sound removal
			// dialog path the item is still a favorite at this point, so the button stays selected
			// until the dialog's favorites choice resets it.
			boolean isFav = DataManager.instance().isFavorite(currItem);
			item.setSelected(isFav);
			break;

		case FONT_MINUS:
			// Re-enables the font button pressed last, before this one may disable itself.
			if (mLastFontItem != null) {
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;

			// Steps down by 3 and clamps; reaching 12 disables this button. Example: 15 becomes 12
			// and minus turns off; 13 would become 10, clamped to 12.
			mCurrentTextSize -= FONT_SIZE_GAP;

			if (mCurrentTextSize <= FONT_SIZE_MIN) {
				mCurrentTextSize = FONT_SIZE_MIN;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}

			StatsManager.getInstance().trackEvent("Article font", "Decreased",
					currItem.getTitle());

			// Pushes the new size to live fragments and persists it.
			setFontSizeInFragments();

			GBLog.d(TAG, "New font size is " + mCurrentTextSize);

			break;

		case FONT_PLUS:
			if (mLastFontItem != null) {
				mLastFontItem.setEnabled(true);
			}
			mLastFontItem = item;

			// Steps up by 3 and clamps: 24 becomes 27, clamped to 25, and plus turns off.
			mCurrentTextSize += FONT_SIZE_GAP;

			if (mCurrentTextSize >= FONT_SIZE_MAX) {
				mCurrentTextSize = FONT_SIZE_MAX;
				item.setEnabled(false);
			} else {
				item.setEnabled(true);
			}

			StatsManager.getInstance().trackEvent("Article font",
					"Increased", currItem.getTitle());

			setFontSizeInFragments();

			GBLog.d(TAG, "New font size is " + mCurrentTextSize);

			break;

		case COMMENT:
			switch (type) {
			case ARTICLE:
				GBArticle article = ((GBArticle) currItem);

				// Articles, videos, sounds and maps use Disqus when the section enables it,
				// passing the item's Disqus URL or, if that is not valid, its plain URL. Otherwise
				// they open the standard comment list.
				if (Settings.getGbsettingsSectionsDisqusenabled(secId)) {
					DisqusCommentsActivity.startActivity(
							BookmarkDetailActivity.this,
							secId,
							Settings.getGbsettingsSectionsDisqusshortname(secId),
							Utils.isStringValid(article.getDisqusUrl()) ? article
									.getDisqusUrl() : article.getUrl(),
							article.getTitle(),
							article.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(
							BookmarkDetailActivity.this, secId,
							article.getCommentsUrl(),
							article.getCommentsPostUrl(), article.getId(),
							article.getTitle());
				}
				break;
			case VIDEO:
				GBVideo video = ((GBVideo) currItem);

				if (Settings.getGbsettingsSectionsDisqusenabled(secId)) {
					DisqusCommentsActivity.startActivity(
							BookmarkDetailActivity.this,
							secId,
							Settings.getGbsettingsSectionsDisqusshortname(secId),
							Utils.isStringValid(video.getDisqusUrl()) ? video
									.getDisqusUrl() : video.getUrl(),
							video.getTitle(),
							video.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(
							BookmarkDetailActivity.this, secId,
							video.getCommentsUrl(),
							video.getCommentsPostUrl(), video.getId(),
							video.getTitle());
				}

				break;
			case PHOTO:
				GBPhoto photo = ((GBPhoto) currItem);

				// Photos and events always use the standard comment list, whatever the section's
				// Disqus setting.
				CommentListActivity.startActivity(BookmarkDetailActivity.this,
						secId, photo.getCommentsUrl(),
						photo.getCommentsPostUrl(), currItem.getId(),
						currItem.getTitle());
				break;
			case SOUND:
				GBSound sound = ((GBSound) currItem);

				if (Settings.getGbsettingsSectionsDisqusenabled(secId)) {
					DisqusCommentsActivity.startActivity(
							BookmarkDetailActivity.this,
							secId,
							Settings.getGbsettingsSectionsDisqusshortname(secId),
							Utils.isStringValid(sound.getDisqusUrl()) ? sound
									.getDisqusUrl() : sound.getUrl(),
							sound.getTitle(),
							sound.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(
							BookmarkDetailActivity.this, secId,
							sound.getCommentsUrl(),
							sound.getCommentsPostUrl(), sound.getId(),
							sound.getTitle());
				}
				break;

			case EVENT:
				GBEvent event = ((GBEvent) currItem);

				CommentListActivity.startActivity(BookmarkDetailActivity.this,
						secId, event.getCommentsUrl(),
						event.getCommentsPostUrl(), currItem.getId(),
						currItem.getTitle());
				break;

			case MAPS:
				GBMaps maps = ((GBMaps) currItem);

				if (Settings.getGbsettingsSectionsDisqusenabled(secId)) {
					DisqusCommentsActivity.startActivity(
							BookmarkDetailActivity.this,
							secId,
							Settings.getGbsettingsSectionsDisqusshortname(secId),
							Utils.isStringValid(maps.getDisqusUrl()) ? maps
									.getDisqusUrl() : maps.getUrl(),
							maps.getTitle(),
							maps.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(
							BookmarkDetailActivity.this, secId,
							maps.getCommentsUrl(),
							maps.getCommentsPostUrl(), maps.getId(),
							maps.getTitle());
				}
				break;
			}
			break;

		case SHARE:
			// Sharing passes the item's own section id.
			IntentUtils.share(this, currItem.getTitle(), currItem.getUrl(),
					secId, currItem.getId());

			break;
		}
	}

	private void showAlertDialogToRemovePodcast(final Context context,
			final View view) {
		// Offers two choices for a downloaded or downloading favorite sound. The favorites button
		// removes both the favorite and the downloaded file and updates the toolbar button; the
		// cache button deletes only the file and keeps the favorite. Nothing is shown if the
		// current item is not a GBSound.
		final GBItem currSong = getFavoritesList().get(mSelectedIndex);

		if (currSong instanceof GBSound) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final GBSound currentSound = (GBSound) currSong;

			builder.setMessage(Languages.getRemoveFileOrFavorite());

			builder.setNegativeButton(Languages.getFavorites(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							DataManager.instance().deleteFavorite(currentSound);
							GBDownloadManager.instance()
									.deleteItemFromDownloadsDirectory(
											currentSound);
							// The button selection is refreshed only here, because the toolbar
							// handler read the state before this choice was made.
							view.setSelected(DataManager.instance()
									.isFavorite(currentSound));
						}
					});
			builder.setPositiveButton(Languages.getFileInCache(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							GBDownloadManager.instance()
									.deleteItemFromDownloadsDirectory(
											currentSound);
						}
					});
			builder.show();
		}
	}

	private void showAlertDialogToDownloadPodcast(final Context context) {
		// Asks whether to download the sound that was just saved; declining only closes the
		// dialog.
		final GBItem currSong = getFavoritesList().get(mSelectedIndex);

		if (currSong instanceof GBSound) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			final GBSound currentSound = (GBSound) currSong;

			builder.setMessage(Languages.getDoYouWantToDownloadFile());

			builder.setPositiveButton(Languages.getYes(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							// The download is tagged with the activity's section, not the item's
							// saved section. A false result is reported with a toast saying
							// another download is running.
							if (!GBDownloadManager.instance().beginDownload(
									currentSound, mSectionId)) {
								Toast.makeText(context,
										"A content is already downloading, please try later",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
			builder.setNegativeButton(Languages.getNo(),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}

	@Override
	public void onAdExists(View adView) {
		// Replaces any earlier banner, so only one ad view is shown at a time.
		mHasAdView = true;
		mAdView.removeAllViews();
		mAdView.addView(adView);
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdFailed() {
		// Hides the banner area; event pages created after this get false.
		mHasAdView = false;
		mAdView.setVisibility(View.GONE);
	}

    @Override
    public void onAdExists(GBNativeAd adView) {
		// Native ads only set the flag; nothing is added to mAdView.
		mHasAdView = true;
    }

	public void onScroll(float diffPrev, float diffCurr) {
		// Forwards the scroll deltas to the navbar, current value first, without any mini player
		// handling.
		mNavbar.notifyScrollChanged((int) diffCurr, (int) diffPrev, 0);
	}

	public void onScroll(float diffPrev, float diffCurr, int podcastPlayerBottom) {
		Resources resources = getResources();

		// The threshold is the height of what sits above the player: the toolbar dimension for the
		// toolbar-up template, else the navbar's height, plus the mini player height. Example: 56
		// plus 64 gives 120, so a player bottom at 100 shows the mini player and one at 200 hides
		// it.
		float navbarHeight = Settings.getGbsettingsSectionDetailTemplate(mSectionId) == SettingsConstants.TemplateType.ARTICLE_DETAIL_TOOLBARUP ? resources
				.getDimension(R.dimen.toolbar_height) : mNavbar
				.getNavBarHeight();
		float miniPlayerHeight = resources
				.getDimension(R.dimen.sound_miniplayer_height);

		mNavbar.notifyScrollChanged((int) diffCurr, (int) diffPrev, 0);

		if (podcastPlayerBottom < (navbarHeight + miniPlayerHeight)) {
			/*
			 * Animation : Display miniplayer
			 */
			manageVisibilityAndAnimationOfMiniplayer(false);
		} else {
			// Hides only when shown, so repeated scroll events do not fade the under-navbar strip
			// again each time.
			if (mMiniPlayer.isShown()) {
				/*
				 * Animation : Disappear miniplayer
				 */
				manageInvisibilityAndAnimationOfMiniplayer(false);
			}
		}
	}

	public void simulateScroll() {
		// Assumes the current page is a SoundPodcastDetailFragment. It passes the player's bottom
		// minus the current scroll, which is the player's position on screen, so the mini player
		// state matches the page without any scroll. Example: bottom 500 and scroll 420 give 80.
		int oldScrollY = ((SoundPodcastDetailFragment) (mPagerAdapter
				.getItem(mSelectedIndex))).getScrollYCurrentOld();
		int newScrollY = ((SoundPodcastDetailFragment) (mPagerAdapter
				.getItem(mSelectedIndex))).getScrollYCurrentNew();

		int podcastPlayerBottom = ((SoundPodcastDetailFragment) (mPagerAdapter
				.getItem(mSelectedIndex))).getPodcastPlayerBottom();

		onScroll(oldScrollY, newScrollY, podcastPlayerBottom - newScrollY);
	}

	private void manageVisibilityAndAnimationOfMiniplayer(boolean forceMode) {
		// Fades in over 400 ms, only when hidden unless forced. With a transparent navbar, the
		// strip behind the mini player fades in too and the navbar is brought in front of it.
		if (!mMiniPlayer.isShown() || forceMode) {
			AlphaAnimation alpha = new AlphaAnimation(0.f, 1.0f);
			alpha.setDuration(400);
			mMiniPlayer.setVisibility(View.VISIBLE);
			mMiniPlayer.startAnimation(alpha);

			if (NavbarUtils.isNavbarTransparent(mSectionId)) {
				mPodcastUnderNavbar.setVisibility(View.VISIBLE);
				mPodcastUnderNavbar.startAnimation(alpha);
				mNavbar.bringToFront();
			}
		}
	}

	private void manageInvisibilityAndAnimationOfMiniplayer(boolean forceMode) {
		// Fades out over 300 ms. The strip is hidden whenever the navbar is transparent, even if
		// the mini player was already hidden.
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.f);
		alpha.setDuration(300);

		if (mMiniPlayer.isShown() || forceMode) {
			mMiniPlayer.setVisibility(View.INVISIBLE);
			mMiniPlayer.startAnimation(alpha);
		}

		if (NavbarUtils.isNavbarTransparent(mSectionId)) {
			mPodcastUnderNavbar.setVisibility(View.INVISIBLE);
			mPodcastUnderNavbar.startAnimation(alpha);
		}
	}

	public int getmArticleTextSize() {
		// Reads the saved size fresh from the same preferences file as onCreate; gives -1 if
		// nothing was saved.
		return getSharedPreferences(
				GBApplication.getSandboxDirPrefix() + "GB_TEXT_FONT_SIZE",
				Context.MODE_PRIVATE).getInt("textSize", -1);
	}

	private void setCurrentSelection(int selectedArticle) {
		// The item comes from mSelectedIndex, so callers must update it first. Sound items hide
		// the banner and recompute the mini player; other items hide the mini player and create or
		// refresh the banner.
		if (mItemList == null || mItemList.size() == 0) {
			return;
		}

		GBItem selectedArticle2 = getFavoritesList().get(mSelectedIndex);
		String mSecId = mFavoritesMap.get(selectedArticle2);

		mNavbar.refreshNavbarTitle(mSecId, -1);
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(
				selectedArticle2));
		// The second argument is true only for articles and videos.
		mTb.refreshButtonsState(
				mSecId,
				selectedArticle2 instanceof GBArticle
						|| selectedArticle2 instanceof GBVideo);

		if (selectedArticle2 instanceof GBSound) {
			simulateScroll();
			mAdView.setVisibility(View.GONE);
		} else {
			manageInvisibilityAndAnimationOfMiniplayer(false);

			if (bannerManager == null) {
				bannerManager = new AdsBannerManager(this, this, true, mSectionId);
			} else {
				bannerManager.refreshBanner(this);
			}
		}
	}

	private void setFontSizeInFragments() {
		// Walks the fragments kept by weak reference, skipping cleared ones, and updates only
		// instances of the four article and video classes tested below. It then persists the size
		// so that the next launch starts from it.
		int nbScreen = mFragList.size();
		for (int i = 0; i < nbScreen; ++i) {
			int key = mFragList.keyAt(i);
			WeakReference<Fragment> f = mFragList.get(key);
			if (f != null) {
				if (f.get() != null) {
					if (f.get() instanceof ArticleDetailClassicFragment) {
						((ArticleDetailClassicFragment) f.get())
								.updateFontSize(mCurrentTextSize);
					} else if (f.get() instanceof ArticleDetailBannerFragment) {
						((ArticleDetailBannerFragment) f.get())
								.updateFontSize(mCurrentTextSize);
					} else if (f.get() instanceof VideoDetailClassicFragment) {
						((VideoDetailClassicFragment) f.get())
								.updateFontSize(mCurrentTextSize);
					} else if (f.get() instanceof VideoDetailBannerFragment) {
						((VideoDetailBannerFragment) f.get())
								.updateFontSize(mCurrentTextSize);
					}
				}
			}
		}

		// commit writes synchronously; the next launch's onCreate reads this value from textSize.
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		edit.putInt("textSize", mCurrentTextSize);
		edit.commit();
	}

	public CommonNavbar getDetailPhotoNavbar() {
		return mNavbar;
	}

	public void refreshUI() {
		// Refreshes the photo pages on either side of the current one, with bounds checks so the
		// first and last pages never index out of range. A current photo page then checks its
		// background.
		if (mPager.getCurrentItem() != 0) {
			if (mPagerAdapter.getItem(mPager.getCurrentItem() - 1) instanceof PhotoDetailFragment) {
				((PhotoDetailFragment) (mPagerAdapter.getItem(mPager
						.getCurrentItem() - 1))).refreshUI();
			}

		}
		if (mPager.getCurrentItem() != mPagerAdapter.getCount() - 1) {
			if (mPagerAdapter.getItem(mPager.getCurrentItem() + 1) instanceof PhotoDetailFragment) {
				((PhotoDetailFragment) (mPagerAdapter.getItem(mPager
						.getCurrentItem() + 1))).refreshUI();
			}
		}

		if (mPagerAdapter.getItem(mPager.getCurrentItem()) instanceof PhotoDetailFragment) {
			((PhotoDetailFragment) (mPagerAdapter.getItem(mPager
					.getCurrentItem()))).checkBackground();
		}
	}

	public void setBackgroundColor() {
		GBLog.i(TAG, "setBackgroundColor");
		// Clears the image and shows plain black; restoreBackground puts the image back but does
		// not reset this color.
		background.setImageDrawable(null);
		background.setBackgroundColor(Color.BLACK);
	}

	public void restoreBackground() {
		GBLog.i(TAG, "restoreBackground");
		background.setImageDrawable(backgroundDrawable);
	}

	@Override
	public List<GBSound> getAvailableSongs() {
		List<GBSound> songs = new ArrayList<GBSound>();
		// Single-item list holding the current item; the cast requires the current mItemList entry
		// to be a GBSound.
		GBSound lastSelectedSound = (GBSound) mItemList.get(mSelectedIndex);
		songs.add(lastSelectedSound);
		return songs;
	}

	/**
	 * Nothing is recorded, matching isPlaylistAlreadySent below.
	 */
	@Override
	public void setPlaylistSent() {
		// We don't need this here
	}

	/**
	 * Always false, so every play press in the mini player sends the ACTION_SEND_PLAYLIST custom
	 * action with a one-track playlist.
	 */
	@Override
	public boolean isPlaylistAlreadySent() {
		// We don't need this here
		return false;
	}

	@Override
	public void updateMiniplayer(long currentPosition) {
		// Skipped while the user drags the seek bar and while the current item is not the playing
		// track.
		if (mUpdateSeekbar) {
			mSeekBar.setProgress((int) currentPosition);
		}
	}

	@Override
	public void updateMiniplayerState() {
		// Resyncs the flag from whether the current item is the track the controller is playing.
		mUpdateSeekbar = isSongCurrentlyPlayed();
	}

	@Override
	public void onSkipToPreviousSong(GBSound previousTrack) {
		// We don't need this here

	}

	@Override
	public void onSkipToNextSong(GBSound nextTrack) {
		// We don't need this here

	}

	@Override
	public MediaBrowserCompat getMediaBrowser() {
		// Returns the browser created in onCreate; it is disconnected between onStop and the next
		// onStart.
		return mMediaBrowser;
	}

	/**
	 * When the service connects, attaches a controller built from the session token, registers
	 * mMediaControllerCallback, updates the play controls and sends a local CMD_CONNECTED
	 * broadcast. A RemoteException shows an error toast and skips registration.
	 */
	private MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
		@Override
		public void onConnected() {
			try {
				MediaControllerCompat mediaController = new MediaControllerCompat(
						BookmarkDetailActivity.this,
						mMediaBrowser.getSessionToken());
				MediaControllerCompat
						.setMediaController(BookmarkDetailActivity.this,
								mediaController);
			} catch (RemoteException e) {
				Toast.makeText(BookmarkDetailActivity.this,
						Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				return;
			}

			// Save the controller
			MediaControllerCompat mediaController = MediaControllerCompat
					.getMediaController(BookmarkDetailActivity.this);

			// Register a Callback to stay in sync
			mediaController.registerCallback(mMediaControllerCallback);

			// Finish building the UI
			updatePlaybackState(mediaController.getPlaybackState());
			// Sent after the controller is set, so receivers can already get it through
			// MediaControllerCompat.getMediaController on this activity.
			LocalBroadcastManager.getInstance(BookmarkDetailActivity.this)
					.sendBroadcast(new Intent("CMD_CONNECTED"));
		}

		// Clears the controller, so later lookups return null until a new connection.
		@Override
		public void onConnectionSuspended() {
			// Clear the media controller attached to the activity
			MediaControllerCompat.setMediaController(
					BookmarkDetailActivity.this, null);
		}

		@Override
		public void onConnectionFailed() {
			Toast.makeText(BookmarkDetailActivity.this,
					Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Keeps the mini player in sync: both state changes and metadata changes rerun
	 * updatePlaybackState, because a metadata change can make a different track current.
	 */
	private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
		@Override
		public void onPlaybackStateChanged(PlaybackStateCompat state) {
			updatePlaybackState(state);
		}

		@Override
		public void onMetadataChanged(MediaMetadataCompat metadata) {
			MediaControllerCompat mediaController = MediaControllerCompat
					.getMediaController(BookmarkDetailActivity.this);

			if (mediaController != null) {
				updatePlaybackState(mediaController.getPlaybackState());
			}
		}
	};

	private void updatePlaybackState(PlaybackStateCompat state) {
		// No controls exist when no favorite is a sound, because setupMiniPlayer returns early in
		// that case.
		if (mPlayButton == null) {
			return;
		}

		// isFirstSong and isLastSong always return true, so rewind and forward stay disabled.
		mRewindButton.setEnabled(!isFirstSong());
		mForwardButton.setEnabled(!isLastSong());

		if (state == null) {
			return;
		}

		// Playing shows a selected play button, paused shows an unselected one, and buffering
		// disables the button and shows the spinner; other states leave them as they are. The seek
		// bar range is the track duration in milliseconds from the metadata, and the end label
		// gets it in seconds. Example: 185000 ms sets max 185000 and formats 185 seconds.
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
			case PlaybackStateCompat.STATE_BUFFERING:
				mPlayButton.setEnabled(false);
				mPlayButton.setSelected(false);
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			}

			MediaControllerCompat mediaController = MediaControllerCompat
					.getMediaController(this);

			if (mediaController != null) {
				int duration = (int) mediaController.getMetadata().getBundle()
						.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
				mSeekBar.setMax(duration);
				mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
			}
		} else {
			// Another track or none is playing, so show a plain play button and reset progress.
			mPlayButton.setSelected(false);
			mPlayButton.setEnabled(true);
			mProgressBar.setVisibility(View.GONE);
			mSeekBar.setProgress(0);
		}
	}

	/**
	 * Set up the player. The fragment is in charge to set up the behaviour
	 */
	protected void setupMiniPlayer(View rootView) {
		// Uses the colors of the first sound favorite's section. If no favorite is a sound, the
		// controls are never looked up and stay null.
		boolean shouldAddPlayer = false;

		for (int i = 0, size = getFavoritesList().size(); i < size; ++i) {
			if (getFavoritesList().get(i).getItemType()
					.equals(GBItem.GBItemType.SOUND)) {
				shouldAddPlayer = true;
				mMiniPlayer
						.initUI(this,
								Settings.getGbsettingsSectionDetailPlayertintcolor(mFavoritesMap
										.get(getFavoritesList().get(i))),
								Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mFavoritesMap
										.get(getFavoritesList().get(i))));
				break;
			}
		}

		if (!shouldAddPlayer) {
			return;
		}

		mPlayButton = (ImageButton) rootView
				.findViewById(R.id.miniplayer_play);
		mRewindButton = (ImageButton) rootView
				.findViewById(R.id.miniplayer_rewind);
		mForwardButton = (ImageButton) rootView
				.findViewById(R.id.miniplayer_forward);
		mSeekBar = (SeekBar) rootView.findViewById(R.id.miniplayer_seekbar);
		mProgressBar = (ProgressBar) rootView
				.findViewById(R.id.miniplayer_progress);
		mStart = (TextView) rootView.findViewById(R.id.miniplayer_start);
		mEnd = (TextView) rootView.findViewById(R.id.miniplayer_end);
		mThumb = (ImageView) rootView.findViewById(R.id.miniplayer_thumb);
		mTitle = (TextView) rootView.findViewById(R.id.miniplayer_title);

		mRewindButton.setEnabled(!isFirstSong());
		mForwardButton.setEnabled(!isLastSong());

		// View Buttons callbacks
		mPlayButton.setOnClickListener(new View.OnClickListener() {
			// Does nothing until the media controller is connected.
			@Override
			public void onClick(View v) {
				MediaControllerCompat controller = MediaControllerCompat
						.getMediaController(BookmarkDetailActivity.this);
				if (controller == null) {
					return;
				}

				// The current item is the playing track, so toggle between pause and resume;
				// buffering and other states do nothing. The playlist extras here carry the item's
				// saved section id.
				if (isSongCurrentlyPlayed()) {

					PlaybackStateCompat state = controller.getPlaybackState();
					if (state == null) {
						return;
					}
					MediaControllerCompat.TransportControls controls = controller
							.getTransportControls();

					switch (state.getState()) {
					case PlaybackStateCompat.STATE_PLAYING:
						controls.pause();
						break;
					case PlaybackStateCompat.STATE_NONE: // fall through
					case PlaybackStateCompat.STATE_STOPPED: // fall through
					case PlaybackStateCompat.STATE_PAUSED:
						// In case the playlist was not sent yet, we send it
						if (!isPlaylistAlreadySent()) {
							setPlaylistSent();
							Bundle extra = new Bundle();
							extra.putStringArrayList(
									"BUNDLE_PLAYLIST_TRACKS_IDS",
									(ArrayList<String>) getPlaylistIds());
							extra.putString("BUNDLE_SECTION_ID",
									mFavoritesMap
											.get(getFavoritesList().get(
													mSelectedIndex)));
							extra.putString("BUNDLE_PLAYLIST_ID",
									mFavoritesMap
											.get(getFavoritesList().get(
													mSelectedIndex)));
							extra.putString("BUNDLE_MEDIA_ID",
									(mItemList.get(mSelectedIndex)).getId());
							extra.putBoolean("BUNDLE_IS_BOOKMARK",
									true);
							MediaControllerCompat
									.getMediaController(
											BookmarkDetailActivity.this)
									.getTransportControls()
									.sendCustomAction(
											"ACTION_SEND_PLAYLIST",
											extra);
						} else {
							// Simple play request
							MediaControllerCompat
									.getMediaController(
											BookmarkDetailActivity.this)
									.getTransportControls()
									.playFromMediaId(
											(mItemList.get(mSelectedIndex))
													.getId(), null);
						}
						// Resumes seek bar tracking after a play request.
						mUpdateSeekbar = true;
						break;
					}
				} else {
					// In case the playlist was not sent yet, we send it
					if (!isPlaylistAlreadySent()) {
						// The current item is not the playing track, so start it. Unlike the
						// branch above, this sends the activity's section id.
						setPlaylistSent();
						Bundle extra = new Bundle();
						extra.putStringArrayList(
								"BUNDLE_PLAYLIST_TRACKS_IDS",
								(ArrayList<String>) getPlaylistIds());
						extra.putString("BUNDLE_SECTION_ID",
								mSectionId);
						extra.putString("BUNDLE_PLAYLIST_ID",
								mSectionId);
						extra.putString("BUNDLE_MEDIA_ID",
								(mItemList.get(mSelectedIndex)).getId());
						extra.putBoolean("BUNDLE_IS_BOOKMARK", true);
						MediaControllerCompat
								.getMediaController(BookmarkDetailActivity.this)
								.getTransportControls()
								.sendCustomAction(
										"ACTION_SEND_PLAYLIST",
										extra);
					} else {
						// Simple play request
						MediaControllerCompat
								.getMediaController(BookmarkDetailActivity.this)
								.getTransportControls()
								.playFromMediaId(
										(mItemList.get(mSelectedIndex)).getId(),
										null);
					}
					mUpdateSeekbar = true;
				}
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The start label follows the bar in seconds, for user drags and player updates
				// alike.
				mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stops player updates from moving the bar during the drag.
				mUpdateSeekbar = false;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks to the dropped position in milliseconds, then lets player updates move the
				// bar again; without a controller the bar just resumes.
				MediaControllerCompat controller = MediaControllerCompat
						.getMediaController(BookmarkDetailActivity.this);
				if (controller != null) {
					controller.getTransportControls().seekTo(
							seekBar.getProgress());
				}
				mUpdateSeekbar = true;
			}
		});

		// Fills the thumbnail and title for the starting item.
		updateMiniPlayerThumbAndTitle();
	}

	private List<String> getPlaylistIds() {
		// One-track list, built as an ArrayList because the play handler casts it for
		// putStringArrayList.
		List<String> playlistTracksIds = new ArrayList<String>(1);
		playlistTracksIds.add(mItemList.get(mSelectedIndex).getId());
		return playlistTracksIds;
	}

	protected void updateMiniPlayerThumbAndTitle() {
		// Runs only for sound items; other pages leave the mini player contents unchanged. Loads
		// the thumbnail, passing the section's default thumbnail bitmap too, and freezes the seek
		// bar at 0 unless this item is the playing track.
		if (mItemList.get(mSelectedIndex) instanceof GBSound) {
			DataManager
					.instance()
					.loadItemImage(
							((GBSound) mItemList.get(mSelectedIndex))
									.getOriginalThumbnail(),
							mThumb,
							DataManager
									.instance()
									.getSettingsBitmap(
											Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));
			mTitle.setText(mItemList.get(mSelectedIndex).getTitle());
			if (!isSongCurrentlyPlayed()) {
				mUpdateSeekbar = false;
				mSeekBar.setProgress(0);
			} else {
				mUpdateSeekbar = true;
			}
		}
	}

	private boolean isSongCurrentlyPlayed() {
		MediaControllerCompat mediaController = MediaControllerCompat
				.getMediaController(this);
		if (mediaController != null) {
			// True only when a controller exists, it has metadata, the current item is a GBSound,
			// and that item's id equals the metadata's media id.
			return !(mediaController.getMetadata() == null
					|| !(mItemList.get(mSelectedIndex) instanceof GBSound) || !mItemList
					.get(mSelectedIndex).getId()
					.equals(mediaController.getMetadata().getDescription()
							.getMediaId()));
		}
		return false;
	}

	/**
	 * Always true; the playlists this activity builds hold one track, so no previous or next item
	 * is offered.
	 */
	private boolean isFirstSong() {
		return true;
	}

	private boolean isLastSong() {
		return true;
	}
}
