/*
 * Builds the swipe-style detail toolbar for a section from its settings. The constructors inflate
 * the layout into this view. initUI then sets a white base colour, puts the configured background
 * on a dedicated ImageView, and adds one ToolbarSwipeItem per supported enabled button to the
 * items container and to the inherited itemsList.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.ToolbarSwipeItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class SoundPodcastDetailToolbarSwipe extends AbstractToolbar {
	private static final String TAG = SoundPodcastDetailToolbarSwipe.class.getSimpleName();

	/**
	 * Each constructor inflates the same layout into this view, so initUI can find its image and
	 * item container whichever constructor was used.
	 */
	public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.article_detail_toolbar_swipe, this, true);

	}

	public SoundPodcastDetailToolbarSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.article_detail_toolbar_swipe, this, true);
		

	}

	public SoundPodcastDetailToolbarSwipe(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.article_detail_toolbar_swipe, this, true);
	}	
	

	/**
	 * Views are looked up here rather than kept in fields, so this toolbar has no state besides
	 * the inherited listener and items list.
	 */
	public void initUI(Context context, String sectionId, CommonToolbarListener listener){
		this.mListener = listener;

		// White is the view's own colour, under the background ImageView.
		this.setBackgroundColor(Color.WHITE);
	
		ImageView toolbarBackgroundImageBlack = (ImageView)this.findViewById(R.id.toolbar_background_swipe);
		ViewGroup toolbarItems = (ViewGroup)this.findViewById(R.id.toolbar_items_swipe);
		
		// The colour goes to getDefaultDrawable without an opacity step, and the drawable becomes
		// the ImageView's image rather than a view background.
		int mBackgroundColor = Settings.getGbsettingsSectionDetailToolbarBackgroundcolor(sectionId);
		Drawable background = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(sectionId),
										mBackgroundColor);
		toolbarBackgroundImageBlack.setImageDrawable(background);
	
		// Iterate on toolbar buttons
		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		// Items appear in the order of the enabled indexes; an empty list leaves only the
		// background.
		for(int index : indexes){
			
			ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
			
			String imgUrl = "";
			Bitmap bmp  = null;
			
			switch(type){
			
				case SHARE:
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					ToolbarSwipeItem shareItem = new ToolbarSwipeItem(context);
					shareItem.initUI(sectionId, context, bmp, mListener, ItemType.SHARE);
					itemsList.add(shareItem);
					toolbarItems.addView(shareItem);
					
					break;
					
				case COMMENT:
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					ToolbarSwipeItem commentItem = new ToolbarSwipeItem(context);
					commentItem.initUI(sectionId, context, bmp, mListener, ItemType.COMMENT);
					itemsList.add(commentItem);
					toolbarItems.addView(commentItem);
					
					break;
						
				case FAVORITE:
					// Add the favorite button only if the bookmark module is used
					if (!Settings.isModulePresent(ModuleType.BOOKMARK))
						continue;
					
					// Reached only with the bookmark module present; otherwise continue skips this
					// index without creating an item or logging.
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					ToolbarSwipeItem favoriteItem = new ToolbarSwipeItem(context);
					favoriteItem.initUI(sectionId, context, bmp, mListener, ItemType.FAVORITE);
					itemsList.add(favoriteItem);
					toolbarItems.addView(favoriteItem);
					
					break;
					
				case PURCHASE:
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					ToolbarSwipeItem purchaseItem = new ToolbarSwipeItem(context);
					purchaseItem.initUI(sectionId, context, bmp, mListener, ItemType.PURCHASE);
					itemsList.add(purchaseItem);
					toolbarItems.addView(purchaseItem);
					
					break;
				
				// Unsupported and UNKNOWN types are logged and get no button.
				default:
					if (type == ToolbarButtonType.UNKNOWN)
						GBLog.w(TAG, "Toolbar button type unknown");
					else
						GBLog.w(TAG, "Toolbar button type not managed");
					break;
			}			
		}	
	}
}
