/*
 * Shows a swipeable pager of videos for one section, with the share, favorite and comment toolbar
 * placed inside the navbar rather than in a side menu. onCreate builds the navbar and the
 * ArticleDetailToolbarUp and styles the background from per-section Settings. It then wires the
 * pager so that every page selection updates mSelectedIndex and calls setCurrentSelection, which
 * refreshes the toolbar for that video and records stats. The pager indicator dots take their
 * colors from Settings and are hidden when all of those colors are 0.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarUp;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarUpActivity extends VideoDetailActivity
{
    /**
     * Toolbar with the share, favorite and comment controls, embedded in the navbar and updated by
     * setCurrentSelection for each video that becomes current.
     */
    private ArticleDetailToolbarUp mTb;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Inflate parent layout
        getLayoutInflater().inflate(R.layout.video_detail_toolbarup_activity, mRootContainer, true);

        //Generate the navbar
        mNavbar = NavbarUtils.generateNavbar(VideoDetailToolbarUpActivity.this, mSectionId, -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        // build toolbar up view
        mTb = new ArticleDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        // The toolbar goes into the navbar; both flag arguments come from the section's
        // Shownavbartitle setting.
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        //Do the remaining common initializations
        final ImageView mainBgImageView = (ImageView)findViewById(R.id.main_background);
        mainBgImageView.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mainBgImageView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
        // Stored in the inherited mFullscreenVideo field for use outside this method.
        mFullscreenVideo = (RelativeLayout)findViewById(R.id.fullscreen_video);

        //Additional webview padding is the pager height
        mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.article_detail_pager_height);

        // setup pager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        // getExtras() must be non-null here, or getBoolean throws a NullPointerException; when the
        // flag is true, each page selection becomes the activity result.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);

        // Added before setAdapter and setCurrentItem, so the initial jump to a nonzero
        // mSelectedIndex reaches onPageSelected.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position)
            {
                if(needToReturnPageNumber)
                    setResult(position == 0 ? -555 : position);

                mSelectedIndex = position;
                setCurrentSelection(mSelectedIndex);
                // After each selection the navbar state and, when a banner manager exists, the
                // banner are refreshed for the new page.
                mNavbar.refreshNavbarState(0);
                if (bannerManager != null)
                    bannerManager.refreshBanner(VideoDetailToolbarUpActivity.this);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
            }

            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                //nothing to do
            }
        });
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // Any other item was already selected through onPageSelected.
        if (mPager.getCurrentItem() == 0)
            setCurrentSelection(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        mAdView = (ViewGroup) findViewById(R.id.ad_view);

        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
        mViewPagerIndicatorDots.setViewPager(mPager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId));

        mViewPagerIndicatorDots.setDotsSize(getResources().getDimensionPixelSize(R.dimen.viewpager_dots_indicator_size));
        mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailToolbarOpacity(mSectionId));

        // The dots are hidden only when the on, off and background colors are all 0.
        if(Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerOffcolor(mSectionId) == 0
                && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)
            mViewPagerIndicatorDots.setVisibility(View.GONE);
    }

    /**
     * Refreshes the toolbar and stats for the video at the pager's current item; the position
     * argument is not read, so callers rely on the pager already showing that page.
     */
    private void setCurrentSelection(int position)
    {
        // With no videos, mVideos.get would throw, so the method returns early and leaves the
        // toolbar unchanged.
        if(mVideos == null || mVideos.size() == 0) return;

        GBVideo video = mVideos.get(mPager.getCurrentItem());

        mTb.setShareEnabled((Utils.isStringNonNull(video.getUrl())));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(video));

        // The comment button needs both comments enabled and a valid comments URL; otherwise it is
        // hidden with GONE.
        mTb.showCommentButtonUsingVisibilityGone( video.isCommentsEnabled() &&
                Utils.isStringValid(video.getCommentsUrl()), video.getNbComments());

        // Each call counts one "VideoDetail" page view and passes the video, its thumbnail and the
        // section for item stats.
        StatsManager.getInstance().trackPageView("VideoDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(video, video.getThumbnail(), mSectionId);
    }
}
