package com.obvizo.v2.core.submit.detail.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the submit detail screens: a user sends the app's server a text, or a photo with a
 * text, for one service of a submit section (extras "sectionId" and "serviceIndex"). It picks the
 * photo from the gallery or the camera when the media view is tapped, and posts the submission
 * (BASE_URL/apiv3/submit/SECTION_ID) with a progress view shown, then shows the section's ending
 * message and closes, or its error message. The subclass sets its layout before super.onCreate;
 * that layout holds the views submit_detail_classic_media and submit_detail_progress.
 */
public abstract class AbstractSubmitDetailActivity extends GBBaseActivity {
    public static final String TAG = AbstractSubmitDetailActivity.class.getSimpleName();

    /**
     * Ends with a slash; the encoded section id is appended as the last path segment.
     */
    private static final String SUBMIT_API_URL = CommonConstants.BASE_URL + "/apiv3/submit/";
    private static final String TYPE_ARTICLE = "article";
    /**
     * Distinct codes, so the two kinds of result are told apart.
     */
    private static final int REQUEST_CODE_MEDIA = 7301;
    private static final int REQUEST_CODE_PERMISSIONS = 7302;
    private static final int PHOTO_JPEG_QUALITY = 90;
    private static final int ERROR_BORDER_COLOR = Color.RED;
    /**
     * In milliseconds.
     */
    private static final long ERROR_DURATION = 2500;

    protected String mSectionId;
    protected int mServiceIndex;
    // Type of the service: "article" (text only) or a media type such as "photo"
    protected String mSubmitType;
    protected String mPostAuthor;
    protected String mPostContent;
    // The chosen photo as shown, null until the subclass has decoded it
    protected Bitmap mSelectedImage;
    // File uri and path of the chosen photo
    protected Uri mOutputFileUri;
    protected String mFilePath;

    // Where the camera writes, when the chooser offered it
    private Uri mCameraFileUri;
    private View mProgressView;
    private boolean mIsSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getIntent().getStringExtra("sectionId");
        mServiceIndex = getIntent().getIntExtra("serviceIndex", 0);
        String type = Settings.getGbsettingsSectionsServicesType(mSectionId, mServiceIndex);
        // A service with no type in the settings counts as text only.
        mSubmitType = type != null ? type : TYPE_ARTICLE;

        mProgressView = findViewById(R.id.submit_detail_progress);

        findViewById(R.id.submit_detail_classic_media).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePhoto();
            }
        });
    }

    /**
     * Checks the fields and copies them into mPostAuthor and mPostContent; false (after showing
     * which field is wrong) when nothing may be sent.
     */
    protected abstract boolean prepareAndCheckFieldsForSubmission();

    /**
     * Shows the chosen photo (mOutputFileUri, mFilePath) and keeps it in mSelectedImage; it may do
     * nothing while the view has no size, and is called again once the window is shown.
     */
    protected abstract void takeBitmapAndSetItInImageView();

    /**
     * Storage permission is needed for the chooser, the camera one for it to offer the camera.
     */
    private void choosePhoto() {
        // Both permissions held: the chooser opens right away.
        if (PermissionsUtils.isStoragePermissionGranted() && PermissionsUtils.isCameraPermissionGranted()) {
            mCameraFileUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, REQUEST_CODE_MEDIA);
            return;
        }
        // Only the permissions still missing are requested.
        List<String> permissions = new ArrayList<>();
        if (!PermissionsUtils.isStoragePermissionGranted()) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!PermissionsUtils.isCameraPermissionGranted()) {
            permissions.add(Manifest.permission.CAMERA);
        }
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permissions are checked again rather than read from grantResults, so any grant counts. A
        // refused camera still opens the chooser, and a refused storage permission does not.
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (!PermissionsUtils.isStoragePermissionGranted()) {
            PermissionsUtils.showToastForStoragePermission();
        } else {
            // Without the camera permission the chooser offers the gallery only.
            mCameraFileUri = IntentUtils.startGetPickOrCapturePhotoChooser(this, REQUEST_CODE_MEDIA);
        }
    }

    /**
     * A gallery pick gives its uri in data; a camera capture usually gives no data and is in the
     * file the chooser prepared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unrelated result changes nothing.
        if (requestCode != REQUEST_CODE_MEDIA || resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (data != null && data.getData() != null) {
            path = ImageUtils.getPath(this, data.getData());
        } else if (mCameraFileUri != null) {
            path = mCameraFileUri.getPath();
            // The captured photo is also added to the device gallery.
            ImageUtils.addMediaToGallery(this, mCameraFileUri);
        }
        // Cleared, so a later result with no data cannot reuse an earlier camera file.
        mCameraFileUri = null;

        if (!Utils.isStringValid(path)) {
            GBLog.w(TAG, "No file for the chosen photo");
            Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
            return;
        }
        mFilePath = path;
        mOutputFileUri = Uri.fromFile(new File(path));
        // Reset so that onWindowFocusChanged tries again until the subclass has decoded the new
        // photo.
        mSelectedImage = null;
        takeBitmapAndSetItInImageView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A photo chosen before the media view was laid out is shown now.
        if (hasFocus && mOutputFileUri != null && mSelectedImage == null) {
            takeBitmapAndSetItInImageView();
        }
    }

    /**
     * Posts the checked fields, and the photo when one is shown, to the server; one submission
     * at a time.
     */
    protected void doSubmission() {
        // One post at a time; onPostExecute clears the flag whatever the result.
        if (mIsSubmitting) {
            return;
        }
        mIsSubmitting = true;
        mProgressView.setVisibility(View.VISIBLE);

        final Map<String, String> params = new HashMap<>();
        params.put("type", mSubmitType);
        params.put("author", mPostAuthor);
        params.put("content", mPostContent);
        // The photo shown at submit time is taken on the main thread, before the background work
        // starts.
        final Bitmap photo = mSelectedImage;
        // Uri.encode escapes the id, so it stays one path segment.
        final String url = SUBMIT_API_URL + Uri.encode(mSectionId);

        new AsyncTask<Void, Void, String>() {
            private boolean mSuccess;

            @Override
            protected String doInBackground(Void... voids) {
                if (photo != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, PHOTO_JPEG_QUALITY, out);
                    // JPEG at quality 90, then Base64 without line breaks, sent as the form field
                    // "photo".
                    params.put("photo", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                }
                HttpResult result = GBNetworkManager.instance().post(url, params);
                // Success depends on the status alone; the body only supplies the error message.
                mSuccess = result.is2XX();
                // A refused submission answers {"error": "message"}
                try {
                    String body = Utils.getTextFromStream(result.getDownloadStream());
                    // No "error" key gives null, and so does an empty body.
                    return Utils.isStringValid(body) ? new JSONObject(body).optString("error", null) : null;
                } catch (Exception e) {
                    GBLog.w(TAG, "Unreadable answer to the submission: " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String error) {
                // Runs on the main thread, where the flag and the progress view may be changed.
                mIsSubmitting = false;
                mProgressView.setVisibility(View.GONE);
                if (mSuccess) {
                    Toast.makeText(AbstractSubmitDetailActivity.this,
                            Settings.getGbsettingsSectionsEndingmessage(mSectionId), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    GBLog.w(TAG, "Submission refused: " + error);
                    Toast.makeText(AbstractSubmitDetailActivity.this, Utils.isStringValid(error)
                            ? error : Settings.getGbsettingsSectionsErrormessage(mSectionId), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * Shows that a field is wrong: its border turns red and it shakes sideways; after 2.5 s it
     * gets back its white background with a border of borderColor.
     */
    protected void animateFieldError(final EditText field, final int borderColor) {
        field.setBackground(UiUtils.createRoundedBackground(Color.WHITE, ERROR_BORDER_COLOR, false));

        // A 10 dp sideways move repeated 3 times within 500 ms.
        TranslateAnimation shake = new TranslateAnimation(0, UiUtils.convertDpToPixel(10), 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        field.startAnimation(shake);

        // Each call schedules its own restore after 2500 ms, so repeated errors restore more than
        // once.
        field.postDelayed(new Runnable() {
            @Override
            public void run() {
                field.setBackground(UiUtils.createRoundedBackground(Color.WHITE, borderColor, false));
            }
        }, ERROR_DURATION);
    }
}
