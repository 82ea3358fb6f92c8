/*
 * Builds a place's detail page from the GBMaps stored in the fragment arguments. The arguments are
 * read in onCreate, and the whole page is built in onCreateView. The picture, infos line, address
 * and directions button are each made visible only when their data is present. getDestination and
 * getDirectionsUrl are static and need only a GBMaps or a destination; the button uses them to
 * open a directions page through IntentUtils. Scrolling is passed to the host activity only when
 * that host is MapsDetailClassicActivity.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.data.Settings;

/**
 * Page of one place (classic template): its picture, name, infos line and address, and a button
 * that asks a maps app for directions to it. With an ad over the bottom of the screen, the page
 * gets room under its content.
 */
public class MapsDetailFragment extends Fragment {
	private static final String TAG = MapsDetailFragment.class.getSimpleName();

	/**
	 * This field, mPlace and mHasAdView are all read from the arguments in onCreate; onCreateView
	 * reads mPlace without a null check, so the arguments must hold a place.
	 */
	private String mSectionId;
	private GBMaps mPlace;
	private boolean mHasAdView;

	/**
	 * The platform uses the empty constructor when it recreates the fragment; the arguments Bundle
	 * that the other constructor sets is restored along with it.
	 */
	public MapsDetailFragment() {
		super();
	}

	public MapsDetailFragment(String sectionId, GBMaps place, boolean hasAdView) {
		super();
		Bundle bundle = new Bundle();
		bundle.putString("section_id", sectionId);
		// The place is stored as a Parcelable so it can travel in the Bundle.
		bundle.putParcelable("place", place);
		bundle.putBoolean("has_ad_view", hasAdView);
		setArguments(bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the fields keep their defaults: null, null and false.
		if (bundle != null) {
			mSectionId = bundle.getString("section_id");
			mPlace = bundle.getParcelable("place");
			mHasAdView = bundle.getBoolean("has_ad_view");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.maps_detail_fragment, container, false);
		ViewGroup content = (ViewGroup) view.findViewById(R.id.maps_detail_content);
		// The opacity is folded into the background colour rather than set as view alpha, which
		// would also fade the page's texts.
		content.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
		int padding = getResources().getDimensionPixelOffset(R.dimen.maps_detail_padding);
		// The top grows by the navbar height and the bottom by the ad height when an ad is shown;
		// with a padding of 16, a navbar of 56 and an ad of 50 pixels, the top is 72 and the
		// bottom 66.
		content.setPadding(padding, NavbarUtils.getNavbarHeight(mSectionId) + padding, padding,
				padding + (mHasAdView ? getResources().getDimensionPixelOffset(R.dimen.maps_detail_ad_height) : 0));

		ImageView picture = (ImageView) view.findViewById(R.id.maps_detail_image);
		if (Utils.isStringValid(mPlace.getThumbnail())) {
			picture.setVisibility(View.VISIBLE);
			// The image is only loaded when the place has a thumbnail; otherwise the picture keeps
			// the visibility it has in the layout.
			DataManager.instance().loadItemImage(mPlace.getThumbnail(), picture, null, false, true, false);
		}

		GBTextView title = (GBTextView) view.findViewById(R.id.maps_detail_title);
		title.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId));
		title.setText(mPlace.getTitle());

		GBTextView infos = (GBTextView) view.findViewById(R.id.maps_detail_infos);
		// The infos line is formatted per section, so the same place can show a different line in
		// another section.
		String infosText = mPlace.formatSubtitle(mSectionId);
		if (Utils.isStringValid(infosText)) {
			infos.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId));
			infos.setText(infosText);
			infos.setVisibility(View.VISIBLE);
		}

		GBTextView address = (GBTextView) view.findViewById(R.id.maps_detail_address);
		if (Utils.isStringValid(mPlace.getAddress())) {
			address.setGBSettingsFont(Settings.getGbsettingsSectionDetailInfosfont(mSectionId));
			address.setText(mPlace.getAddress());
			address.setVisibility(View.VISIBLE);
		}

		GBButton directions = (GBButton) view.findViewById(R.id.maps_detail_directions);
		// Computed once while the view is built and final so the click listener can use it; with
		// no destination the button is never made visible.
		final String destination = getDestination(mPlace);
		if (destination != null) {
			directions.styleButton(Settings.getGbsettingsSectionDetailButtonbackgroundcolor(mSectionId),
					Settings.getGbsettingsSectionDetailButtonbackgroundcolorgradient(mSectionId),
					Settings.getGbsettingsSectionDetailButtontextcolor(mSectionId));
			// The button label comes from the section's infostrip setting.
			directions.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
			directions.setVisibility(View.VISIBLE);
			directions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The web directions address is handed to IntentUtils to open in a view
					// action.
					IntentUtils.doActionView(getActivity(), getDirectionsUrl(destination));
				}
			});
		}

		((ScrollView) view.findViewById(R.id.maps_detail_scroll)).setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// The place screen folds its navbar as the page scrolls; the other hosts of the page
				// (bookmarks, search) keep theirs.
				if (getActivity() instanceof MapsDetailClassicActivity) {
					ScrollView scrollView = (ScrollView) v;
					// The scroll range is the content height minus the visible height; content of
					// 1800 in a 1200 scroll view gives 600, so scrollY runs from 0 to 600.
					int maxScroll = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
					((MapsDetailClassicActivity) getActivity()).onScroll(maxScroll, scrollY);
				}
			}
		});
		return view;
	}

	/**
	 * Where directions lead: the place's coordinates ("latitude,longitude"), else its address;
	 * null when it has neither (0,0 stands for no coordinates).
	 */
	public static String getDestination(GBMaps place) {
		// Either coordinate being non-zero counts as having coordinates; a latitude of 48.85 and a
		// longitude of 2.35 give "48.85,2.35".
		if (place.getLatitude() != 0 || place.getLongitude() != 0) {
			return place.getLatitude() + "," + place.getLongitude();
		}
		return Utils.isStringValid(place.getAddress()) ? place.getAddress() : null;
	}

	/** The web maps page that gives directions to the destination from where the user is. */
	public static String getDirectionsUrl(String destination) {
		// The destination is URL-encoded, so the comma of coordinates becomes %2C and the spaces
		// of an address become %20.
		return "http://maps.google.com/maps?daddr=" + Uri.encode(destination);
	}
}
