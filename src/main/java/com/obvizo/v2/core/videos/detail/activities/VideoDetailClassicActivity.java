/*
 * Shows video details behind the classic toolbar. onCreate inflates its layout, builds the navbar
 * and back button, and sets up the toolbar and background from section settings. It then attaches
 * the inherited pager adapter and shows mSelectedIndex. setCurrentSelection takes the pager's
 * current item, updates the share, favourite and comment controls, and records stats for it. It
 * runs once during creation and again on every page selection, and when the intent asks for it,
 * each page change also sets the activity result.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class VideoDetailClassicActivity extends VideoDetailActivity {
	
	private ArticleDetailClassicToolbar mTb;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The findViewById calls below depend on this layout having been inflated into
		// mRootContainer.
		getLayoutInflater().inflate(R.layout.video_detail_classic_activity, mRootContainer, true);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
		addBackButtonToNavbar();
		// Initialize the Toolbar
		mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
		mTb.initUI(this, mSectionId, this);

		ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
		mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		mFullscreenVideo = (RelativeLayout) findViewById(R.id.fullscreen_video);
		// The extra padding for the inherited web view equals the toolbar height.
		mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
		
		// Set the view adapter for the pager
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// The page listener is not attached yet, so this does not trigger onPageSelected, which is
		// why setCurrentSelection is called directly below.
		mPager.setCurrentItem(mSelectedIndex);

		setCurrentSelection();
		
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
				// The index is stored first, but setCurrentSelection reads the pager's current
				// item, not this field.
				mSelectedIndex = selectedIndex;
				setCurrentSelection();
				
				// Ensure navbar state
           		mNavbar.refreshNavbarState(Color.TRANSPARENT);
           		
           		// Update banner
           		if (bannerManager != null) {
           			bannerManager.refreshBanner(VideoDetailClassicActivity.this);
           		}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		
		mAdView = (ViewGroup) findViewById(R.id.ad_view);
	}
	
	private void setCurrentSelection() {
		// With no videos, the toolbar is left unchanged and no stats are recorded.
		if (mVideos == null || mVideos.size() == 0) {
			return;
		}
		// Assumes the pager's current item is a valid index into mVideos.
		GBVideo selectedVideo = mVideos.get(mPager.getCurrentItem());

		// Update the toolbar actions for the selected video
		mTb.setShareEnabled(Utils.isStringNonNull(selectedVideo.getUrl()));
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(selectedVideo));
		// The comment button appears only when comments are enabled and the comments URL is valid;
		// the count comes from the video.
		mTb.showCommentButton(
				selectedVideo.isCommentsEnabled() && Utils.isStringValid(selectedVideo.getCommentsUrl()),
				false, 
				selectedVideo.getNbComments());
		
		// A page view is counted for the initial video and again for each page selection.
		StatsManager.getInstance().trackPageView("VideoDetail");
		
		// Also going to check in the stats manager if the item is new
		// And add it to the appropriated list while removing it from the list
		// to check earlier
		StatsManager.getInstance().checkListAndAddItemForStats(selectedVideo, selectedVideo.getThumbnail(), mSectionId);
	}

}
