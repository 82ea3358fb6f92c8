/*
 * Lets the user swipe between the videos of a detail screen, one page per id in the intent's list,
 * built from DataManager's cache. onCreate must run first: it fills mSectionId, mSelectedIndex,
 * mVideos and the text size that newFragment hands to each page, along with the padding and
 * full-screen container set by the subclass. Toolbar clicks act on the video of the pager's
 * current page. A font change goes to every live page through mFragList and is saved in the
 * "GB_TEXT_FONT_SIZE" preferences, so the next screen starts from it. The banner ad manager is
 * created on the first resume, refreshed on later ones and stopped on stop.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the video detail screens (one per detail template): reads the detail extras (items_ids,
 * selectedItem, sectionIndex), makes a page per video (banner or classic by the content template of
 * the video, else of the section), handles the toolbar's share, comment, favourite and font size,
 * and shows the banner ad in mAdView. The subclass inflates its layout, builds its navbar and
 * toolbar, and sets mPager, mAdView, mFullscreenVideo and mWebviewAdditionnalPadding.
 */
public abstract class VideoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener,
        AdsManagerListener {
    private static final String TAG = VideoDetailActivity.class.getSimpleName();

    /**
     * The font size moves in steps of FONT_SIZE_GAP and is clamped to
     * FONT_SIZE_MIN..FONT_SIZE_MAX.
     */
    private static final int FONT_SIZE_GAP = 3;
    private static final int FONT_SIZE_MIN = 12;
    private static final int FONT_SIZE_MAX = 25;

    protected int mSelectedIndex;
    protected List<GBVideo> mVideos;
    /** Where a page's video goes full screen. */
    protected RelativeLayout mFullscreenVideo;
    /** Extra bottom padding of the pages, for the toolbar or dots over them. */
    protected int mWebviewAdditionnalPadding;
    protected AdsBannerManager bannerManager;
    protected ViewGroup mAdView;

    private int mArticleTextSize;
    /**
     * The font button clicked last, which is the one that can be left disabled at a bound.
     */
    private CommonToolbarItem mLastFontItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry extras; the calls below throw if getExtras returns null.
        Bundle extras = getIntent().getExtras();
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        ArrayList<String> ids = extras.getStringArrayList("items_ids");
        // The list is cast without checks, so each cached item must be a GBVideo for the pages and
        // the toolbar to work.
        mVideos = (List<GBVideo>) (List<?>) DataManager.instance().getItemsFromCacheForDetails(ids);

        // A size the user chose wins over the section's; 0 in the settings means 15.
        mArticleTextSize = getTextSizePreferences().getInt("textSize", -1);
        // -1 is the preferences default, so it means no size was ever saved.
        if (mArticleTextSize == -1) {
            mArticleTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
            mArticleTextSize = mArticleTextSize == 0 ? 15 : mArticleTextSize;
        }
    }

    private SharedPreferences getTextSizePreferences() {
        return getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
    }

    @Override
    protected Fragment newFragment(int position) {
        GBVideo video = mVideos.get(position);
        // The section's template is the default; a video that has its own template overrides it.
        SettingsConstants.ContentTemplateType template = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        if (video.getContentTemplate() != null) {
            // Both banner names map to BANNER, and any other non-null value maps to CLASSIC, even
            // in a banner section. For example, a video with
            // "GBArticleContentTemplateTypeBannerInfos" gets a banner page in a classic section.
            template = "GBArticleContentTemplateTypeBanner".equals(video.getContentTemplate())
                    || "GBArticleContentTemplateTypeBannerInfos".equals(video.getContentTemplate())
                    ? SettingsConstants.ContentTemplateType.BANNER : SettingsConstants.ContentTemplateType.CLASSIC;
        }
        if (template == SettingsConstants.ContentTemplateType.BANNER) {
            // A page takes the values current when it is created. The subclass must set
            // mWebviewAdditionnalPadding and mFullscreenVideo before pages are requested, and a
            // page created after a font change starts at the new size.
            return new VideoDetailBannerFragment(mSectionId, video, mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
        }
        return new VideoDetailClassicFragment(mSectionId, video, mArticleTextSize, mWebviewAdditionnalPadding, mFullscreenVideo);
    }

    @Override
    protected int nbFragments() {
        return mVideos.size();
    }

    /**
     * The current text size, which changes with the font buttons.
     */
    public int getmArticleTextSize() {
        return mArticleTextSize;
    }

    /**
     * A page scrolled: the navbar follows (collapses or shows).
     */
    public void onScroll(int l, int t) {
        // Passes the vertical offset t first and the horizontal offset l second.
        mNavbar.notifyScrollChanged(t, l, 0);
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // With no videos there is no current video to act on.
        if (mVideos == null || mVideos.isEmpty()) {
            return;
        }
        // The pager's current item indexes mVideos, since nbFragments returns its size.
        GBVideo video = mVideos.get(mPager.getCurrentItem());
        switch (item.getType()) {
            case SHARE:
                if (item.isEnabled()) {
                    // A disabled share button does nothing.
                    IntentUtils.share(this, video.getTitle(), video.getUrl(), mSectionId, video.getId());
                }
                break;
            case COMMENT:
                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    // The Disqus thread URL falls back to the video's page URL when the video has
                    // no valid Disqus URL.
                    DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                            Utils.isStringValid(video.getDisqusUrl()) ? video.getDisqusUrl() : video.getUrl(),
                            video.getTitle(), video.getDisqusIdentifier());
                } else {
                    CommentListActivity.startActivity(this, mSectionId, video.getCommentsUrl(), video.getCommentsPostUrl(),
                            video.getId(), video.getTitle());
                }
                break;
            case FAVORITE:
                // Selected means the video is a favourite, so a click removes it; only adding is
                // reported to stats.
                if (item.isSelected()) {
                    DataManager.instance().deleteFavorite(video);
                } else {
                    DataManager.instance().addFavorite(video, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(video, mSectionId, video.getThumbnail());
                }
                // The selection is read back from DataManager instead of toggled, so the button
                // shows the stored state.
                item.setSelected(DataManager.instance().isFavorite(video));
                break;
            case FONT_MINUS:
            case FONT_PLUS:
                // Steps of 3 within 12..25; the button that reached a bound is disabled until the
                // other one is used.
                if (mLastFontItem != null) {
                    // Enabling the previous button first means that moving away from a bound
                    // unlocks the button that hit it.
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;
                boolean plus = item.getType() == CommonToolbarItem.ItemType.FONT_PLUS;
                // Starting from 15, plus gives 18, 21, 24, then 25 because 27 is clamped; minus
                // from 13 gives 12 because 10 is clamped.
                mArticleTextSize = Math.max(FONT_SIZE_MIN, Math.min(FONT_SIZE_MAX, mArticleTextSize + (plus ? FONT_SIZE_GAP : -FONT_SIZE_GAP)));
                // A button is disabled only when it has just reached its own bound: plus at 25,
                // minus at 12.
                item.setEnabled(mArticleTextSize != (plus ? FONT_SIZE_MAX : FONT_SIZE_MIN));
                StatsManager.getInstance().trackEvent("Article font", plus ? "Increased" : "Decreased", video.getTitle());
                setFontSizeInFragments();
                GBLog.d(TAG, "New font size is " + mArticleTextSize);
                break;
            default:
                break;
        }
    }

    private void setFontSizeInFragments() {
        // Only pages whose weak reference still holds a fragment are updated; other pages get the
        // size from newFragment when they are created again.
        for (int i = 0; i < mFragList.size(); i++) {
            WeakReference<Fragment> ref = mFragList.valueAt(i);
            Fragment fragment = ref != null ? ref.get() : null;
            if (fragment instanceof VideoDetailClassicFragment) {
                ((VideoDetailClassicFragment) fragment).updateFontSize(mArticleTextSize);
            } else if (fragment instanceof VideoDetailBannerFragment) {
                ((VideoDetailBannerFragment) fragment).updateFontSize(mArticleTextSize);
            }
        }
        // Saved so that the next detail screen's onCreate starts from this size instead of the
        // section's.
        getTextSizePreferences().edit().putInt("textSize", mArticleTextSize).apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The player screens a page opened (in-app player 1, video host's player 101) answer to
        // that page.
        if (requestCode == 1 || requestCode == 101) {
            // Only the current page receives the result; if its fragment is gone, the result goes
            // to the super implementation.
            WeakReference<Fragment> ref = mFragList.get(mPager.getCurrentItem());
            if (ref != null && ref.get() != null) {
                ref.get().onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the manager, with this activity as its listener; later resumes
        // refresh that same manager.
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            bannerManager.refreshBanner(this);
        }
    }

    @Override
    public void onStop() {
        if (bannerManager != null) {
            // The manager is null only if stop comes before any resume.
            bannerManager.stopBanner();
        }
        super.onStop();
    }

    @Override
    public void onAdExists(View adToDisplay) {
        if (mAdView != null) {
            // The old ad is removed so that mAdView holds one ad at a time.
            mAdView.removeAllViews();
            mAdView.addView(adToDisplay);
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Native ads are ignored on this screen.
     */
    @Override
    public void onAdExists(GBNativeAd nativeAd) {
    }

    @Override
    public void onAdFailed() {
        if (mAdView != null) {
            // If the subclass set no mAdView, ad results are ignored.
            mAdView.setVisibility(View.GONE);
        }
    }
}
