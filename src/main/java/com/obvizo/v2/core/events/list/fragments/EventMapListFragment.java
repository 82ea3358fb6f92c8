/*
 * Shows one section's events as markers on a Google map. mMap is only set in the map-ready
 * callback registered in onResume; until then refreshEventPoints only logs. refreshEventPoints
 * clears the map and adds one marker for each event that has a non-zero location and an id not
 * already drawn. It records each marker and its event in mCurrentMarkers, widens a running
 * latitude/longitude box, then moves the camera to a configured default area, to the box, or to
 * the single point. Pin icons are requested from DataManager with this fragment as the listener;
 * imageRetrieved finds the marker by event id and swaps in a scaled, tinted bitmap. The fragment
 * also supplies the info window contents, and tapping a window opens that event's detail screen.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * The Fragment containing the MapView for the events Fragment
 *
 */
public class EventMapListFragment extends SupportMapFragment implements IDataManager.ImageListener, GoogleMap.InfoWindowAdapter
{
    private static String TAG = "EventMapListFragment";
    /**
     * The bounds start inverted, with each minimum above and each maximum below any value a marker
     * adds, so the first point sets all four; refreshEventPoints resets them on every call.
     */
    private float latMin = 160f;
    private float lgMin = 180f;
    private float latMax = -160f;
    private float lgMax = -180f;
    private GoogleMap mMap;
    /**
     * Stays empty for a fragment built without arguments, since onCreateView only overwrites it
     * from the arguments.
     */
    private String mSectionId = "";
    /**
     * Keyed by the Marker object the map returns, so an info window click can be mapped straight
     * back to its event.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();
    private int mSubsectionIndex = -1;
    /**
     * Multiplies pin sizes in createScaledPin; set from the display metrics in onResume.
     */
    private float screenDensity = 1f;

    public EventMapListFragment()
    {

    }

    public EventMapListFragment(String sectionId)
    {
        this.mSectionId = sectionId;
        // Kept in the arguments too, for the fragment that the system restores.
        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putString("sectionId", sectionId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getArguments() != null)
        {
            mSectionId = getArguments().getString("sectionId");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        screenDensity = getResources().getDisplayMetrics().density;
        // Any density below 1 truncates to 0 here and is replaced by 1, so 0.75 becomes 1 while
        // 1.5 is kept as 1.5.
        screenDensity = (int) screenDensity == 0 ? 1f : screenDensity;

        // Registered again on every resume; mMap stays null until the callback fires.
        getMapAsync(new OnMapReadyCallback()
        {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // My location is enabled only when location permission is granted.
                if (mMap != null)
                {
                    if (PermissionsUtils.isLocationPermissionGranted())
                    {
                        mMap.setMyLocationEnabled(true);
                    }
                    // The top padding equals the collapsed navbar height, so the map's own
                    // controls and camera centre sit below the navbar.
                    mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
                    {

                        @Override
                        public void onInfoWindowClick(Marker marker)
                        {
                            // Find which event was actually clicked and start the activity
                            if (mCurrentMarkers != null)
                            {
                                // Returns null for a marker that is no longer tracked, for example
                                // after a refresh cleared mCurrentMarkers, and then nothing opens.
                                GBMapMarkerKeeper eventMarker = mCurrentMarkers.get(marker);
                                if (eventMarker != null)
                                {
                                    // The detail intent takes a list and a start index, so the
                                    // single event goes into a one-element list opened at index 0.
                                    ArrayList<GBEvent> fakeList = new ArrayList<>(1);
                                    fakeList.add(eventMarker.getItem());
                                    Activity activity = getActivity();
                                    activity.startActivity(
                                            NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, fakeList, 0,
                                                    activity));
                                    activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                                            R.anim.activity_forward_exit_lateral_animation);

                                }
                            }
                        }
                    });

                }
                else
                {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });
        super.onResume();
    }

    private void setMaxAndMinLatAndLg(final float lat, final float lg)
    {
        // Widens the box to include the point; each call can only grow it.
        latMax = Math.max(lat, latMax);
        latMin = Math.min(lat, latMin);

        lgMax = Math.max(lg, lgMax);
        lgMin = Math.min(lg, lgMin);
    }

    private boolean hasMarkerForEvent(String eventId)
    {
        // A linear scan over all tracked markers, run once per event during a refresh.
        for (GBMapMarkerKeeper keeper : mCurrentMarkers.values())
        {
            if (eventId.equals(keeper.getPlaceId()))
                return true;
        }
        return false;
    }

    /**
     * Clean previous pins (and markers) and sets the new ones
     */
    public void refreshEventPoints(List<GBEvent> mapListItems, int subsectionIndex)
    {
        if (mMap != null)
        {
            mSubsectionIndex = subsectionIndex;
            // clear removes every marker from the map, so the tracking map is cleared alongside it
            // to keep the two in step.
            mMap.clear();
            mCurrentMarkers.clear();

            latMin = 160f;
            lgMin = 180f;
            latMax = -160f;
            lgMax = -180f;

            if (mapListItems != null && mapListItems.size() != 0)
            {

                final int nbPoints = mapListItems.size();
                mMap.setInfoWindowAdapter(this);

                for (int i = 0; i < nbPoints; i++)
                {
                    GBEvent eventItem = mapListItems.get(i);

                    final float longitude = Float.valueOf(eventItem.getLongitude());
                    final float latitude = Float.valueOf(eventItem.getLatitude());

                    // Only a point with both coordinates at 0 is skipped; latitude 0 with
                    // longitude 5 still gets a marker.
                    if ((latitude != 0) || (longitude != 0))
                    {
                        final LatLng gps = new LatLng(latitude, longitude);

                        //We're adding a new one !
                        if (!hasMarkerForEvent(eventItem.getId()))
                        {

                            // Marker is placed without any icon for the moment. It will be added later if possible
                            Marker newMarker = mMap.addMarker(new MarkerOptions().position(gps).title(eventItem.getTitle()).snippet(eventItem.getAddress()));
                            // The keeper links the marker to its event id, list index, icon URL,
                            // icon colour and the event itself, for later icon updates and click
                            // handling.
                            GBMapMarkerKeeper marker = new GBMapMarkerKeeper(newMarker, eventItem.getId(), i, eventItem.getPinIconUrl(),
                                    eventItem.getPinIconColor(), eventItem);
                            mCurrentMarkers.put(newMarker, marker);

                            // Only events that produced a marker widen the camera box.
                            setMaxAndMinLatAndLg(latitude, longitude);

                            if (eventItem.getPinIconUrl() != null)
                            {
                                // The icon arrives later through imageRetrieved; until then the
                                // marker keeps the default pin.
                                DataManager.instance().getItemPhoto(eventItem.getId(), eventItem.getPinIconUrl(), this,
                                        -1, -1);
                            }
                        }
                    }
                }

                // Without a single marker the bounds are still inverted, so there is nothing to
                // fit the camera to.
                if (mCurrentMarkers.isEmpty())
                {
                    GBLog.w(TAG, "No places to draw");
                    return;
                }

                // Southwest corner is (latMin, lgMin) and northeast corner is (latMax, lgMax).
                final LatLngBounds latLng = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
                GBLog.d(TAG, "mins: " + latMin + " " + lgMin + " maxs: " + latMax + " " + lgMax);

                // The one-pixel scrollBy below causes a camera change that runs this listener
                // once; the listener then removes itself, so later user pans are left alone.
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
                {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition)
                    {
                        float defaultLat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                        float defaultLon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                        int defaultZoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);

                        // A default area is used unless either configured coordinate equals -180f.
                        if (defaultLat != -180f && defaultLon != -180f)
                        {
                            // Clamps the zoom to the range 2 to 21, so 25 becomes 21 and 0 becomes
                            // 2.
                            defaultZoom = Math.max(2, defaultZoom);
                            // 21 is the max zoom available on GMaps V2
                            defaultZoom = Math.min(21, defaultZoom);
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultLat, defaultLon), defaultZoom));
                        }
                        else if (nbPoints > 1)
                        {
                            // Fits all markers with 70 pixels of padding on each side.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLng, 70));
                        }
                        else
                        {
                            // Zoom 17 seems ok
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                        }
                        mMap.setOnCameraChangeListener(null);
                    }
                });

                mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
            }
            else
            {
                // Also reached when the list is null.
                GBLog.w(TAG, "No places to draw");
            }
        }
        else
        {
            GBLog.w(TAG, "Map is null");
        }

    }


    // InfoWindowAdapter methods

    @Override
    public View getInfoContents(Marker marker)
    {
        // Getting view of maps_infos_window.xml
        View v = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);


        final TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        final TextView subtitle = (TextView) v.findViewById(R.id.maps_info_subtitle);
        final ImageView icone = (ImageView) v.findViewById(R.id.maps_info_icon);

        // Title and snippet were set from the event title and address when the marker was added.
        title.setText(marker.getTitle());
        subtitle.setText(marker.getSnippet());
        icone.setColorFilter(Color.GRAY);

        return v;
    }


    @Override
    public View getInfoWindow(Marker marker)
    {
        // Returning null here makes the map use its default frame around the view from
        // getInfoContents.
        return null;
    }

    // ImageListener methods

    @Override
    public void imageRetrieved(String id, String path)
    {
        GBLog.i(TAG, "image retrieved: " + path + "    id = " + id);
        updateMarker(id, path);
    }

    // Internal
    private void updateMarker(String id, String path)
    {
        // Does nothing once the markers are gone, for example when an icon arrives after a refresh
        // found no places.
        if (mMap != null && !mCurrentMarkers.isEmpty())
        {
            GBMapMarkerKeeper currentIcon = null;
            boolean found = false;
            Iterator<GBMapMarkerKeeper> iter = mCurrentMarkers.values().iterator();
            // Stops at the first keeper whose place id matches; hasMarkerForEvent keeps each id to
            // at most one marker per refresh.
            while (iter.hasNext() && found == false)
            {
                currentIcon = iter.next();
                if (id.contentEquals(currentIcon.getPlaceId()))
                    found = true;
            }

            if (found)
            {
                try
                {
                    // decodeFile returns null for an unreadable file; createScaledPin then throws,
                    // and the catch below logs it and the marker keeps its current icon.
                    final Bitmap bitmap = BitmapFactory.decodeFile(path);
                    currentIcon.getMarker().setIcon(BitmapDescriptorFactory
                            .fromBitmap(UiUtils.createColoredBitmap(createScaledPin(bitmap), currentIcon.getPinIconColor())));
                    // Centres the icon on the point instead of the default bottom-centre anchor.
                    currentIcon.getMarker().setAnchor(0.5f, 0.5f);
                }
                catch (Exception e)
                {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * scales down the bmp for performance.
     */
    private Bitmap createScaledPin(Bitmap bmp)
    {
        // Scales both sides by density / 4.5. Example: a 90 px icon at density 3 becomes 90 * 3 /
        // 4.5 = 60 px.
        return Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * screenDensity / 4.5f),
                (int) (bmp.getHeight() * screenDensity / 4.5f), true);
    }

}
