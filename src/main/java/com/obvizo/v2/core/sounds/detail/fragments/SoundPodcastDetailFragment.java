/*
 * Shows one podcast episode: a full-screen player page with cover, title, date and an optional
 * equalizer, then the episode text in a WebView, plus a banner ad slot. The four-argument
 * constructor stores its inputs as arguments, and onCreate reads them back, builds the HTML from a
 * raw template and section settings, and maps image ids to URLs for the gallery bridge. Image URLs
 * are stripped from the HTML; the images are fetched after the page loads and faded in by id
 * through JavaScript. Playback goes through the activity's MediaControllerCompat: once the media
 * browser is connected, state and metadata changes drive the play button, equalizer and seek bar,
 * which is polled once a second while playing. The host activity must implement Callback and
 * MediaBrowserProvider, which supply the song list, the playlist-sent flag and miniplayer updates.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.music.ui.MediaBrowserProvider;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailActivity;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class SoundPodcastDetailFragment extends Fragment implements
		ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener, AdsManagerListener {

    private static final String TAG = "SoundPodcastDetailFragment";
    /**
     * Passed as the third argument of the page-side fadeIn call built in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Written as a pixel value into the [BORDER_WIDTH] placeholder of the HTML template.
     */
    private static int BORDER_WIDTH = 1;

    private String mSectionId;
    private GBSound mSound;
    private AdsBannerManager bannerManager;
    /**
     * Pixel paddings for the [PADDING*] placeholders; only formatHtml reads them, and it runs once
     * in onCreate, so changing them later has no effect on the page.
     */
    private int mPaddingLeft = 8, mPaddingRight = 8, mPaddingTop = 0, mPaddingBottom = 0;
    /**
     * Last scrollY reported to onScroll; getScrollYCurrentNew also scrolls the view back to this
     * position.
     */
    private int scrollYCurrentNew = 0;
    /**
     * Despite its name, this holds the last scroll delta dy passed to onScroll, not an earlier
     * scroll position.
     */
    private int scrollYCurrentOld = 1;
    private SeekBar mSeekBar;
    private TextView mStart;
    private TextView mEnd;
    private ImageButton mPlayButton;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    /**
     * Built once in onCreate and loaded into the WebView on every onStart.
     */
    private String htmlContent;
    /**
     * Body text size, used both in the body font CSS and as the [FONTSIZE] pixel value.
     */
    private int mTextFontSize;

    private ObservableScrollView mScrollView;
    private SoundPodcastPlayer mPlayer;

    /**
     * Appended to mSectionId to form the playlist id sent to the media service.
     */
    private int mSubsectionIndex;

    /**
     * Container for the banner ad; filled by onAdExists and hidden by onAdFailed.
     */
    protected ViewGroup mAdView;

    /**
     * Read from section settings in onCreate; when set, every text block is right-aligned and the
     * main div gets dir="rtl".
     */
    private boolean mIsRtl;
    private Callback mCallback;

    /**
     * A single background thread that only times seek bar refreshes; the view work is posted to
     * mHandler. It is shut down in onDestroy, after which scheduleSeekbarUpdate schedules nothing.
     */
    private final ScheduledExecutorService mExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Bound to the looper of the thread that constructs the fragment; updateProgress touches
     * views, so that must be the main thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * One shared Runnable, so each tick of the scheduled task posts the same object instead of
     * allocating a new one.
     */
    private final Runnable mUpdateProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Gallery id opened by a tap on the cover: either the id of the item image matching the
     * thumbnail or the synthetic key "header".
     */
    private String mHeaderImageId;
    /**
     * Exposed to the page as "GalleryPicture" and also called directly by the cover click
     * listener; it is built in onCreate with the id-to-URL map.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Last state received from the controller, even for another track; updateProgress extrapolates
     * the position from it.
     */
    private PlaybackStateCompat mLastPlaybackState;
    /**
     * Handle of the periodic refresh task; kept so a new schedule or a user drag can cancel the
     * previous one.
     */
    private ScheduledFuture<?> mScheduleFuture;

    /**
     * Always created and started or stopped, but only attached to the layout when the equalizer
     * setting is enabled.
     */
    private EqualizatorLayout mEqualizatorLayout;

    /**
     * Public no-argument constructor the framework uses when recreating the fragment; the real
     * state comes from the arguments read in onCreate.
     */
    public SoundPodcastDetailFragment() {
        super();
        recoverBundle(getArguments());
    }
    
    /**
     * Stores the inputs in the arguments bundle rather than in fields, so they survive recreation;
     * onCreate reads them back through recoverBundle.
     */
    public SoundPodcastDetailFragment(String sectionId, GBSound sound, int textFontSize,
                                      int subsectionIndex) {
        super();
        Bundle databundle = new Bundle();
        databundle.putString("section_id", sectionId);
        databundle.putParcelable("sound", sound);
        databundle.putInt("text_size", textFontSize);
        databundle.putInt("subsection_index", subsectionIndex);
        setArguments(databundle);
    }

    /**
     * Copies the four arguments into fields under the keys written by the four-argument
     * constructor; a null bundle leaves the fields at null and 0.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mSound = bundle.getParcelable("sound");
            mTextFontSize = bundle.getInt("text_size");
            mSubsectionIndex = bundle.getInt("subsection_index");
        }
    }

    /**
     * The host must implement Callback; a mismatch is rethrown with a clearer message and aborts
     * the attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Context must implement Callback");
        }
    }

    /**
     * Requires the "sound" argument: mSound is dereferenced below without a null check, and
     * mSectionId must be set before the settings lookups.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Image id to URL map for the gallery bridge; insertion order is kept, so the "header"
        // entry, when added, comes first, and a repeated id replaces the URL but keeps its first
        // position.
        LinkedHashMap<String, String> tImages = new LinkedHashMap<String, String>();
        boolean foundImage = false;

        // The thumbnail is matched against the item's images by the second path segment after
        // "/art/", with any "?v=" query cut off: a URL ending in /art/A/B?v=7 yields the key B.
        // The loop does not stop at a match, so the last matching image's id wins.
        if ((mSound.getOriginalThumbnail() != null)
                && !mSound.getOriginalThumbnail().isEmpty()) {
            if (mSound.getImages() != null && mSound.getImages().size() > 0) {
                int nImages = mSound.getImages().size();
                for (int i = 0; i < nImages; i++) {
                    int size = mSound.getImages().size();
                    // Each length check guards the array index after it, so a URL without "/art/",
                    // or with fewer than two segments after it, just fails to match instead of
                    // throwing.
                    if (mSound.getImages() != null
                            && size > i
                            && mSound.getImages().get(i) != null
                            && mSound.getImages().get(i).getUrl() != null
                            && !mSound.getImages().get(i).getUrl().isEmpty()
                            && mSound.getOriginalThumbnail().split("\\?v=").length > 0
                            && mSound.getImages().get(i).getUrl().split("\\?v=").length > 0
                            && mSound.getOriginalThumbnail()
                            .split("\\?v=")[0].split("/art/").length > 1
                            && mSound.getImages().get(i).getUrl()
                            .split("\\?v=")[0].split("/art/").length > 1
                            && mSound.getOriginalThumbnail()
                            .split("\\?v=")[0].split("/art/")[1]
                            .split("/").length > 1
                            && mSound.getImages().get(i).getUrl()
                            .split("\\?v=")[0].split("/art/")[1]
                            .split("/").length > 1
                            && mSound.getOriginalThumbnail()
                            .split("\\?v=")[0].split("/art/")[1]
                            .split("/")[1]
                            .equals(mSound.getImages().get(i)
                                    .getUrl().split("\\?v=")[0]
                                    .split("/art/")[1]
                                    .split("/")[1])) {
                        foundImage = true;
                        mHeaderImageId = mSound.getImages().get(i).getId();
                    }
                }
                // No image matched, so the thumbnail is added under the synthetic id "header" for
                // the gallery to open.
                if (!foundImage) {
                    tImages.put("header", new GBItemPhoto("thumb",
                            mSound.getOriginalThumbnail()).getUrl());
                    mHeaderImageId = "header";
                }
            } else {
                tImages.put("header", new GBItemPhoto("thumb",
                        mSound.getOriginalThumbnail()).getUrl());
                mHeaderImageId = "header";
            }
        }

        // Every non-null image is added under its own id; null entries are skipped without
        // stopping the loop.
        if ((mSound != null) && (mSound.getImages() != null)) {
            if (mSound.getImages().size() != 0) {
                int size = mSound.getImages().size();
                for (int i = 0; i < size; i++) {
                    if(mSound.getImages().get(i) != null) {
                        tImages.put(mSound.getImages().get(i).getId(), mSound
                                .getImages().get(i).getUrl());
                    }
                }
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), tImages,
                this);
    }

    /**
     * The banner manager is created on the first resume only; later resumes ask it to reload the
     * banner.
     */
    @Override
    public void onResume() {
        // REFRESH ADS
        super.onResume();
        if(bannerManager == null) {
            bannerManager = new AdsBannerManager(getActivity(), this, false, mSectionId);
        } else {
            bannerManager.refreshBanner(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View viewForInflater = inflater.inflate(
                R.layout.sound_podcast_detail_classic_fragment, container,
                false);

        // Player

        Resources res = GBApplication.getAppResources();

        // The player page is given the screen height minus the status bar, so the player fills the
        // first screen and the text starts below it: a 1920 px screen with a 72 px status bar
        // gives 1848 px.
        RelativeLayout playerPageLayout = (RelativeLayout) viewForInflater
                .findViewById(R.id.player_page);

        mAdView = (ViewGroup)viewForInflater.findViewById(R.id.ad_view);
        mScrollView = (ObservableScrollView) viewForInflater
                .findViewById(R.id.sound_scrollview);
        mScrollView.setBackgroundColor(UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, res.getDisplayMetrics().heightPixels
                - res.getDimensionPixelSize(R.dimen.statusbar_height));
        playerPageLayout.setLayoutParams(params);

        ImageView imageView = (ImageView) viewForInflater
                .findViewById(R.id.sound_thumb);
        // The section's default thumbnail bitmap is passed along as the fallback image for the
        // cover.
        DataManager.instance().loadItemImage(
                mSound.getOriginalThumbnail(),
                imageView,
                DataManager.instance().getSettingsBitmap(
                        Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

        // The cover only opens the gallery when the episode has a thumbnail URL.
        if (mSound.getOriginalThumbnail() != null
                && !mSound.getOriginalThumbnail().isEmpty()) {
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    float scale = getResources().getDisplayMetrics().density;
                    // The cover's top is the sum of its own top and those of three ancestors,
                    // converted from pixels to density-independent units: tops of 10, 20, 30 and
                    // 40 px at density 2 give 50. The casts require the cover to sit in a
                    // LinearLayout inside a RelativeLayout inside a LinearLayout.
                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true,
                            Math.round((v.getTop() + ((LinearLayout) v.getParent()).getTop()
                            + ((RelativeLayout) v.getParent().getParent()).getTop()
                            + ((LinearLayout) v.getParent().getParent()
                            .getParent()).getTop()) / scale),
                            Math.round(v.getHeight() / scale), 0, 0);
                }
            });
        }

        // The cover border is a background in the player tint at 25% opacity.
        if(Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) {
            imageView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId),
                    0.25f));
        }

        TextView textTitle = (TextView) viewForInflater
                .findViewById(R.id.sound_title);
        textTitle.setTextColor(Settings
                .getGbsettingsSectionDetailTitlefontColor(mSectionId));
        textTitle.setTextSize(Settings
                .getGbsettingsSectionDetailTitlefontSize(mSectionId));
        textTitle.setTypeface(DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        textTitle.setText(mSound.getTitle());

        TextView textDate = (TextView) viewForInflater
                .findViewById(R.id.sound_date);
        textDate.setTextColor(Settings
                .getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        textDate.setTextSize(Settings
                .getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
        textDate.setTypeface(DataManager.instance().getTypeface(
                Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        textDate.setText(mSound.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4, mSound.getDate()));

        ViewGroup thumbContainer = (ViewGroup) viewForInflater.findViewById(R.id.thumb_container);
        RelativeLayout.LayoutParams params2= (RelativeLayout.LayoutParams)thumbContainer.getLayoutParams();
        // Pushes the cover below the collapsed navigation bar.
        params2.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        thumbContainer.setLayoutParams(params2);

        //Equalizator

        LinearLayout equalizatorLayout = (LinearLayout) viewForInflater
                .findViewById(R.id.llMainContainerEqualizator);
        // Created whatever the setting says, so updatePlaybackState can call start and stop
        // without checking whether it is attached.
        mEqualizatorLayout = new EqualizatorLayout(getActivity());

        int equalizatorColor = Settings
                .getGbsettingsSectionDetailEqualizerColor(mSectionId);
        float equalizatorOpacity = Settings
                .getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(
                equalizatorColor, equalizatorOpacity));

        if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId)) {
            equalizatorLayout.addView(mEqualizatorLayout);
        }

        // Must run before onStart, because onConnected and updatePlaybackState use the player
        // views it looks up.
        setupPlayer(viewForInflater);

        // Only looked up here; configuring and loading happen in onStart.
        mWebView = (WebView) viewForInflater.findViewById(R.id.sound_webview);

        mScrollView.addOnScrollChangedCallback(this);

        return viewForInflater;
    }

    /**
     * Runs on every start, so the WebView gets a fresh client and reloads htmlContent each time
     * the fragment becomes visible.
     */
    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        // The screen width is used as the requested width of each fetched image.
        final Point p = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            // Per-client flag: since each onStart installs a new client, images are requested once
            // per load rather than on every page-finished event.
            private boolean imagesRequested = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> gbItemPhotos = mSound.getImages();

                if (gbItemPhotos != null && !imagesRequested) {
                    for(GBItemPhoto photo: gbItemPhotos) {
                        // Also strips the URL from htmlContent, so a later reload from onStart
                        // does not make the WebView fetch the image itself.
                        htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
                        // Results come back through imageRetrieved, which fades each image into
                        // the page by its id.
                        DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(),
                                SoundPodcastDetailFragment.this, p.x, 10);
                    }
                    imagesRequested = true;
                }

                Utils.handleDetailIframes(mWebView, mSectionId);

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is intercepted and true is returned, so the WebView never
                // leaves the loaded content: internal links go to GBLinksManager, links it does
                // not handle open through an ACTION_VIEW intent, and exceptions are only logged.
                if (url != null && !url.isEmpty()) {
                    try {
                        boolean handled = GBLinksManager.instance()
                                .processInternalLink(
                                        url,
                                        GBLinkContextBundle.createWebviewContext(
                                                getActivity(), url, mSectionId));
                        if (!handled) {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }

                }
                return true;
            }
        });

        // JavaScript is needed for the two bridges below and for the fadeIn calls in
        // imageRetrieved.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // The app base URL lets relative links and resources in the content resolve against it.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent,
                "text/html", "UTF-8", null);
        mWebView.setBackgroundColor(0x1000000);

        // From API 21 the WebView blocks mixed content by default; this lets http resources load
        // inside the page.
        if ( Utils.hasLollipop_API21() ) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The host must implement MediaBrowserProvider. If the browser is already connected the
        // controller is hooked now; otherwise the fragment waits for the local "CMD_CONNECTED"
        // broadcast.
        MediaBrowserCompat mediaBrowser = ((MediaBrowserProvider) getActivity()).getMediaBrowser();

        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            onConnected();
        }else {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMediaBrowserConnectedReceiver,
                    new IntentFilter("CMD_CONNECTED"));
        }

        super.onStart();

    }

    /**
     * Unregisters itself before calling onConnected, so each registration leads to at most one
     * onConnected call.
     */
    private final BroadcastReceiver mMediaBrowserConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMediaBrowserConnectedReceiver);
            onConnected();
        }
    };

    /**
     * Mirrors onStart: drops the pending connection receiver and the controller callback, so a
     * stopped fragment gets no playback updates.
     */
    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMediaBrowserConnectedReceiver);
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(getActivity());

        if(controllerCompat != null) {
            controllerCompat.unregisterCallback(mMediaControllerCallback);
        }

        super.onStop();
    }

    /**
     * Cancels the refresh task before shutting down the executor; after shutdown,
     * scheduleSeekbarUpdate schedules nothing.
     */
    @Override
    public void onDestroy() {
        stopSeekbarUpdate();
        mExecutorService.shutdown();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Click handlers and progress updates check mCallback for null, so clearing it stops calls
        // into a detached host.
        mCallback = null;
        super.onDetach();

    }

    private String formatHtml() {
        // Wraps the body in the content div, adds width attributes to img and iframe tags, and
        // turns each line break into <br>; "a\r\nb" becomes "a<br>b", not two breaks.
        String content = mSound
                .replaceTagsInString("<div class=\"content\">[CONTENT]</div>")
                .replaceAll("<img ", "<img max-width=\"100%\" height=auto ")
                .replaceAll("<iframe ",
                        "<iframe max-width=\"100%\" height=auto ")
                .replaceAll("(\r\n|\n)", "<br>");

        // Template from a raw resource; its bracketed placeholders are filled below.
        String html = DataManager.instance().getStringFromResources(
                R.raw.sound_html);

        // String.replace adds the section's custom CSS after every </style> in the template.
        String customCss = Settings
                .getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null)
            html = html.replace("</style>",
                    "</style><style type=\"text/css\">" + customCss + "</style>");

        // Fixes the viewport to the device width and disables zoom.
        html = html.replace(
                "[VIEWPORT]",
                String.format(
                        "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                        "device-width"));

        // Margin
        html = html
                .replaceAll(Pattern.quote("[MARGINLEFT]"), 0 + "px")
                .replaceAll(Pattern.quote("[MARGINRIGHT]"), 0 + "px")
                .replaceAll(Pattern.quote("[MARGINTOP]"), 0 + "px")
                .replaceAll(Pattern.quote("[MARGINBOTTOM]"), 0 + "px");

        // Padding
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft
                + "px");
        html = html
                .replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight
                        + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop
                + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"),
                mPaddingBottom + "px");

        // The title, subtitle and body fonts are built the same way; RTL forces right alignment
        // over the configured alignment.
        String titleFontName = Settings
                .getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String titleFont = Utils
                .fontCss(titleFontName,
                        Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
                        Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId),
                        mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(mSectionId));

        String titleFontFace = Utils.fontFaceCss(titleFontName, DataManager
                .instance().getItemsAbsoluteUrl(
                        Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subTitleFontName = Settings
                .getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subTitleFont = Utils
                .fontCss(subTitleFontName,
                        Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId),
                        Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId),
                        mIsRtl ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(mSectionId));

        String subTitleFontFace = Utils.fontFaceCss(subTitleFontName, DataManager
                .instance().getItemsAbsoluteUrl(
                        Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String fontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        String body = Utils.fontCss(fontName, mTextFontSize,
                Settings.getGbsettingsSectionDetailTextfontColor(mSectionId),
                mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId));

        // One @font-face block for each of the three fonts, joined with newlines.
        String fontFaceCss = String
                .format("%s\n%s\n%s\n",
                        titleFontFace,
                        subTitleFontFace,
                        Utils.fontFaceCss(
                                fontName,
                                DataManager.instance().getItemsAbsoluteUrl(
                                        Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))
                );

        html = html.replace("[FONT-FACE]", fontFaceCss);
        // Pattern.quote makes the bracketed placeholder match literally rather than as a regex
        // character class.
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleFont);
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleFont);
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), body);

        // Font size
        html = html
                .replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        // Links take the subtitle font color.
        html = html.replaceAll(
                Pattern.quote("[LINKCOLOR]"),
                UiUtils.colorForCss(Settings
                        .getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));

        // Background color
        html = html
                .replaceAll(
                        Pattern.quote("[BACKGROUNDCOLOR]"),
                        UiUtils.colorForCss(UiUtils.addOpacity(
							Color.TRANSPARENT,
                            Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)
						)));

        // Border color - width
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"),
                UiUtils.colorForCss(Settings.getGbsettingsSectionsBordercolor(mSectionId)));
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH
                + "px");

        // Separator color - style
        html = html
                .replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils
                        .colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        html = html
                .replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils
                        .borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));
        // Blockquote
        html = html
                .replace("[BLOCKQUOTE]",
                        mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils
                                .getLTRBlockquoteFormat());

        // Only takes effect if the template contains exactly this body and main-div sequence,
        // newline included.
        if (mIsRtl) {
            html = html.replace("<body>\n<div class=\"main\">",
                    "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The episode content goes in last, so placeholder-like text inside it is not substituted.
        html = html.replace("[CONTENT]", content);

        // Removes every image URL from the final HTML so the WebView does not fetch the images
        // itself; they arrive later through getItemPhoto and imageRetrieved.
        List<GBItemPhoto> gbItemPhotos = mSound.getImages();
        if (gbItemPhotos != null) {
            for (GBItemPhoto photo : gbItemPhotos) {
                html = html.replaceAll(Pattern.quote(photo.getUrl()), "");
            }
        }

        return html;
    }

    @Override
    public void imageRetrieved(String id, String localPath) {
        GBLog.i(TAG, "Image retrieved " + localPath);
        if (mWebView != null) {
            localPath = "file://" + localPath;
            String url = String.format(Locale.US,
                    "javascript:fadeIn('%s', '%s', %d, %d);", id, localPath,
                    FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }
    }

	public GBSound getSound() {
		return mSound;
	}

    /**
     * The player's bottom edge relative to the viewport is its bottom minus scrollY, passed to
     * whichever of the two known host activities is present.
     */
    @Override
    public void onScroll(int dy, int scrollY) {
        int mPlayerPositionY = mPlayer.getBottom()-scrollY;
        if(getActivity() instanceof SoundPodcastDetailActivity) {
            ((SoundPodcastDetailActivity)getActivity()).onScroll(dy, scrollY, mPlayerPositionY);
        }

        if(getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity)getActivity()).onScroll(dy, scrollY, mPlayerPositionY);
        }

        scrollYCurrentOld = dy;
        scrollYCurrentNew = scrollY;
    }

    /**
     * Besides returning the stored position, this scrolls the view back to it.
     */
    public int getScrollYCurrentNew() {
        if (mScrollView != null) {
            mScrollView.scrollTo(0, scrollYCurrentNew);
        }
        return scrollYCurrentNew;
    }

    public int getScrollYCurrentOld() {
        return scrollYCurrentOld;
    }

    /**
     * Falls back to 3000 when the player is missing or not laid out yet, since its bottom is then
     * 0.
     */
    public int getPodcastPlayerBottom() {
        int playerBottom = 3000;
        if (mPlayer != null) {
            playerBottom = (mPlayer.getBottom() != 0 ? mPlayer.getBottom() : 3000);
        }
        return playerBottom;
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Requires the WebView's parent to be a LinearLayout; the result is the sum of the two tops.
     */
    public int getWebViewTop() {
        return mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop();
    }

    public int getScrollViewScrollY() {
        return mScrollView.getScrollY();
    }

    /**
     * Registered in onConnected and removed in onStop.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updatePlaybackState(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            // Metadata may arrive after the fragment is detached, so it returns without touching
            // views in that case.
            FragmentActivity activity = getActivity();
            if(activity == null) {
                return;
            }
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
            if (controller != null) {
                PlaybackStateCompat state = controller.getPlaybackState();
                updatePlaybackState(state);
            }
            // The duration is only shown when the new track is this episode; otherwise the seek
            // bar is reset.
            if(isSongCurrentlyPlayed()) {
                updateDuration(metadata);
            }else{
                resetDuration();
            }
        }
    };

    /**
     * The controller callback only reports changes, so current state and duration are applied at
     * once. The activity is expected to have a MediaControllerCompat set by the time this runs.
     */
    public void onConnected(){
        if(getActivity() != null) {
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
            controller.registerCallback(mMediaControllerCallback);
            
            updatePlaybackState(controller.getPlaybackState());
            updateDuration(controller.getMetadata());
        }
    }

    private void setupPlayer(View view) {
        mPlayer = (SoundPodcastPlayer) view.findViewById(R.id.sound_player);
        mPlayer.initUI(getActivity(),Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));
        mPlayButton = (ImageButton) mPlayer.findViewById(R.id.player_play);
        mSeekBar = (SeekBar) mPlayer.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) mPlayer.findViewById(R.id.player_progress);

        mStart = (TextView) mPlayer.findViewById(R.id.player_start);
        mEnd = (TextView) mPlayer.findViewById(R.id.player_end);

        ImageButton rewindButton = (ImageButton) mPlayer
                .findViewById(R.id.player_rewind);
        // Rewind and forward are enabled once, from this episode's position in the host's song
        // list at view creation.
        rewindButton.setEnabled(!isFirstSong());

        ImageButton forwardButton = (ImageButton) mPlayer
                .findViewById(R.id.player_forward);
        forwardButton.setEnabled(!isLastSong());
        // For this episode while playing, a tap pauses; while paused, stopped or idle it starts
        // playback. Other states, such as buffering, are ignored.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
                if (controller  != null) {
                    boolean isSongCurrentPlayed = isSongCurrentlyPlayed();
                    if (isSongCurrentPlayed) {
                        PlaybackStateCompat stateObj = controller .getPlaybackState();

                        if(stateObj != null) {
                            final MediaControllerCompat.TransportControls transportControls = controller.getTransportControls();
                            switch (stateObj.getState()) {
                                case PlaybackStateCompat.STATE_PLAYING:
                                    transportControls.pause();
                                    break;
                                case PlaybackStateCompat.STATE_PAUSED:
                                case PlaybackStateCompat.STATE_NONE:
                                case PlaybackStateCompat.STATE_STOPPED:
                                    // The playlist is sent to the service only once per host,
                                    // tracked by the Callback flag; after that a tap just plays
                                    // this episode by media id.
                                    if(mCallback != null) {
                                        if (!mCallback.isPlaylistAlreadySent()) {
                                            mCallback.setPlaylistSent();
                                            Bundle bundle = new Bundle();
                                            // The cast holds because this path runs only while
                                            // mCallback is non-null, where getPlaylistTrackIds
                                            // returns an ArrayList.
                                            bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS",(ArrayList<String>) getPlaylistTrackIds());
                                            bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                                            bundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
                                            bundle.putString("BUNDLE_MEDIA_ID", mSound.getId());
                                            bundle.putBoolean("BUNDLE_IS_BOOKMARK", getActivity() instanceof BookmarkDetailActivity);
                                            transportControls.sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                                        } else {
                                            transportControls.playFromMediaId(mSound.getId(),null);
                                        }
                                    }
                                    break;
                            }
                        }

                    } else {
                        // This episode is not the current track, so the service gets the playlist
                        // or a play request for its media id.
                        if(mCallback != null) {
                            MediaControllerCompat.TransportControls transportControls = controller.getTransportControls();
                            if (!mCallback.isPlaylistAlreadySent()) {
                                mCallback.setPlaylistSent();
                                Bundle bundle = new Bundle();
                                bundle.putStringArrayList("BUNDLE_PLAYLIST_TRACKS_IDS",(ArrayList<String>) getPlaylistTrackIds());
                                bundle.putString("BUNDLE_SECTION_ID", mSectionId);
                                bundle.putString("BUNDLE_PLAYLIST_ID", getPlaylistID());
                                bundle.putString("BUNDLE_MEDIA_ID", mSound.getId());
                                bundle.putBoolean("BUNDLE_IS_BOOKMARK", getActivity() instanceof BookmarkDetailActivity);
                                transportControls.sendCustomAction("ACTION_SEND_PLAYLIST", bundle);
                            } else {
                                transportControls.playFromMediaId(mSound.getId(),null);
                            }
                            // The button stays disabled with the spinner shown until
                            // updatePlaybackState sees playing or paused for this episode.
                            mPlayButton.setEnabled(false);
                            mPlayButton.setSelected(false);
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Rewind and forward only ask the host to switch to the neighbouring song.
        rewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.onSkipToPreviousSong(mSound);
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallback != null) {
                    mCallback.onSkipToNextSong(mSound);
                }
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds and formatElapsedTime takes seconds: 75000 becomes
                // 75, shown as 01:15.
                mStart.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The periodic refresh stops while the user drags, so it cannot move the thumb
                // under the finger.
                stopSeekbarUpdate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(getActivity());
                if (controller != null) {
                    // Seeks to the dropped position in milliseconds, then restarts the periodic
                    // refresh.
                    controller.getTransportControls().seekTo(seekBar.getProgress());
                }
                scheduleSeekbarUpdate();
            }
        });

    }

    /**
     * Media ids of the host's songs in list order; empty when no host is attached.
     */
    private List<String> getPlaylistTrackIds(){
        if(mCallback != null) {
            List<GBSound> soundList = mCallback.getAvailableSongs();
            int size = soundList.size();
            List<String> queue = new ArrayList<>(soundList.size());
            for(int i = 0; i<size; i++){
                queue.add(soundList.get(i).getId());
            }
            return queue;
        }
        return Collections.emptyList();
    }

    /**
     * A null state is ignored. A non-null one is stored for updateProgress even when another track
     * is current.
     */
    private void updatePlaybackState(PlaybackStateCompat state) {

        if (state == null) {
            return;
        }
        mLastPlaybackState = state;

        // Only playing, paused and buffering change the UI for this episode; other states leave it
        // unchanged.
        if(isSongCurrentlyPlayed()) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING: {
                    mPlayButton.setSelected(true);
                    mPlayButton.setEnabled(true);
                    mProgressBar.setVisibility(View.GONE);
                    mEqualizatorLayout.start();
                    if(mCallback != null) {
                        mCallback.updateMiniplayerState();
                    }
                    // Playing is the only state that starts the periodic refresh; pausing does not
                    // stop it, and the refresh stops moving the bar once the state is no longer
                    // playing.
                    scheduleSeekbarUpdate();
                    break;
                }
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
        }else{
            mPlayButton.setSelected(false);
            mPlayButton.setEnabled(true);
            mProgressBar.setVisibility(View.GONE);
            mSeekBar.setProgress(0);
            mEqualizatorLayout.stop();
        }
    }

    /**
     * Cancels any earlier task first, so only one refresh runs. The first tick is after 100 ms,
     * then one every 1000 ms, each posting updateProgress to the main thread.
     */
    private void scheduleSeekbarUpdate() {
        stopSeekbarUpdate();
        if (!mExecutorService.isShutdown()) {
            mScheduleFuture = mExecutorService.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(mUpdateProgressTask);
                        }
                    }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * cancel(false) does not interrupt a tick already running, so one already posted update can
     * still run.
     */
    private void stopSeekbarUpdate() {
        if(mScheduleFuture != null) {
            mScheduleFuture.cancel(false);
        }
    }

    /**
     * While playing, the position is extrapolated without asking the controller again: 10000 ms at
     * the last update, 2500 ms ago at speed 1.0, gives 12500.
     */
    private void updateProgress() {
        if (mLastPlaybackState == null) {
            return;
        }
        long currentPosition = mLastPlaybackState.getPosition();
        if (mLastPlaybackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not repeatedly call the getPlaybackState()
            // on MediaControllerCompat.
            int timeDelta = (int) (SystemClock.elapsedRealtime() - mLastPlaybackState.getLastPositionUpdateTime());
            currentPosition += timeDelta * mLastPlaybackState.getPlaybackSpeed();
        }
        mSeekBar.setProgress((int) currentPosition);
        if (mCallback != null) {
            mCallback.updateMiniplayer(currentPosition);
        }
    }

    /**
     * True only when the controller's current metadata has this episode's media id; false without
     * an activity, a controller or metadata.
     */
    private boolean isSongCurrentlyPlayed() {
        if(getActivity() == null) {
            return false;
        }
        boolean songCurrentlyPlayed = false;
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(getActivity());
        if (mediaController != null) {
            MediaMetadataCompat metadataCompat = mediaController.getMetadata();
            if(metadataCompat != null && mSound.getId().equals(metadataCompat.getDescription().getMediaId())){
                songCurrentlyPlayed = true;
            }
        }
        return songCurrentlyPlayed;
    }

    /**
     * True with no host, inside the bookmark activity, for a null or empty list, or at index 0. A
     * sound not in the list gives index -1 and so counts as not first. Equality follows
     * GBSound.equals.
     */
    private boolean isFirstSong() {
        if(mCallback == null || getActivity() instanceof BookmarkDetailActivity ) {
            return true;
        }
        List<GBSound> soundList = mCallback.getAvailableSongs();

        if(soundList == null) {
            return true;
        }

        return !(!soundList.isEmpty() && soundList.indexOf(mSound) != 0);
    }

    /**
     * Same rules as isFirstSong against the last index; in a one-song list that song is both first
     * and last.
     */
    private boolean isLastSong() {
        if(mCallback == null || getActivity() instanceof BookmarkDetailActivity ) {
            return true;
        }
        List<GBSound> soundList = mCallback.getAvailableSongs();

        if(soundList == null) {
            return true;
        }

        return !(!soundList.isEmpty() && soundList.indexOf(mSound) != soundList.size() - 1);
    }

    /**
     * Cancels the refresh before zeroing the bar, so a pending tick does not move it back.
     */
    private void resetDuration(){
        stopSeekbarUpdate();
        mSeekBar.setProgress(0);
    }

    /**
     * The duration is in milliseconds; Bundle.getLong returns 0 when the key is missing, giving an
     * empty bar and 00:00.
     */
    private void updateDuration(MediaMetadataCompat metadata){
        if(metadata != null) {
            int duration = (int) metadata.getBundle().getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            mSeekBar.setMax(duration);
            mEnd.setText(DateUtils.formatElapsedTime(duration / 1000));
        }
    }

    /**
     * Contract the host activity must fulfil: song list, track switching, miniplayer updates and
     * the once-only playlist flag.
     */
    public interface Callback {
        void onSkipToPreviousSong(GBSound sound);
        void onSkipToNextSong(GBSound sound);
        void updateMiniplayerState();
        void updateMiniplayer(long currentPosition);
        List<GBSound> getAvailableSongs();
        boolean isPlaylistAlreadySent();
        void setPlaylistSent();
    }

    /**
     * Replaces any earlier banner, so only the latest ad view is shown.
     */
    @Override
    public void onAdExists(View view) {
        mAdView.removeAllViews();
        mAdView.addView(view);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailed() {
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdExists(GBNativeAd gbNativeAd) {

    }

    /**
     * Plain concatenation of the section id and the subsection index: section s with index 3 gives
     * s3.
     */
    public String getPlaylistID() {
        return mSectionId + mSubsectionIndex;
    }
}
