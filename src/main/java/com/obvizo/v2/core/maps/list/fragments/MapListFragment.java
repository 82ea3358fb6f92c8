/*
 * Shows a section's places as markers on a Google map, together with GeoJSON or KML shapes that
 * load in the background. The geo data arrives through drawOnMap, which stores the first list it
 * gets, and refreshMapPoints redraws that list before adding one marker per item. Marker icons
 * download through DataManager; imageRetrieved swaps each pending marker's icon, using a memory
 * cache. Every drawn point widens the shared lat/lng bounds, and adjustZoom uses them to place the
 * camera. Tapping an item marker's info window opens the detail screen with every item id in
 * marker order.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.NavigationDataSetStyle;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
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
 * The lint suppression covers getInfoContents, which inflates its layout with a null parent.
 */
@SuppressLint("InflateParams")
public class MapListFragment extends SupportMapFragment implements IDataManager.ImageListener, MapUtils.LoadGeojsonAsyncTask.OnReadyToDrawListener, GoogleMap.InfoWindowAdapter{

	private static String TAG = "MapListFragment";

	/**
	 * The bounds start inverted (min 160/180, max -160/-180) so the first point evaluated sets both
	 * min and max; resetMapBounds must restore exactly these values.
	 */
	private float latMin = 160;
	private float lgMin = 180;
	private float latMax = -160;
	private float lgMax = -180;
	/**
	 * Key for every Settings lookup; restored from the arguments in onCreateView.
	 */
	private String mSectionId = "";
	/**
	 * Stays -1 until refreshMapPoints sets it, and is forwarded to the detail screen.
	 */
	private int mSubsectionIndex = -1;
	/**
	 * Scale factor used by createScaledPin and by the geo-data markers.
	 */
	private float screenDensity = 1;
	/**
	 * Null until onMapReady runs; each drawing method checks it first and logs or stashes data
	 * when it is missing.
	 */
	private GoogleMap mMap;
	/**
	 * Keys are an icon file path joined with the pin color, so each path and color pair is decoded
	 * and tinted once.
	 */
	private LruCache<String, Bitmap> mIconsCache;

	/**
	 * A LinkedHashMap keeps insertion order, so iterating it lists ids in the same order as the
	 * item index stored in each keeper.
	 */
	private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<Marker, GBMapMarkerKeeper>();
	/**
	 * mMap.clear() also wipes shapes, so this stored copy is what refreshMapPoints draws again.
	 */
	private ArrayList<NavigationDataSet> mNavigationDataSets = new ArrayList<NavigationDataSet>();


	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must
	 * remain.
	 */
	public MapListFragment() {
	}
	
	public MapListFragment(String sectionId) {
		mSectionId = sectionId;
		// Kept in the arguments too, for the fragment that the system restores.
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A restored fragment only has its arguments, so the section id is read back from them
		// here.
		if (getArguments() != null) {
			mSectionId = getArguments().getString("sectionId");
		}
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// The background load only starts when a GeoJSON or KML URL is configured; its result
		// comes back through drawOnMap.
		if (Utils.isStringValid(Settings.getGbsettingsSectionGeojsonurl(mSectionId)) || Utils.isStringValid(Settings.getGbsettingsSectionsKmlUrl(mSectionId))) {
			new MapUtils.LoadGeojsonAsyncTask(mSectionId, this, getActivity()).execute();
		}
		
		// The size counts kilobytes, since sizeOf returns getByteCount()/1024: 4 MB of icons.
		mIconsCache = new LruCache<String, Bitmap>(4 * 1024) {
		    @Override
		    protected int sizeOf(String key, Bitmap bitmap) {
		        return bitmap.getByteCount() / 1024;
		    }
		};
		
		return v;
	}
	
	/**
	 * Returns the live map, so callers see later changes and clears.
	 */
	public Map<Marker, GBMapMarkerKeeper> getCurrentMarkers() {
		return mCurrentMarkers;
	}

	@Override
	public void onResume() {
		screenDensity = getResources().getDisplayMetrics().density;
		// The cast truncates, so a density of 0.75 gives 0 and is also replaced by 1.
		if ((int) screenDensity == 0) {
			screenDensity = 1;
		}

		// The map arrives later on the main thread; until then mMap stays null and
		// refreshMapPoints does nothing.
		getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mMap = googleMap;
				// My location is enabled only when location permission is granted.
				if (mMap != null) {
					if (PermissionsUtils.isLocationPermissionGranted()) {
						mMap.setMyLocationEnabled(true);
					}
					int sideFabSize = getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size);
					int sideFabPadding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
					int topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
					// Top padding clears the collapsed navbar and bottom padding clears the
					// floating button plus its margin, so controls and fitted bounds avoid both.
					mMap.setPadding(0, topMargin, 0, sideFabSize + sideFabPadding);
					
					mMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
				} else {
					GBLog.w(TAG, "Map is null");
				}
			}
		});

		super.onResume();
	}

	/**
	 * Widens the bounds to include the point; with the inverted start values, the first point sets
	 * min and max alike.
	 */
	private void evaluateMaxAndMinLatAndLg(float lat, float lg) {
		latMax = Math.max(lat, latMax);
		latMin = Math.min(lat, latMin);

		lgMax = Math.max(lg, lgMax);
		lgMin = Math.min(lg, lgMin);
	}

	/**
	 * Narrows the doubles to floats, which is the precision the bounds fields hold.
	 */
	private void evaluateMaxAndMinLatAndLg(LatLng point) {
		evaluateMaxAndMinLatAndLg((float) point.latitude, (float) point.longitude);
	}

	private void resetMapBounds() {
		latMin = 160;
		lgMin = 180;
		latMax = -160;
		lgMax = -180;
	}

	/**
	 * Each item must be a GBMaps, because of the cast below. The map is cleared and rebuilt from
	 * scratch on every call, so calling it again replaces all markers rather than adding to them.
	 */
	public void refreshMapPoints(List<GBItem> items, int subsectionIndex) {

		if (mMap != null) {
			mSubsectionIndex = subsectionIndex;

			// Clears shapes as well as markers, which is why the stored geo data is redrawn next.
			mMap.clear();
			mCurrentMarkers.clear();
			// Reset comes before drawOnMap, so the geo-data points and the items together decide
			// the final bounds.
			resetMapBounds();

			drawOnMap(mNavigationDataSets);

			if ((items != null) && (!items.isEmpty())) {
				
				int size = items.size();
				GBMaps tmpMap = null;
				LatLng latLng = null;
				Marker marker = null;
				
				mMap.setInfoWindowAdapter(this);
				
				Bitmap defaultPin = null;
				// The default pin is fetched once per refresh and shared by every item that has no
				// icon URL of its own.
				if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
					defaultPin = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
				}
				BitmapDescriptor defaultBitmap = null;
				if (defaultPin != null) { 
					// The default pin is scaled for the density, then tinted with the section's
					// default pin color.
					defaultBitmap = BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(createScaledPin(defaultPin),Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId)));
				}

				for (int i = 0; i < size; i++) {
					tmpMap = (GBMaps) items.get(i);
					
					float lg = tmpMap.getLongitude();
					float lat = tmpMap.getLatitude();
					latLng = new LatLng(lat, lg);
					marker = mMap.addMarker(new MarkerOptions()
											.position(latLng)
											.title(tmpMap.getTitle())
											.snippet(tmpMap.getAddress()));
					
					// The loop index i is stored as the item's position; the detail screen
					// receives it as the selected item.
					GBMapMarkerKeeper markerKeeper = new GBMapMarkerKeeper(marker, tmpMap.getId(), i, tmpMap.getPinIconUrl(), tmpMap.getPinIconColor(),null);
					mCurrentMarkers.put(marker, markerKeeper);
					
					evaluateMaxAndMinLatAndLg(lat, lg);
					
					String iconUrl = tmpMap.getPinIconUrl();
					// An item with its own icon URL keeps the default marker until imageRetrieved
					// replaces it. With no URL and no default pin, the map's standard marker
					// remains.
					if (Utils.isStringValid(iconUrl)) {
						markerKeeper.setIsPendingIcon(true);
						DataManager.instance().getItemPhoto(tmpMap.getId(), iconUrl, this, -1, -1);
					} else if (defaultBitmap != null) {
						marker.setIcon(defaultBitmap);
						// Custom pins are anchored at their center, not at the bottom tip as
						// standard markers are.
						marker.setAnchor(0.5f, 0.5f);
					} 
					
					// Runs on every pass; each call replaces the camera listener, so the last one,
					// built from the bounds after all items, is the one that fires.
					adjustZoom(size);
				}

			} else {
				GBLog.w(TAG, "No places to draw");
			}
		} else {
			GBLog.w(TAG, "Map is null");
		}

	}
	
	/**
	 * Only markers registered in mCurrentMarkers have a keeper, so info windows on geo-data
	 * markers open nothing.
	 */
	protected GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
		
		@Override
		public void onInfoWindowClick(Marker marker) {
			if (mCurrentMarkers != null) {
				GBMapMarkerKeeper keeper = mCurrentMarkers.get(marker);
				if (keeper != null) {
					Intent intent = new Intent(getActivity(), MapsDetailClassicActivity.class);
					// The ids follow marker insertion order, which matches the indexes stored in
					// the keepers.
					int size = mCurrentMarkers.size();
					ArrayList<String> ids = new ArrayList<String>(size);
					for (Map.Entry<Marker, GBMapMarkerKeeper> entry : mCurrentMarkers.entrySet()) {
						ids.add(entry.getValue().getPlaceId());
					}
					intent.putStringArrayListExtra("items_ids", ids);
					intent.putExtra("subsectionIndex", mSubsectionIndex);
					intent.putExtra("selectedItem", keeper.getItemPositionInList());
					intent.putExtra("sectionIndex", mSectionId);
					Activity activity = getActivity();
					GBLog.w(TAG,activity.getClass().getName());
					activity.startActivity(intent);
					activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
				}
			}
		}
	};

	/**
	 * Because getInfoWindow returns null, the map draws its default window frame around this view.
	 */
	@Override
	public View getInfoContents(Marker marker) {

		View v  = getActivity().getLayoutInflater().inflate(R.layout.maps_infos_window, null);

		TextView title = (TextView) v.findViewById(R.id.maps_info_title);
		TextView subtitle = (TextView) v.findViewById(R.id.maps_info_subtitle);
		ImageView icon = (ImageView) v.findViewById(R.id.maps_info_icon);

		title.setText(marker.getTitle());
		subtitle.setText(marker.getSnippet());
		// The gray filter tints the icon in every info window, whatever marker is shown.
		icon.setColorFilter(Color.GRAY);
		
		return v;
	}

	@Override
	public View getInfoWindow(Marker marker) {
			
		// Returning null tells the map to keep its default frame and ask getInfoContents for the
		// inside.
		return null;
	}

	/**
	 * Completes the icon download started in refreshMapPoints.
	 */
	@Override
	public void imageRetrieved(String itemId, String imagePath) {
		GBLog.i(TAG, "image retrieved: " + imagePath);
		updateMarker(itemId, imagePath);
	}

	/**
	 * Stops at the first keeper whose id matches and whose icon is still pending, so one callback
	 * updates at most one marker. Nothing happens if no such keeper exists, for example after a
	 * refresh cleared the markers.
	 */
	private void updateMarker(String itemId, String imagePath) {

		if (mMap != null && !mCurrentMarkers.isEmpty()) {
			Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator();
			boolean found = false;
			GBMapMarkerKeeper keeper = null;
			while (iterator.hasNext() && !found) {
				keeper = (GBMapMarkerKeeper) iterator.next();
				found = itemId.contentEquals(keeper.getPlaceId()) && keeper.isIsPendingIcon();
			}

			if (found) {

				try {
					Bitmap scaled = null;
					// For example, the same path with two different colors yields two entries,
					// each tinted once.
					String key = imagePath+keeper.getPinIconColor();
					scaled = getBitmapFromMemCache(key);
					if(scaled == null) {
						// If the file can't be decoded, scaling throws; the catch logs it, and the
						// marker keeps its icon and stays pending.
						scaled = BitmapFactory.decodeFile(imagePath);
						scaled = UiUtils.createColoredBitmap(createScaledPin(scaled),keeper.getPinIconColor());
						addBitmapToMemoryCache(key, scaled);
					}
					
					keeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(scaled));
					keeper.getMarker().setAnchor(0.5f, 0.5f);
					// Clearing the flag lets a later callback with the same id reach the next
					// pending marker.
					keeper.setIsPendingIcon(false);
				} catch (Exception e) {
					GBLog.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * An existing entry for the key is kept and the new bitmap is dropped.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
            mIconsCache.put(key, bitmap);
        }
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mIconsCache.get(key);
	}
	
	/**
	 * Divides by 4.5 after multiplying by density: a 90 by 90 image at density 3 becomes 60 by 60.
	 */
	private Bitmap createScaledPin(Bitmap bitmap){
		return Bitmap.createScaledBitmap(bitmap, 
				(int)(bitmap.getWidth()*screenDensity / 4.5f), 
				(int)(bitmap.getHeight()*screenDensity / 4.5f), 
				true);
	}

	/**
	 * Called both by the background load and by refreshMapPoints. Points drawn here widen the
	 * shared bounds, but their markers are not added to mCurrentMarkers.
	 */
	@Override
	public void drawOnMap(ArrayList<NavigationDataSet> navigationDataSetList) {
		int markersCount = 0;
		// Before the map is ready, only the first list to arrive is stored, for refreshMapPoints
		// to draw later.
		if (mMap == null && navigationDataSetList != null && mNavigationDataSets.isEmpty()) {
			mNavigationDataSets.addAll(navigationDataSetList);
		}
		if (mMap != null && navigationDataSetList != null && navigationDataSetList.size() != 0) {

				for (NavigationDataSet navigationDataSet : navigationDataSetList) {

					ArrayList<Placemark> placemarks;
					Placemark placemark;
					NavigationDataSetStyle navigationDataSetStyle;
					int markerColor;
					String markerIconUrl;
					int strokeColor;
					int strokeWidth;
					float strokeAlpha;
					int fillColor;
					float fillAlpha;

						if (navigationDataSet.getPlacemarks() != null && navigationDataSet.getPlacemarks().size() != 0) {

							placemarks = navigationDataSet.getPlacemarks();
							int size = placemarks.size();

							// Defaults load once per data set. Each placemark's switch sets only
							// the fields for its type, so the other fields keep what an earlier
							// placemark in the same set left.
							markerColor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
							strokeColor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
							strokeWidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
							strokeAlpha = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
							fillColor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
							fillAlpha = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
							
							for (int i = 0; i < size; i++) {
								placemark = placemarks.get(i);
								if (placemark != null) {
									// Reset for each placemark so one point's custom icon never
									// passes to the next.
									markerIconUrl = "";
									String styleUrl = placemark.getStyleUrl();
									
									// A placemark uses its style only when the styleUrl resolves
									// in the data set's style map; otherwise the else branch reads
									// its own properties.
									if (Utils.isStringValid(styleUrl) && navigationDataSet.getStyleMap().get(styleUrl) != null) {

										// Get style
										navigationDataSetStyle = navigationDataSet.getStyleMap().get(styleUrl);

										switch (placemark.getType()) {
										case "point":

											// Marker color (Hex color)
											markerColor = navigationDataSetStyle != null &&
											navigationDataSetStyle.getIconStyle() != null &&
											Utils.isStringValid(navigationDataSetStyle.getIconStyle().getIconStyleColor()) ? 
													android.graphics.Color.parseColor(navigationDataSetStyle.getIconStyle().getIconStyleColor()) : 
														Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);

											if (navigationDataSetStyle != null &&
													navigationDataSetStyle.getIconStyle() != null &&
													Utils.isStringValid(navigationDataSetStyle.getIconStyle().getIconStyleUrl())) {
												// Change the url of the marker icon or not
												markerIconUrl = navigationDataSetStyle.getIconStyle().getIconStyleUrl();
											}
											
											// The placemark's own symbol takes precedence over the
											// style's icon URL.
											if (Utils.isStringValid(placemark.getMarkersymbol())) {
												// Change the url of the marker icon or not
												markerIconUrl = placemark.getMarkersymbol();
											}

											break;

										case "polygon":

											// Color (Hex color)
											fillColor = navigationDataSetStyle != null &&
											navigationDataSetStyle.getPolyStyle() != null &&
											Utils.isStringValid(navigationDataSetStyle.getPolyStyle().getPolyStyleColor()) ? 
													android.graphics.Color.parseColor(navigationDataSetStyle.getPolyStyle().getPolyStyleColor()) : 
														Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);

											// Opacity comes from the color's alpha channel:
											// "#80FF0000" gives 128/255, about 0.5, while a
											// six-digit color gives 1.0.
											fillAlpha = navigationDataSetStyle != null &&
											navigationDataSetStyle.getPolyStyle() != null &&
											Utils.isStringValid(navigationDataSetStyle.getPolyStyle().getPolyStyleColor()) ? 
													android.graphics.Color.alpha(fillColor) / 255f : 
														Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);

											break;

										case "line":

											// Stroke colors (Hex color)
											strokeColor = navigationDataSetStyle != null &&
											navigationDataSetStyle.getLineStyle() != null &&
											Utils.isStringValid(navigationDataSetStyle.getLineStyle().getLineStyleColor()) ? 
													android.graphics.Color.parseColor(navigationDataSetStyle.getLineStyle().getLineStyleColor()) : 
														Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);

											// Width text is parsed as a double and rounded, so
											// "2.5" becomes 3.
											strokeWidth = navigationDataSetStyle != null &&
											navigationDataSetStyle.getLineStyle() != null &&
											Utils.isStringValid(navigationDataSetStyle.getLineStyle().getLineStyleWidth()) ? 
													(int) Math.round(Double.valueOf(navigationDataSetStyle.getLineStyle().getLineStyleWidth())) : 
														Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);

											strokeAlpha = navigationDataSetStyle != null &&
											navigationDataSetStyle.getLineStyle() != null  &&
											Utils.isStringValid(navigationDataSetStyle.getLineStyle().getLineStyleColor()) ? 
													android.graphics.Color.alpha(strokeColor) / 255f : 
														Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);

											break;
										}

									} else {
										// No style retrieved for this placemark, apply its own properties or the section defaults

										switch (placemark.getType()) {
										// Without a style, colors, widths and opacities come from
										// the placemark's own fields, each falling back to the
										// section default when empty.
										case "point":

											// Marker color (Hex color)
											markerColor = Utils.isStringValid(placemark.getMarkercolor()) ? 
													android.graphics.Color.parseColor(placemark.getMarkercolor()) : 
														Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);

											if (Utils.isStringValid(placemark.getMarkersymbol())) {
												markerIconUrl = placemark.getMarkersymbol();
											}

											break;

										// Unlike the styled branch, polygons here also take stroke
										// settings from the placemark.
										case "polygon":

											// Color (Hex color)
											fillColor = Utils.isStringValid(placemark.getFill()) ? 
													android.graphics.Color.parseColor(placemark.getFill()) : 
														Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);

											// Opacity here is a number parsed from text, not
											// derived from a color's alpha.
											fillAlpha = Utils.isStringValid(placemark.getFillOpacity()) ? 
													Float.valueOf(placemark.getFillOpacity()) : 
														Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);

											// Stroke colors (Hex color)
											strokeColor = Utils.isStringValid(placemark.getStroke()) ? 
													android.graphics.Color.parseColor(placemark.getStroke()) : 
														Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);

											strokeWidth = Utils.isStringValid(placemark.getStrokewidth()) ? 
													(int) Math.round(Double.valueOf(placemark.getStrokewidth())) : 
														Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);

											strokeAlpha = Utils.isStringValid(placemark.getStrokeopacity()) ? 
													Float.valueOf(placemark.getStrokeopacity()) : 
														Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);

											break;

										case "line":

											// Stroke colors (Hex color)
											strokeColor = Utils.isStringValid(placemark.getStroke()) ? 
													android.graphics.Color.parseColor(placemark.getStroke()) : 
														Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);

											strokeWidth = Utils.isStringValid(placemark.getStrokewidth()) ? 
													(int) Math.round(Double.valueOf(placemark.getStrokewidth())) :
														Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
											strokeAlpha = Utils.isStringValid(placemark.getStrokeopacity()) ? 
													Float.valueOf(placemark.getStrokeopacity()) : 
														Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);

											break;
										}
									}
									
									// add the placemark on the map depending of his type
									try {
										// Not filled and not a point draws a polyline, a point
										// draws markers, and anything filled draws a polygon. Only
										// the polyline converts its width from dp to pixels.
										if ((!placemark.getIsFilled()) && (!placemark.getIsPoint())) {
											mMap.addPolyline(MapUtils.generatePolyline(placemark.getmPointsList(),
												strokeColor,
												UiUtils.convertDpToPixel(strokeWidth, getActivity()),
												strokeAlpha));
										} else {
											if (placemark.getIsPoint()) {
												ArrayList<MarkerOptions> markers = MapUtils.generateMarkers(placemark.getmPointsList(),
													markerColor, 
													markerIconUrl,
													placemark.getTitle(),
													"",
													screenDensity);
												int pointsNumber = markers.size();
												// Each generated marker also widens the bounds, so
												// the camera fits the geo data too.
												for (int pointIndex = 0; pointIndex < pointsNumber; pointIndex++) {
													mMap.addMarker(markers.get(pointIndex));
													markersCount++;
													evaluateMaxAndMinLatAndLg(markers.get(pointIndex).getPosition());
												}
											} else {
												mMap.addPolygon(MapUtils.generatePolygon(placemark.getmPointsList(),
														strokeColor,
														strokeAlpha,
														strokeWidth,
														fillColor,
														fillAlpha));
											}
										}
									} catch (Exception e) {
										GBLog.e(TAG, e.toString());
									}
								}
							}
							
						}
				}
			// Keeps the first list so a later refresh can redraw it after mMap.clear().
			if (mNavigationDataSets.isEmpty()) {
				mNavigationDataSets.addAll(navigationDataSetList);
			}
			if (markersCount > 0 && (mCurrentMarkers != null || mCurrentMarkers.size() ==0)) {
				adjustZoom(markersCount);
			}
		}
	}

	/**
	 * Sets a one-time camera listener, then nudges the camera by one pixel so that the listener
	 * fires and performs the real move.
	 */
	private void adjustZoom(int nbPoints) {
		LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
		GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));

		mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {
				float latitude = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
				float longitude = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
				int zoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);
				// -180 for both coordinates means no default area is configured, so the camera
				// uses the computed bounds instead.
				if (latitude != -180 && longitude != -180) {
					// Clamp the configured zoom between 2 and 21
					zoom = Math.min(Math.max(2, zoom), 21);
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(latitude,longitude), 
							zoom));
				} else {
					// Several points are fitted with 70 pixels of margin. A single point has equal
					// min and max, so latMax and lgMax are that point, shown at zoom 17.
					if (nbPoints > 1) {
						mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
					} else {
						mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax,lgMax), 17));
					}
				}
				// Removed after the first call so later user pans and zooms are not snapped back.
				mMap.setOnCameraChangeListener(null);
			}
		});
		// This one-pixel scroll triggers the camera change that runs the listener above.
		mMap.moveCamera(CameraUpdateFactory.scrollBy(1f, 1f));
	}
}
