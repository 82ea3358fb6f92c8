/*
 * Login screen that opens only while the shared API user is not valid and hosts the login form
 * fragment, acting as its listener. Whenever the user is valid, either on start or when the form
 * reports success, it optionally launches a follow-up screen and closes. The follow-up is the
 * calling activity's class plus its extras, stored in this screen's intent by the static launcher.
 * Activity results are passed to the Facebook callback manager so a Facebook login started from
 * the form can complete.
 */
package com.obvizo.v2.core.users.login.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.fragments.UserLoginFragment;
import com.obvizo.v2.data.Settings;

public class GBLoginActivity extends FragmentActivity implements UserLoginFragment.GBUserApiLoginListener{

	/**
	 * Launches without a follow-up screen, so the caller only receives the activity result.
	 */
	public static void startActivity(Context context, int requestCode) {
        	startActivity(context, requestCode, false);        	
    }

	public static void startActivity(Context context, int requestCode, boolean withNextAction) {
		// When the user is already valid nothing is launched, so the caller gets no result for
		// this request code.
		if(!GBAppApiUser.instance().isValid()) {
			// A non-Activity context is ignored because starting for a result and overriding the
			// transition both need an Activity.
			if(context instanceof Activity) {
				Intent intent = new Intent(context, GBLoginActivity.class);
				// Records the caller so that, after login, checkNextAction reopens that screen
				// with the same extras.
				if(withNextAction)initNextActivityIntent((Activity) context, intent);
				((Activity)context).startActivityForResult(intent, requestCode);
				((Activity)context).overridePendingTransition(R.anim.swipe_in_bottom_to_top,R.anim.stay_animation);
			}
		}
	}

	
	/**
	 * The result goes to the fragment's onActivityResult, not the activity's. No follow-up screen
	 * is recorded on this path.
	 */
	public static void startActivityFromFragment(Activity activity, Fragment fragment, int requestCode) {
		if(!GBAppApiUser.instance().isValid()) {
			Intent intent = new Intent(activity, GBLoginActivity.class);
			fragment.startActivityForResult(intent, requestCode);
			activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top,R.anim.stay_animation);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gb_login_activity);
		ImageView cross = (ImageView)findViewById(R.id.login_cross);
		// Multiplies the close icon's pixels by the configured title color, so a white icon takes
		// that color.
		cross.setColorFilter(Settings.getGbsettingsLoginTitlefontColor(), PorterDuff.Mode.MULTIPLY);
		
		cross.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		
		// Replaces a form restored by super.onCreate, which no longer has this screen as listener.
		trans.replace(
				R.id.login_fragment_container, 
				FragmentFactory.createLoginFragment("gbLoginActivity", this, false));
		trans.commit();
		
	}
	
	@Override
	protected void onStart() 
	{
		// Checked before super.onStart, so a user who became valid while this screen was in the
		// background closes it at once instead of seeing the form again.
		if (GBAppApiUser.instance().isValid()) 
		{
			checkNextAction();
			finish();
		}
		
		super.onStart();
	}
	
	@Override
	public void loginSuccessful()
	{
		// Re-checks validity, so a success callback without a valid user leaves the form open.
		if (GBAppApiUser.instance().isValid()) 
		{
			checkNextAction();
			finish();
		}	
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// No enter animation for the revealed screen; this one slides down, mirroring the
		// bottom-to-top entry used by the launchers.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}
	
	@SuppressWarnings("unchecked")
	private void checkNextAction()
	{
		// The extra is present only when startActivity was called with withNextAction set to true.
		if (getIntent().getSerializableExtra("nextaction") != null)
		{
			// The cast is unchecked because the extra holds the caller's Class, stored by
			// initNextActivityIntent.
			Intent intent = new Intent(this, (Class<Activity>) getIntent().getSerializableExtra("nextaction"));
			intent.putExtras(getIntent().getBundleExtra("TAG_NEXT_ACTION_BUNDLE"));
			startActivity(intent);
		}
	}
	
	private static void initNextActivityIntent(Activity currentActivity, Intent intent)
	{
		// Copies the caller's own launch extras, which are later restored on the follow-up intent.
		intent.putExtra("TAG_NEXT_ACTION_BUNDLE", currentActivity.getIntent().getExtras());
		intent.putExtra("nextaction", currentActivity.getClass());
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
      super.onActivityResult(requestCode, resultCode, data);
      // Forwards every result so the Facebook SDK can finish a login it started from this screen.
      FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
