/*
 * Supplies place tiles to an adapter view. getCount and getItem read the shared list directly, so
 * items the fragment adds show after notifyDataSetChanged. getView inflates and styles a tile
 * once, then refills its texts and picture every time the tile is reused.
 */
package com.obvizo.v2.core.maps.list.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

/**
 * Tiles of the places grid, one place per row of the list: its picture across the width, with
 * its name and address on a band over the picture's bottom. The list of places is shared with the
 * fragment, which adds the pages it loads and calls notifyDataSetChanged.
 */
public class MapsListGridAdapter extends BaseAdapter {
    private static final String TAG = MapsListGridAdapter.class.getSimpleName();

    private final Activity mActivity;
    private final String mSectionId;
    private final ArrayList<GBItem> mPlaces;
    /**
     * Loaded once from the section's default-thumbnail setting and passed to loadItemImage as the
     * fallback image.
     */
    private final Bitmap mDefaultBitmap;

    public MapsListGridAdapter(Activity activity, String sectionId, ArrayList<GBItem> places) {
        mActivity = activity;
        mSectionId = sectionId;
        mPlaces = places;
        mDefaultBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
    }

    @Override
    public int getCount() {
        return mPlaces.size();
    }

    @Override
    public GBItem getItem(int position) {
        return mPlaces.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also used as the id, so ids follow positions rather than places.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View tile = convertView;
        // Fonts and border colour depend only on the section, so they are set when a tile is first
        // inflated, and a recycled convertView keeps them.
        if (tile == null) {
            tile = LayoutInflater.from(mActivity).inflate(R.layout.maps_list_grid_cell, parent, false);
            ((GBTextView) tile.findViewById(R.id.maps_grid_title)).setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
            ((GBTextView) tile.findViewById(R.id.maps_grid_address)).setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
            tile.findViewById(R.id.maps_grid_cell_border).setBackgroundColor(Settings.getGbsettingsSectionsBordercolor(mSectionId));
        }
        // Every item of the list must be a GBMaps, or the cast fails.
        GBMaps place = (GBMaps) mPlaces.get(position);
        ((GBTextView) tile.findViewById(R.id.maps_grid_title)).setText(place.getTitle());
        GBTextView address = (GBTextView) tile.findViewById(R.id.maps_grid_address);
        address.setText(place.getAddress());
        // Visibility is reset on every bind because a recycled tile keeps the previous place's
        // state, and an empty address then takes no room.
        address.setVisibility(Utils.isStringValid(place.getAddress()) ? View.VISIBLE : View.GONE);
        // Called on every bind so that a recycled tile's image view gets this place's thumbnail,
        // not the one it showed before.
        DataManager.instance().loadItemImage(place.getThumbnail(), (ImageView) tile.findViewById(R.id.maps_grid_thumb), mDefaultBitmap);
        return tile;
    }
}
