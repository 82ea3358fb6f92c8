/*
 * Fills one WRemoteNavigationGridCell from a GBWidgetBannerItem whose item list holds
 * GBWidgetListNavigation entries. refreshCell walks the cell's grid entries in order, binds the
 * link at the same index and hides the entries past the end of the list. The two line containers
 * are then shown or hidden by the link count, and borders and margins are applied last.
 * getUIParameters supplies the parameters that give the background image and icon color read here.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.btsnews.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell;

import java.util.List;

/**
 * Binds the links of a remote grid widget (the items of a banner item, at most 6) to the entries
 * of a WRemoteNavigationGridCell: icon and title, three a line, over the widget's background image.
 */
public class GBWidgetRemoteNavigationGridIndicator extends WidgetBaseIndicator {

    public GBWidgetRemoteNavigationGridIndicator(GBWidgetBannerItem data) {
        super(data);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WRemoteNavigationGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WRemoteNavigationGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        WRemoteNavigationGridCell v = (WRemoteNavigationGridCell) holder.itemView;
        WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters p = (WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters) parameters;
        // The links come from the banner item rather than from getObjectData, since the whole grid
        // is a single cell.
        List<GBWidgetItem> links = ((GBWidgetBannerItem) widgetItem).getWidgetItemsList();

        // The background bitmap is looked up in DataManager by the image name in the parameters,
        // on each refresh.
        v.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(p.mCellBackgroundImage));

        List<ViewGroup> gridCells = v.getListGridCells();
        for (int i = 0; i < gridCells.size(); i++) {
            ViewGroup gridCell = gridCells.get(i);
            // Entries beyond the links are hidden with GONE, so with 4 links and 6 entries,
            // entries 4 and 5 are hidden. The loop stops at the number of entries, so links past
            // it are not shown.
            if (i >= links.size()) {
                gridCell.setVisibility(View.GONE);
                continue;
            }
            GBWidgetListNavigation link = (GBWidgetListNavigation) links.get(i);
            gridCell.setVisibility(View.VISIBLE);
            // Each entry gets its own link's listener, so a tap opens that entry's link.
            gridCell.setOnClickListener(link.getClickListener());
            ((GBTextView) gridCell.findViewById(R.id.tvWNavigationRemoteGridCellTitle)).setText(link.getGbLinkNavigation().getTitle());

            ImageView icon = (ImageView) gridCell.findViewById(R.id.ivWNavigationRemoteGridCellIcon);
            GBSettingsImage iconImage = link.getGbLinkNavigation().getIcon().getImage();
            // As in the single grid cell, a colored image keeps its colors through a transparent
            // filter and a plain one is tinted with the icon color. A missing image leaves an
            // invisible placeholder.
            if (iconImage != null && Utils.isStringNonNull(iconImage.getImageUrl())) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageBitmap(DataManager.instance().getSettingsBitmap(iconImage.getImageUrl()));
                if (iconImage.isColored()) {
                    icon.setColorFilter(Color.TRANSPARENT);
                } else {
                    icon.setColorFilter(p.mIconColor, PorterDuff.Mode.SRC_IN);
                }
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }
        v.getViewContainerLine1().setVisibility(links.isEmpty() ? View.GONE : View.VISIBLE);
        v.getViewContainerLine2().setVisibility(links.size() > 3 ? View.VISIBLE : View.GONE);

        manageBorders(v, parameters);
        manageMargins(v, parameters);
    }

    @Override
    public WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters getUIParameters(String anchor) {
        return new WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters().generateWidgetParameters(anchor, widgetItem.getWidgetId());
    }
}
