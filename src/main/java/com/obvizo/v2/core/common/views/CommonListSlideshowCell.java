package com.obvizo.v2.core.common.views;

/**
 * Slideshow cell of the lists: a tap on one of its slides is reported with the slide's index
 * through OnSlideshowClickListener.
 */
public class CommonListSlideshowCell {
    private static final String TAG = CommonListSlideshowCell.class.getSimpleName();

    /**
     * Receives the index of the tapped slide.
     */
    public interface OnSlideshowClickListener {
        void onClickItem(int index);
    }
}
