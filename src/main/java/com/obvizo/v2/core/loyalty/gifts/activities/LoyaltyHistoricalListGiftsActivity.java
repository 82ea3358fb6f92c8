/*
 * Opens the history of redeemed gifts for one section. startActivity puts the section id in the
 * "sectionId" extra that LoyaltyFragmentActivity reads in onCreate, and createFragment then builds
 * LoyaltyHistoricalListGiftsFragment for that section.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyHistoricalListGiftsFragment;

/**
 * Hosts the history of the redeemed gifts (LoyaltyHistoricalListGiftsFragment) of a loyalty
 * section, for a signed-in user.
 */
public class LoyaltyHistoricalListGiftsActivity extends LoyaltyFragmentActivity {
    private static final String TAG = LoyaltyHistoricalListGiftsActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return LoyaltyHistoricalListGiftsFragment.newInstance(mSectionId);
    }

    public static void startActivity(Activity activity, String sectionId) {
        Intent intent = new Intent(activity, LoyaltyHistoricalListGiftsActivity.class);
        intent.putExtra("sectionId", sectionId);
        activity.startActivity(intent);
        // This runs right after startActivity, so the lateral forward transition replaces the
        // default one for this launch.
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                R.anim.activity_forward_exit_lateral_animation);
    }
}
