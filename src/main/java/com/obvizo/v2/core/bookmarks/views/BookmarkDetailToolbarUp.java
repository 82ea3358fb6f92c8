/*
 * A top toolbar for the bookmark detail screen, with its buttons taken from the section's
 * settings. initUI reads the enabled button indexes and keeps at most the first five. For each
 * index it creates an UpToolbarItem with its settings bitmap, adds it to the inherited item list
 * and to the inflated container. A font-size entry yields both a minus and a plus button.
 * refreshButtonsState acts on the buttons initUI created; before initUI every button field is null
 * and is skipped.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class BookmarkDetailToolbarUp extends AbstractToolbar {

	//region Statics
	private static final String TAG = "BookmarkDetailToolbarUp";
	//endregion

	private UpToolbarItem mFavButton;
	/**
	 * Each button field keeps the last button created for its type, so a type listed twice leaves
	 * the earlier button in the container but not in the field.
	 */
	private UpToolbarItem mCommentButton;
	private UpToolbarItem mFontPlusButton;
	private UpToolbarItem mFontMinusButton;
	private UpToolbarItem mShareButton;

	/**
	 * Found in initUI, so every addView below depends on that lookup happening first.
	 */
	private ViewGroup itemsContainer;

	/**
	 * Each constructor inflates the toolbar layout into this view, so R.id.toolbar_items exists
	 * before initUI looks it up.
	 */
	public BookmarkDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public BookmarkDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public BookmarkDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}


	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// mListener is inherited from AbstractToolbar, and the same listener is handed to every
		// button created below.
		this.mListener = listener;

		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		// Both limits apply: with seven enabled indexes only the first five are read, and with
		// three, all three are.
		for (int i = 0; (i < indexes.size()) && (i < 5); i++) {
			int num = indexes.get(i);

			// The stored index number, not the loop position, selects both the button type and its
			// icon settings.
			switch (Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, num)) {
				case FAVORITE:
					mFavButton = new UpToolbarItem(context);
					String imageUrlFav = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, num);
					Bitmap bitmapFav = DataManager.instance().getSettingsBitmap(imageUrlFav);
					mFavButton.initUI(sectionId, bitmapFav, listener, CommonToolbarItem.ItemType.FAVORITE);
					itemsList.add(mFavButton);
					itemsContainer.addView(mFavButton);
					break;
				case FONTSIZE:
					// The minus button is added before the plus button, so it comes first in both
					// the container and the item list; each reads its own icon URL.
					mFontMinusButton = new UpToolbarItem(context);
					String imageUrlMinus = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, num);
					Bitmap bitmapMinus = DataManager.instance().getSettingsBitmap(imageUrlMinus);
					mFontMinusButton.initUI(sectionId, bitmapMinus, listener, CommonToolbarItem.ItemType.FONT_MINUS);
					itemsList.add(mFontMinusButton);
					itemsContainer.addView(mFontMinusButton);

					mFontPlusButton = new UpToolbarItem(context);
					String imageUrlPlus = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, num);
					Bitmap bitmapPlus = DataManager.instance().getSettingsBitmap(imageUrlPlus);
					mFontPlusButton.initUI(sectionId, bitmapPlus, listener, CommonToolbarItem.ItemType.FONT_PLUS);
					itemsList.add(mFontPlusButton);
					itemsContainer.addView(mFontPlusButton);
					break;
				case COMMENT:
					mCommentButton = new UpToolbarItem(context);
					String imageUrlComment = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, num);
					Bitmap bitmapComment = DataManager.instance().getSettingsBitmap(imageUrlComment);
					mCommentButton.initUI(sectionId, bitmapComment, listener, CommonToolbarItem.ItemType.COMMENT);
					itemsList.add(mCommentButton);
					itemsContainer.addView(mCommentButton);
					break;
				case SHARE:
					mShareButton = new UpToolbarItem(context);
					String imageUrlShare = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, num);
					Bitmap bitmapShare = DataManager.instance().getSettingsBitmap(imageUrlShare);
					mShareButton.initUI(sectionId, bitmapShare, listener, CommonToolbarItem.ItemType.SHARE);
					itemsList.add(mShareButton);
					itemsContainer.addView(mShareButton);
					break;
				// Unknown and unhandled types are only logged and create no button.
				case UNKNOWN:
					GBLog.w(TAG, "Toolbar button type unknown");
					break;
				default:
					GBLog.w(TAG, "Toolbar button type not managed");
					break;
			}
		}
	}

	public void refreshButtonsState(String sectionId, boolean isLoadPageFinsished) {

		// Everything except the favorite button starts disabled, so a type that is not in the
		// enabled list stays off after the loop.
		if (mShareButton != null) {
			mShareButton.mImageButton.setEnabled(false);
		}
		if (mCommentButton != null) {
			mCommentButton.mImageButton.setEnabled(false);
		}
		if (mFontMinusButton != null) {
			mFontMinusButton.mImageButton.setEnabled(false);
		}
		if (mFontPlusButton != null) {
			mFontPlusButton.mImageButton.setEnabled(false);
		}

		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		for (int i = 0; (i < indexes.size()) && (i < 5); i++) {
			int num = indexes.get(i);
			SettingsConstants.ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, num);
			// Types without a case here, such as FAVORITE, keep whatever state they had.
			switch (type) {
				case FONTSIZE:
					// Font buttons are enabled only as a pair and only once the page has loaded;
					// with SHARE and FONTSIZE configured and isLoadPageFinsished false, share is
					// enabled and both font buttons stay disabled.
					if(isLoadPageFinsished && mFontMinusButton != null && mFontPlusButton != null) {
						mFontMinusButton.mImageButton.setEnabled(true);
						mFontPlusButton.mImageButton.setEnabled(true);
					}
					break;
				case COMMENT:
					if (mCommentButton != null) {
						mCommentButton.mImageButton.setEnabled(true);
					}
					break;
				case SHARE:
					if(mShareButton != null) {
						mShareButton.mImageButton.setEnabled(true);
					}
					break;
			}
		}
	}
}
