/*
 * Creates and fills the square grid cell for one GBWidgetListNavigation item. getViewCell builds
 * the view and initCell applies the widget's UI parameters to it. refreshCell rebinds the texts,
 * icon, button, margins and dividers each time the cell is shown. The parameters it gets are the
 * WNavigationGridIconUIParameters made by getUIParameters, which refreshCell casts back to read
 * the icon color.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridIconCell;

/**
 * Binds a navigation link to a grid cell: its icon in a square frame, title, subtitle and button.
 */
public class GBWidgetListNavigationGridIconIndicator extends WidgetBaseIndicator {

    public GBWidgetListNavigationGridIconIndicator(GBWidgetItem data) {
        super(data);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationGridIconCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WListNavigationGridIconCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        WListNavigationGridIconCell v = (WListNavigationGridIconCell) holder.itemView;
        WListNavigationGridIconCell.WNavigationGridIconUIParameters p = (WListNavigationGridIconCell.WNavigationGridIconUIParameters) parameters;
        GBLinkNavigation link = getObjectData().getGbLinkNavigation();

        v.getViewTextTitle().setText(link.getTitle());
        // An empty or missing title is removed with GONE so it takes no room, and the subtitle
        // below follows the same rule.
        v.getViewTextTitle().setVisibility(Utils.isStringNonNull(link.getTitle()) ? View.VISIBLE : View.GONE);
        v.getViewTextSubtitle().setText(link.getDescription());
        v.getViewTextSubtitle().setVisibility(Utils.isStringNonNull(link.getDescription()) ? View.VISIBLE : View.GONE);

        GBSettingsImage iconImage = link.getIcon().getImage();
        // The icon shows only when the link has an image with a usable URL, and its bitmap is
        // looked up in DataManager by that URL.
        if (iconImage != null && Utils.isStringNonNull(iconImage.getImageUrl())) {
            v.getViewImageIcon().setVisibility(View.VISIBLE);
            v.getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(iconImage.getImageUrl()));
            if (iconImage.isColored()) {
                // A colored image keeps its own colors, since a transparent filter leaves it
                // unchanged. A plain image is tinted with the icon color, and SRC_IN keeps only
                // its shape.
                v.getViewImageIcon().setColorFilter(Color.TRANSPARENT);
            } else {
                v.getViewImageIcon().setColorFilter(p.mIconColor, PorterDuff.Mode.SRC_IN);
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the icon's room, so cells with and without icons stay
            // aligned.
            v.getViewImageIcon().setVisibility(View.INVISIBLE);
        }

        if (link.isButtonEnabled()) {
            v.getViewButton().setVisibility(View.VISIBLE);
            v.getViewButton().setText(link.getButtonTitle());
            // The button reuses the item's click listener, so tapping it does the same as tapping
            // the cell.
            v.getViewButton().setOnClickListener(getObjectData().getClickListener());
        } else {
            v.getViewButton().setVisibility(View.GONE);
        }

        v.getViewSquareLayoutContainer().setSquareSizeEnabled(true);
        manageMargins(v, parameters);
        // Dividers between the cells of a row and between rows
        v.showRightDivider(!getObjectData().isLastItem() && column < Math.round(1f / widgetItem.getSpanWidth()) - 1);
        v.showBottomDivider(!getObjectData().showBorderBottom());
    }

    @Override
    public WListNavigationGridIconCell.WNavigationGridIconUIParameters getUIParameters(String anchor) {
        return new WListNavigationGridIconCell.WNavigationGridIconUIParameters().generateWidgetParameters(anchor, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        // The item given to the constructor is cast back to its navigation type, which is the type
        // the navigation loader builds.
        return (GBWidgetListNavigation) super.getObjectData();
    }
}
