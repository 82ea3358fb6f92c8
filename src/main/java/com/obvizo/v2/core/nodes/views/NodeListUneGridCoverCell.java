/*
 * Shows a grid cell with a picture loaded from a URL as its background, an optional gradient or
 * translucent title backing chosen by an image effect, a title, and optionally an icon and a
 * subtitle. initUI must be called first. Besides looking up the views and flags, it records the
 * effect and computes the pixel size, screen width by the picture's declared layout height, that
 * refresh passes to DataManager when loading the picture. setCustomCellHeight and
 * setTitleTopMargin adjust the layout afterwards, and setTitleTopMargin reads the icon flag set by
 * initUI.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/*
 * This class is an implementation of the "Une" cell displaying with a picture as background.
 */
public class NodeListUneGridCoverCell extends CommonCell2 {
	
	private TextView mTitle;
	private TextView mSubtitle;
	private ImageView mIcon;
	private ImageView mBackgroundImage;
	private View mGradient;
	private FrameLayout mTitleContainer;
	
	private EffectImage mEffectImage;
	
	/**
	 * Target size for the background picture request, fixed in initUI.
	 */
	private int mImageViewWidth;
	private int mImageViewHeight;
	
	private boolean mShowTitle;
	private boolean mShowIcon;
	private boolean mDisplaySubtitle;
	
	public NodeListUneGridCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }
    
    public NodeListUneGridCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }
    
    public NodeListUneGridCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.node_list_une_grid_cover_cell, mContent, true);
    }

    public void refresh(final String title, final int color, final String subtitle, final String pictureUrl, final Drawable icon, int padding) {
    	
    	this.setPadding(0, padding, 0, 0);
    	
    	if(mShowTitle){
    		mTitle.setText(title);
    		mTitle.setTextColor(color);
    	}
		
		// A null or empty URL makes the picture invisible rather than clearing its drawable.
		if(pictureUrl != null && !"".equals(pictureUrl))
			mBackgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(pictureUrl, mImageViewWidth, mImageViewHeight));
		else
			mBackgroundImage.setVisibility(View.INVISIBLE);	
		
		if (mShowIcon) {
			
			if(icon != null)
				mIcon.setImageDrawable(icon);
		}
		
    	if(mDisplaySubtitle && mShowIcon)
    		mSubtitle.setText(subtitle);
	}

	public void initUI(final Typeface fontTitle, final int sizeTitle, final Typeface fontSubtitle, final int sizeSubtitle, final int colorSubtitle, final int height, final EffectImage effectImage, final boolean showIcon, final boolean showTitle, final boolean displaySubtitle, final VerticalAlign verticalAlign, final HorizontalAlign horizontalAlign, final boolean isRtl) {
	
		super.initUI(height, SeparatorType.PLAIN, 0);
		super.showDivider(false);
		
		mEffectImage = effectImage;
		
		mTitle = (TextView)findViewById(showIcon?R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
		mSubtitle = (TextView)findViewById(R.id.node_une_grid_subtitlewithicon);
		mIcon = (ImageView)findViewById(R.id.node_une_grid_icon);
        mBackgroundImage = (ImageView)findViewById(R.id.node_une_grid_picture);
        mGradient = (View)findViewById(R.id.node_une_grid_gradient);
        mTitleContainer = (FrameLayout)findViewById(R.id.node_une_grid_cover_title_container);
        
        // Unlike the color cells, showTitle is taken as given, so a cell with neither icon nor
        // title shows no text.
        mShowTitle = showTitle;
        mShowIcon = showIcon;
        mDisplaySubtitle = displaySubtitle;
        
        if(mShowTitle){
    		mTitle.setTypeface(fontTitle);
    		mTitle.setTextSize(sizeTitle);
		} else {
			// INVISIBLE rather than GONE keeps the title's space in the layout.
			mTitle.setVisibility(View.INVISIBLE);
		}
        
		if (!showIcon) {
			
			mIcon.setVisibility(View.GONE);
			// Two steps: the layout gravity places the title view inside its container, and the
			// text gravity below places the text inside the view. Both are set only when there is
			// no icon.
			setTitleLayoutGravity(verticalAlign);
			mTitle.setGravity(getTitleAlign(verticalAlign, horizontalAlign));
		}

		// Any effect other than GRADIENT hides the gradient overlay with INVISIBLE, and BLUR also
		// gives the title a white background at 0.3 opacity.
		if(mEffectImage!=EffectImage.GRADIENT){
			mGradient.setVisibility(View.INVISIBLE);
		}
		
		if(mEffectImage==EffectImage.BLUR){
			mTitle.setBackgroundColor(UiUtils.addOpacity(Color.WHITE, 0.3f));
		}
		
		if(mDisplaySubtitle && mShowIcon){
			mSubtitle.setVisibility(View.VISIBLE);
    		mSubtitle.setTypeface(fontSubtitle);
    		mSubtitle.setTextSize(sizeSubtitle);
    		mSubtitle.setTextColor(colorSubtitle);
    	}
    	
    	// Width is the full screen width and height is the picture view's layout-param height as
    	// declared at this point, so a later setCustomCellHeight does not change the size
    	// requested in refresh.
    	Point point = UiUtils.getScreenDimensions(mTitle.getContext());
        mImageViewWidth = point.x;  
        mImageViewHeight = mBackgroundImage.getLayoutParams().height;
    }
	
	private void setTitleLayoutGravity(VerticalAlign verticalAlign) {
		
		// The cast requires the title's layout params to be FrameLayout params. Only a vertical
		// gravity is assigned, replacing any earlier layout gravity; for example, CENTER gives
		// CENTER_VERTICAL.
		FrameLayout.LayoutParams titleImageParams = (FrameLayout.LayoutParams) mTitle.getLayoutParams();
		switch (verticalAlign) {
		default:
			titleImageParams.gravity = Gravity.BOTTOM;
			break;
		case CENTER:
			titleImageParams.gravity = Gravity.CENTER_VERTICAL;
			break;
		case TOP:
			titleImageParams.gravity = Gravity.TOP;
			break;
		}
		mTitle.setLayoutParams(titleImageParams);
	}
	
	/**
	 * Same mask as in the other cells, with fallbacks BOTTOM and LEFT; for example, TOP and RIGHT
	 * give TOP | RIGHT.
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
		
	    GBLog.i("JORDAN", "" + cellSize);   
		
		// New params give both the gradient and the picture full width and the cell height,
		// replacing any earlier params on them.
		mGradient.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellSize));
		mBackgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cellSize));
	}

	public void setTitleTopMargin(int topMargin) {
		//without icon, apply a padding on the title container
		if(!mShowIcon){
			mTitleContainer.setPadding(0, topMargin, 0, 0);
		}else{
			//else apply a margin on icon
			RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
			// Edits the icon's existing params in place, so its other rules survive; the cast
			// requires them to be RelativeLayout params.
			leftParams.topMargin = topMargin;
			mIcon.setLayoutParams(leftParams);
		}
	}
}
