/*
 * Builds the list cells for a section's linked target sections, in either a color mode or an image
 * mode. The constructor reads every display setting once and precomputes per-target title colors,
 * backgrounds and icon drawables into arrays indexed like mTargets, so getView only picks entries
 * by position. Cells stretch to fill the available screen height when there are few targets, and
 * the first cell is shifted or enlarged by the navbar height. The target section id is set as each
 * cell's tag.
 */
package com.obvizo.v2.core.nodes.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsCell;
import com.obvizo.v2.core.nodes.views.NodeListVisuelsColorCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuelsAdapter extends BaseAdapter {
	
	private String mSectionId;
	private SimpleNavbarFragment mFragment;
	
	// Targets
	private String[] mTargets;
	
	// Background
	private Integer[] mCellBackgroundColorList;
	/**
	 * Filled only in image mode; stays null in color mode.
	 */
	private String[] mCellBackgroundImageList;
	/**
	 * Filled only in color mode, like mCellBackgroundColorList; both stay null in image mode.
	 */
	private Float[] mCellBackgroundOpacityList;
	/**
	 * Set only in image mode and passed to NodeListVisuelsCell.initUI.
	 */
	private SettingsConstants.EffectImage mEffectImage;
	
	// Image
	private Drawable[] mIcons;
	
	// Title
	private Integer[] mTitleColorList;
	private Typeface mTitleTypeface;
	private int mTitleSize;
	
	// Cell
	private SettingsConstants.VerticalAlign mVerticalAlign;
	private SettingsConstants.HorizontalAlign mHorizontalAlign;
	
	// Display
	private boolean mIsColorMode;
	private boolean mShowIcon;
	private boolean mShowTitle;
	private boolean mIsRtl;
	private boolean mImageUnderNavbar;
	
	/**
	 * Minimum cell height in pixels from a dimension resource; getView only ever raises it.
	 */
	private int mCellHeight;
	
	public NodeListVisuelsAdapter(Context context, String sectionId, SimpleNavbarFragment fragment, boolean isColorMode) {

		
		mSectionId = sectionId;
		mFragment = fragment;
		mIsColorMode = isColorMode;
		
		String templateToken = Settings.getGbsettingsSectionsTemplateString(sectionId);
		mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(sectionId, templateToken));
		mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(sectionId, templateToken);
		
		mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(sectionId, templateToken, mIsColorMode);
		mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(sectionId, templateToken);
		
		mVerticalAlign = Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(sectionId, templateToken);
		mHorizontalAlign = Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(sectionId, templateToken);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
		mImageUnderNavbar = Settings.getGbsettingsSectionsImageundernavbar(sectionId);
		mTargets = Settings.getGbsettingsSectionsTargets(sectionId);
		
		// A null target list gives zero-length arrays, so the loops below do nothing and getCount
		// returns 0.
		int targetsCount = mTargets != null ? mTargets.length : 0;
		mTitleColorList = new Integer[targetsCount];
		mIcons = new Drawable[targetsCount];
		
		Resources resources = context.getResources();
		mCellHeight = resources.getDimensionPixelSize(R.dimen.node_visual_cell_height);
		
		// COLOR MODE
		if (mIsColorMode) {
			// The color branch of getView reads these arrays, which is why it must run only when
			// mIsColorMode is true.
			mCellBackgroundColorList = new Integer[targetsCount];
			mCellBackgroundOpacityList = new Float[targetsCount];
			
			for (int i = 0; i < targetsCount; i++) {
				mCellBackgroundOpacityList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(sectionId, templateToken, mTargets[i]);
				
				mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateToken, mTargets[i]);
				mCellBackgroundColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(sectionId, templateToken, mTargets[i]);
				String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateToken ,mTargets[i]);
				
				// With no texture URL the texture is null and only the icon color is handed to
				// UiUtils.createTexturedOrColoredBitmap.
				Bitmap texture = textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
				int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateToken, mTargets[i]);
				
				if (iconUrl != null) {
					Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
					
	    			// An icon flagged as colored is used as is; otherwise it is redrawn with the
	    			// texture or the icon color.
	    			if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
	    				mIcons[i] = new BitmapDrawable(resources, icon);
	    			else
	    				mIcons[i] = new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(icon, texture, color));
	    			
				} else {
					// A target without an icon URL keeps a null drawable, which getView passes on
					// to the cell unchanged.
					mIcons[i] = null;
				}
			}
			
		// IMAGE MODE	
		} else {
			// Image mode reads an effect and background image URLs instead of background colors
			// and opacities.
			mEffectImage = Settings.getGbsettingsSectionsTemplatetokenEffectImage(sectionId, templateToken);
			mCellBackgroundImageList = new String[targetsCount];
			
	    	for (int i = 0; i < targetsCount; i++) {
	    		mTitleColorList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(sectionId, templateToken, mTargets[i]);
	    		mCellBackgroundImageList[i] = Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(sectionId, templateToken, mTargets[i]);
	    		
	    		String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
				String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(sectionId, templateToken ,mTargets[i]);
				
				Bitmap texture = textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
				int color = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(sectionId, templateToken, mTargets[i]);
				
				if (iconUrl != null) {
					Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
					
	    			if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i]))
	    				mIcons[i] = new BitmapDrawable(resources, icon);
	    			else
	    				mIcons[i] = new BitmapDrawable(resources, UiUtils.createTexturedOrColoredBitmap(icon, texture, color));
	    			
				} else {
					mIcons[i] = null;
				}
	    	}
		}
	}
	
	@Override
	public int getCount() {
		// Same null rule as the constructor, so the count always matches the precomputed arrays.
		return mTargets != null ? mTargets.length : 0;
	}

	@Override
	public String getItem(int position) {
		// The item is the target section id.
		return mTargets != null ? mTargets[position] : null;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as id, as the targets are fixed for the adapter's lifetime.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Available height that the cells are stretched to fill.
		int screenHeight = UiUtils.getScreenDimensionsMinusStatusBarHeight(parent.getContext(), true, false, mSectionId);
		GBLog.i("NODE_DEBUG", "" + screenHeight);
		String linkedSectionId = mTargets[position];
		int cellHeight = mCellHeight;
		
		View view = null;
		
		// A recycled view skips initUI; it was set up with the same fixed settings and mode, so
		// the casts below still match.
		if (convertView != null) {
			view = convertView;
		} else {
			if (mIsColorMode) {
				view = (NodeListVisuelsColorCell)new NodeListVisuelsColorCell(parent.getContext());
				((NodeListVisuelsColorCell)view).initUI(mTitleTypeface, mTitleSize, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
			} else {
				view = (NodeListVisuelsCell)new NodeListVisuelsCell(parent.getContext());
				((NodeListVisuelsCell)view).initUI(mTitleTypeface, mTitleSize, mEffectImage, mShowIcon, mShowTitle, mVerticalAlign, mHorizontalAlign, mIsRtl);
			}
		}
		
		
		// In color mode only the first cell receives the navbar height as its last argument; the
		// others get 0.
		if (mIsColorMode) {
			
			// Stretch rule: with screenHeight 1801, 4 targets and mCellHeight 300, 1801 / 4 = 450
			// > 300, so each cell becomes 451; the +1 makes 4 × 451 = 1804 cover the height
			// despite integer division.
			if ((screenHeight / getCount()) > mCellHeight) {
				((NodeListVisuelsColorCell)view).setCustomCellHeight((screenHeight / getCount()) + 1);
			}
			
			((NodeListVisuelsColorCell)view).refresh(Settings.getGbsettingsSectionsPrettytitle(linkedSectionId), mTitleColorList[position], mCellBackgroundColorList[position], mCellBackgroundOpacityList[position], mIcons[position], position == 0 ?  NavbarUtils.getNavbarHeight(mSectionId) : 0);
		}
		else {
			
			// Same stretch as above. For the first cell with a translucent navbar and image under
			// navbar, it grows by the navbar height (451 + 150 = 601 with a 150 px navbar) and the
			// last argument is the navbar height. In every other first-cell case the navbar height
			// goes in the first numeric slot instead.
			if ((screenHeight / getCount()) > mCellHeight) {
				cellHeight = (screenHeight / getCount()) + 1;
			}
			
			((NodeListVisuelsCell)view).refresh(Settings.getGbsettingsSectionsPrettytitle(linkedSectionId), mTitleColorList[position], mCellBackgroundImageList[position], mIcons[position],
				position == 0 && (!mFragment.mNavbar.isNavbarTranslucent() || !mImageUnderNavbar) ? NavbarUtils.getNavbarHeight(mSectionId) : 0,
				position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar ? cellHeight + NavbarUtils.getNavbarHeight(mSectionId) : cellHeight,
				position == 0 && mFragment.mNavbar.isNavbarTranslucent() && mImageUnderNavbar ? NavbarUtils.getNavbarHeight(mSectionId) : 0);

		}
		
		// The tag carries the target section id for whoever handles clicks on this cell.
		view.setTag(linkedSectionId);

		return view;
	}

}
