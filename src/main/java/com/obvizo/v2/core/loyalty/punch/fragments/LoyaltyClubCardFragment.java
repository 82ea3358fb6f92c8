/*
 * Shows the member card of a loyalty section and keeps it up to date with LoyaltyManager.
 * onCreateView styles the card from the section settings, hides it, and asks LoyaltyManager for
 * the punch card. onHiddenChanged asks again each time the tab is shown again. Answers arrive
 * through the GBLoyaltyApiListener methods: a punch card success goes to refreshUI, which shows
 * either the card or the no-card message depending on the signed-in user and the card's validity.
 * A failure shows the deactivated-addon cell, or an error and the no-card message when no card is
 * shown yet.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager.GBLoyaltyApiRequestType;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Club card tab of a loyalty section: the member card of the signed-in user, to show at the
 * counter, with the user's picture and name, login, punches so far and the reward of the card.
 * Without a signed-in user or a punch card, a "no card" message takes its place. The card is read
 * again each time the tab is shown.
 */
public class LoyaltyClubCardFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {
    private static final String TAG = LoyaltyClubCardFragment.class.getSimpleName();

    /**
     * Read from the arguments in onCreate; it picks every colour, font and option of the card.
     */
    private String mSectionId;
    /**
     * Root of the inflated layout; onHiddenChanged also uses it to tell whether the views exist
     * yet.
     */
    private ViewGroup mLayoutContainer;
    /**
     * Shown only once refreshUI has seen a valid user and card; onRequestFailed also checks its
     * visibility to decide whether a failure is shown.
     */
    private View mCardView;
    private View mNoCardView;

    /**
     * The section id goes through the arguments Bundle so the platform can recreate the fragment
     * with it.
     */
    public static LoyaltyClubCardFragment newInstance(String sectionId) {
        LoyaltyClubCardFragment fragment = new LoyaltyClubCardFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be created through
        // newInstance.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_club_card_fragment, container, false);
        mCardView = mLayoutContainer.findViewById(R.id.layoutLoyaltyClubCard);
        mNoCardView = mLayoutContainer.findViewById(R.id.layoutLoyaltyClubCardNoCard);

        // The card background is built in code so its colour follows the section's progress bar
        // colour and its corners are rounded only when the settings ask for it.
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setColor(Settings.getGbsettingsSectionsProgressbarColor(mSectionId));
        if (Settings.getGbsettingsSectionsClubCardIsRounded(mSectionId)) {
            cardBackground.setCornerRadius(getResources().getDimension(R.dimen.loyalty_club_card_corner_radius));
        }
        mCardView.setBackground(cardBackground);
        // Clipping to the outline that the background drawable gives makes the card's children
        // follow its rounded corners too.
        mCardView.setClipToOutline(true);
        mLayoutContainer.findViewById(R.id.viewLoyaltyClubCardGradient)
                .setVisibility(Settings.getGbsettingsSectionsClubCardHideGradient(mSectionId) ? View.GONE : View.VISIBLE);
        // The avatar view is hidden when the settings disallow avatars; refreshUI still sets its
        // content either way.
        mLayoutContainer.findViewById(R.id.avatarLoyaltyClubCard)
                .setVisibility(Settings.getGbsettingsSectionsClubCardAllowAvatar(mSectionId) ? View.VISIBLE : View.GONE);

        ((GBTextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardTitle))
                .setGBSettingsFont(Settings.getGbsettingsSectionsClubCardTitlefont(mSectionId));
        GBTextView subtitle = (GBTextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardSubtitle);
        subtitle.setGBSettingsFont(Settings.getGbsettingsSectionsClubCardSubtitlefont(mSectionId));
        // The subtitle is the fixed club card label and does not depend on the user.
        subtitle.setText(Languages.getClubCard());
        ((GBTextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardInfos))
                .setGBSettingsFont(Settings.getGbsettingsSectionsClubCardInfosfont(mSectionId));
        ((GBTextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardState))
                .setGBSettingsFont(Settings.getGbsettingsSectionsClubCardStatefont(mSectionId));
        ((GBTextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardGift))
                .setGBSettingsFont(Settings.getGbsettingsSectionsClubCardGiftfont(mSectionId));

        ((ImageView) mLayoutContainer.findViewById(R.id.ivLoyaltyClubCardNoCardIcon))
                .setColorFilter(Settings.getGbsettingsSectionsClubCardNoCardIconColor(mSectionId), PorterDuff.Mode.SRC_IN);
        TextView noCardText = (TextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardNoCardText);
        noCardText.setTextColor(Settings.getGbsettingsSectionsClubCardNoCardTextColor(mSectionId));
        // The no-card message is set once here; refreshUI only toggles its visibility.
        noCardText.setText(Languages.getNoPunchCardAvailable());

        // Hidden until the card is known.
        mCardView.setVisibility(View.INVISIBLE);
        // The fragment is its own listener, so the answer comes back in onRequestSuccess or
        // onRequestFailed.
        LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
        return mLayoutContainer;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing the tab sends a request, not hiding it, and only once the views exist,
        // since refreshUI writes into them; before that, onCreateView makes the first request
        // itself.
        super.onHiddenChanged(hidden);
        // Punches may have been given in the punch card tab meanwhile.
        if (!hidden && mLayoutContainer != null) {
            LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
        }
    }

    /**
     * Called with null on a failure, which always lands on the no-card message. With a card, the
     * state line is the punches label followed by the progression template with the card's tokens
     * replaced, and the gift line is the card reward's text, or empty when the card has no reward.
     */
    private void refreshUI(GBPunchCard punchCard) {
        GBAppApiUser user = GBAppApiUser.instance();
        // All three must hold: a valid signed-in user, a punch card, and a valid card; a valid
        // card with no valid user still gives the no-card message.
        boolean hasCard = user.isValid() && punchCard != null && punchCard.isValid();
        mCardView.setVisibility(hasCard ? View.VISIBLE : View.GONE);
        mNoCardView.setVisibility(hasCard ? View.GONE : View.VISIBLE);
        // Without a card the card's texts keep their old values, since the card view is gone.
        if (!hasCard) {
            return;
        }
        ((AuthorDefaultAvatarView) mLayoutContainer.findViewById(R.id.avatarLoyaltyClubCard))
                .setAvatarUI(user.getProfilePictureUrl(), user.getDisplayName());
        ((TextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardTitle)).setText(user.getDisplayName());
        ((TextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardInfos)).setText(user.getLogin());
        ((TextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardState)).setText(
                Languages.getPunches() + " " + punchCard.replaceTokens(Languages.getPunchesProgressionTemplate()));
        ((TextView) mLayoutContainer.findViewById(R.id.tvLoyaltyClubCardGift))
                .setText(punchCard.getGBReward() != null ? punchCard.getGBReward().getReward() : null);
    }

    @Override
    public void onRequestSuccess(GBLoyaltyApiRequestType type, GBBaseModel model, boolean cached) {
        // Both the request type and the model class are checked, so any other answer leaves the
        // screen as it is.
        if (type == GBLoyaltyApiRequestType.GET_PUNCHCARD_DETAILS && model instanceof GBPunchCard) {
            refreshUI((GBPunchCard) model);
        }
    }

    @Override
    public void onRequestListSuccess(GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean cached) {
    }

    @Override
    public void onRequestFailed(GBLoyaltyApiRequestType type, String error) {
        // The addon check comes first: when the addon is deactivated, the gone-fishing cell
        // replaces the main container with no top offset, and no toast is shown.
        if (LoyaltyManager.instance().isAddonDeactivated()) {
            GoneFishingCell goneFishingCell = (GoneFishingCell) mLayoutContainer.findViewById(R.id.viewGoneFishingCell);
            goneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
            goneFishingCell.setVisibility(View.VISIBLE);
            mLayoutContainer.findViewById(R.id.layoutMainContainer).setVisibility(View.GONE);
            return;
        }
        // A card already shown stays; otherwise the "no card" message is shown.
        if (mCardView.getVisibility() != View.VISIBLE) {
            // Because the test is on the card's visibility, a refresh that fails after a card has
            // been shown stays silent and keeps the old card.
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            refreshUI(null);
        }
    }
}
