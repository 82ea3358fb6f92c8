/*
 * Text item that shows a title with an icon above it, picking the selected or normal icon each
 * time it is drawn.
 */
package com.obvizo.v2.core.common.views.categories;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;

public class CategorieIconCircleBandItem extends TextView
{
	private Drawable iconOn;
	private Drawable iconOff;
	
	
	public CategorieIconCircleBandItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CategorieIconCircleBandItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CategorieIconCircleBandItem(Context context)
	{
		super(context);
	}
	
	
	public void initUI(String title, Drawable iconOn, Drawable iconOff, int color, int size, Typeface font)
	{
		// The band adds items to a LinearLayout, so these must be LinearLayout params.
		setLayoutParams(new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.categorie_circleband_icon_item_width), ViewGroup.LayoutParams.WRAP_CONTENT));
		
		this.iconOn = iconOn;
		this.iconOff = iconOff;
		
		this.setText(title);
		this.setTypeface(font);
		this.setTextSize(size);
		this.setTextColor(color);
		
		this.setSingleLine(true);
		this.setMaxLines(1);
		this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A single-line TextView only scrolls its marquee while selected; since onDraw reads the
		// same state, a new item shows its selected icon until the band clears it.
		this.setSelected(true);
		this.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		
		int commonPadding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		this.setPadding(commonPadding, commonPadding, commonPadding, 0);
		this.setCompoundDrawablePadding(commonPadding);		
	}
	
	@Override
    protected void onDraw(Canvas canvas)
    {
		// The top drawable is reset before every draw so it follows the current selected state;
		// setSelected repaints the view, which picks up the new icon.
		this.setCompoundDrawablesWithIntrinsicBounds(null, isSelected() ? iconOn : iconOff , null, null);
        super.onDraw(canvas);
    }
}
