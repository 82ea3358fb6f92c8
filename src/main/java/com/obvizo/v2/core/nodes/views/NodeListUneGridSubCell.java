/*
 * Half-width counterpart of the picture cover cell: a RelativeLayout that inflates its own layout
 * and shows a picture loaded from a URL behind a title and an optional icon, with the gradient or
 * blur effect chosen in initUI. initUI must run before refresh, because it finds the views, sets
 * the flags and computes the picture size that refresh requests. It offers no padding, subtitle or
 * height adjustment.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridSubCell extends RelativeLayout {
	
	private TextView mTitle;
	private ImageView mIcon;
	private ImageView mBackgroundImage;
	private View mGradient;
	
	private EffectImage mEffectImage;
	
	private int mImageViewWidth;
	private int mImageViewHeight;
	
	private boolean mShowTitle;
	private boolean mShowIcon;
	
	public NodeListUneGridSubCell(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
    }
    
    public NodeListUneGridSubCell(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
    }
    
    public NodeListUneGridSubCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_sub_cell, this, true);
    }

    public void refresh(final String title, final int color, final String pictureUrl, final Drawable icon) {
		
    	if(mShowTitle){
    		mTitle.setText(title);
    		mTitle.setTextColor(color);
    	}
		
		// Requests the picture at the size computed in initUI; a null or empty URL makes the view
		// invisible instead.
		if(pictureUrl != null && !"".equals(pictureUrl))
			mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(pictureUrl, mImageViewWidth, mImageViewHeight));
		else
			mBackgroundImage.setVisibility(View.INVISIBLE);

		// A null icon leaves the current drawable untouched.
		if (mShowIcon && icon!=null) {

			mIcon.setImageDrawable(icon);
		}
	}

	public void initUI(final Typeface font, final int titleSize, final EffectImage effectImage, final boolean showIcon, final boolean showTitle, final VerticalAlign verticalAlign, final HorizontalAlign horizontalAlign, final boolean isRtl) {
	
		mTitle = (TextView)findViewById(showIcon?R.id.node_une_grid_titlewithicon: R.id.node_une_grid_title);
		mIcon = (ImageView)findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView)findViewById(R.id.node_une_grid_picture);
        mGradient = (View)findViewById(R.id.node_une_grid_gradient);
        
        mShowTitle = showTitle;
        mShowIcon = showIcon;
		mEffectImage = effectImage;
        
        if(mShowTitle){
    		mTitle.setTypeface(font);
    		mTitle.setTextSize(titleSize);
		} else {
			mTitle.setVisibility(View.INVISIBLE);
		}
        
		if (!showIcon) {
			mIcon.setVisibility(View.GONE);
			setTitleLayoutGravity(verticalAlign);
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}

		if(mEffectImage!=EffectImage.GRADIENT){
			// Here the gradient is removed with GONE, whereas the cover cell uses INVISIBLE.
			mGradient.setVisibility(View.GONE);
		}
		
		if(mEffectImage==EffectImage.BLUR){
			mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));
		}
		
		Point point = UiUtils.getScreenDimensions(mTitle.getContext());
		// Width is half the screen width, so a 1080 px wide screen gives 540; height is the
		// picture view's declared layout height when initUI runs.
		mImageViewWidth = point.x / 2;
	    mImageViewHeight = mBackgroundImage.getLayoutParams().height;
    }

	private void setTitleLayoutGravity(VerticalAlign verticalAlign) {
		
		// LayoutParams resolves to RelativeLayout.LayoutParams because this class extends
		// RelativeLayout, so the title's params must be of that type. addRule adds to the existing
		// rules without clearing others, so a second call with a different alignment would leave
		// both rules set.
		RelativeLayout.LayoutParams titleImageParams = (LayoutParams) mTitle.getLayoutParams();
		switch (verticalAlign) {
		default:
			// Any value other than CENTER or TOP pins the title to the parent's bottom.
			titleImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case CENTER:
			titleImageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			break;
		case TOP:
			titleImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		}
		mTitle.setLayoutParams(titleImageParams);
	}
	
	/**
	 * Builds the text gravity from one vertical and one horizontal flag, with BOTTOM and LEFT as
	 * fallbacks; CENTER with CENTER gives CENTER_VERTICAL | CENTER_HORIZONTAL, the same as
	 * Gravity.CENTER.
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
