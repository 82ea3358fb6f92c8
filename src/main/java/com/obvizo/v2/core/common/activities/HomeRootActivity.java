package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * Screen that shows one section, given by the "sectionId" extra, opened over the current one: at
 * the subsection of the "EXTRA_CATEGORY_SUBSECTION" extra when there is one. It counts as one
 * more level of navigation depth while it exists.
 */
public class HomeRootActivity extends RootActivity {
    private static final String TAG = HomeRootActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the decrement in onDestroy. A screen recreated on rotation is destroyed and
        // then created again, so the depth still counts it once.
        GBApplication.incrementNavigationDepth();

        setContentView(R.layout.home_root_activity);
        mContent = (ViewGroup) findViewById(R.id.root_home_content);

        // A recreated screen gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            String sectionId = getIntent().getStringExtra("sectionId");
            String category = getIntent().getStringExtra("EXTRA_CATEGORY_SUBSECTION");
            // -1 stands for no particular subsection, as in switchMenuEntry.
            int categoryIndex = -1;
            if (Utils.isStringValid(category)) {
                try {
                    categoryIndex = Integer.parseInt(category);
                } catch (NumberFormatException e) {
                    // A subsection that is not a number is only logged. The section then opens
                    // with no subsection.
                    GBLog.w(TAG, "Subsection '" + category + "' is not an index");
                }
            }
            switchSwipeCategorieEntry(sectionId, categoryIndex);
        }
    }

    /**
     * Opened sliding up, the section gets a close button in place of its back button.
     */
    @Override
    public void openFragment(String sectionId, Fragment fragment, boolean addToBackStack) {
        if (fragment instanceof SimpleNavbarFragment) {
            ((SimpleNavbarFragment) fragment).showCloseButton(isVerticalNavigation());
        }
        super.openFragment(sectionId, fragment, addToBackStack);
    }

    @Override
    protected void onDestroy() {
        GBApplication.decrementNavigationDepth();
        super.onDestroy();
    }
}
