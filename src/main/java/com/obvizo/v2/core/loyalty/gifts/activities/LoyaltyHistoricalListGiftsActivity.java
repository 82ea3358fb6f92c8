package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyHistoricalListGiftsFragment;

/**
 * Hosts the history of the redeemed gifts (LoyaltyHistoricalListGiftsFragment) of a loyalty
 * section, for a signed-in user.
 */
public class LoyaltyHistoricalListGiftsActivity extends FragmentActivity {
    private static final String TAG = LoyaltyHistoricalListGiftsActivity.class.getSimpleName();

    private String mSectionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_fragment_activity);

        mSectionId = getIntent().getStringExtra("sectionId");
        // A fragment already in the container means the activity was recreated: it is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.layoutLoyaltyFragmentContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layoutLoyaltyFragmentContainer, LoyaltyHistoricalListGiftsFragment.newInstance(mSectionId))
                    .commit();
        }

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    public static void startActivity(Activity activity, String sectionId) {
        Intent intent = new Intent(activity, LoyaltyHistoricalListGiftsActivity.class);
        intent.putExtra("sectionId", sectionId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                R.anim.activity_forward_exit_lateral_animation);
    }
}
