/*
 * Robolectric tests of the loyalty card that log a user in, open a deep link and read the texts of
 * the screen in front, using the helpers of UserScreensTestBase. The checkIn helper opens the
 * check-in dialog, fills it and runs the app until idle, so each test asserts on the activity it
 * gets back. The gift test first rewrites loyalty.json in the data directory so the card holds one
 * punch. It then redeems the gift once through the screen and once more through LoyaltyManager,
 * collecting the failure that the second attempt reports.
 */
package com.obvizo.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The loyalty card of the signed-in user: its punches, the manual check-in that punches it, and
 * the gift that a full card grants.
 */
public class LoyaltyTest extends UserScreensTestBase {

    /** Taps the check-in button and sends the code typed in its dialog. */
    private Activity checkIn(String code) {
        // The click opens the dialog, so getLatestAlertDialog returns it; the code goes into the
        // first EditText of its view tree.
        click(R.id.validation_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running until idle lets the request and its UI updates finish; the activity returned is
        // what callers assert on.
        return mApp.runUntilIdle();
    }

    @Test
    public void showsTheCardOfTheSignedInUser() {
        logIn("bruno");
        Activity card = startApp("btsnews://clubcard");
        List<String> texts = texts(card);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Bruno Keller", "bruno", "Punches 0/5", "A free coffee")));

        clickText("Punches");
        texts = texts(card);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("0/5", "5 more until your reward:", "A free coffee", "Check in")));
    }

    @Test
    public void aManualCheckInWithTheCodeAddsAPunch() {
        logIn("alice");
        startApp("btsnews://section/loyalty");

        // In this class 9999 is the rejected code and 1234 the accepted one.
        Activity card = checkIn("9999");
        assertEquals("This code is not valid.", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(card).toString(), texts(card).contains("0/5"));

        checkIn("1234");
        // The confirmation is a dialog whose first TextView holds the message; the card is read
        // again only after five seconds.
        TextView overlay = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).get(0);
        assertEquals("You're checked in!", overlay.getText().toString());
        card = waitSeconds(5);
        assertTrue(texts(card).toString(), texts(card).containsAll(Arrays.asList("1/5", "4 more until your reward:")));

        // Leaving either template's card right after a check-in.
        checkIn("1234");
        // Finishing the card before running until idle leaves the check-in to complete with no
        // card on screen; the test has no assertion here and passes if nothing throws.
        card.finish();
        mApp.runUntilIdle();
        // The same case for the punches template of the card.
        card = startApp("btsnews://section/loyalty_punches");
        checkIn("1234");
        card.finish();
        mApp.runUntilIdle();
        // The wait lets whatever the second check-in scheduled run after its card is gone.
        waitSeconds(5);
    }

    @Test
    public void aFullCardGrantsAGiftThatIsRedeemedOnce() throws Exception {
        // A card of one punch: the check-in fills it.
        File data = new File(mDataDir, "loyalty.json");
        // Only punches_limit changes in the tree, and the file is written back before logging in
        // and starting the app, so both run against a one-punch card.
        ObjectNode loyalty = (ObjectNode) new ObjectMapper().readTree(data);
        ((ObjectNode) loyalty.path("card")).put("punches_limit", 1);
        new ObjectMapper().writeValue(data, loyalty);
        logIn("chloe");
        startApp("btsnews://section/loyalty");

        checkIn("1234");
        Activity gift = waitSeconds(5);
        // With a limit of one, the first accepted check-in fills the card, so after the wait the
        // gift detail is in front.
        assertEquals(LoyaltyGiftDetailActivity.class, gift.getClass());
        assertTrue(texts(gift).toString(), texts(gift).contains("A free coffee"));

        click(R.id.btLoyaltyGiftDetailRedeem);
        // Confirms the redeem dialog; after running until idle the button is hidden and the infos
        // text gives the redeem date.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        mApp.runUntilIdle();
        assertEquals(View.GONE, gift.findViewById(R.id.btLoyaltyGiftDetailRedeem).getVisibility());
        String infos = ((TextView) gift.findViewById(R.id.tvLoyaltyGiftDetailInfos)).getText().toString();
        assertTrue(infos, infos.startsWith("Redeemed on "));

        // The same gift redeemed again.
        String giftId = gift.getIntent().getStringExtra(LoyaltyGiftDetailActivity.class.getName() + ".EXTRA_GIFT_ID");
        List<String> errors = new ArrayList<>();
        // Calls the manager directly with the gift id from the intent, because the button is now
        // gone; success throws, so the second redeem may only fail.
        LoyaltyManager.instance().doRedeemGift(gift, new LoyaltyManager.GBLoyaltyApiListener() {
            @Override
            public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean cached) {
                throw new AssertionError("redeemed twice");
            }

            @Override
            public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> list, boolean cached) {
            }

            @Override
            public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String error) {
                errors.add(error);
            }
        }, giftId);
        mApp.runUntilIdle();
        // Exactly one failure, with this message.
        assertEquals(Arrays.asList("This gift has already been redeemed."), errors);
    }
}
