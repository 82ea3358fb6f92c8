/*
 * Shows a swipeable pager of videos for one section, with the share, favorite and comment toolbar
 * in a menu that slides in from the side. The navbar, background and indicator dots are styled
 * from per-section Settings. onCreate builds the navbar, the ArticleDetailToolbarSwipe, the pager
 * and the SlidingMenu that holds the toolbar, using fields from VideoDetailActivity such as
 * mSectionId, mVideos and mPagerAdapter. Each time a page becomes current, the page listener
 * stores its index in mSelectedIndex and calls setCurrentSelection, which refreshes the toolbar
 * for that video and records stats.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarSwipeActivity extends VideoDetailActivity
{
    /**
     * Toolbar with the share, favorite and comment controls; created in onCreate and updated by
     * setCurrentSelection for each video that becomes current.
     */
    private ArticleDetailToolbarSwipe mTb;
    /**
     * Side menu whose content is mTb; the overflow click handler reads it only when clicked, after
     * onCreate has assigned it further down.
     */
    private SlidingMenu mToolbarSwipeSliding;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Inflate parent layout
        getLayoutInflater().inflate(R.layout.video_detail_toolbar_swipe_activity, mRootContainer, true);

        //Generate the navbar
        mNavbar = NavbarUtils.generateNavbar(VideoDetailToolbarSwipeActivity.this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        //If there is buttons, add an overflow button to open the toolbar
        if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty())
        {
            CommonNavbarButton menuButton = CommonNavbarButton.createOverflowButton(this, mSectionId);

            mNavbar.addRightButton(menuButton, new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    mToolbarSwipeSliding.showMenu();
                }
            });
        }

        // Build toolbar swipe menu view
        mTb = new ArticleDetailToolbarSwipe(this);
        mTb.initUI(this, mSectionId, this);

        //Do the remaining common initializations
        final ImageView mainBgImageView = (ImageView)findViewById(R.id.main_background);
        mainBgImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBgImageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        //Additional webview padding is the pager height
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        // setup pager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // getExtras() must be non-null here, or getBoolean throws a NullPointerException; when the
        // flag is true, each page selection becomes the activity result.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        // The listener is set before setAdapter and setCurrentItem, so the initial jump to
        // mSelectedIndex is reported through onPageSelected.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position)
            {
                if(needToReturnPageNumber)
                    setResult(position == 0 ? -555 : position);

                mSelectedIndex = position;
                // setCurrentSelection reads the pager's current item rather than this argument,
                // and the two are equal at this point.
                setCurrentSelection(mSelectedIndex);
                // After each selection the navbar state and, when a banner manager exists, the
                // banner are refreshed for the new page.
                mNavbar.refreshNavbarState(0);
                if(bannerManager != null)
                    bannerManager.refreshBanner(VideoDetailToolbarSwipeActivity.this);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                //Nothing to do
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                //nothing to do

            }
        });

        // When setCurrentItem moves away from item 0 the listener above reports the selection;
        // otherwise no page change is reported, so the first video is selected here.
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        if(mPager.getCurrentItem() == 0)
            setCurrentSelection(mPager.getCurrentItem());
        mPagerAdapter.notifyDataSetChanged();

        // The side menu is configured and attached after the pager is set up, and mTb is set as
        // its menu content.
        mToolbarSwipeSliding = new SlidingMenu(this);
        mToolbarSwipeSliding.setMode(1);
        mToolbarSwipeSliding.setTouchModeAbove(0);
        mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
        mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
        mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
        mToolbarSwipeSliding.setFadeDegree(0.35f);
        mToolbarSwipeSliding.attachToActivity(this, 1);
        mToolbarSwipeSliding.setMenu(mTb);
        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));

        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));

        // The dots are hidden only when the on, off and background colors are all 0; a nonzero
        // value in any one of them keeps the dots visible.
        if(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)
            mViewPagerIndicatorDots.setVisibility(View.GONE);
    }

    /**
     * Refreshes the toolbar state and stats for the video at the pager's current item; the
     * position argument is not read, so both callers rely on the pager already showing that page.
     */
    private void setCurrentSelection(int position)
    {
        // With no videos, mVideos.get would throw, so the method returns without touching the
        // toolbar or stats.
        if(mVideos == null || mVideos.size() == 0) return;

        GBVideo video = mVideos.get(mPager.getCurrentItem());

        mTb.setShareEnabled((Utils.isStringNonNull(video.getUrl())));

        mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));

        // The comment button needs both comments enabled on the video and a valid comments URL;
        // otherwise it is hidden with GONE. The count passed is getNbComments.
        mTb.showCommentButtonUsingVisibilityGone( video.isCommentsEnabled() &&
                Utils.isStringValid(video.getCommentsUrl()), video.getNbComments());

        // Each call counts one "VideoDetail" page view, so every swipe to a new page adds one. The
        // video is also passed with its thumbnail and section for item stats.
        StatsManager.getInstance().trackPageView("VideoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), mSectionId);
    }
}
