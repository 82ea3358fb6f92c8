/*
 * Builds the top toolbar of a map detail screen from per-section settings. Each constructor
 * inflates the same layout, and initUI must run after that, because it looks up the items
 * container inside the inflated views. initUI reads the section's enabled button indexes and drops
 * every type other than comment, favorite and share. It then creates one UpToolbarItem per
 * remaining index, with the icon bitmap that DataManager returns for the configured image URL.
 * Each item is added both to itemsList and to the container, in settings order.
 */
package com.obvizo.v2.core.maps.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.common.views.toolbars.UpToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

/**
 * Top toolbar of the map detail screen
 */
public class MapsDetailToolbarUp extends AbstractToolbar
{
	private ViewGroup itemsContainer;

	public MapsDetailToolbarUp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with attachToRoot true makes the layout's views children of this toolbar, so
		// findViewById in initUI can reach them.
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public MapsDetailToolbarUp(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public MapsDetailToolbarUp(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.article_detail_toolbar_up, this, true);
	}

	public void initUI(Context context, String sectionId, AbstractToolbar.CommonToolbarListener mListener)
	{
		// The listener is stored on the base class field before any item is built, and the same
		// listener is handed to each item.
		this.mListener = mListener;

		/*
		 * Views
		 */

		itemsContainer = (ViewGroup) findViewById(R.id.toolbar_items);

		/*
		 * Init default common toolbar items
		 */
		List<Integer> enabledIndexes = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);

		UpToolbarItem curItem = null;

		// The loop walks backwards so that removing an entry does not shift the indexes still to
		// be visited.
		for (int i = enabledIndexes.size()-1; i >= 0; i--)
		{
			SettingsConstants.ToolbarButtonType toolbarButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, enabledIndexes.get(i));
			switch (toolbarButtonType)
			{
				case COMMENT:
				case FAVORITE:
				case SHARE:
					break;
				default:
					// Because i is an int, this calls remove by position, not remove by value,
					// which matters on a List<Integer>.
					enabledIndexes.remove(i);
					break;
			}
		}

		for (int i = 0; i < enabledIndexes.size(); i++)
		{
			int index = enabledIndexes.get(i);

			SettingsConstants.ToolbarButtonType toolbarButtonType = Settings.getGbsettingsSectionDetailToolbarButtonType(sectionId, index);
			curItem = new UpToolbarItem(context);

			String imageUrl = Settings.getGbsettingsSectionDetailToolbarButtonIconImageImageurl(sectionId, index);

			Bitmap bmp = DataManager.instance().getSettingsBitmap(imageUrl);

			CommonToolbarItem.ItemType itemtype = null;

			switch (toolbarButtonType)
			{
				case COMMENT:
					itemtype = CommonToolbarItem.ItemType.COMMENT;
					break;
				case FAVORITE:
					if (!Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK))
					{
						// Without the bookmark module, the favorite button is left out and the
						// loop moves on to the next index.
						continue;
					}
					itemtype = CommonToolbarItem.ItemType.FAVORITE;
					break;
				case SHARE:
					itemtype = CommonToolbarItem.ItemType.SHARE;
					break;
				default: break;
			}

			curItem.initUI(sectionId, bmp, mListener, itemtype);

			// Items are added in the filtered settings order, so their left-to-right order follows
			// the enabled indexes.
			itemsList.add(curItem);
			itemsContainer.addView(curItem);
		}
	}
}
