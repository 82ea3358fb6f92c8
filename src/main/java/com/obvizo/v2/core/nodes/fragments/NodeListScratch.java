/*
 * Shows a section as an HTML page, held by DataManager, inside a WebView, and adds a small script
 * so the page can jump to other sections through a Java bridge. onCreateView loads the HTML,
 * injects the script before the closing body tag, patches the menu font size on older systems, and
 * installs a WebViewClient that intercepts every navigation. An intercepted URL either names a
 * section in one of two exact formats and goes to NodeScratchJavaScriptInterface.gbGoToSection, or
 * passes through interpretUrl. interpretUrl picks a handler by prefix (browser, store, mail,
 * phone, SMS, maps, other apps, share) and hands any other link to GBLinksManager.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NodeListScratch extends SimpleNavbarFragment {

	private final static String TAG = "NodeListScratch";

	/**
	 * Bridge exposed to page JavaScript as AndroidFunction and also called directly from Java for
	 * section links, so it is created before the WebViewClient is installed.
	 */
	private NodeScratchJavaScriptInterface mJavaScriptInterface;

	/**
	 * Page HTML after script injection and the font patch; stays null when DataManager returns
	 * nothing for this section's controller URL.
	 */
	private String data;
	
	public NodeListScratch() {
		super();
	}

	public NodeListScratch(String sectionId) {
		super(sectionId, -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);

		inflater.inflate(R.layout.node_from_scratch_fragment, getContentView(),
				true);

		mJavaScriptInterface = new NodeScratchJavaScriptInterface(getActivity());

		data = DataManager.instance().getHTML(
				Settings.getGbsettingsSectionsControllerurl(mSectionId));

		if (data != null) {
			// replaceAll takes a regex, but the plain tag has no special characters, so the script
			// is inserted before every closing body tag found.
			data = data.replaceAll("</body>", getJavascriptForScratchHome()
					+ "</body>");

			// pre-kitkat: emulate the vw-based menu font size
			if (!Utils.hasKitkat_API19()) {
				data = replaceVW(data);
			}

			GBLog.d(TAG, data);
		}

		WebView webView = (WebView) rootView
				.findViewById(R.id.from_scratch_webview);

		// add margin to webview to display it below the navbar
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView
				.getLayoutParams();
		// Pushes the page below the navbar; this is undone further down when the navbar is
		// translucent.
		layoutParams.topMargin = mNavbar.getNavBarHeight();
		webView.setLayoutParams(layoutParams);

		// Fully transparent so the fragment background shows wherever the page paints nothing.
		webView.setBackgroundColor(0x00000000);
		// This name must match the object the injected script calls,
		// AndroidFunction.gbGoToSection.
		webView.addJavascriptInterface(mJavaScriptInterface, "AndroidFunction");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// The plugins base URL with a trailing slash lets relative paths in the page resolve
		// against that folder.
		webView.loadDataWithBaseURL(
				DataManager.instance().getPluginsBaseUrl(mSectionId) + "/",
				data, "text/html", "UTF-8", null);

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new CustomWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// get the section id in the string (url may be gbGoToSection(xx) )

				Pattern pattern = Pattern.compile("(\\d+)");
				Matcher matcher = pattern.matcher(url);
				if (matcher.find()) {
					String sectionId = matcher.group(1);

					// Only an exact match of one of the two section formats counts; any other URL
					// that holds digits goes through interpretUrl.
					if (isRequestFormatCorrect(sectionId, url)) {
						// if the request match the format of scratch (contains a section id), then we call the function gbGoToSection
						mJavaScriptInterface.gbGoToSection(sectionId);
					} else {
						interpretUrl(url);
					}

				} else {
					interpretUrl(url);
				}

				// Always true, so the WebView never navigates away from the loaded page itself;
				// every link is handled here.
				return true;
			}

		});

		// if navbar is translucent, the webview is displayed behind it
		if (mNavbar.isNavbarTranslucent()) {
			// This is the same LayoutParams instance as above, changed in place, so the page
			// starts at the top behind the translucent bar.
			layoutParams = (RelativeLayout.LayoutParams) webView
					.getLayoutParams();
			layoutParams.topMargin = 0;
		}

		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		webView.setVerticalScrollBarEnabled(false);

		if (Utils.hasLollipop_API21())
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

		return rootView;
	}

	private String replaceVW(String data) {

		// Screen width in dp times 0.035 stands in for 3.5vw: a 360 dp wide screen gives 12.6,
		// written into the rule as "12.6px".
		final float size = UiUtils.convertPixelsToDp(
				UiUtils.getScreenDimensions(getActivity()).x, getActivity())
				* 0.035f;

		final String s = "<style type=\"text/css\">.menu li a span {font-size: "
				+ size + "px;}</style>";

		// 3.5vw => size, appended after the existing styles
		data = data.replace("</style>", "</style>" + s);

		return data;
	}

	/**
	 * Check if the url call was created by gbGoToSection, meaning it contains a
	 * section id
	 * 
	 * @param sectionId
	 * @param url
	 * @return a boolean to know if the id was found and if the string contains
	 *         gbGoToSection
	 */
	private boolean isRequestFormatCorrect(String sectionId, String url) {

		// Old format : gbGoToSection(id_section)
		// New format "obvizo://gotosection?id=60723602"

		return url.contentEquals("gbGoToSection('" + sectionId + "')")
				|| url.contentEquals("obvizo://gotosection?id="
						+ sectionId);
	}

	/**
	 * Branches are tested in order, so "http" also catches https before any other check. Returns
	 * true when a prefix branch handled the URL, otherwise the GBLinksManager result, which is
	 * false too when it throws; the caller ignores this value.
	 */
	private boolean interpretUrl(String url) {
		String decodedUrl;
		try {
			// Decoding turns encoded links such as "http%3A%2F%2F..." back into a form the prefix
			// checks can recognise; on failure the raw URL is used.
			decodedUrl = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			GBLog.e(TAG, "Impossible to decode URL", e);
			decodedUrl = url;
		}

		if (decodedUrl.startsWith("http")) {
			startCustomBrowser(decodedUrl);
		} else if (decodedUrl.contains("market://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(decodedUrl));
			startActivity(intent);
		} else if (decodedUrl.startsWith("mailto:")) {
			// Gets the undecoded URL and lets MailTo parse it.
			startMail(url);
		} else if (decodedUrl.startsWith("tel:")) {
			startTel(decodedUrl);
		} else if (decodedUrl.startsWith("sms:")) {
			startSMS(decodedUrl);
		} else if (decodedUrl.startsWith("obvizo://maps")) {
			startMap(decodedUrl);
		} else if (decodedUrl.startsWith("obvizo://openapp")) {
			startApp(decodedUrl);
		} else if (decodedUrl.startsWith("obvizo://gotosection")) {
			startSection(decodedUrl);
		} else if (decodedUrl.startsWith("obvizo://share")) {
			share(decodedUrl);
		} else if (decodedUrl.startsWith("obvizo://openExternal")) {
			// Gets the undecoded URL so the nested url parameter keeps its own encoded ? and & and
			// is not split into separate parameters.
			startExternalBrowser(url);
		} else {
			try {
				if (GBLinksManager.instance().processInternalLink(decodedUrl,
						GBLinkContextBundle.createWebviewContext(getActivity(), decodedUrl, mSectionId))) {
					return true;
				}
			} catch (Exception e) {
				GBLog.w(TAG, e.getMessage());
				return false;
			}
			return false;
		}

		return true;
	}

	private void startExternalBrowser(String url) {
		String impossibleUrl = null;
		String firstUrl = findParam(url, ".*[?&]url=([^&]+)", impossibleUrl);
		String secondUrl = findParam(url, ".*[?&]urlAndroid=([^&]+)", firstUrl);

		if (secondUrl != null) {
			try {
				secondUrl = URLDecoder.decode(secondUrl, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				GBLog.e(TAG, "Impossible to decode URL", e);
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(secondUrl));
			// The intent starts only if some installed activity can handle the link, so no
			// ActivityNotFoundException is raised here.
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			}
		}
	}

	private void share(String url) {
		// The text parameter becomes the share body and the link parameter the subject; a missing
		// parameter gives an empty string, and no picture is passed.
		String body = findParam(url, ".*[?&]text=([^&]+)", "");
		String subject = findParam(url, ".*[?&]link=([^&]+)", "");
		String picture_url = "";

		IntentUtils.share(getActivity(), body, subject, picture_url, null);
	}

	/**
	 * Returns capture group 1 of the first match, or the default when nothing matches. Because of
	 * the greedy leading ".*", the last occurrence of a parameter wins: ".*[?&]id=([^&]+)" on
	 * "x?id=1&id=2" gives "2", and a value stops at the next &.
	 */
	private String findParam(String checkedString, String regexp, String DefaultString) {
		Pattern pattern = Pattern.compile(regexp);
		Matcher matcher = pattern.matcher(checkedString);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return DefaultString;
	}

	private void startSection(String url) {
		// A link without an id parameter is dropped.
		String id = findParam(url, ".*[?&]id=([^&]+)", null);
		if (id != null)
			mJavaScriptInterface.gbGoToSection(id);
	}

	private void startApp(String url) {
		String scheme = findParam(url, ".*[?&]scheme=([^&]+)", "");
		String fallbackUrl = findParam(url, ".*[?&]url=([^&]+)", "");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
		try {
			// If no app handles the scheme, the url parameter opens in the custom browser instead;
			// an empty scheme or url is passed on as it is.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// If we can't find the app with the Scheme, start the custom
			// browser
			startCustomBrowser(fallbackUrl);
		}
	}

	private void startMap(String url) {
		url = url.replaceFirst("obvizo://", "http://maps.google.com/");
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	private void startTel(String url) {
		IntentUtils.dialNumber(getActivity(), url);
	}

	private void startSMS(String url) {
		// The number runs from "sms:" to the first & or ?, and the body is decoded a second time:
		// "sms:0612?body=Hi%2520you" arrives here as "Hi%20you" and ends as "Hi you". A malformed
		// % sequence throws IllegalArgumentException, which leaves the body as extracted.
		String number = findParam(url, "sms:([^&\\?]+)", "");
		String body = findParam(url, ".*[?&]body=([^&]+)", "");
		try {
			body = URLDecoder.decode(body, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}

		final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("address", number);
		smsIntent.putExtra("sms_body", body);

		// The SMS app opens only when the user confirms with OK in the alert that shows the
		// number.
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(smsIntent);
			}
		};

		Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), number, null, onClickListener, "OK", null, null);
	}

	private void startMail(String url) {
		MailTo mailTo = MailTo.parse(url);
		String to = mailTo.getTo();
		String subject = mailTo.getSubject();
		String body = mailTo.getBody();

		String uriText;
		if (Utils.isStringValid(to) || Utils.isStringValid(subject) || Utils.isStringValid(body)) {
			uriText = String.format("mailto:%s?subject=%s&body=%s",
					to == null ? "" : Uri.encode(to, "@,"),
					Uri.encode(subject == null ? "" : subject),
					Uri.encode(body == null ? "" : body));
		} else {
			uriText = url;
		}

		Uri uri = Uri.parse(uriText);
		Intent intentMail = new Intent(Intent.ACTION_SENDTO);
		intentMail.setData(uri);
		// A chooser with no title lets the user pick the mail app each time.
		startActivity(Intent.createChooser(intentMail, null));
	}

	private void startCustomBrowser(String url) {
		Intent intentBrowser = new Intent(getActivity(),
				CustomBrowserActivity.class);
		// The section id and url go to CustomBrowserActivity as extras, and the new screen slides
		// in from the bottom.
		intentBrowser.putExtra("sectionId", mSectionId);
		intentBrowser.putExtra("url", url);
		startActivity(intentBrowser);
		getActivity().overridePendingTransition(
				R.anim.swipe_in_bottom_to_top, 0);
	}

	/**
	 * html for going to other screens. It contains a call to java to know which
	 * screen interact with
	 **/
	private String getJavascriptForScratchHome() {
		// Defines a page-level gbGoToSection(id) that forwards to the AndroidFunction bridge, so
		// page scripts can call it directly as well as link to it.
		StringBuilder html = new StringBuilder();

		html.append("<script language=\"javascript\">");

		html.append("function gbGoToSection(id_section) {");
		html.append("AndroidFunction.gbGoToSection(id_section);");
		html.append("}");

		html.append("</script>");
		return html.toString();

	}

	/**
	 * Static, so it holds the activity explicitly instead of the fragment; that is the activity
	 * attached when onCreateView ran.
	 */
	public static class NodeScratchJavaScriptInterface {
		public Activity mActivity;

		NodeScratchJavaScriptInterface(Activity activity) {
			mActivity = activity;
		}

		@JavascriptInterface
		public void gbGoToSection(String sectionId) {
			GBLog.d(TAG, "Going to section " + sectionId);

			// Click-to-call sections are handed to GBLinksManager; every other type opens
			// HomeRootActivity on that section with a lateral slide.
			SettingsConstants.ModuleType type = Settings.getGbsettingsSectionsType(sectionId);

			if (type == SettingsConstants.ModuleType.CLICKTO) {
				GBLinksManager.instance().manageClickToCallLink(mActivity, sectionId);
			} else {
				Intent nextIntent = new Intent(mActivity, HomeRootActivity.class);
				nextIntent.putExtra("sectionId", sectionId);
				mActivity.startActivity(nextIntent);
				mActivity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			}
		}
	}
}
