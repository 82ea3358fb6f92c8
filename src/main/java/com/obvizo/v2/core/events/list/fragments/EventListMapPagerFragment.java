/*
 * Hosts a subsection pager of event lists next to a full-width map, inside one horizontally
 * scrolled container. The container's scrollX chooses the view: 0 shows the list and the device
 * width shows the map. ScrollAnim animates between those two positions. Each list fragment reports
 * its loaded events through mMapsListListener. The listener caches them per subsection and updates
 * the map for the visible page. Changing page redraws the map markers from that cache. Settings
 * decide whether the list exists and which side is shown first.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventListMapPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class EventListMapPagerFragment extends SimpleNavbarPagerFragment {
	private static final String TAG = EventListMapPagerFragment.class.getSimpleName();
	
	private SettingsConstants.TemplateType mTemplateType;
	
	private LinearLayout mFragmentContainer;
	private FrameLayout mEventsListOnMap;
	
	private ImageButton mMapButton;
	
	private int mDeviceWidth;
	
	/**
	 * Cache of the latest events per subsection, keyed by page index, with key 0 standing in for
	 * index -1.
	 */
	private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<List<GBEvent>>();
	private MapsListListener mMapsListListener = new MapsListListener() {
		
		@Override
		public void refreshMapPlaces(ArrayList<GBEvent> items, int subsectionIndex) {
			int itemsKeys;
			if (subsectionIndex == -1)
				itemsKeys = 0;
			else
				itemsKeys = subsectionIndex;
			
			mMapsListItemsBySubsection.put(itemsKeys, items);
			
			// Only the visible page, or the single-list case (-1), repaints the map. Other pages
			// just fill the cache for later page changes.
			if(subsectionIndex == -1 || getPager().getCurrentItem() == subsectionIndex)
				mEventMapListFragment.refreshEventPoints(items, subsectionIndex);
		};
	};
	
	private EventMapListFragment mEventMapListFragment;
	
	/************************************************ Initialization **************************************************/

	public EventListMapPagerFragment() {
		super();
	}

	public EventListMapPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType type) {
		super(sectionId, subsectionIndex);
		mTemplateType = type;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GBLog.i(TAG, "onCreateView");
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.event_list_map_pager_fragment, getContentView(), true);

		/** Containers *****************************/
		mFragmentContainer = (LinearLayout) v.findViewById(R.id.horizontal_scroll_content);
		
		mEventsListOnMap = (FrameLayout) v.findViewById(R.id.map_container);
		mMapButton = (ImageButton) v.findViewById(R.id.map_button);
		
		// The width in pixels is used both as the map container's width and as the scroll offset
		// that shows the map.
		mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
		
		/** Pager *****************************/
		setPager((ViewPager) v.findViewById(R.id.multicat_pager));
		// A restored fragment takes its template from the settings, as FragmentFactory does.
		if (mTemplateType == null) {
			mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId);
		}
		EventListMapPagerAdapter adapter = new EventListMapPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
		getPager().setAdapter(adapter);

		// Sizing the map to the full device width lets a scroll of exactly mDeviceWidth bring it
		// fully into view.
		mEventsListOnMap.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// Reuses a map fragment already attached to the container, for example after recreation,
		// instead of adding a second one.
		mEventMapListFragment = (EventMapListFragment) getChildFragmentManager().findFragmentById(mEventsListOnMap.getId());
		if (mEventMapListFragment == null) {
			mEventMapListFragment = new EventMapListFragment(mSectionId);
			FragmentTransaction mapTransaction = getChildFragmentManager().beginTransaction();
			mapTransaction.add(mEventsListOnMap.getId(), mEventMapListFragment, "map" + hashCode());
			mapTransaction.commit();
		}
		
		if(Settings.getGbsettingsSectionsDisplaylist(mSectionId)){
			// When the list is set to appear after the map, the view starts on the map and the
			// toggle button is hidden.
			if (!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) {
				scrollToMapWithoutAnim();
				mMapButton.setVisibility(View.GONE);
			}
			
			mMapButton.setImageResource(R.drawable.byajaccio_map_icon);
			
			mMapButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The icon is chosen before the scroll starts, so it shows the view that the
					// next tap will switch to.
					toggleButtonBackground();
					toggleMapAndList();
				}
			});
		} else {
			// With no list configured, the map is the only view and no toggle listener is
			// attached.
			scrollToMapWithoutAnim();
		}

		initPagerBehaviour();

		return v;
	}
	
	private void toggleButtonBackground() {
		int backgroundRessource;
		// A non-zero scroll means the map is showing and the tap will return to the list, so the
		// map icon is shown.
		if (mFragmentContainer.getScrollX() != 0) 
			backgroundRessource = R.drawable.byajaccio_map_icon;
		else 
			backgroundRessource = R.drawable.byajaccio_list_icon;
		
		mMapButton.setImageResource(backgroundRessource);
	}
	
	@Override
	protected void initPagerBehaviour() {
		super.initPagerBehaviour();
		getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int state) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageSelected(int position) {
				setSelection(position);
				// The cache holds nothing for a page that has not loaded yet, so the map gets null
				// items for it.
				refreshMarkersOnMap(position);
			}
		});
	}
	
	private void toggleMapAndList() {
		ScrollAnim anim;
		
		if (mFragmentContainer.getScrollX() != 0) {
			anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
			
			// Categories are shown again only after the slide back to the list ends, and only when
			// there is more than one subsection to pick from.
			if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						showOrHideCategorie(true);
					}
				});
			}
		} else {
			// Going to the map hides the category selector at once, before the slide starts.
			anim = new ScrollAnim(0, mDeviceWidth);
			if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
				showOrHideCategorie(false);
		}
		
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setStartOffset(0);

		mFragmentContainer.startAnimation(anim);
	}
	private void showOrHideCategorie(boolean shouldAppear) {
		// Only the selector matching the category template is toggled; any other template changes
		// nothing.
		switch (mCategoryTemplate) {
		case CIRCLEBAND:
			mCircleBand.setVisibility(shouldAppear ? View.VISIBLE : View.GONE);
			break;
		case PAGER:
			mViewPagerIndicatorDots.setVisibility(shouldAppear ? View.VISIBLE : View.GONE);
			break;
		case DROPDOWN:
			mCategorieDropdown.setVisibility(shouldAppear ? View.VISIBLE : View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void scrollToMapWithoutAnim() {
		mFragmentContainer.scrollTo(mDeviceWidth, 0);
		// The Handler is bound to the calling thread's looper. The selector is hidden 1200 ms
		// later rather than at once.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showOrHideCategorie(false);
			}
		}, 1200);
	}
	
	private class ScrollAnim extends Animation {
		private int mInitialX;
		private int mTargetedX;
		
		public ScrollAnim(int initialX, int targetedX) {
			mInitialX = initialX;
			mTargetedX = targetedX;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear blend between start and target. For example, going from 1080 to 0 at
			// interpolated time 0.25 gives a scroll of 810.
			int scroll = (int) (mInitialX + ((mTargetedX - mInitialX) * interpolatedTime));
			mFragmentContainer.scrollTo(scroll, 0);
		}
	}
	
	private void refreshMarkersOnMap(int position) {
		// SparseArray.get returns null for a subsection with no cached items yet.
		mEventMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(position), position);
	}
	
	/************************************************ Model Changes Listener **************************************************/

	public interface MapsListListener {
		public void refreshMapPlaces(ArrayList<GBEvent> items, int subsectionIndex);
	}
}
