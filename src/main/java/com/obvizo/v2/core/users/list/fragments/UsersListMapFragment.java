package com.obvizo.v2.core.users.list.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Map page of the users directory, drawn without a map service (none can be used here): the items
 * of the shown page that have a location (latitude, longitude) are placed as named points within
 * the area that holds them all, on a plain background; tapping a point opens its detail.
 */
public class UsersListMapFragment extends Fragment {
    private static final String TAG = UsersListMapFragment.class.getSimpleName();

    private String mSectionId;
    // The located items and their locations (x = longitude, y = latitude), in the same order
    private final List<GBItem> mPlaces = new ArrayList<>();
    private final List<PointF> mLocations = new ArrayList<>();
    private PointsView mPointsView;

    /**
     * Used by the framework when it re-creates the fragment; the section id then comes back from
     * the arguments.
     */
    public UsersListMapFragment() {
    }

    public UsersListMapFragment(String sectionId) {
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPointsView = new PointsView(getActivity());
        return mPointsView;
    }

    @Override
    public void onDestroyView() {
        // The places are kept, so a view made again draws them. refreshMapPoints only redraws
        // while a view exists.
        mPointsView = null;
        super.onDestroyView();
    }

    /**
     * Shows the items of the page on the map in place of the former ones; null shows none.
     */
    public void refreshMapPoints(List<GBItem> items) {
        mPlaces.clear();
        mLocations.clear();
        if (items != null) {
            for (GBItem item : items) {
                // Only GBMaps items are placed, so an index in mPlaces is not the item's index in
                // the list given. openPlace passes mPlaces so the detail screen gets the matching
                // item.
                if (item instanceof GBMaps) {
                    mPlaces.add(item);
                    mLocations.add(new PointF(((GBMaps) item).getLongitude(), ((GBMaps) item).getLatitude()));
                }
            }
        }
        if (mPointsView != null) {
            mPointsView.invalidate();
        }
    }

    private void openPlace(int index) {
        startActivity(NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(getActivity(), mSectionId, mPlaces, index, -1));
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    /**
     * Draws the located items: longitudes from left to right and latitudes from bottom to top,
     * scaled to the view less a padding; a single place (or places on one line) sits in the middle.
     */
    private class PointsView extends View {
        private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mPadding;
        private final float mRadius;
        private final float mTouchRadius;
        // Screen positions of the places at the last drawing, for the taps
        private final List<PointF> mDrawnPoints = new ArrayList<>();

        PointsView(Context context) {
            super(context);
            setBackgroundColor(getResources().getColor(R.color.users_map_background));
            int pointColor = Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId);
            mPointPaint.setColor(pointColor != 0 ? pointColor : getResources().getColor(R.color.users_map_point_color));
            mLabelPaint.setColor(getResources().getColor(R.color.users_map_label_color));
            mLabelPaint.setTextSize(getResources().getDimension(R.dimen.users_map_label_size));
            mPadding = getResources().getDimension(R.dimen.users_map_padding);
            mRadius = getResources().getDimension(R.dimen.users_map_point_radius);
            mTouchRadius = getResources().getDimension(R.dimen.users_map_touch_radius);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Cleared on each drawing so that taps only match points now on screen. With no
            // places, a tap finds nothing.
            mDrawnPoints.clear();
            if (mLocations.isEmpty()) {
                return;
            }
            // -Float.MAX_VALUE is used, not Float.MIN_VALUE (the smallest positive float), so
            // negative longitudes and latitudes can still become the maximum.
            float minLng = Float.MAX_VALUE, maxLng = -Float.MAX_VALUE, minLat = Float.MAX_VALUE, maxLat = -Float.MAX_VALUE;
            for (PointF location : mLocations) {
                minLng = Math.min(minLng, location.x);
                maxLng = Math.max(maxLng, location.x);
                minLat = Math.min(minLat, location.y);
                maxLat = Math.max(maxLat, location.y);
            }
            float width = getWidth() - 2 * mPadding;
            float height = getHeight() - 2 * mPadding;
            for (int i = 0; i < mLocations.size(); i++) {
                PointF location = mLocations.get(i);
                // Example: with longitudes 2, 4 and 6, padding 20 and a width of 300 left after
                // padding, 4 maps to 20 + 2 / 4 * 300 = 170. Equal minimum and maximum would
                // divide by zero, so the middle is used instead.
                float x = mPadding + (maxLng > minLng ? (location.x - minLng) / (maxLng - minLng) * width : width / 2);
                // Latitudes are turned over, since screen y grows downward: the northernmost place
                // sits at y = padding.
                float y = mPadding + (maxLat > minLat ? (maxLat - location.y) / (maxLat - minLat) * height : height / 2);
                mDrawnPoints.add(new PointF(x, y));
                canvas.drawCircle(x, y, mRadius, mPointPaint);
                String title = mPlaces.get(i).getTitle();
                if (title != null) {
                    // The label starts two radii right of the center, and its baseline a third of
                    // the text size lower roughly centers it on the point.
                    canvas.drawText(title, x + 2 * mRadius, y + mLabelPaint.getTextSize() / 3, mLabelPaint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the lifting of the finger opens a place. Returning true for every event, the
            // down event included, is what makes the up event reach this view.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int nearest = -1;
                // Starting at the touch radius, a tap farther than it from every point opens
                // nothing. Among closer points the nearest wins, and a tie goes to the later one.
                float nearestDistance = mTouchRadius;
                for (int i = 0; i < mDrawnPoints.size(); i++) {
                    float distance = (float) Math.hypot(mDrawnPoints.get(i).x - event.getX(), mDrawnPoints.get(i).y - event.getY());
                    if (distance <= nearestDistance) {
                        nearest = i;
                        nearestDistance = distance;
                    }
                }
                if (nearest >= 0) {
                    openPlace(nearest);
                }
            }
            return true;
        }
    }
}
