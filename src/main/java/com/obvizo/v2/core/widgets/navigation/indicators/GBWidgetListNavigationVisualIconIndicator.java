/*
 * Binds one navigation link to a list row that shows an icon. refreshCell shows the title and
 * subtitle only when they are non-null. It loads the icon and tints it with the icon color from
 * the UI parameters unless the image is marked as colored. It always hides the button and gives
 * the container a fixed height from a dimension. Margins and dividers are set last: the right
 * divider is never shown, and the bottom divider depends on the item's bottom-border flag.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualIconCell;

public class GBWidgetListNavigationVisualIconIndicator extends WidgetBaseIndicator{

	public GBWidgetListNavigationVisualIconIndicator(GBWidgetItem data) {
		super(data);
	}

	@Override
	public WListNavigationVisualIconCell getViewCell(Context parent, ViewGroup mParent) {
		return new WListNavigationVisualIconCell(parent);
	}
	
	@Override
	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
		WListNavigationVisualIconCell v = (WListNavigationVisualIconCell) holder.itemView;
		v.initUI((WidgetCommonBaseUIParameters) parameters);
	}
	
	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
		super.refreshCell(holder, adapter, parameters, position, column);
		
		WListNavigationVisualIconCell v = (WListNavigationVisualIconCell) holder.itemView;
		// The parameters must be this cell's own type, because the icon tint is read from them
		// below.
		WListNavigationVisualIconCell.WNavigationVisualIconUIParameters p = (WListNavigationVisualIconCell.WNavigationVisualIconUIParameters) parameters;
		
		// Visibility and text are set together, so a hidden title keeps whatever text it had
		// before.
		if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getTitle())){
			v.getViewTextTitle().setVisibility(View.VISIBLE);
			v.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
		} else {
			v.getViewTextTitle().setVisibility(View.GONE);
		}
		
		if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getDescription())){
			v.getViewTextSubtitle().setVisibility(View.VISIBLE);
			v.getViewTextSubtitle().setText(getObjectData().getGbLinkNavigation().getDescription());
		} else {
			v.getViewTextSubtitle().setVisibility(View.GONE);
		}
		
		GBSettingsImage iconImage = getObjectData().getGbLinkNavigation().getIcon().getImage();
		// The icon is shown only when an image exists and its URL is non-null. Otherwise it is
		// GONE and takes no space.
		if(iconImage != null && Utils.isStringNonNull(iconImage.getImageUrl())){
			v.getViewImageIcon().setVisibility(View.VISIBLE);
			v.getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(iconImage.getImageUrl()));
			if(iconImage.isColored()){
				// setColorFilter(int) uses SRC_ATOP, so a transparent color leaves a colored
				// icon's own pixels unchanged and replaces any tint set on this view by an earlier
				// bind.
				v.getViewImageIcon().setColorFilter(Color.TRANSPARENT);
			} else {
				// SRC_IN paints the icon color only over the icon's opaque pixels, so the shape is
				// kept and its colors are replaced.
				v.getViewImageIcon().setColorFilter(p.mIconColor, PorterDuff.Mode.SRC_IN);
			}
		} else {
			v.getViewImageIcon().setVisibility(View.GONE);
		}
		
		// This cell never shows a button, whatever the link's button settings are.
		v.getViewButton().setVisibility(View.GONE);
		
		// Square sizing is switched off before the height is set, so the row uses the fixed
		// dimension height instead of a square size.
		v.getViewSquareLayoutContainer().setSquareSizeEnabled(false);
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getViewSquareLayoutContainer().getLayoutParams();
		lParams.height = v.getResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height);
		v.getViewSquareLayoutContainer().setLayoutParams(lParams);
		
		v.invalidate();
		
		// Margins come from the base rules using only the parameters, with no column input.
		manageMargins(v, parameters);
		v.showRightDivider(false);
		// The bottom divider appears only when the item does not show a bottom border, so the two
		// are never drawn together.
		v.showBottomDivider(!getObjectData().showBorderBottom());
		
	}

	@Override
	public WListNavigationVisualIconCell.WNavigationVisualIconUIParameters getUIParameters(String anchor) {
		// Builds this cell's parameter type from the anchor and the widget id.
		return new WListNavigationVisualIconCell.WNavigationVisualIconUIParameters().generateWidgetParameters(anchor, getObjectData().getWidgetId());
	}

	@Override
	public GBWidgetListNavigation getObjectData() {
		return (GBWidgetListNavigation) super.getObjectData();
	}

}
