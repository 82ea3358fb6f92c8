package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView showing its whole image (zoom 1) that the user zooms with a pinch, up to MAX_ZOOM, or
 * with a double tap, which switches between DOUBLE_TAP_ZOOM and the whole image; a zoomed image
 * is moved with one finger. A single tap and a long press are told to the ImageTouchListener.
 * While the zoomed image can still move sideways, a parent ViewPager leaves the swipe to it.
 */
public class TouchImageView extends ImageView {
    private static final String TAG = TouchImageView.class.getSimpleName();

    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix mMatrix = new Matrix();
    private final RectF mImageRect = new RectF();
    private float mCurrentZoom = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private ImageTouchListener mListener;

    public TouchImageView(Context context) {
        super(context);
        initGestures(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGestures(context);
    }

    private void initGestures(Context context) {
        // The ImageView applies setImageMatrix only with the MATRIX scale type; every zoom and pan
        // here depends on it.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Taking the down event lets the detector go on to report the scroll, the taps and
                // the long press.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.setOnClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mListener != null) {
                    mListener.setOnLongPress();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1, not only DOUBLE_TAP_ZOOM, goes back to the whole image.
                if (mCurrentZoom > 1f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning waits while a pinch is in progress, so it does not pull against the
                // focus point, and at zoom 1 one finger moves nothing.
                if (mCurrentZoom > 1f && !mScaleDetector.isInProgress()) {
                    // The distances run from the current point back to the last one, so they are
                    // negated to follow the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepImageInView();
                }
                return true;
            }
        });
        // The call from the super constructor returned early, so the fit is applied here once the
        // fields exist.
        fitImage();
    }

    public void setListener(ImageTouchListener listener) {
        mListener = listener;
    }

    /**
     * Zoom of the image: 1 when the whole image is shown.
     */
    public float getCurrentZoom() {
        return mCurrentZoom;
    }

    /**
     * Shows the whole image again, e.g. after a new image was loaded.
     */
    public void refresh() {
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector goes first, so isInProgress already counts this event when the
        // gesture detector reports a scroll.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Every event is taken so that the view receives the rest of each gesture.
        return true;
    }

    /**
     * True while the zoomed image has a hidden part on that side, so that the pager does not take
     * the swipe.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mCurrentZoom <= 1f || !computeImageRect()) {
            return false;
        }
        // For example, an image mapped from -100 to 500 in a 300 wide view can still move both
        // ways.
        return direction < 0 ? mImageRect.left < 0f : mImageRect.right > getWidth();
    }

    /**
     * Scales and centres the image so that it fits whole in the view: zoom 1.
     */
    private void fitImage() {
        // setImageDrawable runs inside the ImageView constructor, before the fields exist.
        if (mMatrix == null) {
            return;
        }
        mCurrentZoom = 1f;
        mMatrix.reset();
        Drawable drawable = getDrawable();
        // Without an image, or before layout, the matrix stays the identity and the zoom is still
        // 1.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            mImageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // CENTER keeps the aspect ratio: a 1000×500 image in a 500×500 view scales by 0.5 and
            // sits 125 from the top.
            mMatrix.setRectToRect(mImageRect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(mMatrix);
    }

    /**
     * Zooms by factor around the focus point, the zoom staying between 1 and MAX_ZOOM.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        // Only the top is clamped here; anything at or below 1 refits.
        float zoom = Math.min(mCurrentZoom * factor, MAX_ZOOM);
        if (zoom <= 1f) {
            fitImage();
            return;
        }
        // The applied factor is the ratio of the clamped zoom to the old one. From 2.5 by 1.5, the
        // zoom stops at 3 and the matrix scales by 1.2.
        float appliedFactor = zoom / mCurrentZoom;
        mCurrentZoom = zoom;
        mMatrix.postScale(appliedFactor, appliedFactor, focusX, focusY);
        keepImageInView();
    }

    /**
     * Moves the image so that it leaves no empty border on a side where it is larger than the
     * view, and centres it on an axis where it is smaller.
     */
    private void keepImageInView() {
        // Without an image, the matrix is set as it is.
        if (computeImageRect()) {
            mMatrix.postTranslate(axisShift(mImageRect.left, mImageRect.right, getWidth()),
                    axisShift(mImageRect.top, mImageRect.bottom, getHeight()));
        }
        setImageMatrix(mMatrix);
    }

    private float axisShift(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            // A side no larger than the view is centred: an image 200 wide starting at 30 in a 300
            // wide view moves by 20, to start at 50.
            return (viewSize - (end - start)) / 2f - start;
        }
        // A larger side never shows a gap: its start is pulled back to 0, or its end out to the
        // view's edge.
        if (start > 0f) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0f;
    }

    /**
     * Puts the displayed bounds of the image in mImageRect; false without an image.
     */
    private boolean computeImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        // The image's own bounds, mapped through the current matrix, give where it is drawn on
        // screen.
        mImageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(mImageRect);
        return true;
    }

    /**
     * Told of a single tap (setOnClick) and of a long press (setOnLongPress) on the image.
     */
    public interface ImageTouchListener {
        void setOnClick();

        void setOnLongPress();
    }
}
