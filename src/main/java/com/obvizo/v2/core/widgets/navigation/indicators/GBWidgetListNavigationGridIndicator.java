/*
 * Binds one navigation link to a cell in a grid. refreshCell fills the title, description,
 * background image and button. It sizes the cell in one of two ways: a unique item becomes a
 * square half the screen wide with no padding, and any other item gets padding chosen by the
 * spacing flag and its column. Margins are then computed for a fixed count of two columns. The two
 * border overrides add column conditions to the base rule, so only the outer columns can show side
 * borders.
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
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridCell;

public class GBWidgetListNavigationGridIndicator extends WidgetBaseIndicator{
	
	public GBWidgetListNavigationGridIndicator(GBWidgetItem data) {
		super(data);
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WListNavigationGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
		WListNavigationGridCell v = (WListNavigationGridCell) holder.itemView;
		v.initUI((WidgetCommonBaseUIParameters)parameters);
	}
		
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
		WListNavigationGridCell v = (WListNavigationGridCell) holder.itemView;
		
		// The base refresh runs before the cell-specific settings, so these settings are applied
		// last.
		super.refreshCell(holder, adapter, parameters, position, column);
		
		String title = getObjectData().getGbLinkNavigation().getTitle();
		v.getViewTextTitle().setText(title);
		// Text is set even when null or empty; only its visibility depends on the check.
		v.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);
		
		String description = getObjectData().getGbLinkNavigation().getDescription();
		v.getViewTextDescription().setText(description);
		v.getViewTextDescription().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);
		
		boolean showBorderBottom = getObjectData().showBorderBottom();
		// Example: with a bottom border there is no bottom padding. Without one, the cell-margin
		// dimension (say 24 px) becomes the bottom padding used in the spacing branch.
		int bMarginBottom = showBorderBottom ? 0: v.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
		
		// The parameters must be the grid cell's own type, or this cast throws.
		boolean spacingEnabled = ((WListNavigationGridCell.WListNavigationGridUIParameters)parameters).mSpacingEnabled;
		
		if(getObjectData().isUnique()){
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v.getContent().getLayoutParams();
			// Example: on a 1080 px screen, a unique item becomes a 540 by 540 square.
			lParams.height = lParams.width = UiUtils.getScreenWidth(v.getContext()) / 2;
			v.getContent().setLayoutParams(lParams);
			// Each branch sets padding explicitly, so a reused cell never keeps padding from an
			// earlier bind.
			v.getWidgetContent().setPadding(0, 0, 0, 0);
		} else {
			if(spacingEnabled){
				int marginSide = v.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
				// With spacing on, padding goes on the right in the first column and on the left
				// otherwise; the column is used here, not position, and this is what decides the
				// side.
				if(column == 0){
					v.getWidgetContent().setPadding(0, 0, marginSide, bMarginBottom);
				} else {
					v.getWidgetContent().setPadding(marginSide, 0, 0, bMarginBottom);
				}
			} else {
				v.getWidgetContent().setPadding(0, 0, 0, 0);
			}
		}
		
			
		// Called after the padding is set, with the current column and a column count of 2.
		manageMargins(v, parameters, column, 2, false);
		
		v.getViewTextTitle().setMaxLines(2);
		


		if(getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null && Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl())){
			v.getViewImageBackground().setVisibility(View.VISIBLE);
			// Uses the one-argument bitmap lookup, which passes no target size.
			v.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl()));
		} else {
			v.getViewImageBackground().setVisibility(View.INVISIBLE);
		}
		
		// When the button is disabled it is GONE, so it takes no space.
		if(getObjectData().getGbLinkNavigation().isButtonEnabled()){
			v.getViewButton().setVisibility(View.VISIBLE);
			v.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
			v.getViewButton().setOnClickListener(getObjectData().getClickListener());
		} else {
			v.getViewButton().setVisibility(View.GONE);
		}
		
	}

	@Override
	public WListNavigationGridCell.WListNavigationGridUIParameters getUIParameters(String anchor) {
		return new WListNavigationGridCell.WListNavigationGridUIParameters().generateWidgetParameters(anchor, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetListNavigation getObjectData() {
		return (GBWidgetListNavigation) super.getObjectData();
	}

	@Override
	protected boolean showLeftBorder(WidgetCommonBaseUIParameters parameters, int column, int columns) {
		// The base rule must hold and the column must be the first. With two columns, column 1
		// never gets a left border.
		return super.showLeftBorder(parameters, column, columns) && column == 0;
	}
	
	/**
	 * Example: with columns = 3, only column 2 can qualify, and only when the base method also
	 * returns true.
	 */
	@Override
	protected boolean showRightBorder(WidgetCommonBaseUIParameters parameters, int column, int columns) {
		// Only the last column may show the right border.
		return super.showRightBorder(parameters, column, columns) && column == columns - 1;
	}
	
	
}
