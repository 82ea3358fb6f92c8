/*
 * Hosts one of two push fragments in a single container, passing each the section id from the
 * "sectionId" extra. The push settings fragment is used when EXTRA_OPEN_PUSH_SETTINGS is true;
 * otherwise the push list fragment is used. A fragment is added only when the container is empty,
 * so a recreated activity keeps the one the fragment manager restored. After that,
 * Utils.startActivityOnlyIfLoggedIn is called with the section id.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.core.users.push.fragments.ProfilePushsListClassicFragment;

public class ProfilePushsListActivity extends FragmentActivity
{		
	private String mSectionId;
    /**
     * Prefixing the key with the class name keeps it from clashing with other extras.
     */
    public static final String EXTRA_OPEN_PUSH_SETTINGS = ProfilePushsListActivity.class.getName() 
                                                          + ".EXTRA_OPEN_PUSH_SETTINGS";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.profile_pushs_list_activity);
		
		mSectionId = getIntent().getStringExtra("sectionId");
		FragmentManager fragmentManager = getSupportFragmentManager();		
		Fragment fragment = fragmentManager.findFragmentById(android.support.design.R.id.container);
		// Null only on the first creation. After recreation the restored fragment is reused
		// instead of being stacked again.
		if (fragment == null)
		{
            if (getIntent().getBooleanExtra(EXTRA_OPEN_PUSH_SETTINGS, false)) {
                getSupportFragmentManager().beginTransaction()
                        .replace(android.support.design.R.id.container,
                                 ProfilePushSettingsFragment.newInstance(mSectionId))
                        .commit();
            } else {
                fragment = ProfilePushsListClassicFragment.newInstance(mSectionId);
                fragmentManager.beginTransaction()
                        .add(android.support.design.R.id.container, fragment)
                        .commit();
            }
		}
		
		//User must be logged in in order to display this page
    	Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
	}

    @Override
    public void finish()
    {
        super.finish();
        // Uses the lateral back animations, which mirror the forward ones used in startActivity.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation,
                R.anim.activity_back_exit_lateral_animation);

    }

    /**
     * Sets both extras read in onCreate. The transition is overridden only when the context is an
     * Activity, since plain contexts have no overridePendingTransition.
     */
    public static void startActivity(Context c, String mSectionId, boolean openPushSettings) {

        Intent i = new Intent(c, ProfilePushsListActivity.class);
        i.putExtra("sectionId", mSectionId);
        i.putExtra(EXTRA_OPEN_PUSH_SETTINGS, openPushSettings);
        c.startActivity(i);

        if (c instanceof Activity) {
            ((Activity)c).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                                                    R.anim.activity_forward_exit_lateral_animation);
        }
    }
}
