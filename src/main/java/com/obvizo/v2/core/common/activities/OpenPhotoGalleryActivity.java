/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launch Intent, starting at
 * the tapped image. When the caller identifies its fragment, the pager also animates in from where
 * that image sat on the calling screen. getTranslateVector and getScaleRatio work out the starting
 * offset and size from Intent extras such as image height, offsets, scroll and margins, with the
 * formula chosen by the "fragClass" extra. The inner adapter inflates one TouchImageView per page
 * and handles drag-to-dismiss in portrait when the image is not zoomed: the image follows the
 * finger and fades with distance, then on release it snaps back, flings away, or closes the
 * activity. The current page index is kept through onPageSelected and onSaveInstanceState so it
 * survives recreation.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.about.fragments.AboutListImage;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * The page-change listener is implemented only to track the selected page; the scroll callbacks
 * are left empty.
 */
public class OpenPhotoGalleryActivity extends Activity implements ViewPager.OnPageChangeListener {
    
    private ImageButton     mCloseButton;
    private ViewPager       mPager;

    /**
     * Page on screen: read from saved state or the "clickedIndex" extra in onCreate, updated by
     * onPageSelected and written back by onSaveInstanceState.
     */
    private int             mSelectedIndex;
    /**
     * URLs from the "itemList" extra; the adapter reads this same list for its count and for each
     * page's image, so it must not be null.
     */
    private ArrayList<String>mImages;
    private PagerAdapter    mAdapter;
    public static final String TAG = "OpenPhotoGalleryActivity";

    /**
     * Caller's fragment name from the "fragClass" extra, compared with the constants below to pick
     * the entry geometry; the value "unknown" skips the entry animation.
     */
    private String mFragClass = "";

    /**
     * Simple class names, compared with equals against "fragClass", so a caller must send exactly
     * the simple name for its branch to match.
     */
    private static final String ARTICLE_DETAIL_BANNER_FRAGMENT      = ArticleDetailBannerFragment.class.getSimpleName();
    private static final String ARTICLE_DETAIL_CLASSIC_FRAGMENT     = ArticleDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_CLASSIC_FRAGMENT       = EventDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_BANNER_FRAGMENT        = EventDetailBannerFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_COVER_FRAGMENT         = EventDetailCoverFragment.class.getSimpleName();
    private static final String SOUND_PODCAST_NEW_DETAIL_FRAGMENT   = SoundPodcastDetailFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_BANNER_FRAGMENT        = VideoDetailBannerFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_CLASSIC_FRAGMENT       = VideoDetailClassicFragment.class.getSimpleName();
    private static final String MAPS_DETAIL_FRAGMENT                = MapsDetailFragment.class.getSimpleName();
    private static final String ABOUT_LIST_CLASSIC                  = AboutListClassic.class.getSimpleName();
    private static final String ABOUT_LIST_IMAGE                    = AboutListImage.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns off the system window transition, so the custom pager animation, or the fade
        // chosen further down, is the only visible entry effect.
        this.overridePendingTransition(0, 0);

        // A saved index takes priority over the launch extra, so recreation keeps the page the
        // user moved to instead of jumping back to the clicked one; on first launch the Intent
        // must have extras.
        if(savedInstanceState != null)
            mSelectedIndex = savedInstanceState.getInt("index");
        else
            mSelectedIndex = getIntent().getExtras().getInt("clickedIndex");

        setContentView(R.layout.article_image_detail_gallery_activity);

        // The adapter gets the list and is set before setCurrentItem, because the pager can only
        // move to a position its adapter reports.
        mImages         = getIntent().getStringArrayListExtra("itemList");
        mPager          = (ViewPager) findViewById(R.id.article_image_detail_gallery_activity_pager);
        mAdapter        = new ArticleImageDetailGalleryPagerAdapter(this, mImages);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        // The listener is added after the initial setCurrentItem, so the index read above stays as
        // it is until the user changes page.
        mPager.addOnPageChangeListener(this);
        // Must be set before getTranslateVector and getScaleRatio run below, since both branch on
        // it.
        mFragClass      = getIntent().getStringExtra("fragClass");

        mCloseButton    = ((ImageButton)findViewById(R.id.article_image_detail_gallery_activity_button));
        // A StateListDrawable uses the first entry whose states match: the first entry covers "not
        // pressed" with the plain cross, and the empty set catches the pressed case with a cross
        // tinted a darker white; swapping them would make the empty set match every state.
        StateListDrawable crossDrawable = new StateListDrawable();
        crossDrawable.addState(new int[] { - android.R.attr.state_pressed }, DataManager.getVectorDrawableFromResource(R.drawable.cross));
        crossDrawable.addState(new int[] { }, new BitmapDrawable(UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.cross)), UiUtils.getDarkenColor(Color.WHITE))));
        mCloseButton.setImageDrawable(crossDrawable);
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes with a fade-out instead of the default exit transition.
                OpenPhotoGalleryActivity.this.finish();
                OpenPhotoGalleryActivity.this.overridePendingTransition(0, R.anim.fade_out);
            }
        });

        // Reads the extra again rather than mFragClass; a missing "fragClass" extra makes this
        // call throw NullPointerException.
        if(!getIntent().getStringExtra("fragClass").equals("unknown")) {
            int translateVector = getTranslateVector();
            float scaleRatio    = getScaleRatio();

            // Passing false lets each child animation keep its own interpolator.
            AnimationSet mAnimationSet = new AnimationSet(false);

            // Starts the pager shifted vertically by translateVector pixels and ends it at its
            // laid-out position, so a negative value makes it come down from above.
            TranslateAnimation mTranslateAnimation  = new TranslateAnimation(0, 0, translateVector, 0);
            // Grows from scaleRatio to full size around the parent's center; for example, 0.8
            // starts the pager at 80% of its size.
            ScaleAnimation mScaleAnimation          = new ScaleAnimation(scaleRatio, 1, scaleRatio, 1, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);

            mAnimationSet.addAnimation(mTranslateAnimation);
            mAnimationSet.addAnimation(mScaleAnimation);

            AlphaAnimation mAlphaAnimation    = new AlphaAnimation(.0f , 1f);
            mAlphaAnimation.setDuration(1000);

            // The set's duration is passed to both children, so the move and the scale finish
            // together in 500 ms while the background fades in over 1000 ms.
            mAnimationSet.setDuration(500);

            if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT)
                    && getIntent().getBooleanExtra("isHeader",false)) {
                mAnimationSet.setDuration(500);
                mAlphaAnimation.setDuration(1000);
            }

            // The background fades on its own so the pager, which is scaling and moving, stays
            // fully opaque.
            this.findViewById(R.id.article_image_detail_gallery_activity_background).startAnimation(mAlphaAnimation);
            mPager.startAnimation(mAnimationSet);
        } else {
            // With no known source position there is no geometry to animate from, so a plain
            // fade-in is used.
            this.overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "index", the key onCreate reads when recreating.
        outState.putInt("index", mSelectedIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the index that onSaveInstanceState stores.
        mSelectedIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * ViewPager's adapter.
     */
    public class ArticleImageDetailGalleryPagerAdapter extends PagerAdapter implements View.OnTouchListener {
        /**
         * Same activity passed in from onCreate; doFling finishes it when the fling ends.
         */
        private Activity                mActivity;
        private ArrayList<String>       mImagesList;
        private LayoutInflater          inflater;

        /**
         * Count and running mean of vertical velocity samples during a drag; reset on release and
         * cancel, and used on release to tell whether the final motion goes against the drag's
         * overall direction.
         */
        private int                     _nbMesures;
        private int                     _averageVelocity;

        /**
         * Gap between the finger's raw Y and the image's top margin at touch-down, so the margin
         * can follow the finger without jumping.
         */
        private int                     _yDelta;

        /**
         * Obtained at the first touch-down and cleared on later ones, so one tracker serves every
         * drag.
         */
        private VelocityTracker         mVelocityTracker            = null;

        /**
         * Takes mPager at construction; onCreate assigns mPager before creating the adapter, so
         * this is the live pager.
         */
        private ViewPager               pager                       = mPager;

        /**
         * Fade level of the dragged image: 1 at touch-down, then set from drag distance; the
         * snap-back and fling animations start from it.
         */
        private float _alpha;

        public ArticleImageDetailGalleryPagerAdapter(Activity activity, ArrayList<String> images) {
            this.mActivity      = activity;
            this.mImagesList    = images;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.article_image_detail_gallery_pager_cell, container, false);

            // The cell layout must hold a TouchImageView with this id; onTouch depends on its zoom
            // level.
            TouchImageView img = ((TouchImageView) view.findViewById(R.id.article_image_detail_gallery_pager_cell_image));

            // Empty callbacks: taps and long presses on a page do nothing here.
            img.setListener(new TouchImageView.ImageTouchListener() {
                @Override
                public void setOnClick() {}

                @Override
                public void setOnLongPress() {}
            });
            // One adapter instance listens to every page, so the drag fields above are shared
            // across pages and reset after each gesture.
            img.setOnTouchListener(this);

            String tempUrl = mImagesList.get(position);

            // The URL at this position is handed to DataManager, which loads it into the image
            // view.
            DataManager.instance().loadItemImage(tempUrl, img, null);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the cell layout's root to be a RelativeLayout, since
            // instantiateItem returns that root.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            return mImagesList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as its key
            // object.
            return view == object;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Drag-to-dismiss runs only in portrait and only on image views; any other touch is
            // still consumed because the method returns true.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && v instanceof TouchImageView) {
                // Raw values are used because the view moves under the finger, and view-relative
                // coordinates would shift with it.
                final int rawY      = (int) event.getRawY();
                // The image's parent must be a RelativeLayout, because the drag moves the image by
                // changing its top margin.
                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                // At any zoom other than 1 the gesture is left alone, so panning a zoomed image
                // never starts a dismiss.
                if(((TouchImageView)v).getCurrentZoom() == 1f) {
                    // Masking drops the pointer index bits so multi-touch actions map to the base
                    // cases.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            if (mVelocityTracker == null)
                                mVelocityTracker = VelocityTracker.obtain();
                            else
                                mVelocityTracker.clear();
                            mVelocityTracker.addMovement(event);

                            // Example: touch-down at rawY 800 with top margin 0 gives 800; a move
                            // to rawY 950 then sets the margin to 150.
                            _yDelta = rawY - lParams.topMargin;
                            _alpha = 1.0f;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mVelocityTracker.addMovement(event);
                            // When you want to determine the velocity, call
                            // computeCurrentVelocity(). Then call getXVelocity()
                            // and getYVelocity() to retrieve the velocity for each pointer ID.
                            mVelocityTracker.computeCurrentVelocity(1000);

                            // Running mean: new = (old × (n − 1) + sample) / n, truncated to int;
                            // with old 200 and n becoming 2, a sample of 400 gives 300.
                            _nbMesures++;

                            _averageVelocity = (int) (_averageVelocity * (_nbMesures - 1) + mVelocityTracker.getYVelocity()) / _nbMesures;

                            // Fades by distance: a top of 300 in a 1200 px pager gives 0.75;
                            // getTop still reflects the last layout, before the new margin below
                            // is applied.
                            _alpha = 1 - Math.abs((float) v.getTop() / (float) pager.getHeight());
                            v.setAlpha(_alpha);
                            lParams.topMargin = rawY - _yDelta;
                            v.setLayoutParams(lParams);

                            break;
                        case MotionEvent.ACTION_UP:
                            GBLog.e(TAG, "VELOCITY : "+ mVelocityTracker.getYVelocity() +" Height : "+getResources().getDisplayMetrics().heightPixels);
                            // Snaps back when the image moved under 30% of pager height and either
                            // the release speed is under 20% of screen height per second or it
                            // opposes the average; e.g. on a 2000 px screen, 300 px/s gives 0.15,
                            // which counts as slow.
                            if ((Math.abs(mVelocityTracker.getYVelocity() / getResources().getDisplayMetrics().heightPixels) < 0.2f || ((mVelocityTracker.getYVelocity() > 0 && _averageVelocity < 0) || (mVelocityTracker.getYVelocity() < 0 && _averageVelocity > 0))) && Math.abs((float) v.getTop() / (float) mPager.getHeight()) < 0.3f) {

                                v.setAlpha(1f);
                                // Snap-back: the view is set opaque, and the animation moves it
                                // from half its margin back to zero and fades from _alpha to 1
                                // over 500 ms.
                                AnimationSet mAnimationSet = new AnimationSet(false);
                                TranslateAnimation mTranslateAnimation = new TranslateAnimation(0, 0, lParams.topMargin / 2, 0);
                                mTranslateAnimation.setDuration(500);
                                mAnimationSet.addAnimation(mTranslateAnimation);
                                AlphaAnimation mAlphaAnimation = new AlphaAnimation(_alpha, 1f);
                                mAlphaAnimation.setDuration(500);
                                mAnimationSet.addAnimation(mAlphaAnimation);

                                v.startAnimation(mAnimationSet);
                                // Fresh MATCH_PARENT params carry a zero top margin, putting the
                                // image back at rest when applied below.
                                lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            } else if (Math.abs((float) v.getTop() / (float) mPager.getHeight()) < 0.35f) {
                                doFling(v);
                            } else {
                                OpenPhotoGalleryActivity.this.finish();
                                OpenPhotoGalleryActivity.this.overridePendingTransition(0, R.anim.fade_out);
                            }

                            // Applies either the reset params or the current ones, then clears the
                            // counters so the next gesture's mean starts fresh.
                            v.setLayoutParams(lParams);
                            _nbMesures = 0;
                            _averageVelocity = 0;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // Cancel restores full opacity and a zero margin at once, without
                            // animation.
                            v.setAlpha(1f);
                            lParams.topMargin = 0;
                            v.setLayoutParams(lParams);
                            _nbMesures = 0;
                            _averageVelocity = 0;
                            break;
                    }
                }
            }
            return true;
        }

        /**
         * Animates the image off in the release direction while fading it to 0.4, then hides it
         * and closes the gallery; it relies on the tracker and averages left by the drag that is
         * ending.
         */
        public void doFling(final View v) {

            RelativeLayout.LayoutParams lParams             = (RelativeLayout.LayoutParams)v.getLayoutParams();

            AnimationSet mAnimationSet      = new AnimationSet(false);

            TranslateAnimation mTranslateAnimation  = null;

            float durationFactor            = 0;
            // The end point is the velocity's sign times pager height / 2.3: with a 2300 px pager
            // and an upward release the image ends 1000 px up, starting from half its current
            // margin.
            mTranslateAnimation         = new TranslateAnimation(0, 0, 0 + lParams.topMargin / 2, (mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity()) ) * pager.getHeight() / 2.3f);


            // With no recorded mean, the release direction, rounded to +1 or −1, stands in as the
            // average.
            _averageVelocity = (_averageVelocity == 0)? Math.round(mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity())) : _averageVelocity;

            // Duration basis is roughly the distance left divided by the mean speed: with a mean
            // of 50, a 2000 px pager and a 200 px margin, (1000 − 100) / 50 = 18, so 180 ms;
            // faster drags give shorter flings.
            final int passParam = Math.round( ( ( (_averageVelocity / Math.abs(_averageVelocity) ) * pager.getHeight() / 2f) - lParams.topMargin / 2) / _averageVelocity );

            mAnimationSet.setInterpolator(new DecelerateInterpolator(2f));

            durationFactor = 10 * passParam;

            mTranslateAnimation.setDuration(Math.round(durationFactor));

            mAnimationSet.addAnimation(mTranslateAnimation);

            AlphaAnimation mAlphaAnimation  = new AlphaAnimation(_alpha, 0.4f);
            mAlphaAnimation.setDuration(Math.round(durationFactor));

            mAnimationSet.addAnimation(mAlphaAnimation);

            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // A view animation does not move the view itself, so the image is hidden
                    // before it can be drawn back at its layout position.
                    v.setVisibility(View.INVISIBLE);
                    mActivity.finish();
                    OpenPhotoGalleryActivity.this.overridePendingTransition(0, R.anim.fade_out);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationStart(Animation animation) {}
            });

            v.startAnimation(mAnimationSet);
        }
    }

    /**
     * Returns the vertical pixel offset that puts the pager's center over the source image's
     * center; the fallback is half the image height minus half the screen height, e.g. 300 − 960 =
     * −660 for a 600 px image on a 1920 px screen, and missing int extras default to 1.
     */
    public int getTranslateVector() {
        int y = 0;

        String mSectionID   = getIntent().getStringExtra("sectionID");

        int imgHeight       = getIntent().getIntExtra("imageHeight",1);
        int webViewTop      = getIntent().getIntExtra("webViewTop",1);
        int offsetTop       = getIntent().getIntExtra("offsetTop",1);
        int scrollY         = 0;

        // Kept for headers and for any fragClass that matches no branch.
        y = (imgHeight / 2) - (UiUtils.getScreenDimensions(this).y / 2);

        if(mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT)) {
            // A density of zero is replaced by 1 so scaled values do not collapse to zero.
            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            if (!getIntent().getBooleanExtra("isHeader", false)) {
                // offsetTop and imgHeight are multiplied by density while webViewTop is not: with
                // density 2, offsetTop 100, imgHeight 200, webViewTop 300, top margin 50 and a
                // 1920 px screen, y = 200 + 200 − 250 − 960 = −810.
                y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
            }
        } else if(mFragClass.equals(ARTICLE_DETAIL_CLASSIC_FRAGMENT)) {
            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            y = Math.round((offsetTop*  scale) + ((imgHeight * scale) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
        } else if(mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT)) {
            // Event, map, about-image and sound sources also subtract their scroll position, so an
            // image scrolled up the page starts higher.
            scrollY = getIntent().getIntExtra("scroll",1);

            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            if (!getIntent().getBooleanExtra("isCover", false)) {
                y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) + webViewTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
            } else {
                // Cover images use the raw height and offset without density scaling.
                y = Math.round(((imgHeight / 2) + offsetTop) - (scrollY - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
            }
        } else if(mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT)) {
            scrollY = getIntent().getIntExtra("scroll",1);

            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            if(!getIntent().getBooleanExtra("isHeader",false)) {
                y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) + webViewTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
            }
        } else if(mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT)) {
            scrollY = getIntent().getIntExtra("scroll",1);

            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            if(!getIntent().getBooleanExtra("isHeader",false)) {
                y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) + webViewTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
            }
        } else if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT)) {
            scrollY = getIntent().getIntExtra("scroll",1);

            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            // Unlike most of the branches with a scroll term, this one has no header check, so
            // headers also get the computed position.
            y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) + webViewTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
            boolean isHeader    = getIntent().getBooleanExtra("isHeader",false);
        } else if(mFragClass.equals(VIDEO_DETAIL_BANNER_FRAGMENT)) {
            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            // Both video branches and the classic about list use the same formula as the articles,
            // with no header check.
            y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
        } else if(mFragClass.equals(VIDEO_DETAIL_CLASSIC_FRAGMENT)) {
            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
        } else if(mFragClass.equals(MAPS_DETAIL_FRAGMENT)) {
            scrollY = getIntent().getIntExtra("scroll",1);

            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            if(!getIntent().getBooleanExtra("isHeader",false)) {
                y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) + webViewTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
            }
        }  else if(mFragClass.equals(ABOUT_LIST_CLASSIC)) {
            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) - (webViewTop - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
        }  else if(mFragClass.equals(ABOUT_LIST_IMAGE)) {
            scrollY = getIntent().getIntExtra("scroll",1);

            float scale = getResources().getDisplayMetrics().density;
            scale = (scale == 0) ? 1 :scale;
            if(!getIntent().getBooleanExtra("isHeader",false)) {
                y = Math.round((offsetTop * scale) + ((imgHeight * scale) / 2) + webViewTop - (scrollY - Settings.getGbsettingsMarginTop(true)) - (UiUtils.getScreenDimensions(this).y / 2));
            }
        }

        return y;
    }

    /**
     * Returns the source image's width as a fraction of screen width: 1 − (image margins + section
     * margins) / screen width.
     */
    public float getScaleRatio(){
        float   scale                   = getResources().getDisplayMetrics().density;
        String  mSectionID              = getIntent().getStringExtra("sectionID");

        // Left and right section margins come from Settings for the "sectionID" extra.
        int     sectionsMarginLeft      = Settings.getGbsettingsSectionsMarginLeft(mSectionID, true);
        int     sectionsMarginRight     = Settings.getGbsettingsSectionsMarginRight(mSectionID, true);
        float   imageDentityScale = 1f;

        // These three sources ignore section margins and count only the image's own margins.
        if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT)
                || mFragClass.equals(MAPS_DETAIL_FRAGMENT)
                || mFragClass.equals(ABOUT_LIST_IMAGE)) {
            sectionsMarginLeft = 0;
            sectionsMarginRight = 0;
        }

        // Image margins are scaled by density; the web view paddings added below are used
        // unscaled.
        int marginLeft          = Math.round(getIntent().getIntExtra("imageMarginLeft", 0) * scale);
        int marginRight         = Math.round(getIntent().getIntExtra("imageMarginRight", 0) * scale);

        if(mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT)) {
            if (!getIntent().getBooleanExtra("isCover", false)) {
                marginLeft      += getIntent().getIntExtra("webViewPaddingLeft", 0);
                marginRight     += getIntent().getIntExtra("webViewPaddingRight", 0);
            } else {
                // Classic event covers drop their image margins, though section margins still
                // count.
                marginLeft      = 0;
                marginRight     = 0;
            }
        }

        int imgDestinationSize  = UiUtils.getScreenDimensions(this).x;

        if(mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT)) {
            if (!getIntent().getBooleanExtra("isHeader", false)) {
                // Example: on a 1080 px screen, image margins of 48 px each plus section margins
                // of 20 px each give 1 − 136 / 1080 ≈ 0.874.
                imageDentityScale   = 1 - (((float)marginLeft + marginRight + sectionsMarginLeft + sectionsMarginRight) / imgDestinationSize);
            }
        }
        else if(mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT)) {
            if(!getIntent().getBooleanExtra("isHeader",false)) {
                imageDentityScale       = 1 - (((float)marginLeft + marginRight + sectionsMarginLeft + sectionsMarginRight) / imgDestinationSize);
            }
        } else if(mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT)) {
            if(!getIntent().getBooleanExtra("isHeader",false)) {
                imageDentityScale       = 1 - (((float)marginLeft + marginRight + sectionsMarginLeft + sectionsMarginRight) / imgDestinationSize);
            }
        } else if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT)
                && getIntent().getBooleanExtra("isHeader",false)) {
            // Podcast headers start at a fixed 60% size; podcast images that are not headers use
            // the last branch.
            imageDentityScale       = 0.6f;
        } else if(mFragClass.equals(MAPS_DETAIL_FRAGMENT)) {
            if(!getIntent().getBooleanExtra("isHeader",false)) {
                imageDentityScale       =  1 - (((float)marginLeft + marginRight + sectionsMarginLeft + sectionsMarginRight) / imgDestinationSize);
            }
        } else if(mFragClass.equals(ABOUT_LIST_IMAGE)) {
            if(!getIntent().getBooleanExtra("isHeader",false)) {
                imageDentityScale       = 1 - (((float)marginLeft + marginRight + sectionsMarginLeft + sectionsMarginRight) / imgDestinationSize);
            }
        } else
            imageDentityScale           = 1 - (((float)marginLeft + marginRight + sectionsMarginLeft + sectionsMarginRight) / imgDestinationSize);

        return imageDentityScale;
    }
}
