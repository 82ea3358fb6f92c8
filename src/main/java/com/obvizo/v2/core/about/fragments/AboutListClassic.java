/*
 * Builds the about page as one HTML string and shows it in a WebView placed below the navbar.
 * formatHtml takes the raw about_html template and swaps each bracketed placeholder for a value
 * from the section's settings: padding, fonts, colours, separator, text direction and, last of
 * all, the article itself. The WebView's client sends every link it is asked to open away from the
 * page. Links go first to GBLinksManager, then to the custom browser or a view intent. The page's
 * own background is transparent, so the colour set on the WebView is what the reader sees.
 */
package com.obvizo.v2.core.about.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Classic about page (no banner): the section's article, its title as a heading above its HTML
 * content with the images in place, in a page under the navbar built from raw about_html and the
 * section's fonts and colours. Links go to the link manager, else to the custom browser when the
 * section asks for it, else to a view intent.
 */
public class AboutListClassic extends SimpleNavbarFragment {

    private static final String TAG = AboutListClassic.class.getSimpleName();
    /**
     * Used in pixels for all four padding placeholders of the template, so the text sits 8px from
     * each edge.
     */
    private static final int PADDING = 8;
    /**
     * Width in pixels given to the template's [BORDER_WIDTH] placeholder.
     */
    private static final int BORDER_WIDTH = 1;

    private WebView mWebView;

    public AboutListClassic() {
        super();
    }

    public AboutListClassic(String sectionId) {
        super(sectionId, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The page layout is added inside the content view that the navbar fragment created, so it
        // must be inflated after super.onCreateView.
        inflater.inflate(R.layout.pages_about_list_classic_fragment, getContentView(), true);

        mWebView = (WebView) view.findViewById(R.id.about_classic_webview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        // The top margin equals the navbar height, so the first line of the article starts just
        // below the navbar and is not covered by it.
        params.topMargin = mNavbar.getNavBarHeight();
        mWebView.setLayoutParams(params);

        int background = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // A fully transparent colour would let the WebView draw its own white
        mWebView.setBackgroundColor(background == Color.TRANSPARENT ? 0x01000000 : background);
        // JavaScript must be on for the page's scripts and for the VideoHTML5 interface added
        // below to be reached from the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Utils.hasLollipop_API21()) {
            // Lets http resources load inside the page whatever the scheme of the base URL; this
            // setting exists only from API 21.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Iframes are handled once the page has loaded, so they are already in the DOM
                // when the section's rules are applied to them.
                Utils.handleDetailIframes(view, mSectionId);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A null or empty URL is swallowed: returning true stops the WebView from loading
                // anything.
                if (url == null || url.length() == 0) {
                    return true;
                }
                try {
                    // The link manager gets the first chance; only links it does not handle fall
                    // through to the browser choice below.
                    if (!GBLinksManager.instance().processInternalLink(url,
                            GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                        // The custom browser is used only for a well formed URL when the section
                        // asks for it; any other link, such as a custom scheme, goes to a view
                        // intent.
                        if (URLUtil.isValidUrl(url) && Settings.getGbsettingsSectionsOpenlinkoncustombrowser(mSectionId)) {
                            IntentUtils.startCustomBrowser(getActivity(), url, mSectionId);
                        } else {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                    }
                } catch (Exception e) {
                    // A link that fails to open is only logged, and the page stays where it is.
                    GBLog.w(TAG, "Link not opened: " + e.getMessage());
                }
                // Always true, so the WebView never navigates away from the about page by itself.
                return true;
            }
        });
        // Relative links and resources in the page resolve against the app base URL; no history
        // URL is given.
        mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatHtml(), "text/html", "UTF-8", null);
        return view;
    }

    /**
     * The page: raw about_html filled with the section's settings and its article.
     */
    private String formatHtml() {
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
        // The heading is added only when the title is a valid string, so an article without a
        // title starts directly with its content div.
        String content = (Utils.isStringValid(title) ? "<h1>" + title + "</h1>" : "")
                + "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
        // Plain line breaks in the settings text would collapse in HTML; each CRLF or LF becomes a
        // <br>.
        content = content.replaceAll("(\r\n|\n)", "<br>");
        content = Utils.encapsulateIframes(content);

        String html = DataManager.instance().getStringFromResources(R.raw.about_html);
        String customCss = Settings.getGbsettingsSectionsCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace changes every match, so the custom CSS follows each closing style tag
            // of the template, and its rules come after the template's own rules.
            html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }
        // Fixes the page to the device width with zooming turned off.
        html = html.replace("[VIEWPORT]", "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");
        html = html.replace("[PADDINGLEFT]", PADDING + "px").replace("[PADDINGRIGHT]", PADDING + "px")
                .replace("[PADDINGTOP]", PADDING + "px").replace("[PADDINGBOTTOM]", PADDING + "px");

        // A right to left section forces both the title and the subtitle to the right; otherwise
        // the title uses the section's own alignment.
        String titleAlign = isRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId);
        String textAlign = isRtl ? "right" : "left";
        String titleType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        String subtitleType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        String textType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int textSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        DataManager dm = DataManager.instance();
        // Three @font-face rules, one each for the title, subtitle and text fonts, with each font
        // URL made absolute by the data manager.
        html = html.replace("[FONT-FACE]",
                Utils.fontFaceCss(titleType, dm.getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId))) + "\n"
                + Utils.fontFaceCss(subtitleType, dm.getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId))) + "\n"
                + Utils.fontFaceCss(textType, dm.getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId))));
        html = html.replace("[TITLEFONT]", Utils.fontCss(titleType, Settings.getGbsettingsSectionsTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsTitlefontColor(mSectionId), titleAlign));
        html = html.replace("[SUBTITLEFONT]", Utils.fontCss(subtitleType, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), titleAlign));
        html = html.replace("[TEXTFONT]", Utils.fontCss(textType, textSize, Settings.getGbsettingsSectionsTextfontColor(mSectionId), textAlign));
        // The same text size also fills [FONTSIZE], given in px.
        html = html.replace("[FONTSIZE]", textSize + "px");

        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A link colour of 0 counts as unset, so links then take the subtitle colour.
        html = html.replace("[LINKCOLOR]", UiUtils.colorForCss(linkColor != 0 ? linkColor : Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId)));
        // The page background stays transparent, so the colour set on the WebView above shows
        // through.
        html = html.replace("[BACKGROUNDCOLOR]", UiUtils.colorForCss(Color.TRANSPARENT));
        html = html.replace("[BORDERCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionsBordercolor(mSectionId)));
        html = html.replace("[BORDER_WIDTH]", BORDER_WIDTH + "px");
        html = html.replace("[SEPARATORCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        html = html.replace("[SEPARATORSTYLE]", UiUtils.borderTypeForCss(separatorType));
        // The blockquote rules follow the text direction.
        html = html.replace("[BLOCKQUOTE]", isRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        if (isRtl) {
            // dir="rtl" is added only when the template contains exactly this opening tag.
            html = html.replace("<div class=\"main\">", "<div class=\"main\" dir=\"rtl\">");
        }
        // The content goes in last, so that its own text is left as it is
        return html.replace("[CONTENT]", content);
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Always reports the navbar as collapsed to the base fragment.
        return true;
    }
}
