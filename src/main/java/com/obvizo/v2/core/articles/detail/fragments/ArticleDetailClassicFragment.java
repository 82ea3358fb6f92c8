/*
 * Shows one article inside a WebView by filling an HTML page template with section settings and
 * the article's content, then adds its images and routes taps on links. onCreate reads the
 * arguments and builds the page string once. onStart sets up the WebView clients and JavaScript
 * bridges, then loads that page. When the page finishes loading, font size and iframe handling are
 * applied and each article photo is requested. Each photo that arrives is faded in by JavaScript.
 * YouTube links open a standalone player, and the original URL is kept in the arguments so a
 * failed playback can fall back to a view intent.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the WebView scroll callback so scroll offsets can be passed to the host activity, and
 * the image listener so downloaded photos can be pushed into the loaded page.
 */
public class ArticleDetailClassicFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback, IDataManager.ImageListener {

    static final String TAG = ArticleDetailClassicFragment.class.getSimpleName();
    private ObservableWebView mWebView;
    private String mSectionId;
    private GBArticle mArticle;

    /**
     * Link that opened the YouTube player; onActivityResult opens it with a view intent if
     * playback fails.
     */
    private String urlYoutubeVideoToRecover;

    /**
     * Text size in CSS pixels; 0 or less means unset, and recoverBundle falls back through several
     * sources.
     */
    private int mTextFontSize = 0;
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    /**
     * Extra bottom padding from the arguments, in pixels; formatHtml converts it to dp and adds it
     * to mPaddingBottom.
     */
    private int mAditionnalPaddingBottom = 0;
    /**
     * Section top margin in dp; it is written into the template and also scaled by density to
     * build the top padding in onStart.
     */
    private int mMarginTop = 0;

    private static int FADE_IN_TIME = 100;
    private static int BORDER_WIDTH = 1;

    private int navbarHeight;
    /**
     * Built once in onCreate; loadWV and onPageFinished keep changing it, so each later load uses
     * the changed text.
     */
    private String htmlContent;
    private float screenDensity;
    /**
     * Reset in onStart so photos are requested once per start, even though onPageFinished can run
     * more than once.
     */
    private boolean imagesRequested;

    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private boolean mIsRtl = false;

    private Handler mHandler = new Handler();

    public ArticleDetailClassicFragment() {
        super();
        recoverBundle(getArguments());
    }

    /**
     * Puts all inputs into the arguments bundle, so recoverBundle can rebuild the fragment after
     * it is recreated.
     */
    public ArticleDetailClassicFragment(String sectionId, GBArticle article, int size, int paddingBottom) {
        super();

        Bundle arguments = new Bundle();
        arguments.putString("section_id", sectionId);
        arguments.putString("article", article.getItemJsonString());
        arguments.putInt("text_size", size);
        arguments.putInt("padding_bottom", paddingBottom);
        setArguments(arguments);
    }

    /**
     * Font size precedence: the saved "textSize" preference, then the "text_size" argument, then
     * the host activity's size; at each step a value of 0 or less counts as missing. Needs an
     * attached activity, because getActivity() is dereferenced.
     */
    private void recoverBundle(Bundle savedInstanceState) {
        Bundle args = savedInstanceState;
        if (args != null) {
            mSectionId = args.getString("section_id");
            try {
                // The article travels as JSON and is rebuilt by the item factory; on a parse
                // failure mArticle keeps its previous value.
                mArticle = (GBArticle) GBItemFactory.createItem(new JSONObject(args.getString("article")));
            } catch (JSONException e) {
                GBLog.e(TAG, "Article could not be recovered");
            }
            mAditionnalPaddingBottom = args.getInt("padding_bottom");

            // Set by startYoutubeStandAlonePlayer, so a pending fallback URL survives recreation.
            urlYoutubeVideoToRecover = args.getString("youtubeUrlRecover");
            mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);
            if (mTextFontSize <= 0) {
                mTextFontSize = args.getInt("text_size", -1);
                if(mTextFontSize <= 0) {
                    if (getActivity() instanceof ArticleDetailActivity) {
                        mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
                    } else if (getActivity() instanceof BookmarkDetailActivity){
                        mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                    }
                }
            }
        }
    }

    /**
     * Runs the page's setFontSize function; the stored size is applied again in onPageFinished,
     * which covers calls made before a page has loaded.
     */
    public void updateFontSize(int size) {
        this.mTextFontSize = size;
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + size + ");");
        }
    }

    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Has to run first: every Settings lookup below is keyed by mSectionId, and formatHtml
        // needs mArticle.
        recoverBundle(getArguments());

        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        screenDensity = getResources().getDisplayMetrics().density;
        // Densities below 1 truncate to 0 here and become 1, so 0.75 is treated as 1 and the later
        // division in loadWV can never be by zero.
        screenDensity = ((int)screenDensity == 0)?1:screenDensity;

        // The whole page is built here, once per creation; onStart only reloads this string.
        htmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(htmlContent));
        // Map of the article's image ids to their urls, used by the gallery javascript interface
        Map<String, String> imageMapping = new LinkedHashMap<String, String>();

        // LinkedHashMap keeps the article's image order; a repeated id replaces the earlier URL
        // but keeps the first slot.
        if (mArticle != null && mArticle.getImages() != null && mArticle.getImages().size() != 0){
            int size = mArticle.getImages().size();

            for (int i = 0; i < size; i++) {
                if (mArticle.getImages().get(i)!= null)
                    imageMapping.put(mArticle.getImages().get(i).getId(), mArticle.getImages().get(i).getUrl());
            }
        }
        // Built here because it needs the image map; onStart registers it with the WebView as
        // "GalleryPicture".
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imageMapping, this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.article_detail_classic_fragment, container, false);

        mWebView = (ObservableWebView)v.findViewById(R.id.article_webview);
        mWebView.addOnScrollChangedCallback(this);
        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mWebView.onPause();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onStart()
    {
        // Lets onPageFinished request the photos again after a restart, because the WebView is
        // reloaded below.
        imagesRequested = false;

        // Photos are requested at the screen width in pixels.
        final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {

            public void onPageFinished(WebView view, String url) {
                // Reads mArticle without a null check, so a page load needs a recovered article.
                List<GBItemPhoto> images = mArticle.getImages();

                // Reapplies the size through JavaScript once the page exists, so the page function
                // can act on it.
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }

                Utils.handleDetailIframes(mWebView, mSectionId);

                // Request the pictures, they are injected with javascript once retrieved
                if (images != null && !imagesRequested) {

                    for (GBItemPhoto photo : images) {
                        if(Utils.isStringValid(photo.getUrl())){

                            // Removes the photo URL from the stored page so later reloads do not
                            // carry it; the image reaches the page through imageRetrieved and
                            // fadeIn.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");

                            DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(),
                                    ArticleDetailClassicFragment.this, screenSize.x, 10);
                        }
                    }

                    imagesRequested = true;

                }
                super.onPageFinished(view, url);
            }

            // Always returns true, so the WebView never navigates itself. The order is: a YouTube
            // parameter, then an internal app link, then a valid URL when the section opens links
            // in the custom browser, then a generic view intent. Any exception is logged and the
            // tap is dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if(url != null && url.length() > 0)
                {
                    GBLog.d(TAG, "override url: " + url);
                    try {

                        // A link like "...?goodbarberyoutube=abc123&x=1" yields "abc123", which is
                        // passed as the video id.
                        String youtubeUrl = getYoutubeUrl(url);
                        if(youtubeUrl != null) {
                            startYoutubeStandAlonePlayer(youtubeUrl, url);
                        } else {
                            if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)))
                                return true;

                            else if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId))
                                IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);

                            else {
                                IntentUtils.doActionView(getActivity(), url);
                            }
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }

                }
                return true;
            }
        });
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The names "VideoHTML5" and "GalleryPicture" are the objects the page's JavaScript calls;
        // JavaScript must be enabled above for them to be reachable.
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(0x1000000);

        if (Utils.hasLollipop_API21()) {
            // Lets pages loaded over the app base URL pull in http resources on API 21 and later.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The top padding in pixels is the collapsed navbar plus the section top margin converted
        // from dp, e.g. 168 + 10 × 2.0 = 188.
        loadWV(navbarHeight + (int) (mMarginTop * screenDensity));

        super.onStart();
    }

    /**
     * load the webview with the right padding-top
     *
     * @param paddingTop - the padding top in pixels, divided here by the screen density
     */
    private void loadWV(int paddingTop) {
        // Repeats the zero guard, because loadWV divides by the density.
        screenDensity = (screenDensity == 0f)?1f:screenDensity;
        // Only the first "padding-top:Npx" in the page is rewritten, with pixels turned into CSS
        // px; for example, 188 px at density 2.0 becomes "padding-top:94px".
        htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int)(paddingTop / screenDensity) + "px");
        GBLog.d(TAG, "htmlContent = " + htmlContent);
        // Uses the app base URL so relative links and internal schemes resolve against the app and
        // not against an empty origin.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }

    private String formatHtml() {
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        // add the additional bottom padding
        mPaddingBottom += UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        // Get default styles
        String htmlTemplate = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);

        // Get article content
        String content = mArticle.replaceTagsInString(htmlTemplate);

        // add style to all images
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        // Plain newlines in the article become visible line breaks in HTML.
        content = content.replaceAll("(\r\n|\n)", "<br>");

        // encapsulate iframes
        content = Utils.encapsulateIframes(content);

        // Get base html
        String html = DataManager.instance().getStringFromResources(R.raw.article_html);

        // Add customCss
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace acts on every closing style tag, so the custom CSS is added after each
        // style block.
        if(customCss != null) html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");

        // Hidephotos settings
        boolean hidePhotos = Settings.getGbsettingsSectionDetailHidephotos(mSectionId);
        // Runs after the custom CSS insertion, so the hide-images rule goes into every style
        // block, the custom one included.
        if (hidePhotos)
            html = html.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");

        // put content in page margin and padding
        html = html.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"))
                .replaceAll(Pattern.quote("[MARGINLEFT]"), "" + marginLeft + "px")
                .replaceAll(Pattern.quote("[MARGINRIGHT]"), "" + marginRight + "px")
                .replaceAll(Pattern.quote("[MARGINTOP]"), "" + mMarginTop + "px")
                .replaceAll(Pattern.quote("[MARGINBOTTOM]"), "" + marginBottom + "px")
                .replaceAll(Pattern.quote("[PADDINGLEFT]"), "" + mPaddingLeft + "px")
                .replaceAll(Pattern.quote("[PADDINGRIGHT]"), "" + mPaddingRight + "px")
                .replaceAll(Pattern.quote("[PADDINGTOP]"), "" + mPaddingTop + "px")
                .replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "" + mPaddingBottom + "px");



        // article's title FONT
        String titleFontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);

        String titleAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        if (mIsRtl) {
            titleAlign = "right";
        }

        String s_titleFont = Utils.fontCss(titleFontType, titleFontSize, titleFontColor, titleAlign);
        String titleFontFaceCss = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // article's subtitle FONT
        String subtitleFontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

        String subtitleAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        if (mIsRtl) {
            subtitleAlign = "right";
        }

        String s_subtitleFont = Utils.fontCss(subtitleFontType, subtitleFontSize, subtitleFontColor, subtitleAlign);
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        // article's text FONT
        String textFontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);

        String textFontAlign = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        if (mIsRtl) {
            textFontAlign = "right";
        }

        String s_textFont = Utils.fontCss(textFontType, mTextFontSize, textFontColor, textFontAlign);
        String mTextFontFaceCss = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        String AllFonts = String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, mTextFontFaceCss);
        html = html.replace("[FONT-FACE]", AllFonts);

        // add TITLE, SUBTITLE and TEXT fonts settings
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), s_titleFont)
                .replaceAll(Pattern.quote("[SUBTITLEFONT]"), s_subtitleFont)
                .replaceAll(Pattern.quote("[SUBTITLECOLOR]"), UiUtils.colorForCss(subtitleFontColor))
                .replaceAll(Pattern.quote("[TEXTFONT]"), s_textFont)
                .replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 counts as unset, and links take the subtitle color instead.
        if (linkColor == 0) linkColor = subtitleFontColor;
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // background color and opacity
        int backGroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(backGroundColor));

        // border Color & width
        int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor))
                .replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");


        // Add separators
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorColor));
        String separatorTypeCss = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorTypeCss);

        // The separator follows the title alignment: auto margins center it, and 0 pins it to the
        // side.
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")){
            // if the align is centered then the margin of the line has to be auto for the line to be centered
            html = html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");

        } else {
            html = html.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }

        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // RTL settings
        if (mIsRtl) {
            // Marks the main container right to left only when the template has this exact body
            // and div text with a single newline; otherwise the page keeps its direction.
            html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // Add content
        html = html.replace("[CONTENT]", content);

        // Remove the urls of the images referenced by id in the html
        List<GBItemPhoto> images = mArticle.getImages();
        if (images != null)
        {
            for (GBItemPhoto photo : images)
            {
                if(Utils.isStringValid(photo.getUrl())) {

                    if(html.contains(photo.getId())){
                        html = html.replaceAll(Pattern.quote(photo.getUrl()), "");
                    }
                }
            }
        }
        return html;
    }

    @Override
    public void imageRetrieved(String id, final String path) {
        GBLog.i(TAG, "Image retrieved " + path);
        if (mWebView != null)
        {
            String script = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    id, "file://" + path, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + script);
            mWebView.loadUrl(script);
        }
        // Iframe handling runs again one second later, even when no WebView exists, after the page
        // layout has had time to change from the inserted image.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);

    }

    private void startYoutubeStandAlonePlayer(String youtubeUrl, String urlToRecover) {
        if(youtubeUrl != null &&  youtubeUrl.length() != 0) {
            // Passes the maps_api_key string resource as the player's developer key and the
            // captured video id.
            Intent standalonePlayerIntent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), getActivity().getString(R.string.maps_api_key), youtubeUrl);
            if (standalonePlayerIntent != null) {
                urlYoutubeVideoToRecover = urlToRecover;
                // Saved in the arguments as well as the field, so recoverBundle restores it if the
                // fragment is recreated while the player is open.
                getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);
                if (canResolveIntent(standalonePlayerIntent)) {
                    // Music is stopped only when a player activity can actually start.
                    Utils.stopMusicService();
                    getActivity().startActivityForResult(standalonePlayerIntent, 101);
                } else {
                    // When no activity resolves the intent, the service-missing dialog with
                    // request code 102 is shown instead.
                    YouTubeInitializationResult.SERVICE_MISSING
                            .getErrorDialog(getActivity(), 102).show();
                }
            }
        }
    }

    private boolean canResolveIntent(Intent intent) {
        // Flag 0 lists every matching activity; a null or empty list means the player intent
        // cannot be launched.
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    private String getYoutubeUrl(String url) {
        // Captures the value after "goodbarberyoutube=" up to the next '?' or '&', or to the end;
        // only the first match is used.
        Matcher m = Pattern.compile("goodbarberyoutube=([^?&]+)").matcher(url);

        if (m.find()) return m.group(1);

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is the one used when the standalone player is launched.
        if (requestCode == 101) {
            // Retrieve the error that occurred if the video was unplayable
            if (resultCode != Activity.RESULT_OK) {
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                // Recoverable errors get the library's own dialog; any other failure is only
                // logged.
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(getActivity(), 0).show();
                } else {
                    String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                    GBLog.w(TAG, errorMessage);
                }
                // After any non-OK result the original link is opened with a view intent, so the
                // user still reaches the video.
                if (urlYoutubeVideoToRecover != null)
                    IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends WebView scroll offsets to whichever of the two detail activities hosts this fragment;
     * other hosts are ignored.
     */
    @Override
    public void onScroll(int l, int t) {
        if(getActivity() != null) {
            if(getActivity() instanceof ArticleDetailActivity) {
                ((ArticleDetailActivity) getActivity()).onScroll(l, t);
            }
            if(getActivity() instanceof BookmarkDetailActivity) {
                ((BookmarkDetailActivity)getActivity()).onScroll(l, t);
            }
        }

    }

    public int getWebViewScrollY() {
        // Adds the WebView's top offset in its parent to its internal scroll, giving a position in
        // the parent's coordinates; the view must already be created.
        return mWebView.getScrollY() + mWebView.getTop();
    }

    public String getSectionId() {
        return mSectionId;
    }

}
