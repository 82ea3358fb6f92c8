/*
 * Scans a QR code with the back camera, checks the decoded text against the punch card reward's
 * validation URL, sends a punch request through LoyaltyManager and reports the outcome to the
 * caller with a local broadcast. onCreate reads the section id and punch card from the extras,
 * styles the navbar and scan button, then starts the camera, asks for camera permission, or shows
 * a no-camera message. Decoding only stores the latest text; the check and the request happen when
 * the user taps the scan button. A successful punch finishes with result code 3 and the returned
 * card, and the back button finishes with code 2. Failures show a toast and restart the camera
 * after 1.5 seconds.
 */
package com.obvizo.v2.core.loyalty.punch.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The activity is its own click, QR read and loyalty API listener, so these callbacks share
 * mLastTextReaded, mGBPunchCard and the scan button state.
 */
public class LoyaltyQRCodeReaderActivity	extends 		GBNavbarActivity
											implements 		View.OnClickListener,
															QRCodeReaderView.OnQRCodeReadListener,
															LoyaltyManager.GBLoyaltyApiListener{
	// log tag
	private static final String TAG = LoyaltyQRCodeReaderActivity.class.getSimpleName();
	
	// keys
	public static final String EXTRA_SECTION_ID = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_SECTION_ID";
	/**
	 * Keys are prefixed with the fully qualified class name so they cannot clash with extras used
	 * by other screens.
	 */
	public static final String EXTRA_PUNCHARD_OBJ = LoyaltyQRCodeReaderActivity.class.getName() + ".EXTRA_PUNCHARD_OBJ";
	
	/**
	 * Action of the local broadcast sent by finishWithResult; the calling screen must register a
	 * receiver for it to learn the outcome.
	 */
	public static final String RECEIVER_RESULT_QRCODE_ACTION = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_QRCODE_ACTION";
	/**
	 * Integer result code: 2 when the user backs out, 3 after a successful punch.
	 */
	public static final String RECEIVER_RESULT_EXTRA_KEY = LoyaltyQRCodeReaderActivity.class.getName() + ".RECEIVER_RESULT_EXTRA_KEY";
	/**
	 * Same key as the incoming card extra, so the receiver reads the updated card under the name
	 * it used to pass it in.
	 */
	public static final String RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ = EXTRA_PUNCHARD_OBJ;
	
	// Ui components
	private ImageButton 	mButtonScan;
	private ImageView		mImageViewCenterFrame;
	private ViewGroup		mViewGroupCenterContainer;
	private TextView		mTextViewInfo;
	/**
	 * Created lazily in initializeCamera and stays null when there is no camera or permission was
	 * denied, which is why every use checks for null.
	 */
	private QRCodeReaderView		mQRCodeView;
	
	// data vars
	private GBPunchCard	mGBPunchCard;
	private String 		mSectionId;
	/**
	 * Latest non-empty decoded text; it is not reset here, so a tap can validate a code decoded
	 * earlier.
	 */
	private String		mLastTextReaded;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras must be present; startActivity below always sets both, and a launch without
		// extras would throw on b.
		Bundle b = getIntent().getExtras();
		mSectionId = b.getString(EXTRA_SECTION_ID);
		mGBPunchCard = (GBPunchCard) b.getSerializable(EXTRA_PUNCHARD_OBJ);
		
		// Inflated into the content container of the navbar base activity.
		getLayoutInflater().inflate(R.layout.loyalty_qrcode_reader_activity, mContent, true);
		
		// setup navbar
		mNavBar.setTitle(Languages.getQRCodeScan(), true);
		
		CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
		
		mNavBar.addLeftButton(backButton, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// notify to the previous activity that we back, without a result
				finishWithResult(2, null, null);
				
				// Called after finishWithResult has already called finish, so the screen slides
				// out downward.
				overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
			}
		});
		
		// setup layout
		mTextViewInfo = (TextView) findViewById(R.id.tvLoyaltyQRCodeReaderTextInfo);
		mButtonScan = (ImageButton) findViewById(R.id.ibLoyaltyQRCodeReaderScanButton);
		mViewGroupCenterContainer = (ViewGroup) findViewById(R.id.layoutLoyaltyQRCodeReaderCenterContainer);
		
		mImageViewCenterFrame = (ImageView) findViewById(R.id.ivLoyaltyQRCodeReaderFrameImage);
		// The frame drawing is shown at 40% opacity and 60% size as an aiming guide.
		mImageViewCenterFrame.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
		mImageViewCenterFrame.setAlpha(0.4f);
		mImageViewCenterFrame.setScaleY(.6f);
		mImageViewCenterFrame.setScaleX(.6f);
		
		mButtonScan.setEnabled(true);
		
		// get colors
		int backgroundColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(mSectionId);
		GBSettingsGradient buttonBackgroundGradient = Settings.getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(mSectionId);
		int buttonColor = Settings.getGbsettingsSectionsActionscreensQrcodeButtoncolor(mSectionId);
		
		// An enabled gradient takes precedence over the flat background color.
		if (buttonBackgroundGradient.isEnabled()) {
			mButtonScan.setBackground(buttonBackgroundGradient.generateOvalDrawable());
		} else {
			mButtonScan.setBackground(UiUtils.createOvalBackground(backgroundColor));
		}
		mButtonScan.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bt_qr_code_reader_drawing));
		// MULTIPLY tints the icon with the configured button color.
		mButtonScan.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
		
		// setup main action
		mButtonScan.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mButtonScan.setScaleX(1.2f);
						mButtonScan.setScaleY(1.2f);
						break;

					case MotionEvent.ACTION_UP:
						mButtonScan.setScaleX(1.0f);
						mButtonScan.setScaleY(1.0f);
						break;

					default:
						break;
				}
				// Returning false lets the touch continue to the click listener, so the press
				// scaling does not swallow onClick.
				return false;
			}
		});
		mButtonScan.setOnClickListener(this);
		
		// setup the Qrcode camera reader layout
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) { // camera available
			
			// Without permission the camera is set up later, from onRequestPermissionsResult.
			if (PermissionsUtils.isCameraPermissionGranted() == true) {
				setupQRCodeReaderCameraLayout(true);
			} else {
				PermissionsUtils.requestCameraPermissionFromActivity(this);
			}
		} else {
			initializeNoCameraAvailable();
		}
	}
	
	@Override
	public void onStart(){
		GBApplication.incrementCounter();
	
		if(!StatsManager.getInstance().getIfStatManagerIsTracking()){
			StatsManager.getInstance().startTracking();
		}
		
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}
	
	@Override
	public void onStop(){
		GBApplication.decrementCounter();
		
		if(GBApplication.getCounterStateForBackground() == 0){
			StatsManager.getInstance().stopTracking();				
		}
		
		StatsManager.getInstance().stopTrackingExternStats(this);
		
		super.onStop();
	}
	
	// Listener of button view
	public void onClick(View v){
		int viewId = v.getId();
		// Delay before the camera restarts, giving the toast time to be read.
		final long delayReCheckMillis = 1500;
		
		if(viewId == R.id.ibLoyaltyQRCodeReaderScanButton){
			
			// reset preview
			if(mQRCodeView != null){
				// Stopping the preview keeps mLastTextReaded fixed while it is checked and sent.
				mQRCodeView.stopCamera(); // be sure is not working
			}
			
			if(mLastTextReaded != null && !mLastTextReaded.isEmpty() ) {
				if( validateUrlReaded(mLastTextReaded) == true ) {
					
					// Disabled so repeated taps cannot send duplicate punches; onRequestFailed
					// enables it again, and on success the activity finishes.
					mButtonScan.setEnabled(false);
					// The answer arrives in onRequestSuccess or onRequestFailed, since this
					// activity is passed as the listener.
					LoyaltyManager.instance().doPunchRequest(getBaseContext(), this, mGBPunchCard, mLastTextReaded, mSectionId);
				} else {
					Toast.makeText(getBaseContext(), Languages.getQRCodeIsInvalid(), Toast.LENGTH_SHORT).show();
					resumePreviewWithDelay(delayReCheckMillis);
				}
			} else {
				Toast.makeText(getBaseContext(), Languages.getNoQrCodeFound(), Toast.LENGTH_SHORT).show();
				resumePreviewWithDelay(delayReCheckMillis);
			}
		}
	}
	
	/**
	 * Returns true only when the read text equals the reward's validation URL ignoring case; when
	 * both start with "http" the scheme is removed first, so an https code matches an http
	 * validation URL with the same remaining text.
	 */
	private boolean validateUrlReaded( String readedUrlCode ) {
		
		boolean result = false;
		
		// Assumes the card has a reward; a null validation URL or read text gives false.
		if( readedUrlCode != null && mGBPunchCard.getGBReward().getQrcodeValidationUrl() != null ) {
			
			String qrcodeValidationUrl = mGBPunchCard.getGBReward().getQrcodeValidationUrl();
			if(  qrcodeValidationUrl.startsWith("http") == true &&
				 readedUrlCode.startsWith("http") == true ){
				
				final String protokolHttpRegEx = "([hH][tT][tT][pP][sS]?):\\/\\/";
				qrcodeValidationUrl = qrcodeValidationUrl.replaceAll(protokolHttpRegEx, "");
				readedUrlCode = readedUrlCode.replaceAll(protokolHttpRegEx, "");
			}
			
			// If only one side starts with "http", nothing is stripped and the scheme must match
			// too.
			result = readedUrlCode.equalsIgnoreCase(qrcodeValidationUrl);
		}
		
		return result;
	}
	
	/**
	 * Used when a punch fails without an error message.
	 */
	private void responseWithNoPunchCardAvailable() {
		
		final long delayReCheckMillis = 1500;
		Toast.makeText(getBaseContext(), Languages.getNoPunchCardAvailable(), Toast.LENGTH_SHORT).show();
		
		resumePreviewWithDelay(delayReCheckMillis);
	}
	
	// api loyality results
	@Override
	public void onRequestSuccess(GBLoyaltyApiRequestType requestApi,
			GBBaseModel responseModelObject, boolean isCachedElement) {
		
		// Other request types or response models are ignored, leaving the screen as it is.
		if(requestApi == GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH &&
				responseModelObject instanceof GBPunchCard){
			
			GBPunchCard punchCardResponse = (GBPunchCard) responseModelObject;
			finishWithResult(3, 
					mLastTextReaded, punchCardResponse);
		}
	}
	
	@Override
	public void onRequestListSuccess(GBLoyaltyApiRequestType requestApi,
			List<GBBaseModel> responseListModel, boolean isCachedElement) {
		// not in use
	}
		
	@Override
	public void onRequestFailed(GBLoyaltyApiRequestType requestApi,
			String errorRequest) {
		
		if(requestApi == GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH){
			
			GBLog.e(TAG, "Error Message: " + errorRequest);
			mButtonScan.setEnabled(true);
			// A server message is shown as is; an empty or null one falls back to the generic
			// no-punch-card toast.
			if(Utils.isStringNonNull(errorRequest)) {
				Toast.makeText(this, errorRequest, Toast.LENGTH_SHORT).show();
				
				final long delayReCheckMillis = 1500;
				resumePreviewWithDelay(delayReCheckMillis);
			} else {
				responseWithNoPunchCardAvailable();
			}
		}
	}
	
	// UTILS
	private void resumePreviewWithDelay(long delayReCheckMillis) {
		
		// reset the preview first when failed
		if(mQRCodeView != null){
			mQRCodeView.stopCamera(); // be sure is not working
		}
		
		// The handler posts to the looper of the calling thread, and the restart runs after the
		// given delay.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Any exception from restarting the camera is logged instead of crashing the
				// activity.
				try {
					
					// Rechecked at run time because onDestroy may have cleared the field during
					// the delay.
					if(mQRCodeView != null){
						mQRCodeView.startCamera();
					}
				}catch(Exception ex){		
					GBLog.e(TAG, ex.getMessage(), ex);
				}		
			}
		}, delayReCheckMillis);
	}
	
	// QR code
	private void setupQRCodeReaderCameraLayout(boolean isCameraAvailable) {
		
		if (isCameraAvailable == true) { // camera permission accepted
			initializeCamera();
		} else { // camera permission denied
			initializeNoCameraAvailable();
		}
	}
	
	private void initializeCamera() {
		mTextViewInfo.setVisibility(View.GONE);
		
		// Guard keeps a second reader view from being created and added if this runs again.
		if(mQRCodeView == null){
			
			mQRCodeView = new QRCodeReaderView(this);
			
			mQRCodeView.setOnQRCodeReadListener(this);
			mQRCodeView.setBackCamera();
			mQRCodeView.setQRDecodingEnabled(true);
			mQRCodeView.setFocusableInTouchMode(true);
			
			final long areaDelayFocusMillis = 2000;
			// Autofocus is retriggered every 2000 ms.
			mQRCodeView.setAutofocusInterval(areaDelayFocusMillis);
			
			mQRCodeView.startCamera();
			
			// The reader view fills the center container behind the frame overlay.
			mViewGroupCenterContainer.addView(mQRCodeView);
		}
	}
	
	private void initializeNoCameraAvailable() {
		mTextViewInfo.setVisibility(View.VISIBLE);
		
		// A camera exists here only when permission was denied, so the message asks for
		// authorization instead of reporting missing hardware.
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			mTextViewInfo.setText(Languages.getQRCodeNoCameraAuthorization());	
		} else {
			mTextViewInfo.setText(Languages.getQRCodeNoCamera());
		}
	}
	
	// QRcode View listener reader
	@Override
	public void onQRCodeRead(String text, PointF[] points) {
		GBLog.d(TAG, "onQRCodeRead found a new text: " + text);
		
		// Null or empty reads are ignored so an earlier good read is kept.
		if(text != null && !text.isEmpty()){
			
			mLastTextReaded = text;
		}
	}
	
	// permission camera
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		
		// Request code 0 is handled as the camera request; other codes go to the base class.
		if (requestCode == 0) {
			
			// Granted only with exactly one granted result; an empty array, as from a cancelled
			// dialog, counts as denied.
			boolean cameraAvailable = grantResults.length == 1
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED;
			setupQRCodeReaderCameraLayout(cameraAvailable);
			
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
	
	// RESULT
	private void finishWithResult(int resultValueKey, String resultLastReadedUrl,
			GBPunchCard gbPunchCardResult) {
		
		// finish and back to the previous activity
		finish();
		
		// notify to the previous activity the result
		Intent i = new Intent(RECEIVER_RESULT_QRCODE_ACTION);
		// Every broadcast carries the result code; only code 3 adds data.
		i.putExtra(RECEIVER_RESULT_EXTRA_KEY, resultValueKey);
		
		if(resultValueKey == 3){
			
			// This key is a plain literal, not class-prefixed, and receivers must use the same
			// string.
			final String RESULT_URL_KEY = "RESULT_URL_KEY";
			i.putExtra(RESULT_URL_KEY, resultLastReadedUrl);
			i.putExtra(RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ, 
					gbPunchCardResult);
		}
		
		// Delivered only to receivers in this app's process.
		LocalBroadcastManager
				.getInstance(getBaseContext())
				.sendBroadcast(i);
	}
	
	@Override
	protected void onDestroy() {
		
		if(mQRCodeView != null){
			
			// Releases the camera and drops the view so pending delayed restarts do nothing.
			mQRCodeView.stopCamera();
			mQRCodeView = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean isNavbarCollapsed() {
		return true;
	}
	
	// Static Start the activity from other
	public static void startActivity(Activity fromActivity, String sectionId, GBPunchCard gbPunchCard) {
		// Does nothing when either argument is null, so onCreate can rely on both extras.
		if (sectionId != null && gbPunchCard != null) {
			
			Intent intent = new Intent(fromActivity, LoyaltyQRCodeReaderActivity.class);
			intent.putExtra(EXTRA_SECTION_ID, sectionId);
			intent.putExtra(EXTRA_PUNCHARD_OBJ, gbPunchCard);
			// NEW_TASK lets the launch work from a context that is not an activity task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			fromActivity.startActivity(intent);
		}
	}
}
