/*
 * Shows articles in a ViewPager, with the article toolbar placed in a sliding side menu instead of
 * the layout. onCreate builds the navbar and, when the section enables toolbar buttons, adds an
 * overflow button that opens the menu. It creates the toolbar in code, registers the page listener
 * before attaching the adapter, then attaches a SlidingMenu holding that toolbar. Page changes
 * flow through onPageSelected into setCurrentSelection, which refreshes the toolbar's favorite and
 * comment state and records stats. Start index 0 is the exception: it is selected directly,
 * because no page change is reported for it. Indicator dots are styled from section settings and
 * hidden when no pager color is set.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarSwipeActivity extends ArticleDetailActivity {
    private static final String TAG = ArticleDetailToolbarSwipeActivity.class.getSimpleName();

    /**
     * Built in code rather than found in the layout, then set as the sliding menu's content.
     */
    private ArticleDetailToolbarSwipe mTb;

    /**
     * Assigned later in onCreate than the overflow listener that uses it; the listener only reads
     * it on click, after onCreate returns.
     */
    private SlidingMenu mToolbarSwipeSliding;
    
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate the article detail layout in the root container
        getLayoutInflater().inflate(R.layout.article_detail_toolbar_swipe_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        manageNavbarCustomization();
        
        // The overflow button exists only when at least one toolbar button index is enabled for
        // the section.
        if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()){
	        // We create the overflow button
			CommonNavbarButton nb = CommonNavbarButton.createOverflowButton(this, mSectionId);
			
			// The button listener shows the menu
			mNavbar.addRightButton(nb, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mToolbarSwipeSliding.showMenu();
				}
			});
        }

        mTb = new ArticleDetailToolbarSwipe(this);
        // Initialized before the pager is attached, because setCurrentSelection may already run
        // during setCurrentItem below.
        mTb.initUI(this, mSectionId, this);
        
        ImageView imv= (ImageView) findViewById(R.id.main_background);
        imv.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        imv.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        //Webview bottom padding, the pager height
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        // The launching intent must carry an extras bundle; the flag is false when the key is
        // absent.
        boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                if (needToReturnPageNumber) {
                    // Page 0 is reported as -555 and any other page as its index, so a swipe to
                    // page 2 gives result 2. A nonzero start index also sets a result during
                    // onCreate, through setCurrentItem.
                    setResult(arg0 == 0 ? -555 : arg0);
                    GBLog.v(TAG, "need to return number with position == " + arg0);
                }
                mSelectedIndex = arg0;
                // pos is passed, but setCurrentSelection reads the pager's current item, which is
                // arg0 here.
                setCurrentSelection(mSelectedIndex);
                
                mNavbar.refreshNavbarState(0);
                
                // Reload the current ad on the screen
    			if(bannerManager != null)
    				bannerManager.refreshBanner(ArticleDetailToolbarSwipeActivity.this);
            }
            
            public void onPageScrollStateChanged(int arg0) {}
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
        });

        // The listener is registered first, so setCurrentItem with a nonzero index runs the full
        // onPageSelected path, including the result, navbar and banner refresh.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Item 0 reports no page change, so it is selected here.
        if (mPager.getCurrentItem() == 0)
            setCurrentSelection(mPager.getCurrentItem());
        mPagerAdapter.notifyDataSetChanged();
        
        // The menu is configured, attached to this activity and only then given the toolbar as
        // content; the numeric mode arguments are passed to SlidingMenu unchanged.
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        // Fade degree 0.35 sets how much the content fades while the menu slides over it.
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1);
        mToolbarSwipeSliding.setMenu(mTb);

        // Save the banner view
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots)findViewById(R.id.viewpager_indicator_dots);
        
        // The dots track the pager's pages, using the section's on and off colors.
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, 
                                             Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId), 
                                             Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
        
        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        
        // The dot row's background color is combined with the toolbar opacity setting.
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
                                                   Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
        
        //If none of the pager colors is set
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
        	&& Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0
        	&& Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0){
        	mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setCurrentSelection(int pos) {
        // Returns early on a null or empty list so the get below cannot run out of range.
        if (mArticles == null || mArticles.size() == 0) {
            return;
        }
        // The article comes from the pager's current item, not pos; the two agree on every call
        // path in this class.
        GBArticle currArticle = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currArticle));
        
        // The comment button is shown only when the article allows comments and has a valid
        // comments URL; the count is passed for display.
        mTb.showCommentButtonUsingVisibilityGone(currArticle.isCommentsEnabled() && Utils.isStringValid(currArticle.getCommentsUrl()), currArticle.getNbComments());
        
        // Each selection, including the initial one, records one page view and one stats entry for
        // this section.
        StatsManager.getInstance().trackPageView("ArticleDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currArticle, currArticle.getThumbnail(), mSectionId);
    } 
}
