/*
 * Shows one gift of the user and lets the user redeem it. The gift is fetched by id through
 * LoyaltyManager each time the fragment resumes. LoyaltyManager answers through the
 * GBLoyaltyApiListener methods: a success stores the gift in mGift and redraws the screen, and a
 * failure shows either the deactivated-addon cell or an error toast. The views are built once in
 * onCreateView and reused, and the content stays invisible until the first gift arrives. Redeeming
 * goes through a confirmation dialog and disables the button while the request runs; a success
 * shows the new redeem date in an overlay dialog.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiListener;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Detail of one gift of the user, loaded through LoyaltyManager on each resume: its reward and,
 * once redeemed, its redeem date. A gift still to redeem has a redeem button that asks for a
 * confirmation, then redeems it and shows the result over the screen.
 */
public class LoyaltyGiftDetailsFragment extends SimpleNavbarFragment implements GBLoyaltyApiListener {
    private static final String TAG = LoyaltyGiftDetailsFragment.class.getSimpleName();

    /**
     * Where the gift is opened from: the card just filled, the gifts to redeem or the history.
     */
    public enum LoyaltyGiftDetailOpenedType {
        /**
         * Only this value changes the screen here: it swaps the navbar's back arrow for a close
         * button.
         */
        GIFT_FULL_PUNCH_REWARD,
        GIFT_LIST,
        GIFT_HISTORICAL
    }

    /**
     * Id as passed in the arguments; every detail and redeem request of this screen sends it.
     */
    private String mGiftId;
    /**
     * Only chooses the navbar title, history or my gifts.
     */
    private boolean mHistorical;
    /**
     * Latest gift received from LoyaltyManager; null until the first success, and refreshUI only
     * reads it after it is set.
     */
    private GBGiftDetail mGift;

    /**
     * Kept so onCreateView can hand back the same hierarchy when called again; null means the
     * views are not built yet.
     */
    private ViewGroup mParentView;
    private ViewGroup mRootView;
    private ViewGroup mContentContainer;
    private GBTextView mTitleView;
    private GBTextView mInfosView;
    private GBButton mRedeemButton;
    private GoneFishingCell mGoneFishingCell;

    /**
     * The values go in a Bundle so the platform can recreate the fragment with them; the opened
     * type is stored as Serializable, which every Java enum is.
     */
    public static LoyaltyGiftDetailsFragment newInstance(String sectionId, String giftId, boolean historical,
                                                         LoyaltyGiftDetailOpenedType openedType) {
        LoyaltyGiftDetailsFragment fragment = new LoyaltyGiftDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sectionId", sectionId);
        bundle.putString("giftId", giftId);
        bundle.putBoolean("historical", historical);
        bundle.putSerializable("openedType", openedType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be created through
        // newInstance.
        mSectionId = getArguments().getString("sectionId");
        mGiftId = getArguments().getString("giftId");
        // A missing key reads as false.
        mHistorical = getArguments().getBoolean("historical", false);
        // A gift just won opens over the card, so it is closed rather than left with a back arrow.
        mUseCloseButton = getArguments().getSerializable("openedType") == LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD;
        // mSectionId and the navbar flags are fields of SimpleNavbarFragment; onCreate runs before
        // onCreateView, so they are in place before the navbar is built.
        mShowBackButton = true;
        mShowHomeButton = false;
        mShowMenuButton = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on every resume, so the gift is read again after coming back from another screen;
        // the answer arrives in onRequestSuccess or onRequestFailed.
        LoyaltyManager.instance().getGiftDetail(getActivity(), this, mGiftId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; later calls give the same views back.
        if (mParentView == null) {
            // The superclass view is what this method returns; with attachToRoot true, inflate
            // returns its root, so mRootView is the content view itself with the detail layout
            // inside it.
            mParentView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_gift_detail_fragment, getContentView(), true);

            View background = mRootView.findViewById(R.id.frameLoyaltyGiftDetailBackground);
            background.setBackgroundColor(Settings.getGbsettingsSectionsRewardsDetailListbackgroundcolor(mSectionId));
            // The opacity is applied as the background view's alpha, separately from its colour.
            background.setAlpha(Settings.getGbsettingsSectionsRewardsDetailListbackgroundopacity(mSectionId));

            mContentContainer = (ViewGroup) mRootView.findViewById(R.id.layoutLoyaltyGiftDetailContainer);
            // Only the top padding changes: it grows by the navbar height so the gift starts below
            // the navbar, and the layout's own padding is kept on every side.
            mContentContainer.setPadding(mContentContainer.getPaddingLeft(), mContentContainer.getPaddingTop() + mNavbar.getNavBarHeight(),
                    mContentContainer.getPaddingRight(), mContentContainer.getPaddingBottom());
            // Hidden until the gift is known.
            mContentContainer.setVisibility(View.INVISIBLE);

            ImageView icon = (ImageView) mRootView.findViewById(R.id.ivLoyaltyGiftDetailIcon);
            // SRC_IN replaces the icon's colours with the section's detail icon colour and keeps
            // its shape.
            icon.setColorFilter(Settings.getGbsettingsSectionsRewardsDetailIconcolor(mSectionId), PorterDuff.Mode.SRC_IN);

            mTitleView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailTitle);
            mTitleView.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId));
            mInfosView = (GBTextView) mRootView.findViewById(R.id.tvLoyaltyGiftDetailInfos);
            mInfosView.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsDetailInfosfont(mSectionId));
            mRootView.findViewById(R.id.viewLoyaltyGiftDetailSeparator)
                    .setBackgroundColor(Settings.getGbsettingsSectionsRewardsDetailSeparatorcolor(mSectionId));

            mRedeemButton = (GBButton) mRootView.findViewById(R.id.btLoyaltyGiftDetailRedeem);
            mRedeemButton.setText(Settings.getGbsettingsSectionsRewardsDetailRedeembuttonText(mSectionId));
            mRedeemButton.styleButton(Settings.getGbsettingsSectionsRewardsDetailRedeembuttonBackgroundcolor(mSectionId),
                    Settings.getGbsettingsSectionsDetailRewardsRedeembuttonBackgroundcolorgradient(mSectionId),
                    Settings.getGbsettingsSectionsRewardsDetailRedeembuttonTextcolor(mSectionId));
            // A tap only opens the confirmation; nothing is sent until the user confirms.
            mRedeemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRedeem();
                }
            });

            mGoneFishingCell = (GoneFishingCell) mRootView.findViewById(R.id.viewGoneFishingCell);

            // The right-side buttons of the superclass navbar are removed, and mHistorical picks
            // between the history title and the my gifts title.
            mNavbar.removeRightButtons();
            mNavbar.setTitle(mHistorical ? Languages.getHistorical() : Languages.getMyGifts(), false);
        }
        return mParentView;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Returning true keeps the navbar in its collapsed form on this screen.
        return true;
    }

    /**
     * The confirm button carries the same label as the redeem button; cancel closes the dialog and
     * leaves the gift and the button as they were.
     */
    private void confirmRedeem() {
        new AlertDialog.Builder(getActivity())
                .setMessage(Settings.getGbsettingsSectionsActionscreensConfirmationText(mSectionId))
                .setPositiveButton(Settings.getGbsettingsSectionsRewardsDetailRedeembuttonText(mSectionId),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Disabled until the answer, so the gift is not sent twice.
                                mRedeemButton.setEnabled(false);
                                // The fragment is its own listener, so the answer comes back as
                                // DO_GIFT_REDEEM in onRequestSuccess or onRequestFailed.
                                LoyaltyManager.instance().doRedeemGift(getActivity(), LoyaltyGiftDetailsFragment.this, mGiftId);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Needs mGift and the views from onCreateView; it is only called from onRequestSuccess after
     * both are checked. The redeem date decides the rest: with a date the infos line shows it and
     * the button is hidden, and without one the infos line is hidden and the button is shown.
     * Re-enabling the button here ends the disabled state set while a redeem request was pending.
     */
    private void refreshUI() {
        String reward = LoyaltyManager.instance().getGiftReward(mGift);
        mTitleView.setText(reward);
        mTitleView.setVisibility(Utils.isStringValid(reward) ? View.VISIBLE : View.GONE);

        String redeemedOn = getRedeemedOnText(mGift);
        mInfosView.setText(redeemedOn);
        mInfosView.setVisibility(redeemedOn != null ? View.VISIBLE : View.GONE);

        mRedeemButton.setEnabled(true);
        mRedeemButton.setVisibility(redeemedOn == null ? View.VISIBLE : View.GONE);
        mContentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * "Redeemed on [DATE]" with the gift's redeem date; null for a gift still to redeem.
     */
    private static String getRedeemedOnText(GBGiftDetail gift) {
        // A redeem date string that Utils.isStringValid rejects counts as not redeemed yet.
        if (!Utils.isStringValid(gift.getRedeemedOn())) {
            return null;
        }
        // The [DATE] token of the translated text is replaced by the date in the
        // DATE_OUTPUT_FORMATTER_GB_DATETXT2 output format; a text without the token comes back
        // unchanged.
        return Languages.getRedeemedOnDate().replace("[DATE]",
                Utils.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2, gift.getRedeemedOn()));
    }

    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType type, GBBaseModel model, boolean cached) {
        // Answers with another model type are ignored, and so is any answer that arrives before
        // onCreateView has built the views that refreshUI writes into.
        if (!(model instanceof GBGiftDetail) || mContentContainer == null) {
            return;
        }
        mGift = (GBGiftDetail) model;
        refreshUI();
        // Only a redeem success shows the overlay, with the new redeem date line as its text; a
        // plain detail load just redraws the screen.
        if (type == GBLoyaltyApiRequestType.DO_GIFT_REDEEM) {
            LoyaltyResponseOverlayDialog.showDialog(getActivity(), getRedeemedOnText(mGift), mSectionId, null);
        }
    }

    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean cached) {
    }

    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType type, String error) {
        // Same guard as on success: without views there is nothing to update.
        if (mContentContainer == null) {
            return;
        }
        // With the loyalty addon deactivated, the gone-fishing cell takes the content's place,
        // pushed down by the navbar height, and no toast is shown.
        if (LoyaltyManager.instance().isAddonDeactivated()) {
            mGoneFishingCell.initUI(getActivity(), mNavbar.getNavBarHeight(), 0, mSectionId);
            mGoneFishingCell.setVisibility(View.VISIBLE);
            mContentContainer.setVisibility(View.GONE);
            return;
        }
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        // Only a failed redeem reloads; a failed detail load leaves the screen as it is. The
        // button stays disabled until the reload succeeds and refreshUI enables it again.
        if (type == GBLoyaltyApiRequestType.DO_GIFT_REDEEM) {
            // A refused redeem (e.g. already redeemed elsewhere): the gift is shown as it is now.
            LoyaltyManager.instance().getGiftDetail(getActivity(), this, mGiftId);
        }
    }
}
