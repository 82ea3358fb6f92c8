/*
 * Shows punch card progress as a circle with a center icon, a progression text, an "until" text,
 * the reward name and the validation button. onCreateView builds the views from section settings,
 * hides the root container and requests the card details. Responses pass through the base handlers
 * first, then redraw through refreshUI, which reveals the root container. The section id travels
 * in the arguments bundle under "sectionId".
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.SCLoyaltyProgressCircle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoyaltyListPunchProgressFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener{
	private static final String TAG = LoyaltyListPunchProgressFragment.class.getSimpleName();

	private ViewGroup mLayoutContainer;
	private ViewGroup mLayoutRootContianer;

	private SCLoyaltyProgressCircle mProgressCircle;
	private GBTextView mProgressText;
	private GBTextView mUntilText;
	private GBTextView mGiftText;
	private GBButtonIcon mBtnValdiation;
	private ImageView mIvCenterIcon;

	/**
	 * A null bundle leaves the section id unchanged.
	 */
	protected void recoverBundle(Bundle savedInstanceBundle){
		if (savedInstanceBundle != null) {
			setSectionId(savedInstanceBundle.getString("sectionId"));
		}
	}

	/**
	 * Storing the id in the arguments lets a recreated instance, built with the no-argument
	 * constructor, restore it in onCreate.
	 */
	public LoyaltyListPunchProgressFragment(String sectionId) {
		Bundle args = createOrGetBundle();
		args.putString("sectionId",sectionId);
		setArguments(args);
	}

	public LoyaltyListPunchProgressFragment() {
		recoverBundle( getArguments());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restores the section id before any view setup, so the settings lookups in onCreateView
		// see it.
		recoverBundle(getArguments());
		super.onCreate(savedInstanceState);
	}

	/**
	 * Reuses existing arguments so other entries are kept.
	 */
	public Bundle createOrGetBundle(){
		Bundle args = getArguments();
		return args != null ? args : new Bundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mLayoutContainer = (ViewGroup)inflater.inflate(R.layout.loyalty_list_punch_progress_fragment, container, false);
		mLayoutRootContianer = (ViewGroup) mLayoutContainer.findViewById(R.id.layoutPunchProgressRootContainer);
		// Hidden until the first refreshUI, so empty placeholders never show.
		mLayoutRootContianer.setVisibility(View.INVISIBLE);
		mProgressCircle = (SCLoyaltyProgressCircle) mLayoutContainer.findViewById(R.id.loyalty_progress_circle);
		mProgressText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_progress_text_and_icon);
		mUntilText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_until_text);
		mGiftText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_gift_text);
		mIvCenterIcon = (ImageView) mLayoutContainer.findViewById(R.id.ivLoyaltyProgressPunchCenterIcon);

		SettingsConstants.LoyaltyProgressTemplate progressTemplate = Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId());
		mProgressCircle.initUI(
				Settings.getGbsettingsSectionsProgressbarBackgroundcolor(getSectionId()),
				Settings.getGbsettingsSectionsProgressbarColor(getSectionId()),
				getResources().getDimensionPixelSize(R.dimen.loyalty_list_progress_bar_width_bar)
				);

		String bitmapTemplateUrl = null;
		boolean isBitmapColored=false;

		// IMAGE uses the image URL; ICON and any other template use the icon's image and its
		// colored flag.
		switch (progressTemplate){
			case IMAGE :
				bitmapTemplateUrl  = Settings.getGbsettingsSectionsProgressbarImage(getSectionId()).getImageUrl();
				break;
			case ICON :
			default:
				GBSettingsIcon iconTemplate =  Settings.getGbsettingsSectionsProgressbarIcon(getSectionId());
				bitmapTemplateUrl = iconTemplate.getImage().getImageUrl();
				isBitmapColored = iconTemplate.getImage().isColored();
				break;
		}

		if (bitmapTemplateUrl!=null && Utils.isStringValid(bitmapTemplateUrl)) {
			Bitmap bitmapTemplate = DataManager.instance().getSettingsBitmap(bitmapTemplateUrl);
			mIvCenterIcon.setImageBitmap(bitmapTemplate);
			// Only an uncolored icon template is tinted, with MULTIPLY; images keep their own
			// colors.
			if (!isBitmapColored && Settings.getGbsettingsSectionsProgressbarTemplate(getSectionId()) == SettingsConstants.LoyaltyProgressTemplate.ICON){
				mIvCenterIcon.setColorFilter(Settings.getGbsettingsSectionsProgressbarIconcolor(getSectionId()), PorterDuff.Mode.MULTIPLY);
			}
			mIvCenterIcon.setVisibility(View.VISIBLE);
		} else {
			// With no URL the icon is removed from the layout.
			mIvCenterIcon.setVisibility(View.GONE);
		}


		GBSettingsFont comingUpFont = Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId());
		comingUpFont.setSize(0);
		mProgressText.setGBSettingsFont(comingUpFont);
		mUntilText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
		mGiftText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
		// Adds underline and fake bold to the gift text's existing paint flags.
		mGiftText.setPaintFlags(mGiftText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG |  Paint.FAKE_BOLD_TEXT_FLAG);

		mBtnValdiation = ((GBButtonIcon)mLayoutContainer.findViewById(R.id.validation_button));
		mBtnValdiation.setOnClickListener(this);
		// On first creation no card is loaded yet, so the base hides the button.
		setupValidationButtonUI(mBtnValdiation);

		// Results arrive in onRequestSuccess or onRequestFailed below.
		LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
		return mLayoutContainer;
	}

	@Override
	protected void refreshUI() {

		if (getCurrentGBPunchCard() != null){
			
			int progressPunches = getCurrentGBPunchCard().getPunches();
			int punchesLimit = getCurrentGBPunchCard().getPunchesLimit();
			
			// Float ratio, e.g. 3 punches of 10 gives 0.3; a limit of 0 gives Infinity or NaN
			// rather than an exception.
			mProgressCircle.refreshProgress(((float)progressPunches)/ ((float)punchesLimit));
			
			mProgressText.setText(getProgressionText(getCurrentGBPunchCard()));
			mUntilText.setText(getUntilText(getCurrentGBPunchCard()));
			// Expects the card to carry a reward.
			mGiftText.setText(getCurrentGBPunchCard().getGBReward().getReward());
			
			mProgressCircle.setVisibility(View.VISIBLE);
			mProgressText.setVisibility(View.VISIBLE);
			mUntilText.setVisibility(View.VISIBLE);
			mGiftText.setVisibility(View.VISIBLE);
			mBtnValdiation.setVisibility(View.VISIBLE);
			// Runs after the forced VISIBLE, so auto check-in or a missing reward hides the button
			// again.
			setupValidationButtonUI(mBtnValdiation);
		} else {
			// With no card the content is hidden, but the root container is still revealed below.
			mProgressCircle.setVisibility(View.INVISIBLE);
			mProgressText.setVisibility(View.INVISIBLE);
			mUntilText.setVisibility(View.INVISIBLE);
			mGiftText.setVisibility(View.INVISIBLE);
			mBtnValdiation.setVisibility(View.INVISIBLE);
		}

		// Called after the views are filled, so a pending overlay appears over an up-to-date card.
		super.refreshUI();

		mLayoutRootContianer.setVisibility(View.VISIBLE);//Show view once the UI is refreshed
	}

	private String getProgressionText(GBPunchCard punchCard) {
		// replaceTokens fills the localized template with this card's values.
		return punchCard.replaceTokens(Languages.getPunchesProgressionTemplate());
	}

	private String getUntilText(GBPunchCard punchCard){
		return punchCard.replaceTokens(Languages.getPunchesUntilTemplate());
	}


	@Override
	public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType loyaltyRequestType, GBBaseModel model, boolean isDataFromCache) {
		
		super.onRequestSuccess(loyaltyRequestType, model,isDataFromCache); //Let the base fragment handle success responses (ie : rewarded with gift popup)

		if (model != null && model instanceof GBPunchCard){
			// Only valid cards trigger a redraw; invalid ones still updated the base state above.
			if (((GBPunchCard) model).isValid()){
				switch (loyaltyRequestType) {
					case DO_PUNCHCARD_PUNCH :
						// A punch redraw is delayed 600 ms, and isAdded skips it if the fragment
						// has been removed in the meantime; other request types redraw at once.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// Not once the user has left the card.
								if (isAdded()) refreshUI();
							}
						}, 600);
						break;
					default :
						refreshUI();
						break;
				}
			}
		}

	}

	@Override
	public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType loyaltyRequestType, String messageError) {
		super.onRequestFailed(loyaltyRequestType, messageError);
		// Redraws even on failure, so the root container becomes visible.
		refreshUI();

		GoneFishingCell goneFishingCell = (GoneFishingCell) mLayoutContainer.findViewById(R.id.viewGoneFishingCell);
		View contentView = (View) mLayoutContainer.findViewById(R.id.layoutMainContainer);
		// Swaps in the gone-fishing placeholder when the addon is deactivated.
		processGoneFishingLayout(goneFishingCell,contentView);

	}


	//View.OnClickListener methods
	@Override
	public void onClick(View view) {
		// Only the validation button is handled.
		if (view.getId() == R.id.validation_button){
			doValidationButtonAction(getCurrentGBPunchCard());
		}
	};
}
