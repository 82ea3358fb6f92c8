/*
 * Drives a loyalty punch card screen: it holds the current card, turns punch results into
 * overlays, sharing or gift screens, and lets subclasses style and trigger the validation button.
 * Data arrives through LoyaltyManager callbacks and through a local broadcast receiver, which is
 * registered in onCreate and unregistered in onDestroy. The receiver feeds scan results and
 * refresh broadcasts back into onRequestSuccess as punch responses. A gift from a punch is kept
 * until it is opened, either when the overlay animation ends or on resume for social sharing.
 * Subclasses call refreshUI after loading data, so that an overlay pending from a notification is
 * shown once.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class LoyaltyListPunchBaseFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener, BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {
	private static final String TAG = LoyaltyListPunchBaseFragment.class.getSimpleName();

	/**
	 * Action and extra key are built from the class name; any sender must use these exact
	 * constants, and the extra must hold a serialized GBPunchCard.
	 */
	public static final String BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION = LoyaltyListPunchBaseFragment.class.getName()+".BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION";
	public static final String BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT = LoyaltyListPunchBaseFragment.class.getName()+".BROADCAST_LOAYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT";

	/**
	 * Section id used for every Settings lookup and overlay dialog; it stays null until a subclass
	 * calls setSectionId.
	 */
	private String mSectionId;

	private BroadcastReceiver mResultReceiver;

	/**
	 * Latest card from onRequestSuccess, or null until the first success; when a response has no
	 * reward, the previous reward is carried over to it.
	 */
	private GBPunchCard currentGBPunchCard;
	private boolean isDataFromCache;

	/**
	 * Gift from the last punch response; it is set back to null as soon as its detail screen is
	 * opened, so each gift opens once.
	 */
	private GBGiftDetail mGiftPunchReceived;
	/**
	 * Set when the host activity was opened from a notification of type 4. The overlay itself
	 * waits for the first refreshUI that has a card with a reward, because the validation type is not known
	 * until then.
	 */
	boolean hasPendingnOverlaySuccessResponse = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here, not in onResume, keeps broadcasts arriving while the fragment is
		// paused, until onDestroy.
		registerResulReceiver();
		//Check pendingOverlayResponse from Push Notification
		Intent intent = getActivity().getIntent();
		// Both extras must match: isNotification true with notifType 4 sets the flag, and a
		// missing notifType defaults to -1 and leaves it false.
		boolean isNotif = intent.getBooleanExtra("isNotification", false);
		int typeNotif = intent.getIntExtra("notifType", -1);
		hasPendingnOverlaySuccessResponse = isNotif && typeNotif == 4;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only acts when the current card carries a gift. For social sharing it opens a newly
		// received gift detail once, then reloads the card details.
		if (currentGBPunchCard!=null && currentGBPunchCard.getGBGiftDetail() != null) {
			// The detail id comes from the card's gift, not from mGiftPunchReceived; the field
			// only marks that a gift arrived.
			if (mGiftPunchReceived != null && currentGBPunchCard.getGBReward().getValidationType()== GBReward.GBRewardValidationType.SOCIAL_SHARING_VALIDATION) {
				LoyaltyGiftDetailActivity.startActivity(getActivity(), mSectionId,
						String.valueOf(getCurrentGBPunchCard().getGBGiftDetail().getId()),
						false,
						LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
				mGiftPunchReceived = null;
			}
			// Reloads the card on every resume; the result returns through this fragment's
			// onRequestSuccess or onRequestFailed.
			LoyaltyManager.instance().getPunchcardDetails(getActivity(), this,true,false);
		}
	}

	private void registerResulReceiver(){
		// Guard against a second registration of the same receiver.
		if (mResultReceiver==null) {
			mResultReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(android.content.Context context, android.content.Intent intent) {
					if (intent.getAction().equals(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION) ) {
						// A missing result extra defaults to 2, and only the value 3 is handled as
						// a punch; any other value is ignored.
						int result = intent.getIntExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_KEY, 2);
						if (result == 3){
							GBPunchCard punchCard = (GBPunchCard) intent.getSerializableExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ);
							// Falls back to the card already on screen when the scanner sent none.
							if (punchCard == null ){
								punchCard = getCurrentGBPunchCard();
							}
							onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH,punchCard,false);
						}
					} else if (intent.getAction().equalsIgnoreCase(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION)){
						GBPunchCard punchCard = (GBPunchCard) intent.getSerializableExtra(BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT);
						// Broadcasts without a card or reward are dropped.
						if (punchCard != null && punchCard.getGBReward() != null) {
							// Only auto check-in shows its overlay here, because onRequestSuccess
							// has no case for it; QR and manual types get their overlay there
							// instead, so none is shown twice.
							switch (punchCard.getGBReward().getValidationType()) {
								case AUTO_CHECK_IN_VALIDATION:
									LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, LoyaltyListPunchBaseFragment.this);
									//Show overlay YOURE CHECKED IN
									break;
							}
							onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH,punchCard,false);
						}
					}
				};
			};
			//init Broadcast Receiver
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION);
			intentFilter.addAction(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION);
			// Local broadcasts stay inside the app process.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mResultReceiver, intentFilter);
		}
	}

	/**
	 * Styles the button from the current card's validation type, with section colors and a
	 * per-type label and icon. A null button is a no-op, and with no card or reward the button is
	 * hidden.
	 */
	protected void setupValidationButtonUI(GBButtonIcon btn){
		if (btn!=null && currentGBPunchCard!=null && currentGBPunchCard.getGBReward()!=null) {
			// Caps the icon height so every type's icon fits the same button size.
			int maxIconDimMaxHeight = getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height);
			btn.getIconView().setMaxHeight(maxIconDimMaxHeight);
			btn.getTextView().setAllCaps(true);
			switch (currentGBPunchCard.getGBReward().getValidationType()){
				case AUTO_CHECK_IN_VALIDATION :
					btn.setVisibility(View.INVISIBLE);//Make invisible btn when check-in automatic
					// Returning skips both the setVisibility(VISIBLE) and the invalidate below, so
					// the button stays invisible.
					return;
				case MANUAL_CHECK_IN_VALIDATION :
					btn.setText(Languages.getCheckin());
					btn.styleButtonWithIconSVG(Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId),
							Settings.getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(mSectionId),
							R.drawable.loyalty_punch_checkin_icon,
							Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId), GBButton.IconDim.SMALL);
					break;
				case QRCODE_VALIDATION :
					btn.setText(Languages.getScanQrcode());
					btn.styleButtonWithIconSVG(Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId),
							Settings.getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(mSectionId),
							R.drawable.qr_code_icon,
							Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId), GBButton.IconDim.SMALL);
					break;
				case SOCIAL_SHARING_VALIDATION :
					btn.setText(Languages.getShare());
					btn.styleButtonWithIconSVG(Settings.getGbsettingsSectionsValidationbuttonBackgroundcolor(mSectionId),
							Settings.getGbsettingsSectionsValidationbuttonBackgroundcolorgradient(mSectionId),
							R.drawable.ic_share_navbar,
							Settings.getGbsettingsSectionsValidationbuttonColor(mSectionId), GBButton.IconDim.SMALL);
					break;
			}
			// Reached for the three styled types and for any type the switch does not list.
			btn.setVisibility(View.VISIBLE);
		} else if (btn!=null) {
			//Make invisible btn when NO Reward is available
			btn.setVisibility(View.INVISIBLE);
		}
		if (btn != null) {
			btn.invalidate();
		}
	}

	/**
	 * QR validation opens the scanner with the card passed in, while the manual and share requests
	 * use the current card. Auto check-in has no action. Results come back through the scanner
	 * broadcast or this fragment's callbacks.
	 */
	protected void doValidationButtonAction(GBPunchCard punchCard){
		if (punchCard != null) {
			switch (punchCard.getGBReward().getValidationType()) {
				case QRCODE_VALIDATION:
					LoyaltyQRCodeReaderActivity.startActivity(getActivity(), mSectionId, punchCard);
					break;
				case MANUAL_CHECK_IN_VALIDATION:
					LoyaltyManager.instance().doPunchManualCheckIn(getActivity(), this, getCurrentGBPunchCard(), mSectionId);
					break;
				case SOCIAL_SHARING_VALIDATION:
					LoyaltyManager.instance().doPunchRequest(getActivity(), this, getCurrentGBPunchCard(), null, mSectionId);
					break;
			}
		}
	}

	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType loyaltyRequestType, GBBaseModel model, boolean isDataFromCache) {
		if (model!=null && model instanceof GBPunchCard) {
			GBPunchCard punchToUpdate = (GBPunchCard) model;
			// For example, a punch response with no reward keeps the reward of the card shown
			// before it, so the validation-type switch below still has a reward to read.
			if (((GBPunchCard) model).getGBReward() == null && currentGBPunchCard != null){
				punchToUpdate.setGBReward(currentGBPunchCard.getGBReward());
			}
			currentGBPunchCard = punchToUpdate;
			this.isDataFromCache = isDataFromCache;
		}
		// Other request types only update state here; subclasses redraw.
		switch (loyaltyRequestType) {
			case DO_PUNCHCARD_PUNCH:
				// A punch response is expected to carry a GBPunchCard.
				GBPunchCard punch = (GBPunchCard) model;

				if (punch.getGBGiftDetail() != null){
					// Opened later by onDialogAnimFinished after the QR or manual overlay, or by
					// onResume after returning from the share sheet.
					mGiftPunchReceived = punch.getGBGiftDetail();
				}

				switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
					case SOCIAL_SHARING_VALIDATION :
						NativeShareManager.doNativeShareURL(getActivity(), Languages.getShare(), getCurrentGBPunchCard().getGBReward().getSocialSharingUrl(), getCurrentGBPunchCard().getGBReward().getSocialSharingTitle());
						break;
					case QRCODE_VALIDATION:
						// Clears the notification flag so refreshUI does not show a second overlay
						// for the same punch.
						hasPendingnOverlaySuccessResponse = false;
						LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getScanSuccessful(), mSectionId,this);
						break;
					case MANUAL_CHECK_IN_VALIDATION :
						hasPendingnOverlaySuccessResponse = false;
						LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId,this);
						break;
				}
				break;
		}
	}

	@Override
	public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType loyaltyRequestType, List<GBBaseModel> listResponse, boolean isDataFromCache) {
	}

	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType loyaltyRequestType, String messageError) {
		// While the addon is deactivated errors are neither logged nor shown; subclasses show the
		// gone-fishing layout instead.
		if (!LoyaltyManager.instance().isAddonDeactivated()) {
			GBLog.e(TAG, "On Request Failed - MessageError:" + messageError);
			switch (loyaltyRequestType) {
				case GET_PUNCHCARD_DETAILS :
					// A failed reload with a card already on screen, as from onResume, stays
					// silent; only a failed first load shows a toast.
					if (getCurrentGBPunchCard() == null) {
						showToastError(messageError);
					}
					break;
				default:
					// A null message shows no toast.
					if (messageError != null) {
						showToastError(messageError);
					}
					break;
			}
		}
	}

	protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View contentView){
		// Acts only when the addon is deactivated and both views exist; it hides the content and
		// shows the placeholder in its place.
		if (LoyaltyManager.instance().isAddonDeactivated() && goneFishingCell!= null && contentView != null){
			goneFishingCell.initUI(getActivity(),0,0,mSectionId);
			goneFishingCell.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
	}

	/**
	 * Subclasses call this after filling their views. Social sharing has no case in the switch,
	 * but the flag is still cleared, so a share card opened from a notification shows no overlay.
	 */
	protected void refreshUI(){
		// Shows the overlay at most once: the flag is cleared after the first refresh that has a
		// card with a reward.
		if (hasPendingnOverlaySuccessResponse && getCurrentGBPunchCard()!= null && getCurrentGBPunchCard().getGBReward() != null){
			switch (getCurrentGBPunchCard().getGBReward().getValidationType()){
				case QRCODE_VALIDATION:
					LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getScanSuccessful(), mSectionId,this);
					break;
				case MANUAL_CHECK_IN_VALIDATION:
					LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId,this);
					break;
				case AUTO_CHECK_IN_VALIDATION:
					LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId,this);
					break;
			}
			hasPendingnOverlaySuccessResponse = false;
		}
	}

	protected void showToastError(String messageError){
		// The application context lets the toast show even if the fragment is detached.
		Toast.makeText(GBApplication.getAppContext(), messageError, Toast.LENGTH_SHORT).show();
	}

	public GBPunchCard getCurrentGBPunchCard() {
		return currentGBPunchCard;
	}

	public String getSectionId() {
		return mSectionId;
	}

	public void setSectionId(String mSectionId) {
		this.mSectionId = mSectionId;
	}

	@Override
	public void onDestroy() {
		if (mResultReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResultReceiver);
			mResultReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDialogAnimFinished(boolean isSuccess) {
		if(mGiftPunchReceived != null){
			LoyaltyGiftDetailActivity.startActivity(getActivity(),mSectionId,String.valueOf(mGiftPunchReceived.getId()),false,LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
			mGiftPunchReceived = null;
		}
	}
}
