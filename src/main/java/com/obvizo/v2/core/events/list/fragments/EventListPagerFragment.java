/*
 * Shows the events of one section as a pager with one page per category, plus an optional
 * full-width map panel beside it that a floating button brings in and out. onCreateView builds the
 * pager and its adapter. The adapter gets mMapsListListener, which caches each reported event list
 * by subsection in a SparseArray and forwards it to the EventMapListFragment when it belongs to
 * the visible page. Changing pages replays the cached list onto the map. The button animates the
 * horizontal scroll of the container between 0 and the device width. A lock flag, set on click and
 * cleared when the animation ends, drops clicks while a scroll is running.
 */
package com.obvizo.v2.core.events.list.fragments;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.events.list.adapters.EventListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment containing one page for each category in the events section.
 */
public class EventListPagerFragment extends SimpleNavbarPagerFragment
{
    /**
     * Null when the fragment is built through the no-argument constructor, in which case
     * onCreateView reads it from the section settings.
     */
    private SettingsConstants.TemplateType mTemplateType;
    private EventListPagerAdapter adapter;

    //Map-related variables
    private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<>();

    /**
     * Scrolled horizontally by ScrollAnim: scrollX 0 shows the pager side, and scrollX equal to
     * mDeviceWidth shows the map.
     */
    private LinearLayout mFragmentContainer;


    /**
     * Stays null when the map is disabled for the section; onPageSelected checks this before
     * touching it.
     */
    private EventMapListFragment mMapListFragment;

    /**
     * Used both as the map container width and as the scroll target, so one full scroll reveals
     * exactly the map.
     */
    private int mDeviceWidth;
    /**
     * True from a button click until the scroll animation ends; clicks in that window are ignored.
     */
    private boolean mLockButtonState;
    private ImageView mFloatingMapButton;
    /**
     * Set once in onCreateView; the animation listener only hides or reshows the category header
     * when this is true.
     */
    private boolean mHasSeveralCategories;

	/**
	 * Used when the framework recreates the fragment; mTemplateType stays null here and is
	 * resolved in onCreateView.
	 */
	public EventListPagerFragment()
	{

	}

	public EventListPagerFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType)
	{
		super(sectionId, subsectionIndex);
		mTemplateType = templateType;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class builds the scroll container and its content view, which must exist before
        // the pager layout is inflated into getContentView().
        View scrollContainerView = super.onCreateView(inflater, container, savedInstanceState);

        // STANDARD MULTICATEGORY CONTENT
        inflater.inflate(R.layout.event_list_pager_fragment, getContentView(), true);
        setPager((ViewPager) scrollContainerView.findViewById(R.id.multicat_pager));

        mFragmentContainer = (LinearLayout) scrollContainerView.findViewById(R.id.horizontal_scroll_content);
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        // A restored fragment takes its template from the settings, as FragmentFactory does.
        if (mTemplateType == null) {
            mTemplateType = Settings.getGbsettingsSectionsTemplate(mSectionId);
        }
        // mMapsListListener is the only route shown here by which event lists reach the map cache.
        adapter = new EventListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        getPager().setAdapter(adapter);
        // Must run after setPager and setAdapter, because it installs a page change listener on
        // getPager().
        initPagerBehaviour();

        //The category header only needs to be hidden if there are several categories.
        mHasSeveralCategories = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1;

        // When disabled, the map container, the map fragment and the button are never set up, and
        // both mMapListFragment and mFloatingMapButton stay null.
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId, false))
        {
            //The layout
            FrameLayout mapContainer = (FrameLayout) scrollContainerView.findViewById(R.id.map_container);
            initMapContainer(mapContainer);

            //The button
            mFloatingMapButton = (ImageView) scrollContainerView.findViewById(R.id.map_button);
            customizeMapFloatingButton(mFloatingMapButton);
            mFloatingMapButton.setVisibility(View.VISIBLE);
            mFloatingMapButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!mLockButtonState)
                    {
                        final boolean scrollingToMap;
                        ScrollAnim computeMapScrollValue;
                        // Only an exact scrollX of 0 counts as the list side; any other value,
                        // including a partly scrolled state, scrolls back to 0. Example with a
                        // 1080 px wide screen: at 0 the animation runs 0 to 1080, and at 1080 it
                        // runs 1080 to 0.
                        if (mFragmentContainer.getScrollX() == 0)
                        {
                            computeMapScrollValue = new ScrollAnim(0, mDeviceWidth);
                            scrollingToMap = true;
                        }
                        else
                        {
                            // Starts from the current scrollX rather than mDeviceWidth, so the
                            // return scroll has no jump.
                            computeMapScrollValue = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
                            scrollingToMap = false;
                        }
                        computeMapScrollValue.setDuration(300);
                        computeMapScrollValue.setInterpolator(new DecelerateInterpolator());
                        computeMapScrollValue.setStartOffset(0);
                        // The listener is fixed to this direction: going to the map hides the
                        // header at the start, and going back reshows it at the end.
                        computeMapScrollValue.setAnimationListener(new MapButtonAnimationListener(scrollingToMap));

                        mFragmentContainer.startAnimation(computeMapScrollValue);


                        // Toggling the selected state switches the StateListDrawable icon built in
                        // customizeMapFloatingButton.
                        mFloatingMapButton.setSelected(!mFloatingMapButton.isSelected());
                        // Released only in MapButtonAnimationListener.onAnimationEnd.
                        mLockButtonState = true;
                    }
                }
            });
        }

        return scrollContainerView;
    }

    /**
     * @param v the map button to customize
     */
    private void customizeMapFloatingButton(ImageView v)
    {
        GBSettingsGradient background = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        // A gradient, when enabled, takes precedence over the plain background colour.
        if (background.isEnabled())
        {
            v.setBackground(background.generateOvalDrawable());
        }
        else
        {
            ShapeDrawable circleDraw = new ShapeDrawable();
            circleDraw.setShape(new OvalShape());
            circleDraw.getPaint().setColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId));

            v.setBackground(circleDraw);
        }

        // StateListDrawable uses the first state set that matches, so the selected state must be
        // added before the empty catch-all set.
        StateListDrawable iconDraw = new StateListDrawable();

        // Each vector resource is rasterised, then tinted with the section's icon colour.
        Bitmap mapBmp = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.maps_list_icon));
        mapBmp = UiUtils.createColoredBitmap(mapBmp, Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
        iconDraw.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), mapBmp));

        Bitmap listBmp = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.user_pager_map_icon));
        listBmp = UiUtils.createColoredBitmap(listBmp, Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId));
        // An empty state array matches every state, so this bitmap is shown whenever the button is
        // not selected.
        iconDraw.addState(new int[]{}, new BitmapDrawable(getResources(), listBmp));

        v.setImageDrawable(iconDraw);
    }


    /**
     * The map fragment must exist before a list arrives, because the forwarding call below does
     * not null-check mMapListFragment.
     */
    private EventListMapPagerFragment.MapsListListener mMapsListListener = new EventListMapPagerFragment.MapsListListener()
    {
        @Override public void refreshMapPlaces(ArrayList<GBEvent> events, int subsectionIndex)
        {
            // Events from all categories (index -1) are stored under index 0
            int storedIndex = subsectionIndex == -1 ? 0 : subsectionIndex;
            // put replaces any earlier list for the same key; the all-categories list (-1) lands
            // under key 0, which is what refreshMarkersOnMap(0) later reads.
            mMapsListItemsBySubsection.put(storedIndex, events);

            // Only display the events of all categories or of the current category
            if (subsectionIndex == -1 || getPager().getCurrentItem() == subsectionIndex)
            {
                mMapListFragment.refreshEventPoints(events, subsectionIndex);
            }
        }
    };


    private class MapButtonAnimationListener implements Animation.AnimationListener
    {
        boolean nowMapShouldBeVisible;

        public MapButtonAnimationListener(boolean nowMapShouldBeVisible)
        {
            this.nowMapShouldBeVisible = nowMapShouldBeVisible;
        }

        @Override public void onAnimationStart(Animation animation)
        {
            // Hide the category header as soon as the map scrolls in
            if (nowMapShouldBeVisible && mHasSeveralCategories)
            {
                showOrHideCategorie(false);
            }
        }

        @Override public void onAnimationEnd(Animation animation)
        {
            // Reshow the category header only once the map has scrolled out (because
            // if we reshow it too fast, it will try to scroll in the left or in the right when
            // we switch the page, which is ugly.)
            if (!nowMapShouldBeVisible && mHasSeveralCategories)
            {
                // Runs in onAnimationEnd rather than onAnimationStart, so the header is only
                // reshown after the map has left the screen.
                showOrHideCategorie(true);
            }
            // Clears the lock set in the click handler, so the button accepts clicks again.
            mLockButtonState = false;
        }

        @Override public void onAnimationRepeat(Animation animation)
        {}
    }


    /**
     * @param shouldBeShown true if the category header must be visible, false if it must be hidden
     */
    private void showOrHideCategorie(boolean shouldBeShown)
    {
        // mCategoryTemplate and the three header views come from the base class; any other
        // template value leaves the header unchanged.
        switch (mCategoryTemplate)
        {
            case CIRCLEBAND:
                mCircleBand.setVisibility(shouldBeShown ? View.VISIBLE : View.GONE);

                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(shouldBeShown ? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(shouldBeShown ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the map container and adds the map fragment to it
     */
    private void initMapContainer(FrameLayout mapcontainer)
    {
        // The width equals mDeviceWidth, matching the scroll distance used by the button.
        LinearLayout.LayoutParams mapContainerParams = new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        //The top margin ensures the map widget position is OK
        mapContainerParams.topMargin = mNavbar.getNavBarHeight();
        mapcontainer.setLayoutParams(mapContainerParams);

        // Reuses a map fragment already attached to the container, for example after a restore,
        // instead of adding a second one.
        mMapListFragment = (EventMapListFragment) getChildFragmentManager().findFragmentById(mapcontainer.getId());
        if (mMapListFragment == null) {
            mMapListFragment = new EventMapListFragment(mSectionId);
            FragmentTransaction transac = getChildFragmentManager().beginTransaction();
            transac.add(mapcontainer.getId(), mMapListFragment, "map" + this.hashCode());
            // commit is asynchronous, but mMapListFragment is assigned at once, so it is non-null
            // before the transaction runs.
            transac.commit();
        }
    }

    @Override
    protected void initPagerBehaviour()
    {
        super.initPagerBehaviour();
        // ViewPager keeps a single listener through setOnPageChangeListener, so this one takes the
        // place of any listener set earlier on the pager.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                setSelection(position);
                if (mMapListFragment != null)
                    refreshMarkersOnMap(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }
        });
    }


    /**
     * Scrolls the fragment container horizontally from one x position to another.
     */
    private class ScrollAnim extends Animation
    {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX)
        {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            // Linear interpolation between the two positions. Example: from 0 to 1080 at
            // interpolatedTime 0.5, the result is 540; the DecelerateInterpolator makes the time
            // rise quickly and then slow down.
            int newPosition = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);

            mFragmentContainer.scrollTo(newPosition, 0);
        }
    }

    /**
     * Redraws on the map only the pins corresponding to the new category.
     *
     * @param position
     */
    private void refreshMarkersOnMap(int position)
    {
        // Returns null if no list was cached for that page; refreshEventPoints still clears the
        // map in that case and then logs that there is nothing to draw.
        List<GBEvent> mapListItems = mMapsListItemsBySubsection.get(position);
        mMapListFragment.refreshEventPoints(mapListItems, position);
    }
}
