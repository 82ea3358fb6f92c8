package com.obvizo.v2.core.common.views.categories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * View Circle band where each Circular item redirects to one of the section subsection.
 *
 */
public class CircleBand extends HorizontalScrollView
{
	private static final String TAG = CircleBand.class.getSimpleName();
	
	
	private LinearLayout container;
	private Drawable drawableBackgroundOn;
	private Drawable drawableBackgroundOff;
	
	private List<CircleBandItem> mItems;
	
	public CircleBand(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
	}

	public CircleBand(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
	}

	public CircleBand(Context context)
	{
		super(context);
	        LayoutInflater.from(context).inflate(R.layout.circle_band, this, true);
	}

	
	/**
	 * Call once to init the UI of the CircleBand whith datas, this will create the circle items (one for each sub section)
	 * @param context Used to create the item views
	 * @param sectionId Section Id of the container section
	 * @param listener Subsection change listener notified when an item is clicked
	 */
	@SuppressLint("NewApi")
	public void initUI(Context context, String sectionId, final RootActivity.SubsectionChangeListener listener)
	{
		// Must run before any other use of the band, because mItems and the backgrounds are set
		// only here.
		container = (LinearLayout) findViewById(R.id.circle_band_container);
		
		setFadingEdgeLength(0);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);
		
		//Color for separator
		int borderColor = Settings.getGbsettingsSectionsCategoriesCircleBordercolor(sectionId);
		
		//Background not selected
		int backgroundColourOff = Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(sectionId);
		drawableBackgroundOff = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(sectionId), backgroundColourOff);
		container.setBackground(drawableBackgroundOff);
		
		//Background selected
		int backgroundColourOn = Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(sectionId);
		// A selected color of 0 means "not set" and falls back to the normal color, so fully
		// transparent black can't be chosen.
		backgroundColourOn = (backgroundColourOn != 0 ? backgroundColourOn : backgroundColourOff);
		drawableBackgroundOn = DataManager.getDefaultDrawable(Settings.getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(sectionId), backgroundColourOn);
				
		int titleSelectedColor = Settings.getGbsettingsSectionsCategoriesCircleTitleselectedcolor(sectionId);
		int titleNotSelectedColor = Settings.getGbsettingsSectionsCategoriesCircleTitlefontColor(sectionId);
		int size = Settings.getGbsettingsSectionsCategoriesCircleTitlefontSize(sectionId);
		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesCircleTitlefontUrl(sectionId));
		
		int nbSubSection = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
		
		mItems = new ArrayList<CircleBandItem>(nbSubSection);
		
		// Total width in pixels of all items plus their 1px separators.
		int totalItemsWidth = 0;
		CircleBandItem item;
		for(int i=0; i<nbSubSection; i++)
		{
			// Add the item
			String subsectionText = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);
			item = new CircleBandItem(context);
			item.initUI(subsectionText, drawableBackgroundOn, drawableBackgroundOff, titleSelectedColor, titleNotSelectedColor, size, typeface);
			// Reads the width that CircleBandItem.initUI set: the text width or the minimum width,
			// whichever is larger.
			totalItemsWidth += item.getLayoutParams().width;
			item.setOnClickListener(new CircleClickListener(i, listener));
			item.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			container.addView(item);
			mItems.add(item);
			// A separator goes between items only, so n items get n-1 separators.
			if (i < nbSubSection -1)
			{
				totalItemsWidth ++;
				// Add separator
				View lineSeparator = new View(context);
				lineSeparator.setLayoutParams(new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
				lineSeparator.setBackgroundColor(borderColor);
				container.addView(lineSeparator);
			}
		}
		
		int totalWidth =  GBApplication.getAppResources().getDisplayMetrics().widthPixels;
		
		// If total width of circle bands is smaller than total width 
		if (totalItemsWidth < totalWidth)
		{
			// Integer division leaves a remainder; the last item takes it up. This runs only when
			// there is at least one item, since with none totalItemsWidth is 0 and the size would be 0.
			int extraSize = (totalWidth - totalItemsWidth) / mItems.size();
			int usedWidth = 0;
			// In the example: 1080 - 2 = 1078. The first two items get 359 each, and the last gets
			// 1078 - 718 = 360.
			int newWidth = totalWidth - ((mItems.size()-1 ) * 1); // width left once the 1px separators are removed
			for (int i = 0 ; i < mItems.size() ; i++)
			{
				CircleBandItem circleItem = mItems.get(i);
				int itemWidth = circleItem.getLayoutParams().width + extraSize;
				// If last child
				if (i == nbSubSection-1)
				{
					itemWidth = newWidth - usedWidth;
				}
				usedWidth += itemWidth;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,  ViewGroup.LayoutParams.MATCH_PARENT);
				circleItem.setLayoutParams(params);
			}
		}

	}
	
	
	/**
	 * Marks only the clicked item as selected, then notifies the listener.
	 */
	private class CircleClickListener implements OnClickListener
	{
		int mSubsectionIndex;
		RootActivity.SubsectionChangeListener mListener;
		
	
		public CircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener)
		{
			mSubsectionIndex = subsectionIndex;
			mListener = listener;
		}
	
		@Override
		public void onClick(View v)
		{
			for(CircleBandItem item: mItems)
				item.setSelected(item == v);
			
			mListener.notifyChangeSubsection(mSubsectionIndex);
		}		
	}
	
	/**
	 * Call to set the CircleBand item at a specific index to be the SELECTED one, and scroll the band to it
	 * @param index Index of the subsection we want to select (starts at 0)
	 */
	public void selectSubsection(int index)
	{
		try{
			// Unselect other subsections
			for (CircleBandItem subsectionView : mItems)
			{
				if (subsectionView.isSelected())
				{
					subsectionView.setSelected(false);
				}
			}
			// Select the restored subsection
			mItems.get(index).setSelected(true);
			// Scrolls so the selected item sits a fixed offset in from the left edge. getLeft is 0
			// until the band has been laid out.
			this.smoothScrollTo(mItems.get(index).getLeft() - getResources().getDimensionPixelOffset(R.dimen.circleband_animation_left_edge), 0);
		}
		catch (Exception e)
		{
			GBLog.w(TAG, "Impossible to select category "+index);
		}
	}
}
