/*
 * Shows a profile settings screen styled from per-section settings looked up by the "sectionId"
 * extra. It offers a login field, a password change dialog, logout and account deletion entries,
 * and a contact-permission switch that appears only when the chat module is present. The navbar
 * Save button compares the edited login and switch state with the values held by the GBAppApiUser
 * singleton and sends only the changed ones to GBApiUserManager. Each of the four server requests
 * closes the screen on success and leaves it open on failure. onCreate builds and styles every
 * view, then setupLayoutDirection aligns them and reorders the switch row for right-to-left
 * sections.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfileListSettingsClassicActivity extends Activity
{
	/**
	 * Holds the editable login field, despite its name. The Save handler reads it on click, after
	 * onCreate has assigned it further down.
	 */
	private EditText mLoginButton;
    /**
     * Stays null unless the chat module is present, which is why the Save handler checks it for
     * null before use.
     */
    private Switch mAllowContactSwitch;

    /**
     * Passes the section id as the "sectionId" extra. The bottom-to-top slide-in here pairs with
     * the top-to-bottom slide-out in finish().
     */
    public static void startActivity(Activity a, String sectionId)
    {
        Intent intent = new Intent(a, ProfileListSettingsClassicActivity.class);
        intent.putExtra("sectionId", sectionId);
        a.startActivity(intent);
        a.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_settings_activity);

		final String sectionId = getIntent().getStringExtra("sectionId");

        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(sectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(sectionId), Settings.getGbsettingsSectionsBackgroundcolor(sectionId)));

        CommonNavbar settingsNavbar = NavbarUtils.generateNavbar(this, sectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        settingsNavbar.setTitle(Languages.getSettings(), true);

        String cancelString = Languages.getCancel();
        CommonNavbarButton cancel = new CommonNavbarButton(this);
        cancel.initUI(cancelString, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
        settingsNavbar.addLeftButton(cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ProfileListSettingsClassicActivity.this.finish();
            }
        });


		String saveString = Languages.getSave();
        CommonNavbarButton save = new CommonNavbarButton(this);
        save.initUI(saveString, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
        settingsNavbar.addRightButton(save, new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                // When the login text fails Utils.isStringValid, Save does nothing at all: no
                // toast is shown and the screen stays open.
                if(Utils.isStringValid(mLoginButton.getText().toString())) {

                    // Compares characters with the stored login. For example, a stored "anna" and
                    // a field holding "anna " count as changed, and that value is then rejected by
                    // the whitespace check below.
                    boolean hasLoginChanged =  !mLoginButton.getText().toString().contentEquals(GBAppApiUser.instance().getLogin());
                    // Always false when the switch was never created, so without the chat module
                    // only a login change can trigger a request.
                    boolean hasAllowUserChanged = mAllowContactSwitch != null && mAllowContactSwitch.isChecked() != GBAppApiUser.instance().getAllowUser();

                    if (hasLoginChanged || hasAllowUserChanged) {

                        // Unchanged values are sent as null. For example, if only the switch was
                        // turned on, login is null and allowUsers is "1".
                        String login = hasLoginChanged ? mLoginButton.getText().toString() : null;

                        // A new login containing whitespace or ':' is refused with a toast, and no
                        // request is sent.
                        if(hasLoginChanged && (Utils.containsWhiteSpace(login) || login.contains(":"))){
                            Toast.makeText(ProfileListSettingsClassicActivity.this, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                        } else {


                            String allowUsers = null;
                            if (hasAllowUserChanged){
                                // Encodes the switch state as "1" when checked and "0" when not.
                                allowUsers = mAllowContactSwitch.isChecked() ? "1" : "0";
                            }

                            GBApiUserManager.instance().doSaveProfileSettings(v.getContext(), login, allowUsers, new GBApiUserManager.GBApiUserListener() {

                                @Override
                                public void onRequestSuccess() {
                                    finish();
                                }

                                // Nothing happens on failure, so the screen stays open with the
                                // user's edits intact.
                                @Override
                                public void onRequestFailed() {

                                }
                            });
                        }
                    } else {
                        // When nothing changed, Save just closes the screen without making a
                        // request.
                        finish();
                    }
                }
            }
        });

		// Assigned after the Save listener is registered. This works because the listener only
		// reads the field when clicked.
		mLoginButton = (EditText)findViewById(R.id.settings_email_button);
		final TextView passwordText = (TextView)findViewById(R.id.settings_password_button);
		TextView logoutText = (TextView)findViewById(R.id.settings_logout_button);
		TextView deleteAccount = (TextView)findViewById(R.id.settings_delete_button);

		passwordText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Context c = v.getContext();
				showAndManageChangePasswordDialog(c);
			}
		});
		
		// Paints the section overlay colour over the background image and gradient set above.
		findViewById(R.id.profile_settings_container).setBackgroundColor(Settings.getGbsettingsSectionsOverlaycolor(sectionId));
		
		// Correct top padding with the height of the navigation bar
		findViewById(R.id.profile_settings_container).setPadding(0, NavbarUtils.getCollapsedNavbarHeight(sectionId), 0, UiUtils.convertDpToPixel(15));

		logoutText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				final AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(v.getContext());
	        	logoutBuilder.setMessage(Languages.getLogout());
	        	logoutBuilder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
	    			
	    			public void onClick(DialogInterface dialog, int which) {					
	    				// The confirmation dialog is dismissed right after this request is issued,
	    				// without waiting for a reply. The screen closes only in the success
	    				// callback.
	    				GBApiUserManager.instance().doLogout(ProfileListSettingsClassicActivity.this, new GBApiUserManager.GBApiUserListener() {
							
							@Override
							public void onRequestSuccess() {
								finish();
							}
							
							@Override
							public void onRequestFailed() {
								
							}
						});
	    				dialog.dismiss();
	    			}
	    		});
	        	logoutBuilder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
	    			
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});
	        	logoutBuilder.show();
			}
		});

		deleteAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				final AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(v.getContext());
				deleteBuilder.setMessage(Languages.getAccountWillBeDeleted());
				deleteBuilder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) 
					{
						// Follows the same pattern as logout: the request is issued, the dialog is
						// dismissed at once, and only a success closes the screen.
						GBApiUserManager.instance().doDelete(ProfileListSettingsClassicActivity.this, new GBApiUserManager.GBApiUserListener() {
							
							@Override
							public void onRequestSuccess() {
								finish();
							}
							
							@Override
							public void onRequestFailed() {
								
							}
						});
						dialog.dismiss();
					}
				});
				deleteBuilder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) 
					{				
						dialog.dismiss();
					}
				});
				deleteBuilder.show();

			}
		});

		// Sections with unsubscribe disabled hide both the delete entry and the separator above
		// it.
		if (Settings.getGbsettingsSectionsDisableunsubscribe(sectionId))
		{
			deleteAccount.setVisibility(View.GONE);
			findViewById(R.id.settings_button_separator).setVisibility(View.GONE);

		}

		//Setup fonts
		int mSectionFontColor = Settings.getGbsettingsSectionsTitlefontColor(sectionId);
		// Used as the text size for every value row. The labels use a fixed size of 13 instead.
		int mSectionInfosFontSize = Settings.getGbsettingsSectionsInfosfontSize(sectionId);
		TextView emailLabel = (TextView)findViewById(R.id.settings_email_label);
		emailLabel.setTextColor(mSectionFontColor);
		emailLabel.setTextSize(13);
		emailLabel.setText(Languages.getLogin());
		TextView passwordLabel = (TextView)findViewById(R.id.settings_password_label);
		passwordLabel.setTextColor(mSectionFontColor);
		passwordLabel.setTextSize(13);
		passwordLabel.setText(Languages.getPassword());


		mLoginButton.setTextColor(Color.BLACK);
		mLoginButton.setTextSize(mSectionInfosFontSize);
		mLoginButton.setText(GBAppApiUser.instance().getLogin());

		passwordText.setTextColor(Color.BLACK);
		passwordText.setTextSize(mSectionInfosFontSize);
		passwordText.setText(Languages.getModify());

		logoutText.setTextColor(Color.BLACK);
		logoutText.setTextSize(mSectionInfosFontSize);
		logoutText.setText(Languages.getLogout());

		deleteAccount.setTextColor(Color.RED);
		deleteAccount.setTextSize(mSectionInfosFontSize);
		deleteAccount.setText(Languages.getDeleteAccount());

        // The contact-rules row and switch exist only for apps with the chat module, which also
        // decides whether mAllowContactSwitch gets assigned.
        if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {

            findViewById(R.id.settings_contact_rules_container).setVisibility(View.VISIBLE);

            TextView contactRulesText = (TextView) findViewById(R.id.settings_contact_rules_text);
            TextView contactRulesLabel = (TextView) findViewById(R.id.settings_contact_rules_label);
            contactRulesLabel.setTextColor(mSectionFontColor);
            contactRulesLabel.setTextSize(13);
            contactRulesLabel.setText(Languages.getContactRules());
            contactRulesLabel.setVisibility(View.VISIBLE);

            contactRulesText.setTextColor(Color.BLACK);
            contactRulesText.setTextSize(mSectionInfosFontSize);
            contactRulesText.setText(Languages.getAllowUsersToContactMe());
            contactRulesText.setSelected(true);

            mAllowContactSwitch = (Switch) findViewById(R.id.settings_contact_rules_switch);

            // Starts from the stored value, so the Save comparison reports no change until the
            // user toggles the switch.
            mAllowContactSwitch.setChecked(GBAppApiUser.instance().getAllowUser());
        }

        boolean isRTL = Settings.getGbsettingsSectionsIsrtl(sectionId);
        // Runs last so that alignment is applied after all text and styling is in place.
        setupLayoutDirection(isRTL);
	}
	
	
	/**
	 * Aligns each label and value to the right for RTL sections and to the left otherwise, always
	 * keeping them vertically centred. It also rebuilds the contact row so the switch comes before
	 * the text in RTL. This runs whether or not the contact row was made visible.
	 */
	private void setupLayoutDirection(boolean isRTL)
	{
		TextView emailLabel = (TextView)findViewById(R.id.settings_email_label);
		EditText emailText = (EditText)findViewById(R.id.settings_email_button);
		TextView passwordLabel = (TextView)findViewById(R.id.settings_password_label);
		TextView passwordText = (TextView)findViewById(R.id.settings_password_button);
		TextView allowContactLabel = (TextView)findViewById(R.id.settings_contact_rules_label);
		LinearLayout allowContactContainer = (LinearLayout)findViewById(R.id.settings_contact_rules_container);
		TextView allowContactText = (TextView)findViewById(R.id.settings_contact_rules_text);
		Switch allowContactSwitch = (Switch)findViewById(R.id.settings_contact_rules_switch);
		TextView logoutText = (TextView)findViewById(R.id.settings_logout_button);
		TextView deleteAccount = (TextView)findViewById(R.id.settings_delete_button);
		
		emailLabel.setGravity(Gravity.CENTER_VERTICAL | (isRTL ? Gravity.RIGHT : Gravity.LEFT));
		emailText.setGravity(Gravity.CENTER_VERTICAL | (isRTL ? Gravity.RIGHT : Gravity.LEFT));
		passwordLabel.setGravity(Gravity.CENTER_VERTICAL | (isRTL ? Gravity.RIGHT : Gravity.LEFT));
		passwordText.setGravity(Gravity.CENTER_VERTICAL | (isRTL ? Gravity.RIGHT : Gravity.LEFT));
		allowContactLabel.setGravity(Gravity.CENTER_VERTICAL | (isRTL ? Gravity.RIGHT : Gravity.LEFT));
		allowContactContainer.setGravity(Gravity.CENTER_VERTICAL | (isRTL ? Gravity.RIGHT : Gravity.LEFT));
		
		// The children are removed and re-added because reversing their order is done by inserting
		// them again. The padding is placed on the side of the text that faces the switch.
		allowContactContainer.removeAllViews();
		if(isRTL) {
			allowContactContainer.addView(allowContactSwitch);
			allowContactContainer.addView(allowContactText);
			allowContactText.setPadding(getResources().getDimensionPixelSize(R.dimen.common_padding), 0, 0, 0);
		} else {
			allowContactContainer.addView(allowContactText);
			allowContactContainer.addView(allowContactSwitch);
			allowContactText.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.common_padding), 0);
		}
		logoutText.setGravity(Gravity.CENTER_VERTICAL | (isRTL ? Gravity.RIGHT : Gravity.LEFT));
		deleteAccount.setGravity(Gravity.CENTER_VERTICAL | (isRTL ? Gravity.RIGHT : Gravity.LEFT));
	}

	/**
	 * Applies to every close, including those from the success callbacks, so the screen always
	 * slides out top to bottom.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}

	@Override
	public void onStart()
	{		
		// Increments the shared counter before starting stats tracking; the counter is paired with
		// the decrement in onStop. Tracking starts only when the stats manager is not already
		// tracking.
		GBApplication.incrementCounter();		
		if(!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		GBApplication.decrementCounter();		
		// Stops the global tracking only when GBApplication reports a counter state of zero.
		// External stats are stopped for this activity in every case.
		if(GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}

    @Override
    public void onResume() {
        super.onResume();
		// Records a page view on every resume, not only the first one.
		StatsManager.getInstance().trackPageView("UserProfileSettings");
		FacebookManager.getInstance().activateInstallTracker(this);
    }

	/**
	 * Builds the password dialog from an inflated layout and validates input in the positive
	 * button's own click listener. Because of this, a failed check shows a toast and keeps the
	 * dialog open instead of closing it.
	 */
	public void showAndManageChangePasswordDialog(final Context c){

		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		builder.setMessage(Languages.getPassword());
		// Back and outside touches cannot close the dialog; only its buttons can.
		builder.setCancelable(false);

		LinearLayout customForgotPasswordLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.forgot_password_dialog, null);

		final EditText oldPasswordEditText = (EditText) customForgotPasswordLayout.findViewById(R.id.old_password_edit);
		oldPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText newPasswordEditText = (EditText) customForgotPasswordLayout.findViewById(R.id.new_password_edit);
		newPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText confirmNewPasswordEditText = (EditText) customForgotPasswordLayout.findViewById(R.id.confirm_new_password_edit);
		confirmNewPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// Users without a password get no old-password field. In that case oldPassword stays null
		// when it is sent to doUpdatePassword.
		final boolean hasPassword = GBAppApiUser.instance().hasPassword();
		if (!hasPassword) {
			oldPasswordEditText.setVisibility(View.GONE);
			customForgotPasswordLayout.findViewById(R.id.old_password_text).setVisibility(View.GONE);
		} else {
			((TextView) customForgotPasswordLayout.findViewById(R.id.old_password_text)).setText(Languages.getOldPassword());
		}

		((TextView) customForgotPasswordLayout.findViewById(R.id.new_password_text)).setText(Languages.getNewPassword());
		((TextView) customForgotPasswordLayout.findViewById(R.id.confirm_new_password_text)).setText(Languages.getConfirm());

		builder.setView(customForgotPasswordLayout);
		// A positive button is still needed so that AlertDialog creates it. Its default click
		// would dismiss the dialog, so it is replaced in onShow.
		builder.setPositiveButton(Languages.getModify(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Do nothing here because we override this button later to change the close behaviour.
			}
		});

		builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		
		final AlertDialog passDialog = builder.create();
		passDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {

				// getButton returns the button only once the dialog has been shown, which is why
				// the listener is attached inside onShow.
				Button passButton = passDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				passButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String oldPassword = null;
						if (hasPassword) {
							oldPassword = oldPasswordEditText.getText().toString();
						}
						String newPassword = newPasswordEditText.getText().toString();
						String confirmNewPassword = confirmNewPasswordEditText.getText().toString();

						// Checks run in a fixed order and only the first failure is reported. For
						// example, a new password "ab c" typed the same in both fields gets the
						// spaces toast, while "abc" against "abd" gets the mismatch toast.
						if (hasPassword && !Utils.isStringValid(oldPassword)) {
							Toast.makeText(c, Languages.getEnterCurrentPass(), Toast.LENGTH_SHORT).show();
						}
						else if (!Utils.isStringValid(newPassword) || !Utils.isStringValid(confirmNewPassword))
						{
							Toast.makeText(c, Languages.getEnterAndConfirmNewPass(), Toast.LENGTH_SHORT).show();
						}
						else if(Utils.containsWhiteSpace(newPassword) || newPassword.contains(":") ){
							Toast.makeText(c, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
						}
						else if (!newPassword.contentEquals(confirmNewPassword))
						{
							Toast.makeText(c, Languages.getPassNotTheSame(), Toast.LENGTH_SHORT).show();
						}
						else
						{
							GBApiUserManager.instance().doUpdatePassword(c, oldPassword, newPassword, new GBApiUserManager.GBApiUserListener() {

								@Override
								public void onRequestSuccess() {
									// On success this closes the whole settings activity, not just
									// the dialog.
									finish();
								}

								@Override
								public void onRequestFailed() {

								}
							});
							// The dialog closes as soon as the request is sent. If the request
							// fails, the settings screen stays open.
							passDialog.dismiss();
						}
					}
				});
			}
		});

		passDialog.show();
	}
}
