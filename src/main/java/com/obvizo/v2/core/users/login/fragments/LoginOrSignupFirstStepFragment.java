/*
 * Builds the first login or sign-up screen from one shared layout, choosing the mode from an
 * "isSignUp" flag that is kept, together with "hasNextStep", in the fragment arguments and in the
 * saved state. onCreate restores both flags, and onCreateView fills in either the login or the
 * sign-up fields plus the shared "or" divider and the Facebook and Twitter buttons. Fields are
 * checked here, but every request goes to GBApiUserManager with the host activity, captured in
 * onAttach, as the listener. With a next step, sign-up runs an availability check and the social
 * buttons use their "mandatory fields" variants instead of finishing at once. onResume completes a
 * Twitter login that a button click started.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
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
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Fragment purely showing the UI and calling the listener {@link GBApiUserManager.GBApiUserListener}
 * The login or signup is activity dependent
 * <p/>
 * The fragment is configured through the constructor {@link #LoginOrSignupFirstStepFragment(boolean, boolean)}
 */
public class LoginOrSignupFirstStepFragment extends Fragment {
    /**
     * Log tag used with GBLog by the Facebook callbacks, checkSocialConnectionState and onAttach.
     */
    private static final String TAG = LoginOrSignupFirstStepFragment.class.getSimpleName();

    /**
     * Border colour passed to every field background and to every error animation, so a field's
     * error animation uses the same border it was drawn with.
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    /**
     * The email field holds "username or email" in login mode and "email" in sign-up mode.
     * mRegisterName is assigned only by initSignupUI, so it stays null in login mode.
     */
    private EditText mLogOrRegisterEmail, mPassword, mRegisterName;

    /**
     * Both flags default to false until onCreate restores them. mIsSignUp selects which UI is
     * built, and mHasNextStep selects which GBApiUserManager calls the buttons make.
     */
    private boolean mIsSignUp = false, mHasNextStep = false;

    /**
     * Set to the host activity in onAttach. Used only for the "with mandatory fields" social
     * logins when mHasNextStep is true.
     */
    private GBApiUserManager.GBSocialLoginApiUserListener mSocialLoginListener;

    /**
     * Set to the host activity in onAttach. Receives the results of internal login, create,
     * availability check and the single-step social logins.
     */
    private GBApiUserManager.GBApiUserListener mInternLoginListener;

    /**
     * Set to true when the Twitter button is clicked and cleared by checkSocialConnectionState on
     * the next onResume, which then completes the login.
     */
    private boolean mSignUpWithTwitter = false;

    /**
     * Assigned only when addAgreeTermsCheckBox runs (single-step sign-up with terms required).
     * Otherwise it stays null, which the sign-up click checks.
     */
    private CheckBox mTermsCheckBox;

    /**
     * Default constructor, restores the configuration from the arguments if any
     * If it needs to be setup use {@link #LoginOrSignupFirstStepFragment(boolean, boolean)}
     */
    public LoginOrSignupFirstStepFragment() {
        // recoverBundle ignores a null bundle, so the flags keep their false defaults until
        // onCreate reads the arguments or the saved state.
        recoverBundle(getArguments());
    }

    /**
     * Creates the fragment configured for login or signup
     *
     * @param isSignUp    boolean to discriminate between sign up or log in config
     * @param hasNextStep boolean to discriminate between sign up with multi or not
     */
    public LoginOrSignupFirstStepFragment(boolean isSignUp, boolean hasNextStep) {
        // Keeping reference to parent params
        Bundle args = createOrGetBundle();
        //adding sign up or login feature switch
        args.putBoolean("isSignUp", isSignUp);
        //adding sign up or login go to next step feature switch
        args.putBoolean("hasNextStep", hasNextStep);
        // The flags are stored as arguments rather than only in fields because arguments are kept
        // when the framework recreates the fragment, and onCreate reads them back from there.
        setArguments(args);
    }

    /**
     * Restores the constructor params from the bundle
     */
    protected void recoverBundle(Bundle savedInstanceState) {
        // With a null bundle both flags keep their current values. Keys that are absent from a
        // non-null bundle read as false.
        if (savedInstanceState != null) {
            mIsSignUp = savedInstanceState.getBoolean("isSignUp");
            mHasNextStep = savedInstanceState.getBoolean("hasNextStep");
        }
    }

    /**
     * Init or return the bundle object
     *
     * @return the bundle object inited
     */
    public Bundle createOrGetBundle() {
        // Reuses the existing arguments so that keys already set are kept. A newly created bundle
        // is not attached, so the caller must pass it to setArguments, as the configuring
        // constructor does.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved state is read in preference to the arguments; onSaveInstanceState writes
        // "isSignUp" and "hasNextStep" into it, so both flags come back as they were.
        if (savedInstanceState != null) {
            recoverBundle(savedInstanceState);
        } else {
            recoverBundle(getArguments());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones recoverBundle reads, or a restored fragment would fall
        // back to login mode without a next step.
        outState.putBoolean("isSignUp", mIsSignUp);
        outState.putBoolean("hasNextStep", mHasNextStep);
    }

    /**
     * Creates the view for the fragment using the rights params
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Login and sign-up share one layout; the init methods make the mode-specific views
        // visible (name field, forgot-password button, terms container). attachToRoot is false
        // because the fragment manager adds the view itself.
        View rootView = inflater.inflate(R.layout.login_or_signup_first_step_fragment, container, false);
        // Both init methods return early when there is no host activity, leaving the field
        // references unset.
        if (mIsSignUp) {
            initSignupUI(rootView);
        } else {
            initLoginUI(rootView);
        }
        //keep the soft keyboard hidden
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, but acts only when a Twitter click set
        // mSignUpWithTwitter before the app left the foreground.
        checkSocialConnectionState();
    }

    /**
     * Setup UI elements with customizations (settings) for the scene
     */
    private void initLoginUI(View view) {
        final FragmentActivity activity = getActivity();
        // Without an activity the field backgrounds cannot be created, so nothing is set up.
        if (activity == null) return;

        // The divider and social buttons are set up first, and their container is hidden when
        // neither network is available.
        initCommonUIParts(view);

        //Login title
        String txtLogin = Languages.getLogin();
        GBTextView titleView = (GBTextView) view.findViewById(R.id.login_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        GBSettingsGradient gbSettingsGradien = Settings.getGbsettingsLoginTitlefontColorgradient();
        // The gradient is applied only when the settings enable it; otherwise only the settings
        // font is set on the title.
        if (gbSettingsGradien.isEnabled()) {
            titleView.setGBSettingsGradient(gbSettingsGradien);
        }
        titleView.setText(txtLogin);

        // EditText for email or username
        mLogOrRegisterEmail = (EditText) view.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(
                activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        mLogOrRegisterEmail.setHint(Languages.getUserNameOrEmail());
        // Prefills the field with the last login that GBApiUserManager recorded as valid, when the
        // settings ask for autofill.
        if (Settings.getGbsettingsLoginAutofilllogin()) {
            // put the last valid login used.
            mLogOrRegisterEmail.setText(GBApiUserManager.instance().getLastValidLogin());
        }

        //EditText for password
        mPassword = (EditText) view.findViewById(R.id.login_password_edit);
        mPassword.setBackground(LoginUtils.createButtonBackground(
                activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());

        //Box login button
        GBButton gbButton = (GBButton) view.findViewById(R.id.login_login_or_register_button);
        gbButton.setGBSettingsFont(Settings.getGbsettingsLoginLoginButtontextfont());
        gbButton.setText(Languages.getConnect());
        gbButton.styleButton(UiUtils.addOpacity(Settings.getGbsettingsLoginLoginbuttonbackgroundcolor(),
                        Settings.getGbsettingsLoginLoginbuttonbackgroundopacity()),
                Settings.getGbsettingsLoginLoginbuttonbackgroundcolorgradient(),
                Settings.getGbsettingsLoginLoginButtontextfont().getColor());
        // Both fields are read at click time and must pass Utils.isStringValid. On failure, each
        // invalid field is animated on its own and a single toast is shown. For example, a filled
        // login with an empty password animates only the password field.
        gbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String login = mLogOrRegisterEmail.getText().toString();
                final String password = mPassword.getText().toString();
                if (Utils.isStringValid(login) && Utils.isStringValid(password)) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    // The keyboard is hidden before the request starts. The outcome reaches the
                    // host activity through mInternLoginListener.
                    GBApiUserManager.instance().doInternLogin(v.getContext(), login, password, mInternLoginListener);
                } else {
                    if (!Utils.isStringValid(login))
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(password))
                        LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    Toast.makeText(v.getContext(), Languages.getPleaseEnterCredentials(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Forgot password button
        GBButton buttonForgot = (GBButton) view.findViewById(R.id.login_forgot_pass_button);
        buttonForgot.setVisibility(View.VISIBLE);
        buttonForgot.setTextColor(Color.GRAY);
        buttonForgot.setBackground(null);
        buttonForgot.setText(Languages.getForgotPassword());
        buttonForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its request are handled entirely by GBApiUserManager; the
                // fragment keeps no state for it.
                GBApiUserManager.instance().showAndManageForgotPasswordDialog(v.getContext());
            }
        });
    }


    /**
     * Setup UI elements with customizations (settings) for the scene
     */
    private void initSignupUI(View view) {
        final FragmentActivity activity = getActivity();
        if (activity == null) return;

        initCommonUIParts(view);

        //Sign up title
        String txtSignup = Languages.getSignup();
        // In sign-up mode the title is styled from the plain size, colour and typeface settings
        // instead of the GBTextView font and gradient used for login.
        TextView titleView = (TextView) view.findViewById(R.id.login_title);
        titleView.setTextSize(Settings.getGbsettingsLoginTitlefontSize());
        titleView.setTextColor(Settings.getGbsettingsLoginTitlefontColor());
        titleView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginTitlefontUrl()));
        titleView.setText(txtSignup);

        // EditText for name
        mRegisterName = (EditText) view.findViewById(R.id.login_name_edit);
        mRegisterName.setBackground(LoginUtils.createButtonBackground(
                activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mRegisterName.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mRegisterName.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mRegisterName.setHintTextColor(Color.GRAY);
        mRegisterName.setHint(Languages.getName());
        // The name field is made visible only in sign-up mode; login mode never touches it.
        mRegisterName.setVisibility(View.VISIBLE);

        // EditText for email
        mLogOrRegisterEmail = (EditText) view.findViewById(R.id.login_username_edit);
        mLogOrRegisterEmail.setBackground(LoginUtils.createButtonBackground(
                activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mLogOrRegisterEmail.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mLogOrRegisterEmail.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mLogOrRegisterEmail.setHintTextColor(Color.GRAY);
        mLogOrRegisterEmail.setHint(Languages.getEmail());

        // EditText for password
        mPassword = (EditText) view.findViewById(R.id.login_password_edit);
        mPassword.setBackground(LoginUtils.createButtonBackground(
                activity, Color.WHITE, EDITTEXT_BORDER_COLOR, true));
        mPassword.setTextSize(Settings.getGbsettingsLoginFieldtextfontSize());
        mPassword.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsLoginFieldtextfontUrl()));
        mPassword.setHintTextColor(Color.GRAY);
        mPassword.setHint(Languages.getPassword());

        // Box button
        GBButton gbButton = (GBButton) view.findViewById(R.id.login_login_or_register_button);
        gbButton.setGBSettingsFont(Settings.getGbsettingsLoginSigninButtontextfont());
        // With a next step the button reads "next step" and no terms checkbox is added. Terms are
        // offered only when the account is created directly from this screen.
        if (mHasNextStep) {
            gbButton.setText(Languages.getNextStep());
        } else {
            gbButton.setText(Languages.getRegister());

            // if app mode have term and conditions, we should add below checkbox
            if (LoginUtils.mustAcceptTerms()) {
                addAgreeTermsCheckBox(view);
            }
        }

        gbButton.styleButton(UiUtils.addOpacity(Settings.getGbsettingsLoginSigninbuttonbackgroundcolor(),
                        Settings.getGbsettingsLoginSigninbuttonbackgroundopacity()),
                Settings.getGbsettingsLoginSiginbuttonbackgroundcolorgradient(),
                Settings.getGbsettingsLoginSigninButtontextfont().getColor());

        // The checks run in order: all three fields non-empty, then the email matches the pattern
        // with no whitespace, then the password contains neither ':' nor whitespace. Each failure
        // animates the field, shows a toast and returns before any request. For example, the
        // password "pa:ss" is rejected and cleared.
        gbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mail = mLogOrRegisterEmail.getText().toString();
                final String password = mPassword.getText().toString();
                final String name = mRegisterName.getText().toString();
                if (Utils.isStringValid(mail) && Utils.isStringValid(password) && Utils.isStringValid(name)) {
                    //check the email format and that it contains no whitespace
                    if (Utils.isRegexValid(mail, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
                            && !Utils.containsWhiteSpace(mail)) {
                        //password must contain neither ':' nor whitespace
                        if (password.contains(":") || Utils.containsWhiteSpace(password)) {
                            // Only the password field is animated and emptied; the email and name
                            // stay as typed.
                            LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                            mPassword.setText("");
                            Toast.makeText(v.getContext(), Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // The email is rejected either for not matching the pattern or for
                        // containing whitespace; the same toast is shown in both cases.
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                        Toast.makeText(v.getContext(), Languages.getYourEmailIsInvalid(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (!Utils.isStringValid(mail))
                        LoginUtils.animateFieldError(mLogOrRegisterEmail, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(password))
                        LoginUtils.animateFieldError(mPassword, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    if (!Utils.isStringValid(name))
                        LoginUtils.animateFieldError(mRegisterName, Color.WHITE, EDITTEXT_BORDER_COLOR, true);
                    // Reached when any of the three fields fails Utils.isStringValid. Every empty
                    // field is animated, not only the first one.
                    Toast.makeText(v.getContext(), "Please fill all information before sign up", Toast.LENGTH_SHORT).show();
                    return;
                }

                {
                    //check if is available can begin
                    UiUtils.hideSoftKeyboard(getActivity());
                    // In multi-step sign-up, only the email goes to the availability check. The
                    // name and password are not sent here; they stay in the fields and can be read
                    // through getName and getPassword.
                    if (mHasNextStep) {
                        GBApiUserManager.instance().doIsAvailable(v.getContext(), mail, mInternLoginListener);
                    } else {
                        // Just Signup, when terms should be accepted
                        if (LoginUtils.mustAcceptTerms() && null != mTermsCheckBox && !mTermsCheckBox.isChecked()) {
                            // An unchecked terms box blocks creation with a toast. The null check
                            // covers a checkbox that was never added, in which case creation goes
                            // ahead.
                            Toast.makeText(GBApplication.getAppContext(),
                                    Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                        } else {
                            GBApiUserManager.instance().doInternCreate(v.getContext(),
                                    name, mail, password, mInternLoginListener);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the terms row and styles its checkbox and text. It is called only in single-step
     * sign-up when LoginUtils.mustAcceptTerms() is true, and it sets mTermsCheckBox for the click
     * check.
     */
    private void addAgreeTermsCheckBox(View rootView){
        View termsContainer = rootView.findViewById(R.id.signup_terms_container);
        termsContainer.setVisibility(View.VISIBLE);
        // The checkbox drawable is built at a fixed 29 dp, converted to pixels for the current
        // screen density.
        int size = UiUtils.convertDpToPixel(29, GBApplication.getAppContext());
        mTermsCheckBox = (CheckBox) rootView.findViewById(R.id.signup_terms_checkbox);

        int checkBoxColor = Settings.getGbsettingsLoginTextfontColor();
        int normalColor = Color.parseColor("#333333");
        // A white login text colour is replaced by the fixed normalColor for the checkbox drawable
        // only; the terms text below still uses the settings colour.
        if( checkBoxColor == Color.WHITE ){
            checkBoxColor = normalColor;
        }

        Drawable checkBoxDrawable = LoginUtils.createCheckboxDrawable(
                GBApplication.getAppContext(), checkBoxColor, normalColor, size);
        mTermsCheckBox.setButtonDrawable(checkBoxDrawable);

        TextView termsText = (TextView) rootView.findViewById(R.id.signup_terms_text);
        termsText.setText(Languages.getAgreeWithTermsOfSerfice());

        termsText.setTextSize(14);
        termsText.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( getActivity() != null ) {
                    // The click can arrive while the fragment is detached, so the terms screen
                    // opens only when an activity is present.
                    TermsDetailClassicActivity.startActivity(getActivity());
                }
            }
        });
    }

    /**
     * Method that will setup the social login buttons
     */
    private void initSocialButtons(View view) {
        //Facebook
        if (FacebookManager.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginFacebookenabled()) {
            // Uses the same condition as checkOrAndSocialContainerVisibility; if either check
            // changes, the other must change with it, or an empty container or a hidden button
            // would appear.
            GBButtonIcon btnFacebook = (GBButtonIcon) view.findViewById(R.id.login_facebook_button);
            btnFacebook.setVisibility(View.VISIBLE);
            btnFacebook.getTextView().setTypeface(btnFacebook.getTextView().getTypeface(), Typeface.BOLD);
            btnFacebook.styleButtonWithIconSVG(Color.parseColor("#425A8B"), null, R.drawable.facebook_login,
                    Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            btnFacebook.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(
                    R.dimen.gbbuttonicon_max_height_login));
            btnFacebook.setText(Languages.ContinueWithFacebook());
            btnFacebook.setAllCaps(false);
            btnFacebook.setIconOnLeftWithTextCentered();
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancellation and failure are only logged, so the user sees no message. On
                    // success the profile goes to GBApiUserManager, and the call depends on
                    // mHasNextStep.
                    FacebookManager.getInstance().doLogin(getActivity(), new FacebookManager.OnFacebookLoginCallback() {
                        @Override
                        public void onSuccessLogin(FacebookManager.GBUserFacebookProfile userProfile) {
                            if (mHasNextStep) {
                                // In multi-step mode the Facebook profile is sent with the social
                                // listener, which handles any fields still missing.
                                GBApiUserManager.instance().doFacebookSocialLoginWithMandatoryFields(
                                        getActivity(), mSocialLoginListener, userProfile);
                            } else {
                                GBApiUserManager.instance().doFacebookSocialLogin(
                                        getActivity(), mInternLoginListener, userProfile);
                            }
                        }

                        @Override
                        public void onCancelled() {
                            GBLog.important(TAG, "Facebook login callback - onCancelled");
                        }

                        @Override
                        public void onFailed(String message) {
                            GBLog.important(TAG, "Facebook login callback - onFailed. ErrorMessage : " + message);
                        }
                    });
                }
            });
        }

        //Twitter
        if (TwitterSharer.hasValidCredentialsAndAuthEnabled() && Settings.getGbsettingsLoginTwitterenabled()) {
            // Built the same way as the Facebook button; it is shown only when Twitter credentials
            // are valid and the settings enable Twitter login.
            GBButtonIcon btnTwitter = (GBButtonIcon) view.findViewById(R.id.login_twitter_button);
            btnTwitter.setVisibility(View.VISIBLE);
            btnTwitter.getTextView().setTypeface(btnTwitter.getTextView().getTypeface(), Typeface.BOLD);
            btnTwitter.styleButtonWithIconSVG(Color.parseColor("#5DD3F9"), null, R.drawable.login_profile_twitter,
                    Color.WHITE, GBButton.IconDim.NORMAL, SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
            btnTwitter.getIconView().setMaxHeight(getResources().getDimensionPixelOffset(
                    R.dimen.gbbuttonicon_max_height_login));
            btnTwitter.setText(Languages.ContinueWithTwitter());
            btnTwitter.setAllCaps(false);
            btnTwitter.setIconOnLeftWithTextCentered();
            btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a flag is recorded here. The manager call that completes the login runs
                    // from onResume through checkSocialConnectionState once control returns to
                    // this fragment.
                    mSignUpWithTwitter = true;
                    TwitterSharer.getInstance().doLoginToTwitter(v.getContext());
                }
            });
        }
    }

    /**
     * Method that setups the middle designs with lines and "or" word
     */
    private void initOrLayoutPart(View view) {
        // Both divider lines and the "or" text take the login text colour from the settings.
        view.findViewById(R.id.login_left_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        view.findViewById(R.id.login_right_line).setBackgroundColor(Settings.getGbsettingsLoginTextfontColor());
        TextView textOr = (TextView) view.findViewById(R.id.login_or_text);
        textOr.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        textOr.setText(Languages.getOr());
    }

    /**
     * Common call to only UI parts shared between signup and login
     */
    private void initCommonUIParts(View view) {
        // The divider and social buttons are styled before the visibility check, which may then
        // hide their containers.
        initOrLayoutPart(view);
        initSocialButtons(view);
        checkOrAndSocialContainerVisibility(view);
    }

    /**
     * Methods that hides the "or" section and social container when no social login is available
     */
    private void checkOrAndSocialContainerVisibility(View view) {
        boolean isFacebookAvailable = FacebookManager.hasValidCredentialsAndAuthEnabled()
                && Settings.getGbsettingsLoginFacebookenabled();
        boolean isTwitterAvailable = TwitterSharer.hasValidCredentialsAndAuthEnabled()
                && Settings.getGbsettingsLoginTwitterenabled();
        // Both containers are hidden only when neither network is usable. If just one is usable,
        // the containers stay and the other button keeps the visibility it has in the layout.
        if ((!isFacebookAvailable && !isTwitterAvailable)) {
            view.findViewById(R.id.login_break_container).setVisibility(View.GONE);
            view.findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
        }
    }

    /**
     * Completes a pending Twitter login when the fragment is resumed
     */
    private void checkSocialConnectionState() {
        GBLog.d(TAG, "checkSocialConnectionState");
        // The flag is cleared before the manager call, so a later resume does not start the
        // Twitter login a second time.
        if (mSignUpWithTwitter) {
            mSignUpWithTwitter = false;
            if (mHasNextStep) {
                GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(
                        getActivity(), mSocialLoginListener);
            } else {
                GBApiUserManager.instance().doTwitterLogin(getActivity(), mInternLoginListener);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The casts run in order. If the activity lacks the first interface, neither listener
            // is set; if it lacks only the second, the internal listener is still set. Either
            // failure is only logged.
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
            mSocialLoginListener = (GBApiUserManager.GBSocialLoginApiUserListener) activity;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the internal listener reference is cleared here; the social listener keeps its
        // value.
        mInternLoginListener = null;
    }

    /**
     * Method called to get the user name field
     * Should be called for signup intern intent only
     *
     * @return the user name
     */
    public String getName() {
        // mRegisterName is assigned only by initSignupUI, so this needs the sign-up view to have
        // been created.
        return mRegisterName.getText().toString();
    }

    /**
     * Method to get the user registeredEmail
     *
     * @return the registeredEmail
     */
    public String getLogin() {
        // Returns the text currently in the shared email field (username or email in login mode),
        // which is set once onCreateView has run with an activity.
        return mLogOrRegisterEmail.getText().toString();
    }

    /**
     * Method to get the user password
     *
     * @return the password
     */
    public String getPassword() {
        // Returns the text currently typed, including a value that the sign-up checks would
        // reject.
        return mPassword.getText().toString();
    }
}
