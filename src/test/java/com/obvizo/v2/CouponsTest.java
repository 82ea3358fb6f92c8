package com.obvizo.v2;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.couponing.data.GBCouponingApiManager;
import com.obvizo.v2.core.couponing.data.GBCouponingResponse;
import com.obvizo.v2.core.couponing.details.activities.CouponingDetailsActivity;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The coupons of a couponing section: the list, a coupon's details, its redeem, the user's saved
 * coupons and the history of the coupons redeemed.
 */
public class CouponsTest extends UserScreensTestBase {

    /** The page of the details that shows the coupon of that title. */
    private static View page(Activity details, String title) {
        // Matches the pager's attached children by title instead of taking the current item: a
        // ViewPager also keeps the pages next to the current one attached, and its child order
        // need not follow item order.
        ViewGroup pager = details.findViewById(R.id.couponing_details_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (title.equals(text(pager.getChildAt(i), R.id.tvCouponingDetailsTitle))) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("No page of " + title);
    }

    /**
     * Casts without a check: id must name a TextView inside view. Otherwise this throws a
     * ClassCastException, or a NullPointerException when nothing has that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String today() {
        // Today's date in the default time zone, in the MM/dd/yyyy form the asserted dates use,
        // e.g. 12/31/2030.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    }

    /** The navbar button that saves the coupon shown, or removes it: the second at the right. */
    private View favoriteButton() {
        // Reads from whatever activity mApp.front() returns, so call it while the coupon details
        // are in front; it expects the save button at index 1.
        return ((ViewGroup) mApp.front().findViewById(R.id.template_navbar_buttons_right)).getChildAt(1);
    }

    @Test
    public void listsTheCouponsOfTheSection() {
        // startApp puts the link in the launcher intent's url extra, the way a push or deep link
        // arrives.
        Activity list = startApp("btsnews://section/coupons");

        List<String> texts = texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "10% off the tour t-shirt", "Merch stand", "Valid until 12/31/2030",
                "Free poster with any album", "Record shop", "Valid until 09/30/2030")));
        // containsAll above found both titles, so neither indexOf is -1 and this checks order: the
        // t-shirt coupon is listed before the poster.
        assertTrue(texts.indexOf("10% off the tour t-shirt") < texts.indexOf("Free poster with any album"));
    }

    @Test
    public void showsTheDetailsOfACoupon() {
        startApp("btsnews://section/coupons");
        Activity details = clickText("Free poster with any album");

        assertEquals(CouponingDetailsActivity.class, details.getClass());
        // The details of the list's coupons are swiped through, from the one tapped.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.couponing_details_pager)).getCurrentItem());
        // The poster is the list's second coupon, which is why the pager's current item is 1
        // above.
        View page = page(details, "Free poster with any album");
        assertEquals("Record shop", text(page, R.id.tvCouponingDetailsSubtitle));
        // The validity range and the offers left share one TextView, one per line, so the whole
        // string with its \n is compared.
        assertEquals("Valid from 05/01/2024 to 09/30/2030\nOffers available: 2", text(page, R.id.tvCouponingDetailsInfos));
        assertEquals("Get a free poster when you buy an album; give the promo code at checkout.",
                text(page, R.id.tvCouponingDetailsDescription));
        assertEquals("Springfield Records", text(page, R.id.tvCouponingDetailsPlaceTitle));
        assertEquals("5 High Street, Springfield", text(page, R.id.tvCouponingDetailsPlaceSubtitle));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btCouponingDetailsValidation).getVisibility());
    }

    @Test
    public void redeemsACouponOnceForTheUser() {
        logIn("alice");
        startApp("btsnews://section/coupons");
        Activity details = clickText("10% off the tour t-shirt");
        View page = page(details, "10% off the tour t-shirt");

        page.findViewById(R.id.btCouponingDetailsValidation).performClick();
        // Lets the click open the confirmation dialog before ShadowDialog.getLatestDialog() looks
        // it up.
        mApp.runUntilIdle();
        // The section's confirmation screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btCouponingConfirmationConfirm).performClick();
        mApp.runUntilIdle();
        String redeemedOn = "Redeemed on " + today();
        // After the confirm, the latest dialog is an overlay whose first visible TextView holds
        // the redeem date; views skips hidden views, so index 0 is the first visible one.
        TextView overlay = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).get(0);
        assertEquals(redeemedOn, overlay.getText().toString());
        assertTrue(text(page, R.id.tvCouponingDetailsInfos), text(page, R.id.tvCouponingDetailsInfos).endsWith(redeemedOn));
        assertEquals(View.GONE, page.findViewById(R.id.btCouponingDetailsValidation).getVisibility());

        // Its one use per user is spent: a second redeem is refused.
        List<Integer> refusals = new ArrayList<>();
        // Redeems coupon "401" of section "coupons" again, straight through the API with the
        // details activity as context. A success fails the test; a failure records its HTTP code.
        GBCouponingApiManager.getInstance(details).redeemCoupon("coupons", "401", new GBCouponingApiManager.OnCouponingApiResponseListener() {
            @Override
            public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean fromCache) {
                throw new AssertionError("redeemed twice");
            }

            @Override
            public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {
                refusals.add(response.getHttpResponseCode());
            }
        });
        mApp.runUntilIdle();
        assertEquals(Arrays.asList(409), refusals);
    }

    @Test
    public void keepsTheCouponsTheUserSaves() {
        logIn("bruno");
        startApp("btsnews://section/coupons");
        clickText("Free poster with any album");
        // The details opened by the tap must be in front here, so favoriteButton finds their
        // navbar.
        favoriteButton().performClick();
        mApp.runUntilIdle();

        Activity saved = startApp("btsnews://savedcoupons");
        assertEquals(CouponingFavoritesSavedActivity.class, saved.getClass());
        assertTrue(texts(saved).toString(), texts(saved).contains("Free poster with any album"));
        assertFalse(texts(saved).contains("10% off the tour t-shirt"));

        // Removed from its details, it leaves the saved coupons.
        clickText("Free poster with any album");
        favoriteButton().performClick();
        mApp.runUntilIdle();
        // pressBack closes the details; the saved list then in front must no longer show the
        // poster.
        saved = mApp.pressBack();
        assertEquals(CouponingFavoritesSavedActivity.class, saved.getClass());
        assertFalse(texts(saved).toString(), texts(saved).contains("Free poster with any album"));
    }

    @Test
    public void showsTheHistoryOfTheCouponsRedeemed() {
        logIn("chloe");
        // Redeems through the API before any screen opens, with the application as context, so the
        // history has an entry; a refusal fails the test.
        GBCouponingApiManager.getInstance(RuntimeEnvironment.getApplication()).redeemCoupon("coupons", "402",
                new GBCouponingApiManager.OnCouponingApiResponseListener() {
                    @Override
                    public void onSuccessResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response, boolean fromCache) {
                    }

                    @Override
                    public void onFailedResponse(GBCouponingApiManager.RequestType type, GBCouponingResponse response) {
                        throw new AssertionError("redeem refused: " + response.getHttpResponseCode());
                    }
                });
        // Waits for the redeem's response before the history is opened.
        mApp.runUntilIdle();

        Activity history = startApp("btsnews://couponhistory");
        assertEquals(CouponingHistoricalActivity.class, history.getClass());
        List<String> texts = texts(history);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Free poster with any album", "Redeemed on " + today())));
        assertFalse(texts.contains("10% off the tour t-shirt"));
    }
}
