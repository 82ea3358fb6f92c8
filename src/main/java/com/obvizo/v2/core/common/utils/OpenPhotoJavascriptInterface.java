package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.core.about.fragments.AboutListImage;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.activities.OpenPhotoGalleryActivity;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bridge exposed to the detail pages' JavaScript as "GalleryPicture": a tap on an image opens
 * OpenPhotoGalleryActivity on the images of the page (ids to URLs, in page order), at the tapped
 * one, with what it needs to zoom the pager from where the image was on screen.
 */
public class OpenPhotoJavascriptInterface {

    private static final String TAG = OpenPhotoJavascriptInterface.class.getSimpleName();

    private Activity mActivity;
    private LinkedHashMap<String, String> mList;
    private Fragment mFragment;

    /**
     * @param list     the images of the page, id to URL, in gallery order
     * @param fragment the detail fragment showing the page; its class and scroll decide the
     *                 opening animation
     */
    public OpenPhotoJavascriptInterface(Activity activity, Map<String, String> list, Fragment fragment) {
        mActivity = activity;
        // Copied, so later changes to the caller's map do not reach the gallery. The copy keeps
        // the map's iteration order.
        mList = new LinkedHashMap<>(list);
        mFragment = fragment;
    }

    /**
     * The gallery images, id to URL. Changes made to it are used by the next tap.
     */
    public LinkedHashMap<String, String> getmList() {
        // This is the same map instance that taps read, not a copy.
        return mList;
    }

    /**
     * Called by the page, as GalleryPicture.showDetailGalleryImage(...), on a JavaScript thread,
     * and by the fragments for their header image.
     *
     * @param id          id of the tapped image in the list
     * @param isHeader    true for the header image above the page
     * @param top         top of the image in the page, in dp
     * @param height      height of the image, in dp
     * @param marginLeft  left margin of the image, in dp
     * @param marginRight right margin of the image, in dp
     */
    @JavascriptInterface
    public void showDetailGalleryImage(final String id, final boolean isHeader, final int top, final int height,
                                       final int marginLeft, final int marginRight) {
        // JavaScript interface calls arrive off the UI thread. The lookup, the fragment reads and
        // startActivity run on it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position is taken in key order, which is also the order of itemList below,
                // so clickedIndex points at the same image.
                int index = new ArrayList<>(mList.keySet()).indexOf(id);
                // An id that is not in the list opens nothing.
                if (index < 0) {
                    GBLog.w(TAG, "Image " + id + " is not in the gallery");
                    return;
                }

                Intent intent = new Intent(mActivity, OpenPhotoGalleryActivity.class);
                intent.putExtra("clickedIndex", index);
                intent.putStringArrayListExtra("itemList", new ArrayList<>(mList.values()));
                intent.putExtra("isHeader", isHeader);
                // Positions are passed in dp, as the page gave them.
                intent.putExtra("offsetTop", top);
                intent.putExtra("imageHeight", height);
                intent.putExtra("imageMarginLeft", marginLeft);
                intent.putExtra("imageMarginRight", marginRight);
                putFragmentExtras(intent);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * The host fragment's class, section and position of its page on screen, as each gallery
     * animation reads them.
     */
    private void putFragmentExtras(Intent intent) {
        // Without a fragment only fragClass is sent, with no section and no positions.
        if (mFragment == null) {
            intent.putExtra("fragClass", "unknown");
            return;
        }
        intent.putExtra("fragClass", mFragment.getClass().getSimpleName());

        if (mFragment instanceof ArticleDetailClassicFragment) {
            ArticleDetailClassicFragment f = (ArticleDetailClassicFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewScrollY());
        } else if (mFragment instanceof VideoDetailClassicFragment) {
            VideoDetailClassicFragment f = (VideoDetailClassicFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getScrollY());
        } else if (mFragment instanceof VideoDetailBannerFragment) {
            VideoDetailBannerFragment f = (VideoDetailBannerFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getScrollY());
        } else if (mFragment instanceof SoundPodcastDetailFragment) {
            SoundPodcastDetailFragment f = (SoundPodcastDetailFragment) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewTop());
            // These two fragments also send a scroll offset; the others send no "scroll" extra.
            intent.putExtra("scroll", f.getScrollViewScrollY());
        } else if (mFragment instanceof AboutListImage) {
            AboutListImage f = (AboutListImage) mFragment;
            intent.putExtra("sectionID", f.getSectionId());
            intent.putExtra("webViewTop", f.getWebViewTop());
            intent.putExtra("scroll", f.getScrollViewScrollY());
        }
    }
}
