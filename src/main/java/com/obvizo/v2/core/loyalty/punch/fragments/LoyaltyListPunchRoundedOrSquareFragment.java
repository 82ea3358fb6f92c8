/*
 * Draws a punch card as rows of round or square cells, then fills the until text, the reward text
 * and the validation button from the current card. onCreateView builds the views, hides the root,
 * and asks the loyalty manager for the card's details with this fragment as listener. A valid card
 * arriving, or a failed request, leads to refreshUI, which rebuilds the whole grid from the card's
 * punch count and limit. refreshUI then shows the root container. After a punch, the refresh is
 * posted later so that the base fragment's success overlay starts first.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButtonIcon;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Punch card screen of the rounded and square templates: one cell per punch of the card, in rows,
 * the punched ones "on" and the others "off" (a number, the punches icon or the on/off images, as
 * the section's punches template says), then the "until" text, the reward text and the
 * validation button.
 */
public class LoyaltyListPunchRoundedOrSquareFragment extends LoyaltyListPunchBaseFragment implements View.OnClickListener {
    private static final String TAG = LoyaltyListPunchRoundedOrSquareFragment.class.getSimpleName();

    /**
     * This caps the number of columns. For example, a card with 12 punches gets rows of 5, 5 and 2
     * cells.
     */
    private static final int MAX_PUNCHES_PER_ROW = 5;

    /**
     * The inflated root; refreshUI and onRequestFailed look up further views inside it.
     */
    private ViewGroup mLayoutContainer;
    private ViewGroup mLayoutRootContainer;
    private LinearLayout mPunchesGrid;
    private GBTextView mUntilText;
    private GBTextView mGiftText;
    private GBButtonIcon mBtnValidation;

    /**
     * The section id travels in the arguments, so it survives the framework recreating the
     * fragment through the no-argument constructor.
     */
    public LoyaltyListPunchRoundedOrSquareFragment(String sectionId) {
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        setArguments(args);
    }

    /**
     * The framework uses this constructor when it recreates the fragment; onCreate copes with
     * missing arguments by setting a null section id.
     */
    public LoyaltyListPunchRoundedOrSquareFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Before super.onCreate, which reads the section id.
        setSectionId(getArguments() != null ? getArguments().getString("sectionId") : null);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutContainer = (ViewGroup) inflater.inflate(R.layout.loyalty_list_punch_rounded_square_fragment, container, false);
        mLayoutRootContainer = (ViewGroup) mLayoutContainer.findViewById(R.id.layoutPunchGridRootContainer);
        // Hidden until the first refreshUI.
        mLayoutRootContainer.setVisibility(View.INVISIBLE);
        mPunchesGrid = (LinearLayout) mLayoutContainer.findViewById(R.id.layoutLoyaltyPunchesGrid);
        mUntilText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_until_text);
        mGiftText = (GBTextView) mLayoutContainer.findViewById(R.id.loyalty_gift_text);

        // Both texts take the section's progress-bar infos font.
        mUntilText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
        mGiftText.setGBSettingsFont(Settings.getGbsettingsSectionsProgressbarInfosfont(getSectionId()));
        // The OR adds underline and fake bold to whatever paint flags the view already has,
        // without clearing any of them.
        mGiftText.setPaintFlags(mGiftText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);

        mBtnValidation = (GBButtonIcon) mLayoutContainer.findViewById(R.id.validation_button);
        mBtnValidation.setOnClickListener(this);
        // Applied once now and again in refreshUI once a card is known.
        setupValidationButtonUI(mBtnValidation);

        // This fragment is passed as the listener, so the answer comes back through
        // onRequestSuccess or onRequestFailed, and both of those call refreshUI.
        LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true);
        return mLayoutContainer;
    }

    @Override
    protected void refreshUI() {
        GBPunchCard punchCard = getCurrentGBPunchCard();
        // With no card, the grid, both texts and the button are set INVISIBLE, yet the root
        // container is still made visible at the end.
        int visibility = punchCard != null ? View.VISIBLE : View.INVISIBLE;
        if (punchCard != null) {
            buildPunches(punchCard.getPunches(), punchCard.getPunchesLimit());
            mUntilText.setText(punchCard.replaceTokens(Languages.getPunchesUntilTemplate()));
            // A card without a reward clears the text by setting null.
            mGiftText.setText(punchCard.getGBReward() != null ? punchCard.getGBReward().getReward() : null);
            setupValidationButtonUI(mBtnValidation);
        } else {
            // With a card, the button's visibility is left to setupValidationButtonUI; only the
            // no-card case forces it here.
            mBtnValidation.setVisibility(visibility);
        }
        mPunchesGrid.setVisibility(visibility);
        mUntilText.setVisibility(visibility);
        mGiftText.setVisibility(visibility);

        super.refreshUI();

        // This also runs after a failed request, so the screen leaves its initial hidden state
        // either way.
        mLayoutRootContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Rows of at most MAX_PUNCHES_PER_ROW cells, as wide as the screen allows.
     */
    private void buildPunches(int punches, int punchesLimit) {
        // Old rows are dropped first, so each refresh rebuilds the grid instead of appending to
        // it.
        mPunchesGrid.removeAllViews();
        // Columns are clamped between 1 and 5. A limit of 3 gives 3 and a limit of 8 gives 5. A
        // limit of 0 gives 1, which avoids dividing by zero below, and the loop then adds no cell.
        int columns = Math.max(1, Math.min(punchesLimit, MAX_PUNCHES_PER_ROW));
        int margin = getResources().getDimensionPixelSize(R.dimen.loyalty_punch_cell_margin);
        int width = UiUtils.getScreenWidth(getActivity()) - mPunchesGrid.getPaddingLeft() - mPunchesGrid.getPaddingRight();
        // Each cell gets its share of the width minus its two margins, capped by the max-size
        // dimension. For example, 1000 px of width, 5 columns and 8 px margins give 1000 / 5 - 16
        // = 184 px, using integer division.
        int cellSize = Math.min(width / columns - 2 * margin, getResources().getDimensionPixelSize(R.dimen.loyalty_punch_cell_max_size));

        LinearLayout row = null;
        for (int i = 0; i < punchesLimit; i++) {
            // A new row starts at every multiple of columns. Because i begins at 0, row is always
            // created before its first use.
            if (i % columns == 0) {
                row = new LinearLayout(getActivity());
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                mPunchesGrid.addView(row);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellSize, cellSize);
            params.setMargins(margin, margin, margin, margin);
            // Cells whose index is below punches are "on": 3 punches turn on cells 0, 1 and 2. A
            // punch count above the limit turns every cell on.
            row.addView(createPunchCell(i, i < punches, cellSize), params);
        }
    }

    private View createPunchCell(int index, boolean on, int cellSize) {
        String sectionId = getSectionId();
        FrameLayout cell = new FrameLayout(getActivity());

        GradientDrawable background = new GradientDrawable();
        // Only the square template gets rectangles; every other template, the rounded one
        // included, gets an oval.
        if (Settings.getGbsettingsSectionsTemplate(sectionId) == SettingsConstants.TemplateType.LOYALTY_LIST_SQUARE) {
            background.setShape(GradientDrawable.RECTANGLE);
        } else {
            background.setShape(GradientDrawable.OVAL);
        }
        background.setColor(on ? Settings.getGbsettingsSectionsPunchesBackgroundcoloron(sectionId)
                : Settings.getGbsettingsSectionsPunchesBackgroundcoloroff(sectionId));
        // The border width comes from a dimension, and its colour follows the cell's on/off state
        // like the fill.
        background.setStroke(getResources().getDimensionPixelSize(R.dimen.loyalty_punch_cell_border),
                on ? Settings.getGbsettingsSectionsPunchesBorderon(sectionId) : Settings.getGbsettingsSectionsPunchesBorderoff(sectionId));
        cell.setBackground(background);

        // This colour tints the icon or colours the number; the IMAGE template does not use it.
        int color = on ? Settings.getGbsettingsSectionsPunchesIconcoloron(sectionId)
                : Settings.getGbsettingsSectionsPunchesIconcoloroff(sectionId);
        SettingsConstants.LoyaltyPunchesTemplate template = Settings.getGbsettingsSectionsPunchesTemplate(sectionId);
        // By default the content is half the cell's size and centred; only IMAGE widens it to the
        // full cell.
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(cellSize / 2, cellSize / 2, Gravity.CENTER);
        // Any punches template other than ICON or IMAGE, including none, shows the cell's number.
        if (template == SettingsConstants.LoyaltyPunchesTemplate.ICON || template == SettingsConstants.LoyaltyPunchesTemplate.IMAGE) {
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (template == SettingsConstants.LoyaltyPunchesTemplate.IMAGE) {
                // The on and off images keep their own colours and fill the cell.
                String url = on ? Settings.getGbsettingsSectionsPunchesImageonImageurl(sectionId)
                        : Settings.getGbsettingsSectionsPunchesImageoffImageurl(sectionId);
                // A missing or empty URL gives a null bitmap, which leaves the cell with only its
                // background.
                image.setImageBitmap(Utils.isStringValid(url) ? DataManager.instance().getSettingsBitmap(url) : null);
                contentParams = new FrameLayout.LayoutParams(cellSize, cellSize, Gravity.CENTER);
            } else {
                String url = Settings.getGbsettingsSectionsPunchesIconImageurl(sectionId);
                Bitmap icon = Utils.isStringValid(url) ? DataManager.instance().getSettingsBitmap(url) : null;
                if (icon != null) {
                    image.setImageBitmap(icon);
                } else {
                    // The built-in vector icon is used when there is no icon URL or no bitmap
                    // comes back for it.
                    image.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_checkin_icon));
                }
                // SRC_IN keeps the icon's shape and paints it entirely in the on or off colour.
                image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            cell.addView(image, contentParams);
        } else {
            TextView number = new TextView(getActivity());
            number.setGravity(Gravity.CENTER);
            // The numbering is 1-based, so the first cell shows 1.
            number.setText(String.valueOf(index + 1));
            number.setTextColor(color);
            // The text size is a third of the cell in pixels; a 184 px cell gets about 61.3 px
            // text.
            number.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize / 3f);
            number.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsPunchesTextfontUrl(sectionId)));
            cell.addView(number, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        return cell;
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType loyaltyRequestType, GBBaseModel model, boolean isDataFromCache) {
        // The base fragment keeps the card and shows the success overlays.
        super.onRequestSuccess(loyaltyRequestType, model, isDataFromCache);

        // Only a valid punch card refreshes the screen; any other model or an invalid card leaves
        // it as it was.
        if (model instanceof GBPunchCard && ((GBPunchCard) model).isValid()) {
            // After a punch the refresh waits 600 ms; every other request type refreshes at once.
            if (loyaltyRequestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH) {
                // After the base fragment has started the success overlay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Not once the user has left the card.
                        if (isAdded()) refreshUI();
                    }
                }, 600);
            } else {
                refreshUI();
            }
        }
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType loyaltyRequestType, String messageError) {
        super.onRequestFailed(loyaltyRequestType, messageError);
        // The refresh still shows the root; with no card, its parts stay invisible.
        refreshUI();
        // The base fragment's processGoneFishingLayout receives the gone-fishing cell and the main
        // container.
        processGoneFishingLayout((GoneFishingCell) mLayoutContainer.findViewById(R.id.viewGoneFishingCell),
                mLayoutContainer.findViewById(R.id.layoutMainContainer));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.validation_button) {
            // The current card may be null here; it is passed on as it is.
            doValidationButtonAction(getCurrentGBPunchCard());
        }
    }
}
