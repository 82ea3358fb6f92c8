/*
 * Builds the podcast episode screen on top of SoundPodcastDetailActivity. onCreate inflates the
 * layout into the parent's root container, creates the navbar with a back button, sets the section
 * background and builds the template's toolbar. It then places the under-navbar strip and the mini
 * player at the navbar's height and wires the episode pager. The pager's page is the shared
 * selection: each page change updates currentPosition and mSelectedIndex, the toolbar and stats,
 * the mini player and, when a media controller exists, the playback state. setupToolbar needs
 * mNavbar, and setCurrentSelection needs both mTb and mPager, which fixes the order of steps in
 * onCreate.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastMiniPlayer;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarAndroid;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The podcast episode screen of the three podcast detail templates: episode pager, mini player,
 * and the podcast toolbar of the template (in the navbar for SOUND_DETAIL_CLASSIC, in a side menu
 * for SOUND_DETAIL_TOOLBAR_SWIPE, sliding under the navbar for SOUND_DETAIL_TOOLBAR_ANDROID), the
 * last two opened by the navbar's overflow button.
 */
public class SoundPodcastDetailClassicActivity extends SoundPodcastDetailActivity {
    private static final String TAG = SoundPodcastDetailClassicActivity.class.getSimpleName();

    private AbstractToolbar mTb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.sound_podcast_detail_activity, mRootContainer, true);
        // Created before anything that reads the navbar's height or adds buttons to it.
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        addBackButtonToNavbar();

        ImageView mainBackground = (ImageView) findViewById(R.id.main_background);
        mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        // The section image is the drawable; the gradient or plain color set as the background
        // shows wherever the image leaves space.
        mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        // Runs before setCurrentSelection, which writes to mTb, and after the navbar exists, which
        // it uses for the overflow button and the margins.
        setupToolbar();

        mPodcastUnderNavbar = findViewById(R.id.sound_under_navbar);
        // The strip below the navbar is exactly the navbar's height, and the mini player's top
        // margin below matches it.
        mPodcastUnderNavbar.getLayoutParams().height = mNavbar.getNavBarHeight();
        mPodcastUnderNavbar.setBackgroundColor(Settings.getGbsettingsSectionDetailMiniplayerbackgroundcolor(mSectionId));
        mMiniPlayer = (SoundPodcastMiniPlayer) findViewById(R.id.sound_miniplayer);
        ((RelativeLayout.LayoutParams) mMiniPlayer.getLayoutParams()).topMargin = mNavbar.getNavBarHeight();
        // Both indexes start on the episode the screen was opened on; onPageSelected keeps them
        // equal afterwards.
        currentPosition = mSelectedIndex;
        setupMiniPlayer();

        mPager = (ViewPager) findViewById(R.id.sound_viewpager);
        mPager.setAdapter(mPagerAdapter);
        // The page listener is added only after this call, so selecting the first page does not
        // run onPageSelected. setCurrentSelection is therefore called by hand for it.
        mPager.setCurrentItem(mSelectedIndex);
        setCurrentSelection();
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page shown is the one the players act on.
                currentPosition = position;
                mSelectedIndex = position;
                setCurrentSelection();
                updateMiniPlayerThumbAndTitle();
                // The controller can be null, and then the playback state is simply not refreshed
                // for the new page.
                MediaControllerCompat controller = MediaControllerCompat.getMediaController(SoundPodcastDetailClassicActivity.this);
                if (controller != null) {
                    updatePlaybackState(controller.getPlaybackState());
                }
                // simulateScroll is called only when the list holds a reference for this page and
                // that reference still returns a fragment.
                if (mFragList.get(position) != null && mFragList.get(position).get() != null) {
                    simulateScroll();
                }
                mNavbar.refreshNavbarState(0);
            }
        });
    }

    private void setupToolbar() {
        SettingsConstants.TemplateType template = Settings.getGbsettingsSectionDetailTemplate(mSectionId);
        boolean hasButtons = !Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty();
        if (template == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_SWIPE) {
            SoundPodcastDetailToolbarSwipe toolbar = new SoundPodcastDetailToolbarSwipe(this);
            toolbar.initUI(this, mSectionId, this);
            final SlidingMenu slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(1);
            slidingMenu.setTouchModeAbove(0);
            slidingMenu.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
            slidingMenu.setShadowDrawable(R.drawable.facebook_cover_gradient);
            slidingMenu.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
            slidingMenu.setFadeDegree(0.35f);
            slidingMenu.attachToActivity(this, 1);
            slidingMenu.setMenu(toolbar);
            // Without enabled toolbar buttons the side menu is still attached, but no navbar
            // button opens it.
            if (hasButtons) {
                mNavbar.addRightButton(CommonNavbarButton.createOverflowButton(this, mSectionId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        slidingMenu.showMenu();
                    }
                });
            }
            mTb = toolbar;
        } else if (template == SettingsConstants.TemplateType.SOUND_DETAIL_TOOLBAR_ANDROID) {
            final SoundPodcastDetailToolbarAndroid toolbar = new SoundPodcastDetailToolbarAndroid(this);
            toolbar.initUI(this, mSectionId, this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin places the toolbar just below the navbar; the overflow button then
            // shows or hides it with toggleToolbar.
            params.topMargin = mNavbar.getNavBarHeight();
            ((ViewGroup) findViewById(R.id.sound_detail_root)).addView(toolbar, params);
            if (hasButtons) {
                mNavbar.addRightButton(CommonNavbarButton.createOverflowButton(this, mSectionId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toolbar.toggleToolbar(SoundPodcastDetailClassicActivity.this);
                    }
                });
            }
            mTb = toolbar;
        } else {
            SoundPodcastDetailToolbarUp toolbar = new SoundPodcastDetailToolbarUp(this);
            toolbar.initUI(this, mSectionId, this);
            // In the classic template the toolbar lives inside the navbar itself, and the same
            // show-title setting is passed for both flags.
            mNavbar.addToolbar(toolbar, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
            mTb = toolbar;
        }
        // Raises the navbar above its siblings after the toolbar views have been added.
        mNavbar.bringToFront();
    }

    /**
     * The toolbar and the stats follow the episode shown.
     */
    private void setCurrentSelection() {
        // With no episodes there is nothing to show, so the toolbar and the stats are left
        // unchanged.
        if (mSounds == null || mSounds.isEmpty()) {
            return;
        }
        // Reads the pager's current item rather than a parameter. Inside onPageSelected this is
        // the newly selected page.
        GBSound sound = mSounds.get(mPager.getCurrentItem());
        // Share is enabled only for a non-null URL. The comment button shows when the episode has
        // a valid comments URL or the section has Disqus enabled.
        mTb.setShareEnabled(Utils.isStringNonNull(sound.getUrl()));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(sound));
        mTb.showCommentButtonUsingVisibilityGone(Utils.isStringValid(sound.getCommentsUrl())
                || Settings.getGbsettingsSectionsDisqusenabled(mSectionId), 0);
        // Counts one page view on each call, which means once for the first episode and once for
        // every page change.
        StatsManager.getInstance().trackPageView("SoundDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(sound, sound.getThumbnail(), mSectionId);
    }
}
