/*
 * Title cell for a horizontal band whose text color and background switch with the selected state,
 * and whose width is fixed from the measured title when it is set up.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.Utils;

public class CircleBandItem extends TextView
{
	private Drawable backgroundOn;
	private Drawable backgroundOff;
	
	
	public CircleBandItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CircleBandItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CircleBandItem(Context context)
	{
		super(context);
	}
	
	
	public void initUI(String title, Drawable on, Drawable off, int selectedColor, int notSelectedColor, int size, Typeface font)
	{
		backgroundOn = on;
		// Unselected cells are transparent, so the background behind the cell shows through.
		backgroundOff = new ColorDrawable(Color.TRANSPARENT);
		
		int[] TSpressed = new int[] { android.R.attr.state_pressed };
		int[] TSselected = new int[] { android.R.attr.state_selected };
		int[] TSunselected = new int[] {};
		int[] newtColors = new int[] {selectedColor, selectedColor, notSelectedColor};
		// ColorStateList uses the first state set that matches; the empty set matches any state,
		// so it must stay last, and pressed or selected both give selectedColor.
		ColorStateList textColor = new ColorStateList(new int[][] {TSpressed, TSselected, TSunselected}, newtColors);
		this.setTextColor(textColor);
		this.setText(title);
		this.setTypeface(font);
		this.setTextSize(size);
		
		
		this.setLines(1);
        this.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
        
        Resources r = getResources();
        int commonPadding = r.getDimensionPixelSize(R.dimen.common_padding);
        this.setPadding(commonPadding, commonPadding, commonPadding, commonPadding);
		
        // Width is the text width plus padding, but never less than the minimal width
        int minimalWidth = r.getDimensionPixelSize(R.dimen.circlebanditem_minwidth);
        // Measured after setTypeface and setTextSize so the paint uses the final font; e.g. a 60px
        // title with padding 8 gives 76, and a minimum of 100 would win.
        int calculatedWidthWidth = Utils.isStringValid(title) ? (int)(this.getPaint().measureText(title) + commonPadding *2) : 0;
        if (calculatedWidthWidth > minimalWidth)
        	minimalWidth = calculatedWidthWidth;
        
		// The band sums these widths through getLayoutParams() to decide whether to stretch items,
		// so the explicit width must be set here.
		setLayoutParams(new LinearLayout.LayoutParams(minimalWidth, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
    protected void onDraw(Canvas canvas)
    {
		// The background is chosen on each draw from the selected state.
		setBackground(isSelected() ? backgroundOn : backgroundOff);
        super.onDraw(canvas);
    }


}
