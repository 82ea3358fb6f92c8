/*
 * Shows a settings section's credits either as an HTML page in a WebView or as styled plain text
 * under a collapsed navbar. startActivity passes the section id as an extra and plays a forward
 * lateral animation, and finish plays the matching backward one. onCreate uses the inherited
 * mSectionId: a creditshtml value of 1 builds a page from a raw template through formatHtml and
 * hides the scroll view, and any other value hides the WebView and fills the TextView. onStart and
 * onStop pair a global activity counter with StatsManager tracking, and onResume logs the page
 * view.
 */
package com.obvizo.v2.core.settings.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.util.regex.Pattern;

public class SettingsDetailClassicActivity extends GBNavbarActivity {
	
	/**
	 * The extra key is "sectionId"; overridePendingTransition must come right after startActivity
	 * to replace the default transition.
	 */
	public static void startActivity(Activity activity, String sectionId) {
		Intent intent = new Intent(activity, SettingsDetailClassicActivity.class);
		intent.putExtra("sectionId", sectionId);
		activity.startActivity(intent);
		activity.overridePendingTransition(
				R.anim.activity_forward_enter_lateral_animation,
				R.anim.activity_forward_exit_lateral_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflates into the parent's mContent and attaches at once, so the findViewById lookups
		// below can find these views.
		getLayoutInflater().inflate(R.layout.settings_detail_classic_activity, mContent, true);
		
		CommonNavbarButton backBtn = CommonNavbarButton.createBackButton(this, mSectionId);
		// Finishing through the back button goes through the overridden finish, which plays the
		// backward animation.
		mNavBar.addLeftButton(backBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingsDetailClassicActivity.this.finish();
			}
		});
		
		// Applied as native padding on the container; formatHtml reads the same margins with false
		// and puts them into the CSS.
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		FrameLayout container = (FrameLayout) findViewById(R.id.settings_detail_classic_container);
		container.setPadding(marginLeft, marginTop, marginRight, marginBottom);

		WebView webview = (WebView) findViewById(R.id.settings_detail_classic_webview);
		RelativeLayout.LayoutParams webviewParams = (RelativeLayout.LayoutParams) webview.getLayoutParams();
		// The WebView and the scroll view both get a top margin equal to the navbar height so
		// content starts below it; the casts require their parent to be a RelativeLayout.
		webviewParams.topMargin = mNavBar.getNavBarHeight();
		webview.setLayoutParams(webviewParams);
		
		TextView textView = (TextView)findViewById(R.id.settings_detail_classic_textview);
		RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.settings_detail_classic_scrollview).getLayoutParams();
		scrollViewParams.topMargin = mNavBar.getNavBarHeight();
		findViewById(R.id.settings_detail_classic_scrollview).setLayoutParams(scrollViewParams);
		
		// Right alignment here covers only the text path; the HTML path handles right-to-left
		// through the font CSS in formatHtml.
		if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
			textView.setGravity(Gravity.RIGHT);
		}		
		
		// Only exactly 1 selects HTML; 0, 2 or any other value takes the plain-text path.
		int isHtml = Settings.getGbsettingsSectionsCreditshtml(mSectionId);
		if (isHtml == 1) {
			String html = formatHtml();
			findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);
			
			GBLog.bigString("html", new StringBuilder(html));
			webview.setWebChromeClient(new CustomWebChromeClient());
		    webview.setWebViewClient(new CustomWebViewClient() {
		    	
		    	@Override
		    	public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
		    	
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent i = new Intent(Intent.ACTION_VIEW);  
			        i.setData(Uri.parse(url));
			        SettingsDetailClassicActivity.this.startActivity(i);
			        
			        return true;
				}
		    });
		    webview.getSettings().setJavaScriptEnabled(true);
		    webview.getSettings().setDomStorageEnabled(true);
		    webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		    // The app base URL lets relative URLs in the template and content resolve.
		    webview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);
		    // almost fully transparent black background
	        webview.setBackgroundColor(0x01000000);
			// setMixedContentMode exists only from API 21, hence the version check.
			if (Utils.hasLollipop_API21()) {
				webview.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
		}
		else {
			webview.setVisibility(View.GONE);
			// In this path the credits content is shown as raw text, with no HTML parsing.
			String text = Settings.getGbsettingsSectionsCreditscontent(mSectionId);
			textView.setText(text);
	
			final int fontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
			textView.setTextColor(fontColor);
			final String fontUrl = Settings.getGbsettingsSectionsTextfontUrl(mSectionId);
			final Typeface font = DataManager.instance().getTypeface(fontUrl);
			textView.setTypeface(font);
			final float fontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
			textView.setTextSize(fontSize);
		}
	}
	
	@Override
	public boolean isNavbarCollapsed() {

		return true;
	}
	
	
	@Override
	public void onStart() {
		// The counter goes up before super.onStart so other activities see this one as started;
		// tracking starts only if it is not already running.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
			StatsManager.getInstance().startTracking();
    	}
		
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}
	
	@Override
	public void onStop() {
		
		GBApplication.decrementCounter();
		// Tracking stops only when the counter drops to zero, that is, when no counted activity is
		// still started.
		if (GBApplication.getCounterStateForBackground() == 0) {
			StatsManager.getInstance().stopTracking();
    	}

		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name is always "Credits", whatever the section.
		StatsManager.getInstance().trackPageView("Credits");
		StatsManager.getInstance().trackEvent("Settings detail view", "Did Appear", "Credits");
		FacebookManager.getInstance().activateInstallTracker(this);
	}
	
	/**
	 * Fills the placeholders of the raw settings_credits_html template with section settings and
	 * returns the finished page.
	 */
	private String formatHtml() {
		String html;
		
		int margintop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        int marginbottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginleft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginright = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        String rawContent = Settings.getGbsettingsSectionsCreditscontent(mSectionId);
        // Adds attributes to tags written with a space right after the name: "<img src=a>" becomes
        // "<img max-width="100%" height=auto src=a>". "<IMG " or "<img" followed by a line break
        // do not match.
        String content = rawContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // \r\n is tried first, so a Windows line break gives one <br>, not two; a lone \r stays as
        // it is.
        content = content.replaceAll("(\r\n|\n)", "<br>");
        
        DataManager dm = DataManager.instance();
        String viewportHtml = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"); 

        html = dm.getStringFromResources(R.raw.settings_credits_html);
        html = html.replace("[VIEWPORT]", viewportHtml);
        // Bracket placeholders are wrapped in Pattern.quote because "[...]" would otherwise be a
        // regex character class; a margin of 12 becomes "12px".
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginleft + "px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginright + "px");
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), margintop + "px");
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginbottom + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), "0px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "0px");
        
        String textFont = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int textColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        float textSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        String textFontCss = Utils.fontCss(textFont, textSize, textColor);
        // In right-to-left sections the font CSS is rebuilt with "right" alignment, replacing the
        // default built just above.
        if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
        	textFontCss = Utils.fontCss(textFont, textSize, textColor, "right");
        }
        // The @font-face source comes from the detail text font URL, made absolute through
        // DataManager.
        html = html.replace("[FONT-FACE]", String.format("%s", Utils.fontFaceCss(textFont, dm.getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))));
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
        
        int bgColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
        float bgAlpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The list background color and opacity are merged into one color before converting to
        // CSS.
        bgColor = UiUtils.addOpacity(bgColor, bgAlpha);
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(bgColor));
        
        int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        
        html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");
        
        // Content goes in last with plain replace, so any bracketed placeholder text inside the
        // content is not substituted and "$" or "\" in it is kept literally.
        html = html.replace("[CONTENT]", content);
        
		return html;
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
                                  R.anim.activity_back_exit_lateral_animation);
	}
}
