/*
 * Serves the app's own ad images for the home banner, home rectangle, banner and splash
 * placements. Each public entry point first calls getBannersAndSplashes, which fetches the ad
 * settings JSON and fills the item with its campaign's data. That JSON sits in a static
 * five-second cache shared by every instance. The loader then picks a random image for the
 * placement, downloads it with loadBitmap into a sized ImageView, attaches a click action and
 * hands the view to the listener. Image, link and internal lists of one placement are read at the
 * same index, so they act as parallel lists, and both network fetches block the calling thread.
 */
package com.obvizo.v2.data.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.ads.AbstractAdHandler;
import com.obvizo.v2.data.ads.AdsHandlerListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

public class InternalHandler extends AbstractAdHandler {

	/**
	 * Filled by getBannersAndSplashes and read by every loader below; it is also where campaign
	 * data is reset on a cache miss.
	 */
	private InternalAdItem mItem = null;
	/**
	 * Milliseconds of the last successful delivery, or -1 until the first delivery or the first
	 * refresh check; refreshAdViewBanner measures its delay from this.
	 */
	private long mLastTimeAdHasBeenRefreshed = -1;
	private AdsHandlerListener mListener;
	private static final String TAG = "InternalHandler";

	/**
	 * Static, so all handlers share one fetched response; it is only meaningful together with
	 * campaignsNodeTimestamp.
	 */
	private static JsonNode campaignsNodeCached = null;
	private static long campaignsNodeTimestamp = -1;

	public InternalHandler(InternalAdItem item, AdsHandlerListener listener) {

		this.mItem = item;
		this.mListener = listener;

	}

	@Override
	public void getWidgetAdContent(Activity activity, String adPlacement) {
		// Any placement other than the two named ones falls back to the home banner.
		switch (adPlacement) {
			case "homeBanner": {
				getWidgetBanner(activity);
				break;
			}
			case "homeRectangle": {
				getWidgetRectangle(activity);
				break;
			}

			default:
				getWidgetBanner(activity);
				break;
		}
	}


	private void getWidgetRectangle(final Context context) {


		// Runs before the lists are read so they reflect the current campaign; after a failed
		// fetch the lists below may be empty, which ends in didFailGetBanner.
		getBannersAndSplashes(mItem);
		if (mItem != null) {

			final ArrayList<String> bannerImageUrl = mItem
					.getHomeRectangleImageUrl();
			final ArrayList<String> bannerLinkUrl = mItem.getHomeRectangleLinkUrl();
			final ArrayList<String> bannerInternalUrl = mItem.getHomeRectangleInternalUrl();

			// A missing or empty image list reports failure without stamping the refresh time.
			if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}

			Random ran = new Random();
			// The click listeners read the index taken here, so a later refresh that picks a new
			// index does not change which link an older view opens.
			final int index = ran.nextInt(bannerImageUrl.size());

			// loadBitmap returns null when the download fails or the data does not decode as an
			// image.
			ImageView imageViewBelAir = loadBitmap(bannerImageUrl.get(index), context, "homeRectangle");

			if (imageViewBelAir == null) {
				mListener.didFailGetBanner();
				return;
			}
			// An internal link takes priority over the external one. Because get(index) is used
			// after only a non-empty check, the internal list must be at least as long as the
			// image list.
			if (bannerInternalUrl != null && bannerInternalUrl.size() > 0 && bannerInternalUrl.get(index)!=null && bannerInternalUrl.get(index).length()>0) {
				imageViewBelAir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// In this branch the internal link is opened only when the link URL at the
						// same index is valid. That URL is requested in the background with its
						// response discarded, and navigation does not wait for it.
						if(bannerLinkUrl!=null && bannerLinkUrl.size()!=0) {
							if (Utils.isStringValid(bannerLinkUrl.get(index))) {

								new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(bannerLinkUrl.get(index), null);
										return null;
									}
								}.execute();
								GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(context, bannerInternalUrl.get(index), null));

							}
						}
					}
				});
			}
			else if(bannerLinkUrl!=null && bannerLinkUrl.size()!= 0 && bannerLinkUrl.get(index)!=null && bannerLinkUrl.get(index).length()>0){
				// With no internal link, the external URL is opened with ACTION_VIEW by whatever
				// app handles it; with neither, the view gets no click action.
				imageViewBelAir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intentDonate = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl.get(index)));
						context.startActivity(intentDonate);

					}
				});
			}

			// Stamped before the listener is called, so the 15-second refresh window starts from
			// this delivery.
			mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
			mListener.didGetBanner(imageViewBelAir);

		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	/**
	 * Refreshes the item data first, since downloadBitmapAndSetBanner does no fetch of its own.
	 */
	public void getBanner(Activity activity) {
		GBLog.v(TAG, "getting internal banner");
		getBannersAndSplashes(mItem);
		downloadBitmapAndSetBanner(activity);

	}

	private void getWidgetBanner(final Context context) {


		getBannersAndSplashes(mItem);
		if (mItem != null) {

			final ArrayList<String> bannerImageUrl = mItem
					.getHomeBannerImageUrl();
			final ArrayList<String> bannerLinkUrl = mItem.getHomeBannerLinkUrl();
			final ArrayList<String> bannerInternalUrl = mItem.getHomeBannerInternalUrl();

			if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}

			Random ran = new Random();
			// nextInt(n) yields 0 to n-1, so with three images the index is 0, 1 or 2.
			final int index = ran.nextInt(bannerImageUrl.size());

			ImageView imageViewBelAir = loadBitmap(bannerImageUrl.get(index), context, "homeBanner");

			if (imageViewBelAir == null) {
				mListener.didFailGetBanner();
				return;
			}
			// Same priority and list-length rule as the rectangle loader.
			if (bannerInternalUrl != null && bannerInternalUrl.size() > 0 && bannerInternalUrl.get(index)!=null && bannerInternalUrl.get(index).length()>0) {
				imageViewBelAir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(bannerLinkUrl!=null && bannerLinkUrl.size()!=0) {
							if (Utils.isStringValid(bannerLinkUrl.get(index))) {

								new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(bannerLinkUrl.get(index), null);
										return null;
									}
								}.execute();
								GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(context, bannerInternalUrl.get(index), null));

							}
						}
					}
				});
			}
			else if(bannerLinkUrl!=null && bannerLinkUrl.size()!= 0 && bannerLinkUrl.get(index)!=null && bannerLinkUrl.get(index).length()>0){
				imageViewBelAir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentDonate = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl.get(index)));
						context.startActivity(intentDonate);
					}
				});
			}

			mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
			mListener.didGetBanner(imageViewBelAir);

		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}
	/**
	 * Does not fetch settings itself and relies on getBanner having filled the item;
	 * refreshAdViewBanner calls it directly and so reuses whatever the item already holds.
	 */
	private void downloadBitmapAndSetBanner(final Activity activity) {
		GBLog.v(TAG, "downloadBitmapAndSetBanner");
		if (mItem != null) {
			GBLog.v(TAG, "Setting bitmap in banner");
			final ArrayList<String> bannerImageUrl = mItem
					.getBannerImageUrl();
			final ArrayList<String> bannerLinkUrl = mItem.getBannerLinkUrl();
			final ArrayList<String> bannerInternalUrl = mItem.getBannerInternalUrl();

			if (bannerImageUrl == null || bannerImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetBanner();
				}
				return;
			}

			Random ran = new Random();
			final int index = ran.nextInt(bannerImageUrl.size());

			ImageView imageViewBelAir = loadBitmap(bannerImageUrl.get(index), activity, "banner");

			if (imageViewBelAir == null) {
				mListener.didFailGetBanner();
				return;
			}
			// Unlike the widget loaders, this click handler processes the internal link on every
			// click; only the background hit on the link URL depends on Utils.isStringValid.
			if (bannerInternalUrl != null && bannerInternalUrl.size() > 0 && bannerInternalUrl.get(index)!=null && bannerInternalUrl.get(index).length()>0) {
				imageViewBelAir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(bannerLinkUrl!=null && bannerLinkUrl.size()!=0) {
							if (Utils.isStringValid(bannerLinkUrl.get(index))) {

								new AsyncTask<String, Void, Void>() {
									@Override
									protected Void doInBackground(String... params) {
										GBNetworkManager.instance().get(bannerLinkUrl.get(index), null);
										return null;
									}
								}.execute();
							}
						}
						GBLinksManager.instance().processInternalLink(bannerInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(activity, bannerInternalUrl.get(index), null));
					}
				});
			}else if(bannerLinkUrl!=null && bannerLinkUrl.size()!= 0 && bannerLinkUrl.get(index)!=null && bannerLinkUrl.get(index).length()>0){
				imageViewBelAir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intentDonate = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl.get(index)));
						activity.startActivity(intentDonate);

					}
				});
			}

			mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
			mListener.didGetBanner(imageViewBelAir);

		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	/**
	 * Mirrors the banner loader but reports through didFailGetSplash and didGetSplash.
	 */
	private void downloadBitmapAndSetSplash(final Activity activity) {
		GBLog.v(TAG, "downloadBitmapAndSetSplash");
		if (mItem != null) {
			GBLog.v(TAG, "Setting bitmap in splash");
			final ArrayList<String> splashImageUrl = mItem
					.getSplashImageUrl();
			final ArrayList<String> splashLinkUrl = mItem.getSplashLinkUrl();
			final ArrayList<String> splashInternalUrl = mItem.getSplashInternalUrl();
			if (splashImageUrl == null || splashImageUrl.size() == 0) {
				if (mListener != null) {
					mListener.didFailGetSplash();
				}
				return;
			}

			Random ran = new Random();
			final int index = ran.nextInt(splashImageUrl.size());

			ImageView imageViewBelAir = loadBitmap(splashImageUrl.get(index), activity, "splash");

			if (imageViewBelAir == null) {
				mListener.didFailGetSplash();
				return;
			}
			if (splashInternalUrl != null && splashInternalUrl.size() > 0 && splashInternalUrl.get(index)!=null && splashInternalUrl.get(index).length()>0) {
				imageViewBelAir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Here the link URL is checked inline for null and emptiness instead of
						// with Utils.isStringValid, and the internal link is processed on every
						// click.
						if(splashLinkUrl!=null && splashLinkUrl.size()!=0 && splashLinkUrl.get(index)!=null && splashLinkUrl.get(index).length()>0) {
							new AsyncTask<String, Void, Void>() {
								@Override
								protected Void doInBackground(String... params) {
									GBNetworkManager.instance().get(splashLinkUrl.get(index), null);
									return null;
								}
							}.execute();
						}
						GBLinksManager.instance().processInternalLink(splashInternalUrl.get(index), GBLinkContextBundle.createWebviewContext(activity, splashInternalUrl.get(index), null));
					}
				});
			}else if(splashLinkUrl!=null && splashLinkUrl.size()!= 0 && splashLinkUrl.get(index)!=null && splashLinkUrl.get(index).length()>0){
				imageViewBelAir.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intentDonate = new Intent(Intent.ACTION_VIEW, Uri.parse(splashLinkUrl.get(index)));
						activity.startActivity(intentDonate);

					}
				});
			}

			mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
			// The handler itself is passed along with the view so the listener can refer back to
			// it.
			mListener.didGetSplash(imageViewBelAir, true, true, this);

		} else {
			GBLog.i(TAG, "item is not defined");
		}
	}

	public void getSplash(final Activity activity) {
		getBannersAndSplashes(mItem);
		downloadBitmapAndSetSplash(activity);
	}

	/**
	 * Fetches the ad campaigns (cached for a few seconds) and completes the
	 * item with the data of its campaign.
	 */
	public void getBannersAndSplashes(InternalAdItem item) {

		// Any exception is logged and swallowed, including a parse failure or a missing "campains"
		// field in getAdItemObject. The item is then left reset or as it was.
		try {
			boolean isCacheValid = isCacheValid();
			if (!isCacheValid) {
				// Reset happens only on a cache miss. Within five seconds of a fetch, the item
				// keeps its data and is completed again from the cached node.
				mItem.resetCampain();
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("platform", "android");

				String bannerUrl = GBLinksManager.getAppBaseURL()
						+ "/apiv3/getAdSettings";
				// Sends platform=android to the app's getAdSettings endpoint and waits for the
				// full response on this thread.
				HttpResult httpResult = GBNetworkManager.instance().get(bannerUrl, params);

				// On a non-2XX response the item stays without campaign data, so the caller's next
				// step reports the failure through its own callback (banner or splash).
				if(!httpResult.is2XX()){
					GBLog.w(TAG, "Impossible to get campaigns");
					return;
				}

				InputStream inputStream = httpResult.getDownloadStream();

				BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));

				// Only the first line is parsed, so the response must be single-line JSON. An
				// empty body or multi-line JSON makes readTree throw into the catch below.
				String line = bufReader.readLine();
				bufReader.close();
				GBLog.d(TAG, "String received : " + line);

				JsonNode node = new ObjectMapper().readTree(line);
				// Init the cache
				setCampaignsCacheData(node);

			}

			JsonNode adNode = getAdItemObject(item.getCampaignId());
			// If the campaign is absent, the item keeps no campaign data and the loaders then
			// report failure.
			if (adNode != null) {
				item.completeAdItemWithJson(adNode);
			}


		} catch (Exception e) {

			GBLog.w(TAG, "Impossible to read result");
		}
	}

	/**
	 * Downloads the image and wraps it in an ImageView sized for the given placement.
	 */
	public ImageView loadBitmap(String urlImage, Context context, String location) {
		// Stays null if opening or reading the stream throws an IOException, so callers receive
		// null.
		ImageView imageViewBelAir = null;
		try {

			// The connection is read without a status check. An error body that does not decode
			// makes decodeStream return null, handled just below.
			InputStream in = new URL(urlImage).openConnection().getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if(bitmap==null){
				return null;
			}

			// First calculate better size - always keep bitmap's ratio.
			// Height is based on width so must be screen width
			// based on window width
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			int screenWidth = displayMetrics.widthPixels;

			imageViewBelAir = new ImageView(context);

			if (location.contentEquals("homeBanner")
					|| location.contentEquals("banner")) {
				// A narrow bitmap is stretched to full width, keeping its ratio. For example,
				// 320x50 on a 1080 px screen gives 50*1080/320 = 168, truncated from 168.75.
				// Multiplying before dividing keeps that precision.
				if (bitmap.getWidth() < screenWidth) {

					// Stretched image (the width of the bitmap is inferior to
					// the width of the screen)
					GBLog.i(TAG, "resizing");

					// calculation of the height
					int height = bitmap.getHeight() * screenWidth / bitmap.getWidth();

					imageViewBelAir.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, height));
					imageViewBelAir.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					GBLog.i(TAG, "no need to resize");
					// A bitmap at least as wide as the screen gets a fixed 50 dp height, for
					// example 150 px at density 3.0.
					int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, displayMetrics);
					imageViewBelAir.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, height));

					// A setting of 0 stretches the image to fill the box; any other value fits it
					// inside while keeping its ratio.
					if (Settings.getGbsettingsAdsBannerStretch() == 0) {
						imageViewBelAir.setScaleType(ImageView.ScaleType.FIT_XY);
					}else {
						imageViewBelAir.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}
				}
			}
			else if(location.contentEquals("homeRectangle")){
				// The dimension resource is capped at the screen width. Height is 0.83 of the
				// width, truncated, so a width of 300 gives 249.
				int width = context
						.getResources()
						.getDimensionPixelSize(
								R.dimen.widget_ads_rectangle_width);
				if (width > UiUtils.getScreenWidth(context)) {
					width = UiUtils.getScreenWidth(context);
				}
				imageViewBelAir.setLayoutParams(new ViewGroup.LayoutParams(
						width, (int) (width * 0.83)));
				imageViewBelAir.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			else if(location.contentEquals("splash")){
				// The splash fills its parent in both directions and is stretched to it.
				imageViewBelAir.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageViewBelAir.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			// Any other location string yields a view with the bitmap but no layout params or
			// scale type set here.
			imageViewBelAir.setImageBitmap(bitmap);

		} catch (MalformedURLException e) {
			GBLog.w(TAG, "problem loading image (malformed url)");
		} catch (IOException e) {
			GBLog.w(TAG, e.getMessage());
		}

		return imageViewBelAir;
	}

	@Override
	protected void refreshAdViewBanner(Activity activity) {
		// The first call only stamps the time, so no reload happens on it.
		if (mLastTimeAdHasBeenRefreshed != -1) {
			// The check is strictly greater than 15000 ms. Delivered at t, a call at t+15000 does
			// nothing while one at t+15001 reloads.
			if ((System.currentTimeMillis() - mLastTimeAdHasBeenRefreshed > 15 * 1000)) {
				GBLog.v(TAG, "refreshing ad");
				downloadBitmapAndSetBanner(activity);
			} else {
				GBLog.v(TAG, "Ad refresh : not yet");
			}
		} else {
			mLastTimeAdHasBeenRefreshed = System.currentTimeMillis();
		}
	}

	private static JsonNode getAdItemObject(String campaignId) {
		if (campaignsNodeCached != null) {
			// A missing campaign id yields null. If the "campains" object itself is missing, the
			// chained get throws, and getBannersAndSplashes catches it.
			return campaignsNodeCached.get("campains").get(campaignId);
		}
		return null;
	}

	private static boolean isCacheValid() {
		// A non-positive timestamp means nothing has been fetched yet.
		if (campaignsNodeTimestamp > 0) {
			long nowTimestamp = Calendar.getInstance().getTimeInMillis();
			long diff = nowTimestamp - campaignsNodeTimestamp;
			// Valid for under five seconds: stamped at t, a call at t+4999 uses the cache and one
			// at t+5000 refetches.
			return diff < 5 * 1000;
		}
		return false;
	}

	/**
	 * Called only after a successful parse, so the timestamp always matches a real node.
	 */
	private static void setCampaignsCacheData(JsonNode node) {
		campaignsNodeCached = node;
		campaignsNodeTimestamp = Calendar.getInstance().getTimeInMillis();
	}


	/**
	 * Has nothing to cancel: the background requests started by clicks are not tracked by this
	 * handler.
	 */
	@Override
	public void stop() {
	}


}
