package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pull-to-refresh layout with load-more around one vertical scrolling list (RecyclerView,
 * ListView...): pulling the list down at its top asks for a refresh, scrolling it to its end asks
 * for more items, with a spinner at the bottom while they load.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    private static final String TAG = SwipeRefreshLayout.class.getSimpleName();

    /**
     * Requests of the layout, answered by setRefreshing(false) and setLoadingMore(false).
     */
    public interface Callbacks {
        void onRefresh();
        void onLoadMore();
    }

    private Callbacks mCallbacks;
    private View mTarget;
    private ProgressBar mLoadMoreView;
    private boolean mLoadingMore;
    /**
     * Load-more stays on until setLoadMoreEnabled(false). mLoadingMore stays true from a request
     * until setLoadingMore(false), and no other request is made in between.
     */
    private boolean mLoadMoreEnabled = true;

    /**
     * This is called for any scroll in the window's view tree, not only the list's, which is why
     * checkLoadMore tests the list itself.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadMore();
        }
    };

    public SwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Pulls are forwarded only once setCallbacks has been given a non-null object; before
        // that, a pull reaches no one.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mCallbacks != null) {
                    mCallbacks.onRefresh();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is the layout's own child; the load-more spinner is added after it so that the
        // pull-to-refresh keeps the list as its target.
        mTarget = getChildAt(getChildCount() - 1);
        int size = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_indicator_size);
        mLoadMoreView = new ProgressBar(getContext());
        mLoadMoreView.setIndeterminate(true);
        mLoadMoreView.setVisibility(View.GONE);
        addView(mLoadMoreView, new LayoutParams(size, size));
    }

    /**
     * Style the layout: the refresh spinner comes down below the navbar and the category header
     * of the section.
     * @param sectionId
     * @param categoryTemplate
     * @param pullToRefreshColor
     * @param loadMoreTextColor colour of the load-more spinner
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreTextColor) {
        setColorSchemeColors(pullToRefreshColor);
        mLoadMoreView.setIndeterminateTintList(ColorStateList.valueOf(loadMoreTextColor));

        int top = getUnderNavbarHeight(getContext(), sectionId, categoryTemplate);
        int pullDistance = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_pull_distance);
        // The circle starts with its bottom edge at the header's bottom and is pulled to
        // pullDistance below it. With top 150, a 40 px circle and a 64 px pull, it moves from 110
        // to 214.
        setProgressViewOffset(false, top - getProgressCircleDiameter(), top + pullDistance);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void setRefreshEnabled(boolean enabled) {
        // Only the pull gesture is switched off. checkLoadMore does not test isEnabled, so
        // load-more keeps working.
        setEnabled(enabled);
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Show or hide the load-more spinner.
     * @param loadingMore
     */
    public void setLoadingMore(boolean loadingMore) {
        // Callers must call this with false after each onLoadMore, or no further load-more is
        // asked.
        mLoadingMore = loadingMore;
        mLoadMoreView.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether reaching the end of the list asks for more items, e.g. only when there is a next
     * page.
     * @param enabled
     */
    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /**
     * Ask for more items once the list has been scrolled to its end; a list too short to scroll
     * never asks.
     */
    private void checkLoadMore() {
        // No request is made while one is pending or a refresh runs. canScrollVertically(1) false
        // means the end is reached. canScrollVertically(-1) true rules out a list too short to
        // scroll, which sits at both ends at once.
        if (mLoadMoreEnabled && !mLoadingMore && !isRefreshing() && mCallbacks != null && mTarget != null
                && !mTarget.canScrollVertically(1) && mTarget.canScrollVertically(-1)) {
            // This is set before the callback, so scroll events the callback causes find
            // mLoadingMore true and don't ask twice.
            setLoadingMore(true);
            mCallbacks.onLoadMore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while the layout is attached, on the window's tree
        // observer.
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before super detaches, so it does not outlive the view on the
        // window's observer.
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base layout measures only the list and its refresh circle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // mLoadMoreView is null when the layout is created in code, because onFinishInflate runs
        // only on inflation.
        if (mLoadMoreView != null) {
            measureChild(mLoadMoreView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mLoadMoreView != null) {
            // Centred at the bottom, over the end of the list.
            int margin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_indicator_margin);
            // With a 1080 px wide layout and a 96 px spinner, left is (1080 - 96) / 2 = 492.
            int childLeft = (getMeasuredWidth() - mLoadMoreView.getMeasuredWidth()) / 2;
            // The spinner's bottom sits margin above the bottom padding, and its top one measured
            // height higher.
            int childBottom = getMeasuredHeight() - getPaddingBottom() - margin;
            mLoadMoreView.layout(childLeft, childBottom - mLoadMoreView.getMeasuredHeight(),
                    childLeft + mLoadMoreView.getMeasuredWidth(), childBottom);
        }
    }

    /**
     * Height of what is drawn over the top of the list: the navbar plus the category header of
     * the template, as the list fragments compute it.
     */
    static int getUnderNavbarHeight(Context context, String sectionId, SettingsConstants.CategoryTemplate categoryTemplate) {
        // Templates other than these three add nothing to the navbar height.
        int height = NavbarUtils.getNavbarHeight(sectionId);
        if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND)
            height += context.getResources().getDimensionPixelOffset(R.dimen.circleband_height);
        else if (categoryTemplate == SettingsConstants.CategoryTemplate.PAGER)
            height += context.getResources().getDimensionPixelOffset(R.dimen.category_pager_height);
        else if (categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN)
            height += context.getResources().getDimensionPixelOffset(R.dimen.categorie_dropdown_top_container_height);
        return height;
    }
}
