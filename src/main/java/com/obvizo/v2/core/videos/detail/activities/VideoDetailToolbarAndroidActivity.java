/*
 * Shows video details behind the Android-style toolbar, reusing the article detail layout.
 * onCreate builds the navbar, adds an overflow button when the section has enabled toolbar
 * buttons, and then sets up the toolbar, background, page listener, adapter and indicator dots.
 * The listener is attached before the adapter and starting item are set, so a non-zero start
 * reaches setCurrentSelection through onPageSelected, while item 0 is handled directly.
 * setCurrentSelection updates the toolbar and stats for the pager's current video. The dots are
 * hidden when all their colours are 0.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarAndroidActivity extends VideoDetailActivity {
	
	private ArticleDetailToolbarAndroid mTb;

	private ViewPagerIndicatorDots mViewPagerIndicatorDots;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
		addBackButtonToNavbar();
		// The overflow button is added only when the section lists at least one enabled toolbar
		// button index.
		if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
			CommonNavbarButton overflow = CommonNavbarButton.createOverflowButton(this, mSectionId);
			// Padding is applied only on the right side of the overflow button.
			overflow.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.article_detail_toolbar_android_overflow_button_padding), 0);
			mNavbar.addRightButton(overflow, new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// mTb is read only when the button is clicked, after onCreate has assigned it
	            	// below.
	            	mTb.toggleToolbar(VideoDetailToolbarAndroidActivity.this);
	            }
	        });
			// Draws the navbar above its sibling views in the parent.
			mNavbar.bringToFront();
		}
		
		// Initialize the Toolbar
		mTb = (ArticleDetailToolbarAndroid) findViewById(R.id.toolbar_android);
		mTb.initUI(this, mSectionId, this);
		
		ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
		mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
		
		// The extra padding for the inherited web view uses the pager height dimension here, not
		// the toolbar height.
		mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		// The launching intent must carry extras; without them getExtras returns null and this
		// line throws.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectedIndex) {
				// Return the page now shown to the caller, page 0 being reported as -555
				if (needToReturnPageNumber) {
					// Page 2 sets result 2. The result is replaced on each change, so the caller
					// receives the last page shown.
					setResult(selectedIndex == 0 ? -555 : selectedIndex);
				}
				mSelectedIndex = selectedIndex;
				// Stores the new index, then refreshes the toolbar and stats for the video now
				// shown.
				setCurrentSelection(mSelectedIndex);

				// Ensure navbar state
           		mNavbar.refreshNavbarState(Color.TRANSPARENT);
           		
           		// Update banner
           		if (bannerManager != null) {
           			bannerManager.refreshBanner(VideoDetailToolbarAndroidActivity.this);
           		}
			}

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		});
		
		// Set the view adapter for the pager
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// Selecting any item other than 0 goes through onPageSelected; item 0 is already current,
		// so the toolbar and stats are set for it here.
		if (mPager.getCurrentItem() == 0) {
			setCurrentSelection(mPager.getCurrentItem());
		}
		mPagerAdapter.notifyDataSetChanged();
		
		mAdView = (ViewGroup) findViewById(R.id.ad_view);
				
		mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
		// Binds the dots to the pager using the section's on and off colours.
		mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, 
				Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId), 
				Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
		
		mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
		// The dots' background uses the pager background colour with the toolbar opacity.
		mViewPagerIndicatorDots.setBackgroundColor(
				Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), 
				Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
		// A colour value of 0 is fully transparent, so when on, off and background colours are all
		// 0 the dots are removed from layout with GONE.
		if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 &&
				Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0 &&
				Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}
	}
	

	private void setCurrentSelection(int position) {
		// With no videos, the toolbar is left unchanged and no stats are recorded.
		if (mVideos == null || mVideos.size() == 0) {
			return;
		}
		// Uses the pager's current item as the index, so it must be within mVideos.
		final GBVideo selectedVideo = mVideos.get(mPager.getCurrentItem());

		// Update the toolbar actions for the selected video
		mTb.setShareEnabled(Utils.isStringNonNull(selectedVideo.getUrl()));
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(selectedVideo));
		// This toolbar variant hides the comment button with GONE when comments are disabled or
		// the URL fails Utils.isStringValid.
		mTb.showCommentButtonUsingVisibilityGone(
				selectedVideo.isCommentsEnabled() && Utils.isStringValid(selectedVideo.getCommentsUrl()),
				selectedVideo.getNbComments());
		
		// A page view is counted for the initial video and again for each page selection.
		StatsManager.getInstance().trackPageView("VideoDetail");
		
		// Also going to check in the stats manager if the item is new
		// And add it to the appropriated list while removing it from the list
		// to check earlier
		StatsManager.getInstance().checkListAndAddItemForStats(selectedVideo, selectedVideo.getThumbnail(), mSectionId);
	}
}
