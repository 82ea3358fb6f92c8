/*
 * Displays the login terms from settings below a collapsed navbar that has a close button. When
 * the terms string is valid, it is put into a raw HTML template and shown in a WebView with the
 * scroll view hidden. Otherwise the text view shows the same setting with the login font, color
 * and size, and the WebView is hidden. Links tapped in the WebView open outside the app. onStart
 * and onStop raise and lower the app-wide counter that decides when stats tracking stops.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class TermsDetailClassicActivity extends GBNavbarActivity	
{
	static public void startActivity(Activity activitycontext) 
	{
		Intent intent = new Intent(activitycontext, TermsDetailClassicActivity.class);
		intent.putExtra("sectionId", "none");
		activitycontext.startActivity(intent);
		activitycontext.overridePendingTransition(R.anim.swipe_in_bottom_to_top,R.anim.stay_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = getLayoutInflater();
		// Inflates the layout into the base activity's content container, attaching it at once so
		// the views below can be looked up.
		inflater.inflate(R.layout.settings_detail_classic_activity, mContent, true);

		// close
		CommonNavbarButton close = CommonNavbarButton.createCloseButton(this, mSectionId);
		mNavBar.addLeftButton(close, new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		//Background
		ImageView backgroundImageView = (ImageView) findViewById(R.id.main_background);
		Drawable mBackground = DataManager.getDefaultDrawable(null, -1);
		backgroundImageView.setImageDrawable(mBackground);

		// Margins
		int left = Settings.getGbsettingsMarginLeft(true);
		int top = Settings.getGbsettingsMarginTop(true);
		int right = Settings.getGbsettingsMarginRight(true);
		int bottom = Settings.getGbsettingsMarginBottom(true);
		FrameLayout container = (FrameLayout)findViewById(R.id.settings_detail_classic_container);
		container.setPadding(left, top, right, bottom);
				
		// webview
		final WebView web = (WebView)findViewById(R.id.settings_detail_classic_webview);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)web.getLayoutParams();
		// Both the WebView and the scroll view start one navbar height down, so their content
		// begins below the bar.
		params1.topMargin = mNavBar.getNavBarHeight();
		web.setLayoutParams(params1);
		
		final TextView text = (TextView)findViewById(R.id.settings_detail_classic_textview);		
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams)findViewById(R.id.settings_detail_classic_scrollview).getLayoutParams();
		params2.topMargin = mNavBar.getNavBarHeight();
		findViewById(R.id.settings_detail_classic_scrollview).setLayoutParams(params2);
		
		// In right-to-left mode the plain-text path is right-aligned. The HTML path gets right
		// alignment from formatHtml instead.
		if(Settings.getGbsettingsIsrtl()) text.setGravity(Gravity.RIGHT);
				
		String credits = Settings.getGbsettingsLoginTerms();
		// A valid terms string selects the HTML path, which hides the scroll view. Otherwise the
		// WebView is hidden and the text view is used.
		if(Utils.isStringValid(credits))
		{
			final String html = formatHtml();
			
			findViewById(R.id.settings_detail_classic_scrollview).setVisibility(View.GONE);
							
			GBLog.bigString("html", new StringBuilder(html));
			
			web.setWebChromeClient(new CustomWebChromeClient());
	        web.setWebViewClient(new CustomWebViewClient()
	        {
	            @Override
	            public void onPageFinished(WebView view, String url) 
	            {
	                super.onPageFinished(view, url);
	            }
	            
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {
	                // Every link navigation is handed to an external ACTION_VIEW intent. Returning
	                // true stops the WebView from loading the URL itself.
	                Intent intent = new Intent(Intent.ACTION_VIEW);
	                intent.setData(Uri.parse(url));
	                startActivity(intent);
	                return true;
	            }
	        });
			
	        web.getSettings().setJavaScriptEnabled(true);
	        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        // With the app base URL as base, relative links and resources in the terms resolve
	        // against it.
	        web.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);
	        // A transparent WebView background lets the activity's background image show through.
	        web.setBackgroundColor(0);
	        
	        // Mixed content mode exists only from API 21, hence the version check.
	        if (Utils.hasLollipop_API21())
	        	web.getSettings().setMixedContentMode(0);
	        	        
	        web.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);			
		}
		else
		{
			web.setVisibility(View.GONE);
			// Plain-text path, styled with the login text color, typeface and size from settings.
			text.setText(Settings.getGbsettingsLoginTerms());
			text.setTextColor(Settings.getGbsettingsLoginTextfontColor());
			Typeface tf = DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontFonttype());
			text.setTypeface(tf);
			text.setTextSize(Settings.getGbsettingsLoginTextfontSize());
		}
	}

	@Override
	public void onStart() 
	{
		// Increments before super.onStart. This is paired with the decrement in onStop, which
		// stops stats once the counter reaches zero.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		StatsManager.getInstance().trackPageView("Credits");
		StatsManager.getInstance().trackEvent("Settings detail view", "Did Appear", "");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public boolean isNavbarCollapsed() 
	{
		// True keeps the base activity's navbar collapsed on this screen.
		return true;
	}

	/**
	 * Fills a raw HTML template from settings, replacing each bracketed placeholder with CSS
	 * values or content. Example: a section left margin of 8 turns "[MARGINLEFT]" into "8px".
	 */
	private String formatHtml()
	{
		// margins
		int mtop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
		int mbottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
		int mleft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
		int mright = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

		// CRLF pairs become line breaks first, so the later pass that handles newlines only
		// catches bare "\n".
		String content = Settings.getGbsettingsLoginTerms().replace("\r\n", " <br />");
		// Adds sizing attributes to image and iframe tags so embedded media is limited to the page
		// width.
		content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
		content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
		content = content.replaceAll("(\r\n|\n)", "<br>");

		String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");

		String html = DataManager.instance().getStringFromResources(R.raw.settings_credits_html);
		html = html.replace("[VIEWPORT]", viewport);

		// Pattern.quote is needed because square brackets are regex syntax. Unquoted,
		// "[MARGINLEFT]" would act as a character class matching single letters.
		html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), mleft + "px");
		html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), mright + "px");
		html = html.replaceAll(Pattern.quote("[MARGINTOP]"), mtop + "px");
		html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), mbottom + "px");

		// padding
		html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), "10px");
		html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), "10px");
		html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), "10px");
		html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "10px");

		// font
		String fontName	= Settings.getGbsettingsLoginTextfontFonttype();
		float fontSize = Settings.getGbsettingsLoginTextfontSize();
		
		// Text is always black, and the right-to-left variant adds right alignment.
		String textfont = Utils.fontCss(fontName, fontSize, Color.BLACK);
		
		if (Settings.getGbsettingsIsrtl()) textfont = Utils.fontCss(fontName, fontSize, Color.BLACK, "right");
		
		// The font-face rule points to the absolute URL of the configured login font.
		html = html.replace("[FONT-FACE]", String.format("%s", Utils.fontFaceCss(fontName, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsLoginTextfontUrl()))));
		html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textfont);

		// background color
		String backgroundcolor = UiUtils.colorForCss(Color.WHITE);
		html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), backgroundcolor);

		// border
		int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		// The border color comes from the section settings, while the width is fixed at 1px.
		html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(bordercolor));
		html = html.replaceAll(Pattern.quote("[BORDER_WIDTH]"), "1px");

		// content
		html = html.replace("[CONTENT]", content);
		return html;
	}
	
	@Override
    public void finish()
    {
    	super.finish();
    	// Slides this screen down without animating the screen beneath, mirroring the
    	// bottom-to-top entry used by startActivity.
    	overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }	
}
