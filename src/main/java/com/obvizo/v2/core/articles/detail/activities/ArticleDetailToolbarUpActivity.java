/*
 * Shows a swipeable set of articles in a ViewPager, with a toolbar placed in the navbar, page
 * indicator dots and a section-styled background, all configured from per-section Settings looked
 * up with mSectionId. onCreate calls super.onCreate before it touches the inherited fields it
 * reads (mRootContainer, mSectionId, mPagerAdapter, mSelectedIndex), then inflates this layout and
 * wires the views to that state. The first page, when it is 0, and every later page change go
 * through setCurrentSelection. That method syncs the toolbar's favorite and comment buttons with
 * the shown article and records stats. The page listener also refreshes the navbar and banner, and
 * can report the page back to the caller.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarUpActivity extends ArticleDetailActivity
{
    /**
     * Toolbar hosted in the navbar, which setCurrentSelection updates, so it must exist before the
     * first selection made in onCreate.
     */
    ArticleDetailToolbarUp mTb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //Inflate the layout into the root container
        getLayoutInflater().inflate(R.layout.article_detail_toolbarup_activity, mRootContainer, true);

        //Generate the navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        manageNavbarCustomization();

        //Generate the toolbar and add it to the navbar
        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        //Set background image
        ImageView bg = (ImageView) findViewById(R.id.main_background);
        // The image comes from a settings URL, and the gradient or plain color set next is the
        // view's background, so it shows behind and around the image.
        bg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        
        //Set background color or gradient
        bg.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), 
                                                            Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Extra bottom padding for the article pages, equal to the height of the pager strip, set
        // before the adapter is attached below.
        mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        //Get the viewpager
        mPager = (ViewPager) findViewById(R.id.viewpager);

        //Whether the selected page number must be returned to the caller
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        //Add a listener to detect page change event
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int index)
            {
                //If we need to return the page number to the caller, set the result (first page is sent as -555)
                if (needToReturnPageNumber)
                {
                    // Example: index 0 sends -555 and index 3 sends 3, because 0 equals
                    // Activity.RESULT_CANCELED, which is also what the caller receives when no
                    // result is set.
                    setResult((index == 0) ? -555 : index);
                }

                mSelectedIndex = index;

                //Update the selected item
                setCurrentSelection(mSelectedIndex);

                //Refresh the navbar state
                mNavbar.refreshNavbarState(0);

                if (bannerManager != null)
                {
                    bannerManager.refreshBanner(ArticleDetailToolbarUpActivity.this);
                }
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {}
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
        });

        //Set the pager adapter
        mPager.setAdapter(mPagerAdapter);

        //Set the current page to the remembered one
        mPager.setCurrentItem(mSelectedIndex);
        // Item 0 reports no page change, so it is selected here.
        if (mPager.getCurrentItem() == 0)
            setCurrentSelection(mPager.getCurrentItem());
        mPagerAdapter.notifyDataSetChanged();

        mAdView = (ViewGroup) findViewById(R.id.ad_view);
        
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        // The dots follow the pager's pages in the section's on and off colors, and the dot size
        // and the strip background with the toolbar opacity are set next.
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE, 
                                             Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId), 
                                             Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));
        int dotsOffSize = getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size);
        mViewPagerIndicatorDots.setDotsSize(dotsOffSize);
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), 
                                                   Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));
        
        // Hide View Pager Indicator Dots if all colors are unset (0)
        if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
            && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0
            && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)
        {
            mViewPagerIndicatorDots.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    private void setCurrentSelection(int index)
    {
        // Guards the get below, since with no articles there is no item at the pager's position.
        if (mArticles == null || mArticles.size() == 0)
        {
            return;
        }
        // The article is taken from the pager's current item, so the toolbar reflects the page
        // actually shown.
        GBArticle currentContent = mArticles.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentContent));
        // The comment button is shown only when comments are enabled and the comments URL is
        // valid, and the comment count is passed either way.
        mTb.showCommentButton(currentContent.isCommentsEnabled() && 
                              Utils.isStringValid(currentContent.getCommentsUrl()), 
                              true, 
                              currentContent.getNbComments());

        // A page view and the article's stats entry are recorded on each selection, including the
        // first page selected from onCreate.
        StatsManager.getInstance().trackPageView("ArticleDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(currentContent, currentContent.getThumbnail(), mSectionId);
    }
}
