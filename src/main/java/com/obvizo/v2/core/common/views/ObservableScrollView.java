/*
 * Reuses ObservableWebView's callback type, so one listener can follow both a web view and a
 * scroll view. onScrollChanged passes each change to every callback in the order they were added.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that tells its callbacks each vertical scroll change, with the previous and the new
 * scroll position, like ObservableWebView does for a web page.
 */
public class ObservableScrollView extends ScrollView {
    private static final String TAG = ObservableScrollView.class.getSimpleName();

    private final List<ObservableWebView.OnScrollChangedCallback> mCallbacks = new ArrayList<ObservableWebView.OnScrollChangedCallback>();

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addOnScrollChangedCallback(ObservableWebView.OnScrollChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ObservableWebView.OnScrollChangedCallback callback : mCallbacks) {
            // Only vertical positions are passed, old then new; for example, scrolling from 200 to
            // 260 calls onScroll(200, 260). A callback added twice is called twice.
            callback.onScroll(oldt, t);
        }
    }
}
