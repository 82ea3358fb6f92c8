/*
 * Binds one navigation link to a slideshow cell shown as a banner in a horizontal carousel. The
 * adapter's holder gets its view from getViewCell, is styled once by initCell, and is filled by
 * refreshCell. refreshCell sets the texts, background image and button, then sizes the slide
 * against the screen width and sets side margins from the item's first, last and border flags. The
 * TypeView given to the constructor only decides how many lines the title and description may use.
 * Every binding step reads the item through getObjectData, which narrows it to
 * GBWidgetListNavigation.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WBannerNavigationSlideshowCell;

public class GBWidgetBannerNavigationCarouselIndicator  extends WidgetBaseIndicator{

	public enum TypeView {
		BIG_CARROUSSEL,
		SMALL_CARROUSSEL	
	}
	
	/**
	 * Fixed at construction and read only in refreshCell to pick the line limits.
	 */
	private TypeView typeView;
	

	
	public GBWidgetBannerNavigationCarouselIndicator(GBWidgetItem data, TypeView typeView) {
		super(data);
		this.typeView = typeView;
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WBannerNavigationSlideshowCell(context);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
		WBannerNavigationSlideshowCell v = (WBannerNavigationSlideshowCell) holder.itemView;
		v.initUI((WidgetCommonBaseUIParameters) parameters);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
		// The base refresh runs first, so every view setting below is applied after whatever it
		// sets.
		super.refreshCell(holder, adapter, parameters, position, column);
		WBannerNavigationSlideshowCell v = (WBannerNavigationSlideshowCell) holder.itemView;
		
		v.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
		v.getViewTextDescription().setText(getObjectData().getGbLinkNavigation().getDescription());
		// Uses Utils.isStringValid, so the description is hidden whenever that check rejects it,
		// even though its text was set just above.
		v.getViewTextDescription().setVisibility(Utils.isStringValid(getObjectData().getGbLinkNavigation().getDescription()) ? View.VISIBLE : View.GONE);
		// The null check on the image object comes first, so getImageUrl is never called on null.
		// The bitmap is requested at the full screen width and height.
		if(getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null && Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl())){
			v.getViewImageBackground().setVisibility(View.VISIBLE);
			v.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl(), 
					UiUtils.getScreenWidth(v.getContext()), UiUtils.getScreenHeight(v.getContext())));
		} else {
			// INVISIBLE keeps the image's space in the layout, where GONE would remove it.
			v.getViewImageBackground().setVisibility(View.INVISIBLE);
		}
		
		if(getObjectData().getGbLinkNavigation().isButtonEnabled()){
			v.getViewButton().setVisibility(View.VISIBLE);
			v.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
			// The button uses the item's own click listener.
			v.getViewButton().setOnClickListener(getObjectData().getClickListener());
		} else {
			v.getViewButton().setVisibility(View.GONE);
		}
		
		
		if(typeView == TypeView.BIG_CARROUSSEL){
			v.getViewTextTitle().setMaxLines(2);
			v.getViewTextDescription().setMaxLines(2);
		} else {
			v.getViewTextTitle().setMaxLines(1);
			v.getViewTextDescription().setMaxLines(1);
		}
		
		FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v.getViewContent().getLayoutParams();
		// Counts as bordered only when both the top and bottom borders are shown.
		boolean bordersShown = getObjectData().showBorderBottom() && getObjectData().showBorderTop();
		// 4/5f is float division (0.8). With integers, 4/5 would be 0. On a 1080 px screen, a
		// bordered slide is 1080 wide and any other slide is 864.
		lParams.width = bordersShown ? UiUtils.getScreenWidth(v.getContext()) : (int) (UiUtils.getScreenWidth(v.getContext()) * (4/5f));
		
		//manage slide margins
		int marginSide = v.getResources().getDimensionPixelSize(R.dimen.widget_navigation_side_padding) / 2 ;
		// Example: if the dimension is 32 px, marginSide is 16. A middle slide gets 16 left and 16
		// right, the first slide gets 0 left and 16 right, and a bordered slide gets 0 on both
		// sides.
		lParams.setMargins(!getObjectData().isFirstItem() && !bordersShown ? marginSide : 0, 0, getObjectData().isLastItem() || bordersShown ? 0 : marginSide, 0);
		// The changed params are set back on the view so the new width and margins are applied.
		v.getViewContent().setLayoutParams(lParams);
		
		v.invalidate();
	}

	@Override
	public WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters getUIParameters(String anchor) {
		return new WBannerNavigationSlideshowCell.WBannerNavigationSlideshowUIParameters().generateWidgetParameters(anchor, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetListNavigation getObjectData() {
		// Throws ClassCastException if the stored item is not a GBWidgetListNavigation.
		return (GBWidgetListNavigation) super.getObjectData();
	}
}
