package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.Blur;

/**
 * Base fullscreen overlay dialog for the loyalty screens.
 * It is drawn above a blurred screenshot of the activity, with a colored
 * translucent background and a center container for the content.
 * Touching anywhere dismisses it.
 */
public class BaseLoyaltyOverlayDialog  extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
	private static final String TAG = "BaseLoyaltyOverlayDialog";
	
	/**
	 * Listener notified once the dismiss animation of the dialog has finished
	 */
	public interface OnLoyaltyOverlayDialogFinish {
		public void onDialogAnimFinished(boolean wasCanceled);
	}

	private Activity mActivity;
	private Bitmap mBlurredBackgroundBitmap;
	private ViewGroup mBackgroundContainer;
	private ViewGroup mCenterContainer;
	private String mSectionId;
	
	private OnLoyaltyOverlayDialogFinish mOnLoyaltyOverlayDialogFinish;
	private int mBackgroundColor = Color.WHITE;

	public BaseLoyaltyOverlayDialog(Context context) {
		// The translucent theme lets the blurred screenshot and the 0.7 alpha layer show as a full
		// overlay instead of a framed dialog.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		if (context instanceof Activity) { 
			mActivity = (Activity) context;
		}
		Window window = getWindow();
		android.view.WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.windowAnimations = R.style.PauseDialogAnimation;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loyalty_overlay_popup_base);
		// Init the dialog by the default dismissListener
		setOnDismissListener(this);
		mBackgroundContainer = (ViewGroup)findViewById(R.id.layoutLoyaltyOverlayPopupBackground);
		mCenterContainer = (ViewGroup)findViewById(R.id.layoutLoyaltyOverlayPopupCenterContainer);
		
		// The blur is normally already built by initUI, so this only runs for a dialog shown
		// without it; the log below also fires whenever the bitmap already exists.
		if (mBlurredBackgroundBitmap == null && mActivity != null) {
			mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
		} else {
			GBLog.e(TAG, "Cannot generate blurred background because the context is not an activity");
		}
		if (mBlurredBackgroundBitmap != null) {
			BitmapDrawable d = new BitmapDrawable(getContext().getResources(), mBlurredBackgroundBitmap);
			findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setBackground(d);
		}
		mBackgroundContainer.setBackgroundColor(mBackgroundColor);
		mBackgroundContainer.setAlpha(0.7f);
		
		// Touch outside the view to dismiss
		findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setOnClickListener(this);
	}
	
	/**
	 * Must run before show(): onCreate reads the background color and the blurred bitmap set here.
	 * The screenshot is taken now, so it shows the activity as it looks at this call.
	 */
	protected Dialog initUI(Activity activity, String sectionId, int backgroundColor, OnLoyaltyOverlayDialogFinish finishListener) {
		mActivity = activity;
		mSectionId = sectionId;
		mBackgroundColor = backgroundColor;
		mOnLoyaltyOverlayDialogFinish = finishListener;
		mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
		return this;
	}
	
	private Bitmap generateBlurBackground(Activity activity) {
		// Take a screenshot
		Bitmap bitmap = Blur.takeScreenshot(activity);
		// Blurring twice at radius 25 gives a stronger blur than one pass at the same radius.
		Bitmap localBlurredBackground = Blur.fastblur(getContext(), bitmap, 25);
		
		return Blur.fastblur(getContext(), localBlurredBackground, 25);
	}

	/**
	 * Set the content of the view to the center group
	 * @param viewToDisplay
	 */
	protected void setCenterContent(View viewToDisplay) {
		// A null view leaves the current center content in place.
		if (viewToDisplay != null) {
			mCenterContainer.removeAllViews();
			mCenterContainer.addView(viewToDisplay);
		}
	}

	public String getSectionId() {
		return mSectionId;
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mOnLoyaltyOverlayDialogFinish != null) {
			/**
			 * Notify the listener after 400ms, end of the animation
			 */
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (mOnLoyaltyOverlayDialogFinish != null) {
						mOnLoyaltyOverlayDialogFinish.onDialogAnimFinished(true);
					}
				}
			}, 400);
		}
	}
}
