/*
 * Shows one place as a web page. onCreate reads the section id, the place and the ad flag from the
 * arguments that the three-argument constructor stores. onCreateView loads the result of
 * formatHtml into a WebView, using the app's base URL. formatHtml fills the place template, then
 * inserts it as [CONTENT] into a page shell from resources; the shell also receives the section's
 * fonts, colours, paddings and text direction. Taps on links are intercepted by the WebView
 * client, and scroll positions are passed to the host when that host is a
 * MapsDetailClassicActivity.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

/**
 * Page of one place whose content template is HTML: the section's HTML template (its own, else
 * the app's maps template, else the built-in one) filled with the place: [TITLE] and the date
 * tags, [ADDRESS], [THUMBNAIL], [LATITUDE], [LONGITUDE] and [DIRECTIONS] (the directions label).
 * An "obvizo://maps…" link of the page opens the web maps page (e.g.
 * obvizo://maps?daddr=[LATITUDE],[LONGITUDE] gives directions); other links go through the
 * app's links, else to the app that opens them.
 */
public class MapsDetailGridFragment extends Fragment {
	private static final String TAG = MapsDetailGridFragment.class.getSimpleName();

	private String mSectionId;
	/**
	 * Read from the "place" argument, and formatHtml reads it without a null check, so the
	 * arguments must carry a place.
	 */
	private GBMaps mPlace;
	/**
	 * When true, the page gets bottom padding as tall as the ad band.
	 */
	private boolean mHasAdView;
	private WebView mWebView;

	/**
	 * Used by the framework to recreate the fragment, and the state then comes back from the saved
	 * arguments.
	 */
	public MapsDetailGridFragment() {
		super();
	}

	/**
	 * Inputs are kept in the arguments bundle rather than only in fields, so onCreate can read
	 * them again after the framework recreates the fragment through the no-argument constructor.
	 */
	public MapsDetailGridFragment(String sectionId, GBMaps place, boolean hasAdView) {
		super();
		Bundle bundle = new Bundle();
		bundle.putString("section_id", sectionId);
		bundle.putParcelable("place", place);
		bundle.putBoolean("has_ad_view", hasAdView);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, the three fields keep their defaults: null, null and false.
		if (bundle != null) {
			mSectionId = bundle.getString("section_id");
			mPlace = bundle.getParcelable("place");
			mHasAdView = bundle.getBoolean("has_ad_view");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.maps_detail_grid_fragment, container, false);
		mWebView = (WebView) view.findViewById(R.id.maps_detail_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The WebView is transparent so that the page's own [BACKGROUNDCOLOR], which may include
		// opacity, decides what shows behind the text.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Empty URLs are ignored, but they are still reported as handled below.
				if (Utils.isStringValid(url)) {
					try {
						if (url.startsWith("obvizo://maps")) {
							IntentUtils.doActionView(getActivity(), url.replaceFirst("obvizo://", "http://maps.google.com/"));
						} else if (!GBLinksManager.instance().processInternalLink(url,
								GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
							IntentUtils.doActionView(getActivity(), url);
						}
					} catch (Exception e) {
						// A link that cannot be opened only writes a warning.
						GBLog.w(TAG, e.getMessage());
					}
				}
				// Every URL is reported as handled, so the WebView never navigates away from the
				// generated page.
				return true;
			}
		});
		mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Hosts other than MapsDetailClassicActivity are not told about scrolling.
				if (getActivity() instanceof MapsDetailClassicActivity) {
					// getContentHeight is in CSS pixels, so it is multiplied by density before the
					// visible height is subtracted. For example, 1000 × 2.0 − 1200 gives 800 px of
					// possible scroll.
					int maxScroll = (int) (mWebView.getContentHeight() * getResources().getDisplayMetrics().density) - mWebView.getHeight();
					((MapsDetailClassicActivity) getActivity()).onScroll(maxScroll, scrollY);
				}
			}
		});
		// Relative URLs in the HTML resolve against the app's base URL.
		mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatHtml(), "text/html", "UTF-8", null);
		return view;
	}

	private String formatHtml() {
		String template = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
		if (!Utils.isStringValid(template)) {
			template = Settings.getGbsettingsMapshtmltemplate();
		}
		if (!Utils.isStringValid(template)) {
			template = DataManager.instance().getStringFromResources(R.raw.maps_detail_template_html);
		}
		// When getDestination returns null, [DIRECTIONS] becomes empty instead of the section's
		// infostrip text.
		String destination = MapsDetailFragment.getDestination(mPlace);
		// replaceTagsInString fills the place's own tags first. A missing address or thumbnail
		// becomes an empty string, so no literal tag is left, and the thumbnail path is made
		// absolute before it is inserted.
		String content = mPlace.replaceTagsInString(template)
				.replace("[ADDRESS]", mPlace.getAddress() != null ? mPlace.getAddress() : "")
				.replace("[THUMBNAIL]", mPlace.getThumbnail() != null ? DataManager.instance().getItemsAbsoluteUrl(mPlace.getThumbnail()) : "")
				.replace("[LATITUDE]", String.valueOf(mPlace.getLatitude()))
				.replace("[LONGITUDE]", String.valueOf(mPlace.getLongitude()))
				.replace("[DIRECTIONS]", destination != null ? Settings.getGbsettingsSectionsInfostrip(mSectionId) : "");

		// The navbar and ad heights are screen pixels, while CSS px are density-independent, so
		// both are divided by density and truncated. For example, a 168 px navbar at density 3.0
		// gives 56px of top padding.
		float density = getResources().getDisplayMetrics().density;
		int paddingTop = (int) (NavbarUtils.getNavbarHeight(mSectionId) / density);
		int paddingBottom = mHasAdView ? (int) (getResources().getDimensionPixelOffset(R.dimen.maps_detail_ad_height) / density) : 0;
		GBSettingsFont titleFont = Settings.getGbsettingsSectionDetailTitlefont(mSectionId);
		GBSettingsFont textFont = Settings.getGbsettingsSectionDetailTextfont(mSectionId);
		// rtl sets both the text alignment passed to the font CSS and the [DIR] value.
		boolean rtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		// The place content replaces [CONTENT] last, after every shell tag has been filled, so
		// shell values never overwrite text that happens to sit inside the place content.
		String html = DataManager.instance().getStringFromResources(R.raw.maps_detail_html);
		// [FONT-FACE] receives the fontFaceCss output for the title font, then for the text font,
		// one per line.
		return html.replace("[FONT-FACE]", Utils.fontFaceCss(titleFont.getFontType(), DataManager.instance().getItemsAbsoluteUrl(titleFont.getUrlFont()))
						+ "\n" + Utils.fontFaceCss(textFont.getFontType(), DataManager.instance().getItemsAbsoluteUrl(textFont.getUrlFont())))
				.replace("[TITLEFONT]", Utils.fontCss(titleFont.getFontType(), titleFont.getSize(), titleFont.getColor(), rtl ? "right" : "left"))
				.replace("[TEXTFONT]", Utils.fontCss(textFont.getFontType(), textFont.getSize(), textFont.getColor(), rtl ? "right" : "left"))
				.replace("[LINKCOLOR]", UiUtils.colorForCss(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId).getColor()))
				.replace("[BACKGROUNDCOLOR]", UiUtils.colorForCss(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
						Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))))
				.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px")
				.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), paddingBottom + "px")
				.replace("[DIR]", rtl ? "rtl" : "ltr")
				.replace("[CONTENT]", content);
	}
}
