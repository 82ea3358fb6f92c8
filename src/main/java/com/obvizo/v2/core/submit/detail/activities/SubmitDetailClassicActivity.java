/*
 * Builds the classic submission form for one section: a navbar with back and send buttons, a
 * themed background, and email and message fields styled from that section's settings. The
 * section, service index, submit type and image state come from inherited fields. Send first runs
 * prepareAndCheckFieldsForSubmission, which stores the author and text into the inherited post
 * fields, and calls doSubmission only when it returns true. takeBitmapAndSetItInImageView decodes
 * the picked or captured image downscaled to the preview's size and caches it in mSelectedImage,
 * so later calls just reuse it.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

public class SubmitDetailClassicActivity extends AbstractSubmitDetailActivity {

    private EditText emailEditText, messageEditText;
    private ImageView mediaImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and every findViewById below depends on it
        // already being in place.
        setContentView(R.layout.submit_classic_detail_activity);
        super.onCreate(savedInstanceState);

        // Navbar
        ViewGroup navBarContainer = (ViewGroup) findViewById(R.id.navbar_container);
        CommonNavbar navbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false,
                navBarContainer);
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        // Back button
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(this, mSectionId);
        navbar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Send button
        CommonNavbarButton sendButton = new CommonNavbarButton(this);
        String sendTitle = Settings.getGbsettingsSectionsPostbuttontitle(mSectionId);
        int sendIconColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId);
        sendButton.initUI(sendTitle, sendIconColor, null);
        // Validation gates submission: a failed check leaves the form open with the email field
        // flagged and sends nothing.
        navbar.addRightButton(sendButton, new View.OnClickListener() {
            public void onClick(View v) {
                boolean isContentValid = prepareAndCheckFieldsForSubmission();
                if (isContentValid) {
                    doSubmission();
                }
            }
        });

        // Background
        ImageView backgroundView = (ImageView)findViewById(R.id.main_background);
        String backgroundURL =  Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId);
        Drawable backgdroundImage = DataManager.instance().getSettingsDrawable(backgroundURL);
        backgroundView.setImageDrawable(backgdroundImage);

        // The ImageView draws this gradient or colour as its background, behind the settings image
        // set just above.
        Drawable bg = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        backgroundView.setBackground(bg);

        // Content Margins
        int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int lowerMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        LinearLayout content = (LinearLayout) findViewById(R.id.submit_detail_classic_container_2);
        content.setPadding(leftMargin, topMargin, rightMargin, lowerMargin);

        float  transparency = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
        // The form's content area uses the section's list colour with the configured opacity
        // applied.
        content.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), transparency));

        int borderColor = Color.parseColor("#DADADA");

        emailEditText = (EditText) findViewById(R.id.submit_detail_classic_email_edittext);
        emailEditText.setBackground(UiUtils.createRoundedBackground(Color.WHITE, borderColor, false));
        String emailAuthorPlaceholder = Settings.getGbsettingsSectionsServicesAuthorplaceholder(mSectionId, mServiceIndex);
        emailEditText.setHint(emailAuthorPlaceholder);

        // A valid signed-in user gets their email prefilled, but it stays editable and is
        // validated like typed input.
        if (GBAppApiUser.instance().isValid()) {
            emailEditText.setText(GBAppApiUser.instance().getEmail());
        }

        messageEditText = (EditText) findViewById(R.id.submit_detail_classic_text_edittext);
        messageEditText.setBackground(UiUtils.createRoundedBackground(Color.WHITE, borderColor, false));
        String hintString = Settings.getGbsettingsSectionsServicesYourtextplaceholder(mSectionId, mServiceIndex);
        messageEditText.setHint(hintString);

        // RTL
        if (isRtl) {
            emailEditText.setGravity(Gravity.RIGHT);
            messageEditText.setGravity(Gravity.RIGHT);
        }

        mediaImageView = (ImageView) findViewById(R.id.submit_detail_classic_media);
        // Article submissions carry no image, so the media preview is hidden. A message hint that
        // contains the add-description text is replaced with the enter-text hint.
        if (mSubmitType.contentEquals("article")) {
            mediaImageView.setVisibility(View.GONE);
            String placeHolder = messageEditText.getHint().toString();
            if (placeHolder.contains(Languages.getAddDescription())) {
                messageEditText.setHint(Languages.getEnterText());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected boolean prepareAndCheckFieldsForSubmission() {
        boolean isValidated = false;

        mPostAuthor = emailEditText.getText().toString();

        // The author must be a valid string. When the section enables email checking it must also
        // match the address pattern; otherwise any valid string is accepted.
        if (Utils.isStringValid(mPostAuthor)
                && (!Settings.getGbsettingsSectionsEmailregex(mSectionId) || Utils.isRegexValid(mPostAuthor, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"))) {

            mPostContent = messageEditText.getText().toString();
            isValidated = true;
        } else {
            int color = Color.parseColor("#DADADA");
            // On failure mPostContent is left unchanged and only the email field is animated.
            animateFieldError(emailEditText, color);
        }

        return isValidated;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void takeBitmapAndSetItInImageView() {
        if (mSelectedImage == null) {
            // The scale factor divides by the view's size, so nothing is decoded until the preview
            // has been laid out with a non-zero width and height.
            int viewHeight = mediaImageView.getHeight();
            int viewWidth = mediaImageView.getWidth();

            if (viewWidth == 0 || viewHeight == 0)
                return;
      
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image's dimensions from mOutputFileUri and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mOutputFileUri.getPath(), options);

            int photoW = options.outWidth;
            int photoH = options.outHeight;
            // Integer ratios, using the smaller one so the image still covers the view. For
            // example, 4000x3000 into 500x400 gives min(8, 7) = 7. A photo smaller than the view
            // gives 0, which BitmapFactory treats as 1.
            int scaleFactor = Math.min(photoW / viewWidth, photoH / viewHeight);

            options.inJustDecodeBounds = false;
            options.inSampleSize = scaleFactor;
            options.inPurgeable = true;

            // The full decode uses mFilePath, falling back to the capture URI's path only when no
            // file path was set, so bounds and pixels may come from different files.
            if (mFilePath == null) {
                mFilePath = mOutputFileUri.getPath();
            }

            mSelectedImage = BitmapFactory.decodeFile(mFilePath, options);
            // The decoded bitmap is re-oriented from the file at mFilePath before being cached and
            // shown.
            mSelectedImage = UiUtils.imageFileRotationFix(mFilePath, mSelectedImage);

            mediaImageView.setImageBitmap(mSelectedImage);
        } else {
            // A cached image is shown as it is, with no new decode or rotation.
            mediaImageView.setImageBitmap(mSelectedImage);
        }
    }
}
