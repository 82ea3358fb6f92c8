// Stand-in for the map library (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map that keeps the markers, lines, shapes and camera that the code sets, and draws no tiles
 * (its MapView draws the shapes and markers on a plain ground). Camera changes are reported after
 * the move, on the main thread, as the library does, and once when the map first gets its size
 * (the library's first camera position once the map is loaded). A tap on a marker shows its info window; a
 * tap on the info window reports an info-window click.
 */
public class GoogleMap {

    static final float MIN_ZOOM = 2f;
    /**
     * A fixed ceiling here; in the library the maximum zoom depends on the map type and the area
     * shown.
     */
    static final float MAX_ZOOM = 21f;

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
    private final List<PolygonOptions> mPolygons = new ArrayList<PolygonOptions>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;
    private boolean mMyLocationEnabled;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private OnCameraChangeListener mCameraChangeListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private Marker mInfoWindowMarker;

    private final Marker.Host mMarkerHost = new Marker.Host() {
        @Override
        public void onMarkerChanged(Marker marker) {
            mView.invalidate();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            GoogleMap.this.showInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (mInfoWindowMarker == marker) {
                GoogleMap.this.hideInfoWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return mInfoWindowMarker == marker;
        }
    };

    GoogleMap(MapView view) {
        mView = view;
        view.setMap(this);
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        Marker marker = new Marker(options, mMarkerHost);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    /**
     * Returns nothing here, while the library returns a Polyline that can later be changed or
     * removed.
     */
    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
        mView.invalidate();
    }

    /**
     * Returns nothing here, while the library returns a Polygon that can later be changed or
     * removed.
     */
    public void addPolygon(PolygonOptions options) {
        mPolygons.add(options);
        mView.invalidate();
    }

    /** Removes every marker, line and shape. */
    public void clear() {
        hideInfoWindow();
        mMarkers.clear();
        mPolylines.clear();
        mPolygons.clear();
        mView.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, this);
        mView.requestLayout();
        mView.invalidate();
        notifyCameraChange();
    }

    /**
     * The map has its size: as the library does once the map is loaded, it reports its first
     * camera position.
     */
    void onMapLoaded() {
        notifyCameraChange();
    }

    private void notifyCameraChange() {
        final CameraPosition position = mCamera;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCameraChangeListener != null) {
                    mCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPaddingLeft = left;
        mPaddingTop = top;
        mPaddingRight = right;
        mPaddingBottom = bottom;
        mView.invalidate();
    }

    /** As in the library, this needs a location permission. */
    public void setMyLocationEnabled(boolean enabled) {
        Context app = mView.getContext().getApplicationContext();
        if (enabled
                && app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /** The markers on the map, in the order they were added (what the map keeps; read by tests). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    /** The lines on the map (read by tests). */
    public List<PolylineOptions> getPolylines() {
        return Collections.unmodifiableList(mPolylines);
    }

    /** The shapes on the map (read by tests). */
    public List<PolygonOptions> getPolygons() {
        return Collections.unmodifiableList(mPolygons);
    }

    // ---- info window

    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        if (!mMarkers.contains(marker)) {
            return;
        }
        View window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                if (marker.getTitle() == null) {
                    return;
                }
                LinearLayout texts = new LinearLayout(mView.getContext());
                texts.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(mView.getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                texts.addView(title);
                if (marker.getSnippet() != null) {
                    TextView snippet = new TextView(mView.getContext());
                    snippet.setText(marker.getSnippet());
                    snippet.setTextColor(Color.DKGRAY);
                    texts.addView(snippet);
                }
                contents = texts;
            }
            FrameLayout frame = new FrameLayout(mView.getContext());
            int pad = (int) (8 * getDensity());
            frame.setPadding(pad, pad, pad, pad);
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        // The window is a live view added to the map here; the library draws it as an image, so
        // its inner views neither update nor take clicks of their own.
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoWindowClickListener != null) {
                    mInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        mInfoWindowMarker = marker;
        mView.showInfoWindow(window);
    }

    void hideInfoWindow() {
        if (mInfoWindowMarker != null) {
            mInfoWindowMarker = null;
            mView.showInfoWindow(null);
        }
    }

    Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    List<Marker> markers() {
        return mMarkers;
    }

    // ---- projection (Web Mercator)

    float getDensity() {
        return mView.getResources().getDisplayMetrics().density;
    }

    private int viewWidth() {
        if (mView.getWidth() > 0) {
            return mView.getWidth();
        }
        DisplayMetrics metrics = mView.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    private int viewHeight() {
        if (mView.getHeight() > 0) {
            return mView.getHeight();
        }
        DisplayMetrics metrics = mView.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Width of the part of the map that the padding leaves (before the map is laid out: the screen's). */
    int getViewportWidth() {
        return Math.max(1, viewWidth() - mPaddingLeft - mPaddingRight);
    }

    int getViewportHeight() {
        return Math.max(1, viewHeight() - mPaddingTop - mPaddingBottom);
    }

    /** Where a point is on the map view, in pixels. */
    PointF toScreen(LatLng point) {
        double world = worldSize(mCamera.zoom, getDensity());
        double dx = (mercatorX(point.longitude) - mercatorX(mCamera.target.longitude)) * world;
        if (dx > world / 2) {
            dx -= world;
        } else if (dx < -world / 2) {
            dx += world;
        }
        double dy = (mercatorY(point.latitude) - mercatorY(mCamera.target.latitude)) * world;
        float centerX = mPaddingLeft + getViewportWidth() / 2f;
        float centerY = mPaddingTop + getViewportHeight() / 2f;
        return new PointF((float) (centerX + dx), (float) (centerY + dy));
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double worldSize(float zoom, float density) {
        return 256d * density * Math.pow(2d, zoom);
    }

    static double mercatorX(double longitude) {
        return (longitude + 180d) / 360d;
    }

    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999d, Math.min(0.9999d, sin));
        return 0.5d - Math.log((1d + sin) / (1d - sin)) / (4d * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1d - 2d * mercatorY))));
    }
}
