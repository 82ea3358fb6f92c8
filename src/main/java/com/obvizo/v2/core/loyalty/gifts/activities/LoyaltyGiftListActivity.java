package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.Settings;

/**
 * Hosts the "My gifts" list (LoyaltyGiftsListFragment) of a loyalty section, for a signed-in
 * user.
 */
public class LoyaltyGiftListActivity extends FragmentActivity {
    private static final String TAG = LoyaltyGiftListActivity.class.getSimpleName();

    private String mSectionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_fragment_activity);

        mSectionId = getIntent().getStringExtra("sectionId");
        // A fragment already in the container means the activity was recreated: it is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.layoutLoyaltyFragmentContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layoutLoyaltyFragmentContainer, LoyaltyGiftsListFragment.newInstance(mSectionId))
                    .commit();
        }

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    /**
     * The gifts of the app's loyalty section.
     */
    public static void startActivity(Activity activity) {
        startActivity(activity, Settings.getLoyaltyCardPunchSectionId());
    }

    public static void startActivity(Context context, String sectionId) {
        Intent intent = new Intent(context, LoyaltyGiftListActivity.class);
        intent.putExtra("sectionId", sectionId);
        context.startActivity(intent);

        // The transition needs an Activity; from other contexts the screen opens without it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation);
        }
    }
}
