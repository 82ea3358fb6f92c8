/*
 * Builds a row of toolbar buttons for a search detail screen from per-section settings, then
 * switches them on, off, shown or hidden for the current article. initUI reads the section's list
 * of enabled button indexes, takes at most the first five, and for each type creates an
 * UpToolbarItem, loads its icon bitmap through DataManager, and adds it both to the inherited
 * itemsList and to the inflated toolbar_items container. refreshButtonsState only acts on buttons
 * that initUI created, so it must run after initUI. It first disables or hides them, then walks
 * the same settings list again to restore the configured ones.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class SearchDetailToolbarUp extends AbstractToolbar {

	private static final String TAG = SearchDetailToolbarUp.class.getSimpleName();
	
	/**
	 * Looked up in initUI from the layout the constructors inflate; null until initUI runs.
	 */
	private ViewGroup itemsContainer;
	
	/**
	 * Each field stays null unless the section's settings list contains that type, which is why
	 * refreshButtonsState null-checks every one; if a type appears twice, the field holds the
	 * later item while both stay in the container.
	 */
	private UpToolbarItem mShareButton;
	private UpToolbarItem mCommentButton;
	private UpToolbarItem mFavButton;
	private UpToolbarItem mFontMinusButton;
	private UpToolbarItem mFontPlusButton;
	private UpToolbarItem mAddButton;
	
	/**
	 * All three constructors inflate the same layout into this view, so R.id.toolbar_items exists
	 * by the time initUI looks it up.
	 */
	public SearchDetailToolbarUp(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
		
	}

	public SearchDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public SearchDetailToolbarUp(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public void initUI(Context context, String sectionId, CommonToolbarListener listener) {
		
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// mListener is inherited; the same listener is also handed to every item below.
		mListener = listener;
		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		final List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		// Only the first five configured entries are used: with seven indexes, the last two are
		// ignored. A FONTSIZE entry adds two items, so up to six items can appear.
		for (int i = 0; i < buttons.size() && i < 5; ++i) {
			int buttonIndex = buttons.get(i);
			// A null type here would throw a NullPointerException at the switch, since Java enum
			// switches do not accept null.
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonIndex);
			switch (buttonType) {
			case SHARE:
				mShareButton = new UpToolbarItem(context);
				String shareButtonIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonIndex);
				Bitmap shareButtonIcon = DataManager.instance().getSettingsBitmap(shareButtonIconUrl);
				mShareButton.initUI(sectionId, shareButtonIcon, listener, CommonToolbarItem.ItemType.SHARE);
				itemsList.add(mShareButton);
				itemsContainer.addView(mShareButton);
				break;
			case COMMENT:
				mCommentButton = new UpToolbarItem(context);
				String commentButtonIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonIndex);
				Bitmap commentButtonIcon = DataManager.instance().getSettingsBitmap(commentButtonIconUrl);
				mCommentButton.initUI(sectionId, commentButtonIcon, listener, CommonToolbarItem.ItemType.COMMENT);
				itemsList.add(mCommentButton);
				itemsContainer.addView(mCommentButton);
				break;
			case FONTSIZE:
				mFontMinusButton = new UpToolbarItem(context);
				// FONTSIZE uses separate minus and plus icon URLs under the same button index,
				// producing two adjacent items.
				String fontMinusButtonIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconminusImageImageurl(sectionId, buttonIndex);
				Bitmap fontMinusButtonIcon = DataManager.instance().getSettingsBitmap(fontMinusButtonIconUrl);
				mFontMinusButton.initUI(sectionId, fontMinusButtonIcon, listener, CommonToolbarItem.ItemType.FONT_MINUS);
				itemsList.add(mFontMinusButton);
				itemsContainer.addView(mFontMinusButton);
				
				mFontPlusButton = new UpToolbarItem(context);
				String fontPlusButtonIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconplusImageImageurl(sectionId, buttonIndex);
				Bitmap fontPlusButtonIcon = DataManager.instance().getSettingsBitmap(fontPlusButtonIconUrl);
				mFontPlusButton.initUI(sectionId, fontPlusButtonIcon, listener, CommonToolbarItem.ItemType.FONT_PLUS);
				itemsList.add(mFontPlusButton);
				itemsContainer.addView(mFontPlusButton);
				break;
			case ADD:
				mAddButton = new UpToolbarItem(context);
				String addButtonIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonIndex);
				Bitmap addButtonIcon = DataManager.instance().getSettingsBitmap(addButtonIconUrl);
				mAddButton.initUI(sectionId, addButtonIcon, listener, CommonToolbarItem.ItemType.ADD);
				itemsList.add(mAddButton);
				itemsContainer.addView(mAddButton);
				break;
			case FAVORITE:
				mFavButton = new UpToolbarItem(context);
				String favButtonIconUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, buttonIndex);
				Bitmap favButtonIcon = DataManager.instance().getSettingsBitmap(favButtonIconUrl);
				mFavButton.initUI(sectionId, favButtonIcon, listener, CommonToolbarItem.ItemType.FAVORITE);
				itemsList.add(mFavButton);
				itemsContainer.addView(mFavButton);
				break;
			// An unknown or unhandled type is only logged and adds no view, so the toolbar just
			// ends up with fewer items.
			case UNKNOWN:
				GBLog.w(TAG, "Toolbar button type unknown");
				break;
			default:
				GBLog.w(TAG, "Toolbar button type not managed");
				break;
			}
		}
	}

	public void refreshButtonsState(GBItem currentArticle, String sectionId, boolean isTextSizeButtonEnabled) {

		// Reset phase: share, comment and both font buttons are disabled, font and add buttons are
		// hidden, and the favorite button is left as it is.
		if (null != mShareButton) {
			mShareButton.mImageButton.setEnabled(false);
		}
		if (null != mCommentButton) {
			mCommentButton.mImageButton.setEnabled(false);
		}
		if (null != mFontMinusButton) {
			mFontMinusButton.mImageButton.setEnabled(false);
			mFontMinusButton.setVisibility(View.GONE);
		}
		if (null != mFontPlusButton) {
			mFontPlusButton.setVisibility(View.GONE);
			mFontPlusButton.mImageButton.setEnabled(false);
		}
		if (null != mAddButton) {
			mAddButton.setVisibility(View.GONE);
		}
		
		// Re-reads the same list with the same five-entry cap as initUI, so the types handled here
		// match the buttons created there.
		final List<Integer> buttons = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		for (int i = 0; i < buttons.size() && i < 5; ++i) {
			int buttonIndex = buttons.get(i);
			SettingsConstants.ToolbarButtonType buttonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, buttonIndex);
			switch (buttonType) {
			case SHARE:
				if (null != mShareButton) {
					mShareButton.mImageButton.setEnabled(true);
				}
				break;
			case COMMENT:
				if (null != mCommentButton) {
					mCommentButton.mImageButton.setEnabled(true);
				}
				break;
			case FONTSIZE:
				// Font buttons are made visible whenever configured but enabled only when
				// isTextSizeButtonEnabled is true; otherwise they show greyed out.
				if (null != mFontMinusButton && null != mFontPlusButton) {
					mFontMinusButton.setVisibility(View.VISIBLE);
					mFontPlusButton.setVisibility(View.VISIBLE);
					if (isTextSizeButtonEnabled) {
						mFontMinusButton.mImageButton.setEnabled(true);
						mFontPlusButton.mImageButton.setEnabled(true);
					}
				}
				break;
			case ADD:
				// The add button shows only for a GBEvent; any other item, including null
				// (instanceof is false), leaves it hidden.
				if (null != mAddButton && currentArticle instanceof GBEvent) {
					mAddButton.setVisibility(View.VISIBLE);
				}
				break;
			// Favorite is not touched in the reset phase or here, so refreshing never changes its
			// state.
			case FAVORITE:
				//do nothing
				break;
			case UNKNOWN:
				//do nothing
				break;
			default:
				break;
			}
		}
	}
}
