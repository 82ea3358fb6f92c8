/*
 * Shows a swipeable list of articles with a toolbar at the bottom. onCreate inflates the classic
 * layout into the inherited root container, builds the navbar, binds the toolbar and applies the
 * section's background settings. It then wires the ViewPager to the inherited adapter and start
 * index. Each page change passes through onPageSelected into setCurrentSelection, which updates
 * the toolbar's favorite and comment state for the article under the pager and records stats. The
 * pager's current item, mSelectedIndex and mArticles are shared by these paths.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailClassicToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailClassicActivity extends ArticleDetailActivity {
    private static final String TAG = ArticleDetailClassicActivity.class.getSimpleName();

    /**
     * Bound from the inflated layout and initialized before any call to setCurrentSelection, which
     * reads it.
     */
    private ArticleDetailClassicToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GBLog.i(TAG, "onCreate ");
        
        // Inflate the article detail layout in the root container
        getLayoutInflater().inflate(R.layout.article_detail_classic_activity, mRootContainer, true);
        // Must run after the layout is inflated, because the navbar is attached to the
        // navbar_container view found in it.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        manageNavbarCustomization();
        
        mTb = (ArticleDetailClassicToolbar) findViewById(R.id.toolbar);
        mTb.initUI(this, mSectionId, this);
        
        ImageView imv= (ImageView) findViewById(R.id.main_background);
    	// The image and the background color or gradient both come from per-section settings for
    	// mSectionId.
    	imv.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
    	imv.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
    	
    	//Webview bottom padding, the toolbar height
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        // No page listener is registered yet, so setting the start page fires no callback, and the
        // first article's toolbar state and stats are applied by the direct call that follows.
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();
        // The launching intent must carry an extras bundle; the flag is false when the key is
        // absent.
        boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int arg0) {
                if (needToReturnPageNumber) {
                    // Page 0 is reported as -555 and every other page as its index, so swiping to
                    // page 3 sets result 3. The result is only set on a page change, so leaving
                    // from the start page without swiping sets nothing here.
                    setResult(arg0 == 0 ? -555 : arg0);
                }
                // Keeps the inherited index in step with the visible page.
                mSelectedIndex = arg0;
                setCurrentSelection();
                
                mNavbar.refreshNavbarState(0);
                // Reload the current ad on the screen
    			if(bannerManager != null)
    				bannerManager.refreshBanner(ArticleDetailClassicActivity.this);
            }
            
            public void onPageScrollStateChanged(int arg0) {}
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
        });
        
        mPagerAdapter.notifyDataSetChanged();
        
        // Save the ad view in order to attach the banner in this view
        mAdView = (ViewGroup) findViewById(R.id.ad_view);
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    
    private void setCurrentSelection()
    {
        // The early return on a null or empty list keeps the get below from running out of range.
        if (mArticles == null || mArticles.size() == 0)
        {
            return;
        }
        
        // The article is taken from the pager's current item, which matches mSelectedIndex after
        // setCurrentItem or onPageSelected.
        GBArticle currArticle = mArticles.get(mPager.getCurrentItem());
        
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currArticle));
        // The comment button is enabled only when the article allows comments and has a valid
        // comments URL; the comment count is passed along for display.
        mTb.showCommentButton(currArticle.isCommentsEnabled() && Utils.isStringValid(currArticle.getCommentsUrl()), false, currArticle.getNbComments());
    
        // Every selection counts one page view, including the initial one made in onCreate.
        StatsManager.getInstance().trackPageView("ArticleDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currArticle, currArticle.getThumbnail(), mSectionId);
    }   
}
