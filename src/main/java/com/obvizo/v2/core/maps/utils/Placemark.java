package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * One shape of a GeoJSON feature or a KML placemark: its points and how it is drawn ("point",
 * "line" or "polygon"). The styling comes either from a KML style (getStyleUrl, a key of the data
 * set's style map) or from the GeoJSON feature's own properties (simplestyle: marker-symbol,
 * marker-color, fill, fill-opacity, stroke, stroke-width, stroke-opacity); colours are "#RRGGBB"
 * or "#AARRGGBB" texts, numbers are decimal texts.
 */
public class Placemark {

	public static final String TYPE_POINT = "point";
	public static final String TYPE_LINE = "line";
	public static final String TYPE_POLYGON = "polygon";

	String mTitle;
	String mType;
	String mStyleUrl;
	String mMarkersymbol;
	String mMarkercolor;
	String mFill;
	String mFillOpacity;
	String mStroke;
	String mStrokewidth;
	String mStrokeopacity;
	boolean mIsFilled;
	ArrayList<LatLng> mPointsList = new ArrayList<LatLng>();

	Placemark(String type) {
		mType = type;
		mIsFilled = TYPE_POLYGON.equals(type);
	}

	public String getTitle() {
		return mTitle;
	}

	/** "point", "line" or "polygon". */
	public String getType() {
		return mType;
	}

	public String getStyleUrl() {
		return mStyleUrl;
	}

	public String getMarkersymbol() {
		return mMarkersymbol;
	}

	public String getMarkercolor() {
		return mMarkercolor;
	}

	public String getFill() {
		return mFill;
	}

	public String getFillOpacity() {
		return mFillOpacity;
	}

	public String getStroke() {
		return mStroke;
	}

	public String getStrokewidth() {
		return mStrokewidth;
	}

	public String getStrokeopacity() {
		return mStrokeopacity;
	}

	/** A polygon whose inside is painted; a polygon that isn't is drawn as its outline. */
	public boolean getIsFilled() {
		return mIsFilled;
	}

	public boolean getIsPoint() {
		return TYPE_POINT.equals(mType);
	}

	public ArrayList<LatLng> getmPointsList() {
		return mPointsList;
	}
}
