package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obvizo.btsnews.R;

/**
 * Handle a numeric toolbar button.
 */
public class NumericBadge extends TextView{
	/**
	 * Starts as SIMPLE, so setNumber caps at 999 until initButtonUI selects BADGE.
	 */
	NumToolbarType mType = NumToolbarType.SIMPLE;
	
	/**
	 * Constructor.
	 * @param context
	 */
	public NumericBadge(Context context) {
		super(context);
		// Hidden from creation; only setNumber with a positive value makes the badge visible.
		setVisibility(View.GONE);
	}
	
	/**
	 * Constructor.
	 * @param context
	 * @param attrs
	 */
	public NumericBadge(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	/**
	 * Constructor.
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public NumericBadge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVisibility(View.GONE);
	}
	
	/**
	 * Initialize the UI according to the badge type and text color.
	 */
	public void initButtonUI(NumToolbarType type, int color){
		mType = type;
		setTextColor(color);
		
		switch (type){
		case BADGE:
			// Only BADGE gets the shaped background; SIMPLE keeps whatever background the view
			// already has.
			setBackgroundResource(R.drawable.badge_shape);
		default:
			break;
		}
	}
	
	/**
	 * Display a number in the badge.
	 * If number > 0 -> show the badge and it's number, else hide.
	 */
	public void setNumber(int number){
		if (number > 0){
			// Size and padding are reapplied on every positive number, so values set elsewhere are
			// overwritten here.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.badge_text_size));
			int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.badge_padding);
			setPadding(horizontalPadding, 0, horizontalPadding, 0);
			if (mType == NumToolbarType.BADGE){
				// BADGE shows at most two digits: 100 displays as "+99", while 99 displays as
				// "99".
				setText((number > 99) ? "+99" : String.valueOf(number));
				
			}else{
				// SIMPLE allows three digits: 1000 displays as "+999".
				setText((number > 999) ? "+999" : String.valueOf(number));
				
			}
			// Zero and negative numbers fall to the else branch and hide the badge.
			setVisibility(View.VISIBLE);
		}
		else
			setVisibility(View.GONE);
	}
	
// ENUM
	/**
	 * Display badge type.
	 */
	public enum NumToolbarType{
		SIMPLE, BADGE
	}
}
