package com.obvizo.v2.core.users.search.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.users.search.fragments.UsersSearchFragment;

/**
 * User search of the users section given by the "sectionId" extra: the search entry, over which
 * each search pushes its results (back, or the navbar's back button, returns to the entry).
 */
public class UsersSearchActivity extends RootActivity {
    private static final String TAG = UsersSearchActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.users_search_activity);
        // This is looked up after setContentView, since findViewById finds nothing before the
        // layout is set.
        mContent = (ViewGroup) findViewById(R.id.container);

        // A recreated screen gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            // Without a "sectionId" extra this is null and is passed on as is.
            String sectionId = getIntent().getStringExtra("sectionId");
            openFragment(sectionId, UsersSearchFragment.newInstance(sectionId), false);
        }
    }
}
