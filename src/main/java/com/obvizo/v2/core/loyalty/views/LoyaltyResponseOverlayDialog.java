package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Dialog used to display an icon + message as a response of the loyalty qrcode scanned
 */
public class LoyaltyResponseOverlayDialog extends BaseLoyaltyOverlayDialog {
	private static final String TAG = "LoyaltyResponseOverlayDialog";
	
	private String mMessage;
	private Handler mAutoDismissHandler;
	private Runnable mAutoDismissRunnable;

	public LoyaltyResponseOverlayDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must follow super.onCreate, which creates the center container that
		// setCenterContent fills.
		ViewGroup loagingScreen = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.loyalty_punch_response_overlay, null);
		setCenterContent(loagingScreen);
		GBTextView tv = (GBTextView) loagingScreen.findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage);
		if (mMessage != null) {
			tv.setText(mMessage);
		}
		tv.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensResultTextfont(getSectionId()));
		
		// Set iconcolor
		Drawable iconDrawable = DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon);
		Bitmap image = UiUtils.drawableToBitmap(iconDrawable);
		Bitmap filteredImage = UiUtils.createColoredBitmap(image, Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()));
		// Looked up on the whole dialog, not on the inflated view, so the id must be unique across
		// the base layout and this one.
		ImageView iconView = (ImageView) findViewById(R.id.ivLoyaltyPunchResponseIcon);
		iconView.setImageBitmap(filteredImage);
		
		// Auto dismiss after 4 seconds
		mAutoDismissHandler = new Handler();
		mAutoDismissRunnable = new Runnable() {
			@Override
            public void run() {
				// The null checks make this run at most once and skip it after onStop has cleared
				// the fields.
				if (isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null) {
					mAutoDismissRunnable = null;
					mAutoDismissHandler = null;
					dismiss();
        		}
            }
        };
        // The same 4000ms applies to every message; onStop removes this callback so a stopped
        // dialog is not dismissed later.
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
	}

	/**
	 * Init with the parameter + message to be displayed
	 * @param activity
	 * @param message
	 * @param sectionId
	 * @param onLoyaltyOverlayDialogFinish
	 * @return
	 */
	public Dialog initUI(Activity activity, String message, String sectionId, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
		// The background color comes from the section settings, so callers only pass the message.
		initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), onLoyaltyOverlayDialogFinish);
		// This is set after the base initUI and before show(), because onCreate reads it only when
		// the dialog is first created.
		mMessage = message;
		
		return this;
	}

	/**
	 * Show the dialog
	 * @param activity
	 * @param message
	 * @param sectionId
	 * @param onLoyaltyOverlayDialogCancel
	 * @return
	 */
	public static Dialog showDialog(final Activity activity, String message, String sectionId, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogCancel) {
		// Force delay to 0
		return showDialog(activity, message, sectionId, 0, onLoyaltyOverlayDialogCancel);
	}

	/**
	 * Show the dialog after the given delay
	 * @param activity
	 * @param message
	 * @param sectionId
	 * @param delay
	 * @param onLoyaltyOverlayDialogCancel
	 * @return
	 */
	public static Dialog showDialog(final Activity activity, String message, String sectionId,
			long delay, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogCancel) {
		if (activity == null) {
			GBLog.e(TAG, "Impossible to show dialog: no activity attached");
			return null;
		}
		
		// initUI runs right away even when the show is delayed, so the screenshot reflects the
		// screen at call time, not at show time.
		final LoyaltyResponseOverlayDialog dialog = new LoyaltyResponseOverlayDialog(activity);
		dialog.initUI(activity, message, sectionId, onLoyaltyOverlayDialogCancel);
		if (delay <= 0) {
			dialog.show();
		} else {
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Show the dialog only if the activity is not finishing
					if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
						dialog.show();
					}
				}
			}, delay);
		}
		
		return dialog;
	}
	
	/**
	 * Try to stop the auto dismiss if the dialog is stopped
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mAutoDismissHandler != null && mAutoDismissRunnable != null) {
			mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
			mAutoDismissHandler = null;
			mAutoDismissRunnable = null;
		}
	}
}
