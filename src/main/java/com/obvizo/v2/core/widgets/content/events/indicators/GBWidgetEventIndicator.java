/*
 * Draws one event of a widget in one of two cell kinds, chosen by the une flag: WEventListUneCell,
 * which also loads the event's image, or WEventListClassicCell. getViewCell makes the view,
 * initCell styles it with the widget parameters, and refreshCell fills in the date, title, hours
 * and address, then applies borders and margins. initCell and refreshCell both cast their
 * parameters, so these must be the kind getUIParameters builds for the same flag. getUIParamsId
 * gives each kind its own id.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;
import com.obvizo.v2.core.widgets.content.events.views.WEventListUneCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Draws an event of a widget: a row with its date bullet (classic), or a large cell over its image
 * (une) for banners and grids.
 */
public class GBWidgetEventIndicator extends WidgetBaseIndicator {

    /**
     * Fixed at construction. It picks the cell class, the parameters class and the id suffix
     * together, so the casts below match what getViewCell and getUIParameters made.
     */
    private final boolean mUne;

    public GBWidgetEventIndicator(GBWidgetItem widgetItem, boolean une) {
        super(widgetItem);
        mUne = une;
    }

    /**
     * In a banner (a horizontal list) the cell takes the banner's whole width and height.
     */
    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        View cell = mUne ? new WEventListUneCell(context) : new WEventListClassicCell(context);
        // getLayoutManager() is called on any RecyclerView parent, so that parent must already
        // have a layout manager. In a vertical list, no layout params are set here.
        if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return cell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        // The cast to WidgetCommonBaseUIParameters holds only when the parameters come from
        // getUIParameters.
        if (mUne) {
            ((WEventListUneCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
        } else {
            ((WEventListClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);
        GBEvent event = ((GBWidgetEvent) widgetItem).getGBEvent();
        SettingsConstants.BulletDisplayType bullet;
        GBTextView title, texts, address;
        View addressContainer;
        if (mUne) {
            WEventListUneCell cell = (WEventListUneCell) holder.itemView;
            WEventListUneCell.WEventListUneUIParameters params = (WEventListUneCell.WEventListUneUIParameters) parameters;
            bullet = params.mBulletDisplay;
            title = cell.getViewTextTitle();
            texts = cell.getViewTextTexts();
            address = cell.getViewTextAddress();
            addressContainer = cell.getViewAddressContainer();
            // The bullet setting shapes the three date strings. The fourth argument is true only
            // for an all-day event shown with the HOUR bullet.
            String[] date = Utils.getDateIndicatorsValues(event, bullet);
            cell.setDateText(date[0], date[1], date[2], event.isAllDay() && bullet == SettingsConstants.BulletDisplayType.HOUR);
            // Only the une cell loads an image: the event's extra-large thumbnail for the screen
            // density, into its background view.
            DataManager.instance().loadItemImage(event.getXLargeThumbnailByDensity(), cell.getViewImageBackground(), null);
        } else {
            WEventListClassicCell cell = (WEventListClassicCell) holder.itemView;
            WEventListClassicCell.WEventListClassicUIParameters params = (WEventListClassicCell.WEventListClassicUIParameters) parameters;
            bullet = params.mBulletDisplay;
            title = cell.getViewTextTitle();
            texts = cell.getViewTextTexts();
            address = cell.getViewTextAddress();
            addressContainer = cell.getViewAddressContainer();
            String[] date = Utils.getDateIndicatorsValues(event, bullet);
            cell.setDateText(date[0], date[1], date[2], event.isAllDay() && bullet == SettingsConstants.BulletDisplayType.HOUR);
        }
        title.setText(event.getTitle());
        // With mShowInfos off, hours is null, so the texts view is cleared and hidden. It is also
        // hidden when Utils.isStringValid rejects the formatted hour.
        String hours = parameters.mShowInfos ? Utils.getEventFormattedHour(event, bullet) : null;
        texts.setText(hours);
        texts.setVisibility(Utils.isStringValid(hours) ? View.VISIBLE : View.GONE);
        // The address shows only when infos are on and the event has a valid address. Otherwise
        // the text is also cleared, so a recycled cell keeps no earlier address.
        boolean showAddress = parameters.mShowInfos && Utils.isStringValid(event.getAddress());
        address.setText(showAddress ? event.getAddress() : null);
        addressContainer.setVisibility(showAddress ? View.VISIBLE : View.GONE);

        // Borders and then margins are applied after the content is set.
        manageBorders(holder.itemView, parameters);
        manageMargins(holder.itemView, parameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // Each call builds a new parameters object for this section and widget id.
        return mUne ? new WEventListUneCell.WEventListUneUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId())
                : new WEventListClassicCell.WEventListClassicUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public String getUIParamsId() {
        // For example, a base id X becomes X/une or X/classic, so the two kinds of the same widget
        // get different ids.
        return super.getUIParamsId() + (mUne ? "/une" : "/classic");
    }
}
