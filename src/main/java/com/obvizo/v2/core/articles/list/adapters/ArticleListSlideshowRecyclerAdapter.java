/*
 * Turns the list data into recycler cells. It makes one slideshow cell holding a copy of the
 * leading entries, then one single-slide cell for each later GBItem. Both kinds of cell fill their
 * slides through bindSlide and hook up taps through setSlideClick. That way one listener, shared
 * by every cell, receives the index of the entry in the original data.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.PagerBaseIndicatorDots;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the slideshow article list, fed with the list's items: the first items (the
 * section's nbItems) are the slides of a slideshow at the top, the others follow below it as
 * slides one under the other. A tap on a slide is reported to the listener with the index of its
 * item in the data.
 */
public class ArticleListSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter {
    private static final String TAG = ArticleListSlideshowRecyclerAdapter.class.getSimpleName();

    /**
     * Shared by every indicator this adapter creates.
     */
    private final CommonListSlideshowCell.OnSlideshowClickListener mListener;

    public ArticleListSlideshowRecyclerAdapter(Context context, String sectionId, CommonListSlideshowCell.OnSlideshowClickListener listener) {
        super(context, sectionId);
        mListener = listener;
    }

    @Override
    protected List<? extends GBRecyclerViewIndicator> generateIndicators(List<?> data) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // With 7 entries and nbItems 3, entries 0 to 2 form the slideshow and the loop starts at
        // 3; with 2 entries and nbItems 5 the slideshow takes both and no single slides follow;
        // with nbItems 0 every item gets a single slide.
        int slideshowSize = Math.min(data.size(), Settings.getGbsettingsSectionsNbitems(mSectionId));
        if (slideshowSize > 0) {
            // subList is only a view of the data, so it is copied into a list of its own.
            indicators.add(new SlideshowIndicator(new ArrayList<Object>(data.subList(0, slideshowSize)), mListener));
        }
        for (int i = slideshowSize; i < data.size(); i++) {
            // Only the items have a slide (an ad entry keeps its index but shows nothing).
            if (data.get(i) instanceof GBItem) {
                // The data index i, not the indicator position, is stored, so skipped entries do
                // not shift the index the listener gets.
                indicators.add(new SlideIndicator((GBItem) data.get(i), i, mListener));
            }
        }
        return indicators;
    }

    /**
     * Fills a slide (slide_image, slide_title) with an item.
     */
    private static void bindSlide(View slide, GBItem item, CommonListCellBaseUIParameters parameters) {
        // Only articles have a thumbnail; other items pass null together with the default bitmap.
        GBTextView title = (GBTextView) slide.findViewById(R.id.slide_title);
        title.setGBSettingsFont(parameters.mTitleFont);
        title.setText(item.getTitle());
        String thumbnail = item instanceof GBArticle ? ((GBArticle) item).getThumbnail() : null;
        DataManager.instance().loadItemImage(thumbnail, (ImageView) slide.findViewById(R.id.slide_image), parameters.mDefaultBitmap);
    }

    /**
     * The listener receives the index given here; for the slideshow that is the index in the
     * pager, which matches the data index because the slideshow starts at entry 0.
     */
    private static void setSlideClick(View slide, final int index, final CommonListSlideshowCell.OnSlideshowClickListener listener) {
        slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickItem(index);
            }
        });
    }

    /**
     * The slideshow at the top: a pager of the first items, with dots.
     */
    private static class SlideshowIndicator extends GBRecyclerViewIndicator<View, List<Object>, CommonListCellBaseUIParameters> {
        private final CommonListSlideshowCell.OnSlideshowClickListener mListener;

        SlideshowIndicator(List<Object> items, CommonListSlideshowCell.OnSlideshowClickListener listener) {
            super(items);
            mListener = listener;
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.articles_slideshow_cell, parent, false);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters parameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter,
                                final CommonListCellBaseUIParameters parameters, int position, int column) {
            // A new PagerAdapter is set on each refresh, over the entries this indicator was built
            // with.
            final List<Object> items = getObjectData();
            ViewPager pager = (ViewPager) holder.getView().findViewById(R.id.articles_slideshow_pager);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the slide view itself, so identity is the test.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int index) {
                    View slide = LayoutInflater.from(container.getContext()).inflate(R.layout.articles_slide_cell, container, false);
                    // An entry that is not a GBItem still gets a page, but an empty one with no
                    // click.
                    if (items.get(index) instanceof GBItem) {
                        bindSlide(slide, (GBItem) items.get(index), parameters);
                        setSlideClick(slide, index, mListener);
                    }
                    // The slide must be in the container before it is returned, as the pager
                    // expects.
                    container.addView(slide);
                    return slide;
                }

                @Override
                public void destroyItem(ViewGroup container, int index, Object object) {
                    container.removeView((View) object);
                }
            });
            ViewPagerIndicatorDots dots = (ViewPagerIndicatorDots) holder.getView().findViewById(R.id.articles_slideshow_dots);
            // Dots follow the pager, in the section's active and inactive pager colours.
            dots.setViewPager(pager, PagerBaseIndicatorDots.DEFAULT_DESIGN_TYPE,
                    Settings.getGbsettingsSectionsPagercolor(parameters.mSectionId), Settings.getGbsettingsSectionsPageroffcolor(parameters.mSectionId));
        }

        @Override
        public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
            return new CommonListCellBaseUIParameters().generateParameters(sectionId);
        }
    }

    /**
     * An item after the slideshow, as a slide of its own.
     */
    private static class SlideIndicator extends GBRecyclerViewIndicator<View, GBItem, CommonListCellBaseUIParameters> {
        private final int mIndex;
        private final CommonListSlideshowCell.OnSlideshowClickListener mListener;

        SlideIndicator(GBItem item, int index, CommonListSlideshowCell.OnSlideshowClickListener listener) {
            super(item);
            mIndex = index;
            mListener = listener;
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.articles_slide_cell, parent, false);
        }

        @Override
        public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters parameters) {
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter,
                                CommonListCellBaseUIParameters parameters, int position, int column) {
            // Clicks report mIndex, the position in the data given by generateIndicators.
            bindSlide(holder.getView(), getObjectData(), parameters);
            setSlideClick(holder.getView(), mIndex, mListener);
        }

        @Override
        public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
            return new CommonListCellBaseUIParameters().generateParameters(sectionId);
        }
    }
}
