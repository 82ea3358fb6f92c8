package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBRecyclerView;

/**
 * Pager dot indicator that follows a horizontal, paged recycler view: one dot per item, the dots
 * slide with the scroll and are rebuilt when the adapter's items change.
 */
public class RecyclerPagerIndicatorDots extends PagerBaseIndicatorDots {
    private static final String TAG = RecyclerPagerIndicatorDots.class.getSimpleName();

    private GBRecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private int mSpaceDots;
    /**
     * -1 matches no position, so the first scroll always selects a dot.
     */
    private int mLastFirstPosition = -1;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateSelectionFromScroll();
        }
    };

    private final RecyclerView.AdapterDataObserver mAdapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateUIDotsContainer();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateUIDotsContainer();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateUIDotsContainer();
        }
    };

    public RecyclerPagerIndicatorDots(Context context) {
        super(context);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerPagerIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Follow the given recycler view. Dots have the given radius and space between them (pixels);
     * they are drawn in the design's own colours.
     * @param recyclerView
     * @param design
     * @param radiusDots
     * @param spaceDots
     */
    public void setRecyclerView(GBRecyclerView recyclerView, IndicatorDotDesignType design, int radiusDots, int spaceDots) {
        mRecyclerView = recyclerView;
        // The adapter is taken at this call. An adapter set on the recycler view later is not
        // followed.
        mAdapter = recyclerView.getAdapter();
        mSpaceDots = spaceDots;
        mLastFirstPosition = -1;
        // The dot size is the diameter: radius 4 gives 8px.
        setDotsSize(radiusDots * 2);

        // Call removeRecyclerView before following another view. Calling this twice adds the
        // listener again, and registering the same observer twice throws.
        mRecyclerView.addOnScrollListener(mScrollListener);
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mAdapterObserver);
        }

        // -1 leaves the drawables' colours unchanged; this also builds the dots.
        setupDotsColors(design, -1, -1);
    }

    /**
     * Stop following the recycler view and remove the dots.
     */
    public void removeRecyclerView() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mAdapterObserver);
        }
        mRecyclerView = null;
        mAdapter = null;
        // With no adapter the total is 0, so the dots go.
        updateUIDotsContainer();
    }

    @Override
    protected int getTotalItems() {
        // Also called from the base constructor, before the recycler view is set.
        return mAdapter != null ? mAdapter.getItemCount() : 0;
    }

    @Override
    protected int getFirstVisibleItemPosition() {
        // Layout managers that are not linear always report position 0.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return 0;
    }

    @Override
    protected void setupDotsContainer(int totalDots) {
        super.setupDotsContainer(totalDots);
        // Horizontal space between dots: half of it on each side of every dot.
        ViewGroup container = (ViewGroup) findViewById(R.id.linearPagerIndicatorDotsContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            View dot = container.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
            // Integer halves: a space of 9 gives 4 on each side, so 8px between two neighbouring
            // dots.
            params.leftMargin = mSpaceDots / 2;
            params.rightMargin = mSpaceDots / 2;
            dot.setLayoutParams(params);
        }
    }

    /**
     * The first visible item fades out as the next one scrolls in; e.g. an item scrolled by a
     * quarter of its width gives 0.75 to its dot and 0.25 to the next one.
     */
    private void updateSelectionFromScroll() {
        // This runs only while a recycler view is followed, because removeRecyclerView removes the
        // listener.
        if (!(mRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View item = layoutManager.findViewByPosition(position);
        // An item not laid out yet would divide by a zero width.
        if (item == null || item.getWidth() == 0) {
            return;
        }
        if (position != mLastFirstPosition) {
            // A new first item (or a jump of several items) clears the other dots.
            mLastFirstPosition = position;
            selectOnDotPageSelected(position);
        }
        // The left padding is where the first item rests: padding 20, item left -80 and width 400
        // give 0.25. An item starting right of the padding gives a negative value, which is
        // clamped to 0.
        float offset = (mRecyclerView.getPaddingLeft() - item.getLeft()) / (float) item.getWidth();
        selectOnDotPageSelected(position, position + 1, Math.max(0f, Math.min(1f, offset)));
    }
}
