/*
 * Builds a compact detail toolbar that sizes itself to its content and shows at most five of the
 * section's enabled buttons as UpToolbarItem views. The constructors inflate the layout. initUI
 * then creates an item with its icon bitmap and the listener for each supported type, adding it to
 * the toolbar_items container and to the inherited itemsList. No background is set here.
 */
package com.obvizo.v2.core.sounds.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem.ItemType;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;

import java.util.List;

public class SoundPodcastDetailToolbarUp extends AbstractToolbar {
	private static final String TAG = SoundPodcastDetailToolbarUp.class.getSimpleName();

	/**
	 * All constructors inflate the same layout, so the toolbar_items container exists before
	 * initUI looks it up.
	 */
	public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
		

	}

	public SoundPodcastDetailToolbarUp(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
				

	}

	public SoundPodcastDetailToolbarUp(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.article_detail_toolbar_up, this, true);
	}
	

	public void initUI(Context context, String sectionId, CommonToolbarListener listener){
		
		// Wrap-content in both directions makes the toolbar take only the room its items need.
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		this.mListener = listener;
		
		ViewGroup toolbarItems = (ViewGroup)this.findViewById(R.id.toolbar_items);
		
		// Iterate on toolbar buttons, at most 5
		List<Integer> indexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
		
		for(int i=0; i<indexes.size(); i++){
			
			int index = indexes.get(i);
			
			// The cap counts positions in the enabled list, not buttons added. With indexes [0, 2,
			// 3, 5, 7, 8], positions 0 to 4 are read and index 8 is never looked at, even when one
			// of the first five gave no button.
			if (i >= 5) break; 
			
			ToolbarButtonType type = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
			String imgUrl = "";
			Bitmap bmp  = null;
			
			UpToolbarItem itemView;
			
			switch(type){
							
				case SHARE:
					// Here the item is built before its icon is fetched, and its initUI takes no
					// context argument.
					itemView = new UpToolbarItem(context);
					
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					itemView.initUI(sectionId, bmp, mListener, ItemType.SHARE);
					itemsList.add(itemView);
					toolbarItems.addView(itemView);
					
					break;
					
				case COMMENT:
					itemView = new UpToolbarItem(context);
					
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					itemView.initUI(sectionId, bmp, mListener, ItemType.COMMENT);
					itemsList.add(itemView);
					toolbarItems.addView(itemView);
					
					break;
					
				case FAVORITE:
					// Add the favorite button only if the bookmark module is used
					if (!Settings.isModulePresent(ModuleType.BOOKMARK))
						continue;
					
					// Reached only with bookmarks present; a skipped favorite still uses one of
					// the five positions.
					itemView = new UpToolbarItem(context);
					
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					itemView.initUI(sectionId, bmp, mListener, ItemType.FAVORITE);
					itemsList.add(itemView);
					toolbarItems.addView(itemView);
					
					break;
				case PURCHASE:
					itemView = new UpToolbarItem(context);
					
					imgUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);
					bmp = DataManager.instance().getSettingsBitmap(imgUrl);
					
					itemView.initUI(sectionId, bmp, mListener, ItemType.PURCHASE);
					itemsList.add(itemView);
					toolbarItems.addView(itemView);
					
					break;
								
				// Other types are logged and get no item, though they also count toward the five.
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
