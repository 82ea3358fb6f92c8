package com.obvizo.v2.core.maps.utils;

/**
 * A KML style (Style element, or the normal style of a StyleMap): the icon of its points, the
 * colour of its polygons and the colour and width of its lines. Colours are given as "#AARRGGBB"
 * texts (KML writes them aabbggrr), widths as decimal texts.
 */
public class NavigationDataSetStyle {

	private IconStyle mIconStyle;
	private PolyStyle mPolyStyle;
	private LineStyle mLineStyle;

	public IconStyle getIconStyle() {
		return mIconStyle;
	}

	public PolyStyle getPolyStyle() {
		return mPolyStyle;
	}

	public LineStyle getLineStyle() {
		return mLineStyle;
	}

	void setIconStyle(IconStyle iconStyle) {
		mIconStyle = iconStyle;
	}

	void setPolyStyle(PolyStyle polyStyle) {
		mPolyStyle = polyStyle;
	}

	void setLineStyle(LineStyle lineStyle) {
		mLineStyle = lineStyle;
	}

	public static class IconStyle {
		String mColor;
		String mUrl;

		public String getIconStyleColor() {
			return mColor;
		}

		public String getIconStyleUrl() {
			return mUrl;
		}
	}

	public static class PolyStyle {
		String mColor;
		// KML's <fill>: false draws a polygon as its outline only
		boolean mFill = true;

		public String getPolyStyleColor() {
			return mColor;
		}
	}

	public static class LineStyle {
		String mColor;
		String mWidth;

		public String getLineStyleColor() {
			return mColor;
		}

		public String getLineStyleWidth() {
			return mWidth;
		}
	}
}
