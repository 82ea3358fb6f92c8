/*
 * Renders a video's detail page as HTML from per-section settings and a raw template, shows it in
 * a web view, then fills in downloaded images and opens videos in native players. onCreate reads
 * the arguments bundle and settings and renders the HTML once. onStart configures the web view,
 * rewrites the top padding for the collapsed navbar and loads the page. When a page finishes
 * loading, the thumbnail and photos are requested from DataManager, and imageRetrieved passes each
 * file to the page's fadeIn script. Page script calls openVideo through the "Android" bridge, and
 * onActivityResult handles request codes 1 and 101.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment displaying the detail of a video.
 * <p>
 * The content is displayed by a webView
 */

public class VideoDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {
    static final String TAG = "VideoDetailClassicFragment";

    /**
     * Substituted into every [BORDER_WIDTH] placeholder as a px value.
     */
    private static int BORDER_WIDTH = 1;
    private String mSectionId;
    private GBVideo mVideo;
    private ObservableWebView mWebView;
    /**
     * CSS pixel paddings for the template placeholders; formatHtml adds the converted extra bottom
     * padding to mPaddingBottom.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    /**
     * Section top margin from settings, used both for [MARGINTOP] and, scaled by density, as part
     * of the offset that loadWV writes into padding-top.
     */
    private int mMarginTop = 0;
    private boolean mIsRtl = false;
    /**
     * Taken from the "GB_TEXT_FONT_SIZE" preferences, or from the host activity when that
     * preference holds -1; a value of 0 stops onPageFinished from pushing it to the page.
     */
    private int mTextFontSize;
    /**
     * Rendered once in onCreate and rewritten in place by loadWV on every onStart, so the first
     * padding-top value is replaced again on each start.
     */
    private String htmlContent;
    /**
     * Held only in this field and not in the arguments bundle, so it is set only when the argument
     * constructor is used.
     */
    public RelativeLayout mCustomViewContainer;
    /**
     * Reset in onStart so that images are requested once per start, on the first finished page
     * load.
     */
    private boolean imagesRequested;
    private int mAditionnalPaddingBottom;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private static int FADE_IN_TIME = 100;
    /**
     * Device density, forced to 1 when it truncates to 0 so that loadWV never divides by zero.
     */
    private float screenDensity;

    /**
     * The framework uses this constructor when it recreates the fragment; onCreate reads the
     * arguments again.
     */
    public VideoDetailClassicFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Values go into the arguments bundle so they survive recreation; recoverBundle reads them
     * back in onCreate.
     */
    public VideoDetailClassicFragment(String sectionId, GBVideo video, int textSize, int additionalPaddingBottom, RelativeLayout customViewContainer) {
        Bundle b = new Bundle();
        b.putString("section_id", sectionId);
        b.putParcelable("article", video);
        b.putInt("text_size", textSize);
        b.putInt("padding_bottom", additionalPaddingBottom);
        setArguments(b);
        this.mCustomViewContainer = customViewContainer;
    }

    /**
     * A null bundle leaves every field unchanged. The activity must be attached, because
     * preferences are read through getActivity(). If the host is neither detail activity, an unset
     * preference leaves the size at -1.
     */
    private void recoverBundle(Bundle b) {
        if (b != null) {
            this.mSectionId = b.getString("section_id");
            this.mVideo = b.getParcelable(("article"));
            this.mAditionnalPaddingBottom = b.getInt("padding_bottom");
            this.mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);
            if (mTextFontSize == -1) {
                if (getActivity() instanceof VideoDetailActivity) {
                    mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
                } else if (getActivity() instanceof BookmarkDetailActivity) {
                    mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                }
            }
        }
    }

    /**
     * Before the view exists the size is only stored, and onPageFinished applies it later; for
     * example, 18 runs javascript:setFontSize(18); in the page.
     */
    public void updateFontSize(int newSize) {
        mTextFontSize = newSize;
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + newSize + ");");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        // These are read before formatHtml, which uses both mIsRtl and mMarginTop.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        screenDensity = getResources().getDisplayMetrics().density;
        // A density such as 0.75 truncates to 0 and is replaced by 1; 1.5 is kept as 1.5, because
        // only the test truncates.
        screenDensity = ((int) screenDensity == 0) ? 1 : screenDensity;

        // Must come after recoverBundle, since formatHtml dereferences mVideo.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Maps photo id to URL in insertion order for the gallery bridge; null entries are
        // skipped, and a repeated id keeps its first position but takes the last URL.
        LinkedHashMap<String, String> articlePhotos = new LinkedHashMap<String, String>();
        if (mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0) {
            for (int i = 0, length = mVideo.getImages().size(); i < length; i++) {
                if (mVideo.getImages().get(i) != null) {
                    articlePhotos.put(mVideo.getImages().get(i).getId(), mVideo.getImages().get(i).getUrl());
                }
            }
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), articlePhotos, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);

        // Setup the webview
        mWebView = (ObservableWebView) view.findViewById(R.id.article_webview);
        // Scroll offsets from the web view reach onScroll, which forwards them to the host
        // activity.
        mWebView.addOnScrollChangedCallback(this);
        return view;
    }

    @Override
    public void onStart() {
        imagesRequested = false;

        WebSettings settings = mWebView.getSettings();
        // JavaScript is needed for setFontSize, fadeIn and the two bridges added below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> photos = mVideo.getImages();
                // onPageFinished can fire more than once per load, so the flag limits the image
                // requests to one round.
                if (!imagesRequested) {
                    // Request the images to the datamanager
                    GBVideo video = mVideo;
                    Point dims = UiUtils.getScreenDimensions(GBApplication.getAppContext());
                    // The large thumbnail is requested first, keyed by the video id, with the
                    // screen width as the target width.
                    DataManager.instance().getItemPhoto(video.getId(), video.getLargeThumbnail(), VideoDetailClassicFragment.this, dims.x, 10);
                    if (photos != null) {
                        for (GBItemPhoto photo : photos) {
                            // Photos without a valid URL are neither stripped nor requested.
                            if (!Utils.isStringValid(photo.getUrl()))
                                continue;
                            htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");
                            DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), VideoDetailClassicFragment.this, dims.x, 10);
                        }
                    }
                    imagesRequested = true;
                }

                // A size of 0 is not sent to the page, but any other value, including -1 left by
                // recoverBundle, is.
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }
                // Handle the iframes of the detail
                Utils.handleDetailIframes(mWebView, mSectionId);

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // this code is for opening regular links with the native
                // browser instead of the webview.
                try {
                    // Returning true always keeps the web view from navigating itself. Internal
                    // links go to the links manager, other links go to an external view intent,
                    // and any exception is only logged.
                    if (url != null && url.length() > 0) {
                        if (!GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    }
                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new CustomWebChromeClient());

        // The navbar height and the scaled section margin are both device pixels. For example, 84
        // + (int)(10 × 2.0) gives 104, which loadWV divides by density 2 to get 52 CSS px.
        int marginTop = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        loadWV(marginTop + (int) (mMarginTop * screenDensity));
        // Page script reaches these objects by the names "Android" and "GalleryPicture".
        mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "Android");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // On API 21 and above, mixed content is always allowed, so http resources inside the page
        // are not blocked.
        if (Utils.hasLollipop_API21())
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        super.onStart();

    }

    private void loadWV(int marginTop) {
        // With no rendered HTML, nothing is loaded.
        if (htmlContent != null) {
            screenDensity = (screenDensity == 0) ? 1 : screenDensity;
            // Only the first "padding-top:<n>px" is rewritten, and the value is divided by the
            // density to give CSS pixels. With marginTop 150 and density 1.5 it becomes
            // padding-top:100px.
            htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (marginTop / screenDensity) + "px");
            // The app base URL lets relative links and resources in the page resolve against it.
            mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
        }
    }

    /**
     * Bridge exposed to page script as "Android"; only the annotated openVideo method can be
     * called from the page.
     */
    public class WebAppInterfaceVideo {

        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterfaceVideo(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void openVideo(String url, boolean isM3u8) {
            // Bridge methods run on the web view's JavaScript thread, not necessarily the UI
            // thread, before reaching the fragment.
            VideoDetailClassicFragment.this.openVideo(url, isM3u8);
        }
    }

    /**
     * Branches are tried in order: an m3u8 stream, the subtype "Youtube" (exact case), the subtype
     * "dailymotion", an id extracted from the URL, and finally an external view intent. The
     * subtype must be non-null, because contentEquals is called on it.
     */
    private void openVideo(String videoUrl, boolean isM3u8) {
        Utils.stopMusicService();

        String youtubeUrl = getYoutubeUrl(videoUrl);
        if (isM3u8) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("player_url", videoUrl);
            intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
            // Request code 1: onActivityResult reopens the returned player_url with isM3u8 false,
            // so the second pass uses the later branches.
            getActivity().startActivityForResult(intent, 1);
        } else if (mVideo.getSubtype().contentEquals("Youtube")) {
            startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), videoUrl);
        } else if (mVideo.getSubtype().contentEquals("dailymotion")) {
            DailymotionVideoPlayerActivity.startActivity(getActivity(), videoUrl);
        } else if (youtubeUrl != null && youtubeUrl.length() != 0) { //only force it if youtube video
            startYoutubeStandAlonePlayer(youtubeUrl, videoUrl);
        } else {
            IntentUtils.doActionView(getActivity(), videoUrl);
        }

    }

    /**
     * Returns the first matched parameter value up to the next ? or &, or null when it is absent.
     * For a URL carrying that parameter with value abc123 followed by &t=5, the result is abc123.
     */
    private String getYoutubeUrl(String url) {
        String urlRegex = "goodbarberyoutube=([^?&]+)";
        Matcher matcher = Pattern.compile(urlRegex).matcher(url);
        if (matcher.find())
            return matcher.group(1);
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A player returning OK on code 1 sends its URL back through openVideo as a non-stream
        // URL.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            openVideo(data.getStringExtra("player_url"), false);
        }
        // Code 101 is the request made by startYoutubeStandAlonePlayer. Any non-OK result shows a
        // recovery dialog or logs the reason, then falls back to opening the video URL.
        if ((requestCode == 101) && (resultCode != Activity.RESULT_OK)) {
            YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(getActivity(), 0).show();
            } else {
                String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                GBLog.w(TAG, errorMessage);
            }

            if (mVideo != null) {
                IntentUtils.doActionView(getActivity(), mVideo.getUrl());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fills the raw template in a fixed order: styles, layout placeholders, fonts, colors,
     * separators and blockquote, with the video content inserted last. Quoted regex placeholders
     * and literal replace calls both substitute every occurrence.
     */
    private String formatHtml() {
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        // The extra padding is converted from pixels to dp and added with +=, so the result
        // depends on formatHtml running once, as onCreate does.
        mPaddingBottom += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        String templateHtml = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        // The section's HTML template is filled with the video's own values before it goes into
        // the page template.
        String parsedVideoContent = mVideo.replaceTagsInString(templateHtml);
        parsedVideoContent = parsedVideoContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        parsedVideoContent = parsedVideoContent.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // Newlines are converted only in the video content, so the template's own newlines stay
        // and the RTL body match below still works.
        parsedVideoContent = parsedVideoContent.replaceAll("(\r\n|\n)", "<br>");

        DataManager dao = DataManager.instance();
        String htmlContent = dao.getStringFromResources(R.raw.video_html);

        // Custom css
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace inserts the custom style after every closing style tag, so it follows
            // the built-in rules.
            htmlContent = htmlContent.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // Photo visibility
        boolean photoVisibility = Settings.getGbsettingsSectionDetailHidephotos(mSectionId);
        // When photos are hidden, an img display:none rule goes before every closing style tag.
        if (photoVisibility) {
            String imgStyleCss = "\nimg {\n" + "display:none\n" + "}\n";
            htmlContent = htmlContent.replace("</style>", imgStyleCss + "</style>");
        }

        // Replace placeholders with corresponding values
        htmlContent = htmlContent.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                "device-width"));

        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        // Fonts

        String titleFontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        // RTL forces right alignment on the title, subtitle and body text, overriding the
        // configured alignment.
        String titleFontCss = Utils.fontCss(titleFontType, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), mIsRtl ? "right" : Settings
                        .getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        String titleFontFaceCss = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(
                Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subtitleFontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subtitleFontCss = Utils.fontCss(subtitleFontType, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), mIsRtl ? "right" : Settings
                        .getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String contentFontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int contentFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String contentFontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        String contentFontCss = Utils.fontCss(contentFontType, mTextFontSize, contentFontColor, contentFontAlign);
        String contentFontFaceCss = Utils.fontFaceCss(contentFontType, DataManager.instance().getItemsAbsoluteUrl(
                Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        // Replace fonts
        htmlContent = htmlContent.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, contentFontFaceCss));
        htmlContent = htmlContent.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[TEXTFONT]"), contentFontCss);
        // [FONTSIZE] uses the same size as the body font CSS; updateFontSize later changes it only
        // through the page script.
        htmlContent = htmlContent.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        // Links color (use gbsettings_section_detail_subtitlefont_color)
        int linksColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linksColor));

        // Background color
        int blockquoteBgColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float blockquopoteOpacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);
        // Blockquote background is the list background color with the configured opacity applied
        // before conversion to CSS.
        int bgColor = UiUtils.addOpacity(blockquoteBgColor, blockquopoteOpacity);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(bgColor));

        // Borders
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        htmlContent = htmlContent.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        // Separators color & style
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        htmlContent = htmlContent.replaceAll(Pattern.quote("[SEPARATORSTYLE]"),
                UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));

        // Separators margins
        String separatorsMarginsLR = "0";
        // Centered title and infos get auto left and right margins so the separators are centered;
        // otherwise the margins are 0.
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            separatorsMarginsLR = "auto";
        }
        htmlContent = htmlContent.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), separatorsMarginsLR);

        // Blockquote
        htmlContent = htmlContent.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // dir="rtl" is added only when the template contains exactly "<body>\n<div
        // class=\"main\">".
        htmlContent = mIsRtl ? htmlContent.replace("<body>\n" + "<div class=\"main\">", "<body>\n" + "<div class=\"main\" dir=\"rtl\">") : htmlContent;
        // Content goes in last, so placeholder-like text inside the video content is never
        // substituted.
        htmlContent = htmlContent.replace("[CONTENT]", parsedVideoContent);
        return htmlContent;
    }

    @Override
    public void imageRetrieved(String imageUrl, final String imagePathAbs) {
        GBLog.i(TAG, "Image retrieved " + imagePathAbs);

        if (mWebView != null) {
            final String jsCommand = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", imageUrl, "file://" + imagePathAbs,
                    FADE_IN_TIME, -1);

            GBLog.d(TAG, "Load image in Webview : " + jsCommand);
            mWebView.loadUrl(jsCommand);
        }
    }

    /**
     * An empty or null id returns with no fallback, and a null intent does nothing either.
     */
    private void startYoutubeStandAlonePlayer(String videoId, String backupUrl) {
        if (videoId == null || videoId.length() == 0) {
            return;
        }

        // The app's string resource is passed as the developer key for the standalone player.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), videoId);

        if (intent != null) {
            // If no app can handle the player intent, the service-missing dialog is shown with
            // request code 102 and the backup URL is opened.
            if (Utils.canResolveIntent(getActivity(), intent)) {
                Utils.stopMusicService();
                getActivity().startActivityForResult(intent, 101);
            } else {
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                IntentUtils.doActionView(getActivity(), backupUrl);
            }
        }
    }

    @Override
    public void onScroll(int l, int t) {
        if (getActivity()!= null) {
            if (getActivity() instanceof VideoDetailActivity) {
                ((VideoDetailActivity) getActivity()).onScroll(l, t);
            }
            if (getActivity() instanceof BookmarkDetailActivity) {
                ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
            }
        }
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Needs onCreateView to have run, because mWebView is read directly.
     */
    public int getScrollY() {
        return mWebView.getScrollY();
    }

}
