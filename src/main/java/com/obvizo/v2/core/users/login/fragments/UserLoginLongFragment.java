/*
 * Builds a settings-driven login screen on top of the base login fragment: the base view is
 * created first, then the long login layout is inflated into its content area, and each element is
 * styled from values read through Settings. The login and signup buttons both open
 * LoginOrSignupActivity and differ only in the boolean flag they pass. The skip button records the
 * skip in GBApiUserManager and then reports success through the listener. The baseline, logo or
 * title, skip, signup and terms pieces are made visible only when their setting is present, and
 * the navigation bar is hidden when the fragment was built without it.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;

public class UserLoginLongFragment extends UserLoginFragment
{
	/**
	 * Empty public constructor, which Android needs in order to recreate the fragment; it sets
	 * nothing here.
	 */
	public UserLoginLongFragment()
	{
	}
	
	/**
	 * All three values go to the base fragment; onCreateView relies on the inherited section id,
	 * listener and navbar flag.
	 */
	public UserLoginLongFragment(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar)
	{
		super(sectionId, listener, showFragmentNavbar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base view is built first, and the long layout is then attached inside
		// getContentView() with attachToRoot true, so the return value of inflate is not needed.
		View view = super.onCreateView(inflater, container, savedInstanceState);

		inflater.inflate(R.layout.login_view_long, getContentView(), true);
		
		GBButton btnLogin = (GBButton) view.findViewById(R.id.login_login_button);
		btnLogin.setGBSettingsFont(Settings.getGbsettingsLoginLoginButtontextfont());
		btnLogin.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());
		// The background colour gets the configured opacity through UiUtils.addOpacity, a gradient
		// is passed alongside it, and the text colour comes from the same font setting used for
		// the typeface.
		btnLogin.styleButton(UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity()), Settings.getGbsettingsLoginLoginbuttonbackgroundcolorgradient(), Settings.getGbsettingsLoginLoginButtontextfont().getColor());
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Login passes false and signup passes true to the same activity.
				LoginOrSignupActivity.startActivity(getActivity(), false);
			}
		});
		
		// Fill background
		ImageView backgroundImage = (ImageView) mRootView.findViewById(R.id.main_background);
		int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		// A colour of 0 (fully transparent black as an ARGB int) is treated as unset and replaced
		// by white.
		if (backgroundColor == 0)
			backgroundColor = Color.WHITE;
		// An ImageView paints its drawable above its background, so the effect image sits over the
		// gradient or solid colour set on the next line.
		backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
		backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));
		
		/* Baseline text */
		String baselineText = Settings.getGbsettingsLoginBaseline();
		// The baseline view is touched only when the string passes Utils.isStringValid; otherwise
		// it keeps its layout state.
		if (Utils.isStringValid(baselineText))
		{
			TextView baselineTextView = (TextView) view.findViewById(R.id.login_baseline);
			baselineTextView.setVisibility(View.VISIBLE);
			// The single-argument TextView.setTextSize interprets the value as scaled pixels (sp).
			baselineTextView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
			baselineTextView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
			baselineTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
			baselineTextView.setText(baselineText);
		}
		
		// Logo or Title
		String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
		String title = Settings.getGbsettingsLoginTitle();
		// The logo takes priority: when the logo URL is valid, the title is never shown, even if
		// it is set.
		if (Utils.isStringValid(logoUrl))
		{
			ImageView logoView = (ImageView) view.findViewById(R.id.login_logo);
			logoView.setVisibility(View.VISIBLE);
			logoView.setImageBitmap(DataManager.instance().getSettingsBitmap(logoUrl));
		}
		else if (Utils.isStringValid(title))
		{
			GBTextView titleView = (GBTextView) view.findViewById(R.id.login_title);
			titleView.setVisibility(View.VISIBLE);
			titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
			GBSettingsGradient titlefontColorgradient = Settings.getGbsettingsLoginTitlefontColorgradient();
			// The gradient is applied only when it is enabled; otherwise the title keeps the
			// styling from setGBSettingsFont.
			if (titlefontColorgradient.isEnabled())
				titleView.setGBSettingsGradient(titlefontColorgradient);
			titleView.setText(title);
		}
		
		/* Skip button */
		if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId)))
		{
			GBButton skipButton = (GBButton) view.findViewById(R.id.login_skip_button);
			skipButton.setVisibility(View.VISIBLE);
			
			skipButton.setGBSettingsFont(Settings.getGbsettingsLoginSkipButtontextfont());
			
			skipButton.setText(Languages.getSkip());

			// Unlike the login button, skip gets no opacity and a null gradient.
			skipButton.styleButton(Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), null, Settings.getGbsettingsLoginSkipButtontextfont().getColor());
			
			skipButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The skipped flag is set before the listener is notified, and it is recorded
					// even when there is no listener.
					GBApiUserManager.instance().setHasSkipped(true);
					if (mGBUserApiLoginListener != null)
					{
						mGBUserApiLoginListener.loginSuccessful();
					}
				}
			});
			
			if (mShowFragmentNavbar)
			{
				RelativeLayout.LayoutParams skipButtonLayoutParams = (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
				// With the navbar shown, the button is pushed below the bar: for example, a 56 px
				// bar plus 16 px of padding gives a 72 px top margin. The cast requires the
				// button's parent to be a RelativeLayout.
				skipButtonLayoutParams.topMargin = mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding);
				skipButton.setLayoutParams(skipButtonLayoutParams);
			}
		}

		// Hide the navigation bar
		if (!mShowFragmentNavbar)
			mNavbar.setVisibility(View.GONE);
		
		// Add signup button
		Boolean signupEnabled = Settings.getGbsettingsLoginSignupenabled();
		// The Boolean is unboxed here, so the setting must return a non-null value.
		if (signupEnabled)
		{
			GBButton btnSignup = (GBButton) view.findViewById(R.id.login_signup_button);
			btnSignup.setVisibility(View.VISIBLE);
			
			// Signup is styled entirely from the sign-in settings: font, text, colour, opacity and
			// gradient.
			btnSignup.setGBSettingsFont(Settings.getGbsettingsLoginSigninButtontextfont());
			btnSignup.setText(Settings.getGbsettingsLoginSigninbuttontext().toUpperCase());
			btnSignup.styleButton(UiUtils.addOpacity(Settings.getGbsettingsLoginSigninbuttonbackgroundcolor(), Settings.getGbsettingsLoginSigninbuttonbackgroundopacity()), Settings.getGbsettingsLoginSiginbuttonbackgroundcolorgradient(), Settings.getGbsettingsLoginSigninButtontextfont().getColor());
			
			btnSignup.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LoginOrSignupActivity.startActivity(getActivity(), true);
				}
			});
			
			// Add the terms of service
			String termsText = Settings.getGbsettingsLoginTerms();
			// Terms appear only when signup is enabled and the terms setting is valid. The
			// displayed text comes from Languages, while termsText only decides visibility.
			if (Utils.isStringValid(termsText))
			{
				TextView termsTextView = (TextView) view.findViewById(R.id.login_terms_of_service);
				termsTextView.setVisibility(View.VISIBLE);
				
				termsTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
				termsTextView.setText(Languages.getAgreeWithTermsOfSerfice());
				termsTextView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						TermsDetailClassicActivity.startActivity(getActivity());
					}
				});
			}
		}
		
		// Returns the base view, which now contains the inflated long layout.
		return view;
	}

}
