/*
 * Runs the second signup step: after a first step that supplied either intern credentials or a
 * social account, it shows the section's required profile fields, an optional avatar picker and an
 * optional terms checkbox, then submits them through GBApiUserManager. Constructor values go into
 * the arguments bundle and are read back into fields in onCreate, and initUI then picks the intern
 * or social layout from mIsInternSignup. Photo selection goes through a permission request or the
 * chooser, then onActivityResult and showNewThumbnail, and leaves mPhotoPath for registerUser.
 * registerUser reads the field views back from mFieldsContainer, stops at the first invalid one,
 * and passes the data and the activity's listener to the manager.
 */
package com.obvizo.v2.core.users.login.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.LoginUtils;
import com.obvizo.v2.core.users.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.core.users.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginNextStepFragment extends Fragment
{
    private static final String TAG = LoginNextStepFragment.class.getSimpleName();

    /**
     * ******************************** VARIABLES *************************************
     */
    // views
    private RoundedImageView mProfilePicture;
    /**
     * Holds the field views built in initUI; registerUser reads its children back, so only views
     * added here are ever submitted.
     */
    private LinearLayout mFieldsContainer;
    /**
     * Stays null unless LoginUtils.mustAcceptTerms() was true when the view was built; the
     * register click checks for null before reading it.
     */
    private CheckBox mTermsCheckBox;

    // operations
    private String mPhotoPath = null;
    /**
     * Set when the photo chooser is launched and cleared at the end of every onActivityResult;
     * when a result carries no data URI, the captured photo is read from this URI.
     */
    private Uri mCameraPhotoUri = null;
    /**
     * Taken from the host activity in onAttach and handed to every manager call; it stays null if
     * the activity does not implement the interface.
     */
    private GBApiUserManager.GBApiUserListener mInternLoginListener;

    // variables from first step
    private boolean mIsInternSignup = false;
    /**
     * Settings section id that decides whether the avatar is shown, how many fields exist and
     * which of them are required.
     */
    private String mProfileSectionId;

    private String mName;
    private String mLogin;
    private String mPassword;

    /**
     * The social user's login as text; registerUser sends the social request only when this is a
     * valid string.
     */
    private String mSocialCredentials;
    private String mSocialMail;
    private String mSocialDisplayName;
    private String mSocialPictureUrl;
    private String mSocialLocation;

    /**
     * ************************* CONSTRUCTORS AND BUNDLE **************************************
     */
    public LoginNextStepFragment() {
        // Arguments are normally not set yet at this point, so the fields are read again from
        // getArguments() in onCreate.
        recoverBundle(getArguments());
    }

    /**
     * Social constructor: the + "" turns the login into a string, so a null login is stored as the
     * text "null" rather than as null.
     */
    public LoginNextStepFragment(String sectionId, GBAppApiUser socialUser) {
        Bundle bundle = createOrGetBundle();
        bundle.putString("profileSectionId", sectionId);
        bundle.putString("socialCredentials", socialUser.getLogin() + "");
        bundle.putString("socialEmail", socialUser.getEmail());
        bundle.putString("socialName", socialUser.getDisplayName());
        bundle.putString("socialPictureUrl", socialUser.getProfilePictureUrl());
        bundle.putString("socialLocation", socialUser.getLocalization());
        setArguments(bundle);
    }

    /**
     * Intern constructor: the login is stored under the "email" key, and recoverBundle reads it
     * back from that same key.
     */
    public LoginNextStepFragment(String sectionId, String name, String login, String password) {
        Bundle bundle = createOrGetBundle();
        bundle.putString("profileSectionId", sectionId);
        bundle.putString("name", name);
        bundle.putString("email", login);
        bundle.putString("password", password);
        setArguments(bundle);
    }

    /**
     * Copies every known key into the fields. mIsInternSignup becomes true only when name, login
     * and password are all valid, so a bundle from the social constructor, which sets none of
     * them, gives a social signup.
     */
    protected void recoverBundle(Bundle savedState) {
        if (savedState != null) {
            mProfileSectionId = savedState.getString("profileSectionId");
            mName = savedState.getString("name");
            mLogin = savedState.getString("email");
            mPassword = savedState.getString("password");

            mSocialCredentials = savedState.getString("socialCredentials");
            mSocialMail = savedState.getString("socialEmail");
            mSocialDisplayName = savedState.getString("socialName");
            mSocialPictureUrl = savedState.getString("socialPictureUrl");
            mSocialLocation = savedState.getString("socialLocation");

            mIsInternSignup = Utils.areStringValid(mName, mLogin, mPassword);
        }
    }

    /**
     * Reuses the existing arguments when there are any, so values already in them are kept. In the
     * constructors there are none yet, so a new bundle is returned.
     */
    public Bundle createOrGetBundle() {
        Bundle currentBundle = getArguments();
        if (currentBundle == null) {
            currentBundle = new Bundle();
        }
        return currentBundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields are always recovered from the construction arguments, also for a recreated
        // fragment. Only the arguments bundle is
        // written by this class, so recovery depends on the framework restoring those arguments.
        recoverBundle(getArguments());
        super.onCreate(savedInstanceState);
    }

    /**
     * ***************************** VIEW CREATION OVERRIDES *************************************
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // The layout must provide every id looked up in initUI, addAgreeTermsCheckBox and
        // initRegisterButton.
        View v = inflater.inflate(R.layout.login_second_step_fragment, container, false);

        // init views
        initUI(v);

        // keyboard management
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // all step one fields were filled, so we are now at intermediary logged out state
        GBApiUserManager.instance().doLocalLogout();

        return v;
    }

    /**
     * Builds the avatar area, the title, the field list, the optional terms row and the register
     * button in that order; mFieldsContainer must be set here before registerUser can run.
     */
    private void initUI(final View v) {

        // photo
        RelativeLayout photoContainer = (RelativeLayout) v.findViewById(R.id.nextstep_photo_container);

        // When the section does not allow an avatar, mProfilePicture stays null, so no social
        // picture is loaded into it.
        if (Settings.getGbsettingsSectionsAllowavatar(mProfileSectionId)) {
            photoContainer.setVisibility(View.VISIBLE);

            // background of add button
            photoContainer.setBackground(UiUtils.createOvalBackground(Color.WHITE));

            // add photo label
            ((TextView) v.findViewById(R.id.nextstep_add_photo_textview)).setText(Languages.getAddYourPhoto());
            // onclick
            photoContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null)
                        return;

                    // With both permissions granted the chooser starts at once under request code
                    // 789, which onActivityResult matches. Otherwise only the missing permissions
                    // are requested.
                    if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
                        mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(LoginNextStepFragment.this, 789);
                    } else {
                        List<String> permission = new ArrayList<>();
                        if (!PermissionsUtils.isStoragePermissionGranted()) {
                            permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (!PermissionsUtils.isCameraPermissionGranted()) {
                            permission.add(Manifest.permission.CAMERA);
                        }

                        // The request code is chosen inside PermissionsUtils;
                        // onRequestPermissionsResult starts the chooser again when that code is 4.
                        PermissionsUtils.requestMultiplePermissionFromFragment(LoginNextStepFragment.this,
                                permission.toArray(new String[permission.size()]));
                    }

                }
            });

            // picture
            mProfilePicture = (RoundedImageView) v.findViewById(R.id.nextstep_photo);
            mProfilePicture.setImageRadius(1.0f);
        }

        // text name
        GBTextView nextStepName = (GBTextView) v.findViewById(R.id.next_step_name);
        nextStepName.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
        GBSettingsGradient grad = Settings.getGbsettingsLoginTitlefontColorgradient();
        // The gradient is applied only when enabled; otherwise the title keeps its font colour.
        if (grad.isEnabled()) {
            nextStepName.setGBSettingsGradient(grad);
        }

        // fields
        mFieldsContainer = (LinearLayout) v.findViewById(R.id.nextstep_fields_container);
        int nbFields = Settings.getGbsettingsSectionsFieldsCount(mProfileSectionId);
        GBProfileFieldBaseUIParemeters params = GBProfileFieldBaseUIParemeters.generateParametersForSection(mProfileSectionId);

        // Intern branch: only required, non-hidden fields are shown, and none is prefilled. A
        // basic NAME field is not added; mName becomes the title instead, so no name field is
        // submitted.
        if (mIsInternSignup) {
            for (int i = 0; i < nbFields; ++i) {
                if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)) {
                    GBProfileFieldCommon field = GBProfileUtils.createNextStepField(v.getContext(), mProfileSectionId, i, params);

                    if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
                        if ((field instanceof GBNextstepFieldBasic) && (field.getFieldType() == SettingsConstants.ProfileFieldType.NAME)) {
                            nextStepName.setText(mName);
                        } else {
                            mFieldsContainer.addView(field);
                        }
                    }
                }
            }
        } else {
            // Social branch: the social picture is loaded into the avatar view, and the mail and
            // location fields are prefilled from the social account.
            if (mProfilePicture != null) {
                DataManager.instance().loadItemImage(mSocialPictureUrl, mProfilePicture, null);
            }
            for (int i = 0; i < nbFields; ++i) {
                if (Settings.getGbsettingsSectionsFieldsRequired(mProfileSectionId, i)) {
                    GBProfileFieldCommon field = GBProfileUtils.createNextStepField(v.getContext(), mProfileSectionId, i, params);

                    if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN) {
                        if (field instanceof GBNextstepFieldBasic) {
                            if (field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
                                // the name is shown as title, not as a field
                                nextStepName.setText(mSocialDisplayName);
                                // Skips addView, so the name is only shown as the title and never
                                // reaches registerUser.
                                continue;
                            } else if (field.getFieldType() == SettingsConstants.ProfileFieldType.MAIL) {
                                // The second argument, true, is passed the same way for mail and
                                // location; the field class decides what it means.
                                field.initFieldWithData(mSocialMail, true);
                            } else if (field.getFieldType() == SettingsConstants.ProfileFieldType.LOCATION) {
                                field.initFieldWithData(mSocialLocation, true);
                            }
                        }
                        // Every other visible required field is added, empty unless prefilled
                        // above.
                        mFieldsContainer.addView(field);
                    }
                }
            }
        }

        // terms
        if (LoginUtils.mustAcceptTerms()) {
            addAgreeTermsCheckBox(v);
        }

        // bottom button
        initRegisterButton(v);
    }

    private void addAgreeTermsCheckBox(View v) {
        v.findViewById(R.id.nextstep_terms_container).setVisibility(View.VISIBLE);

        // The checkbox drawable is sized from 25 dp converted to pixels with the application
        // context.
        int checkboxSize = UiUtils.convertDpToPixel(25, GBApplication.getAppContext());

        mTermsCheckBox = (CheckBox) v.findViewById(R.id.nextstep_terms_checkbox);
        int buttonColor = Settings.getGbsettingsLoginTextfontColor();
        int fillColor = Color.parseColor("#333333");
        int checkboxColor = Color.parseColor("#333333");

        // A white login text colour is swapped for the fixed checkbox colour, so the drawable's
        // button colour is never white.
        if (buttonColor == Color.WHITE) {
            buttonColor = checkboxColor;
        }

        mTermsCheckBox.setButtonDrawable(LoginUtils.createCheckboxDrawable(GBApplication.getAppContext(), buttonColor, fillColor, checkboxSize));

        TextView termsTextView = (TextView) v.findViewById(R.id.nextstep_terms_text);
        termsTextView.setText(Languages.getAgreeWithTermsOfSerfice());
        // Uses the single-argument setTextSize, so the 10 is in scaled pixels.
        termsTextView.setTextSize(10);
        termsTextView.setTextColor(Settings.getGbsettingsLoginTextfontColor());
        termsTextView.setOnClickListener(new View.OnClickListener()
        {
            // Tapping the terms text opens the terms screen only while the fragment is attached to
            // an activity.
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    TermsDetailClassicActivity.startActivity(getActivity());
                }
            }
        });
    }

    private void initRegisterButton(final View v) {

        //bottom button
        GBButton button = (GBButton) v.findViewById(R.id.nextstep_register_button);
        button.setGBSettingsFont(Settings.getGbsettingsLoginSigninButtontextfont());
        button.setText(Languages.getRegister());

        // bottom button color, regarding opacity
        int bgColor = Settings.getGbsettingsLoginSigninbuttonbackgroundcolor();
        // The configured opacity is merged into the background colour before styling, and the
        // gradient is passed alongside it.
        int colorWithAlpha = UiUtils.addOpacity(bgColor, Settings.getGbsettingsLoginSigninbuttonbackgroundopacity());
        GBSettingsGradient gradient = Settings.getGbsettingsLoginSiginbuttonbackgroundcolorgradient();
        button.styleButton(colorWithAlpha, gradient, Settings.getGbsettingsLoginSigninButtontextfont().getColor());

        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Submission is blocked only when terms are still required, the checkbox exists
                // and it is unchecked; in every other case registerUser runs.
                if (LoginUtils.mustAcceptTerms() && (mTermsCheckBox != null) && !mTermsCheckBox.isChecked()) {
                    Context context = GBApplication.getAppContext();
                    Toast.makeText(context, Languages.getYouMustAcceptTermsToSignup(), Toast.LENGTH_SHORT).show();
                } else {
                    registerUser();
                }
            }
        });

    }

    /**
     * ******************************** OVERRIDES *************************************
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the listener is only logged, leaving
            // mInternLoginListener null for later calls.
            mInternLoginListener = (GBApiUserManager.GBApiUserListener) activity;
        } catch (ClassCastException e) {
            GBLog.e(TAG, "implementation issue, activity not implementing GBApiUserManager.GBApiUserListener", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GBLog.d(TAG, "on activity result");
        // With RESULT_OK, a data URI means the photo was picked; otherwise a pending camera URI
        // means it was captured; with neither, a toast is shown. Any other result code shows the
        // error toast. Results for other request codes only clear the camera URI.
        if (requestCode == 789) {
            GBLog.i(TAG, "photo requested");
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getData() != null)
                        processPhotoPicked(data.getData());
                    else {
                        if (mCameraPhotoUri != null)
                            processPhotoCaptured();
                        else
                            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (mCameraPhotoUri != null)
                        processPhotoCaptured();
                    else
                        Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
            }
        }

        // reset camera uri
        mCameraPhotoUri = null;
        // Runs after the camera URI has been cleared, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves the file path from the camera URI, adds the file to the gallery and refreshes the
     * thumbnail. Any exception shows a toast, and mPhotoPath keeps whatever value was set before
     * the failure.
     */
    private void processPhotoCaptured() {
        try {
            mPhotoPath = ImageUtils.getPath(getActivity(), mCameraPhotoUri);
            ImageUtils.addMediaToGallery(getActivity(), mCameraPhotoUri);
            showNewThumbnail();
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as processPhotoCaptured but for a chosen URI, and without the gallery step.
     */
    private void processPhotoPicked(Uri uri) {
        try {
            mPhotoPath = ImageUtils.getPath(getActivity(), uri);
            GBLog.i(TAG, "File Selected: " + mPhotoPath);

            showNewThumbnail();
        } catch (Exception e) {
            GBLog.e(TAG, "IMPOSSIBLE TO RETRIEVE PHOTO");
            Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the thumbnail unchanged when no path is set or the view has not been laid out yet,
     * since a zero width or height would make the scale division below fail.
     */
    private void showNewThumbnail() {
        if (Utils.isStringValid(mPhotoPath) == false) {
            return;
        }

        int thumbnailWidth = mProfilePicture.getWidth();
        int thumbnailHeight = mProfilePicture.getHeight();

        if (thumbnailWidth == 0 || thumbnailHeight == 0) {
            return;
        }

        // 1. decode the image
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // The first decode reads only the image bounds into bmOptions and loads no pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mPhotoPath, bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / thumbnailWidth, photoH / thumbnailHeight);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;

        Bitmap fullBMP = BitmapFactory.decodeFile(mPhotoPath, bmOptions);


        // The file path is passed with the bitmap so UiUtils can adjust the rotation from the
        // file.
        Bitmap fixedBMP = UiUtils.imageFileRotationFix(mPhotoPath, fullBMP);

        mProfilePicture.setImageBitmap(fixedBMP);
    }

    /**
     * Reads every field view in display order and returns at the first invalid mandatory or
     * location field after animating its error, so nothing is sent. Only a fully valid form
     * reaches the manager call.
     */
    private void registerUser() {

        JSONObject mandatoryFieldsData = new JSONObject();
        String bio = null;
        String location = null;

        int nbFields = mFieldsContainer.getChildCount();
        for (int i = 0; i < nbFields; ++i) {
            View v = mFieldsContainer.getChildAt(i);
            if (v instanceof GBProfileFieldCommon) {
                GBProfileFieldCommon field = (GBProfileFieldCommon) v;

                switch (field.getFieldType()) {
                    // bio => non mandatory field so don't check if everything is valid
                    case DESCRIPTION:
                        // The description is read without validation; if several DESCRIPTION
                        // fields exist, the last one wins.
                        bio = field.getFieldDataAsSimpleString();
                        break;
                    // area => special simple string
                    case LOCATION:
                        // Location is sent as a separate plain string rather than inside the JSON
                        // object, but it is still validated.
                        if (field.isFieldReadyToBeSent()) {
                            location = field.getFieldDataAsSimpleString();
                        } else {
                            field.animateFieldError();
                            return;
                        }
                        break;
                    // others => mandatory field so check if it is ready
                    default:
                        if (field.isFieldReadyToBeSent()) {
                            try {
                                // Keyed by field id, so two fields with the same id keep only the
                                // later value. A put failure is only logged, and submission goes
                                // on without that field.
                                mandatoryFieldsData.put(field.getFieldId(), field.getFieldDataAsJson());
                            } catch (Exception e) {
                                GBLog.e(TAG, "Problem adding info fields");
                            }
                        } else {
                            field.animateFieldError();
                            return;
                        }
                        break;
                }
            }
        }

        // Intern signups always send; social signups send only with valid credentials and
        // otherwise return silently. Either way, mPhotoPath may be null when no photo was chosen.
        if (mIsInternSignup) {
            GBApiUserManager.instance().doInternCreateWithAttribs(getActivity(), mName, mLogin, mPassword, mandatoryFieldsData, mPhotoPath, bio, location, mInternLoginListener);
        } else {
            if (Utils.isStringValid(mSocialCredentials)) {
                GBApiUserManager.instance().doSocialLoginWithMandatoryFieldsSecondStep(getActivity(), mSocialCredentials, bio, location,
                        mandatoryFieldsData, mPhotoPath, mInternLoginListener);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The storage permission is checked first, whatever the request code. With it granted,
        // code 4 starts the photo chooser again, and every other code goes to the default handler.
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission();
        } else if (requestCode == 4) {
            mCameraPhotoUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(this, 789);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
