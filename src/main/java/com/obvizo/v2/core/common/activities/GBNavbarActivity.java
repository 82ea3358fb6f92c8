package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;

/**
 * Screen with the navbar of the section given by the "sectionId" extra on top of an empty content
 * (mContent) that the subclass fills. The navbar is collapsed when isNavbarCollapsed says so and
 * has no buttons: the subclass adds its own.
 */
public class GBNavbarActivity extends FragmentActivity {
    private static final String TAG = GBNavbarActivity.class.getSimpleName();

    protected String mSectionId;
    protected ViewGroup mContent;
    protected CommonNavbar mNavBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSectionId must be set before generateNavbar below. Subclasses read it after
        // super.onCreate.
        mSectionId = getIntent().getStringExtra("sectionId");

        setContentView(R.layout.gb_navbar_activity);
        mContent = (ViewGroup) findViewById(R.id.gb_navbar_activity_content);
        // isNavbarCollapsed is called here, before the subclass's onCreate has run, so an override
        // must not depend on fields the subclass sets there.
        mNavBar = NavbarUtils.generateNavbar(this, mSectionId, -1, isNavbarCollapsed(), false,
                (ViewGroup) findViewById(R.id.navbar_container));
    }

    /**
     * Whether the screen uses the collapsed navbar; the full one of the section by default.
     */
    public boolean isNavbarCollapsed() {
        return false;
    }
}
