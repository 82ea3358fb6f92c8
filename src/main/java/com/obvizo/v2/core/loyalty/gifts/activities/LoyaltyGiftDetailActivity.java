package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType;

/**
 * Hosts the detail of one gift of the user (LoyaltyGiftDetailsFragment). A gift just won with a
 * full punch card slides up over the card; a gift opened from a list is pushed from the right.
 */
public class LoyaltyGiftDetailActivity extends LoyaltyFragmentActivity {
    private static final String TAG = LoyaltyGiftDetailActivity.class.getSimpleName();

    /**
     * Keys carry the class name so that they do not clash with other extras. "sectionId" stays
     * plain because the base class reads it by that name.
     */
    private static final String EXTRA_GIFT_ID = LoyaltyGiftDetailActivity.class.getName() + ".EXTRA_GIFT_ID";
    private static final String EXTRA_HISTORICAL = LoyaltyGiftDetailActivity.class.getName() + ".EXTRA_HISTORICAL";
    private static final String EXTRA_OPENED_TYPE = LoyaltyGiftDetailActivity.class.getName() + ".EXTRA_OPENED_TYPE";

    private LoyaltyGiftDetailOpenedType mOpenedType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate(), which calls createFragment(), where the opened type is
        // passed to the fragment.
        mOpenedType = (LoyaltyGiftDetailOpenedType) getIntent().getSerializableExtra(EXTRA_OPENED_TYPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return LoyaltyGiftDetailsFragment.newInstance(mSectionId, getIntent().getStringExtra(EXTRA_GIFT_ID),
                getIntent().getBooleanExtra(EXTRA_HISTORICAL, false), mOpenedType);
    }

    @Override
    protected NavigationAnimationType getNavigationAnimationType() {
        // The same type as the opening, so a gift that slid up also closes downwards.
        return getAnimationType(mOpenedType);
    }

    /**
     * Opens the gift giftId of the user; historical tells that it is opened from the history of
     * the redeemed gifts.
     */
    public static void startActivity(Activity activity, String sectionId, String giftId, boolean historical,
                                     LoyaltyGiftDetailOpenedType openedType) {
        Intent intent = new Intent(activity, LoyaltyGiftDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_GIFT_ID, giftId);
        intent.putExtra(EXTRA_HISTORICAL, historical);
        intent.putExtra(EXTRA_OPENED_TYPE, openedType);
        activity.startActivity(intent);
        // Applied right after startActivity() so it sets the opening transition of the new screen.
        NavigationAnimationUtils.overrideForwardAnimation(activity, getAnimationType(openedType));
    }

    private static NavigationAnimationType getAnimationType(LoyaltyGiftDetailOpenedType openedType) {
        // Any other opened type, null included, gives the lateral transition.
        return openedType == LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD
                ? NavigationAnimationType.VERTICAL : NavigationAnimationType.LATERAL;
    }
}
