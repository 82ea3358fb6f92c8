/*
 * Builds the classic event row: a timeline text, a title, a subtitle and an optional thumbnail on
 * the left or right. The constructors inflate the row layout into mContent. initUI takes each
 * style value as a separate argument, caches the views and the info flag, and sizes the chosen
 * icon. refresh then binds one GBEvent per row, so initUI must run first or refresh would use null
 * text views.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.data.SettingsConstants;

public class EventListClassicCell extends CommonCell2 {

    protected TextView mTimeline;
    protected TextView mTitle;
    protected TextView mSubtitle;
    public ImageView mIcon;

    protected boolean mShowInfos;
    protected boolean mShowSummary;
    protected int mCesureOffset;

	
	public EventListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
	}

    public EventListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
    }

	public EventListClassicCell(Context context) {
		super(context);
        LayoutInflater.from(context).inflate(R.layout.event_list_cell, mContent, true);
	}
	
	/**
	 * The size arguments go to setTextSize without a unit, which Android treats as sp. fmt must
	 * not be null when enableThumb is true, because the switch on it would throw.
	 */
	public void initUI(boolean showInfos, boolean showSummary, boolean enableThumb, Typeface titleTypeface, 
			int titleSizeH, int titleColor, Typeface subtitleTypeface, 
			int subtitleSizeH, int subtitleColor, int backgroundColor,
			SettingsConstants.ThumbFormat fmt, SettingsConstants.ThumbPosition pos, 
			int cesureOffset, int borderColor, SettingsConstants.SeparatorType type, int separatorColor,
			int dateBackgroundColor,String backgroundImageUrl,
			int timelineColor, int timelineSize, Typeface timelineTypeface, boolean isRtl) {
        super.initUI(borderColor, type, separatorColor);
		Resources res = getResources();
		
		mTimeline = (TextView) findViewById(R.id.event_date);        
		mTitle = (TextView) findViewById(R.id.event_title);
        mSubtitle = findViewById(R.id.event_subtitle);
		
		mShowInfos = showInfos;
		mShowSummary = showSummary;
		mCesureOffset = cesureOffset;

        setBackgroundColor(backgroundColor);

        // The timeline background comes from the given image URL and the date background colour,
        // both passed to DataManager.
        Drawable backgroundDrawable = DataManager.getDefaultDrawable(backgroundImageUrl,dateBackgroundColor);

        mTimeline.setBackground(backgroundDrawable);
        mTimeline.setTextColor(timelineColor);
        mTimeline.setTypeface(timelineTypeface);
        mTimeline.setTextSize(timelineSize);

		// Only the view for the chosen side is looked up and shown. When thumbnails are disabled,
		// mIcon stays null and refresh skips loading the image.
		if(enableThumb) { // Display icon
			mIcon = (ImageView) findViewById(pos == SettingsConstants.ThumbPosition.LEFT?R.id.event_icon_left:R.id.event_icon_right);
			mIcon.setVisibility(View.VISIBLE);
			
			ViewGroup.LayoutParams params = mIcon.getLayoutParams();
			
			// SQUARE sets both sides to the icon size and WIDE uses the rectangle dimens; any
			// other format keeps the size from the layout.
			switch (fmt) {
			case SQUARE:
				params.width = params.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_size);
				break;
			case WIDE:
				params.width = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_w);
				params.height = res.getDimensionPixelSize(R.dimen.event_classic_icon_rectangle_h);
				break;
			default:
				break;
			}
			mIcon.setLayoutParams(params);
		}
		
		mTitle.setTextColor(titleColor);
        mTitle.setTypeface(titleTypeface);	
        mTitle.setTextSize(titleSizeH);

    	mSubtitle.setTextColor(subtitleColor);	
		mSubtitle.setTypeface(subtitleTypeface);	
		mSubtitle.setTextSize(subtitleSizeH);	
		
		if(!mShowInfos)mSubtitle.setVisibility(View.GONE);

        // The timeline keeps its vertical centering while moving to the right.
        if(isRtl){
            mTitle.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);

            mTimeline.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
	}
	
	/**
	 * The text is set even when eventHasHour is false, in which case the timeline is GONE and
	 * takes no space.
	 */
	public void refresh(GBEvent currentEvent, Bitmap defaultBitmap, boolean eventHasHour) {
		
		String when = currentEvent.getWhenString();

        //Don't display hours for event that don't have
        mTimeline.setText(when);
        mTimeline.setVisibility(eventHasHour?View.VISIBLE:View.GONE);
		mTitle.setText(currentEvent.getTitle());
		mSubtitle.setText(currentEvent.getSubtitle());
		
		// An empty subtitle is hidden; a later non-empty one is shown again when infos are on.
		mSubtitle.setVisibility(!mShowInfos || mSubtitle.getText().length() == 0 ? View.GONE : View.VISIBLE);
		// The thumbnail is loaded only when initUI enabled an icon, using defaultBitmap as the
		// fallback.
		if(mIcon != null) 
			DataManager.instance().loadItemImage(currentEvent.getThumbnail(), mIcon, defaultBitmap, false, true, false);
	}
}
