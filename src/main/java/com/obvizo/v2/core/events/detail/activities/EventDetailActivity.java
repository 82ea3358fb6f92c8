/*
 * Shows a swipeable detail view for a list of cached events, one pager page per event, with a
 * toolbar for comments, favorites, sharing and adding the event to the device calendar. onCreate
 * reads the event ids and start position from the intent extras, then builds the navbar, toolbar
 * and background and tracks the first selection. onResume starts or refreshes a banner ad manager.
 * The manager's success or failure callback records whether an ad is shown, and the first such
 * callback attaches the pager adapter. Each page fragment is picked from the event's own content
 * template, or else the section default, and is told whether an ad is present.
 */
package com.obvizo.v2.core.events.detail.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.detail.views.EventDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.ads.AdsBannerManager;
import com.obvizo.v2.data.ads.AdsManagerListener;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, AdsManagerListener {

    private static final String TAG = EventDetailActivity.class.getSimpleName() ;

    private EventDetailToolbarUp mTb;
    private ViewGroup mAdView;

    private boolean mHasAdView;

    protected SettingsConstants.ContentTemplateType mContentTemplateType;

    private List<GBEvent> mEvents;
    private int mSelectedIndex;

    private Activity mActivity;

    private AdsBannerManager bannerManager ;


    @Override
    protected void onCreate( Bundle savedInstance ){
        super.onCreate(savedInstance);

        mActivity = this;

        Bundle extras = getIntent().getExtras();
        // The extras must be present, or getExtras() returns null and these reads throw;
        // "items_ids" lists the event ids to resolve from the cache.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        final ArrayList<String> itemsIds = extras.getStringArrayList("items_ids");
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        // The cache returns a list of a wider element type, so it is cast through the raw List to
        // the event list the pager works on.
        mEvents = (List<GBEvent>) (List) DataManager.instance().getItemsFromCacheForDetails(itemsIds);

        getLayoutInflater().inflate(R.layout.event_detail_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId,
                -1, true, false, (ViewGroup)findViewById(R.id.navbar_container));

        addBackButtonToNavbar();

        mTb = new EventDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));

        ImageView backgroundImage = (ImageView) findViewById(R.id.main_background);
        backgroundImage
                .setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        backgroundImage
                .setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId),
                        Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                if (needToReturnPageNumber) {
                    // Page 0 is reported as -555 because a result code of 0 is the value
                    // Activity.RESULT_CANCELED uses; any other page reports its own index.
                    setResult((pos == 0) ? -555 : pos);
                }
                setCurrentSelection(pos);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // nothing to do
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // nothing to do
            }
        });

        // No adapter is set on the pager here; it is attached in onAdExists or onAdFailed once the
        // ad outcome is known.
        this.mAdView = (ViewGroup)findViewById(R.id.ad_view);

        // bannerManager is still null at this point, so this call only tracks stats and sets up
        // the toolbar and navbar without refreshing a banner.
        setCurrentSelection( mSelectedIndex );

        // Read after the first selection because only newFragment uses it, and fragments are built
        // only after an ad callback attaches the adapter.
        this.mContentTemplateType = Settings.getGbsettingsSectionDetailEventcontenttemplate(mSectionId);
    }

    @Override
    public void onResume(){
        super.onResume();

        // The first resume creates the manager, which reports back through onAdExists or
        // onAdFailed; later resumes, for example after onStop stopped the banner, only refresh it.
        if( bannerManager == null ){
            bannerManager = new AdsBannerManager(this, this, true, mSectionId);
        }else{
            bannerManager.refreshBanner(this);
        }

    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem view) {

        // The pager's current page picks the event, so every action applies to the page on screen.
        GBEvent currentItem = mEvents.get(mPager.getCurrentItem());
        switch (view.getType()) {
            case COMMENT:
                CommentListActivity.startActivity(this, mSectionId,
                                currentItem.getCommentsUrl(), currentItem.getCommentsPostUrl(),
                currentItem.getId(),
                currentItem.getTitle());
                break;
            case FAVORITE:
                // The selected state was set from the stored favorite status in
                // setCurrentSelection, so a selected button means the item is removed.
                if (view.isSelected()) {
                    DataManager.instance().deleteFavorite(currentItem);
                } else {
                    DataManager.instance().addFavorite(currentItem, mSectionId);

                    StatsManager.getInstance().trackItemFavorite(currentItem, mSectionId, currentItem.getThumbnail());
                }
                // The button is set again from the stored state rather than simply toggled, so it
                // matches what the data manager actually holds.
                view.setSelected(DataManager.instance().isFavorite(currentItem));
                break;
            case SHARE:
                // Sharing is enabled in setCurrentSelection only when the event has a non-null
                // URL.
                if (view.isEnabled()) {
                    IntentUtils.share(this, currentItem.getTitle(), currentItem.getUrl(), mSectionId, currentItem.getId());
                }
                break;
            case ADD:
                StatsManager.getInstance().trackEvent("Event add calendar", "Clicked", mEvents.get(mPager.getCurrentItem()).getTitle());
                // Builds a calendar insert intent with the calendar provider's extras; begin and
                // end times are epoch milliseconds from the event's parsed dates.
                Intent intentAdd = new Intent( Intent.ACTION_EDIT);
                intentAdd.setType("vnd.android.cursor.item/event");
                intentAdd.putExtra("beginTime",currentItem.getDateObject(currentItem.getDate()).getTime());
                intentAdd.putExtra("allDay",currentItem.isAllDay());
                intentAdd.putExtra("endTime",currentItem.getDateObject(currentItem.getEndDate()).getTime());
                intentAdd.putExtra("title", currentItem.getTitle());
                intentAdd.putExtra("description","URL \n" + currentItem.getUrl()) ;
                intentAdd.putExtra("eventLocation",currentItem.getAddress());

                // If no installed app can handle the intent, a short error toast is shown instead
                // of starting it.
                if( Utils.canResolveIntent(intentAdd) ){
                    startActivity(intentAdd);
                }else{
                    Toast.makeText( view.getContext(), Languages.getErrorTitle(), Toast.LENGTH_SHORT ).show();
                }

                break;
            default:
                break;



        }


    }

    private void setCurrentSelection(int pos) {

        // With a null or empty event list nothing is tracked or updated.
        if (mEvents != null && mEvents.size() != 0) {
        // Positions past the end are clamped to the last page: with 3 events, pos 5 becomes 2.
        pos = Math.min(pos, mEvents.size() - 1);
        mSelectedIndex = pos;

        StatsManager.getInstance().trackPageView("EventDetail");
        StatsManager.getInstance().checkListAndAddItemForStats(mEvents.get(pos),
                    mEvents.get(pos).getThumbnail(), mSectionId);

            final GBEvent currentItem = mEvents.get(pos);

            // The toolbar is set up for the event on this page: share needs a URL, and comments
            // need both the enabled flag and a valid comments URL.
            mTb.setShareEnabled( Utils.isStringNonNull(currentItem.getUrl()));
            mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentItem));
            mTb.showCommentButton( currentItem.isCommentsEnabled() && Utils.isStringValid(currentItem.getCommentsUrl()), true, currentItem.getNbComments());

            // Null until the first onResume, so the first selection in onCreate skips the refresh.
            if( bannerManager != null ){
                bannerManager.refreshBanner(mActivity);
            }

            mNavbar.refreshNavbarState(0);
        }

    }

    @Override
    protected Fragment newFragment(int position) {
        Fragment f = null;
        // Positions outside the event list give a null fragment.
        if (position < mEvents.size() && position > -1) {
            // A valid template string on the event overrides the section's default template.
            SettingsConstants.ContentTemplateType contentTemplate = Utils.isStringValid(mEvents.get(position).getContentTemplate())
                    ? getEventContentTemplateType(mEvents.get(position).getContentTemplate()) : mContentTemplateType;
            switch (contentTemplate) {
                case BANNER:
                    f = new EventDetailBannerFragment(mSectionId, mEvents.get(position), mHasAdView);
                    break;
                case COVER:
                    f = new EventDetailCoverFragment(mSectionId, mEvents.get(position), mHasAdView);
                    break;
                case CLASSIC:
                default:
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId );
                    // CLASSIC and any other value fall back to the classic fragment and log a
                    // warning.
                    f = new EventDetailClassicFragment(mSectionId, mEvents.get(position), mHasAdView);
                    break;
            }
        }
        return f;
    }

    @Override
    protected int nbFragments() {
        return mEvents.size();
    }

    @Override
    public void onAdExists(View adview) {
        // Any earlier ad view is removed, so the container holds only the latest ad.
        mAdView.removeAllViews();
        mAdView.addView(adview);
        mAdView.setVisibility(View.VISIBLE);
        mHasAdView = true;

     // adapt the fragment if there is an ad
        if (mPager.getAdapter() == null) {
            // The first ad callback attaches the adapter, so fragments are built with mHasAdView
            // already set; later callbacks only notify the current page.
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        } else {
            // Only a classic fragment is told about the ad; banner and cover fragments keep the
            // flag they were built with.
            Fragment currentFragment = mPagerAdapter.getItem(mSelectedIndex);
            if (currentFragment instanceof EventDetailClassicFragment) {
                ((EventDetailClassicFragment) currentFragment).onAdRetrieved();
            }
        }

    }

    @Override
    public void onAdFailed() {
        mAdView.setVisibility(View.GONE);
        mHasAdView = false;
        // adapt the fragment if there is no ad
        if (mPager.getAdapter() == null) {
            // Same attach-or-notify step as in onAdExists, with mHasAdView now false.
            mPager.setAdapter(mPagerAdapter);
            mPager.setCurrentItem(mSelectedIndex);
        } else {
            Fragment currentFragment = mPagerAdapter.getItem(mSelectedIndex);
            if (currentFragment instanceof EventDetailClassicFragment) {
                ((EventDetailClassicFragment) currentFragment).onAdNotRetrieved();
            }
        }
    }

    @Override
    public void onAdExists(GBNativeAd adview) {

    }

    public void onCloseAd() {
        // Stops the banner if one was created; the manager is kept so onResume can refresh it.
        if (bannerManager != null)
            bannerManager.stopBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the banner on every stop pairs with the refresh in onResume.
        onCloseAd();
    }

    /**
     * Listen to the scroll overriden in the fragments to handle it in the navbar
     * @param oldScrollY vertical scroll position before the change
     * @param scrollY vertical scroll position after the change
     */
    public void onScroll(float oldScrollY, float scrollY) {
        // The navbar takes the new position first.
        mNavbar.notifyScrollChanged((int) scrollY, (int) oldScrollY, 0);
    }

    /**
     * Convert the content template string of the event to a type to determine which fragment to build
     *
     * @param eventContentTemplateType
     *            string corresponding to the content template
     * @return the corresponding contenttemplate type else the classic one.
     */
    private static SettingsConstants.ContentTemplateType getEventContentTemplateType(String eventContentTemplateType) {
        try {
            // equals on the constant also handles a null template string, which falls through to
            // CLASSIC.
            if ("GBEventContentTemplateTypeCover".equals(eventContentTemplateType)) {
                return SettingsConstants.ContentTemplateType.COVER;
            } else if ("GBEventContentTemplateTypeBanner".equals(eventContentTemplateType)) {
                return SettingsConstants.ContentTemplateType.BANNER;
            } else {
                return SettingsConstants.ContentTemplateType.CLASSIC;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "ContentTemplate type impossible to get " + eventContentTemplateType);
            return SettingsConstants.ContentTemplateType.CLASSIC;

        }
    }

}
