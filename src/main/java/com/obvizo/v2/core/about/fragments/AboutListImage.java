/*
 * Builds an about page from per-section Settings and shows it in a WebView under a collapsible
 * header image and title, all inside one scroll view. onCreate sizes the header, calls formatHtml
 * to fill a raw HTML template, and seeds the gallery JavaScript bridge with the article images.
 * formatHtml picks the first article image as the header, strips its tag from the content and
 * clears hasImage when there is none, so it must run before onCreateView lays out the header.
 * onStart wires the WebView clients and bridges and then loads the page; when loading finishes,
 * each image is pushed in through a fadeIn script call. Link taps go to the internal link manager,
 * a YouTube player, a custom browser or a view intent, and a failed player result in
 * onActivityResult falls back to the original link.
 */
package com.obvizo.v2.core.about.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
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
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the scroll callback that shrinks the header, and as the image listener that pushes
 * downloaded image files into the page.
 */
public class AboutListImage extends SimpleNavbarFragment implements AboutScrollView.OnScrollChangedCallback, IDataManager.ImageListener {

    final static String TAG = AboutListImage.class.getSimpleName();
    /**
     * Passed as the third argument of every fadeIn script call, both in the batch after page load
     * and for each single retrieved image.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Written into the [BORDER_WIDTH] placeholder as "1px".
     */
    private static int BORDER_WIDTH = 1;

    /**
     * Header height in pixels, read from a dimension resource in onCreate. It is the upper bound
     * for the header shrink in onScroll and the navbar animation threshold.
     */
    private float imageHeight = 1;
    /**
     * Starts true, so formatHtml's banner-title test sees true on its first run. formatHtml sets
     * it false when the first image URL is not valid, and onCreateView then reassigns it from the
     * image count alone.
     */
    private boolean hasImage = true;
    /**
     * Reset to false in each onStart and tested in onPageFinished before the images are pushed
     * into the page.
     */
    private boolean imagesRequested;
    /**
     * Built once in onCreate and reloaded into the WebView on every onStart.
     */
    private String htmlContent;

    /**
     * Pixels per dp. It converts pixel heights to CSS px and configured dp margins to pixels.
     */
    private float screenDensity;

    //Properties of the HTML page
    private int mPaddingLeft = 8;
    /**
     * These values are written into the template's padding placeholders as pixel strings, for
     * example 8 becomes "8px".
     */
    private int mPaddingRight = 8;
    private int mPaddingBottom = 0;
    /**
     * When true, the title and body text are right-aligned and the main div gets dir="rtl".
     */
    private boolean mIsRtl = false;

    private AboutScrollView mAboutContainer;
    private RelativeLayout mHeaderContainer;

    private ImageView imageHeader;
    private ObservableWebView mWebView;

    /**
     * Both are set by formatHtml from article image 0. In onCreateView the id may be replaced by
     * "header" when the gallery map lacks it.
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;

    /**
     * Holds the full link that started the YouTube player, so onActivityResult can open it if
     * playback fails. It is also copied into the arguments under "youtubeUrlRecover".
     */
    private String urlYoutubeVideoToRecover;

    /**
     * Exposed to page scripts as "GalleryPicture". It holds an insertion-ordered map from image id
     * to URL, which the header tap also uses.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Posts the delayed second pass of iframe handling after page load and after each image
     * retrieval.
     */
    private Handler mHandler = new Handler();

    public AboutListImage() {
        super();
        recoverBundle(getArguments());
    }

    public AboutListImage(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here. Both formatHtml and onCreateView rely on it.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        screenDensity = getResources().getDisplayMetrics().density;
        // The density is truncated to int before the test, so any value below 1 is treated as 1.
        // For example 0.75 truncates to 0, and screenDensity becomes 1.
        screenDensity = ((int) screenDensity == 0) ? 1 : screenDensity;

        // If there is no image, there is no parallax
        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1)
            imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
        else
            imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height_without_image);

        // Must stay before onCreateView, because it fills mHeaderImageUrl and mHeaderImageId and
        // may clear hasImage.
        htmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        int nbImagesToRequest = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);

        // Keeps images in index order. A duplicate id replaces the earlier URL but keeps that
        // entry's first position.
        LinkedHashMap<String, String> imagesMap = new LinkedHashMap<>();

        if (nbImagesToRequest != 0) {
            for (int i = 0; i <nbImagesToRequest; i++) {
                imagesMap.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId,i), Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i));
            }
        }


        // The bridge keeps this map. onCreateView later edits it in place through getmList rather
        // than replacing it.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imagesMap, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup viewLayout = getContentView();
        // The about layout is inflated into the content area of the superclass view, which also
        // carries the navbar.
        inflater.inflate(R.layout.about_list_image_fragment, viewLayout, true);

        TextView tv = (TextView) v.findViewById(R.id.title);
        View gradient = v.findViewById(R.id.gradient);
        mAboutContainer = (AboutScrollView) v.findViewById(R.id.about_container);
        mHeaderContainer = (RelativeLayout) v.findViewById(R.id.header_container);
        // The header starts at full height. onScroll later reduces this same layout height.
        mHeaderContainer.getLayoutParams().height = (int) imageHeight;

        mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
        // Long presses are consumed, so the WebView shows no selection or context menu.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Move events are consumed before the WebView handles them, so the page does not
                // scroll itself. Down and up events still reach it, so taps on links work.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        mAboutContainer.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        mWebView.setLongClickable(false);
        // Registers this fragment so onScroll receives the container's vertical offsets.
        mAboutContainer.addOnScrollChangedCallback(this);

        imageHeader = (ImageView) v.findViewById(R.id.image_header);
        imageHeader.setScaleType(ScaleType.CENTER_CROP);

        // Reassigned from the configured image count alone, without regard to the value formatHtml
        // left.
        hasImage = !(Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) < 1);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();

        // With a navbar template, the header sits below the navbar plus the configured top margin
        // scaled by density. For example a height of 56 with margin 10 at density 2 gives 56 + 20
        // = 76.
        if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0) {
            lp.setMargins(0,
                    mNavbar.getNavBarHeight() + (int) (Settings.getGbsettingsSectionsMarginTop(mSectionId, false) * screenDensity),
                    0, 0
            );
        } else {
            // Without a navbar template, only an imageless header is pushed below the navbar,
            // using mUnderNavbarHeight.
            if (!hasImage) {
                lp.topMargin = mUnderNavbarHeight;
            }
        }

        // Parallax applies only when a header image exists. Null detaches it.
        if (hasImage)
            mAboutContainer.setHeaderToParallax(mHeaderContainer);
        else mAboutContainer.setHeaderToParallax(null);

        mHeaderContainer.setLayoutParams(lp);

        tv.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        tv.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        tv.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));

        // RTL forces right gravity whatever title alignment is configured.
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
            tv.setGravity(Gravity.RIGHT);
        } else {
            tv.setGravity(Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsTitlealign(mSectionId), Gravity.LEFT));
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
        //Set Header layout (fade_in_header)
        if (Settings.getGbsettingsSectionsTitlealign(mSectionId).equals("center")) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            //If the text is left or right, we add padding to be sure the text ne sera pas cut
            tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom() * 2);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_header);
        }

        tv.setLayoutParams(layoutParams);

        // The header image is shown only when formatHtml found a URL and the count is at least
        // one. The section's default thumbnail is passed as the placeholder bitmap.
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0 && hasImage) { //If we have an image


            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

            // When the header id is missing from the gallery map, the map is rebuilt in place with
            // "header" first. For example {a, b} becomes {header, a, b}, and the header tap then
            // opens the gallery at that entry.
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {

                LinkedHashMap<String, String> tempList = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());

                mOpenPhotoJavascriptInterface.getmList().clear();

                mOpenPhotoJavascriptInterface.getmList().put("header", mHeaderImageUrl);

                mOpenPhotoJavascriptInterface.getmList().putAll(tempList);
                mHeaderImageId = "header";
            }

            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gallery detail at the header's id and passes the header's current
                    // height.
                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                }
            });

        } else {
            // With no header image, both the image and its gradient are removed from layout.
            imageHeader.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
        }

        // Applies the configured image effect to the gradient overlay view.
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsEffectimage(mSectionId), gradient);

        //En fonction du template du module(Si l'on a que une bande/gradient ou que une bande)
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
            tv.setVisibility(View.INVISIBLE);
            gradient.setVisibility(View.INVISIBLE);

            if (!hasImage) {
                lp.height = 0;
                lp.topMargin = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_padding);
                mHeaderContainer.setLayoutParams(lp);
            }

        } else {
            //Pour le template ABOUT_LIST_BANNER_TITLE, si le titre est vide, on affiche pas le gradient qui est toujours visible
            String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
            // In the banner-title template the title is drawn natively. An empty title hides the
            // gradient, which would otherwise stay visible.
            if (title != null && title.length() > 0) {
                if (mIsRtl) {
                    tv.setGravity(Gravity.RIGHT);
                }
                tv.setText(title);
            } else {
                gradient.setVisibility(View.INVISIBLE);
            }
        }

        // Links navbar animation to the scroll container. The threshold is the header height, or 0
        // without an image.
        new NavbarScrollHelper.Builder(mNavbar)
                .setAboutScrollView(mAboutContainer)
                .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                .build();

        // if not image and no module name : hide
        boolean mTextEmptyOrNoImg = !hasImage && !Utils.isStringValid(Settings.getGbsettingsSectionsArticleTitle(mSectionId));

        // With no image and no valid title, the header's title, image and gradient are all hidden.
        if (mTextEmptyOrNoImg) {
            tv.setVisibility(View.GONE);
            imageHeader.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onStart() {
        // Reset on every start, so each page load may push the images again.
        imagesRequested = false;
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public void onPageFinished(WebView view, String url) {
                // The photo list is rebuilt from Settings on every page finish, in index order.
                int nbImagesToRequest = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
                ArrayList<GBItemPhoto> imagesList = new ArrayList<>(nbImagesToRequest);

                for (int i = 0; i < nbImagesToRequest; i++) {
                    imagesList.add(new GBItemPhoto(
                            Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                            Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)
                    ));
                }

                // Iframes are processed once as soon as the page finishes, and again after the
                // delay posted below.
                Utils.handleDetailIframes(mWebView, mSectionId);

                if (imagesList != null && !imagesRequested) {
                    for (GBItemPhoto gbItemPhoto : imagesList) {
                        if (mWebView != null) {
                            final String imageToLoad = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", gbItemPhoto.getId(), "file://" + DataManager.instance().getItemsAbsoluteUrl(gbItemPhoto.getUrl()), FADE_IN_TIME, -1);
                            GBLog.d(TAG, "Load image in Webview : "+imageToLoad);

                            mWebView.loadUrl(imageToLoad);
                        }
                    }

                    // Relance le traitement des iframes apres un delai
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.handleDetailIframes(mWebView, mSectionId);
                        }
                    }, 1000);

                }

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
                // A null or empty URL cancels navigation and does nothing else.
                if (url == null || url.length() <= 0)
                    return true;

                try {

                    // The internal link manager gets the first chance. Only if it declines does
                    // the code try, in order, a YouTube marker, then a valid URL with the
                    // custom-browser setting, then a generic view intent. True is returned in
                    // every case, so the WebView itself never navigates, and exceptions are only
                    // logged.
                    boolean hasIntercepted = GBLinksManager.instance().processInternalLink(url,
                            GBLinkContextBundle.createWebviewContext(AboutListImage.this.getActivity(), url, mSectionId)
                    );

                    if (!hasIntercepted) {
                        String youtubeUrl = getYoutubeUrl(url);
                        if (youtubeUrl != null) {
                            startYoutubeStandAlonePlayer(youtubeUrl, url);
                        } else if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId))
                            IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
                        else
                            IntentUtils.doActionView(getActivity(), url);
                    }


                } catch (Exception e1) {
                    GBLog.w(TAG, e1.getMessage());
                }

                return true;
            }
        });
        // JavaScript is needed for the fadeIn calls and for both bridges.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The names "GalleryPicture" and "VideoHTML5" are the objects that page scripts call.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        // Combines the list background colour with its configured opacity.
        int opcacity = UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

        // A fully transparent result is replaced with black at alpha 1 of 255, so the colour set
        // below is never exactly Color.TRANSPARENT.
        if (opcacity == Color.TRANSPARENT) {
            opcacity = 0x01000000;
        }

        mWebView.setBackgroundColor(opcacity);
        mHeaderContainer.setBackgroundColor(opcacity);

        // On API 21 and above, http resources may load inside the page.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Loading happens after the clients and bridges are set, so onPageFinished and the link
        // handling apply to this load.
        loadWV(mNavbar.getNavBarHeight());
        super.onStart();
    }

    private void loadWV(int navbarHeight) {
        // The app base URL lets relative links in the content resolve. The history URL is null.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8",null);

    }


    /**
     * Builds the content block first, then fills the raw template's placeholders with padding,
     * fonts and colours, inserts the content, and finally strips the article image URLs.
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");
        String html = "";
        //Permet d'avoir le titre dans un h1
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE && hasImage) {
            //Si on est dans le template banner title, on prend juste le contenu
            html = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
        } else {
            //Sinon on ajoute le H1 avec le bon format de titre
            String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
            if (Utils.isStringValid(title)) {
                html = "<h1>" + title + "</h1><div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            }else {
                html ="<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            }
        }

        // Every "<img " tag gains width and height attributes. The regex tries \r\n before \n, so
        // "a\r\nb" becomes "a<br>b" with a single break.
        String content = html.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("(\r\n|\n)", "<br>");
        content = Utils.encapsulateIframes(content);

        // The first matching img tag carrying image 0's id is removed from the content, since that
        // image is shown as the header. Without a valid first URL, hasImage becomes false.
        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) > 0 && Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))) {
            mHeaderImageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0);
            mHeaderImageId = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);
            Pattern patternUrl = Pattern.compile("<img[^>]*id=\"" + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0) + "\"[^>]*>");
            Matcher matcher = patternUrl.matcher(content);
            if (matcher.find()) {
                content = content.replace(matcher.group(0), "");
                GBLog.d(TAG, "id found = " + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0));
            } else {
                GBLog.d(TAG, "src not found");
            }

        } else {
            //Means there is no image, even if there is an image in the html content
            hasImage = false;
        }

        // The template is read from a raw resource, and each bracketed placeholder below is
        // replaced as literal text.
        String indexhtml = DataManager.instance().getStringFromResources(R.raw.about_html);

        String customcss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        if (customcss != null) {
            // String.replace inserts the custom style block after every "</style>" in the
            // template.
            indexhtml = indexhtml.replace("</style>", "</style><style type=\"text/css\">"
                    + customcss + "</style>");
        }

        String contentViewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");

        indexhtml = indexhtml.replace("[VIEWPORT]", contentViewport);

        // Pattern.quote makes the brackets literal, so "[PADDINGLEFT]" is matched as text and not
        // as a character class.
        indexhtml = indexhtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        indexhtml = indexhtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");

        float paddingTop;
        // Both navbar branches give the same value. The computed value is used only without an
        // image; with an image the top padding is a fixed 8px.
        if (hasImage) {
            if (NavbarUtils.isNavbarTransparent(mSectionId)) {
                paddingTop = imageHeight / screenDensity;
            } else {
                paddingTop = imageHeight / screenDensity;
            }
        } else {
            // Hauteur initiale existante pour le header
            paddingTop = (NavbarUtils.getNavbarHeight(mSectionId) / screenDensity);
        }

        if (!hasImage)
            indexhtml = indexhtml.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px");
        else
            indexhtml = indexhtml.replaceAll(Pattern.quote("[PADDINGTOP]"), 8 + "px");

        indexhtml = indexhtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        String titleType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);

        String titleAligmnent;
        // The subtitle reuses the title alignment, and RTL forces it to right.
        if (mIsRtl) {
            titleAligmnent = "right";
        } else {
            titleAligmnent = Settings.getGbsettingsSectionsTitlealign(mSectionId);
        }

        String titleFonts = Utils.fontCss(titleType,
                Settings.getGbsettingsSectionsTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsTitlefontColor(mSectionId),
                titleAligmnent);

        String titleFontsFace = Utils.fontFaceCss(titleType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        String subTitleType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);

        String subtitleFonts = Utils.fontCss(subTitleType,
                Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId),
                titleAligmnent);

        String subTitleFontsFace = Utils.fontFaceCss(subTitleType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

        String textType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        // Body text ignores the configured title alignment: it is left, or right under RTL.
        String textAligmnent = "left";

        if (mIsRtl) { //If is RTL, we put the default align to be RTL
            textAligmnent = "right";
        }

        int textColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);

        int textSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);

        String text = Utils.fontCss(textType, textSize, textColor, textAligmnent);

        String textFont = Utils.fontFaceCss(textType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));


        // The three @font-face blocks, for title, subtitle and text, are joined with newlines into
        // one placeholder.
        String fontFace = String.format("%s\n%s\n%s\n", titleFontsFace, subTitleFontsFace, textFont);
        indexhtml = indexhtml.replace("[FONT-FACE]", fontFace);

        indexhtml = indexhtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleFonts);
        indexhtml = indexhtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFonts);
        indexhtml = indexhtml.replaceAll(Pattern.quote("[TEXTFONT]"), text);
        indexhtml = indexhtml.replaceAll(Pattern.quote("[FONTSIZE]"), textSize + "px");

        /* WebView style*/
        int color = Settings.getGbsettingsSectionsLinkcolor(mSectionId);

        // A link colour of 0 falls back to the subtitle font colour.
        if (color == 0)
            color = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);

        indexhtml = indexhtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(color));
        // The page background is always transparent, so the colour shown is the one set on the
        // WebView in onStart.
        indexhtml = indexhtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.TRANSPARENT));

        color = Settings.getGbsettingsSectionsBordercolor(mSectionId);

        indexhtml = indexhtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(color));
        indexhtml = indexhtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        color = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);

        indexhtml = indexhtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(color));

        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);

        String separatorstyle = UiUtils.borderTypeForCss(separatorType);

        indexhtml = indexhtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorstyle);

        indexhtml = indexhtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // dir="rtl" is added only if the template contains exactly "<body>\n<div class=\"main\">".
        if (mIsRtl)
            indexhtml = indexhtml.replace("<body>\n" +
                    "<div class=\"main\">", "<body>\n" +
                    "<div class=\"main\" dir=\"rtl\">");

        // The content goes in after the style placeholders are filled, so bracketed text inside
        // the article is not substituted.
        indexhtml = indexhtml.replace("[CONTENT]", content);

        int nbImagesToRequest = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        ArrayList<GBItemPhoto> imagesList = new ArrayList<>(nbImagesToRequest);

        for (int i = 0; i < nbImagesToRequest; i++) {
            imagesList.add(new GBItemPhoto(
                    Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                    Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i)
            ));
        }


        //Remove the URLs of the article images from the page
        if (imagesList != null) {
            for (GBItemPhoto gbItemPhoto : imagesList) {
                indexhtml = indexhtml.replaceAll(Pattern.quote(gbItemPhoto.getUrl()), "");
            }
        }

        return indexhtml;
    }

    /**
     * A null intent aborts. Otherwise the full link is saved for recovery before launch. A
     * resolvable intent stops the music service and starts the player with request 101; otherwise
     * a service-missing dialog opens with request 102.
     */
    private void startYoutubeStandAlonePlayer(String video_id, String completeUrl) {
        if (video_id != null && video_id.length() != 0) {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                    getActivity().getString(R.string.maps_api_key),
                    video_id);

            if (intent == null) {
                return;
            }

            urlYoutubeVideoToRecover = completeUrl;
            getArguments().putString("youtubeUrlRecover", urlYoutubeVideoToRecover);

            if (canResolveIntent(intent)) {
                Utils.stopMusicService();
                getActivity().startActivityForResult(intent, 101);
            } else {
                // Could not resolve the intent - must need to install or update the YouTube API service.
                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), 102).show();
            }
        }
    }

    /**
     * True when at least one installed activity can handle the intent.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    /**
     * Returns the value of the first marker parameter, up to the next ? or &. For example
     * "...?<marker>=abc12&t=5" gives "abc12". The loop returns on its first match, so it acts as a
     * single if.
     */
    private String getYoutubeUrl(String url) {
        Pattern patternUrl = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = patternUrl.matcher(url);

        while (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a non-OK result for request 101 is handled. A recoverable error shows its dialog,
        // any other is logged, and in both cases the saved link is opened when present.
        if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
            YouTubeInitializationResult errorReason =
                    YouTubeStandalonePlayer.getReturnedInitializationResult(data);
            if (errorReason.isUserRecoverableError()) {
                errorReason.getErrorDialog(this.getActivity(), 0).show();
            } else {
                String errorMessage =
                        String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.toString());
                GBLog.w(TAG, errorMessage);
            }

            //Failed to open video, we open the original URL instead
            if (urlYoutubeVideoToRecover != null)
                IntentUtils.doActionView(getActivity(), urlYoutubeVideoToRecover);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Réduit la hauteur du header pendant le scroll
    @Override
    public void onScroll(int l, int t) {
        // Shrinks the header by the scroll offset. For example with a 300 px header, t = 120 gives
        // a height of 180, and t = 300 gives 0. Offsets outside that range change nothing.
        if (t > 0 && t <= imageHeight && hasImage) {
            ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
            lp.height = (int) (imageHeight - t);
            mHeaderContainer.setLayoutParams(lp);

        }
    }


    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Sums the tops of the WebView, its RelativeLayout parent and the scroll container. The cast
     * requires that the parent is a RelativeLayout.
     */
    public int getWebViewTop() {
        return mWebView.getTop() + ((RelativeLayout)mWebView.getParent()).getTop() + mAboutContainer.getTop();
    }

    /**
     * Combines the outer container's scroll with any scroll inside the WebView.
     */
    public int getScrollViewScrollY() {
        return mAboutContainer.getScrollY() + mWebView.getScrollY();
    }

    /**
     * The bridge built in onCreate receives this fragment as its listener. Each retrieved file is
     * pushed into the page with the same fadeIn call as the batch load, followed by a delayed
     * iframe pass.
     */
    @Override
    public void imageRetrieved(final String id, String mapFilePath) {

            GBLog.i(TAG, "Image retrieved " + mapFilePath);

            if (mWebView != null) {
                String filePath = "file://" + mapFilePath;
                final String imageToLoad = String.format(Locale.getDefault(),"javascript:fadeIn('%s', '%s', %d, %d);", id, filePath, FADE_IN_TIME, -1);
                GBLog.d(TAG, "Load image in Webview : "+imageToLoad);

                mWebView.loadUrl(imageToLoad);
        }


        // Relance le traitement des iframes apres un delai
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);

    }

    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        // The navbar animation follows the full header height when an image exists, and starts at
        // once when there is none.
        return hasImage ? (int) imageHeight : 0;
    }
}
