package com.obvizo.v2.core.maps.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The shapes of one overlay file (GeoJSON or KML) of a places section, with the KML styles they
 * refer to, keyed as the placemarks name them ("#id").
 */
public class NavigationDataSet {

	private ArrayList<Placemark> mPlacemarks = new ArrayList<Placemark>();
	private Map<String, NavigationDataSetStyle> mStyleMap = new HashMap<String, NavigationDataSetStyle>();

	public ArrayList<Placemark> getPlacemarks() {
		return mPlacemarks;
	}

	public Map<String, NavigationDataSetStyle> getStyleMap() {
		return mStyleMap;
	}
}
