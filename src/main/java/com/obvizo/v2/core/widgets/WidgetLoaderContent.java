package com.obvizo.v2.core.widgets;

import android.content.Context;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * Loader of a widget that shows the items of a section (WidgetsSettings sectionId): fetches its
 * first page and hands the items to createGBWidgetItemsFromDataList, capped at the widget's
 * nbItems.
 */
public abstract class WidgetLoaderContent extends WidgetLoader implements IDataManager.ItemsListener {

    protected int mNbItems;

    public WidgetLoaderContent() {
    }

    public WidgetLoaderContent(Context context, String parentSectionId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionId, listener);
    }

    @Override
    protected void load() {
        // Read before the fetch so that it is set when itemsRetrieved calls
        // createGBWidgetItemsFromDataList. nbItems defaults to 6 and is not clamped, so 0 or a
        // negative number passes through.
        mNbItems = WidgetsSettings.getGbsettingsWidgetsNbitems(mWidgetId);
        // Fetches the widget's own sectionId, not the home section.
        DataManager.instance().getItems(this, WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId), -1, true);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        createGBWidgetItemsFromDataList(container.items);
    }

    @Override
    public void itemsNotRetrieved() {
        // A failed fetch still tells the listener, with an empty list and so no header.
        mWidgetItems.clear();
        notifyDataRefreshed();
    }

    public abstract void createGBWidgetItemsFromDataList(List<GBItem> items);

    /**
     * Whether the item at this position is on the last row of a grid of count items.
     */
    protected boolean isItemPositionInLastRaw(int position, int count, int columns) {
        // Compares with the row of the last item, count - 1; position should be below count.
        return Utils.calculateRowPositionOfItem(position, columns) == Utils.calculateRowPositionOfItem(count - 1, columns);
    }
}
