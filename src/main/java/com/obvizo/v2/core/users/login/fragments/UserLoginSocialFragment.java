/*
 * Builds the login screen inside the parent fragment's content area, styled entirely from Settings
 * and Languages values, offering username and password login, optional Facebook and Twitter
 * buttons, sign-up, terms and skip. Password login goes through the inherited doLogin. Facebook
 * finishes inside its callback. Twitter only raises mSignUpWithTwitter, and the login is completed
 * later from onResume through checkSocialConnectionState. Both social paths use hasNextStep to
 * choose between a plain call and a mandatory-fields call, and report back through
 * onSocialRequestSuccess or onSocialRequestFailed.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class UserLoginSocialFragment extends UserLoginFragment implements GBApiUserManager.GBSocialLoginApiUserListener{

	/**
	 * Assigned in onCreateView; the login click handler reads them, which works because clicks can
	 * only arrive after onCreateView has returned.
	 */
	private EditText mEmailOrUsernameField;
	private EditText mPasswordField;

	/**
	 * Set when the Twitter button is tapped and cleared by checkSocialConnectionState, so a tap
	 * produces at most one Twitter login attempt on the next resume.
	 */
	private boolean mSignUpWithTwitter = false;

	/**
	 * Read once in onCreateView; hasNextStep returns false whenever Utils.isStringValid rejects
	 * it.
	 */
	private String mProfileSectionId;

	public UserLoginSocialFragment() {
		super();
	}

	/**
	 * The inherited fields read below, such as mShowFragmentNavbar, mSectionId and
	 * mGBUserApiLoginListener, come from the parent class.
	 */
	public UserLoginSocialFragment(String sectionId, GBUserApiLoginListener listener, boolean showFragmentNavbar) {
		super(sectionId, listener, showFragmentNavbar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The login layout is attached to the parent's content view, so the lookups through v
		// below reach both the parent's views and the inflated login views.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.login_view_social, getContentView(), true);

		mProfileSectionId = Settings.getProfileSectionId();

		final GBButton loginButtonView = (GBButton) v.findViewById(R.id.login_login_button);
		loginButtonView.setGBSettingsFont(Settings.getGbsettingsLoginLoginButtontextfont());
		loginButtonView.setText(Settings.getGbsettingsLoginLoginbuttontext().toUpperCase());
		// The background is the configured color with the configured opacity applied by
		// UiUtils.addOpacity, plus an optional gradient; the text color comes from the button font
		// setting.
		loginButtonView.styleButton(UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(), Settings.getGbsettingsLoginLoginbuttonbackgroundopacity()),
									Settings.getGbsettingsLoginLoginbuttonbackgroundcolorgradient(), Settings.getGbsettingsLoginLoginButtontextfont().getColor());
		loginButtonView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final String userName = mEmailOrUsernameField.getText().toString();
				final String pass = mPasswordField.getText().toString();
				// Both fields must pass Utils.isStringValid. Otherwise each failing field is
				// animated on its own, and a single toast follows, so an empty username and an
				// empty password give two animations and one toast.
				if(Utils.isStringValid(userName) && Utils.isStringValid(pass)){
					doLogin(userName, pass);
				}else{

					if(!Utils.isStringValid(userName)){
						LoginUtils.animateFieldError(mEmailOrUsernameField, -1, EDITTEXT_BORDER_COLOR, true);
					}
					if(!Utils.isStringValid(pass)){
						LoginUtils.animateFieldError(mPasswordField, -1, EDITTEXT_BORDER_COLOR, true);
					}

					Toast.makeText(v.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// With the navbar shown, the form is pushed down by navbar height plus common padding, for
		// example 56 + 16 = 72 px, so it is not covered. Without it, the navbar is simply hidden.
		if(mShowFragmentNavbar){
			View loginContainer = v.findViewById(R.id.login_container);
			int topMargin = mNavbar.getNavBarHeight() + getResources().getDimensionPixelOffset(R.dimen.common_padding);
			loginContainer.setPadding(0, topMargin, 0, 0);
		}else{
			mNavbar.setVisibility(View.GONE);
		}

		final ImageView mainBackground = (ImageView) mRootView.findViewById(R.id.main_background);
		int loginBackgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		// A stored value of 0 counts as unset and becomes white, so fully transparent black cannot
		// be chosen as a login background.
		if(loginBackgroundColor == 0){
			loginBackgroundColor = Color.WHITE;
		}
		mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()));
		mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), loginBackgroundColor));

		String loginBaseline = Settings.getGbsettingsLoginBaseline();
		if(Utils.isStringValid(loginBaseline)){
			TextView baseLine = (TextView) v.findViewById(R.id.login_baseline);
			baseLine.setVisibility(View.VISIBLE);
			baseLine.setTextSize(Settings.getGbsettingsLoginBaselinefontSize());
			baseLine.setTextColor(Settings.getGbsettingsLoginBaselinefontColor());
			baseLine.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginBaselinefontUrl()));
			baseLine.setText(loginBaseline);
		}

		String loginLogo        = Settings.getGbsettingsLoginLogoImageurl();
		String loginTitle       = Settings.getGbsettingsLoginTitle();

		// A logo takes precedence; the title is only shown when no valid logo URL is set.
		if(Utils.isStringValid(loginLogo)){
			ImageView loginLogoView = (ImageView) v.findViewById(R.id.login_logo);
			loginLogoView.setVisibility(View.VISIBLE);
			loginLogoView.setImageBitmap(DataManager.instance().getSettingsBitmap(loginLogo));
		}else{
			if(Utils.isStringValid(loginTitle)){
				GBTextView loginTitleView = (GBTextView) v.findViewById(R.id.login_title);
				loginTitleView.setVisibility(View.VISIBLE);
				loginTitleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
				GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
				// The gradient is applied only when enabled; otherwise the color from the title
				// font setting stays.
				if (gradient.isEnabled()) {
					loginTitleView.setGBSettingsGradient(gradient);
				}
				loginTitleView.setText(loginTitle);
			}
		}


		mEmailOrUsernameField = ((EditText) v.findViewById(R.id.login_username_edit));
		mEmailOrUsernameField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
		mEmailOrUsernameField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
		mEmailOrUsernameField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
		mEmailOrUsernameField.setHintTextColor(Color.GRAY);
		mEmailOrUsernameField.setHint(Languages.getUserNameOrEmail());
		// Only the last valid username is refilled; the password field is never prefilled here.
		if(Settings.getGbsettingsLoginAutofilllogin()) {
			String lastUsername = GBApiUserManager.instance().getLastValidLogin();
			mEmailOrUsernameField.setText(lastUsername);
		}


		mPasswordField = ((EditText) v.findViewById(R.id.login_password_edit));
		mPasswordField.setBackground(LoginUtils.createButtonBackground(getActivity(), Color.WHITE, EDITTEXT_BORDER_COLOR, true));
		mPasswordField.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
		mPasswordField.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
		mPasswordField.setHintTextColor(Color.GRAY);
		mPasswordField.setHint(Languages.getPassword());

		GBButton forgotPassButton = (GBButton) v.findViewById(R.id.login_forgot_pass_button);
		forgotPassButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
		forgotPassButton.setBackground(null);
		forgotPassButton.setText(Languages.getForgotPassword());
		forgotPassButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
			}
		});

		v.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
		v.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
		TextView orText = (TextView) v.findViewById(R.id.login_or_text);
		orText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
		orText.setText(Languages.getOr());

		// This condition must stay the inverse of the Facebook half of
		// checkOrAndSocialContainerVisibility, or the container could be hidden while a button is
		// visible.
		if(FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled()){
			final GBButtonIcon facebookButton = (GBButtonIcon) v.findViewById(R.id.login_facebook_button);
			facebookButton.setVisibility(View.VISIBLE);
			facebookButton.getTextView().setTypeface(facebookButton.getTextView().getTypeface(), Typeface.BOLD);
			facebookButton.styleButtonWithIconSVG(Color.parseColor("#425A8B"), null, R.drawable.facebook_login, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
			facebookButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
			facebookButton.setText(Languages.ContinueWithFacebook());
			facebookButton.setAllCaps(false);
			facebookButton.setIconOnLeftWithTextCentered();
			facebookButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {

						@Override
						public void onSuccessLogin(FacebookManager.GBUserFacebookProfile profile) {
							// When the profile section has required visible fields, the
							// mandatory-fields variant is used so those fields can be collected.
							if (hasNextStep()) {
								GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(getActivity(), UserLoginSocialFragment.this, profile);
							} else {
								GBApiUserManager.instance().doFacebookSocialLogin(getActivity(), UserLoginSocialFragment.this, profile);
							}
						}

						// Cancellation and failure are ignored, so the user sees no message.
						@Override
						public void onCancelled() {

						}

						@Override
						public void onFailed(String errorMsg) {

						}
					});
				}
			});
		}

		if(TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled()){
			final GBButtonIcon twitterButton = (GBButtonIcon) v.findViewById(R.id.login_twitter_button);
			twitterButton.setVisibility(View.VISIBLE);
			twitterButton.getTextView().setTypeface(twitterButton.getTextView().getTypeface(), Typeface.BOLD);
			twitterButton.styleButtonWithIconSVG(Color.parseColor("#5DD3F9"), null, R.drawable.login_profile_twitter, Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
			twitterButton.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
			twitterButton.setText(Languages.ContinueWithTwitter());
			twitterButton.setAllCaps(false);
			twitterButton.setIconOnLeftWithTextCentered();
			twitterButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is raised before the Twitter login starts because completion is
					// detected in onResume, not through a callback here.
					mSignUpWithTwitter = true;
					TwitterSharer.getInstance().doLoginToTwitter(v.getContext());
				}
			});
		}

		// Must run after the social buttons are set up; it reads the same credential and setting
		// checks to decide what to hide.
		checkOrAndSocialContainerVisibility();

		if(Settings.getGbsettingsLoginSignupenabled()){
			GBButton signupButton = (GBButton) v.findViewById(R.id.login_signup_button);
			signupButton.setVisibility(View.VISIBLE);
			signupButton.setTextColor(Settings.getGbsettingsLoginTextfontColor());
			signupButton.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTextfontUrl()));
			signupButton.setText(Languages.getNotYetRegistred() + " " + Languages.getSignup());
			signupButton.setBackground(null);
			signupButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LoginOrSignupActivity.startActivity(getActivity(), true);
				}
			});

			// The terms link is nested in the sign-up block, so it never appears when sign-up is
			// disabled.
			if(Utils.isStringValid(Settings.getGbsettingsLoginTerms())) {
				TextView termsOfServices = (TextView) v.findViewById(R.id.login_terms_of_service);
				termsOfServices.setVisibility(View.VISIBLE);
				termsOfServices.setTextColor(Settings.getGbsettingsLoginTextfontColor());
				termsOfServices.setText(Languages.getAgreeWithTermsOfSerfice());
				termsOfServices.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TermsDetailClassicActivity.startActivity(getActivity());
					}
				});
			}
		}

		if(showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))){
			GBButton skipButton = (GBButton) v.findViewById(R.id.login_skip_button);
			skipButton.setVisibility(View.VISIBLE);
			skipButton.setGBSettingsFont(Settings.getGbsettingsLoginSkipButtontextfont());
			skipButton.setText(Languages.getSkip());
			skipButton.styleButton(Settings.getGbsettingsLoginSkipbuttonbackgroundcolor(), null, Settings.getGbsettingsLoginSkipButtontextfont().getColor());
			skipButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skipping is recorded, then reported to the listener as loginSuccessful, so
					// the listener cannot tell a skip from a real login.
					GBApiUserManager.instance().setHasSkipped(true);
					if(mGBUserApiLoginListener != null){
						mGBUserApiLoginListener.loginSuccessful();
					}
				}
			});
		}

		// Keeps the keyboard hidden when the screen opens, even with an autofilled username field.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is where a Twitter login started from this screen is finished after the user
		// returns.
		checkSocialConnectionState();
	}

	/**
	 * Hides the social button container when neither Facebook nor Twitter is offered. The break
	 * container is hidden too only if sign-up is also disabled. For example, Facebook disabled,
	 * Twitter without credentials and sign-up on: the social container goes, the break stays.
	 */
	private void checkOrAndSocialContainerVisibility(){
		if(	(!FacebookManager.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginFacebookenabled()) &&
			(!TwitterSharer.hasValidCredentialsAndAuthEnabled() || !Settings.getGbsettingsLoginTwitterenabled())){

			if(!Settings.getGbsettingsLoginSignupenabled()){
				getContentView().findViewById(R.id.login_break_container).setVisibility(View.GONE);
			}
			getContentView().findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the flag before calling the manager, so a later resume does not repeat the Twitter
	 * login.
	 */
	public void checkSocialConnectionState(){
		if(mSignUpWithTwitter){
			mSignUpWithTwitter = false;
			if (hasNextStep()) {
				GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), this);
			} else {
				GBApiUserManager.instance().doTwitterLogin(getActivity(), this);
			}
		}
	}

	private boolean hasNextStep() {
		if (Utils.isStringValid(mProfileSectionId) && hasRequiredFields(mProfileSectionId)) {
			return true;
		}
		return false;
	}

	/**
	 * Scans the section's fields in order and stops at the first one that is required, not of type
	 * NAME and not HIDDEN. For fields [NAME required, EMAIL required hidden, PHONE required
	 * visible], it returns true at index 2. A count of 0 gives false.
	 */
	private boolean hasRequiredFields(String profileSectionId) {
		int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
		for (int i = 0; i < fieldsCount; i++) {
			if (Settings.getGbsettingsSectionsFieldsRequired(profileSectionId, i)
					&& Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i) != SettingsConstants.ProfileFieldType.NAME
					&& Settings.getGbsettingsSectionsFieldsState(profileSectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onSocialRequestSuccess(boolean isInCreation) {
		if (isInCreation) {
			LoginOrSignupActivity.startActivity(getActivity(), true);
		} else {
			onRequestSuccess();
		}
	}

	/**
	 * Social login failures are ignored here, with no feedback to the user.
	 */
	@Override
	public void onSocialRequestFailed() {

	}
}
