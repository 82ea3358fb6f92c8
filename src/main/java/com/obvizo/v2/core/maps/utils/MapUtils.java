/*
 * Turns a section's overlay files into drawable data and map shapes. LoadGeojsonAsyncTask
 * downloads the GeoJSON and KML files off the main thread. It parses each with parseGeojson or
 * parseKml into a NavigationDataSet of placemarks and styles. It then fetches the icons they name
 * into the shared sOverlayIcons cache, and finally hands the sets to its listener on the main
 * thread. generateMarkers, generatePolyline and generatePolygon build map options, and
 * generateMarkers reads icons from that cache, so it finds them only after the task has loaded
 * them.
 */
package com.obvizo.v2.core.maps.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The overlays of a places section: loads and parses its GeoJSON and KML files into
 * NavigationDataSets, and builds the map shapes of their placemarks.
 */
public class MapUtils {

	private static final String TAG = "MapUtils";

	/** Longer side, in dp, of the icons of the overlay points. */
	private static final int OVERLAY_ICON_SIZE_DP = 32;

	/** Icons of the overlay points, by URL; filled by LoadGeojsonAsyncTask before drawing. */
	private static final Map<String, Bitmap> sOverlayIcons = new HashMap<String, Bitmap>();

	/**
	 * Downloads and parses the section's GeoJSON file (geoJsonUrl) and KML file (kmlUrl), and the
	 * icons their points name, off the main thread; then hands the data sets (one per file read)
	 * to the listener, unless the activity is gone by then.
	 */
	public static class LoadGeojsonAsyncTask extends AsyncTask<Void, Void, ArrayList<NavigationDataSet>> {

		public interface OnReadyToDrawListener {
			void drawOnMap(ArrayList<NavigationDataSet> navigationDataSetList);
		}

		private final String mSectionId;
		private final OnReadyToDrawListener mListener;
		/**
		 * Held weakly so that a task outliving its screen does not keep the activity alive, and
		 * onPostExecute checks it before drawing.
		 */
		private final WeakReference<Activity> mActivity;

		public LoadGeojsonAsyncTask(String sectionId, OnReadyToDrawListener listener, Activity activity) {
			mSectionId = sectionId;
			mListener = listener;
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		protected ArrayList<NavigationDataSet> doInBackground(Void... params) {
			// Each file that downloads and parses adds one set, GeoJSON first. A missing, failed
			// or unreadable file is skipped, so the list may be empty.
			ArrayList<NavigationDataSet> dataSets = new ArrayList<NavigationDataSet>();
			String geojsonUrl = Settings.getGbsettingsSectionGeojsonurl(mSectionId);
			if (Utils.isStringValid(geojsonUrl)) {
				String text = download(geojsonUrl);
				if (text != null) {
					try {
						dataSets.add(parseGeojson(text));
					} catch (JSONException e) {
						GBLog.e(TAG, "GeoJSON unreadable: " + geojsonUrl, e);
					}
				}
			}
			String kmlUrl = Settings.getGbsettingsSectionsKmlUrl(mSectionId);
			if (Utils.isStringValid(kmlUrl)) {
				String text = download(kmlUrl);
				if (text != null) {
					try {
						dataSets.add(parseKml(text));
					} catch (Exception e) {
						GBLog.e(TAG, "KML unreadable: " + kmlUrl, e);
					}
				}
			}
			// Icons are fetched here, still off the main thread, so generateMarkers finds them
			// cached when drawing.
			loadIcons(dataSets);
			return dataSets;
		}

		@Override
		protected void onPostExecute(ArrayList<NavigationDataSet> dataSets) {
			Activity activity = mActivity.get();
			// Results are dropped when the activity is gone or finishing.
			if (activity != null && !activity.isFinishing() && mListener != null) {
				mListener.drawOnMap(dataSets);
			}
		}
	}

	private static String download(String url) {
		// The URL goes through getItemsAbsoluteUrl before it is fetched.
		String absoluteUrl = DataManager.instance().getItemsAbsoluteUrl(url);
		HttpResult result = GBNetworkManager.instance().get(absoluteUrl, null);
		// Any status outside 2xx gives null, which doInBackground treats as no file.
		if (!result.is2XX()) {
			GBLog.w(TAG, "Overlay not downloaded (" + result.getStatusCode() + "): " + absoluteUrl);
			return null;
		}
		return Utils.getTextFromStream(result.getDownloadStream());
	}

	/** Downloads the icons that the points of the data sets name and that aren't loaded yet. */
	private static void loadIcons(List<NavigationDataSet> dataSets) {
		List<String> urls = new ArrayList<String>();
		for (NavigationDataSet dataSet : dataSets) {
			// URLs are taken from KML icon styles and GeoJSON marker-symbols. Duplicates are
			// allowed here because the cache check skips any URL already stored.
			for (NavigationDataSetStyle style : dataSet.getStyleMap().values()) {
				if (style.getIconStyle() != null) {
					urls.add(style.getIconStyle().getIconStyleUrl());
				}
			}
			for (Placemark placemark : dataSet.getPlacemarks()) {
				urls.add(placemark.getMarkersymbol());
			}
		}
		for (String url : urls) {
			// A simplestyle marker-symbol may be an icon name rather than a file: only URLs are fetched
			if (!Utils.isStringValid(url) || !(url.startsWith("/") || url.contains("://"))) {
				continue;
			}
			// The lock is held only for the check, not for the download, so a slow fetch does not
			// block readers of the cache.
			synchronized (sOverlayIcons) {
				if (sOverlayIcons.containsKey(url)) {
					continue;
				}
			}
			HttpResult result = GBNetworkManager.instance().get(DataManager.instance().getItemsAbsoluteUrl(url), null);
			// decodeStream gives null for data that is not an image, and that null is still
			// cached.
			Bitmap icon = result.is2XX() ? BitmapFactory.decodeStream(result.getDownloadStream()) : null;
			if (icon == null) {
				GBLog.w(TAG, "Overlay icon not retrieved: " + url);
			}
			synchronized (sOverlayIcons) {
				sOverlayIcons.put(url, icon);
			}
		}
	}

	//==============================================================================================
	// GeoJSON
	//==============================================================================================

	/**
	 * A FeatureCollection, a Feature or a bare geometry. Every Point and MultiPoint gives a "point"
	 * placemark, every line a "line", every polygon (its outer ring) a "polygon"; the feature's
	 * "title" (or "name") and simplestyle properties go to each of its placemarks.
	 */
	static NavigationDataSet parseGeojson(String text) throws JSONException {
		NavigationDataSet dataSet = new NavigationDataSet();
		JSONObject root = new JSONObject(text);
		// optString gives "" for a missing type, so a root with no type falls to the bare-geometry
		// branch, which logs it and skips it.
		if ("FeatureCollection".equals(root.optString("type"))) {
			JSONArray features = root.optJSONArray("features");
			for (int i = 0; features != null && i < features.length(); i++) {
				JSONObject feature = features.optJSONObject(i);
				if (feature != null) {
					addGeojsonFeature(dataSet, feature);
				}
			}
		} else if ("Feature".equals(root.optString("type"))) {
			addGeojsonFeature(dataSet, root);
		} else {
			// A bare geometry has no properties, so its placemarks get no title or style.
			addGeojsonGeometry(dataSet, root, null);
		}
		return dataSet;
	}

	private static void addGeojsonFeature(NavigationDataSet dataSet, JSONObject feature) {
		JSONObject geometry = feature.optJSONObject("geometry");
		if (geometry != null) {
			JSONObject properties = feature.optJSONObject("properties");
			// A feature without geometry adds nothing. A feature without properties gets an empty
			// object, so every property reads as missing.
			addGeojsonGeometry(dataSet, geometry, properties != null ? properties : new JSONObject());
		}
	}

	private static void addGeojsonGeometry(NavigationDataSet dataSet, JSONObject geometry, JSONObject properties) {
		String type = geometry.optString("type");
		JSONArray coordinates = geometry.optJSONArray("coordinates");
		// type is never null because optString returns "" for a missing key, and a switch on a
		// null string would throw.
		switch (type) {
			case "Point": {
				Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_POINT, properties);
				// A Point's coordinates are a single position, while MultiPoint and LineString
				// hold arrays of positions, so those use addPositions.
				addPosition(placemark.mPointsList, coordinates);
				addIfDrawable(dataSet, placemark);
				break;
			}
			case "MultiPoint": {
				// All points of a MultiPoint share one placemark and its properties.
				Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_POINT, properties);
				addPositions(placemark.mPointsList, coordinates);
				addIfDrawable(dataSet, placemark);
				break;
			}
			case "LineString": {
				Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_LINE, properties);
				addPositions(placemark.mPointsList, coordinates);
				addIfDrawable(dataSet, placemark);
				break;
			}
			case "MultiLineString":
				// Each line of a MultiLineString becomes its own placemark with the same
				// properties.
				for (int i = 0; coordinates != null && i < coordinates.length(); i++) {
					Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_LINE, properties);
					addPositions(placemark.mPointsList, coordinates.optJSONArray(i));
					addIfDrawable(dataSet, placemark);
				}
				break;
			case "Polygon": {
				Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_POLYGON, properties);
				// Rings after index 0, the holes, are not read.
				addPositions(placemark.mPointsList, coordinates != null ? coordinates.optJSONArray(0) : null);
				addIfDrawable(dataSet, placemark);
				break;
			}
			case "MultiPolygon":
				for (int i = 0; coordinates != null && i < coordinates.length(); i++) {
					JSONArray polygon = coordinates.optJSONArray(i);
					Placemark placemark = newGeojsonPlacemark(Placemark.TYPE_POLYGON, properties);
					addPositions(placemark.mPointsList, polygon != null ? polygon.optJSONArray(0) : null);
					addIfDrawable(dataSet, placemark);
				}
				break;
			case "GeometryCollection": {
				JSONArray geometries = geometry.optJSONArray("geometries");
				for (int i = 0; geometries != null && i < geometries.length(); i++) {
					JSONObject part = geometries.optJSONObject(i);
					if (part != null) {
						// Members take the collection's properties, and nested collections
						// recurse.
						addGeojsonGeometry(dataSet, part, properties);
					}
				}
				break;
			}
			default:
				GBLog.w(TAG, "GeoJSON geometry skipped: " + type);
				break;
		}
	}

	private static Placemark newGeojsonPlacemark(String type, JSONObject properties) {
		Placemark placemark = new Placemark(type);
		if (properties != null) {
			// title is used over name when both are set.
			placemark.mTitle = optText(properties, "title");
			if (placemark.mTitle == null) {
				placemark.mTitle = optText(properties, "name");
			}
			placemark.mMarkersymbol = optText(properties, "marker-symbol");
			// Colours become lowercase "#" hex, and an unreadable colour becomes null.
			placemark.mMarkercolor = normalizeColor(optText(properties, "marker-color"));
			placemark.mFill = normalizeColor(optText(properties, "fill"));
			// Numbers are kept as decimal text: 0.5 stays "0.5" and 2 becomes "2.0".
			placemark.mFillOpacity = optNumber(properties, "fill-opacity");
			placemark.mStroke = normalizeColor(optText(properties, "stroke"));
			placemark.mStrokewidth = optNumber(properties, "stroke-width");
			placemark.mStrokeopacity = optNumber(properties, "stroke-opacity");
		}
		return placemark;
	}

	private static String optText(JSONObject object, String key) {
		// isNull covers both a missing key and a JSON null, which optString would otherwise return
		// as the text "null".
		return object.isNull(key) ? null : object.optString(key, null);
	}

	/** The value as a decimal text, or null when it is missing or no number. */
	private static String optNumber(JSONObject object, String key) {
		// optDouble also reads numeric strings, so "0.4" gives 0.4. Anything else gives NaN, and
		// NaN gives null.
		double value = object.optDouble(key, Double.NaN);
		return Double.isNaN(value) ? null : String.valueOf(value);
	}

	/** A GeoJSON position is [longitude, latitude(, altitude)]. */
	private static void addPosition(List<LatLng> points, JSONArray position) {
		// A position with fewer than two values or with non-numbers is dropped without a warning,
		// and any altitude at index 2 is ignored.
		if (position != null && position.length() >= 2) {
			double longitude = position.optDouble(0, Double.NaN);
			double latitude = position.optDouble(1, Double.NaN);
			if (!Double.isNaN(longitude) && !Double.isNaN(latitude)) {
				// LatLng takes latitude first, the reverse of the GeoJSON order.
				points.add(new LatLng(latitude, longitude));
			}
		}
	}

	private static void addPositions(List<LatLng> points, JSONArray positions) {
		for (int i = 0; positions != null && i < positions.length(); i++) {
			addPosition(points, positions.optJSONArray(i));
		}
	}

	/**
	 * A "#rgb", "#rrggbb" or "#aarrggbb" colour, with or without its "#", as "#rrggbb" or
	 * "#aarrggbb"; null when it is no colour.
	 */
	static String normalizeColor(String color) {
		if (!Utils.isStringValid(color)) {
			return null;
		}
		String hex = color.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		if (hex.length() == 3) {
			// The short form doubles each digit, so "#f80" becomes "ff8800".
			hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
		}
		// Only 6 or 8 hex digits pass, so "red" or "#12345" give null.
		if ((hex.length() != 6 && hex.length() != 8) || !hex.matches("[0-9a-fA-F]+")) {
			return null;
		}
		return "#" + hex.toLowerCase(Locale.US);
	}

	//==============================================================================================
	// KML
	//==============================================================================================

	/**
	 * A KML document: its Style elements (shared, or inside a placemark), its StyleMaps (their
	 * "normal" style) and its Placemarks, with Point, LineString, LinearRing, Polygon (outer
	 * boundary) and MultiGeometry parts, in any folder.
	 */
	static NavigationDataSet parseKml(String text) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness makes getElementsByTagNameNS and getLocalName work on elements in
		// KML's namespace.
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
		NavigationDataSet dataSet = new NavigationDataSet();

		// The "*" namespace finds Style elements at any depth, including those inside placemarks.
		// Those with an id are stored under "#id", the form a styleUrl uses.
		NodeList styles = document.getElementsByTagNameNS("*", "Style");
		for (int i = 0; i < styles.getLength(); i++) {
			Element style = (Element) styles.item(i);
			if (style.hasAttribute("id")) {
				dataSet.getStyleMap().put("#" + style.getAttribute("id"), parseKmlStyle(style));
			}
		}
		// StyleMaps are read after all Styles so that a "normal" pair can point at any Style. The
		// StyleMap's "#id" then maps to the same style object.
		NodeList styleMaps = document.getElementsByTagNameNS("*", "StyleMap");
		for (int i = 0; i < styleMaps.getLength(); i++) {
			Element styleMap = (Element) styleMaps.item(i);
			NodeList pairs = styleMap.getElementsByTagNameNS("*", "Pair");
			for (int j = 0; j < pairs.getLength(); j++) {
				Element pair = (Element) pairs.item(j);
				if ("normal".equals(childText(pair, "key"))) {
					NavigationDataSetStyle normal = dataSet.getStyleMap().get(childText(pair, "styleUrl"));
					if (normal != null) {
						// A StyleMap whose normal style is not in the map gets no entry.
						dataSet.getStyleMap().put("#" + styleMap.getAttribute("id"), normal);
					}
				}
			}
		}

		NodeList placemarks = document.getElementsByTagNameNS("*", "Placemark");
		for (int i = 0; i < placemarks.getLength(); i++) {
			Element element = (Element) placemarks.item(i);
			String title = childText(element, "name");
			String styleUrl = childText(element, "styleUrl");
			Element ownStyle = child(element, "Style");
			if (ownStyle != null) {
				// A placemark's own Style replaces its styleUrl and is stored under a key built
				// from its index, such as "#placemark-style-3".
				styleUrl = "#placemark-style-" + i;
				dataSet.getStyleMap().put(styleUrl, parseKmlStyle(ownStyle));
			}
			// Every geometry of the placemark gets this title and style key.
			addKmlGeometries(dataSet, element, title, styleUrl);
		}
		return dataSet;
	}

	private static NavigationDataSetStyle parseKmlStyle(Element style) {
		NavigationDataSetStyle result = new NavigationDataSetStyle();
		Element iconStyle = child(style, "IconStyle");
		if (iconStyle != null) {
			NavigationDataSetStyle.IconStyle icon = new NavigationDataSetStyle.IconStyle();
			icon.mColor = kmlColor(childText(iconStyle, "color"));
			Element iconElement = child(iconStyle, "Icon");
			// Only the Icon's href is kept. A Style without IconStyle leaves the icon style null,
			// which loadIcons checks for.
			icon.mUrl = iconElement != null ? childText(iconElement, "href") : null;
			result.setIconStyle(icon);
		}
		Element polyStyle = child(style, "PolyStyle");
		if (polyStyle != null) {
			NavigationDataSetStyle.PolyStyle poly = new NavigationDataSetStyle.PolyStyle();
			poly.mColor = kmlColor(childText(polyStyle, "color"));
			// Fill is on unless the fill element is exactly "0", so a missing element counts as
			// filled.
			poly.mFill = !"0".equals(childText(polyStyle, "fill"));
			result.setPolyStyle(poly);
		}
		Element lineStyle = child(style, "LineStyle");
		if (lineStyle != null) {
			NavigationDataSetStyle.LineStyle line = new NavigationDataSetStyle.LineStyle();
			line.mColor = kmlColor(childText(lineStyle, "color"));
			// width stays as the text written in the file.
			line.mWidth = childText(lineStyle, "width");
			result.setLineStyle(line);
		}
		return result;
	}

	/** KML colours are written aabbggrr. */
	static String kmlColor(String color) {
		if (color == null) {
			return null;
		}
		String hex = color.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		// Unlike normalizeColor, only 8 hex digits are accepted.
		if (hex.length() != 8 || !hex.matches("[0-9a-fA-F]+")) {
			return null;
		}
		// Reorders aabbggrr to #aarrggbb: "7f0000ff" becomes "#7fff0000".
		return ("#" + hex.substring(0, 2) + hex.substring(6, 8) + hex.substring(4, 6) + hex.substring(2, 4)).toLowerCase(Locale.US);
	}

	private static void addKmlGeometries(NavigationDataSet dataSet, Element parent, String title, String styleUrl) {
		// Only direct children are read, and a MultiGeometry recurses with the same title and
		// style.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			// getLocalName is null for nodes without namespace information, so the tag name is
			// used instead.
			String name = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
			Placemark placemark = null;
			switch (name) {
				case "Point":
					placemark = new Placemark(Placemark.TYPE_POINT);
					addKmlCoordinates(placemark.mPointsList, childText(element, "coordinates"));
					break;
				case "LineString":
				// A LinearRing on its own is drawn as a line, not a filled shape.
				case "LinearRing":
					placemark = new Placemark(Placemark.TYPE_LINE);
					addKmlCoordinates(placemark.mPointsList, childText(element, "coordinates"));
					break;
				case "Polygon": {
					placemark = new Placemark(Placemark.TYPE_POLYGON);
					Element outer = child(element, "outerBoundaryIs");
					Element ring = outer != null ? child(outer, "LinearRing") : null;
					// Inner boundaries, the holes, are not read.
					addKmlCoordinates(placemark.mPointsList, ring != null ? childText(ring, "coordinates") : null);
					NavigationDataSetStyle style = styleUrl != null ? dataSet.getStyleMap().get(styleUrl) : null;
					// The polygon is filled unless its resolved style has a PolyStyle with fill
					// "0"; with no style or no PolyStyle it is filled.
					placemark.mIsFilled = style == null || style.getPolyStyle() == null || style.getPolyStyle().mFill;
					break;
				}
				case "MultiGeometry":
					// A MultiGeometry adds its parts as separate placemarks and adds none of its
					// own.
					addKmlGeometries(dataSet, element, title, styleUrl);
					break;
				default:
					break;
			}
			if (placemark != null) {
				placemark.mTitle = title;
				placemark.mStyleUrl = styleUrl;
				addIfDrawable(dataSet, placemark);
			}
		}
	}

	/** KML coordinates: "longitude,latitude[,altitude]" tuples separated by white space. */
	private static void addKmlCoordinates(List<LatLng> points, String text) {
		if (text == null) {
			return;
		}
		// Splits on runs of whitespace, including newlines, so "2.35,48.85,0 2.36,48.86" gives two
		// points, each with its latitude taken from the second value. A tuple with a single value
		// is skipped, and a bad number skips only its own tuple.
		for (String tuple : text.trim().split("\\s+")) {
			String[] values = tuple.split(",");
			if (values.length >= 2) {
				try {
					points.add(new LatLng(Double.parseDouble(values[1]), Double.parseDouble(values[0])));
				} catch (NumberFormatException e) {
					GBLog.w(TAG, "KML coordinates skipped: " + tuple);
				}
			}
		}
	}

	/**
	 * Returns the first direct child element with that local name, or null; deeper descendants are
	 * not searched.
	 */
	private static Element child(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				String name = node.getLocalName() != null ? node.getLocalName() : ((Element) node).getTagName();
				if (localName.equals(name)) {
					return (Element) node;
				}
			}
		}
		return null;
	}

	private static String childText(Element parent, String localName) {
		Element element = child(parent, localName);
		// The text of all descendants, trimmed.
		return element != null ? element.getTextContent().trim() : null;
	}

	/** A point needs one position, a line two, a polygon three. */
	private static void addIfDrawable(NavigationDataSet dataSet, Placemark placemark) {
		// Placemarks with too few valid positions stay out of the set, so a line with one position
		// is dropped. Types other than point and line need three positions.
		int needed = placemark.getIsPoint() ? 1 : Placemark.TYPE_LINE.equals(placemark.getType()) ? 2 : 3;
		if (placemark.mPointsList.size() >= needed) {
			dataSet.getPlacemarks().add(placemark);
		}
	}

	//==============================================================================================
	// Map shapes
	//==============================================================================================

	private static int withAlpha(int color, float alpha) {
		// alpha is clamped to 0–1 and replaces the colour's own alpha, so 0.5 gives
		// Math.round(127.5), which is 128.
		int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
		return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
	}

	public static PolylineOptions generatePolyline(List<LatLng> points, int color, int widthPx, float alpha) {
		// widthPx reaches the map unchanged in pixels, unlike the dp stroke of generatePolygon.
		return new PolylineOptions().addAll(points).color(withAlpha(color, alpha)).width(widthPx);
	}

	/** strokeWidth is in dp, as in the settings. */
	public static PolygonOptions generatePolygon(List<LatLng> points, int strokeColor, float strokeAlpha, int strokeWidth, int fillColor, float fillAlpha) {
		// The stroke width is converted to pixels using the app context.
		return new PolygonOptions().addAll(points)
				.strokeColor(withAlpha(strokeColor, strokeAlpha))
				.strokeWidth(UiUtils.convertDpToPixel(strokeWidth, GBApplication.getAppContext()))
				.fillColor(withAlpha(fillColor, fillAlpha));
	}

	/**
	 * One marker per point. It shows the icon at iconUrl when it could be loaded (its longer side
	 * 32 dp), else the default pin in the hue of color.
	 */
	public static ArrayList<MarkerOptions> generateMarkers(List<LatLng> points, int color, String iconUrl, String title, String snippet, float density) {
		BitmapDescriptor icon = null;
		Bitmap bitmap = null;
		if (Utils.isStringValid(iconUrl)) {
			synchronized (sOverlayIcons) {
				// Reads the cache that loadIcons fills, and a URL that failed or was never fetched
				// gives null.
				bitmap = sOverlayIcons.get(iconUrl);
			}
		}
		if (bitmap != null) {
			// Scales so the longer side is 32 dp in pixels: a 64×48 icon gives 64×48 at density
			// 2.0 and 96×72 at density 3.0. Each side stays at least 1 px.
			float scale = OVERLAY_ICON_SIZE_DP * density / Math.max(bitmap.getWidth(), bitmap.getHeight());
			icon = BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap,
					Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true));
		} else {
			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			// Only the hue of color is kept, and % 360 keeps it below 360 for defaultMarker.
			icon = BitmapDescriptorFactory.defaultMarker(hsv[0] % 360f);
		}
		// Every marker of the call shares the same icon descriptor.
		ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>(points.size());
		for (LatLng point : points) {
			markers.add(new MarkerOptions().position(point).title(title).snippet(snippet).icon(icon));
		}
		return markers;
	}
}
