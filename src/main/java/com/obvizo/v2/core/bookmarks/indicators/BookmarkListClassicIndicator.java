/*
 * Binds one bookmarked item to a BookmarkListClassicCell in a recycler list. getViewCell creates
 * the cell, initCell applies the section's UI parameters to it, and refreshCell fills the title,
 * info line, thumbnail, borders, divider and download state for one position. For a queued video
 * or sound, a shared daemon timer reads the download progress again every 800 ms and updates the
 * cell. Cells are recycled, so each bind stores a fresh token for the cell in a static weak map. A
 * pending poll stops once the cell's current token differs from the one it started with.
 */
package com.obvizo.v2.core.bookmarks.indicators;

import android.app.Activity;
import android.content.Context;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell.BookmarkListClassicCellUIParams;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.WeakHashMap;

public class BookmarkListClassicIndicator extends GBRecyclerViewIndicator<BookmarkListClassicCell, GBItem, BookmarkListClassicCellUIParams> {

	//region Variables
	private static final Timer mTimer = new Timer("progress", true);
	// Latest binding token of each cell; a poll chain stops once its cell has been bound again.
	private static final Map<BookmarkListClassicCell, Object> sCellTokens = Collections.synchronizedMap(new WeakHashMap<BookmarkListClassicCell, Object>());
	//endregion
	// region Constructor
	public BookmarkListClassicIndicator(GBItem item)
	{
		super(item);
	}
	//endregion

	// region Override Methods
	@Override
	public BookmarkListClassicCell getViewCell(Context mContext, ViewGroup parent)
	{
		return new BookmarkListClassicCell(mContext);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<BookmarkListClassicCell> viewHolder, BookmarkListClassicCellUIParams params)
	{
		viewHolder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<BookmarkListClassicCell> objectHolder, GBBaseRecyclerAdapter baseRecyclerAdapter, BookmarkListClassicCellUIParams params, int position, int column)
	{
		BookmarkListClassicCell baseView = objectHolder.getView();
		GBItem item = getObjectData();

		baseView.getTitleView().setText(item.getTitle());

		// The info line is the section's content-type template with the item's tags replaced; when
		// infos are off the subtitle is set to GONE, and the visibility check below relies on
		// that.
		if(params.mShowInfos) {
			baseView.getSubtitleView().setText(item.replaceTagsInString(Settings.getGbsettingsSectionsInfoscontenttype(params.mSectionId, item.getPostedOnString())));
			baseView.getSubtitleView().setVisibility(View.VISIBLE);
		} else {
			baseView.getSubtitleView().setVisibility(View.GONE);
		}

		TextLinesLimiterHandler.TextLinesLimiterBuilder handler = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
				.setObservedView(baseView)
				.addRule(baseView.getTitleView(), 0, 3)
				.setMaxLines(4);

		// The subtitle rule is added only when the subtitle is shown, so the limiter built on the
		// observed cell constrains only visible text views.
		if (baseView.getSubtitleView().getVisibility() != View.GONE) {
			handler.addRule(baseView.getSubtitleView(), 1, 2);
		}
		handler.build();

		// Each branch picks the thumbnail source and a type badge: articles clear the badge, and
		// for any item type not listed thumbPath stays null.
		if(params.mShowThumb) {
			baseView.getIconView().setVisibility(View.VISIBLE);

			String thumbPath = null;
			if (item instanceof GBArticle) {
				thumbPath = ((GBArticle) item).getThumbnail();
				baseView.getIconMediaView().setImageDrawable(null);
			} else if (item instanceof GBPhoto) {
				thumbPath = ((GBPhoto) item).getPhotoImage().getUrl();
				VectorDrawableCompat drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_photo);
				baseView.getIconMediaView().setImageDrawable(drawable);
			} else if (item instanceof GBVideo) {
				thumbPath = ((GBVideo) item).getThumbnail();
				VectorDrawableCompat drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_video);
				baseView.getIconMediaView().setImageDrawable(drawable);
			} else if (item instanceof GBSound) {
				thumbPath = ((GBSound) item).getThumbnail();
				VectorDrawableCompat drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_son);
				baseView.getIconMediaView().setImageDrawable(drawable);
			} else if (item instanceof GBEvent) {
				thumbPath = ((GBEvent) item).getThumbnail();
				VectorDrawableCompat drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_event);
				baseView.getIconMediaView().setImageDrawable(drawable);
			} else if (item instanceof GBMaps) {
				thumbPath = ((GBMaps) item).getThumbnail();
				VectorDrawableCompat drawable = DataManager.getVectorDrawableFromResource(R.drawable.bookmarks_type_map);
				baseView.getIconMediaView().setImageDrawable(drawable);
			}

			// The default bitmap is passed only for the SQUARE thumbnail format; other formats
			// pass null.
			DataManager.instance().loadItemImage(thumbPath, baseView.getIconView(), params.mThumbFormat == SettingsConstants.ThumbFormat.SQUARE ? params.mDefaultBitmap : null);
		}

		// Left and right borders follow their margins alone, while top is drawn only on the first
		// row and bottom only on the last; with 3 items and all margins positive, row 0 gets left,
		// top and right, and row 2 gets left, right and bottom.
		objectHolder.getView().showBorders(params.mMarginLeft > 0, (params.mMarginTop > 0 && position == 0), params.mMarginRight > 0, (params.mMarginBottom > 0 && position == baseRecyclerAdapter.getGBItemsCount() - 1));
		// Every row but the last shows a divider, so in that 3-item example rows 0 and 1 do.
		objectHolder.getView().showDivider(position != baseRecyclerAdapter.getGBItemsCount() - 1);
		// Photos keep the icon container visible even when thumbnails are turned off.
		baseView.getIconContainerView().setVisibility(params.mShowThumb || item instanceof GBPhoto ? View.VISIBLE : View.GONE);

		// Runs last in the bind, so this bind's token replaces the previous one before a new poll
		// can start.
		manageDownloadUIWithItem(baseView, item);
	}

	// endregion

	@Override
	public BookmarkListClassicCellUIParams getUIParameters(String sectionId) {
		// generateParameters fills the new params object from the section's settings and returns
		// that same object.
		return new BookmarkListClassicCellUIParams().generateParameters(sectionId);
	}

	/**
	 * Shows the progress views and overlay only for a video or sound whose queue reference is not
	 * -1, and starts a poll for it; the download icon separately shows whether the item is
	 * downloaded or downloading.
	 */
	private void manageDownloadUIWithItem(final BookmarkListClassicCell cellView, GBItem item) {
		Object token = new Object();
		// Replacing the token on every bind is what ends a poll left over from the cell's previous
		// item, even when the new item cannot be downloaded.
		sCellTokens.put(cellView, token);
		// Only videos and sounds can be downloaded, so other cells hide the download views.
		if (item instanceof GBVideo || item instanceof GBSound) {
			final long reference = GBDownloadManager.instance().getReferenceOfItemIfInQueue(item);

			if (reference != -1) {
				cellView.getProgressContainerView().setVisibility(View.VISIBLE);
				cellView.getOverlayView().setVisibility(View.VISIBLE);
				refreshProgressBarWithDownloadReference(reference, cellView, token);
			} else {
				cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
				cellView.getOverlayView().setVisibility(View.INVISIBLE);
			}

			// l'élément est téléchargé ou en cours de téléchargement
			if (GBDownloadManager.instance().isItemDownloadedOrDownloading(item)) {
				cellView.getDownloadIconView().setVisibility(View.VISIBLE);
			} else {
				cellView.getDownloadIconView().setVisibility(View.INVISIBLE);
			}
		} else {
			cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
			cellView.getOverlayView().setVisibility(View.INVISIBLE);
			cellView.getDownloadIconView().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads the progress for the reference once and acts on the value. 100 hides the progress
	 * container and the overlay, and -2 hides only the container. -1 changes nothing. Any other
	 * value updates the bar and the percent text and schedules the next read 800 ms later. Only
	 * that last branch schedules again, so the chain ends on 100, -2 or -1. The posted UI changes
	 * run only when the cell's context is an Activity.
	 */
	private void refreshProgressBarWithDownloadReference(final long reference, final BookmarkListClassicCell cellView, final Object token) {
		int progress = GBDownloadManager.instance().getDownloadProgress(reference);
		if (progress == 100) {
			if (cellView.getContext() instanceof Activity) {
				((Activity) cellView.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
						cellView.getOverlayView().setVisibility(View.INVISIBLE);
					}
				});
			}
			mTimer.purge();
		} else if (progress == -2) {
			if (cellView.getContext() instanceof Activity) {
				((Activity) cellView.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cellView.getProgressContainerView().setVisibility(View.INVISIBLE);
					}
				});
				mTimer.purge();
			}
		} else if (progress != -1) {
			cellView.getProgressBarView().setProgress(progress);

			// A final copy of progress is needed by the anonymous Runnable; a progress of 42 sets
			// the bar to 42 and the text to "42%".
			final int finalProgress = progress;
			if (cellView.getContext() instanceof Activity) {
				((Activity) cellView.getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cellView.getProgressTextView().setText(finalProgress + "%");
					}
				});
			}

			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// purge removes cancelled tasks from the shared timer's queue.
					mTimer.purge();
					// The tokens are compared by identity: if the cell was bound again after this
					// chain started, its token has changed and the chain stops here.
					if (sCellTokens.get(cellView) != token) {
						return;
					}
					refreshProgressBarWithDownloadReference(reference, cellView, token);
				}
			}, 800);
		}
	}

}
