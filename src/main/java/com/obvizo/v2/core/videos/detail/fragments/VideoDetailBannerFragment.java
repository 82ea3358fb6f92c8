/*
 * Builds an HTML page for one video from per-section settings and templates, shows it in a
 * scroll-observable WebView, and lets page JavaScript call back into the app to open videos and
 * photos. onCreate reads the arguments and renders the HTML once through formatHtml. onStart
 * configures the WebView and loads that HTML. When the page finishes, it requests the thumbnail
 * and gallery images, and imageRetrieved inserts each one with a JavaScript fadeIn call. Video
 * taps arrive through the "Android" bridge in openVideo, which picks an in-app player, the YouTube
 * standalone player, a Dailymotion activity or a view intent; onActivityResult handles what those
 * players return, and scroll offsets are forwarded to the host detail activity.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment that shows the Video text detail
 * 
 *
 */
public class VideoDetailBannerFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {
    
    /**
     * The mWebView
     */
    private ObservableWebView mWebView;
    
    /**
     * Registered on the page as "GalleryPicture" in onStart. It is built in onCreate from the
     * video's photo ids and URLs, so it exists before onStart registers it.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    
    
    /**
     * Pixels per dp from the display metrics. If the density truncates to 0 as an int, for example
     * 0.75, it is replaced by 1, so the division in loadWV never divides by zero.
     */
    private float screenDensity;
    
    /**
     * The current section id
     */
    private String mSectionId;
    
    /**
     * The video parceled under the "article" key. It is read by formatHtml, by the page-finished
     * callback and by openVideo.
     */
    private GBVideo mVideo;
    /**
     * The Font Size of the article text
     */
    private int mTextFontSize;
    
    /**
     * The html template
     */
    private String htmlContent;
    
    /**
     * Extra bottom padding in pixels from the "padding_bottom" argument. formatHtml converts it
     * with convertPixelsToDp and adds it to mPaddingBottom.
     */
    private int mAditionnalPaddingBottom;
    /**
     * Fixed paddings substituted into the [PADDING*] placeholders of the page template.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 8;
    private int mPaddingBottom = 0;
    /**
     * Section top margin, read in onCreate. It fills [MARGINTOP] and, scaled by density, feeds the
     * padding-top rewrite in loadWV.
     */
    private int mMarginTop = 0;
    /**
     * Right-to-left flag from the section settings. It forces right alignment, selects the RTL
     * blockquote format and adds a dir attribute to the main div.
     */
    private boolean mIsRtl = false;
    
    /**
     * Reset in each onStart and set after the first page-finished pass, so images are requested
     * once per start even if onPageFinished fires again.
     */
    private boolean imagesRequested;
    
    /**
     * Const values for html rendering
     */
    private static int BORDER_WIDTH = 1;
    
    public RelativeLayout mCustomViewContainer;
    
    
    final static String TAG = "VideoDetailBannerFragment";
    
    /**
     * The framework uses this no-argument constructor when it recreates the fragment. Arguments
     * are attached only after construction, so the bundle is read again in onCreate.
     */
    public VideoDetailBannerFragment(){
        recoverBundle(getArguments());
    }


    /**
     * Packs the section id, video, text size and bottom padding into the arguments so the
     * framework can restore them. The keys must match the ones recoverBundle reads.
     */
    public VideoDetailBannerFragment(String id, GBVideo video, int textSize, int paddingBottom, RelativeLayout customContainerView) {
        super();
        
        
        Bundle bundle = new Bundle();
        bundle.putString("section_id", id);
        bundle.putParcelable("article", video);
        bundle.putInt("text_size", textSize);
        bundle.putInt("padding_bottom", paddingBottom);
        setArguments(bundle);
        
        mCustomViewContainer = customContainerView;
        
    }
    
    /**
     * Recover Bundle info
     * @param bundle
     */
    private void recoverBundle(Bundle bundle){
        // The font size comes from shared preferences first, where -1 means nothing is stored. In
        // that case the host's article text size is used when the host is a video or bookmark
        // detail activity; otherwise the size stays -1. getActivity() must be non-null here, so a
        // non-null bundle can only be handled once the fragment is attached, as in onCreate.
        if(bundle != null){
            mSectionId = bundle.getString("section_id");
            mVideo = bundle.getParcelable("article");
            mAditionnalPaddingBottom = bundle.getInt("padding_bottom");
            
            SharedPreferences prefs = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
            mTextFontSize = prefs.getInt("textSize", -1);
            if (mTextFontSize == -1 && getActivity() instanceof VideoDetailActivity)
                mTextFontSize = ((VideoDetailActivity)getActivity()).getmArticleTextSize() ;
            else if (mTextFontSize == -1 && getActivity() instanceof BookmarkDetailActivity)
                mTextFontSize = ((BookmarkDetailActivity)getActivity()).getmArticleTextSize() ;
        }
    }
    
    
    
    
    /**
     * Modify the font size of a webpage by injecting a JS function
     * @param size
     */
    public void updateFontSize(int size)
    {
        // Stores the size for later page loads and calls setFontSize in the page. Before
        // onCreateView the WebView is null, so only the field changes.
        mTextFontSize= size;
        if (mWebView != null){
            mWebView.loadUrl("javascript:setFontSize("+size+");");
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        recoverBundle(getArguments());
        
        // These are read before formatHtml because it uses both mIsRtl and mMarginTop.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // use this to set padding in dp for banner or header text on browser
        // view
        screenDensity = getResources().getDisplayMetrics().density;
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;
        
        // Rendered once per creation. onStart and onPageFinished later rewrite this stored string
        // in place.
        htmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
        
        // Maps each photo id to its URL in image order. Null entries are skipped, and a repeated
        // id keeps its first position but takes the last URL.
        LinkedHashMap<String,String> photos = new LinkedHashMap<String,String>();
        
        //Init js interface
        if (mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0)
            for (int i = 0, len = mVideo.getImages().size(); i < len; i++){
                if (mVideo.getImages().get(i) != null)
                    photos.put(mVideo.getImages().get(i).getId(), mVideo.getImages().get(i).getUrl());
            }
        
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface (
                getActivity(),
                photos, this);
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_detail_classic_fragment, container, false);
        
        mWebView = (ObservableWebView) view.findViewById(R.id.article_webview);
        // Registers this fragment so onScroll receives the WebView's scroll offsets.
        mWebView.addOnScrollChangedCallback(this);
        return view;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onStart() {
        
        // Reset so that a page reloaded after a restart requests its images again.
        imagesRequested = false;
        
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new CustomWebViewClient() {
            
            @Override
            public void onPageFinished(WebView view, String url) {

                List<GBItemPhoto> itemPhotos = mVideo.getImages();
                
                if (!imagesRequested) {
                    						
                    GBVideo video = mVideo;
                    Point point = UiUtils.getScreenDimensions(GBApplication.getAppContext());
                    // Requests the large thumbnail under the video's id, sized by the screen width
                    // in pixels (point.x).
                    DataManager.instance().getItemPhoto(video.getId(), video.getLargeThumbnail(), VideoDetailBannerFragment.this, point.x, 10);
                    
                    
                    //Photo gallery
                    if (itemPhotos != null)
                    {
                        for (GBItemPhoto itemPhoto : itemPhotos) {
                            
                            if (!Utils.isStringValid(itemPhoto.getUrl()))
                                continue;
                            
                            // Removes every literal occurrence of the gallery URL from the stored
                            // HTML; Pattern.quote keeps characters such as ? and . literal. Only
                            // the string changes, so the page already shown keeps its URLs until
                            // the next loadWV.
                            htmlContent = 
                                    htmlContent.replaceAll(Pattern.quote(itemPhoto.getUrl()), ""); 
                            
                            // Each photo is requested under its own id, which imageRetrieved later
                            // passes to fadeIn as the request id.
                            DataManager.instance().getItemPhoto(itemPhoto.getId(), itemPhoto.getUrl(), VideoDetailBannerFragment.this, point.x,
                                    10);
                        }
                    }
                    
                    imagesRequested = true;
                }
                
                //Update page font size   
                if (mTextFontSize != 0)
                    updateFontSize(mTextFontSize);
                
                Utils.handleDetailIframes(mWebView, mSectionId);

                super.onPageFinished(view, url);
            }
            
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                
                // Every navigation is consumed, because this returns true. GBLinksManager routes
                // internal links, anything it declines opens through a view intent, and exceptions
                // are logged instead of thrown. Null or empty URLs do nothing.
                if (!(url == null || url.length() <= 0)) {
                    try {
                            if (!GBLinksManager.instance().processInternalLink(url,
                                    GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)))
                            {
                                IntentUtils.doActionView(getActivity(), url);
                            }
                        
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });
        
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        
        // The sum is treated as a top offset in pixels: navbar height plus the margin in dp times
        // density. For example, 150 plus 10 dp at density 3 gives 180, which loadWV turns back
        // into 60 CSS px.
        loadWV(NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (int) (mMarginTop * screenDensity));
        // Page scripts reach these objects as window.Android and window.GalleryPicture.
        mWebView.addJavascriptInterface(new WebAppInterfaceVideo(getActivity()), "Android");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        
        // A transparent WebView lets the page's own [BACKGROUNDCOLOR], which may be partly opaque,
        // show what lies behind it.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        
        //Allow mixed content from Lollipop on
        if (Utils.hasLollipop_API21())
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        
        super.onStart();
    }
    

    
    
    /**
     * Load the webview content with the formated html
     * @param marginTop
     */
    private void loadWV(int marginTop) {
        
        if (htmlContent != null) {
            screenDensity = screenDensity == 0 ? 1 : screenDensity;
            // Rewrites only the first padding-top:<n>px declaration, written without a space, by
            // converting the pixel offset back to CSS px. The result is saved, so each later start
            // rewrites the same declaration again.
            htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (marginTop / screenDensity) + "px");
            // Relative links and resources resolve against the app base URL, and no history URL is
            // recorded.
            mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
        }
        
    }
    
    
    /**
     * Stops music playback first. With usePlayer, the raw URL goes to VideoPlayerActivity under
     * request code 1, and a RESULT_OK there calls back into this method with usePlayer false.
     * Otherwise the player is chosen by subtype, then by an id embedded in the URL, and finally
     * falls back to a view intent.
     */
    private void openVideo(String videoUrl, boolean usePlayer) {
        
        Utils.stopMusicService();
        
        String youtubeUrl = getYoutubeUrl(videoUrl);
        
        if (usePlayer) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            intent.putExtra("player_url", videoUrl);
            intent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
            getActivity().startActivityForResult(intent, 1);
        } else {
            // contentEquals is case-sensitive, so a subtype such as "youtube" or "Dailymotion"
            // falls through to the later branches.
            if (mVideo.getSubtype().contentEquals("Youtube")) {
                startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), videoUrl);
            }else if (mVideo.getSubtype().contentEquals("dailymotion")) {
                DailymotionVideoPlayerActivity.startActivity(getActivity(), videoUrl);
            } else if (youtubeUrl != null && youtubeUrl.length() != 0) {
                startYoutubeStandAlonePlayer(youtubeUrl, videoUrl);
            } else {
                IntentUtils.doActionView(getActivity(), videoUrl);
            }
        }
    }
    
    /**
     * Returns the value of the first query parameter matched by the pattern, up to the next ? or
     * &, or null when it is absent. For example, if that parameter is set to abc123 and followed
     * by &x=1, the result is abc123.
     */
    private String getYoutubeUrl(String videoUrl) {
        // Get Youtube video URL
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(videoUrl);
        if (matcher.find()) {
            return matcher.group(1);
        }
        
        return null;
    }
    
    /**
     * Handles request code 1 from VideoPlayerActivity and request code 101 from the YouTube
     * standalone player.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Callback returning from the VideoPlayer
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Reload the original url
            openVideo(intent.getStringExtra("player_url"), false);
        }
        // On any non-OK YouTube result, a returned initialization error is shown as a dialog when
        // the user can recover, or logged otherwise. The video's own URL is then opened with a
        // view intent.
        if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
            
            // The error is read only when the intent carries data. Without it, the fallback below
            // still runs.
            if (intent != null && intent.getData() != null) {
                // Retrieve the error that occurred
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(intent);
                
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }
            }
            
            if (mVideo != null) {
                // Reload the original url
                IntentUtils.doActionView(getActivity(), mVideo.getUrl());
            }
        }
        
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    
    /**
     * Fills the section template with the video's tags, then fills the placeholders of the raw
     * video_html page from section settings, and returns the full page. It needs mSectionId,
     * mVideo, mIsRtl, mMarginTop and mTextFontSize already set and an attached activity. Each call
     * adds the converted extra padding to mPaddingBottom again.
     */
    private String formatHtml() {

        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        mPaddingBottom += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());


        String temp = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        // Removes every [EMBEDHTML] and puts a single one at the front, so the embed always comes
        // first. For example, "<h1>x</h1>[EMBEDHTML]" becomes "[EMBEDHTML]<h1>x</h1>".
        String htmlTemplate = "[EMBEDHTML]" + temp.replace("[EMBEDHTML]", "");
        String formatedContent = mVideo.replaceTagsInString(htmlTemplate);
        // Inserts the attributes after each opening tag. replaceAll reads the first argument as a
        // regex, but these strings hold no special characters.
        formatedContent = formatedContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        formatedContent = formatedContent.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        
        String newLineRegex = "(\r\n|\n)";
        // Each CRLF or LF becomes <br>. Because this runs after tag substitution, it also applies
        // to newlines inside the video's own text and embed.
        formatedContent = formatedContent.replaceAll(newLineRegex, "<br>");

        String htmlDetail = DataManager.instance().getStringFromResources(R.raw.video_html);
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // The custom CSS goes in a new style block after every closing </style>, so it comes after
        // the built-in rules and wins ties of equal specificity.
        if (customCss != null) {
            htmlDetail = htmlDetail.replace("</style>",
                    "</style>" + "<style type=\"text/css\">" + customCss + "</style>");
        }

        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
            // Hiding photos adds an img display:none rule before each </style>.
            String remove = String.format("\n%s {\ndisplay:none\n}\n", "img");
            htmlDetail = htmlDetail.replace("</style>", remove + "</style>");
        }

        String viewportTagContent = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        htmlDetail = htmlDetail.replace("[VIEWPORT]", viewportTagContent);
        
        // Pattern.quote makes the brackets literal, and each replaceAll replaces every occurrence
        // of the placeholder.
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");
        
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");
        
        // Titles
        String titleFontName = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);

        String titleAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        // In RTL sections, right alignment overrides the configured alignment for the title, the
        // info line and the body text.
        String titleParams = Utils.fontCss(titleFontName, titleFontSize, titleFontColor, mIsRtl ? "right" : titleAlign);
        String titlePath = Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId);
        String titleFontFaceStyle = Utils.fontFaceCss(titleFontName, DataManager.instance().getItemsAbsoluteUrl(titlePath));

        // Info
        String infoFontName = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subTitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subTitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

        String infoAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId); 
        String infoParams = Utils.fontCss(infoFontName, subTitleFontSize, subTitleFontColor, mIsRtl ? "right" : infoAlign);

        String infoPath = Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId);
        String infoFontFaceStyle = Utils.fontFaceCss(infoFontName, DataManager.instance().getItemsAbsoluteUrl(infoPath));

        // content
        String textFontName = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int contentFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String contentAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        // The body text uses the per-user mTextFontSize rather than a section size setting, and
        // the same value fills [FONTSIZE] below.
        String textParams = Utils.fontCss(textFontName, mTextFontSize, contentFontColor, contentAlign);

        String textPath = Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId);
        String textFontFaceStyle = Utils.fontFaceCss(textFontName, DataManager.instance().getItemsAbsoluteUrl(textPath));

        // Joins the three @font-face rules, one per line, for the [FONT-FACE] placeholder.
        String fontFaceStyle = String.format("%s\n%s\n%s\n", titleFontFaceStyle, infoFontFaceStyle,
                textFontFaceStyle);

        htmlDetail = htmlDetail.replace("[FONT-FACE]", fontFaceStyle);

        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[TITLEFONT]"), titleParams);
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[SUBTITLEFONT]"), infoParams);
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[TEXTFONT]"), textParams);

        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        // link colors
        int linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // Content background color
        int backgroundFillColor = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        float fillAlpha = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);

        // The section opacity is applied to the background color before it is converted to a CSS
        // color string.
        int backgroundFillColorWithAlpha = UiUtils.addOpacity(backgroundFillColor, fillAlpha);
        String colorTagValue = UiUtils.colorForCss(backgroundFillColorWithAlpha);
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), colorTagValue);

        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        String borderStyle = UiUtils.borderTypeForCss(separatorType);
        htmlDetail = htmlDetail.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), borderStyle);
        
        // A centered title alignment centers the separator with auto side margins; any other value
        // pins it with 0. RTL does not affect this choice.
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            htmlDetail = htmlDetail.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        } else {
            htmlDetail = htmlDetail.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }

        htmlDetail = htmlDetail.replace("[BLOCKQUOTE]", mIsRtl ?
                Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        if (mIsRtl) {
            // This matches only when the template has exactly this body and div sequence with one
            // newline between them. Otherwise RTL still applies through alignment and blockquotes,
            // but no dir attribute is added.
            htmlDetail = htmlDetail.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // Replace the HTML tag [CONTENT]
        htmlDetail = htmlDetail.replace("[CONTENT]", formatedContent);
        return htmlDetail;

    }


    /**
     * Called back for each requested image. It calls the page's fadeIn with the request id (the
     * video or photo id), a file URL for the local file, FADE_IN_TIME and -1. Locale.US keeps the
     * %d digits ASCII, and nothing happens once the WebView is gone.
     */
    @Override
    public void imageRetrieved(String requestId, String filepath) {
        GBLog.i(TAG, "Image retrieved " + filepath);
        if (mWebView != null){
            final String javascript = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", requestId, "file://" + filepath, FADE_IN_TIME, -1);
            GBLog.d(TAG, "Load image in Webview : " + javascript);
            mWebView.loadUrl(javascript);
            }
        
    }
    
    /**
     * Passed to fadeIn as its third argument.
     */
    private static int FADE_IN_TIME = 100;


    /**
     * Class to intercept interactions with JavaScript
     * 
     */
    public class WebAppInterfaceVideo {
        /**
         * Kept for the bridge; the actual work goes through the enclosing fragment.
         */
        Context mContext;
        
        /** Instantiate the interface and set the context */
        WebAppInterfaceVideo(Context c) {
            mContext = c;
        }
        
        /** 
         * Open a video
         * @param videoUrl URL of the video
         */
        @JavascriptInterface
        public void openVideo(String videoUrl, boolean usePlayer) {
            // Reached from page JavaScript as Android.openVideo(url, usePlayer); the annotation is
            // what exposes the method on API 17 and later. It runs on the WebView's JavaScript
            // thread, not the main thread.
            VideoDetailBannerFragment.this.openVideo(videoUrl, usePlayer);
        }
    }
    
    
    /**
     * Does nothing for a null or empty id, or when no intent is created. If no app can handle the
     * intent, it shows the service-missing dialog and opens url with a view intent. Otherwise it
     * starts the player under request code 101, which onActivityResult checks.
     */
    private void startYoutubeStandAlonePlayer(String videoId, String url) {
        if (videoId != null && videoId.length() != 0) {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                    getActivity().getString(R.string.maps_api_key), videoId);
            if (intent != null) {
                if (Utils.canResolveIntent(getActivity(), intent)) {
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(intent, 101);
                } else {
                    YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
                    IntentUtils.doActionView(getActivity(), url);
                    
                }
            }
        }
    }


    /**
     * Forwards the WebView's scroll offsets to the host when it is a video or bookmark detail
     * activity; any other host gets nothing.
     */
    @Override
    public void onScroll(int l, int t) {
        
        if (getActivity() instanceof VideoDetailActivity)
            ((VideoDetailActivity)getActivity()).onScroll(l, t);
        else if (getActivity() instanceof BookmarkDetailActivity)
            ((BookmarkDetailActivity)getActivity()).onScroll(l, t);
    }


    public String getSectionId() {
        return mSectionId;
    }
    
    
    /**
     * Valid only after onCreateView, because that is where mWebView is set.
     */
    public int getScrollY(){
        return mWebView.getScrollY();
    }

    

    
}
