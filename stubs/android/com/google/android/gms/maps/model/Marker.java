// Stand-in for the map library's model (the Google Maps API is served only in a form this code can't use).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A marker on a map, made by GoogleMap.addMarker. It keeps its position, texts, icon and anchor,
 * and draws itself where the map puts it.
 */
public final class Marker {

    /** The map that holds a marker: told when the marker changes or asks for its info window. */
    public interface Host {
        void onMarkerChanged(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Host mHost;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;

    public Marker(MarkerOptions options, Host host) {
        mHost = host;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mSnippet = options.mSnippet;
        mIcon = options.mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        mHost.onMarkerChanged(this);
    }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
        mHost.onMarkerChanged(this);
    }

    public void showInfoWindow() {
        mHost.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mHost.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mHost.isInfoWindowShown(this);
    }

    /**
     * Draws the marker with its anchor on (x, y) and returns the drawn box [left, top, right,
     * bottom]. Without an icon it is the default pin: a disc in its hue (red by default).
     */
    public float[] draw(Canvas canvas, float x, float y, float density) {
        Bitmap bitmap = mIcon != null ? mIcon.mBitmap : null;
        float width = bitmap != null ? bitmap.getWidth() : 22f * density;
        float height = bitmap != null ? bitmap.getHeight() : 22f * density;
        float left = x - mAnchorU * width;
        float top = y - mAnchorV * height;
        if (canvas != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, left, top, paint);
            } else {
                float hue = mIcon != null ? mIcon.mHue : 0f;
                paint.setColor(Color.HSVToColor(new float[] {hue, 0.85f, 0.9f}));
                canvas.drawCircle(left + width / 2f, top + height / 2f, width / 2f, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(left + width / 2f, top + height / 2f, width / 2f, paint);
            }
        }
        return new float[] {left, top, left + width, top + height};
    }
}
