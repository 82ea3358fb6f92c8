package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.btsnews.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Class who represents Pager dot indicator.
 * This base class handle many draw classic type.
 * This class is abstract : sub classes have to instance abstract methods : getTotalItems() and getFirstVisibleItemPosition()
 */
public abstract class PagerBaseIndicatorDots extends FrameLayout {
	private static final String TAG = PagerBaseIndicatorDots.class.getSimpleName();

	/**
	 * Pager indicator allowed animations.
	 */
	public static enum IndicatorDotAnimationType {
		NONE,
		CROSSFADING,
		SCALE_ANIM
	}

	/**
	 * Pager indicator allowed design.
	 */
	public static enum IndicatorDotDesignType {
		DESIGN_CLASSIC,
		DESIGN_EMPTY_RING_INSIDE_DOT,
		DESIGN_EMPTY_RING_FULL_DOT
	}

	public static final IndicatorDotAnimationType DEFAULT_ANIMATION_TYPE = IndicatorDotAnimationType.SCALE_ANIM;
	public static final IndicatorDotDesignType DEFAULT_DESIGN_TYPE = IndicatorDotDesignType.DESIGN_EMPTY_RING_FULL_DOT;

	// Dots
	protected int mCurrentDotSelectionPosition;
	private int mDotsSize;
	private LinearLayout mLinearDotsContainer;
	private List<PagerDotView> mListPagerDots;
	private IndicatorDotAnimationType mIndicatorDotAnimationType;
	private IndicatorDotDesignType mIndicatorDotDesignType;
	private Drawable mOnPagerDrawable;
	private Drawable mOffPagerDrawable;
	private int mOnPagerColor;
	private int mOffPagerColor;

	/**
	 * Constructor.
	 * @param context
	 */
	public PagerBaseIndicatorDots(Context context) {
		super(context);
		initUI(context);
	}

	/**
	 * Constructor.
	 * @param context
	 * @param attrs
	 */
	public PagerBaseIndicatorDots(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	/**
	 * Constructor.
	 * @param context
	 * @param attrs
	 */
	public PagerBaseIndicatorDots(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	/**
	 * Init local UI and data
	 */
	protected void initUI(Context context){
		LayoutInflater.from(context).inflate(R.layout.pager_indicator_dots_layout, this, true);
		mListPagerDots = new ArrayList<PagerDotView>();
		mDotsSize = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_size);
		mLinearDotsContainer = (LinearLayout)findViewById(R.id.linearPagerIndicatorDotsContainer);
		// -1 means no dot is selected; setupDotsContainer resets it to the same value.
		mCurrentDotSelectionPosition = -1;	
		mIndicatorDotAnimationType = DEFAULT_ANIMATION_TYPE;
		// Calls the abstract getTotalItems and getFirstVisibleItemPosition through
		// updateUIDotsContainer while the subclass constructor has not yet run, so subclass fields
		// are still unset at that point. The -1 colours are then used as colour filters.
		setupDotsColors(DEFAULT_DESIGN_TYPE, -1, -1);
	}

	/**
	 * Update dot indicator, usually called when item page is selected.
	 * @param currentPosition
	 */
	public void selectOnDotPageSelected(int currentPosition){
		// A current position of -1 clears every dot, then fully selects the target dot with offset
		// 1.
		selectOnDotPageSelected(-1, currentPosition, 1f);
	}

	/**
	 * Update dot indicator to have a smooth dot indicator slide, usually called when dragging view pager between 2 pages.
	 * @param currentPosition
	 * @param destinationPosition
	 * @param slideOffset
	 */
	public void selectOnDotPageSelected(int currentPosition, int destinationPosition, float slideOffset){
		// With fewer than two pages the list is empty, so nothing changes, including the stored
		// position.
		if(mListPagerDots.size() > 0){
			// old position
			if(currentPosition >= 0 && currentPosition < mListPagerDots.size()){
				// The old dot fades as the new one grows: at offset 0.3 the old dot is at 0.7 and
				// the new one at 0.3.
				mListPagerDots.get(currentPosition).setSelectionPercentage(1.0f - slideOffset, mIndicatorDotAnimationType);
			}else{
				// deselect all dots
				for(int index=0; index < mListPagerDots.size(); index++){
					// Used when there is no valid previous dot, so stale selections from an
					// earlier page are cleared.
					mListPagerDots.get(index).setSelectionPercentage(0.0f, mIndicatorDotAnimationType);
				}
			}

			// selected position
			if(destinationPosition >= 0 && destinationPosition < mListPagerDots.size()){
				PagerDotView pagerDotSelectedView = mListPagerDots.get(destinationPosition);
				pagerDotSelectedView.setSelectionPercentage(slideOffset, mIndicatorDotAnimationType);
				pagerDotSelectedView.findFocus();
			}
			
			// The stored position switches to the destination once the drag passes halfway: an
			// offset of 0.5 counts as the destination.
			if(slideOffset >= 0.5 || currentPosition < 0)
				mCurrentDotSelectionPosition = destinationPosition;
			else
				mCurrentDotSelectionPosition = currentPosition;
		}
	}

	/**
	 * retrieves the total number of items
	 * @return int
	 */
	protected abstract int getTotalItems();

	/**
	 * retrieves the item position to be selected
	 * @return int
	 */
	protected abstract int getFirstVisibleItemPosition();

	/**
	 * Setup dots Drawable depending its design and colors.
	 * @param onColor
	 * @param offColor
	 */
	protected void setupDotsColors(IndicatorDotDesignType design, int onColor, int offColor){
		// Changing the design rebuilds every dot, which also resets the selection to the first
		// visible item.
		mIndicatorDotDesignType = design;

		switch(design){
		case DESIGN_CLASSIC:
			mOnPagerDrawable = getResources().getDrawable(R.drawable.pager_classic_dot);
			mOffPagerDrawable = getResources().getDrawable(R.drawable.pager_classic_dot);
			break;

		case DESIGN_EMPTY_RING_INSIDE_DOT:
			mOnPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_on_dot);
			mOffPagerDrawable = DataManager.getVectorDrawableFromResource(R.drawable.pager_off_dot);
			break;

		case DESIGN_EMPTY_RING_FULL_DOT:
			mOnPagerDrawable = getResources().getDrawable(R.drawable.pager_classic_dot);
			mOffPagerDrawable = getResources().getDrawable(R.drawable.pager_ring_dot);
			// This design tells the two states apart by shape, so the off ring gets the same
			// colour as the on dot and the offColor argument is ignored.
			offColor = onColor;
			break;

		default:
			break;
		}

		// Remember colors and apply them.
		mOnPagerColor = onColor;
		mOffPagerColor = offColor;

		// MULTIPLY tints the drawable, so the resource colours are blended with the given colour
		// rather than replaced by it.
		mOnPagerDrawable.setColorFilter(onColor, PorterDuff.Mode.MULTIPLY);
		mOffPagerDrawable.setColorFilter(offColor, PorterDuff.Mode.MULTIPLY);

		// Update views
		updateUIDotsContainer();
	}

	/**
	 * Update the dots container.
	 */
	protected void updateUIDotsContainer(){
		setupDotsContainer(getTotalItems());
		selectOnDotPageSelected(getFirstVisibleItemPosition());
	}

	/**
	 * Overriding dots size
	 * @param dotsSize
	 */
	public void setDotsSize(int dotsSize){
		// Only used by dots created afterwards; existing dots keep their size until
		// setupDotsContainer runs again.
		mDotsSize = dotsSize;
	}

	/**
	 * Create and add dots depending number of pages of viewpager.
	 * @param totalDots
	 */
	protected void setupDotsContainer(int totalDots){
		int size = mDotsSize;
		int margin = getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_margin);

		// Both the views and the list are cleared together so that list indices stay equal to
		// child positions.
		mLinearDotsContainer.removeAllViews();
		mListPagerDots.clear();

		// display dot indicator only if there are at least 2 pages.
		if(totalDots > 1){
			for (int i = 0; i < totalDots; i++) {
				PagerDotView pagerDot = new PagerDotView(getContext());
				pagerDot.setupDot(mOnPagerDrawable, mOffPagerDrawable, mDotsSize);
				mLinearDotsContainer.addView(pagerDot);
				mListPagerDots.add(pagerDot);
				// reset LayoutParams
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pagerDot.getLayoutParams();
				params.height = size;
				params.width = size;
				params.setMargins(margin, margin, margin, margin);
				pagerDot.setLayoutParams(params);
			}
			mLinearDotsContainer.invalidate();
		}

		// Old selection indices are meaningless for the new dots, so nothing stays selected until
		// a select call.
		mCurrentDotSelectionPosition = -1;
	}

	/**
	 * Set dot indicator animation type.
	 * @param animationType
	 */
	public void setIndicatorDotAnimationType(IndicatorDotAnimationType animationType){
		mIndicatorDotAnimationType = animationType;
	}

	/**
	 * Set background color
	 * @param color
	 * @param opacity
	 */
	public void setBackgroundColor(int color, float opacity){
		setBackgroundColor(UiUtils.addOpacity(color, opacity));
	}

}
