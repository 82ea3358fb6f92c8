/*
 * Builds the short-layout login screen from Settings values on top of the base login fragment: the
 * base view is made first, then login_view_short is inflated into its content area and styled. The
 * login and signup buttons are both marked selected, and both open LoginOrSignupActivity with
 * false or true respectively. The skip button records the skip in GBApiUserManager before calling
 * the listener's loginSuccessful. Optional elements become visible only when their settings are
 * valid, and the navbar is hidden unless the fragment was built to show it.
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

public class UserLoginShortFragment extends UserLoginFragment
{
	
	/**
	 * Public no-argument constructor, required for Android to recreate the fragment; no fields are
	 * set here.
	 */
	public UserLoginShortFragment()
	{		
	}

	/**
	 * Forwards the section id, listener and navbar flag to the base fragment, whose inherited
	 * fields are read in onCreateView.
	 */
	public UserLoginShortFragment(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar)
	{
		super(sectionId, listener, showFragmentNavbar);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The base view must exist before the short layout can be attached into getContentView();
		// attachToRoot true means inflate's result can be ignored.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.login_view_short, getContentView(), true);
		
		GBButton btnLogin = (GBButton) view.findViewById(R.id.login_login_button);
		btnLogin.setGBSettingsFont(Settings.getGbsettingsLoginLoginButtontextfont());
		btnLogin.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());
		// Puts the button in the selected state, which state-list drawables and colours in the
		// layout can react to; UserLoginLongFragment does not select its buttons.
		btnLogin.setSelected(true);
		// The background is the login colour with its opacity applied by UiUtils.addOpacity,
		// together with the login gradient; the text colour is taken from the button font setting.
		btnLogin.styleButton(UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity()), Settings.getGbsettingsLoginLoginbuttonbackgroundcolorgradient(), Settings.getGbsettingsLoginLoginButtontextfont().getColor());
		btnLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// false here and true on the signup button select the mode of the same activity.
				LoginOrSignupActivity.startActivity(getActivity(), false);
			}
		});
		
		// Fill background
		ImageView backgroundImage = (ImageView) mRootView.findViewById(R.id.main_background);
		int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		// 0 is the ARGB value for transparent black and is treated as "no colour set", so white is
		// used instead.
		if (backgroundColor == 0)
			backgroundColor = Color.WHITE;
		// The effect image is the ImageView's drawable and is drawn over the background applied
		// next.
		backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
		backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));
		
		/* Baseline text */
		String baselineText = Settings.getGbsettingsLoginBaseline();
		// Only a string accepted by Utils.isStringValid makes the baseline visible and styled.
		if (Utils.isStringValid(baselineText))
		{
			TextView baselineTextView = (TextView) view.findViewById(R.id.login_baseline);
			baselineTextView.setVisibility(View.VISIBLE);
			// setTextSize with a single argument uses sp units.
			baselineTextView.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
			baselineTextView.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
			baselineTextView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
			baselineTextView.setText(baselineText);
		}
		
		// Logo or Title
		String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
		String title = Settings.getGbsettingsLoginTitle();
		// A valid logo URL suppresses the title entirely; the title is used only as the fallback.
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
			// Without an enabled gradient, the title keeps the styling applied by
			// setGBSettingsFont.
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
			
			// Skip is styled with the raw skip colour and no gradient, with no opacity step.
			skipButton.styleButton(Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), null, Settings.getGbsettingsLoginSkipButtontextfont().getColor());
			
			skipButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Marks the user as having skipped before notifying the listener; a null
					// listener still leaves the flag set.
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
				// The top margin equals the navbar height plus common padding so the button clears
				// the visible bar; for example, 56 + 16 = 72 px. The layout params must be
				// RelativeLayout.LayoutParams for the cast to succeed.
				skipButtonLayoutParams.topMargin = mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding);
				skipButton.setLayoutParams(skipButtonLayoutParams);
			}
		}
		
		// Hide the navigation bar
		if (!mShowFragmentNavbar)
			mNavbar.setVisibility(View.GONE);
		
		// Add signup button
		Boolean signupEnabled = Settings.getGbsettingsLoginSignupenabled();
		// Auto-unboxing requires the signup setting to be non-null.
		if (signupEnabled)
		{
			GBButton btnSignup = (GBButton) view.findViewById(R.id.login_signup_button);
			btnSignup.setVisibility(View.VISIBLE);
			
			// The signup button reads the sign-in font, text, colour, opacity and gradient
			// settings.
			btnSignup.setGBSettingsFont(Settings.getGbsettingsLoginSigninButtontextfont());
			btnSignup.setText(Settings.getGbsettingsLoginSigninbuttontext().toUpperCase());
			btnSignup.setSelected(true);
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
			// termsText only gates visibility, while the shown text comes from Languages. Terms
			// exist only inside the signup branch.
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
		
		// The returned view is the base view with the short layout inside it.
		return view;
	}

}
