/*
 * Photo detail screen built on DetailSwipeActivity. onCreate reads the photo ids from the cache,
 * builds the navbar and background, then sets up the pager, whose pages come from newFragment and
 * nbFragments. Each page change updates the tracked stats and the banner. The banner manager is
 * created on the first onResume and stopped in onStop, and onAdExists and onAdFailed show or hide
 * its container. The pages call getDetailPhotoNavbar, animAdBanner, refreshUI, setBackgroundColor
 * and restoreBackground to hide or bring back the chrome together.
 */
package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo detail screen: swipes through the photos of a section (extras items_ids, selectedItem,
 * sectionIndex), one PhotoDetailFragment a page, under a navbar with a share button and the
 * banner ad. A tap on a photo hides the navbar, the banner and the descriptions (the pages ask
 * this screen for its navbar and for the black background to show meanwhile).
 */
public class PhotoDetailActivity extends DetailSwipeActivity implements AdsManagerListener {
    private static final String TAG = PhotoDetailActivity.class.getSimpleName();

    private List<GBPhoto> mPhotos;
    private int mSelectedIndex;
    private ImageView mBackground;
    private ViewGroup mAdView;
    private AdsBannerManager mBannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The "sectionIndex" extra holds the section id string, which every settings lookup here
        // is keyed by.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        ArrayList<String> ids = extras.getStringArrayList("items_ids");
        // The cache returns generic items for the given ids, and they are treated as photos here.
        mPhotos = (List<GBPhoto>) (List<?>) DataManager.instance().getItemsFromCacheForDetails(ids);

        getLayoutInflater().inflate(R.layout.photo_detail_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();
        // Shares the page shown by the pager at tap time.
        mNavbar.addRightButton(CommonNavbarButton.createShareButton(this, mSectionId), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
                IntentUtils.share(PhotoDetailActivity.this, photo.getTitle(), photo.getUrl(), mSectionId, photo.getId());
            }
        });

        mBackground = (ImageView) findViewById(R.id.main_background);
        restoreBackground();

        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        ((RelativeLayout.LayoutParams) mAdView.getLayoutParams()).topMargin = mNavbar.getNavBarHeight();

        mPager = (ViewPager) findViewById(R.id.photo_viewpager);
        mPager.setAdapter(mPagerAdapter);
        // Must come before trackSelection, which reads the pager's current item.
        mPager.setCurrentItem(mSelectedIndex);
        trackSelection();
        // Added after the first trackSelection, so the opening photo is counted once through the
        // explicit call above.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSelectedIndex = position;
                trackSelection();
                // The banner manager does not exist until the first onResume.
                if (mBannerManager != null) {
                    mBannerManager.refreshBanner(PhotoDetailActivity.this);
                }
            }
        });
    }

    private void trackSelection() {
        // Guards the get below when no photo was found for the given ids.
        if (mPhotos.isEmpty()) {
            return;
        }
        GBPhoto photo = mPhotos.get(mPager.getCurrentItem());
        StatsManager.getInstance().trackPageView("PhotoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(photo, photo.getUrlPhoto(), mSectionId);
    }

    @Override
    protected Fragment newFragment(int position) {
        return new PhotoDetailFragment(mSectionId, mPhotos.get(position));
    }

    @Override
    protected int nbFragments() {
        return mPhotos.size();
    }

    public CommonNavbar getDetailPhotoNavbar() {
        return mNavbar;
    }

    /**
     * The banner slides with the navbar.
     */
    public void animAdBanner(Animation animation) {
        if (mAdView.getVisibility() == View.VISIBLE) {
            mAdView.startAnimation(animation);
        }
    }

    /**
     * Brings the other live pages to the navbar's state (shown or hidden).
     */
    public void refreshUI() {
        // The current page is skipped, since that page starts the change itself. Cleared weak
        // references and pages of other types are skipped too.
        for (int i = 0; i < mFragList.size(); i++) {
            WeakReference<Fragment> ref = mFragList.valueAt(i);
            if (mFragList.keyAt(i) != mPager.getCurrentItem() && ref != null && ref.get() instanceof PhotoDetailFragment) {
                ((PhotoDetailFragment) ref.get()).refreshUI();
            }
        }
    }

    /**
     * Black behind the photos while the navbar is hidden.
     */
    public void setBackgroundColor() {
        // Clearing the image lets the black colour show.
        mBackground.setImageDrawable(null);
        mBackground.setBackgroundColor(Color.BLACK);
    }

    /**
     * The section's background image over its gradient or colour.
     */
    public void restoreBackground() {
        // The background image is drawn over the section's gradient or colour background.
        mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the banner manager; later resumes only refresh its banner.
        if (mBannerManager == null) {
            mBannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            mBannerManager.refreshBanner(this);
        }
    }

    @Override
    public void onStop() {
        if (mBannerManager != null) {
            mBannerManager.stopBanner();
        }
        super.onStop();
    }

    @Override
    public void onAdExists(View adToDisplay) {
        // Any earlier ad is removed before the new one is added.
        mAdView.removeAllViews();
        mAdView.addView(adToDisplay);
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
    }

    @Override
    public void onAdFailed() {
        // A hidden container also makes animAdBanner skip its animation.
        mAdView.setVisibility(View.GONE);
    }
}
