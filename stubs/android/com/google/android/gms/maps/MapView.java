// Stand-in for the map library (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * The view of a GoogleMap: a plain ground (no tiles) with the map's shapes, lines and markers drawn
 * where the camera puts them, and the info window of the selected marker above it.
 */
public class MapView extends FrameLayout {

    private GoogleMap mMap;
    private boolean mLoaded;
    private View mInfoWindow;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
        setClickable(true);
        // A flat ground colour fills the view where the library's MapView draws map tiles.
        setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
    }

    void setMap(GoogleMap map) {
        mMap = map;
    }

    /** As the library's map, it takes all the room its parent gives, even in wrap_content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mLoaded && w > 0 && h > 0 && mMap != null) {
            mLoaded = true;
            mMap.onMapLoaded();
        }
    }

    void showInfoWindow(View window) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindow = window;
        if (window != null) {
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = mMap != null ? mMap.getInfoWindowMarker() : null;
        if (mInfoWindow != null && marker != null) {
            PointF at = mMap.toScreen(marker.getPosition());
            float[] box = marker.draw(null, at.x, at.y, mMap.getDensity());
            int w = mInfoWindow.getMeasuredWidth();
            int h = mInfoWindow.getMeasuredHeight();
            int l = (int) ((box[0] + box[2]) / 2f - w / 2f);
            int t = (int) box[1] - h;
            mInfoWindow.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMap == null) {
            return;
        }
        float density = mMap.getDensity();
        for (PolygonOptions polygon : mMap.getPolygons()) {
            Path path = path(polygon.getPoints(), true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(polygon.getFillColor());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(polygon.getStrokeColor());
            mPaint.setStrokeWidth(polygon.getStrokeWidth());
            canvas.drawPath(path, mPaint);
        }
        for (PolylineOptions line : mMap.getPolylines()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path(line.getPoints(), false), mPaint);
        }
        for (Marker marker : mMap.getMarkers()) {
            PointF at = mMap.toScreen(marker.getPosition());
            marker.draw(canvas, at.x, at.y, density);
        }
    }

    private Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF p = mMap.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    /** A tap on a marker shows its info window; a tap elsewhere hides it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is read, so any lift, even one ending a drag, is taken as a tap.
        // Unlike the library's map, dragging and pinching never pan or zoom the camera here. The
        // camera moves only through GoogleMap.moveCamera.
        if (event.getAction() == MotionEvent.ACTION_UP && mMap != null) {
            List<Marker> markers = mMap.getMarkers();
            float slop = 8 * mMap.getDensity();
            // Markers are tested from the last added to the first, the same order as the markers
            // drawn on top. With a 3x density the slop is 24 px. A default 66 px disc anchored at
            // (100, 200) therefore takes taps from x 43 to 157 and y 110 to 224.
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                PointF at = mMap.toScreen(marker.getPosition());
                float[] box = marker.draw(null, at.x, at.y, mMap.getDensity());
                if (event.getX() >= box[0] - slop && event.getX() <= box[2] + slop
                        && event.getY() >= box[1] - slop && event.getY() <= box[3] + slop) {
                    marker.showInfoWindow();
                    performClick();
                    return true;
                }
            }
            mMap.hideInfoWindow();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
