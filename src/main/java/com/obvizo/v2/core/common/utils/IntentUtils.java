/*
 * Builds and launches Android intents for viewing links, email, dialing, SMS, sharing, the in-app
 * browser, and picking or capturing images and videos. Several launchers first check through
 * canResolveIntent or Utils.canResolveIntent that some activity can handle the intent, and do
 * nothing otherwise. The photo capture helpers return the URI where the camera app is told to
 * write its output, so the caller can read the picture once the result for its request code
 * arrives.
 */
package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class IntentUtils {

	private static final String TAG = IntentUtils.class.getSimpleName();

	/** Open an intent corresponding to a simple url
	 * 	! Do not use with obvizo://xxx intents !
	 * @param context
	 * @param urlString
	 */
	public static void doActionView(Context context, String urlString) {
		// Null URLs and the app's own deep-link schemes are skipped, so in-app links never reach
		// ACTION_VIEW. When no activity resolves the URL, nothing happens.
		if (urlString != null && !urlString.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) && !urlString.startsWith("obvizo://")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlString));

			if(Utils.canResolveIntent(context, i)) context.startActivity(i);
		}
	}

	/**
	 * Open an intent corresponding to a simple url. Return true if an intent has been started else return false. If you want to open an activity for obvizo://, use processIntentUri(Context context, String intentUri)
	 * @param context
	 * @param urlString
	 */
	public static boolean doActionViewAndGetCanResolveIntent(Context context, String urlString) {
		// Same filter as doActionView. A false result covers null, in-app schemes and URLs that no
		// installed activity can open.
		if (urlString != null && !urlString.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) && !urlString.startsWith("obvizo://")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(urlString));

			if(Utils.canResolveIntent(context, i)){
				context.startActivity(i);
				return true;
			}
		}
		return false;
	}

	/** Open an intent corresponding to a particular uri
	 * @param context
	 * @param intentUri
	 */
	public static void processIntentUri(Context context, String intentUri) {
		try {
			// A URI syntax error is only printed, and nothing is started.
			Intent i = Intent.parseUri(intentUri, 0);

			if(Utils.canResolveIntent(context, i)) context.startActivity(i);

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create and launch an implicit Intent to propose the user to send an email
	 * @param context
	 * @param subjectToEncode string to enter in the subject field of the mail app
	 * @param contentToEncode string to enter in the content field of the mail app
	 * @param email
	 */
	@SuppressWarnings("deprecation")
	public static void sendMail(Context context, String subjectToEncode, String contentToEncode, String email) {

		Intent emailIntentTo = new Intent(Intent.ACTION_SENDTO);

		//if the email address is not valid, we don't do anything
		if (!Utils.isStringValid(email)) {
			return;
		}

		// The prefix is stripped so that an input already in mailto form does not end up as
		// mailto:mailto:.
		String to = email.replace("mailto:", "");

		// Subject and body are percent-encoded so spaces and ampersands do not break the query;
		// for example, the subject Hi & bye becomes Hi%20%26%20bye. The address is inserted
		// unencoded.
		String uriText = "mailto:[MAIL_ADDRESS]?subject=[SUBJECT]&body=[BODY]".replace("[MAIL_ADDRESS]", to)
				  .replace("[SUBJECT]", Uri.encode(subjectToEncode))
				  .replace("[BODY]", Uri.encode(contentToEncode));

		emailIntentTo.setData(Uri.parse(uriText));

		// If no app handles the mailto URI, a generic ACTION_SEND with subject, text and recipient
		// extras is offered instead. If that also does not resolve, nothing is shown.
		if(canResolveIntent(context, emailIntentTo)){
			//start the intent chooser to let the user choose the app. that will send email
			context.startActivity(Intent.createChooser(emailIntentTo, Languages.getContactUsRatingPopup()));
		}else{
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectToEncode);
			emailIntent.putExtra(Intent.EXTRA_TEXT, contentToEncode);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});

			//start the intent chooser to let the user choose the app. that will send email
			if(canResolveIntent(context, emailIntent))context.startActivity(Intent.createChooser(emailIntent, Languages.getContactUsRatingPopup()));
		}

	}


	/**
	 * Create and launch an implicit Intent to open the details view with
	 * entered phone number and let the user initiates call
	 * @param context
	 * @param phoneNumber
	 */
	public static void dialNumber(Context context, String phoneNumber) {
		// A null context is a silent no-op. A bare number such as 0123 becomes tel:0123 before
		// dialing, and a short toast is shown when no dialer resolves.
		if(context == null) return;
		if (!phoneNumber.startsWith("tel:"))
			phoneNumber = "tel:" + phoneNumber;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));

		// Send phone number to the stock dialer app
		if(Utils.canResolveIntent(context, intent)) context.startActivity(intent);
		else Toast.makeText(context, "Dial impossible", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Defaults to the vertical navigation animation.
	 */
	public static void startCustomBrowser(Activity context, String url, String sectionId){
		startCustomBrowser(context, url, sectionId, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
	}

	/**
	 * The URL, section id and animation type go in as extras. The forward transition is overridden
	 * right after startActivity, which is when overridePendingTransition takes effect.
	 */
	public static void startCustomBrowser(Activity context, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType animationType){
		Intent i = new Intent(context, CustomBrowserActivity.class);
		i.putExtra("sectionId", sectionId);
		i.putExtra("url", url);
		i.putExtra("navigationAnimation", animationType);
		context.startActivity(i);
		NavigationAnimationUtils.overrideForwardAnimation(context, animationType);
	}

	/**
	 * Returns true when at least one activity matches the intent with no query flags; a null list
	 * counts as unresolvable.
	 */
	public static boolean canResolveIntent(Context context, Intent intent){
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		return (list != null && !list.isEmpty());
	}

	/**
	 * Opens a chooser over apps that return any image type; the picked content comes back in the
	 * activity result for requestCode.
	 */
	public static void startGetPhotoPicker(Activity activity, int requestCode){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		String title = Languages.getPluginChoosePicture();
		intent.setType("image/*");
		activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
	}

	/**
	 * Same as startGetPhotoPicker, but for video content and with its own chooser title.
	 */
	public static void startGetVideoPicker(Activity activity, int requestCode){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		String title = Languages.getPluginChooseVideo();
		intent.setType("video/*");
		activity.startActivityForResult(Intent.createChooser(intent, title), requestCode);
	}

	/**
	 * Throws SecurityException without storage permission. The camera entry is added only when
	 * camera permission is granted, the image file is created and a camera app resolves; otherwise
	 * only the local-content picker is shown. The returned file URI is null if camera permission
	 * is missing or file creation failed. It may be non-null even when no camera app resolves,
	 * because it is set before that check.
	 */
	public static Uri startGetPickOrCapturePhotoChooser(Activity activity, int requestCode) throws SecurityException{
		if(!PermissionsUtils.isStoragePermissionGranted()) throw new SecurityException("Storage Permission must be granted to use this method");

	    Intent getContentImage = new Intent();
	    getContentImage.setAction(Intent.ACTION_GET_CONTENT);
	    getContentImage.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		getContentImage.setType("image/*");

		Intent takePhoto = null;
		Uri fileUri = null;

		if(PermissionsUtils.isCameraPermissionGranted()){
			try {
				File photoFile = Utils.createImageFile();
			    fileUri = Uri.fromFile(photoFile);
			    takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			} catch (IOException e) {
				GBLog.e(TAG, "error when creating tempFile for image");
			}
		}

		Intent chooser;

		// EXTRA_INITIAL_INTENTS places the capture intent alongside the apps that answer the
		// content request, under the select-or-take title.
		if(takePhoto != null && canResolveIntent(activity, takePhoto)){
			chooser = Intent.createChooser(getContentImage, Languages.getSelectOrTakePhoto());
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhoto});
		}else{
			chooser = Intent.createChooser(getContentImage, Languages.getChooseInLibrary());
		}

		activity.startActivityForResult(chooser, requestCode);

		return fileUri;
	}

	/**
	 * Requires both storage and camera permission up front. Unlike the chooser methods, the output
	 * target is a new MediaStore content URI from createImageUri rather than a file URI, and that
	 * URI is what is returned.
	 */
	public static Uri startCapturePhotoFromFragment(Fragment fragment, int requestCode) throws SecurityException{
		if(!PermissionsUtils.isStoragePermissionGranted()) throw new SecurityException("Storage Permission must be granted to use this method");
		if(!PermissionsUtils.isCameraPermissionGranted()) throw new SecurityException("Camera Permission must be granted to use this method");

		Intent takePhoto = null;
		Uri fileUri = null;

		try {
			fileUri = createImageUri(fragment.getActivity());
			takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		} catch (Exception e) {
			GBLog.e(TAG, "error when creating tempFile for image");
		}

		fragment.startActivityForResult(takePhoto, requestCode);

		return fileUri;
	}

	/**
	 * Mirrors startGetPickOrCapturePhotoChooser, but resolves against the fragment's activity and
	 * starts through the fragment, so the result is delivered to the fragment.
	 */
	public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment fragment, int requestCode) throws SecurityException{
		if(!PermissionsUtils.isStoragePermissionGranted()) throw new SecurityException("Storage Permission must be granted to use this method");

	    Intent getContentImage = new Intent();
	    getContentImage.setAction(Intent.ACTION_GET_CONTENT);
	    getContentImage.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		getContentImage.setType("image/*");

		Intent takePhoto = null;
		Uri fileUri = null;

		if(PermissionsUtils.isCameraPermissionGranted()){
			try {
				File photoFile = Utils.createImageFile();
				fileUri = Uri.fromFile(photoFile);
				takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			} catch (IOException e) {
				GBLog.e(TAG, "error when creating tempFile for image");
			}
		}

		Intent chooser;

		if(takePhoto != null && canResolveIntent(fragment.getActivity(), takePhoto)){
			chooser = Intent.createChooser(getContentImage, Languages.getSelectOrTakePhoto());
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhoto});
		}else{
			chooser = Intent.createChooser(getContentImage, Languages.getChooseInLibrary());
		}

		fragment.startActivityForResult(chooser, requestCode);

		return fileUri;
	}

	/**
	 * Inserts a row into external images, titled and described with the local time in
	 * yyyyMMdd_HHmmss form, and returns its content URI for the capture app to fill. The insert
	 * may return null.
	 */
	private static Uri createImageUri(Context context){
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, timeStamp);
		values.put(MediaStore.Images.Media.DESCRIPTION, timeStamp);
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * The shared text is the title and link joined by " : ". Tracking is sent only for a non-empty
	 * sectionId, and it happens when the chooser opens, not when sharing completes.
	 */
	public static void share(Activity activity, String title, String link, String sectionId, String itemId){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, title + " : " + link);
		activity.startActivity(Intent.createChooser(sendIntent, "Share with : "));
		if(sectionId.length() != 0) StatsManager.getInstance().trackItemShared(sectionId, itemId, title);
	}


	/**
	 * Does nothing if the activity has already been collected; otherwise it opens the in-app
	 * browser with a bottom-to-top entry and no exit animation.
	 */
	public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> activity) {
		if(activity.get() != null) {
			Intent i;
			i = new Intent(activity.get(), CustomBrowserActivity.class);
		    i.putExtra("sectionId", sectionId);

		    i.putExtra("url", url);
		    activity.get().startActivity(i);
		    activity.get().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
		}
	}

	public static void sendSMS(Context context, String sendTo, String message) {
		if (!Utils.isStringValid(sendTo)) {
			return;
		}

		// sendTo is parsed as the full URI with no scheme added, unlike dialNumber, and the
		// message goes in the sms_body extra. Nothing happens if no app resolves it.
		Intent sendIntent = new Intent("android.intent.action.VIEW");
		Uri uri = Uri.parse(sendTo);
		sendIntent.setData(uri);
		sendIntent.putExtra("sms_body", message);

		if(canResolveIntent(context, sendIntent)){
			//start the intent chooser to let the user choose the app that will send the message
			context.startActivity(Intent.createChooser(sendIntent, "Send via : "));
		}
	}
}
