/*
 * Shows a not-found screen for the section id passed in the "sectionId" intent extra, hosting one
 * NotFoundFragment in the root content container with back and close buttons. On first creation
 * the fragment is added in a back-stacked transaction; after recreation the restored fragment is
 * looked up by container id. A back press finishes the activity.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.NotFoundFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;

public class NotFoundActivity extends GBBaseActivity {

	private String mSectionId;
	private ViewGroup mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_root_activity);

		mContent = (ViewGroup) findViewById(R.id.root_home_content);

		mSectionId = getIntent().getStringExtra("sectionId");

		if (savedInstanceState == null) {
			pushFragment();
		} else {
			// The restored fragment keeps its section but not its buttons, which are set again.
			SimpleNavbarFragment f = (SimpleNavbarFragment) getSupportFragmentManager().findFragmentById(mContent.getId());
			f.showBackButton(true);
			// The close button is shown only when vertical navigation is active.
			f.showCloseButton(isVerticalNavigation());
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void pushFragment() {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

		// The section id goes to the fragment's constructor and is null if the extra was missing.
		SimpleNavbarFragment f = new NotFoundFragment(mSectionId);
		f.showBackButton(true);
		f.showCloseButton(isVerticalNavigation());
		trans.add(mContent.getId(), f);

		trans.addToBackStack(null);
		trans.commit();
	}
}
