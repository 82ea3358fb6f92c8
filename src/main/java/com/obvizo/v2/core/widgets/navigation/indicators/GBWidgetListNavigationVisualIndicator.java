/*
 * Binds one navigation link to a full-width visual list cell. refreshCell sets the title, limited
 * to one line, and the description, hiding either when null. It applies the base borders and then
 * the base margins, and adds bottom padding only when spacing is on and no bottom border is shown.
 * It then fills the background image and the button. The two border overrides only pass the base
 * result through, so border rules come from the base class.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualCell;

public class GBWidgetListNavigationVisualIndicator extends WidgetBaseIndicator{
	
	public GBWidgetListNavigationVisualIndicator(GBWidgetItem data) {
		super(data);
	}
	
	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WListNavigationVisualCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
		WListNavigationVisualCell v = (WListNavigationVisualCell) holder.itemView;
		v.initUI((WidgetCommonBaseUIParameters)parameters);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
		WListNavigationVisualCell v = (WListNavigationVisualCell) holder.itemView;
		
		// The base refresh runs before any of the cell-specific settings below.
		super.refreshCell(holder, adapter, parameters, position, column);
		
		String title = getObjectData().getGbLinkNavigation().getTitle();
		v.getViewTextTitle().setText(title);
		v.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);
		
		String description = getObjectData().getGbLinkNavigation().getDescription();
		v.getViewTextDescription().setText(description);
		v.getViewTextDescription().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);
		
		boolean showBorderBottom = getObjectData().showBorderBottom();
		// Example: with a bottom border this is 0. Without one, it is the cell-margin dimension,
		// say 24 px, and is used only when spacing is on.
		int bMarginBottom = showBorderBottom ? 0: v.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
		
		// The parameters must be this cell's own type, or this cast throws.
		boolean spacingEnabled = ((WListNavigationVisualCell.WListNavigationVisualUIParameters)parameters).mSpacingEnabled;

		// Borders are applied before margins and both use the base rules with no column input.
		manageBorders(v, parameters);
		manageMargins(v, parameters);
		
		v.getViewTextTitle().setMaxLines(1);
		
		// With spacing on, only the bottom padding can be non-zero, and only when the bottom
		// border is hidden. Either branch sets every side, so old padding never survives a rebind.
		if(spacingEnabled){
			v.getWidgetContent().setPadding(0, 0, 0, bMarginBottom);
		} else {
			v.getWidgetContent().setPadding(0, 0, 0, 0);
		}


		// The image object is checked for null before its URL is read. The one-argument bitmap
		// lookup passes no target size.
		if(getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null && Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl())){
			v.getViewImageBackground().setVisibility(View.VISIBLE);
			v.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getGbLinkNavigation().getCellBackgroundImage().getImageUrl()));
		} else {
			// INVISIBLE keeps the cell's layout size even when there is no background.
			v.getViewImageBackground().setVisibility(View.INVISIBLE);
		}
		
		if(getObjectData().getGbLinkNavigation().isButtonEnabled()){
			v.getViewButton().setVisibility(View.VISIBLE);
			v.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
			v.getViewButton().setOnClickListener(getObjectData().getClickListener());
		} else {
			v.getViewButton().setVisibility(View.GONE);
		}

	}

	
	@Override
	public WListNavigationVisualCell.WListNavigationVisualUIParameters getUIParameters(String anchor) {
		// Builds this cell's parameter type from the anchor and the widget id.
		return new WListNavigationVisualCell.WListNavigationVisualUIParameters().generateWidgetParameters(anchor, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetListNavigation getObjectData() {
		return (GBWidgetListNavigation) super.getObjectData();
	}
	
	@Override
	protected boolean showLeftBorder(WidgetCommonBaseUIParameters parameters, int column, int columns) {
		// Returns the base result unchanged, so every column follows the base left-border rule.
		return super.showLeftBorder(parameters, column, columns);
	}
	
	@Override
	protected boolean showRightBorder(WidgetCommonBaseUIParameters parameters, int column, int columns) {
		// Returns the base result unchanged, with no last-column check like the grid's.
		return super.showRightBorder(parameters, column, columns);
	}
	
	
	
	
	
}
