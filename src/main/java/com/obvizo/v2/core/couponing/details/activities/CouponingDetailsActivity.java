/*
 * Shows the coupons handed over in the intent as pages of a ViewPager, each inflated, styled for
 * the section's template and bound to one coupon by the inner adapter. The list mCoupons is shared
 * by the adapter and the API answers: onResume asks for the current coupon's details and the
 * user's saved coupons, and onSuccessResponse puts each coupon from the server in place, refills
 * the set of saved ids that drives the favorite button's alpha, or appends the coupons of the
 * list's next page. mPages keeps the pages that are alive, so a coupon read again can be bound to
 * its page at once. The pager's adapter must be set before its current item, and the favorite
 * button must exist before the first onCouponShown call.
 */
package com.obvizo.v2.core.couponing.details.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.obvizo.v2.core.users.login.activities.GBLoginActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Details of the coupons of a list, swiped through: picture, texts, validity and offers, the shop,
 * and the button that redeems the coupon for the signed-in user after a confirmation (the promo
 * code is shown once redeemed in code mode). The navbar shares the coupon and saves it to, or
 * removes it from, the user's saved coupons. Opened from a list, swiping past the last coupon
 * reads the next ones of that list (its content URL, categories and order). The template of the
 * section (classic banner or minimal) chooses the layout and its settings.
 */
public class CouponingDetailsActivity extends GBNavbarActivity implements GBCouponingApiManager.OnCouponingApiResponseListener {
    private static final String TAG = CouponingDetailsActivity.class.getSimpleName();

    /**
     * Keys of the extras written by the start methods and read back in onCreate; the section id
     * goes under the literal "sectionId" key.
     */
    private static final String EXTRA_COUPON_ID = "couponId";
    private static final String EXTRA_COUPONS = "coupons";
    private static final String EXTRA_CONTENT_URL = "contentUrl";
    private static final String EXTRA_LIST_CATEGORIES = "listCategories";
    private static final String EXTRA_SORT_REQUESTED = "sortRequested";
    private static final int LOGIN_REQUEST_CODE = 1000;
    /**
     * Alpha of the favorite button when the shown coupon's id is not in mSavedIds; it is 1 when it
     * is.
     */
    private static final float FAVORITE_OFF_ALPHA = 0.4f;

    /**
     * Coupons in pager order: a pager position is an index in this list. The list grows at its end
     * when more pages are read, and items are swapped in place when the server sends a coupon
     * again.
     */
    private ArrayList<GBCoupon> mCoupons;
    private String mContentUrl;
    private ArrayList<String> mListCategories;
    private String mSortRequested;
    // The next page of the list to read for coupons not shown yet; -1 when the list has no more.
    private int mPageToCheck = 1;
    /**
     * Set while a request for the next page is out, so swiping back and forth on the last page
     * sends only one request; both answers clear it.
     */
    private boolean mLoadingMore;
    private boolean mMinimal;
    /**
     * Ids of the user's saved coupons. The set stays empty until GET_USER_SAVED_COUPONS answers,
     * so the button shows as off until then.
     */
    private final Set<Integer> mSavedIds = new HashSet<>();
    private CommonNavbarButton mFavoriteButton;
    private ViewPager mPager;
    /**
     * Page views by pager position, only for pages the adapter has built and not yet destroyed.
     */
    private final SparseArray<View> mPages = new SparseArray<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both start methods put an ArrayList of GBCoupon under this key, which is what makes the
        // cast hold.
        mCoupons = (ArrayList<GBCoupon>) getIntent().getSerializableExtra(EXTRA_COUPONS);
        mContentUrl = getIntent().getStringExtra(EXTRA_CONTENT_URL);
        mListCategories = getIntent().getStringArrayListExtra(EXTRA_LIST_CATEGORIES);
        mSortRequested = getIntent().getStringExtra(EXTRA_SORT_REQUESTED);
        mMinimal = Settings.getGbsettingsSectionsDetailTemplate(mSectionId) == SettingsConstants.TemplateType.COUPONING_DETAIL_MINIMAL;

        getLayoutInflater().inflate(R.layout.couponing_details_activity, mContent, true);
        // Content starts below the navbar, since it takes the navbar's height as top padding.
        mContent.setPadding(0, mNavBar.getNavBarHeight(), 0, 0);
        mPager = (ViewPager) findViewById(R.id.couponing_details_pager);

        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNavBar.addRightButton(CommonNavbarButton.createShareButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares whichever coupon is on screen when the button is tapped, not the one the
                // screen opened with.
                GBCoupon coupon = getCurrentCoupon();
                IntentUtils.share(CouponingDetailsActivity.this, coupon.getTitle(), coupon.getCouponShareUrl(mSectionId),
                        mSectionId, String.valueOf(coupon.getId()));
            }
        });
        // Kept in a field so onCouponShown can change its alpha.
        mFavoriteButton = CommonNavbarButton.createFavoriteButton(this, mSectionId);
        mNavBar.addRightButton(mFavoriteButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSaved();
            }
        });

        // The adapter must be set first; otherwise setCurrentItem has no pages to move to.
        mPager.setAdapter(new CouponsPagerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onCouponShown(position);
            }
        });
        String couponId = getIntent().getStringExtra(EXTRA_COUPON_ID);
        // indexOf gives -1 for an id that is not in the list, and Math.max turns it into page 0.
        // For example, id "42" at index 3 opens page 3, and an unknown id opens the first coupon.
        mPager.setCurrentItem(Math.max(0, indexOf(couponId)), false);
        // The page listener is not called when the item stays at 0, so the first button state and
        // the first load check are done here.
        onCouponShown(mPager.getCurrentItem());
    }

    /**
     * The coupon and the saved coupons are read again each time the screen comes back (after a
     * login, for instance), for the user's state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so these requests are the first read of the screen. The
        // answers come back to onSuccessResponse and onFailedResponse of this activity.
        GBCouponingApiManager manager = GBCouponingApiManager.getInstance(this);
        manager.getCouponDetails(mSectionId, String.valueOf(getCurrentCoupon().getId()), false, this);
        // Saved coupons are asked only for a signed-in user; otherwise mSavedIds keeps its old
        // content.
        if (GBAppApiUser.instance().isValid()) {
            manager.getUserSavedCoupons(mSectionId, false, this);
        }
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    private GBCoupon getCurrentCoupon() {
        // Valid while mCoupons is not empty, because the pager's count is mCoupons.size().
        return mCoupons.get(mPager.getCurrentItem());
    }

    /**
     * Ids are compared as strings because the intent carries the id as a String. Returns the first
     * match, or -1 when there is none; a null id never matches.
     */
    private int indexOf(String couponId) {
        for (int i = 0; i < mCoupons.size(); i++) {
            if (String.valueOf(mCoupons.get(i).getId()).equals(couponId)) {
                return i;
            }
        }
        return -1;
    }

    private void onCouponShown(int position) {
        // Called on page change, at start, and after the saved set changes, so the button always
        // follows the coupon on screen.
        mFavoriteButton.setAlpha(mSavedIds.contains(mCoupons.get(position).getId()) ? 1f : FAVORITE_OFF_ALPHA);
        loadMoreIfLast(position);
    }

    private void loadMoreIfLast(int position) {
        // Reads more only from the last page, only for a list with a content URL, only while pages
        // remain, and only when no read is out. Coupons opened from a link or from the saved list
        // have no URL and never read more. Example: 10 coupons, position 9, mPageToCheck 2 asks
        // for page 2.
        if (position == mCoupons.size() - 1 && Utils.isStringValid(mContentUrl) && mPageToCheck != -1 && !mLoadingMore) {
            mLoadingMore = true;
            GBCouponingApiManager.getInstance(this).getUserAvailableCoupons(this, mSectionId, mListCategories, true,
                    mContentUrl, mSortRequested, this, mPageToCheck);
        }
    }

    /**
     * Puts the coupon read from the server in place of the one with its id, and shows it.
     */
    private void replaceCoupon(GBCoupon coupon) {
        // A coupon whose id is not in the list is dropped.
        int index = indexOf(String.valueOf(coupon.getId()));
        if (index >= 0) {
            mCoupons.set(index, coupon);
            // Only a page that is alive is bound again. A page built later takes the new coupon
            // from mCoupons through the adapter.
            if (mPages.get(index) != null) {
                bindPage(mPages.get(index), coupon);
            }
        }
    }

    private void toggleSaved() {
        // Without a signed-in user the login opens instead; onResume reads the saved coupons again
        // when the screen comes back.
        if (!GBAppApiUser.instance().isValid()) {
            GBLoginActivity.startActivity(this, LOGIN_REQUEST_CODE);
            return;
        }
        GBCoupon coupon = getCurrentCoupon();
        // Asks to save when the id is not in mSavedIds and to remove it when it is. The set and
        // the button change only when the server answers with SAVE_COUPON or UNSAVE_COUPON.
        GBCouponingApiManager.getInstance(this).saveCoupon(mSectionId, String.valueOf(coupon.getId()),
                !mSavedIds.contains(coupon.getId()), this);
    }

    /**
     * Asks for a confirmation on the section's confirmation screen, then redeems the coupon.
     */
    private void askRedeem(final GBCoupon coupon) {
        if (!GBAppApiUser.instance().isValid()) {
            GBLoginActivity.startActivity(this, LOGIN_REQUEST_CODE);
            return;
        }
        // The dialog is full screen and translucent, and root covers all of it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.couponing_confirmation_dialog);
        View root = dialog.findViewById(R.id.layoutCouponingConfirmationRoot);
        root.setBackgroundColor(Settings.getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(mSectionId));

        GBSettingsFont textFont = Settings.getGbsettingsSectionsActionScreensConfirmationTextFont(mSectionId);
        GBTextView text = (GBTextView) dialog.findViewById(R.id.tvCouponingConfirmationText);
        text.setGBSettingsFont(textFont);
        text.setText(Settings.getGbsettingsSectionsActionscreensConfirmationText(mSectionId));

        TextView confirm = (TextView) dialog.findViewById(R.id.btCouponingConfirmationConfirm);
        confirm.setText(Languages.getConfirm());
        confirm.setTextColor(Settings.getGbsettingsSectionsActionScreensConfirmationButtonColor(mSectionId));
        confirm.setBackground(UiUtils.createStyledBackground(this,
                Settings.getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColor(mSectionId),
                Settings.getGbsettingsSectionsActionScreensConfirmationButtonBackgroundColorGradient(mSectionId), false));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request; the answer comes back as REDEEM_COUPON.
                dialog.dismiss();
                GBCouponingApiManager.getInstance(CouponingDetailsActivity.this)
                        .redeemCoupon(mSectionId, String.valueOf(coupon.getId()), CouponingDetailsActivity.this);
            }
        });

        TextView cancel = (TextView) dialog.findViewById(R.id.btCouponingConfirmationCancel);
        cancel.setText(Languages.getCancel());
        // Cancel takes the text font's color rather than the button colors used by confirm.
        cancel.setTextColor(textFont.getColor());
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        cancel.setOnClickListener(dismiss);
        // A tap on the backdrop cancels too.
        root.setOnClickListener(dismiss);
        dialog.show();
    }

    @Override
    public void onSuccessResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response, boolean fromCache) {
        switch (requestType) {
            case GET_COUPON_DETAILS:
                // The details answer replaces the coupon and refreshes its page if that page is
                // alive.
                replaceCoupon((GBCoupon) response.getResponseObject());
                break;
            case REDEEM_COUPON:
                GBCoupon coupon = (GBCoupon) response.getResponseObject();
                replaceCoupon(coupon);
                // In promo-code mode with a label, the label is shown, for example "SUMMER10". In
                // any other case the redeemed-on text is shown.
                String message = coupon.getValidationProcessModeType() == GBCoupon.ValidationProcessModeType.PROMO_CODE
                        && Utils.isStringValid(coupon.getPromoCodeLabel())
                        ? coupon.getPromoCodeLabel() : coupon.getInfosRedeemedOnText();
                LoyaltyResponseOverlayDialog.showDialog(this, message, mSectionId, null);
                break;
            case GET_USER_SAVED_COUPONS:
                // Cleared before it is filled, so coupons removed elsewhere are dropped as well.
                mSavedIds.clear();
                for (Object object : response.getResponseListObjects()) {
                    mSavedIds.add(((GBCoupon) object).getId());
                }
                onCouponShown(mPager.getCurrentItem());
                break;
            case SAVE_COUPON:
            case UNSAVE_COUPON:
                // The id comes from the coupon the server returns, not from the page on screen.
                int id = ((GBCoupon) response.getResponseObject()).getId();
                if (requestType == GBCouponingApiManager.RequestType.SAVE_COUPON) {
                    mSavedIds.add(id);
                } else {
                    mSavedIds.remove(id);
                }
                onCouponShown(mPager.getCurrentItem());
                break;
            case GET_USER_AVAILABLE_COUPONS:
                mLoadingMore = false;
                // A value of -1 from the response stops any further read in loadMoreIfLast.
                mPageToCheck = response.getNextPage();
                int added = 0;
                // Coupons already in the list are skipped, so a coupon appears only once even when
                // pages overlap. Example: a page with ids 5, 6 and 7 while 5 is already shown adds
                // 2.
                for (Object object : response.getResponseListObjects()) {
                    if (indexOf(String.valueOf(((GBCoupon) object).getId())) < 0) {
                        mCoupons.add((GBCoupon) object);
                        added++;
                    }
                }
                if (added > 0) {
                    // The pager's count grows. Existing pages stay in place because the adapter
                    // keeps the default item position.
                    mPager.getAdapter().notifyDataSetChanged();
                } else {
                    // The page held only coupons already shown: look at the next one.
                    loadMoreIfLast(mPager.getCurrentItem());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailedResponse(GBCouponingApiManager.RequestType requestType, GBCouponingResponse response) {
        GBLog.e(TAG, "onFailedResponse: " + requestType.name() + " ResponseCode: " + response.getHttpResponseCode());
        switch (requestType) {
            case REDEEM_COUPON:
                // 409: the coupon has no use left for the user, or is not valid now.
                Toast.makeText(this, response.getHttpResponseCode() == 409 ? Languages.getNothingToRedeem()
                        : Languages.getSomethingWrongHappened(), Toast.LENGTH_LONG).show();
                break;
            case SAVE_COUPON:
            case UNSAVE_COUPON:
                Toast.makeText(this, Languages.getSomethingWrongHappened(), Toast.LENGTH_LONG).show();
                break;
            case GET_USER_AVAILABLE_COUPONS:
                // Clearing the flag lets the next visit to the last page try again, with the same
                // page number.
                mLoadingMore = false;
                break;
            default:
                break;
        }
    }

    /**
     * Styles a new page with the settings of the section's detail template.
     */
    private void stylePage(View page) {
        // Each setting has a minimal variant and a classic variant, chosen by mMinimal.
        GBSettingsFont titleFont = mMinimal ? Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId)
                : Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);
        GBSettingsFont subtitleFont = mMinimal ? Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId)
                : Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);
        GBSettingsFont infosFont = mMinimal ? Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId)
                : Settings.getGbsettingsSectionsDetailInfosFont(mSectionId);
        GBSettingsFont placeTitleFont = mMinimal ? Settings.getGbsettingsSectionsDetailMinimalPlaceTitleFont(mSectionId)
                : Settings.getGbsettingsSectionsDetailPlaceTitleFont(mSectionId);
        GBSettingsFont placeSubtitleFont = mMinimal ? Settings.getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(mSectionId)
                : Settings.getGbsettingsSectionsDetailPlaceSubtitleFont(mSectionId);
        int buttonColor = mMinimal ? Settings.getGbsettingsSectionsDetailMinimalValidationButtonColor(mSectionId)
                : Settings.getGbsettingsSectionsDetailValidationButtonColor(mSectionId);
        int buttonBackgroundColor = mMinimal ? Settings.getGbsettingsSectionsDetailMinimalValidationButtonBackgroundColor(mSectionId)
                : Settings.getGbsettingsSectionsDetailValidationButtonBackgroundColor(mSectionId);
        GBSettingsGradient buttonGradient = mMinimal ? Settings.getGbsettingsSectionsDetailMinimalValidationbuttonBackgroundcolorgradient(mSectionId)
                : Settings.getGbsettingsSectionsDetailValidationbuttonBackgroundcolorgradient(mSectionId);

        // The classic background takes a separate opacity setting; the minimal one uses its color
        // as it is.
        page.setBackgroundColor(mMinimal ? Settings.getGbsettingsSectionsDetailMinimalListbackgroundColor(mSectionId)
                : UiUtils.addOpacity(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId),
                Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId)));
        // The minimal template shows the picture behind the texts, the classic one as a banner.
        page.findViewById(R.id.ivCouponingDetailsBackground).setVisibility(mMinimal ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.viewCouponingDetailsBackgroundVeil).setVisibility(mMinimal ? View.VISIBLE : View.GONE);
        page.findViewById(R.id.ivCouponingDetailsPhoto).setVisibility(mMinimal ? View.GONE : View.VISIBLE);

        // Title, subtitle and infos follow the section's alignment, with left as the fallback; the
        // other texts have fixed gravity.
        int gravity = Settings.convertHorizontalSettingsAlignToGravity(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId), Gravity.LEFT);
        styleText(page, R.id.tvCouponingDetailsTitle, titleFont, gravity);
        styleText(page, R.id.tvCouponingDetailsSubtitle, subtitleFont, gravity);
        styleText(page, R.id.tvCouponingDetailsInfos, infosFont, gravity);
        styleText(page, R.id.tvCouponingDetailsDescription, subtitleFont, Gravity.LEFT);
        styleText(page, R.id.tvCouponingDetailsPlaceTitle, placeTitleFont, Gravity.LEFT);
        styleText(page, R.id.tvCouponingDetailsPlaceSubtitle, placeSubtitleFont, Gravity.LEFT);
        // The promo code reuses the title font, centered.
        styleText(page, R.id.tvCouponingDetailsPromoCode, titleFont, Gravity.CENTER_HORIZONTAL);

        TextView button = (TextView) page.findViewById(R.id.btCouponingDetailsValidation);
        button.setTextColor(buttonColor);
        button.setBackground(UiUtils.createStyledBackground(this, buttonBackgroundColor, buttonGradient, false));
    }

    private static void styleText(View page, int id, GBSettingsFont font, int gravity) {
        // Every id passed here must be a GBTextView in couponing_details_page, or the cast fails.
        GBTextView text = (GBTextView) page.findViewById(id);
        text.setGBSettingsFont(font);
        text.setGravity(gravity);
    }

    private void bindPage(View page, final GBCoupon coupon) {
        // Uses the photo and falls back to the thumbnail when the photo is empty. It goes in the
        // background view for the minimal template and in the banner for the classic one, matching
        // the views stylePage shows.
        String image = Utils.isStringValid(coupon.getPhoto()) ? coupon.getPhoto() : coupon.getThumbnail();
        DataManager.instance().loadItemImage(image, (ImageView) page.findViewById(
                mMinimal ? R.id.ivCouponingDetailsBackground : R.id.ivCouponingDetailsPhoto), null);

        setText(page, R.id.tvCouponingDetailsTitle, coupon.getTitle());
        setText(page, R.id.tvCouponingDetailsSubtitle, coupon.getSubtitle());
        String infos = coupon.generateDetailInfos(false);
        String redeemedOn = coupon.getInfosRedeemedOnText();
        if (Utils.isStringValid(redeemedOn)) {
            // Appends the redeemed-on text on a new line. For example, "Valid until Friday" and
            // "Redeemed on Monday" give two lines; with empty infos only the redeemed-on text
            // stays.
            infos = Utils.isStringValid(infos) ? infos + "\n" + redeemedOn : redeemedOn;
        }
        setText(page, R.id.tvCouponingDetailsInfos, infos);
        setText(page, R.id.tvCouponingDetailsDescription, coupon.getDescription());
        setText(page, R.id.tvCouponingDetailsPlaceTitle, coupon.getShopName());
        setText(page, R.id.tvCouponingDetailsPlaceSubtitle, coupon.getAddress());
        // The server gives the promo code only to a user who redeemed the coupon.
        setText(page, R.id.tvCouponingDetailsPromoCode,
                coupon.getValidationProcessModeType() == GBCoupon.ValidationProcessModeType.PROMO_CODE ? coupon.getPromoCodeLabel() : null);

        TextView button = (TextView) page.findViewById(R.id.btCouponingDetailsValidation);
        // Uses the coupon's own label and falls back to the shared "redeem" word.
        button.setText(Utils.isStringValid(coupon.getRedeemButtonLabel()) ? coupon.getRedeemButtonLabel() : Languages.getRedeem());
        button.setVisibility(coupon.isValidDisplayredeem() ? View.VISIBLE : View.GONE);
        // The listener is set again at each bind, so after replaceCoupon it redeems the new coupon
        // object.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askRedeem(coupon);
            }
        });
    }

    private static void setText(View page, int id, String text) {
        TextView view = (TextView) page.findViewById(id);
        view.setText(text);
        // The view is hidden whenever Utils.isStringValid rejects the text, a null included, so an
        // empty field leaves no gap.
        view.setVisibility(Utils.isStringValid(text) ? View.VISIBLE : View.GONE);
    }

    /**
     * One page per coupon, built from couponing_details_page.
     */
    private class CouponsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Follows mCoupons; new coupons show up after notifyDataSetChanged.
            return mCoupons.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated new, styled, then bound, in that order, so the binding's
            // visibility choices are not undone by the styling.
            View page = getLayoutInflater().inflate(R.layout.couponing_details_page, container, false);
            stylePage(page);
            bindPage(page, mCoupons.get(position));
            container.addView(page);
            mPages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removed so replaceCoupon never binds a page that is no longer in the pager.
            mPages.remove(position);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The back animation plays when this screen is left.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    /**
     * Details of a coupon of a list, among the coupons of that list loaded so far; the list's
     * content URL (null for none), categories and order let the screen read its next coupons.
     */
    public static void startActivityFromList(Context context, String sectionId, String couponId, String contentUrl,
                                             List<String> listCategories, String sortRequested, List<GBCoupon> coupons) {
        Intent intent = new Intent(context, CouponingDetailsActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_COUPON_ID, couponId);
        // Copies into ArrayLists because the extras need that exact type. A null category list is
        // stored as null, and it reads back as null in onCreate.
        intent.putExtra(EXTRA_COUPONS, new ArrayList<>(coupons));
        intent.putExtra(EXTRA_CONTENT_URL, contentUrl);
        intent.putStringArrayListExtra(EXTRA_LIST_CATEGORIES, listCategories != null ? new ArrayList<>(listCategories) : null);
        intent.putExtra(EXTRA_SORT_REQUESTED, sortRequested);
        start(context, intent);
    }

    /**
     * Details of a single coupon, e.g. the coupon of a link.
     */
    public static void startActivityFromLink(Context context, String sectionId, GBCoupon coupon) {
        // A single coupon and no content URL, so this screen never reads more coupons.
        ArrayList<GBCoupon> coupons = new ArrayList<>();
        coupons.add(coupon);
        Intent intent = new Intent(context, CouponingDetailsActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_COUPON_ID, String.valueOf(coupon.getId()));
        intent.putExtra(EXTRA_COUPONS, coupons);
        start(context, intent);
    }

    /**
     * Outside an Activity, Android needs FLAG_ACTIVITY_NEW_TASK to start an activity, and no
     * transition is set there.
     */
    private static void start(Context context, Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
            NavigationAnimationUtils.overrideForwardAnimation((Activity) context,
                    NavigationAnimationUtils.NavigationAnimationType.LATERAL);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
