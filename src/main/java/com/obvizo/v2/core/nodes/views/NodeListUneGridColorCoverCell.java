/*
 * Shows a grid cell whose background is a solid color made translucent by an opacity value. It has
 * a title and, optionally, an icon and a subtitle, all inflated into the inherited content area.
 * initUI must run before refresh, because it looks up the views and fixes the display flags that
 * refresh reads on every bind. Those flags decide which title view is used and whether the icon
 * and subtitle appear, and refresh only fills data into the views that initUI left active.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/*
 * This class is an implementation of the "Une" cell displaying with a color as background.
 */
public class NodeListUneGridColorCoverCell extends CommonCell2 {
	
	private TextView mTitle;
	private TextView mSubtitle;
	private ImageView mIcon;
	
	/**
	 * Set in initUI as !showIcon || showTitle, so a cell without an icon always shows its title:
	 * showIcon false with showTitle false still gives true.
	 */
	private boolean mShowTitle;
	private boolean mShowIcon;
	private boolean mDisplaySubtitle;
	
	public NodeListUneGridColorCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
    }
    
    public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
    }
    
    public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_cover_cell, mContent, true);
    }

    public void refresh(final String title, final int colorTitle, final String subtitle, final int colorBackground, final float opacity, final Drawable icon, int padding) {
    	
    	// Only the top padding is set; left, right and bottom are reset to 0 on each call.
    	this.setPadding(0, padding, 0, 0);
		
    	if(mShowTitle){
    		mTitle.setText(title);
    		mTitle.setTextColor(colorTitle);
    	}
    	
    	if (mShowIcon) {
    		// A null icon leaves the previously set drawable in place, so a reused cell keeps its
    		// old icon.
    		if(icon!=null){
	    		mIcon.setImageDrawable(icon);
    		}
    	}
    	
    	// The subtitle is filled only in icon mode, the same condition under which initUI made it
    	// visible.
    	if(mDisplaySubtitle && mShowIcon)
    		mSubtitle.setText(subtitle);

		this.setBackgroundColor(UiUtils.addOpacity(colorBackground, opacity));
	}

	public void initUI(final Typeface fontTitle, final int sizeTitle, final Typeface fontSubtitle, final int sizeSubtitle, final int colorSubtitle, final int height, final boolean showIcon, final boolean showTitle, final boolean displaySubtitle, final VerticalAlign verticalAlign, final HorizontalAlign horizontalAlign, final boolean isRtl) {
	
		super.initUI(height, SeparatorType.PLAIN, 0);
		super.showDivider(false);
		
		// showIcon picks which of the two title views in the layout this cell drives.
		mTitle = (TextView)findViewById(showIcon?R.id.node_une_grid_titlewithicon:R.id.node_une_grid_title);
		mSubtitle = (TextView)findViewById(R.id.node_une_grid_subtitlewithicon);	
		mIcon = (ImageView)findViewById(R.id.node_une_grid_icon);
		
		mShowTitle = !showIcon || showTitle;
		mShowIcon = showIcon;
		mDisplaySubtitle = displaySubtitle;
		
        if(mShowTitle){
    		mTitle.setTypeface(fontTitle);
    		mTitle.setTextSize(sizeTitle);
		} else {
			mTitle.setVisibility(View.GONE);
		}
        
		if (!showIcon) {			
			mIcon.setVisibility(View.GONE);
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}
        
		if(mDisplaySubtitle && mShowIcon){
			mSubtitle.setVisibility(View.VISIBLE);
    		mSubtitle.setTypeface(fontSubtitle);
    		mSubtitle.setTextSize(sizeSubtitle);
    		mSubtitle.setTextColor(colorSubtitle);
    	}
    }
	
	/**
	 * Builds a Gravity bit mask by OR-ing one vertical and one horizontal flag; vertical values
	 * other than CENTER or TOP fall to BOTTOM, and horizontal values other than CENTER or RIGHT
	 * fall to LEFT. For example, CENTER and RIGHT give CENTER_VERTICAL | RIGHT. A null argument
	 * throws from the switch.
	 */
	private int getTitleAlign(VerticalAlign verticalAlign, HorizontalAlign horizontalAlign) {
		
		int gravity = 0;
		switch (verticalAlign) {
		default:
			gravity |= Gravity.BOTTOM;
			break;
		case CENTER:
			gravity |= Gravity.CENTER_VERTICAL;
			break;
		case TOP:
			gravity |= Gravity.TOP;
			break;
		}
		switch (horizontalAlign) {
		case CENTER:
			gravity |= Gravity.CENTER_HORIZONTAL;
			break;
		default:
			gravity |= Gravity.LEFT;
			break;
		case RIGHT:
			gravity |= Gravity.RIGHT;
			break;
		}
		return gravity;
	}
	
	public void setCustomCellHeight(int cellSize) {
		// Replaces the plain title view's layout params with full width and the given height,
		// dropping any rules or margins it had. It targets that view even when icon mode made the
		// other title view the active one.
		findViewById(R.id.node_une_grid_title).setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellSize));
	}
}
