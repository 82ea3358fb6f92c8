/*
 * Sub-cell variant of the color-background cell: a RelativeLayout that inflates its own layout
 * into itself and shows a translucent solid color behind a title and an optional icon, with no
 * subtitle or padding handling. initUI must come before refresh, since it looks up the views and
 * sets the two flags that refresh reads.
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
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/*
 * This class is an implementation of the "Une" sub cell displaying with a color as background.
 */
public class NodeListUneGridColorSubCell extends RelativeLayout {
	
	private TextView mTitle;
	private ImageView mIcon;
	/**
	 * Forced true when there is no icon (!showIcon || showTitle), so only icon mode can hide the
	 * title.
	 */
	private boolean mShowTitle;
	private boolean mShowIcon;
	
	public NodeListUneGridColorSubCell(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this, true);
    }
    
    public NodeListUneGridColorSubCell(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this, true);
    }
    
    public NodeListUneGridColorSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_color_sub_cell, this, true);
    }

    public void refresh(final String title, final int color, final int colorBackground, final float opacity, final Drawable icon) {
    	
		if(mShowTitle){
    		mTitle.setText(title);
    		mTitle.setTextColor(color);
		}
		
		// The color and opacity are combined by UiUtils.addOpacity and reapplied on every refresh,
		// whatever the title and icon flags are.
		this.setBackgroundColor(UiUtils.addOpacity(colorBackground, opacity));
		
		// A null icon keeps whatever drawable the view already has.
		if (mShowIcon && icon != null) {

			mIcon.setImageDrawable(icon);
		}
	}

	public void initUI(final Typeface font, final int titleSize, final boolean showIcon, final boolean showTitle, final VerticalAlign verticalAlign, final HorizontalAlign horizontalAlign, final boolean isRtl) {
	
		mTitle = (TextView)findViewById(showIcon?R.id.node_une_grid_titlewithicon:R.id.node_une_grid_title);
		mIcon = (ImageView)findViewById(R.id.node_une_grid_icon);
		
		mShowTitle = !showIcon || showTitle;
		mShowIcon = showIcon;
		
		if(mShowTitle){
    		mTitle.setTypeface(font);
    		mTitle.setTextSize(titleSize);
		} else {
			// GONE removes the title from the layout entirely, unlike the picture cells, which use
			// INVISIBLE.
			mTitle.setVisibility(View.GONE);
		}
        
		if (!showIcon) {
			
			mIcon.setVisibility(View.GONE);
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}
    }

	/**
	 * Same mapping as in the color cover cell, with BOTTOM and LEFT as the fallbacks, so TOP with
	 * CENTER gives TOP | CENTER_HORIZONTAL.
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
}
