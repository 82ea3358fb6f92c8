/*
 * Shows one article as an HTML page in an ObservableWebView, with a native header view laid over
 * the top of the page. onCreate reads the arguments, picks the header picture and builds the
 * id-to-URL map for the gallery bridge. onCreateView sizes the header and builds the page with a
 * top padding equal to the header's bottom edge. onStart then configures the WebView and loads
 * that page, so the three must run in this order. Once the page has finished, each photo is
 * requested from DataManager and arrives in imageRetrieved, which injects it through the page's
 * fadeIn; scrolling moves the header and is forwarded to the host activity.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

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

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Article page with a banner: the article's picture at the top (a tap opens the gallery), which
 * scrolls away with the text of the page below it. The page is raw article_html filled with the
 * given HTML template (the section's detail template when none is given).
 */
public class ArticleDetailBannerFragment extends Fragment implements ObservableWebView.OnScrollChangedCallback,
        IDataManager.ImageListener {

    static final String TAG = ArticleDetailBannerFragment.class.getSimpleName();

    /**
     * Gallery key of the banner picture in the map built in onCreate, used when the banner is
     * tapped.
     */
    private static final String HEADER_IMAGE_ID = "banner_header_image";
    /**
     * Passed as the duration argument of each fadeIn call in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    private static int BORDER_WIDTH = 1;

    protected String mSectionId;
    protected GBArticle mArticle;

    private String mHtmlTemplate;
    /**
     * Font size in px for the page's text; 0 or less means no size is known and setFontSize is
     * then never called.
     */
    private int mTextFontSize;
    /**
     * In screen pixels; formatHtml converts it to dp before adding it to the page's bottom
     * padding.
     */
    private int mAditionnalPaddingBottom;
    private boolean mIsRtl;
    /**
     * Reset in every onStart so that the photos are requested once per page load, even if
     * onPageFinished fires more than once.
     */
    private boolean imagesRequested;
    /**
     * Built in onCreateView and loaded in onStart, so it needs the header's final top margin and
     * height.
     */
    private String htmlContent;
    private String mHeaderUrl;

    private ObservableWebView mWebView;
    private View mHeader;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    public ArticleDetailBannerFragment() {
        super();
    }

    /**
     * Everything is stored in the arguments bundle, with the article serialized to a JSON string,
     * so recoverBundle can rebuild the fragment from it; htmlTemplate may be null.
     */
    public ArticleDetailBannerFragment(String sectionId, GBArticle article, int textSize, int paddingBottom, String htmlTemplate) {
        super();
        Bundle arguments = new Bundle();
        arguments.putString("section_id", sectionId);
        arguments.putString("article", article.getItemJsonString());
        arguments.putInt("text_size", textSize);
        arguments.putInt("padding_bottom", paddingBottom);
        arguments.putString("html_template", htmlTemplate);
        setArguments(arguments);
    }

    /**
     * With null arguments every field keeps its default value; a failure to parse the article is
     * only logged, leaving mArticle unset.
     */
    private void recoverBundle(Bundle args) {
        if (args == null) {
            return;
        }
        mSectionId = args.getString("section_id");
        try {
            mArticle = (GBArticle) GBItemFactory.createItem(new JSONObject(args.getString("article")));
        } catch (JSONException e) {
            GBLog.e(TAG, "Article could not be recovered");
        }
        mAditionnalPaddingBottom = args.getInt("padding_bottom");
        mHtmlTemplate = args.getString("html_template");
        // The size the reader chose comes first, then the one given by the screen.
        mTextFontSize = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);
        // A stored value of 0 or less counts as unset (-1 when the key is missing), so the
        // argument is used instead, itself -1 when absent.
        if (mTextFontSize <= 0) {
            mTextFontSize = args.getInt("text_size", -1);
        }
    }

    /**
     * Top of the banner: under the navbar. The no-navbar variant starts at the top of the screen.
     */
    protected int getHeaderTop() {
        // Pixel value used as the header's top margin, and through it in the page's top padding.
        return NavbarUtils.getNavbarHeight(mSectionId);
    }

    /**
     * The size is always stored, so onPageFinished can apply it again after a load; it is pushed
     * into the page only once the WebView exists.
     */
    public void updateFontSize(int size) {
        mTextFontSize = size;
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + size + ");");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        // Read here so that formatHtml, called later from onCreateView, can set the alignment and
        // the text direction.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // The banner shows the thumbnail, else the first picture of the article.
        mHeaderUrl = mArticle.getThumbnail();
        List<GBItemPhoto> images = mArticle.getImages();
        // The first picture is used only when it is non-null; with no thumbnail and no usable
        // picture the header has no URL, and the banner gets the shorter height in onCreateView.
        if (!Utils.isStringValid(mHeaderUrl) && images != null && !images.isEmpty() && images.get(0) != null) {
            mHeaderUrl = images.get(0).getUrl();
        }

        // Insertion order puts the banner picture first under HEADER_IMAGE_ID, then every other
        // photo under its id; a photo whose URL equals the banner's is skipped, so that picture is
        // listed only once.
        Map<String, String> imageMapping = new LinkedHashMap<>();
        if (Utils.isStringValid(mHeaderUrl)) {
            imageMapping.put(HEADER_IMAGE_ID, mHeaderUrl);
        }
        if (images != null) {
            for (GBItemPhoto photo : images) {
                if (photo != null && Utils.isStringValid(photo.getUrl()) && !photo.getUrl().equals(mHeaderUrl)) {
                    imageMapping.put(photo.getId(), photo.getUrl());
                }
            }
        }
        // The banner tap and the page's GalleryPicture bridge both use this one instance and its
        // map.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imageMapping, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.article_detail_banner_fragment, container, false);
        mWebView = (ObservableWebView) v.findViewById(R.id.article_webview);
        // Scroll changes then arrive in onScroll, which moves the header.
        mWebView.addOnScrollChangedCallback(this);

        mHeader = v.findViewById(R.id.banner_header);
        ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) mHeader.getLayoutParams();
        headerParams.topMargin = getHeaderTop();
        // The height depends on whether a header picture exists, and together with the top margin
        // it sets the page's top padding below.
        headerParams.height = getResources().getDimensionPixelSize(Utils.isStringValid(mHeaderUrl)
                ? R.dimen.article_content_detail_banner_image_header_height
                : R.dimen.article_content_detail_banner_image_header_height_without_image);
        mHeader.setLayoutParams(headerParams);

        ImageView image = (ImageView) v.findViewById(R.id.banner_image);
        // The border colour fills the image view, so it remains as a plain band when there is no
        // picture to load.
        image.setBackgroundColor(Settings.getGbsettingsSectionDetailBordercolor(mSectionId));
        if (Utils.isStringValid(mHeaderUrl)) {
            DataManager.instance().loadItemImage(mHeaderUrl, image, null);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the gallery on the banner picture through the same interface the page
                    // uses.
                    mOpenPhotoJavascriptInterface.showDetailGalleryImage(HEADER_IMAGE_ID, true, 0, 0, 0, 0);
                }
            });
        }

        // The text starts below the banner.
        float density = getResources().getDisplayMetrics().density;
        // Pixels are turned into CSS px: a top margin of 168 px plus a height of 600 px at density
        // 3 gives 768 / 3 = 256px of padding.
        htmlContent = formatHtml(Math.round((headerParams.topMargin + headerParams.height) / density));
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets the first onPageFinished after this start request the photos again.
        imagesRequested = false;
        // The screen width is passed as the requested width of each photo.
        final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());

        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Applies the stored size through the page's setFontSize, including a size given
                // by updateFontSize while the page was loading.
                if (mTextFontSize > 0) {
                    updateFontSize(mTextFontSize);
                }
                Utils.handleDetailIframes(mWebView, mSectionId);
                List<GBItemPhoto> images = mArticle.getImages();
                // Photos are requested only after the page exists, so fadeIn has elements to
                // target; each result arrives in imageRetrieved.
                if (images != null && !imagesRequested) {
                    for (GBItemPhoto photo : images) {
                        if (photo != null && Utils.isStringValid(photo.getUrl())) {
                            DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(),
                                    ArticleDetailBannerFragment.this, screenSize.x, 10);
                        }
                    }
                    imagesRequested = true;
                }
                super.onPageFinished(view, url);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty or null URL is swallowed, because returning true stops the WebView from
                // loading it.
                if (url == null || url.length() == 0) {
                    return true;
                }
                try {
                    // Internal app links are handled first; a valid URL goes to the custom browser
                    // only when the section asks for it, and anything else goes to a generic view
                    // intent. Failures are only logged, and true is returned in every case, so the
                    // WebView never navigates by itself.
                    if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                        return true;
                    } else if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
                        IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
                    } else {
                        IntentUtils.doActionView(getActivity(), url);
                    }
                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                }
                return true;
            }
        });
        // JavaScript is needed for setFontSize, fadeIn and the two bridges below, which the page
        // reaches by the names VideoHTML5 and GalleryPicture.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setBackgroundColor(0x1000000);
        // Relative URLs in the page resolve against the app's base URL.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The page: raw article_html with the section's detail styles, the banner height as top
     * padding (in CSS px) and the article put in the template.
     */
    private String formatHtml(int paddingTop) {
        // The article's fields replace the template's tags, then line breaks become <br>, so that
        // "a\r\nb" turns into "a<br>b"; the alternation matches \r\n as a single break.
        String template = mHtmlTemplate != null ? mHtmlTemplate : Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        String content = mArticle.replaceTagsInString(template);
        content = content.replaceAll("(\r\n|\n)", "<br>");
        content = Utils.encapsulateIframes(content);

        String html = DataManager.instance().getStringFromResources(R.raw.article_html);
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace affects every "</style>" in the raw page, so the custom block, and next
        // the hidden-photo rule, follow or precede each closing tag.
        if (customCss != null) html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId))
            html = html.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");

        // Adds 8 to the extra padding in dp: 150 px at density 3 gives 8 + 50 = 58px.
        int paddingBottom = 8 + (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());
        html = html.replace("[VIEWPORT]", "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1")
                .replace("[MARGINLEFT]", Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) + "px")
                .replace("[MARGINRIGHT]", Settings.getGbsettingsSectionsMarginRight(mSectionId, false) + "px")
                .replace("[MARGINTOP]", "0px")
                .replace("[MARGINBOTTOM]", Settings.getGbsettingsSectionsMarginBottom(mSectionId, false) + "px")
                .replace("[PADDINGLEFT]", "8px")
                .replace("[PADDINGRIGHT]", "8px")
                .replace("[PADDINGTOP]", paddingTop + "px")
                .replace("[PADDINGBOTTOM]", paddingBottom + "px");

        // RTL sections force right alignment of the title, the infos and the text, whatever the
        // settings say.
        String align = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        String titleType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String subtitleType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String textType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        // Three @font-face declarations, for the title, subtitle and text fonts, with their URLs
        // made absolute.
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n",
                Utils.fontFaceCss(titleType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId))),
                Utils.fontFaceCss(subtitleType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId))),
                Utils.fontFaceCss(textType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))));
        html = html.replace("[TITLEFONT]", Utils.fontCss(titleType, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
                        Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), align))
                .replace("[SUBTITLEFONT]", Utils.fontCss(subtitleType, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), subtitleColor, align))
                .replace("[SUBTITLECOLOR]", UiUtils.colorForCss(subtitleColor))
                .replace("[TEXTFONT]", Utils.fontCss(textType, mTextFontSize, Settings.getGbsettingsSectionDetailTextfontColor(mSectionId),
                        mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId)))
                .replace("[FONTSIZE]", mTextFontSize + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link colour of 0 falls back to the subtitle colour.
        html = html.replace("[LINKCOLOR]", UiUtils.colorForCss(linkColor == 0 ? subtitleColor : linkColor))
                .replace("[BACKGROUNDCOLOR]", UiUtils.colorForCss(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))))
                .replace("[BORDERCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionDetailBordercolor(mSectionId)))
                .replace("[BORDER_WIDTH]", BORDER_WIDTH + "px")
                .replace("[SEPARATORCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)))
                .replace("[SEPARATORSTYLE]", UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)))
                .replace("[SEPARATORMARGINLR]", "center".equals(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId)) ? "auto" : "0")
                .replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        if (mIsRtl) {
            // Takes effect only if the raw page contains exactly this body and main div sequence.
            html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }
        // The article is inserted after every placeholder has been filled, so bracketed text
        // inside the article is left unchanged.
        html = html.replace("[CONTENT]", content);

        // The pictures referenced by id are put in by fadeIn once downloaded.
        List<GBItemPhoto> images = mArticle.getImages();
        if (images != null) {
            for (GBItemPhoto photo : images) {
                if (photo != null && Utils.isStringValid(photo.getUrl()) && html.contains(photo.getId())) {
                    // Every literal occurrence of the URL is removed (Pattern.quote makes dots and
                    // other symbols literal) for each photo whose id appears in the page, so that
                    // picture shows only through fadeIn.
                    html = html.replaceAll(Pattern.quote(photo.getUrl()), "");
                }
            }
        }
        return html;
    }

    @Override
    public void imageRetrieved(String id, String path) {
        if (mWebView != null) {
            mWebView.loadUrl(String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", id, "file://" + path,
                    FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0));
        }
    }

    @Override
    public void onScroll(int l, int t) {
        // The banner scrolls with the text.
        mHeader.setTranslationY(-t);
        // The header moves up by the scroll offset, so t = 200 gives a translation of -200 px.
        // Only the two known host activities get the event; any other host ignores it.
        if (getActivity() instanceof ArticleDetailActivity) {
            ((ArticleDetailActivity) getActivity()).onScroll(l, t);
        } else if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
        }
    }

    public String getSectionId() {
        return mSectionId;
    }
}
