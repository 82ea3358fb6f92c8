/*
 * Shows one section's configured points on a Google map inside a bordered, tinted container.
 * onCreateView pads the content below the navbar and colours the container and its four border
 * views. It then adds the nested MapFragment as a child fragment. When the host is a swipe root
 * activity, the panel callbacks swap the map container for a progress bar while the panel moves or
 * stays open. MapFragment gets the map asynchronously, adds one marker per point, and widens a
 * lat/lng box as it goes. On the first camera change it positions the camera once.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapSingle extends SimpleNavbarFragment implements SlidingPaneLayout.PanelSlideListener {

	private static final String TAG = "MapSingle";

	private ProgressBar mapProgress;
	private RelativeLayout borderContainer;

	public MapSingle(String sectionId)
	{
		super(sectionId, -1);
	}

	public MapSingle()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);


		/*
		 * Set correct margins
		 */
		int leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId,true);
		// The navbar height is added to the configured top margin so the map begins below the
		// navbar.
		int topMargin = Settings.getGbsettingsSectionsMarginTop(mSectionId,true) + mNavbar.getNavBarHeight();
		int rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId,true);
		int bottomMargin = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		getContentView().setPadding(leftMargin, topMargin , rightMargin, bottomMargin);

		inflater.inflate(R.layout.map_fragment, getContentView());

		mapProgress = (ProgressBar) view.findViewById(R.id.map_progress);


		borderContainer = (RelativeLayout) view.findViewById(R.id.border_container);
		borderContainer.setBackgroundColor(UiUtils.addOpacity(
				Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));


		// The map is added before the border colours and visibility are set; the commit that
		// attaches it runs later, asynchronously.
		addMap(borderContainer);

		/*
		 * Add border if needed
		 */

		int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		view.findViewById(R.id.cell_border_top).setBackgroundColor(borderColor);
		view.findViewById(R.id.cell_border_left).setBackgroundColor(borderColor);
		view.findViewById(R.id.cell_border_right).setBackgroundColor(borderColor);
		view.findViewById(R.id.cell_border_bottom).setBackgroundColor(borderColor);

		// In either swipe host the progress bar shows until a panel callback reveals the map; only
		// in other hosts is the container made visible here.
		if (getActivity() instanceof SwipeRootBrowsingActivity) {
			mapProgress.setVisibility(View.VISIBLE);
		}
		else if (getActivity() instanceof LittleSwipeRootBrowsingActivity) {
			mapProgress.setVisibility(View.VISIBLE);
		}
		else {
			mapProgress.setVisibility(View.INVISIBLE);
			borderContainer.setVisibility(View.VISIBLE);
		}

		return view;
	}

	private void addMap(RelativeLayout border)
	{
		// The container keeps its layout id so a restored child map fragment finds its target;
		// a map already restored into the child manager is reused.
		border.setId(R.id.border_container);
		if (getChildFragmentManager().findFragmentByTag("map") != null) {
			return;
		}

		MapFragment map = new MapFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", mSectionId);
		map.setArguments(args);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// The "map" tag is what the lookup above uses to find an existing map.
		transaction.add(border.getId(), map, "map");

		transaction.commit();
	}

	/**
	 * isOpen is ignored, and every start of a slide hides the map behind the progress bar.
	 */
	public void onSwipeAnimationStart(boolean isOpen) {
		mapProgress.setVisibility(View.VISIBLE);
		borderContainer.setVisibility(View.INVISIBLE);
	}

	public void onSwipeAnimationEnd(boolean isOpen) {
		// An open panel keeps the map hidden, and a closed one shows it again, e.g. onPanelClosed
		// passes false, so the container becomes VISIBLE.
		mapProgress.setVisibility(isOpen ? View.VISIBLE : View.INVISIBLE);
		borderContainer.setVisibility(isOpen ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onPanelClosed(View arg0) {


		onSwipeAnimationEnd(false);

	}

	@Override
	public void onPanelOpened(View arg0) {

		onSwipeAnimationEnd(true);

	}

	@Override
	public void onPanelSlide(View arg0, float arg1) {

		// This is called on every slide step, so the map stays hidden for the whole drag.
		onSwipeAnimationStart(false);
	}

	@Override
	protected boolean isNavbarCollapsed()
	{
		return true;
	}

	/**
	 * A static nested class, so the system can recreate it without an outer instance; the section
	 * id reaches it only through the "sectionId" argument set in addMap.
	 */
	public static class MapFragment extends SupportMapFragment
	{
		private GoogleMap mMap;
		private String mSectionId;

		/**
		 * Start inverted so the first point sets both min and max.
		 */
		private float latMin = 90f;
		private float lgMin = 180f;
		private float latMax = -90f;
		private float lgMax = -180f;

		@Override
		public void onResume()
		{
			// The arguments are read on each resume, and the map callback is registered again each
			// time.
			mSectionId = getArguments().getString("sectionId");
			getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					mMap = googleMap;

					// Markers are added only when the map exists and location permission is
					// granted; in every other case only the warning below is logged.
					if (mMap != null && PermissionsUtils.isLocationPermissionGranted())
					{

						/*
						 * Add Markers to the map
						 */

						int pointsCount = Settings.getGbsettingsSectionsPointsCount(mSectionId);

						// With zero points, no markers or listeners are added and the camera is
						// left untouched.
						if(pointsCount > 0)
						{
							for (int i = 0 ; i < pointsCount; i++)
							{

								float longitude = Settings.getGbsettingsSectionsPointsLongitude(mSectionId,i);
								float latitude = Settings.getGbsettingsSectionsPointsLatitude(mSectionId,i);
								String locationName = Settings.getGbsettingsSectionsPointsLocation(mSectionId, i);
								String address = Settings.getGbsettingsSectionsPointsAddress(mSectionId, i);

								LatLng loc = new LatLng(latitude, longitude);

								Marker mark = mMap.addMarker(new MarkerOptions().position(loc).title(locationName).snippet(address));
								// Google Maps shows only one info window at a time, so the last
								// point's window is the one left open.
								mark.showInfoWindow();
								// Example: points (48.8, 2.3) and (45.7, 4.8) leave latMin 45.7,
								// latMax 48.8, lgMin 2.3, lgMax 4.8.
								setMaxAndMinLatAndLg(latitude, longitude);
							}

							mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
								@Override
								public void onInfoWindowClick(Marker marker) {
									// Tapping an info window builds a maps URL with the marker's
									// position as saddr and opens it with ACTION_VIEW in whatever
									// app handles it.
									String uri = "http://maps.google.com/maps?saddr=" + marker.getPosition().latitude + "," + marker.getPosition().longitude;
									Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
									startActivity(intent);
								}
							});

							// The southwest corner is (latMin, lgMin) and the northeast corner is
							// (latMax, lgMax).
							final LatLngBounds placesBounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));

							/*
							 * Add a camera listener on the map
							 * it will set the boundaries of the map
							 */

							GBLog.d(TAG, "mins: " + latMin + " " + lgMin + " maxs: " + latMax + " " + lgMax);

							// newLatLngBounds fails before the map has been laid out, so the
							// camera is moved inside the first camera change callback rather than
							// right away.
							mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

								@Override
								public void onCameraChange(CameraPosition cameraPosition) {


									float defaultMapLatitude = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
									float defaultMapLongitude = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
									int zoomLevel = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);

									// If either default coordinate equals -180, the default area
									// is ignored and the camera uses the points instead.
									if (defaultMapLatitude != -180 && defaultMapLongitude != -180)
									{
										// The zoom is clamped to 2..21, e.g. a setting of 0
										// becomes 2 and 25 becomes 21.
										zoomLevel = Math.min(Math.max(2, zoomLevel), 21);
										mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
												new LatLng(defaultMapLatitude, defaultMapLongitude), zoomLevel));

									}
									else if (pointsCount > 1)
									{
										// The camera fits all points with 70 px of padding around
										// the box.
										mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(placesBounds, 70));
									}
									else
									{
										// With one point, the min and max are both that point, so
										// (latMax, lgMax) is the point itself, shown at zoom 17.
										mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
												new LatLng(latMax, lgMax), 17.0f));
									}

									// Clearing the listener makes the positioning happen once, so
									// later pans and zooms by the user are not undone.
									mMap.setOnCameraChangeListener(null);
								}
							});
						}
					}
					else
					{
						GBLog.w(TAG, "Map is null");
					}

				}
			});


			super.onResume();
		}

		private void setMaxAndMinLatAndLg(float lat, float lg)
		{
			latMax = Math.max(lat, latMax);
			latMin = Math.min(lat, latMin);

			lgMax = Math.max(lg, lgMax);
			lgMin = Math.min(lg, lgMin);

		}


	}
}
