/*
 * Shows public user profiles as swipeable pages, one ProfilePublicDetailFragment per user,
 * starting at the user that was tapped. onCreate reads the ids, the start position and the section
 * from the intent extras and loads the users from the DataManager cache. It then styles the navbar
 * and background for the section before wiring the inherited pager and adapter. The adapter sizes
 * and fills itself through nbFragments and newFragment, which both read mUsers.
 */
package com.obvizo.v2.core.users.profile.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.profile.fragments.ProfilePublicDetailFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class ProfilPublicDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener {
    
    private List<GBUser> mUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = getIntent().getExtras();
        // Expects the extras items_ids, selectedItem and sectionIndex; the users are loaded before
        // the pager is built because nbFragments and newFragment read mUsers.
        ArrayList<String> mItemIds = extras.getStringArrayList("items_ids");
        // The raw List cast turns the cache's list type into List<GBUser> without a compile-time
        // check.
        mUsers = (List<GBUser>) (List) DataManager.instance().getItemsFromCacheForDetails(mItemIds);
        int itemPos = extras.getInt("selectedItem");
        mSectionId = extras.getString("sectionIndex");
        
        //layout
        this.getLayoutInflater().inflate(R.layout.profil_public_detail_activity, mRootContainer, true);
        
        //navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        addBackButtonToNavbar();
        
        //background
        ImageView background = (ImageView) findViewById(R.id.main_background);
        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        
        //Populate pager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        // Notifies after mUsers is loaded, so the page count comes from nbFragments.
        mPagerAdapter.notifyDataSetChanged();
        //set pager to current position in the list
        mPager.setCurrentItem(itemPos);
    }

    /**
     * Page events need no handling here; the listener is registered but all three methods are
     * empty.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageSelected(int arg0) {}

    @Override
    protected Fragment newFragment(int position) {
        // The position indexes mUsers directly, so the pages follow the order returned by the
        // cache lookup.
        return new ProfilePublicDetailFragment(mSectionId, mUsers.get(position), position);
    }

    @Override
    protected int nbFragments() {
        return mUsers.size();
    }

}
