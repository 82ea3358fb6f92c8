package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftsListFragment;
import com.obvizo.v2.data.Settings;

/**
 * Hosts the "My gifts" list (LoyaltyGiftsListFragment) of a loyalty section, for a signed-in
 * user.
 */
public class LoyaltyGiftListActivity extends LoyaltyFragmentActivity {
    private static final String TAG = LoyaltyGiftListActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return LoyaltyGiftsListFragment.newInstance(mSectionId);
    }

    /**
     * The gifts of the app's loyalty section.
     */
    public static void startActivity(Activity activity) {
        // The section comes from the app's settings, not from the caller.
        startActivity(activity, Settings.getLoyaltyCardPunchSectionId());
    }

    public static void startActivity(Context context, String sectionId) {
        Intent intent = new Intent(context, LoyaltyGiftListActivity.class);
        // Under the plain key that LoyaltyFragmentActivity reads.
        intent.putExtra("sectionId", sectionId);
        context.startActivity(intent);

        // The transition needs an Activity; from other contexts the screen opens without it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation);
        }
    }
}
