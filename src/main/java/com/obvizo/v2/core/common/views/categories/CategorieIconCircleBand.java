/*
 * Builds a band of icon-and-title items, one per subsection of a section, styled from per-section
 * settings, and keeps them in a list so that only one shows as selected. initUI styles the band,
 * creates each item with its normal and selected icons, and attaches a click listener that marks
 * the clicked item and reports its index. selectSubsection does the same marking for an index
 * chosen by code, without notifying anyone.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class CategorieIconCircleBand extends RelativeLayout
{
	private static final String TAG = CategorieIconCircleBand.class.getSimpleName();
	
	private List<CategorieIconCircleBandItem> mItems;
	/**
	 * Set by initUI and read through hasBeenInitialized(), so callers can tell whether the items
	 * have been built.
	 */
	private boolean hasBeenInitialized = false;
	
	public CategorieIconCircleBand(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.categorie_icon_circle_band, this, true);
	}

	public CategorieIconCircleBand(Context context, AttributeSet attrs)
	{
		super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.categorie_icon_circle_band, this, true);
	}

	public CategorieIconCircleBand(Context context)
	{
		super(context);
        LayoutInflater.from(context).inflate(R.layout.categorie_icon_circle_band, this, true);
	}

	/**
	 * Must run before selectSubsection or any click, since mItems is only created here; each call
	 * adds another set of items to the container.
	 */
	public void initUI(Context activity, String sectionId, RootActivity.SubsectionChangeListener listener)
	{
		hasBeenInitialized = true;
		
		LinearLayout container = (LinearLayout) findViewById(R.id.categorie_iconcircleband_container);
		
		setBackgroundColor(Settings.getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(sectionId));
		TextView title = (TextView) findViewById(R.id.categorie_iconcircleband_title);
		title.setTextColor(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontColor(sectionId));
		title.setTextSize(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontSize(sectionId));
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId)));
		title.setText(Settings.getGbsettingsSectionsCategoriesIconcircleTitle(sectionId));
		
		
		
		Typeface typeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(sectionId));
		int nbSubSection = Settings.getGbsettingsSectionsSubsectionsCount(sectionId);
		// Item i in this list matches subsection index i, which the click listener and
		// selectSubsection rely on.
		mItems = new ArrayList<CategorieIconCircleBandItem>(nbSubSection);
		
		int iconHeight = getResources().getDimensionPixelSize(R.dimen.categorie_iconcircleband_icon_height);
		
		for(int i=0; i< nbSubSection; i ++)
		{
			String subsectionText = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, i);
			Drawable iconOn;
			Drawable iconOff;
			String personalIconOff = Settings.getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(sectionId, i);
			String personalIconOn= Settings.getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(sectionId, i);
			// A custom normal icon URL takes precedence; otherwise the subsection's shared icon is
			// tinted with the band's normal icon color.
			if (Utils.isStringValid(personalIconOff))
				iconOff= DataManager.instance().getSettingsDrawable(personalIconOff, iconHeight, iconHeight);
			else
			{
				String personalIconOffById = Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i);
				iconOff= new BitmapDrawable(getResources(),
											UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(personalIconOffById, iconHeight, iconHeight),
													                    Settings.getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(sectionId))); 
			}
			
			// The fallback reuses the same shared icon as the normal state but tints it with the
			// selected color, so the two states differ only by color.
			if (Utils.isStringValid(personalIconOn))
				iconOn = DataManager.instance().getSettingsDrawable(personalIconOn, iconHeight, iconHeight);
			else
			{
				String personalIconOnById = Settings.getGbsettingsSectionsSubsectionsIconImageurl(sectionId, i);
				iconOn = new BitmapDrawable(getResources(),
											UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(personalIconOnById, iconHeight, iconHeight),
													                    Settings.getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(sectionId)));
			}
			
			CategorieIconCircleBandItem item = new CategorieIconCircleBandItem(activity);
			// A color of -1 is opaque white in ARGB and 8 is the text size in scaled pixels, so
			// only the typeface comes from the title font settings.
			item.initUI(subsectionText, iconOn, iconOff, -1, 8, typeface);
			// Each listener keeps its loop index, so a click reports the subsection position
			// rather than the view.
			item.setOnClickListener(new IconCircleClickListener(i, listener));
			container.addView(item);
			mItems.add(item);
		}

	}
	
	
	private class IconCircleClickListener implements OnClickListener
	{
		int mSubsectionIndex;
		RootActivity.SubsectionChangeListener mListener;
		
	
		public IconCircleClickListener(int subsectionIndex, RootActivity.SubsectionChangeListener listener)
		{
			mSubsectionIndex = subsectionIndex;
			mListener = listener;
		}
	
		@Override
		public void onClick(View v)
		{
			// Only the clicked item stays selected, so exactly one item shows its selected icon
			// afterwards.
			for(CategorieIconCircleBandItem item: mItems)
				item.setSelected(item == v);
			mListener.notifyChangeSubsection(mSubsectionIndex);
		}		
	}
	
	
	/**
	 * Unlike a click, this does not call the listener.
	 */
	public void selectSubsection(int index)
	{
		try{
			// Unselect other subsections
			for (CategorieIconCircleBandItem subsectionView : mItems)
			{
				if (subsectionView.isSelected())
				{
					subsectionView.setSelected(false);
				}
			}
			// Select the restored subsection
			mItems.get(index).setSelected(true);
		}
		catch (Exception e)
		{
			// An index outside 0..size-1 throws from mItems.get after every item was cleared, and
			// a null mItems (initUI not yet called) throws in the loop; both end here with only a
			// warning.
			GBLog.w(TAG, "Impossible to select category "+index);
		}
	}


	public boolean hasBeenInitialized()
	{
		return hasBeenInitialized;
	}
}
