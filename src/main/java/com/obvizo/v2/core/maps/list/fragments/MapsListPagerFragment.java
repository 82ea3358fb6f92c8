/*
 * Builds a places section on top of SimpleNavbarPagerFragment. onCreateView attaches the pager,
 * whose MapsListPagerAdapter creates the pages, adds or reuses the MapListFragment child, and sets
 * whether the row starts on the list or on the map. Pages report their places through
 * mMapsListListener, which caches them by subsection and forwards them to the map only for the
 * page on screen; a page change redraws the map from that cache. The map button animates the row's
 * scroll offset between 0 (list) and one screen width (map), and the category header is hidden
 * while the map shows.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A places section: one page of places per subsection (classic list or grid) and one shared map
 * of the places of the page on screen. A row two screens wide holds the pages then the map; the
 * floating button slides it to show one or the other. Without the list (displayList false) only
 * the map shows; with displayListFirst false the map shows first.
 */
public class MapsListPagerFragment extends SimpleNavbarPagerFragment {
	private static final String TAG = MapsListPagerFragment.class.getSimpleName();

	/**
	 * Given by the constructor, or read from the section settings in onCreateView when the
	 * fragment was recreated without it.
	 */
	private SettingsConstants.TemplateType mTemplateType;

	private LinearLayout mFragmentContainer;
	private ImageButton mMapButton;
	private MapListFragment mMapListFragment;
	/**
	 * Screen width in pixels. It is the map's width and the row's scroll offset while the map
	 * shows.
	 */
	private int mDeviceWidth;

	// The places of each page, by subsection (index 0 without subsections)
	private SparseArray<List<GBItem>> mPlacesBySubsection = new SparseArray<List<GBItem>>();

	private MapsListPagerAdapter.MapsListListener mMapsListListener = new MapsListPagerAdapter.MapsListListener() {
		@Override
		public void refreshMapPlaces(ArrayList<GBItem> items, int subsectionIndex) {
			// Without subsections, places are stored under key 0, the key that page 0 reads in
			// refreshMarkersOnMap.
			int key = subsectionIndex == -1 ? 0 : subsectionIndex;
			mPlacesBySubsection.put(key, items);
			// Only the places of the page on screen are on the map
			if (subsectionIndex == -1 || getPager().getCurrentItem() == subsectionIndex) {
				mMapListFragment.refreshMapPoints(items, subsectionIndex);
			}
		}
	};

	public MapsListPagerFragment() {
		super();
	}

	/**
	 * templateType is kept only in a field, not in the arguments, so after recreation it is read
	 * again from the settings.
	 */
	public MapsListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
		super(sectionId, subsectionIndex);
		mTemplateType = templateType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is attached inside the base class's content view, which is why the ids below
		// are looked up through v.
		inflater.inflate(R.layout.maps_list_pager_fragment, getContentView(), true);
		if (mTemplateType == null) {
			mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId);
		}

		mFragmentContainer = (LinearLayout) v.findViewById(R.id.horizontal_scroll_content);
		FrameLayout mapContainer = (FrameLayout) v.findViewById(R.id.map_container);
		mMapButton = (ImageButton) v.findViewById(R.id.map_button);
		mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

		setPager((ViewPager) v.findViewById(R.id.multicat_pager));
		// The child fragment manager is used so that the pages belong to this fragment.
		getPager().setAdapter(new MapsListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener));

		// The map takes one screen width, the distance the row slides
		mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		// After recreation, the child manager has already restored the map fragment into its
		// container, so that one is reused instead of adding a second.
		mMapListFragment = (MapListFragment) getChildFragmentManager().findFragmentById(mapContainer.getId());
		if (mMapListFragment == null) {
			mMapListFragment = new MapListFragment(mSectionId);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// The tag includes this fragment's hashCode so that it differs between instances.
			transaction.add(mapContainer.getId(), mMapListFragment, "map" + hashCode());
			transaction.commit();
		}

		if (Settings.getGbsettingsSectionsDisplaylist(mSectionId)) {
			customizeMapButton();
			mMapButton.setVisibility(View.VISIBLE);
			mMapButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleMapAndList();
				}
			});
			// With displayListFirst false, the row starts on its map half, and the button starts
			// selected so it shows the list icon.
			if (!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) {
				mFragmentContainer.scrollTo(mDeviceWidth, 0);
				mMapButton.setSelected(true);
			}
		} else {
			// With the map only, the row is set to the map half and the button is hidden, so the
			// list cannot be reached.
			mFragmentContainer.scrollTo(mDeviceWidth, 0);
			mMapButton.setVisibility(View.GONE);
		}

		// Runs after the pager and the map fragment are set, because the page listener uses both.
		initPagerBehaviour();
		// isMapShown reads the offset set just above, so a section that starts on the map starts
		// with its header hidden.
		if (isMapShown()) {
			showOrHideCategorie(false);
		}
		return v;
	}

	/**
	 * A disc in the section's map button colours; it shows the map icon while the list is on
	 * screen and the list icon while the map is (selected).
	 */
	private void customizeMapButton() {
		GBSettingsGradient background = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
		if (background.isEnabled()) {
			mMapButton.setBackground(background.generateOvalDrawable());
		} else {
			// Without an enabled gradient, the background is a plain oval filled with the single
			// background colour.
			ShapeDrawable circle = new ShapeDrawable(new OvalShape());
			circle.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));
			mMapButton.setBackground(circle);
		}
		int iconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);
		Bitmap listIcon = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon)), iconColor);
		Bitmap mapIcon = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon)), iconColor);
		StateListDrawable icons = new StateListDrawable();
		// The selected state is added first because a StateListDrawable uses the first state that
		// matches. The empty state set matches everything, so if it came first it would always
		// win.
		icons.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), listIcon));
		icons.addState(new int[]{}, new BitmapDrawable(getResources(), mapIcon));
		mMapButton.setImageDrawable(icons);
	}

	private boolean isMapShown() {
		// Any non-zero offset counts as the map, including partway through a slide, so a tap
		// during a slide sends the row back to the list.
		return mFragmentContainer.getScrollX() != 0;
	}

	@Override
	protected void initPagerBehaviour() {
		super.initPagerBehaviour();
		getPager().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// setOnPageChangeListener keeps a single listener, so this one does both the
				// selection update and the map refresh.
				setSelection(position);
				refreshMarkersOnMap(position);
			}
		});
	}

	private void refreshMarkersOnMap(int position) {
		// A page whose places have not been reported yet passes null from the cache.
		mMapListFragment.refreshMapPoints(mPlacesBySubsection.get(position), Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ? position : -1);
	}

	/**
	 * Slides to the map or back to the list. The map is given the places of the page on screen
	 * when it shows; the category header is hidden over the map.
	 */
	private void toggleMapAndList() {
		final boolean toMap = !isMapShown();
		// The row only goes to the map from offset 0, so 0 is its current position. Going back
		// starts from the current offset, which may be partway through a slide.
		ScrollAnim anim = toMap ? new ScrollAnim(0, mDeviceWidth) : new ScrollAnim(mFragmentContainer.getScrollX(), 0);
		if (toMap) {
			// The header is hidden and the markers refreshed before the slide, so the map arrives
			// already showing the current page's places.
			showOrHideCategorie(false);
			refreshMarkersOnMap(getPager().getCurrentItem());
		} else {
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Going back, the header reappears only once the list is fully in view.
					showOrHideCategorie(true);
				}
			});
		}
		// Selected means the map is on screen, which switches the button to the list icon.
		mMapButton.setSelected(toMap);
		anim.setDuration(300);
		anim.setInterpolator(new DecelerateInterpolator());
		// ScrollAnim sets the real scroll offset on each frame, so isMapShown sees the target
		// offset once the animation ends.
		mFragmentContainer.startAnimation(anim);
	}

	private void showOrHideCategorie(boolean show) {
		// mCategoryTemplate comes from the base class. Templates not listed have no header to hide
		// here.
		switch (mCategoryTemplate) {
			case CIRCLEBAND:
				mCircleBand.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
			case PAGER:
				mViewPagerIndicatorDots.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
			case DROPDOWN:
				mCategorieDropdown.setVisibility(show ? View.VISIBLE : View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Animates the actual scroll offset rather than a drawing transform, so the row really moves
	 * and getScrollX reflects it.
	 */
	private class ScrollAnim extends Animation {
		private final int mInitialX;
		private final int mTargetedX;

		ScrollAnim(int initialX, int targetedX) {
			mInitialX = initialX;
			mTargetedX = targetedX;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// The offset is linear in the interpolated time; for example, going from 0 to 1080 at
			// time 0.5 gives 540. The caller's DecelerateInterpolator shapes the time value.
			mFragmentContainer.scrollTo((int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime), 0);
		}
	}
}
