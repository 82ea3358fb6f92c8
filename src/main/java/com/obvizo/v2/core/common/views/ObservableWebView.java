package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView that tells its callbacks each vertical scroll change, with the previous and the new
 * scroll position, e.g. so that the navbar can hide while the content scrolls down.
 */
public class ObservableWebView extends WebView {
    private static final String TAG = ObservableWebView.class.getSimpleName();

    /**
     * Callbacks are kept for the whole life of the view, since there is no removal.
     */
    private final List<OnScrollChangedCallback> mCallbacks = new ArrayList<OnScrollChangedCallback>();

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnScrollChangedCallback(OnScrollChangedCallback callback) {
        // A callback added twice is called twice.
        mCallbacks.add(callback);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedCallback callback : mCallbacks) {
            // Horizontal positions are dropped. A horizontal-only change still calls back with
            // equal values.
            callback.onScroll(oldt, t);
        }
    }

    /**
     * Receives the scroll position before (l) and after (t) each scroll change, in pixels.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }
}
