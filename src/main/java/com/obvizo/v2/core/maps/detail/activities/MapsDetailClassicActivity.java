/*
 * Shows map items one per page in a ViewPager, built from item ids in the launching intent and
 * looked up in the data cache. onCreate reads the extras, builds the navbar and toolbar, resolves
 * the section's content template, then attaches the pager. Each page change goes through
 * setCurrentSelection, which updates the toolbar's favorite and comment state for the shown item
 * and records stats. newFragment picks a grid or standard fragment for each item, and toolbar
 * clicks act on whichever item the pager currently shows.
 */
package com.obvizo.v2.core.maps.detail.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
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
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;

import java.util.ArrayList;
import java.util.List;

public class MapsDetailClassicActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener {
	
	private static final String TAG = "MapsDetailClassicActivity";
	
	private List<GBMaps> mMaps;
	private int mSelectedIndex;
	private MapsDetailToolbarUp mTb;
	protected ContentTemplateType mContentTemplateType = ContentTemplateType.UNKNOWN;
	private ViewGroup mAdView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Bundle bundle = getIntent().getExtras();
		mSectionId = bundle.getString("sectionIndex");
		mSelectedIndex = bundle.getInt("selectedItem");
		ArrayList<String> itemIds = bundle.getStringArrayList("items_ids");
		// The double cast assumes the cache returns only GBMaps objects for these ids; elements
		// are not checked here, so a wrong type would surface only when an item is read from
		// mMaps.
		mMaps = (List<GBMaps>) (List) DataManager.instance().getItemsFromCacheForDetails(itemIds);
		
		getLayoutInflater().inflate(R.layout.maps_detail_activity, mRootContainer, true);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		addBackButtonToNavbar();
		
		mTb = new MapsDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
		mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
		
		ImageView iv = (ImageView) findViewById(R.id.main_background);
		iv.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		iv.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// Read once here; the page listener below captures this value for the life of the
		// activity.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Example: swiping to page 2 sets result 2, and swiping back to page 0 sets -555,
				// so the last page selected wins.
				if (needToReturnPageNumber) {
					// -555 is returned instead of the first page index
					setResult(position == 0 ? -555 : position);
				}
				setCurrentSelection(position);
}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// This must be resolved before the adapter is set, because newFragment reads
		// mContentTemplateType while building pages; an UNKNOWN section setting falls back to
		// CLASSIC.
		mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
		if (mContentTemplateType == ContentTemplateType.UNKNOWN) {
			mContentTemplateType = getContentTypeByDefault();
		}
		
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// The toolbar is filled explicitly for the starting item, and the empty check keeps
		// mMaps.get from throwing when the cache returned no items.
		if (!mMaps.isEmpty()) {
			setCurrentSelection(mSelectedIndex);
		}
		mAdView = (ViewGroup) findViewById(R.id.ad_view);
	}
	
	private void setCurrentSelection(int position) {
		mSelectedIndex = position;
		
		// The item is read from the pager's current index, not from position; when called from
		// onCreate both equal mSelectedIndex after setCurrentItem.
		GBMaps item = mMaps.get(mPager.getCurrentItem());
		mTb.setFavoriteSelected(DataManager.instance().isFavorite(item));
		mTb.showCommentButton(item.isCommentsEnabled() && Utils.isStringValid(item.getCommentsUrl()), true, item.getNbComments());
		StatsManager.getInstance().trackPageView("MapDetail");
		StatsManager.getInstance().checkListAndAddItemForStats(item, item.getThumbnail(), mSectionId);
		mNavbar.refreshNavbarState(0);
	}

	@Override
	protected Fragment newFragment(int position) {
		Fragment fragment;
		// Positions outside 0..size-1 return null instead of a fragment.
		if (position < mMaps.size() && position > -1) {
			// An item's own non-empty template overrides the section template; any value other
			// than the HTML one maps to CLASSIC.
			ContentTemplateType templateType = mContentTemplateType;
			// Test if the item has its own content template to display instead
			if (Utils.isStringValid(mMaps.get(position).getContentTemplate())) {
				templateType = getArticleContentTemplateType(mMaps.get(position).getContentTemplate());
			} 
			
			switch(templateType) {
				case HTML:
					fragment = new MapsDetailGridFragment(this.mSectionId, this.mMaps.get(position), false);
					break;
				// CLASSIC and every other type fall through to default, so the warning is logged
				// even for the normal classic case.
				case CLASSIC:
					// No break
				default:
					GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
					fragment = new MapsDetailFragment(this.mSectionId, this.mMaps.get(position), false);
					break;
			}
			return fragment;
		}
		
		return null;
	}

	@Override
	protected int nbFragments() {
		// Returns 0 when mMaps is null, so the pager shows no pages.
		return mMaps != null ? mMaps.size() : 0;
	}
	
	public void onScroll(float maxScroll, float scrollY) {
		// Arguments are passed in swapped order, scrollY before maxScroll, and both are truncated
		// to int.
		mNavbar.notifyScrollChanged((int) scrollY, (int) maxScroll, 0);
	}

	@Override
	public void notifyToolbarButtonClicked(CommonToolbarItem commonToolbarItem) {
		// Without items there is no current map to act on, so every toolbar button is ignored.
		if (mMaps == null || mMaps.size() == 0) {
			return;
		}
		final GBMaps map = mMaps.get(mPager.getCurrentItem());
		
		switch (commonToolbarItem.getType()) {
		case SHARE:
			IntentUtils.share(this, map.getTitle(), map.getUrl(), mSectionId, map.getId());
			break;
		case COMMENT:
			if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
				// With Disqus enabled, the item's Disqus URL is used when valid, otherwise its
				// regular URL.
				DisqusCommentsActivity.startActivity(this, mSectionId, Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
						Utils.isStringValid(map.getDisqusUrl()) ? map.getDisqusUrl() : map.getUrl(),
						map.getTitle(), map.getDisqusIdentifier());
			} else {
				CommentListActivity.startActivity(this, mSectionId, map.getCommentsUrl(), map.getCommentsPostUrl(), map.getId(), map.getTitle());
			}
			break;
		case FAVORITE:
			// The button's selected state decides the action: selected removes the favorite,
			// unselected adds it and tracks a stat; only adding is tracked.
			if (commonToolbarItem.isSelected()) {
				DataManager.instance().deleteFavorite(map);
			} else {
				DataManager.instance().addFavorite(map, mSectionId);
				StatsManager.getInstance().trackItemFavorite(map, mSectionId, map.getThumbnail());
			}
			// The button is re-synced from DataManager rather than simply toggled, so it reflects
			// the stored state even if the add or delete had no effect.
			commonToolbarItem.setSelected(DataManager.instance().isFavorite(map));
			break;
		default:
			break;
		}
	}

	
	private ContentTemplateType getContentTypeByDefault() {
		return ContentTemplateType.CLASSIC;
	}
	
	/**
	 * Helper method to get the content template type of a GBMaps item that has this attribute set.
	 * @param articleTemplateType the template type of the gbmaps item
	 * @return ContentTemplateType the template type, if invalid or not specified, fallback on "classic" value. 
	 */
	private static ContentTemplateType getArticleContentTemplateType(final String articleTemplateType) {
		// Only the exact, case-sensitive HTML template string yields HTML; null, empty or any
		// other value yields CLASSIC.
		try {
			// HTML template
			if ("GBMapsContentTemplateTypeHTML".equals(articleTemplateType)) {
				return ContentTemplateType.HTML;
			} 
			// Otherwise, classic types
			return ContentTemplateType.CLASSIC;
		} catch(Exception ex) {
			GBLog.v(TAG, "ContentTemplate type impossible to get " + articleTemplateType);
		}
		
		return ContentTemplateType.CLASSIC;
	}
	
	
}
