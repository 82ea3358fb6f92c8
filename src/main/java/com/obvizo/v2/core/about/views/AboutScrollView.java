package com.obvizo.v2.core.about.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView of the about page that tells its callbacks each scroll change, and moves a header
 * placed at the top of its content at half the speed of the content (parallax): the header is
 * pushed down by half the scroll, so it leaves the screen slower than the text below it.
 */
public class AboutScrollView extends ScrollView {
    private static final String TAG = AboutScrollView.class.getSimpleName();

    /**
     * At a scroll of 200 px the header is moved down 100 px, so it rises only 100 px on screen.
     */
    private static final float PARALLAX_FACTOR = 0.5f;

    private final List<OnScrollChangedCallback> mCallbacks = new ArrayList<OnScrollChangedCallback>();
    private View mParallaxHeader;

    public AboutScrollView(Context context) {
        super(context);
    }

    public AboutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * The header that scrolls with the parallax, or null for none. A header that is replaced
     * gets back its place.
     */
    public void setHeaderToParallax(View header) {
        if (mParallaxHeader != null && mParallaxHeader != header) {
            // Otherwise the old header would stay shifted.
            mParallaxHeader.setTranslationY(0);
        }
        mParallaxHeader = header;
        if (mParallaxHeader != null) {
            // Applied at once with the current scroll, so the header does not jump at the next
            // scroll.
            mParallaxHeader.setTranslationY(getScrollY() * PARALLAX_FACTOR);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mParallaxHeader != null) {
            // Only t, the vertical scroll, moves the header.
            mParallaxHeader.setTranslationY(t * PARALLAX_FACTOR);
        }
        for (OnScrollChangedCallback callback : mCallbacks) {
            // Called after the header has moved, in the order the callbacks were added.
            callback.onScroll(l, t);
        }
    }

    /**
     * Receives the horizontal (l) and vertical (t) scroll position after each scroll change, in
     * pixels.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }
}
