/*
 * Shows a section's configured web page in a WebView and decides where each tapped link goes.
 * onCreateView reads the section settings, sets up the WebView, and installs two clients. The
 * chrome client handles geolocation prompts, file choosers and console messages. The view client
 * sends URLs to media players, dialer, mail, SMS, maps, other apps, the custom browser or internal
 * link handling, and lets all other URLs load in place. A load error sets mHasReceivedError and
 * loads about:blank; when that blank page finishes, onPageFinished shows the error placeholder. A
 * file chooser started with request code 1 stores its callback, which onActivityResult answers and
 * then clears.
 */
package com.obvizo.v2.core.html.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* Fragment showing a web page, using the URL set in the section settings.
*/
public class CustomUrl extends SimpleNavbarFragment
{
    private static final String TAG = "CustomUrl";
    /**
     * Shows the loading placeholder until a page finishes without error, and the connection-error
     * placeholder once about:blank finishes after a failure.
     */
    private ImageView mLoadingOrErrorImage;
    /**
     * Set by onReceivedError and read by onPageFinished. It is cleared only when the about:blank
     * page loaded after an error finishes, so the WebView stays hidden until then.
     */
    private boolean mHasReceivedError = false;

    private WebView mWebview;

    private ValueCallback<Uri> mUploadMessage;
    /**
     * Callback of the open file chooser; onActivityResult answers it for request code 1 and then
     * sets it to null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    private Uri mCapturedImageURI = null;

    public CustomUrl()
    {
        super();
    }

    public CustomUrl(String sectionId, int subsectionIndex)
    {
        super(sectionId, subsectionIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
    {

        // The base class builds the root view and navbar; the content layout is inflated into its
        // content view, so later lookups search the returned root.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        final String url = Settings.getGbsettingsSectionsUrl(mSectionId);

        String fileUrl = url;
        // Relative document paths get the app base URL in front, e.g. "/docs/a.pdf" becomes base
        // URL + "/docs/a.pdf"; other values are used as they stand.
        if (Utils.isStringValid(url) && url.startsWith("/docs"))
        {
            fileUrl = GBLinksManager.getAppBaseURL() + url;
        }

        inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);

        mLoadingOrErrorImage = (ImageView) view.findViewById(R.id.custom_loading_or_error_image);
        mLoadingOrErrorImage.setBackground(DataManager.instance().
                getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));

        mWebview = (WebView) view.findViewById(R.id.custom_webview);

        // Keep the webview below the nav bar
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        // Uses the navbar height as the top margin so page content starts under the navbar instead
        // of behind it.
        rl.topMargin = mNavbar.getNavBarHeight();

        mWebview.setLayoutParams(rl);

        // Alpha 0 makes the WebView fully transparent until the page paints its own background.
        mWebview.setBackgroundColor(0x00000000);

        if (!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId))
        {
            mWebview.getSettings().setBuiltInZoomControls(true);
        }

        // Enable Javascript
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Registers the bridge object under the name "VideoHTML5", which the script injected by
        // handleHTM5Videos calls.
        mWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity()), "VideoHTML5");
        mWebview.getSettings().setGeolocationEnabled(true);

        // Permit the local storage usage
        mWebview.getSettings().setDomStorageEnabled(true);

        // Allow mixed http and https in webview
        if (Utils.hasLollipop_API21())
        {
            // setMixedContentMode exists only from API 21, hence the version check.
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (Settings.getGbsettingsSectionsScalespagetofit(mSectionId))
        {
            // Together these lay the page out at a wide viewport, then zoom out so its full width
            // fits the screen.
            mWebview.getSettings().setUseWideViewPort(true);
            mWebview.getSettings().setLoadWithOverviewMode(true);
        }
        mWebview.requestFocus(View.FOCUS_DOWN);

        if (Settings.getGbsettingsSectionsDisablecacheredirects(mSectionId))
        {
            // Passing true also deletes the cached files on disk, not only the in-memory cache.
            mWebview.clearCache(true);
        }

        mWebview.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    GeolocationPermissions.Callback callback)
            {
                // Grants only when the app already holds location permission; otherwise the
                // callback is never invoked and the page's request gets no answer.
                if (PermissionsUtils.isLocationPermissionGranted())
                {
                    callback.invoke(origin, true, false);
                }
            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams)
            {
                // A chooser still pending is answered with null before the new callback replaces
                // it, so the old request does not stay open.
                if (mFilePathCallback != null)
                {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");

                if (Utils.hasLollipop_API21() && fileChooserParams != null && fileChooserParams.getAcceptTypes() != null
                        && fileChooserParams.getAcceptTypes().length > 0)
                {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);

                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose a file");

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {});

                // Request code 1 is the value onActivityResult checks before handing results to
                // mFilePathCallback.
                startActivityForResult(chooserIntent, 1);

                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage)
            {
                // Forward to the legacy overload
                onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
                // Returning true marks the message as handled; the legacy overload below does
                // nothing, so page console output is dropped.
                return true;
            }

            // Console messages are ignored
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID)
            {
            }
        });

        mWebview.setWebViewClient(new CustomWebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {

                GBLog.v(TAG, "should override url : " + url);

                // The undecoded form is kept for mailto and openExternal, which parse their own
                // encoded parameters. If decoding throws, url keeps its raw value.
                String originalUrl = url;

                try
                {
                    url = URLDecoder.decode(url, "UTF-8");
                }
                catch (Exception e)
                {
                    GBLog.e(TAG, "Impossible to decode URL", e);
                }

                GBLog.d(TAG, "shouldOverride: " + url);

                // Suffix checks come before scheme checks, so an http link ending in ".mp3" opens
                // an audio player instead of the custom browser.
                if (url.endsWith(".mp3"))
                {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "audio/*");
                    view.getContext().startActivity(intent);
                    return true;
                }
                else if (url.endsWith(".mp4") || url.endsWith(".3gp"))
                {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                    view.getContext().startActivity(intent);
                    return true;
                }

                else if (url.contains("market://"))
                {
                    IntentUtils.doActionViewAndGetCanResolveIntent(view.getContext(), url);
                    return true;
                }
                else if (url.startsWith("tel:"))
                {
                    startTel(url);
                    return true;
                }
                else if (url.startsWith("mailto:"))
                {
                    startMail(originalUrl);
                    return true;
                }
                else if (url.startsWith("sms:"))
                {
                    startSMS(url);
                    return true;
                }
                else if (url.startsWith("obvizo://openExternal"))
                {
                    startExternalBrowser(originalUrl);
                    return true;
                }

                else if (Utils.isDocFile(url) && !Utils.isDocEmbedded(url))
                {
                    // If the current page is already the embedded viewer, the document opens in an
                    // external app; otherwise it is wrapped in the viewer. A document tapped
                    // inside the viewer therefore does not get a second viewer around it.
                    if (Utils.isDocEmbedded(mWebview.getUrl()))
                    {
                        IntentUtils.doActionView(getActivity(), url);
                    }
                    else
                    {
                        mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
                    }

                    return true;
                }

                else if (url.endsWith(".mht"))
                {
                    IntentUtils.doActionView(getActivity(), url);
                    return true;
                }
                else if (url.startsWith("http") && !Settings.getGbsettingsSectionsDisablecustombrowser(mSectionId))
                {
                    // Only links to another host are opened in the custom browser
                    if (!Utils.getHostnameFromUrl(url).equals(Utils.getHostnameFromUrl(Settings.getGbsettingsSectionsUrl(mSectionId))))
                    {
                        startCustomBrowser(url);
                        return true;
                    }

                }
                else
                {
                    if (url.contains("market://"))
                    {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    else if (url.startsWith("obvizo://maps"))
                    {
                        startMap(url);
                        return true;
                    }
                    else if (url.startsWith("obvizo://openapp"))
                    {
                        startApp(url);
                        return true;
                    }
                    else if (url.startsWith("obvizo://gotosection"))
                    {
                        startSection(url);
                        return true;
                    }
                    else if (Utils.isDocFile(url) && !Utils.isDocEmbedded(url))
                    {
                        if (Utils.isDocEmbedded(view.getUrl()))
                        {
                            IntentUtils.doActionView(getActivity(), url);
                        }
                        else
                        {
                            view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
                        }

                        return true;
                    }
                    else if (url.startsWith("intent://"))
                    {
                        IntentUtils.processIntentUri(getActivity(), url);
                        return true;
                    }
                    else
                    {
                        try
                        {
                            // Asks the links manager first, giving it a WebView context for this
                            // section; if it declines or throws, the base client decides.
                            if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)))
                            {
                                return true;
                            }
                        }
                        catch (Exception e)
                        {
                            GBLog.w(TAG, e.getMessage());
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                // Returning false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                GBLog.d(TAG, "onPageFinished: " + url);
                // The about:blank page that follows an error swaps in the error placeholder and
                // hides the page. Any other page that finishes while the flag is set stays hidden.
                if (mHasReceivedError && url.contentEquals("about:blank"))
                {
                    mHasReceivedError = false;
                    mLoadingOrErrorImage.setBackground(DataManager.instance().
                            getSettingsDrawable(Settings.getGbsettingsSectionsConnectionerrorplaceholderImageurl(mSectionId)));
                    mLoadingOrErrorImage.setVisibility(View.VISIBLE);
                    mWebview.setVisibility(View.INVISIBLE);
                }
                else if (mHasReceivedError)
                {
                    mWebview.setVisibility(View.INVISIBLE);
                }
                else
                {
                    mWebview.setVisibility(View.VISIBLE);
                    mLoadingOrErrorImage.setVisibility(View.INVISIBLE);
                    // Both run after every successful finish, because script state injected into
                    // one page does not carry over to the next load.
                    Utils.handleDetailIframes(view, mSectionId);
                    handleHTM5Videos();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                GBLog.d(TAG, "onReceivedError: " + failingUrl + "    description" + description);
                // The toast needs an attached activity; after detaching, only the flag and the
                // blank load still happen.
                if (description != null && getActivity() != null)
                {
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                }
                mHasReceivedError = true;
                // Replaces the failed page; the onPageFinished call for about:blank then shows the
                // error placeholder.
                mWebview.loadUrl("about:blank");
            }
        });

        if (Utils.isStringValid(fileUrl))
        {
            // Manage docs
            if (Utils.isDocFile(fileUrl) && !Utils.isDocEmbedded(fileUrl))
            {
                mWebview.loadUrl("http://docs.google.com/gview?embedded=true&url=" + fileUrl);
            }
            else
            {
                String udid = StatsManager.getDeviceUdid();
                if (udid == null)
                {
                    udid = "";
                }
                fileUrl = fileUrl.replace("[UDID]", udid);
                mWebview.loadUrl(fileUrl);
            }
        }

        return view;
    }

    /**
	 * Handle the HTML5 Videos click. Overrides the html tag click event to open
	 * the stream with the default video player.
	 */
    private void handleHTM5Videos()
    {
        // For each video element a play listener pauses the video, rewinds it to 0 and passes its
        // currentSrc to VideoHTML5.viewVideo, so playback happens outside the page.
        mWebview.loadUrl("javascript:(function(){"
        + "var b=document.getElementsByTagName(\"video\");"
        + "videosCount=b.length;"
        + "for(var a=0;a<videosCount;a++){"
        + "(function(c){"
        + "b[c].addEventListener(\"play\",function(f){"
        + "f.preventDefault();"
        + "var d=b[c];"
        + "d.pause();"
        + "d.currentTime=0;"
        + "VideoHTML5.viewVideo(b[c].currentSrc)"
        + "},false)"
        + "})(a)"
        + "}"
        + "})();");

    }

    private void startExternalBrowser(String url)
    {
        // "url" is the fallback for "urlAndroid": "?url=A&urlAndroid=B" opens B, "?url=A" opens A,
        // and if neither is present nothing happens. The value is decoded once here because the
        // raw link was passed in.
        String link = findParam(url, ".*[?&]url=([^&]+)", null);
        String linkA = findParam(url, ".*[?&]urlAndroid=([^&]+)", link);

        if (linkA != null)
        {
            try
            {
                linkA = URLDecoder.decode(linkA, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                GBLog.e(TAG, "Impossible to decode URL", e);
            }

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(linkA));

            // If no app can handle the link, nothing is started and nothing is shown.
            if (i.resolveActivity(getActivity().getPackageManager()) != null)
            {
                startActivity(i);
            }
        }
    }

    private void startMail(String url)
    {
        // When any of to, subject or body is present, the link is rebuilt with each part
        // percent-encoded; "@" and "," stay unencoded so comma-separated recipients survive. A
        // subject "Hi there" becomes "Hi%20there". Other header fields are not carried into the
        // rebuilt link.
        MailTo mt = MailTo.parse(url);
        String mailto;
        if (Utils.isStringValid(mt.getTo()) || Utils.isStringValid(mt.getSubject())
                || Utils.isStringValid(mt.getBody()))
        {
            mailto = String.format("mailto:%s?subject=%s&body=%s",
                    Uri.encode(mt.getTo() == null ? "" : mt.getTo(), "@,"),
                    Uri.encode(mt.getSubject() == null ? "" : mt.getSubject()),
                    Uri.encode(mt.getBody() == null ? "" : mt.getBody()));
        }
        else
        {
            mailto = url;
        }
        Uri uri = Uri.parse(mailto);

        Intent email = new Intent(Intent.ACTION_SENDTO);
        email.setData(uri);

        // A null title makes the system use its default chooser title.
        startActivity(Intent.createChooser(email, null));
    }

    private void startSMS(String url)
    {

        // The recipient is the text after "sms:" up to the first "&" or "?". For
        // "sms:123?body=Hi", to is "123" and body is "Hi"; a missing part becomes "".
        String to = findParam(url, "sms:([^&\\?]+)", "");
        String body = findParam(url, ".*[?&]body=([^&]+)", "");

        try
        {
            body = URLDecoder.decode(body, "UTF-8");
        }
        catch (UnsupportedEncodingException | IllegalArgumentException e1)
        {
            // On a decoding failure the body keeps the text that was extracted.
            e1.printStackTrace();
        }

        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("address", to);
        smsIntent.putExtra("sms_body", body);

        DialogInterface.OnClickListener onOkClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startActivity(smsIntent);
            }
        };

        // The messaging app opens only after the user taps OK on an alert that shows the
        // recipient.
        Utils.showAlert(getActivity(), Languages.getPluginAlertSMSTitle(), to, null,
                onOkClickListener, "OK", null, null);
    }

    private void startTel(String url)
    {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        // The dialer is started only when some app can resolve the intent; otherwise the tap does
        // nothing.
        if (Utils.canResolveIntent(intent))
        {
            startActivity(intent);
        }
    }

    /**
     * Returns capture group 1 of the first match, or defaultValue when nothing matches; the loop
     * always returns on its first pass. The pattern is compiled on each call.
     */
    private String findParam(String str, String regex, String defaultValue)
    {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        while (m.find())
        {
            return m.group(1);
        }

        return defaultValue;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        if (requestCode == 2888)
        {
            if (mUploadMessage == null)
            {
                return;
            }

            Uri result = null;

            try
            {
                if (resultCode == android.app.Activity.RESULT_OK)
                {
                    result = intent == null ? mCapturedImageURI : intent.getData();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(GBApplication.getAppContext(), "activity :"
                        + e, Toast.LENGTH_LONG).show();
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        else if (requestCode != 1 || mFilePathCallback == null)
        {
            return;
        }
        else
        {
            // results stays null on cancel or when no data comes back; null is still delivered so
            // the page's chooser request ends.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null)
            {
                // A multiple selection arrives as ClipData with one URI per item; a single pick
                // arrives as the data string.
                if (intent.getClipData() != null)
                {
                    ClipData cd = intent.getClipData();
                    results = new Uri[cd.getItemCount()];

                    for (int i = 0; i < cd.getItemCount(); i++)
                    {
                        results[i] = cd.getItemAt(i).getUri();
                    }
                }
                else if (intent.getDataString() != null)
                {
                    results = new Uri[] {Uri.parse(intent.getDataString())};
                }
            }

            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        }

        return;
    }

    private void startSection(String url)
    {
        String id = findParam(url, ".*[?&]id=([^&]+)", null);
        if (id != null)
        {
            ((RootActivity)getActivity()).switchMenuEntry(id);
        }
    }

    private void startApp(String url)
    {

        String scheme = findParam(url, ".*[?&]scheme=([^&]+)", "");
        String urlweb = findParam(url, ".*[?&]url=([^&]+)", "");
        String urlwebFormated = urlweb.replace("https://", "").replace("http://", "");
        Intent myintent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + urlwebFormated));
        try
        {
            startActivity(myintent);
        }
        catch (ActivityNotFoundException anfe)
        {
            startCustomBrowser(urlweb);
        }

    }

    private void startMap(String url)
    {
        url = url.replaceFirst("obvizo://", "http://maps.google.com/");
        Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(map);
    }

    private void startCustomBrowser(String url)
    {
        // Without an attached activity the link is dropped, since both the intent and the
        // transition need one.
        if (getActivity() != null)
        {
            Intent intent = new Intent(getActivity(), CustomBrowserActivity.class);
            intent.putExtra("sectionId", mSectionId);
            intent.putExtra("url", url);

            startActivity(intent);

            // The new screen slides in from the bottom; 0 means the current screen gets no exit
            // animation.
            getActivity().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
        }
    }

    @Override
	protected boolean isNavbarCollapsed()
	{
		// This section always reports its navbar as collapsed.
		return true;
	}
}
