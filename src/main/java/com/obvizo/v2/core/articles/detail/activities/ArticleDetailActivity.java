/*
 * Turns the detail intent into a pager of article pages and keeps the reading settings shared
 * across them. onCreate keeps only the cached items that are GBArticle and picks one text size for
 * every page, in this order: the reader's saved size, the section's size, then the default.
 * nbFragments and newFragment give one fragment per article, with the template chosen for it.
 * Toolbar clicks act on the article under the pager's current item. A font change is saved to the
 * preferences and pushed to the pages still alive. The ad banner manager is created on the first
 * resume, refreshed on later ones and stopped in onStop, and the ad it returns is shown in mAdView
 * when the subclass supplied one.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerInfosFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerNoNavbarFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the four article detail screens: reads the detail extras (items_ids, selectedItem,
 * sectionIndex), builds one page per article by its content template and handles the toolbar
 * (share, comment, favourite, font size). The subclass inflates its layout, sets mNavbar, mPager
 * and mAdView and keeps its toolbar in step with the page.
 */
public abstract class ArticleDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener,
        AdsManagerListener {
    private static final String TAG = ArticleDetailActivity.class.getSimpleName();

    /**
     * Bounds of the reader's text size and the step of each font button. FONT_SIZE_DEFAULT is used
     * only when neither the preferences nor the section give a size.
     */
    protected static int FONT_SIZE_MIN = 12;
    protected static int FONT_SIZE_MAX = 25;
    private static int FONT_SIZE_DEFAULT = 15;
    protected static int FONT_SIZE_GAP = 3;

    protected List<GBArticle> mArticles;
    /**
     * Read from the intent's selectedItem extra.
     */
    protected int mSelectedIndex;
    /**
     * Extra bottom padding handed to each page when newFragment builds it. Pages built before a
     * change keep the value they got.
     */
    protected int mWebviewAdditionnalPaddingBottom;

    protected AdsBannerManager bannerManager;
    protected ViewGroup mAdView;

    /**
     * One size shared by all pages, changed only by the font buttons and saved in the preferences.
     */
    private int mCurrentTextSize;
    /**
     * The font button whose click came last. It is the one to enable again if it reached a bound
     * and the next size change comes from the other button.
     */
    private CommonToolbarItem mLastFontItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The extras are read without a null check, so the intent must carry them.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mArticles = new ArrayList<>();
        // Only the articles still in the cache come back; other items are left out.
        for (Object item : DataManager.instance().getItemsFromCacheForDetails(extras.getStringArrayList("items_ids"))) {
            if (item instanceof GBArticle) {
                mArticles.add((GBArticle) item);
            }
        }

        // -1, meaning no saved size, and any other value up to 0 fall back to the section setting.
        // If that is 0 too, the default of 15 is used.
        mCurrentTextSize = getmArticleTextSize();
        if (mCurrentTextSize <= 0) {
            mCurrentTextSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
            mCurrentTextSize = mCurrentTextSize == 0 ? FONT_SIZE_DEFAULT : mCurrentTextSize;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the manager with this activity as its listener; later resumes
        // only refresh the existing banner.
        if (bannerManager == null) {
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        } else {
            bannerManager.refreshBanner(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerManager != null) {
            bannerManager.stopBanner();
        }
    }

    /**
     * Sets up the navbar that the subclass generated: the button that closes the screen.
     */
    protected void manageNavbarCustomization() {
        addBackButtonToNavbar();
    }

    /**
     * The text size the reader chose (kept in the preferences), -1 when none was chosen yet.
     */
    public int getmArticleTextSize() {
        // Same preferences file and key as those written in setFontSizeInFragments, so a saved
        // size is reused by every later article screen.
        return getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).getInt("textSize", -1);
    }

    /**
     * Scroll of a page's web view (previous and new position), passed on to the navbar.
     */
    public void onScroll(int l, int t) {
        if (mNavbar != null) {
            // The vertical position is passed first and the horizontal one second; the third
            // argument is always 0.
            mNavbar.notifyScrollChanged(t, l, 0);
        }
    }

    @Override
    protected int nbFragments() {
        // One page per cached article, so items that were filtered out in onCreate get no page.
        return mArticles.size();
    }

    @Override
    protected Fragment newFragment(int position) {
        GBArticle article = mArticles.get(position);
        SettingsConstants.ContentTemplateType contentTemplate;
        // The article's own template comes first, then the section's, then the default one.
        if ("GBArticleContentTemplateTypeBanner".equals(article.getContentTemplate())) {
            contentTemplate = SettingsConstants.ContentTemplateType.BANNER;
        } else if ("GBArticleContentTemplateTypeBannerInfos".equals(article.getContentTemplate())) {
            contentTemplate = SettingsConstants.ContentTemplateType.BANNER_INFOS;
        } else if (Utils.isStringValid(article.getContentTemplate())) {
            contentTemplate = SettingsConstants.ContentTemplateType.CLASSIC;
        } else {
            contentTemplate = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        }
        // UNKNOWN, whether it came from the section or was left unset, falls back to the section's
        // default article type.
        if (contentTemplate == SettingsConstants.ContentTemplateType.UNKNOWN) {
            contentTemplate = Utils.getArticleContentTypeByDefault(mSectionId);
        }

        // BANNER_NO_NAVBAR can only come from the section setting or from the default, since no
        // article template string maps to it; CLASSIC and any other value take the default branch.
        switch (contentTemplate) {
            case BANNER:
                // Each page gets the current text size and bottom padding at the time it is built.
                return new ArticleDetailBannerFragment(mSectionId, article, mCurrentTextSize, mWebviewAdditionnalPaddingBottom, null);
            case BANNER_NO_NAVBAR:
                return new ArticleDetailBannerNoNavbarFragment(mSectionId, article, mCurrentTextSize, mWebviewAdditionnalPaddingBottom);
            case BANNER_INFOS:
                return new ArticleDetailBannerInfosFragment(mSectionId, article, mCurrentTextSize, mWebviewAdditionnalPaddingBottom);
            default:
                return new ArticleDetailClassicFragment(mSectionId, article, mCurrentTextSize, mWebviewAdditionnalPaddingBottom);
        }
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem item) {
        // With no article there is nothing to share or mark, and mArticles.get would throw.
        if (mArticles.size() == 0) {
            return;
        }
        GBArticle article = mArticles.get(mPager.getCurrentItem());
        switch (item.getType()) {
            case SHARE:
                IntentUtils.share(this, article.getTitle(), article.getUrl(), mSectionId, article.getId());
                break;
            case COMMENT:
                if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
                    // Disqus gets the article's own Disqus URL when it is valid, else the article
                    // URL.
                    DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
                            Utils.isStringValid(article.getDisqusUrl()) ? article.getDisqusUrl() : article.getUrl(),
                            article.getTitle(), article.getDisqusIdentifier());
                } else {
                    CommentListActivity.startActivity(this, mSectionId, article.getCommentsUrl(), article.getCommentsPostUrl(),
                            article.getId(), article.getTitle());
                }
                break;
            case FAVORITE:
                if (item.isSelected()) {
                    DataManager.instance().deleteFavorite(article);
                } else {
                    DataManager.instance().addFavorite(article, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(article, mSectionId, article.getThumbnail());
                }
                // The selection is read back from the data manager instead of being flipped, so
                // the button shows the stored state even when the add or delete did nothing.
                item.setSelected(DataManager.instance().isFavorite(article));
                break;
            case FONT_MINUS:
            case FONT_PLUS:
                // The button that last reached a bound is enabled again by any other size change.
                if (mLastFontItem != null) {
                    mLastFontItem.setEnabled(true);
                }
                mLastFontItem = item;
                boolean plus = item.getType() == CommonToolbarItem.ItemType.FONT_PLUS;
                // Example: from 15, minus gives 12, which is <= 12, so the size stays 12 and minus
                // is disabled. Plus from 24 gives 27, which is clamped to 25, and plus is
                // disabled.
                mCurrentTextSize += plus ? FONT_SIZE_GAP : -FONT_SIZE_GAP;
                if (mCurrentTextSize <= FONT_SIZE_MIN || mCurrentTextSize >= FONT_SIZE_MAX) {
                    mCurrentTextSize = Math.max(FONT_SIZE_MIN, Math.min(FONT_SIZE_MAX, mCurrentTextSize));
                    item.setEnabled(false);
                }
                // The event is tracked even when the size was already at a bound and did not
                // change.
                StatsManager.getInstance().trackEvent("Article font", plus ? "Increased" : "Decreased", article.getTitle());
                setFontSizeInFragments();
                break;
            default:
                break;
        }
    }

    /**
     * Gives the new size to the pages alive and keeps it for the pages built later.
     */
    private void setFontSizeInFragments() {
        // mFragList holds weak references, so pages that were already collected give null and are
        // skipped. Pages of other classes are not updated in place; pages built later get the new
        // size from newFragment.
        for (int i = 0; i < mFragList.size(); i++) {
            WeakReference<Fragment> ref = mFragList.valueAt(i);
            Fragment f = ref != null ? ref.get() : null;
            if (f instanceof ArticleDetailClassicFragment) {
                ((ArticleDetailClassicFragment) f).updateFontSize(mCurrentTextSize);
            } else if (f instanceof ArticleDetailBannerFragment) {
                ((ArticleDetailBannerFragment) f).updateFontSize(mCurrentTextSize);
            }
        }
        SharedPreferences.Editor edit = getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE).edit();
        edit.putInt("textSize", mCurrentTextSize);
        // commit writes synchronously, so the size is stored before the method returns.
        edit.commit();
        GBLog.d(TAG, "New font size is " + mCurrentTextSize);
    }

    @Override
    public void onAdExists(View adView) {
        // mAdView is null when the subclass has no ad container, and then the ad is not shown.
        // Otherwise any previous ad is replaced.
        if (mAdView != null) {
            mAdView.removeAllViews();
            mAdView.addView(adView);
            mAdView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdExists(GBNativeAd nativeAd) {
    }

    @Override
    public void onAdFailed() {
        // The container is hidden when no ad comes, so it takes no space.
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
        }
    }
}
