/*
 * Runs a login or sign-up flow in up to two fragment steps, a credentials form and then a profile
 * form. It also listens for the user manager's callbacks for regular and social logins. Sign-up
 * moves on to the profile step only when the configured profile section has a required, visible
 * field other than the name. In every other case a successful request simply closes the screen.
 * onStart and onStop raise and lower an app-wide counter that decides when stats tracking stops.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.login.fragments.LoginOrSignupFirstStepFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoginOrSignupActivity extends FragmentActivity implements GBApiUserManager.GBApiUserListener, GBApiUserManager.GBSocialLoginApiUserListener {

	/**
	 * Read from the launch intent in onCreate. True selects the sign-up flow, which is the only
	 * flow that can reach the profile step.
	 */
	private boolean mIsSignup;
	/**
	 * Profile section from settings. If this value is not a valid string, hasNextStep is false and
	 * no profile step is shown.
	 */
	private String mProfileSectionId;

	static public void startActivity(Activity activitycontext, boolean isSignup)
	{
		Intent intent = new Intent(activitycontext, LoginOrSignupActivity.class);
		intent.putExtra("isSignup", isSignup);
		activitycontext.startActivity(intent);
		activitycontext.overridePendingTransition(R.anim.swipe_in_bottom_to_top,R.anim.stay_animation);
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_second_step_login_or_register);

		mProfileSectionId = Settings.getProfileSectionId();

		ImageView cross = (ImageView)findViewById(R.id.login_cross);
		cross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY);

		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		ImageView backgroundImage = (ImageView)findViewById(R.id.login_background);
		int color = Settings.getGbsettingsLoginBackgroundcolor();
		// A transparent configured color falls back to white before it is used for the background
		// gradient or fill.
		color = color == Color.TRANSPARENT ? Color.WHITE : color;
		Drawable bg = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());
		backgroundImage.setImageDrawable(bg);
		// The gradient or plain color sits behind the effect image drawable set just above.
		backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), color));
		mIsSignup = getIntent().getBooleanExtra("isSignup", false);
		// An already valid user in sign-up mode, such as one returning from a social login, skips
		// straight to the profile step.
		if(mIsSignup && GBAppApiUser.instance().isValid()) {
			goToSecondStepFragmentForSocialLogin();
		} else if(savedInstanceState == null) {
			goToFirstStepFragment(mIsSignup, hasNextStep());
        }
	}
	
	private boolean hasNextStep() {
		// Requires both a usable section id and at least one field that must be filled in the
		// profile step.
		return Utils.isStringValid(mProfileSectionId) && hasRequiredFields(mProfileSectionId);
	}
	
	/**
	 * Stops at the first required field that is neither NAME nor HIDDEN. Example: field 0 is a
	 * required NAME and field 1 is required but HIDDEN, which gives false. A field count of zero
	 * also gives false.
	 */
	private boolean hasRequiredFields(String sectionId) {
		boolean required = false;
		int fieldCount = Settings.getGbsettingsSectionsFieldsCount(sectionId);
		for(int i = 0; i < fieldCount; i ++) {
			if(Settings.getGbsettingsSectionsFieldsRequired(sectionId, i)) {
				SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, i);
				if(fieldType != SettingsConstants.ProfileFieldType.NAME && Settings.getGbsettingsSectionsFieldsState(sectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
					required = true;
					break;
				}
			}
		}
		return required;
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// The counter is shared across activities and is paired with the decrement in onStop.
		GBApplication.incrementCounter();
		// Tracking starts only if it is not already running, so another screen's session is not
		// restarted.
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		StatsManager.getInstance().trackPageView("LoginDetail");
		FacebookManager.getInstance().activateInstallTracker(this);
	}

	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();
		// Stats stop only when no started activity remains, which means the app went to the
		// background.
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

	@Override
	public void onRequestSuccess() {
		// Goes on to the profile step only in sign-up mode, while the first-step form is still
		// present and required profile fields exist. Any other success closes the screen.
		if(mIsSignup && 
				getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag")!= null &&
				hasNextStep()) {

			LoginOrSignupFirstStepFragment firstStepFragment = (LoginOrSignupFirstStepFragment)getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag");
			// Any exception while reading the form shows the localized error title and closes the
			// screen.
			try {
				String name = firstStepFragment.getName();
				String login = firstStepFragment.getLogin();
				String password = firstStepFragment.getPassword();
				// If any of the three values is invalid, the screen closes instead of opening a
				// profile step without credentials.
				if(!Utils.areStringValid(name, login, password)) {
					finish();
				} else {
					goToSecondStepFragment(name, login, password);
				}
			} catch (Exception e) {
				Toast.makeText(LoginOrSignupActivity.this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
				finish();
			} 
		} else {
			finish();
		}
	}

	@Override
	public void onRequestFailed() {	}
	
	private void goToSecondStepFragment(String name, String login, String pass) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Forward navigation slides right to left. The last two animations apply only when the
		// transaction is popped.
		transaction.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
		// Replaces the form and hands the typed credentials to the profile step, which uses them
		// to complete sign-up.
		transaction.replace(R.id.login_or_register_fragment_container, new LoginNextStepFragment(mProfileSectionId, name, login, pass), "secondStepSignUpTag");
		transaction.commit();

	}
	
	private void goToSecondStepFragmentForSocialLogin() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.swipe_in_right_to_left, R.anim.swipe_out_right_to_left, R.anim.swipe_in_left_to_right, R.anim.swipe_out_left_to_right);
		// Social variant: builds the profile step from the current API user instead of from typed
		// credentials.
		transaction.replace(R.id.login_or_register_fragment_container, new LoginNextStepFragment(mProfileSectionId, GBAppApiUser.instance()), "secondStepSignUpTag");
		transaction.commit();
	}

	private void goToFirstStepFragment(boolean isSignup, boolean hasNextStep) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Uses add because the container is empty on first creation. onRequestSuccess and
		// onSocialRequestSuccess look the fragment up by this tag.
		transaction.add(R.id.login_or_register_fragment_container, new LoginOrSignupFirstStepFragment(isSignup, hasNextStep), "firstStepSignUpTag");
		transaction.commit();
		
	}	

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
	  FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);

    }

	@Override
	public void onSocialRequestSuccess(boolean isLoggedIn) {
		// Moves on only if the first step is showing, profile fields are required, the user is
		// valid and the SDK reports a login. Otherwise, for example with no required fields, the
		// screen closes.
		if( getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag")!= null &&
				hasNextStep() && GBAppApiUser.instance().isValid() && isLoggedIn) {
			goToSecondStepFragmentForSocialLogin();
		} else {
			finish();
		}
	}

	@Override
	public void onSocialRequestFailed() { }
}
