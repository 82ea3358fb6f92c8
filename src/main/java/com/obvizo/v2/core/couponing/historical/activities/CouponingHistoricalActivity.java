package com.obvizo.v2.core.couponing.historical.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.GBBaseActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.couponing.historical.fragments.CouponingHistoricalListFragment;

/**
 * Screen of the coupons the user redeemed in a couponing section: hosts the historical list
 * fragment, which has its own navbar and back button. Opens the login first when no user is
 * signed in.
 */
public class CouponingHistoricalActivity extends GBBaseActivity {
    private static final String TAG = CouponingHistoricalActivity.class.getSimpleName();

    private static final String EXTRA_SECTION_ID = "sectionId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.couponing_fragment_host_activity);

        String sectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        // When no user is signed in this call opens the login, and the screen may then already be
        // finishing; the isFinishing() check below keeps a fragment off a closing screen.
        Utils.startActivityOnlyIfLoggedIn(this, sectionId);
        // Re-created activities get their fragment back from the fragment manager.
        if (!isFinishing() && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.couponing_fragment_container, CouponingHistoricalListFragment.newInstance(sectionId))
                    .commit();
        }
    }

    /**
     * Opens the screen for sectionId. The lateral forward animation applies only when the caller
     * is an Activity, since a plain Context has no transition to override.
     */
    public static void startActivity(Context context, String sectionId) {
        Intent intent = new Intent(context, CouponingHistoricalActivity.class);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        context.startActivity(intent);
        if (context instanceof Activity) {
            NavigationAnimationUtils.overrideForwardAnimation((Activity) context,
                    NavigationAnimationUtils.NavigationAnimationType.LATERAL);
        }
    }
}
