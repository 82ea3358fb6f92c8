package com.obvizo.v2.core.loyalty.gifts.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimation;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;

/**
 * Base of the loyalty screens that host one fragment of the "sectionId" section, for a signed-in
 * user. Closes with the back transition of getNavigationAnimationType() (lateral here).
 */
public abstract class LoyaltyFragmentActivity extends FragmentActivity {
    private static final String TAG = LoyaltyFragmentActivity.class.getSimpleName();

    protected String mSectionId;

    /**
     * The hosted fragment, made when the container has none yet.
     */
    protected abstract Fragment createFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_fragment_activity);

        // Read before createFragment(), so subclasses can use mSectionId there.
        mSectionId = getIntent().getStringExtra("sectionId");
        // A fragment already in the container means the activity was recreated: it is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.layoutLoyaltyFragmentContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layoutLoyaltyFragmentContainer, createFragment())
                    .commit();
        }

        Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
    }

    /**
     * Used by finish() for the back transition; subclasses change it.
     */
    protected NavigationAnimationType getNavigationAnimationType() {
        return NavigationAnimationType.LATERAL;
    }

    @Override
    public void finish() {
        // overridePendingTransition() right after finish() sets the transition of this closing.
        super.finish();
        NavigationAnimation animation = NavigationAnimationUtils.getBackAnimation(getNavigationAnimationType());
        overridePendingTransition(animation.getEnterAnimation(), animation.getExitAnimation());
    }
}
