package com.obvizo.v2.core.maps.utils;

import com.google.android.gms.maps.model.Marker;
import com.obvizo.v2.core.data.models.content.GBEvent;

/**
 * Ties a marker on a map to the item it shows: the item id, its position in the list the map was
 * fed with, the pin icon it waits for and, for events, the event itself (null for places).
 */
public class GBMapMarkerKeeper {

	private Marker mMarker;
	private String mPlaceId;
	private int mItemPositionInList;
	private String mPinIconUrl;
	private int mPinIconColor;
	private GBEvent mItem;
	private boolean mIsPendingIcon;

	/**
	 * placeId and positionInList identify the item behind the marker; the pending-icon flag starts
	 * false until setIsPendingIcon.
	 */
	public GBMapMarkerKeeper(Marker marker, String placeId, int positionInList, String pinIconUrl, int pinIconColor, GBEvent item) {
		mMarker = marker;
		mPlaceId = placeId;
		mItemPositionInList = positionInList;
		mPinIconUrl = pinIconUrl;
		mPinIconColor = pinIconColor;
		mItem = item;
	}

	public Marker getMarker() {
		return mMarker;
	}

	public String getPlaceId() {
		return mPlaceId;
	}

	/**
	 * Index into the list the map was built from, fixed at construction; it is not updated if that
	 * list changes.
	 */
	public int getItemPositionInList() {
		return mItemPositionInList;
	}

	public int getPinIconColor() {
		return mPinIconColor;
	}

	public GBEvent getItem() {
		return mItem;
	}

	/** True while the pin icon (mPinIconUrl) is being downloaded for this marker. */
	public boolean isIsPendingIcon() {
		return mIsPendingIcon;
	}

	public void setIsPendingIcon(boolean isPendingIcon) {
		mIsPendingIcon = isPendingIcon;
	}
}
