package com.obvizo.v2.core.common.views.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obvizo.btsnews.R;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Pull-to-refresh layout with load-more around one horizontal scrolling list: pulling the list
 * past its start asks for a refresh (a spinner follows the finger from the start edge), scrolling
 * it to its end asks for more items, with a spinner at the end edge while they load.
 */
public class HorizontalSwipeRefreshLayout extends FrameLayout {
    private static final String TAG = HorizontalSwipeRefreshLayout.class.getSimpleName();

    // The spinner moves at half the speed of the finger.
    private static final float DRAG_RATE = 0.5f;

    /**
     * Requests of the layout, answered by setRefreshing(false) and setLoadingMore(false).
     */
    public interface Callbacks {
        void onRefresh();
        void onLoadMore();
    }

    private Callbacks mCallbacks;
    private View mTarget;
    private ProgressBar mRefreshView;
    private ProgressBar mLoadMoreView;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLoadMoreEnabled = true;

    // Pull gesture
    private int mTouchSlop;
    private int mIndicatorSize;
    private int mIndicatorMargin;
    private int mPullDistance;
    private float mInitialX;
    private float mInitialY;
    private boolean mBeingDragged;
    private float mPull;

    /**
     * This fires for any scroll in the window's view tree; checkLoadMore then checks the list
     * itself.
     */
    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadMore();
        }
    };

    public HorizontalSwipeRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public HorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorSize = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_indicator_size);
        mIndicatorMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_indicator_margin);
        mPullDistance = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_pull_distance);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is the layout's own child; the spinners are added after it, so drawn over it.
        mTarget = getChildAt(0);

        mRefreshView = new ProgressBar(getContext());
        mRefreshView.setIndeterminate(true);
        mRefreshView.setVisibility(View.GONE);
        addView(mRefreshView, new LayoutParams(mIndicatorSize, mIndicatorSize, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        mLoadMoreView = new ProgressBar(getContext());
        mLoadMoreView.setIndeterminate(true);
        mLoadMoreView.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(mIndicatorSize, mIndicatorSize, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Only the load-more spinner uses a margin; the refresh spinner is placed by its
        // translation instead.
        params.rightMargin = mIndicatorMargin;
        addView(mLoadMoreView, params);
    }

    /**
     * Style the layout: the spinners are centred in the height left below the navbar and the
     * category header of the section.
     * @param sectionId
     * @param categoryTemplate
     * @param pullToRefreshColor
     * @param loadMoreTextColor colour of the load-more spinner
     */
    public void initUI(String sectionId, SettingsConstants.CategoryTemplate categoryTemplate, int pullToRefreshColor, int loadMoreTextColor) {
        mRefreshView.setIndeterminateTintList(ColorStateList.valueOf(pullToRefreshColor));
        mLoadMoreView.setIndeterminateTintList(ColorStateList.valueOf(loadMoreTextColor));

        // The list runs under the navbar and the category header: gravity centres the spinners,
        // so a top margin of half that height centres them in the rest.
        int top = SwipeRefreshLayout.getUnderNavbarHeight(getContext(), sectionId, categoryTemplate);
        ((LayoutParams) mRefreshView.getLayoutParams()).topMargin = top / 2;
        ((LayoutParams) mLoadMoreView.getLayoutParams()).topMargin = top / 2;
        requestLayout();
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Show the refresh spinner at the start edge, or hide it.
     * @param refreshing
     */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        // This cancels a pending slide-out, whose end action would otherwise hide a spinner that
        // was just shown.
        mRefreshView.animate().cancel();
        mRefreshView.setAlpha(1f);
        // At -mIndicatorSize the spinner sits fully past the start edge; showing it places it at
        // the margin.
        mRefreshView.setTranslationX(refreshing ? mIndicatorMargin : -mIndicatorSize);
        mRefreshView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    public boolean isLoadingMore() {
        return mLoadingMore;
    }

    /**
     * Show or hide the load-more spinner.
     * @param loadingMore
     */
    public void setLoadingMore(boolean loadingMore) {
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
        if (mLoadMoreEnabled && !mLoadingMore && !mRefreshing && mCallbacks != null && mTarget != null
                && !mTarget.canScrollHorizontally(1) && mTarget.canScrollHorizontally(-1)) {
            // The flag is set before the callback, so scroll events during the request do not ask
            // again.
            setLoadingMore(true);
            mCallbacks.onLoadMore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached and removed on detach, so it is never
        // registered twice.
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches go straight to the list and no new pull can start.
        if (!isEnabled() || mRefreshing || mTarget == null) {
            return false;
        }
        // Both paths feed the same tracker. Once this layout intercepts, later events come only to
        // onTouchEvent, so each one is tracked once.
        trackPull(ev);
        // Once a pull starts, the list stops receiving the moves and this layout takes the rest of
        // the gesture.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mTarget == null) {
            return false;
        }
        trackPull(ev);
        // Returning true keeps the rest of the gesture here when no child took the down.
        return true;
    }

    /**
     * A drag to the right, mostly horizontal, while the list is at its start begins a pull; the
     * pull refreshes when released beyond the pull distance.
     */
    private void trackPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mInitialX;
                float dy = ev.getY() - mInitialY;
                // A pull starts only when the finger moves right past the slop, the move is more
                // horizontal than vertical, and the list cannot scroll further back.
                if (!mBeingDragged && dx > mTouchSlop && dx > Math.abs(dy) && !mTarget.canScrollHorizontally(-1)) {
                    mBeingDragged = true;
                    // Moving the origin forward by the slop makes the pull start at 0 instead of
                    // jumping by the slop.
                    mInitialX += mTouchSlop;
                }
                if (mBeingDragged) {
                    // For example, a finger 200 px past the origin gives a pull of 100 px.
                    movePull((ev.getX() - mInitialX) * DRAG_RATE);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // Only a release can refresh; a cancel always slides the spinner back out.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPull >= mPullDistance) {
                        setRefreshing(true);
                        if (mCallbacks != null) {
                            mCallbacks.onRefresh();
                        }
                    } else {
                        // Not pulled far enough: the spinner goes back behind the start edge.
                        mRefreshView.animate().translationX(-mIndicatorSize).alpha(0f).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setVisibility(View.GONE);
                            }
                        });
                    }
                    // Reset here so the next gesture starts from no pull.
                    mPull = 0;
                }
                break;

            default:
                break;
        }
    }

    /**
     * The spinner comes in from the start edge with the pull and is fully opaque once the pull
     * reaches the refresh distance.
     */
    private void movePull(float pull) {
        // Moving back past the origin clamps the pull to 0, which leaves the spinner fully hidden.
        mPull = Math.max(0f, pull);
        mRefreshView.animate().cancel();
        mRefreshView.setVisibility(View.VISIBLE);
        // For example, with a 40 px spinner, a 120 px pull distance and a 60 px pull, the
        // translation is 20 and the alpha 0.5. Any pull from 120 px onwards gives 80 and alpha 1.
        mRefreshView.setTranslationX(Math.min(mPull, mPullDistance) - mIndicatorSize);
        mRefreshView.setAlpha(Math.min(1f, mPull / mPullDistance));
    }
}
